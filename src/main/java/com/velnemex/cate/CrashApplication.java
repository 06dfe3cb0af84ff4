/*
 * Initialises the AppExceptionHandler singleton with this Application as soon as the process
 * creates it.
 */
package com.velnemex.cate;

import android.app.Application;

import com.velnemex.handler.AppExceptionHandler;

public class CrashApplication extends Application {
	public void onCreate() {
		super.onCreate();
		AppExceptionHandler handler = AppExceptionHandler.getInstance();
		handler.init(this);
	}
}
