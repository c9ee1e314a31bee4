/*
 * Base activity for the app's screens: onCreate colours the status bar through the overridable
 * setupStatusBar, and runWhenVisible either runs a UI task at once or queues it in pendingTasks.
 * onResume drains that queue in the order the tasks were asked for. The choice between the two
 * paths rests on the inherited isActivityResumed.
 */
package com.garnorex.batterymanager.base;

import android.os.Build;
import android.os.Bundle;

import com.garnorex.batterymanager.R;
import com.valrevik.base.context.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: colours the status bar and runs screen changes only while the screen is
 * in front.
 */
public class BaseUIActivity extends BaseActivity {
    /**
     * Screen changes asked for while this screen was not resumed; run on the next resume.
     */
    private List<Runnable> pendingTasks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Copying and then clearing before running lets a task queue another one without changing
        // the list being iterated, and keeps a task from running twice.
        List<Runnable> tasks = new ArrayList<>(pendingTasks);
        pendingTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    /**
     * Gives the status bar the primary colour; a screen that draws under it overrides this.
     */
    protected void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    /**
     * Runs the task now when this screen is resumed, otherwise when it next resumes.
     */
    public void runWhenVisible(Runnable task) {
        if (isActivityResumed()) {
            task.run();
        } else {
            pendingTasks.add(task);
        }
    }
}
