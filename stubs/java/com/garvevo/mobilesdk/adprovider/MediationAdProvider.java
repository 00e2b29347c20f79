package com.garvevo.mobilesdk.adprovider;

import android.content.Context;
import android.graphics.Point;

import com.garvevo.mobilesdk.configuration.AdConfiguration;
import com.garvevo.mobilesdk.model.internal.PreviousAdDisplayStatus;
import com.garvevo.mobilesdk.monitor.Monitors;

/**
 * Stand-in for the ad SDK's mediation provider, not rebuilt: no partner SDK is present, so each
 * request records the last ad's partner as failed and reports an error.
 */
public class MediationAdProvider extends BaseAdProvider {

   /** The partner configuration in html5Content is unused: there is no partner to give it to. */
   public MediationAdProvider(String html5Content, Monitors monitors) {
      super(monitors);
   }

   public void setAdSize(Point adDimensions) {
      this.adDimensions = adDimensions;
   }

   @Override
   public void getNextAd(AdConfiguration adConfiguration, Context context, OnAdCallback callback, PreviousAdDisplayStatus previousAdStatus) {
      super.getNextAd(adConfiguration, context, callback, previousAdStatus);
      String failed = adConfiguration.getFailedMediationPartnersCSV();
      String partner = String.valueOf(getLastAd().getMediationPartnerId());
      adConfiguration.setFailedMediationPartnersCSV(failed == null ? partner : failed + "," + partner);
      callback.onError(new AdProviderException("No mediation partner SDK for " + partner));
   }

   /** No partner session is open, so only the last ad is dropped. */
   public void clearMediationSession() {
      setLastAd(null);
   }

   @Override
   public void pause() {
   }

   @Override
   public void resume() {
   }

   @Override
   public void destroy() {
   }
}
