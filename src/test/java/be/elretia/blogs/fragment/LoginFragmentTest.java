/*
 * Tests sign-in with Twitter or Facebook, skipping the login screen with a stored login, clicks
 * while offline, and logout. One TestSupport.Server runs for the whole class. reset() runs before
 * each test: it points the Facebook graph property back at /graph, logs out and clears the
 * selected blogs. The stored-login test also calls it partway through to start over. start()
 * builds LoginActivity and waits until it shows the buttons or is finishing; click() waits for the
 * next started intent and takes it. Selections are stored per user, under a Facebook id such as 7,
 * a Twitter name, or DEFAULT_PREFS_BLOGS.
 */
package be.elretia.blogs.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;

import be.elretia.blogs.R;
import be.elretia.blogs.TestSupport;
import be.elretia.blogs.activity.BlogActivity;
import be.elretia.blogs.activity.LoginActivity;
import be.elretia.blogs.activity.SettingsActivity;
import be.elretia.blogs.model.Blog;
import be.elretia.blogs.utils.BlogManager;
import be.elretia.blogs.utils.ConnectionManager;
import be.elretia.blogs.utils.FacebookInfos;
import be.elretia.blogs.utils.FacebookSessionPreference;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;

import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign-in (Twitter, Facebook, a stored login) from LoginActivity, against stubs/services on a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

	private static TestSupport.Server server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new TestSupport.Server();
		// These two URLs stay fixed for the class because the port does not change; the graph URL
		// is reset before each test.
		System.setProperty("blogs.url", server.url("/ws/blogs/list/actives"));
		System.setProperty("twitter.api.url", server.url("/twitter/"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void reset() {
		System.setProperty("facebook.graph.url", server.url("/graph"));
		ConnectionManager.getInstance().logout(RuntimeEnvironment.getApplication());
		BlogManager.getInstance().clearSelectedBlogs();
	}

	/** Starts the app; returns once the login screen shows or the activity has left it. */
	private static LoginActivity start(Intent intent) throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// isFinishing covers a stored login, where the activity moves on without showing its
		// buttons.
		TestSupport.waitFor(() -> a.findViewById(R.id.twitter) != null || a.isFinishing());
		return a;
	}

	/** Clicks the view and returns the next screen started. */
	private static Intent click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		// peek waits without consuming; get then removes the intent, so a later click sees only
		// its own.
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertScreen(Class<?> expected, Intent intent) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	private static SharedPreferences selections() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(BlogManager.PREF_SELECTED_BLOGS, Context.MODE_PRIVATE);
	}

	private static int selectedId(Context ctx) {
		// Throws when nothing is selected, because get(0) is called on an empty list.
		return BlogManager.getInstance().getSelectedBlogs(ctx).get(0).getId();
	}

	@Test
	public void twitterLoginLeadsToSettings() throws Exception {
		// The Twitter stub logs in as annlambert; with no selection stored for that user, Settings
		// opens.
		assertScreen(SettingsActivity.class, click(start(null), R.id.twitter));
		assertEquals("annlambert", ConnectionManager.getInstance().getLoggedId());
	}

	@Test
	public void facebookLoginLeadsToSettings() throws Exception {
		LoginActivity a = start(null);
		assertScreen(SettingsActivity.class, click(a, R.id.facebook));
		// These values are the profile that the graph stub returned and that was saved on login.
		FacebookInfos infos = FacebookSessionPreference.getFbInfos(a);
		assertEquals(100001L, infos.getId());
		assertEquals("Ann", infos.getFirstName());
		assertEquals("Lambert", infos.getLastName());
	}

	/** A stored Facebook or Twitter login skips the screen, and that user's selection is read. */
	@Test
	public void storedLoginSkipsToOwnSelection() throws Exception {
		// A first start loads the blog list from the stub, so real ids can go into the stored
		// selections.
		List<Blog> blogs = BlogManager.getInstance().getBlogs(start(null));
		// A session with a token that expires a minute from now is saved as a stored Facebook
		// login.
		Facebook session = new Facebook("0");
		session.setAccessToken("token");
		session.setAccessExpires(System.currentTimeMillis() + 60000);
		FacebookSessionPreference.save(session, RuntimeEnvironment.getApplication());
		FacebookSessionPreference.setFbInfos(RuntimeEnvironment.getApplication(), new FacebookInfos(7, "L", "F"));
		// User 7 gets the first blog and the logged-out key gets the second, so reading the first
		// blog shows that the user's own key was used.
		selections().edit().putString("7", "[" + blogs.get(0).getId() + "]")
				.putString("DEFAULT_PREFS_BLOGS", "[" + blogs.get(1).getId() + "]").commit();

		LoginActivity a = start(null);
		assertTrue(a.isFinishing());
		assertScreen(BlogActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals(blogs.get(0).getId(), selectedId(a));

		// A Twitter login with a stored selection goes to the blog home; the next start skips login.
		reset();
		// After reset, only the selection stored under annlambert applies to the Twitter login and
		// to the restart after it.
		selections().edit().putString("annlambert", "[" + blogs.get(1).getId() + "]").commit();
		assertScreen(BlogActivity.class, click(start(null), R.id.twitter));
		a = start(null);
		assertTrue(a.isFinishing());
		assertScreen(BlogActivity.class, shadowOf(a).getNextStartedActivity());
		assertEquals(blogs.get(1).getId(), selectedId(a));
	}

	@Test
	public void offlineLoginButtonsStartNothing() throws Exception {
		LoginActivity a = start(null);
		// Clearing the active network makes each button show a toast and start nothing.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		a.findViewById(R.id.twitter).performClick();
		a.findViewById(R.id.facebook).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// One toast for each button pressed.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("No Internet connection", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void facebookProfileWithoutLastNameStaysOnLogin() throws Exception {
		// The graph URL points at the incomplete profile stub for this test only; reset restores
		// it.
		System.setProperty("facebook.graph.url", server.url("/graph/incomplete"));
		LoginActivity a = start(null);
		a.findViewById(R.id.facebook).performClick();
		// The graph answer is handled once the runner's thread has posted it and the main looper ran it.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Matching by class-name prefix also catches the runner's own thread subclasses; each
			// one is joined for at most 5 s.
			if (t.getClass().getName().startsWith(AsyncFacebookRunner.class.getName())) {
				t.join(5000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		// No profile is saved when the last name is missing.
		assertNull(FacebookSessionPreference.getFbInfos(a));
	}

	/** Opens Settings, checks its logout button, presses it and returns the login screen reached. */
	private static void logoutFrom(String name, int icon) throws Exception {
		// Settings is built with whatever login the caller stored, so its label and icon follow
		// that user.
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		Button logout = (Button) s.findViewById(R.id.btn_logout);
		// The label is the disconnect string formatted with the name, and the icon is the left
		// compound drawable.
		assertEquals(s.getString(R.string.disconnect, name), logout.getText().toString());
		assertEquals(icon, shadowOf(logout.getCompoundDrawables()[0]).getCreatedFromResId());
		Intent next = click(s, R.id.btn_logout);
		assertScreen(LoginActivity.class, next);
		// Replays the logout intent into a new LoginActivity to see whether a stored login would
		// skip it.
		LoginActivity a = start(next);
		// No stored login is left to skip the login screen.
		assertFalse(a.isFinishing());
	}

	@Test
	public void logoutClearsBothLoginsAndButtonFollowsUser() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectionManager.getInstance().setTwitterName(ctx, "annlambert");
		logoutFrom("annlambert", R.drawable.ic_twitter);
		FacebookSessionPreference.setFbInfos(ctx, new FacebookInfos(100001, "Lambert", "Ann"));
		// These infos make the label read Ann Lambert, with the Facebook icon.
		logoutFrom("Ann Lambert", R.drawable.ic_facebook);
		assertNull(ConnectionManager.getInstance().getTwitterName(ctx));
		assertNull(ConnectionManager.getInstance().getFacebookInfos(ctx));
	}
}
