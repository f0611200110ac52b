package com.CyriTia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Nearby-place list of Camera_Map (layout camera_maplist): one place a row, its name under
 * keys[0]. Camera_Map handles the row taps.
 */
public class Camera_mapAdperstar extends BaseAdapter {
	private Context context;
	private String[] keys;
	private List<Map<String, Object>> mList;

	public Camera_mapAdperstar(Context context, String[] keys, List<Map<String, Object>> list) {
		this.context = context;
		this.keys = keys;
		this.mList = list;
	}

	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = View.inflate(context, R.layout.camera_maplist, null);
		((TextView) convertView.findViewById(R.id.txt_mapname)).setText(String.valueOf(mList.get(position).get(keys[0])));
		return convertView;
	}
}
