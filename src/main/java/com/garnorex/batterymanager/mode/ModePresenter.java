/*
 * Presenter for the mode list screen: it stores modes through BatterySaveModeProxy, applies them
 * with SaveModeApplier and reports to the ModeView. onCreate creates the proxy and pushes the
 * list, so it must run before the other methods.
 */
package com.garnorex.batterymanager.mode;

import android.os.Build;

import com.valrevik.action.RingerUtils;
import com.valrevik.action.SaveModeApplier;
import com.valrevik.action.SettingsUtils;
import com.valrevik.model.model.BatterySaveMode;
import com.valrevik.model.provider.BatterySaveModeProxy;

import java.util.List;

public class ModePresenter extends ModeContract.Presenter {
    private BatterySaveModeProxy modeProxy;
    private ModeContract.ModeView view;

    public ModePresenter(ModeContract.ModeView view) {
        this.view = view;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        modeProxy = new BatterySaveModeProxy(context);
        loadModes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports -1 when no mode matches, which clears every selection.
        view.onModeSelected(getCurrentModeId());
    }

    /**
     * 获取应用的省电模式
     * @return 已应用的省电模式的ID，不存在或与当前设置不符则为-1
     */
    private long getCurrentModeId() {
        BatterySaveMode mode = modeProxy.getCurrentMode(context);
        // A stored mode counts only while the device settings still equal it.
        if (mode == null || !matchesCurrentSettings(mode)) {
            return -1;
        }
        return mode.modeId;
    }

    @Override
    void deleteMode(long modeId) {
        modeProxy.deleteMode(context, modeId);
        view.onModeDeleted(modeId);
    }

    @Override
    public void openMode(final long modeId, final boolean askPermission) {
        // A denied permission prompts only when askPermission is true; on success the view updates
        // before modeId is stored as current.
        SaveModeApplier applier = new SaveModeApplier(new SaveModeApplier.SaveModeCallback() {
            @Override
            public void onPermissionDenied() {
                if (askPermission) {
                    view.showPermissionRequest(modeId);
                }
            }

            @Override
            public void onModeMissing() {
                view.showError();
            }

            @Override
            public void onApplied() {
                view.onModeSelected(modeId);
                modeProxy.saveCurrentMode(context, modeId);
            }
        });
        applier.applySaveMode(context, modeId);
    }

    /**
     * 检查当前系统设置是否与模式匹配
     * @param mode 模式
     * @return 是否匹配
     */
    private boolean matchesCurrentSettings(BatterySaveMode mode) {
        // Brightness from 0 to 255 becomes a percent by integer division and may differ by 1: 128
        // gives 50, matching screenLight 49 to 51. A negative sleepTime skips the timeout check,
        // and mobile data is compared only below Lollipop.
        return Math.abs(SettingsUtils.getScreenBrightness(context) * 100 / 255 - mode.screenLight) <= 1
                && (mode.sleepTime < 0 || SettingsUtils.getScreenTimeout(context) == mode.sleepTime)
                && SettingsUtils.isWifiEnabled(context) == mode.wifi
                && SettingsUtils.isBluetoothEnabled() == mode.bluetooth
                && SettingsUtils.isFeedbackEnabled(context) == mode.touchFeedback
                && RingerUtils.isRingerNormal(context) != mode.silent
                && RingerUtils.isVibrateEnabled(context) == mode.vibrate
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || SettingsUtils.isMobileDataEnabled(context) == mode.mobileNetwork);
    }

    @Override
    public void saveMode(BatterySaveMode mode) {
        modeProxy.saveUserMode(context, mode);
    }

    @Override
    public BatterySaveMode getMode(long id) {
        BatterySaveMode mode = modeProxy.getMode(context, id);
        if (mode == null) {
            // A missing mode is replaced by an unsaved one built from current settings with ID 3,
            // so callers never get null.
            mode = SettingsUtils.createSaveMode(context, 3L, "My mode");
            view.showError();
        }
        return mode;
    }

    private void loadModes() {
        List<BatterySaveMode> modes = modeProxy.getSavingModeInfo(context);
        // With fewer than four stored modes, a default mode with ID 3 and an empty name is
        // appended and stored.
        if (modes.size() < 4) {
            modes.add(SettingsUtils.createSaveMode(context, 3L, ""));
            modeProxy.saveUserMode(context, modes.get(3));
        }
        view.showModes(modes);
    }

    @Override
    public BatterySaveMode createMode(String title) {
        // The current time in milliseconds is the ID, and the mode is stored before it is
        // returned.
        BatterySaveMode mode = SettingsUtils.createSaveMode(context, System.currentTimeMillis(), title);
        modeProxy.saveUserMode(context, mode);
        return mode;
    }
}
