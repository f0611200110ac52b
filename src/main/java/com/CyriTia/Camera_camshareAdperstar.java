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
 * Share-site list of Camera_Private and Camera_Share (layout camera_sharelist): up to three sites
 * a row; keys[0..2] hold the names and keys[3..5] the on/off states, beside zt1..zt3 ("1" for a
 * configured site). A tap on a configured site switches it on or off ("on"/"off" in
 * Camera_Private, "1"/"0" in Camera_Share); on another site Camera_Private opens the share
 * settings.
 */
public class Camera_camshareAdperstar extends BaseAdapter {
	public List<Map<String, Object>> mList;
	private static final int[] TEXT_IDS = { R.id.txt_share1, R.id.txt_share2, R.id.txt_share3 };
	private static final int[] CHECK_IDS = { R.id.chick_camerashare1, R.id.chick_camerashare2, R.id.chick_camerashare3 };
	private Context context;
	private String[] keys;

	public Camera_camshareAdperstar(Context context, String[] keys, List<Map<String, Object>> list) {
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

	private String stron() {
		return context instanceof Camera_Private ? "on" : "1";
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) convertView = View.inflate(context, R.layout.camera_sharelist, null);
		Map<String, Object> row = mList.get(position);
		for (int i = 0; i < TEXT_IDS.length; i++) {
			TextView txt = (TextView) convertView.findViewById(TEXT_IDS[i]);
			ImageView chick = (ImageView) convertView.findViewById(CHECK_IDS[i]);
			if (row.get(keys[i]) == null) {
				txt.setVisibility(View.INVISIBLE);
				chick.setVisibility(View.INVISIBLE);
				continue;
			}
			txt.setText(row.get(keys[i]).toString());
			chick.setImageResource(stron().equals(row.get(keys[i + 3])) ? R.drawable.pk_share_checkbox_selected
					: R.drawable.pk_share_checkbox_normal);
			txt.setVisibility(View.VISIBLE);
			chick.setVisibility(View.VISIBLE);
			// The tag tells the click which row and place it belongs to.
			txt.setTag(position * 3 + i);
			chick.setTag(position * 3 + i);
			txt.setOnClickListener(OnClick_site);
			chick.setOnClickListener(OnClick_site);
		}
		return convertView;
	}

	private View.OnClickListener OnClick_site = new View.OnClickListener() {
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			Map<String, Object> row = mList.get(index / 3);
			if ("1".equals(row.get("zt" + (index % 3 + 1)))) {
				String strkey = keys[index % 3 + 3];
				boolean on = stron().equals(row.get(strkey));
				row.put(strkey, on ? (context instanceof Camera_Private ? "off" : "0") : stron());
				if (context instanceof Camera_Private) ((Camera_Private) context).Reblind();
				else Camera_Share.Reblind();
			} else if (context instanceof Camera_Private) {
				((Camera_Private) context).ShowSettingActivity();
			}
		}
	};
}
