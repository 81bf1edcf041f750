package com.syreno.hideme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import com.google.firebase.remoteconfig.RemoteConfigReset;
import com.syreno.hideme.bill.StoreAccount;

import de.blinkt.openvpn.core.OpenVPNService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app under Robolectric as Android would host it: the backend stand-in on 127.0.0.1 with
 * the app's two backend settings pointing at it, the OpenVPN service that MainActivity binds.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final long DAY = 24L * 60 * 60 * 1000;
    private static BackendServer backend;
    private static int backendPort;

    protected OpenVPNService vpnService;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startHost() throws IOException {
        startBackend();
        Intent bind = new Intent(app(), OpenVPNService.class).setAction(OpenVPNService.START_SERVICE);
        vpnService = Robolectric.buildService(OpenVPNService.class, bind).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), OpenVPNService.class), vpnService.onBind(bind));
    }

    @After
    public void stopHost() throws IOException {
        // Runs what is due, such as ButterKnife re-enabling clicks after a debounced one
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        vpnService.onDestroy();
        StoreAccount.clear();
        RemoteConfigReset.reset();
        startBackend();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the backend stand-in, on the same port as before when it was stopped. */
    protected static void startBackend() throws IOException {
        if (backend == null) {
            backend = new BackendServer(new InetSocketAddress("127.0.0.1", backendPort));
            backend.start();
            backendPort = backend.getPort();
            System.setProperty("vpn.api.url", backend.getBaseUrl());
            System.setProperty("vpn.backend.url", backend.getBaseUrl());
        }
    }

    protected static void stopBackend() {
        backend.stop();
        backend = null;
    }

    protected <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(app(), activityClass));
    }

    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The resource that the ImageView's drawable was made from. */
    protected static int imageOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Runs the main looper until the condition holds, as the app's threads answer. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
