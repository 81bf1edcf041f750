package com.syreno.hideme;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.syreno.hideme.pref.Prefs;

import org.junit.Test;

/**
 * The app's start on this machine (README: "Start"). Android is the app's host, here Robolectric:
 * AppTestBase starts the backend stand-in, points the app's two backend settings at it and creates
 * the OpenVPN service that MainActivity binds; this launches MainActivity as Android launches it,
 * lets the main looper run until the first-start scan has picked a server, and prints what the
 * main screen shows. It does the host's part and no more.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity activity = launch(MainActivity.class);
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
        System.out.println("Flag: " + activity.getResources().getResourceEntryName(
                imageOf(activity, R.id.choose_server_country)));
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
    }
}
