package com.valrevik.barrerycore;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

/**
 * 电池剩余时间预估器 - 核心电池分析和优化类
 * <p>
 * 主要功能：
 * 1. 初始化和全局上下文管理
 * 2. 剩余时间预估
 * 3. 结束后台进程的优化
 * <p>
 * 注意：
 * - 必须先调用init初始化才能使用其他功能
 */
public class BatteryEstimator {

    /**
     * 全局电池状态提供者上下文
     * 用于访问系统服务和获取电池信息
     */
    private static BatteryStatusProvider provider;

    /**
     * 初始化优化器
     * 必须在使用其他功能前调用此方法进行初始化
     *
     * @param provider 电池状态提供者
     */
    public static void init(BatteryStatusProvider provider) {
        // Held in a static field read by every other method. A later call replaces it.
        BatteryEstimator.provider = provider;
    }

    /**
     * 注册电池状态变化监听器
     *
     * @param listener 要注册的监听器
     */
    public static void registerListener(BatteryListener listener) {
        if (BatteryEstimator.provider == null) {
            Log.e("BatteryManager", "getBatteryRemainingTime: batteryListenerContext is null, please init BatteryManager");
            return;
        }
        BatteryEstimator.provider.addListener(listener);
    }

    /**
     * 获取当前电池状态
     * 返回包含最新电池信息的BatteryStatus对象
     *
     * @return 当前电池状态对象，如果获取失败则返回默认状态
     */
    public static BatteryStatus getBatteryStatus() {
        if (BatteryEstimator.provider == null) {
            Log.e("BatteryManager", "getBatteryRemainingTime: batteryListenerContext is null, please init BatteryManager");
            // Without init, a status built from an empty Intent is returned, so every field holds
            // its default.
            return new BatteryStatus(new Intent());
        }
        BatteryStatus batteryStatus = BatteryEstimator.provider.getBatteryStatus();
        if (batteryStatus == null)
            batteryStatus = new BatteryStatus(new Intent());

        return batteryStatus;
    }

    /**
     * 获取电池剩余时间
     * 数据未过期时按深度优化指数增加预估值
     *
     * @return 电池剩余时间
     */
    public static long getRemainingTime() {
        long remainingTime = computeRemainingTime();
        // While the last save is under ten minutes old, the estimate is raised by the stored
        // index, e.g. 300 with index 0.1 gives 330. Without init the estimate stays 0.
        if (BatteryEstimator.provider != null && !isTimeStale(BatteryEstimator.provider.getContext())) {
            remainingTime = (long) (remainingTime + (remainingTime * BatteryAnalysePrefs.getDeepOptimizeIndex(BatteryEstimator.provider.getContext())));
        }
        return remainingTime;
    }

    /**
     * 预估电池剩余使用时间
     * 由电池容量、电量百分比和耗电电流计算得出
     * <p>
     * 注意：
     * - 必须先调用init初始化
     * - 距上次保存时间未超过10分钟时结果乘以1.09
     *
     * @return 电池剩余时间，失败时返回0
     */
    private static long computeRemainingTime() {
        if (BatteryEstimator.provider == null) {
            Log.e("BatteryManager", "getBatteryRemainingTime: batteryListenerContext is null, please init BatteryManager");
            return 0;
        }

        Context context = BatteryEstimator.provider.getContext();
        // Within ten minutes of the last save the result is scaled by 1.09, afterwards by 1.0.
        double extraTime = (System.currentTimeMillis() - BatteryAnalysePrefs.getLastSaveTime(context) > 1000 * 60 * 10) ? 1.0 : 1.09;

        BatteryCapacityReader batteryCapacityReader = new BatteryCapacityReader(context);
        // Example: capacity 3000, level 50 of 100, drain 300 gives 3000 × 50 / 100 / 300 × 60 =
        // 300, or 327 with the 1.09 factor.
        if (BatteryEstimator.provider.getBatteryStatus() == null) {
            return 0;
        }
        // 容量 × 电量比例 ÷ 耗电电流 × 60
        long remainingTime = (long) (extraTime * (batteryCapacityReader.getNowCapacity() * BatteryEstimator.provider.getBatteryStatus().level / BatteryEstimator.provider.getBatteryStatus().scale / batteryCapacityReader.getDrainCurrent(BatteryCapacityReader.DRAIN_CURRENT_KEY) * 60.0));
        return remainingTime;
    }

    /**
     * 判断时间是否过期
     * 距上次保存时间超过10分钟即视为过期
     *
     * @param context 应用上下文
     * @return true表示已过期需要更新，false表示数据仍然有效
     */
    public static boolean isTimeStale(Context context) {
        // Ten minutes is 600,000 ms, the same threshold used in computeRemainingTime.
        return System.currentTimeMillis() - BatteryAnalysePrefs.getLastSaveTime(context) > 1000 * 60 * 10;
    }

