/*
 * Waiting screen shown after the user confirms optimization. It reads the protected packages and
 * extend time from its intent, starts loading an interstitial ad, and after four seconds either
 * shows the ad or moves on. Both the ad's close callback and the no-ad path go through
 * launchNextScreen to AdMainActivity, which gets a prolong title only when the extend time is
 * positive. start() writes the same extra keys that onCreate reads.
 */
package com.garnorex.batterymanager.accessibility;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.base.BaseUIActivity;
import com.garnorex.batterymanager.recommend.AdMainActivity;
import com.valrevik.uilib.widget.ActionBar;

public class StartAccessibilityOptimizeActivity extends BaseUIActivity {
    /**
     * Minutes taken from KEY_EXPEND_TIME; zero or below leaves the title extras off the result
     * intent.
     */
    private int expendTime = 0;
    private InterstitialAd interstitialAd;
    /**
     * Never null after onCreate: a missing or unreadable extra becomes an empty array.
     */
    private String[] protectedApps = null;
    /**
     * Kept in a field so onDestroy can remove the pending four-second task.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    class OpenResultScreenTask implements Runnable {
        @Override
        public void run() {
            Intent intent = new Intent(StartAccessibilityOptimizeActivity.this, AdMainActivity.class);
            intent.putExtra("HIDE_FUNCTION", "FUNCTION_SMART_SAVE");
            if (StartAccessibilityOptimizeActivity.this.expendTime > 0) {
                intent.putExtra("TITLE_TYPE", "TYPE_PROLONG");
                // Sent as a string, so for example 37 becomes "37".
                intent.putExtra("PROLONG_TIME", "" + StartAccessibilityOptimizeActivity.this.expendTime);
            }
            StartAccessibilityOptimizeActivity.this.startActivity(intent);
            StartAccessibilityOptimizeActivity.this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_accessibility_optimize);
        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.activity_main_smart));
        actionBar.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StartAccessibilityOptimizeActivity.this.finish();
            }
        });
        try {
            this.protectedApps = getIntent().getStringArrayExtra("KEY_PROTECTED_APP");
            this.expendTime = getIntent().getIntExtra("KEY_EXPEND_TIME", 0);
        } catch (Exception e) {
            e.printStackTrace();
            this.protectedApps = new String[0];
        }
        if (this.protectedApps == null) {
            this.protectedApps = new String[0];
        }
        loadInterstitial();
        // After 4 s, show the ad if its onAdLoaded callback has stored it; otherwise open the
        // result screen directly.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (StartAccessibilityOptimizeActivity.this.interstitialAd != null) {
                    StartAccessibilityOptimizeActivity.this.interstitialAd.show();
                } else {
                    StartAccessibilityOptimizeActivity.this.launchNextScreen();
                }
            }
        }, 4000);
    }

    /**
     * The array goes in as a string-array extra and the int as an int extra, under the keys
     * onCreate reads back.
     */
    public static void start(Context context, String[] protectedApps, int expendTime) {
        Intent intent = new Intent(context, StartAccessibilityOptimizeActivity.class);
        intent.putExtra("KEY_PROTECTED_APP", protectedApps);
        intent.putExtra("KEY_EXPEND_TIME", expendTime);
        context.startActivity(intent);
    }

    private void loadInterstitial() {
        // Stored in the field only on onAdLoaded, so the four-second check sees null if the ad has
        // not loaded by then.
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                StartAccessibilityOptimizeActivity.this.interstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                StartAccessibilityOptimizeActivity.this.launchNextScreen();
            }
        });
    }

    private void launchNextScreen() {
        runWhenVisible(new OpenResultScreenTask());
    }

    @Override
    protected void onDestroy() {
        // A screen closed before the delay ends shows no ad and opens nothing afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
