/*
 * Decides whether a rating prompt may be shown, and counts every call as one app run in the stored
 * preferences. It returns false once a market transition has been recorded, or while less than two
 * days have passed since the stored last-check time. Otherwise it returns true.
 */
package com.syreno.hideme.Rate;

import android.util.Log;

import com.syreno.hideme.pref.Prefs;

import java.util.Random;

public class RateHelper {
    private final static String TAG = "RateHelper";


    /**
     * Two days in milliseconds: 1000*60*60*24*2 = 172,800,000, which fits in an int before it is
     * widened to long.
     */
    private final static long TIME_TO_WAIT = 1000 * 60 * 60 * 24 * 2;

    private static int rateTeaserIndex = -1;

    /**
     * NUMBER_OF_RUN is incremented before any check, so a call counts as a run even when it
     * returns false. When RATE_LAST_CHECK is missing it defaults to 0, so the wait counts as
     * already over.
     */
    public static boolean isTimeForRate() {
        Random rnd = new Random();

        // -1 marks the value as unset, so a number from 0 to 99 is picked only on the first call
        // in each process.
        if (rateTeaserIndex < 0) {
            rateTeaserIndex = rnd.nextInt(100);
        }

        Prefs prefs = Prefs.instance();
        int numOfRun = prefs.getInt("NUMBER_OF_RUN", 0);
        numOfRun++;
        prefs.putInt("NUMBER_OF_RUN", numOfRun);
        if (prefs.getBoolean("RATE_MARKET_TRANSITION", false)) {
            Log.d(TAG, "Rate app: 'Market transition' was already happened");
            return false;
        }

        long lastCheck = prefs.getLong("RATE_LAST_CHECK", 0);
        long now = System.currentTimeMillis();
        if (now < lastCheck + TIME_TO_WAIT) {
            Log.d(TAG, "Rate app: Not enough time was past from last dialog or last crash");
            return false;
        }
        return true;
    }
}
