package be.elretia.blogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.elretia.blogs.activity.LoginActivity;
import be.elretia.blogs.model.Blog;
import be.elretia.blogs.utils.BlogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's example (stubs/run-example.sh): the app's start against the served stubs/services. */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {

	@Test
	public void start() throws Exception {
		String base = "http://127.0.0.1:8000";
		System.setProperty("blogs.url", base + "/ws/blogs/list/actives");
		System.setProperty("facebook.graph.url", base + "/graph");
		System.setProperty("twitter.api.url", base + "/twitter/");
		System.setProperty("garvevo.ad.url", base + "/ads/ad");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The twitter button appearing is taken as the login layout being in place. waitFor fails
		// after 5 s.
		TestSupport.waitFor(() -> activity.findViewById(R.id.twitter) != null);
		for (Blog blog : BlogManager.getInstance().getBlogs(activity)) {
			System.out.println("Blog loaded: " + blog.getName());
		}
		print(activity.getWindow().getDecorView());
	}

	/**
	 * Walks the view tree depth first and prints only the TextViews that are shown; a hidden
	 * TextView prints nothing.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("On screen: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
