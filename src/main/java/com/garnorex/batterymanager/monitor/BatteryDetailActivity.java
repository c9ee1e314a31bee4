/*
 * Screen that shows battery figures and estimated usage times. The presenter is created with this
 * activity as its view and is passed to attachPresenter only at the end of onCreate, after the
 * layout and action bar are set up, so its show callbacks can find every TextView they write to.
 * Each callback formats numbers into one label, and the five usage callbacks share the same
 * hours-and-minutes format.
 */
package com.garnorex.batterymanager.monitor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.base.BaseUIActivity;
import com.valrevik.barrerycore.BatteryStatus;
import com.valrevik.uilib.widget.ActionBar;

public class BatteryDetailActivity extends BaseUIActivity
        implements BatteryDetailContract.BatteryDetailView {

    private BatteryDetailContract.BatteryDetailPresenter presenter =
            new BatteryDetailPresenterImpl(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_battery_detail);

        ActionBar navigationBar = (ActionBar) findViewById(R.id.action_bar);
        navigationBar.setTitle(getString(R.string.activity_main_nav_battery_detail));
        // The action bar icon acts as back and closes this screen.
        navigationBar.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        attachPresenter(presenter);
    }

    /**
     * The level line shows the remaining charge as a share of capacity, in integer math: level 50,
     * scale 100 and capacity 3000 give 1500. Temperature is scaled down by 10 and voltage by 1000,
     * so 315 shows as 31.5 and 4200 as 4.2.
     */
    @Override
    public void showBatteryInfo(BatteryStatus status, int capacity) {
        ((TextView) findViewById(R.id.level)).setText(
                getString(R.string.mah, status.level * capacity / status.scale));
        ((TextView) findViewById(R.id.scale)).setText(getString(R.string.mah, capacity));
        ((TextView) findViewById(R.id.temperature)).setText(
                getString(R.string.temperature, status.temperature / 10f));
        ((TextView) findViewById(R.id.health)).setText(status.getHealthText());
        ((TextView) findViewById(R.id.voltage)).setText(
                getString(R.string.voltage, status.voltage / 1000f));
        ((TextView) findViewById(R.id.technology)).setText(status.technology);
    }

    /**
     * Splits minutes into whole hours and leftover minutes, so 135 becomes "2h 15m". The other
     * usage callbacks below use the same formula.
     */
    @Override
    public void showPhoneUsage(int minutes) {
        ((TextView) findViewById(R.id.phone)).setText((minutes / 60) + "h " + minutes % 60 + "m");
    }

    @Override
    public void showWebUsage(int minutes) {
        ((TextView) findViewById(R.id.web)).setText((minutes / 60) + "h " + minutes % 60 + "m");
    }

    @Override
    public void showMusicUsage(int minutes) {
        ((TextView) findViewById(R.id.music)).setText((minutes / 60) + "h " + minutes % 60 + "m");
    }

    @Override
    public void showVideoUsage(int minutes) {
        ((TextView) findViewById(R.id.video)).setText((minutes / 60) + "h " + minutes % 60 + "m");
    }

    @Override
    public void showAirplaneUsage(int minutes) {
        ((TextView) findViewById(R.id.airplane)).setText((minutes / 60) + "h " + minutes % 60 + "m");
    }
}
