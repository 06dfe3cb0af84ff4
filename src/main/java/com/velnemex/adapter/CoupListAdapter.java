/*
 * Builds coupon rows straight into a LinearLayout: getView inflates one row per Coupon and appends
 * it in list order. Each row has a header with name, content and validity and a "more" strip below
 * it, and only the first row starts expanded. Tapping a header toggles its strip and checkbox and
 * switches the header background between the middle and bottom shapes, so the lowest visible block
 * always gets the bottom shape. Tapping a strip opens CoupDetailActivity with that coupon's id,
 * the shop's subbranchId and local set to false.
 */
package com.velnemex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnemex.cate.CoupDetailActivity;
import com.velnemex.cate.R;
import com.velnemex.entity.Coupon;
import com.velnemex.entity.ViewHolder;

import java.util.List;

public class CoupListAdapter {
	
	private List<Coupon> list;
	private LayoutInflater inflater;
	private Context context;
	private ViewHolder holder;
	private View view;
	private String name;
	private String content;
	private String startTime;
	private String endTime;
	private Coupon coup;
	private long subbranchId;
	
	public CoupListAdapter(List<Coupon> list, long subbranchId, Context context) {
		this.list = list;
		this.subbranchId = subbranchId;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Every call appends all rows again. One holder serves all rows, and its fields are reassigned
	 * for each inflated view before its text is set.
	 */
	public void getView(LinearLayout layout) {
		holder = new ViewHolder();
		for(int i=0; i<list.size(); i++){
			// A final copy of i for the click listener, which needs the row's index after the loop
			// moves on.
			final int j = i;
			view = inflater.inflate(R.layout.coup_list_item,null);
			final RelativeLayout rLayout = (RelativeLayout)view.findViewById(R.id.rl_coup_list_item);
			holder.textView = (TextView)view.findViewById(R.id.tv_coup_list_item_name);
			holder.textView2 = (TextView)view.findViewById(R.id.tv_coup_list_item_content);
			holder.textView3 = (TextView)view.findViewById(R.id.tv_coup_list_item_limitdate);
			final CheckBox checkBox = (CheckBox)view.findViewById(R.id.chk_coup_list_item_more);
			final RelativeLayout rLayout2 = (RelativeLayout)view.findViewById(R.id.rl_coup_list_item_more);
			// Only the first row is expanded; other strips keep the visibility the layout gives
			// them.
			if(i == 0){//第一条
				rLayout2.setVisibility(View.VISIBLE);
				checkBox.setChecked(true);
			}
			// The header gets the bottom shape only on a last row that is not the first. With one
			// coupon the first row is expanded, so its strip sits below the header. With three
			// rows, headers 0 and 1 are middle and header 2 is bottom.
			if(i > 0 && ((i+1) == list.size())){//最后一条
				rLayout.setBackgroundResource(R.drawable.layout_selector_bottom);
			}
			else{
				rLayout.setBackgroundResource(R.drawable.layout_selector_middle);
			}
			
			// The strip of the last row always gets the bottom shape, since when shown it is the
			// lowest block.
			if(((i+1) == list.size())){//最后一条
				rLayout2.setBackgroundResource(R.drawable.layout_selector_bottom);
			}
			else{
				rLayout2.setBackgroundResource(R.drawable.layout_selector_middle);
			}
			
			rLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Collapsing makes the header the lowest block on the last row, so it gets the
					// bottom shape there. A single coupon is also the last row, so both branches
					// give the same result for it.
					if(checkBox.isChecked()){
						rLayout2.setVisibility(View.GONE);
						checkBox.setChecked(false);
						if(list.size() <= 1){//只有一条优惠券
							rLayout.setBackgroundResource(R.drawable.layout_selector_bottom);
						}
						else{//有2条或以上优惠券
							if((j+1) == list.size()){//最后一条
								rLayout.setBackgroundResource(R.drawable.layout_selector_bottom);
							}
							else{
								rLayout.setBackgroundResource(R.drawable.layout_selector_middle);
							}
						}
						
					}
					else{
						// Expanding puts the strip below the header, so the header takes the
						// middle shape.
						rLayout2.setVisibility(View.VISIBLE);
						checkBox.setChecked(true);
						rLayout.setBackgroundResource(R.drawable.layout_selector_middle);
					}
					
				}
			});
			
			coup = list.get(i);
			if(coup != null && !coup.equals("")){
				name = coup.getCouponName();
				if(name != null && !name.equals("")){
					holder.textView.setText(name);
					name = null;
				}
				
				content = coup.getCouponContent();
				if(content != null && !content.equals("")){
					holder.textView2.setText(content);
					content = null;
				}
				
				startTime = coup.getStartTime();
				endTime = coup.getEndTime();
				if(startTime != null && !startTime.equals("") && endTime != null && !endTime.equals("")){
					holder.textView3.setText("有效期："+startTime+"至"+endTime);
					startTime = null;
					endTime = null;
				}
			}
			
			// Captured per row, so each strip opens its own coupon.
			final long couponId = coup.getCouponId();
			/** 查看更多按钮 */
			rLayout2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(context, CoupDetailActivity.class);
					intent.putExtra("couponId", couponId);
					intent.putExtra("subbranchId", subbranchId);
					intent.putExtra("local", false);
					context.startActivity(intent);
					((Activity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
			});
			
			coup = null;
			// The row is appended after its listeners and text are set.
			layout.addView(view);
			view = null;
		}
	}
}
