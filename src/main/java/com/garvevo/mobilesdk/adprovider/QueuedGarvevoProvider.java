/*
 * Serves ads from a queue of prefetched ads, and hands requests to a mediation provider while the
 * previous ad was a mediation ad that failed to display with a non-default mediation action.
 * getNextAd creates and fills the queue on its first call and pushes the current configuration
 * into it on every call. On the queue path, FetchNextAdTask polls the queue in the background and
 * passes the ad to processAd. On the mediation path, a single MediationAdProvider is kept across
 * requests, and its last ad is copied back after each callback so the next request's branch test
 * sees it. Lifecycle calls reach the queue only once it exists.
 */
package com.garvevo.mobilesdk.adprovider;

import android.content.Context;

import com.garvevo.mobilesdk.adprovider.queue.AdQueue;
import com.garvevo.mobilesdk.cache.CacheCleaner;
import com.garvevo.mobilesdk.configuration.AdConfiguration;
import com.garvevo.mobilesdk.log.LogUtil;
import com.garvevo.mobilesdk.model.internal.Ad;
import com.garvevo.mobilesdk.model.internal.AdType;
import com.garvevo.mobilesdk.model.internal.MediationAction;
import com.garvevo.mobilesdk.model.internal.PreviousAdDisplayStatus;
import com.garvevo.mobilesdk.monitor.Monitors;
import com.garvevo.mobilesdk.view.internal.AdView;
import com.garvevo.mobilesdk.view.internal.SafeAsyncTask;

public class QueuedGarvevoProvider extends BaseAdProvider {

   private static final LogUtil LOG = LogUtil.getInstance(QueuedGarvevoProvider.class);
   private AdQueue adQueue;
   private AdConfiguration lastConfiguration;

   private MediationAdProvider mediationAdProvider;

   public QueuedGarvevoProvider(Monitors monitors) {
      super(monitors);
   }

   @Override
   public void getNextAd(AdConfiguration adConfiguration, Context context, OnAdCallback callback, PreviousAdDisplayStatus previousAdStatus) {
      LOG.d("getNextAd");
      try {
         super.getNextAd(adConfiguration, context, callback, previousAdStatus);

         // Kept so resume can refill the queue with the most recent configuration.
         lastConfiguration = adConfiguration;

         // The queue is built once, with the first caller's context, and reused by every later
         // request.
         if (adQueue == null) {
            adQueue = new AdQueue(3, 3, context, monitors);
            adQueue.fillCache(adConfiguration);
         }

         adQueue.updateAdConfiguration(adConfiguration);

         // Mediation goes on only when all four hold: the previous display failed, the last ad is
         // of type MEDIATION, and its action is non-null and not DEFAULT. Any other request ends
         // the transaction in the else branch.
         if (PreviousAdDisplayStatus.DISPLAY_ERROR.equals(previousAdStatus) && getLastAd() != null && AdType.MEDIATION.equals(getLastAd()
               .getAdType()) && getLastAd().getMediationAction() != null && !MediationAction.DEFAULT.equals(getLastAd().getMediationAction())) {
            // Created at the first qualifying failure and reused by later qualifying requests, so
            // its session state carries through the whole transaction.
            if (mediationAdProvider == null) {
               LOG.d("Starting a new mediation transaction.");
               mediationAdProvider = new MediationAdProvider(getLastAd().getHtml5Content(), monitors);
               mediationAdProvider.setLastAd(getLastAd());
               mediationAdProvider.setAdSize(adDimensions);
            }
            LOG.d("Forwarding next ad request from the mediation ad provider.");
            // The wrapped callback syncs the mediation provider's last ad into this provider after
            // each result.
            mediationAdProvider.getNextAd(adConfiguration, context, getUpdateStateCallback(callback), previousAdStatus);
         } else {
            // Leaving mediation clears the session and empties the failed-partner list, so those
            // partners are not carried into the configuration of this and later requests.
            if (mediationAdProvider != null) {
               LOG.d("Ending mediation transaction.");
               mediationAdProvider.clearMediationSession();
               mediationAdProvider = null;
               adConfiguration.setFailedMediationPartnersCSV(null);
            }
            new FetchNextAdTask().execute(adQueue, adConfiguration, callback);
         }
      } catch (final Exception e) {
         // Any exception, including one from queue setup, reaches the caller through onError
         // instead of being thrown.
         callback.onError(new AdProviderException(e));
      }
   }

   /**
    * Each method forwards to the caller first and then copies the mediation provider's last ad, so
    * getLastAd reflects the ad just delivered.
    */
   private AdProvider.OnAdCallback getUpdateStateCallback(final OnAdCallback onAdCallback) {
      return new AdProvider.OnAdCallback() {
         @Override
         public void onKeep(Ad mediationConfig) {
            onAdCallback.onKeep(mediationConfig);
            updateLastAd();
         }

         @Override
         public void onError(AdProviderException cause) {
            onAdCallback.onError(cause);
            updateLastAd();
         }

         @Override
         public void onAd(AdView adView) {
            onAdCallback.onAd(adView);
            updateLastAd();
         }
      };
   }

   private void updateLastAd() {
      if (mediationAdProvider != null) {
         setLastAd(mediationAdProvider.getLastAd());
      }
   }

   @Override
   public void destroy() {
      LOG.d("destroying queued provider");
      if (adQueue != null) {
         adQueue.destroy();
      }
   }

   @Override
   public void pause() {
      if (adQueue != null) {
         adQueue.pause();
      }
   }

   /**
    * Before the first getNextAd the queue is null, so resume does nothing.
    */
   @Override
   public void resume() {
      if (adQueue != null) {
         adQueue.fillCache(lastConfiguration);
      }
   }

   private class FetchNextAdTask extends SafeAsyncTask<Object, Ad> {

      private AdConfiguration adConfiguration;
      OnAdCallback callback;

      private AdQueue.AsyncPollCallback asyncPollCallback = new AdQueue.AsyncPollCallback() {
         @Override
         public void onPoll(Ad ad) {
            publishProgress(ad);
         }
      };

      @Override
      protected Void doInBackground(Object... params) {
         // Polling waits until the cache cleaner has finished.
         CacheCleaner.waitForCleanerToFinish();

         AdQueue adQueue = (AdQueue) params[0];
         adConfiguration = (AdConfiguration) params[1];
         callback = (OnAdCallback) params[2];
         // The ad comes back through asyncPollCallback and publishProgress rather than as the
         // task's result, which is why doInBackground returns null.
         adQueue.asyncPoll(asyncPollCallback);
         return null;
      }

      @Override
      protected void onProgressUpdate(Ad... values) {
         //noinspection ConstantConditions
         Ad result = values[0];
         // adConfiguration and callback were set in doInBackground before polling began, so they
         // are in place when the ad arrives.
         processAd(result, adConfiguration, callback);
      }
   }
}
