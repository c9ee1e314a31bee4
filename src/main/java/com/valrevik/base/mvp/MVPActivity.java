/*
 * Activity base that holds an optional Presenter and forwards onCreate, onPause, onResume and
 * onDestroy to it, each after the framework's own handling.
 */
package com.valrevik.base.mvp;

import android.app.Activity;
import android.os.Bundle;

public class MVPActivity extends Activity {
	private Presenter presenter;

	/**
	 * 绑定presenter并通知其创建
	 *
	 * @param presenter
	 */
	protected void attachPresenter(Presenter presenter) {
		this.presenter = presenter;
		// The context is set before the presenter's onCreate runs, so onCreate can already use it.
		// A null presenter throws NullPointerException here.
		this.presenter.context = this;
		this.presenter.onCreate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Forwards only when a presenter was attached before this runs; attachPresenter already
		// calls onCreate itself.
		if(presenter!=null){
			presenter.onCreate();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(presenter!=null){
			presenter.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(presenter!=null){
			presenter.onResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(presenter!=null){
			presenter.onDestroy();
		}
	}
}
