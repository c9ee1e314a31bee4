/*
 * Drives the main screen. It listens for battery status, caches the latest one, and forwards it
 * with a remaining-time estimate only while resumed. On each resume it checks on a worker thread
 * whether to show the healthy or unhealthy look and posts the result to the main thread. It also
 * saves and applies the notification and shortcut settings and shows a rating prompt at set launch
 * counts.
 */
package com.garnorex.batterymanager.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.optimize.OptimizeActivity;
import com.garnorex.batterymanager.service.MainService;
import com.valrevik.action.SettingsUtils;
import com.valrevik.barrerycore.BatteryEstimator;
import com.valrevik.barrerycore.BatteryListener;
import com.valrevik.barrerycore.BatteryStatus;
import com.valrevik.model.provider.LocalConfigProxy;

public class MainPresenter extends MainContract.Presenter implements BatteryListener {

    private LocalConfigProxy configProxy = new LocalConfigProxy();
    private MainContract.MainView view;
    /**
     * Bound to the main looper, so results from the worker thread in checkStatusInBackground reach
     * the view on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Null until the first status arrives; it lets a later resume repaint with the last known
     * data.
     */
    private BatteryStatus latestBattery = null;

    public MainPresenter(MainContract.MainView view) {
        this.view = view;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The health check runs on a worker thread and posts its result, while the cached status
        // is drawn right away. Before any status has arrived, nothing is drawn.
        checkStatusInBackground();
        updateBattery(latestBattery);

        int launchCount = configProxy.getLocalConfig(context).reviewRemind;
        // The prompt appears only at counts 3, 14 and 25. Saving count + 1 keeps the same count
        // from showing it on every resume.
        if (launchCount == 3 || launchCount == 14 || launchCount == 25) {
            configProxy.setReviewRemind(context, launchCount + 1);
            view.showRatePrompt();
        }
    }

    @Override
    public boolean isActive() {
        return !isDestroyed();
    }

    @Override
    public void onStatusChanged(BatteryStatus status) {
        latestBattery = status;
        updateBattery(status);
    }

    private void updateBattery(BatteryStatus status) {
        // Updates that arrive while paused are still cached by onStatusChanged but are not drawn.
        if (isResumed() && status != null) {
            view.onStatusChanged(status);
            view.setTimeLeft((int) BatteryEstimator.getRemainingTime());
        }
    }

    @Override
    public void onCreate() {
        view.setShortcutChecked(configProxy.getLocalConfig(context).allowCreateShortcut);
        view.setNotificationChecked(configProxy.getLocalConfig(context).showNotification);
        // Registering this presenter, not the view, lets it cache updates and apply the resumed
        // check.
        BatteryEstimator.registerListener(this);
        context.startService(new Intent(context, MainService.class));
    }

    private void checkStatusInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A fresh estimate means healthy. A stale one means unhealthy unless
                // shouldSkipOptimize says otherwise.
                if (!BatteryEstimator.isTimeStale(context)) {
                    postShowHealthy();
                } else {
                    if (BatteryEstimator.shouldSkipOptimize(context)) {
                        postShowHealthy();
                    } else {
                        postShowUnhealthy();
                    }
                }
            }
        }).start();
    }

    private void postShowHealthy() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.showHealthy();
            }
        });
    }

    private void postShowUnhealthy() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                view.showUnhealthy();
            }
        });
    }

    @Override
    void setNotificationEnabled(boolean enabled) {
        // The service is started again after the setting is saved, and the switch is then set to
        // match.
        configProxy.setShowNotification(context, enabled);
        context.startService(new Intent(context, MainService.class));
        view.setNotificationChecked(enabled);
    }

    @Override
    void setShortcutEnabled(boolean enabled) {
        if (enabled) {
            //添加桌面一键省电
            SettingsUtils.addShortcut(context, OptimizeActivity.class, R.drawable.icon_notification_optimize, context.getString(R.string.optimize_shortcut_name));
        } else {
            //去掉桌面一键省电
            SettingsUtils.removeShortcut(context, OptimizeActivity.class, context.getString(R.string.optimize_shortcut_name));
        }
        configProxy.setAllowCreateShortcut(context, enabled);
        view.setShortcutChecked(enabled);
    }
}
