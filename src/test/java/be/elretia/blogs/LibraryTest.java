/*
 * Tests the feed download and parsing helpers, the HTML extraction and cleaning helpers, and the
 * bitmap loading, caching and scaling helpers under Robolectric. The feed test and the bitmap test
 * each start a TestSupport.Server on a free loopback port and fetch its stub files by URL. Each
 * stops the server in a finally block, so a failed assertion does not leave the port bound. The
 * bitmap test changes static state in BitmapUtils: the maximum image size, and the sLruCacheMap
 * field through reflection. It resets the size limit to 4096 * 1000 before it ends.
 */
package be.elretia.blogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import be.elretia.blogs.model.Article;
import be.elretia.blogs.parser.ArticleParser;
import be.elretia.blogs.utils.HtmlTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sollevia.common.util.BitmapUtils;
import com.sollevia.common.util.DataProviderUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ArticleParser, DataProviderUtils, HtmlTools and BitmapUtils, which the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	/**
	 * Runs a GET feed download, a POST with form parameters and a file download against one server
	 * instance, each with the same third argument of 1000.
	 */
	@Test
	public void downloadAndParseFeed() throws Exception {
		TestSupport.Server server = new TestSupport.Server();
		try {
			// The server swaps the example base URL in the stub feed text for its own, which is
			// why the expected image URL below is built with server.url.
			List<Article> articles = DataProviderUtils.downloadAndParse(server.url("/feeds/1.opml"), new ArticleParser(), 1000);
			Article first = articles.get(0);
			// 1400000000000 ms since the epoch is the first item's parsed date, compared exactly
			// through getTime.
			assertEquals(1400000000000L, first.getDate().getTime());
			assertEquals("Anne", first.getAuthor());
			// Scripts and unknown attributes are cleaned out; images and embedded videos stay.
			assertFalse(first.getDescription().contains("script"));
			// The image tag must keep only its src attribute, and its value must equal the served
			// URL exactly.
			assertTrue(first.getDescription().contains("<img src=\"" + server.url("/img/blue.png") + "\">"));
			assertFalse(articles.get(1).getDescription().contains("onclick"));

			// The second value holds a space and an ampersand: form encoding turns them into + and
			// %26, giving the body a=1&b=x+y%26z that the server records in lastBody.
			List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("a", "1"), new BasicNameValuePair("b", "x y&z"));
			assertEquals(1, DataProviderUtils.downloadAndParseWithPostParams(server.url("/feeds/2.opml"), new ArticleParser(), params, 1000).size());
			assertEquals("a=1&b=x+y%26z", server.lastBody);

			// A real temp file is created first so that the failing download below has a file to
			// remove.
			File out = File.createTempFile("feed", ".opml");
			assertTrue(DataProviderUtils.downloadFile(server.url("/feeds/2.opml"), out, 1000));
			// The server answers an unknown path with 404 and no body; the helper must return
			// false and delete the target, even though the previous download had filled it.
			assertFalse(DataProviderUtils.downloadFile(server.url("/missing"), out, 1000));
			assertFalse(out.exists());
		} finally {
			server.stop();
		}
	}

	/**
	 * One fragment with two images and two embedded videos covers image extraction, first-image
	 * removal, video listing and YouTube id parsing.
	 */
	@Test
	public void htmlTools() throws Exception {
		String html = "<p><img src=\"a/b/one.png\"><img src=\"two.png\"></p>"
				+ "<iframe src=\"https://www.youtube.com/embed/abc\"></iframe><iframe src=\"https://www.youtube.com/watch?t=1&v=xyz\"></iframe>";
		assertEquals("a/b/one.png", HtmlTools.extractImage(html));
		assertNull(HtmlTools.extractImage("<p>none</p>"));
		// Extracting again after removeFirstImage yields the second image, so only the first img
		// tag is dropped.
		assertEquals("two.png", HtmlTools.extractImage(HtmlTools.removeFirstImage(html)));
		List<String> videos = HtmlTools.extractEmbeddedVideos(html);
		assertEquals(2, videos.size());
		// The id is read from an /embed/ path here and, on the next line, from a v= parameter that
		// comes after t=1 in the query.
		assertEquals("abc", HtmlTools.extractYoutubeId(videos.get(0)));
		assertEquals("xyz", HtmlTools.extractYoutubeId(videos.get(1)));
		// Text that is not a URL gives null, not an exception.
		assertNull(HtmlTools.extractYoutubeId("not a url"));
		assertEquals("one.png", HtmlTools.imageName("a/b/one.png"));
		// cleanHtml drops the onclick attribute and the whole script element, including its text,
		// but keeps the p and b tags.
		assertEquals("<p>Hi <b>there</b></p>", HtmlTools.cleanHtml("<p onclick=\"x\">Hi <b>there</b><script>y</script></p>"));
	}

	/**
	 * Covers download with and without the size check, the disk cache when its directory cannot be
	 * made, and the pure scaling helpers.
	 */
	@Test
	public void bitmapUtils() throws Exception {
		TestSupport.Server server = new TestSupport.Server();
		try {
			String url = server.url("/img/blue.png");
			Bitmap bitmap = BitmapUtils.getBitmapFromUrl(url, false);
			assertEquals(64, bitmap.getWidth());
			// 64 x 48 x 4 bytes reaches the limit, so the size check refuses it.
			BitmapUtils.setMaxImageSize(64 * 48 * 4);
			assertNull(BitmapUtils.getBitmapFromUrl(url, true));
			// One byte more than the image's 12288 bytes (64 x 48 x 4) lets it through.
			BitmapUtils.setMaxImageSize(64 * 48 * 4 + 1);
			assertEquals(48, BitmapUtils.getBitmapFromUrl(url, true).getHeight());

			// A cache that cannot be opened reads and stores nothing; the next call opens it.
			Context ctx = RuntimeEnvironment.getApplication();
			// The static cache is set to null, so it is not already open from an earlier call in
			// this process.
			Field cache = BitmapUtils.class.getDeclaredField("sLruCacheMap");
			cache.setAccessible(true);
			cache.set(null, null);
			// A plain file named images in the cache directory takes the path the disk cache
			// needs, so opening the cache fails.
			File blocker = new File(ctx.getCacheDir(), "images");
			assertTrue(blocker.createNewFile());
			assertNull(BitmapUtils.getBitmapFromDiskCache(ctx, url));
			BitmapUtils.saveBitmapInDiskCache(ctx, url, bitmap);
			// After the blocker is removed, the first read still finds nothing because the earlier
			// save was dropped. The second save stores the bitmap, which the final read returns.
			blocker.delete();
			assertNull(BitmapUtils.getBitmapFromDiskCache(ctx, url));
			BitmapUtils.saveBitmapInDiskCache(ctx, url, bitmap);
			assertEquals(64, BitmapUtils.getBitmapFromDiskCache(ctx, url).getWidth());
		} finally {
			// Other tests in the same process share this static limit, so it is put back even when
			// an assertion fails.
			BitmapUtils.setMaxImageSize(4096 * 1000);
			server.stop();
		}
		Bitmap square = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		// Asking for the bitmap's own size returns the same instance.
		assertSame(square, BitmapUtils.resizeBitmap(square, 64, 64));
		assertEquals(32, BitmapUtils.resizeBitmap(square, 32, 32).getWidth());
		// A 64x32 bitmap fitted into 16x16 keeps its 2:1 ratio: the wider side becomes 16 and the
		// height 8.
		Bitmap wide = BitmapUtils.resizeBitmap(Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888), 16, 16);
		assertEquals(16, wide.getWidth());
		assertEquals(8, wide.getHeight());
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.outWidth = 2000;
		options.outHeight = 3000;
		// For 2000x3000 and a 500x500 request, a sample size of 4 decodes to 500x750, still at
		// least 500 on both sides. A request for the full size gives 1.
		assertEquals(4, BitmapUtils.calculateInSampleSize(options, 500, 500));
		assertEquals(1, BitmapUtils.calculateInSampleSize(options, 2000, 3000));
	}
}
