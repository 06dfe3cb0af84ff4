/*
 * Centres a map on a shop position passed in the launching intent and places one marker there;
 * after onCreate the screen does nothing further.
 */
package com.velnemex.cate;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

/**
 * 店铺地图：以店铺位置为中心，标出店铺
 */
public class BaiduMapActivity extends SuperActivity {
	private MapView mapView;
	private BaiduMap baiduMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baidumap);

		mapView = (MapView) findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();

		Intent intent = getIntent();
		// Missing latitude or longitude extras default to 0, so without them the map centres on
		// coordinate 0,0.
		LatLng point = new LatLng(intent.getDoubleExtra("latitude", 0), intent.getDoubleExtra("longitude", 0));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		baiduMap.addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.iconmarka)));
	}
}
