/*
 * Draws an ImageView's normal content clipped to a rounded rectangle the size of the view.
 */
package com.velnemex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片，按圆角矩形裁剪后绘制，圆角半径8dp。
 */
public class RoundCornerImageView extends ImageView {

	private Path path = new Path();
	private RectF rect = new RectF();
	private float radius;

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 8 dp converted to pixels, so at density 2 it is 16 px.
		radius = 8 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt from the current size on every draw, so the clip follows resizes;
		// save and restore keep the clip from affecting later drawing on the canvas.
		rect.set(0, 0, getWidth(), getHeight());
		path.reset();
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
