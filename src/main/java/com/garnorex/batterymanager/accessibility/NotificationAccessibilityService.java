/*
 * Accessibility service that reacts to two event types. When it connects while
 * AccessibilityOptimizeActivity is visible, it arms a counter of two back presses. Each later
 * window change from another package uses up one press, and a change from this package disarms the
 * counter. Each notification change starts a thread that kills the background processes of every
 * running package except this app and the top task's package. isServiceEnabled is how the
 * activities check whether the user has turned the service on.
 */
package com.garnorex.batterymanager.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.garnorex.batterymanager.R;
import com.valrevik.barrerycore.AppUsageInfo;
import com.valrevik.barrerycore.ProcessUtils;

import java.util.List;

public class NotificationAccessibilityService extends AccessibilityService {
    /**
     * Static, so later service instances share it; 2 means armed and 0 means idle.
     */
    private static int backPressesLeft = 0;

    class KillBackgroundAppsTask implements Runnable {
        @Override
        public void run() {
            try {
                Context applicationContext = NotificationAccessibilityService.this.getApplicationContext();
                // Only the most recent task is requested; its top activity's package is spared
                // along with this app's own.
                List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) NotificationAccessibilityService.this.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
                String packageName = (runningTasks == null || runningTasks.size() <= 0) ? "" : runningTasks.get(0).topActivity.getPackageName();
                for (AppUsageInfo appUsageInfo : ProcessUtils.getRunningProcesses(applicationContext, true)) {
                    if (!appUsageInfo.getPackageName().equals(NotificationAccessibilityService.this.getPackageName())) {
                        if (!appUsageInfo.getPackageName().equals(packageName)) {
                            ProcessUtils.killBackgroundProcess(applicationContext, appUsageInfo.getPackageName());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        switch (accessibilityEvent.getEventType()) {
            // press back until this app is in front again
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED:
                if (backPressesLeft > 0) {
                    if (!getPackageName().equals(accessibilityEvent.getPackageName())) {
                        // The toast appears only on the first of the two presses.
                        if (backPressesLeft == 2) {
                            Toast.makeText(this, R.string.activity_start_accessibility_auto_go_back, Toast.LENGTH_SHORT).show();
                        }
                        performGlobalAction(GLOBAL_ACTION_BACK);
                        backPressesLeft--;
                        return;
                    }
                    // This app is in front again, so any remaining presses are dropped.
                    backPressesLeft = 0;
                    return;
                }
                return;
            // stop background apps other than this one and the foreground one
            case AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED:
                // A new thread is started for each event, so passes can overlap.
                new Thread(new KillBackgroundAppsTask()).start();
                return;
            default:
                return;
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Arms the counter only while the optimize screen is alive, as it is when the user has
        // just enabled the service from its settings prompt.
        if (AccessibilityOptimizeActivity.isVisible()) {
            backPressesLeft = 2;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * The fallback is returned only when reading the settings throws, for example when the setting
     * is missing. Otherwise the result is true only if the global switch is 1 and the
     * colon-separated list contains "package/canonical class name", compared case-insensitively.
     */
    public static boolean isServiceEnabled(Context context, boolean fallback) {
        boolean enabled = false;
        try {
            String serviceId = context.getPackageName() + "/" + NotificationAccessibilityService.class.getCanonicalName();
            TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
            if (Settings.Secure.getInt(context.getContentResolver(), "accessibility_enabled") == 1) {
                String enabledServices = Settings.Secure.getString(context.getContentResolver(), "enabled_accessibility_services");
                if (enabledServices != null) {
                    simpleStringSplitter.setString(enabledServices);
                    while (simpleStringSplitter.hasNext()) {
                        if (simpleStringSplitter.next().equalsIgnoreCase(serviceId)) {
                            enabled = true;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            enabled = fallback;
        }
        return enabled;
    }
}
