/*
 * Defines the contract between the main screen and its presenter. The view receives battery
 * updates and display commands, and the presenter takes the two settings the screen lets the user
 * switch.
 */
package com.garnorex.batterymanager.main;

import com.valrevik.barrerycore.BatteryListener;

public interface MainContract {

    interface MainView extends BatteryListener {
        void setTimeLeft(int minutes);

        void showUnhealthy();

        void showHealthy();

        void setNotificationChecked(boolean isChecked);

        void setShortcutChecked(boolean isChecked);

        void showRatePrompt();
    }

    /**
     * Adds the two setters to the base presenter; MainPresenter implements them.
     */
    abstract class Presenter extends com.valrevik.base.mvp.Presenter {
        abstract void setNotificationEnabled(boolean enabled);

        abstract void setShortcutEnabled(boolean enabled);
    }
}
