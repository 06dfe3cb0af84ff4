/*
 * Feeds a list view of saved coupons, one row per Coupon showing a thumbnail read from a local
 * file path, its name, its description and its validity range. A delete button is shown only while
 * the static visible flag is set. Confirming a delete starts a worker thread that removes the
 * coupon from the local database by couponId. It reports back to a Handler created on the UI
 * thread with message 0 on success or 1 on failure. On success the entry is removed from the list
 * and the view refreshed; no server call is made.
 */
package com.velnemex.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velnemex.cate.R;
import com.velnemex.entity.Coupon;
import com.velnemex.entity.ViewHolder;
import com.velnemex.ui.ToastUtil;
import com.velnemex.util.DBHelper;
import com.velnemex.widget.RoundCornerImageView;

import java.util.List;

/**
 * 我的收藏列表适配器
 */
public class CollCoupAdapter extends BaseAdapter {
	
	private List<Coupon> list;
	private LayoutInflater inflater;
	private Context context;
	private ViewHolder holder;
	private String thumbImg; //缩略图(优惠券图片)
	private String name; //优惠券的名称
	private String content; //优惠券描述
	private String startTime; //有效期开始时间
	private String endTime; //有效期结束时间
	private Dialog dialog;
	
	/**
	 * Static and shared by every instance; rows pick up a change only when they are built again.
	 */
	public static boolean visible;
	
	public CollCoupAdapter(List<Coupon> list, Context context) {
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.collcoup_list_item,null);
		holder.rImageView = (RoundCornerImageView)view.findViewById(R.id.iv_collcoup_list_item_logo);
		holder.textView = (TextView)view.findViewById(R.id.tv_collcoup_list_item_text1);
		holder.textView2 = (TextView)view.findViewById(R.id.tv_collcoup_list_item_text2);
		holder.textView3 = (TextView)view.findViewById(R.id.tv_collcoup_list_item_text3);
		holder.button = (Button)view.findViewById(R.id.btn_collcoup_list_item_delete);
		
		final Coupon coup = list.get(position);
		if(coup != null && !coup.equals("")){
			thumbImg = coup.getThumbImg();
			if(thumbImg != null && !thumbImg.equals("")){
				// thumbImg is used as a file path, so the image is loaded only when external
				// storage is mounted; otherwise the row keeps the layout's default image.
				// Drawable.createFromPath yields null when the file cannot be decoded.
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//SD卡可用
					holder.rImageView.setImageDrawable(Drawable.createFromPath(thumbImg));
				}
			}
			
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
			// Both ends must be non-empty; with startTime "A" and endTime "B" the line reads
			// "有效期：A至B", and if either is missing the layout default stays.
			if(startTime != null && !startTime.equals("") && 
					endTime != null && !endTime.equals("")){
				holder.textView3.setText("有效期："+startTime+"至"+endTime);
				startTime = null;
				endTime = null;
			}
			
			if(visible){
				holder.button.setVisibility(View.VISIBLE);
			}
			else{
				// INVISIBLE keeps the button's space so the row layout does not shift.
				holder.button.setVisibility(View.INVISIBLE);
			}
			
			/** 删除按钮 */
			holder.button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog = new AlertDialog.Builder(context)
						.setTitle("删除提示")
						.setMessage("确定删除吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {//设置确定按钮
							public void onClick(DialogInterface dialog, int which) {
								// Created on the UI thread during the click, so the list and the
								// views can be changed inside handleMessage.
								Handler handler = new Handler(){
									public void handleMessage(Message msg) {
										// 0 means the database delete succeeded and 1 means it
										// failed; any other code is ignored.
										switch(msg.what){
										case 0:
											// position is the index captured when this row was
											// built.
											list.remove(position);
											notifyDataSetChanged();
											ToastUtil.toastShort(context.getApplicationContext(),"删除成功");
											break;
										case 1:
											ToastUtil.toastShort(context.getApplicationContext(),"删除失败");
											break;
										}
										super.handleMessage(msg);
									}
								};
								new Thread(){
									public void run() {
										long couponId = coup.getCouponId();
										// The database delete runs on the worker thread, and its
										// boolean result becomes message 0 or 1.
										if(DBHelper.deleteByID("coupon", "couponId", couponId)){
											handler.sendEmptyMessage(0);
										}
										else{
											handler.sendEmptyMessage(1);
										}
										Thread.currentThread().interrupt();
										super.run();
									};
								}.start();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {//设置取消按钮
							public void onClick(DialogInterface dialog, int which) {
								// Dismisses the dialog and clears the shared field.
								removeDialog();
							}
						})
						.show();
				}
			});
			
		}
		holder = null;
		return view;
	}
	
	/**
	 * The null check lets this run when no dialog is open.
	 */
	private void removeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
