/*
 * Holds app-wide settings as public mutable fields: low-battery reminder percent, mode and on/off
 * switch, boot start, notification and shortcut flags, a review reminder value and the latest
 * full-charge time.
 */
package com.valrevik.model.model;

public class LocalConfig {
    public int lowBatteryRemindPercent;
    public long lowBatteryRemindMode;
    public boolean openLowBatteryReminder;
    public boolean bootStart;
    public boolean showNotification;
    public boolean allowCreateShortcut;
    public int reviewRemind;
    public long latestFullChargeTime;

    public LocalConfig(int lowBatteryRemindPercent, long lowBatteryRemindMode,
                       boolean openLowBatteryReminder, boolean bootStart, boolean showNotification,
                       boolean allowCreateShortcut, int reviewRemind, long latestFullChargeTime){
        this.lowBatteryRemindPercent = lowBatteryRemindPercent;
        this.lowBatteryRemindMode = lowBatteryRemindMode;
        this.openLowBatteryReminder = openLowBatteryReminder;
        this.bootStart = bootStart;
        this.showNotification = showNotification;
        this.allowCreateShortcut = allowCreateShortcut;
        this.reviewRemind = reviewRemind;
        this.latestFullChargeTime = latestFullChargeTime;
    }

    /**
     * Every field is a primitive, so the copy is fully independent and can be edited without
     * changing this config.
     */
    public LocalConfig copy() {
        return new LocalConfig(lowBatteryRemindPercent, lowBatteryRemindMode,
                openLowBatteryReminder, bootStart, showNotification, allowCreateShortcut, reviewRemind, latestFullChargeTime);
    }
}
