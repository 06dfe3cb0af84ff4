/*
 * Settings screen with four entries: city selection, a service page, a guide page and an update
 * check. The update path is three steps linked by handler messages. First, checkUpdate fetches
 * version data on a worker thread and posts 0. Next, the handler compares the server code with
 * Constants.APP_VERSIONCODE; if it is newer, the handler derives the target file and asks the
 * user. On confirmation, DownloadTask streams the file into that path while driving a progress
 * dialog, then posts 1 to install or -1 on failure. These steps share the fields file, dirFile,
 * dialog and downloadTask, so they must run in this order.
 */
package com.velnemex.cate;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnemex.entity.Constants;
import com.velnemex.ui.ToastUtil;
import com.velnemex.util.ServerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 设置
 */
public class SetActivity extends SuperActivity implements View.OnClickListener {

	private Button btn_left;
	private Button btn_right;
	private TextView tv_title;
	
	private RelativeLayout rl_city;
	private RelativeLayout rl_service;
	private RelativeLayout rl_guide;
	private RelativeLayout rl_update;
	
	private Intent cityIntent;
	private Intent serviceIntent;
	private Intent guideinIntent;
	
	/**
	 * Version data from the server. It is written by the worker thread just before it posts 0, so
	 * the handler reads it only after that message arrives.
	 */
	private Map<String, String> appMap;
	
	private String urlStr;
	private File file;
	private File dirFile;

	private ProgressDialog dialog;//下载进度框
	/**
	 * Server version code, parsed from the "name" entry.
	 */
	private int code;
	
	private String dirName=Constants.DOWNLOADPATH;
	private String fileName;
	
	private Intent installIntent;
	
	private DownloadTask downloadTask;
	
