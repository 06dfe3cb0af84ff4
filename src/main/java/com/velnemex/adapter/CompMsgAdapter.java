package com.velnemex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnemex.cate.R;
import com.velnemex.entity.Constants;
import com.velnemex.entity.Msg;
import com.velnemex.entity.ViewHolder;
import com.velnemex.util.AsyncBitmapLoader;
import com.velnemex.widget.RoundCornerImageView;

import java.util.List;

public class CompMsgAdapter extends BaseAdapter {
	
	private List<Msg> list;
	private LayoutInflater inflater;
	private Context context;
	private ViewHolder holder;
	private String img;
	private String name;
	private String content;
	/**
	 * -1 is the "no value" state because 0 days is a real count that gets shown.
	 */
	private int validdate = -1;
	private int readed;
	private AsyncBitmapLoader asyncBitmapLoader;
	
	public CompMsgAdapter(List<Msg> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();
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

	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.compmsg_list_item,null);
		holder.rImageView = (RoundCornerImageView)view.findViewById(R.id.iv_compmsg_list_item_logo);
		holder.textView = (TextView)view.findViewById(R.id.tv_compmsg_list_item_text1);
		holder.textView2 = (TextView)view.findViewById(R.id.tv_compmsg_list_item_text2);
		holder.textView3 = (TextView)view.findViewById(R.id.tv_compmsg_list_item_text3);
		holder.imageView = (ImageView)view.findViewById(R.id.iv_compmsg_list_item_unread);
		Msg msg = list.get(position);
		if(msg != null && !msg.equals("")){
			img = msg.getShopImg();
			if(img != null && img.length() >= 7){
				if(img.substring(0, 7).equals("http://")){//网络图片
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//SD卡可用
						setImage(holder.rImageView,img,Constants.CHANNELPATH);
					}
					img = null;
				}
			}
			
			readed = msg.getReaded();
			// 0 means unread and shows the marker; any other value hides it with GONE, which also
			// frees its space.
			if(readed == 0){//未读
				holder.imageView.setVisibility(View.VISIBLE);
			}
			else{//已读
				holder.imageView.setVisibility(View.GONE);
				readed = 0;
			}
			
			name = msg.getMsgName();
			if(name != null && !name.equals("")){
				holder.textView.setText(name);
				name = null;
			}
			
			content = msg.getMsgContent();
			if(content != null && !content.equals("")){
				holder.textView2.setText(content);
				content = null;
			}
			
			validdate = msg.getValidate();
			// Zero is shown, e.g. "有效期：还有0天"; only negative values, such as the -1 reset value,
			// leave the line at its default.
			if(validdate >= 0){
				holder.textView3.setText("有效期："+"还有"+validdate+"天");
				validdate = -1;
			}
		}
		return view;
	}

	private void setImage(ImageView imageView, String imgURLStr, String channelStr){
		// A non-null return is set at once; the callback sets a bitmap the loader delivers later.
		Bitmap bitmap = asyncBitmapLoader.loadBitmap(imageView,imgURLStr,channelStr, new AsyncBitmapLoader.ImageCallBack() {
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
		}
	}
}
