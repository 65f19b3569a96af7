/*
 * Adapter for lists whose rows use several view classes. Each item's getItemViewType picks an
 * index into mItemViewClazzs, and a new row view of that class is built by reflection, then bound
 * to its item together with the list's scroll state.
 */
package com.syvelor.doctor.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.syvelor.doctor.bean.ResultList;
import com.syvelor.doctor.ui.view.BaseView;
import com.syvelor.doctor.utils.ScreenUtils;
import com.solrazo.app.doctor.R;

import java.util.ArrayList;

/**
 * 多种item类型的listadapter
 * 
 */
public class BaseMultiTypeListAdapter extends BaseListAdapter {
	private ArrayList<Class> mItemViewClazzs;

	public BaseMultiTypeListAdapter(AbsListView mListView, Context context,
			ResultList resultsList, Class mItemViewClazz) {
		super(mListView, context, resultsList, mItemViewClazz);
		this.mItemViewClazzs = new ArrayList<Class>();
		this.mItemViewClazzs.add(mItemViewClazz);
	}

	public BaseMultiTypeListAdapter(AbsListView absListView, Context context,
			ResultList resultsList, ArrayList<Class> itemViewClazzs) {
		// Delegates to the single-class constructor with the first class and then replaces the
		// list, so itemViewClazzs must not be empty.
		this(absListView, context, resultsList, itemViewClazzs.get(0));
		this.mItemViewClazzs = itemViewClazzs;
	}

	@Override
	public int getViewTypeCount() {
		return mItemViewClazzs.size();
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getItemViewType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			try {
				// Each row class needs a public constructor taking only a Context; the view is
				// built and configured only when no recycled view is offered.
				convertView = (View) mItemViewClazzs.get(getItemViewType(position))
						.getConstructor(Context.class).newInstance(context);
				((BaseView) convertView).config(this, mResultList, mAbsListView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!(convertView instanceof BaseView)) {
			// Views that are not BaseView are returned unbound; a plain android.view.View gets a
			// full-width, 200dp-high layout.
			if (convertView.getClass().getName().equals("android.view.View")) {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(
								context, 200.0F));
				convertView.setLayoutParams(params);
			}

			return convertView;
		}

		BaseView v = (BaseView) convertView;

		Integer scrollState = (Integer) mAbsListView
				.getTag(R.id.listview_scrollstate);
		// With no scroll state tagged on the list, 0 is passed.
		if (scrollState == null) {
			scrollState = new Integer(0);
		}

		v.setBean(getItem(position), position, scrollState);

		return v;
	}

}
