/*
 * Shows a long or short Android toast with the given text, does nothing when the text is null, and
 * builds the toast from the application context rather than the caller's.
 */
package com.velnemex.ui;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	 public static void toastLong(Context context, String info) {
	        if (info != null) {
	            Toast.makeText(context.getApplicationContext(), info, Toast.LENGTH_LONG).show();
	        }
	    }

	    public static void toastShort(Context context, String info) {
	        if (info != null) {
	            Toast.makeText(context.getApplicationContext(), info, Toast.LENGTH_SHORT).show();
	        }
	    }
}
