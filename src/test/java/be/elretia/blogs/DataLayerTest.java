package be.elretia.blogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import be.elretia.blogs.activity.LoginActivity;
import be.elretia.blogs.loader.ArticlesLoader;
import be.elretia.blogs.model.Article;
import be.elretia.blogs.model.Blog;
import be.elretia.blogs.utils.BlogManager;
import be.elretia.blogs.utils.ConnectionManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The blog list at start, the article feed, and BlogManager's selection rules. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

	private TestSupport.Server server;
	private Context ctx;

	@Before
	public void setUp() throws Exception {
		server = new TestSupport.Server();
		ctx = RuntimeEnvironment.getApplication();
		ConnectionManager.getInstance().logout(ctx);
		BlogManager.getInstance().clearSelectedBlogs();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void startLoadsActiveBlogsSortedByName() throws Exception {
		System.setProperty("blogs.url", server.url("/ws/blogs/list/actives"));
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity activity = controller.get();
		TestSupport.waitFor(() -> activity.findViewById(R.id.twitter) != null);

		List<String> names = new ArrayList<String>();
		for (Blog blog : BlogManager.getInstance().getBlogs(activity)) {
			names.add(blog.getName());
		}
		assertEquals("[actualités, Cuisine, Zoom sur la ville]", names.toString());

		// After a rotation, and after a stop and restart, the login screen still shows.
		controller.recreate();
		TestSupport.waitFor(() -> showsLoginButtons(controller.get()));
		controller.stop().restart().start().resume();
		TestSupport.waitFor(() -> showsLoginButtons(controller.get()));
	}

	private static boolean showsLoginButtons(LoginActivity a) {
		return a.findViewById(R.id.twitter) != null && a.findViewById(R.id.facebook) != null && a.findViewById(R.id.noLogin) != null;
	}

	@Test
	public void feedIsDownloadedStoredAndReadBack() {
		Blog blog = new Blog();
		blog.setUrl(server.url("/feeds/1.opml"));
		List<Article> articles = new ArticlesLoader(ctx, blog, false).loadInBackground();
		assertEquals(2, articles.size());
		assertEquals("Le marché rouvre", articles.get(0).getTitle());

		server.stop();
		assertEquals("Travaux rue Neuve", new ArticlesLoader(ctx, blog, true).loadInBackground().get(1).getTitle());
		// With the server gone, a download gives no articles rather than the stored ones.
		assertEquals(null, new ArticlesLoader(ctx, blog, false).loadInBackground());
	}

	@Test
	public void selectionRules() {
		List<Blog> blogs = new ArrayList<Blog>();
		for (int i = 1; i <= 7; i++) {
			Blog blog = new Blog();
			blog.setId(i);
			blog.setName("Blog " + i);
			blogs.add(blog);
		}
		BlogManager manager = BlogManager.getInstance();
		manager.setBlogs(ctx, blogs);
		for (int i = 0; i < 5; i++) {
			assertTrue(manager.addSelectedBlog(ctx, blogs.get(i)));
		}

		// The selection is stored under the logged-in id.
		ConnectionManager.getInstance().setTwitterName(ctx, "bob");
		manager.clearSelectedBlogs();
		assertEquals(0, manager.getSelectedBlogs(ctx).size());
		manager.addSelectedBlog(ctx, blogs.get(6));
		SharedPreferences prefs = ctx.getSharedPreferences(BlogManager.PREF_SELECTED_BLOGS, Context.MODE_PRIVATE);
		assertEquals("[7]", prefs.getString("bob", null));
		assertEquals("[1,2,3,4,5]", prefs.getString("DEFAULT_PREFS_BLOGS", null));

		// Ids of blogs no longer listed are skipped; unreadable JSON is no selection.
		prefs.edit().putString("bob", "[99,3]").commit();
		manager.clearSelectedBlogs();
		assertEquals(3, manager.getSelectedBlogs(ctx).get(0).getId());
		assertEquals(1, manager.getSelectedBlogs(ctx).size());
		prefs.edit().putString("bob", "[3,").commit();
		manager.clearSelectedBlogs();
		assertEquals(0, manager.getSelectedBlogs(ctx).size());
	}
}
