/*
 * Is not a ListView adapter. getView appends one source_list_item row per Source directly into the
 * given LinearLayout, showing the name, the grade as a rating and the phone. Existing children are
 * never removed, so calling it twice on the same parent adds the rows twice.
 */
package com.velnemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnemex.cate.R;
import com.velnemex.entity.Source;
import com.velnemex.entity.ViewHolder;

import java.util.List;

public class SourceListAdapter {
	private List<Source> list;
	private LayoutInflater inflater;
	private Context context;
	
	public SourceListAdapter(List<Source> list,Context context){
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void getView(LinearLayout parent) {
		for (int i = 0; i < list.size(); i++) {
			// Each row gets its own holder and view, which are used only within this iteration.
			ViewHolder holder = new ViewHolder();
			View view = inflater.inflate(R.layout.source_list_item, null);
			holder.textView = (TextView) view.findViewById(R.id.tv_source_list_item_name);
			holder.ratingBar = (RatingBar) view.findViewById(R.id.rb_source_list_item_score);
			holder.textView2 = (TextView) view.findViewById(R.id.tv_source_list_item_tel);
			Source source = list.get(i);
			if (source != null && !source.equals("")) {
				String thumbImg = source.getThumbImg();
				if (thumbImg != null && !thumbImg.equals("")) {
				}
				String name = source.getName();
				if (name != null && !name.equals(""))
					holder.textView.setText(name);
				// The int grade is widened to the float that setRating takes, so a grade of 4
				// shows as 4.0.
				int grade = source.getGrade();
				holder.ratingBar.setRating(grade);
				String tel = source.getTel();
				if (tel != null && !tel.equals(""))
					holder.textView2.setText(tel);
			}
			// The row is added even when the source is null, in which case it shows only the
			// layout defaults.
			parent.addView(view);
		}
	}
}
