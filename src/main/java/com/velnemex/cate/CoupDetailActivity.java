/*
 * Loads one coupon on a background thread into the coupon field; the handler then fills the views
 * on the main thread. Collecting is a chain of steps. collect asks the server, the handler checks
 * the returned status, saveCoupon writes the coupon to the local database, and a final message
 * disables the button. Each network or database step runs on its own thread and reports back
 * through the handler codes. The activity registers with AppManager so the back and home buttons
 * can pop it or the whole stack.
 */
package com.velnemex.cate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnemex.adapter.SourceListAdapter;
import com.velnemex.entity.Constants;
import com.velnemex.entity.Coupon;
import com.velnemex.entity.Source;
import com.velnemex.ui.AppManager;
import com.velnemex.ui.ToastUtil;
import com.velnemex.util.DBHelper;
import com.velnemex.util.ServerUtil;

import java.util.List;

/**
 * Shows one coupon, from the local store when "local" is set, else from the server. Handler codes:
 * 0 = coupon loaded, 1 = collect result from the server, 2 = local save succeeded.
 */
public class CoupDetailActivity extends SuperActivity implements View.OnClickListener {
	private Button btn_back, btn_home, btn_img, btn_collection;
	private TextView tv_title, tv_name, tv_content, tv_limitTime, tv_tips, tv_source;
	private LinearLayout ll_load, ll_source;
	private RelativeLayout rl_applyShop;

	/**
	 * -1 means the intent carried no such extra.
	 */
	private long couponId = -1;
	private long subbranchId = -1;
	private boolean local;
	private Coupon coupon;

