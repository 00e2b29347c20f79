package com.garvevo.mobilesdk.log;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logger, not rebuilt: writes to android.util.Log with the class name
 * as tag.
 */
public class LogUtil {

   private final String tag;

   private LogUtil(String tag) {
      this.tag = tag;
   }

   public static LogUtil getInstance(Class<?> type) {
      return new LogUtil(type.getSimpleName());
   }

   public void d(String message) {
      Log.d(tag, message);
   }

   public void w(String message) {
      Log.w(tag, message);
   }

   public void e(String message) {
      Log.e(tag, message);
   }

   public void e(String message, Throwable cause) {
      Log.e(tag, message, cause);
   }
}
