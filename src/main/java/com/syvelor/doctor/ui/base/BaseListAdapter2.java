package com.syvelor.doctor.ui.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a plain list of items; subclasses build the rows in getView.
 */
public abstract class BaseListAdapter2<T> extends BaseAdapter {

	protected List<T> mList = new ArrayList<T>();

	/**
	 * Shows the given items in place of the current ones. The items are copied, so later changes
	 * to the caller's list do not reach the adapter.
	 */
	public void refreshList(List<T> list) {
		List<T> items = new ArrayList<T>();
		if (list != null) {
			items.addAll(list);
		}
		mList = items;
		notifyDataSetChanged();
	}

	/**
	 * Adds the given items after the current ones.
	 */
	public void appendToList(List<T> list) {
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return mList;
	}

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void reomveObjAtPostion(int position) {
		if (position >= 0 && position < mList.size()) {
			mList.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
