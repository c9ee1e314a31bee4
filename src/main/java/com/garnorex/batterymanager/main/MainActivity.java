/*
 * The main battery screen. It shows charge level, temperature and estimated time left, switches
 * between a healthy (blue) and unhealthy (red) look, and opens the feature screens from buttons
 * and a side drawer. MainPresenter pushes battery data and health results into it through the
 * MainContract.MainView methods. The two drawer switches log an analytics event and pass the new
 * value to the presenter, which saves it and echoes it back through setNotificationChecked or
 * setShortcutChecked. The first battery update while charging may open the charging screen once
 * per process.
 */
package com.garnorex.batterymanager.main;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.accessibility.AccessibilityOptimizeActivity;
import com.garnorex.batterymanager.base.BaseUIActivity;
import com.garnorex.batterymanager.charging.ChargingActivity;
import com.garnorex.batterymanager.clean.CleanAppActivity;
import com.garnorex.batterymanager.cooldown.CoolDownAnimActivity;
import com.garnorex.batterymanager.mode.ModeListActivity;
import com.garnorex.batterymanager.monitor.BatteryDetailActivity;
import com.garnorex.batterymanager.optimize.OptimizeActivity;
import com.garnorex.batterymanager.remind.LowBatteryRemindActivity;
import com.garnorex.batterymanager.usage.PowerUsageListActivity;
import com.valrevik.barrerycore.BatteryEstimator;
import com.valrevik.barrerycore.BatteryStatus;
import com.valrevik.uilib.widget.ActionBar;
import com.valrevik.uilib.widget.BigBatteryView;
import com.valrevik.uilib.widget.Switch;

public class MainActivity extends BaseUIActivity implements MainContract.MainView {

    /**
     * Built in a field initializer with this activity as its view, so the presenter exists before
     * onCreate wires the switches to it.
     */
    private MainContract.Presenter presenter = new MainPresenter(this);

    /**
     * Holds which theme is on screen, so showHealthy and showUnhealthy run their animations only
     * on a real change. It starts true because the layout's initial look is the healthy one.
     */
    private boolean isHealthy = true;
    /**
     * Set when the screen is created, so the first battery update animates the gauge and later
     * updates jump to the new level directly.
     */
    private boolean firstUpdate = true;

    private BigBatteryView batteryView;
    private TextView timeLeftText;
    private TextView percentText;
    private TextView temperatureText;
    private Switch notificationSwitch;
    private Switch shortcutSwitch;
    private DrawerLayout drawerLayout;

    /**
     * Static, so it is shared by every instance for the life of the process. Once it is set, later
     * screens never open the charging screen on their own again.
     */
    private static boolean chargingShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On Lollipop and later the window draws its own system-bar background, with a
        // transparent, non-translucent status bar over the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Reset here as well as at declaration, so an instance that is created again starts from
        // the healthy look with an animated first gauge update.
        isHealthy = true;
        firstUpdate = true;

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Keeps the drawer at least 65% of the screen width, e.g. 702 px on a 1080 px wide
        // display.
        findViewById(R.id.drawer_view1).setMinimumWidth((int) (getResources().getDisplayMetrics().widthPixels * 0.65f));

        batteryView = (BigBatteryView) findViewById(R.id.battery_view);
        timeLeftText = (TextView) findViewById(R.id.time_left);
        percentText = (TextView) findViewById(R.id.power_level);
        temperatureText = (TextView) findViewById(R.id.cpu_temperature);

