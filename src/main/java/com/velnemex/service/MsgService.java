/*
 * Background service that polls the server for shop push messages and keeps new ones in the local
 * database. On creation it loads the device ID, the cached user and request IDs and the app
 * version name into Constants. Each start schedules a timer task that fetches only when the
 * network flag is set, the user ID is non-empty, the request ID is positive and the version and
 * device ID are non-null. A fetched list goes through a Handler to a worker thread that saves
 * every message whose ID is not yet in the msg table.
 */
package com.velnemex.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.velnemex.entity.Constants;
import com.velnemex.entity.Msg;
import com.velnemex.util.DBHelper;
import com.velnemex.util.ServerUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MsgService extends Service{
	
	private Timer timer;
	public TelephonyManager tm;
	private SharedPreferences preferences;
	private TimerTask task;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		Constants.IMEI = tm.getDeviceId();
		getPreferencesInfo();
		getAppInfo();
		timer = new Timer();
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		task = new TimerTask() {
			@Override
			public void run() {
				if(Constants.netAvailable && Constants.USER_ID != null 
						&& !Constants.USER_ID.equals("") && Constants.REQUEST_ID > 0){
					if(Constants.APP_VERSION != null && Constants.IMEI != null){
						getMsgList();
					}
				}
			}
		};
		// Runs at once and then every 300,000 ms (5 × 60 × 1000); each onStart call adds its own
		// task to this one timer.
		timer.schedule(task, 0, 5*60*1000);
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		// Cancelling the timer drops every task scheduled on it, including those from repeated
		// starts.
		timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * 获取消息列表
	 */
	private void getMsgList(){
		new Thread(){
			public void run() {
				List<Msg> list = ServerUtil.getShopPushMessage();
				handler.obtainMessage(0, list).sendToTarget(); 
				Thread.currentThread().interrupt();
				super.run();
			};
		}.start();
	}
	
	/**
	 * 保存消息
	 * @param list 消息列表
	 */
	private void saveMsg(final List<Msg> list){
		new Thread(){
			public void run() {
				for(int i=0;i<list.size();i++){
					Msg msg = list.get(i);
					if(msg != null && !msg.equals("")){
						long msgId = msg.getMsgId();
						// A message is written only when findByID returns 0 for its msgId, so one
						// already stored is not saved again.
						if(DBHelper.findByID("msg", "msgId", msgId) == 0){
							//新的消息
							if(DBHelper.savaMsg(msg)){
								System.out.println("新保存的msgId-->"+msgId);
							}
						}
					}
				}
				handler.sendEmptyMessage(1);
				Thread.currentThread().interrupt();
				super.run();
			}
		}.start();
	}
	
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<Msg> list = (List<Msg>) msg.obj;
				// A null or empty result starts no save thread.
				if(list!=null && list.size()>0){
					saveMsg(list);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * 获取缓存信息
	 */
	private void getPreferencesInfo(){
		preferences = getSharedPreferences("cache", Context.MODE_PRIVATE);
		Constants.USER_ID = preferences.getString("userID", null);
		Constants.REQUEST_ID = preferences.getLong("requestID", 0);
	}
	
	/**
	 * 获取应用信息
	 */
	private void getAppInfo(){
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			Constants.APP_VERSION = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
