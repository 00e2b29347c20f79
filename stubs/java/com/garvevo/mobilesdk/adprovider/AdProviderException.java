package com.garvevo.mobilesdk.adprovider;

/**
 * Stand-in for the ad SDK's provider error, not rebuilt.
 */
public class AdProviderException extends Exception {

   public AdProviderException(String message) {
      super(message);
   }

   public AdProviderException(Throwable cause) {
      super(cause);
   }
}
