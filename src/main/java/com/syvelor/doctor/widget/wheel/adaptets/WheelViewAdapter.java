/*
 * Supplies a WheelView with its item count and each item's text.
 */
package com.syvelor.doctor.widget.wheel.adaptets;

/**
 * WheelView的数据源：条目个数和每一条显示的文字
 */
public interface WheelViewAdapter {

	int getItemsCount();

	CharSequence getItemText(int index);
}
