/*
 * Shows a fixed list of four cities and reports the choice to the activity that started this
 * screen. Only Shenzhen returns a result: its name goes under the "cityName" extra with RESULT_OK,
 * and the screen closes. The other three cities only show a "not yet available" toast. The left
 * title button closes the screen without setting a result.
 */
package com.velnemex.cate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnemex.ui.ToastUtil;

/**
 * 选择城市
 */
public class SelectCityActivity extends SuperActivity implements View.OnClickListener{

	private Button btn_right;
	private Button btn_back;
	private TextView tv_title;
	
	/**
	 * Result intent, built only inside backToMain and cleared once it has been handed to
	 * setResult.
	 */
	private Intent data;
	
	private RelativeLayout rl_beijing;
	private RelativeLayout rl_shanghai;
	private RelativeLayout rl_guangzhou;
	private RelativeLayout rl_shenzhen;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		
		btn_back=(Button) findViewById(R.id.btn_left2);
		btn_right=(Button) findViewById(R.id.btn_right2);
		tv_title=(TextView) findViewById(R.id.tv_title2);
		
		rl_beijing=(RelativeLayout) findViewById(R.id.rl_select_city_beijing);
		rl_shanghai=(RelativeLayout) findViewById(R.id.rl_select_city_shanghai);
		rl_guangzhou=(RelativeLayout) findViewById(R.id.rl_select_city_guangzhou);
		rl_shenzhen=(RelativeLayout) findViewById(R.id.rl_select_city_shenzhen);
		
		btn_back.setOnClickListener(this);
		
		btn_right.setVisibility(View.INVISIBLE);
		
		tv_title.setText("选择城市");
		
		rl_beijing.setOnClickListener(this);
		rl_shanghai.setOnClickListener(this);
		rl_guangzhou.setOnClickListener(this);
		rl_shenzhen.setOnClickListener(this);
	}
	
	/**
	 * Builds the reply for startActivityForResult. A null or empty name still returns RESULT_OK
	 * but carries no "cityName" extra, so the receiver has to check for the extra.
	 */
	private void backToMain(String cityName){
		data=new Intent();
		if(cityName!=null&&!cityName.equals("")){
			data.putExtra("cityName", cityName);
		}
		// setResult has to come before back(), because back() calls finish() and the result is
		// delivered at that point.
		setResult(RESULT_OK, data);
		data=null;
		back();
	}

	public void onClick(View v) {
		switch(v.getId()){
		// Closing here without setResult leaves RESULT_CANCELED as the result the caller receives.
		case R.id.btn_left2:
			back();
			break;
		case R.id.rl_select_city_beijing:
			ToastUtil.toastShort(getApplicationContext(), "尚未开通");
			break;
		case R.id.rl_select_city_shanghai:
			ToastUtil.toastShort(getApplicationContext(), "尚未开通");
			break;
		case R.id.rl_select_city_guangzhou:
			ToastUtil.toastShort(getApplicationContext(), "尚未开通");
			break;
		case R.id.rl_select_city_shenzhen:
			backToMain("深圳市");
			break;
		default:
			break;
		}
		
	}
	
}
