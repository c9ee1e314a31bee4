/*
 * Robolectric tests for PowerUsageListActivity, built on the presenter that the activity holds in
 * its "presenter" field. The presenter loads usage in the background and the tests read its
 * "flags" by reflection: bit 1 shows system apps and bit 2 is treated as a load still in progress.
 * The curve tests write today's or an old battery_level_performance day file and read the
 * performance view's curve points. The list test sorts AppUsage entries with the presenter's
 * private quickSort, then shows them and taps one. Every test starts the activity through start(),
 * because finishLoading waits on that activity's presenter after each test.
 */
package com.garnorex.batterymanager.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.TestSupport;
import com.valrevik.barrerycore.AppUsageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PowerUsageListActivityTest {

    /**
     * Set by start(); finishLoading reads its presenter, so a test that does not call start()
     * leaves this null and the teardown fails.
     */
    private PowerUsageListActivity started;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private PowerUsageListActivity start() {
        started = Robolectric.setupActivity(PowerUsageListActivity.class);
        return started;
    }

    /**
     * Lets the usage load finish in this test, so its result does not reach a later test's looper.
     */
    @After
    public void finishLoading() throws Exception {
        Object presenter = ReflectionHelpers.getField(started, "presenter");
        // Waits until bit 2 of the presenter's flags is clear before the next test begins.
        TestSupport.waitFor(() -> (ReflectionHelpers.<Integer>getField(presenter, "flags") & 2) == 0);
    }

    private List<Pair<Float, Float>> curvePoints(PowerUsageListActivity activity) {
        Object curve = ReflectionHelpers.getField(activity.findViewById(R.id.performance_view), "curve");
        List<Pair<Float, Float>> points = ReflectionHelpers.getField(curve, "points");
        // Before any data arrives the curve's points may still be null, so an empty list is
        // returned and callers can test isEmpty.
        return points == null ? new ArrayList<Pair<Float, Float>>() : points;
    }

    @Test
    public void todaysSamplesDrawTheCurve() throws Exception {
        // Formats today's date as yyyy-MM-dd, the same form as the "2000-01-01" name that the
        // old-file test uses.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
        // The last line is still being appended.
        TestSupport.writeDayFile("battery_level_performance", today, "720 90\n780 80\n800");
        PowerUsageListActivity activity = start();
        // The load runs off the main thread, so the test polls until the curve has points.
        TestSupport.waitFor(() -> !curvePoints(activity).isEmpty());
        // A midnight point 7 above the first level, then up to 780 minutes of a 1440-minute day.
        assertEquals(0f, curvePoints(activity).get(0).first, 0.001f);
        // The first level is 90, and 90 + 7 = 97 percent is plotted as 0.97.
        assertEquals(0.97f, curvePoints(activity).get(0).second, 0.001f);
        // Each line is minutes and percent, so "780 80" maps to x = 780/1440 ≈ 0.542 and y = 0.8;
        // the unfinished "800" line adds no point.
        Pair<Float, Float> last = curvePoints(activity).get(curvePoints(activity).size() - 1);
        assertEquals(780f / 1440f, last.first, 0.001f);
        assertEquals(0.8f, last.second, 0.001f);
    }

    @Test
    public void yesterdaysSamplesAreIgnored() throws Exception {
        TestSupport.writeDayFile("battery_level_performance", "2000-01-01", "720 90\n780 80\n");
        PowerUsageListActivity activity = start();
        // There is no result to wait for, so the test gives the background load 300 ms, then idles
        // the looper to deliver anything it posted.
        Thread.sleep(300);
        TestSupport.idle();
        assertTrue(curvePoints(activity).isEmpty());
    }

    @Test
    public void withNoRunningAppTheNoStatisticsToastShows() throws Exception {
        start();
        // With no usage data the activity must show this toast; polling covers the asynchronous
        // load.
        TestSupport.waitFor(() -> "No usage statistics yet".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void systemAppsAreListedOnlyWhileTheirBoxIsChecked() {
        PowerUsageListActivity activity = start();
        Object presenter = ReflectionHelpers.getField(activity, "presenter");
        assertEquals(0, ReflectionHelpers.<Integer>getField(presenter, "flags") & 1);
        TestSupport.tap(activity.findViewById(R.id.show_system_apps));
        // Tapping the show-system-apps box sets bit 1 of flags, which starts clear.
        assertEquals(1, ReflectionHelpers.<Integer>getField(presenter, "flags") & 1);
    }

    @Test
    public void listIsOrderedByShareAndATapOpensTheAppDetails() {
        PowerUsageListActivity activity = start();
        List<AppUsage> usages = new ArrayList<>();
        for (String name : new String[]{"com.example.light", "com.example.heavy"}) {
            AppUsageInfo info = new AppUsageInfo(Process.myPid(), null, name, name, 0);
            // Sets the private time field: 100 for the light app and 300 for the heavy one.
            ReflectionHelpers.setField(info, "time", name.endsWith("heavy") ? 300 : 100);
            usages.add(new AppUsage(info, 300, 400));
        }
        // Bounds 0 and 1 are the first and last index of the two-item list; the sort must put the
        // larger share first.
        ReflectionHelpers.callStaticMethod(BatteryUsagePresenter.class, "quickSort",
                ClassParameter.from(List.class, usages), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 1));
        assertEquals("com.example.heavy", usages.get(0).getApp().getPackageName());
        // 75 is the heavy app's time of 300 out of 400, the sum of both apps' times.
        assertEquals(75, usages.get(0).getPercent());

        activity.showUsageList(usages);
        RecyclerView list = activity.findViewById(R.id.app_list);
        list.measure(0, 0);
        // Without measure and layout, RecyclerView binds no rows and
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1080, 1920);
        // The share bar's fill shows: its accent is not the transparent default.
        Paint fill = ReflectionHelpers.getField(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.progress), "accentPaint");
        // An alpha of 0xFF means the accent colour is fully opaque.
        assertEquals(0xFF, Color.alpha(fill.getColor()));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details intent targets the tapped row's package through a "package:" URI.
        assertEquals("package:com.example.heavy", details.getDataString());
    }
}
