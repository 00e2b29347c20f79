package com.garvevo.mobilesdk.adprovider.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.garvevo.mobilesdk.model.internal.Ad;
import com.garvevo.mobilesdk.model.internal.MediationAction;
import com.garvevo.mobilesdk.model.internal.MediationPartnerId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdResponseParserTest {

   private final AdResponseParser parser = new AdResponseParser();

   @Test
   public void expiryIsReadInSecondsOrDefaultsToSevenDays() throws Exception {
      assertEquals(1400000000000L, parser.parseAd("{expirationTimestamp: 1400000000}").getExpirationDate());
      Ad ad = parser.parseAd("{}");
      assertEquals(ad.getTimeStamp() + 7 * 24 * 3600 * 1000L, ad.getExpirationDate());
   }

   @Test
   public void invalidFlagsAndUnknownNamesStayUnset() throws Exception {
      Ad ad = parser.parseAd("{cacheable: 2, type: 'banner', mediationPartnerId: 'partner_one', mediationAction: 'NONE'}");
      assertNull(ad.isCacheable());
      assertNull(ad.getAdType());
      assertNull(ad.getMediationPartnerId());
      assertNull(ad.getMediationAction());

      ad = parser.parseAd("{cacheable: 0, mediationPartnerId: 'PARTNER_ONE', mediationAction: 'DEFAULT'}");
      assertFalse(ad.isCacheable());
      assertEquals(MediationPartnerId.PARTNER_ONE, ad.getMediationPartnerId());
      assertEquals(MediationAction.DEFAULT, ad.getMediationAction());
   }
}
