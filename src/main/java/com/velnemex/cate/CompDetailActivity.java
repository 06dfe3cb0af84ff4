/*
 * Shows the detail page of one shop branch whose id arrives as the "subbranchId" extra. onCreate
 * wires the views, shows the loading layout and, for a non-negative id, fetches the shop on a
 * worker thread. The result goes into the shared field company, and message 0 tells the
 * main-thread handler to fill the views. Tapping follow sends a server request on another thread.
 * Its result may lead to saving the shop in the local "company" table, and the follow button is
 * disabled once a row for this subbranchId exists there. The other taps open the map, dialer,
 * branch list, or step back or home through AppManager.
 */
package com.velnemex.cate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnemex.adapter.CoupListAdapter;
import com.velnemex.entity.Company;
import com.velnemex.entity.Constants;
import com.velnemex.entity.Coupon;
import com.velnemex.ui.AppManager;
import com.velnemex.ui.ToastUtil;
import com.velnemex.util.DBHelper;
import com.velnemex.util.ServerUtil;

import java.util.List;

public class CompDetailActivity extends SuperActivity implements View.OnClickListener{
	private Button btn_back,btn_home,btn_care;
	private TextView tv_title,tv_name,tv_preCapita,tv_addr,tv_metro,tv_tel,
	tv_introduce,tv_openTime;
	private LinearLayout ll_load,ll_coupList;
	private RelativeLayout rl_addr,rl_tel,rl_allShop;
	private RatingBar rb_grade;
	
	private long subbranchId = -1;
	private List<Coupon> coupList;
	private Company company;
	
	private Intent intent,mapIntent,telIntent,allShopIntent;
	
	private CoupListAdapter adapter;
	