	/**
	 * Runs on the thread that created the activity, so work posted from the worker thread and from
	 * DownloadTask reaches the UI here: -1 means a download error, 0 means version data is ready,
	 * 1 means the download is complete.
	 */
	private Handler handler=new Handler(){

		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case -1:
				removeDialog(dialog);//下载失败
				ToastUtil.toastShort(getApplicationContext(), "网络不给力哦，亲～");
				break;
			case 0:
				if(appMap!=null&&appMap.size()>0){
					if(appMap.containsKey("name")){
						// The +"" turns the value into a string, so a null entry becomes "null".
						// parseInt throws on that, as it does on any text that is not an integer.
						code=Integer.parseInt(appMap.get("name")+"");
						if(code>Constants.APP_VERSIONCODE){
							if(appMap.containsKey("url")){
								urlStr=appMap.get("url");
								if(urlStr!=null&&urlStr.length()>7&&urlStr.substring(0, 7).equals("http://")){
									fileName=dirName+urlStr.substring(urlStr.lastIndexOf("/")+1);
									dirFile=new File(dirName);
									file=new File(fileName);
									showUpdateDialog(urlStr);
								}else{
									ToastUtil.toastShort(getApplicationContext(), "服务器提供异常路径");
								}
							}else{
								ToastUtil.toastShort(getApplicationContext(), "服务器没有提供路径");
							}
						}else{
							ToastUtil.toastShort(getApplicationContext(), "已是最新版本");
						}
					}else{
						ToastUtil.toastShort(getApplicationContext(), "暂无版本信息");
					}
				}else{
					ToastUtil.toastShort(getApplicationContext(), "连接服务器超时");
				}
				break;
			case 1:
				removeDialog(dialog);//去除进度框
				install();//安装
				break;
			}
			
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set);
		
		btn_left=(Button) findViewById(R.id.btn_left);
		btn_right=(Button) findViewById(R.id.btn_right);
		tv_title=(TextView) findViewById(R.id.tv_title);
		rl_city=(RelativeLayout) findViewById(R.id.rl_set_city);
		rl_service=(RelativeLayout) findViewById(R.id.rl_set_service);
		rl_guide=(RelativeLayout) findViewById(R.id.rl_set_guide);
		rl_update=(RelativeLayout) findViewById(R.id.rl_set_update);
		
		btn_left.setVisibility(View.INVISIBLE);
		btn_right.setVisibility(View.INVISIBLE);
		
		tv_title.setText("设置");
		
		rl_city.setOnClickListener(this);
		rl_service.setOnClickListener(this);
		rl_guide.setOnClickListener(this);
		rl_update.setOnClickListener(this);
	}
	
	/**
	 * Fetches version data off the main thread and posts message 0 even when the fetch returns
	 * null, so the handler can report the timeout case.
	 */
	private void checkUpdate(){
		
		new Thread(){

			public void run() {
				
				appMap=ServerUtil.getAppVersion();
				
				handler.sendEmptyMessage(0);
				Thread.currentThread().interrupt();
				
				super.run();
			}
			
		}.start();
		
	}
	
	private void showUpdateDialog(final String urlStr) {

		new AlertDialog.Builder(this).setTitle("检测到新版本")
		.setMessage("马上下载吧，亲～")
		.setPositiveButton("下载", new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int which) {
				
				// mkdir creates only the last directory level, so the parent of dirName has to
				// exist already.
				if(dirFile!=null&&!dirFile.exists()){
					dirFile.mkdir();
				}
				
				// Deletes any earlier copy before downloading. With the file gone its length reads
				// 0, so DownloadTask writes it afresh for any non-zero content length.
				if(file!=null&&file.exists()){
					file.delete();
				}
				
				showUpdateProgressDialog(urlStr);
				
			}
		
		})
		.setNegativeButton("以后再说", null).show();

	}

	/**
	 * Shows a horizontal progress dialog that cannot be dismissed except through its Cancel
	 * button, then starts the download. The dialog must exist before execute, because DownloadTask
	 * sets its maximum and its progress.
	 */
	private void showUpdateProgressDialog(String urlStr) {
		
		dialog=new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle("下载进度");
		dialog.setCancelable(false);
		dialog.setButton("取消", new DialogInterface.OnClickListener(){
			
			public void onClick(DialogInterface dialog, int which) {
				
				if(downloadTask!=null){
					
					// cancel(true) interrupts the background thread. The partial file is removed
					// next so a later attempt does not find it.
					downloadTask.cancel(true);//取消强制进行的当前任务
					downloadTask=null;
					
				}
				
				if(file!=null&&file.exists()){
					file.delete();
				}
				
				removeDialog((ProgressDialog) dialog);
				
			}
			
		});
		
		dialog.show();

		downloadTask=new DownloadTask();
		downloadTask.execute(urlStr);
		
	}
	
	/**
	 * 安装
	 * 
	 */
	private void install(){

		if(file!=null&&file.exists()){
			
			installIntent=new Intent(Intent.ACTION_VIEW);
			installIntent.setDataAndType(Uri.parse("file://" + file.toString()),  
	                   "application/vnd.android.package-archive");  
			startActivity(installIntent);
			
			installIntent=null;
		}
		
	}
	
	/**
	 * 关闭进度框
	 * 
	 * @param dialog
	 */
	private void removeDialog(ProgressDialog dialog){
		
		if(dialog!=null){
			dialog.dismiss();
		}
		
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_set_city:
			cityIntent=new Intent(this, SelectCityActivity.class);
			// Started from the parent activity, so the city result goes to the parent's
			// onActivityResult, not to this activity.
			getParent().startActivityForResult(cityIntent, 0);
			cityIntent=null;
			getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.rl_set_service:
			serviceIntent=new Intent(this, ServiceActivity.class);
			startActivity(serviceIntent);
			serviceIntent=null;
			getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.rl_set_guide:
			guideinIntent=new Intent(this, GuideActivity.class);
			startActivity(guideinIntent);
			guideinIntent=null;
			getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.rl_set_update:
			checkUpdate();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Back is passed to the parent activity and consumed here, so SuperActivity's finish-based
	 * back handling never runs for this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			getParent().onKeyDown(keyCode, event);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Downloads the URL passed to execute into file and reports byte counts as progress. state
	 * becomes true only when the download is known to be complete, and only then does
	 * onPostExecute post message 1.
	 */
	class DownloadTask extends AsyncTask<String, Integer, String>{

		private long size;
		
		private boolean state;//结束
		
		
		protected String doInBackground(String... params) {
			
			HttpGet get=new HttpGet(params[0]);
			HttpClient client=new DefaultHttpClient();
			HttpResponse response;
			
			try {
				
				response = client.execute(get);
				HttpEntity entity=response.getEntity();
				
				// getContentLength returns a negative value when the server sends no length.
				size=entity.getContentLength();//获取下载文件总大小
				
				// A file that already has the expected length is not fetched again; it is
				// installed through progress value -1 instead.
				if(file.length()!=size){
					
					// The int cast truncates lengths above Integer.MAX_VALUE.
					dialog.setMax((int)size);
					
					InputStream is=entity.getContent();
					OutputStream os=new FileOutputStream(file);
					
					int readedLength;
					int count=0;
					byte[] b=new byte[1024];
					
					while((readedLength=is.read(b))!=-1){
						os.write(b, 0, readedLength);//写数据
						count+=readedLength;
						// Posts the running total: a 3000-byte body read in 1024-byte chunks
						// publishes 1024, 2048, then 3000.
						publishProgress(count);//更新下载
					}
					
					os.close();
					is.close();
					// When the length is unknown, progress never equals size, so completion is
					// marked here once the stream ends.
					if(size<0){
						state=true;//长度未知，读完即结束
					}
					
				}else{
					publishProgress(-1);//已下载过文件，直接进行安装
				}
				
			} catch (Exception e) {
				// Any exception posts -1, so the handler closes the dialog and shows a toast.
				// state stays false, so no install follows.
				handler.sendEmptyMessage(-1);
				e.printStackTrace();
			}
			
			return null;
		}

		
		@Override
		protected void onProgressUpdate(Integer... values) {
			
			// -1 is a marker for an existing complete file, not a byte count.
			if(values[0]==-1){
				install();//重复下载，直接安装
			}else{
				dialog.setProgress(values[0]);
				
				//具体当前大小，不是上次存储的大小
				if(values[0]==size){
					state=true;
					size--;
				}
			}
			
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			if(state){
				handler.sendEmptyMessage(1);//下载成功，安装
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
	
}
