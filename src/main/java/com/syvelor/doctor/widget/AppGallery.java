/*
 * A plain Gallery subclass with only the XML constructor, so it is created by layout inflation.
 */
package com.syvelor.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 广告图Gallery(widget_slowgallery布局里的那个)。
 */
@SuppressWarnings("deprecation")
public class AppGallery extends Gallery {

	public AppGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