        TextView versionName = (TextView) findViewById(R.id.version_name);
        // If the package's own info cannot be found, the version label is hidden instead of
        // showing an empty template.
        try {
            versionName.setText(getString(R.string.activity_main_version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName.setVisibility(View.GONE);
        }

        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.app_name));
        // Toggles the start drawer; only opening it logs an analytics event.
        actionBar.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                    FlurryAgent.logEvent("主界面 - 打开侧栏");
                }
            }
        });

        notificationSwitch = (Switch) findViewById(R.id.allow_notification_switch);
        // Logs which way the switch moved, then hands the value to the presenter. The presenter
        // saves it and sets the switch back to the same value.
        notificationSwitch.setOnCheckChangeListener(new Switch.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Switch view, boolean checked) {
                if (checked) {
                    FlurryAgent.logEvent("主界面 - 开启通知栏显示电量");
                } else {
                    FlurryAgent.logEvent("主界面 - 关闭通知栏显示电量");
                }
                presenter.setNotificationEnabled(checked);
            }
        });
        shortcutSwitch = (Switch) findViewById(R.id.allow_create_shortcut);
        shortcutSwitch.setOnCheckChangeListener(new Switch.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(Switch view, boolean checked) {
                if (checked) {
                    FlurryAgent.logEvent("主界面 - 开启桌面一键省电");
                } else {
                    FlurryAgent.logEvent("主界面 - 关闭桌面一键省电");
                }
                presenter.setShortcutEnabled(checked);
            }
        });

        attachPresenter(presenter);

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        hideHuaweiOptimize();
    }

    private void hideHuaweiOptimize() {
        // On devices whose manufacturer string equals the tested value, the desktop optimize entry
        // is removed from the layout.
        if (Build.MANUFACTURER.equals("HUAWEI")) {
            findViewById(R.id.desktop_optimize_container).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    public void click_optimize(View view) {
        FlurryAgent.logEvent("主界面 - 点击一键优化");
        startActivity(new Intent(this, OptimizeActivity.class));
    }

    public void clickCoolDown(View view) {
        FlurryAgent.logEvent("主界面 - 点击手机降温");
        startActivity(new Intent(this, CoolDownAnimActivity.class));
    }

    public void clickMode(View view) {
        FlurryAgent.logEvent("主界面 - 点击省电模式");
        startActivity(new Intent(this, ModeListActivity.class));
    }

    public void clickSmartSaving(View view) {
        FlurryAgent.logEvent("主界面 - 点击深度省电");
        startActivity(new Intent(this, AccessibilityOptimizeActivity.class));
    }

    public void clickHealthCharge(View view) {
        FlurryAgent.logEvent("主界面 - 点击健康充电");
        startActivity(new Intent(this, ChargingActivity.class));
    }

    @Override
    public void setTimeLeft(int minutes) {
        // Splits the minutes into hours and remainder, e.g. 135 gives 2 and 15. The spans that
        // follow expect the formatted string to contain an "h" and a later "m".
        String timeLeftInfo = getString(R.string.activity_main_time_left, minutes / 60, minutes % 60);
        SpannableString spannableString = new SpannableString(timeLeftInfo);
        int indexOfH = timeLeftInfo.indexOf("h");
        int indexOfM = timeLeftInfo.indexOf("m");
        // Doubles the size of the text before "h" and between the character after "h" and "m", and
        // leaves the unit letters at normal size. The one character right after "h" gets no span.
        spannableString.setSpan(new RelativeSizeSpan(2.0f), 0, indexOfH, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.0f), indexOfH, indexOfH + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(2.0f), indexOfH + 2, indexOfM, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.0f), indexOfM, indexOfM + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        timeLeftText.setText(spannableString);
    }

    @Override
    public void showUnhealthy() {
        // Runs only on the healthy-to-unhealthy transition, so repeated calls from each resume do
        // not restart the animations.
        if (isHealthy) {
            isHealthy = false;

            ObjectAnimator anim = ObjectAnimator.ofInt(findViewById(R.id.optimize_button), "textColor", getResources().getColor(R.color.colorPrimary), 0xFFFD8679).setDuration(2000);
            anim.setEvaluator(new ArgbEvaluator());
            anim.start();

            // The blue background waits 1000 ms before fading while the red one fades in over 1000
            // ms, so both meet at full red at the 2000 ms mark, as the text color and red backdrop
            // do.
            findViewById(R.id.healthy_blue_button_bg).animate().alpha(0).setStartDelay(1000).setDuration(1000);
            findViewById(R.id.unhealthy_red_button_bg).animate().alpha(1).setDuration(1000);

            findViewById(R.id.red_background_view).animate().alpha(1).setDuration(2000);
            View unhealthyMessage = findViewById(R.id.unhealthy_message);
            // The slide distance is the message height capped at 40 px. A 120 px message starts 40
            // px above its place, and a 30 px message starts 30 px above.
            int translationY = unhealthyMessage.getHeight();
            if (translationY > 40) {
                translationY = 40;
            }
            unhealthyMessage.setTranslationY(-translationY);
            // The 1650 ms delay plus 350 ms duration ends the slide-in at 2000 ms, together with
            // the other red transitions.
            unhealthyMessage.animate().alpha(1).translationY(0).setDuration(350).setStartDelay(1650);

            findViewById(R.id.drawer_view1).setBackgroundColor(0xFFFD8679);
            findViewById(R.id.drawer_layout_header).setBackgroundResource(R.drawable.activity_main_red_background);

            // Switches the gauge to its low styling over the same 2000 ms.
            batteryView.setHighLevel(false, 2000);
        }
    }

    @Override
    public void showHealthy() {
        if (!isHealthy) {
            isHealthy = true;

            ObjectAnimator anim = ObjectAnimator.ofInt(findViewById(R.id.optimize_button), "textColor", 0xFFFD8679, getResources().getColor(R.color.colorPrimary)).setDuration(2000);
            anim.setEvaluator(new ArgbEvaluator());
            anim.start();

            // The blue background is made opaque at once underneath, so fading out the red layer
            // above it shows blue with no gap.
            findViewById(R.id.healthy_blue_button_bg).setAlpha(1);
            findViewById(R.id.unhealthy_red_button_bg).animate().alpha(0).setDuration(2000);

            findViewById(R.id.red_background_view).animate().alpha(0).setDuration(2000);
            View unhealthyMessage = findViewById(R.id.unhealthy_message);
            int translationY = unhealthyMessage.getHeight();
            if (translationY > 40) {
                translationY = 40;
            }
            // The message slides down by the capped height while fading, the reverse direction of
            // its entry.
            unhealthyMessage.animate().alpha(0).translationY(translationY).setDuration(350).setStartDelay(350);

            findViewById(R.id.drawer_view1).setBackgroundResource(R.color.colorPrimary);
            findViewById(R.id.drawer_layout_header).setBackgroundResource(R.drawable.side_nav_bar);

            batteryView.setHighLevel(true, 2000);
        }
    }

    @Override
    public void setNotificationChecked(boolean isChecked) {
        // Only calls setCheck when the state differs, so the presenter echoing back the value the
        // switch already holds does nothing.
        if (notificationSwitch.isChecked() != isChecked) {
            notificationSwitch.setCheck(isChecked);
        }
    }

    @Override
    public void setShortcutChecked(boolean isChecked) {
        if (shortcutSwitch.isChecked() != isChecked) {
            shortcutSwitch.setCheck(isChecked);
        }
    }

    @Override
    public void showRatePrompt() {
        // The dialog is built afresh each time the presenter asks. Submit closes it and opens this
        // package's store page through a market URI.
        final ScoreDialog dialog = new ScoreDialog(this);
        dialog.setSubmitListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(MainActivity.this, R.string.activity_main_no_google_play, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .show();
    }

    @Override
    public boolean isActive() {
        // Tells the battery listener machinery that this view is usable until the activity is
        // destroyed.
        return !isActivityDestroyed();
    }

    @Override
    public void onStatusChanged(BatteryStatus status) {
        if (firstUpdate) {
            firstUpdate = false;
            // The gauge takes a fraction, e.g. level 45 of scale 100 gives 0.45. Only the first
            // update passes the 600 animation argument.
            batteryView.setLevel((float) status.level / status.scale, 600);
        } else {
            batteryView.setLevel((float) status.level / status.scale, 0, 0);
        }
        percentText.setText(getString(R.string.percent, "" + status.level));
        // Temperature arrives in tenths of a degree, e.g. 315 is shown as 31.5.
        temperatureText.setText(getString(R.string.temperature, status.temperature / 10f));
        // A stale estimate counts as already shown, which stops the charging screen from opening
        // on its own from then on.
        if (BatteryEstimator.isTimeStale(this)) {
            chargingShown = true;
        }
        // Opens the charging screen at most once per process, the first time a charging status
        // arrives while the flag is clear.
        if (!chargingShown && status.status == BatteryManager.BATTERY_STATUS_CHARGING) {
            startActivity(new Intent(this, ChargingActivity.class));
            chargingShown = true;
        }
    }

    public void clickDetail(View view) {
        FlurryAgent.logEvent("主界面 - 点击电池信息");
        startActivity(new Intent(this, BatteryDetailActivity.class));

        // The drawer is closed after the new screen starts, so it is shut when the user comes
        // back.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(Gravity.START);
    }

    public void clickMonitor(View view) {
        FlurryAgent.logEvent("主界面 - 点击耗电统计");
        startActivity(new Intent(this, PowerUsageListActivity.class));

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(Gravity.START);
    }

    public void clickLowBatteryMode(View view) {
        FlurryAgent.logEvent("主界面 - 点击低电量提醒");
        startActivity(new Intent(this, LowBatteryRemindActivity.class));

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(Gravity.START);
    }

    public void feedback(View view) {
        try {
            // Opens a mail composer with a preset subject and empty body. If no app handles the
            // intent, a toast explains that no mail app is available.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:feedback@app-support.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Battery Saver Feedback");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.activity_main_no_email_app_for_feedback, Toast.LENGTH_SHORT).show();
        }
    }

    public void clickMark(View view) {
        // Closes the drawer first, then opens the store page the same way the rating dialog does.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.activity_main_no_google_play, Toast.LENGTH_SHORT).show();
        }
    }

    public void clickCleanPhone(View view) {
        FlurryAgent.logEvent("主界面 - 点击垃圾清理");
        startActivity(new Intent(this, CleanAppActivity.class));
    }
}
