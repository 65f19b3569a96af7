/*
 * Item click listener that hands the map at the tapped position to
 * IconOnClickListener.go2Activity.
 */
package com.syvelor.doctor.listener;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;
import java.util.Map;

public class IconOnItemClickListener implements AdapterView.OnItemClickListener {
	
	private Activity activity;
	private List<Map<String,String>> list;
	
	public IconOnItemClickListener(Activity activity,List<Map<String,String>> list){
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list is stored by reference and not copied, so it must stay in step with the
		// adapter; a position past its end throws IndexOutOfBoundsException.
		IconOnClickListener.go2Activity(activity, list.get(position));

	}

}
