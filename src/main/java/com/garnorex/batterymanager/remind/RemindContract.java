/*
 * Pairs the reminder screen's display callbacks for stored on/off, percent and mode with an
 * abstract presenter that persists each change and supplies the mode list.
 */
package com.garnorex.batterymanager.remind;

import com.valrevik.model.model.BatterySaveMode;

import java.util.List;

public interface RemindContract {
    interface RemindView {
        void showOpen(boolean isOpen);
        void showPercent(int percent);
        void showMode(long modeId);
    }

    abstract class Presenter extends com.valrevik.base.mvp.Presenter {
        abstract void setPercent(int percent);
        abstract void setOpen(boolean isOpen);
        abstract void setMode(long modeId);

        abstract List<BatterySaveMode> loadModes();
    }
}
