/*
 * Starts the recommendations screen with the extras other screens send, then checks which rows it
 * shows and where a row leads. HIDE_FUNCTION hides the matching other-function row. TYPE_PROLONG
 * with PROLONG_TIME shows the extended-time row with that minute count, while the optimize and
 * heating-app result rows stay hidden.
 */
package com.garnorex.batterymanager.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.TestSupport;
import com.garnorex.batterymanager.monitor.BatteryDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdMainActivityTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void hidesTheFunctionItIsToldToAndShowsTheProlongRow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdMainActivity.class)
                .putExtra("TITLE_TYPE", "TYPE_PROLONG")
                .putExtra("PROLONG_TIME", "30")
                .putExtra("HIDE_FUNCTION", "FUNCTION_COOL_DOWN");
        // buildActivity with an intent is used so the screen starts with these extras, which
        // setupActivity would not pass.
        AdMainActivity activity = Robolectric.buildActivity(AdMainActivity.class, intent).setup().get();

        assertEquals(View.GONE, activity.findViewById(R.id.other_function_cooldown).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.other_function_optimize).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.optimize_finished).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.close_heating_apps).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.expend_time_left_container).getVisibility());
        // The PROLONG_TIME value goes into the text as minutes.
        assertEquals("Battery life extended by 30 min", ((TextView) activity.findViewById(R.id.expend_time_text)).getText().toString());

        // Tapping the battery-detail row opens that screen and closes this one.
        activity.findViewById(R.id.other_function_battery_detail).performClick();
        assertEquals(BatteryDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
