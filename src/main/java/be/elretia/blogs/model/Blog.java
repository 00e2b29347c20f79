package be.elretia.blogs.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A blog of the list. Serializable for BlogManager's stored list, Parcelable for intents and
 * fragment arguments.
 */
public class Blog implements Serializable, Parcelable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String image;
	private String url;

	public Blog() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(image);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<Blog> CREATOR = new Parcelable.Creator<Blog>() {
		@Override
		public Blog createFromParcel(Parcel in) {
			Blog blog = new Blog();
			blog.id = in.readInt();
			blog.name = in.readString();
			blog.image = in.readString();
			blog.url = in.readString();
			return blog;
		}

		@Override
		public Blog[] newArray(int size) {
			return new Blog[size];
		}
	};
}
