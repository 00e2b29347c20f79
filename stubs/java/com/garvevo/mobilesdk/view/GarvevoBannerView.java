package com.garvevo.mobilesdk.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.garvevo.mobilesdk.adprovider.AdProvider;
import com.garvevo.mobilesdk.adprovider.AdProviderException;
import com.garvevo.mobilesdk.adprovider.QueuedGarvevoProvider;
import com.garvevo.mobilesdk.adprovider.UserAgentProvider;
import com.garvevo.mobilesdk.configuration.AdConfiguration;
import com.garvevo.mobilesdk.model.internal.Ad;
import com.garvevo.mobilesdk.model.internal.AdType;
import com.garvevo.mobilesdk.model.internal.PreviousAdDisplayStatus;
import com.garvevo.mobilesdk.monitor.Monitors;
import com.garvevo.mobilesdk.view.internal.AdView;

/**
 * Stand-in for the ad SDK's banner, not rebuilt: load() asks its QueuedGarvevoProvider for the
 * next ad and shows it. A mediation ad cannot be shown (no partner SDK), so it counts as a
 * display error for the next request. The context must be an Activity (see UserAgentProvider).
 */
public class GarvevoBannerView extends FrameLayout {

   private final AdConfiguration adConfiguration = new AdConfiguration();
   private final QueuedGarvevoProvider provider = new QueuedGarvevoProvider(new Monitors());
   private PreviousAdDisplayStatus previousStatus = PreviousAdDisplayStatus.NONE;
   private boolean stopped;

   public GarvevoBannerView(Context context) {
      super(context);
      UserAgentProvider.init(context);
   }

   public AdConfiguration getAdConfiguration() {
      return adConfiguration;
   }

   public void load() {
      if (stopped) {
         stopped = false;
         provider.resume();
      }
      provider.getNextAd(adConfiguration, getContext(), new AdProvider.OnAdCallback() {
         @Override
         public void onKeep(Ad ad) {
         }

         @Override
         public void onError(AdProviderException cause) {
            previousStatus = PreviousAdDisplayStatus.NONE;
         }

         @Override
         public void onAd(AdView adView) {
            if (AdType.MEDIATION.equals(adView.getAd().getAdType())) {
               previousStatus = PreviousAdDisplayStatus.DISPLAY_ERROR;
            } else {
               removeAllViews();
               addView(adView);
               previousStatus = PreviousAdDisplayStatus.DISPLAYED;
            }
         }
      }, previousStatus);
   }

   public void stop() {
      stopped = true;
      provider.pause();
   }
}
