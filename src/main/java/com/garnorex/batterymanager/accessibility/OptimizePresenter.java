package com.garnorex.batterymanager.accessibility;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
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
    public static final String[] RECEIVER_ACTIONS = new String[]{"android.intent.action.BOOT_COMPLETED", "android.intent.action.PACKAGE_ADDED"};
    private List<AppEntry> apps = new ArrayList();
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
        // If the service is already on, or a deep optimize is not due, the view gets an empty list
        // and no scan runs.
        if (NotificationAccessibilityService.isServiceEnabled(this.context, true) || !BatteryEstimator.isDeepOptimizeDue(this.context)) {
            this.view.onAppsLoaded(new ArrayList());
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List userApps = ProcessUtils.getUserApps(OptimizePresenter.this.context);
                    // i is decremented after a removal so the element that shifts into slot i is
                    // not skipped.
                    for (int i = 0; i < userApps.size(); i++) {
                        if (((ApplicationInfo) userApps.get(i)).packageName.equals(OptimizePresenter.this.context.getPackageName())) {
                            userApps.remove(i);
                            i--;
                        }
                    }
                    HashMap hashMap = new HashMap();
                    for (String str : OptimizePresenter.RECEIVER_ACTIONS) {
                        List queryBroadcastReceivers;
                        if (Build.VERSION.SDK_INT < 24) {
                            // 512 includes disabled receivers. Both branches pass the same value.
                            queryBroadcastReceivers = OptimizePresenter.this.context.getPackageManager().queryBroadcastReceivers(new Intent(str), 512);
                        } else {
                            queryBroadcastReceivers = OptimizePresenter.this.context.getPackageManager().queryBroadcastReceivers(new Intent(str), 512);
                        }
                        for (int i2 = 0; i2 < queryBroadcastReceivers.size(); i2++) {
                            String str2 = ((ResolveInfo) queryBroadcastReceivers.get(i2)).activityInfo.packageName;
                            // Maps each package to the set of listed actions it receives. One
                            // package can gather both actions.
                            HashSet hashSet = (HashSet) hashMap.get(str2);
                            HashSet hashSet2 = hashSet == null ? new HashSet() : hashSet;
                            hashSet2.add(str);
                            hashMap.put(str2, hashSet2);
                        }
                    }
                    OptimizePresenter.this.apps.clear();
                    // The total estimate is shared evenly. For example, 300 over 10 apps gives 30
                    // each. With no apps, 0 is used and the division is avoided.
                    float estimateRemainingTime = userApps.size() > 0 ? ((float) BatteryEstimator.estimateRemainingTime(userApps.size())) / ((float) userApps.size()) : 0.0f;
                    Iterator it = userApps.iterator();
                    while (it.hasNext()) {
                        ApplicationInfo applicationInfo = (ApplicationInfo) it.next();
                        // Packages with no matching receiver get a null action set.
                        OptimizePresenter.this.apps.add(new AppEntry(applicationInfo, estimateRemainingTime, (HashSet) hashMap.get(applicationInfo.packageName)));
                    }
                    // The list is built on the worker thread, then handed to the view on the main
                    // thread.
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
        // Runs the optimizer first, then stores the count it was given.
        BatteryEstimator.optimize(this.context, null);
        BatteryEstimator.saveDeepOptimizeIndex(this.context, unselectedCount);
    }
}
