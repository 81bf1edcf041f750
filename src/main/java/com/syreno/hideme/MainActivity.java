/*
 * Runs the app's main screen. It picks a VPN server, fetches credentials and an OpenVPN config
 * from a backend, writes the config to app storage, parses it into a profile and launches the
 * OpenVPN service. It then mirrors the service's state reports in the UI. The connectionState
 * field is the shared state: connectVPN, startScan, disconnect, the server-list failure path and
 * updateState each set it, then call initAdapter (and in places initUi) to redraw. A connect runs
 * connectVPN → startConnection → connect (HTTP request plus countdown dialog) → onConnect →
 * onSelectVPNProfile → onSaveProfile → startVPN → onActivityResult → startOpenVpnThread. Meanwhile
 * a two-second main-thread loop reloads the traffic balance and VIP expiry from Prefs, and a
 * billing inventory query can restore VIP from past purchases.
 */
package com.syreno.hideme;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.syreno.hideme.appsheet.AppInfo;
import com.syreno.hideme.appsheet.AppSheetAdapter;
import com.syreno.hideme.appsheet.StartAppSheetAdapter;
import com.syreno.hideme.bill.IabHelper;
import com.syreno.hideme.bill.IabResult;
import com.syreno.hideme.bill.Inventory;
import com.syreno.hideme.bill.Purchase;
import com.syreno.hideme.faq.FaqActivity;
import com.syreno.hideme.pref.Prefs;
import com.syreno.hideme.share.ShareActivity;
import com.syreno.hideme.utils.AppUtils;
import com.syreno.hideme.utils.VPNUtils;
import com.syreno.hideme.vip.GetVipActivity;
import com.syreno.hideme.vip.VipUtils;
import com.syreno.hideme.vpn.ServerUtils;
import com.syreno.hideme.vpn.VPNActivity;
import com.syreno.hideme.vpn.model.Server;
import com.syreno.hideme.vpn.model.ServerConfig;
import com.syreno.hideme.vpn.model.ServerResponse;
import com.syreno.hideme.vpn.model.VPNServerClient;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.CommonUtils;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.CustomerConfig;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

