package com.syreno.hideme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.sun.net.httpserver.HttpServer;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syreno.hideme.appsheet.StartAppSheetAdapter;
import com.syreno.hideme.bill.StoreAccount;
import com.syreno.hideme.faq.FaqActivity;
import com.syreno.hideme.pref.Prefs;
import com.syreno.hideme.share.ShareActivity;
import com.syreno.hideme.vip.GetVipActivity;
import com.syreno.hideme.vpn.VPNActivity;

import de.blinkt.openvpn.core.VpnStatus;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen's jobs: first and later launches, choosing a server, restoring VIP, exit,
 * forced update, drawer menu, the app grid, the traffic balance and crown, interstitial ads.
 */
public class MainActivityTest extends AppTestBase {
    private static void storeServer(int id, String countryCode) {
        Prefs.instance().putLong("FIRST_LAUNCH_DATE", 1L);
        Prefs.instance().putInt("DEFAULT_SERVER_ID", id);
        Prefs.instance().putString("DEFAULT_SERVER_COUNTRY_CODE", countryCode);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstLaunchScansTakesTheFirstFreeServerAndConnects() throws Exception {
        MainActivity main = launch(MainActivity.class);
        assertTrue(Prefs.instance().getLong("FIRST_LAUNCH_DATE", Long.MAX_VALUE) <= System.currentTimeMillis());
        RecyclerView sheet = (RecyclerView) main.findViewById(R.id.app_sheet);
        assertTrue(sheet.getAdapter() instanceof StartAppSheetAdapter);
        assertEquals(4, sheet.getAdapter().getItemCount());

        waitFor(() -> Prefs.instance().getInt("DEFAULT_SERVER_ID", -1) != -1);
        assertEquals(1, Prefs.instance().getInt("DEFAULT_SERVER_ID", -1));
        assertEquals("US", Prefs.instance().getString("DEFAULT_SERVER_COUNTRY_CODE", ""));
        assertEquals(R.drawable.us, imageOf(main, R.id.choose_server_country));
        assertEquals(main.getString(R.string.connecting_action), text(main, R.id.connect_action));
    }

    @Test
    public void firstLaunchOfVipUserTakesTheFirstPaidServer() throws Exception {
        Prefs.instance().putLong("VIP_EXPIRATION_DATE", System.currentTimeMillis() + DAY);
        launch(MainActivity.class);
        waitFor(() -> Prefs.instance().getInt("DEFAULT_SERVER_ID", -1) != -1);
        assertEquals(11, Prefs.instance().getInt("DEFAULT_SERVER_ID", -1));
    }

    @Test
    public void firstLaunchOfflineOffersWifiAndMobileDataSettings() {
        shadowOf((ConnectivityManager) app().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        MainActivity main = launch(MainActivity.class);
        assertEquals(main.getString(R.string.retry_scanning_action), text(main, R.id.connect_action));
        assertEquals(View.VISIBLE, main.findViewById(R.id.network_connection_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.choose_server_country).getVisibility());

        main.findViewById(R.id.open_wifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        idle();
        main.findViewById(R.id.open_mobile).performClick();
        assertEquals(Settings.ACTION_NETWORK_OPERATOR_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void firstLaunchWithoutBackendOrWithAnErrorAnswerEndsDisconnectedWithTheFlagHidden() throws Exception {
        stopBackend();
        firstLaunchEndsDisconnected();

        int port = URI.create(System.getProperty("vpn.api.url")).getPort();
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            Prefs.instance().putLong("FIRST_LAUNCH_DATE", Long.MAX_VALUE);
            firstLaunchEndsDisconnected();
        } finally {
            failing.stop(0);
        }
    }

    private void firstLaunchEndsDisconnected() throws Exception {
        MainActivity main = launch(MainActivity.class);
        View flag = main.findViewById(R.id.choose_server_country);
        waitFor(() -> flag.getVisibility() == View.GONE);
        assertEquals(main.getString(R.string.connect_action), text(main, R.id.connect_action));
        assertEquals(-1, Prefs.instance().getInt("DEFAULT_SERVER_ID", -1));
    }

    @Test
    public void laterLaunchShowsTheStoredServerAndConnectsAtOnceWhenTheSettingIsOn() {
        storeServer(2, "DE");
        MainActivity main = launch(MainActivity.class);
        assertEquals(R.drawable.de, imageOf(main, R.id.choose_server_country));
        assertEquals(main.getString(R.string.connect_action), text(main, R.id.connect_action));

        SettingsActivity settings = launch(SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(android.R.id.content);
        SwitchPreference autoConnect = (SwitchPreference) fragment.findPreference(
                settings.getString(R.string.start_connect_pref_key));
        assertFalse(autoConnect.isChecked());
        ReflectionHelpers.callInstanceMethod(autoConnect, "onClick");

        MainActivity next = launch(MainActivity.class);
        assertEquals(next.getString(R.string.connecting_action), text(next, R.id.connect_action));
        assertTrue(((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView()
                .findViewById(R.id.countdown) != null);
    }

    @Test
    public void chosenServerIsShownAndConnected() {
        storeServer(1, "US");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.choose_server_country).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(VPNActivity.class.getName(), request.getComponent().getClassName());

        Prefs.instance().putString("DEFAULT_SERVER_COUNTRY_CODE", "GB");
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("SERVER_ID", 3));
        assertEquals(R.drawable.gb, imageOf(main, R.id.choose_server_country));
        assertEquals(3, Prefs.instance().getInt("DEFAULT_SERVER_ID", -1));
        assertEquals(main.getString(R.string.connecting_action), text(main, R.id.connect_action));
    }

    @Test
    public void vipIsRestoredFromTheStoresPurchasesAtStart() throws Exception {
        long bought = System.currentTimeMillis() - DAY;
        StoreAccount.own("inapp", "1_month", System.currentTimeMillis() - 40 * DAY);
        StoreAccount.own("subs", "6_months_sub", bought);
        storeServer(1, "US");
        launch(MainActivity.class);
        waitFor(() -> Prefs.instance().getLong("VIP_EXPIRATION_DATE", -1L) != -1L);
        assertEquals(bought + 6 * 30 * DAY, Prefs.instance().getLong("VIP_EXPIRATION_DATE", -1L));
        assertEquals("subs", Prefs.instance().getString("VIP_TYPE", ""));
    }

    @Test
    public void backAsksBeforeLeavingWithAMessageByVpnState() {
        storeServer(1, "US");
        MainActivity main = launch(MainActivity.class);
        main.onBackPressed();
        assertEquals(main.getString(R.string.leave_app_message_no_vpn), exitMessage());

        VpnStatus.updateStateString("CONNECTED", "", R.string.state_connected, VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
        idle();
        main.onBackPressed();
        assertEquals(main.getString(R.string.leave_the_app_message), exitMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    private static String exitMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog_exit)).getText().toString();
    }

    @Test
    public void remoteConfigForcesTheUpdateThroughTheStorePage() throws Exception {
        storeServer(1, "US");
        launch(MainActivity.class);
        idle();
        assertTrue(ShadowLog.getLogsForTag("jailbreakTAG").stream().anyMatch(l -> l.msg.equals("App is upto date")));

        File config = File.createTempFile("remote", ".properties");
        try (FileWriter writer = new FileWriter(config)) {
            writer.write("force_update_app=yes\n");
        }
        System.setProperty("remote.config.file", config.getPath());
        Intent storePage = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app().getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(storePage, store);

        MainActivity main = launch(MainActivity.class);
        idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.alert_version_expired_title), dialog.getTitleView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(storePage.getData(), shadowOf(main).getNextStartedActivity().getData());
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerMenuAndSocialLinkOpenTheirScreens() {
        storeServer(1, "US");
        MainActivity main = launch(MainActivity.class);
        NavigationView navigation = (NavigationView) main.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_vpn_servers, R.id.nav_get_vip, R.id.nav_share_app, R.id.nav_settings, R.id.nav_faq};
        Class<?>[] screens = {VPNActivity.class, GetVipActivity.class, ShareActivity.class,
                SettingsActivity.class, FaqActivity.class};
        for (int i = 0; i < items.length; i++) {
            navigation.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        String page = main.getString(R.string.facebook_page_link);
        for (int id : new int[]{R.id.nav_facebook, R.id.nav_feedback}) {
            navigation.getMenu().performIdentifierAction(id, 0);
            assertEquals(page, shadowOf(main).getNextStartedActivity().getDataString());
        }
        TextView social = main.findViewById(R.id.social);
        assertEquals("Facebook page", social.getText().toString());
        social.performClick();
        assertEquals(page, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void appGridPutsInstalledAppsFirstAndOpensThemOrTheirStorePage() {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(app().getPackageManager()).installPackage(whatsApp);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp");
        ResolveInfo entry = new ResolveInfo();
        entry.activityInfo = new ActivityInfo();
        entry.activityInfo.packageName = "com.whatsapp";
        entry.activityInfo.name = "com.whatsapp.Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launcher, entry);
        storeServer(1, "US");
        MainActivity main = launch(MainActivity.class);
        VpnStatus.updateStateString("CONNECTED", "", R.string.state_connected, VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
        idle();

        RecyclerView grid = (RecyclerView) main.findViewById(R.id.app_sheet);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 4000);
        View first = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("WhatsApp", ((TextView) first.findViewById(R.id.textView)).getText().toString());
        first.performClick();
        assertEquals("com.whatsapp", shadowOf(main).getNextStartedActivity().getComponent().getPackageName());

        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("YouTube", ((TextView) second.findViewById(R.id.textView)).getText().toString());
        second.performClick();
        assertEquals("market://details?id=com.google.android.youtube",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void freeUserHas800MegabytesAPlainCrownAndInterstitialsUnlikeVip() {
        Prefs.instance().putLong("VIP_EXPIRATION_DATE", System.currentTimeMillis() + DAY);
        storeServer(1, "US");
        MainActivity vip = launch(MainActivity.class);
        assertEquals(R.drawable.ic_crown_activated, imageOf(vip, R.id.get_vip));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().noneMatch(l -> l.msg.startsWith("loadAd")));

        Prefs.instance().putLong("VIP_EXPIRATION_DATE", System.currentTimeMillis() - DAY);
        MainActivity main = launch(MainActivity.class);
        assertEquals(R.drawable.ic_crown, imageOf(main, R.id.get_vip));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(800f, Prefs.instance().getFloat("TRAFFIC_BALANCE", -1), 0f);
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.startsWith("loadAd")));
    }
}
