/*
 * Reports network connectivity and SIM readiness using Android system services. Each method takes
 * a Context to look up its service and returns a plain boolean.
 */
package com.velnemex.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SystemUtil {
	/**
	 * 检测网络状态
	 * 
	 * @return
	 */
	public static boolean netWorkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which is why null is
		// checked before isAvailable.
		NetworkInfo net = manager.getActiveNetworkInfo();
		if (net != null && net.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * 检查SIM卡状态
	 * 
	 * @return
	 */
	public static boolean getSIMStatus(Context context) {
		boolean status = false;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY gives true. Each listed non-ready state logs a reason under the
		// SIMStatus tag. Any state not listed leaves status false.
		switch (tm.getSimState()) {
		case TelephonyManager.SIM_STATE_ABSENT:
			Log.i("SIMStatus", "没有检测到SIM卡");
			status = false;
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			Log.i("SIMStatus", "SIM卡状态未知");
			status = false;
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			Log.i("SIMStatus", "需要NetworkPIN解锁");
			status = false;
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			Log.i("SIMStatus", "需要PIN解锁");
			status = false;
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			Log.i("SIMStatus", "需要PUK解锁");
			status = false;
			break;
		case TelephonyManager.SIM_STATE_READY:
			status = true;
			break;
		}
		return status;
	}
}
