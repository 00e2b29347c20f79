package com.garvevo.mobilesdk.adprovider;

import android.content.Context;

import com.garvevo.mobilesdk.configuration.AdConfiguration;
import com.garvevo.mobilesdk.model.internal.Ad;
import com.garvevo.mobilesdk.model.internal.PreviousAdDisplayStatus;
import com.garvevo.mobilesdk.view.internal.AdView;

/**
 * Stand-in for the ad SDK's provider interface, not rebuilt: a source of ads for one banner.
 */
public interface AdProvider {

   /** Receives the outcome of one getNextAd request. */
   interface OnAdCallback {
      void onKeep(Ad ad);

      void onError(AdProviderException cause);

      void onAd(AdView adView);
   }

   void getNextAd(AdConfiguration adConfiguration, Context context, OnAdCallback callback, PreviousAdDisplayStatus previousAdStatus);

   void pause();

   void resume();

   void destroy();
}
