/*
 * Shows saved favourites in two tabs, companies and coupons, each in its own ListView filled from
 * the local database. A background thread stores the query result in compList or coupList, then
 * posts message 0 or 1; the handler builds the adapter on the main thread and hides the loading
 * bar. tabIndex decides which list reloads on resume and which edit flag the right button toggles.
 * Back presses and page transitions go through the parent activity.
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
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velnemex.adapter.CareCompAdapter;
import com.velnemex.adapter.CollCoupAdapter;
import com.velnemex.entity.Company;
import com.velnemex.entity.Constants;
import com.velnemex.entity.Coupon;
import com.velnemex.ui.ToastUtil;
import com.velnemex.util.DBHelper;

import java.util.List;

/**
 * 功能介绍：收藏夹
 */
public class CollectionActivity extends SuperActivity implements View.OnClickListener,AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener{
	private Button btn_left;
	private Button btn_edit;
	private TextView tv_title;
	private RadioGroup rg_subtab;
	private ListView lv_comp;
	private ListView lv_coup;
	private List<Company> compList;
	private List<Coupon> coupList;
	private Company comp;
	private Coupon coup;
	private CareCompAdapter compAdapter;
	private CollCoupAdapter coupAdapter;
	private boolean isPaused;
	/**
	 * -1 means no selection; both ids are set back to -1 after each tap.
	 */
	private long subbranchId = -1l;
	private long couponId = -1l;
	private LinearLayout ll_load;
	private Intent intent;
	
