/*
 * Shows one battery-save mode's settings as a dialog body, either read-only with each value
 * compared to the device's current state, or editable through switches and pickers. updateMode
 * takes a private copy of the mode, wires every switch to write into that copy, and redraws all
 * rows. The brightness and sleep-time pickers write into the same copy and then call updateMode
 * again so the rows refresh. Each change is reported through the optional SettingsChangeListener,
 * and getMode hands back a fresh copy, so callers read the edited state rather than share it.
 * getMode needs updateMode to have run first; getModeId returns -1 until then.
 */
package com.garnorex.batterymanager.mode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.valrevik.action.RingerUtils;
import com.valrevik.action.SettingsUtils;
import com.valrevik.model.model.BatterySaveMode;
import com.valrevik.uilib.dialog.SingleChoiceDialog;
import com.valrevik.uilib.widget.SeekBar;
import com.valrevik.uilib.widget.Switch;

public class ModeDialogView extends LinearLayout {

    /**
     * Read-only value labels; updateMode shows them only when not editing.
     */
    private TextView screenLightStatus;
    private TextView sleepStatus;
    private TextView wifiStatus;
    private TextView bluetoothStatus;
    private TextView vibrateStatus;
    private TextView touchFeedbackStatus;
    private TextView silentStatus;
    private TextView mobileNetworkStatus;


    /**
     * Editable toggles, shown only when editing; wifiSwitch's visibility also serves as the
     * editing flag that isEditing reads.
     */
    private Switch wifiSwitch;
    private Switch vibrateSwitch;
    private Switch bluetoothSwitch;
    private Switch feedbackSwitch;
    private Switch silentSwitch;
    private Switch mobileNetworkSwitch;

    /**
     * Kept for string lookups and for building the picker dialogs.
     */
    private Context context;
    /**
     * Working copy owned by this view: switch listeners and pickers change it in place. It is null
     * until updateMode runs.
     */
    private BatterySaveMode mode;
    /**
     * Optional; every notifier checks it for null, so leaving it unset just turns off change
     * notifications.
     */
    private SettingsChangeListener settingsChangeListener;

    public ModeDialogView(Context context) {
        super(context);
        initViews(context);
    }

