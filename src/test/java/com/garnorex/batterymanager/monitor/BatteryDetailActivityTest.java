/*
 * Checks that one battery broadcast fills every field of the battery detail screen, including
 * capacities in mAh and usage times. The screen is set up before the reading is sent, so it must
 * update from a broadcast received while it runs. Voltage, health and technology are not among
 * sendBattery's arguments, so they come from the broadcast TestSupport builds.
 */
package com.garnorex.batterymanager.monitor;

import static com.garnorex.batterymanager.TestSupport.sendBattery;
import static org.junit.Assert.assertEquals;

import android.os.BatteryManager;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryDetailActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Reads a view's text by id; every check below goes through it.
     */
    private String text(BatteryDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void broadcastReachesTheDetailScreenWithTheProfileCapacity() {
        BatteryDetailActivity activity = Robolectric.setupActivity(BatteryDetailActivity.class);
        sendBattery(50, 315, BatteryManager.BATTERY_STATUS_DISCHARGING);

        // The framework's default power profile: 1000 mAh, 0.1 mA for each use.
        assertEquals("500 mAh", text(activity, R.id.level));
        // The scale shows the full profile capacity, while level shows 50% of it.
        assertEquals("1000 mAh", text(activity, R.id.scale));
        assertEquals("31.5°C", text(activity, R.id.temperature));
        assertEquals("4.20 V", text(activity, R.id.voltage));
        assertEquals("GOOD", text(activity, R.id.health));
        assertEquals("Li-ion", text(activity, R.id.technology));
        // Phone time is 500 mAh over 0.1 mA: 5000 h.
        assertEquals("5000h 0m", text(activity, R.id.phone));
        // Music adds the standby current (radio.on, 0.2 mA): 500 / 0.3 x 60, truncated.
        assertEquals("1666h 39m", text(activity, R.id.music));
        // Airplane mode: idle plus a fifth of standby, 500 / 0.14 x 60.
        assertEquals("3571h 25m", text(activity, R.id.airplane));
    }
}
