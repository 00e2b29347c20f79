package com.garvevo.mobilesdk.adprovider;

import android.content.Context;
import android.graphics.Point;

import com.garvevo.mobilesdk.configuration.AdConfiguration;
import com.garvevo.mobilesdk.model.internal.Ad;
import com.garvevo.mobilesdk.model.internal.PreviousAdDisplayStatus;
import com.garvevo.mobilesdk.monitor.Monitors;
import com.garvevo.mobilesdk.view.internal.AdView;

/**
 * Stand-in for the ad SDK's provider base, not rebuilt: keeps the request's context and the last
 * ad, and turns a polled ad into an AdView.
 */
public abstract class BaseAdProvider implements AdProvider {

   protected final Monitors monitors;
   protected Point adDimensions;
   private Context context;
   private Ad lastAd;

   public BaseAdProvider(Monitors monitors) {
      this.monitors = monitors;
   }

   @Override
   public void getNextAd(AdConfiguration adConfiguration, Context context, OnAdCallback callback, PreviousAdDisplayStatus previousAdStatus) {
      this.context = context;
   }

   public Ad getLastAd() {
      return lastAd;
   }

   public void setLastAd(Ad lastAd) {
      this.lastAd = lastAd;
   }

   /** Runs on the UI thread: the ad becomes the last ad and is delivered as an AdView. */
   protected void processAd(Ad ad, AdConfiguration adConfiguration, OnAdCallback callback) {
      if (ad == null) {
         callback.onError(new AdProviderException("No ad available."));
         return;
      }
      setLastAd(ad);
      callback.onAd(new AdView(context, ad));
   }
}
