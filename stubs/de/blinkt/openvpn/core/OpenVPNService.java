// Stand-in for the OpenVPN library's OpenVPNService: no tunnel and no OpenVPN protocol; for the
// started profile it opens a plain TCP connection to the profile's remote host and port, counts
// the bytes read from it, and reports through VpnStatus what really happens on that connection.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.syreno.pro.R;

import de.blinkt.openvpn.VpnProfile;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class OpenVPNService extends Service {

    public static final String START_SERVICE = "de.blinkt.openvpn.START_SERVICE";
    public static final String EXTRA_PROFILE_UUID = "de.blinkt.openvpn.PROFILE_UUID";

    private static final String TAG = "OpenVPNService";
    private static final int CONNECT_TIMEOUT_MS = 5000;

    // Bytes received over the current connection (the stand-in sends nothing)
    public volatile long totalTraffic;

    private final IBinder binder = new LocalBinder();
    private volatile Connection connection;

    public class LocalBinder extends Binder {
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && START_SERVICE.equals(intent.getAction())) {
            return binder;
        }
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String uuid = intent == null ? null : intent.getStringExtra(EXTRA_PROFILE_UUID);
        VpnProfile profile = uuid == null ? null : ProfileManager.get(this, uuid);
        if (profile == null) {
            VpnStatus.updateStateString("NOPROCESS", "No profile to start", R.string.state_noprocess,
                    VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
            return START_NOT_STICKY;
        }

        Connection previous = connection;
        if (previous != null) {
            previous.stopVPN(true);
        }
        totalTraffic = 0;
        Connection current = new Connection(profile);
        connection = current;
        VpnStatus.updateStateString("CONNECTING", profile.mServerName + ":" + profile.mServerPort,
                R.string.state_connecting, VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        new Thread(current, "OpenVPNService connection").start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Connection current = connection;
        if (current != null) {
            current.stopVPN(false);
        }
        super.onDestroy();
    }

    // The current connection, or null when none was started
    public Connection getManagement() {
        return connection;
    }

    public class Connection implements Runnable {

        private final VpnProfile profile;
        private final Socket socket = new Socket();
        private boolean stopped;

        Connection(VpnProfile profile) {
            this.profile = profile;
        }

        @Override
        public void run() {
            try {
                socket.connect(new InetSocketAddress(profile.mServerName, profile.mServerPort), CONNECT_TIMEOUT_MS);
            } catch (IOException | IllegalArgumentException e) {
                closeSocket();
                reportEnd("Cannot connect to " + profile.mServerName + ":" + profile.mServerPort + ": "
                        + e.getMessage());
                return;
            }
            synchronized (this) {
                if (stopped) {
                    return;
                }
                ProfileManager.setConnectedVpnProfile(OpenVPNService.this, profile);
                VpnStatus.updateStateString("CONNECTED", profile.mServerName + ":" + profile.mServerPort,
                        R.string.state_connected, VpnStatus.ConnectionStatus.LEVEL_CONNECTED);
            }

            String reason = "Connection closed by the remote";
            try {
                InputStream in = socket.getInputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    totalTraffic += n;
                }
            } catch (IOException e) {
                reason = "Connection lost: " + e.getMessage();
            }
            closeSocket();
            reportEnd(reason);
        }

        // Closes the connection; reports the disconnected state unless a new connection replaces it
        public synchronized void stopVPN(boolean replaceConnection) {
            if (stopped) {
                return;
            }
            stopped = true;
            closeSocket();
            if (!replaceConnection) {
                VpnStatus.updateStateString("DISCONNECTED", "", R.string.state_disconnected,
                        VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
            }
        }

        // The connection failed or ended without stopVPN: nothing runs any more
        private synchronized void reportEnd(String reason) {
            if (stopped) {
                return;
            }
            ProfileManager.setConntectedVpnProfileDisconnected(OpenVPNService.this);
            VpnStatus.updateStateString("NOPROCESS", reason, R.string.state_noprocess,
                    VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
        }

        private void closeSocket() {
            try {
                socket.close();
            } catch (IOException e) {
                Log.w(TAG, "Closing the connection", e);
            }
        }
    }
}
