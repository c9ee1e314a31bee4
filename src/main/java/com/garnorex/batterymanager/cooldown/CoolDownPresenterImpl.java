/*
 * Presenter of the cool-down screen. onCreate shows the loading state and the current battery
 * temperature, and asks for today's temperature history. It also lists running processes on a new
 * thread and posts the result back to the main looper through mainHandler. coolDown then kills
 * each chosen package's background processes and tells the view to drop the rows.
 */
package com.garnorex.batterymanager.cooldown;

import android.os.Handler;
import android.os.Looper;

import com.valrevik.barrerycore.AppUsageInfo;
import com.valrevik.barrerycore.BatteryEstimator;
import com.valrevik.barrerycore.ProcessUtils;
import com.valrevik.model.model.BatteryTempPerformance;
import com.valrevik.model.provider.BatteryTempPerformanceProxy;

import java.util.List;

/**
 * Loads the running user apps off the main thread and today's temperatures, and closes the apps
 * the user keeps checked.
 */
public class CoolDownPresenterImpl extends CoolDownContract.CoolDownPresenter {

    private CoolDownContract.CoolDownView view;
    /**
     * Bound to the main looper so that view calls made from the worker thread run on the UI
     * thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public CoolDownPresenterImpl(CoolDownContract.CoolDownView view) {
        this.view = view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        view.showLoading();
        view.showNowTemp(BatteryEstimator.getBatteryStatus().temperature);
        new BatteryTempPerformanceProxy().getTodayPerformance(context, new BatteryTempPerformanceProxy.GetPerformanceCallback() {
            @Override
            public void done(BatteryTempPerformance performance) {
                view.showTempPerformance(performance);
            }
        });

        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<AppUsageInfo> apps = ProcessUtils.getRunningProcesses(context, true);
                // remove this app itself from the running processes
                for (int i = 0; i < apps.size(); i++) {
                    if (apps.get(i).packageName.equals(context.getPackageName())) {
                        apps.remove(i);
                        // Stepping back one keeps the next entry, which has shifted into index i,
                        // from being skipped.
                        i--;
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list can arrive after the screen is gone; without this check the
                        // view would be handed items after destruction.
                        if (!isDestroyed()) {
                            view.showItems(apps);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    void coolDown(String[] packages) {
        for (String packageName : packages) {
            ProcessUtils.killBackgroundProcess(context, packageName);
        }
        view.removeUnselectedItems();
    }
}
