/*
 * Checks three helpers on fixed inputs: the country-code to flag lookup, naming new VPN profiles
 * so none clashes with those already in the ProfileManager, and inlining a file's contents into a
 * config value.
 */
package com.syreno.hideme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syreno.hideme.vpn.ServerUtils;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.CommonUtils;
import de.blinkt.openvpn.core.ProfileManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The flag lookup and the OpenVPN helpers that the connect job rests on. */
public class UtilsTest extends AppTestBase {

    @Test
    public void flagLookupTakesUkAsGbAnyCaseAndWarnsOnUnknownCodes() {
        assertEquals(R.drawable.gb, ServerUtils.getServerFlagByCode("GB"));
        // UK must give the same drawable as GB, and lower-case "us" the US one; an unknown code
        // falls back to the warning icon.
        assertEquals(R.drawable.gb, ServerUtils.getServerFlagByCode("UK"));
        assertEquals(R.drawable.us, ServerUtils.getServerFlagByCode("us"));
        assertEquals(R.drawable.warning, ServerUtils.getServerFlagByCode("XX"));
    }

    @Test
    public void uniqueProfileNameAvoidsTakenNames() {
        ProfileManager profiles = ProfileManager.getInstance(app());
        String[] expected = {"vpn_profile", app().getString(R.string.converted_profile),
                app().getString(R.string.converted_profile_i) + " 2"};
        for (int i = 0; i < expected.length; i++) {
            // Index 1 starts with a name and the others with null; each profile is added only
            // after it is named, so every later call sees the earlier names as taken.
            VpnProfile profile = new VpnProfile(i == 1 ? "converted Profile" : null);
            CommonUtils.setUniqueProfileName(app(), profiles, profile);
            assertEquals(expected[i], profile.mName);
            profiles.addProfile(profile);
        }
    }

    @Test
    public void embedFileInlinesAFileOnce() throws Exception {
        File ca = new File(app().getFilesDir(), "ca.crt");
        Files.write(ca.toPath(), "hello".getBytes());
        assertEquals("[[INLINE]]hello", CommonUtils.embedFile(ca.getPath()));
        // With the flag set, the contents come back Base64-encoded with a trailing newline; a
        // value already marked [[INLINE]] is returned as is, and a missing file gives null.
        assertEquals("[[INLINE]]aGVsbG8=\n", CommonUtils.embedFile(ca.getPath(), true));
        assertEquals("[[INLINE]]kept", CommonUtils.embedFile("[[INLINE]]kept"));
        assertNull(CommonUtils.embedFile(new File(app().getFilesDir(), "missing").getPath()));
    }
}
