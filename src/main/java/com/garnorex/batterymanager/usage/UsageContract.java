/*
 * Contract of the power usage screen: when loadTodayPerformance is called, the presenter feeds the
 * view an AppUsage list and a BatteryLevelPerformance.
 */
package com.garnorex.batterymanager.usage;

import com.valrevik.base.mvp.Presenter;
import com.valrevik.model.model.BatteryLevelPerformance;

import java.util.List;

public interface UsageContract {

    abstract class UsagePresenter extends Presenter {
        abstract void loadTodayPerformance();
    }

    interface UsageView {
        void showUsageList(List<AppUsage> list);

        void showPerformance(BatteryLevelPerformance performance);
    }
}
