/*
 * Base for screens that keeps each instance registered in the SysApplication list from creation
 * until onDestroy, so that a global exit can finish it.
 */
package com.garnovik.app.Comm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * 界面基类：加入 SysApplication，onCreate(Bundle, int) 设置布局后依次调用 findViews、setListeners、loadData。
 */
public abstract class BaseActivity extends Activity {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		join();
	}

	/**
	 * The layout is set first because findViews looks views up in it, and loadData runs last so it
	 * can fill views whose listeners are already attached.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutId) {
		super.onCreate(savedInstanceState);
		join();
		setContentView(layoutId);
		findViews();
		setListeners();
		loadData();
	}

	private void join() {
		mContext = this;
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		SysApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	protected abstract void findViews();

	protected abstract void setListeners();

	protected abstract void loadData();

	/**
	 * 提示框
	 */
	public void alert(String msg) {
		new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("确定", null).show();
	}
}
