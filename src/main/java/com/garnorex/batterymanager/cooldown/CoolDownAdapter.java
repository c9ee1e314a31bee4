/*
 * RecyclerView adapter for the cool-down list: each row shows an AppUsageInfo's icon and label,
 * and a check box bound to its CoolDownItem. The adapter keeps the caller's own list, so check
 * changes land in the same CoolDownItem objects the screen later reads to pick the apps to close.
 * Any change to that list needs a matching notify call.
 */
package com.garnorex.batterymanager.cooldown;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.valrevik.uilib.widget.CheckBox;

import java.util.List;

/**
 * One row per running app: icon, label and a check box that sets the item's state.
 */
public class CoolDownAdapter extends RecyclerView.Adapter<CoolDownAdapter.ItemViewHolder> {

    private Context context;
    private List<CoolDownItem> items;

    public CoolDownAdapter(Context context, List<CoolDownItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_cool_down_app, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        CoolDownItem item = items.get(position);
        holder.iconView.setImageDrawable(item.getInfo().icon);
        holder.nameView.setText(item.getInfo().label);
        holder.checkBox.setChecked(item.isChecked());
        // A new listener replaces the recycled holder's old one on every bind, so a box only ever
        // writes to the item now shown in its row.
        holder.checkBox.setOnCheckChangeListener(new CheckBox.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(CheckBox checkBox, boolean checked) {
                // The position is looked up when the box changes rather than captured at bind
                // time, so it stays right after rows above it are removed.
                items.get(holder.getAdapterPosition()).setChecked(checked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private CheckBox checkBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
        }
    }
}
