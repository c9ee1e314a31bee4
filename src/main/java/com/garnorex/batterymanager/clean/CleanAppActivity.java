/*
 * Shows a screen whose action bar icon closes it, plus a clickMarket handler that opens a fixed
 * app's store page.
 */
package com.garnorex.batterymanager.clean;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.base.BaseUIActivity;
import com.valrevik.uilib.widget.ActionBar;

public class CleanAppActivity extends BaseUIActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_app);

        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.activity_main_clean));
        actionBar.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler. The market URI goes to whatever app handles
     * it. If starting that app throws, for example because none is installed, the error is logged
     * and a short toast is shown.
     */
    public void clickMarket(View view) {
        Uri uri = Uri.parse("market://details?id=com.happysky.applock");
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        try {
            startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, R.string.activity_main_no_google_play, Toast.LENGTH_SHORT).show();
        }
    }
}
