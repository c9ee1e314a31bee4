/*
 * Shows the charging screen: an action bar whose icon closes it, a battery graphic, a stage bar
 * and a time-left label. A ChargingPresenter feeds it battery changes through the ChargingView
 * methods. These map a stage number onto the bar and graphic, size the label's digits, and pass
 * the level fraction to the graphic.
 */
package com.garnorex.batterymanager.charging;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.base.BaseUIActivity;
import com.valrevik.base.context.LocaleUtil;
import com.valrevik.uilib.widget.ActionBar;
import com.valrevik.uilib.widget.BigBatteryView;
import com.valrevik.uilib.widget.ChargingStatusBar;

public class ChargingActivity extends BaseUIActivity implements ChargingContract.ChargingView {

    private BigBatteryView batteryView;
    private ChargingStatusBar statusBar;
    private TextView timeLeftView;

    /**
     * Built with this activity as its view when the activity object is made, but attached only at
     * the end of onCreate.
     */
    private ChargingContract.ChargingBasePresenter presenter = new ChargingPresenter(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging);

        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.activity_main_health_charge));
        actionBar.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        timeLeftView = (TextView) findViewById(R.id.time_left);

        batteryView = (BigBatteryView) findViewById(R.id.charging_view);

        statusBar = (ChargingStatusBar) findViewById(R.id.charging_progress_bar);

        // Comes last so the view fields that the presenter's callbacks write to have already been
        // found.
        attachPresenter(presenter);
    }

    @Override
    public void setChargingStatus(int status) {
        // Stages 0 to 3 move the bar. Any other value, such as the -1 the presenter sends when not
        // charging, leaves the stage as it was and only switches charging off.
        if (status >= 0 && status < 4) {
            statusBar.setStatus(status);
        }
        statusBar.setCharging(status >= 0 && status < 4);
        batteryView.setCharging(status >= 0 && status < 4);
    }

    @Override
    public void setTimeLeft(int minutes) {
        // Hours and minutes are each padded to two digits, so 125 minutes gives 02 and 05.
        String timeLeft = getString(R.string.activity_charging_time_left,
                String.format(LocaleUtil.getChinaLocale(), "%02d", (minutes / 60)),
                String.format(LocaleUtil.getChinaLocale(), "%02d", (minutes % 60)));
        SpannableString ss = new SpannableString(timeLeft);

        // The spans assume the text opens with the two hour digits and that the two minute digits
        // follow the first space. Those digits are drawn 2.5 times larger, and the words between
        // and after them stay at normal size.
        int space = timeLeft.indexOf(" ");
        ss.setSpan(new RelativeSizeSpan(2.5f), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(1.0f), 2, space, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(2.5f), space + 1, space + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(new RelativeSizeSpan(1.0f), space + 3, timeLeft.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        timeLeftView.setText(ss);
    }

    @Override
    public void setProgress(float progress) {
        batteryView.setLevel(progress, 300L);
    }
}
