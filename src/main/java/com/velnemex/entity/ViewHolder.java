/*
 * Serializable holder with public, initially null fields for image views, a rounded-corner image
 * view, four text views, two relative layouts, a rating bar, a check box and a button, which
 * callers set and read directly.
 */
package com.velnemex.entity;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnemex.widget.RoundCornerImageView;

import java.io.Serializable;

public class ViewHolder implements Serializable {

	private static final long serialVersionUID = 1L;
	public ImageView imageView;
	public RoundCornerImageView rImageView;
	public TextView textView;
	public TextView textView2;
	public TextView textView3;
	public TextView textView4;
	public RelativeLayout rLayout ;
	public RelativeLayout rLayout2;
	public RatingBar ratingBar;
	public CheckBox checkBox;
	public ImageView imageView2;
	public Button button;
}
