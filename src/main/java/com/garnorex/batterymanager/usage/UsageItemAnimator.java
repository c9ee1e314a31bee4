package com.garnorex.batterymanager.usage;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Row animations of the usage list: new rows fade in as inserts.
 */
public class UsageItemAnimator extends DefaultItemAnimator {
}
