// Stand-in for the OpenVPN library's ProfileManager: keeps the VPN profiles in the app's files
// (each profile serialized to <uuid>.vp in getFilesDir(), the list of them and the connected
// profile in the app's SharedPreferences), so a new instance finds them again.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import de.blinkt.openvpn.VpnProfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps profiles in a UUID-keyed map that is filled at creation from the UUID set in preferences
 * and from each profile's serialized file; saveProfile and saveProfileList write those two back
 * separately.
 */
public class ProfileManager {

    private static final String TAG = "ProfileManager";
    private static final String PREFS_NAME = "VPNList";
    private static final String PROFILE_LIST_KEY = "vpnlist";
    private static final String CONNECTED_PROFILE_KEY = "connectedProfile";
    private static final String PROFILE_SUFFIX = ".vp";

    private static ProfileManager instance;

    private final File filesDir;
    private final Map<String, VpnProfile> profiles = new LinkedHashMap<>();

    private ProfileManager(Context context) {
        filesDir = context.getFilesDir();
        loadProfiles(context);
    }

    // A new instance is made when there is none yet or the app's files are elsewhere
    public static synchronized ProfileManager getInstance(Context context) {
        // Unlike the library, which builds its single instance only once, this stub builds and
        // reloads a new one whenever the files directory differs, so profiles added but not saved
        // are dropped.
        if (instance == null || !instance.filesDir.equals(context.getFilesDir())) {
            instance = new ProfileManager(context);
        }
        return instance;
    }

    // The profile with this UUID, from memory or from its file
    public static VpnProfile get(Context context, String uuid) {
        ProfileManager manager = getInstance(context);
        synchronized (manager) {
            VpnProfile profile = manager.profiles.get(uuid);
            if (profile == null) {
                profile = readProfile(new File(context.getFilesDir(), uuid + PROFILE_SUFFIX));
            }
            return profile;
        }
    }

    public static void setConnectedVpnProfile(Context context, VpnProfile profile) {
        getPreferences(context).edit().putString(CONNECTED_PROFILE_KEY, profile.getUUIDString()).apply();
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
        getPreferences(context).edit().remove(CONNECTED_PROFILE_KEY).apply();
    }

    public synchronized void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    public synchronized VpnProfile getProfileByName(String name) {
        for (VpnProfile profile : profiles.values()) {
            if (profile.mName != null && profile.mName.equals(name)) {
                return profile;
            }
        }
        return null;
    }

    public synchronized void saveProfile(Context context, VpnProfile profile) {
        File file = new File(context.getFilesDir(), profile.getUUIDString() + PROFILE_SUFFIX);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(profile);
        } catch (IOException e) {
            Log.e(TAG, "Could not save profile " + profile.mName, e);
        }
    }

    public synchronized void saveProfileList(Context context) {
        Set<String> uuids = new HashSet<>(profiles.keySet());
        getPreferences(context).edit().putStringSet(PROFILE_LIST_KEY, uuids).apply();
    }

    private synchronized void loadProfiles(Context context) {
        Set<String> uuids = getPreferences(context).getStringSet(PROFILE_LIST_KEY, new HashSet<String>());
        for (String uuid : uuids) {
            VpnProfile profile = readProfile(new File(context.getFilesDir(), uuid + PROFILE_SUFFIX));
            if (profile != null) {
                profiles.put(uuid, profile);
            }
        }
    }

    private static VpnProfile readProfile(File file) {
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (VpnProfile) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            Log.e(TAG, "Could not read profile " + file, e);
            return null;
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
