/*
 * Fills a list view with shops, one newly inflated simple_list_item row per entry, showing the
 * name, the address after "地址：" and the phone after "电话：". getItem returns null and getItemId
 * returns 0 for every position, so a caller that needs the Shop behind a row must read it from the
 * list it passed in.
 */
package com.velnemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnemex.cate.R;
import com.velnemex.entity.Shop;
import com.velnemex.entity.ViewHolder;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {
	private List<Shop> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * These fields are working storage reused by each getView call and cleared after use.
	 */
	private ViewHolder holder;
	private Shop shop;
	private String name;
	private String addr;
	private String tel;
	
	public ShopListAdapter(List<Shop> list,Context context){
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// Nothing is recycled: every call inflates a fresh row and ignores the view passed in.
		holder = new ViewHolder();
		view = inflater.inflate(R.layout.simple_list_item, null);
		holder.textView = (TextView) view.findViewById(R.id.tv_simple_list_item_text1);
		holder.textView2 = (TextView) view.findViewById(R.id.tv_simple_list_item_text2);
		holder.textView3 = (TextView) view.findViewById(R.id.tv_simple_list_item_text3);
		shop = list.get(position);
		// Empty or null fields leave that text view at its layout default rather than showing a
		// bare label.
		if(shop != null && !shop.equals("")){
			name = shop.getName();
			if(name != null && !name.equals("")){
				holder.textView.setText(name);
				name = null;
			}
			addr = shop.getAddr();
			if(addr != null && !addr.equals("")){
				// An address "X" is shown as "地址：X"; the phone below gets the "电话：" label the same
				// way.
				holder.textView2.setText("地址："+addr);
				addr = null;
			}
			tel = shop.getTel();
			if(tel != null && !tel.equals("")){
				holder.textView3.setText("电话："+tel);
				tel = null;
			}
			// The shared fields are reset so the next row starts without this shop's values.
			shop = null;
		}
		holder = null;
		return view;
	}

}
