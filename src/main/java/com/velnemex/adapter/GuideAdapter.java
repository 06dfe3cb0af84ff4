/*
 * Pages a fixed list of prebuilt guide views in a ViewPager. Each slot gets the view already at
 * that position, so no views are inflated here. The constructor wires the button on the last page,
 * and that button reads the owning GuideActivity's isFirst flag and editor. On a first run it
 * records that the guide has been seen and opens MainActivity; otherwise it just closes the guide.
 */
package com.velnemex.adapter;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velnemex.cate.GuideActivity;
import com.velnemex.cate.MainActivity;
import com.velnemex.cate.R;

import java.util.List;

/**
 * 引导页适配器，最后一页的按钮结束引导
 */
public class GuideAdapter extends PagerAdapter {

	private GuideActivity activity;
	private List<View> viewList;

	public GuideAdapter(final GuideActivity activity, List<View> viewList) {
		this.activity = activity;
		this.viewList = viewList;
		// The list must not be empty, and its last view must contain btn_guide_item2_end, or this
		// lookup has nothing to attach to.
		viewList.get(viewList.size() - 1).findViewById(R.id.btn_guide_item2_end)
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// 首次进入：记下已引导，进入主界面；从设置进入：直接关闭
						if (activity.isFirst) {
							activity.editor.putBoolean("guided", true);
							activity.editor.commit();
							activity.startActivity(new Intent(activity, MainActivity.class));
						}
						// finish runs in both branches, so the guide closes whether it was opened
						// at first launch or later from settings.
						activity.finish();
						activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
				});
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(viewList.get(position), 0);
		return viewList.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(viewList.get(position));
	}
}
