/*
 * Reads and writes the low-battery reminder settings through LocalConfigProxy and starts
 * MainService when settings change. onCreate pushes the stored mode, on/off state and percent to
 * the view in that order. The setters each write one setting. loadModes supplies the list the
 * activity shows in its picker.
 */
package com.garnorex.batterymanager.remind;

import android.content.Context;
import android.content.Intent;

import com.garnorex.batterymanager.service.MainService;
import com.valrevik.action.SettingsUtils;
import com.valrevik.model.model.BatterySaveMode;
import com.valrevik.model.model.LocalConfig;
import com.valrevik.model.provider.BatterySaveModeProxy;
import com.valrevik.model.provider.LocalConfigProxy;

import java.util.List;

public class RemindPresenter extends RemindContract.Presenter {
    private RemindContract.RemindView view;
    private Context context;
    private LocalConfigProxy localConfigProxy = new LocalConfigProxy();
    private BatterySaveModeProxy batterySaveModeProxy;

    public RemindPresenter(Context context, RemindContract.RemindView view) {
        this.context = context;
        batterySaveModeProxy = new BatterySaveModeProxy(context);
        this.view = view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        LocalConfig localConfig = localConfigProxy.getLocalConfig(context);
        view.showMode(localConfig.lowBatteryRemindMode);
        view.showOpen(localConfig.openLowBatteryReminder);
        view.showPercent(localConfig.lowBatteryRemindPercent);
    }

    @Override
    void setPercent(int percent) {
        localConfigProxy.setLowBatteryRemindPercent(context, percent);

        LocalConfig localConfig = localConfigProxy.getLocalConfig(context);
        // On a percent change the service is started only while the reminder is on.
        if(localConfig.openLowBatteryReminder == true) {
            context.startService(new Intent(context, MainService.class));
        }
    }

    @Override
    void setOpen(boolean isOpen) {
        // Every toggle, on or off, starts MainService; the new flag is stored afterwards.
        context.startService(new Intent(context, MainService.class));
        localConfigProxy.setOpenLowBatteryRemind(context, isOpen);
    }

    @Override
    void setMode(long modeId) {
        localConfigProxy.setLowBatteryMode(context, modeId);
    }

    @Override
    List<BatterySaveMode> loadModes() {
        List<BatterySaveMode> modes = batterySaveModeProxy.getSavingModeInfo(context);
        if(modes.size() < 4) {
            modes.add(SettingsUtils.createSaveMode(context, 3L, ""));
        }

        return modes;
    }
}
