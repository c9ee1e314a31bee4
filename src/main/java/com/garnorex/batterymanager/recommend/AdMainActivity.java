/*
 * Shows a result screen with shortcuts to the other functions, a large native ad, and below them a
 * news web page one screen tall that takes over once the user scrolls to it. onCreate sets up the
 * header from intent extras and registers a layout listener that builds the news section sized to
 * the scroll view. The scroll listener and dispatchTouchEvent share atNewsTop and touchActive.
 * Reaching the news top with no finger down, or lifting the finger while there, calls showNews.
 * showNews snaps to the bottom, adds the banner and hands touches to the web page. The native ad
 * loads in parallel, and onDestroy releases the three ad and web views.
 */
package com.garnorex.batterymanager.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.accessibility.AccessibilityOptimizeActivity;
import com.garnorex.batterymanager.base.BaseUIActivity;
import com.garnorex.batterymanager.cooldown.CoolDownAnimActivity;
import com.garnorex.batterymanager.monitor.BatteryDetailActivity;
import com.garnorex.batterymanager.optimize.OptimizeActivity;
import com.valrevik.uilib.widget.ActionBar;

public class AdMainActivity extends BaseUIActivity {
    private ActionBar actionBar;
    private LinearLayout scrollChild;
    private AdScrollView scrollView;
    private NewsWebView newsWebView;
    private AdView bannerAdView;

