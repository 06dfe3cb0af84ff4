/*
 * Downloads the image at the "coupImg" URL into the "dirName" directory while showing byte
 * progress, then displays the saved file. onCreate derives the file name, makes the directory,
 * deletes any earlier copy and starts LoadImgTask. The task streams the response to the file on a
 * background thread, publishing running byte counts. onProgressUpdate moves the bar and percentage
 * and marks completion, and onPostExecute shows the image once completion is marked. Back, home
 * and the back key delete the file, so the copy exists only while this screen is open.
 */
package com.velnemex.cate;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnemex.ui.AppManager;
import com.velnemex.ui.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CoupImgActivity extends SuperActivity implements
		View.OnClickListener {
	private Button btn_back, btn_home;
	private TextView tv_title, tv_percent;
	private ImageView iv_coup;
	private ProgressBar pb_percent;
	private LinearLayout ll_percent;

	private Intent intent;
	
	private String coupImg,dirName,fileName;
	
	private File file,dirFile;

	/**
	 * Only -1 is handled; it reports a failed download and hides the progress area.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				ToastUtil.toastShort(getApplicationContext(), "加载异常");
				ll_percent.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);

		setContentView(R.layout.coup_img);

		AppManager.getAppManager().pushActivity(this);

		btn_back = (Button) findViewById(R.id.btn_left2);
		btn_home = (Button) findViewById(R.id.btn_right2);

		tv_title = (TextView) findViewById(R.id.tv_title2);

		iv_coup = (ImageView) findViewById(R.id.iv_coup_img);
		
		ll_percent = (LinearLayout) findViewById(R.id.ll_coup_img_percent);
		pb_percent = (ProgressBar) findViewById(R.id.pb_coup_img_percent);
		tv_percent = (TextView) findViewById(R.id.tv_coup_img_percent);

		btn_back.setOnClickListener(this);
		btn_home.setOnClickListener(this);

		tv_title.setText("图片详情");

		intent = getIntent();
		if (intent.hasExtra("coupImg") && intent.hasExtra("dirName")) {
			coupImg = intent.getStringExtra("coupImg");
			dirName = intent.getStringExtra("dirName");
			// Keeps the text after the last slash: ".../img/a1.jpg" gives "a1.jpg". A URL with no
			// slash keeps the whole string.
			fileName = coupImg.substring(coupImg.lastIndexOf("/")+1);
			dirFile = new File(dirName);
			if (!dirFile.exists()) {
				// mkdir creates only the last directory level, so its parent must already exist.
				dirFile.mkdir();
			}
			// The two parts are joined directly, so dirName must end with a separator:
			// "/sdcard/x/" + "a1.jpg".
			file = new File(dirName+fileName);
			if(file.exists()){
				// Deleting first leaves file.length() at 0, so the comparison in the task
				// downloads unless the content length is also 0.
				file.delete();
			}
			pb_percent.setProgress(0);
			LoadImgTask loadImgTask = new LoadImgTask();
			loadImgTask.execute(coupImg);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left2:
			// Each exit path deletes the downloaded copy.
			if(file != null && file.exists()){
				file.delete();
			}
			AppManager.getAppManager().popActivity();
			back();
			break;
		case R.id.btn_right2:
			if(file != null && file.exists()){
				file.delete();
			}
			AppManager.getAppManager().popAllActivity();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
	}

	/*
	 * 操作android系统返回键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(file != null && file.exists()){
				file.delete();
			}
			AppManager.getAppManager().popActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * state marks the download complete for onPostExecute. size holds the response content length,
	 * which is -1 when unknown.
	 */
	class LoadImgTask extends AsyncTask<String, Integer, String>{
		private boolean state;
		private long size;
		@Override
		protected String doInBackground(String... params) {
			HttpGet get = new HttpGet(params[0]);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(get);
				HttpEntity entity = response.getEntity();
				size = entity.getContentLength();
				// The file was deleted in onCreate, so this holds for any nonzero length. A zero
				// length instead publishes -1, which shows the file at once.
				if(file.length()!=size){
					pb_percent.setMax((int)size);
				
					InputStream is = entity.getContent();
					OutputStream os = new FileOutputStream(file);
					byte[] b = new byte[1024];
					int count = 0;
					int readedLength;
					while( (readedLength = is.read(b)) != -1){
						os.write(b, 0, readedLength);
						count += readedLength;
						// Publishes the running total after each read of up to 1024 bytes.
						publishProgress(count);
					}
					os.close();
					is.close();
					// An unknown length never matches a byte count, so completion is marked here
					// after the stream ends.
					if(size < 0){
						state = true;
					}
				}else{
					publishProgress(-1);
				}
				
			} catch (Exception e) {
				// On any exception the handler toast runs and state keeps whatever it held, so the
				// image is shown only if completion was already marked.
				handler.sendEmptyMessage(-1);
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			if(values[0]==-1){
				ll_percent.setVisibility(View.GONE);
				iv_coup.setImageDrawable(Drawable.createFromPath(dirName+fileName));
			}else{
				pb_percent.setProgress(values[0]);
				// 512 of 2048 bytes shows "25%". An unknown length (-1) shows no percentage.
				if(size > 0){
					tv_percent.setText((int)(values[0].doubleValue()/size*100)+"%");
				}
				// state turns true once the byte count reaches the content length. When that
				// length is unknown (-1), doInBackground sets it once the stream has ended.
				if(values[0]==size){
					state = true;
					size--;
				}
			}
			super.onProgressUpdate(values);
		}
		@Override
		protected void onPostExecute(String result) {
			// The image is loaded from disk only when completion was marked during or after the
			// stream.
			if(state){
				ll_percent.setVisibility(View.GONE);
				iv_coup.setImageDrawable(Drawable.createFromPath(dirName+fileName));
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
