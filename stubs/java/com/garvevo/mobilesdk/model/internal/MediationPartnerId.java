package com.garvevo.mobilesdk.model.internal;

/**
 * Stand-in for the ad SDK's mediation partner ids, not rebuilt: no partner SDK is present.
 */
public enum MediationPartnerId {
   PARTNER_ONE
}
