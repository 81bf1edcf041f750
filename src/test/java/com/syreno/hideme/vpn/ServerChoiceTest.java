/*
 * Runs VPNActivity against the backend's server list and checks which tab opens first, what a
 * click on each kind of row does, and pull-to-refresh. It also binds ServerAdapter rows directly
 * to check the signal icon chosen from each load and the gray background of the stored default
 * server. The helpers find a page fragment by type, wait until its list has items, and lay the
 * list out so rows can be fetched by adapter position.
 */
package com.syreno.hideme.vpn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syreno.hideme.AppTestBase;
import com.syreno.hideme.R;
import com.syreno.hideme.pref.Prefs;
import com.syreno.hideme.vip.GetVipActivity;
import com.syreno.hideme.vpn.model.Server;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Choosing a server in VPNActivity, and ServerAdapter's rules. */
public class ServerChoiceTest extends AppTestBase {

    private static <F extends AbstractServerFragment> F page(VPNActivity a, Class<F> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the given type, or null while that page has not been
            // created yet.
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The page's list once the backend's servers are in. */
    private static RecyclerView loaded(VPNActivity a, Class<? extends AbstractServerFragment> type) throws Exception {
        // The page is looked up again on every check, because the fragment may not exist when the
        // wait starts.
        waitFor(() -> page(a, type) != null && page(a, type).serversRecycler.getAdapter().getItemCount() > 0);
        RecyclerView list = page(a, type).serversRecycler;
        // A fixed measure and layout pass is what lets findViewHolderForAdapterPosition return
        // holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static View row(RecyclerView list, int i) {
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.server_app_name)).getText().toString();
    }

    private static void assertChosen(VPNActivity a, int id) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The chosen id must come back as the SERVER_ID int extra with RESULT_OK; -1 marks a
        // missing extra.
        assertEquals(id, shadowOf(a).getResultIntent().getIntExtra("SERVER_ID", -1));
    }

    @Test
    public void freeServerIsChosenStoredAndReturned() throws Exception {
        VPNActivity a = launch(VPNActivity.class);
        assertEquals(a.getString(R.string.vip_tab), a.tabLayout.getTabAt(0).getText());
        assertEquals(a.getString(R.string.free_tab), a.tabLayout.getTabAt(1).getText());
        // With no live VIP expiry, the Free tab at index 1 opens first; the VIP test below expects
        // index 0.
        assertEquals(1, a.viewPager.getCurrentItem());
        RecyclerView vip = loaded(a, VipServerFragment.class);
        assertEquals(3, vip.getAdapter().getItemCount());
        assertEquals("Japan-Tokyo", name(row(vip, 0)));
        RecyclerView free = loaded(a, FreeServerFragment.class);
        assertEquals(5, free.getAdapter().getItemCount());
        assertEquals("Germany-Frankfurt", name(row(free, 1)));

        // The Germany row has id 2, and choosing it also stores that id and the country code DE as
        // defaults in Prefs.
        row(free, 1).performClick();
        assertChosen(a, 2);
        assertEquals(2, Prefs.instance().getInt("DEFAULT_SERVER_ID", -1));
        assertEquals("DE", Prefs.instance().getString("DEFAULT_SERVER_COUNTRY_CODE", null));
    }

    @Test
    public void fullServerShowsToastAndStays() throws Exception {
        VPNActivity a = launch(VPNActivity.class);
        // Row 4 of the free list is expected to be a full server, so tapping it only shows a toast
        // and the activity stays open.
        row(loaded(a, FreeServerFragment.class), 4).performClick();
        assertEquals(a.getString(R.string.full_server_message), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void vipServerIsTakenByVipUsersAndOthersGoToGetVip() throws Exception {
        Prefs.instance().putLong("VIP_EXPIRATION_DATE", System.currentTimeMillis() + DAY);
        VPNActivity a = launch(VPNActivity.class);
        assertEquals(0, a.viewPager.getCurrentItem());
        // A VIP user picking a VIP row gets it returned. A user whose expiry passed a day ago is
        // sent to GetVipActivity instead, and the list screen closes.
        row(loaded(a, VipServerFragment.class), 2).performClick();
        assertChosen(a, 13);

        Prefs.instance().putLong("VIP_EXPIRATION_DATE", System.currentTimeMillis() - DAY);
        VPNActivity b = launch(VPNActivity.class);
        row(loaded(b, VipServerFragment.class), 0).performClick();
        assertEquals(GetVipActivity.class.getName(),
                shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void pullToRefreshReloadsAndTheSignalStopsEvenWhenTheBackendIsDown() throws Exception {
        VPNActivity a = launch(VPNActivity.class);
        RecyclerView list = loaded(a, FreeServerFragment.class);
        FreeServerFragment free = page(a, FreeServerFragment.class);
        RecyclerView.Adapter<?> first = list.getAdapter();
        free.onRefresh();
        assertTrue(free.swipeRefreshLayout.isRefreshing());
        waitFor(() -> !free.swipeRefreshLayout.isRefreshing());
        // A successful refresh installs a new adapter. With the backend stopped, the spinner still
        // clears but the old adapter stays, so the list keeps its servers.
        assertNotSame(first, list.getAdapter());
        assertEquals(5, list.getAdapter().getItemCount());

        stopBackend();
        RecyclerView.Adapter<?> second = list.getAdapter();
        free.onRefresh();
        assertTrue(free.swipeRefreshLayout.isRefreshing());
        waitFor(() -> !free.swipeRefreshLayout.isRefreshing());
        assertSame(second, list.getAdapter());
    }

    @Test
    public void signalFollowsTheLoadAndTheCurrentServerIsGray() {
        Prefs.instance().putInt("DEFAULT_SERVER_ID", 3);
        // Loads sit at each band edge: 100 gives signal 0, 75 to 99 signal 1, 50 to 74 signal 2,
        // 25 to 49 signal 3, and 0 to 24 signal 4; for example, 74 gives signal 2 and 75 gives
        // signal 1.
        int[] loads = {100, 99, 75, 74, 50, 49, 25, 24, 0};
        int[] signals = {R.drawable.server_signal_0, R.drawable.server_signal_1, R.drawable.server_signal_1,
                R.drawable.server_signal_2, R.drawable.server_signal_2, R.drawable.server_signal_3,
                R.drawable.server_signal_3, R.drawable.server_signal_4, R.drawable.server_signal_4};
        List<Server> servers = new ArrayList<>();
        // Each server's id is its list index, so id 3 matches the stored default server.
        for (int load : loads) servers.add(new Server(servers.size(), "US", "C", "T", load));
        ServerAdapter free = new ServerAdapter(app(), servers, false);
        // The true flag makes the VIP adapter, whose rows show the turbo icon whatever the load.
        ServerAdapter vip = new ServerAdapter(app(), servers, true);
        for (int i = 0; i < loads.length; i++) {
            assertEquals("load " + loads[i], signals[i], signal(bound(free, i)));
            assertEquals(R.drawable.server_signal_turbo, signal(bound(vip, i)));
        }
        assertEquals(ContextCompat.getColor(app(), R.color.gray),
                ((ColorDrawable) bound(free, 3).getBackground()).getColor());
        assertNull(bound(free, 2).getBackground());
        // Binding the default server and then another server to the same holder must clear the
        // gray background, so a reused row does not keep it.
        ServerAdapter.ServerViewHolder reused = free.onCreateViewHolder(new FrameLayout(app()), 0);
        free.onBindViewHolder(reused, 3);
        free.onBindViewHolder(reused, 2);
        assertNull(reused.itemView.getBackground());
    }

    private static View bound(ServerAdapter adapter, int i) {
        ServerAdapter.ServerViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app()), 0);
        adapter.onBindViewHolder(holder, i);
        return holder.itemView;
    }

    private static int signal(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.server_status)).getDrawable()).getCreatedFromResId();
    }
}