	/**
	 * 0 is the company tab and 1 the coupon tab; it starts at 0, matching the company list loaded
	 * in onCreate.
	 */
	private int tabIndex;
	/**
	 * Each tab keeps its own edit flag, so switching tabs restores that tab's "编辑" or "完成" label.
	 */
	private boolean editState0;
	private boolean editState1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.collection);
		
		btn_left = (Button) findViewById(R.id.btn_left);
		btn_edit = (Button) findViewById(R.id.btn_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		rg_subtab = (RadioGroup) findViewById(R.id.rg_subtab);
		lv_comp = (ListView)findViewById(R.id.lv_collcomp);
		lv_coup = (ListView)findViewById(R.id.lv_collcoup);
		ll_load = (LinearLayout)findViewById(R.id.ll_load);
		
		btn_left.setVisibility(View.INVISIBLE);
		btn_edit.setText("编辑");
		tv_title.setText("收藏夹");
		
		btn_edit.setOnClickListener(this);
		ll_load.setVisibility(View.VISIBLE);
		rg_subtab.setOnCheckedChangeListener(this);
		lv_comp.setOnItemClickListener(this);
		lv_coup.setOnItemClickListener(this);
		
		// Only companies are loaded at first; coupons load when their tab is checked.
		getLocalCompanyList();
	}
	
	/**
	 * 方法名称：getLocalCompanyList
	 * 功能描述：查询本地收藏夹企业
	 */
	private void getLocalCompanyList(){
		if(compList != null && compList.size() > 0){
			compList.clear();
			compList = null;
		}
		ll_load.setVisibility(View.VISIBLE);
		new Thread(){
			public void run() {
				// The field is written on the worker thread, and the handler reads it only after
				// the message arrives.
				compList = DBHelper.checkCompany();
				// The message codes 0 and 1 match the handler's cases for companies and coupons.
				handler.sendEmptyMessage(0);
				Thread.currentThread().interrupt();
				super.run();
			}
		}.start();
	}
	
	/**
	 * 方法名称：getLocalCouponList
	 * 功能描述：查询本地优惠券
	 */
	private void getLocalCouponList(){
		if(coupList != null && coupList.size() > 0){
			coupList.clear();
			coupList = null;
		}
		ll_load.setVisibility(View.VISIBLE);
		new Thread(){
			public void run() {
				coupList = DBHelper.checkCoupon(0);
				handler.sendEmptyMessage(1);
				Thread.currentThread().interrupt();
				super.run();
			}
		}.start();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				// When the query returns null or nothing, no new adapter is set, but the loading
				// bar is still hidden.
				if(compList != null && compList.size() > 0){
					compAdapter = new CareCompAdapter(compList,CollectionActivity.this);
					lv_comp.setAdapter(compAdapter);
				}
				ll_load.setVisibility(View.GONE);
				break;
			case 1:
				if(coupList != null && coupList.size() > 0){
					coupAdapter = new CollCoupAdapter(coupList, CollectionActivity.this);
					lv_coup.setAdapter(coupAdapter);
				}
				ll_load.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onResume() {
		// Reloads only after a real pause, so the first resume after onCreate does not query a
		// second time.
		if(isPaused){
			if(tabIndex == 0)
				getLocalCompanyList();
			else if(tabIndex == 1)
				getLocalCouponList();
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
		switch(v.getId()){
		case R.id.btn_right:	// 编辑状态切换
			if(tabIndex == 0){
				if(editState0){
					editState0 = false;
					btn_edit.setText("编辑");
					// The visible flag is static on the adapter class, and notifyDataSetChanged
					// redraws the rows so the new flag takes effect.
					CareCompAdapter.visible = false;
				}else{
					editState0 = true;
					btn_edit.setText("完成");
					CareCompAdapter.visible = true;
				}
				if(compAdapter != null)
					compAdapter.notifyDataSetChanged();
			}else if(tabIndex == 1){
				if(editState1){
					editState1 = false;
					btn_edit.setText("编辑");
					CollCoupAdapter.visible = false;
				}else{
					editState1 = true;
					btn_edit.setText("完成");
					CollCoupAdapter.visible = true;
				}
				if(coupAdapter != null)
					coupAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.rb_subtab_comp:
			tabIndex = 0;
			if(editState0)
				btn_edit.setText("完成");
			else
				btn_edit.setText("编辑");
			lv_comp.setVisibility(View.VISIBLE);
			lv_coup.setVisibility(View.GONE);
			// Switching tabs always drops the old list and queries the database again.
			if(compList != null && compList.size() > 0){
				compList.clear();
				compList = null;
			}
			ll_load.setVisibility(View.VISIBLE);
			getLocalCompanyList();
			break;
		case R.id.rb_subtab_coup:
			tabIndex = 1;
			if(editState1)
				btn_edit.setText("完成");
			else
				btn_edit.setText("编辑");
			lv_comp.setVisibility(View.GONE);
			lv_coup.setVisibility(View.VISIBLE);
			if(coupList != null && coupList.size() > 0){
				coupList.clear();
				coupList = null;
			}
			ll_load.setVisibility(View.VISIBLE);
			getLocalCouponList();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch(parent.getId()){
		case R.id.lv_collcomp:
			// Checking that the list is non-empty keeps the position lookup from running against a
			// cleared list.
			if(compList != null && compList.size() > 0){
				// 首先判断是哪个城市
				comp = compList.get(position);
				if (comp != null && !comp.equals("")) {
					subbranchId = comp.getSubbranchId();
					// A city must be chosen first; otherwise a toast asks the user to pick one and
					// nothing opens.
					if (Constants.AREA_ID != null&& !Constants.AREA_ID.equals("")) {
						if (subbranchId >= 0) {
							intent = new Intent(CollectionActivity.this,CompDetailActivity.class);
							intent.putExtra("subbranchId", subbranchId);
							startActivity(intent);
							// The slide transition is applied through the parent activity that
							// hosts this screen.
							getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							intent = null;
						}
						subbranchId = -1;
					} else
						ToastUtil.toastShort(getApplicationContext(),"定位失败，请先选择城市");
				}
			}
			break;
		case R.id.lv_collcoup:
			if(coupList != null && coupList.size() > 0){
				// 首先判断是哪个城市
				coup = coupList.get(position);
				if (coup != null && !coup.equals("")) {
					couponId = coup.getCouponId();
					subbranchId = coup.getSubbranchId();
					if (Constants.AREA_ID != null&& !Constants.AREA_ID.equals("")) {
						// Both ids must be non-negative, and "local" marks the coupon as coming
						// from the local collection.
						if (couponId >= 0 && subbranchId >= 0) {
							intent = new Intent(CollectionActivity.this,CoupDetailActivity.class);
							intent.putExtra("couponId", couponId);
							intent.putExtra("subbranchId", subbranchId);
							intent.putExtra("local", true);
							startActivity(intent);
							getParent().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
							intent = null;
						}
						couponId = -1;
						subbranchId = -1;
					} else
						ToastUtil.toastShort(getApplicationContext(),"定位失败，请先选择城市");
				}
			}
			break;
		}
	}
	
	/**
	 * 功能描述：重写返回键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is passed to the parent; other keys go on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the event so the default back handling does not also run.
			getParent().onKeyDown(keyCode, event);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
