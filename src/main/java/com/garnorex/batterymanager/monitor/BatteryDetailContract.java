/*
 * Contract pairing the battery detail screen with its presenter. The view receives the battery
 * status with its capacity and five usage estimates in minutes, and the presenter is an empty
 * abstract subtype of Presenter.
 */
package com.garnorex.batterymanager.monitor;

import com.valrevik.barrerycore.BatteryStatus;
import com.valrevik.base.mvp.Presenter;

public interface BatteryDetailContract {

    interface BatteryDetailView {
        void showBatteryInfo(BatteryStatus status, int capacity);
        void showPhoneUsage(int minute);
        void showWebUsage(int minute);
        void showMusicUsage(int minute);
        void showVideoUsage(int minute);
        void showAirplaneUsage(int minute);
    }

    abstract class BatteryDetailPresenter extends Presenter {

    }
}