	private Intent intent, imgIntent, shopIntent;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// coupon is null when the lookup returned nothing, so only a toast is shown and
				// the fields stay empty.
				if (coupon != null)
					fillView(coupon);
				else
					ToastUtil.toastShort(getApplicationContext(), "加载失败");
				ll_load.setVisibility(View.GONE);
				break;
			case 1:
				// The status is set to -1 before the request, so -1 here means no server reply
				// changed it; any nonzero status counts as failure.
				if (coupon.getStatusCode() == 0)
					saveCoupon();
				else
					ToastUtil.toastShort(getApplicationContext(), "收藏失败");
				break;
			case 2:
				ToastUtil.toastShort(getApplicationContext(), "收藏成功");
				showCollected();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coup_detail);

		// Pushed here so the back button and back key can pop this entry, and the home button can
		// clear the whole stack.
		AppManager.getAppManager().pushActivity(this);

		btn_back = (Button) findViewById(R.id.btn_left2);
		btn_home = (Button) findViewById(R.id.btn_right2);
		tv_title = (TextView) findViewById(R.id.tv_title2);
		ll_load = (LinearLayout) findViewById(R.id.ll_load);

		tv_name = (TextView) findViewById(R.id.tv_coup_detail_name);
		tv_content = (TextView) findViewById(R.id.tv_coup_detail_content);
		tv_limitTime = (TextView) findViewById(R.id.tv_coup_detail_limitTime);
		tv_tips = (TextView) findViewById(R.id.tv_coup_detail_tips);
		tv_source = (TextView) findViewById(R.id.tv_coup_detail_source);
		ll_source = (LinearLayout) findViewById(R.id.ll_coup_detail_source);
		btn_img = (Button) findViewById(R.id.btn_coup_detail_img);
		btn_collection = (Button) findViewById(R.id.btn_coup_detail_collection);
		rl_applyShop = (RelativeLayout) findViewById(R.id.rl_coup_detail_ayylyshop);

		btn_back.setOnClickListener(this);
		btn_home.setOnClickListener(this);
		btn_img.setOnClickListener(this);
		btn_collection.setOnClickListener(this);
		rl_applyShop.setOnClickListener(this);

		tv_title.setText("优惠详情");
		ll_load.setVisibility(View.VISIBLE);

		intent = getIntent();
		couponId = intent.getLongExtra("couponId", -1);
		subbranchId = intent.getLongExtra("subbranchId", -1);
		local = intent.getBooleanExtra("local", false);
		// Called last so that couponId, subbranchId and local are already set when the thread
		// reads them.
		getCouponInfo();
	}

	private void getCouponInfo() {
		new Thread() {
			@Override
			public void run() {
				if (local)
					coupon = DBHelper.findCouponByID("couponId", couponId);
				else
					coupon = ServerUtil.getCouponDetail(couponId, subbranchId);
				handler.sendEmptyMessage(0);
				Thread.currentThread().interrupt();
				super.run();
			}
		}.start();
	}

	/**
	 * Runs on the main thread from handler code 0. It may change coupon before saving, since
	 * collect and saveCoupon later work on this same object.
	 */
	private void fillView(Coupon coupon) {
		// 收藏时要记下店铺，收藏夹据此打开详情
		if (coupon.getSubbranchId() <= 0)
			coupon.setSubbranchId(subbranchId);
		tv_name.setText(coupon.getCouponName());
		tv_content.setText(coupon.getAppContent());
		String startTime = coupon.getStartTime();
		String endTime = coupon.getEndTime();
		// The date range is shown only when both ends are non-empty; otherwise the text from the
		// layout stays.
		if (startTime != null && !startTime.equals("") && endTime != null && !endTime.equals(""))
			tv_limitTime.setText("有效期：" + startTime + "至" + endTime);
		tv_tips.setText(coupon.getTips());

		List<Source> sourceList = coupon.getSourceList();
		if (sourceList != null && sourceList.size() > 0) {
			new SourceListAdapter(sourceList, this).getView(ll_source);
		} else {
			tv_source.setVisibility(View.GONE);
			ll_source.setVisibility(View.GONE);
		}

		// A positive result from the local coupon table marks the coupon as already collected, so
		// the button starts disabled and cannot save it twice.
		if (DBHelper.findByID("coupon", "couponId", coupon.getCouponId()) > 0)
			showCollected();
	}

	private void showCollected() {
		btn_collection.setBackgroundResource(R.drawable.coupon_favorite_btn_selected);
		btn_collection.setEnabled(false);
	}

	private void collect() {
		new Thread() {
			@Override
			public void run() {
				// no answer from the server leaves this status
				coupon.setStatusCode(-1);
				ServerUtil.getCoupon(coupon);
				handler.sendEmptyMessage(1);
				Thread.currentThread().interrupt();
				super.run();
			}
		}.start();
	}

	private void saveCoupon() {
		new Thread() {
			@Override
			public void run() {
				// A failed save sends no message, so the user sees nothing and the button stays
				// enabled.
				if (DBHelper.savaCoupon(coupon))
					handler.sendEmptyMessage(2);
				Thread.currentThread().interrupt();
				super.run();
			}
		}.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_coup_detail_collection:
			// Clicks before the coupon has loaded are ignored.
			if (coupon != null)
				collect();
			break;
		case R.id.btn_coup_detail_img:
			String coupImg = coupon == null ? null : coupon.getCouponImg();
			if (coupImg != null && coupImg.startsWith("http://")) {
				imgIntent = new Intent(this, CoupImgActivity.class);
				imgIntent.putExtra("coupImg", coupImg);
				imgIntent.putExtra("dirName", Constants.DOWNLOADPATH);
				startActivity(imgIntent);
				imgIntent = null;
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
			break;
		case R.id.rl_coup_detail_ayylyshop:
			shopIntent = new Intent(this, ShopListActivity.class);
			shopIntent.putExtra("title", "适用店铺");
			// Uses couponId from the intent, so the shop list opens even before the coupon has
			// loaded.
			shopIntent.putExtra("couponId", couponId);
			startActivity(shopIntent);
			shopIntent = null;
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.btn_left2:
			// Pops from AppManager before closing, matching the push in onCreate.
			AppManager.getAppManager().popActivity();
			back();
			break;
		case R.id.btn_right2:
			AppManager.getAppManager().popAllActivity();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key pops the stack entry and then lets the default handling close the
			// activity.
			AppManager.getAppManager().popActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}
