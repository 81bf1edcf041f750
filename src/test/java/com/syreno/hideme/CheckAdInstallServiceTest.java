package com.syreno.hideme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.syreno.hideme.pref.Prefs;

import java.time.Duration;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ad-install bonus, granted once the advertised app is installed. */
public class CheckAdInstallServiceTest extends AppTestBase {
    private static final String AD_APP = "com.example.advertised";
    private static final long TWO_DAYS = 2 * 24 * 60 * 60 * 1000L;

    private static void install() {
        PackageInfo info = new PackageInfo();
        info.packageName = AD_APP;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    private static CheckAdInstallService start(int bonusType) {
        Intent intent = new Intent(app(), CheckAdInstallService.class)
                .putExtra("packageName", AD_APP).putExtra("bonusType", bonusType);
        return Robolectric.buildService(CheckAdInstallService.class, intent).create().startCommand(0, 1).get();
    }

    private static void poll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static long vipEnd() {
        return Prefs.instance().getLong("VIP_EXPIRATION_DATE", 0);
    }

    @Test
    public void pollsUntilInstalledThenGrantsTwoVipDaysAndShowsTheBonus() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.SYSTEM_ALERT_WINDOW);
        Prefs.instance().putLong("VIP_EXPIRATION_DATE", System.currentTimeMillis() - TWO_DAYS);
        CheckAdInstallService service = start(CheckAdInstallService.BONUS_TYPE_2_DAYS_VIP);
        poll();
        poll();
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertTrue(vipEnd() < System.currentTimeMillis());

        install();
        long before = System.currentTimeMillis();
        poll();
        assertTrue(vipEnd() >= before + TWO_DAYS && vipEnd() <= System.currentTimeMillis() + TWO_DAYS);
        assertTrue(shadowOf(service).isStoppedBySelf());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app().getString(R.string.bonus_type_label, app().getString(R.string.bonus_type_2days)),
                ((TextView) dialog.findViewById(R.id.vip_bonus_type_label)).getText().toString());
    }

    @Test
    public void vipBonusExtendsAnActiveVipUnlessInCooldown() {
        long activeEnd = System.currentTimeMillis() + TWO_DAYS;
        Prefs.instance().putLong("VIP_EXPIRATION_DATE", activeEnd);
        install();
        start(CheckAdInstallService.BONUS_TYPE_2_DAYS_VIP);
        poll();
        assertEquals(activeEnd + TWO_DAYS, vipEnd());

        CheckAdInstallService blocked = start(CheckAdInstallService.BONUS_TYPE_2_DAYS_VIP);
        poll();
        assertEquals(activeEnd + TWO_DAYS, vipEnd());
        assertTrue(shadowOf(blocked).isStoppedBySelf());
    }

    @Test
    public void trafficBonusAdds50MbUpToTheDailyCapSharedWithSharing() {
        int today = new DateTime(System.currentTimeMillis()).getDayOfYear();
        Prefs.instance().putInt("CURRENT_DAY", today);
        Prefs.instance().putFloat("TRAFFIC_INCREASE_PER_DAY", 150);
        Prefs.instance().putFloat("TRAFFIC_BALANCE", 800);
        install();
        start(CheckAdInstallService.BONUS_TYPE_50_MB_FREE);
        poll();
        assertEquals(850, Prefs.instance().getFloat("TRAFFIC_BALANCE", 0), 0);
        assertEquals(200, Prefs.instance().getFloat("TRAFFIC_INCREASE_PER_DAY", 0), 0);

        start(CheckAdInstallService.BONUS_TYPE_50_MB_FREE);
        poll();
        assertEquals(850, Prefs.instance().getFloat("TRAFFIC_BALANCE", 0), 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void stickyRestartWithoutAnIntentStops() {
        CheckAdInstallService service = Robolectric.buildService(CheckAdInstallService.class).create().get();
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void unknownBonusCodeGrantsNothingAndShowsNoDialog() {
        shadowOf(app()).grantPermissions(android.Manifest.permission.SYSTEM_ALERT_WINDOW);
        install();
        CheckAdInstallService service = start(7);
        poll();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(0, vipEnd());
        assertEquals(-1f, Prefs.instance().getFloat("TRAFFIC_BALANCE", -1), 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
