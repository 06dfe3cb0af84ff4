/*
 * Shows two lists in one screen and switches between them with a radio group. Tab 0 shows stored
 * messages from DBHelper.checkMsg, and tab 1 shows coupons from DBHelper.checkCoupon, filtered by
 * Constants.LIMITTAG. Each load runs on a background thread and posts its result to the
 * main-thread handler at the bottom of the class. That handler installs a fresh adapter and hides
 * the loading view. The right-hand button opens a popup whose items depend on tabIndex: read and
 * unread marking on tab 0, or a coupon time range on tab 1.
 */
package com.velnemex.cate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnemex.adapter.CompMsgAdapter;
import com.velnemex.adapter.OldCoupAdapter;
import com.velnemex.entity.Constants;
import com.velnemex.entity.Coupon;
import com.velnemex.entity.Msg;
import com.velnemex.ui.ToastUtil;
import com.velnemex.util.DBHelper;

import java.util.List;

/**
 * @Title: MsgActivity.java
 * @Package com.velnemex.cate
 * @Description: 提醒页面
 */
public class MsgActivity extends SuperActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {

	private Intent intent;
	private Button btn_left, btn_edit;
	private TextView tv_title, tv_readed, tv_unreaded, tv_month, tv_halfmonth, tv_allcancel;
	private RadioGroup rg_subtab;
	private LayoutInflater inflater;

	private ViewGroup group;
	private PopupWindow popup;

	private ListView lv_compmsg, lv_oldcoup;
	private Msg msg;
	private CompMsgAdapter msgAdapter;
	private OldCoupAdapter coupAdapter;
	private List<Msg> msgList;
	private List<Coupon> coupList;
	/**
	 * -1 means no item is selected; onItemClick fills these from a tapped message and resets them
	 * to -1 afterwards.
	 */
	private long msgId = -1, couponId = -1, subbranchId = -1;
	private LinearLayout ll_load;

