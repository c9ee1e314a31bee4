/*
 * Exercises the main screen through Robolectric: battery readings reaching the text views and the
 * gauge, the settings switches and their stored flags, and the prompts the screen opens at start.
 * Every test begins from TestSupport.reset. Most tests send a reading before setupActivity, so the
 * screen starts with a known level and temperature. Stored settings are read back both raw from
 * the local_config preferences and through LocalConfigProxy, so the two must agree. Started
 * services and activities come from the shadow's queue, and taking one removes it, so later checks
 * only see what came after.
 */
package com.garnorex.batterymanager.main;

import static com.garnorex.batterymanager.TestSupport.sendBattery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.TestSupport;
import com.garnorex.batterymanager.charging.ChargingActivity;
import com.garnorex.batterymanager.service.MainService;
import com.valrevik.barrerycore.BatteryAnalysePrefs;
import com.valrevik.barrerycore.BatteryEstimator;
import com.valrevik.model.provider.LocalConfigProxy;
import com.valrevik.uilib.widget.BigBatteryView;
import com.valrevik.uilib.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = TestSupport.reset();
    }

    @Test
    public void batteryBroadcastReachesPercentAndTemperature() {
        sendBattery(45, 312, BatteryManager.BATTERY_STATUS_DISCHARGING);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("45%", ((TextView) activity.findViewById(R.id.power_level)).getText().toString());
        // Temperature arrives in tenths of a degree, so 312 shows as 31.2°C.
        assertEquals("31.2°C", ((TextView) activity.findViewById(R.id.cpu_temperature)).getText().toString());
        // 1000 mAh x 45 % / 0.1 mA x 60 from the framework's default power profile.
        assertEquals("4500h 0m", ((TextView) activity.findViewById(R.id.time_left)).getText().toString());
        // Starting the screen also starts MainService.
        assertEquals(MainService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // A second reading to the running screen updates both views, so the screen keeps receiving
        // broadcasts after start.
        sendBattery(44, 305, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("44%", ((TextView) activity.findViewById(R.id.power_level)).getText().toString());
        assertEquals("30.5°C", ((TextView) activity.findViewById(R.id.cpu_temperature)).getText().toString());
    }

    @Test
    public void gaugeFollowsEachReadingDownToEmpty() throws Exception {
        sendBattery(45, 312, BatteryManager.BATTERY_STATUS_DISCHARGING);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        BigBatteryView gauge = activity.findViewById(R.id.battery_view);
        // The next reading comes while the first one is still animating.
        sendBattery(44, 312, BatteryManager.BATTERY_STATUS_DISCHARGING);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Each poll draws the gauge once, and the wait ends when its levelAnimation field has been
        // cleared.
        TestSupport.waitFor(() -> {
            gauge.draw(canvas);
            return ReflectionHelpers.getField(gauge, "levelAnimation") == null;
        });
        // The gauge holds the level as a fraction, 44% as 0.44, and ends on the latest reading
        // rather than the one that was animating.
        assertEquals(0.44f, ReflectionHelpers.<Float>getField(gauge, "level"), 0.001f);

        sendBattery(0, 312, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // The zero reading is checked at once, with no drawing or waiting in between.
        assertEquals(0f, ReflectionHelpers.<Float>getField(gauge, "level"), 0.001f);
    }

    @Test
    public void timeLeftIsZeroBeforeTheEstimatorIsReady() {
        // Even when initialised with null, the estimator must answer 0.
        BatteryEstimator.init(null);
        assertEquals(0, BatteryEstimator.getRemainingTime());
    }

    @Test
    public void notificationSwitchStoresItsFlagAndRestartsTheService() {
        sendBattery(50, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Switch notificationSwitch = activity.findViewById(R.id.allow_notification_switch);
        // Notifications are on by default after reset.
        assertTrue(notificationSwitch.isChecked());
        // Clears the service start made when the screen started, so the later check only sees a
        // start caused by the switch.
        shadowOf(activity).getNextStartedService();

        TestSupport.tap(notificationSwitch);
        // The flag is stored as show_notification in local_config, and true is the fallback, so
        // only a stored false passes.
        assertFalse(context.getSharedPreferences("local_config", 0).getBoolean("show_notification", true));
        assertFalse(new LocalConfigProxy().getLocalConfig(context).showNotification);
        assertNotNull(shadowOf(activity).getNextStartedService());
    }

    @Test
    public void drawerSwitchAddsTheShortcutAndShowsTheVersion() {
        sendBattery(50, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.version_name)).getText().toString());

        TestSupport.tap(activity.findViewById(R.id.allow_create_shortcut));
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The shortcut request is the last broadcast sent, so it is read from the end of the list.
        Intent shortcut = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("One-tap optimize", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertTrue(new LocalConfigProxy().getLocalConfig(context).allowCreateShortcut);
    }

    @Test
    public void feedbackWithoutAMailAppShowsTheToast() {
        sendBattery(50, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Activity checks make the email intent fail when nothing resolves it, which runs the
        // toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.feedback(null);
        assertEquals("No email app for the feedback", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chargingWithAFreshEstimateOpensHealthChargeOnce() {
        // Records a save time now, so the estimate counts as fresh when the charging reading
        // arrives.
        BatteryAnalysePrefs.recordSaveTime(context);
        sendBattery(50, 300, BatteryManager.BATTERY_STATUS_CHARGING);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(ChargingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A further charging reading to the running screen must not open the charging screen a
        // second time.
        sendBattery(51, 300, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ratePromptShowsAtTheThirdRun() {
        // A stored count of 3 makes this start show the rating dialog, and the start moves the
        // count to 4.
        new LocalConfigProxy().setReviewRemind(context, 3);
        sendBattery(50, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(4, new LocalConfigProxy().getLocalConfig(context).reviewRemind);

        // A rating dialog closed and shown again comes back.
        ScoreDialog dialog = new ScoreDialog(activity);
        dialog.show();
        dialog.dismiss();
        dialog.show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
