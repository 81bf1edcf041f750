// Stand-in for the OpenVPN library's VpnProfile: one VPN connection profile
// (name, credentials, server, certificate and key files), kept as a Serializable object.
package de.blinkt.openvpn;

import android.content.Context;

import com.syreno.pro.R;

import java.io.Serializable;
import java.util.UUID;

public class VpnProfile implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int DEFAULT_PORT = 1194;

    private final UUID mUuid;

    public String mName;
    public String mUsername;
    public String mPassword;

    // A path, or "[[INLINE]]" followed by the content
    public String mCaFilename;
    public String mClientCertFilename;
    public String mClientKeyFilename;
    public String mTLSAuthFilename;
    public String mPKCS12Filename;

    // The server the profile connects to
    public String mServerName;
    public int mServerPort = DEFAULT_PORT;
    public boolean mUseUdp = true;

    public VpnProfile(String name) {
        mUuid = UUID.randomUUID();
        mName = name;
    }

    public String getUUIDString() {
        return mUuid.toString();
    }

    /**
     * Returns R.string.no_error_found when the profile can be started,
     * else the id of a string that says what is missing.
     */
    public int checkProfile(Context context) {
        if (isEmpty(mServerName)) {
            return R.string.no_remote_defined;
        }
        if (isEmpty(mCaFilename)) {
            return R.string.no_ca_cert_selected;
        }
        return R.string.no_error_found;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    @Override
    public String toString() {
        return mName;
    }
}
