package com.syreno.hideme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syreno.hideme.Rate.RateHelper;
import com.syreno.hideme.pref.Prefs;

import org.junit.Test;

/** The connected screen's flag, and the rate prompt or the ad for non-VIP users. */
public class ConnectedActivityTest extends AppTestBase {
    private static int visibility(ConnectedActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void nonVipSeesTheStoredFlagAndTheRatePromptOrTheAd() {
        Prefs.instance().putString("DEFAULT_SERVER_COUNTRY_CODE", "US");
        ConnectedActivity rate = launch(ConnectedActivity.class);
        assertEquals(R.drawable.us, imageOf(rate, R.id.connect_country_flag));
        assertEquals(View.VISIBLE, visibility(rate, R.id.rate_layout));
        assertEquals(View.GONE, visibility(rate, R.id.ad_layout));

        Prefs.instance().putLong("RATE_LAST_CHECK", System.currentTimeMillis());
        ConnectedActivity ad = launch(ConnectedActivity.class);
        assertEquals(View.VISIBLE, visibility(ad, R.id.ad_layout));
        assertEquals(View.GONE, visibility(ad, R.id.support_message));
        assertEquals(View.GONE, visibility(ad, R.id.rate_layout));
    }

    @Test
    public void vipSeesNeitherPromptNorAdAndGbIsTheDefaultFlag() {
        Prefs.instance().putLong("VIP_EXPIRATION_DATE", System.currentTimeMillis() + DAY);
        ConnectedActivity screen = launch(ConnectedActivity.class);
        assertEquals(R.drawable.gb, imageOf(screen, R.id.connect_country_flag));
        assertEquals(View.GONE, visibility(screen, R.id.rate_layout));
        assertEquals(View.GONE, visibility(screen, R.id.ad_layout));
        assertEquals(View.VISIBLE, visibility(screen, R.id.support_message));
    }

    @Test
    public void rateIsDueTwoDaysAfterTheLastCheckAndNeverAfterTheStore() {
        long now = System.currentTimeMillis();
        Prefs.instance().putLong("RATE_LAST_CHECK", now - 2 * DAY + 60000);
        assertFalse(RateHelper.isTimeForRate());
        Prefs.instance().putLong("RATE_LAST_CHECK", now - 2 * DAY);
        assertTrue(RateHelper.isTimeForRate());
        Prefs.instance().putBoolean("RATE_MARKET_TRANSITION", true);
        assertFalse(RateHelper.isTimeForRate());
    }
}
