/*
 * Settings screen for the low-battery reminder: an on/off switch, the threshold percent and the
 * battery-saving mode to apply. It is the view for a RemindPresenter. The presenter pushes stored
 * settings in through showOpen, showPercent and showMode, and user edits go back out through
 * setOpen, setPercent and setMode. remindPercent and modeId cache the current values so each
 * dialog opens at them. modes is loaded once in onCreate and backs both the mode picker and name
 * lookups.
 */
package com.garnorex.batterymanager.remind;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.base.BaseUIActivity;
import com.valrevik.model.model.BatterySaveMode;
import com.valrevik.uilib.dialog.WheelPickerDialog;
import com.valrevik.uilib.widget.ActionBar;
import com.valrevik.uilib.widget.SeekBar;
import com.valrevik.uilib.widget.Switch;

import java.util.ArrayList;
import java.util.List;

public class LowBatteryRemindActivity extends BaseUIActivity implements RemindContract.RemindView, Switch.OnCheckChangeListener {
    private List<BatterySaveMode> modes;
    private RemindContract.Presenter presenter;

    /**
     * Default shown in the percent dialog until showPercent supplies the stored value.
     */
    private int remindPercent = 15;
    /**
     * -1 matches no mode id, so the picker preselects index 0 until showMode sets a real id.
     */
    private long modeId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low_battery_remind);

        ActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.activity_main_nav_low_battery_warning));
        actionBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        actionBar.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        presenter = new RemindPresenter(this, this);
        // modes must be set before any showMode call, because getModeName reads it for ids outside
        // 0 to 3.
        modes = presenter.loadModes();
        attachPresenter(presenter);

        // Relies on at least four entries; the first four are renamed to the localized strings
        // that getModeName also uses for ids 0 to 3.
        modes.get(0).setName(getString(R.string.activity_mode_list_smart_mode));
        modes.get(1).setName(getString(R.string.activity_low_battery_remind_mode2));
        modes.get(2).setName(getString(R.string.activity_mode_list_sleep_mode));
        modes.get(3).setName(getString(R.string.activity_mode_list_my_mode));

        Switch switchBtn = findViewById(R.id.open_switch);
        switchBtn.setOnCheckChangeListener(this);
    }

    /**
     * The seek bar starts at remindPercent and the label follows it live while dragging; only OK
     * stores the value, and Cancel leaves everything unchanged.
     */
    public void clickPercent(View v) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_battery_level, null);
        final SeekBar bar = view.findViewById(R.id.seek_bar);
        bar.setProgress(remindPercent);

        final AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).create();

        final TextView percentText = view.findViewById(R.id.percent);
        percentText.setText(getString(R.string.percent, "" + remindPercent));
        bar.setOnProgressChangedListener(new SeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int percentage) {
                percentText.setText(getString(R.string.percent, "" + percentage));
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击确定，那么把数据存储起来
                remindPercent = bar.getProgress();
                // Stores through the presenter, then showPercent updates the row's label.
                presenter.setPercent(remindPercent);

                showPercent(remindPercent);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Ids 0 to 3 map to fixed localized names, any other id is looked up in modes, and an id
     * matching nothing falls back to the smart-mode name; e.g. id 7 with no entry shows the
     * smart-mode name.
     */
    private String getModeName(long modeId) {
        if(modeId == 0) {
            return this.getString(R.string.activity_mode_list_smart_mode);
        } else if(modeId == 1) {
            return this.getString(R.string.activity_low_battery_remind_mode2);
        } else if(modeId == 2) {
            return this.getString(R.string.activity_mode_list_sleep_mode);
        } else if(modeId == 3) {
            return this.getString(R.string.activity_mode_list_my_mode);
        } else {
            for(BatterySaveMode mode : modes) {
                if(mode.modeId == modeId) {
                    return mode.getName();
                }
            }
        }
        return getString(R.string.activity_mode_list_smart_mode);
    }

    /**
     * Lists mode names in the order of modes, so the picker position indexes straight back into
     * modes when OK is pressed.
     */
    public void clickLowBatteryMode(View v) {
        List<String> modeNames = new ArrayList<>();
        for(BatterySaveMode mode : modes) {
            modeNames.add(mode.getName());
        }

        final WheelPickerDialog picker = new WheelPickerDialog(this);
        picker.setTitle(getString(R.string.activity_low_battery_remind_mode_dialog_title));
        picker.setNegativeButton(getString(R.string.cancel), null);
        picker.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeId = modes.get(picker.getSelectedPosition()).modeId;
                presenter.setMode(modeId);
                TextView lowBatteryText = findViewById(R.id.low_battery_mode);
                lowBatteryText.setText(getModeName(modeId));

                picker.dismiss();
            }
        });

        // Preselects the row whose id equals modeId, or row 0 when none matches, as with the
        // initial -1.
        int selectedIndex = 0;
        for(int i=0; i<modes.size(); i++) {
            if(modes.get(i).modeId == modeId) {
                selectedIndex = i;
                break;
            }
        }
        picker.setItems(modeNames, selectedIndex).show();
    }

    @Override
    public void showOpen(boolean open) {
        Switch openSwitch = findViewById(R.id.open_switch);
        openSwitch.setCheck(open);

        if(open == true) {
            findViewById(R.id.percent_container).setVisibility(View.VISIBLE);
            findViewById(R.id.mode_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.percent_container).setVisibility(View.GONE);
            findViewById(R.id.mode_container).setVisibility(View.GONE);
        }
    }

    @Override
    public void showPercent(int percent) {
        // Also refreshes the cache that clickPercent uses to preset the seek bar.
        remindPercent = percent;

        TextView percentText = findViewById(R.id.remind_percent);
        percentText.setText(getString(R.string.activity_main_electric_level, percent));
    }

    @Override
    public void showMode(long modeId) {
        // Cached so the picker can preselect the stored mode.
        this.modeId = modeId;
        TextView modeText = findViewById(R.id.low_battery_mode);
        modeText.setText(getModeName(modeId));
    }

    @Override
    public void onCheckChanged(Switch s, boolean checked) {
        presenter.setOpen(checked);

        if(checked == true) {
            findViewById(R.id.percent_container).setVisibility(View.VISIBLE);
            findViewById(R.id.mode_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.percent_container).setVisibility(View.GONE);
            findViewById(R.id.mode_container).setVisibility(View.GONE);
        }
    }
}
