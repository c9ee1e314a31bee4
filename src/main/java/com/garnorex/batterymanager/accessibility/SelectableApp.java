/*
 * Pairs an app entry with its check state in the list, which starts unchecked.
 */
package com.garnorex.batterymanager.accessibility;

public class SelectableApp {
    public boolean checked;
    public final AppEntry entry;

    public SelectableApp(AppEntry appEntry) {
        this.checked = false;
        this.entry = appEntry;
    }
}
