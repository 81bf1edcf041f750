/*
 * Shows a pull-to-refresh list of VPN servers fetched from a remote service and hands the chosen
 * server back to the host activity as a result. Creating the view binds the views, installs an
 * adapter over an empty list and starts the first fetch, and each swipe starts another. The fetch
 * callback replaces the list and adapter with the paid or free servers depending on isVip, which a
 * subclass must set before the view is created. A tap then either finishes the activity with a
 * SERVER_ID extra, opens the VIP purchase screen, or shows a toast for a full server.
 */
package com.syreno.hideme.vpn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.syreno.hideme.R;
import com.syreno.hideme.pref.Prefs;
import android.support.v7.widget.DividerItemDecoration;
import com.syreno.hideme.vip.GetVipActivity;
import com.syreno.hideme.vpn.model.Server;
import com.syreno.hideme.vpn.model.ServerResponse;
import com.syreno.hideme.vpn.model.VPNServerClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AbstractServerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        ServerItemClickListener {

    @Bind(R.id.vpn_servers_swipe)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.vpn_servers_recycler)
    RecyclerView serversRecycler;

    protected List<Server> servers;
    protected ServerAdapter adapter;
    protected boolean isVip;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_servers, container, false);
        ButterKnife.bind(this, root);
        servers = new ArrayList<>();
        swipeRefreshLayout.setOnRefreshListener(this);
        serversRecycler.addItemDecoration(new DividerItemDecoration(this.getContext(), DividerItemDecoration.VERTICAL));
        serversRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // isVip is read here, so the subclass has to set it in onCreate, which runs before
        // onCreateView. This first adapter gets no click listener; only the one built after a
        // fetch does.
        adapter = new ServerAdapter(getContext(), servers, isVip);
        serversRecycler.setAdapter(adapter);
        refreshData();
        return root;
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Turns the spinner on and fetches asynchronously; every callback path turns it off again,
     * including a response with no body.
     */
    private void refreshData() {

        swipeRefreshLayout.setRefreshing(true);
        Call<ServerResponse> response = VPNServerClient.getService().servers();
        response.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // Unsuccessful HTTP responses carry no body
                if (response.body() == null) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // Only one of the two lists in the response is kept: the paid list for VIP
                // screens, the free list otherwise.
                if (isVip) {
                    servers = response.body().paidServers;
                } else {
                    servers = response.body().freeServers;
                }
                // A new adapter is built because servers now points at a different list object,
                // and building it also rereads the saved default server id used for highlighting.
                adapter = new ServerAdapter(getContext(), servers, isVip);
                adapter.setItemClickListener(AbstractServerFragment.this);
                serversRecycler.setAdapter(adapter);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // String.valueOf turns a null message into the text "null" before it is logged.
                Log.d(getClass().getSimpleName(), String.valueOf(t.getMessage()));
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(Server item) {
        // The subclass type decides this branch, not the isVip flag.
        if (this instanceof VipServerFragment) {
            // When no expiry is stored the default is -1, which is always earlier than the current
            // time, so missing data is handled like an expired VIP.
            long expired = Prefs.instance().getLong("VIP_EXPIRATION_DATE", -1L);
            if ((expired > System.currentTimeMillis())) {
                Intent intent = new Intent();
                intent.putExtra("SERVER_ID", item.id);
                // Only the country code is saved on this path; the free path also saves
                // DEFAULT_SERVER_ID, which the adapter uses to highlight the current row.
                Prefs.instance().putString("DEFAULT_SERVER_COUNTRY_CODE", item.countryCode);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                // With an expired or missing VIP, the purchase screen is opened and this activity
                // closes without setting a result.
                Intent intent = new Intent(getContext(), GetVipActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        } else {
            // Only a load of exactly 100 counts as full; any other value, even one outside 0 to
            // 100, can be chosen.
            if (item.load != 100) {
                Intent intent = new Intent();
                Prefs.instance().putString("DEFAULT_SERVER_COUNTRY_CODE", item.countryCode);
                Prefs.instance().putInt("DEFAULT_SERVER_ID", item.id);
                intent.putExtra("SERVER_ID", item.id);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                Toast.makeText(getContext(), R.string.full_server_message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
