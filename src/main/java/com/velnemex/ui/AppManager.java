/*
 * Keeps a process-wide stack of detail activities. Screens push themselves when opened and pop
 * when they close on their own, and popAllActivity finishes whatever remains.
 */
package com.velnemex.ui;

import android.app.Activity;

import java.util.Stack;

/**
 * 详情页面栈。详情页面打开时入栈；返回时出栈，由页面自己结束；回首页时结束栈中所有页面。
 */
public class AppManager {

	private static AppManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 页面入栈
	 */
	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * 栈顶页面出栈，不结束它
	 */
	public void popActivity() {
		if (!activityStack.isEmpty()) {
			activityStack.pop();
		}
	}

	/**
	 * 结束栈中所有页面并清空栈，回到首页各标签
	 */
	public void popAllActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			// Skipping screens that are already finishing avoids finishing one twice; either way
			// the stack is empty when the loop ends.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
