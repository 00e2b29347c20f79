package com.garvevo.mobilesdk.configuration;

/**
 * Stand-in for the ad SDK's banner configuration, not rebuilt: the placement alias and the
 * mediation partners that failed in the current session.
 */
public class AdConfiguration {

   private String alias;
   private String failedMediationPartnersCSV;

   public String getAlias() {
      return alias;
   }

   public void setAlias(String alias) {
      this.alias = alias;
   }

   public String getFailedMediationPartnersCSV() {
      return failedMediationPartnersCSV;
   }

   public void setFailedMediationPartnersCSV(String failedMediationPartnersCSV) {
      this.failedMediationPartnersCSV = failedMediationPartnersCSV;
   }
}
