/*
 * Holds one installed app, the battery time share the presenter gave it, and the receiver actions
 * it registers for, which is null when it registers for none.
 */
package com.garnorex.batterymanager.accessibility;

import android.content.pm.ApplicationInfo;

import java.util.HashSet;

public class AppEntry {
    private ApplicationInfo appInfo;
    private HashSet<String> receiverActions;
    private float usage;

    public AppEntry(ApplicationInfo applicationInfo, float usage, HashSet<String> receiverActions) {
        this.appInfo = applicationInfo;
        this.usage = usage;
        this.receiverActions = receiverActions;
    }

    public ApplicationInfo getAppInfo() {
        return this.appInfo;
    }

    public float getUsage() {
        return this.usage;
    }

    public HashSet<String> getReceiverActions() {
        return this.receiverActions;
    }
}
