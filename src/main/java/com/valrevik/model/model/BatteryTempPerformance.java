/*
 * Keeps a compact list of (temperature, situation) pairs. A reading is recorded only if its
 * temperature is above the last stored one, and consecutive equal situations collapse so that only
 * the first and newest entries remain.
 */
package com.valrevik.model.model;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class BatteryTempPerformance {
    private List<Pair<Integer,Integer>> performance;
    public BatteryTempPerformance(){
        performance = new ArrayList<>();
    }

    public void addTempSituation(int temp, int sit){
        int s = performance.size();
        if(s == 0){
            performance.add(new Pair<>(temp, sit));
            s ++;
        }
        Pair<Integer,Integer> lastPair = performance.get(s-1);
        //如果相同温度的map不需要更新
        if(lastPair.first < temp){
            //如果该温度对应的状态与上一状态以及上上状态一致，则只修改last的温度
            Pair<Integer,Integer> lastlastPair = null;
            if(performance.size() >= 2)
                lastlastPair = performance.get(s-2);
            // Example with situation B: from (30,B),(35,B), adding (40,B) replaces (35,B), which
            // leaves (30,B),(40,B). A different situation is simply appended.
            if(s > 1 && lastPair.second == sit
                    && lastlastPair != null && lastlastPair.second == sit){
                performance.remove(s-1);
            }
            performance.add(new Pair<>(temp, sit));
        }
    }

    public List<Pair<Integer, Integer>> getPerformance() {
        return performance;
    }
}
