/*
 * Holds the host activity's context and mirrors its lifecycle as resumed and destroyed flags,
 * which MVPActivity sets through the protected callbacks.
 */
package com.valrevik.base.mvp;

import android.content.Context;

public class Presenter {
	public Context context;
	//控制一些状态
	private boolean resumed = false;
	//控制一些状态
	private boolean destroyed = false;

	/**
	 * Clears destroyed, so a presenter reused after onDestroy reads as live again.
	 */
	protected void onCreate() {
		this.destroyed = false;
	}

	protected void onPause() {
		this.resumed = false;
	}

	protected void onResume() {
		this.resumed = true;
	}

	protected void onDestroy() {
		this.destroyed = true;
	}

	/**
	 * 判断activity是否处于可以显示的状态
	 */
	public boolean isResumed() {
		return resumed;
	}

	/**
	 * 判断activity的onDestroy是否已经执行
	 */
	public boolean isDestroyed() {
		return destroyed;
	}
}
