/*
 * Robolectric tests for MainService that feed battery broadcasts through
 * TestSupport.sendBattery(level, 300, status), some before the service is created and some while
 * it runs. The NotificationManager fetched in setUp is used to check which notifications are
 * posted. The tests check three things: a foreground status notification with id 123321 that stays
 * posted as the level changes, a low-battery warning with id 20001 that fires once on reaching the
 * threshold and again only after the level rises above it, and the latest full-charge time stored
 * in LocalConfig.
 */
package com.garnorex.batterymanager.service;

import static com.garnorex.batterymanager.TestSupport.sendBattery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.BatteryManager;
import android.provider.Settings;

import com.garnorex.batterymanager.TestSupport;
import com.valrevik.model.provider.LocalConfigProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    private Context context;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        context = TestSupport.reset();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void postsTheStatusNotificationAndKeepsItCurrent() {
        // The battery state is sent before the service exists; create().startCommand(0, 1) then
        // starts it with flags 0 and start id 1.
        sendBattery(60, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        MainService service = Robolectric.buildService(MainService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(123321, shadowOf(service).getLastForegroundNotificationId());

        sendBattery(59, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // After a further broadcast the notification is still found under 123321, so the update
        // reuses the same id instead of posting a new one.
        assertNotNull(shadowOf(notifications).getNotification(123321));
    }

    @Test
    public void lowBatteryWarningFiresOnceAtTheThresholdAndAgainAfterRising() throws Exception {
        LocalConfigProxy config = new LocalConfigProxy();
        config.setOpenLowBatteryRemind(context, true);
        config.setLowBatteryRemindPercent(context, 20);
        config.setLowBatteryMode(context, 1);
        // 50 is above the threshold of 20, so the service starts without posting a warning.
        sendBattery(50, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        assertNull(shadowOf(notifications).getNotification(20001));

        // Reaching exactly 20 fires the warning, so the threshold is inclusive.
        sendBattery(20, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertNotNull(shadowOf(notifications).getNotification(20001));
        // The chosen mode (prolong: 10 s screen timeout) is applied with the warning.
        TestSupport.waitFor(() -> Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 0) == 10000);
        notifications.cancel(20001);
        sendBattery(19, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // After the warning is cancelled, falling further to 19 must not post it again while the
        // level stays at or below the threshold.
        assertNull(shadowOf(notifications).getNotification(20001));

        sendBattery(21, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        sendBattery(20, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Rising to 21, above 20, rearms the warning, so the next drop to 20 posts it again.
        assertNotNull(shadowOf(notifications).getNotification(20001));
    }

    @Test
    public void recordsTheLatestFullChargeTime() {
        sendBattery(100, 300, BatteryManager.BATTERY_STATUS_FULL);
        Robolectric.buildService(MainService.class).create().startCommand(0, 1);
        long fullTime = new LocalConfigProxy().getLocalConfig(context).latestFullChargeTime;
        // The stored time must be within 10,000 ms of now.
        assertEquals(System.currentTimeMillis(), fullTime, 10000);

        sendBattery(99, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // A discharging broadcast resets the stored full-charge time to -1.
        assertEquals(-1, new LocalConfigProxy().getLocalConfig(context).latestFullChargeTime);
    }
}