	/**
	 * Runs on the thread that built this activity, so the worker threads hand results back through
	 * it. Message 0 means the detail fetch finished, 1 carries the follow result as an Integer in
	 * obj, and 2 means the local save succeeded.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				if(company != null && !company.equals(""))
				fillView(company);
				else
					ToastUtil.toastShort(getApplicationContext(), "加载失败");
				ll_load.setVisibility(View.GONE);
				break;
			case 1:
				int result = (Integer) msg.obj;
				// A result of 0 always saves locally, 1 saves only when the local table has no row
				// for this subbranchId, and any other value does nothing.
				if(result==0){
					addCompany(company);
				}else if(result==1){
					int count = DBHelper.findByID("company", "subbranchId", subbranchId);
					if(count>0){
						btn_care.setBackgroundResource(R.drawable.button_favourite_add);
						btn_care.setEnabled(false);
						// Leaves the switch early with the button already disabled; the outcome
						// matches the break below.
						break;
					}else{
						addCompany(company);
					}
				}
				break;
			case 2:
				ToastUtil.toastShort(getApplicationContext(), "关注成功");
				btn_care.setBackgroundResource(R.drawable.button_favourite_add);
				btn_care.setEnabled(false);
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		
		setContentView(R.layout.comp_detail);
		
		// Registers on the AppManager stack; the back button, home button and back key later pop
		// it.
		AppManager.getAppManager().pushActivity(this);

		btn_back = (Button) findViewById(R.id.btn_left2);
		btn_home = (Button) findViewById(R.id.btn_right2);
		
		tv_title = (TextView) findViewById(R.id.tv_title2);
		
		ll_coupList = (LinearLayout) findViewById(R.id.ll_comp_detail);
		ll_load = (LinearLayout) findViewById(R.id.ll_load);
		
		tv_name = (TextView) findViewById(R.id.tv_comp_detail_name);
		rb_grade = (RatingBar) findViewById(R.id.rb_comp_detail_grade);
		tv_preCapita = (TextView) findViewById(R.id.tv_comp_detail_preCapita);
		btn_care = (Button) findViewById(R.id.btn_comp_detail_care);
		tv_addr = (TextView) findViewById(R.id.tv_comp_detail_addrcontent);
		tv_metro = (TextView) findViewById(R.id.tv_comp_detail_metro);
		tv_tel = (TextView) findViewById(R.id.tv_comp_detail_telcontent);
		rl_addr = (RelativeLayout) findViewById(R.id.rl_comp_detail_addr);
		rl_tel = (RelativeLayout) findViewById(R.id.rl_comp_detail_tel);
		tv_introduce = (TextView) findViewById(R.id.tv_comp_detail_introduce);
		tv_openTime = (TextView) findViewById(R.id.tv_comp_detail_openTime);
		rl_allShop = (RelativeLayout) findViewById(R.id.rl_comp_detail_allShop);
		
		btn_back.setOnClickListener(this);
		btn_home.setOnClickListener(this);
		
		tv_title.setText("商户详情");
		
		// The loader stays visible until message 0 hides it, so a missing or negative id leaves it
		// showing with no fetch started.
		ll_load.setVisibility(View.VISIBLE);
		
		btn_care.setOnClickListener(this);
		rl_addr.setOnClickListener(this);
		rl_tel.setOnClickListener(this);
		rl_allShop.setOnClickListener(this);

		intent = getIntent();
		// subbranchId keeps -1 unless a non-negative id arrives, and only a non-negative id starts
		// the fetch.
		if (intent.hasExtra("subbranchId")) {
			subbranchId = intent.getLongExtra("subbranchId", -1);
			if(subbranchId>=0){
				getShopInfo();
			}
		}
	} 
	
	private void fillView(Company company){
		tv_name.setText(company.getName());
		int grade = company.getGrade();
		// Halves the grade, rounding up: 7 gives 3+1 = 4 stars and 8 gives 4. A grade of 0 or less
		// leaves the rating untouched.
		if(grade>0){//设置商铺等级
			if(grade%2>0){
				grade = grade/2+1;
			}else{
				grade = grade/2;
			}
			rb_grade.setRating(grade);
		}
		int preCapita = company.getPreCapita();
		// For example 58 shows "人均：￥58" in orange. Zero or a negative value shows the gray
		// placeholder.
		if(preCapita>0){//设置人均
			tv_preCapita.setTextColor(this.getResources().getColor(R.color.ORANGE));
			tv_preCapita.setText("人均：￥"+preCapita);
		}else{
			tv_preCapita.setTextColor(this.getResources().getColor(R.color.GRAY));
			tv_preCapita.setText("人均：暂无");
		}
		// Disables follow when this branch is already in the local table, even before any tap.
		int count = DBHelper.findByID("company", "subbranchId", subbranchId);
		if(count>0){
			btn_care.setBackgroundResource(R.drawable.button_favourite_add);
			btn_care.setEnabled(false);
		}
		/*
		 * 设置地址
		 */
		String addr = company.getAddr();
		// Each text falls back to "暂无" when null or empty; the tel click handler checks for that
		// same placeholder before dialing.
		if(addr != null && !addr.equals(""))
		tv_addr.setText(addr);
		else
			tv_addr.setText("暂无");
		
		/*
		 * 设置地铁
		 */
		String metro = company.getAddressForStation();
		if(metro != null && !metro.equals(""))
		tv_metro.setText(metro);
		else
			tv_metro.setText("暂无");
		
		/*
		 * 设置电话
		 */
		String tel =company.getTel();
		if(tel != null && !tel.equals(""))
		tv_tel.setText(tel);
		else
			tv_tel.setText("暂无");
		
		/*
		 * 设置商户简介
		 */
		String introduce = company.getIntroduce();
		if(introduce != null && !introduce.equals(""))
		tv_introduce.setText(introduce);
		else
			tv_introduce.setText("暂无");
		
		/*
		 * 设置营业时间
		 */
		String openTime = company.getOpenTime();
		if(openTime != null && !openTime.equals(""))
		tv_openTime.setText(openTime);
		else
			tv_openTime.setText("暂无");

		/*
		 * 设置团购优惠
		 */
		coupList = company.getList();

