/*
 * Shows the terms text read from the raw service resource on a plain screen. The right title
 * button is hidden, and only the back button responds.
 */
package com.velnemex.cate;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnemex.util.HttpUtil;

/**
 * 服务条款
 */
public class ServiceActivity extends SuperActivity implements View.OnClickListener {

	private Button btn_back, btn_right;
	private TextView tv_title, tv_service;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service);

		btn_back = (Button) findViewById(R.id.btn_left2);
		btn_right = (Button) findViewById(R.id.btn_right2);
		tv_title = (TextView) findViewById(R.id.tv_title2);
		tv_service = (TextView) findViewById(R.id.tv_service);

		btn_back.setOnClickListener(this);
		btn_right.setVisibility(View.INVISIBLE);
		tv_title.setText(R.string.service);

		try {
			// If reading fails, the error is printed and the text view keeps whatever the layout
			// gave it.
			tv_service.setText(HttpUtil.inputStream2String(getResources().openRawResource(R.raw.service)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_left2) {
			back();
		}
	}
}
