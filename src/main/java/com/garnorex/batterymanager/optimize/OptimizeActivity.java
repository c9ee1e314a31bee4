/*
 * Screen that runs an optimize pass. It shows the estimated remaining time, then the apps the
 * presenter found, animates them away, and finally shows an interstitial ad or goes straight to
 * AdMainActivity. The presenter calls showTimeLeft before showApps, and showApps relies on that
 * order to compute how many minutes were gained. The ad is loaded in parallel from onCreate, and
 * its field stays null until loading succeeds. Both the ad's close callback and the no-ad path end
 * in goToAdMainActivity, which finishes this screen.
 */
package com.garnorex.batterymanager.optimize;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.base.BaseUIActivity;
import com.garnorex.batterymanager.recommend.AdMainActivity;
import com.valrevik.barrerycore.AppUsageInfo;
import com.valrevik.uilib.widget.ActionBar;
import com.valrevik.uilib.widget.OptimizeLoadingView;

import java.util.ArrayList;
import java.util.List;

public class OptimizeActivity extends BaseUIActivity implements OptimizeContract.OptimizeView {

    private TextView scanningText;
    private OptimizeLoadingView loadingView;
    private RecyclerView appList;
    private OptimizeContract.OptimizePresenter presenter = new OptimizePresenterImpl(this);
    /**
     * Shared with the adapter by reference; showApps refills it in place and then notifies the
     * adapter.
     */
    private ArrayList<AppUsageInfo> apps = new ArrayList<AppUsageInfo>();
    private AppListAdapter adapter;
    /**
     * Set by showTimeLeft; it stays 0 if showApps arrives first, which would make the full
     * estimate count as gained time.
     */
    private int remainingMinutes = 0;
    /**
     * Non-null only after an ad has finished loading, so null here means the fallback navigation
     * is used.
     */
    private InterstitialAd interstitialAd;
    /**
     * Minutes gained by optimizing, passed on to AdMainActivity only when positive.
     */
    private long prolongTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_optimize);

        ActionBar navigationBar = (ActionBar) findViewById(R.id.action_bar);
        navigationBar.setTitle(getString(R.string.optimize_shortcut_name));
        navigationBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        navigationBar.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        scanningText = (TextView) findViewById(R.id.scanning_text);
        loadingView = (OptimizeLoadingView) findViewById(R.id.optimize_view);
        appList = (RecyclerView) findViewById(R.id.app_list);
        adapter = new AppListAdapter(this, apps);

        appList.setLayoutManager(new StaggeredGridLayoutManager(5,
                StaggeredGridLayoutManager.VERTICAL));
        appList.setHasFixedSize(true);
        appList.setAdapter(adapter);

        attachPresenter(presenter);
        loadInterstitialAd();
    }

    @Override
    public void showApps(List<AppUsageInfo> list, int afterOptimizeTime) {
        // show in the text
        swapStatusText(R.string.activity_optimize_closing_apps);

        // Example: 300 minutes before and 330 after gives 30. A lower estimate afterwards gives a
        // negative value, which adds no prolong extras.
        prolongTime = afterOptimizeTime - remainingMinutes;

        // show the apps, then go to the next activity
        Handler handler = new Handler();

        apps.clear();
        apps.addAll(list);
        adapter.notifyDataSetChanged();

        if (list.size() == 0) {
            // we don't have extra apps running but we still need to show a loading page;
            // however no cards will be rendered.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed step is skipped when isActivityResumed() reports false, so
                    // nothing is shown or opened from the background.
                    if (isActivityResumed()) {
                        if (interstitialAd != null) {
                            interstitialAd.show();
                        } else {
                            // No apps were closed on this path, so the prolong extras are
                            // suppressed.
                            prolongTime = 0;
                            goToAdMainActivity();
                        }
                    }
                }
            }, 2000);
        } else {
            // animates the cards away one after another
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each card's exit starts 250 ms after the previous one, and the final delay
                    // below uses the same step.
                    adapter.enableAnimation(250);
                }
            }, 500);

            // proceed to the next step after the animation is done
            handler.postDelayed(new Runnable() {
                // Waits 2000 ms plus 250 ms per card. With 4 cards that is 3000 ms, while the
                // cards finish by 500 + 4 × 250 = 1500 ms.
                @Override
                public void run() {
                    if (isActivityResumed()) {
                        if (interstitialAd != null) {
                            interstitialAd.show();
                        } else {
                            goToAdMainActivity();
                        }
                    }
                }
            }, apps.size() * 250 + 2000);
        }
    }

    public void loadInterstitialAd() {
        final InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.admob_interstitial_unit_id));
        ad.loadAd(new AdRequest.Builder().build());
        // The listener is what publishes the ad: it is stored only in onAdLoaded, a failure leaves
        // the field null, and closing a shown ad moves on to the next screen.
        ad.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                goToAdMainActivity();
            }
        });
    }

    private void goToAdMainActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(OptimizeActivity.this, AdMainActivity.class);
                // The prolong extras carry the gain as a string, so 30 becomes "30". HIDE_FUNCTION
                // is set in every case.
                if (prolongTime > 0) {
                    i.putExtra("TITLE_TYPE", "TYPE_PROLONG");
                    i.putExtra("PROLONG_TIME", prolongTime + "");
                    i.putExtra("HIDE_FUNCTION", "FUNCTION_OPTIMIZE");
                }
                i.putExtra("HIDE_FUNCTION", "FUNCTION_OPTIMIZE");
                finish();
                startActivity(i);
            }
        });
    }

    private void swapStatusText(final int id) {
        // we firstly animate out the old text
        final ViewPropertyAnimator viewAnimator = scanningText.animate().setDuration(150);
        // The old text slides up by half its height while fading out over 150 ms.
        viewAnimator.alpha(0).translationY(-scanningText.getHeight() / 2).setListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // View.animate() returns the same animator each time, so the listener is
                        // cleared first. Otherwise the slide-in below would end in this callback
                        // again and repeat without end.
                        viewAnimator.setListener(null);
                        // The new text starts one full height below and slides back to 0 while
                        // fading in, reusing the 150 ms duration.
                        scanningText.setTranslationY(scanningText.getHeight());
                        scanningText.setText(id);
                        scanningText.animate().translationY(0).alpha(1);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    @Override
    public void showTimeLeft(int remaining) {
        this.remainingMinutes = remaining;
        formatRemainingTime(remaining);
    }

    public void formatRemainingTime(int remainingMinutes) {
        String timeText = getString(
                R.string.activity_optimize_time_left, remainingMinutes / 60, remainingMinutes % 60);
        SpannableString string = new SpannableString(timeText);
        // The spans assume the formatted text has digits, then the first "h", one separator, more
        // digits, then the first "m", with no h or m before them. For "2h 15m" the positions are 1
        // and 5, so the digits at 0–1 and 3–5 are drawn twice as large.
        int firstPos = timeText.indexOf("h");
        int secondPos = timeText.indexOf("m");

        // hour and its unit
        string.setSpan(new RelativeSizeSpan(2), 0, firstPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        string.setSpan(new RelativeSizeSpan(1), firstPos, firstPos + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // minute and its unit
        string.setSpan(new RelativeSizeSpan(2), firstPos + 2, secondPos,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        string.setSpan(new RelativeSizeSpan(1), secondPos, secondPos + 1,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ((TextView) findViewById(R.id.remaining_time)).setText(string);
    }
}
