// Stand-in for the OpenVPN library's VPNLaunchHelper: starts the VPN service for a profile.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;

import de.blinkt.openvpn.VpnProfile;

public class VPNLaunchHelper {

    // Called from a background thread; the profile must have been saved by ProfileManager
    public static void startOpenVpn(VpnProfile startprofile, Context context) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.putExtra(OpenVPNService.EXTRA_PROFILE_UUID, startprofile.getUUIDString());
        context.startService(intent);
    }
}
