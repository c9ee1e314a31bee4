/*
 * Holds the battery saving modes in static memory shared by every instance, filled once from the
 * mode_config preferences. The list starts with three built-in modes created in code, followed by
 * user modes decoded from a JSON string. The id of the selected mode is persisted, and a copy of
 * that mode is cached as the current one. Every getter returns copies, so edits reach the list
 * only through saveUserMode, which, like deleteMode, writes the entries after the first three back
 * as JSON.
 */
package com.valrevik.model.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrevik.model.model.BatterySaveMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BatterySaveModeProxy {
    private static final String CONFIG_FILE_NAME = "mode_config";

    private static final String CURRENT_MODE_KEY = "current_mode";

    /**
     * This id is stored as the current one when no mode is chosen. No built-in mode has it, so
     * getMode yields null for it unless a user mode carries that id.
     */
    public static final long NO_SAVE_MODE = -1;

    public static final long SMART_SAVING_MODE_ID = 0L;
    public static final long PROLONG_SAVING_MODE_ID = 1L;
    public static final long SLEEP_SAVING_MODE_ID = 2L;
    public static final long MY_SAVING_MODE_ID = 3L;

    /**
     * Built-in modes are rebuilt here on each process start and are not written to preferences.
     */
    private static final BatterySaveMode SMART_SAVING_MODE = new BatterySaveMode(SMART_SAVING_MODE_ID,
            "", -30, 30000, false,
            false, false, false, false, true);
    private static final BatterySaveMode PROLONG_SAVING_MODE = new BatterySaveMode
            (PROLONG_SAVING_MODE_ID, "", 10, 10000, false,
            false, false, false, false, true);
    private static final BatterySaveMode SLEEP_SAVING_MODE = new BatterySaveMode(SLEEP_SAVING_MODE_ID, "",
            10, 10000, false, false, false,
            false, true, true);

    private static BatterySaveMode currentMode = null;
    // 前三个为内置模式，其后为用户自定义模式
    private static List<BatterySaveMode> modeList = null;

    private static final String USER_MODE_KEY = "user_mode_key";

    public BatterySaveModeProxy(Context context) {
        // Loading happens only on the first construction in the process, and later instances reuse
        // the static list. If the JSON cannot be parsed, only the built-in modes remain.
        if (modeList == null){
            modeList = new ArrayList<>();
            modeList.add(SMART_SAVING_MODE);
            modeList.add(PROLONG_SAVING_MODE);
            modeList.add(SLEEP_SAVING_MODE);
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            // 自定义模式
            try {
                modeList.addAll(BatterySaveMode.createBatterySaveModeArray(sp.getString
                        (USER_MODE_KEY, "[]")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The current mode is looked up after the list is filled, and an id no longer in the
            // list gives null.
            currentMode = getMode(context, sp.getLong(CURRENT_MODE_KEY, NO_SAVE_MODE));
        }
    }

    public BatterySaveMode getCurrentMode(Context context) {
        return currentMode == null ? null: currentMode.copy();
    }

    /**
     * The id is stored even when getMode finds no match, which leaves the current mode null now
     * and after the next load.
     */
    public void saveCurrentMode(Context context, long modeId) {
        currentMode = getMode(context, modeId);
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(CURRENT_MODE_KEY, modeId);
        editor.apply();
    }

    public List<BatterySaveMode> getSavingModeInfo(Context context) {
        List<BatterySaveMode> list = new ArrayList<>();
        for (BatterySaveMode mode : modeList){
            list.add(mode.copy());
        }
        return list;
    }

    /**
     * A mode with the same id is replaced in place; otherwise it is appended. Saving the current
     * mode refreshes its cached copy too.
     */
    public void saveUserMode(Context context, BatterySaveMode mode) {
        int index = -1;
        for (int i = 0; i < modeList.size(); i++){
            if (modeList.get(i).modeId == mode.modeId){
                index = i;
                break;
            }
        }
        if (index == -1){
            modeList.add(mode.copy());
        } else {
            modeList.set(index, mode.copy());
        }
        if (currentMode != null && currentMode.modeId == mode.modeId) {
            currentMode = mode.copy();
        }
        saveModeList(context);
    }

    private void saveModeList(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        List<BatterySaveMode> list = new ArrayList<>();
        // Index 3 is where user modes start, after the three built-ins added in the constructor.
        for (int i = 3; i < modeList.size(); i++) {
            list.add(modeList.get(i));
        }
        try {
            editor.putString(USER_MODE_KEY, BatterySaveMode.createJSONArray(list).toString());
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public BatterySaveMode getMode(Context context, long modeId) {
        for (BatterySaveMode mode : modeList){
            if (mode.modeId == modeId) {
                return mode.copy();
            }
        }
        return null;
    }

    public void deleteMode(Context context, long modeId) {
        for (int i = 0; i < modeList.size(); i++){
            if (modeList.get(i).modeId == modeId){
                // Decrementing i after a removal rechecks the element that shifted into this slot,
                // so every entry with the id is removed.
                modeList.remove(i--);
            }
        }
        saveModeList(context);
    }
}
