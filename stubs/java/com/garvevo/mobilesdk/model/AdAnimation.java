package com.garvevo.mobilesdk.model;

/**
 * Stand-in for the ad SDK's banner animations, not rebuilt: the names an ad answer may list.
 */
public enum AdAnimation {
   FADE, SLIDE
}
