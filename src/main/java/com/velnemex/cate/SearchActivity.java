/*
 * Collects a search keyword and hands it back to the activity that started this screen. onCreate
 * wires the title bar, clear and search buttons and prefills the edit box from an incoming
 * "keyword" extra; onClick either returns a non-empty keyword as a RESULT_OK result and calls
 * back(), or shows a toast.
 */
package com.velnemex.cate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velnemex.ui.ToastUtil;

/**
 * 搜索查询
 */
public class SearchActivity extends SuperActivity implements View.OnClickListener{
	private Button btn_back,btn_right;// 导航栏返回按钮,右侧按钮(隐藏)
	private TextView tv_title;// 中间标题
	private EditText et_search;// 编辑框
	private Button btn_clear,btn_search;// 清除按钮,搜索按钮

	private String keyword;
	private Intent intent;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		btn_back=(Button) this.findViewById(R.id.btn_left2);
		btn_right=(Button) this.findViewById(R.id.btn_right2);
		tv_title=(TextView) this.findViewById(R.id.tv_title2);
		btn_clear=(Button) this.findViewById(R.id.btn_clear);
		et_search=(EditText) this.findViewById(R.id.et_search);
		btn_search=(Button) this.findViewById(R.id.btn_search);
		
		
		btn_back.setOnClickListener(this);
		// INVISIBLE hides the right button but keeps its layout space, so the title stays placed
		// as before.
		btn_right.setVisibility(View.INVISIBLE);
		tv_title.setText("搜索");
		
		btn_clear.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		
		
		intent=getIntent();	
		// Only a caller that passes a "keyword" extra gets the box prefilled.
		if(intent.hasExtra("keyword")){
			et_search.setText(intent.getStringExtra("keyword"));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			this.back();
			break;
		case R.id.btn_search:// 关键字通过setResult返回给调用方
			keyword=et_search.getText().toString();
			// Only the empty string is rejected; whitespace-only input such as " " passes and is
			// returned unchanged.
			if(keyword!=null&&!keyword.equals("")){
				intent=new Intent();
				intent.putExtra("keyword", keyword);
				// The result is set before back() is called, so the caller can read the keyword
				// from the "keyword" extra.
				this.setResult(RESULT_OK, intent);
				keyword=null;
				intent=null;
				this.back();
			}
			else{
				ToastUtil.toastShort(getApplicationContext(), "请输入搜索关键字");
			}
			break;
		case R.id.btn_clear:
			// Clearing sets no result and leaves the screen open.
			et_search.setText("");
			break;
		default:
			break;
		}
	}

}
