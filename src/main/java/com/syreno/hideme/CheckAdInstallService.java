/*
 * Waits for an advertised app to appear on the device, then credits the user with a reward stored
 * in Prefs. onStartCommand reads the target package and bonus type from the intent and starts a
 * main-thread poll that checks every INTERVAL_IN_MILLIS. Once the app is found, the poll may
 * extend the VIP expiry or add free traffic. It then cancels itself, stops the service and shows a
 * confirmation overlay if the overlay permission is held.
 */
package com.syreno.hideme;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syreno.hideme.pref.Prefs;
import com.syreno.hideme.utils.AppUtils;
import com.syreno.hideme.utils.VPNUtils;

import org.joda.time.DateTime;

public class CheckAdInstallService extends Service {

    public static final String SERVICE = "CheckAdInstallService";
    /**
     * Intent extra keys the starter must set: the package to watch and one of the BONUS_TYPE_
     * values.
     */
    public static final String PACKAGE_NAME = "packageName";
    public static final String BONUS_TYPE = "bonusType";

    /**
     * Accepted values of the BONUS_TYPE extra; any other value, including the -1 read when the
     * extra is absent, grants nothing.
     */
    public static final int BONUS_TYPE_2_DAYS_VIP = 2;
    public static final int BONUS_TYPE_50_MB_FREE = 50;

    /**
     * Poll period: the first check runs 10 seconds after start, then every 10 seconds.
     */
    private static final int INTERVAL_IN_MILLIS = 10000;

    /**
     * Factors of the VIP extension: 86400 s × 1000 × 2 = 172,800,000 ms, which is two days.
     */
    private static final long DAY_SECONDS = 86400;
    private static final long THOUSAND = 1000;
    private static final long FREE_VIP_DAYS_COUNT = 2;

