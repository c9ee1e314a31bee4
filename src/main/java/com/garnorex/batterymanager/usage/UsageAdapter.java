/*
 * RecyclerView adapter for the power usage list: each row takes its icon and label from the
 * AppUsage's AppUsageInfo, formats getPercent into the percent string resource and sets
 * getBarProgress on the bar. The list is the caller's own. Taps go to the listener given at
 * construction, which must not be null because onClick calls it without a check.
 */
package com.garnorex.batterymanager.usage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.valrevik.uilib.widget.HorizontalProgressBar;

import java.util.List;

/**
 * One row per app: icon, label, its share of the CPU time; a tap is handed to the listener.
 */
public class UsageAdapter extends RecyclerView.Adapter<UsageAdapter.UsageViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(AppUsage usage);
    }

    private Context context;
    private List<AppUsage> usages;
    private OnItemClickListener listener;

    public UsageAdapter(Context context, List<AppUsage> usages, OnItemClickListener listener) {
        this.context = context;
        this.usages = usages;
        this.listener = listener;
    }

    @Override
    public UsageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UsageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_power_usage, parent, false));
    }

    @Override
    public void onBindViewHolder(final UsageViewHolder holder, int position) {
        AppUsage usage = usages.get(position);
        holder.iconView.setImageDrawable(usage.getApp().icon);
        holder.nameView.setText(usage.getApp().label);
        // The percent is turned into a String by concatenation before it fills the resource's
        // format argument.
        holder.percentView.setText(context.getString(R.string.percent, "" + usage.getPercent()));
        holder.progressBar.setProgress(usage.getBarProgress());
        // Attached again on every bind, replacing the listener left by the holder's previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so the listener gets the item now in this row
                // even if rows have moved since binding.
                listener.onItemClick(usages.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return usages.size();
    }

    public class UsageViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView percentView;
        private HorizontalProgressBar progressBar;

        public UsageViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            percentView = (TextView) itemView.findViewById(R.id.percent);
            progressBar = (HorizontalProgressBar) itemView.findViewById(R.id.progress);
        }
    }
}
