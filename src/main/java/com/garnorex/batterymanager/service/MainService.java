/*
 * Runs as a background service that listens for battery-change broadcasts and reacts to each new
 * BatteryStatus. On each status it samples level and temperature at most once a minute, refreshes
 * the status notification when enabled, raises a one-shot low-battery warning that also applies a
 * configured save mode, and stores or clears the full-charge time. onStartCommand rereads the
 * threshold from local config, re-arms the warning, and either puts the service in the foreground
 * with the status notification or drops foreground state. The static running flag is set in
 * onCreate, cleared in onDestroy, and returned by isActive.
 */
package com.garnorex.batterymanager.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.garnorex.batterymanager.notification.NotificationHelper;
import com.valrevik.action.SaveModeApplier;
import com.valrevik.barrerycore.BatteryEstimator;
import com.valrevik.barrerycore.BatteryListener;
import com.valrevik.barrerycore.BatteryStatus;
import com.valrevik.base.context.BatteryReceiver;
import com.valrevik.model.model.LocalConfig;
import com.valrevik.model.provider.BatteryLevelPerformanceProxy;
import com.valrevik.model.provider.BatteryTempPerformanceProxy;
import com.valrevik.model.provider.LocalConfigProxy;

public class MainService extends Service implements BatteryListener {
    //是否运行
    private static boolean serviceRunning = false;

    /**
     * Gets this service as a listener in onCreate and is unregistered in onDestroy, so callbacks
     * stop with the service.
     */
    private BatteryReceiver batteryReceiver = new BatteryReceiver();

    private BatteryLevelPerformanceProxy batteryLevelProxy = new BatteryLevelPerformanceProxy();
    private BatteryTempPerformanceProxy batteryTempProxy = new BatteryTempPerformanceProxy();
    private LocalConfigProxy localConfigProxy = new LocalConfigProxy();

    //开启低电量提醒的电量百分比值
    private int lowBatteryPercent = 0;
    //是否已经提醒过低电量
    private boolean lowBatteryReminded = false;

    //上次记录状态的时间，1分钟记录一次状态
    private long lastRecordTime = 0;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        serviceRunning = true;
        //监听电池状态
        batteryReceiver.addListener(this);
        registerReceiver(batteryReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lowBatteryPercent = getLocalConfig().lowBatteryRemindPercent;
        // Clearing the flag lets a new start command warn again if the level is still at or below
        // the threshold, which the check on the current status below does at once.
        lowBatteryReminded = false;
        //检查是否显示通知
        if (getLocalConfig().showNotification) {
            BatteryStatus status = BatteryEstimator.getBatteryStatus();
            int remainingTime = (int) BatteryEstimator.getRemainingTime();
            Notification notification = NotificationHelper.buildStatusNotification(this, remainingTime, status);
            //挂起状况通知
            startForeground(123321, notification);
        } else {
            //取消前台行为，并移除通知栏上的通知
            stopForeground(true);
        }

        handleLowBattery(BatteryEstimator.getBatteryStatus());

        // After the system kills the service it is not recreated until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        serviceRunning = false;
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    @Override
    public boolean isActive() {
        return serviceRunning;
    }

    @Override
    public void onStatusChanged(BatteryStatus status) {
        recordPerformance(status);

        //如果打开了更新通知的选项，更新通知
        if (getLocalConfig().showNotification) {
            showNotification(status);
        }

        //低电量提醒
        handleLowBattery(status);

        //检查手机是否充满电，顺便记录下这个时间
        if (status.level == status.scale) {
            localConfigProxy.setLatestFullChargeTime(this, System.currentTimeMillis());
        } else {
            LocalConfig config = localConfigProxy.getLocalConfig(this);
            if (config.latestFullChargeTime > 0) {
                //电量少于 100%，恢复为未充满电的状态
                localConfigProxy.setLatestFullChargeTime(this, -1);
            }
        }
    }

    //处理是否提醒低电量，以及更改省电方案
    private void handleLowBattery(BatteryStatus status) {
        //低电量提醒开关是关着的
        if (!getLocalConfig().openLowBatteryReminder) {
            //把可能有正在显示的提醒通知给取消掉
            NotificationHelper.cancelNotification(this, 20001);
            return;
        }

        //在电量回升至阈值以上后清除提醒状态
        if (status.level > lowBatteryPercent) {
            NotificationHelper.cancelNotification(this, 20001);
            lowBatteryReminded = false;
        }

        //电量过低，只提醒一次
        if (!lowBatteryReminded && status.level <= lowBatteryPercent) {
            NotificationHelper.showLowBatteryWarning(this, lowBatteryPercent);
            lowBatteryReminded = true;
            //改变省电策略
            long mode = getLocalConfig().lowBatteryRemindMode;
            new SaveModeApplier(null).applySaveMode(this, mode);
        }
    }

    private void recordPerformance(BatteryStatus status) {
        long now = System.currentTimeMillis();
        // Statuses that arrive within 60 seconds of the last recorded one are dropped, not queued.
        if (now - lastRecordTime > 60 * 1000) {
            batteryLevelProxy.addPerformance(this, status.level);
            batteryTempProxy.addPerformance(this, status.temperature);
            lastRecordTime = now;
        }
    }

    private LocalConfig getLocalConfig() {
        return localConfigProxy.getLocalConfig(this);
    }

    private Notification buildNotification(BatteryStatus status) {
        int remainingTime = (int) BatteryEstimator.getRemainingTime();
        return NotificationHelper.buildStatusNotification(this, remainingTime, status);
    }

    //每次有新状态的时候刷新通知栏上的通知
    private void showNotification(BatteryStatus status) {
        Notification notification = buildNotification(status);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(123321, notification);
    }
}
