/*
 * Checks that AdResponseParser maps enum fields only from exact, known names. An unknown type
 * ('banner'), a lowercase partner id ('partner_one') and an undefined action ('NONE') each leave
 * their field null.
 */
package com.garvevo.mobilesdk.adprovider.json;

import static org.junit.Assert.assertEquals;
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
   public void unknownNamesStayUnset() throws Exception {
      Ad ad = parser.parseAd("{type: 'banner', mediationPartnerId: 'partner_one', mediationAction: 'NONE'}");
      assertNull(ad.getAdType());
      assertNull(ad.getMediationPartnerId());
      assertNull(ad.getMediationAction());

      // There is no type in this answer, yet the partner and action are still set, so each field
      // is parsed on its own.
      ad = parser.parseAd("{mediationPartnerId: 'PARTNER_ONE', mediationAction: 'DEFAULT'}");
      assertEquals(MediationPartnerId.PARTNER_ONE, ad.getMediationPartnerId());
      assertEquals(MediationAction.DEFAULT, ad.getMediationAction());
   }
}
