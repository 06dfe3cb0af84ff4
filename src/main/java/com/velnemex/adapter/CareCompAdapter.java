/*
 * Feeds a list view of followed shops, one row per Company showing name, address and phone, with a
 * per-row delete button shown only while the static visible flag is set. Tapping delete opens a
 * confirm dialog; confirming starts a worker thread that asks the server to cancel the follow, and
 * a Handler created on the UI thread receives the status code. Only on status 0 is the local
 * company record deleted by subbranchId, and only if that succeeds is the entry removed from the
 * list and the view refreshed. The dialog field is shared by all rows and holds the most recently
 * opened dialog.
 */
package com.velnemex.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velnemex.cate.R;
import com.velnemex.entity.Company;
import com.velnemex.entity.ViewHolder;
import com.velnemex.ui.ToastUtil;
import com.velnemex.util.DBHelper;
import com.velnemex.util.ServerUtil;

import java.util.List;

/**
 * 我的关注[关注的店]适配器
 */
public class CareCompAdapter extends BaseAdapter {
	
	private List<Company> list;
	private LayoutInflater inflater;
	private Context context;
	private ViewHolder holder;
	/**
	 * Scratch values reused across getView calls; each is cleared after being shown, so no row's
	 * text leaks into the next row.
	 */
	private String name; //公司的名称
	private String addr; //公司地址
	private String tel;  //公司电话
	private Dialog dialog;
	
	/**
	 * Static, so one flag serves every instance; a change shows only in rows built afterwards,
	 * e.g. after notifyDataSetChanged.
	 */
	public static boolean visible;
	
	public CareCompAdapter(List<Company> list, Context context) {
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
		// A new row is inflated on every call and convertView is not reused, so each row has its
		// own views and its own click listener.
		holder = new ViewHolder();
		View view = inflater.inflate(R.layout.simple_list_item,null);
		holder.textView = (TextView)view.findViewById(R.id.tv_simple_list_item_text1);
		holder.textView2 = (TextView)view.findViewById(R.id.tv_simple_list_item_text2);
		holder.textView3 = (TextView)view.findViewById(R.id.tv_simple_list_item_text3);
		holder.button = (Button)view.findViewById(R.id.btn_simple_list_item_delete);
		
		final Company comp = list.get(position);
		// A null or empty field leaves the matching TextView with the layout's default text.
		if(comp != null && !comp.equals("")){
			name = comp.getName();
			if(name != null && !name.equals("")){
				holder.textView.setText(name);
				name = null;
			}
			
			addr = comp.getAddr();
			if(addr != null && !addr.equals("")){
				holder.textView2.setText("地址："+addr);
				addr = null;
			}
			
			tel = comp.getTel();
			if(tel != null && !tel.equals("")){
				holder.textView3.setText("电话："+tel);
				tel = null;
			}
			
			if(visible){
				holder.button.setVisibility(View.VISIBLE);
			}
			else{
				// INVISIBLE keeps the button's space, so rows keep the same layout when the flag
				// changes.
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
								// Created while handling the click on the UI thread, so
								// handleMessage runs there and may touch the list and the views.
								Handler handler = new Handler(){
									public void handleMessage(Message msg) {
										if(msg.what == 0){
											// The worker thread below boxes the status code as an
											// Integer in msg.obj.
											int statusCode = (Integer)msg.obj;
											// The local record is deleted only after the server
											// reports success; any other status leaves both the
											// database row and the list entry as they were.
											if(statusCode == 0){//0:成功
												long shopId = comp.getSubbranchId();
												if(DBHelper.deleteByID("company", "subbranchId", shopId)){
													// position is the index captured when this row was
													// built.
													list.remove(position);
													notifyDataSetChanged();
													ToastUtil.toastShort(context.getApplicationContext(),"删除成功");
												}
												else{
													ToastUtil.toastShort(context.getApplicationContext(),"删除失败");
												}
											}
											else{
												ToastUtil.toastShort(context.getApplicationContext(),"服务器异常");
											}
										}
										super.handleMessage(msg);
									}
								};
								new Thread(){
									public void run() {
										long shopId = comp.getSubbranchId();
										// The network call runs off the UI thread; the id is sent
										// as its decimal string.
										int statusCode = ServerUtil.cancelFollowShop(shopId+"");
										handler.obtainMessage(0,Integer.valueOf(statusCode))
											.sendToTarget();
										Thread.currentThread().interrupt();
										super.run();
									};
								}.start();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {//设置取消按钮
							public void onClick(DialogInterface dialog, int which) {
								// Dismisses the dialog and clears the shared field through
								// removeDialog.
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
