package com.garvevo.mobilesdk.model.internal;

/**
 * Stand-in for the ad SDK's ad types, not rebuilt: the ad answer's "type".
 */
public enum AdType {
   HTML5("html5"), MEDIATION("mediation");

   private final String responseString;

   AdType(String responseString) {
      this.responseString = responseString;
   }

   /** Returns null for an unknown string. */
   public static AdType getTypeForResponseString(String responseString) {
      for (AdType type : values()) {
         if (type.responseString.equals(responseString)) {
            return type;
         }
      }
      return null;
   }
}
