/*
 * Links the optimize screen and its presenter: the view receives scan start and the loaded app
 * list, and the presenter records an optimization.
 */
package com.garnorex.batterymanager.accessibility;

import java.util.List;

public interface OptimizeContract {

    public static abstract class Presenter extends com.valrevik.base.mvp.Presenter {
        abstract void optimize(int unselectedCount);
    }

    public interface OptimizeView {
        void onAppsLoaded(List<AppEntry> list);

        void onScanStarted();
    }
}
