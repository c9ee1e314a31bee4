/*
 * Extends MVPActivity and records lifecycle flags after each framework callback: whether the
 * activity is resumed, whether it has ever paused, and whether onDestroy has run. It also adds a
 * short Toast helper that takes a string resource id.
 */
package com.valrevik.base.context;

import android.widget.Toast;

import com.valrevik.base.mvp.MVPActivity;

/**
 * 界面基类，记录界面的前台与销毁状态。
 */
public class BaseActivity extends MVPActivity {
	//控制一些状态
	private boolean resumed = false;
	//控制一些状态
	private boolean destroyed = false;
	//暂停后置为false
	private boolean active = true;

	@Override
	protected void onPause() {
		super.onPause();
		this.resumed = false;
		// The field's initial value is the only thing that makes active true, so unlike resumed it
		// stays false from the first pause on.
		this.active = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.resumed = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.destroyed = true;
	}

	/**
	 * 判断activity是否处于可以显示的状态
	 */
	public boolean isActivityResumed() {
		return resumed;
	}

	/**
	 * 暂停后为false
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * 判断onDestroy是否已经执行
	 */
	public boolean isActivityDestroyed() {
		return destroyed;
	}

	/**
	 * 显示一个短时间的Toast
	 *
	 * @param resId
	 */
	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

}
