/*
 * Scans installed user apps on a worker thread and gives each one an equal share of the estimated
 * remaining battery time, plus the receiver actions it registers for. It then delivers the list to
 * the view on the main thread. If the service is already enabled or a deep optimize isn't due, it
 * skips the scan and reports an empty list right away. optimize runs the battery optimizer and
 * saves the number of apps left unchecked.
 */
package com.garnorex.batterymanager.accessibility;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.valrevik.barrerycore.BatteryEstimator;
import com.valrevik.barrerycore.ProcessUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class OptimizePresenter extends OptimizeContract.Presenter {
    /**
     * An app registering for both actions gets both in its set.
     */
    public static final String[] RECEIVER_ACTIONS = new String[]{"android.intent.action.BOOT_COMPLETED", "android.intent.action.PACKAGE_ADDED"};
    /**
     * Reused across scans: it is cleared and refilled on the worker, then this same list object is
     * handed to the view.
     */
    private List<AppEntry> apps = new ArrayList<>();
    private OptimizeContract.OptimizeView view;

    public OptimizePresenter(OptimizeContract.OptimizeView view) {
        this.view = view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        this.view.onScanStarted();
        loadApps();
    }

    private void loadApps() {
        if (NotificationAccessibilityService.isServiceEnabled(this.context, true) || !BatteryEstimator.isDeepOptimizeDue(this.context)) {
            this.view.onAppsLoaded(new ArrayList<AppEntry>());
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<ApplicationInfo> userApps = ProcessUtils.getUserApps(OptimizePresenter.this.context);
                    // Decrementing i after a removal keeps the next element from being skipped.
                    for (int i = 0; i < userApps.size(); i++) {
                        if (userApps.get(i).packageName.equals(OptimizePresenter.this.context.getPackageName())) {
                            userApps.remove(i);
                            i--;
                        }
                    }
                    HashMap<String, HashSet<String>> actionsByPackage = new HashMap<>();
                    for (String action : OptimizePresenter.RECEIVER_ACTIONS) {
                        List<ResolveInfo> receivers;
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            // Both flags include disabled receivers; they have the same value.
                            receivers = OptimizePresenter.this.context.getPackageManager().queryBroadcastReceivers(new Intent(action), PackageManager.GET_DISABLED_COMPONENTS);
                        } else {
                            receivers = OptimizePresenter.this.context.getPackageManager().queryBroadcastReceivers(new Intent(action), PackageManager.MATCH_DISABLED_COMPONENTS);
                        }
                        for (int j = 0; j < receivers.size(); j++) {
                            String packageName = receivers.get(j).activityInfo.packageName;
                            HashSet<String> known = actionsByPackage.get(packageName);
                            HashSet<String> actions = known == null ? new HashSet<String>() : known;
                            actions.add(action);
                            // When the set already existed this put stores the same object again,
                            // so the map is unchanged apart from the new action.
                            actionsByPackage.put(packageName, actions);
                        }
                    }
                    OptimizePresenter.this.apps.clear();
                    // For example, four apps with an estimate of 100 give 25.0 each; with no apps
                    // the share is 0 and the division is avoided.
                    float usagePerApp = userApps.size() > 0 ? ((float) BatteryEstimator.estimateRemainingTime(userApps.size())) / userApps.size() : 0.0f;
                    Iterator<ApplicationInfo> it = userApps.iterator();
                    while (it.hasNext()) {
                        ApplicationInfo applicationInfo = it.next();
                        OptimizePresenter.this.apps.add(new AppEntry(applicationInfo, usagePerApp, actionsByPackage.get(applicationInfo.packageName)));
                    }
                    // The view updates widgets, so delivery is posted to the main looper rather
                    // than made from the worker.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            OptimizePresenter.this.view.onAppsLoaded(OptimizePresenter.this.apps);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    void optimize(int unselectedCount) {
        BatteryEstimator.optimize(this.context, null);
        BatteryEstimator.saveDeepOptimizeIndex(this.context, unselectedCount);
    }
}
