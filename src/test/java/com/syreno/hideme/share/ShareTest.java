/*
 * Drives the share screen and the get-more-usage screen and checks the traffic bonus kept in Prefs
 * under CURRENT_DAY, TRAFFIC_INCREASE_PER_DAY and TRAFFIC_BALANCE. The tests write these keys
 * directly to set up a day's state and read them back afterwards. Tapping an option starts a
 * chooser, and returning RESULT_OK from it credits 100 MB unless today's counter has reached 200.
 * A stored day other than today resets the counter.
 */
package com.syreno.hideme.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syreno.hideme.AppTestBase;
import com.syreno.hideme.R;
import com.syreno.hideme.pref.Prefs;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sharing the app for traffic, capped at 200 MB a day. */
public class ShareTest extends AppTestBase {
    private final int today = new DateTime(System.currentTimeMillis()).getDayOfYear();
    /**
     * Any day of the year other than today; on day 1 the previous day would be 0, which is not a
     * day of the year, so day 2 is used instead.
     */
    private final int otherDay = today == 1 ? 2 : today - 1;

    private static void storeDayBonus(int day, float mb) {
        Prefs.instance().putInt("CURRENT_DAY", day);
        Prefs.instance().putFloat("TRAFFIC_INCREASE_PER_DAY", mb);
    }

    private static float balance() {
        return Prefs.instance().getFloat("TRAFFIC_BALANCE", 0);
    }

    /** Taps the option at position and returns from the chooser it started. */
    private static Intent chooseAndReturn(ShareActivity share, int position) {
        // Runs pending main-looper tasks before the list's children are read.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) share.findViewById(R.id.options_recycler)).getChildAt(position).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivityForResult().intent;
        // Sends RESULT_OK back for the chooser request; callers then check the balance change that
        // this result triggers.
        shadowOf(share).receiveResult(chooser, Activity.RESULT_OK, null);
        return chooser;
    }

    @Test
    public void listsInstalledAppsAndSharingEarnsTraffic() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // With WhatsApp registered as installed, the list must hold two rows, WhatsApp first and
        // Bluetooth second.
        shadowOf(app().getPackageManager()).installPackage(whatsApp);
        ShareActivity share = launch(ShareActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView options = (RecyclerView) share.findViewById(R.id.options_recycler);
        assertEquals(2, options.getChildCount());
        assertEquals(share.getString(R.string.apps_whatsapp),
                ((TextView) options.getChildAt(0).findViewById(R.id.share_title)).getText().toString());
        assertEquals(share.getString(R.string.bluetooth_action),
                ((TextView) options.getChildAt(1).findViewById(R.id.share_title)).getText().toString());

        // More starts a plain-text ACTION_SEND carrying share_text, as a plain start rather than a
        // start for a result.
        share.findViewById(R.id.more).performClick();
        Intent more = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, more.getAction());
        assertEquals("text/plain", more.getType());
        assertEquals(share.getString(R.string.share_text), more.getStringExtra(Intent.EXTRA_TEXT));

        float before = balance();
        Intent chooser = chooseAndReturn(share, 0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.whatsapp", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        // Whatever the starting balance, one returned share adds exactly 100 and shows the
        // notification with 100 as its argument, and the screen then finishes.
        assertEquals(before + 100, balance(), 0);
        assertEquals(share.getString(R.string.additional_traffic_notification, 100),
                ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void dailyBonusStopsAt200AndStartsAgainOnAnotherDay() {
        // The stored day's counter is already at the 200 cap, but that day is not today, so the
        // share still pays. The balance goes from 800 to 900, the counter restarts at 100 and
        // CURRENT_DAY becomes today.
        storeDayBonus(otherDay, 200);
        Prefs.instance().putFloat("TRAFFIC_BALANCE", 800);
        // WhatsApp is not installed in this test, so position 0 is the Bluetooth option.
        Intent bluetooth = chooseAndReturn(launch(ShareActivity.class), 0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.android.bluetooth", bluetooth.getPackage());
        assertEquals(900, balance(), 0);
        assertEquals(100, Prefs.instance().getFloat("TRAFFIC_INCREASE_PER_DAY", 0), 0);
        assertEquals(today, Prefs.instance().getInt("CURRENT_DAY", -1));

        // With today's counter at 200, another share leaves the balance at 900 and shows the
        // no-more-traffic toast.
        storeDayBonus(today, 200);
        ShareActivity share = launch(ShareActivity.class);
        chooseAndReturn(share, 0);
        assertEquals(900, balance(), 0);
        assertEquals(share.getString(R.string.no_more_traffic_notification), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getMoreUsageOpensShareUntilTodaysBonusIsFull() {
        storeDayBonus(otherDay, 200);
        GetMoreUsageActivity more = launch(GetMoreUsageActivity.class);
        more.findViewById(R.id.share_action_button).performClick();
        assertEquals(ShareActivity.class.getName(),
                shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        // Once today's counter is full, the button starts nothing and shows the no-more-traffic
        // text in a Snackbar. The looper is idled before and after the click so that queued work
        // has run before the checks.
        storeDayBonus(today, 200);
        shadowOf(Looper.getMainLooper()).idle();
        more.findViewById(R.id.share_action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(more).getNextStartedActivity());
        assertEquals(more.getString(R.string.no_more_traffic_notification), ((TextView) more.findViewById(
                android.support.design.R.id.snackbar_text)).getText().toString());
    }
}
