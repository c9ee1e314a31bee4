/*
 * Applies a stored BatterySaveMode to the device settings on a worker thread and reports the
 * outcome through SaveModeCallback. The worker looks the mode up by id and writes brightness,
 * timeout, Wi-Fi, Bluetooth, touch feedback, ringer and mobile data in that order. It then posts
 * one of three message codes to ResultHandler, which calls the matching callback method. Each
 * applySaveMode call sends exactly one outcome message.
 */
package com.valrevik.action;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.valrevik.model.model.BatterySaveMode;
import com.valrevik.model.provider.BatterySaveModeProxy;

/**
 * 应用一键调控模式
 */


public class SaveModeApplier {

    private SaveModeCallback callback;

    private final int MSG_PERMISSION_DENIED = 0;
    private final int MSG_NO_MODE = 1;
    private final int MSG_APPLIED = 2;

    /**
     * Built with Handler's no-argument constructor while this object is constructed, so it binds
     * to that thread's Looper and the callbacks run there; the constructing thread therefore needs
     * a Looper.
     */
    private ResultHandler resultHandler = new ResultHandler();


    public SaveModeApplier(SaveModeCallback callback) {
        this.callback = callback;
    }

    public void applySaveMode(final Context context, final long id) {
        //在单独的线程里执行，避免阻塞窗口
        final BatterySaveModeProxy batterySaveModeProxy = new BatterySaveModeProxy(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                //没有系统设置权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(context)) {
                    // On API 23 and above, writing system settings needs the user's grant; without
                    // it nothing is changed and onPermissionDenied is reported.
                    resultHandler.sendEmptyMessage(MSG_PERMISSION_DENIED);
                    return;
                }

                BatterySaveMode batterySaveMode = batterySaveModeProxy.getMode(context, id);
                // An unknown id reports onModeMissing without touching any setting.
                if (batterySaveMode == null) {
                    resultHandler.sendEmptyMessage(MSG_NO_MODE);
                    return;
                }

                //屏幕亮度
                if (batterySaveMode.screenLight < 0) {
                    // A negative screenLight marks automatic brightness as a percentage of 255.
                    // Example: -40 gives -40*255 = -10200, /100 = -102, times -1 = 102, and
                    // automatic mode is then set. Integer division truncates.
                    SettingsUtils.setScreenBrightness(context, batterySaveMode.screenLight * 255 / 100 * -1);
                    SettingsUtils.setScreenBrightnessMode(context, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                } else {
                    // Example: 40 gives 40*255/100 = 102 on the 0 to 255 scale, and manual mode is
                    // then set.
                    SettingsUtils.setScreenBrightness(context, batterySaveMode.screenLight * 255 / 100);
                    SettingsUtils.setScreenBrightnessMode(context, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                }

                //屏幕超时
                SettingsUtils.setScreenTimeout(context, batterySaveMode.sleepTime);

                //wifi
                SettingsUtils.setWifiEnabled(context, batterySaveMode.wifi);

                //蓝牙
                SettingsUtils.setBluetoothEnabled(batterySaveMode.bluetooth);

                SettingsUtils.setTouchFeedback(context, batterySaveMode.touchFeedback);

                //铃声
                if (batterySaveMode.isSilent()) {
                    // Silent with vibration maps to vibrate-only, and silent without it maps to
                    // full silence. Not silent maps to normal ringing with vibrate_when_ringing
                    // written as 1 or 0.
                    if (batterySaveMode.isVibrate()) {
                        //静音但振动
                        RingerUtils.setRingerState(context, RingerUtils.RINGER_VIBRATE);
                    } else {
                        RingerUtils.setRingerState(context, RingerUtils.RINGER_SILENT);
                    }
                } else {
                    if (batterySaveMode.isVibrate()) {
                        RingerUtils.setRingerState(context, RingerUtils.RINGER_NORMAL_VIBRATE);
                    } else {
                        RingerUtils.setRingerState(context, RingerUtils.RINGER_NORMAL);
                    }
                }

                //移动网络
                SettingsUtils.setMobileDataEnabled(context, batterySaveMode.mobileNetwork);

                // Sent after every setter returns; several setters print and swallow failures, so
                // onApplied does not show that each setting actually changed.
                resultHandler.sendEmptyMessage(MSG_APPLIED);
            }
        }).start();
    }

    private class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //没有权限
                case MSG_PERMISSION_DENIED:
                    // With a null callback, each outcome is silently dropped.
                    if (callback != null) {
                        callback.onPermissionDenied();
                    }
                    break;

                case MSG_NO_MODE:
                    if (callback != null) {
                        callback.onModeMissing();
                    }
                    break;

                case MSG_APPLIED:
                    if (callback != null) {
                        callback.onApplied();
                    }

                    break;
            }
        }
    }


    public interface SaveModeCallback {
        void onPermissionDenied();

        void onModeMissing();

        void onApplied();
    }

}
