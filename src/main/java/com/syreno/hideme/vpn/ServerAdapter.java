/*
 * Turns a list of servers into rows that show a flag, the country and city, a load-based signal
 * icon, a VIP label, and a gray background for the saved default server. The default id is read
 * once in the constructor, so a new adapter is needed before a changed default shows up. Each
 * holder keeps the server it last displayed and passes row clicks to the listener, if one has been
 * set.
 */
package com.syreno.hideme.vpn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syreno.hideme.R;
import com.syreno.hideme.pref.Prefs;
import com.syreno.hideme.vpn.model.Server;

import java.util.List;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder> {

    /**
     * Prefs returns this when no default server id is saved, and in that case no row is
     * highlighted.
     */
    private static final int NO_DEFAULT_SERVER_ID = -1;

    public class ServerViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private Server item;
        private RelativeLayout serverRootLayout;
        private ImageView serverFlag;
        private TextView serverCountry;
        private ImageView serverStatus;
        private TextView serverVipLabel;

        public ServerViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            serverRootLayout = (RelativeLayout) itemView;
            serverFlag = (ImageView) itemView.findViewById(R.id.server_country_icon);
            serverCountry = (TextView) itemView.findViewById(R.id.server_app_name);
            serverStatus = (ImageView) itemView.findViewById(R.id.server_status);
            serverVipLabel = (TextView) itemView.findViewById(R.id.server_vip_label);
        }

        /**
         * Rebinds a row that may be recycled. The VIP label is only ever made visible here;
         * because isVip is fixed for the whole adapter, every row gets the same label state.
         */
        public void setData(Server item) {
            this.item = item;
            if (isVip) {
                serverVipLabel.setVisibility(View.VISIBLE);
            }
            // Checking against NO_DEFAULT_SERVER_ID first stops a server whose id is -1 from being
            // highlighted when no default is saved.
            if (currentServerId != NO_DEFAULT_SERVER_ID && item.id == currentServerId) {
                serverRootLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
            } else {
                // Resource 0 clears the background, removing any gray left behind by a recycled
                // row.
                serverRootLayout.setBackgroundResource(0);
            }
            serverCountry.setText(item.countryName + "-" + item.cityName);
            serverFlag.setImageResource(ServerUtils.getServerFlagByCode(item.countryCode));

            Drawable status;
            if (!isVip) {
                // Load maps to signal icons in steps of 25. For example, 60 falls in the range 50
                // to 75 and gets signal_2, while 100 gets signal_0. Negative values and values
                // above 100 are logged and get the turbo icon.
                if (item.load == 100) {
                    status = ContextCompat.getDrawable(context, R.drawable.server_signal_0);
                } else if (item.load < 100 && item.load >= 75) {
                    status = ContextCompat.getDrawable(context, R.drawable.server_signal_1);
                } else if (item.load < 75 && item.load >= 50) {
                    status = ContextCompat.getDrawable(context, R.drawable.server_signal_2);
                } else if (item.load < 50 && item.load >= 25) {
                    status = ContextCompat.getDrawable(context, R.drawable.server_signal_3);
                } else if (item.load < 25 && item.load >= 0) {
                    status = ContextCompat.getDrawable(context, R.drawable.server_signal_4);
                } else {
                    Log.d(this.getClass().getSimpleName(), "Item load is not recognized: " + item.load);
                    status = ContextCompat.getDrawable(context, R.drawable.server_signal_turbo);
                }
            } else {
                // VIP rows always show the turbo icon, whatever their load.
                status = ContextCompat.getDrawable(context, R.drawable.server_signal_turbo);
            }

            serverStatus.setImageDrawable(status);

        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive before a listener is set are ignored.
            if (mListener != null) {
                mListener.onItemClick(item);
            }
        }
    }

    private final Context context;
    private final boolean isVip;
    private List<Server> servers;
    private ServerItemClickListener mListener;
    private int currentServerId;

    public ServerAdapter(Context context, List<Server> servers, boolean isVip) {
        this.context = context;
        this.servers = servers;
        this.isVip = isVip;
        // Read once here, so rows keep the default id that was saved when this adapter was built.
        this.currentServerId = Prefs.instance().getInt("DEFAULT_SERVER_ID", NO_DEFAULT_SERVER_ID);
    }

    public void setItemClickListener(ServerItemClickListener listener){
        mListener = listener;
    }

    @Override
    public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServerViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.server_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ServerViewHolder holder, int position) {
        // servers is the same list object the fragment passed in; the constructor stores the
        // reference without copying it.
        Server item = servers.get(position);
        holder.setData(item);
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }
}
