package com.garnorex.batterymanager.accessibility;

import com.valrevik.base.mvp.Presenter;

import java.util.List;

public interface OptimizeContract {

    /**
     * The presenter that receives the count of unselected apps after an optimize run starts.
     */
    public static abstract class AdCallback extends Presenter {
        abstract void onAdFailedToLoad(int i);
    }

    public interface OptimizeView {
        void onAppsLoaded(List<AppEntry> list);

        void onScanStarted();
    }
}
