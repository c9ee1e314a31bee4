/*
 * Declares the two sides of the battery-saving mode screen: a presenter that applies, creates,
 * saves, reads and deletes modes by ID, and a view it reports back to with the mode list,
 * selection, deletion, errors and permission prompts.
 */
package com.garnorex.batterymanager.mode;

import com.valrevik.model.model.BatterySaveMode;

import java.util.List;

public interface ModeContract {
    abstract class Presenter extends com.valrevik.base.mvp.Presenter {
        /**
         * 应用模式
         * @param modeId 模式的ID
         */
        abstract void openMode(long modeId, boolean askPermission);

        /**
         * 新建模式
         * @param title 模式的名称
         * @return 创建的模式
         */
        abstract BatterySaveMode createMode(String title);

        /**
         * 更新模式
         */
        abstract void saveMode(BatterySaveMode mode);

        /**
         * 获取模式
         * @param id ID
         * @return 模式
         */
        abstract BatterySaveMode getMode(long id);

        /**
         * 删除模式
         */
        abstract void deleteMode(long modeId);
    }

    /**
     * Callbacks the presenter drives; ModePresenter passes -1 to onModeSelected when no stored
     * mode matches the device.
     */
    interface ModeView {
        void showError();
        void showModes(List<BatterySaveMode> user);
        void onModeSelected(long modeId);
        void showPermissionRequest(long modeId);
        void onModeDeleted(long modeId);
    }
}
