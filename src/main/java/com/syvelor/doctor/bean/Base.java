package com.syvelor.doctor.bean;

import java.io.Serializable;

/**
 * Root of Result and ResultList. Serializable, so beans can travel in Bundles and Intents.
 * itemViewType is local state for BaseMultiTypeListAdapter (no JSON key uses this name); it picks
 * the row view class and defaults to 0.
 */
public class Base implements Serializable {

	private static final long serialVersionUID = 1L;

	private int itemViewType;

	public int getItemViewType() {
		return itemViewType;
	}

	public void setItemViewType(int itemViewType) {
		this.itemViewType = itemViewType;
	}
}
