/*
 * Tests the VIP purchase screen: the plan list with titles and prices, the days-left counter for a
 * user whose VIP expiry lies ahead, and how plans that StoreAccount marks as owned are labelled.
 * It also checks the FAQ link, a failed purchase, and the confirmation dialog shown on back or up.
 */
package com.syreno.hideme.vip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syreno.hideme.AppTestBase;
import com.syreno.hideme.R;
import com.syreno.hideme.bill.StoreAccount;
import com.syreno.hideme.faq.FaqActivity;
import com.syreno.hideme.pref.Prefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The VIP plans from the store, buying, leaving, the FAQ. */
public class GetVipTest extends AppTestBase {

    /**
     * Waits for the adapter, then measures and lays out the list at a fixed 480 by 2000 size;
     * without a layout pass findViewHolderForAdapterPosition returns null and the itemView lookup
     * would fail.
     */
    private static View plan(GetVipActivity a, int i) throws Exception {
        waitFor(() -> a.vipPlanRecycler.getAdapter() != null);
        a.vipPlanRecycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        a.vipPlanRecycler.layout(0, 0, 480, 2000);
        return a.vipPlanRecycler.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void plansWithPricesFaqAndAFailedPurchaseSnackbar() throws Exception {
        GetVipActivity a = launch(GetVipActivity.class);
        int[] titles = {R.string.vip_one_month, R.string.vip_monthly_sub, R.string.vip_six_months_sub};
        // Prices follow the order of the titles: one month, monthly subscription, six-month
        // subscription.
        String[] prices = {"USD 3.99", "USD 2.99", "USD 11.99"};
        plan(a, 0);
        assertEquals(3, a.vipPlanRecycler.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(a.getString(titles[i]), text(plan(a, i), R.id.title));
            assertEquals(prices[i], text(plan(a, i), R.id.base_cost));
        }
        // No VIP expiry is stored in this test, so both days-left views must be hidden.
        assertEquals(View.GONE, a.vipDaysLeftCount.getVisibility());
        assertEquals(View.GONE, a.vipDaysLeftLabel.getVisibility());

        a.faq.performClick();
        assertEquals(FaqActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The purchase is expected to fail here, and the error appears as a Snackbar inside the
        // coordinator, read after the looper has run.
        plan(a, 1).findViewById(R.id.buy_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView bar = (TextView) a.coordinator.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(a.getString(R.string.purchase_error), bar.getText().toString());
    }

    @Test
    public void vipUserSeesDaysLeftAndOwnedPlansShowAsPurchased() throws Exception {
        long now = System.currentTimeMillis();
        // The expiry lies two and a half days ahead; the expected count of 3 shows that a partial
        // day counts as a whole one.
        Prefs.instance().putLong("VIP_EXPIRATION_DATE", now + 2 * DAY + DAY / 2);
        StoreAccount.own("inapp", VipUtils.SKU_1_MONTH, now - 40 * DAY);
        // The owned one-month in-app item, bought 40 days ago, still shows Buy, while the
        // six-month subscription bought 100 days ago shows as purchased.
        StoreAccount.own("subs", VipUtils.SKU_6_MONTHS_SUB, now - 100 * DAY);
        GetVipActivity a = launch(GetVipActivity.class);
        assertEquals("3", a.vipDaysLeftCount.getText().toString());
        assertEquals(View.VISIBLE, a.vipDaysLeftCount.getVisibility());
        assertEquals(View.VISIBLE, a.vipDaysLeftLabel.getVisibility());
        assertEquals(a.getString(R.string.buy_button), text(plan(a, 0), R.id.buy_button));
        assertEquals(a.getString(R.string.buy_button), text(plan(a, 1), R.id.buy_button));
        assertEquals(a.getString(R.string.purchased_title), text(plan(a, 2), R.id.buy_button));
    }

    @Test
    public void backAndUpAskBeforeLeaving() {
        GetVipActivity a = launch(GetVipActivity.class);
        a.onBackPressed();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.alert_vip_no_buy_title), ask.getTitleView().getText().toString());
        // The positive button only closes the dialog and keeps the screen open; after up, the
        // negative button finishes the activity.
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(ask.isShowing());
        assertFalse(a.isFinishing());

        shadowOf(a).clickMenuItem(android.R.id.home);
        ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(a.getString(R.string.alert_vip_no_buy_title), ask.getTitleView().getText().toString());
        ask.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(a.isFinishing());
    }
}
