/*
 * Runs the Discover tab's list. onResume or a filter result calls reload, which records the
 * current area and fetches page 1 on a background thread. The thread posts the page number and the
 * result list to the handler, which either rebuilds or extends the adapter. Keyword and metro
 * filters live in fields and are captured when a request starts. Filter screens are started
 * through the parent tab activity, which relays their results back to onTabActivityResult.
 */
package com.velnemex.cate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnemex.adapter.CompListAdapter;
import com.velnemex.entity.Company;
import com.velnemex.entity.Constants;
import com.velnemex.listener.OnTabActivityResultListener;
import com.velnemex.ui.ToastUtil;
import com.velnemex.util.ServerUtil;

import java.util.Calendar;
import java.util.List;

/**
 * 发现：当前城市今天有优惠的店铺，可按关键字或地铁站筛选，底部加载下一页
 */
public class CompListActivity extends SuperActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnTabActivityResultListener {

	/**
	 * Rows requested per page; a page that comes back with exactly this many rows is taken to mean
	 * more may follow.
	 */
	private static final int PAGE_SIZE = 10;

	private Button btn_metro, btn_search;
	private TextView tv_title, tv_more;
	private ListView lv_comp;
	private LinearLayout ll_load;
	private View moreView;
	private ProgressBar pb_more;

	private List<Company> compList;
	private CompListAdapter adapter;
	/**
	 * Updated only when a page arrives, so a failed load leaves it unchanged and the next tap on
	 * "more" retries the same page.
	 */
	private int index = 1;// 已加载的页号
	private String keyword;
	private String[] metroIds;
	/**
	 * Area the list was last loaded for; onResume compares it with Constants.AREA_ID to detect a
	 * city change.
	 */
	private String areaId;// 列表所属的地区

	/**
	 * what为页号，obj为该页店铺，null表示加载失败
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			List<Company> list = (List<Company>) msg.obj;
			if (list == null) {
				ToastUtil.toastShort(getApplicationContext(), "加载失败");
			} else {
				index = msg.what;
				// Page 1 builds a fresh adapter around the returned list, which discards any
				// earlier pages; later pages are appended to the existing adapter.
				if (index == 1) {
					compList = list;
					adapter = new CompListAdapter(compList, CompListActivity.this);
					lv_comp.setAdapter(adapter);
				} else {
					for (Company comp : list) {
						adapter.addItem(comp);
					}
					adapter.notifyDataSetChanged();
				}
				// 整页返回才可能有下一页
				tv_more.setVisibility(list.size() == PAGE_SIZE ? View.VISIBLE : View.GONE);
			}
			ll_load.setVisibility(View.GONE);
			pb_more.setVisibility(View.GONE);
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comp_list);

		btn_metro = (Button) findViewById(R.id.btn_left3);
		btn_search = (Button) findViewById(R.id.btn_right3);
		tv_title = (TextView) findViewById(R.id.tv_title3);
		lv_comp = (ListView) findViewById(R.id.lv_comp);
		ll_load = (LinearLayout) findViewById(R.id.ll_load);

		moreView = getLayoutInflater().inflate(R.layout.more, null);
		tv_more = (TextView) moreView.findViewById(R.id.tv_more);
		pb_more = (ProgressBar) moreView.findViewById(R.id.pb_more);
		tv_more.setVisibility(View.GONE);
		// Added as non-selectable so taps on the footer row do not reach onItemClick; its own text
		// view handles the tap instead.
		lv_comp.addFooterView(moreView, null, false);

		btn_metro.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		tv_more.setOnClickListener(this);
		lv_comp.setOnItemClickListener(this);

		// Without a city the list cannot load, so the city picker opens at once. Its result comes
		// back through MainActivity, which stores the new area.
		if (Constants.AREA_ID == null || Constants.AREA_ID.equals("")) {
			tv_title.setText("请选择城市");
			startForResult(SelectCityActivity.class, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 城市可能在设置页里换过
		if (Constants.AREA_ID != null && !Constants.AREA_ID.equals("") && !Constants.AREA_ID.equals(areaId)) {
			reload();
		}
	}

	private void reload() {
		// Storing areaId before loading stops onResume from reloading the same city a second time.
		areaId = Constants.AREA_ID;
		tv_title.setText(Constants.CITY_NAME);
		ll_load.setVisibility(View.VISIBLE);
		getCompList(1);
	}

	private void getCompList(final int page) {
		// The filters are copied into finals so the thread sends the ones in force when the
		// request started, even if they change meanwhile.
		final String[] metroIds = this.metroIds;
		final String keyword = this.keyword;
		new Thread() {
			public void run() {
				int dayTag = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
				List<Company> list = ServerUtil.searchCouponByMetro(metroIds, 0, Constants.AREA_ID, keyword,
						null, -1, dayTag, page, PAGE_SIZE);
				// The page number travels as msg.what, which lets the handler tell page 1 apart
				// from later pages.
				handler.obtainMessage(page, list).sendToTarget();
				Thread.currentThread().interrupt();
				super.run();
			}
		}.start();
	}

	/**
	 * 通过父页面启动，结果由MainActivity交回onTabActivityResult
	 */
	private void startForResult(Class<?> cls, String extraKeyword) {
		Intent intent = new Intent(this, cls);
		if (extraKeyword != null) {
			intent.putExtra("keyword", extraKeyword);
		}
		// Started on the parent because this activity is a tab; the request code is always 0.
		getParent().startActivityForResult(intent, 0);
		getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// 关键字、地铁站、城市三者择一：新的筛选替换旧的
		if (data.hasExtra("keyword")) {
			keyword = data.getStringExtra("keyword");
			metroIds = null;
		} else if (data.hasExtra("metroIds")) {
			metroIds = data.getStringArrayExtra("metroIds");
			keyword = null;
		} else if (data.hasExtra("cityName")) {
			keyword = null;
			metroIds = null;
		} else {
			return;
		}
		// For a city result, MainActivity has already written Constants.AREA_ID before this runs.
		// If the area is still null, nothing reloads.
		if (Constants.AREA_ID != null && !Constants.AREA_ID.equals("")) {
			reload();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left3:
			startForResult(MetroMapActivity.class, null);
			break;
		case R.id.btn_right3:
			startForResult(SearchActivity.class, keyword);
			break;
		case R.id.tv_more:
			tv_more.setVisibility(View.GONE);
			pb_more.setVisibility(View.VISIBLE);
			getCompList(index + 1);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CompDetailActivity.class);
		// Position indexes compList directly; no header view is added, so rows start at 0.
		intent.putExtra("subbranchId", compList.get(position).getSubbranchId());
		startActivity(intent);
		getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handed to MainActivity, whose onKeyDown finishes the app.
			getParent().onKeyDown(keyCode, event);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
