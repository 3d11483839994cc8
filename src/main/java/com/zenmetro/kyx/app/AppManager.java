/*
 * A single, lazily made registry that each screen adds itself to. AppExit walks the stack and
 * finishes every screen not already finishing; the getter is synchronized so two threads cannot
 * make two registries.
 */
package com.zenmetro.kyx.app;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Keeps the open screens, so that the app can close them all at once.
 */
public class AppManager {
	private static AppManager instance = null;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Finishes every screen held; the process itself goes on.
	 */
	public void AppExit(Context context) {
		for (Activity activity : activityStack) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing drops the references, so finished screens are not kept and a second call finds
		// nothing.
		activityStack.clear();
	}
}
