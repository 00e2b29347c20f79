package com.garvevo.mobilesdk.model.internal;

/**
 * Stand-in for the ad SDK's delivery status, not rebuilt: the ad answer's "deliveryStatus".
 */
public enum AdStatus {
   DELIVERED("delivered");

   private final String responseString;

   AdStatus(String responseString) {
      this.responseString = responseString;
   }

   /** Returns null for an unknown string. */
   public static AdStatus getStatusForResponseString(String responseString) {
      for (AdStatus status : values()) {
         if (status.responseString.equals(responseString)) {
            return status;
         }
      }
      return null;
   }
}
