package be.elretia.blogs.utils;

/**
 * Profile of the logged-in Facebook user, as read from the graph "me" answer.
 */
public class FacebookInfos {

	private long id;
	private String lastName;
	private String firstName;

	public FacebookInfos(long id, String lastName, String firstName) {
		this.id = id;
		this.lastName = lastName;
		this.firstName = firstName;
	}

	public long getId() {
		return id;
	}

	public String getLastName() {
		return lastName;
	}

	public String getFirstName() {
		return firstName;
	}
}
