package com.garvevo.mobilesdk.model.internal;

/**
 * Stand-in for the ad SDK's mediation actions, not rebuilt: DEFAULT keeps the ad server's own
 * ad, the others hand a failed display to a mediation partner.
 */
public enum MediationAction {
   DEFAULT, NEXT_PARTNER
}
