// Stand-in for Baidu's map SDK (not served here; a map renderer): draws a plain placeholder map,
// one mark per marker placed by its offset from the centre, and the centre's coordinates.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	/** Pixels per degree of the placeholder map. */
	private static final float SCALE = 20000f;
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(0xEE, 0xEA, 0xD8));
		MapStatus status = map.getMapStatus();
		if (status.target == null) {
			return;
		}
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		for (MarkerOptions marker : map.markers) {
			Bitmap icon = BitmapFactory.decodeResource(getResources(), marker.icon.resId);
			float x = cx + (float) (marker.position.longitude - status.target.longitude) * SCALE;
			float y = cy - (float) (marker.position.latitude - status.target.latitude) * SCALE;
			canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), paint);
		}
		paint.setColor(Color.DKGRAY);
		paint.setTextSize(28);
		canvas.drawText(status.target.latitude + ", " + status.target.longitude, 20, getHeight() - 30, paint);
	}
}
