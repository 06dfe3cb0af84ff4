/*
 * Single-method callback taking a request code, a result code and a result Intent.
 */
package com.velnemex.listener;

import android.content.Intent;

public interface OnTabActivityResultListener {
	
	public void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
