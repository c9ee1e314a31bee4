/*
 * Shows the cool-down result screen for three seconds. It then shows an interstitial ad if one has
 * loaded, or else opens AdMainActivity; closing the ad also leads there. A main-looper handler
 * runs the timer, and the ad is requested right after the timer is posted. The ad's listener
 * stores it in the interstitialAd field only once it has loaded.
 */
package com.garnorex.batterymanager.cooldown;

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

public class CoolDownFinishedActivity extends BaseUIActivity  {

    private InterstitialAd interstitialAd;
    /**
     * Bound to the main looper so the delayed step runs on the UI thread; onDestroy clears
     * everything posted to it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cool_down_finished);

        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.activity_main_cooler));
        actionBar.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Stays null until the listener's onAdLoaded stores a loaded ad. When the 3 s timer fires,
        // it shows that ad if one is there, and otherwise opens AdMainActivity directly.
        interstitialAd =  null;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(interstitialAd != null){
                    interstitialAd.show();
                }else {
                    openAdMainPage();
                }
            }
        }, 3000);

        loadInterstitialAd();
    }

    public void loadInterstitialAd(){
        // A local ad object is loaded and copied to the field only in onAdLoaded. An ad that loads
        // after the timer has already run is stored but never shown.
        final InterstitialAd interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_unit_id));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                CoolDownFinishedActivity.this.interstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                // Once the ad is closed, the flow goes on to AdMainActivity just as when no ad
                // was loaded.
                super.onAdClosed();
                openAdMainPage();
            }
        });
    }

    /**
     * The start is handed to runWhenVisible, and the extras mark the cool-down flow for
     * AdMainActivity. This screen then finishes, so Back does not return to it.
     */
    private void openAdMainPage() {
        runWhenVisible(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(CoolDownFinishedActivity.this, AdMainActivity.class);
                intent.putExtra("TITLE_TYPE", "TYPE_COOL_DOWN");
                intent.putExtra("HIDE_FUNCTION", "FUNCTION_COOL_DOWN");
                CoolDownFinishedActivity.this.startActivity(intent);

                CoolDownFinishedActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A screen closed before the timer fires shows no ad and opens nothing afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
