/*
 * Checks that the clean screen's market action shows a toast when no app can take the store
 * intent.
 */
package com.garnorex.batterymanager.clean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.garnorex.batterymanager.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CleanAppActivityTest {

    @Test
    public void withoutAStoreTheToastShows() {
        TestSupport.reset();
        CleanAppActivity activity = Robolectric.setupActivity(CleanAppActivity.class);
        // With activity checks on, Robolectric throws when an intent resolves to no activity,
        // which is the case the toast handles.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Called directly with no view.
        activity.clickMarket(null);
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());
    }
}
