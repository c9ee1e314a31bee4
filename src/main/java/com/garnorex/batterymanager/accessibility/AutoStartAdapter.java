/*
 * Fills a RecyclerView with one row per SelectableApp: the app's icon and label from the
 * PackageManager, a tick box, and a line saying whether the app declares receiver actions. The
 * tick box is the inverse of the item's checked flag. Binding shows !checked, and a tap writes the
 * inverse back into the items list and then reports that item to the listener set through
 * setStatusChangeListener. The adapter keeps the very list passed to its constructor, so the
 * caller sees each change in its own list.
 */
package com.garnorex.batterymanager.accessibility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.valrevik.uilib.widget.CheckBox;

import java.util.List;

public class AutoStartAdapter extends RecyclerView.Adapter{

    /**
     * Called after each tap with the item whose flag has just been changed.
     */
    public interface OnStatusChangeListener {
        void onStatusChanged(SelectableApp app);
    }

    private List<SelectableApp> items;
    private Context context;
    private PackageManager packageManager;
    private OnStatusChangeListener listener;

    public AutoStartAdapter(Context context, List<SelectableApp> items) {
        this.context = context;
        this.items = items;

        this.packageManager = context.getPackageManager();
    }

    public AppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auto_start_app_info,parent, false));
    }

    public void bindItem(final AppViewHolder holder, int position) {
        // Reads the item at the bound position; the icon and label are loaded anew from the
        // PackageManager on every bind.
        final SelectableApp item = items.get(position);
        holder.iconView.setImageDrawable(item.entry.getAppInfo().loadIcon(packageManager));
        holder.nameView.setText(item.entry.getAppInfo().loadLabel(packageManager));
        holder.checkBox.setChecked(!item.checked);

        // A null or empty receiver action list counts as no auto start; any action at all gives
        // the row the auto-start text in a second colour.
        if (item.entry.getReceiverActions()!= null && item.entry.getReceiverActions().size() > 0) {
            holder.startModeView.setText(R.string.activity_accessibility_optimize_auto_start);
            holder.startModeView.setTextColor(Color.parseColor("#FF5252"));
        } else {
            holder.startModeView.setText(R.string.activity_accessibility_optimize_no_auto_start);
            holder.startModeView.setTextColor(Color.parseColor("#757575"));
        }
        // A fresh listener replaces the one left on a recycled holder. When tapped it finds its
        // row through getAdapterPosition, so it updates the item now in that row rather than the
        // one bound earlier.
        holder.checkBox.setOnCheckChangeListener(new CheckBox.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(CheckBox checkBox, boolean checked) {
                items.get(holder.getAdapterPosition()).checked = !checked;
                if (listener != null) {
                    listener.onStatusChanged(items.get(holder.getAdapterPosition()));
                }
            }
        });
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AppViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setStatusChangeListener(OnStatusChangeListener l) {
        this.listener = l;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView iconView;
        private TextView nameView;
        private CheckBox checkBox;
        private TextView startModeView;


        public AppViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            iconView = (ImageView) rootView.findViewById(R.id.app_icon);
            nameView = (TextView) rootView.findViewById(R.id.app_name);
            checkBox = (CheckBox) rootView.findViewById(R.id.check_box);
            startModeView = (TextView) rootView.findViewById(R.id.start_mode);
        }
    }
}
