/*
 * Shows the screen that offers more usage. Tapping the share button opens ShareActivity, or shows
 * a snackbar instead once today's bonus has reached VPNUtils.TRAFFIC_INCREASE_DAY_LIMIT. This
 * screen only reads the daily counter, and ShareActivity writes it after a share returns.
 */
package com.syreno.hideme.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syreno.hideme.R;
import com.syreno.hideme.pref.Prefs;
import com.syreno.hideme.utils.VPNUtils;

import org.joda.time.DateTime;

import static com.syreno.hideme.pref.PrefKeys.CURRENT_DAY;
import static com.syreno.hideme.pref.PrefKeys.TRAFFIC_INCREASE_PER_DAY;

public class GetMoreUsageActivity extends AppCompatActivity {

    @Bind(R.id.share_action_button)
    Button shareButton;

    @Bind(R.id.coordinator)
    CoordinatorLayout coordinator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_more_usage);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.share_action_button)
    void shareApp() {
        Prefs prefs = Prefs.instance();
        float dayTrafficIncrease = prefs.getFloat(TRAFFIC_INCREASE_PER_DAY,0);
        int savedDay = prefs.getInt(CURRENT_DAY,-1);
        // This is compared with CURRENT_DAY, which ShareActivity stores as the same day-of-year
        // value.
        int currentDay = new DateTime(System.currentTimeMillis()).getDayOfYear();
        // The daily bonus counter only applies to the day it was saved on
        if(savedDay==-1 || savedDay!=currentDay){
            dayTrafficIncrease=0;
        }
        // Example: the counter was saved on day 40 and today is day 41, so the counter is treated
        // as 0 and the share screen opens. A -1 default, meaning the day was never saved, behaves
        // the same way.
        if(dayTrafficIncrease<VPNUtils.TRAFFIC_INCREASE_DAY_LIMIT){
            Intent intent = new Intent(this, ShareActivity.class);
            startActivity(intent);

        }
        else {
            // The snackbar needs coordinator, which ButterKnife.bind in onCreate fills in.
            Snackbar.make(coordinator, R.string.no_more_traffic_notification, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
}
