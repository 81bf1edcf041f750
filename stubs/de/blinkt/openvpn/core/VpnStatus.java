// Stand-in for the OpenVPN library's VpnStatus: passes the VPN's state reports to the
// listeners that want them (the app's screens) and logs errors.
package de.blinkt.openvpn.core;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes state reports to the registered listeners and to the Android log; unlike the library, it
 * does not replay the last state to a newly added listener.
 */
public class VpnStatus {

    private static final String TAG = "VpnStatus";

    private static final CopyOnWriteArrayList<StateListener> stateListeners = new CopyOnWriteArrayList<>();

    public enum ConnectionStatus {
        LEVEL_CONNECTED,
        LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
        LEVEL_NOTCONNECTED,
        LEVEL_WAITING_FOR_USER_INPUT
    }

    public interface StateListener {
        void updateState(String state, String logmessage, int localizedResId, ConnectionStatus level);
    }

    public static void addStateListener(StateListener listener) {
        stateListeners.addIfAbsent(listener);
    }

    public static void removeStateListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    public static void updateStateString(String state, String msg, int resid, ConnectionStatus level) {
        Log.i(TAG, state + " " + level + (msg == null || msg.isEmpty() ? "" : ": " + msg));
        for (StateListener listener : stateListeners) {
            listener.updateState(state, msg, resid, level);
        }
    }

    public static void logError(int resid) {
        Log.e(TAG, "Error, string resource 0x" + Integer.toHexString(resid));
    }
}
