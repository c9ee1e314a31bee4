/*
 * Contract for the optimize screen: the view gets the remaining time, then the found apps with the
 * new estimate.
 */
package com.garnorex.batterymanager.optimize;

import com.valrevik.barrerycore.AppUsageInfo;
import com.valrevik.base.mvp.Presenter;

import java.util.List;

public interface OptimizeContract {

    abstract class OptimizePresenter extends Presenter {

    }

    interface OptimizeView {
        void showApps(List<AppUsageInfo> list, int afterOptimizeTime);
        void showTimeLeft(int remaining);
    }
}
