/*
 * Reads and writes device settings: brightness, screen timeout, sound and haptic feedback, Wi-Fi,
 * Bluetooth and mobile data. It also builds a BatterySaveMode from the current values, estimates
 * standby minutes from battery capacity and level, and broadcasts launcher shortcut add and remove
 * intents. Brightness uses a sign convention shared with SaveModeApplier, where a negative value
 * means automatic mode. createSaveMode and SaveModeApplier convert between the 0 to 255 system
 * scale and a 0 to 100 percentage, so a saved mode can be applied back.
 */
package com.valrevik.action;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.provider.Settings;

import com.valrevik.barrerycore.BatteryCapacityReader;
import com.valrevik.model.model.BatterySaveMode;

import java.lang.reflect.Method;

/**
 * 系统设置操作工具类
 */
public class SettingsUtils {

    /**
     * Returns the raw 0 to 255 value, negated when automatic mode is on, so automatic 102 comes
     * back as -102. If a setting is missing, the exception is printed and whatever was read so far
     * is returned: 0, or the positive brightness when only the mode is missing.
     */
    public static int getScreenBrightness(Context context) {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            int screenMode = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);

            //自动调节
            if (screenMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                //自动调节，亮度为负值
                brightness *= -1;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return brightness;

    }

    /**
     * 获取屏幕超时时间
     */
    public static int getScreenTimeout(Context context) {
        int timeout = 0;
        try {
            // Returns 0 when the setting is missing; otherwise the stored value is returned
            // unchanged.
            timeout = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return timeout;

    }

    /**
     * 触摸反馈
     */
    public static boolean isFeedbackEnabled(Context context) {
        // True when either sound effects or haptic feedback is on; a missing setting counts as off
        // through the default 0.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SOUND_EFFECTS_ENABLED, 0) != 0 ||
                Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
    }

    /**
     * wifi是否开启
     */
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // False on devices without a Bluetooth adapter.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();

    }

