/*
 * Hosts the four tabs, mirrors the bottom radio group onto the tab host, and shows an
 * unread-reminder badge counted from the local database. The static handler lets other code ask
 * for a recount by sending what 0 once onCreate has assigned it. Results of activities that tabs
 * start through getParent arrive here first. A city choice is saved to Constants and to the
 * "cache" preferences before the result is passed on to the visible tab. onCreate also starts
 * MsgService.
 */
package com.velnemex.cate;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.velnemex.entity.Constants;
import com.velnemex.entity.Msg;
import com.velnemex.listener.OnTabActivityResultListener;
import com.velnemex.service.MsgService;
import com.velnemex.util.DBHelper;

/**
 * 主界面：发现、提醒、收藏夹、设置四个标签，底部单选按钮切换。
 * 标签页通过getParent()启动需要返回结果的页面，结果先到这里，再交给当前标签页。
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {

	/**
	 * 0：重新统计本地未读提醒，刷新角标
	 */
	public static Handler handler;

	private TabHost tabHost;
	private RadioGroup rg_main;
	private TextView tv_main_news;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		tabHost = getTabHost();
		// These tags are the names onCheckedChanged switches to.
		addTab("every", R.string.every, CompListActivity.class);
		addTab("news", R.string.news, MsgActivity.class);
		addTab("collection", R.string.collection, CollectionActivity.class);
		addTab("set", R.string.set, SetActivity.class);

		rg_main = (RadioGroup) findViewById(R.id.rg_main);
		tv_main_news = (TextView) findViewById(R.id.tv_main_news);
		rg_main.setOnCheckedChangeListener(this);

		// Null until onCreate runs; each new instance replaces it with its own handler.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					showUnread();
				}
				super.handleMessage(msg);
			}
		};
		showUnread();

		startService(new Intent(this, MsgService.class));
	}

	private void addTab(String tag, int label, Class<? extends Activity> content) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label))
				.setContent(new Intent(this, content)));
	}

	/**
	 * 未读提醒数角标，0条时隐藏
	 */
	private void showUnread() {
		// Example: three stored messages with readed values 0, 1 and 0 give a badge of 2.
		int count = 0;
		for (Msg msg : DBHelper.checkMsg()) {
			if (msg.getReaded() == 0) {
				count++;
			}
		}
		tv_main_news.setText(String.valueOf(count));
		tv_main_news.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_main_every:
			tabHost.setCurrentTabByTag("every");
			break;
		case R.id.rb_main_news:
			tabHost.setCurrentTabByTag("news");
			break;
		case R.id.rb_main_collection:
			tabHost.setCurrentTabByTag("collection");
			break;
		case R.id.rb_main_set:
			tabHost.setCurrentTabByTag("set");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择城市的结果：保存为当前城市，WelcomeActivity下次启动时读回
		if (resultCode == RESULT_OK && data != null && data.hasExtra("cityName")) {
			Constants.CITY_NAME = data.getStringExtra("cityName");
			// 行政区划代码，目前只开通深圳
			Constants.AREA_ID = "深圳市".equals(Constants.CITY_NAME) ? "440300" : null;
			SharedPreferences.Editor editor = getSharedPreferences("cache", MODE_PRIVATE).edit();
			editor.putString("cityName", Constants.CITY_NAME);
			editor.putString("areaId", Constants.AREA_ID);
			editor.commit();
		}
		// The current tab receives the result whatever its code, and checks resultCode itself.
		Activity current = getCurrentActivity();
		if (current instanceof OnTabActivityResultListener) {
			((OnTabActivityResultListener) current).onTabActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 标签页交上来的返回键：退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