/**
 * Serves as the listener for four callback sources: drawer item clicks, app-sheet item clicks
 * (onItemClick), billing inventory results (onQueryInventoryFinished) and VPN state changes
 * (updateState). The VPN state listener is registered only between onResume and onPause.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, AppSheetAdapter.AppSheetActionListener,
        IabHelper.QueryInventoryFinishedListener, VpnStatus.StateListener {

    /**
     * Tags the Volley credential request so that disconnect can drop it with queue.cancelAll(TAG).
     * Logging goes through the Log method, which uses its own tag.
     */
    private static final String TAG = "syreno";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate to restore
     * connectionState and currentSessionTraffic after the activity is recreated.
     */
    private static final String STATE = "STATE";
    private static final String CURRENT_TRAFFIC = "CURRENT_TRAFFIC";
    /**
     * The view fields below are filled by ButterKnife.bind in onCreate. They are null before that
     * call, so no method that touches them may run earlier.
     */
    @Bind(R.id.drawer_layout)
    DrawerLayout drawer;
    @Bind(R.id.nav_view)
    NavigationView navigationView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.connect_layout)
    LinearLayout connectLayout;
    @Bind(R.id.connect_action)
    TextView connectAction;
    @Bind(R.id.server_action_text)
    TextView serverActionText;
    @Bind(R.id.get_vip)
    ImageView getVipImageView;
    @Bind(R.id.choose_server_country)
    ImageView chooseServerImageView;
    @Bind(R.id.traffic_rest)
    TextView trafficRestTextView;
    @Bind(R.id.connect_background)
    RelativeLayout connectBackgroundLayout;
    @Bind(R.id.anim_layout)
    LinearLayout animLayout;
    @Bind(R.id.app_sheet)
    RecyclerView appSheetRecyclerView;
    @Bind(R.id.main_layout)
    LinearLayout mainLayout;
    @Bind(R.id.open_wifi)
    Button openWiFiButton;
    @Bind(R.id.open_mobile)
    Button openMobileButton;
    @Bind(R.id.network_connection_layout)
    LinearLayout networkConnectionLayout;
    @Bind(R.id.connect_main_layout)
    RelativeLayout connectMainLayout;
    /**
     * Inflated anew on every showDisconnectDialog call to hold the used-traffic text of that
     * dialog.
     */
    public View dialogLayout;
    /**
     * Traffic balance that updateTraffic reloads from Prefs every two seconds. A stored -1 means
     * unset and is replaced by VPNUtils.TRAFFIC_DEFAULT. startConnection refuses to act when this
     * is below -1 for a non-VIP user.
     */
    private float restTraffic;
    private LayoutInflater inflater;
    RelativeLayout adLayout;
    /**
     * Paired with modalDialog. connect creates both, and when the timer finishes it calls
     * change_server. The connected branch of updateState and ForceCancelTimer each cancel the
     * timer and dismiss the dialog.
     */
    private CountDownTimer countDownTimer;
    private MaterialDialog modalDialog;
    /**
     * Screen state read by initAdapter, initUi and startConnection. It is saved as a Serializable
     * in onSaveInstanceState and restored in onCreate, defaulting to DISCONNECTED.
     */
    private ConnectionState connectionState;
    /**
     * Every dialog in this list is dismissed, and the list cleared, in onPause.
     */
    private List<Dialog> dialogs;
    private RelativeLayout adViewConnected;
    private RelativeLayout connectedLayout;
    private GestureDetector detector;
    private List<AppInfo> appInfoList = new ArrayList<>();
    private RequestQueue queue;
    /**
     * Holds the chosen server id and the user name, password and config parsed from the backend
     * reply. onSelectVPNProfile copies the user name and password into the profile, so the reply
     * must be parsed before a profile is built.
     */
    private ServerConfig syreNo;
    private float[] previousY = {0, 0};
    private InterstitialAd mInterstitialAd;
    /**
     * Result of AdRequest.isTestDevice in onCreate. showInternestialAd uses it to choose between a
     * test-device request and a plain one.
     */
    private boolean isEmulator;
    /**
     * Set true by onCreate, updateTraffic and onQueryInventoryFinished when a VIP period is
     * active, and no method in this class sets it back to false. When true, it suppresses
     * interstitials, selects the paid server list, lets startConnection skip the balance check and
     * stops disconnect from writing the balance.
     */
    private boolean isUnlimitedVip = false;
    private static float previousTraffic = 0;
    /**
     * Seconds the connect dialog counts down before change_server is offered. connect turns this
     * into 25 * 1000 = 25000 ms with 1000 ms ticks.
     */
    private static final int DEFAULT_COUNTDOWN_VALUE = 25;
    /**
     * Request code for the VPNActivity server picker, so onActivityResult can tell its result
     * apart from the VPN permission result.
     */
    private static final int GET_SERVER_REQUEST_CODE = 1364;
    /**
     * Megabytes used in this session. showDisconnectDialog recomputes it from the service's byte
     * counter with a floor of 1, and disconnect resets it to 0 for non-VIP users.
     */
    private float currentSessionTraffic = 0;
    /**
     * Handler on the main looper that runs the two-second traffic poll. onDestroy removes all of
     * its callbacks, which is the only thing that ends the loop.
     */
    private Handler trafficHandler;
    private long timerValue = 60;

    /**
     * Label sizes for the connect button. The big size is used for the connect and connected
     * labels; the small size for the connecting, scanning and disconnect labels.
     */
    private float smallTextSize = 24;
    private float bigTextSize = 36;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private Tracker mTracker;
    /**
     * Billing helper created in onCreate and disposed in onDestroy. Its setup callback starts the
     * inventory query whose result arrives in onQueryInventoryFinished.
     */
    private IabHelper mHelper;
    /**
     * Setup runs in a fixed order. Views are bound first, the Prefs lookups, the Volley queue and
     * syreNo exist before connectVPN can run, and connectionState is restored before initAdapter
     * and initUi read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // This request is built only so that isTestDevice can be asked here; it is never loaded.
        final AdRequest adRequest = new AdRequest.Builder()
                .build();

        isEmulator = adRequest.isTestDevice(this);

        // Reads the ad view kept in a static field of VPNApplication.
        adViewConnected = VPNApplication.adView;

        inflater = (LayoutInflater) getSystemService(
                LAYOUT_INFLATER_SERVICE);
        MobileAds.initialize(this, getString(R.string.admob_interstitial));

        // Hidden here, and no method in this class makes it visible again.
        trafficRestTextView.setVisibility(View.INVISIBLE);
        setSupportActionBar(toolbar);
        navigationView.setNavigationItemSelectedListener(this);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        dialogs = new ArrayList<>();
        queue = Volley.newRequestQueue(this);
        syreNo = new ServerConfig();
        Prefs prefs = Prefs.instance();
        // Non-VIP users get an interstitial five seconds after launch. The -1 default makes an
        // unset expiry count as already passed.
        if (Prefs.instance().getLong("VIP_EXPIRATION_DATE", -1L) < System.currentTimeMillis()) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showInternestialAd();
                }
            }, 5000);
        }
        // Restores the session megabytes saved by onSaveInstanceState before the state itself is
        // read back.
        if (savedInstanceState != null) {
            currentSessionTraffic = savedInstanceState.getFloat(CURRENT_TRAFFIC);
        }
        // Example: an expiry of now plus one day sets isUnlimitedVip. An unset value (-1) or any
        // past time leaves it false and calls initUserState instead.
        long vipExpirationDate = Prefs.instance().getLong("VIP_EXPIRATION_DATE", -1L);
        if (vipExpirationDate > System.currentTimeMillis()) {
            isUnlimitedVip = true;
        } else {
            initUserState();
        }
        // A fresh launch, or a bundle without a saved state, falls back to DISCONNECTED.
        if (savedInstanceState != null) {
            ConnectionState connectionState = (ConnectionState) savedInstanceState.getSerializable(STATE);
            if (connectionState != null) {
                this.connectionState = connectionState;
            } else {
                this.connectionState = ConnectionState.DISCONNECTED;
            }
        } else {
            this.connectionState = ConnectionState.DISCONNECTED;
        }
        // Auto-connect runs only from the idle state and only when the start-connect setting is
        // on. connectVPN rejects ids of 0 or less, so a missing DEFAULT_SERVER_ID (-1) shows the
        // warning toast instead of connecting.
        if (this.connectionState == ConnectionState.DISCONNECTED) {
            String autoStartKey = getString(R.string.start_connect_pref_key);
            if (Prefs.instance().getBoolean(autoStartKey, false)) {
                int serverId = Prefs.instance().getInt("DEFAULT_SERVER_ID", -1);
                connectVPN(serverId);
            }
        }
        // Builds the app sheet for the restored state. The branch below may replace the layout
        // manager again before the first draw.
        initAdapter();


        RecyclerView.LayoutManager layoutManager;
        // FIRST_LAUNCH_DATE defaults to Long.MAX_VALUE, so on the very first launch this test
        // fails and the else branch stores the date and runs a scan. On later launches that are
        // not mid-scan, the server list is refreshed quietly and the stored flag is shown.
        if (prefs.getLong("FIRST_LAUNCH_DATE", Long.MAX_VALUE) <= System.currentTimeMillis() &&
                this.connectionState != ConnectionState.SCAN &&
                this.connectionState != ConnectionState.RETRY_SCAN) {
            // Passing false means a successful server-list reply is ignored. A failed call still
            // runs onFailure, which resets the state to DISCONNECTED and hides the server button.
            initServerInfo(false);
            // This grid is applied to the recycler after the branch, so on this path the sheet
            // always gets three columns, replacing the linear layout that initAdapter picks when
            // not connected.
            layoutManager = new GridLayoutManager(this, 3);

            // Every callback returns false or does nothing, so detector.onTouchEvent reports no
            // touch as consumed and the recycler keeps its normal scrolling and clicks.
            GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return false;
                }

                @Override
                public void onShowPress(MotionEvent e) {
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent e) {

                }

                @Override
                public boolean onFling(MotionEvent start, MotionEvent finish, float velocityX, float velocityY) {
                    return false;
                }
            };
            detector = new GestureDetector(this, onGestureListener);

            initAdapter();

            // Touches on the recycler go through the detector; touches reported for any other view
            // return false.
            appSheetRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v == appSheetRecyclerView)
                        return detector.onTouchEvent(event);
                    else
                        return false;
                }
            });
            // An empty code, meaning nothing has been stored yet, makes initChooseServerButton
            // show the warning icon instead of a flag.
            String countryCode = Prefs.instance().getString("DEFAULT_SERVER_COUNTRY_CODE", "");
            initChooseServerButton(countryCode);
        } else {
            // The date is stored before the scan, so the next launch takes the other branch even
            // if this scan fails.
            prefs.putLong("FIRST_LAUNCH_DATE", System.currentTimeMillis());
            layoutManager = new LinearLayoutManager(this);
            StartAppSheetAdapter appSheetAdapter = new StartAppSheetAdapter(this);
            appSheetRecyclerView.setAdapter(appSheetAdapter);
            // startScan picks SCAN or RETRY_SCAN depending on connectivity. When online, it
            // fetches the servers and auto-connects to the first one.
            startScan();
        }

        appSheetRecyclerView.setLayoutManager(layoutManager);
        // Applies the button label and visibility for the final connectionState. On the
        // first-launch path startScan has already run it once.
        initUi();

        Log("Initiating");
        // Remote config is fetched with a cache expiration of 0, so each launch asks for fresh
        // values. checkUpdate runs again after the fetched values are activated so that it sees
        // them.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        long cacheExpiration = 0;
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log("Fetch Succeeded");
                            mFirebaseRemoteConfig.activateFetched();
                            Log("Initiating remote config");
                            Log("RemoteConfigLog:"+mFirebaseRemoteConfig.getString("force_update_app") + "'");
                            checkUpdate();
                        } else {
                            Log("Fetch failed");
                        }
                    }
                });
        // Runs at once on whatever values are already active, so a forced-update flag activated in
        // an earlier session is acted on without waiting for this fetch.
        checkUpdate();

        // Restore VIP from the purchases that the store reports
        mHelper = new IabHelper(this, getString(R.string.app_key));
        // The inventory query starts only if billing setup succeeds; failed setup leaves VIP to
        // the stored expiry alone. Results arrive in onQueryInventoryFinished on this activity.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    mHelper.queryInventoryAsync(true, Arrays.asList(VipUtils.SKU_ITEMS), MainActivity.this);
                }
            }
        });

        trafficHandler = new Handler(Looper.getMainLooper());
        // Self-rescheduling poll: updateTraffic runs now and then every two seconds. The finally
        // block reposts even if updateTraffic throws, so the loop stops only when onDestroy
        // removes the handler's callbacks.
        trafficHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    updateTraffic();
                } finally {
                    trafficHandler.postDelayed(this, TimeUnit.SECONDS.toMillis(2));
                }
            }
        });
    }
    /**
     * Shows a non-cancelable dialog when the remote config key force_update_app equals "yes". Its
     * only button opens the app's store page and finishes the activity, so the user cannot dismiss
     * it and stay. Any exception while reading or showing is logged and ignored.
     */
    public void checkUpdate()
    {
        try {
            if (mFirebaseRemoteConfig.getString("force_update_app").equals("yes")) {
                new MaterialDialog.Builder(this)
                        .title(R.string.alert_version_expired_title)
                        .cancelable(false)
                        .content(R.string.alert_version_expired_content)
                        .positiveText(R.string.update)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                Intent appStoreIntent = AppUtils.openPlayStore(MainActivity.this, getPackageName());
                                startActivity(appStoreIntent);
                                MainActivity.this.finish();
                            }
                        })
                        .show();
            } else {
                Log("App is upto date");
            }
        } catch (Exception e) {
            Log(e.getMessage());
        }
    }

    /**
     * Back closes an open drawer first. Otherwise it asks before finishing, with a message chosen
     * by whether the state is DISCONNECTED or anything else. Building or showing the dialog can
     * throw if the activity is going away; the catch logs that.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            try {
                View view = View.inflate(this, R.layout.dialog_exit, null);
                TextView messageDialogExit = (TextView) view.findViewById(R.id.message_dialog_exit);
                if (this.connectionState == ConnectionState.DISCONNECTED) {
                    messageDialogExit.setText(getString(R.string.leave_app_message_no_vpn));
                } else {
                    messageDialogExit.setText(getString(R.string.leave_the_app_message));
                }

                new AlertDialog.Builder(this).setView(view)
                        // Add action buttons
                        .setPositiveButton(getString(R.string.alert_no_internet_exit), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                MainActivity.this.finish();

                            }
                        })
                        .setNegativeButton(getString(R.string.cancel_action), null).show();
            } catch (Exception e) {
                Log("Adview is busy");
            }
        }
    }

    /**
     * Routes drawer items to screens or actions. Every path closes the drawer and returns true, so
     * the tapped item is shown as selected. The feedback item goes through socialApp, which opens
     * the same page link as the page item.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_feedback) {
            socialApp();
        } else if (id == R.id.nav_facebook) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(getString(R.string.facebook_page_link)));
            startActivity(browserIntent);

        } else if (id == R.id.nav_share_app) {
            Intent intent = new Intent(this, ShareActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_get_vip) {
            openGetVipPage();
        } else if (id == R.id.nav_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_vpn_servers) {
            openChooseServer();

        } else if (id == R.id.nav_faq) {
            Intent intent = new Intent(this, FaqActivity.class);
            startActivity(intent);
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Bound to the nav_feedback view through ButterKnife and also called from the drawer handler.
     * An exception from startActivity, such as no app to open the link, is printed instead of
     * crashing the screen.
     */
    @OnClick(R.id.nav_feedback)
    public void socialApp() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(getString(R.string.facebook_page_link)));
            startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @OnClick(R.id.header_image)
    void openGetVipPage() {
        Intent intent = new Intent(this, GetVipActivity.class);
        startActivity(intent);
    }

    /**
     * The picked server comes back through onActivityResult under GET_SERVER_REQUEST_CODE in a
     * SERVER_ID extra, and is then connected at once.
     */
    @OnClick(R.id.choose_server_country)
    void openChooseServer() {
        Intent intent = new Intent(this, VPNActivity.class);
        startActivityForResult(intent, GET_SERVER_REQUEST_CODE);
    }


    /**
     * Only swaps the crown icon: the plain crown for non-VIP users, the activated crown for VIP.
     * The view is made visible in both cases.
     */
    private void updateUITrafficBalance() {
        if (!isUnlimitedVip) {
            getVipImageView.setVisibility(View.VISIBLE);

            getVipImageView.setImageResource(R.drawable.ic_crown);
        } else {
            getVipImageView.setVisibility(View.VISIBLE);
            getVipImageView.setImageResource(R.drawable.ic_crown_activated);
        }
    }

    /**
     * Called every two seconds. It reloads the balance and VIP expiry and redraws the icon only
     * when either one changed. Example: a balance of 500 that stays 500, with VIP staying false,
     * causes no redraw.
     */
    private void updateTraffic() {
        float prevRestTraffic = restTraffic;
        Prefs prefs = Prefs.instance();
        restTraffic = prefs.getFloat("TRAFFIC_BALANCE", -1);
        // -1 is the unset sentinel. The default balance is written back so that later reads find a
        // real value.
        if (restTraffic == -1) {
            restTraffic = VPNUtils.TRAFFIC_DEFAULT;
            prefs.putFloat("TRAFFIC_BALANCE", restTraffic);
        }
        boolean isPrevVIP = isUnlimitedVip;
        long vipExpirationDate = Prefs.instance().getLong("VIP_EXPIRATION_DATE", -1L);
        // Only switches VIP on; a stored expiry that has since passed leaves the current flag
        // unchanged.
        if (vipExpirationDate > System.currentTimeMillis()) {
            isUnlimitedVip = true;
        }
        if (restTraffic != prevRestTraffic || isPrevVIP != isUnlimitedVip) {
            updateUITrafficBalance();
        }
    }

    /**
     * A connected user gets a three-column grid of quick-launch apps with this activity as click
     * listener. Any other state shows the start sheet in one column. A new adapter is built on
     * every call, and calling this after each state change is what refreshes the sheet.
     */
    private void initAdapter() {
        RecyclerView.LayoutManager layoutManager;
        if (connectionState == ConnectionState.CONNECTED) {
            AppSheetAdapter appAdapter = new AppSheetAdapter(initApps(), this, this);
            layoutManager = new GridLayoutManager(this, 3);
            appSheetRecyclerView.setAdapter(appAdapter);
            appAdapter.setListener(MainActivity.this);
        } else {
            layoutManager = new LinearLayoutManager(this);
            StartAppSheetAdapter appSheetAdapter = new StartAppSheetAdapter(this);
            appSheetRecyclerView.setAdapter(appSheetAdapter);
        }
        appSheetRecyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Sets the connect button's label and size and which controls are visible. Only RETRY_SCAN
     * hides the server flag and status text and shows the network-settings buttons; every other
     * state hides those buttons.
     */
    private void initUi() {
        switch (connectionState) {
            case CONNECTED:
                connectAction.setText(R.string.disconnect_action);
                connectAction.setTextSize(smallTextSize);

                networkConnectionLayout.setVisibility(View.GONE);
                chooseServerImageView.setVisibility(View.VISIBLE);
                getVipImageView.setVisibility(View.VISIBLE);
                serverActionText.setVisibility(View.VISIBLE);
                break;
            case DISCONNECTED:
                connectAction.setText(R.string.connect_action);
                connectAction.setTextSize(bigTextSize);
                chooseServerImageView.setVisibility(View.VISIBLE);
                networkConnectionLayout.setVisibility(View.GONE);
                getVipImageView.setVisibility(View.VISIBLE);
                serverActionText.setVisibility(View.VISIBLE);
                break;
            case CONNECTING:
                connectAction.setText(R.string.connecting_action);
                connectAction.setTextSize(smallTextSize);
                chooseServerImageView.setVisibility(View.VISIBLE);
                networkConnectionLayout.setVisibility(View.GONE);
                getVipImageView.setVisibility(View.VISIBLE);
                serverActionText.setVisibility(View.VISIBLE);
                break;
            case SCAN:
                connectAction.setText(R.string.scanning_action);
                connectAction.setTextSize(smallTextSize);
                chooseServerImageView.setVisibility(View.VISIBLE);
                networkConnectionLayout.setVisibility(View.GONE);
                getVipImageView.setVisibility(View.VISIBLE);
                serverActionText.setVisibility(View.VISIBLE);
                break;
            case RETRY_SCAN:
                connectAction.setText(R.string.retry_scanning_action);
                connectAction.setTextSize(smallTextSize);
                chooseServerImageView.setVisibility(View.GONE);
                networkConnectionLayout.setVisibility(View.VISIBLE);
                getVipImageView.setVisibility(View.VISIBLE);
                serverActionText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Handles two request codes: the server picker and the system VPN permission prompt. Any other
     * code refreshes the crown icon and is passed to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case GET_SERVER_REQUEST_CODE:
                // A picked server is connected immediately. The flag comes from the stored country
                // code, with GB used when none is stored.
                if (resultCode == RESULT_OK) {
                    int serverId = data.getIntExtra("SERVER_ID", -1);

                    String flagCode = Prefs.instance().getString("DEFAULT_SERVER_COUNTRY_CODE", "GB");
                    chooseServerImageView.setImageResource(ServerUtils.getServerFlagByCode(flagCode));
                    syreNo.setServerId(serverId);
                    connectVPN(serverId);
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;
            // RESULT_OK starts OpenVPN on a new thread with mSelectedProfile, which onSaveProfile
            // set before startVPN ran. This includes the direct call from startVPN when permission
            // is already held.
            case CustomerConfig.START_VPN_PROFILE:
                if (resultCode == RESULT_OK) {
                    new startOpenVpnThread().start();
                }
                // A refused permission shows a dialog that can ask again, which re-enters this
                // case with the new result, or finish the activity. Either way the pending connect
                // is abandoned through ForceCancelTimer.
                if (resultCode==RESULT_CANCELED)
                {
                    try{
                        new AlertDialog.Builder(this)
                                .setCancelable(true)
                                .setMessage("Any VPN application needed this permission.")
                                .setIcon(ContextCompat.getDrawable(this, R.mipmap.ic_launcher))
                                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                       Intent intent = VpnService.prepare(MainActivity.this);
                                       startActivityForResult(intent, CustomerConfig.START_VPN_PROFILE);
                                        dialog.cancel();
                                    }
                                })
                                .setNegativeButton("Cancel and stop app", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        MainActivity.this.finish();
                                    }
                                })
                                .setTitle("Please allow Connection request")
                                .show();
                        Log("Vpn permission cancelled");
                        ForceCancelTimer();
                    }
                    catch (Exception e)
                    {
                        Log(e.getMessage());
                    }
                }
                break;
            default:
                updateUITrafficBalance();
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Bound to the big button and also called by connectVPN. The state picks the action: CONNECTED
     * asks to disconnect, DISCONNECTED and CONNECTING start a connect, RETRY_SCAN scans again, and
     * SCAN does nothing.
     */
    @OnClick(R.id.connect_action)
    protected void startConnection() {
        // Stops non-VIP users only when the balance is below -1. A balance of exactly -1 or any
        // higher value still gets through.
        if (restTraffic < -1 && !isUnlimitedVip) {
            return;
        }
        switch (connectionState) {
            case CONNECTED:
                showDisconnectDialog();
                break;
            case DISCONNECTED:
            case CONNECTING:
                Log("Connecting");
                connect();
                break;
            case RETRY_SCAN:
                startScan();
                break;
        }
    }

    /**
     * Shows an ad and a confirm dialog that reports this session's data use. If mService is not
     * bound, reading its counter throws and the catch logs instead of showing the dialog.
     */
    private void showDisconnectDialog() {
        try {
            showInternestialAd();
            dialogLayout = View.inflate(this, R.layout.dialog_disconnect, null);
            dialogLayout.setVisibility(View.VISIBLE);
            Dialog dialog = new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setView(dialogLayout)

                    .setNegativeButton(getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(getString(R.string.disconnect_action), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                animLayout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.bg_main));
                            }
                            disconnect();
                        }
                    })
                    .create();
            TextView usedDataTraffic = (TextView) dialogLayout.findViewById(R.id.used_data_traffic);
            // Converts bytes to megabytes by dividing by 1048576 (1024 * 1024). Example: 5242880
            // bytes gives 5. Anything under 1 MB is shown as 1.
            currentSessionTraffic = mService.totalTraffic / 1048576L;
            if (currentSessionTraffic < 1) {
                currentSessionTraffic = 1;
            }
            // "#.##" keeps at most two decimals and drops trailing zeros, so 1.5 prints as "1.5"
            // and 2.0 as "2".
            String currentTrafficFormatted = new DecimalFormat("#.##").format(currentSessionTraffic);
            usedDataTraffic.setText(currentTrafficFormatted + getString(R.string.connect_action_mb));
            dialog.show();
        } catch (Exception e) {
            Log("Adview is busy");
        }
    }

    private void Toast(String string) {
        android.widget.Toast.makeText(this, string, android.widget.Toast.LENGTH_LONG).show();
    }

    /**
     * Resets the screen to idle, cancels any pending credential request, marks the stored profile
     * as disconnected, and stops OpenVPN through the service's management interface when it is
     * bound. For non-VIP users the current balance is written back to Prefs.
     */
    private void disconnect() {
        connectBackgroundLayout.setBackgroundResource(R.drawable.connect_bckgnd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            animLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_main));
        }
        // Cancelling by tag drops a credential reply still in flight. Volley does not deliver
        // responses for cancelled requests, so a late reply cannot reach onConnect after the user
        // disconnected.
        queue.cancelAll(TAG);
        connectionState = ConnectionState.DISCONNECTED;
        initAdapter();
        connectAction.setText(R.string.connect_action);
        connectAction.setTextSize(bigTextSize);
        ProfileManager.setConntectedVpnProfileDisconnected(this);
        // mService is null while the service is unbound, which is the case between onPause and the
        // next onResume.
        if (mService != null && mService.getManagement() != null) {
            mService.getManagement().stopVPN(false);
        }
        if (!isUnlimitedVip) {
            currentSessionTraffic = 0;
            Prefs.instance().putFloat("TRAFFIC_BALANCE", restTraffic);
        }
        updateUITrafficBalance();
    }

    /**
     * Reached when the connect countdown ends or authentication fails. It first abandons the
     * attempt through ForceCancelTimer, then offers a non-cancelable dialog whose button opens the
     * server picker. Errors while showing the dialog are swallowed.
     */
    private void change_server() {
        try {
            ForceCancelTimer();
            new MaterialDialog.Builder(this)
                    .title(R.string.alert_no_internet_title)
                    .cancelable(false)
                    .content(R.string.alert_change_servers)
                    .positiveText(R.string.alert_change_servers_button)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            openChooseServer();
                        }
                    })
                    .show();
        } catch (Exception e) {

        }
    }

    /**
     * Starts one connection attempt. It shows an ad, spins the button, opens a non-cancelable
     * countdown dialog and requests credentials for DEFAULT_SERVER_ID from the backend. A backend
     * error reply is only logged. A failed request offers a retry, which calls connect again, or
     * an exit.
     */
    private void connect() {
        showInternestialAd();
        connectAction.setText(R.string.connecting_action);
        connectAction.setTextSize(smallTextSize);
        animLayout.clearAnimation();
        animLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            animLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_main));
        }

        final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_connect, null);
        final TextView countDownTextView = (TextView) layout.findViewById(R.id.countdown);
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("")
                .cancelable(false)
                .customView(layout, false)
                .build();
        // Only one countdown dialog and one timer exist at a time. The previous pair is closed
        // before the new pair replaces it, so a retry neither stacks dialogs nor leaves an old
        // timer that could fire change_server.
        if (modalDialog!=null) {modalDialog.dismiss();}
        modalDialog = dialog;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // onTick receives the remaining milliseconds and shows them floored to whole seconds, so
        // the count starts near 25 and falls by one each second. onFinish then calls
        // change_server, unless the connected state has cancelled the timer first.
        countDownTimer = new CountDownTimer(DEFAULT_COUNTDOWN_VALUE * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                long sec = millisUntilFinished / 1000;
                countDownTextView.setText(String.valueOf(sec));
            }

            public void onFinish() {
                change_server();
            }
        };
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        try{
            dialog.show();
        }
        catch (Exception e)
        {
            Log(e.getMessage());
        }

        countDownTimer.start();
        int serverId = Prefs.instance().getInt("DEFAULT_SERVER_ID", -1);
        // The base address can be overridden through the vpn.backend.url system property. The
        // server id goes in the desiredid query parameter.
        String cmdURL = System.getProperty("vpn.backend.url", "https://www.vpn-backend.example/api/v2/")
                + "vpnc.php?desiredid=" + serverId;
        if (!isUnlimitedVip) {
        }
        Log(cmdURL);
        StringRequest stringReq = new StringRequest(Request.Method.GET,
                cmdURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        Log("Got server response");
                        // A reply that starts with the vpnerror resource text is an error. Its
                        // remaining text is logged and nothing else happens, so the countdown
                        // later runs out and offers a server change.
                        if (result.startsWith(getString(R.string.vpnerror))) {
                            Log(result.replaceAll(getString(R.string.vpnerror), ""));

                        } else {

                            // The response holds "#"-separated "Key:value" entries
                            String[] pieces = result.split("#");
                            for (int i = 0; i < pieces.length; i++) {
                                if (pieces[i].startsWith("VPNUser:")) {

                                    String userName = pieces[i].replaceAll("VPNUser:", "");
                                    Log("Got VPN user :" + userName);

                                    syreNo.setUserName(userName);


                                } else if (pieces[i].startsWith("VPNPassword:")) {
                                    String pass = pieces[i].replaceAll("VPNPassword:", "");
                                    Log("Got VPN password");
                                    syreNo.setPassWord(pass);

                                } else if (pieces[i].startsWith("VPNConfig:")) {
                                    String config = pieces[i].replaceAll("VPNConfig:", "").replaceAll("<br>", "\r\n");
                                    syreNo.setConfig(config);
                                    onConnect(config);

                                }
                            }
                        }
                    }
                }

                ,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // Network or HTTP failure of the credential request. The countdown
                            // keeps running while this dialog is shown.
                            new MaterialDialog.Builder(MainActivity.this)
                                    .title(R.string.alert_no_internet_title)
                                    .content(R.string.alert_no_internet_message)
                                    .cancelable(false)
                                    .positiveText(R.string.alert_no_internet_retry)
                                    .negativeText(R.string.alert_no_internet_exit)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            connect();
                                        }
                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Ends the whole process, not just this activity.
                                            System.exit(0);
                                        }
                                    })
                                    .show();
                        } catch (Exception e) {
                            Log(e.getMessage());
                        }
                    }
                }

        );
        stringReq.setTag(TAG);
        queue.add(stringReq);
    } // connect

    /**
     * Abandons a pending connect: it stops the spin, cancels the timer, closes the countdown
     * dialog and runs disconnect. If the timer or dialog is already null, the exception skips the
     * remaining steps, including disconnect, and a timeout toast is shown instead.
     */
    private void ForceCancelTimer() {

        try {
            Log("Forcecanceling Timer");
            stopConnectLayoutAnimation();
            countDownTimer.cancel();
            countDownTimer = null;
            modalDialog.dismiss();
            disconnect();
        }
        catch (Exception e)
        {
            Toast.makeText(this,"Connection timeout",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Writes the config text to CustomerConfig.Config_File_Name in the app's files directory, then
     * parses it back into a profile, registers it and starts the VPN. A write failure is logged
     * and ends the attempt there, while the countdown keeps running.
     */
    private void onConnect(final String config) {
        try {
            // Write config file
            Log("config length : " + config.length());
            ContextWrapper c = new ContextWrapper(this);
            String path = c.getFilesDir().getPath() + "/" + CustomerConfig.Config_File_Name;
            Log("using config from : " + path);
            File file = new File(path.substring(0, path.lastIndexOf("/")));
            if (!file.exists()) file.mkdirs();
            OutputStream outputStream = new FileOutputStream(path);
            outputStream.write(config.getBytes());
            outputStream.close();
        } catch (Exception e) {
            Log("Couldn't save vpn config : " + e.getMessage());

            return;
        }

        // A null profile means reading or parsing failed. It is logged and no VPN is started.
        final VpnProfile vp = onSelectVPNProfile();
        if (vp != null) {
            onSaveProfile(vp);
            startVPN();
        }else {
            Log("Vpn config is null!");
        }
    }

    /**
     * Launches OpenVPN off the main thread with the profile chosen by onSaveProfile, so
     * mSelectedProfile must be set before start() is called.
     */
    private class startOpenVpnThread extends Thread {
        public void run() {
            VPNLaunchHelper.startOpenVpn(mSelectedProfile, getBaseContext());
        }
    }

    /**
     * Set by onSaveProfile and read by startVPN and startOpenVpnThread.
     */
    private VpnProfile mSelectedProfile;

    // Start the VPN
    private void startVPN() {
        // Saves the profile again and goes on only if checkProfile returns no_error_found.
        // VpnService.prepare returns an intent when the user has not yet granted VPN permission;
        // the system prompt is then started and its result lands in onActivityResult. A null
        // intent means permission is already held, so onActivityResult is called directly with
        // RESULT_OK.
        ProfileManager.getInstance(this).saveProfile(this, mSelectedProfile);
        if (mSelectedProfile.checkProfile(this) == R.string.no_error_found) {
            Intent intent = VpnService.prepare(this);
            if (intent != null) {
                // Published to VpnStatus while the prompt is up. updateState has no case for this
                // resource id, so the screen only logs it.
                VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_password,
                        VpnStatus.ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);

                try {
                    startActivityForResult(intent, CustomerConfig.START_VPN_PROFILE);
                } catch (ActivityNotFoundException ane) {

                    // When the device has no activity for the VPN permission prompt, an error goes
                    // to the VPN log instead of crashing.
                    VpnStatus.logError(R.string.no_vpn_support_image);
                }
            } else {
                onActivityResult(CustomerConfig.START_VPN_PROFILE, RESULT_OK, null);
            }
        }
    }

    /**
     * Gives the profile a unique name, adds it to ProfileManager, and persists both the profile
     * and the profile list. It then makes the profile the selected one for startVPN.
     */
    private void onSaveProfile(VpnProfile vp) {
        ProfileManager vpl = ProfileManager.getInstance(this);
        CommonUtils.setUniqueProfileName(this, vpl, vp);
        vpl.addProfile(vp);
        vpl.saveProfile(this, vp);
        vpl.saveProfileList(this);

        mSelectedProfile = vp;
    }

    /**
     * Parses the written config with ConfigParser and embeds the referenced CA, client
     * certificate, key, TLS-auth and PKCS12 files into the profile through CommonUtils.embedFile.
     * It then copies the backend user name and password from syreNo. IO and parse errors return
     * null. When the file is missing, an error dialog is shown and opening the file then throws,
     * which also returns null.
     */
    private VpnProfile onSelectVPNProfile() {
        ContextWrapper c = new ContextWrapper(this);
        String vpnProfilePath = c.getFilesDir().getPath() + "/" + CustomerConfig.Config_File_Name;
        try {
            File f = new File(vpnProfilePath);

            if (!f.exists()) {

                CommonUtils.showDialog(this, "Error", "The Config File does not exist.", R.drawable.icon_user);
            }
            InputStream is = new FileInputStream(f);
            ConfigParser cp = new ConfigParser();
            InputStreamReader isr = new InputStreamReader(is);
            cp.parseConfig(isr);
            isr.close();
            VpnProfile profile = cp.convertProfile();
            profile.mCaFilename = CommonUtils.embedFile(profile.mCaFilename);
            profile.mClientCertFilename = CommonUtils.embedFile(profile.mClientCertFilename);
            profile.mClientKeyFilename = CommonUtils.embedFile(profile.mClientKeyFilename);
            profile.mTLSAuthFilename = CommonUtils.embedFile(profile.mTLSAuthFilename);
            profile.mPKCS12Filename = CommonUtils.embedFile(profile.mPKCS12Filename, true);
            profile.mUsername = syreNo.getUserName();
            profile.mPassword = syreNo.getPassWord();
            return profile;
        } catch (IOException e) {
            Log("Couldn't set vpn config : " + e.getMessage());

        } catch (ConfigParser.ConfigParseError e) {
            Log("Couldn't set vpn config : " + e.getMessage());

        }
        return null;

    }

    /**
     * SCAN and RETRY_SCAN belong to first-launch server discovery. CONNECTING covers the time
     * between connectVPN and OpenVPN's connected report.
     */
    private enum ConnectionState {
        CONNECTED,
        DISCONNECTED,
        SCAN,
        RETRY_SCAN,
        CONNECTING
    }

    /**
     * VPN state callback. All work is posted to the UI thread so views can be touched whichever
     * thread reports. The state string's resource id selects the branch: stop-like states reset to
     * DISCONNECTED, progress states show "connecting", and the connected state updates the
     * visuals, shows a success dialog and closes the countdown.
     */
    @Override
    public void updateState(String status, String logmessage, final int resid, VpnStatus.ConnectionStatus level) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    switch (resid) {
                        case R.string.state_noprocess:
                            connectionState = ConnectionState.DISCONNECTED;
                            initAdapter();
                            break;
                        case R.string.state_connecting:
                        case R.string.state_resolve:
                        case R.string.state_assign_ip:
                        case R.string.state_wait:
                        case R.string.state_auth:
                        case R.string.state_get_config:
                        case R.string.state_add_routes:
                        case R.string.state_tcp_connect:
                            connectBackgroundLayout.setBackgroundResource(R.drawable.connect_bckgnd);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                animLayout.setBackground(ContextCompat.getDrawable(MainActivity.this, R.drawable.bg_main));
                            }
                            connectAction.setText(R.string.connecting_action);
                            connectAction.setTextSize(smallTextSize);
                            break;
                        case R.string.state_connected:
                            connectBackgroundLayout.setBackgroundResource(R.drawable.connect_bckgnd_light);
                            connectAction.setText(R.string.connected_action);
                            connectAction.setTextSize(bigTextSize);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                animLayout.setBackground(ContextCompat.getDrawable(MainActivity.this,
                                        R.drawable.bg_main_connected));
                            }
                            // The guard shows the success dialog only on the transition into
                            // CONNECTED, not on repeated connected reports.
                            if (connectionState != ConnectionState.CONNECTED) {
                                connectionState = ConnectionState.CONNECTED;
                                initAdapter();
                                connectBackgroundLayout.setBackgroundResource(R.drawable.connect_bckgnd_light);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    animLayout.setBackground(ContextCompat.getDrawable(MainActivity.this,
                                            R.drawable.bg_main_connected));
                                }
                                connectedLayout = (RelativeLayout)
                                        inflater.inflate(R.layout.dialog_connected, null);
                                final MaterialDialog dialog = new MaterialDialog.Builder(MainActivity.this)
                                        .title("")
                                        .cancelable(true)
                                        .customView(connectedLayout, false)
                                        .build();
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.show();
                                RelativeLayout okConnected = (RelativeLayout) connectedLayout.findViewById(R.id.main_layout);
                                okConnected.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                            // The try covers a null timer or dialog, for example when the
                            // connected report arrives although connect never ran in this activity
                            // instance.
                            stopConnectLayoutAnimation();
                            // Close the countdown dialog once connected
                            try {
                                countDownTimer.cancel();
                                modalDialog.dismiss();
                            } catch (Exception e1) {

                            }
                            break;
                        case R.string.state_disconnected:
                            connectionState = ConnectionState.DISCONNECTED;
                            initAdapter();
                            break;
                        case R.string.state_exiting:
                            connectionState = ConnectionState.DISCONNECTED;
                            initAdapter();
                            break;
                        case R.string.unknown_state:
                            connectionState = ConnectionState.DISCONNECTED;
                            initAdapter();
                            break;
                        // Failed authentication abandons the attempt and offers another server.
                        case R.string.state_auth_failed:
                            change_server();
                            break;
                        case R.string.state_reconnecting:
                            connectAction.setText(R.string.connecting_action);
                            connectAction.setTextSize(smallTextSize);
                            connectBackgroundLayout.setBackgroundResource(R.drawable.connect_bckgnd);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                animLayout.setBackground(ContextCompat.getDrawable(MainActivity.this,
                                        R.drawable.bg_main));
                            }
                            break;
                    }
                } catch (Exception e) {
                    // Views may already be gone if the activity was destroyed before the posted
                    // runnable ran; the exception is logged.
                    Log("Activity is already dead");
                }

                // Every state, handled or not, is logged through its resource string.
                Log(getString(resid));

            }
        });
    }

    /**
     * Bound OpenVPN service, set by mConnection. It is null while unbound, so each use must check
     * for null or sit inside a catch.
     */
    protected OpenVPNService mService = null;

    /**
     * The binding is made in onResume and released in onPause, so mService is available only while
     * the activity is in the foreground.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) service;
            mService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {

            mService = null;

        }
    };

    /**
     * Registers for VPN state and binds to the OpenVPN service with the START_SERVICE action.
     * onPause undoes both, so the two methods must stay symmetric.
     */
    @Override
    public void onResume() {
        super.onResume();
        VpnStatus.addStateListener(this);
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        updateUITrafficBalance();
    }

    /**
     * All logging in this class goes through here at verbose level.
     */
    public void Log(String x) {

        Log.v("jailbreakTAG", x);
    }

    /**
     * Undoes the binding and listener added in onResume, then dismisses and clears any tracked
     * dialogs.
     */
    @Override
    protected void onPause() {
        unbindService(mConnection);
        VpnStatus.removeStateListener(this);
        super.onPause();
        for (Dialog d : dialogs) {
            d.dismiss();
        }
        dialogs.clear();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE, connectionState);
        outState.putFloat(CURRENT_TRAFFIC, currentSessionTraffic);
    }

    /**
     * Offline: sets RETRY_SCAN, shows the network-settings buttons and stops the spin, and the
     * connect button then scans again. Online: sets SCAN, spins both views, shows a notice and
     * fetches servers with isFirstStart true, so the first server is picked and connected. initUi
     * runs last in both cases.
     */
    private void startScan() {
        if (!isOnline()) {
            connectionState = ConnectionState.RETRY_SCAN;
            initAdapter();
            networkConnectionLayout.setVisibility(View.VISIBLE);
            stopConnectLayoutAnimation();
        } else {
            connectionState = ConnectionState.SCAN;
            initAdapter();
            chooseServerImageView.setImageResource(R.drawable.icon_progressbar);
            animLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
            chooseServerImageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate));
            Toast.makeText(this, R.string.main_notify_no_p2p, Toast.LENGTH_LONG).show();
            initServerInfo(true);
        }
        initUi();
    }

    @OnClick(R.id.open_wifi)
    protected void openWiFiSettings() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    @OnClick(R.id.open_mobile)
    protected void openMobileDataSettings() {
        startActivity(new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS));
    }

    /**
     * True only when an active network exists and is both available and connected. A null network,
     * as with no network at all, counts as offline.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        return ni != null && ni.isAvailable() && ni.isConnected();
    }

    /**
     * Fetches the server list asynchronously through Retrofit. On Android, Retrofit delivers these
     * callbacks on the main thread, so they touch views directly.
     */
    private void initServerInfo(final boolean isFirstStart) {
        final Call<ServerResponse> response = VPNServerClient.getService().servers();
        response.enqueue(new retrofit2.Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, retrofit2.Response<ServerResponse> response) {
                if (isFirstStart) {
                    // Unsuccessful HTTP responses carry no body; they end as a failed request does
                    if (response.body() == null) {
                        onFailure(call, null);
                        return;
                    }
                    List<Server> servers;
                    // VIP users take the paid list, others the free list. The first entry becomes
                    // the default server and is connected immediately. Example: freeServers
                    // holding one entry with id 7 and code "DE" stores 7 and "DE", shows that flag
                    // and calls connectVPN(7).
                    if (isUnlimitedVip) {
                        servers = response.body().paidServers;
                    } else {
                        servers = response.body().freeServers;
                    }
                    if (servers.size() > 0) {
                        int serverId = servers.get(0).id;
                        String countryCode = servers.get(0).countryCode;
                        Prefs.instance().putInt("DEFAULT_SERVER_ID", serverId);
                        Prefs.instance().putString("DEFAULT_SERVER_COUNTRY_CODE", countryCode);
                        stopChooseServerAnimation();
                        stopConnectLayoutAnimation();
                        initChooseServerButton(countryCode);
                        connectVPN(serverId);
                    } else {
                        // An empty list hides the server button and leaves the state as startScan
                        // set it.
                        chooseServerImageView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                stopChooseServerAnimation();
                stopConnectLayoutAnimation();
                connectionState = ConnectionState.DISCONNECTED;
                initAdapter();
                initUi();
                chooseServerImageView.setVisibility(View.GONE);
            }
        });
    }

    private void stopConnectLayoutAnimation() {
        animLayout.clearAnimation();
    }

    private void stopChooseServerAnimation() {
        chooseServerImageView.clearAnimation();
    }

    private void initChooseServerButton(String countryCode) {
        // An empty or null code shows the warning icon instead of a flag.
        if (!TextUtils.isEmpty(countryCode)) {
            this.chooseServerImageView.setImageResource(ServerUtils.getServerFlagByCode
                    (countryCode));
        } else {
            this.chooseServerImageView.setImageResource(R.drawable.warning);
        }
    }
    /**
     * Restores VIP from store purchases. Each known SKU with a purchase gets an end time of
     * purchase time plus 30 days (30 * 24 * 60 * 60 * 1000 = 2592000000 ms), or 180 days for
     * 6_months_sub; other SKUs are skipped. The first end time still in the future is stored with
     * the item type, turns VIP on and ends the loop. Example: 1_month bought 10 days ago has 20
     * days left, so it is stored.
     */
    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
        if (result.isFailure()) {

            return;
        }
        final long monthTimeInMillis = 30l * 24 * 60 * 60 * 1000;
        for (String skuItem : VipUtils.SKU_ITEMS) {
            Purchase itemDetails = inventory.getPurchase(skuItem);
            if (itemDetails != null) {
                long time = itemDetails.getPurchaseTime();
                long endTime;
                if (skuItem.equals("1_month_sub") || skuItem.equals("1_month")) {
                    endTime = time + monthTimeInMillis;
                } else if (skuItem.equals("6_months_sub")) {
                    endTime = time + 6l * monthTimeInMillis;
                } else {
                    continue;
                }
                if (endTime > System.currentTimeMillis()) {
                    Prefs.instance().putLong("VIP_EXPIRATION_DATE", endTime);
                    Prefs.instance().putString("VIP_TYPE", itemDetails.getItemType());
                    isUnlimitedVip = true;
                    initUi();
                    return;
                }
            }
        }
    }

    /**
     * Stops the traffic poll and releases the billing helper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (trafficHandler != null) {
            trafficHandler.removeCallbacksAndMessages(null);
        }
        if (mHelper != null) {
            mHelper.dispose();
        }
    }

    /**
     * Ids of 0 or less are rejected with a toast, so the -1 default from Prefs never starts a
     * connect. A valid id becomes the default, the state moves to CONNECTING, and startConnection
     * then takes its connect branch.
     */
    private void connectVPN(int serverId) {
        if (serverId > 0) {
            Prefs.instance().putInt("DEFAULT_SERVER_ID", serverId);
            connectionState = ConnectionState.CONNECTING;
            initAdapter();
            Log("Trying to connect");
            startConnection();
        } else {
            Toast.makeText(this, R.string.incorrect_server_warning, Toast.LENGTH_LONG).show();
        }
    }

    private void initUserState() {

    }

    /**
     * For non-VIP users, creates a new interstitial on each call, loads it and shows it as soon as
     * it has loaded, so the ad appears some time after the action that asked for it. The
     * test-device request is used when onCreate detected a test device.
     */
    private void showInternestialAd() {
        if (!isUnlimitedVip) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            AdRequest adRequest;
            if (isEmulator) {
                adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                        .build();
            } else {
                adRequest = new AdRequest.Builder()
                        .build();
            }
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }
            });
        }

    }

    /**
     * Guards against showing before the ad has loaded. It is called only from onAdLoaded.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Builds the fixed list of quick-launch apps, each with a name, an icon and a package name
     * kept as its url, then moves the installed ones to the front.
     */
    private List<AppModel> initApps() {
        List<AppModel> result = new ArrayList<>();

        result.add(new AppModel("YouTube", ContextCompat.getDrawable(MainActivity.this,
                R.drawable.youtube), "com.google.android.youtube"));
        result.add(new AppModel("Facebook", ContextCompat.getDrawable(MainActivity.this,
                R.drawable.facebook), "com.facebook.katana"));
        result.add(new AppModel("Google Chrome", ContextCompat.getDrawable(MainActivity.this,
                R.drawable.chrome), "com.android.chrome"));
        result.add(new AppModel("Firefox", ContextCompat.getDrawable(MainActivity.this,
                R.drawable.firefox), "org.mozilla.firefox"));
        result.add(new AppModel("Instagram", ContextCompat.getDrawable(MainActivity.this,
                R.drawable.instagram), "com.instagram.android"));
        result.add(new AppModel("Opera Mini", ContextCompat.getDrawable(MainActivity.this,
                R.drawable.opera_mini), "com.opera.mini.native"));
        result.add(new AppModel("Snapchat", ContextCompat.getDrawable(MainActivity.this, R
                .drawable.snapchat), "com.snapchat.android"));
        result.add(new AppModel("Twitter", ContextCompat.getDrawable(MainActivity.this,
                R.drawable.twitter), "com.twitter.android"));
        result.add(new AppModel("Viber", ContextCompat.getDrawable(MainActivity.this,
                R.drawable.viber), "com.viber.voip"));
        result.add(new AppModel("WeChat", ContextCompat.getDrawable(MainActivity.this,
                R.drawable.wechat), "com.tencent.mm"));
        result.add(new AppModel("WhatsApp", ContextCompat.getDrawable(MainActivity.this,
                R.drawable.whatsapp), "com.whatsapp"));

        // Move installed apps to the front
        for (int i = 0; i < result.size(); i++) {
            // Moving an item to index 0 shifts the earlier items right by one, so the loop still
            // reaches every later index. Installed apps end up at the front in reverse of their
            // listed order.
            if (appInstalledOrNot(result.get(i).getUrl())) {
                AppModel temp = result.get(i);
                result.remove(i);
                result.add(0, temp);
            }
        }
        return result;
    }

    /**
     * Launches the app if it is installed. Otherwise it opens the store listing through the market
     * scheme, falling back to the web listing when nothing handles that scheme.
     */
    @Override
    public void onItemClick(AppModel action) {
        if (appInstalledOrNot(action.getUrl())) {
            try {
                // A package without a launcher activity gives a null intent. Starting it throws,
                // and the catch prints the error.
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(action.getUrl());
                startActivity(LaunchIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String appPackageName = action.getUrl();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
                        appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play" +
                        ".google.com/store/apps/details?id=" + appPackageName)));
            }
        }
    }

    /**
     * Counts a package as installed when PackageManager knows its name; NameNotFoundException
     * means it is not installed.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
}