    /**
     * Returns null because the service is only started, never bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            // A sticky restart after the process died brings no intent, so no app to wait for.
            stopSelf();
            return START_NOT_STICKY;
        }
        // Created on the main thread inside onStartCommand, so the poll runs on the main looper,
        // where the overlay dialog can be built and shown.
        final Handler handler = new Handler();
        final String packageName = intent.getStringExtra(PACKAGE_NAME);
        final int bonusType = intent.getIntExtra(BONUS_TYPE, -1);
        // Polls until the advertised app is installed, then grants the bonus and stops.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reschedules before checking so the loop continues after every miss; on success,
                // removeCallbacksAndMessages(null) below cancels this pending repost. Only this
                // start's handler is cleared, since each start command builds its own.
                handler.postDelayed(this, INTERVAL_IN_MILLIS);
                // A missing or empty package name fails this test on every tick, so the poll keeps
                // running.
                if (!TextUtils.isEmpty(packageName) && AppUtils.isAppAvailable(CheckAdInstallService.this, packageName)) {
                    Prefs prefs = Prefs.instance();
                    // Every branch that reaches the dialog sets this label; the default branch
                    // returns before the dialog.
                    String bonusTypeLabel = "";
                    switch (bonusType) {
                        case BONUS_TYPE_2_DAYS_VIP:
                            bonusTypeLabel = getString(R.string.bonus_type_2days);
                            long vipExpirationDate = prefs.getLong("VIP_EXPIRATION_DATE", 0);
                                long prolongatorNextAvailableDate = prefs.getLong("VIP_FREE_PROLONGATOR_NEXT_AVAILABLE_DATE", 0);
                                // A free extension is allowed only once the previous one's
                                // cool-down date has passed; with the stored default of 0, the
                                // first grant always qualifies.
                                if (prolongatorNextAvailableDate < System.currentTimeMillis()) {
                                    // Adds two days on top of a VIP that is still active,
                                    // otherwise starts two days from now; e.g. one day left
                                    // becomes three days left, while an expired VIP now ends 48
                                    // hours from now.
                                    if (vipExpirationDate > System.currentTimeMillis()) {
                                        vipExpirationDate += DAY_SECONDS * THOUSAND * FREE_VIP_DAYS_COUNT;
                                    } else {
                                        vipExpirationDate = System.currentTimeMillis() + DAY_SECONDS * THOUSAND * FREE_VIP_DAYS_COUNT;
                                    }
                                    // The cool-down ends at the new expiry, so another free
                                    // extension is refused until this VIP period runs out.
                                    prefs.putLong("VIP_FREE_PROLONGATOR_NEXT_AVAILABLE_DATE", vipExpirationDate);
                                    prefs.putLong("VIP_EXPIRATION_DATE", vipExpirationDate);
                                }
                            // Polling and the service end whether or not the extension was
                            // granted.
                            handler.removeCallbacksAndMessages(null);
                            stopSelf();
                            break;
                        case BONUS_TYPE_50_MB_FREE:
                            bonusTypeLabel = getString(R.string.bonus_type_50mb);
                            float todayTrafficIncrease = prefs.getFloat("TRAFFIC_INCREASE_PER_DAY", 0);
                            int currentDayInSharedPr = prefs.getInt("CURRENT_DAY", -1);
                            // Day of the year in the device's default time zone, used to detect
                            // the first grant of a new day.
                            int currentDay = new DateTime(System.currentTimeMillis()).getDayOfYear();
                            // A new day, or no stored day, resets the running daily total; e.g. a
                            // stored 150 from yesterday becomes 0 before the cap check.
                            if (currentDayInSharedPr == -1 || currentDayInSharedPr != currentDay) {
                                todayTrafficIncrease = 0;
                            }
                            float freeMBCount = VPNUtils.TRAFFIC_INCREASE_FB_AD;
                            // Each grant adds 50 MB while the day's increase, shared with the
                            // share bonus, is under the 200 MB cap.
                            if (todayTrafficIncrease < VPNUtils.TRAFFIC_INCREASE_DAY_LIMIT) {
                                todayTrafficIncrease = todayTrafficIncrease + freeMBCount;
                                // Balance, daily total and today's day are written together, so
                                // the next grant compares against the same day.
                                float trafficBalance = prefs.getFloat("TRAFFIC_BALANCE", 0) + freeMBCount;
                                prefs.putFloat("TRAFFIC_INCREASE_PER_DAY", todayTrafficIncrease);
                                prefs.putInt("CURRENT_DAY", currentDay);
                                prefs.putFloat("TRAFFIC_BALANCE", trafficBalance);
                            }
                            // At the cap nothing is added, but polling still ends.
                            handler.removeCallbacksAndMessages(null);
                            stopSelf();
                            break;
                        // Unknown types stop without granting anything or showing the dialog.
                        default:
                            handler.removeCallbacksAndMessages(null);
                            stopSelf();
                            return;
                    }

                    // Fully qualified because the same-package Manifest class would otherwise
                    // shadow android.Manifest. Without the permission the bonus is still granted;
                    // only the dialog is skipped.
                    int hasPermission = ContextCompat.checkSelfPermission(CheckAdInstallService.this, android.Manifest.permission.SYSTEM_ALERT_WINDOW);
                    if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                        LayoutInflater inflater = (LayoutInflater) CheckAdInstallService.this.getSystemService(LAYOUT_INFLATER_SERVICE);
                        RelativeLayout bonusLayout = (RelativeLayout) inflater.inflate(R.layout.dialog_bonus_activated, null);
                        TextView vipBonusType = (TextView) bonusLayout.findViewById(R.id.vip_bonus_type_label);
                        vipBonusType.setText(getString(R.string.bonus_type_label, bonusTypeLabel));
                        final AlertDialog alertDialog = new AlertDialog.Builder(CheckAdInstallService.this, R.style.TransparentProgressDialog).setTitle(null).setCancelable(true).setView(bonusLayout).create();
                        Button enjoyAppButton = (Button) bonusLayout.findViewById(R.id.enjoy_app);
                        enjoyAppButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                            }
                        });
                        // A dialog owned by a service has no activity window token, so its window
                        // must be given an overlay type before show() can attach it.
                        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();
                    }
                }
            }
        }, INTERVAL_IN_MILLIS);
        // Service's default start mode is sticky on current targets, which is why a restart can
        // arrive with the null intent handled at the top.
        return super.onStartCommand(intent, flags, startId);
    }

}
