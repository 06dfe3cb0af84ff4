package com.velnemex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnemex.cate.R;
import com.velnemex.entity.Company;
import com.velnemex.entity.Constants;
import com.velnemex.entity.ViewHolder;
import com.velnemex.util.AsyncBitmapLoader;
import com.velnemex.widget.RoundCornerImageView;

import java.util.List;

/**
 * 发现 -- 店铺列表适配器
 */
public class CompListAdapter extends BaseAdapter {
	
	private List<Company> list;
	private LayoutInflater inflater;
	private Context context;
	private ViewHolder holder;
	private AsyncBitmapLoader asyncBitmapLoader;
	private String thumbImg; //缩略图(公司的logo)
	private String titleText; //公司名称
	private String subText; //公司描述
	private String thirdTextLeft; //公司距离
	private String extraTip; //优惠商家
	private int grade; //评分
	private int preCapita; //人均消费
	private Company comp;
	
	public CompListAdapter(List<Company> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		asyncBitmapLoader = new AsyncBitmapLoader();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		// Returns null for every position, so item data is reached only through the list passed to
		// the constructor.
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		// A new row is inflated on every call; convertView is not reused.
		View view = inflater.inflate(R.layout.comp_list_item,null);
		holder.rImageView = (RoundCornerImageView)view.findViewById(R.id.iv_comp_list_item_logo);
		holder.textView = (TextView)view.findViewById(R.id.tv_comp_list_item_text1);
		holder.textView2 = (TextView)view.findViewById(R.id.tv_comp_list_item_text2);
		holder.textView3 = (TextView)view.findViewById(R.id.tv_comp_list_item_text3);
		holder.imageView2 = (ImageView)view.findViewById(R.id.iv_comp_list_item_more);
		holder.ratingBar = (RatingBar)view.findViewById(R.id.rb_comp_list_item_grade);
		holder.textView4 = (TextView)view.findViewById(R.id.tv_comp_list_item_preCapita);
		
		comp = list.get(position);
		if(comp != null && !comp.equals("")){
			thumbImg = comp.getThumbImg();
			if(thumbImg != null && thumbImg.length() >= 7){
				if(thumbImg.substring(0, 7).equals("http://")){//网络图片
					// The loader is only called when external storage is mounted.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//SD卡可用
						setImage(holder.rImageView,thumbImg,Constants.CHANNELPATH);
					}
					thumbImg = null;
				}
			}
			
			titleText = comp.getTitleText();
			if(titleText != null && !titleText.equals("")){
				holder.textView.setText(titleText);
				titleText = null;
			}
			
			subText = comp.getSubText();
			if(subText != null && !subText.equals("")){
				holder.textView2.setText(subText);
				subText = null;
			}
			
			thirdTextLeft = comp.getThirdTextLeft();
			if(thirdTextLeft != null && !thirdTextLeft.equals("")){
				holder.textView3.setText(thirdTextLeft);
				thirdTextLeft = null;
			}
			
			extraTip = comp.getExtraTip();
			if(extraTip != null && !extraTip.equals("")){
				// The tip icon is only ever made visible here; an empty tip leaves the visibility
				// the layout sets.
				holder.imageView2.setVisibility(View.VISIBLE);
			}
			
			grade = comp.getGrade();
			if(grade > 0){
				// Halves the grade, rounding up: 7 gives 3 + 1 = 4 and 8 gives 4. A grade of zero
				// or below leaves the rating bar untouched.
				if((grade%2) > 0){
					grade = (grade/2) + 1;
				}
				else{
					grade = grade/2;
				}
				holder.ratingBar.setRating(grade);
				grade = 0;
			}
			
			preCapita = comp.getPreCapita();
			// A positive value is shown in orange, e.g. 35 gives "人均：￥35"; zero or below is shown
			// in gray as "暂无".
			if(preCapita > 0){
				holder.textView4.setTextColor(context.getResources().getColor(R.color.ORANGE));
				holder.textView4.setText("人均："+"￥"+preCapita);
				preCapita = 0;
			}
			else{
				holder.textView4.setTextColor(context.getResources().getColor(R.color.GRAY));
				holder.textView4.setText("人均："+"暂无");
			}
			
			comp = null;
		}
		holder = null;
		return view;
	}
	
	private void setImage(ImageView imageView, String imgURLStr, String channelStr){
		// A non-null return is set at once; the callback sets whatever bitmap the loader delivers
		// later for the same view.
		Bitmap bitmap = asyncBitmapLoader.loadBitmap(imageView,imgURLStr,channelStr, new AsyncBitmapLoader.ImageCallBack() {
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		});
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * The view does not show the new item until notifyDataSetChanged is called.
	 */
	public void addItem(Company item){
		list.add(item);
	}
}
