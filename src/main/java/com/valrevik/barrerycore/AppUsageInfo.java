/*
 * Immutable record of one running process: identity, display data and memory come from the caller,
 * while the CPU time is read once from ProcessUtils at construction, so it is a snapshot.
 */
package com.valrevik.barrerycore;

import android.graphics.drawable.Drawable;

/**
 * 一个正在运行的应用进程及其CPU时间
 */
public class AppUsageInfo {
    public final int pid;
    public final Drawable icon;
    public final String label;
    public final String packageName;
    /**
     * 内存占用（MB），未查询时为0
     */
    public final double memory;
    /**
     * 进程的CPU时间片（jiffies），读取失败时为0
     */
    public final int time;

    public AppUsageInfo(int pid, Drawable icon, String label, String packageName, double memory) {
        this.pid = pid;
        this.icon = icon;
        this.label = label;
        this.packageName = packageName;
        this.memory = memory;
        // Because the time is read here, two objects for the same pid made at different moments
        // can hold different times.
        this.time = ProcessUtils.getCpuTicks(pid);
    }

    /**
     * 去重用的键：同一个应用只保留一个进程
     */
    public String getKey() {
        return packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * 降温列表按CPU时间排序
     */
    public int getUsage() {
        return time;
    }

    /**
     * 耗电列表按CPU时间排序
     */
    public int getSortKey() {
        return time;
    }
}
