package com.CyriTia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Effect list of Camera_mainActivity (ListView lst_camera, row layout camera_cameralist): the
 * effect's name (keys[0]) in txt_camer and its icon, a drawable named by keys[1], in img_camer.
 * A tap on a row, once a photo is ready (imgeffzt 0), dims its icon and selects the effect; the
 * screen restores the icon through imgadper when the effect is done.
 */
public class Camera_camAdperstar extends BaseAdapter {
	private Context context;
	private String[] keys;
	private List<Map<String, Object>> mList;

	public Camera_camAdperstar(Context context, String[] keys, List<Map<String, Object>> list) {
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = View.inflate(context, R.layout.camera_cameralist, null);
		Map<String, Object> item = mList.get(position);
		final ImageView img = (ImageView) convertView.findViewById(R.id.img_camer);
		TextView txt = (TextView) convertView.findViewById(R.id.txt_camer);
		txt.setText(item.get(keys[0]).toString());
		img.setImageResource(context.getResources().getIdentifier(item.get(keys[1]).toString(), "drawable", context.getPackageName()));
		img.setAlpha(Integer.parseInt(item.get("apth").toString()));
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 照片处理中不可选择
				if (Camera_mainActivity.imgeffzt != 0) return;
				Camera_mainActivity.imgadper = img;
				img.setAlpha(100);
				((Camera_mainActivity) context).selecteffect(position);
			}
		});
		return convertView;
	}
}
