/*
 * Lists AppInfo entries, each with a checkbox, so the user can choose which apps are shown. Each
 * choice is written straight back into that entry's isShowed field, so the caller reads the result
 * from the list objects themselves. A row shows the drawable icon, or the resource icon when there
 * is no drawable, and a not-installed label when isInstalled is false. The user can toggle a row
 * with the checkbox or by tapping anywhere on the row.
 */
package com.syreno.hideme.appsheet;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syreno.hideme.R;

import java.util.List;

public class AppShowDialogAdapter extends RecyclerView.Adapter<AppShowDialogAdapter.AppSheetDialogHolder> {
    private List<AppInfo> mItems;

    public AppShowDialogAdapter(List<AppInfo> items) {
        mItems = items;
    }

    @Override
    public AppSheetDialogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_add_item, parent, false);
        return new AppSheetDialogHolder(view);
    }

    @Override
    public void onBindViewHolder(final AppSheetDialogHolder holder, int position) {
        holder.setData(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class AppSheetDialogHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CheckBox checkBox;
        public TextView appName;
        public ImageView appIcon;
        public TextView installStatusLabel;
        public AppInfo info;

        public AppSheetDialogHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            checkBox = (CheckBox) itemView.findViewById(R.id.app_show_status);
            appName = (TextView) itemView.findViewById(R.id.app_name);
            appIcon = (ImageView) itemView.findViewById(R.id.app_icon);
            installStatusLabel = (TextView) itemView.findViewById(R.id.app_not_installed_label);
            // The listener is attached once per holder and writes to whichever info is bound at
            // that moment. setData assigns info before it calls setChecked, so the callback fired
            // during a rebind stores the new item's own value and leaves the previous item alone.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    info.isShowed = isChecked;
                }
            });
        }

        public void setData(AppInfo info) {
            this.info = info;
            appName.setText(info.name);

            if (info.icon != null) {
                appIcon.setImageDrawable(info.icon);
            } else {
                appIcon.setImageResource(info.iconRes);
            }
            checkBox.setChecked(info.isShowed);

            if (info.isInstalled) {
                installStatusLabel.setVisibility(View.GONE);
            } else {
                installStatusLabel.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            // setChecked fires the change listener, which already stores the value. The next line
            // then assigns the same value again.
            checkBox.setChecked(!checkBox.isChecked());
            info.isShowed = checkBox.isChecked();
        }
    }
}
