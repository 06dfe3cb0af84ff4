/*
 * Loads a list of shops on a worker thread and shows it, choosing the query from the starting
 * intent. A "subbranchId" extra calls ServerUtil.getShopList with true and a "couponId" extra
 * calls it with false; both are limited to Constants.AREA_ID. The worker stores the result in
 * shopList and posts message 0. The handler then binds the list or shows a failure toast, and
 * hides the loading view in either case. The screen registers itself with AppManager on creation
 * and unregisters on back, while the right title button clears every registered activity.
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
import android.widget.TextView;

import com.velnemex.adapter.ShopListAdapter;
import com.velnemex.entity.Constants;
import com.velnemex.entity.Shop;
import com.velnemex.ui.AppManager;
import com.velnemex.ui.ToastUtil;
import com.velnemex.util.ServerUtil;

import java.util.List;

/**
 * 店铺列表
 */
public class ShopListActivity extends SuperActivity implements View.OnClickListener,
AdapterView.OnItemClickListener{
	
	private TextView tv_title;
	
	private ListView lv_shop;
	
	private Button btn_back;
	private Button btn_home;

	private LinearLayout ll_load;//加载中
	
	private long couponId;//该优惠券适用的店铺列表
	
	private long subbranchId;//该分店的分店列表
	
	private List<Shop> shopList;
	
	private ShopListAdapter adapter;
	
	private Intent intent;
	
	/**
	 * Handles only message 0, on the main thread, so the list is bound only after the worker has
	 * set shopList.
	 */
	private Handler handler=new Handler(){

		public void handleMessage(Message msg) {
			
			switch(msg.what){
			case 0:
				if(shopList!=null&&shopList.size()>0){
					adapter=new ShopListAdapter(shopList, ShopListActivity.this);
					lv_shop.setAdapter(adapter);
				}else{
					ToastUtil.toastShort(getApplicationContext(), "加载失败");
				}
				ll_load.setVisibility(View.GONE);
				break;
			}
			
			super.handleMessage(msg);
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_list);
		
		AppManager.getAppManager().pushActivity(this);
		
		btn_back=(Button)findViewById(R.id.btn_left2);
		btn_home=(Button) findViewById(R.id.btn_right2);
		tv_title=(TextView) findViewById(R.id.tv_title2);
		
		ll_load=(LinearLayout) findViewById(R.id.ll_load);
		lv_shop=(ListView) findViewById(R.id.lv_shop);
		
		btn_back.setOnClickListener(this);
		btn_home.setOnClickListener(this);
		
		ll_load.setVisibility(View.VISIBLE);
		
		lv_shop.setOnItemClickListener(this);
		
		intent=getIntent();
		
		// An intent with neither id extra starts no load, so the loading view stays visible.
		if(intent.hasExtra("title")){
			tv_title.setText(intent.getStringExtra("title"));
		}
		
		if(intent.hasExtra("subbranchId")){
			subbranchId=intent.getLongExtra("subbranchId", -1);
			getAllShopList(subbranchId);
		}
		
		if(intent.hasExtra("couponId")){
			couponId=intent.getLongExtra("couponId", -1);
			getApplyShopList(couponId);
		}
		
	}
	
	/**
	 * 获取分店的店铺列表
	 * @param subbranchId	分店id
	 * 		
	 */
	private void getAllShopList(final long subbranchId){
		
		// Writes the result to the shared field before posting message 0, so the handler reads the
		// finished list.
		new Thread(){

			public void run() {
				
				shopList=ServerUtil.getShopList(subbranchId,true,Constants.AREA_ID);
				
				handler.sendEmptyMessage(0);
				Thread.currentThread().interrupt();
				super.run();
			}
			
		}.start();
		
	}
	
	/**
	 * 获取适用的店铺
	 * @param couponId	优惠券id
	 * 		
	 */
	private void getApplyShopList(final long couponId){
		
		new Thread(){

			public void run() {
				
				shopList=ServerUtil.getShopList(couponId,false,Constants.AREA_ID);
				
				handler.sendEmptyMessage(0);
				Thread.currentThread().interrupt();
				super.run();
			}
			
		}.start();
		
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_left2:
			AppManager.getAppManager().popActivity();
			back();
			break;
		case R.id.btn_right2:
			AppManager.getAppManager().popAllActivity();//退出所有
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Takes the shop at the tapped position in shopList, the same list the adapter was built
		// from. Only shops with a positive branch id open a detail screen.
		subbranchId=shopList.get(position).getSubbranchId();
		
		if(subbranchId>0){
			
			intent=new Intent(this, CompDetailActivity.class);
			intent.putExtra("subbranchId", subbranchId);
			// The id already travels in the intent, so the field is reset and no longer holds the
			// last tap.
			subbranchId=-1;
			startActivity(intent);
			intent=null;
			
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
		
	}
	
	/**
	 * Pops this screen from AppManager. The superclass then runs back(), which finishes the screen
	 * with the reverse slide.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			AppManager.getAppManager().popActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