    public ModeDialogView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates the layout into this view and caches the row views. Both constructors call it, so
     * the fields are set once construction ends.
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_mode_info_dialog, this, true);

        // The mobile network row is made visible here only below Lollipop; on later versions it
        // keeps whatever visibility the layout gives it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.mobile_network_container).setVisibility(VISIBLE);
        }

        screenLightStatus = (TextView) findViewById(R.id.screen_light_status);
        sleepStatus = (TextView) findViewById(R.id.sleep_status);
        wifiStatus = (TextView) findViewById(R.id.wifi_status);
        bluetoothStatus = (TextView) findViewById(R.id.bluetooth_status);
        vibrateStatus = (TextView) findViewById(R.id.vibrate_status);
        mobileNetworkStatus = (TextView) findViewById(R.id.mobile_network_status);
        touchFeedbackStatus = (TextView) findViewById(R.id.touch_feedback_status);
        silentStatus = (TextView) findViewById(R.id.silent_status);

        wifiSwitch = (Switch) findViewById(R.id.wifi_switch);
        vibrateSwitch = (Switch) findViewById(R.id.vibrate_switch);
        bluetoothSwitch = (Switch) findViewById(R.id.bluetooth_switch);
        feedbackSwitch = (Switch) findViewById(R.id.feedback_switch);
        silentSwitch = (Switch) findViewById(R.id.silent_switch);
        mobileNetworkSwitch = (Switch) findViewById(R.id.mobile_network_switch);

    }

    /**
     * Binds the view to a mode and rebuilds every row. The mode is copied first, so later switch
     * or picker edits never touch the caller's object. With editing true it shows switches and
     * clickable brightness and sleep rows; otherwise it shows text labels with no click handling.
     * Returns this so calls can be chained.
     */
    public ModeDialogView updateMode(boolean editing, BatterySaveMode mode) {
        this.mode = mode.copy();

        // Each switch listener writes straight into the copied mode and then notifies the
        // listener. The listeners are reattached on every call, replacing the earlier ones.
        wifiSwitch.setOnCheckChangeListener(new Switch.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Switch v, boolean selected) {
                ModeDialogView.this.mode.setWifi(selected);
                if (settingsChangeListener != null) {
                    settingsChangeListener.onSettingsChanged();
                }
            }
        });

        vibrateSwitch.setOnCheckChangeListener(new Switch.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Switch v, boolean selected) {
                ModeDialogView.this.mode.setVibrate(selected);
                if (settingsChangeListener != null) {
                    settingsChangeListener.onSettingsChanged();
                }
            }
        });

        bluetoothSwitch.setOnCheckChangeListener(new Switch.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Switch v, boolean selected) {
                ModeDialogView.this.mode.setBluetooth(selected);
                if (settingsChangeListener != null) {
                    settingsChangeListener.onSettingsChanged();
                }
            }
        });

        feedbackSwitch.setOnCheckChangeListener(new Switch.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Switch v, boolean selected) {
                ModeDialogView.this.mode.setTouchFeedback(selected);
                if (settingsChangeListener != null) {
                    settingsChangeListener.onSettingsChanged();
                }
            }
        });

        silentSwitch.setOnCheckChangeListener(new Switch.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Switch v, boolean selected) {
                ModeDialogView.this.mode.setSilent(selected);
                if (settingsChangeListener != null) {
                    settingsChangeListener.onSettingsChanged();
                }
            }
        });

        mobileNetworkSwitch.setOnCheckChangeListener(new Switch.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Switch v, boolean selected) {
                ModeDialogView.this.mode.setMobileNetwork(selected);
                if (settingsChangeListener != null) {
                    settingsChangeListener.onSettingsChanged();
                }
            }
        });

        // Only in editing mode do the brightness and sleep rows open pickers. Clearing the
        // listeners otherwise keeps a reused view from staying clickable after it leaves edit
        // mode.
        if (editing) {
            findViewById(R.id.screen_light_click_area).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBrightnessDialog(ModeDialogView.this.mode.getScreenLight());
                }
            });

            findViewById(R.id.sleep_status_click_area).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSleepTimeDialog();
                }
            });
        } else {
            findViewById(R.id.screen_light_click_area).setOnClickListener(null);
            findViewById(R.id.sleep_status_click_area).setOnClickListener(null);
        }

        // Labels and switches are exclusive: for each setting exactly one of the pair is visible.
        wifiStatus.setVisibility(editing ? GONE : VISIBLE);
        vibrateStatus.setVisibility(editing ? GONE : VISIBLE);
        bluetoothStatus.setVisibility(editing ? GONE : VISIBLE);
        touchFeedbackStatus.setVisibility(editing ? GONE : VISIBLE);
        silentStatus.setVisibility(editing ? GONE : VISIBLE);
        mobileNetworkStatus.setVisibility(editing ? GONE : VISIBLE);

        wifiSwitch.setVisibility(editing ? VISIBLE : GONE);
        vibrateSwitch.setVisibility(editing ? VISIBLE : GONE);
        bluetoothSwitch.setVisibility(editing ? VISIBLE : GONE);
        mobileNetworkSwitch.setVisibility(editing ? VISIBLE : GONE);
        feedbackSwitch.setVisibility(editing ? VISIBLE : GONE);
        silentSwitch.setVisibility(editing ? VISIBLE : GONE);

        String screenLight;

        // A negative screen light value stands for automatic brightness
        if (mode.screenLight < 0) {
            // Shows the magnitude, so -40 is displayed as automatic at 40.
            screenLight = context.getString(R.string.activity_mode_list_auto_percent, -1 * mode.screenLight);
        } else {
            screenLight = context.getString(R.string.percent, "" + mode.screenLight);
        }

        // Grey means no change is pending. That holds always while editing, for values below -100,
        // or when the system brightness, scaled from 0–255 to percent by integer division, is
        // within 1 of the mode value. Example: a system value of 128 gives 12800/255 = 50, so a
        // mode value of 51 stays grey, while 40 is shown as a pending change in the primary
        // colour.
        if (editing || mode.screenLight < -100 || Math.abs(SettingsUtils.getScreenBrightness(context) * 100 / 255 - mode.screenLight) < 2) {
            screenLightStatus.setText(screenLight);
            screenLightStatus.setTextColor(Color.parseColor("#757575"));
        } else {
            screenLightStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
            screenLightStatus.setText(context.getString(R.string.view_mode_info_dialog_change_to, screenLight));
        }

        String sleepTime;

        // sleepTime is in milliseconds. Under a minute it is shown in seconds, otherwise in whole
        // minutes by integer division, so 90000 shows as 1 minute.
        if (mode.sleepTime / 1000 < 60) {
            sleepTime = context.getString(R.string.view_mode_info_dialog_second, mode.sleepTime / 1000);
        } else {
            sleepTime = context.getString(R.string.view_mode_info_dialog_minute, mode.sleepTime / 1000 / 60);
        }

        // Editing, a negative sleepTime, or an exact match with the system screen timeout all
        // count as no change and show in grey.
        if (editing || mode.sleepTime < 0 || SettingsUtils.getScreenTimeout(context) == mode.sleepTime) {
            sleepStatus.setText(sleepTime);
            sleepStatus.setTextColor(Color.parseColor("#757575"));
        } else {
            sleepStatus.setText(context.getString(R.string.view_mode_info_dialog_change_to, sleepTime));
            sleepStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
        }


        // The toggle rows below share one pattern: set the switch, then compare the mode's value
        // with the live device state. A match shows plain on/off text in grey; a mismatch shows a
        // will-open or will-close notice in the primary colour. The text is set even while editing
        // hides these labels.
        wifiSwitch.setCheck(mode.wifi);
        String wifi = context.getString(mode.wifi ? R.string.view_mode_info_dialog_open : R.string.view_mode_info_dialog_close);

        if (mode.wifi == SettingsUtils.isWifiEnabled(context)) {
            wifiStatus.setText(wifi);
            wifiStatus.setTextColor(Color.parseColor("#757575"));
        } else {
            if (mode.wifi) {
                wifiStatus.setText(R.string.view_mode_info_dialog_will_open);
            } else {
                wifiStatus.setText(R.string.view_mode_info_dialog_will_close);
            }
            wifiStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        bluetoothSwitch.setCheck(mode.bluetooth);
        String bluetooth = context.getString(mode.bluetooth ? R.string.view_mode_info_dialog_open : R.string.view_mode_info_dialog_close);

        if (mode.bluetooth == SettingsUtils.isBluetoothEnabled()) {
            bluetoothStatus.setText(bluetooth);
            bluetoothStatus.setTextColor(Color.parseColor("#757575"));
        } else {
            if (mode.bluetooth) {
                bluetoothStatus.setText(R.string.view_mode_info_dialog_will_open);
            } else {
                bluetoothStatus.setText(R.string.view_mode_info_dialog_will_close);
            }
            bluetoothStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        mobileNetworkSwitch.setCheck(mode.mobileNetwork);
        String mobileNetwork = context.getString(mode.mobileNetwork ? R.string.view_mode_info_dialog_open : R.string.view_mode_info_dialog_close);

        if (mode.mobileNetwork == SettingsUtils.isMobileDataEnabled(context)) {
            mobileNetworkStatus.setText(mobileNetwork);
            mobileNetworkStatus.setTextColor(Color.parseColor("#757575"));
        } else {
            if (mode.mobileNetwork) {
                mobileNetworkStatus.setText(R.string.view_mode_info_dialog_will_open);
            } else {
                mobileNetworkStatus.setText(R.string.view_mode_info_dialog_will_close);
            }
            mobileNetworkStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        vibrateSwitch.setCheck(mode.vibrate);
        String vibrate = context.getString(mode.vibrate ? R.string.view_mode_info_dialog_open : R.string.view_mode_info_dialog_close);

        if (mode.vibrate == RingerUtils.isVibrateEnabled(context)) {
            vibrateStatus.setText(vibrate);
            vibrateStatus.setTextColor(Color.parseColor("#757575"));
        } else {
            if (mode.vibrate) {
                vibrateStatus.setText(R.string.view_mode_info_dialog_will_open);
            } else {
                vibrateStatus.setText(R.string.view_mode_info_dialog_will_close);
            }
            vibrateStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        feedbackSwitch.setCheck(mode.touchFeedback);
        String touchFeedback = context.getString(mode.touchFeedback ? R.string.view_mode_info_dialog_open : R.string.view_mode_info_dialog_close);

        if (mode.touchFeedback == SettingsUtils.isFeedbackEnabled(context)) {
            touchFeedbackStatus.setText(touchFeedback);
            touchFeedbackStatus.setTextColor(Color.parseColor("#757575"));
        } else {
            if (mode.isTouchFeedback()) {
                touchFeedbackStatus.setText(R.string.view_mode_info_dialog_will_open);
            } else {
                touchFeedbackStatus.setText(R.string.view_mode_info_dialog_will_close);
            }
            touchFeedbackStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        silentSwitch.setCheck(mode.silent);
        String silent = context.getString(mode.silent ? R.string.view_mode_info_dialog_open : R.string.view_mode_info_dialog_close);

        // Silent is compared with the inverse of a normal ringer, so any ringer state other than
        // normal counts as silent being on.
        if (mode.silent == (!RingerUtils.isRingerNormal(context))) {
            silentStatus.setText(silent);
            silentStatus.setTextColor(Color.parseColor("#757575"));
        } else {
            if (mode.silent) {
                silentStatus.setText(R.string.view_mode_info_dialog_will_open_silent);
            } else {
                silentStatus.setText(R.string.view_mode_info_dialog_will_close_silent);
            }
            silentStatus.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        return this;
    }

    /**
     * Reads the editing state back from the switch visibility that updateMode set, rather than
     * from a stored flag.
     */
    public boolean isEditing() {
        return wifiSwitch.getVisibility() == VISIBLE;
    }

    /**
     * Returns a copy so callers cannot alter the view's working mode. updateMode must have run
     * first, since mode is null before that.
     */
    public BatterySaveMode getMode() {
        return mode.copy();
    }

    /**
     * Opens a picker where the sign of brightness encodes automatic mode and its magnitude the
     * percentage. The seek bar starts at the magnitude, the auto switch starts checked for
     * negative values, and both keep the label current as they change.
     */
    private void showBrightnessDialog(int brightness) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_screen_brightness, null);
        final SeekBar brightnessSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        brightnessSeekBar.setProgress(Math.abs(brightness));

        final Switch autoBrightnessSwitch = (Switch) view.findViewById(R.id.auto_brightness_switch);

        // Not cancelable, so a back press or an outside tap does not close it; only Cancel or OK
        // do.
        final AlertDialog brightnessDialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(view)
                .create();

        final TextView percentText = (TextView) view.findViewById(R.id.percent);
        autoBrightnessSwitch.setCheck(brightness < 0);
        // Toggling auto only relabels; the stored value changes only on OK.
        autoBrightnessSwitch.setOnCheckChangeListener(new Switch.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Switch v, boolean selected) {
                if (autoBrightnessSwitch.isChecked()) {
                    percentText.setText(context.getString(R.string.activity_mode_list_select_brightness_dialog_title_auto, brightnessSeekBar.getProgress()));
                } else {
                    percentText.setText(context.getString(R.string.percent, "" + brightnessSeekBar.getProgress()));
                }
            }
        });

        // Initial label matches the incoming value before any interaction, e.g. -30 shows as
        // automatic at 30.
        if (brightness >= 0) {
            percentText.setText(context.getString(R.string.percent, "" + brightness));
        } else {
            percentText.setText(context.getString(R.string.activity_mode_list_select_brightness_dialog_title_auto, -brightness));
        }

        brightnessSeekBar.setOnProgressChangedListener(new SeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                if (autoBrightnessSwitch.isChecked()) {
                    percentText.setText(context.getString(R.string.activity_mode_list_select_brightness_dialog_title_auto, progress));
                } else {
                    percentText.setText(context.getString(R.string.percent, "" + progress));
                }
            }
        });

        // Cancel leaves the mode untouched and sends no notification.
        view.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                brightnessDialog.dismiss();
            }
        });

        // OK folds the switch into the sign: progress 60 with auto on gives -60. Progress 0 with
        // auto on stays 0, which later reads as manual 0%.
        view.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int progress = brightnessSeekBar.getProgress();
                int screenLight = autoBrightnessSwitch.isChecked() ? -progress : progress;
                ModeDialogView.this.mode.setScreenLight(screenLight);
                // Passes editing as true, the only state in which this picker can be opened.
                // updateMode copies the mode again and rebinds every row so the new value shows at
                // once.
                updateMode(true, ModeDialogView.this.mode);
                if (settingsChangeListener != null) {
                    settingsChangeListener.onSettingsChanged();
                }
                brightnessDialog.dismiss();
            }
        });

        brightnessDialog.show();
    }

    /**
     * Opens a single-choice list of six fixed screen timeouts. The current sleepTime in
     * milliseconds is mapped to its list index. Any value not among the six gives -1, which is
     * passed to the dialog as the selected index.
     */
    private void showSleepTimeDialog() {
        int selectedIndex = -1;

        switch (mode.getSleepTime()) {
            case 15 * 1000:
                selectedIndex = 0;
                break;
            case 30 * 1000:
                selectedIndex = 1;
                break;
            case 60 * 1000:
                selectedIndex = 2;
                break;
            case 2 * 60 * 1000:
                selectedIndex = 3;
                break;
            case 10 * 60 * 1000:
                selectedIndex = 4;
                break;
            case 30 * 60 * 1000:
                selectedIndex = 5;
                break;
            default:
                selectedIndex = -1;
                break;
        }

        SingleChoiceDialog dialog = new SingleChoiceDialog(context);
        dialog.setTitle(context.getString(R.string.activity_mode_list_timeout_dialog_title));
        // Maps the chosen index back to milliseconds. Index 1 and any unexpected index both give
        // 30 seconds; which = 4 stores 600000.
        dialog.setItems(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int sleepTime;

                switch (which) {
                    case 0:
                        sleepTime = 15 * 1000;
                        break;
                    case 1:
                    default:
                        sleepTime = 30 * 1000;
                        break;
                    case 2:
                        sleepTime = 60 * 1000;
                        break;
                    case 3:
                        sleepTime = 2 * 60 * 1000;
                        break;
                    case 4:
                        sleepTime = 10 * 60 * 1000;
                        break;
                    case 5:
                        sleepTime = 30 * 60 * 1000;
                        break;
                }
                // Inside the anonymous class, mode resolves to the view's field. This changes the
                // working copy before updateMode copies it again and refreshes the rows.
                mode.setSleepTime(sleepTime);
                updateMode(true, mode);
                if (settingsChangeListener != null) {
                    settingsChangeListener.onSettingsChanged();
                }
                dialog.dismiss();
            }
        }, selectedIndex,
                context.getString(R.string.activity_mode_list_timeout_dialog_item1),
                context.getString(R.string.activity_mode_list_timeout_dialog_item2),
                context.getString(R.string.activity_mode_list_timeout_dialog_item3),
                context.getString(R.string.activity_mode_list_timeout_dialog_item4),
                context.getString(R.string.activity_mode_list_timeout_dialog_item5),
                context.getString(R.string.activity_mode_list_timeout_dialog_item6))
                .show();
    }

    public void setSettingsChangeListener(SettingsChangeListener settingsChangeListener) {
        this.settingsChangeListener = settingsChangeListener;
    }

    /**
     * Returns -1 when updateMode has not run yet, instead of reading a null mode.
     */
    public long getModeId() {
        return mode == null ? -1 : mode.modeId;
    }

    /**
     * Called after each single setting change made in this view, whether from a switch or a
     * picker.
     */
    public interface SettingsChangeListener {
        void onSettingsChanged();
    }
}
