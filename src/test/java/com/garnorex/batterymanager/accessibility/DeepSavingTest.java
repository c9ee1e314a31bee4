/*
 * Robolectric tests of the deep-saving flow: AccessibilityOptimizeActivity lists the installed
 * apps, and NotificationAccessibilityService must be on for Optimize to start
 * StartAccessibilityOptimizeActivity, which then opens AdMainActivity. The service also presses
 * Back on window changes. setUp leaves two fake packages, one with a boot receiver, with the
 * battery at 50% and 30.0 °C and accessibility off. Each test reads the activity's private apps
 * list by reflection and waits for it to fill.
 */
package com.garnorex.batterymanager.accessibility;

import static com.garnorex.batterymanager.TestSupport.sendBattery;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.TestSupport;
import com.garnorex.batterymanager.recommend.AdMainActivity;
import com.valrevik.uilib.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeepSavingTest {
    private Context context;

    @Before
    public void setUp() {
        context = TestSupport.reset();
        sendBattery(50, 300, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // Accessibility starts off, so a test must call turnServiceOn to reach the branch that
        // needs the service.
        Settings.Secure.putInt(context.getContentResolver(), "accessibility_enabled", 0);
        install("com.example.quiet");
        install("com.example.booter");
        ComponentName receiver = new ComponentName("com.example.booter", "com.example.booter.BootReceiver");
        shadowOf(context.getPackageManager()).addReceiverIfNotPresent(receiver);
        // This BOOT_COMPLETED receiver is what sets com.example.booter apart from
        // com.example.quiet in the tests below.
        shadowOf(context.getPackageManager()).addIntentFilterForReceiver(receiver, new IntentFilter(Intent.ACTION_BOOT_COMPLETED));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    private void turnServiceOn() {
        Settings.Secure.putInt(context.getContentResolver(), "accessibility_enabled", 1);
        // The value is a component string of the form package/class naming this app's service.
        Settings.Secure.putString(context.getContentResolver(), "enabled_accessibility_services",
                context.getPackageName() + "/" + NotificationAccessibilityService.class.getName());
    }

    @Test
    public void userAppWithABootReceiverIsListedFirstAsAutoStart() throws Exception {
        AccessibilityOptimizeActivity activity = Robolectric.setupActivity(AccessibilityOptimizeActivity.class);
        List<SelectableApp> apps = ReflectionHelpers.getField(activity, "apps");
        // The list fills asynchronously, so the test polls until both installed apps are present.
        TestSupport.waitFor(() -> apps.size() == 2);
        assertEquals("com.example.booter", apps.get(0).entry.getAppInfo().packageName);

        RecyclerView list = activity.findViewById(R.id.app_list);
        apps.get(1).checked = true;
        list.getAdapter().notifyItemChanged(1);
        // Measuring and laying out the list creates the view holders; without them
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView startMode = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.start_mode);
        assertEquals("Starts by itself", startMode.getText().toString());
        // The item keeps the box's state inverted: a checked item is a row whose box is cleared.
        assertTrue(((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check_box)).isChecked());
        assertFalse(((CheckBox) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.check_box)).isChecked());
    }

    @Test
    public void withTheServiceOnOptimizeHandsOnTheUncheckedMinutesAndTheCheckedApps() throws Exception {
        AccessibilityOptimizeActivity activity = Robolectric.setupActivity(AccessibilityOptimizeActivity.class);
        List<SelectableApp> apps = ReflectionHelpers.getField(activity, "apps");
        TestSupport.waitFor(() -> apps.size() == 2);
        // Checking booter and leaving quiet unchecked splits the apps: booter becomes the
        // protected app and quiet supplies the time.
        apps.get(0).checked = true;
        turnServiceOn();

        activity.clickOptimize(null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartAccessibilityOptimizeActivity.class.getName(), next.getComponent().getClassName());
        assertArrayEquals(new String[]{"com.example.booter"}, next.getStringArrayExtra("KEY_PROTECTED_APP"));
        // The expected time is the usage of quiet, the only unchecked app.
        assertEquals((int) apps.get(1).entry.getUsage(), next.getIntExtra("KEY_EXPEND_TIME", -1));

        StartAccessibilityOptimizeActivity start = Robolectric.buildActivity(StartAccessibilityOptimizeActivity.class, next).setup().get();
        // Runs the start screen's delayed step, due within 4 s of looper time, which opens the
        // next screen.
        TestSupport.advance(4000);
        Intent adMain = shadowOf(start).getNextStartedActivity();
        assertEquals(AdMainActivity.class.getName(), adMain.getComponent().getClassName());
        assertEquals("FUNCTION_SMART_SAVE", adMain.getStringExtra("HIDE_FUNCTION"));
        assertEquals("TYPE_PROLONG", adMain.getStringExtra("TITLE_TYPE"));
        // The same number reaches AdMainActivity as a string.
        assertEquals("" + next.getIntExtra("KEY_EXPEND_TIME", -1), adMain.getStringExtra("PROLONG_TIME"));
    }

    @Test
    public void windowStateEventsPressBackUntilThisAppIsInFront() {
        Robolectric.setupActivity(AccessibilityOptimizeActivity.class);
        // setupService only creates the service, so the connect callback is called by hand before
        // any events are sent.
        NotificationAccessibilityService service = Robolectric.setupService(NotificationAccessibilityService.class);
        service.onServiceConnected();

        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.android.settings");
        service.onAccessibilityEvent(event);
        service.onAccessibilityEvent(event);
        service.onAccessibilityEvent(event);
        // Expects exactly two global actions of id 1, GLOBAL_ACTION_BACK, from the three events.
        assertEquals(Arrays.asList(1, 1), shadowOf(service).getGlobalActionsPerformed());
    }
}
