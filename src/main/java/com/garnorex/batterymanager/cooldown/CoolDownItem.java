/*
 * Wraps an AppUsageInfo with the mutable check state that CoolDownAdapter writes when the user
 * toggles a row's box.
 */
package com.garnorex.batterymanager.cooldown;

import com.valrevik.barrerycore.AppUsageInfo;

/**
 * A running app on the cool-down list; checked apps are closed.
 */
public class CoolDownItem {
    private AppUsageInfo info;
    /**
     * Starts checked, as the check box does.
     */
    private boolean checked = true;

    public CoolDownItem(AppUsageInfo info) {
        this.info = info;
    }

    public AppUsageInfo getInfo() {
        return info;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Called from the row's check-box listener; the item list is shared, so the screen sees the
     * new state without a refresh.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
