package com.garvevo.mobilesdk.view.internal;

import android.content.Context;
import android.webkit.WebView;

import com.garvevo.mobilesdk.model.internal.Ad;

/**
 * Stand-in for the ad SDK's ad view, not rebuilt: a WebView showing the ad's HTML content.
 */
public class AdView extends WebView {

   private final Ad ad;

   public AdView(Context context, Ad ad) {
      super(context);
      this.ad = ad;
      loadDataWithBaseURL(null, ad.getHtml5Content(), "text/html", "UTF-8", null);
   }

   public Ad getAd() {
      return ad;
   }
}
