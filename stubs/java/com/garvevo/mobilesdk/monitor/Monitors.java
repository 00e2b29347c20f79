package com.garvevo.mobilesdk.monitor;

/**
 * Stand-in for the ad SDK's monitors, not rebuilt: providers carry it, nothing is monitored.
 */
public class Monitors {
}
