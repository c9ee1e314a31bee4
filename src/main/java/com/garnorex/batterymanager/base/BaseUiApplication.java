/*
 * Runs once at process start: after the base application setup it initializes the Google mobile
 * ads SDK and starts Flurry analytics with logging and capture of uncaught exceptions.
 */
package com.garnorex.batterymanager.base;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.MobileAds;
import com.valrevik.base.context.BaseApplication;

public class BaseUiApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true).build(this, "YOUR_FLURRY_API_KEY");
    }
}
