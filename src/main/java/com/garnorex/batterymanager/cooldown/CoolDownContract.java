/*
 * Contract between the cool-down screen and its presenter: the presenter loads data and calls back
 * into CoolDownView, and the screen calls coolDown with the chosen packages.
 */
package com.garnorex.batterymanager.cooldown;

import com.valrevik.barrerycore.AppUsageInfo;
import com.valrevik.base.mvp.Presenter;
import com.valrevik.model.model.BatteryTempPerformance;

import java.util.List;

public interface CoolDownContract {

    interface CoolDownView {
        void showLoading();

        void showItems(List<AppUsageInfo> list);

        /**
         * Called by the presenter right after the packages are closed.
         */
        void removeUnselectedItems();

        void showTempPerformance(BatteryTempPerformance info);

        void showNowTemp(int nowTemp);
    }

    abstract class CoolDownPresenter extends Presenter {
        /**
         * Closes the background processes of these packages.
         */
        abstract void coolDown(String[] packages);
    }
}
