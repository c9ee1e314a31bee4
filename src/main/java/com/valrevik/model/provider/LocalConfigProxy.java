/*
 * Reads and writes the app's local settings, keeping one LocalConfig in a static cache shared by
 * every instance. On its first call, getLocalConfig builds that cache from the local_config
 * preferences, or from the defaults, and afterwards only returns copies of it. Each setter first
 * makes sure the cache exists through loadConfig and changes one field in the cache. It then
 * stores the same value under its key with apply, so later reads see the change at once from
 * memory.
 */
package com.valrevik.model.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrevik.model.model.LocalConfig;

public class LocalConfigProxy {
    private static final String CONFIG_FILE_NAME = "local_config";

    private static final String LOW_BATTERY_REMIND_PERCENT = "low_battery_remind_percent";
    private static final String LOW_BATTERY_REMIND_MODE = "low_battery_remind_mode";
    private static final String LOW_BATTERY_REMIND_OPEN = "low_battery_remind_open";
    private static final String BOOT_START = "boot_start";
    private static final String SHOW_NOTIFICATION = "show_notification";
    private static final String ALLOW_CREATE_SHORTCUT = "allow_create_shortcut";
    private static final String REVIEW_REMIND = "review_remind";
    private static final String LATEST_FULL_CHARGE_TIME = "latest_full_charge_time";

    /**
     * This flag is set only by loadConfig; getLocalConfig decides whether to read preferences by
     * checking localConfig alone.
     */
    private static boolean configLoaded = false;

    private static LocalConfig localConfig = null;

    /**
     * Once the cache exists, this never rereads preferences for the life of the process.
     */
    public LocalConfig getLocalConfig(Context context) {
        if (localConfig != null){
            return localConfig.copy();
        }
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // Defaults when nothing is stored: remind at 15%, mode 0, reminder off, boot start on,
        // notification on, shortcut off, review 0, last full charge -1 (not full).
        localConfig = new LocalConfig(sp.getInt(LOW_BATTERY_REMIND_PERCENT, 15),
                sp.getLong(LOW_BATTERY_REMIND_MODE, 0), sp.getBoolean(LOW_BATTERY_REMIND_OPEN, false),
                sp.getBoolean(BOOT_START, true), sp.getBoolean(SHOW_NOTIFICATION, true),
                sp.getBoolean(ALLOW_CREATE_SHORTCUT, false), sp.getInt(REVIEW_REMIND, 0),
                sp.getLong(LATEST_FULL_CHARGE_TIME, -1));
        // A copy is returned so that changes made by the caller do not reach the cache; the
        // setters are the way to change it.
        return localConfig.copy();
    }

    private void loadConfig(Context context) {
        // If getLocalConfig already built the cache, this call returns a copy of it and stores
        // that copy back as the cache, so preferences are not reread. Either way localConfig is
        // non-null afterwards, which the setters rely on before writing a field.
        if (!configLoaded || localConfig == null) {
            localConfig = getLocalConfig(context);
            configLoaded = true;
        }
    }

    public void setLowBatteryRemindPercent(Context context, int lowBatteryRemindPercent) {
        loadConfig(context);
        // The cache is updated before the write; apply changes the in-memory preferences at once
        // and saves to disk in the background.
        localConfig.lowBatteryRemindPercent = lowBatteryRemindPercent;
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(LOW_BATTERY_REMIND_PERCENT, lowBatteryRemindPercent);
        editor.apply();
    }

    public void setLowBatteryMode(Context context, long modeId) {
        loadConfig(context);
        localConfig.lowBatteryRemindMode = modeId;
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(LOW_BATTERY_REMIND_MODE, modeId);
        editor.apply();
    }

    public void setOpenLowBatteryRemind(Context context, boolean open) {
        loadConfig(context);
        localConfig.openLowBatteryReminder = open;
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(LOW_BATTERY_REMIND_OPEN, open);
        editor.apply();
    }

    public void setBootStart(Context context, boolean start) {
        loadConfig(context);
        localConfig.bootStart = start;
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(BOOT_START, start);
        editor.apply();
    }

    public void setShowNotification(Context context, boolean on) {
        loadConfig(context);
        localConfig.showNotification = on;
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SHOW_NOTIFICATION, on);
        editor.apply();
    }

    public void setAllowCreateShortcut(Context context, boolean allow) {
        loadConfig(context);
        localConfig.allowCreateShortcut = allow;
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(ALLOW_CREATE_SHORTCUT, allow);
        editor.apply();
    }

    public void setReviewRemind(Context context, int remind) {
        loadConfig(context);
        localConfig.reviewRemind = remind;
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(REVIEW_REMIND, remind);
        editor.apply();
    }

    /**
     * The time is stored as given. The default of -1 is returned until one is set.
     */
    public void setLatestFullChargeTime(Context context, long time) {
        // loadConfig must run first, because localConfig may still be null on a first call.
        loadConfig(context);
        localConfig.latestFullChargeTime = time;
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(LATEST_FULL_CHARGE_TIME, time);
        editor.apply();
    }
}
