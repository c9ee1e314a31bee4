/*
 * Sets the cool-down list's row animations so that one removal and the move that follows take 300
 * + 200 = 500 ms.
 */
package com.garnorex.batterymanager.cooldown;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Row animations of the cool-down list; the screen waits the remove and move durations between
 * two removals.
 */
public class CoolDownItemAnimator extends DefaultItemAnimator {

    public CoolDownItemAnimator() {
        setRemoveDuration(300);
        setMoveDuration(200);
    }
}
