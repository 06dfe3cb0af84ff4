/*
 * Base activity for the screens. It hides the window title and stores the location, Wi-Fi,
 * telephony and connectivity services in public fields for subclasses. It also provides one back()
 * that finishes the screen with a slide-out animation, which the back key uses too.
 */
package com.velnemex.cate;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;

/**
 * super Activity
 * 定义资源
 * 返回
 */
public class SuperActivity extends Activity{
	
	public LocationManager lm;
	
	public WifiManager wm;
	
	public TelephonyManager tm;
	
	public ConnectivityManager cm;
	
	public NetworkInfo info;
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Subclasses call super.onCreate before setContentView, which keeps this request ahead of
		// the content, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		lm=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		wm=(WifiManager) getSystemService(Context.WIFI_SERVICE);
		
		tm=(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		cm=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A snapshot taken at creation. It can be null when no network is active, and it is not
		// refreshed later.
		info=cm.getActiveNetworkInfo();
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			back();
		}
		// The back key runs back() first and then the default handling, whose result is returned
		// unchanged.
		return super.onKeyDown(keyCode, event);
	}
	
	public void back(){
		
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		
	}
	
}
