/*
 * Loads the running processes on a background thread, drops this app's own package, and builds
 * AppUsage entries from each process's time together with the largest and the summed time. It
 * sorts the entries in descending key order and hands them to the view on the main thread. Two
 * bits of flags are shared state: bit 1 means system apps are included, and bit 2 means a load is
 * in flight. setIncludeSystemApps bumps version and starts a load only when none is running; a
 * load that finishes with a stale version reloads instead of publishing, so the view only receives
 * the list for the latest setting. Today's performance is fetched separately and forwarded to the
 * view.
 */
package com.garnorex.batterymanager.usage;

import android.os.Handler;
import android.os.Looper;

import com.valrevik.barrerycore.AppUsageInfo;
import com.valrevik.barrerycore.ProcessUtils;
import com.valrevik.model.model.BatteryLevelPerformance;
import com.valrevik.model.provider.BatteryLevelPerformanceProxy;

import java.util.ArrayList;
import java.util.List;

public class BatteryUsagePresenter extends UsageContract.UsagePresenter {

    private UsageContract.UsageView listener;

    private List<AppUsage> entries = new ArrayList<>();

    private Handler handler = new Handler(Looper.getMainLooper());

    private int version = 0;


    private int flags = 0;

    public BatteryUsagePresenter(UsageContract.UsageView listener) {
        this.listener = listener;
    }

    /**
     * 加载进程列表
     */

    private void loadUsageList() {
        // Captures version and flags at the start so the finished result can be checked against
        // changes made meanwhile by setIncludeSystemApps.
        final int cur = version;
        final int curFlags = flags;
        new Thread(new Runnable() {
            @Override
            public void run() {
                entries.clear();

                // Bit 1 clear means only user apps are requested, so the initial flags of 0
                // exclude system apps.
                boolean onlyUserApp = (curFlags & 1) == 0;

                List<AppUsageInfo> list = ProcessUtils.getRunningProcesses(context, onlyUserApp);

                //过滤掉自己
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).packageName.equals(context.getPackageName())) {
                        list.remove(i);
                        // Stepping back after a removal keeps the index on the element that
                        // shifted into the freed slot, so consecutive matches are all removed.
                        i--;
                    }
                }

                //找出耗电最多
                int maxValue = 0;
                //找出总的耗电量
                int totalValue = 0;
                // Example: times 30, 50 and 20 give maxValue 50 and totalValue 100, and every
                // entry receives those same two values.
                for (AppUsageInfo info : list) {
                    if (info.time > maxValue) {
                        maxValue = info.time;
                    }
                    totalValue += info.time;
                }
                for (AppUsageInfo info : list) {
                    AppUsage entry = new AppUsage(info, maxValue, totalValue);
                    entries.add(entry);
                }

                if (entries.size() > 0) {
                    // Guarded because quickSort reads the element at first, which would fail on an
                    // empty list.
                    quickSort(entries, 0, entries.size() - 1);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If setIncludeSystemApps ran during this load, the result is dropped and
                        // a fresh load starts while bit 2 stays set, so no second concurrent load
                        // is launched.
                        if (cur != version) {
                            loadUsageList();
                        } else {
                            listener.showUsageList(entries);
                            // Clearing bit 2 lets the next setIncludeSystemApps call start a new
                            // load.
                            flags = flags & ~2;
                        }
                    }
                });

            }
        }).start();
    }

    /**
     * 设置是否包含系统应用
     */
    public void setIncludeSystemApps(boolean include) {
        if (include) {
            flags |= 1;
        } else {
            flags &= ~1;
        }
        version++;

        // Bit 2 set means a load is already running; the incremented version makes that load
        // restart when it finishes instead of starting another thread here.
        if ((flags & 2) == 0) {
            flags |= 2;
            loadUsageList();
        }

    }

    @Override
    void loadTodayPerformance() {

        new BatteryLevelPerformanceProxy().getTodayPerformance(context, new BatteryLevelPerformanceProxy.GetPerformanceCallback() {
            @Override
            public void done(BatteryLevelPerformance performance) {
                listener.showPerformance(performance);
            }
        });

    }

    /**
     * In-place recursive quicksort with the first element as pivot; keys greater than the pivot
     * move left and smaller ones move right, leaving the list in descending key order. Equal keys
     * may land on either side.
     */
    private static void quickSort(List<AppUsage> array, int first, int last) {

        AppUsage pivot = array.get(first);

        int low = first, high = last;

        while (low < high) {
            while (low < high && pivot.getInfo().getSortKey() >= array.get(high).getInfo().getSortKey()) {
                high--;
            }
            if (low < high)
                array.set(low++, array.get(high));

            while (low < high && pivot.getInfo().getSortKey() <= array.get(low).getInfo().getSortKey()) {
                low++;
            }
            if (low < high) {
                array.set(high--, array.get(low));
            }
        }

        // low equals high here, marking the slot left open for the pivot.
        array.set(low, pivot);

        if (first < low - 1) {
            quickSort(array, first, low - 1);
        }
        if (last > high + 1) {
            quickSort(array, high + 1, last);
        }
    }

}