    public static void setScreenBrightnessMode(Context context, int mode) {

        ContentResolver contentResolver = context.getContentResolver();
        try {
            // Writes only when the stored mode differs; if the mode setting is missing, the
            // exception is caught and nothing is written.
            if (Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE) != mode) {
                Settings.System.putInt(contentResolver,
                        Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置触摸反馈
     */
    public static void setTouchFeedback(Context context, boolean enabled) {
        //同时设置按键音和触觉反馈
        ContentResolver contentResolver = context.getContentResolver();

        // Both settings get the same value, so isFeedbackEnabled afterwards reads back the value
        // passed in.
        Settings.System.putInt(contentResolver,
                Settings.System.SOUND_EFFECTS_ENABLED, enabled ? 1 : 0);
        Settings.System.putInt(contentResolver,
                Settings.System.HAPTIC_FEEDBACK_ENABLED, enabled ? 1 : 0);

    }

    public static void setScreenBrightness(Context context, int value) {
        // No range check is made here; SaveModeApplier passes the value it derives from the mode's
        // percentage.
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
    }

    /**
     * 设置屏幕超时时间
     */
    public static void setScreenTimeout(Context context, int millis) {
        Settings.System.putInt(context.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, millis);
    }

    public static void setWifiEnabled(Context context, boolean enabled) {

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Toggles only on a change, so applying the same state again does nothing.
        if (wifiManager.isWifiEnabled() != enabled) {
            wifiManager.setWifiEnabled(enabled);
        }

    }

    public static void setBluetoothEnabled(boolean enabled) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter this does nothing. Unlike Wi-Fi, enable or disable is called even
        // when the adapter is already in that state.
        if (bluetoothAdapter != null) {
            if (enabled) {
                bluetoothAdapter.enable();
            } else {
                bluetoothAdapter.disable();
            }
        }
    }

    public static void setMobileDataEnabled(Context context, boolean enabled) {
        // Looks up a public method named setMobileDataEnabled on the ConnectivityManager's runtime
        // class by reflection; if it is absent or the call throws, the exception is printed and
        // mobile data is left as it was.
        try {
            //获取ConnectivityManager对象
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //反射
            Class<?> clazz = cm.getClass();
            //得到setMobileDataEnabled方法
            Method setMethod = clazz.getMethod("setMobileDataEnabled", boolean.class);
            //执行该方法
            setMethod.invoke(cm, enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean isMobileDataEnabled(Context context) {
        boolean enabled = false;
        // Uses the same reflective lookup for getMobileDataEnabled; any failure leaves the result
        // false, so an unreadable state reads as off.
        try {
            //获取ConnectivityManager对象
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //反射
            Class<?> clazz = cm.getClass();
            //得到getMobileDataEnabled方法
            Method getMethod = clazz.getMethod("getMobileDataEnabled");
            //执行该方法
            enabled = (boolean) getMethod.invoke(cm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return enabled;

    }

    /**
     * 估算预计待机时间，按电池容量和当前电量的二次曲线计算
     *
     * @param batteryLevel 当前电量，以1%为单位。
     */
    public static int estimateStandbyMinutes(Context context, int batteryLevel) {
        // mAhPerMin is the capacity value divided by 25. Because mAhPerMin - 100*coefficient is
        // half of mAhPerMin, the formula reduces to mAhPerMin*(1 - L/200 - L*L/20000). Example: a
        // capacity of 3000 gives 120 with coefficient 0.6, and at level 50 the result is 120 - (30
        // + 15) = 75.
        double mAhPerMin = new BatteryCapacityReader(context).getCapacity() / 1500.0 * 60.0;

        double coefficient = mAhPerMin / 200.0;

        double minutes = mAhPerMin - (coefficient * batteryLevel
                + (mAhPerMin - 100.0 * coefficient) / 10000.0 * Math.pow(batteryLevel, 2.0));

        // The cast truncates toward zero, dropping any fractional minute.
        return (int) minutes;
    }

    /**
     * 从当前系统设置中创建电池节电模式
     */
    public static BatterySaveMode createSaveMode(Context context, long modeId, String modeName) {
        //屏幕亮度，系统设置的是0-255，而这里是0-100
        int screenLight = getScreenBrightness(context) * 100 / 255;

        // The timeout is kept exactly as stored, so SaveModeApplier writes the same value back.
        int sleepTime = getScreenTimeout(context);

        // Brightness round-trips with SaveModeApplier: automatic 102 gives -102*100/255 = -40, and
        // applying -40 yields 102 again. The ninth argument is true whenever the ringer is silent
        // or vibrate-only, not just in full silence.
        BatterySaveMode batterySaveMode = new BatterySaveMode(
                modeId,
                modeName,
                screenLight,
                sleepTime,
                isWifiEnabled(context),
                isBluetoothEnabled(),
                RingerUtils.isVibrateEnabled(context),
                isFeedbackEnabled(context),
                !RingerUtils.isRingerNormal(context),
                isMobileDataEnabled(context)
        );

        return batterySaveMode;

    }

    public static void removeShortcut(Context context, Class<?> shortcutClass, String shortcutName) {
        // The launch intent is built the same way as in addShortcut, as ACTION_MAIN aimed at
        // shortcutClass, so the broadcast describes the same shortcut that was added.
        Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        //对应的名称
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        //防止重复创建
        intent.putExtra("duplicate", false);

        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.setClass(context, shortcutClass);

        //使用与创建时相同的Intent
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

        context.sendBroadcast(intent);

    }

    public static void addShortcut(Context context, Class<?> shortcutClass, int iconId, String shortcutName) {
        // Broadcasts the shortcut name, an ACTION_MAIN intent aimed at shortcutClass, the icon
        // resource resolved against the context's package, and "duplicate" set to false; whatever
        // receives the broadcast decides the result.
        Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

        intent.putExtra("duplicate", false);
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.setClass(context, shortcutClass);

        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        Parcelable icon = Intent.ShortcutIconResource.fromContext(context, iconId);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

        context.sendBroadcast(intent);

    }

}