		// The adapter is built only for a non-empty coupon list; otherwise ll_coupList is left as
		// inflated.
		if(coupList != null && coupList.size() > 0){
			adapter = new CoupListAdapter(coupList,subbranchId,this);
			adapter.getView(ll_coupList);
		}
	}
	
	/**
	 * Saves on a worker thread and posts message 2 only when savaCompany returns true; a false
	 * result shows nothing.
	 */
	private void addCompany(final Company company){
		new Thread(){
			@Override
			public void run() {
				boolean result = DBHelper.savaCompany(company);
				if(result){
					handler.sendEmptyMessage(2);
				}
				// Sets the interrupt flag on the worker just before it ends. super.run() does
				// nothing here, because the thread was built without a Runnable.
				Thread.currentThread().interrupt();
				super.run();
			}
		}.start();
	}
	
	private void care(final long shopID){
		new Thread(){
			@Override
			public void run() {
				// The int is autoboxed into msg.obj, and handler case 1 unboxes it.
				int result = ServerUtil.followShop(shopID);
	    		handler.obtainMessage(1, result).sendToTarget();
				Thread.currentThread().interrupt();
				super.run();
			}
		}.start();
	}
	
	private void getShopInfo(){
		new Thread(){
			@Override
			public void run() {
			// company is written here on the worker thread and read on the main thread only after
			// message 0 arrives.
			company = ServerUtil.getShopDetail(subbranchId,Constants.AREA_ID);	
			handler.sendEmptyMessage(0);
			Thread.currentThread().interrupt();
			super.run();
			}
		}.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Follow taps are ignored until the detail fetch has stored a company.
		case R.id.btn_comp_detail_care:
			if(company != null && !company.equals(""))
			care(subbranchId);
			break;
		case R.id.rl_comp_detail_addr:
			mapIntent = new Intent(this,BaiduMapActivity.class);
			// shop details may not be loaded yet
			if(company == null || company.getLocation() == null)
				break;
			// The location is split at its first comma into longitude then latitude:
			// "116.40,39.90" gives index 6, 116.40 and 39.90. With no comma, or a comma first,
			// nothing opens.
			String location = company.getLocation().trim();
			if(location != null && !location.equals("")){
				int index = location.indexOf(",");
				if(index>0){
					double longitude = Double.parseDouble(location.substring(0, index));
					double latitude = Double.parseDouble(location.substring(index+1));
					mapIntent.putExtra("longitude", longitude);
					mapIntent.putExtra("latitude", latitude);
					startActivity(mapIntent);
					mapIntent = null;
					overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}
			}
			break;
		case R.id.rl_comp_detail_tel:
			// Reads the number from the shown text, so the "暂无" placeholder from fillView must be
			// excluded.
			String tel = tv_tel.getText().toString().trim();
			if(tel != null && !tel.trim().equals("") && !tel.equals("暂无")){
				telIntent = new Intent();
				telIntent.setAction(Intent.ACTION_DIAL);
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				telIntent.setData(Uri.parse("tel:"+tel));
				startActivity(telIntent);
			}
			break;
		case R.id.rl_comp_detail_allShop:
			allShopIntent = new Intent(this,ShopListActivity.class);
			if(subbranchId>=0){
				// The list screen gets its title and this branch's id.
				allShopIntent.putExtra("title", "所有分店");
				allShopIntent.putExtra("subbranchId", subbranchId);
				startActivity(allShopIntent);
				allShopIntent = null;
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
			break;
		case R.id.btn_left2:
			// Pops this screen from AppManager before back(), keeping the stack in line with what
			// is shown.
			AppManager.getAppManager().popActivity();
			back();
			break;
		case R.id.btn_right2:
			// Home calls popAllActivity instead of popActivity, then plays the same slide
			// animation used when opening screens.
			AppManager.getAppManager().popAllActivity();
			overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		}
	}

	/*
	 * 操作android系统返回键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key pops AppManager; every key, back included, still goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {	
			AppManager.getAppManager().popActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
}
