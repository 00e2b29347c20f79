package com.garvevo.mobilesdk.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.widget.ListView;

import be.elretia.blogs.TestSupport;
import be.elretia.blogs.activity.ArticleListActivity;
import be.elretia.blogs.model.Blog;

import com.garvevo.mobilesdk.view.internal.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 14: the article list's banner shows the ad served by the ad server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ArticleListBannerTest {

   @Test
   public void articleListBannerShowsTheServedAd() throws Exception {
      TestSupport.Server server = new TestSupport.Server();
      System.setProperty("garvevo.ad.url", server.url("/ads/ad"));
      try {
         Blog blog = new Blog();
         blog.setId(1);
         blog.setName("Blog");
         blog.setImage(server.url("/img/blue.png"));
         blog.setUrl(server.url("/feeds/1.opml"));
         Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class).putExtra("ARG_BLOG", (Parcelable) blog);
         ArticleListActivity activity = Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();

         ListView list = (ListView) activity.findViewById(android.R.id.list);
         GarvevoBannerView banner = (GarvevoBannerView) list.getAdapter().getView(0, null, list);
         TestSupport.waitFor(() -> banner.getChildCount() == 1);
         AdView adView = (AdView) banner.getChildAt(0);
         assertEquals("<div style=\"text-align:center\">Stand-in ad</div>", shadowOf(adView).getLastLoadDataWithBaseURL().data);
      } finally {
         System.clearProperty("garvevo.ad.url");
         server.stop();
      }
   }
}
