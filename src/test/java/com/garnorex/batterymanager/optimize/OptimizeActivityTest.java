/*
 * Covers the one-tap optimize screen with a stale and a fresh saved estimate. setUp sends a
 * discharging 50% reading, so both tests start from the same 300000-minute base. Both runs end by
 * opening the recommendations screen with the optimize row hidden. runUntilNextScreen also checks
 * that a finished run leaves reviewRemind at 1.
 */
package com.garnorex.batterymanager.optimize;

import static com.garnorex.batterymanager.TestSupport.sendBattery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.TestSupport;
import com.garnorex.batterymanager.recommend.AdMainActivity;
import com.valrevik.barrerycore.BatteryAnalysePrefs;
import com.valrevik.model.provider.LocalConfigProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptimizeActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = TestSupport.reset();
        sendBattery(50, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    /**
     * Each poll advances the screen's clock by 100 ms while real time passes for the scan. It
     * returns the first activity the screen starts.
     */
    private Intent runUntilNextScreen(OptimizeActivity activity) throws InterruptedException {
        // The scan holds its result back 2 s of real time, then the screen waits 2 s of its clock.
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> {
            TestSupport.advance(100);
            return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        // A finished optimize run leaves the review counter at 1 after reset.
        assertEquals(1, new LocalConfigProxy().getLocalConfig(context).reviewRemind);
        return next[0];
    }

    @Test
    public void staleEstimateWithNoAppToCloseEndsInRecommendations() throws Exception {
        OptimizeActivity activity = Robolectric.setupActivity(OptimizeActivity.class);
        // 1000 mAh x 50 % / 0.1 mA x 60 = 300000 min.
        assertEquals("5000h 0m", ((TextView) activity.findViewById(R.id.remaining_time)).getText().toString());

        Intent next = runUntilNextScreen(activity);
        assertEquals(AdMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FUNCTION_OPTIMIZE", next.getStringExtra("HIDE_FUNCTION"));
        // The stale path sends no title type.
        assertEquals(null, next.getStringExtra("TITLE_TYPE"));
        // The screen closes itself once it hands on.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freshEstimateSkipsTheScanAndShowsTheRaisedTime() throws Exception {
        BatteryAnalysePrefs.recordSaveTime(context);
        // An index of 0.1 raises the time by a tenth: 327000 x 1.1 = 359700 min, which is 5995 h.
        BatteryAnalysePrefs.setDeepOptimizeIndex(context, 0.1f);
        OptimizeActivity activity = Robolectric.setupActivity(OptimizeActivity.class);
        // Within ten minutes of the last save: 300000 x 1.09 = 327000, raised by the index to 359700.
        assertEquals("5995h 0m", ((TextView) activity.findViewById(R.id.remaining_time)).getText().toString());

        Intent next = runUntilNextScreen(activity);
        assertEquals(AdMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FUNCTION_OPTIMIZE", next.getStringExtra("HIDE_FUNCTION"));
    }
}
