/*
 * Records crashes to a log file before the previously installed handler sees them. init stores the
 * Context and installs this singleton as the default uncaught-exception handler. On a crash,
 * uncaughtException builds a text block with the time, the package version name and code, and the
 * stack trace. It appends that block to crash.log in the app's files directory, then passes the
 * same thread and throwable on to the earlier handler.
 */
package com.velnemex.handler;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常处理：崩溃时把时间、版本和堆栈追加到应用目录下的 crash.log，再交给原来的处理器。
 */
public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static AppExceptionHandler instance = new AppExceptionHandler();

	// 原来的默认处理器
	private Thread.UncaughtExceptionHandler defaultHandler;

	private Context context;

	private AppExceptionHandler() {
	}

	public static AppExceptionHandler getInstance() {
		return instance;
	}

	/**
	 * 记下原来的默认处理器，并设自己为默认处理器。再次调用时不会把自己记成原来的处理器。
	 */
	public void init(Context context) {
		this.context = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check, a second init would store this object as defaultHandler, and
		// uncaughtException would then call itself without end.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashInfo(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 写崩溃日志
	 */
	private void saveCrashInfo(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		printWriter.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			printWriter.println("versionName: " + pi.versionName);
			printWriter.println("versionCode: " + pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// A failed version lookup only drops the two version lines; the time and the stack
			// trace are still written.
			e.printStackTrace();
		}
		ex.printStackTrace(printWriter);
		printWriter.println();
		printWriter.close();
		try {
			// The true argument opens the file in append mode, so each crash adds a block instead
			// of replacing earlier ones.
			FileOutputStream fos = new FileOutputStream(new File(context.getFilesDir(), "crash.log"), true);
			fos.write(writer.toString().getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
