package com.garvevo.mobilesdk.cache;

/**
 * Stand-in for the ad SDK's cache cleaner, not rebuilt: no ad files are cached here, so there is
 * never a cleanup to wait for.
 */
public class CacheCleaner {

   public static void waitForCleanerToFinish() {
   }
}
