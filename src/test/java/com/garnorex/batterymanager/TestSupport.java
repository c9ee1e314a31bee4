/*
 * Helpers shared by the Robolectric tests: reset clears static state and returns the application,
 * and sendBattery fakes the system battery broadcast. idle, advance and waitFor drive the main
 * looper in three ways: run what is due, move its clock, or poll against real time. tap and
 * writeDayFile feed input in the form the app's widgets and data files expect.
 */
package com.garnorex.batterymanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.garnorex.batterymanager.accessibility.AccessibilityOptimizeActivity;
import com.garnorex.batterymanager.main.MainActivity;
import com.valrevik.barrerycore.BatteryAnalysePrefs;
import com.valrevik.model.provider.BatterySaveModeProxy;
import com.valrevik.model.provider.LocalConfigProxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests: the app's static caches outlive a test, so each test starts by
 * clearing them.
 */
public final class TestSupport {

    public static Context reset() {
        // Each name must match a private static field; if a field is renamed, ReflectionHelpers
        // throws and every test's setup fails.
        ReflectionHelpers.setStaticField(LocalConfigProxy.class, "localConfig", null);
        ReflectionHelpers.setStaticField(LocalConfigProxy.class, "configLoaded", false);
        ReflectionHelpers.setStaticField(BatterySaveModeProxy.class, "modeList", null);
        ReflectionHelpers.setStaticField(BatterySaveModeProxy.class, "currentMode", null);
        ReflectionHelpers.setStaticField(BatteryAnalysePrefs.class, "lastSaveTime", 0L);
        ReflectionHelpers.setStaticField(BatteryAnalysePrefs.class, "lastBootTime", 0L);
        ReflectionHelpers.setStaticField(BatteryAnalysePrefs.class, "deepOptimizeIndex", -1f);
        ReflectionHelpers.setStaticField(MainActivity.class, "chargingShown", false);
        ReflectionHelpers.setStaticField(AccessibilityOptimizeActivity.class, "visible", false);
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Sends the sticky battery broadcast, as the system does, and delivers it.
     */
    public static void sendBattery(int level, int temperature, int status) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4200);
        battery.putExtra(BatteryManager.EXTRA_STATUS, status);
        battery.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        battery.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        // Sticky, so receivers registered later still get this state. Scale 100 makes level a
        // percent, and temperature is in tenths of a degree, so 300 is 30.0 °C. No plugged extra
        // is put, so readers see their own default.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        idle();
    }

    public static void idle() {
        // Runs only the tasks already due; delayed posts need advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper's clock run, e.g. for a screen's delayed step.
     */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds; the app's background threads post to it.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The 10 s deadline is wall-clock time, since the awaited work runs on real threads. The
        // condition is checked before each 20 ms sleep, so one that is already true returns at
        // once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * A tap as the uilib widgets read it: they toggle on ACTION_UP.
     */
    public static void tap(View view) {
        // Both events share event time 0 and sit at (1, 1) in the view's coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Writes one of the day files that MainService records: a date line, then "minute value" lines.
     */
    public static void writeDayFile(String name, String date, String samples) throws Exception {
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, Context.MODE_PRIVATE)) {
            // MODE_PRIVATE replaces any file of that name; no newline is added after the samples,
            // and the text is encoded with the platform default charset.
            out.write((date + "\n" + samples).getBytes());
        }
    }
}
