// Stand-in for Baidu's map SDK (not served here; a map renderer): the map of a MapView, its centre
// and its markers.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView view;
	private MapStatus status = new MapStatus(null);
	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = new MapStatus(update.target);
		view.invalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void addOverlay(MarkerOptions marker) {
		markers.add(marker);
		view.invalidate();
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}
}
