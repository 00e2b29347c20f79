/*
 * Builds each activity with the intent extras the app passes it, then checks what it shows and
 * which screen it starts next. setUp runs before every test: it starts a fresh loopback
 * TestSupport.Server, points the blog list and ad properties at it, logs out, stores six blogs
 * whose feeds alternate between the two stub feeds, and empties the selection. tearDown stops the
 * server. select(count) stores the first count blogs as the selection. next(activity) takes the
 * next recorded started intent off the activity's queue, so each call returns a different intent.
 */
package be.elretia.blogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import be.elretia.blogs.activity.ArticleDetailsActivity;
import be.elretia.blogs.activity.ArticleListActivity;
import be.elretia.blogs.activity.BlogActivity;
import be.elretia.blogs.activity.BlogChooserActivity;
import be.elretia.blogs.activity.LoginActivity;
import be.elretia.blogs.activity.SettingsActivity;
import be.elretia.blogs.activity.VideoPlayerActivity;
import be.elretia.blogs.model.Article;
import be.elretia.blogs.model.Blog;
import be.elretia.blogs.utils.BackupAgent;
import be.elretia.blogs.utils.BlogManager;
import be.elretia.blogs.utils.ConnectionManager;

import com.garvevo.mobilesdk.view.GarvevoBannerView;
import com.garvevo.mobilesdk.view.internal.AdView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** The screens, each started as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private TestSupport.Server server;
	private Context ctx;
	/**
	 * Filled with six blogs in setUp; select takes a prefix of this list, so the selection always
	 * starts at Blog 1.
	 */
	private List<Blog> blogs = new ArrayList<Blog>();

	@Before
	public void setUp() throws Exception {
		server = new TestSupport.Server();
		ctx = RuntimeEnvironment.getApplication();
		// The server gets a new free port for each test, so these URLs are set again before any
		// activity is built.
		System.setProperty("blogs.url", server.url("/ws/blogs/list/actives"));
		System.setProperty("garvevo.ad.url", server.url("/ads/ad"));
		for (int i = 1; i <= 6; i++) {
			Blog blog = new Blog();
			blog.setId(i);
			blog.setName("Blog " + i);
			// A percent-encoded query is plain URL text to the feed's storage.
			blog.setUrl(server.url("/feeds/" + (2 - i % 2) + ".opml?lang=fr%2Dbe"));
			blogs.add(blog);
		}
		// The managers are shared singletons, so the login and the selection are reset here rather
		// than carried over from the previous test.
		ConnectionManager.getInstance().logout(ctx);
		BlogManager.getInstance().setBlogs(ctx, blogs);
		BlogManager.getInstance().clearSelectedBlogs();
		BlogManager.getInstance().setSelectedBlogs(ctx, new ArrayList<Blog>());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void select(int count) {
		// The sublist is copied into a new ArrayList, so the stored selection is not a view backed
		// by blogs.
		BlogManager.getInstance().setSelectedBlogs(ctx, new ArrayList<Blog>(blogs.subList(0, count)));
	}

	private Intent next(Activity activity) {
		// Returns null when no further activity was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * A saved Twitter name is cleared when the user continues without logging in, and Settings
	 * opens next.
	 */
	@Test
	public void continueWithoutLoginLogsOut() throws Exception {
		ConnectionManager.getInstance().setTwitterName(ctx, "bob");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestSupport.waitFor(() -> activity.findViewById(R.id.noLogin) != null);
		activity.findViewById(R.id.noLogin).performClick();
		assertNull(ConnectionManager.getInstance().getTwitterName(ctx));
		assertEquals(SettingsActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	@Test
	public void settingsRemoveAddAcceptLogout() {
		select(1);
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The options menu is built into a RoboMenu by hand, so the accept item's visibility can
		// be read after the deletion.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(android.view.Window.FEATURE_OPTIONS_PANEL, menu);
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());

		activity.findViewById(R.id.btn_add_blog).performClick();
		assertEquals(BlogChooserActivity.class.getName(), next(activity).getComponent().getClassName());
		// With a blog selected, accept starts the blog home.
		shadowOf(activity).clickMenuItem(R.id.menu_accept);
		assertEquals(BlogActivity.class.getName(), next(activity).getComponent().getClassName());

		// Removing the last blog hides accept.
		list.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		assertEquals(0, BlogManager.getInstance().getSelectedBlogs(ctx).size());
		assertFalse(menu.findItem(R.id.menu_accept).isVisible());

		// Nobody is logged in: the label is the plain disconnect text.
		assertEquals("Déconnexion", ((TextView) activity.findViewById(R.id.btn_logout)).getText().toString().trim());
		activity.findViewById(R.id.btn_logout).performClick();
		Intent login = next(activity);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Masking checks only that CLEAR_TASK is set, whatever other flags the intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
	}

	@Test
	public void settingsHidesAddAtFive() {
		// Five selected blogs is the count at which Settings must hide the add button.
		select(5);
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.btn_add_blog).getVisibility());
	}

	@Test
	public void chooserAddsRemovesAndRefusesASixth() {
		// With four of the six blogs selected, the fifth checkbox is accepted and the sixth
		// refused; unchecking the fifth goes back to four.
		select(4);
		BlogChooserActivity activity = Robolectric.buildActivity(BlogChooserActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The backup change count is read before the click, so the later comparison shows that the
		// click itself notified BackupManager.
		int changes = shadowOf(new BackupManager(ctx)).getDataChangedCount();
		CheckBox fifth = (CheckBox) list.getChildAt(4).findViewById(R.id.cb_selected);
		CheckBox sixth = (CheckBox) list.getChildAt(5).findViewById(R.id.cb_selected);
		fifth.performClick();
		assertEquals(5, BlogManager.getInstance().getSelectedBlogs(ctx).size());
		// With nobody logged in, the selection is stored under DEFAULT_PREFS_BLOGS as a bracketed,
		// comma-separated list of ids, here 1 to 5.
		assertEquals("[1,2,3,4,5]", ctx.getSharedPreferences(BlogManager.PREF_SELECTED_BLOGS, 0).getString("DEFAULT_PREFS_BLOGS", null));
		assertTrue(shadowOf(new BackupManager(ctx)).getDataChangedCount() > changes);

		sixth.performClick();
		// A refused click leaves the box unchecked, shows the limit toast and keeps five selected.
		assertFalse(sixth.isChecked());
		assertEquals(ctx.getString(R.string.max_blogs_reached), ShadowToast.getTextOfLatestToast());
		assertEquals(5, BlogManager.getInstance().getSelectedBlogs(ctx).size());

		fifth.performClick();
		assertEquals(4, BlogManager.getInstance().getSelectedBlogs(ctx).size());
	}

	@Test
	public void blogHomeShowsEachBlogWithItsFirstImage() throws Exception {
		select(3);
		BlogActivity activity = Robolectric.buildActivity(BlogActivity.class).setup().get();
		// Three selected blogs fill three include slots and leave the fourth out of the layout.
		assertNotNull(activity.findViewById(R.id.blog_fragment_include_three));
		assertNull(activity.findViewById(R.id.blog_fragment_include_four));
		View third = activity.findViewById(R.id.blog_fragment_include_three);
		assertEquals("Blog 3", ((TextView) third.findViewById(R.id.titre)).getText().toString());

		// No stored feed yet: it is downloaded, and the stored copy serves the next start.
		File stored = new File(ctx.getFilesDir(), URLEncoder.encode(blogs.get(0).getUrl(), "UTF-8"));
		// The stored copy is named after the URL-encoded feed URL in the files directory. Encoding
		// turns the % of %2D into %25, so the query appears as lang%3Dfr%252Dbe in the name.
		TestSupport.waitFor(() -> stored.exists());

		// Tapping the third slot's illustration opens that blog's article list, with the Blog
		// passed as the ARG_BLOG parcelable.
		third.findViewById(R.id.illustration).performClick();
		Intent list = next(activity);
		assertEquals(ArticleListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("Blog 3", ((Blog) list.getParcelableExtra("ARG_BLOG")).getName());
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		assertEquals(SettingsActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	/**
	 * Opens the list for Blog 1 (feed 1.opml) and waits for 3 adapter entries: the header banner
	 * plus the two articles that the details test counts.
	 */
	private ArticleListActivity startList() throws Exception {
		Intent intent = new Intent(ctx, ArticleListActivity.class).putExtra("ARG_BLOG", (Parcelable) blogs.get(0));
		ArticleListActivity activity = Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		return activity;
	}

	@Test
	public void articleListOpensTheTappedArticle() throws Exception {
		ArticleListActivity activity = startList();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals("Blog 1", activity.getSupportActionBar().getTitle());
		assertEquals(1, list.getHeaderViewsCount());
		// The header banner shows the ad served by the ad server replacement.
		GarvevoBannerView banner = (GarvevoBannerView) list.getAdapter().getView(0, null, list);
		// getView(0) on the wrapping adapter returns the header view. The banner gains its single
		// child once the ad response arrives and the main looper has run.
		TestSupport.waitFor(() -> banner.getChildCount() == 1);
		// The ad HTML loaded into the child web view is compared verbatim with the ad that the
		// stub serves.
		assertEquals("<div style=\"text-align:center\">Stand-in ad</div>", shadowOf((AdView) banner.getChildAt(0)).getLastLoadDataWithBaseURL().data);
		// Row 2 of the ListView is the second article because row 0 is the header, so the details
		// intent carries position 1 and both articles.
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent details = next(activity);
		assertEquals(ArticleDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1, details.getIntExtra("ARG_ARTICLE_POSITION", -1));
		assertEquals(2, details.getParcelableArrayListExtra("ARG_ARTICLES").size());
	}

	@Test
	@Config(qualifiers = "large")
	public void dualPaneShowsTheArticleBeside() throws Exception {
		ArticleListActivity activity = startList();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		list.performItemClick(list.getChildAt(2), 2, 0);
		assertNull(next(activity));
		assertEquals(1, pager.getCurrentItem());
		// Paging back to the first article must move the list's highlight as well.
		pager.setCurrentItem(0);
		// The list's adapter (behind the header) highlights the article shown in the pane.
		assertEquals(0, ((be.elretia.blogs.adapter.ArticlesListAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getSelectedPosition());
	}

	@Test
	public void articleDetailsPageShareVideoAndPosition() throws Exception {
		// Articles are loaded synchronously through loadInBackground and passed in as the app
		// passes them, opening at position 0.
		List<Article> articles = new be.elretia.blogs.loader.ArticlesLoader(ctx, blogs.get(0), false).loadInBackground();
		Intent intent = new Intent(ctx, ArticleDetailsActivity.class)
				.putParcelableArrayListExtra("ARG_ARTICLES", new ArrayList<Article>(articles))
				.putExtra("ARG_ARTICLE_POSITION", 0).putExtra("ARG_BLOG", (Parcelable) blogs.get(0));
		ArticleDetailsActivity activity = Robolectric.buildActivity(ArticleDetailsActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		View page = pager.getChildAt(0);
		// The author line puts par before the name.
		assertEquals("par Anne", ((TextView) page.findViewById(R.id.author)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.illustration).getVisibility());
		assertTrue(((TextView) page.findViewById(R.id.content)).getText().toString().contains("Le marché rouvre samedi"));

		ViewGroup videos = (ViewGroup) page.findViewById(R.id.videoLayout);
		// Tapping the first video's picture starts the player with that video's embed URL.
		videos.getChildAt(0).findViewById(R.id.picture).performClick();
		Intent video = next(activity);
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("https://www.youtube.com/embed/abc123", video.getStringExtra("ARG_VIDEO"));

		shadowOf(activity).clickMenuItem(R.id.menu_share);
		Intent share = next(activity);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Le marché rouvre"));

		// Changing page writes the new position back into the intent the activity holds.
		pager.setCurrentItem(1);
		assertEquals(1, activity.getIntent().getIntExtra("ARG_ARTICLE_POSITION", -1));
	}

	@Test
	public void videoPlayerLoadsTheVideo() {
		Intent intent = new Intent(ctx, VideoPlayerActivity.class).putExtra("ARG_VIDEO", "https://www.youtube.com/embed/abc123");
		VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		// The player's WebView is the first child of the content frame.
		android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://www.youtube.com/embed/abc123", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void backupAgentBacksUpTheSelection() throws Exception {
		// The manifest must name BackupAgent as the backup agent.
		assertEquals(BackupAgent.class.getName(), ctx.getApplicationInfo().backupAgentName);
		BackupAgent agent = Robolectric.setupBackupAgent(BackupAgent.class);
		// The registration is read by reflection through private framework fields: mDispatcher,
		// then its mHelpers map keyed prefs, then that helper's mPrefGroups.
		Object dispatcher = field(android.app.backup.BackupAgentHelper.class, agent, "mDispatcher");
		Object helper = ((Map<?, ?>) field(dispatcher.getClass(), dispatcher, "mHelpers")).get("prefs");
		String[] prefs = (String[]) field(helper.getClass(), helper, "mPrefGroups");
		assertEquals(BlogManager.PREF_SELECTED_BLOGS, prefs[0]);
	}

	/**
	 * Reads a declared field of type from target, whether or not it is private; pass null as
	 * target for a static field.
	 */
	private static Object field(Class<?> type, Object target, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}
}