	/**
	 * Set in onPause so that onResume reloads only after a real pause, not on the first resume
	 * that follows onCreate.
	 */
	private boolean isPaused;
	/**
	 * tabIndex is 0 for the message list and 1 for the coupon list; x and y hold the popup's
	 * screen position.
	 */
	private int tabIndex, x, y;
	/**
	 * Reused buffer that getLocationOnScreen fills with the button's screen position.
	 */
	private int[] coordinates = new int[2];

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg);
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_edit = (Button) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rg_subtab = (RadioGroup) findViewById(R.id.rg_subtab2);
		lv_compmsg = (ListView) findViewById(R.id.lv_compmsg);
		lv_oldcoup = (ListView) findViewById(R.id.lv_oldcoup);
		ll_load = (LinearLayout) findViewById(R.id.ll_load);

		btn_left.setVisibility(View.INVISIBLE);
		btn_edit.setText("提醒设置");
		tv_title.setText("提醒");

		btn_edit.setOnClickListener(this);
		ll_load.setVisibility(View.VISIBLE);
		rg_subtab.setOnCheckedChangeListener(this);
		lv_compmsg.setOnItemClickListener(this);
		lv_oldcoup.setOnItemClickListener(this);

		getLocalMsgList();
	}

	/**
	 * @Title: getOldCoupList
	 * @Description: 获取未用过期优惠信息列表，按Constants.LIMITTAG所选的时间区间读取
	 */
	private void getOldCoupList() {
		// The old list is emptied and its adapter notified before reloading, so the stale rows
		// disappear while the loading view shows. The field is then set to null until the handler
		// supplies the new list.
		if (coupList != null && coupList.size() > 0) {
			coupList.clear();
			coupAdapter.notifyDataSetChanged();
			coupList = null;
		}
		ll_load.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				// The query uses whatever LIMITTAG holds when the thread runs; the result goes to
				// the handler as message 1.
				List<Coupon> coupList = DBHelper.checkCoupon(Constants.LIMITTAG);
				handler.obtainMessage(1, coupList).sendToTarget();
				Thread.currentThread().interrupt();
				super.run();
			}
		}.start();
	}

	/**
	 * @Title: getLocalMsgList
	 * @Description: 获取本地提醒信息列表
	 */
	private void getLocalMsgList() {
		if (msgList != null && msgList.size() > 0) {
			msgList.clear();
			msgAdapter.notifyDataSetChanged();
			msgList = null;
		}
		ll_load.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				// The result goes to the handler as message 0, where it replaces msgList only if
				// it is non-empty.
				List<Msg> msgList = DBHelper.checkMsg();
				handler.obtainMessage(0, msgList).sendToTarget();
				Thread.currentThread().interrupt();
				super.run();
			}
		}.start();
	}

	/*
	 * 初始化弹出窗口
	 */
	private void showPopupWindow(int x, int y, int index) {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Index 0 builds the read/unread menu and index 1 builds the time-range menu; each item
		// routes its click back to onClick.
		if (index == 0) {
			group = (ViewGroup) inflater.inflate(R.layout.pop_select, null, true);
			tv_readed = (TextView) group.findViewById(R.id.tv_pop_select_readed);
			tv_unreaded = (TextView) group.findViewById(R.id.tv_pop_select_unreaded);
			tv_readed.setOnClickListener(this);
			tv_unreaded.setOnClickListener(this);
		} else if (index == 1) {
			group = (ViewGroup) inflater.inflate(R.layout.pop_select2, null, true);
			tv_month = (TextView) group.findViewById(R.id.tv_pop_select2_month);
			tv_halfmonth = (TextView) group.findViewById(R.id.tv_pop_select2_halfmonth);
			tv_allcancel = (TextView) group.findViewById(R.id.tv_pop_select2_allcancel);
			tv_month.setOnClickListener(this);
			tv_halfmonth.setOnClickListener(this);
			tv_allcancel.setOnClickListener(this);
		}
		popup = new PopupWindow(group, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		// The coordinates are absolute screen positions, because NO_GRAVITY is used against the
		// ll_msg root view.
		popup.showAtLocation((View) findViewById(R.id.ll_msg), Gravity.NO_GRAVITY, x, y);
		popup.update();
	}

	/*
	 * 移除弹出窗口，并将popwindow和它内部使用到的view引用设置为空
	 */
	private void removePopupWindow() {
		// Calling this twice is harmless, because the second call finds popup already null and
		// does nothing.
		if (popup != null) {
			popup.dismiss();
			inflater = null;
			group = null;
			tv_readed = null;
			tv_unreaded = null;
			popup = null;
		}
	}

	private void savePreferences() {
		// The current LIMITTAG is written to the private "cache" file under "limitTag"; commit
		// writes it before returning.
		preferences = getSharedPreferences("cache", MODE_PRIVATE);
		editor = preferences.edit();
		editor.putInt("limitTag", Constants.LIMITTAG);
		editor.commit();
		editor = null;
		preferences = null;
	}

	@Override
	protected void onResume() {
		// This reloads only the tab that is visible, so changes made by other screens show up when
		// the user returns.
		if (isPaused) {
			if (tabIndex == 0) {
				getLocalMsgList();
			} else if (tabIndex == 1) {
				getOldCoupList();
			}
		}
		isPaused = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		isPaused = true;
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_right:
			btn_edit.getLocationOnScreen(coordinates);
			x = coordinates[0];
			// The popup opens just below the button's left edge. For example, a button at (600,
			// 40) with height 50 gives x=600 and y=90.
			y = coordinates[1] + btn_edit.getHeight();
			if (tabIndex == 0) {
				showPopupWindow(x, y, tabIndex);
				if (msgList != null) {
					msgAdapter.notifyDataSetChanged();
				}
			} else if (tabIndex == 1) {
				showPopupWindow(x, y, tabIndex);
				if (coupList != null) {
					coupAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.tv_pop_select_readed:
			// The in-memory list is changed to match only after DBHelper reports success. On
			// failure the rows keep their state and only a failure toast appears.
			if (DBHelper.updateMsgByID(-1, "readed", 1)) {
				if (msgList != null && msgList.size() > 0) {
					for (int i = 0; i < msgList.size(); i++) {
						msgList.get(i).setReaded(1);
					}
				}
				if (msgAdapter != null) {
					msgAdapter.notifyDataSetChanged();
				}
				// Message 0 goes to MainActivity's handler after a read-state change, here and in
				// the item-click path.
				MainActivity.handler.sendEmptyMessage(0);
				ToastUtil.toastShort(getApplicationContext(), "设置成功");
			} else {
				ToastUtil.toastShort(getApplicationContext(), "设置失败");
			}
			removePopupWindow();
			break;
		case R.id.tv_pop_select_unreaded:
			// Same flow as the "readed" case, but it sets every loaded message to 0.
			if (DBHelper.updateMsgByID(-1, "readed", 0)) {
				if (msgList != null && msgList.size() > 0) {
					for (int i = 0; i < msgList.size(); i++) {
						msgList.get(i).setReaded(0);
					}
				}
				if (msgAdapter != null) {
					msgAdapter.notifyDataSetChanged();
				}
				MainActivity.handler.sendEmptyMessage(0);
				ToastUtil.toastShort(getApplicationContext(), "设置成功");
			} else {
				ToastUtil.toastShort(getApplicationContext(), "设置失败");
			}
			removePopupWindow();
			break;
		case R.id.tv_pop_select2_month:
			removePopupWindow();
			// The month item stores 1 and the half-month item stores 2. The value is saved first
			// so that the reload thread and later launches both see it.
			Constants.LIMITTAG = 1;
			savePreferences();
			getOldCoupList();
			break;
		case R.id.tv_pop_select2_halfmonth:
			removePopupWindow();
			Constants.LIMITTAG = 2;
			savePreferences();
			getOldCoupList();
			break;
		case R.id.tv_pop_select2_allcancel:
			removePopupWindow();
			// -1 is saved and the coupon list is only cleared; no query runs, unlike the other two
			// range items.
			Constants.LIMITTAG = -1;
			savePreferences();
			if (coupList != null) {
				coupList.clear();
			}
			if (coupAdapter != null) {
				coupAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each switch flips the visible ListView and reloads that tab from the database, so the
		// data is fresh whenever a tab is selected.
		switch (checkedId) {
		case R.id.rb_subtab_compmsg:
			tabIndex = 0;
			lv_compmsg.setVisibility(View.VISIBLE);
			lv_oldcoup.setVisibility(View.GONE);
			getLocalMsgList();
			break;
		case R.id.rb_subtab_oldmsg:
			tabIndex = 1;
			lv_compmsg.setVisibility(View.GONE);
			lv_oldcoup.setVisibility(View.VISIBLE);
			getOldCoupList();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.lv_compmsg:
			// Only the message list has a branch here; taps on coupon rows fall through and do
			// nothing.
			if (msgList != null && msgList.size() > 0) {
				msg = msgList.get(position);
				if (msg != null && !msg.equals("")) {
					msgId = msg.getMsgId();
					couponId = msg.getDataId();
					subbranchId = msg.getSubbranchId();
					// Detail screens need a chosen area; with AREA_ID null or empty, the user only
					// gets a toast and no read-state change.
					if (Constants.AREA_ID != null && !Constants.AREA_ID.equals("")) {
						// A positive dataId means a coupon, so both ids go to CoupDetailActivity.
						// A dataId of 0 with subbranchId 12 instead takes the next branch and
						// opens CompDetailActivity with only the subbranch id.
						if (couponId > 0 && subbranchId > 0) {
							intent = new Intent(this, CoupDetailActivity.class);
							intent.putExtra("couponId", couponId);
							intent.putExtra("subbranchId", subbranchId);
							// Navigation happens only if the message is first marked read in the
							// database; if that update fails, the tap does nothing visible.
							if (DBHelper.updateMsgByID(msgId, "readed", 1)) {
								msgList.get(position).setReaded(1);
								msgAdapter.notifyDataSetChanged();
								lv_compmsg.invalidate();
								MainActivity.handler.sendEmptyMessage(0);
								startActivity(intent);
								// The transition is applied through the parent activity because
								// this screen runs inside one.
								getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							}
						} else if (couponId == 0 && subbranchId > 0) {
							intent = new Intent(this, CompDetailActivity.class);
							intent.putExtra("subbranchId", subbranchId);
							if (DBHelper.updateMsgByID(msgId, "readed", 1)) {
								msgList.get(position).setReaded(1);
								msgAdapter.notifyDataSetChanged();
								lv_compmsg.invalidate();
								MainActivity.handler.sendEmptyMessage(0);
								startActivity(intent);
								getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							}
						}
					} else {
						ToastUtil.toastShort(getApplicationContext(), "定位失败，请先选择城市");
					}
					// The selection is reset whatever branch ran, so the next tap starts from the
					// -1 sentinels.
					intent = null;
					msgId = -1;
					couponId = -1;
					subbranchId = -1;
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is handed to the parent; other keys go on to the default handling.
			getParent().onKeyDown(keyCode, event);
			// Returning true stops this activity's own default Back handling after the parent has
			// taken the key.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * @Description: 主线程处理器，接收后台线程读取的列表并刷新界面
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<Msg> msgList = (List<Msg>) msg.obj;
				// An empty or null result leaves the list field as the loader left it and installs
				// no adapter, but the loading view is still hidden below.
				if (msgList != null && msgList.size() > 0) {
					MsgActivity.this.msgList = msgList;
					msgAdapter = new CompMsgAdapter(MsgActivity.this.msgList, MsgActivity.this);
					lv_compmsg.setAdapter(msgAdapter);
				}
				ll_load.setVisibility(View.GONE);
				break;
			case 1:
				List<Coupon> coupList = (List<Coupon>) msg.obj;
				if (coupList != null && coupList.size() > 0) {
					MsgActivity.this.coupList = coupList;
					coupAdapter = new OldCoupAdapter(MsgActivity.this.coupList, MsgActivity.this);
					lv_oldcoup.setAdapter(coupAdapter);
				}
				ll_load.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
