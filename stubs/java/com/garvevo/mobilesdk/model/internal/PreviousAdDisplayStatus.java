package com.garvevo.mobilesdk.model.internal;

/**
 * Stand-in for the ad SDK's display outcome of the previous ad, not rebuilt.
 */
public enum PreviousAdDisplayStatus {
   NONE, DISPLAYED, DISPLAY_ERROR
}
