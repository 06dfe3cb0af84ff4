/*
 * Splash screen that loads app, device and saved-preference data into the global Constants, then
 * decides whether to contact the server. With no stored user id it first fetches one and saves it,
 * then checks for an update; otherwise it goes straight to the update check. Background threads
 * and the download task report back only through the handler's messages (-1 error, 0 user id, 1
 * version info, 2 download done, 3 leave), so all UI work happens on the main thread. If a newer
 * version is offered, the APK is downloaded into Constants.DOWNLOADPATH and handed to the system
 * installer. Every branch ends in message 3, which opens MainActivity or, before the guide has
 * been seen, GuideActivity.
 */
package com.velnemex.cate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Window;
import android.view.WindowManager;

import com.velnemex.entity.Constants;
import com.velnemex.ui.ToastUtil;
import com.velnemex.util.DatabaseHelper;
import com.velnemex.util.ServerUtil;
import com.velnemex.util.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class WelcomeActivity extends SuperActivity {
	/**
	 * SharedPreferences file "cache": read in getPreferencesInfo and written in handler case 0, so
	 * it must be loaded before the handler can run.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Download progress dialog; it is shared by the download task, the cancel button and handler
	 * cases -1 and 2.
	 */
	private ProgressDialog dialog;
	private String fileName;
	/**
	 * Download target, built from dirName plus the last path segment of the update url in handler
	 * case 1.
	 */
	private File file;
	private Intent intent ;
	private Map<String, String> appMap;
	/**
	 * Version code sent by the server, compared against Constants.APP_VERSIONCODE.
	 */
	private int code;
	private String dirName = Constants.DOWNLOADPATH;
	private File dirFile;
	private String urlStr;
	private Intent installIntent;
	private DownloadTask downloadTask;
	public boolean guided;  // 引导结束标志

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flag and the no-title feature are set before setContentView, because the
		// framework requires requestWindowFeature to come before the content view is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.welcome);
		Constants.SCREEN_WIDTH = getWindowManager().getDefaultDisplay()
				.getWidth();
		Constants.SCREEN_HEIGHT = getWindowManager().getDefaultDisplay()
				.getHeight();
		Constants.netAvailable = SystemUtil.netWorkState(getApplicationContext());
		Constants.helper = new DatabaseHelper(this,"/data/data/com.velnemex.cate/velnemex.db", null, 1);
		// getPreferencesInfo must run before the USER_ID test below, since that is where the
		// stored user id is loaded.
		getAppInfo();
		getMobileInfo();
		getPreferencesInfo();
		if(Constants.USER_ID == null || Constants.USER_ID.equals("")){
			getUID();  //第一次登陆获取用户user_id
		}else{
			System.out.println("OLD_ID-->"+Constants.USER_ID);
			checkUpdate(); //检查更新
		}
	}
	
	/**
	 * The only button calls System.exit(0), so this dialog ends the whole process rather than just
	 * closing.
	 */
	private void showNetErrorDialog(String title,String msg,String btnStr){
		new AlertDialog.Builder(WelcomeActivity.this)
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton(btnStr, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
			}
		})
		.show();
	}
	
	/**
	 * The thread only posts message 3 with a 3000 ms delay, so the splash stays visible for about
	 * three seconds before the handler navigates.
	 */
	private void toMainActivity(){
		new Thread() {
			@Override
			public void run() {
				handler.sendEmptyMessageDelayed(3, 3000);
				Thread.currentThread().interrupt();
				super.run();
			}
		}.start();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reached when the download throws: shows a short toast, dismisses the progress dialog
			// and continues into the app without installing.
			case -1:
				ToastUtil.toastShort(getApplicationContext(),"网络不给力哦，亲～");
				removeDialog(dialog);
				toMainActivity();
				break;
			case 0:
				// A server call that returns no id is treated as offline, so the update check is
				// skipped as well.
				if(Constants.USER_ID == null || Constants.USER_ID.equals("")){
					// 没有拿到用户ID，按无网络处理
					Constants.netAvailable = false;
					toMainActivity();
				}else{
					System.out.println("NEW_ID-->"+Constants.USER_ID);
					editor = preferences.edit();
					editor.putString("userID", Constants.USER_ID);
					// REQUEST_ID is saved only when positive; 0 is the default read in
					// getPreferencesInfo.
					if(Constants.REQUEST_ID > 0){
						editor.putLong("requestID", Constants.REQUEST_ID);
					}
					editor.commit(); //第一次获取用户userID
					checkUpdate(); //检查更新
				}
				break;
			case 1: 
				// Every check that fails falls through to toMainActivity. For example, name 12
				// against an APP_VERSIONCODE of 10 with a url ending in /cate.apk gives fileName
				// dirName + cate.apk and opens the update dialog.
				if(appMap == null || appMap.size() <= 0){
					toMainActivity();
				}else {
					if(appMap.containsKey("name")){
						code = Integer.parseInt(appMap.get("name")+"");
						if(code > Constants.APP_VERSIONCODE){
							if(appMap.containsKey("url")){
								urlStr = appMap.get("url");
								if(urlStr != null && urlStr.length() > 7 && urlStr.substring(0,7).equals("http://")){
									fileName = dirName +  urlStr.substring(urlStr.lastIndexOf("/") + 1);
									dirFile = new File(dirName);
									file = new File(fileName);
									showUpdateDialog(urlStr);
								}else{
									toMainActivity();
								}
							}else{
								toMainActivity();
							}
						}else{
							toMainActivity();
						}
					}else{
						toMainActivity();
					}
				}
				break;
			case 2:
				removeDialog(dialog);
				install();
				break;
			case 3:
				// The delayed message can arrive after the user has left with the back key, and
				// starting an activity then would reopen the app.
				if(isFinishing()){
					break; // 已按返回键离开
				}
				if(guided){
					intent = new Intent(WelcomeActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
				}else{
					intent = new Intent(WelcomeActivity.this,GuideActivity.class);
					intent.putExtra("isFirst", true);
					startActivity(intent);
					finish();
					// The slide animation is applied only on the way into the guide.
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Parses the downloaded archive's manifest; the result is true only when it can be read and
	 * its package name equals this app's package.
	 */
	private boolean isUpdateOfThisApp(File apk) {
		PackageInfo archiveInfo = getPackageManager().getPackageArchiveInfo(
				apk.getAbsolutePath(), 0);
		return archiveInfo != null && getPackageName().equals(archiveInfo.packageName);
	}
	
	private void install() {
		if (file != null && file.exists()) {
			// An APK for another package, or one that cannot be parsed, is deleted and not
			// installed.
			if (!isUpdateOfThisApp(file)) {
				file.delete();
				toMainActivity();
				return;
			}
			installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(
					Uri.parse("file://" + file.toString()),
					"application/vnd.android.package-archive");
			// Request code 0 brings control back through onActivityResult, which continues into
			// the app whatever the installer returns. When file is null or absent, the method
			// returns without navigating.
			startActivityForResult(installIntent, 0);
			installIntent = null;
		}
	}
	
	/**
	 * Downloads params[0] into file while updating dialog. It sets state once the download is
	 * complete, and onPostExecute then sends message 2.
	 */
	class DownloadTask extends AsyncTask<String, Integer, String> {

		private long size;
		private boolean state;

		@Override
		protected String doInBackground(final String... params) {
			HttpGet httpGet = new HttpGet(params[0]);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(httpGet);
				HttpEntity entity = response.getEntity();
				// A negative content length means the server did not send one; the size < 0 check
				// below then marks the download complete once the stream ends.
				size = entity.getContentLength();
				// If the file on disk is exactly the reported length, nothing is downloaded and
				// progress -1 asks onProgressUpdate to install at once.
				if (file.length() == size) {
					publishProgress(-1);
				} else {
					dialog.setMax((int) size);
					InputStream is = entity.getContent();
					OutputStream os = new FileOutputStream(file);
					byte[] b = new byte[1024];
					int i = 0, count = 0;
					while ((i = is.read(b)) != -1) {
						os.write(b, 0, i);
						// The published value is the running byte total, not a chunk size, so it
						// can be compared directly with size.
						publishProgress(count = count + i);
					}
					os.close();
					is.close();
					if (size < 0) {
						state = true;
					}
				}
			} catch (Exception e) {
				// Any network or file error ends the task through handler case -1. state stays
				// false, so no install message is sent.
				handler.sendEmptyMessage(-1);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(final Integer... values) {
			if (values[0] == -1) {
				install();
			} else {
				dialog.setProgress(values[0]);
				// 下载完成时标记状态
				if (values[0] == size) {
					state = true;
					size--;
				}
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(final String result) {
			if (state) {
				
				handler.sendEmptyMessage(2);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	private void showUpdateProgressDialog(final String urlStr) {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle("下载进度");
		// The dialog cannot be dismissed with the back key; the cancel button is the only way out.
		dialog.setCancelable(false);
		dialog.setButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,final int which) {
						// Cancelling stops the task, removes the partial file, closes the dialog
						// and moves on without updating.
						if(downloadTask != null){
							downloadTask.cancel(true);
							downloadTask = null;
						}
						if (file != null && file.exists()) {
							file.delete();
						}
						removeDialog((ProgressDialog) dialog);
						toMainActivity();
					}
				});
		dialog.show();
		downloadTask = new DownloadTask();
		downloadTask.execute(urlStr);
	}
	
	private void showUpdateDialog(final String urlStr) {
		new AlertDialog.Builder(this).setTitle("检测到新版本").setMessage("马上下载吧，亲～")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog,
							final int which) {
						// The download directory is created if missing. Any earlier file is
						// deleted and an empty one created, so each download starts from zero
						// bytes.
						if (dirFile != null && !dirFile.exists()) {
							dirFile.mkdirs();
						}
						if (file != null && file.exists()) {
							file.delete();
						}
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						showUpdateProgressDialog(urlStr);
					}
				})
				.setNegativeButton("以后再说",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						toMainActivity();
					}
				})
				.show();
	}
	
	/**
	 * Runs the version request off the main thread. appMap is written by the worker thread and
	 * read only after message 1 reaches the handler.
	 */
	private void checkUpdate() {
		if(Constants.netAvailable){
			new Thread(){
				@Override
				public void run() {
					appMap = ServerUtil.getAppVersion();
					handler.sendEmptyMessage(1);
					Thread.currentThread().interrupt();
					super.run();
				}
			}.start();
		}else{
			//网络不给力不检查更新
			toMainActivity();
		}
	}
	
	/**
	 * Fetches a new user id in the background; handler case 0 saves it and then calls checkUpdate.
	 */
	private void getUID() {
		if(Constants.netAvailable){
			new Thread(){
				@Override
				public void run() {
					Constants.USER_ID = ServerUtil.getMembersID();
					handler.sendEmptyMessage(0);
					Thread.currentThread().interrupt();
					super.run();
				}
			}.start();
		}else{
			//网络不给力不获取用户userID
			toMainActivity();
		}
	}
	
	
	private void getPreferencesInfo() {
		preferences = getSharedPreferences("cache",Context.MODE_PRIVATE); //创建SharPrefences 开启私有模式
		// Missing keys fall back to null or zero; LIMITTAG defaults to 1 and the coordinates to
		// fixed values.
		Constants.USER_ID =  preferences.getString("userID", null); //APP用户
		Constants.REQUEST_ID = preferences.getLong("requestID", 0); 
		// guided is read here but not written in this class; while it is false, handler case 3
		// opens the guide.
		guided =  preferences.getBoolean("guided", false);
		//地区限制
		Constants.AREA_ID = preferences.getString("areaId", null);
		Constants.LIMITTAG = preferences.getInt("limitTag", 1); 
		Constants.LAT = preferences.getFloat("lat", 39.90584F);
		Constants.LNG = preferences.getFloat("lng", 116.391594F);
		Constants.CITY_NAME = preferences.getString("cityName", null); 
		//新浪
		Constants.sina_Authorize_time =  preferences.getLong("sina_Authorize_time", 0);
		Constants.SINA_TOKEN =  preferences.getString("sina_token", null);
		Constants.SINA_TOKEN_SECRET =  preferences.getString("sina_tokenSecret", null);
		Constants.SINA_EXPIRES_IN =  preferences.getString("sina_expires_in", null);
		System.out.println("SINA_EXPIRES_IN: "+Constants.SINA_EXPIRES_IN);
		//腾讯
		Constants.t_Authorize_time = preferences.getLong("t_Authorize_time", 0);
		Constants.TENCENT_TOKEN = preferences.getString("t_token", null);
		Constants.TENCENT_TOKEN_SECRET = preferences.getString("t_tokenSecret", null);
		Constants.TENCENT_EXPIRES_IN = preferences.getString("t_expires_in", null);
		Constants.TENCENT_OPENID = preferences.getString("t_openid", null);
		System.out.println("T_EXPIRES_IN: "+Constants.TENCENT_EXPIRES_IN);
		
	}
	
	private void addShortCut(){
		// Sends the launcher broadcast for a home-screen shortcut that starts this activity; the
		// duplicate extra set to false asks the launcher not to add a second copy.
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");  
		//快捷方式的标题  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		//快捷方式是否允许重复   
		shortcut.putExtra("duplicate", false);  
		//快捷方式的动作   
		Intent intent = new Intent(Intent.ACTION_MAIN);//动作意义为主活动   
		intent.setComponent(new ComponentName(getApplicationContext(),WelcomeActivity.class));  //快捷方式的包名和类名   
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);   //设置快捷方式的动作，即点击快捷方式后要做什么事　   
		//快捷方式的图标  
		Parcelable icon = Intent.ShortcutIconResource.fromContext(this,R.drawable.icon);  
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);  
		//发送广播   
		sendBroadcast(shortcut);  
	}
	
	private void getMobileInfo() {
		// Both values are copied into global Constants.
		Constants.IMEI = tm.getDeviceId(); // 设备IMEI码
		Constants.MOBILE_NUMBER = tm.getLine1Number(); // 获取手机本身号码
	}

	private void getAppInfo() {
		PackageManager packageManager = getPackageManager();
		try {
			// If the package lookup fails, the three Constants fields keep their earlier values
			// and the error is only printed.
			Constants.PG_NAME = packageManager.getPackageInfo(getPackageName(),0).packageName;
			Constants.APP_VERSION = packageManager.getPackageInfo(getPackageName(), 0).versionName;
			Constants.APP_VERSIONCODE = packageManager.getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	private void openWifi(){
		WifiManager wifiMng = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Asks the system to turn Wi-Fi on; nothing here checks the result.
		wifiMng.setWifiEnabled(true);
	}
	
	private void openGprs(){
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Class cmClass = cm.getClass();
        Class[] argClasses = new Class[1];
        argClasses[0] = boolean.class;
        //通过反射机制完成网络连接的开启
        try {
			// Calls setMobileDataEnabled(boolean) on the ConnectivityManager by reflection; any
			// failure is printed and ignored.
			Method method = cmClass.getMethod("setMobileDataEnabled", argClasses);
			//开启为true  关闭为false
			method.invoke(cm, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reached when the installer started in install returns, whether or not the update was
		// installed.
		toMainActivity();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Private helper that dismisses a dialog and accepts null; it is separate from
	 * Activity.removeDialog(int).
	 */
	private void removeDialog(ProgressDialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
}
