/*
 * Holds one station drawn on the metro map: its pixel position, marker bitmap, selection flag,
 * line number and station index.
 */
package com.velnemex.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 地铁图上的一个站点：图上坐标(像素)、选中时的标记图、线路号和站序(均从1开始)。
 */
public class StationPoint implements Serializable{

	private static final long serialVersionUID = 1L;
	private float x;
	private float y;
	/**
	 * Bitmap 不可序列化，所以不参与序列化。
	 */
	private transient Bitmap bmp;
	private boolean isSelected;
	private int line;
	private int index;

	/**
	 * Only the selection flag and the bitmap can change after construction. Because bmp is
	 * transient, a deserialized point has a null bitmap until setBmp is called again.
	 */
	public StationPoint(float x, float y, Bitmap bmp, boolean isSelected, int line, int index) {
		this.x = x;
		this.y = y;
		this.bmp = bmp;
		this.isSelected = isSelected;
		this.line = line;
		this.index = index;
	}

	public float getX() {
		return x;
	}
	public float getY() {
		return y;
	}
	public Bitmap getBmp() {
		return bmp;
	}
	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}
	public boolean getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public int getLine() {
		return line;
	}
	public int getIndex() {
		return index;
	}
}
