/*
 * Keeps one view selected: selecting a view clears the previous view's selected state. Views can
 * also be registered in a map by id or by any key.
 */
package com.calletro.baselibrary.utils;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * 单选view group
 *
 */
public class RadioViewGroup {
	private Context mContext;
	private View selectedView;
	private Map<Object, View> map;

	public RadioViewGroup(Context context,boolean initMap) {
		mContext = context;
		if(initMap){
			map = new HashMap<Object, View>();
		}
	}

	/**
	 * Needs initMap true at construction, since only then is the map created.
	 */
	public void putById(View view){
		map.put(view.getId(), view);
	}
	
	public void put(Object key,View view){
		map.put(key, view);
	}
	
	public void selected(View view) {
		if (selectedView != null) {
			selectedView.setSelected(false);
		}
		selectedView = view;
		selectedView.setSelected(true);
	}
}
