/*
 * Tests the battery-save mode list: applying a mode with and without the write-settings grant,
 * opening a row's details, a row rebound after a drag, and adding, renaming and deleting a custom
 * mode. Applying a mode writes to Settings.System and stores the mode id as current_mode in the
 * mode_config preferences, and the checks read both back. BatterySaveModeProxy caches modes in a
 * static modeList, so storedMode clears that cache before reading. After a row is tapped, the
 * tests expect its details view at child index 2 of mode_container.
 */
package com.garnorex.batterymanager.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.TestSupport;
import com.valrevik.model.model.BatterySaveMode;
import com.valrevik.model.provider.BatterySaveModeProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModeListActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = TestSupport.reset();
    }

    @Test
    public void applyingAModeWithTheGrantWritesItsSettingsAndMarksIt() throws Exception {
        ModeListActivity activity = Robolectric.setupActivity(ModeListActivity.class);
        ModeItemView prolong = activity.findViewById(R.id.prolong_mode_item);
        // Taps the radio button rather than the row, because tapping the row opens its details
        // instead.
        TestSupport.tap(prolong.findViewById(R.id.radio_button));

        // Applying does not finish at once, so the test polls until the radio button shows
        // checked.
        TestSupport.waitFor(prolong::isRadioButtonChecked);
        // Prolong mode: brightness 10 % of 255, 10 s screen timeout, no touch feedback.
        assertEquals(25, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(10000, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED));
        // Mode id 1 is the prolong row, the same id its details view reports in
        // tappingARowOpensItsDetailsBelowIt.
        assertEquals(1, context.getSharedPreferences("mode_config", 0).getLong("current_mode", -1));
        // Applying one mode leaves the smart row unchecked.
        assertFalse(((ModeItemView) activity.findViewById(R.id.smart_mode_item)).isRadioButtonChecked());

        // Saving the mode in use refreshes the current mode too.
        BatterySaveModeProxy proxy = new BatterySaveModeProxy(context);
        BatterySaveMode edited = proxy.getMode(context, 1);
        edited.setName("Long");
        // Saving the mode in use must also change what getCurrentMode returns.
        proxy.saveUserMode(context, edited);
        assertEquals("Long", proxy.getCurrentMode(context).getName());
    }

    @Test
    public void aRowReboundWithoutSwipeTakesTapsAfterADrag() {
        ModeListActivity activity = Robolectric.setupActivity(ModeListActivity.class);
        ModeItemView row = activity.findViewById(R.id.prolong_mode_item);
        // Reuses the activity's own listener, so the rebound row reports to the screen like the
        // rows it bound itself.
        ModeItemView.ModeItemListener listener = ReflectionHelpers.getField(activity, "itemListener");
        // With the third flag true, the row takes a leftward drag from x 200 to x 100 made of
        // down, move and up events.
        row.bind(1, false, true, "Prolong", null, R.drawable.icon_mode_prolong, listener);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 100, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 100, 10, 0));

        // Rebound with that flag false, the row must take a plain tap again; the tap is seen
        // through the details view appearing.
        row.bind(1, false, false, "Prolong", null, R.drawable.icon_mode_prolong, listener);
        TestSupport.tap(row);
        LinearLayout container = activity.findViewById(R.id.mode_container);
        assertTrue(container.getChildAt(2) instanceof ModeDialogView);
    }

    @Test
    public void withoutTheGrantTheRequestShowsAndNothingChanges() throws Exception {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Denying OP_WRITE_SETTINGS for this app's uid makes the screen find the write-settings
        // grant missing.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ERRORED);
        ModeListActivity activity = Robolectric.setupActivity(ModeListActivity.class);
        ModeItemView sleep = activity.findViewById(R.id.sleep_mode_item);
        TestSupport.tap(sleep.findViewById(R.id.radio_button));

        // The grant request shows as an alert dialog, which the test polls for.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(sleep.isRadioButtonChecked());
        // The -1 defaults show that no timeout was written and no current mode was stored.
        assertEquals(-1, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
        assertEquals(-1, context.getSharedPreferences("mode_config", 0).getLong("current_mode", -1));
    }

    @Test
    public void tappingARowOpensItsDetailsBelowIt() {
        ModeListActivity activity = Robolectric.setupActivity(ModeListActivity.class);
        TestSupport.tap(activity.findViewById(R.id.prolong_mode_item));
        LinearLayout container = activity.findViewById(R.id.mode_container);
        ModeDialogView details = (ModeDialogView) container.getChildAt(2);
        // The details view carries the tapped row's mode id.
        assertEquals(1, details.getModeId());
        // Prolong mode's 10 % differs from the current brightness, so the change is announced.
        assertEquals("Change to 10%", ((TextView) details.findViewById(R.id.screen_light_status)).getText().toString());
        assertEquals("Change to 10 s", ((TextView) details.findViewById(R.id.sleep_status)).getText().toString());
    }

    @Test
    public void addingRenamingAndDeletingACustomModeAreKept() {
        ModeListActivity activity = Robolectric.setupActivity(ModeListActivity.class);
        // Called directly with no view.
        activity.clickAddMode(null);
        List<ModeItemView> items = ReflectionHelpers.getField(activity, "modeItems");
        // The added mode is the fifth row, after the four present at start, and is stored as
        // Custom mode 1.
        ModeItemView added = items.get(4);
        assertEquals("Custom mode 1", storedMode(added.getModeId()).getName());

        // The edit button toggles: the first click opens the name field, and the second saves the
        // typed name.
        added.findViewById(R.id.edit_view).performClick();
        ((EditText) added.findViewById(R.id.mode_name_edit)).setText("Night");
        added.findViewById(R.id.edit_view).performClick();
        assertEquals("Night", storedMode(added.getModeId()).getName());

        added.findViewById(R.id.delete_button).performClick();
        assertNull(storedMode(added.getModeId()));
        // Deleting also drops the row from modeItems, back to four.
        assertEquals(4, items.size());
    }

    /**
     * Reads the mode back as a new start of the app would, from the stored preferences.
     */
    private BatterySaveMode storedMode(long modeId) {
        // Clearing the static cache makes the proxy rebuild from preferences, so the check sees
        // what was persisted rather than the in-memory copy.
        ReflectionHelpers.setStaticField(BatterySaveModeProxy.class, "modeList", null);
        return new BatterySaveModeProxy(context).getMode(context, modeId);
    }
}
