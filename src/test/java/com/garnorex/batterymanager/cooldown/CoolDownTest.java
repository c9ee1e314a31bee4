/*
 * Drives the cool-down flow with Robolectric: the scan animation, the running-app list with
 * today's temperature curve, closing the checked apps, and the finished screen that hands on to
 * the recommendations. Every test starts from TestSupport.reset and a discharging reading of 312
 * tenths of a degree, which is the temperature the list screen shows. Timed screens are moved on
 * with TestSupport.advance. Work a screen does off the main thread is awaited with
 * TestSupport.waitFor. Private fields such as curveDrawer, points and items are read by
 * reflection, so renaming them breaks these tests.
 */
package com.garnorex.batterymanager.cooldown;

import static com.garnorex.batterymanager.TestSupport.sendBattery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.TestSupport;
import com.garnorex.batterymanager.recommend.AdMainActivity;
import com.valrevik.barrerycore.AppUsageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CoolDownTest {
    private Context context;

    @Before
    public void setUp() {
        context = TestSupport.reset();
        sendBattery(50, 312, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    @Test
    public void scanAnimationOpensTheListAfterFourSeconds() {
        CoolDownAnimActivity activity = Robolectric.setupActivity(CoolDownAnimActivity.class);
        // Moves on by exactly the 4000 ms delay under test before the started activity is checked.
        TestSupport.advance(4000);
        assertEquals(CoolDownActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void todaysTemperaturesDrawTheCurveAndTheCurrentTemperatureShows() throws Exception {
        // The day file is keyed by today's date as yyyy-MM-dd, so the screen reads it as today's
        // readings.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // A peak between two equal readings, and a last line still being appended.
        TestSupport.writeDayFile("temp_performance", today, "600 300\n630 350\n660 300\n690");
        CoolDownActivity activity = Robolectric.setupActivity(CoolDownActivity.class);
        Object curve = ReflectionHelpers.getField(activity.findViewById(R.id.performance_view), "curveDrawer");
        // The curve is built in the background, so the test polls until the points list exists and
        // holds at least one point.
        TestSupport.waitFor(() -> ReflectionHelpers.getField(curve, "points") != null
                && !((List<?>) ReflectionHelpers.getField(curve, "points")).isEmpty());
        List<Pair<Float, Float>> points = ReflectionHelpers.getField(curve, "points");
        // The first reading sits at the left edge, x = 0.
        assertEquals(0f, points.get(0).first, 0.001f);
        // The range is padded by a degree each side: (300 - 290) / (360 - 290).
        assertEquals(10f / 70f, points.get(0).second, 0.001f);
        // The smoothing keeps the peak.
        assertEquals(60f / 70f, points.get(1).second, 0.001f);
        // Shown from setUp's reading of 312 tenths, not from the day file.
        assertEquals("31.2", ((TextView) activity.findViewById(R.id.now_temp)).getText().toString());
    }

    @Test
    public void coolDownClosesOnlyTheCheckedAppsAndFinishes() throws Exception {
        CoolDownActivity activity = Robolectric.setupActivity(CoolDownActivity.class);
        // The host runs no other app: let the screen's own empty scan pass first, then list two.
        TestSupport.waitFor(activity::isFinishing);
        // Takes the finished-screen start left by the empty scan, so the later check only sees the
        // start caused by the cool-down.
        shadowOf(activity).getNextStartedActivity();
        // Both entries carry this process's pid and differ only by label and package.
        activity.showItems(Arrays.asList(
                new AppUsageInfo(Process.myPid(), null, "Kept", "com.example.kept", 0),
                new AppUsageInfo(Process.myPid(), null, "Closed", "com.example.closed", 0)));
        List<CoolDownItem> items = ReflectionHelpers.getField(activity, "items");
        // A one-element array, so the observer's inner class can record whether any removal notice
        // came off the main thread.
        boolean[] offMainThread = new boolean[1];
        ((RecyclerView) activity.findViewById(R.id.app_list)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                offMainThread[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        });
        // Only com.example.closed ends up checked; the other entry is explicitly unchecked.
        for (CoolDownItem item : items) {
            item.setChecked(item.getInfo().getPackageName().equals("com.example.closed"));
        }

        activity.clickCoolDown(activity.findViewById(R.id.app_list));
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Robolectric's activity manager records the package last passed to
        // killBackgroundProcesses, so this shows which app was closed.
        assertEquals("com.example.closed", shadowOf(activityManager).getBackgroundPackage());
        Intent[] next = new Intent[1];
        // The finished screen is started after the closing work, so the test polls until an intent
        // appears and keeps it in next[0].
        TestSupport.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(CoolDownFinishedActivity.class.getName(), next[0].getComponent().getClassName());
        // One entry is left in items, and the next checks pin that removals were announced on the
        // main thread and which package remains.
        assertEquals(1, items.size());
        assertFalse(offMainThread[0]);
        assertEquals("com.example.closed", items.get(0).getInfo().getPackageName());
    }

    @Test
    public void withNoRunningAppItGoesStraightToTheFinishedScreen() throws Exception {
        CoolDownActivity activity = Robolectric.setupActivity(CoolDownActivity.class);
        // With nothing running, the screen finishes itself once its scan comes back empty.
        TestSupport.waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CoolDownFinishedActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void finishedScreenOpensTheRecommendationsAfterThreeSeconds() {
        CoolDownFinishedActivity activity = Robolectric.setupActivity(CoolDownFinishedActivity.class);
        // Three seconds is the delay under test.
        TestSupport.advance(3000);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AdMainActivity.class.getName(), next.getComponent().getClassName());
        // These extras tell the recommendations screen which title to use and which function row
        // to hide; AdMainActivityTest checks the receiving side.
        assertEquals("TYPE_COOL_DOWN", next.getStringExtra("TITLE_TYPE"));
        assertEquals("FUNCTION_COOL_DOWN", next.getStringExtra("HIDE_FUNCTION"));
    }
}
