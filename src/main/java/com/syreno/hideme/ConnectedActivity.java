/*
 * Shows the screen reached after connecting: the flag of the chosen server and, for users without
 * active VIP, either a rate-the-app panel or a shared ad view. onCreate binds views, reads the
 * saved country code and the VIP expiry from Prefs, and calls initFbAds only when the expiry is
 * not in the future. The rating panel takes precedence whenever RateHelper says it is time, and
 * rating choices and store visits are recorded in Prefs.
 */
package com.syreno.hideme;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syreno.hideme.Rate.RateHelper;
import com.syreno.hideme.pref.Prefs;
import com.syreno.hideme.utils.AppUtils;
import com.syreno.hideme.vpn.ServerUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class ConnectedActivity extends AppCompatActivity {

    /**
     * Set by ButterKnife.bind in onCreate through ConnectedActivity$$ViewBinder; they are null
     * before that call.
     */
    @Bind(R.id.connect_country_flag) ImageView connectedCountryFlag;
    @Bind(R.id.ad_layout)RelativeLayout adLayout;
    @Bind(R.id.rate_layout)RelativeLayout rateLayout;

    /**
     * Inflated in initFbAds as a holder layout; it is not added to this screen.
     */
    private RelativeLayout adView;

    /**
     * Decided once in onCreate; a VIP that expires while the screen is open keeps this value.
     */
    private boolean isVip = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connected);
        ButterKnife.bind(this);
        // Falls back to the "GB" flag when no default server country has been saved.
        String flagCode = Prefs.instance().getString("DEFAULT_SERVER_COUNTRY_CODE", "GB");
        connectedCountryFlag.setImageResource(ServerUtils.getServerFlagByCode(flagCode));
        // -1 means no VIP expiry was ever stored, which counts as not VIP, like any past time.
        long vipExpirationDate = Prefs.instance().getLong("VIP_EXPIRATION_DATE", -1);
        if (vipExpirationDate > System.currentTimeMillis()) {
            isVip = true;
        }
        if (!isVip) {
            initFbAds();
        }
    }

    private void initFbAds() {
        // Rate panel and ad panel are exclusive: the ad branch runs only when rating is not due.
        if (RateHelper.isTimeForRate()) {
            rateLayout.setVisibility(View.VISIBLE);
            RatingBar ratingBar = (RatingBar) rateLayout.findViewById(R.id.rate_the_app);
            Button rateAppButton = (Button) rateLayout.findViewById(R.id.rate_app_button);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    // Only a user's own rating of 4 stars or more leads to the store; lower
                    // ratings just record the check time.
                    if (fromUser) {
                        if (rating >= 4) {
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // Opens the store in its own task and keeps it out of history, so
                            // leaving it returns to this screen.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                // No app handles market: links, so the web store page opens
                                // instead.
                                Intent exceptionIntent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                                exceptionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(exceptionIntent);
                                Prefs.instance().putBoolean("RATE_MARKET_TRANSITION", true);
                            }
                        }
                    }
                    // Recorded on every rating change, low ratings included.
                    Prefs.instance().putLong("RATE_LAST_CHECK", System.currentTimeMillis());
                }
            });
            rateAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the store through AppUtils regardless of any rating given.
                    Intent intent = AppUtils.openPlayStore(ConnectedActivity.this, getPackageName());
                    startActivity(intent);
                    Prefs.instance().putBoolean("RATE_MARKET_TRANSITION", true);
                }
            });
        } else if (Prefs.instance().getLong("VIP_EXPIRATION_DATE", -1) < System.currentTimeMillis()) {
            adLayout.setVisibility(View.VISIBLE);
            // Any failure attaching the shared ad view is swallowed, leaving adLayout visible but
            // possibly empty.
            try {
                // VPNApplication.adView is a single shared view: it leaves an earlier screen first.
                if (VPNApplication.adView.getParent() != null) {
                    ((ViewGroup) VPNApplication.adView.getParent()).removeView(VPNApplication.adView);
                }
                adLayout.addView(VPNApplication.adView);
            } catch (Exception ignored) {}

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so it is not part of the screen; the two views below
            // are only looked up from it.
            adView = (RelativeLayout) inflater.inflate(R.layout.fb_ad_holder, null);

            RelativeLayout adInstallButton = (RelativeLayout) adView.findViewById(R.id.ad_install_button);
            SmoothProgressBar adLoadProgressBar = (SmoothProgressBar) adView.findViewById(R.id.ad_load_progress_bar);

            // The support message gives way to the ad panel.
            LinearLayout supportMessage = (LinearLayout) findViewById(R.id.support_message);
            supportMessage.setVisibility(View.GONE);
        }

    }

    private void Toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The toolbar's home arrow behaves like Back; other items return false so the framework
        // keeps looking for a handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = false;
        }
        return result;
    }
}
