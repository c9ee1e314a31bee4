/*
 * RecyclerView adapter that shows one icon per app in the list it was given. It holds that list by
 * reference, so changes made by the owner appear after a notify call. Once enableAnimation is
 * called, every later bind also starts a removal animation on the item, staggered by position.
 */
package com.garnorex.batterymanager.optimize;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnorex.batterymanager.R;
import com.valrevik.barrerycore.AppUsageInfo;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {

    private List<AppUsageInfo> apps;
    private boolean animateItems = false;
    private int animationDelay = 300;
    private Context context;

    public class AppViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private View rootView;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            iconView = (ImageView) this.rootView.findViewById(R.id.app_icon);

        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder only ever builds AppViewHolder instances.
        bindItem((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public AppListAdapter(Context context, List<AppUsageInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    public AppViewHolder createItemHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_optimize_app, parent, false);
        return new AppViewHolder(view);
    }

    public void bindItem(AppViewHolder viewHolder, int position) {
        AppUsageInfo appInfo = apps.get(position);
        viewHolder.iconView.setImageDrawable(appInfo.icon);

        // Each item shrinks to nothing, spins a full turn and fades out over animationDelay
        // milliseconds, starting animationDelay times its position later. With 250 ms, item 3
        // starts at 750 ms and ends at 1000 ms.
        if (animateItems) {
            // remove the item
            viewHolder.rootView.animate()
                    .setDuration(animationDelay)
                    .scaleX(0.0f)
                    .scaleY(0.0f)
                    .rotation(360f)
                    .alpha(0)
                    .setStartDelay(animationDelay * position);
        }
    }


    @Override
    public int getItemCount() {
        return apps.size();
    }

    public void enableAnimation(int delay) {
        this.animateItems = true;
        this.animationDelay = delay;
        // Rebinding all items is what starts the animation, since it only runs from bindItem.
        notifyDataSetChanged();
    }
}
