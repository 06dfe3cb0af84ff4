/*
 * Shows three guide pages in a ViewPager with a row of dot indicators below them; the selected
 * page's dot uses the "dot" drawable and the others use "dot2". When the "isFirst" extra is
 * present, its value and the "cache" preferences with an editor are kept in public fields. The
 * layout is inflated by hand so the pager and dot group can be found before it becomes the content
 * view, and this activity listens for page changes to move the highlighted dot.
 */
package com.velnemex.cate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnemex.adapter.GuideAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends SuperActivity implements
		ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	private ViewGroup guid,dotViewGroup;
	private List<View> viewList;
	private ImageView imageView,imageViews[];
	public SharedPreferences preferences;
	public SharedPreferences.Editor editor;
	public Intent intent;
	public boolean isFirst;
	
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		
		/*
		 * 获取首次进入应用的值
		 */
		intent = getIntent();
		// preferences and editor stay null when the extra is absent.
		if (intent.hasExtra("isFirst")) {
			isFirst = intent.getBooleanExtra("isFirst", false);
			preferences = getSharedPreferences("cache", Context.MODE_PRIVATE);
			editor = preferences.edit();
		}
		
		viewList = new ArrayList<View>();
		
		
		LayoutInflater inflater = getLayoutInflater();

		// Pages are inflated with no parent; the GuideAdapter receives them in this order.
		viewList.add(inflater.inflate(R.layout.guide_item0, null));
		viewList.add(inflater.inflate(R.layout.guide_item1, null));
		viewList.add(inflater.inflate(R.layout.guide_item2, null));
		

		guid = (ViewGroup) inflater.inflate(R.layout.guide, null);
		viewPager = (ViewPager) guid.findViewById(R.id.viewPager);
		dotViewGroup = (ViewGroup) guid.findViewById(R.id.dotViewGroup);
		
		// One dot per page, so page positions index straight into imageViews; only the first dot
		// starts highlighted.
		imageViews = new ImageView[viewList.size()];  
		for (int i = 0; i < viewList.size(); i++) {  
			    imageView = new ImageView(this);
			    imageView.setLayoutParams(new ViewGroup.LayoutParams(  
		                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));  
			    
			    imageViews[i] = imageView;  
			    if (i == 0) {  
			        imageViews[i].setBackgroundResource(R.drawable.dot);  
			    } else {  
			    	imageViews[i].setBackgroundResource(R.drawable.dot2);  
			    }  
			    dotViewGroup.addView(imageViews[i]);
		}
		
		// Uses the inflated root rather than a layout id, because viewPager and dotViewGroup were
		// already looked up inside it.
		setContentView(guid);
		viewPager.setAdapter(new GuideAdapter(this,viewList));
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Leaves the selected dot as "dot" and every other as "dot2"; position stays in range
		// because the pages and dots both come from viewList.
		for (int i = 0; i < imageViews.length; i++) {
			imageViews[position].setBackgroundResource(R.drawable.dot);
		    if(position != i){
		    	imageViews[i].setBackgroundResource(R.drawable.dot2);  
		    }
		}
	}
}
