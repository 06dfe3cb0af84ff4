/*
 * Supplies coupon rows to a list view. Each call to getView inflates a new simple_list_item row
 * and fills its three text views with the coupon name, the app content and a validity range built
 * from the start and end times. The list is held by reference, so clearItem empties the caller's
 * own list, and the adapter does not refresh the view afterwards.
 */
package com.velnemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnemex.cate.R;
import com.velnemex.entity.Coupon;
import com.velnemex.entity.ViewHolder;

import java.util.List;

public class OldCoupAdapter extends BaseAdapter {
	private List<Coupon> list;
	private LayoutInflater inflater;
	private Context context;
	private ViewHolder holder;
	/**
	 * The fields from here down are scratch space shared by every getView call, not state kept for
	 * each row.
	 */
	private Coupon coup;
	private String name;
	private String content;
	private String startTime;
	private String endTime;

	public OldCoupAdapter(List<Coupon> list,Context context){
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// The recycled view passed in is ignored, so a new holder and a new row are built on every
		// call.
		holder = new ViewHolder();
		view = inflater.inflate(R.layout.simple_list_item, null);
		holder.textView = (TextView)view.findViewById(R.id.tv_simple_list_item_text1);
		holder.textView2 = (TextView)view.findViewById(R.id.tv_simple_list_item_text2);
		holder.textView3 = (TextView)view.findViewById(R.id.tv_simple_list_item_text3);
		coup = list.get(position);
		// Each text view is set only when its value is non-empty; a null or empty value leaves the
		// layout's default text.
		if(coup != null && !coup.equals("")){
			name = coup.getCouponName();
			if(name != null && !name.equals("")){
				holder.textView.setText(name);
				name = null;
			}
			content = coup.getAppContent();
			if(content != null && !content.equals("")){
				holder.textView2.setText(content);
				content = null;
			}
			startTime = coup.getStartTime();
			endTime = coup.getEndTime();
			// Both times must be non-empty; start "A" and end "B" give "有效期：A至B", and if either is
			// missing the third line is left unset.
			if(startTime != null && !startTime.equals("") && endTime != null && !endTime.equals("")){
				holder.textView3.setText("有效期："+startTime+"至"+endTime);
				startTime = null;
				endTime = null;
			}
			// The scratch fields are nulled so no coupon's values stay behind for the next call.
			coup = null;
		}
		holder = null;
		return view;
	}
	
	/**
	 * Skipped when the list is null or already empty; otherwise it empties the list that was
	 * passed to the constructor.
	 */
	public void clearItem(){
		if(list != null && list.size() > 0){
			list.clear();
		}
	}

}
