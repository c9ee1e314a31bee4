/*
 * Lists running app processes, mapping each to its installed application and optionally its
 * memory, and ends background processes by package name. Before Lollipop the processes come from
 * ActivityManager, on later releases from the AndroidProcesses library; both paths drop processes
 * with no matching installed app, can skip system apps, and the result is deduplicated by key. It
 * also sums a process's CPU ticks from /proc and filters installed apps by the system flag.
 */
package com.valrevik.barrerycore;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用进程管理工具类
 * 提供进程信息获取、应用过滤、进程终止等功能
 * 支持不同Android版本的进程获取策略
 */
public class ProcessUtils {

    /**
     * 获取正在运行的进程列表（不包含内存信息）
     * 便捷方法，用于快速获取进程列表
     *
     * @param context         上下文对象
     * @param needCheckSystem 是否排除系统应用
     * @return AppUsageInfo对象列表，包含已安装应用的进程信息
     */
    public static List<AppUsageInfo> getRunningProcesses(Context context, boolean needCheckSystem) {
        // Passes false for memory, so every returned entry carries 0 memory.
        return getRunningProcessesWithMemory(context, needCheckSystem, false);
    }

    /**
     * 获取正在运行的进程列表，可选包含内存信息
     * 根据Android版本使用不同的API获取进程信息
     * Android L及以上使用jaredrummler库，旧版本使用ActivityManager
     *
     * @param context         上下文对象
     * @param needCheckSystem 是否排除系统应用
     * @param needMemory      是否需要获取内存使用信息
     * @return AppUsageInfo对象列表，包含已安装应用的进程信息
     */
    public static List<AppUsageInfo> getRunningProcessesWithMemory(Context context,
                                                                   boolean needCheckSystem,
                                                                   boolean needMemory) {
        List<AppUsageInfo> processes = new ArrayList<>();

        // 获取系统服务
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        // Built once per call, so each listing matches against a fresh installed-app snapshot.
        InstalledAppLookup installedApps = new InstalledAppLookup(context);

        // 低于Android L的版本使用ActivityManager，其余使用jaredrummler库
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo app : runningApps) {
                // Processes whose name matches no installed app's process name are left out of the
                // result.
                ApplicationInfo installedApp = installedApps.findByProcessName(app.processName);
                if (installedApp != null) {
                    // 检查是否需要过滤系统应用
                    if (needCheckSystem && isSystemApp(installedApp)) continue;

                    // 获取进程内存信息
                    double memory = 0;
                    if (needMemory) {
                        // dalvikPrivateDirty is in kilobytes; dividing by 1024 gives megabytes,
                        // and the int cast after scaling by 100 truncates to two decimals, e.g.
                        // 5000 KB becomes 4.8828, then 488, then 4.88.
                        memory = (int) (activityManager.getProcessMemoryInfo(new int[]{app.pid})[0].dalvikPrivateDirty / 1024.0 * 100.0) / 100.0;
                    }

                    processes.add(new AppUsageInfo(app.pid, installedApp.loadIcon(packageManager),
                        installedApp.loadLabel(packageManager).toString(), installedApp.packageName, memory));
                }
            }
        } else {
            List<AndroidAppProcess> appsProcess = AndroidProcesses.getRunningAppProcesses();
            for (AndroidAppProcess proc : appsProcess) {
                ApplicationInfo installedApp = installedApps.findByProcessName(proc.name);
                if (installedApp != null) {
                    // 检查是否需要过滤系统应用
                    if (needCheckSystem && (installedApp.flags & ApplicationInfo.FLAG_SYSTEM) > 0) continue;

                    // 获取进程内存信息
                    double memory = 0;
                    if (needMemory) {
                        memory = (int) (activityManager.getProcessMemoryInfo(new int[]{proc.pid})[0].dalvikPrivateDirty / 1024.0 * 100.0) / 100.0;
                    }

                    processes.add(new AppUsageInfo(proc.pid, installedApp.loadIcon(packageManager),
                        installedApp.loadLabel(packageManager).toString(), installedApp.packageName, memory));
                }
            }
        }

        // 去重处理：移除重复的进程信息
        for (int i = 0; i < processes.size(); i++) {
            AppUsageInfo findApp = processes.get(i);
            // Keeps the first entry for each key and removes later ones; j steps back after a
            // removal because the next element shifts into index j.
            for (int j = i + 1; j < processes.size(); j++) {
                AppUsageInfo appUsageInfo = processes.get(j);
                if (findApp.getKey().equals(appUsageInfo.getKey())) {
                    processes.remove(j);
                    j--;
                }
            }
        }

        return processes;
    }

    /**
     * 获取进程的CPU时间片（jiffies）
     * 从/proc/[pid]/stat文件读取进程的CPU使用情况
     *
     * @param pid 进程ID
     * @return 进程的用户态、系统态时间及等待子进程的用户态、系统态时间之和
     */
    public static int getCpuTicks(int pid) {
        // Stays 0 when the file cannot be read or has fewer than 17 space-separated fields.
        int ticks = 0;
        String appCpuTime = null;
        FileInputStream stream = null;

        try {
            // 读取/proc/[pid]/stat文件
            stream = new FileInputStream("/proc/" + pid + "/stat");
            // Reads the whole file in 1024-byte chunks, so stat lines longer than one buffer are
            // kept whole.
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            int offset = 0;
            while ((offset = stream.read(buffer)) != -1) {
                outStream.write(buffer, 0, offset);
            }
            appCpuTime = outStream.toString();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 解析stat文件中的CPU时间字段（13-16位）
        if (appCpuTime != null) {
            // Splitting on single spaces gives zero-based tokens where 13 to 16 are utime, stime,
            // cutime and cstime of the proc stat format; parseInt runs outside the try, so a
            // non-numeric token throws to the caller.
            String[] p = appCpuTime.split(" ");
            if (p.length >= 17) {
                int utime = Integer.parseInt(p[13]);  // 用户态时间
                int stime = Integer.parseInt(p[14]);  // 系统态时间
                int cutime = Integer.parseInt(p[15]); // 等待子进程用户态时间
                int cstime = Integer.parseInt(p[16]); // 等待子进程系统态时间
                // The four counters are summed as int, e.g. 120 + 30 + 0 + 0 gives 150.
                ticks = utime + stime + cutime + cstime;
            }
        }

        return ticks;
    }

    /**
     * 获取应用安装在设备上的用户应用列表
     * 过滤掉系统应用，仅返回用户安装的应用
     *
     * @param context 上下文对象
     * @return ApplicationInfo对象列表，仅包含用户安装的应用
     */
    public static List<ApplicationInfo> getUserApps(Context context) {
        // Filters the full installed list with isSystemApp, keeping only entries without the
        // system flag.
        List<ApplicationInfo> apps = getInstalledApps(context);
        List<ApplicationInfo> userApps = new ArrayList<>();
        for (ApplicationInfo app : apps) {
            if (!isSystemApp(app)) {
                userApps.add(app);
            }
        }
        return userApps;
    }

    /**
     * 获取应用安装在设备上的所有已安装应用列表
     * 包括系统应用和用户应用
     *
     * @param context 上下文对象
     * @return ApplicationInfo对象列表，包含所有已安装的应用
     */
    public static List<ApplicationInfo> getInstalledApps(Context context) {
        // GET_UNINSTALLED_PACKAGES also asks for packages that were uninstalled but kept their
        // data.
        return context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
    }

    /**
     * 判断应用是否为系统应用
     * 通过检查FLAG_SYSTEM标志位判断
     *
     * @param appInfo 应用信息对象
     * @return true表示系统应用，false表示用户应用
     */
    public static boolean isSystemApp(ApplicationInfo appInfo) {
        // Masks the flags with FLAG_SYSTEM; any set bit gives a positive result.
        return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
    }

    /**
     * 终止指定的后台进程
     * 使用ActivityManager的killBackgroundProcesses方法
     *
     * @param context 上下文对象
     * @param pkgName 要终止的应用包名
     */
    public static void killBackgroundProcess(Context context, String pkgName) {
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(pkgName);
    }
}
