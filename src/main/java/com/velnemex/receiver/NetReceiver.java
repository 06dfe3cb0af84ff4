/*
 * On each broadcast, checks the active network and records in Constants.netAvailable whether it is
 * usable. When it is, it opens the shared database helper in Constants and, if the "cache"
 * preferences hold no user ID, fetches one from the server on a background thread. That thread
 * signals a Handler bound to the receiver's creating thread, which saves the new ID, and a
 * positive request ID, back into those preferences.
 */
package com.velnemex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.velnemex.entity.Constants;
import com.velnemex.util.DatabaseHelper;
import com.velnemex.util.ServerUtil;

/**
 * 网络广播接收器
 */
public class NetReceiver extends BroadcastReceiver{

	private ConnectivityManager manager;
	private NetworkInfo info;
	private String uid;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	
	@Override  
    public void onReceive(Context context, Intent intent) {
		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
        info = manager.getActiveNetworkInfo();
        // A null NetworkInfo means no active network; both that and an unavailable network set the
        // flag to false.
        if (info!=null && info.isAvailable()) {
        	System.out.println("NetReceiver-->true");
        	Constants.netAvailable = true;
        	// Must be assigned before getUID runs, because both getUID and the handler's later
        	// write go through this field.
        	preferences = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
        	Constants.helper = new DatabaseHelper(context, "/data/data/com.velnemex.cate/velnemex.db", null, 1);

        	getUID();
			
		} else {
			Constants.netAvailable = false;
        } 
	 }
	
	/**
	 * 获取UID
	 */
	private void getUID(){
		uid = preferences.getString("userID", null);
		if(uid == null || uid.equals("")){
			new Thread(){
				public void run(){
					// The ID is put in Constants before signalling, so the handler reads it from
					// there; message 0 carries no data.
					Constants.USER_ID = ServerUtil.getMembersID();
					handler.sendEmptyMessage(0);
					Thread.currentThread().interrupt();
					super.run();
				}
			}.start();
		}
	}

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(Constants.USER_ID != null && !Constants.USER_ID.equals("")){
					System.out.println("NetReceiver-->NEW_ID-->"+Constants.USER_ID);
					editor = preferences.edit();
	    			editor.putString("userID", Constants.USER_ID);
	    			if(Constants.REQUEST_ID > 0) editor.putLong("requestID", Constants.REQUEST_ID);
	    			editor.commit();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
