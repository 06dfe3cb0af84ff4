/*
 * Lets the user pick metro stations, either by tapping them on MetroMapView or by ticking whole
 * lines, and returns the picked names. onCreate builds the shared static metroMap from the five
 * station lists in Constants. The view reports taps to the public handler, which flips the
 * matching MetroStation's checked flag. The OK button collects checked names across all lines and
 * returns them in the "metroIds" extra.
 */
package com.velnemex.cate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnemex.entity.Constants;
import com.velnemex.entity.MetroStation;
import com.velnemex.entity.StationPoint;
import com.velnemex.util.MetroUtil;
import com.velnemex.widget.MetroMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * 地铁图：选中线路或单个站点，确定后把选中站名（metroIds）返回给调用方
 */
public class MetroMapActivity extends SuperActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * Index i here stands for line i + 1, so this order must match the order of the station lists
	 * passed to getLineList.
	 */
	private static final int[] LINE_BOXES = { R.id.checkBox1, R.id.checkBox2, R.id.checkBox3, R.id.checkBox4,
			R.id.checkBox5 };

	private Button btn_back, btn_ok;
	private TextView tv_title;
	private MetroMapView mapview;
	private LinearLayout ll_open, ll_close, ll_selectmetro;

	/**
	 * MetroMapView的消息：0 触摸坐标，1 选中站点，2 取消站点（data里的index为站点在地图上的序号），3 选中线路，4 取消线路
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1 || msg.what == 2) {
				// Only codes 1 and 2 carry an index; the other codes pass through unhandled.
				StationPoint sp = tappedPoint(msg.getData().getInt("index"));
				if (sp != null) {
					// 线路和站序都从1开始
					MetroStation st = MetroMapView.metroMap.get(sp.getLine() - 1).getList().get(sp.getIndex() - 1);
					st.setChecked(msg.what == 1);
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.metro_map);

		btn_back = (Button) findViewById(R.id.btn_left2);
		btn_ok = (Button) findViewById(R.id.btn_right2);
		tv_title = (TextView) findViewById(R.id.tv_title2);
		mapview = (MetroMapView) findViewById(R.id.mapview);
		ll_open = (LinearLayout) findViewById(R.id.ll_open_selectMetro);
		ll_close = (LinearLayout) findViewById(R.id.ll_close_selectMetro);
		ll_selectmetro = (LinearLayout) findViewById(R.id.ll_selectmetro);

		tv_title.setText("地铁");
		btn_ok.setText("确定");
		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		ll_open.setOnClickListener(this);
		ll_close.setOnClickListener(this);
		for (int id : LINE_BOXES) {
			((CheckBox) findViewById(id)).setOnCheckedChangeListener(this);
		}

		// Built before setContext and the zoom calls, and read statically by the handler and by
		// the OK button.
		MetroMapView.metroMap = new MetroUtil().getLineList(new String[][] { Constants.LINE1_STATIONS,
				Constants.LINE2_STATIONS, Constants.LINE3_STATIONS, Constants.LINE4_STATIONS,
				Constants.LINE5_STATIONS });
		mapview.setContext(this);
		mapview.setScreenSize(getWindowManager().getDefaultDisplay().getWidth(),
				getWindowManager().getDefaultDisplay().getHeight());
		mapview.minZoom();
	}

	/**
	 * 地图上第index个站点：MetroMapView按lineMap的顺序把各线站点排成一列
	 */
	private StationPoint tappedPoint(int index) {
		// Example: with lines of 30 and 29 points, index 35 skips the first line and returns point
		// 5 of the second; an index past all points gives null.
		for (List<StationPoint> points : MetroMapView.lineMap.values()) {
			if (index < points.size()) {
				return points.get(index);
			}
			index -= points.size();
		}
		return null;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		for (int i = 0; i < LINE_BOXES.length; i++) {
			if (LINE_BOXES[i] == buttonView.getId()) {
				mapview.setStationPoint(i + 1, isChecked);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left2:
			back();
			break;
		case R.id.btn_right2:
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < MetroMapView.metroMap.size(); i++) {
				for (MetroStation st : MetroMapView.metroMap.get(i).getList()) {
					// Transfer stations appear on more than one line, so this check keeps each
					// name only once even when it is ticked on both.
					if (st.isChecked() && !names.contains(st.getName())) {
						names.add(st.getName());
					}
				}
			}
			Intent data = new Intent();
			data.putExtra("metroIds", names.toArray(new String[names.size()]));
			setResult(RESULT_OK, data);
			back();
			break;
		case R.id.ll_open_selectMetro:
			ll_selectmetro.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_close_selectMetro:
			ll_selectmetro.setVisibility(View.GONE);
			break;
		}
	}
}
