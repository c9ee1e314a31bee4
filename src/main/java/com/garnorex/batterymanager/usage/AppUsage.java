/*
 * Pairs one app's AppUsageInfo with its list's largest and total CPU time, so a row can show both
 * its share and its bar length; both getters use integer division.
 */
package com.garnorex.batterymanager.usage;

import com.valrevik.barrerycore.AppUsageInfo;

/**
 * A running app with the largest and the total CPU time of its list, so its row can show its
 * share.
 */
public class AppUsage {
    private AppUsageInfo info;
    private int maxTime;
    private int totalTime;

    public AppUsage(AppUsageInfo info, int maxTime, int totalTime) {
        this.info = info;
        this.maxTime = maxTime;
        this.totalTime = totalTime;
    }

    public AppUsageInfo getInfo() {
        return info;
    }

    public AppUsageInfo getApp() {
        return info;
    }

    /**
     * Share of the total time in percent; 0 when the list used no time.
     */
    public int getPercent() {
        // For example, time 30 of total 120 gives 3000 / 120 = 25, and 1 of 3 gives 33 with the
        // remainder dropped.
        return totalTime == 0 ? 0 : info.time * 100 / totalTime;
    }

    /**
     * Length of the row's bar in percent, the largest time filling it.
     */
    public int getBarProgress() {
        return maxTime == 0 ? 0 : info.time * 100 / maxTime;
    }
}
