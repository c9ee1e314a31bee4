/*
 * Turns battery updates into calls on the charging view. When the presenter is created it
 * registers a BatteryListener with BatteryEstimator, which stays active until the presenter is
 * destroyed. Each update sets the level fraction, picks a stage from -1 to 3, and sets the minutes
 * estimated from the level.
 */
package com.garnorex.batterymanager.charging;

import android.os.BatteryManager;

import com.valrevik.action.SettingsUtils;
import com.valrevik.barrerycore.BatteryEstimator;
import com.valrevik.barrerycore.BatteryListener;
import com.valrevik.barrerycore.BatteryStatus;
import com.valrevik.model.provider.LocalConfigProxy;

public class ChargingPresenter extends ChargingContract.ChargingBasePresenter {

    @Override
    protected void onCreate() {
        super.onCreate();
        BatteryEstimator.registerListener(new BatteryListener() {
            @Override
            public boolean isActive() {
                return !isDestroyed();
            }

            @Override
            public void onStatusChanged(final BatteryStatus status) {
                // Level over scale gives a 0–1 fraction, so 45 of 100 becomes 0.45.
                view.setProgress((float) status.level / status.scale);
                if (status.status == BatteryManager.BATTERY_STATUS_FULL) {
                    view.setChargingStatus(3);
                } else if (status.status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    if (status.level == 100) {
                        // A negative saved time is replaced by the current time and stored, so the
                        // ten-minute count below starts from the first update that finds it
                        // negative.
                        long time = configProxy.getLocalConfig(context).latestFullChargeTime;
                        if (time < 0) {
                            time = System.currentTimeMillis();
                            configProxy.setLatestFullChargeTime(context, time);
                        }

                        // Treated as fully charged once it has stayed at 100% for ten minutes
                        if (System.currentTimeMillis() - time >= 600000) {
                            view.setChargingStatus(3);
                        } else {
                            view.setChargingStatus(2);
                        }
                    } else if (status.level >= 80) {
                        view.setChargingStatus(1);
                    } else {
                        view.setChargingStatus(0);
                    }
                } else {
                    // Any status other than full or charging, such as discharging, is sent as -1.
                    view.setChargingStatus(-1);
                }
                view.setTimeLeft(SettingsUtils.estimateStandbyMinutes(context, status.level));
            }
        });
    }

    private LocalConfigProxy configProxy = new LocalConfigProxy();

    private ChargingContract.ChargingView view;

    public ChargingPresenter(ChargingContract.ChargingView view) {
        this.view = view;
    }
}
