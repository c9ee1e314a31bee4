/*
 * Robolectric test that boots the app the way a launcher tap would and dumps what the first screen
 * shows. Before the launch it broadcasts a sticky ACTION_BATTERY_CHANGED built from -D system
 * properties, so the app's receivers get it as soon as they register. It then resolves and starts
 * the launcher activity and lets the main looper run for three seconds. Finally it prints the
 * visible texts and renders the window into a PNG.
 */
package com.garnorex.batterymanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as Android does on a launcher tap, with Robolectric as the host: the manifest's
 * Application, a sticky battery broadcast built from -D values, the MAIN/LAUNCHER activity. Prints
 * the texts the screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // Integer.getInteger reads a -D property such as -Dlevel=20 and falls back to the default;
        // with scale 100 the level is a percent.
        battery.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("level", 80));
        battery.putExtra(BatteryManager.EXTRA_SCALE, Integer.getInteger("scale", 100));
        // Battery temperature is in tenths of a degree Celsius, so 300 is 30.0 °C; voltage is in
        // millivolts.
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("temperature", 300));
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, Integer.getInteger("voltage", 4000));
        battery.putExtra(BatteryManager.EXTRA_STATUS, Integer.getInteger("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
        battery.putExtra(BatteryManager.EXTRA_PLUGGED, Integer.getInteger("plugged", 0));
        battery.putExtra(BatteryManager.EXTRA_HEALTH, Integer.getInteger("health", BatteryManager.BATTERY_HEALTH_GOOD));
        battery.putExtra(BatteryManager.EXTRA_TECHNOLOGY, System.getProperty("technology", "Li-ion"));
        battery.putExtra(BatteryManager.EXTRA_PRESENT, true);
        context.sendStickyBroadcast(battery);

        // Resolves the MAIN/LAUNCHER activity declared in the manifest; the class is then loaded
        // by name, so a change of launcher activity needs no edit here.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Advances the looper's clock by 3 s, running the posted and delayed main-thread work that
        // falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getLocalClassName() + ":");
        printTexts(root);

        // Lays the window out at a fixed 1080 × 1920 so that the bitmap and the drawn views match
        // in size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The gauge animates by wall-clock time from its first draw and shows a frame late: draw
        // twice more once it is done.
        root.draw(new Canvas(bitmap));
        Thread.sleep(2500);
        root.draw(new Canvas(bitmap));
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which must hold a target
        // folder or FileOutputStream throws.
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden or fully transparent view is skipped along with all its children, so only text
        // a user could see is printed, depth first.
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
