/*
 * Process-wide registry of open activities, created lazily under a class lock; BaseActivity adds
 * and removes entries, and exit() finishes whatever remains.
 */
package com.garnovik.app.Comm;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，exit() 时全部关闭。
 */
public class SysApplication {

	private static SysApplication instance;

	private final List<Activity> mList = new ArrayList<Activity>();

	public static synchronized SysApplication getInstance() {
		if (instance == null) {
			instance = new SysApplication();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		mList.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		mList.remove(activity);
	}

	/**
	 * 关闭所有打开的界面
	 */
	public synchronized void exit() {
		// Looping over a copy keeps the iteration valid if removeActivity changes mList while
		// activities are being finished.
		for (Activity activity : new ArrayList<Activity>(mList)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mList.clear();
	}
}
