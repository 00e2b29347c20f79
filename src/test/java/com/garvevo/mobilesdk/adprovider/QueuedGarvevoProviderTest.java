/*
 * Tests the queued provider's handling of mediation ads and the shared WebView user agent, under
 * Robolectric. The first test points ad requests at a local TestSupport.Server through the
 * garvevo.ad.url property. It gives the provider a parsed last ad, then calls getNextAd with
 * different previous-display outcomes. The second test clears UserAgentProvider's cached agent,
 * has two threads ask for it at the same time, and counts the runnables that UserAgentProvider
 * posted to the main message queue.
 */
package com.garvevo.mobilesdk.adprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import be.elretia.blogs.TestSupport;

import com.garvevo.mobilesdk.adprovider.json.AdResponseParser;
import com.garvevo.mobilesdk.configuration.AdConfiguration;
import com.garvevo.mobilesdk.model.internal.Ad;
import com.garvevo.mobilesdk.model.internal.PreviousAdDisplayStatus;
import com.garvevo.mobilesdk.monitor.Monitors;
import com.garvevo.mobilesdk.view.internal.AdView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueuedGarvevoProviderTest {

   /**
    * Each callback appends what it receives, so an item's index shows the order of outcomes. Ads
    * can arrive later on another thread, which is why the test polls the list with waitFor.
    */
   private final List<Object> results = new ArrayList<Object>();
   private final AdProvider.OnAdCallback callback = new AdProvider.OnAdCallback() {
      public void onKeep(Ad ad) {
         results.add(ad);
      }

      public void onError(AdProviderException cause) {
         results.add(cause);
      }

      public void onAd(AdView adView) {
         results.add(adView);
      }
   };

   @Test
   public void displayErrorOnMediationAdIsMediatedUntilAnOrdinaryRequest() throws Exception {
      TestSupport.Server server = new TestSupport.Server();
      System.setProperty("garvevo.ad.url", server.url("/ads/ad"));
      try {
         Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
         UserAgentProvider.init(activity);
         QueuedGarvevoProvider provider = new QueuedGarvevoProvider(new Monitors());
         AdConfiguration configuration = new AdConfiguration();
         AdResponseParser parser = new AdResponseParser();

         // DEFAULT action: no mediation, the queue serves the next ad.
         provider.setLastAd(parser.parseAd("{type: 'mediation', mediationAction: 'DEFAULT'}"));
         // With DEFAULT, the next ad comes from the queue in the background, so the test waits
         // until the list holds one result.
         provider.getNextAd(configuration, activity, callback, PreviousAdDisplayStatus.DISPLAY_ERROR);
         TestSupport.waitFor(() -> results.size() == 1);
         assertTrue(results.get(0) instanceof AdView);

         provider.setLastAd(parser.parseAd("{type: 'mediation', mediationAction: 'NEXT_PARTNER', mediationPartnerId: 'PARTNER_ONE'}"));
         // With NEXT_PARTNER, the error and the failed-partner record are both checked right after
         // the call, with no wait, so they must happen synchronously.
         provider.getNextAd(configuration, activity, callback, PreviousAdDisplayStatus.DISPLAY_ERROR);
         assertTrue(results.get(1) instanceof AdProviderException);
         assertEquals("PARTNER_ONE", configuration.getFailedMediationPartnersCSV());

         // Reporting DISPLAYED must clear the failed partners at once, while the ad itself still
         // arrives later.
         provider.getNextAd(configuration, activity, callback, PreviousAdDisplayStatus.DISPLAYED);
         assertNull(configuration.getFailedMediationPartnersCSV());
         TestSupport.waitFor(() -> results.size() == 3);
         assertTrue(results.get(2) instanceof AdView);
      } finally {
         // The property is cleared so that later tests do not send requests to the server that is
         // being stopped.
         System.clearProperty("garvevo.ad.url");
         server.stop();
      }
   }

   @Test
   public void firstUserAgentCallsReturnTheAgentFromOneWebView() throws Exception {
      Field cached = UserAgentProvider.class.getDeclaredField("userAgent");
      cached.setAccessible(true);
      // The static cache is reset to null so that the calls below must fetch a fresh agent instead
      // of reusing one from an earlier test.
      cached.set(null, null);
      UserAgentProvider.init(Robolectric.buildActivity(Activity.class).setup().get());
      FutureTask<String> read = new FutureTask<String>(() -> UserAgentProvider.getInstance().getUserAgent());
      FutureTask<String> again = new FutureTask<String>(() -> UserAgentProvider.getInstance().getUserAgent());
      new Thread(read).start();
      new Thread(again).start();
      // Both callers ask before the UI thread runs anything: one WebView is to be created.
      Thread.sleep(200);
      int creates = 0;
      Field head = MessageQueue.class.getDeclaredField("mMessages"), next = Message.class.getDeclaredField("next");
      head.setAccessible(true);
      next.setAccessible(true);
      // The walk follows MessageQueue's private mMessages list through each Message's next field.
      // It counts a message only when its Runnable's enclosing class is UserAgentProvider, so
      // exactly one such message means one WebView creation for both callers.
      for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
         creates += m.getCallback() != null && m.getCallback().getClass().getEnclosingClass() == UserAgentProvider.class ? 1 : 0;
      }
      assertEquals(1, creates);
      TestSupport.waitFor(() -> read.isDone() && again.isDone());
      assertNotNull(read.get());
      // Both threads must get the same non-null agent.
      assertEquals(read.get(), again.get());
   }
}
