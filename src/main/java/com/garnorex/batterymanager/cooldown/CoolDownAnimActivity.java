/*
 * Plays a scanning screen for four seconds, then opens CoolDownActivity and closes itself; the
 * action bar icon closes it sooner.
 */
package com.garnorex.batterymanager.cooldown;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.base.BaseUIActivity;
import com.valrevik.uilib.widget.ActionBar;
import com.valrevik.uilib.widget.CoolDownCpuView;

public class CoolDownAnimActivity extends BaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cool_down_anim);

        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.activity_main_cooler));
        actionBar.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The delayed step acts only if isActive() still holds, so leaving the screen early does
        // not start the next one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isActive()) {
                    startActivity(new Intent(CoolDownAnimActivity.this, CoolDownActivity.class));
                    finish();
                }
            }
        }, 4000);
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, the scan view's bitmaps are recycled.
        super.onDestroy();
        ((CoolDownCpuView) findViewById(R.id.cpu_scan_view)).recycleBitmaps();
    }
}
