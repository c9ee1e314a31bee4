/*
 * A screen listing per-app power usage under a chart of today's battery level, driven by
 * BatteryUsagePresenter through the UsageView callbacks. showUsageList fills the list and
 * showPerformance feeds the chart. Toggling the system-apps box, and every onResume, clears the
 * list, shows the loading bar and hands the box state to the presenter. The bar stays visible
 * until showUsageList hides it. Tapping a row opens the system app-details screen for that
 * package. The list field is the adapter's own backing list, so it is changed in place and each
 * change is followed by a notify call.
 */
package com.garnorex.batterymanager.usage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.base.BaseUIActivity;
import com.garnorex.batterymanager.usage.UsageContract.UsageView;
import com.valrevik.model.model.BatteryLevelPerformance;
import com.valrevik.uilib.widget.ActionBar;
import com.valrevik.uilib.widget.BatteryLevelUsageCoordinate;
import com.valrevik.uilib.widget.CheckBox;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PowerUsageListActivity
        extends BaseUIActivity
        implements UsageAdapter.OnItemClickListener, UsageView {

    private UsageLoadingProgressBar loadingBar;

    private CheckBox showSystemAppsBox;

    private BatteryLevelUsageCoordinate usageChart;

    /**
     * Built with this activity as its view; it is attached in onCreate before the first
     * performance load.
     */
    private BatteryUsagePresenter presenter = new BatteryUsagePresenter(this);

    /**
     * The adapter keeps this same instance, so the list must be cleared and refilled, never
     * replaced.
     */
    private ArrayList<AppUsage> appUsages = new ArrayList<>();
    private UsageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_usage_list);

        //设置标题栏，显示标题，返回按钮
        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.activity_power_usage_list_title));
        actionBar.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingBar = (UsageLoadingProgressBar) findViewById(R.id.progress_bar);

        showSystemAppsBox = (CheckBox) findViewById(R.id.show_system_apps);
        // Set before the listener is attached, so this initial state starts no load.
        showSystemAppsBox.setChecked(false);
        showSystemAppsBox.setOnCheckChangeListener(new CheckBox.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(CheckBox checkBox, boolean isChecked) {
                // The loading bar is shown and hidden through alpha animations rather than
                // visibility.
                loadingBar.animate().alpha(1);
                if (appUsages.size() > 0) {
                    appUsages.clear();
                    adapter.notifyDataSetChanged();
                }
                presenter.setIncludeSystemApps(isChecked);
            }
        });

        usageChart = (BatteryLevelUsageCoordinate) findViewById(R.id.performance_view);
        usageChart.startCurveAnimation(2000, 500);

        //设置界面中的标题
        TextView title = (TextView) findViewById(R.id.situation_title);
        // English locale keeps the date digits and separators fixed whatever the device language.
        String titleStr = getString(R.string.activity_power_usage_list_today_situation,
                new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()));
        title.setText(titleStr);

        //初始化列表
        RecyclerView appList = (RecyclerView) findViewById(R.id.app_list);
        final UsageItemAnimator itemAnimator = new UsageItemAnimator();
        appList.setItemAnimator(itemAnimator);
        adapter = new UsageAdapter(this, appUsages, this);
        //创造线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        appList.setLayoutManager(layoutManager);
        // Item changes never resize the RecyclerView; its bounds come from the scrolling
        // behavior's layout.
        appList.setHasFixedSize(true);
        appList.setAdapter(adapter);

        attachPresenter(presenter);
        presenter.loadTodayPerformance();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from app settings, with the check box's
        // flag.
        clearUsageList();
        presenter.setIncludeSystemApps(showSystemAppsBox.isChecked());
    }

    @Override
    public void onItemClick(AppUsage usage) {
        // The package: scheme is what ACTION_APPLICATION_DETAILS_SETTINGS expects in its data URI.
        Uri packageUri = Uri.parse("package:" + usage.getApp().getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        startActivity(intent);
    }

    @Override
    public void showUsageList(List<AppUsage> appUsages) {
        loadingBar.animate().alpha(0);
        // An empty result only shows a toast and leaves the list as it was, which after a reload
        // is already empty.
        if (appUsages.size() == 0) {
            Toast.makeText(this, R.string.activity_power_usage_list_no_statistical, Toast.LENGTH_SHORT).show();
        } else {
            // Clearing with a full refresh, then inserting the new range, lets the item animator
            // play insert animations for every row.
            this.appUsages.clear();
            adapter.notifyDataSetChanged();
            this.appUsages.addAll(appUsages);
            adapter.notifyItemRangeInserted(0, appUsages.size());
        }
    }

    @Override
    public void showPerformance(BatteryLevelPerformance performance) {
        // Each pair holds a minute of the day in first and a battery percent in second, as the
        // divisions below assume.
        List<Pair<Integer, Integer>> origin = performance.getPerformance();
        if (origin.size() >= 1) {
            List<Pair<Float, Float>> points = new ArrayList<>();
            //检查第一个数的时间和当天零点的时间是否有差距，如果有则在零点初补充上一个点
            Pair<Integer, Integer> first = performance.getPerformance().get(0);
            // Example: a first reading at minute 360 with 80% adds (0, 0.87) before (0.25, 0.8); a
            // first reading of 95% gives 1.02, capped to 1.
            if (first.first != 0) {
                points.add(new Pair<>((float) 0, Math.min(1f, origin.get(0).second / 100f + 0.07f)));
            }

            for (Pair<Integer, Integer> i : origin) {
                int time = i.first;
                //一天 1440 分钟
                float x = (float) time / 1440;
                float y = (float) i.second / 100f;
                points.add(new Pair<>(x, y));
            }

            // A curve needs two points; a single reading taken at minute 0 yields only one, so the
            // chart and title are left unchanged.
            if (points.size() >= 2) {
                //设置数据
                usageChart.setCurveData(points, true);
                //更新上面的时间
                String todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
                TextView title = (TextView) findViewById(R.id.situation_title);
                String titleStr = getString(R.string.activity_power_usage_list_today_situation, todayStr);
                title.setText(titleStr);
            }
        }
    }

    /**
     * Shows the loading bar and empties the adapter before new data is asked for.
     */
    private void clearUsageList() {

        loadingBar.animate().alpha(1);
        //在使用数据查询第时候就把数据清空
        appUsages.clear();
        adapter.notifyDataSetChanged();
    }
}
