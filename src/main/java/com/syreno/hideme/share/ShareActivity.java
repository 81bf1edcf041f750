/*
 * Lets the user share the app through a list of targets and credits traffic for doing so.
 * OptionsAdapter builds the list and reports row taps through OptionClickListener, and onItemClick
 * launches a chooser tagged with REQUEST_CODE. When that chooser returns, onActivityResult adds
 * VPNUtils.TRAFFIC_INCREASE to the balance and to today's counter unless the daily limit is
 * reached, then closes the screen. The "more" link adds to the balance directly instead.
 */
package com.syreno.hideme.share;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syreno.hideme.R;
import com.syreno.hideme.pref.Prefs;
import com.syreno.hideme.utils.AppUtils;
import com.syreno.hideme.utils.VPNUtils;
import android.support.v7.widget.DividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

import static com.syreno.hideme.pref.PrefKeys.CURRENT_DAY;
import static com.syreno.hideme.pref.PrefKeys.TRAFFIC_BALANCE;
import static com.syreno.hideme.pref.PrefKeys.TRAFFIC_INCREASE_PER_DAY;

public class ShareActivity extends AppCompatActivity implements OptionClickListener{

    /**
     * Tags the choosers started in onItemClick, so that onActivityResult credits traffic only for
     * results carrying this code.
     */
    private static final int REQUEST_CODE = 135;

    @Bind(R.id.options_recycler)
    RecyclerView optionsRecycler;

    @Bind(R.id.more)
    TextView moreTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ButterKnife.bind(this);
        // The adapter gets this activity as its listener, so row taps arrive in onItemClick.
        optionsRecycler.setAdapter(new OptionsAdapter(this));
        optionsRecycler.setLayoutManager(new LinearLayoutManager(this));
        optionsRecycler.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    @OnClick(R.id.more)
    void shareMore() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
        // The balance rises as soon as the share intent is started. TRAFFIC_INCREASE_PER_DAY and
        // CURRENT_DAY are left unchanged here.
        float restTraffic = Prefs.instance().getFloat(TRAFFIC_BALANCE, 0);
        Prefs.instance().putFloat(TRAFFIC_BALANCE, VPNUtils.TRAFFIC_INCREASE+restTraffic);
    }


    @Override
    public void onItemClick(Option option) {
        // Each case restricts the send intent to one package with setPackage and wraps it in a
        // chooser. The result then comes back through onActivityResult with REQUEST_CODE.
        switch (option) {
            case WHATSAPP: {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text));
                sendIntent.setPackage("com.whatsapp");
                startActivityForResult(Intent.createChooser(sendIntent, getString(R.string.share_via)), REQUEST_CODE);
                break;
            }
            case FACEBOOK: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_facebook_link));
                intent.setPackage("com.facebook.katana");
                startActivityForResult(Intent.createChooser(intent, getString(R.string.share_via)), REQUEST_CODE);
                break;
            }
            case BLUETOOTH: {
                // Sends the installed APK itself over Bluetooth
                ApplicationInfo app = getApplicationContext().getApplicationInfo();
                // sourceDir is the path of the installed APK file, which is attached below as a
                // file Uri in EXTRA_STREAM.
                String filePath = app.sourceDir;

                Intent intent = new Intent(Intent.ACTION_SEND);

                // A wildcard type is used because the stream is a binary package file, not text.
                intent.setType("*/*");
                intent.setPackage("com.android.bluetooth");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                startActivityForResult(Intent.createChooser(intent, getString(R.string.share_via)), REQUEST_CODE);
                break;
            }
        }
    }


    /**
     * Builds its row list once, in the constructor, and never rebuilds it for the life of this
     * adapter.
     */
    private class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.ViewHolder> {

        private List<Option> mItems = new ArrayList<>();
        private OptionClickListener mListener;

        public OptionsAdapter(OptionClickListener listener) {
            // Rows keep a fixed order: FACEBOOK and WHATSAPP each appear only when AppUtils
            // reports their package available, and BLUETOOTH is always added last. Example: with
            // only the WHATSAPP package present, the list holds WHATSAPP then BLUETOOTH.
            if (AppUtils.isAppAvailable(ShareActivity.this, "com.facebook.katana")) {

                mItems.add(Option.FACEBOOK);
            }
            if (AppUtils.isAppAvailable(ShareActivity.this, "com.whatsapp")) {
                mItems.add(Option.WHATSAPP);
            }
            mItems.add(Option.BLUETOOTH);
            mListener = listener;
        }

        @Override
        public OptionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OptionsAdapter.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.share_item, parent, false));
        }

        @Override
        public void onBindViewHolder(OptionsAdapter.ViewHolder holder, int position) {
            // Rebinding a recycled holder replaces its option, so a tap reports the row's current
            // item.
            holder.setData(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView iconView;
            private TextView titleView;
            private Option option;

            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                iconView = (ImageView) itemView.findViewById(R.id.share_icon);
                titleView = (TextView) itemView.findViewById(R.id.share_title);

            }


            public void setData(Option option) {
                titleView.setText(option.title);
                iconView.setImageResource(option.icon);
                this.option = option;
            }

            @Override
            public void onClick(View v) {
                // If the listener is null, taps do nothing.
                if (mListener != null) {
                    mListener.onItemClick(option);
                }
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results tagged with REQUEST_CODE are handled here. Any other result goes only to
        // the superclass call.
        if (requestCode == REQUEST_CODE) {
            Prefs prefs = Prefs.instance();
            float dayTrafficIncrease = prefs.getFloat(TRAFFIC_INCREASE_PER_DAY, 0);
            float restTraffic = prefs.getFloat(TRAFFIC_BALANCE, 0);

            int savedDay = prefs.getInt(CURRENT_DAY, -1);
            int currentDay = new DateTime(System.currentTimeMillis()).getDayOfYear();
            // The daily bonus counter only applies to the day it was saved on
            if (savedDay == -1 || savedDay != currentDay) {
                dayTrafficIncrease = 0;
            }
            // Example: a counter saved on an earlier day is reset to 0, passes this check, and
            // rises by TRAFFIC_INCREASE while today's day is saved. Once the counter reaches
            // TRAFFIC_INCREASE_DAY_LIMIT, nothing more is granted until the day changes.
            if (dayTrafficIncrease < VPNUtils.TRAFFIC_INCREASE_DAY_LIMIT) {
                dayTrafficIncrease += VPNUtils.TRAFFIC_INCREASE;
                restTraffic += VPNUtils.TRAFFIC_INCREASE;
                prefs.putFloat(TRAFFIC_INCREASE_PER_DAY, dayTrafficIncrease);
                // Saving today's day keeps the counter from being reset at the next check on the
                // same day.
                prefs.putInt(CURRENT_DAY, currentDay);
                prefs.putFloat(TRAFFIC_BALANCE, restTraffic);
                // The 100 is passed as the format argument of the notification string.
                Toast.makeText(this, getString(R.string.additional_traffic_notification, 100), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.no_more_traffic_notification, Toast.LENGTH_SHORT).show();
            }
            // The screen closes after either toast.
            finish();

        }
        // Called for every request code, so the superclass still sees the results it handles.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