    /**
     * 判断是否需要深度优化
     * 根据数据过期状态和优化索引判断
     *
     * @param context 应用上下文
     * @return true表示需要深度优化，false表示数据仍然有效
     */
    public static boolean isDeepOptimizeDue(Context context) {
        // Also due when the stored index is below 0.001, which includes the 0 written by optimize.
        if (isTimeStale(context)
                || BatteryAnalysePrefs.getDeepOptimizeIndex(context) < 0.001) {
            return true;
        }
        return false;
    }

    /**
     * 深度优化
     * 获取正在运行的非系统应用进程并逐个结束其后台进程
     * <p>
     * 工作流程：
     * 1. 检查数据是否过期
     * 2. 更新缓存数据
     * 3. 在后台线程中结束未被排除且不是本应用的后台进程
     * <p>
     * 注意：
     * - 优化在后台线程执行，不会阻塞UI
     * - 仅当数据过期时执行
     *
     * @param context           上下文对象
     * @param excludedPackages  不需要结束的包名列表，可为null
     */
    public static void optimize(Context context, final String[] excludedPackages) {
        // 如果数据仍然有效，跳过优化
        if (!isTimeStale(context)) {
            // Returns before recording anything, so calls within ten minutes of the last save do
            // nothing.
            return;
        }

        // 更新保存时间和重置优化指数
        BatteryAnalysePrefs.recordSaveTime(context);
        // The save time and index are written before the thread starts. A repeat call within ten
        // minutes therefore returns early even while processes are still being killed.
        BatteryAnalysePrefs.setDeepOptimizeIndex(context, 0f);

        // 在后台线程中执行优化操作，杀死指定应用的进程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获取应用进程
                List<AppUsageInfo> appsProcess = ProcessUtils.getRunningProcesses(context, true);
                // System apps are already excluded from the list. Packages in excludedPackages and
                // this app's own package are left running.
                for (AppUsageInfo proc : appsProcess) {
                    boolean skip = false;
                    
                    // 检查进程是否在排除列表中
                    if (excludedPackages != null) {
                        for (String item : excludedPackages) {
                            if (item.equals(proc.packageName)) {
                                skip = true;
                                break;
                            }
                        }
                    }
                    
                    // 如果不在排除列表且不是当前应用，则杀死后台进程
                    if (!skip && !proc.packageName.equals(context.getPackageName())) {
                        // Acts on the whole package, so every background process of that package
                        // is affected.
                        ProcessUtils.killBackgroundProcess(context, proc.packageName);
                    }
                }
            }
        }).start();
    }

    /**
     * 保存深度优化指数
     * 将优化效果保存到缓存中
     *
     * @param context        上下文对象
     * @param optimizeIndex  优化指数（越大表示优化越深入）
     */
    public static void saveDeepOptimizeIndex(Context context, int optimizeIndex) {
        BatteryAnalysePrefs.recordSaveTime(context);
        // Stores the ratio, not the raw index, e.g. index 30 is stored as 0.15.
        BatteryAnalysePrefs.setDeepOptimizeIndex(context, toOptimizeRatio(optimizeIndex));
    }

    /**
     * 计算优化可增加的剩余时间
     * 考虑当前电池电量和深度优化状态
     *
     * @param optimizeIndex 当前优化指数
     * @return 增加的剩余时间
     */
    public static long estimateRemainingTime(int optimizeIndex) {
        long remaining = computeRemainingTime();
        // When stale, this adds back the 9% that computeRemainingTime drops after ten minutes.
        // Example: remaining 300 and index 20 give 27 + 30 = 57.
        long reserve = BatteryEstimator.provider != null && isTimeStale(BatteryEstimator.provider.getContext()) ? (long) (remaining * (1.09 - 1.0)) : 0;
        return reserve + (long) (remaining * toOptimizeRatio(optimizeIndex));
    }

    /**
     * 将优化指数转换为比率
     * 指数除以200，结果上限为0.2
     *
     * @param optimizeIndex 优化指数
     * @return 优化比率（不超过0.2）
     */
    private static float toOptimizeRatio(int optimizeIndex) {
        // E.g. 30 gives 0.15, and 40 or more is capped at 0.2. Negative indexes pass through
        // unchanged.
        float optimizeRatio = optimizeIndex / 200f;
        if (optimizeRatio > 0.2) {
            optimizeRatio = 0.2f;
        }
        return optimizeRatio;
    }

    /**
     * 检查是否应该跳过优化
     * 当运行进程少于3个或数据仍然有效时跳过
     *
     * @param context 应用上下文
     * @return true表示应该跳过，false表示应该执行
     */
    public static boolean shouldSkipOptimize(Context context) {
        // 获取应用进程
        List<AppUsageInfo> appsProcess = ProcessUtils.getRunningProcesses(context, true);
      // Skips when fewer than three non-system processes are running or the last save is under ten
      // minutes old.
      return appsProcess.size() < 3 || !isTimeStale(context);
    }
}
