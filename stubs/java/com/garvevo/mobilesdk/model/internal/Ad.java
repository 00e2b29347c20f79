package com.garvevo.mobilesdk.model.internal;

import com.garvevo.mobilesdk.model.AdAnimation;

/**
 * Stand-in for the ad SDK's ad model, not rebuilt: what AdResponseParser reads from an ad
 * answer. Flags and enums stay null until the answer sets a valid value.
 */
public class Ad {

   private AdStatus adStatus;
   private AdType adType;
   private int refreshInterval;
   private long timeStamp;
   private long expirationDate;
   private AdAnimation animation;
   private Boolean cacheable;
   private Boolean allowOfflineDisplay;
   private Integer cacheSize;
   private String html5Content;
   private String manifestUrl;
   private MediationPartnerId mediationPartnerId;
   private String deliveryID;
   private MediationAction mediationAction;

   public void setAdStatus(AdStatus adStatus) {
      this.adStatus = adStatus;
   }

   public AdType getAdType() {
      return adType;
   }

   public void setAdType(AdType adType) {
      this.adType = adType;
   }

   public void setRefreshInterval(int refreshInterval) {
      this.refreshInterval = refreshInterval;
   }

   public long getTimeStamp() {
      return timeStamp;
   }

   public void setTimeStamp(long timeStamp) {
      this.timeStamp = timeStamp;
   }

   public void setExpirationDate(long expirationDate) {
      this.expirationDate = expirationDate;
   }

   public void setAnimation(AdAnimation animation) {
      this.animation = animation;
   }

   public void setCacheable(Boolean cacheable) {
      this.cacheable = cacheable;
   }

   public void setAllowOfflineDisplay(Boolean allowOfflineDisplay) {
      this.allowOfflineDisplay = allowOfflineDisplay;
   }

   public void setCacheSize(Integer cacheSize) {
      this.cacheSize = cacheSize;
   }

   public String getHtml5Content() {
      return html5Content;
   }

   public void setHtml5Content(String html5Content) {
      this.html5Content = html5Content;
   }

   public void setManifestUrl(String manifestUrl) {
      this.manifestUrl = manifestUrl;
   }

   public MediationPartnerId getMediationPartnerId() {
      return mediationPartnerId;
   }

   public void setMediationPartnerId(MediationPartnerId mediationPartnerId) {
      this.mediationPartnerId = mediationPartnerId;
   }

   public void setDeliveryID(String deliveryID) {
      this.deliveryID = deliveryID;
   }

   public MediationAction getMediationAction() {
      return mediationAction;
   }

   public void setMediationAction(MediationAction mediationAction) {
      this.mediationAction = mediationAction;
   }
}
