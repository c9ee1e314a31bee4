/*
 * Acts as the process-wide BatteryStatusProvider. A BatteryReceiver is created in the constructor
 * and registered in onCreate for ACTION_BATTERY_CHANGED. Status queries and listener registration
 * are passed straight to that receiver.
 */
package com.valrevik.base.context;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valrevik.barrerycore.BatteryEstimator;
import com.valrevik.barrerycore.BatteryListener;
import com.valrevik.barrerycore.BatteryStatus;
import com.valrevik.barrerycore.BatteryStatusProvider;

public class BaseApplication extends Application implements BatteryStatusProvider{
	// 电池状态接收器
	private BatteryReceiver batteryReceiver;

	public BaseApplication(){
		super();
		batteryReceiver = new BatteryReceiver();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registration happens before BatteryEstimator.init, so the receiver is already registered
		// while the estimator starts. The battery broadcast is sticky, so the current status
		// arrives soon after registering.
		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		BatteryEstimator.init(this);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public BatteryStatus getBatteryStatus() {
		// Returns null until the first battery broadcast has reached the receiver.
		return batteryReceiver.getLastStatus();
	}

	@Override
	public void addListener(BatteryListener listener) {
		batteryReceiver.addListener(listener);
	}
}
