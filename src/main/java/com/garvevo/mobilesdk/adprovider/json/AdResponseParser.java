/*
 * Turns an ad-server JSON response into an Ad. Each key is optional, and a missing key leaves the
 * Ad's own value, with two exceptions: the timestamp is always set to parse time, and the
 * expiration defaults to seven days after it. Unknown status, type, animation, partner or action
 * values are logged and skipped. Malformed JSON, or a non-numeric value for an integer key, throws
 * JSONException and ends the parse.
 */
package com.garvevo.mobilesdk.adprovider.json;

import com.garvevo.mobilesdk.log.LogUtil;
import com.garvevo.mobilesdk.model.AdAnimation;
import com.garvevo.mobilesdk.model.internal.Ad;
import com.garvevo.mobilesdk.model.internal.AdStatus;
import com.garvevo.mobilesdk.model.internal.AdType;
import com.garvevo.mobilesdk.model.internal.MediationAction;
import com.garvevo.mobilesdk.model.internal.MediationPartnerId;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AdResponseParser {

   private static final LogUtil LOGGER = LogUtil.getInstance(AdResponseParser.class);

   private static final String ANIMATION_TYPE_KEY = "animationType";
   private static final String TYPE_KEY = "type";
   private static final String DELIVERY_STATUS_KEY = "deliveryStatus";
   private static final String AD_SNIPPET_KEY = "adSnippet";
   private static final String CACHEABLE_KEY = "cacheable";
   private static final String OFFLINE_ENABLED_KEY = "offlineEnabled";
   private static final String EXPIRATION_TIMESTAMP_KEY = "expirationTimestamp";
   private static final String REFRESH_INTERVAL_KEY = "refreshInterval";
   private static final String AD_MANIFEST_URL_KEY = "adManifestUrl";
   private static final String CACHE_SIZE_KEY = "cacheSize";
   private static final String MEDIATION_PARTNER_ID_KEY = "mediationPartnerId";
   private static final String DELIVERY_ID = "deliveryID";
   private static final String MEDIATION_ACTION_KEY = "mediationAction";

   /**
    * JSONException comes from the constructor for text that is not a JSON object, and from getInt
    * or getLong for a value of the wrong type.
    */
   public Ad parseAd(String jsonString) throws JSONException {
      Ad result = new Ad();

      JSONObject jsonObject = new JSONObject(jsonString);

      if (jsonObject.has(DELIVERY_STATUS_KEY)) {
         String adStatus = jsonObject.getString(DELIVERY_STATUS_KEY);
         // An unrecognised status string maps to null, so the status is logged and left unset.
         AdStatus status = AdStatus.getStatusForResponseString(adStatus);
         if (status == null) {
            LOGGER.w("Invalid response status: " + adStatus);
         } else {
            result.setAdStatus(status);
         }
      }

      if (jsonObject.has(TYPE_KEY)) {
         String adType = jsonObject.getString(TYPE_KEY);
         AdType type = AdType.getTypeForResponseString(adType);
         if (type == null) {
            LOGGER.w("Invalid ad type: " + adType);
         } else {
            result.setAdType(type);
         }
      }

      if (jsonObject.has(REFRESH_INTERVAL_KEY)) {
         result.setRefreshInterval(jsonObject.getInt(REFRESH_INTERVAL_KEY));
      }

      // The parse time in milliseconds; the default expiration below is measured from it.
      result.setTimeStamp(System.currentTimeMillis());

      if (jsonObject.has(EXPIRATION_TIMESTAMP_KEY)) {
         // The server value is in seconds and is scaled to milliseconds, e.g. 3600 becomes
         // 3600000.
         result.setExpirationDate(jsonObject.getLong(EXPIRATION_TIMESTAMP_KEY) * 1000);
      } else {
         //Default to 24*60*60*7*1000 milli-seconds = 7 days
         result.setExpirationDate(result.getTimeStamp() + 604800000L);
      }

      if (jsonObject.has(ANIMATION_TYPE_KEY)) {
         String animationTypes = jsonObject.getString(ANIMATION_TYPE_KEY);
         try {
            // Entries must match AdAnimation constants exactly. For "A,B", split gives two entries
            // and nextInt(2) picks index 0 or 1. " B" with a space does not match, so valueOf
            // throws and the error is logged. An empty string splits to one empty entry, which
            // also fails and is logged.
            String[] animations = animationTypes.split(",");
            //Choose random animation from the comma separated list
            int index = random.nextInt(animations.length);
            String randomAnimation = animations[index];
            AdAnimation adAnimation = AdAnimation.valueOf(randomAnimation);
            result.setAnimation(adAnimation);
         } catch (Exception e) {
            LOGGER.e("The animation type could not be read. (Received animation: " + animationTypes + ")");
         }
      }

      if (jsonObject.has(CACHEABLE_KEY)) {
         // A non-numeric value makes getInt throw, which aborts the whole parse; an invalid enum
         // elsewhere only logs.
         Integer cacheable = jsonObject.getInt(CACHEABLE_KEY);
         // Only 1 and 0 are accepted; 2 maps to null, so a warning is logged and the flag keeps
         // its default.
         Boolean isCacheable = getBooleanValueOf(cacheable);
         if (isCacheable != null) {
            result.setCacheable(isCacheable);
         } else {
            LOGGER.w("Invalid cacheable value: " + cacheable);
         }
      }

      if (jsonObject.has(OFFLINE_ENABLED_KEY)) {
         Integer offlineEnabled = jsonObject.getInt(OFFLINE_ENABLED_KEY);
         Boolean isOfflineEnabled = getBooleanValueOf(offlineEnabled);
         if (isOfflineEnabled != null) {
            result.setAllowOfflineDisplay(isOfflineEnabled);
         } else {
            LOGGER.w("Invalid offline enabled value: " + offlineEnabled);
         }
      }

      if (jsonObject.has(CACHE_SIZE_KEY)) {
         Integer cacheSize = jsonObject.getInt(CACHE_SIZE_KEY);
         result.setCacheSize(cacheSize);
      }

      if (jsonObject.has(AD_SNIPPET_KEY)) {
         result.setHtml5Content(jsonObject.getString(AD_SNIPPET_KEY));
      }

      if (jsonObject.has(AD_MANIFEST_URL_KEY)) {
         result.setManifestUrl(jsonObject.getString(AD_MANIFEST_URL_KEY));
      }

      // Declared outside the try so the warning shows the received text. It stays null if
      // getString itself failed.
      String mediationPartnerId = null;
      if (jsonObject.has(MEDIATION_PARTNER_ID_KEY)) {
         try {
            mediationPartnerId = jsonObject.getString(MEDIATION_PARTNER_ID_KEY);
            result.setMediationPartnerId(MediationPartnerId.valueOf(mediationPartnerId));
         } catch (Exception e) {
            LOGGER.w("Invalid mediation partner id: " + mediationPartnerId);
         }
      }

      if (jsonObject.has(DELIVERY_ID)) {
         result.setDeliveryID(jsonObject.getString(DELIVERY_ID));
      }

      // An unknown action is logged and left unset. QueuedGarvevoProvider continues mediation only
      // when the action is non-null and not DEFAULT.
      if (jsonObject.has(MEDIATION_ACTION_KEY)) {
         String mediationAction = jsonObject.getString(MEDIATION_ACTION_KEY);
         try {
            result.setMediationAction(MediationAction.valueOf(mediationAction));
         } catch (Exception e) {
            LOGGER.d("Invalid mediation action: " + mediationAction);
         }
      }

      return result;
   }

   private Boolean getBooleanValueOf(Integer value) {
      // Maps 1 to TRUE, 0 to FALSE and any other number to null, which callers report as invalid.
      return value == 1 ? Boolean.TRUE : value == 0 ? Boolean.FALSE : null;
   }

   /**
    * One Random per parser instance, used only to choose among listed animations.
    */
   private Random random = new Random();

}
