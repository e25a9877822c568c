/*
 * Adapts a list of maps to a ListView. Each row comes from main_activity_list_item, with the map's
 * name value shown in main_list_name. The constructor keeps the caller's list itself, so
 * insertItem and removeItem change that list and then tell the view to redraw.
 */
package com.leo.wifitoys.Controler.jgremoter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The review list: one row per map, showing its "name".
 */
public class MyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> list;

	public MyAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they shift when an earlier item is removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and only its text is set again.
		if (convertView == null)
			convertView = inflater.inflate(R.layout.main_activity_list_item, parent, false);
		TextView name = convertView.findViewById(R.id.main_list_name);
		// The cast needs the name value to be a String or null; any other type throws
		// ClassCastException.
		name.setText((String) list.get(position).get("name"));
		return convertView;
	}

	public void insertItem(HashMap<String, Object> item) {
		list.add(item);
		notifyDataSetChanged();
	}

	public void removeItem(HashMap<String, Object> item) {
		// HashMap equality compares contents, so this drops the first map with equal entries,
		// which need not be the same object.
		list.remove(item);
		notifyDataSetChanged();
	}
}
