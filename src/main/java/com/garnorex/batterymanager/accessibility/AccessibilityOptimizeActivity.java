/*
 * Shows the user apps found by the presenter as a checkable list and keeps a running total of the
 * battery time the unchecked ones would save. It hands off to StartAccessibilityOptimizeActivity
 * once the accessibility service is on. The presenter calls onScanStarted and then onAppsLoaded.
 * An empty result skips the list and goes through ScanFinishedRunnable to an interstitial ad or
 * straight to AdMainActivity. Tapping optimize either proceeds at once, or sends the user to the
 * system accessibility settings and sets awaitingAccessibility, which onResume checks on the way
 * back. The static visible flag lets the service see whether this screen sits between onCreate and
 * onDestroy.
 */
package com.garnorex.batterymanager.accessibility;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.base.BaseUIActivity;
import com.garnorex.batterymanager.recommend.AdMainActivity;
import com.valrevik.uilib.widget.ActionBar;
import com.valrevik.uilib.widget.AutoHorizontalProgressBar;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityOptimizeActivity extends BaseUIActivity implements OptimizeContract.OptimizeView, AutoStartAdapter.OnStatusChangeListener {
    /**
     * Static so NotificationAccessibilityService can read it through isVisible(); it is shared by
     * all instances, so destroying any one instance clears it even if another is still alive.
     */
    private static boolean visible = false;
    private AutoStartAdapter adapter;
    /**
     * Built with this activity as its view; its onCreate reports onScanStarted and then delivers
     * the scan result back through onAppsLoaded.
     */
    private OptimizeContract.Presenter presenter = new OptimizePresenter(this);
    private TextView appCountText;
    /**
     * The same list object is handed to the adapter in onCreate, so onAppsLoaded adds to it in
     * place and then notifies the adapter instead of replacing it.
     */
    private List<SelectableApp> apps = new ArrayList<>();
    /**
     * Set only after the settings screen started without throwing; onResume proceeds only when
     * this is set and the service now reports enabled, then clears it.
     */
    private boolean awaitingAccessibility = false;
    private TextView extendTimeText;
    private InterstitialAd interstitialAd;
    private AutoHorizontalProgressBar progressBar;
    private TextView scanTitleText;

    class OpenAccessibilitySettingsListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            try {
                // If startActivity throws here, the flag stays false and a toast is shown, so
                // coming back to this screen triggers nothing.
                Intent intent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
                AccessibilityOptimizeActivity.this.startActivity(intent);
                AccessibilityOptimizeActivity.this.awaitingAccessibility = true;
            } catch (Exception e) {
                Toast.makeText(AccessibilityOptimizeActivity.this, R.string.unknown_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    class ScanFinishedRunnable implements Runnable {
        @Override
        public void run() {
            // After the bar fills, waits 1.5 s; if the activity is no longer resumed by then
            // nothing happens and the user stays here. With no loaded ad it goes straight to
            // AdMainActivity without the HIDE_FUNCTION extra; otherwise it shows the ad and leaves
            // navigation to onAdClosed.
            AccessibilityOptimizeActivity.this.progressBar.animateToMax();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AccessibilityOptimizeActivity.this.isActivityResumed()) {
                        if (AccessibilityOptimizeActivity.this.interstitialAd == null) {
                            AccessibilityOptimizeActivity.this.startActivity(new Intent(AccessibilityOptimizeActivity.this, AdMainActivity.class));
                            AccessibilityOptimizeActivity.this.finish();
                            return;
                        }
                        AccessibilityOptimizeActivity.this.interstitialAd.show();
                    }
                }
            }, 1500);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility_optimize);
        visible = true;
        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.activity_main_smart));
        actionBar.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccessibilityOptimizeActivity.this.finish();
            }
        });
        this.progressBar = (AutoHorizontalProgressBar) findViewById(R.id.progressBar);
        this.appCountText = (TextView) findViewById(R.id.app_list_title);
        this.appCountText.setText(getString(R.string.activity_accessibility_optimize_apps_list_title, 0));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.app_list);
        this.scanTitleText = (TextView) findViewById(R.id.scan_title_text);
        this.extendTimeText = (TextView) findViewById(R.id.extend_time);
        // The list is still empty here, so the summary reads "0h 0m" until apps arrive.
        this.extendTimeText.setText(buildTimeSummary());
        this.adapter = new AutoStartAdapter(this, this.apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(this.adapter);
        // Each check change calls onStatusChanged, which recomputes the summary from the whole
        // list.
        this.adapter.setStatusChangeListener(this);
        attachPresenter(this.presenter);
        // interstitialAd stays null until the listener's onAdLoaded callback stores the ad.
        loadInterstitial();
    }

    private void loadInterstitial() {
        // Kept in a local and copied into the field only from onAdLoaded, so the field stays null
        // while loading or after a failure, and the null check in ScanFinishedRunnable picks the
        // direct path.
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                AccessibilityOptimizeActivity.this.interstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load only leaves the field null.
                super.onAdFailedToLoad(errorCode);
            }

            // When the ad is closed, move on to the result screen and hide the smart-save entry
            // there.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Intent intent = new Intent(AccessibilityOptimizeActivity.this, AdMainActivity.class);
                intent.putExtra("HIDE_FUNCTION", "FUNCTION_SMART_SAVE");
                AccessibilityOptimizeActivity.this.startActivity(intent);
                AccessibilityOptimizeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fallback of true means that a failure to read the settings counts as enabled.
        if (this.awaitingAccessibility && NotificationAccessibilityService.isServiceEnabled(this, true)) {
            // Saves the unchecked count, then launches the runner screen with the checked packages
            // as protected apps and the unchecked time total. finish() does not stop this method,
            // so the flag is still cleared afterwards.
            this.presenter.optimize(countUnselected());
            StartAccessibilityOptimizeActivity.start(this, getSelectedPackages(), computeExtendTime());
            finish();
            this.awaitingAccessibility = false;
        }
    }

    /**
     * Checked entries are the ones passed on as protected, so this counts the apps left for
     * optimizing.
     */
    private int countUnselected() {
        int count = 0;
        for (SelectableApp selectableApp : this.apps) {
            if (!selectableApp.checked) {
                count++;
            }
        }
        return count;
    }

    public void clickOptimize(View view) {
        if (NotificationAccessibilityService.isServiceEnabled(this, true)) {
            this.presenter.optimize(countUnselected());
            StartAccessibilityOptimizeActivity.start(this, getSelectedPackages(), computeExtendTime());
            finish();
            return;
        }
        // Without the service, asks the user first: OK opens accessibility settings through
        // OpenAccessibilitySettingsListener, and Cancel only closes the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.message).setMessage(getString(R.string.activity_accessibility_optimize_need_accessibility)).setPositiveButton(R.string.ok, new OpenAccessibilitySettingsListener()).setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Sums the float usage of unchecked apps and truncates once at the end; for example, three
     * unchecked apps at 12.5 each give 37.5, and the method returns 37.
     */
    private int computeExtendTime() {
        float total = 0.0f;
        for (SelectableApp selectableApp : this.apps) {
            if (!selectableApp.checked) {
                total = selectableApp.entry.getUsage() + total;
            }
        }
        return (int) total;
    }

    private SpannableString buildTimeSummary() {
        int minutes = computeExtendTime();
        // For example, 135 minutes gives "2h 15m", with hIndex 1, spaceIndex 2 and mIndex 5, so
        // the digits in ranges 0–1 and 3–5 are doubled and "h" and "m" stay normal size.
        String text = (minutes / 60) + "h " + (minutes % 60) + "m";
        SpannableString spannableString = new SpannableString(text);
        int spaceIndex = text.indexOf(" ");
        int hIndex = text.indexOf("h");
        int mIndex = text.indexOf("m");
        // The indices are valid because the digits hold no 'h', 'm' or space.
        spannableString.setSpan(new RelativeSizeSpan(2.0f), 0, hIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.0f), hIndex, spaceIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(2.0f), spaceIndex + 1, mIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.0f), mIndex, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    /**
     * Collects the package names of checked apps in list order; with nothing checked it returns an
     * empty array.
     */
    private String[] getSelectedPackages() {
        List<String> packages = new ArrayList<>();
        for (SelectableApp selectableApp : this.apps) {
            if (selectableApp.checked) {
                packages.add(selectableApp.entry.getAppInfo().packageName);
            }
        }
        return packages.toArray(new String[packages.size()]);
    }

    @Override
    public void onScanStarted() {
        this.progressBar.startProgressAnimation();
    }

    @Override
    public void onAppsLoaded(List<AppEntry> list) {
        // The list size before the insert, used as the start position passed to
        // notifyItemRangeInserted.
        int size = this.apps.size();
        for (AppEntry appEntry : list) {
            // Apps registering for any receiver action go to the top, each new one ahead of the
            // previous ones, so they end up in reverse scan order; the others keep scan order at
            // the bottom.
            if (appEntry.getReceiverActions() == null || appEntry.getReceiverActions().size() == 0) {
                this.apps.add(new SelectableApp(appEntry));
            } else {
                this.apps.add(0, new SelectableApp(appEntry));
            }
        }
        this.appCountText.setText(getString(R.string.activity_accessibility_optimize_apps_list_title, this.apps.size()));
        // An empty result, which the presenter also sends when the service is on or deep optimize
        // isn't due, skips the list; after 0.5 s ScanFinishedRunnable fills the bar and moves on.
        if (this.apps.size() == 0) {
            new Handler().postDelayed(new ScanFinishedRunnable(), 500);
            return;
        }
        // The bar fills and fades after 1.4 s, and the optimize button only becomes visible now,
        // so it cannot be pressed before a non-empty list exists.
        this.progressBar.animateToMax();
        this.progressBar.animate().alpha(0.0f).setStartDelay(1400);
        this.adapter.notifyItemRangeInserted(size, list.size());
        findViewById(R.id.optimize_button).setVisibility(View.VISIBLE);
        this.scanTitleText.setText(R.string.activity_accessibility_optimize_extend_time);
        this.extendTimeText.setText(buildTimeSummary());
    }

    @Override
    public void onStatusChanged(SelectableApp selectableApp) {
        this.extendTimeText.setText(buildTimeSummary());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        visible = false;
    }

    public static boolean isVisible() {
        return visible;
    }
}
