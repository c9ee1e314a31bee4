/*
 * Interpolates a float from `from` to `to` over a duration. The value is recomputed from the wall
 * clock each time getValue is polled, typically once per frame from a view's onDraw. The clock
 * starts on the first getValue call, not at construction, so isFinished stays false until that
 * call has happened.
 */
package com.valrevik.uilib.animation;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class AnimatedFloat {

    public AnimatedFloat(float from, float to, long duration){
        this.from = from;
        this.to = to;
        this.duration = duration;
    }

    public AnimatedFloat(float from, float to, long duration, long startDelay) {
        this.from = from;
        this.to = to;
        this.duration = duration;
        this.startDelay = startDelay;
    }

    public final float from;
    public final float to;
    private long duration;
    private long startDelay = 0;
    private long startTime = -1;
    private Interpolator interpolator = new DecelerateInterpolator();

    public float getValue(){
        float value;
        if(isFinished())
            value = to;
        else{
            long time = System.currentTimeMillis();
            // The clock starts lazily at the first call plus startDelay, so a delay of 300 keeps
            // returning `from` for 300 ms.
            if(startTime < 0)
                startTime = startDelay + time;
            if(time <= startTime){
                value = from;
            }
            else{
                // The fraction stays below 1 here, because the finished case already returned
                // `to`.
                value = from + interpolator.getInterpolation((float)(time - startTime) / duration) * (to - from);
            }
        }
        return value;
    }

    public boolean isFinished(){
        return startTime > 0 && System.currentTimeMillis() >= startTime + duration;
    }

    public AnimatedFloat setInterpolator(Interpolator i){
        this.interpolator = i;
        return this;
    }
}
