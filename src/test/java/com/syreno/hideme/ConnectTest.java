package com.syreno.hideme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syreno.hideme.appsheet.AppSheetAdapter;
import com.syreno.hideme.pref.Prefs;
import com.syreno.hideme.vpn.VPNActivity;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVpnService;

/**
 * Connect through the backend and the OpenVPN service, disconnect, and the connect
 * path's error branches.
 */
public class ConnectTest extends AppTestBase {
    private final List<Integer> reportedStates = new ArrayList<>();
    private final VpnStatus.StateListener stateRecorder = new VpnStatus.StateListener() {
        @Override
        public void updateState(String state, String logmessage, int resid, VpnStatus.ConnectionStatus level) {
            reportedStates.add(resid);
        }
    };
    private MainActivity main;

    @Before
    public void laterLaunchWithServer() {
        Prefs.instance().putLong("FIRST_LAUNCH_DATE", 1L);
        Prefs.instance().putInt("DEFAULT_SERVER_ID", 1);
        Prefs.instance().putString("DEFAULT_SERVER_COUNTRY_CODE", "US");
        main = launch(MainActivity.class);
        VpnStatus.addStateListener(stateRecorder);
    }

    @After
    public void forgetStates() {
        VpnStatus.removeStateListener(stateRecorder);
    }

    private String connectText() {
        return ((TextView) main.findViewById(R.id.connect_action)).getText().toString();
    }

    private void tapConnect() {
        main.findViewById(R.id.connect_main_layout).performClick();
    }

    /** Taps connect and plays the host's part until the service has the profile. */
    private void connectThroughService() throws Exception {
        Intent permission = new Intent("android.net.vpn.PREPARE");
        ShadowVpnService.setPrepareResult(permission);
        tapConnect();
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(permission, asked);
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        Intent[] start = new Intent[1];
        waitFor(() -> (start[0] = shadowOf(app()).getNextStartedService()) != null
                && start[0].hasExtra(OpenVPNService.EXTRA_PROFILE_UUID));
        vpnService.onStartCommand(start[0], 0, 1);
    }

    @Test
    public void connectSavesTheConfigStartsTheTunnelAndShowsConnected() throws Exception {
        connectThroughService();
        assertNotNull(((MaterialDialog) ShadowDialog.getShownDialogs().get(0))
                .getCustomView().findViewById(R.id.countdown));
        waitFor(() -> connectText().equals(main.getString(R.string.connected_action)));

        String config = new String(java.nio.file.Files.readAllBytes(
                new File(main.getFilesDir(), "config.ovpn").toPath()));
        assertTrue(config, config.contains("remote 127.0.0.1 ") && config.contains("\r\n<ca>"));
        VpnProfile profile = ProfileManager.getInstance(main).getProfileByName("vpn_profile");
        assertEquals("vpn1-us", profile.mUsername);
        assertTrue(profile.mCaFilename.startsWith("[[INLINE]]"));

        assertEquals(R.drawable.connect_bckgnd_light, shadowOf(
                main.findViewById(R.id.connect_background).getBackground()).getCreatedFromResId());
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.app_sheet);
        assertTrue(grid.getAdapter() instanceof AppSheetAdapter);
        assertEquals(11, grid.getAdapter().getItemCount());
        Dialog connected = ShadowDialog.getLatestDialog();
        assertTrue(connected.isShowing());
        assertNotNull(connected.findViewById(R.id.main_layout));
    }

    @Test
    public void disconnectShowsTheSessionTrafficAndStopsTheTunnel() throws Exception {
        connectThroughService();
        waitFor(() -> connectText().equals(main.getString(R.string.connected_action)));

        tapConnect();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1" + main.getString(R.string.connect_action_mb),
                ((TextView) dialog.findViewById(R.id.used_data_traffic)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> reportedStates.contains(R.string.state_disconnected));
        assertEquals(main.getString(R.string.connect_action), connectText());
        assertEquals(R.drawable.connect_bckgnd, shadowOf(
                main.findViewById(R.id.connect_background).getBackground()).getCreatedFromResId());
    }

    @Test
    public void unreachableBackendAsksToRetryOrExit() throws Exception {
        stopBackend();
        tapConnect();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText()
                .toString().equals(main.getString(R.string.alert_no_internet_title)));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.alert_no_internet_message), dialog.getContentView().getText().toString());
        assertEquals(main.getString(R.string.alert_no_internet_retry),
                dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
    }

    @Test
    public void errorAnswerIsLoggedAndTheCountdownEndOffersOtherServers() throws Exception {
        Prefs.instance().putInt("DEFAULT_SERVER_ID", 99);
        tapConnect();
        waitFor(() -> logged("unknown server 99"));
        assertTrue(!new File(main.getFilesDir(), "config.ovpn").exists());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.alert_change_servers), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(VPNActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void refusedPermissionAsksAgainOrStops() throws Exception {
        Intent permission = new Intent("android.net.vpn.PREPARE");
        ShadowVpnService.setPrepareResult(permission);
        tapConnect();
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        refusePermission().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(permission, shadowOf(main).peekNextStartedActivityForResult().intent);

        refusePermission().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    private AlertDialog refusePermission() {
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void failedAuthenticationOffersOtherServers() throws Exception {
        VpnStatus.updateStateString("AUTH_FAILED", "", R.string.state_auth_failed,
                VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.alert_change_servers), dialog.getContentView().getText().toString());
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
