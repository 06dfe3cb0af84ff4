// Stand-in for Baidu's map SDK (not served here; a map renderer): a marker's image.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
