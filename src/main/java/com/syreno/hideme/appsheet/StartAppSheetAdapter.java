/*
 * Shows a fixed list of four app rows, each with a name, an icon and a colored status line. The
 * constructor builds the rows once through StartAppsheetBuilder from string and drawable
 * resources: a browser entry marked blocked, followed by three entries marked not secured. The
 * stored context is used again at bind time to resolve the status strings and colors.
 */
package com.syreno.hideme.appsheet;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syreno.hideme.R;

import java.util.List;

public class StartAppSheetAdapter extends RecyclerView.Adapter<StartAppSheetAdapter.ViewHolder> {

    private List<StartAppsheetItem> items;
    private Context context;

    public StartAppSheetAdapter(Context context) {
        this.context = context;
        // The order of the addItem calls is the display order. Strings and drawables are loaded
        // right away, so the Context must be usable at construction.
        items = new StartAppsheetBuilder().
                addItem(context.getString(R.string.browser_privacy_item),
                        ContextCompat.getDrawable(context, R.drawable.browser_start_item),
                        StartAppsheetItem.Type.BLOCKED_TYPE)
                .addItem(context.getString(R.string.apps_youtube),
                        ContextCompat.getDrawable(context, R.drawable.youtube_start_item),
                        StartAppsheetItem.Type.NOT_SECURED_TYPE)
                .addItem(context.getString(R.string.apps_facebook),
                        ContextCompat.getDrawable(context, R.drawable.facebook_start_item),
                        StartAppsheetItem.Type.NOT_SECURED_TYPE)
                .addItem(context.getString(R.string.apps_twitter),
                        ContextCompat.getDrawable(context, R.drawable.twitter_start_item),
                        StartAppsheetItem.Type.NOT_SECURED_TYPE)
                .build();
    }

    @Override
    public StartAppSheetAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.start_app_sheet_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StartAppSheetAdapter.ViewHolder holder, int position) {
        holder.setData(items.get(position));
    }

    @Override
    public int getItemCount() {
        // The constructor always assigns items, so in practice this returns 4.
        return items == null ? 0 : items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView appIcon;
        private TextView appTitle;
        private TextView appStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            appIcon = (ImageView) itemView.findViewById(R.id.app_icon);
            appTitle = (TextView) itemView.findViewById(R.id.app_title);
            appStatus = (TextView) itemView.findViewById(R.id.app_status);
        }

        public void setData(StartAppsheetItem item) {
            appTitle.setText(item.getName());
            appIcon.setImageDrawable(item.getDrawable());
            // BLOCKED_TYPE gets the blocked string in orange, and NOT_SECURED_TYPE gets the
            // not-secured string in red. A null type would throw a NullPointerException at this
            // switch.
            switch (item.getType()) {
                case BLOCKED_TYPE: {
                    appStatus.setText(context.getString(R.string.blocked_status));
                    appStatus.setTextColor(ContextCompat.getColor(context, R.color.orange));
                    break;
                }
                case NOT_SECURED_TYPE: {
                    appStatus.setText(context.getString(R.string.not_secured_status));
                    appStatus.setTextColor(ContextCompat.getColor(context, R.color.red));
                    break;
                }
            }
        }

    }
}
