/*
 * Reads battery capacity and per-component average currents from the hidden PowerProfile class by
 * reflection. The constructor creates the profile once, and every getter reflects again on each
 * call. Any failure, including a missing profile, is logged and turned into 0, so callers must
 * treat 0 as unknown.
 */
package com.valrevik.barrerycore;

import android.content.Context;
import android.util.Log;

/**
 * 从设备的电源配置（com.android.internal.os.PowerProfile）读取电池容量（mAh）和各项用途的平均电流（mA）
 */
public class BatteryCapacityReader {
    /**
     * 亮屏使用时的耗电电流，用于预估剩余时间
     */
    public static final String DRAIN_CURRENT_KEY = "screen.on.display0";
    /**
     * These keys are passed unchanged to getAveragePower through getDrainCurrent or getRate.
     */
    public static final String PHONE_RATE = "radio.active";
    public static final String WEB_RATE = "wifi.active";
    public static final String MUSIC_RATE = "audio";
    public static final String VIDEO_RATE = "video";
    public static final String STANDBY_RATE = "radio.on";
    public static final String IDLE_RATE = "cpu.idle";

    /**
     * PowerProfile实例，读取失败时为null
     */
    private Object powerProfile;

    public BatteryCapacityReader(Context context) {
        try {
            powerProfile = Class.forName("com.android.internal.os.PowerProfile").getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            Log.e("BatteryManager", "PowerProfile is not available", e);
        }
    }

    /**
     * 电池设计容量（mAh），读取失败时为0
     */
    public double getCapacity() {
        try {
            // When the constructor failed, powerProfile is null and the resulting
            // NullPointerException is caught below, giving 0.
            return (Double) powerProfile.getClass().getMethod("getBatteryCapacity").invoke(powerProfile);
        } catch (Exception e) {
            Log.e("BatteryManager", "getBatteryCapacity failed", e);
            return 0;
        }
    }

    /**
     * 当前充满时的容量（mAh）；电源配置只给出设计容量
     */
    public double getNowCapacity() {
        return getCapacity();
    }

    /**
     * 电源配置中该项的平均电流（mA），读取失败时为0
     */
    public double getDrainCurrent(String key) {
        try {
            // The boxed Double result is unboxed; if the method returned another type, the cast
            // would fail and the result would also be 0.
            return (Double) powerProfile.getClass().getMethod("getAveragePower", String.class).invoke(powerProfile, key);
        } catch (Exception e) {
            Log.e("BatteryManager", "getAveragePower failed: " + key, e);
            return 0;
        }
    }

    /**
     * 该用途每小时消耗的电量（mA）
     */
    public double getRate(String key) {
        return getDrainCurrent(key);
    }
}
