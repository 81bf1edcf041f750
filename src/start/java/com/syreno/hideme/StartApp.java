package com.syreno.hideme;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.BackendServer;

import com.syreno.hideme.pref.Prefs;

import de.blinkt.openvpn.core.OpenVPNService;

import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on this machine (README: "Start"). Android is the app's host, here Robolectric:
 * this starts the backend stand-in, points the app's two backend settings at it, creates the
 * OpenVPN service that MainActivity binds, launches MainActivity as Android launches it, lets the main looper run until the first-start scan has
 * picked a server, and prints what the main screen shows. It does the host's part and no more.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(new InetSocketAddress("127.0.0.1", 0));
        backend.start();
        System.setProperty("vpn.api.url", backend.getBaseUrl());
        System.setProperty("vpn.backend.url", backend.getBaseUrl());
        try {
            // MainActivity binds the OpenVPN service with BIND_AUTO_CREATE: Android creates it
            Intent bind = new Intent(RuntimeEnvironment.getApplication(), OpenVPNService.class)
                    .setAction("de.blinkt.openvpn.START_SERVICE");
            OpenVPNService service = Robolectric.buildService(OpenVPNService.class, bind).create().get();
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), OpenVPNService.class),
                    service.onBind(bind));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            long deadline = System.currentTimeMillis() + 30000;
            while (Prefs.instance().getInt("DEFAULT_SERVER_ID", -1) == -1
                    && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("== Main screen ==");
            System.out.println("Connect: " + text(activity, R.id.connect_action));
            System.out.println("Server: id " + Prefs.instance().getInt("DEFAULT_SERVER_ID", -1) + ", "
                    + Prefs.instance().getString("DEFAULT_SERVER_COUNTRY_CODE", "none"));
            ImageView flag = (ImageView) activity.findViewById(R.id.choose_server_country);
            System.out.println("Flag: " + activity.getResources().getResourceEntryName(
                    shadowOf(flag.getDrawable()).getCreatedFromResId()));
            RecyclerView sheet = (RecyclerView) activity.findViewById(R.id.app_sheet);
            RecyclerView.Adapter adapter = sheet.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(sheet, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                StringBuilder item = new StringBuilder("Sheet:");
                for (int id : new int[]{R.id.app_title, R.id.app_status, R.id.textView}) {
                    TextView view = (TextView) holder.itemView.findViewById(id);
                    if (view != null) {
                        item.append(' ').append(view.getText());
                    }
                }
                System.out.println(item);
            }
        } finally {
            backend.stop();
        }
    }

    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
