/*
 * Turns each battery status update into estimated remaining minutes for several activities and
 * pushes them to the view. It registers itself with BatteryEstimator when created and reports
 * itself active only until it is destroyed.
 */
package com.garnorex.batterymanager.monitor;

import com.valrevik.barrerycore.BatteryCapacityReader;
import com.valrevik.barrerycore.BatteryEstimator;
import com.valrevik.barrerycore.BatteryListener;
import com.valrevik.barrerycore.BatteryStatus;

public class BatteryDetailPresenterImpl extends BatteryDetailContract.BatteryDetailPresenter
        implements BatteryListener {

    private BatteryDetailContract.BatteryDetailView view;

    public BatteryDetailPresenterImpl(BatteryDetailContract.BatteryDetailView view) {
        this.view = view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        BatteryEstimator.registerListener(this);
    }

    @Override
    public boolean isActive() {
        return !isDestroyed();
    }

    @Override
    public void onStatusChanged(BatteryStatus status) {
        // calculate the time
        BatteryCapacityReader reader = new BatteryCapacityReader(context);
        // Capacity is re-read on every update, and power is the remaining charge in the same
        // units: level 40, scale 100 and capacity 3000 give 1200.
        int capacity = (int) reader.getCapacity();
        // power now
        int power = status.level * capacity / status.scale;
        // Each estimate divides the remaining charge by a drain rate and multiplies by 60, so a
        // charge of 1200 at rate 300 gives 240 minutes. Music adds the standby rate to its own,
        // and airplane uses the idle rate plus a fifth of the standby rate.
        int phoneMinute = (int) (power / reader.getRate(BatteryCapacityReader.PHONE_RATE) * 60.0);
        int webMinute = (int) (power / reader.getRate(BatteryCapacityReader.WEB_RATE) * 60.0);
        int musicMinute = (int) (power /
                (reader.getRate(BatteryCapacityReader.MUSIC_RATE)
                        + reader.getRate(BatteryCapacityReader.STANDBY_RATE)) * 60.0);
        int videoMinute = (int) (power / reader.getRate(
                BatteryCapacityReader.VIDEO_RATE) * 60.0);
        int airPlaneMinute = (int) (power / (reader.getRate(BatteryCapacityReader.IDLE_RATE)
                + reader.getRate(BatteryCapacityReader.STANDBY_RATE) * 0.2) * 60.0);

        view.showBatteryInfo(status, capacity);
        view.showPhoneUsage(phoneMinute);
        view.showWebUsage(webMinute);
        view.showMusicUsage(musicMinute);
        view.showVideoUsage(videoMinute);
        view.showAirplaneUsage(airPlaneMinute);
    }
}
