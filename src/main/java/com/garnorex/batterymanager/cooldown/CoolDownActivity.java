/*
 * Runs the cool-down screen: an animated temperature chart, the current temperature, and a list of
 * apps from the presenter sorted by descending usage. The activity and CoolDownAdapter share the
 * items list, so every change to it is followed by an adapter notice. A tap on the cool-down
 * button sends the checked packages to the presenter. The removeUnselectedItems callback then
 * removes unchecked rows one animation at a time and opens CoolDownFinishedActivity. An empty app
 * list skips straight to that screen.
 */
package com.garnorex.batterymanager.cooldown;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.garnorex.batterymanager.R;
import com.garnorex.batterymanager.base.BaseUIActivity;
import com.valrevik.barrerycore.AppUsageInfo;
import com.valrevik.model.model.BatteryTempPerformance;
import com.valrevik.uilib.widget.ActionBar;
import com.valrevik.uilib.widget.TempCoordinate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class CoolDownActivity extends BaseUIActivity implements CoolDownContract.CoolDownView {

    private ArrayList<CoolDownItem> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private CoolDownAdapter adapter;

    private TempCoordinate performanceView;

    private CoolDownContract.CoolDownPresenter presenter = new CoolDownPresenterImpl(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cool_down);

        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setBackgroundResource(R.color.colorPrimary);
        actionBar.setTitle(getString(R.string.activity_cool_down_title));
        actionBar.setIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        performanceView = (TempCoordinate) findViewById(R.id.performance_view);
        performanceView.startAnimation(2000, 500);

        recyclerView = (RecyclerView) findViewById(R.id.app_list);
        // This animator's remove and move durations set the pause between removals in
        // removeUnselectedItems.
        recyclerView.setItemAnimator(new CoolDownItemAnimator());
        adapter = new CoolDownAdapter(this, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        attachPresenter(presenter);
    }

    // Sorts in descending order of usage
    private static void quickSort(List<CoolDownItem> list, int low, int high) {
        int i, j;
        CoolDownItem index;
        i = low;
        j = high;
        // The first element of the range is the pivot, and its slot becomes a hole that other
        // elements are moved into.
        index = list.get(i);
        while (i < j) {
            // From the right, skip items using no more than the pivot; a larger one found there
            // moves into the hole at i.
            while (i < j && index.getInfo().getUsage() >= list.get(j).getInfo().getUsage())
                j--;

            if (i < j)
                list.set(i++, list.get(j));

            // From the left, skip items using at least the pivot; a smaller one found there moves
            // into the hole at j.
            while (i < j && index.getInfo().getUsage() <= list.get(i).getInfo().getUsage())
                i++;

            if (i < j)
                list.set(j--, list.get(i));
        }
        // Here i equals j, the pivot's final place. Usages 5, 9, 2 give pivot 5: the 9 moves to
        // index 0, the scans stop with i and j at 1, and the list ends as 9, 5, 2.
        list.set(i, index);

        // Each side is recursed only when it holds at least two elements, so low never exceeds
        // high on entry.
        if (low < i - 1) {
            quickSort(list, low, i - 1);
        }

        if (j + 1 < high) {
            quickSort(list, j + 1, high);
        }
    }

    /**
     * Does nothing while the list is empty. Otherwise the button is disabled, slid down and faded
     * out, so it cannot send a second request.
     */
    public void clickCoolDown(View v) {
        if (items.size() == 0) {
            return;
        }

        v.setClickable(false);
        ViewCompat.animate(v).setDuration(200).
                translationY(v.getHeight()).alpha(0.0f);

        List<String> packages = new ArrayList<>();
        for (CoolDownItem item : items) {
            if (item.isChecked()) {
                packages.add(item.getInfo().getPackageName());
            }
        }
        // Only the checked rows' package names are sent, in list order; if none is checked, an
        // empty array is sent.
        presenter.coolDown(packages.toArray(new String[packages.size()]));
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void showItems(List<AppUsageInfo> list) {
        // With no apps to list, the finished screen opens at once and this one closes.
        if (list.size() == 0) {
            startActivity(new Intent(this, CoolDownFinishedActivity.class));
            finish();
        } else {
            items.clear();
            // The old rows are cleared and announced before refilling, so the sorted rows arrive
            // as one insert of the whole range.
            adapter.notifyDataSetChanged();
            for (AppUsageInfo info : list) {
                items.add(new CoolDownItem(info));
            }

            if (items.size() > 0) {
                quickSort(items, 0, items.size() - 1);
                adapter.notifyItemRangeInserted(0, items.size());
            }
        }

    }

    @Override
    public void removeUnselectedItems() {
        // After each removal the thread waits the animator's remove time plus move time, so each
        // row's animation finishes before the next removal starts.
        final long removeTime = recyclerView.getItemAnimator().getRemoveDuration();
        final long moveTime = recyclerView.getItemAnimator().getMoveDuration();
        // The thread walks its own copy; each removal from the shown list and its notice run on
        // the UI thread, in order, so the positions match.
        final List<CoolDownItem> remaining = new ArrayList<>(items);
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                // The index advances only past checked items, because after a removal the next
                // item has shifted into index i. With A checked, B unchecked and C checked, B is
                // removed at position 1, and C is then checked at index 1.
                while (i < remaining.size()) {
                    if (!remaining.get(i).isChecked()) {
                        remaining.remove(i);
                        final int position = i;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                items.remove(position);
                                adapter.notifyItemRemoved(position);
                            }
                        });
                        try {
                            Thread.sleep(removeTime + moveTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        i++;
                    }
                }
                // Once every unchecked row has gone, the finished screen opens and this one
                // closes.
                startActivity(new Intent(CoolDownActivity.this, CoolDownFinishedActivity.class));
                finish();
            }
        });
        t.start();
    }

    @Override
    public void showTempPerformance(BatteryTempPerformance info) {
        // Each pair's first value is shown as hours and minutes through division by 60; its second
        // is the temperature, shown divided by 10.
        List<Pair<Integer, Integer>> pairs = info.getPerformance();

        if (pairs.size() < 1) {
            return;
        }
        // A single point is widened to two by adding a point one unit earlier and one unit lower.
        // A lone point at 0 cannot be moved earlier, so nothing is drawn.
        if (pairs.size() < 2) {
            if (pairs.get(0).first > 0) {
                pairs.add(0, new Pair<Integer, Integer>(pairs.get(0).first - 1, pairs.get(0).second - 1));
            } else {
                return;
            }
        }
        List<Pair<Float, Float>> curveData = new ArrayList<>();
        int startX = pairs.get(0).first;
        int xLength = pairs.get(pairs.size() - 1).first - startX;
        int minTemp = Integer.MAX_VALUE;
        int maxTemp = Integer.MIN_VALUE;
        for (Pair<Integer, Integer> pair : pairs) {
            if (pair.second > maxTemp) maxTemp = pair.second;
            minTemp = (pair.second < minTemp) ? pair.second : minTemp;
        }
        // A margin of ten units below and above keeps the curve off the chart's edges.
        minTemp -= 10;
        maxTemp += 10;
        // Both axes are scaled to 0–1. Points (600, 300) and (660, 350) span 60 along x and 290 to
        // 360 along y. They become (0, 0.143) and (1, 0.857), with labels 10:00, 11:00, 36.0 and
        // 29.0.
        for (Pair<Integer, Integer> pair : pairs) {
            curveData.add(new Pair<>(
                    ((float) (pair.first - startX) / xLength),
                    ((float) (pair.second - minTemp) / (maxTemp - minTemp))
            ));
        }

        String startT = String.format(Locale.ENGLISH, "%02d", pairs.get(0).first / 60)
                + ":" + String.format(Locale.ENGLISH, "%02d", pairs.get(0).first % 60);
        String endT = String.format(Locale.ENGLISH, "%02d", pairs.get(pairs.size() - 1).first / 60)
                + ":" + String.format(Locale.ENGLISH, "%02d", pairs.get(pairs.size() - 1).first % 60);

        String minDegree = String.format(Locale.ENGLISH, "%.1f", (float) minTemp / 10);
        String maxDegree = String.format(Locale.ENGLISH, "%.1f", (float) maxTemp / 10);

        // The y labels are listed from the top, so the maximum comes before the minimum.
        performanceView.setXTextList(Arrays.asList(startT, endT));
        performanceView.setYTextList(Arrays.asList(maxDegree, minDegree));

        performanceView.setCurveData(curveData, true);
    }

    @Override
    public void showNowTemp(int nowTemp) {
        // The reading is divided by 10 and shown with one decimal, so 365 shows as 36.5.
        TextView view = (TextView) findViewById(R.id.now_temp);
        view.setText(String.format(Locale.ENGLISH, "%.1f", (float) nowTemp / 10));
    }
}
