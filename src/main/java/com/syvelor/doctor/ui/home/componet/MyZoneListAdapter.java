/*
 * Adapts a list of blocks, each a list of string maps, to an expandable list. It keeps the
 * caller's list instance, so the caller can change it and call notifyDataSetChanged. Every group
 * row is the same empty separator layout. Each child row is drawn from its map, with separator
 * lines chosen by whether it ends its block.
 */
package com.syvelor.doctor.ui.home.componet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvelor.doctor.utils.ViewHolderHelper;
import com.solrazo.app.doctor.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * "我的"页面的菜单：外层每组是一块菜单(组行只是分隔)，内层每项是一个入口
 * (name 名称、icon 图标、is_red 为 "1" 时显示红点、icon_type / link_url 由点击处理)。
 */
public class MyZoneListAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private List<List<Map<String, String>>> mList;

	public MyZoneListAdapter(Context context, List<List<Map<String, String>>> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each block must be non-null, though it may be empty; an empty block shows only its
		// separator row.
		return mList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds returns false: the same id can mean a
		// different item after the data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The group row carries no data, so it is inflated once and returned unchanged.
			convertView = mInflater.inflate(R.layout.list_item_myzone_group, parent, false);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// Every field below is set on each call, so a reused row keeps nothing from its last item.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_myzone_children, parent, false);
		}
		ImageView imgvIcon = ViewHolderHelper.get(convertView, R.id.imgv_icon);
		TextView txtName = ViewHolderHelper.get(convertView, R.id.txt_name);
		View viewRed = ViewHolderHelper.get(convertView, R.id.view_red);
		ImageView imgvLine1 = ViewHolderHelper.get(convertView, R.id.imgv_line1);
		ImageView imgvLine2 = ViewHolderHelper.get(convertView, R.id.imgv_line2);

		Map<String, String> map = mList.get(groupPosition).get(childPosition);
		txtName.setText(map.get("name"));
		ImageLoader.getInstance().displayImage(map.get("icon"), imgvIcon);
		viewRed.setVisibility("1".equals(map.get("is_red")) ? View.VISIBLE : View.GONE);
		// line1: indented separator between items of a block; line2: full-width line closing the block
		imgvLine1.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
		// Example with a block of three items: the first two show line1 and hide line2, and the
		// third hides line1 and shows line2.
		imgvLine2.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the list deliver child clicks to its click listener.
		return true;
	}
}
