/*
 * Robolectric tests for LowBatteryRemindActivity, each starting from the context that
 * TestSupport.reset() returns. The first test writes the reminder switch, percent and mode through
 * LocalConfigProxy before the activity is set up, then checks that the screen shows those values.
 * The second test starts from default settings and turns the switch on, which must also start
 * MainService. It then sets a percent and a mode through their dialogs and reads LocalConfig back,
 * checking that all three values were stored.
 */
package com.garnorex.batterymanager.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.TestSupport;
import com.garnorex.batterymanager.service.MainService;
import com.valrevik.model.model.LocalConfig;
import com.valrevik.model.provider.LocalConfigProxy;
import com.valrevik.uilib.widget.SeekBar;
import com.valrevik.uilib.widget.StringPicker;
import com.valrevik.uilib.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LowBatteryRemindActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = TestSupport.reset();
    }

    private String text(LowBatteryRemindActivity activity, int id) {
        // Casts the found view to TextView, so an id whose view is not a TextView fails with
        // ClassCastException rather than returning text.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredSettings() {
        LocalConfigProxy config = new LocalConfigProxy();
        config.setOpenLowBatteryRemind(context, true);
        config.setLowBatteryRemindPercent(context, 20);
        config.setLowBatteryMode(context, 2);
        // The settings are written before setupActivity, so they are what the activity must show
        // as soon as it is created.
        LowBatteryRemindActivity activity = Robolectric.setupActivity(LowBatteryRemindActivity.class);

        Switch openSwitch = activity.findViewById(R.id.open_switch);
        assertTrue(openSwitch.isChecked());
        // On and off draw the track in different colours.
        assertNotEquals(ReflectionHelpers.getField(openSwitch, "uncheckedColor"), ReflectionHelpers.getField(openSwitch, "checkedColor"));
        // The percent row is only expected to show while the reminder is on, as it is here.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.percent_container).getVisibility());
        assertEquals("20%", text(activity, R.id.remind_percent));
        // Mode 2 must render as "Sleep mode"; the second test shows mode 1 rendering as "Prolong
        // mode".
        assertEquals("Sleep mode", text(activity, R.id.low_battery_mode));
    }

    @Test
    public void switchingOnPickingAPercentAndAModeStoreThem() {
        LowBatteryRemindActivity activity = Robolectric.setupActivity(LowBatteryRemindActivity.class);
        // With no stored settings the reminder starts off, so the mode row is hidden until the
        // switch is tapped.
        assertEquals(View.GONE, activity.findViewById(R.id.mode_container).getVisibility());

        TestSupport.tap(activity.findViewById(R.id.open_switch));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mode_container).getVisibility());
        // Turning the reminder on must also start MainService; the next started service intent is
        // checked by class name.
        assertEquals(MainService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        activity.findViewById(R.id.percent_container).performClick();
        // The dialog is taken as the most recently shown one, so this must run straight after the
        // click that opens it.
        Dialog percentDialog = ShadowDialog.getLatestDialog();
        ((SeekBar) percentDialog.findViewById(R.id.seek_bar)).setProgress(30);
        percentDialog.findViewById(R.id.ok).performClick();
        // Progress 30 confirmed with OK shows as "30%" once the dialog closes.
        assertEquals("30%", text(activity, R.id.remind_percent));

        activity.findViewById(R.id.mode_container).performClick();
        Dialog modeDialog = ShadowDialog.getLatestDialog();
        ((StringPicker) modeDialog.findViewById(R.id.picker)).setValue(1);
        modeDialog.findViewById(R.id.ok).performClick();
        assertEquals("Prolong mode", text(activity, R.id.low_battery_mode));

        // The values are read back through a fresh LocalConfigProxy, not from the activity, so the
        // test checks what was stored rather than what is drawn.
        TestSupport.reset();
        LocalConfig stored = new LocalConfigProxy().getLocalConfig(context);
        assertTrue(stored.openLowBatteryReminder);
        assertEquals(30, stored.lowBatteryRemindPercent);
        assertEquals(1, stored.lowBatteryRemindMode);
    }
}
