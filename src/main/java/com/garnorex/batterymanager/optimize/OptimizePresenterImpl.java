/*
 * Drives the optimize scan. On creation it sends the current remaining time to the view, then a
 * worker thread increments a stored counter, waits two seconds and decides what to report. If
 * BatteryEstimator says the estimate is not stale, an empty list is reported. Otherwise the
 * running apps other than this one are sorted by memory, copied into the apps field, and
 * BatteryEstimator.optimize is called. In both cases updateRunnable is posted to the main looper;
 * it starts MainService when apps were found and hands the list and a fresh estimate to the view
 * unless the presenter is destroyed.
 */
package com.garnorex.batterymanager.optimize;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.garnorex.batterymanager.service.MainService;
import com.valrevik.barrerycore.AppUsageInfo;
import com.valrevik.barrerycore.BatteryEstimator;
import com.valrevik.barrerycore.ProcessUtils;
import com.valrevik.model.provider.LocalConfigProxy;

import java.util.ArrayList;
import java.util.List;

public class OptimizePresenterImpl extends OptimizeContract.OptimizePresenter {

    private OptimizeContract.OptimizeView view;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private ArrayList<AppUsageInfo> apps = new ArrayList<AppUsageInfo>();

    /**
     * Runs on the main thread via mainHandler after the worker has filled apps, so the estimate it
     * reads comes after any optimize call.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (apps.size() > 0) {
                context.startService(new Intent(context, MainService.class));
            }

            long afterOptimizeTime = BatteryEstimator.getRemainingTime();

            if (!isDestroyed()) {
                view.showApps(apps, (int) afterOptimizeTime);
            }
        }
    };

    public OptimizePresenterImpl(OptimizeContract.OptimizeView view) {
        this.view = view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        startScan();
    }

    /**
     * Sorts s[left..right] in place by memory, largest first, using a hole-filling partition
     * around s[left]; left must not exceed right. For [3, 5, 1], 5 fills the hole at 0 and 3 lands
     * at 1, giving [5, 3, 1] with no recursion needed.
     */
    private static void quickSort(List<AppUsageInfo> s, int left, int right) {
        AppUsageInfo key = s.get(left);
        int low = left;
        int high = right;

        while (low < high) {
            while (low < high && key.memory >= s.get(high).memory) {
                high--;
            }
            if (low < high) {
                s.set(low, s.get(high));
                low++;
            }
            while (low < high && key.memory <= s.get(low).memory) {
                low++;
            }
            if (low < high) {
                s.set(high, s.get(low));
                high--;
            }
        }

        s.set(low, key);

        if (left < low -1) {
            quickSort(s, left, low-1);
        }

        if (high + 1 < right) {
            quickSort(s, high + 1, right);
        }
    }

    private void startScan() {
        view.showTimeLeft((int) BatteryEstimator.getRemainingTime());

        new Thread(new Runnable() {
            @Override
            public void run() {
                incrementReviewRemind();

                // sleep for a while
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!BatteryEstimator.isTimeStale(context)) {
                    // no apps to show
                    apps.clear();
                    mainHandler.post(updateRunnable);
                } else {
                    // read all the running process info
                    List<AppUsageInfo> apps = ProcessUtils.getRunningProcesses(context, true);

                    // remove this app itself from the running processes
                    for (int i = 0; i < apps.size(); i++) {
                        // Stepping i back after a removal keeps the element that shifted into slot
                        // i from being skipped.
                        if (apps.get(i).packageName.equals(context.getPackageName())) {
                            apps.remove(i);
                            i--;
                        }
                    }

                    if (apps.size() > 0) {
                        // sort the apps by memory, largest first
                        quickSort(apps, 0, apps.size() - 1);

                        // The local list shadows the field, so the field is named explicitly. It
                        // is filled only when apps were found.
                        OptimizePresenterImpl.this.apps.clear();
                        OptimizePresenterImpl.this.apps.addAll(apps);

                        // optimize the system
                        BatteryEstimator.optimize(context, null);
                    }

                    mainHandler.post(updateRunnable);
                }
            }
        }).start();
    }

    /**
     * Reads the stored counter and writes it back increased by one.
     */
    private void incrementReviewRemind() {
        LocalConfigProxy proxy = new LocalConfigProxy();
        int reviewCount = proxy.getLocalConfig(context).reviewRemind;
        proxy.setReviewRemind(context, ++reviewCount);
    }
}
