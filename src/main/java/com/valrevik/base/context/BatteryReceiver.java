/*
 * Caches a BatteryStatus built from each battery broadcast and pushes it to registered listeners,
 * dropping those that report themselves inactive. A new listener gets the cached status at once
 * when there is one.
 */
package com.valrevik.base.context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valrevik.barrerycore.BatteryListener;
import com.valrevik.barrerycore.BatteryStatus;

import java.util.ArrayList;
import java.util.List;

public class BatteryReceiver extends BroadcastReceiver {
    private List<BatteryListener> listeners;
    private BatteryStatus lastStatus;

    /**
     * Instantiates a new battery receiver.
     */
    public BatteryReceiver() {
        listeners = new ArrayList<>();
        lastStatus = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        lastStatus = new BatteryStatus(intent);
        // The loop is index-based so that inactive listeners can be removed during the pass. The
        // decrement re-checks the slot that the next listener shifted into. For example, removing
        // index 1 of three moves the old index 2 to index 1.
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).isActive()) {
                listeners.get(i).onStatusChanged(lastStatus);
            } else {
                listeners.remove(i);
                i--;
            }
        }
    }

    /**
     * 这个函数会立即返回本监听器上次状态
     *
     * @param listener the listener
     */
    public void addListener(BatteryListener listener) {
        listeners.add(listener);
        // Duplicates are not checked, so a listener added twice is notified twice per broadcast.
        if (lastStatus != null) {
            listener.onStatusChanged(lastStatus);
        }
    }

    /**
     * Gets the last status.
     *
     * @return the last status
     */
    public BatteryStatus getLastStatus() {
        return lastStatus;
    }

}
