/*
 * Snapshots the installed applications once and finds the first one whose process name equals a
 * given name.
 */
package com.valrevik.barrerycore;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 已安装应用查询
 * 提供通过进程名查找已安装应用的能力
 * 用于将正在运行的进程映射到已安装的应用信息
 */
public class InstalledAppLookup {

  /**
   * 已安装的应用信息列表
   */
  private List<ApplicationInfo> installedApps;

  /**
   * 构造InstalledAppLookup实例
   * 初始化时获取设备上所有已安装的应用列表
   *
   * @param context 上下文对象
   */
  public InstalledAppLookup(Context context) {
    // The list is fetched only here, so apps installed later are not seen by this instance.
    installedApps = context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
  }

  /**
   * 通过进程名查找已安装的应用
   * 在已安装的应用列表中搜索与指定进程名匹配的应用信息
   *
   * @param processName 要查找的进程名
   * @return 匹配的ApplicationInfo对象，如果未找到则返回null
   */
  public ApplicationInfo findByProcessName(String processName) {
    // A null name, or no match in the linear scan, gives null.
    if (processName != null) {
      for (ApplicationInfo app : installedApps) {
        if (processName.equals(app.processName))
          return app;
      }
    }
    return null;
  }
}
