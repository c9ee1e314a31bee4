/*
 * Builds a compact list of (battery level, situation) pairs. A reading is kept only if its level
 * is above the last stored level, and runs with the same situation shrink to their first and
 * latest entries.
 */
package com.valrevik.model.model;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class BatteryLevelPerformance {
    private List<Pair<Integer,Integer>> performance;
    public BatteryLevelPerformance(){
        performance = new ArrayList<>();
    }

    public void addLevelSituation(int level, int situation){
        int s = performance.size();
        // The first reading is stored and then compared with itself; equal levels fail the check
        // below, so nothing else is added for it.
        if(s == 0){
            performance.add(new Pair<>(level, situation));
            s ++;
        }
        Pair<Integer,Integer> lastPair = performance.get(s-1);
        //如果相同level的map不需要更新
        if(lastPair.first < level){
            //如果该level对应的状态与上一状态以及上上状态一致，则只修改last的level
            Pair<Integer,Integer> lastlastPair = null;
            if(performance.size() >= 2)
                lastlastPair = performance.get(s-2);
            // Example with situation A: from (10,A),(20,A), adding (30,A) removes (20,A) and
            // appends (30,A), which leaves (10,A),(30,A).
            if(s > 1 && lastPair.second == situation
                    && lastlastPair != null && lastlastPair.second == situation){
                performance.remove(s-1);
            }
            performance.add(new Pair<>(level, situation));
        }
    }

    public List<Pair<Integer, Integer>> getPerformance() {
        return performance;
    }
}
