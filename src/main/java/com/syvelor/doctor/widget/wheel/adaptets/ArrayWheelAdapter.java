/*
 * Serves an array to a WheelView: the count is the array's length and each item's text is its
 * element's toString().
 */
package com.syvelor.doctor.widget.wheel.adaptets;

import android.content.Context;

/**
 * 以数组为数据的WheelView适配器，每项显示toString()
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
