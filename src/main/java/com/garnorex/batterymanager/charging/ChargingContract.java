/*
 * Pairs the charging screen's three view callbacks with the abstract presenter base that
 * ChargingPresenter extends and ChargingActivity holds.
 */
package com.garnorex.batterymanager.charging;

import com.valrevik.base.mvp.Presenter;

public interface ChargingContract {
    public interface ChargingView{
        void setChargingStatus(int status);
        void setTimeLeft(int minutes);
        void setProgress(float percent);
    }

    public abstract class ChargingBasePresenter extends Presenter{

    }
}
