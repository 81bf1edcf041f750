/*
 * Shows AppModel entries in a RecyclerView, one row per item with its logo and name, and passes
 * row taps to a listener. At bind time, the PackageManager checks whether the entry's URL names an
 * installed package. If it does not, the logo gets a multiply color filter before it is displayed.
 * The list is stored as passed in, and the listener can be swapped or left null, in which case
 * taps do nothing.
 */
package com.syreno.hideme.appsheet;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syreno.hideme.AppModel;
import com.syreno.hideme.R;

import java.util.List;

public class AppSheetAdapter extends RecyclerView.Adapter<AppSheetAdapter.ViewHolder> {
    private Context context;
    private List<AppModel> mItems;
    private AppSheetActionListener mListener;

    public interface AppSheetActionListener {
        void onItemClick(AppModel item);
    }

    public AppSheetAdapter(List<AppModel> items, AppSheetActionListener listener, Context context) {
        mItems = items;
        mListener = listener;
        this.context = context;
    }

    /**
     * Swapping the listener also affects rows already bound, because each holder reads mListener
     * when it is clicked.
     */
    public void setListener(AppSheetActionListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_sheet_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.setData(mItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView;
        public TextView appName;
        public AppModel action;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            appName = (TextView) itemView.findViewById(R.id.textView);
        }

        /**
         * Treats the string as a package name. getPackageInfo throws NameNotFoundException for a
         * package that is not installed, and that exception becomes false.
         */
        private boolean appInstalledOrNot(String uri) {
            PackageManager pm = context.getPackageManager();
            boolean app_installed;
            try {
                pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                app_installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                app_installed = false;
            }
            return app_installed;
        }

        public void setData(AppModel appEntity) {
            this.action = appEntity;
            // The value of getUrl is used as the package name for the installed check.
            if (appInstalledOrNot(appEntity.getUrl())) {
                imageView.setImageDrawable(appEntity.getLogo());
            } else {
                // Dim the logo of apps that are not installed
                try {
                    // setColorFilter changes the Drawable object itself, not the ImageView. If
                    // anything throws here, for example on a null logo, the logo is shown without
                    // the filter.
                    Drawable temp = appEntity.getLogo();
                    temp.setColorFilter(0x30cccccc, PorterDuff.Mode.MULTIPLY);
                    imageView.setImageDrawable(temp);
                } catch (Exception e) {
                    imageView.setImageDrawable(appEntity.getLogo());
                }
            }
            appName.setText(appEntity.getAppName());

        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(action);
            }
        }
    }

}
