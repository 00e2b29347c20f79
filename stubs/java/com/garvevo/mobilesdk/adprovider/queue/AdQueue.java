package com.garvevo.mobilesdk.adprovider.queue;

import android.content.Context;

import com.garvevo.mobilesdk.adprovider.UserAgentProvider;
import com.garvevo.mobilesdk.adprovider.json.AdResponseParser;
import com.garvevo.mobilesdk.configuration.AdConfiguration;
import com.garvevo.mobilesdk.log.LogUtil;
import com.garvevo.mobilesdk.model.internal.Ad;
import com.garvevo.mobilesdk.monitor.Monitors;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.Scanner;

/**
 * Stand-in for the ad SDK's ad queue, not rebuilt: a background thread GETs ads from the
 * garvevo.ad.url setting (alias as query parameter, the WebView user agent as User-Agent) and
 * parses them with AdResponseParser until size ads are queued. A poll that leaves fewer than
 * minimum refills the queue.
 */
public class AdQueue {

   /** Gets the next ad, or null when a fetch failed. */
   public interface AsyncPollCallback {
      void onPoll(Ad ad);
   }

   private static final LogUtil LOG = LogUtil.getInstance(AdQueue.class);
   private final LinkedList<Ad> ads = new LinkedList<Ad>();
   private final int size;
   private final int minimum;
   private AdConfiguration adConfiguration;
   private AsyncPollCallback waiting;
   private boolean filling;
   private boolean paused;

   public AdQueue(int size, int minimum, Context context, Monitors monitors) {
      this.size = size;
      this.minimum = minimum;
   }

   public synchronized void fillCache(AdConfiguration adConfiguration) {
      this.adConfiguration = adConfiguration;
      paused = false;
      if (!filling) {
         filling = true;
         new Thread(new Runnable() {
            @Override
            public void run() {
               fill();
            }
         }).start();
      }
   }

   public synchronized void updateAdConfiguration(AdConfiguration adConfiguration) {
      this.adConfiguration = adConfiguration;
   }

   /** Returns at once; the callback runs on this thread if an ad is queued, else on the fetching one. */
   public void asyncPoll(AsyncPollCallback callback) {
      synchronized (this) {
         waiting = callback;
         if (ads.size() <= minimum && !paused) {
            fillCache(adConfiguration);
         }
      }
      deliver(false);
   }

   public synchronized void pause() {
      paused = true;
   }

   public synchronized void destroy() {
      paused = true;
      waiting = null;
      ads.clear();
   }

   private void fill() {
      Ad ad;
      do {
         AdConfiguration configuration;
         synchronized (this) {
            if (paused || ads.size() >= size) {
               filling = false;
               return;
            }
            configuration = adConfiguration;
         }
         ad = fetch(configuration);
         synchronized (this) {
            if (ad == null) {
               filling = false;
            } else {
               ads.add(ad);
            }
         }
         deliver(ad == null);
      } while (ad != null);
   }

   /** Hands the next ad to a waiting poll; after a failed fetch an empty queue hands null. */
   private void deliver(boolean failed) {
      AsyncPollCallback callback;
      Ad ad;
      synchronized (this) {
         if (waiting == null || ads.isEmpty() && !failed) {
            return;
         }
         callback = waiting;
         waiting = null;
         ad = ads.poll();
      }
      callback.onPoll(ad);
   }

   private Ad fetch(AdConfiguration configuration) {
      try {
         URL url = new URL(System.getProperty("garvevo.ad.url", "https://ads.garvevo.example/ad") + "?alias="
               + URLEncoder.encode(String.valueOf(configuration.getAlias()), "UTF-8"));
         HttpURLConnection connection = (HttpURLConnection) url.openConnection();
         try {
            connection.setRequestProperty("User-Agent", UserAgentProvider.getInstance().getUserAgent());
            return new AdResponseParser().parseAd(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
         } finally {
            connection.disconnect();
         }
      } catch (Exception e) {
         LOG.e("The ad request failed.", e);
         return null;
      }
   }
}
