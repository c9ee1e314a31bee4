/*
 * Maps the class's four ringer constants onto AudioManager ringer modes and reads the current
 * state back. Normal ringing with and without vibration share RINGER_MODE_NORMAL and differ only
 * in the system setting vibrate_when_ringing, which is written on set and read when checking
 * vibration.
 */
package com.valrevik.action;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

/**
 * 铃声工具类
 */


public class RingerUtils {

    /**
     * 静音铃声
     */
    public static final int RINGER_SILENT = 0;
    /**
     * 铃声
     */
    public static final int RINGER_NORMAL = 2;
    /**
     * 响铃振动
     */
    public static final int RINGER_NORMAL_VIBRATE = 3;
    /**
     * 仅振动
     */
    public static final int RINGER_VIBRATE = 1;


    /**
     * An unknown type matches no case and changes nothing. Writing vibrate_when_ringing can fail
     * without system-settings write access; the failure is only printed, and the ringer mode
     * already set stays in place.
     */
    public static void setRingerState(Context context, int type) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        switch (type) {
            case RINGER_SILENT:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;
            case RINGER_VIBRATE:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;
            case RINGER_NORMAL:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                try {
                    Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case RINGER_NORMAL_VIBRATE:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                try {
                    Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;


        }
    }

    /**
     * 是否是普通模式（可以响铃不振动）
     */
    public static boolean isRingerNormal(Context context) {
        // True only for normal mode, so both silent and vibrate-only give false.
        return getRingerMode(context) == AudioManager.RINGER_MODE_NORMAL;
    }

    /**
     * 是否开启了振动
     */
    public static boolean isVibrateEnabled(Context context) {
        boolean vibrate = false;
        int mode = getRingerMode(context);
        // Silent means no vibration and vibrate-only means vibration; only normal mode depends on
        // vibrate_when_ringing. If that setting is missing, the exception is printed and false is
        // returned.
        if (mode == AudioManager.RINGER_MODE_SILENT) {
            vibrate = false;
        } else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
            vibrate = true;
        } else {
            try {
                vibrate = Settings.System.getInt(context.getContentResolver(), "vibrate_when_ringing") == 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return vibrate;

    }

    private static int getRingerMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode();
    }
}
