/*
 * Caches and persists, in the private preferences file "battery_analyse", the time of the last
 * remaining-time save, the inferred boot moment and a deep optimize index, holding each in a
 * static field so most reads skip disk. Recording a save also records the current boot moment.
 * Reading the save time first compares the stored boot moment with the present one, and after a
 * reboot forces the save time to 1. The index uses -1 to mean not yet loaded.
 */
package com.valrevik.barrerycore;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

/**
 * 电池分析配置管理工具类
 * 负责电池分析相关数据的持久化存储和读取
 * 包括上次保存时间、系统启动时间、深度优化指数等配置项
 */
public class BatteryAnalysePrefs {

    /**
     * 最后一次保存时间（毫秒时间戳）
     */
    private static long lastSaveTime = 0;

    /**
     * 最后一次系统启动时间（毫秒时间戳）
     */
    private static long lastBootTime = 0;

    /**
     * 深度优化指数
     * 负值表示尚未从配置中加载
     */
    private static float deepOptimizeIndex = -1f;

    /**
     * 获取最后一次剩余时间预估的保存时间
     * 如果系统已重启则返回1
     *
     * @param context 上下文对象
     * @return 最后一次保存的时间戳
     */
    public static long getLastSaveTime(Context context) {
        // Runs before the cached return because it may load both stored values into the fields;
        // the value 1 makes any "now minus save time" comparison land far past ten minutes.
        if (BatteryAnalysePrefs.isBootTimeChanged(context))
            lastSaveTime = 1;

        if (lastSaveTime >= 0) {
            return lastSaveTime;
        }

        lastSaveTime = context.getSharedPreferences("battery_analyse", Context.MODE_PRIVATE).getLong("latest_remaining_time_save_time", 1);
        return lastSaveTime;
    }

    /**
     * 记录最后一次保存时间
     * 更新内存中的时间戳并持久化到SharedPreferences
     *
     * @param context 上下文对象
     */
    public static void recordSaveTime(Context context) {
        // The boot moment is written with the save time, so a later boot check compares against
        // the boot in which this save happened.
        lastSaveTime = System.currentTimeMillis();
        saveBootTime(context);
        SharedPreferences prefs = context.getSharedPreferences("battery_analyse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("latest_remaining_time_save_time", lastSaveTime);
        editor.apply();
    }

    /**
     * 获取深度优化指数
     * 如果未初始化则从SharedPreferences加载
     *
     * @param context 上下文对象
     * @return 深度优化指数
     */
    public static float getDeepOptimizeIndex(Context context) {
        // Only zero or more counts as loaded; with nothing stored, the first read yields 0 and is
        // cached.
        if (deepOptimizeIndex >= 0) {
            return deepOptimizeIndex;
        }

        deepOptimizeIndex = context.getSharedPreferences("battery_analyse", Context.MODE_PRIVATE).getFloat("latest_deep_optimize_index", 0);
        return deepOptimizeIndex;
    }

    /**
     * 设置深度优化指数
     * 更新内存中的值并持久化到SharedPreferences
     *
     * @param context 上下文对象
     * @param index   深度优化指数
     */
    public static void setDeepOptimizeIndex(Context context, float index) {
        deepOptimizeIndex = index;
        SharedPreferences prefs = context.getSharedPreferences("battery_analyse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("latest_deep_optimize_index", deepOptimizeIndex);
        editor.apply();
    }

    /**
     * 获取最后一次系统启动时间
     * 如果未初始化则从SharedPreferences加载
     *
     * @param context 上下文对象
     * @return 最后一次系统启动时间的时间戳
     */
    private static long getLastBootTime(Context context) {
        // A positive value means already loaded or saved; otherwise this loads the boot moment and
        // also the save time, each defaulting to 1.
        if (lastBootTime > 0) {
            return lastBootTime;
        }
        SharedPreferences prefs = context.getSharedPreferences("battery_analyse", Context.MODE_PRIVATE);
        lastBootTime = prefs.getLong("last_boot_time", 1);
        lastSaveTime = prefs.getLong("latest_remaining_time_save_time", 1);
        return lastBootTime;
    }

    /**
     * 保存系统启动时间
     * 计算并持久化当前系统启动时间
     *
     * @param context 上下文对象
     */
    private static void saveBootTime(Context context) {
        // Wall-clock time minus time since boot gives the boot moment, e.g. 1,000,000 minus
        // 400,000 ms is 600,000.
        lastBootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        SharedPreferences prefs = context.getSharedPreferences("battery_analyse", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("last_boot_time", lastBootTime);
        editor.apply();
    }

    /**
     * 检查系统启动时间是否发生变化
     * 用于判断系统是否已重启
     *
     * @param context 上下文对象
     * @return true表示系统已重启（启动时间变化超过1秒），false表示启动时间未变化
     */
    private static boolean isBootTimeChanged(Context context) {
        long bootTime = getLastBootTime(context);
        long currentTime = System.currentTimeMillis();
        long realtime = SystemClock.elapsedRealtime();
        // With 600,000 stored and 600,400 now, the 400 ms gap is under the 1000 ms tolerance, so
        // false; a reboot or a clock change of a second or more gives true.
        return Math.abs((currentTime - realtime) - bootTime) >= 1000;
    }
}
