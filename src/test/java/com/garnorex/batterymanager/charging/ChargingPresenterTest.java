/*
 * Checks through Robolectric how the charging screen turns battery broadcasts into a stage on its
 * status bar, and into the time left until full. Each reading goes out through
 * TestSupport.sendBattery. The stage is read back from the bar's private charging and status
 * fields by reflection, so renaming those fields breaks these tests. setUp resets shared state
 * first, which is why a full-charge time is only stored once the stage test writes one.
 */
package com.garnorex.batterymanager.charging;

import static com.garnorex.batterymanager.TestSupport.sendBattery;
import static org.junit.Assert.assertEquals;

import android.os.BatteryManager;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.TestSupport;
import com.valrevik.model.provider.LocalConfigProxy;
import com.valrevik.uilib.widget.ChargingStatusBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChargingPresenterTest {
    /**
     * Set by the stage test before its first call to stage, which reads it; it stays null in the
     * time-left test.
     */
    private ChargingStatusBar statusBar;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Sends a reading at 300 tenths of a degree and returns the bar's status field, or -1 when the
     * bar's charging flag is false.
     */
    private int stage(int level, int status) {
        sendBattery(level, 300, status);
        return ReflectionHelpers.getField(statusBar, "charging") ? ReflectionHelpers.<Integer>getField(statusBar, "status") : -1;
    }

    @Test
    public void eachChargingStateMapsToItsStage() {
        ChargingActivity activity = Robolectric.setupActivity(ChargingActivity.class);
        statusBar = activity.findViewById(R.id.charging_progress_bar);
        LocalConfigProxy config = new LocalConfigProxy();

        // A fresh install has no full-charge time stored, so the first 100% is not yet "full".
        assertEquals(0, stage(79, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(1, stage(80, BatteryManager.BATTERY_STATUS_CHARGING));
        assertEquals(2, stage(100, BatteryManager.BATTERY_STATUS_CHARGING));
        // Storing a full-charge time 600000 ms (ten minutes) back is what turns the next 100%
        // charging reading from stage 2 into stage 3.
        config.setLatestFullChargeTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 600000);
        assertEquals(3, stage(100, BatteryManager.BATTERY_STATUS_CHARGING));
        // A FULL status reaches stage 3 even at 90%. A discharging status maps to -1 through the
        // charging flag.
        assertEquals(3, stage(90, BatteryManager.BATTERY_STATUS_FULL));
        assertEquals(-1, stage(90, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    @Test
    public void timeUntilFullIsShownAsTwoDigitHoursAndMinutes() {
        ChargingActivity activity = Robolectric.setupActivity(ChargingActivity.class);
        sendBattery(50, 300, BatteryManager.BATTERY_STATUS_CHARGING);
        // 1000 mAh gives 40 mAh a minute and 0.2 a percent: 40 - (10 + 20 / 10000 x 2500) = 25.
        assertEquals("00h 25m until full", ((TextView) activity.findViewById(R.id.time_left)).getText().toString());
    }
}