    /**
     * Built in onCreate and placed inside the inflated card in ad_root by showNativeAd.
     */
    private NativeExpressAdView nativeAdView;
    /**
     * Set true only by showNews and never cleared here, so afterwards the scroll listener stops
     * checking and a newly loaded native ad is not inserted.
     */
    private boolean newsExpanded = false;
    /**
     * True while the scroll offset is within 10 px of the news section's top; read by
     * dispatchTouchEvent when the finger lifts.
     */
    private boolean atNewsTop = false;
    /**
     * True while the latest touch event was DOWN or MOVE, so a drag that passes the news top waits
     * for the lift instead of expanding mid-gesture.
     */
    private boolean touchActive = false;
    private boolean nativeAdPending = false;
    /**
     * Holds the web view and, after showNews, the banner; showNews checks its child count so the
     * banner is added once.
     */
    private RelativeLayout newsContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_main);

        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.activity_ad_main_title));
        actionBar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        actionBar.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        applyHiddenFunctions();

        // TITLE_TYPE picks which header line is shown; PROLONG_TIME is the text placed into the
        // prolonged-time string.
        String titleType = getIntent().getStringExtra("TITLE_TYPE");
        String prolongTime = getIntent().getStringExtra("PROLONG_TIME");
        // With no title type, the layout's default header and visibilities stay untouched.
        if(titleType != null) {
            findViewById(R.id.optimize_finished).setVisibility(View.GONE);
            findViewById(R.id.close_heating_apps).setVisibility(titleType.equals("TYPE_COOL_DOWN") ? View.VISIBLE : View.GONE);
            findViewById(R.id.expend_time_left_container).setVisibility(titleType.equals("TYPE_PROLONG") ? View.VISIBLE : View.GONE);

            TextView expendTimeText = findViewById(R.id.expend_time_text);
            expendTimeText.setText(getString(R.string.activity_ad_main_expend_time, prolongTime));
        }

        scrollChild = findViewById(R.id.scroll_child);
        scrollView = findViewById(R.id.scroll_view);
        // Fires after each layout pass, not just the first; the child-count check in
        // setupNewsSection makes only the first call build the news section.
        ViewTreeObserver observer = scrollView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = scrollView.getHeight();
                setupNewsSection(height);
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(newsExpanded == false) {
                    // The first child is the content above the news section, so its height is the
                    // scroll offset at which the news top meets the viewport top; e.g. height 1200
                    // and scrollY 1195 gives 5 < 10.
                    int divWebView = scrollChild.getChildAt(0).getHeight();
                    atNewsTop = Math.abs(divWebView - scrollY) < 10;
                    // Only expands when no finger is down, e.g. after a fling settles there;
                    // during a drag the lift in dispatchTouchEvent does it.
                    if(atNewsTop == true && touchActive == false) {
                        showNews();
                    }
                }
            }
        });

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Ad width in dp is screen width in dp minus 17, truncated; e.g. 1080 px at density 3
        // gives 360 - 17 = 343.
        int adWidthDP = (int) (metrics.widthPixels/metrics.density - 16 - 1);

        nativeAdView = new NativeExpressAdView(this);
        nativeAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // While the news fills the screen the ad is not inserted; only nativeAdPending is
                // set.
                if(newsExpanded == true) {
                    nativeAdPending = true;
                } else {
                    showNativeAd();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
        nativeAdView.setAdSize(new AdSize(adWidthDP, 250));
        nativeAdView.setAdUnitId(getString(R.string.admob_large_native_unit_id));
        nativeAdView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Hides at most one shortcut, chosen by the HIDE_FUNCTION extra; a missing or unrecognised
     * value hides nothing.
     */
    private void applyHiddenFunctions() {
        String hiddenFunction = getIntent().getStringExtra("HIDE_FUNCTION");
        if(hiddenFunction != null) {
            switch (hiddenFunction) {
                case "FUNCTION_OPTIMIZE":
                    findViewById(R.id.other_function_optimize).setVisibility(View.GONE);
                    break;
                case "FUNCTION_COOL_DOWN":
                    findViewById(R.id.other_function_cooldown).setVisibility(View.GONE);
                    break;
                case "FUNCTION_SMART_SAVE":
                    findViewById(R.id.other_function_smart_save).setVisibility(View.GONE);
                    break;
                case "FUNCTION_BATTERY_DETAIL":
                    findViewById(R.id.other_function_battery_detail).setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Appends a container as tall as the scroll view after the existing content, so scrolling to
     * the end shows exactly one screen of news. The guard holds only while scrollChild has at most
     * one child, i.e. before the container is added.
     */
    private void setupNewsSection(int height) {
        if(scrollChild.getChildCount() <= 1) {
            newsContainer = new RelativeLayout(this);
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            newsContainer.setLayoutParams(containerParams);

            // Passing the height makes the web view measure to exactly the viewport height instead
            // of the page's content height.
            newsWebView = new NewsWebView(this, height);
            WebSettings settings = newsWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setSupportZoom(true);
            newsWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Returning false keeps link navigation inside this web view.
                    return false;
                }
            });
            newsWebView.loadUrl(getString(R.string.activity_ad_news_web_url));
            newsContainer.addView(newsWebView);

            bannerAdView = new AdView(this); //add after touching up
            bannerAdView.setAdSize(AdSize.BANNER);
            bannerAdView.setAdUnitId(getString(R.string.admob_banner_unit_id));
            bannerAdView.loadAd(new AdRequest.Builder().build());
            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Aligned to the container's bottom, so the banner overlays the lower edge of the news
            // page.
            adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bannerAdView.setLayoutParams(adParams);

            scrollChild.addView(newsContainer);
        }
    }

    /**
     * Clearing atNewsTop stops later finger lifts from calling this again, because the scroll
     * listener no longer updates it once newsExpanded is true.
     */
    public void showNews() {
        newsExpanded = true;
        atNewsTop = false;

        if(newsContainer.getChildCount() < 2) {
            newsContainer.addView(bannerAdView);
        }

        // Snaps so the news container, one viewport tall, fills the screen.
        scrollView.fullScroll(View.FOCUS_DOWN);
        // With interception off, drags reach the web view and scroll the page rather than the
        // outer list.
        scrollView.setInterceptTouchEvent(false);
        if(actionBar != null) {
            actionBar.setTitle(getString(R.string.activity_ad_main_news_title));
        }
    }

    @Override
    public void onBackPressed() {
        if(newsExpanded == true) {

        }
        finish();
    }

    /**
     * Inflates the card into ad_root only while ad_root is empty, so a second onAdLoaded does not
     * add another card.
     */
    private void showNativeAd() {
        LinearLayout container = findViewById(R.id.ad_root);
        if(container.getChildCount()<=0) {
            View rootView = LayoutInflater.from(this).inflate(R.layout.container_recommend_big_ad, container);
            CardView cardViewContainer = rootView.findViewById(R.id.ad_cardview_container);
            cardViewContainer.addView(nativeAdView);

            nativeAdPending = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // dispatchTouchEvent sees every event before child views, so the finger state is tracked
        // even when the web view consumes the gesture.
        touchActive = (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_DOWN);
        if(atNewsTop == true && action == MotionEvent.ACTION_UP) {
            showNews();
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        newsWebView.destroy();
        bannerAdView.destroy();
        nativeAdView.destroy();
        FlurryAgent.logEvent("省电建议 - 退出");
    }

    /**
     * Each shortcut logs an analytics event, closes this screen and opens the chosen function.
     */
    public void clickBatteryDetail(View v) {
        FlurryAgent.logEvent("省电建议 - 电池详情");
        finish();
        startActivity(new Intent(this, BatteryDetailActivity.class));
    }

    public void clickSmartSave(View v) {
        FlurryAgent.logEvent("省电建议 - 深度省电");
        finish();
        startActivity(new Intent(this, AccessibilityOptimizeActivity.class));
    }

    public void clickCoolDown(View v) {
        FlurryAgent.logEvent("省电建议 - 手机降温");
        finish();
        startActivity(new Intent(this, CoolDownAnimActivity.class));
    }

    public void clickOptimize(View v) {
        FlurryAgent.logEvent("省电建议 - 一键优化");
        finish();
        startActivity(new Intent(this, OptimizeActivity.class));
    }
}
