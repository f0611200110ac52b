package com.CyriTia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Hot-tag list of Camera_Private and Camera_Share (layout camera_priatelist): up to three tags a
 * row, under the given keys. A tap on a tag adds "#tag#" to the screen's caption.
 */
public class Camera_camprivateAdperstar extends BaseAdapter {
	public int intactivityzt = 0; // 1 = Camera_Private, 0 = Camera_Share
	private static final int[] TEXT_IDS = { R.id.txt_priate1, R.id.txt_priate2, R.id.txt_priate3 };
	private Context context;
	private String[] keys;
	private List<Map<String, Object>> mList;

	public Camera_camprivateAdperstar(Context context, String[] keys, List<Map<String, Object>> list) {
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
		if (convertView == null) convertView = View.inflate(context, R.layout.camera_priatelist, null);
		for (int i = 0; i < TEXT_IDS.length; i++) {
			TextView txt = (TextView) convertView.findViewById(TEXT_IDS[i]);
			Object tag = mList.get(position).get(keys[i]);
			// A short last row leaves its empty places blank.
			if (tag == null) {
				txt.setVisibility(View.INVISIBLE);
			} else {
				txt.setText(tag.toString());
				txt.setVisibility(View.VISIBLE);
				txt.setOnClickListener(OnClick_tag);
			}
		}
		return convertView;
	}

	private View.OnClickListener OnClick_tag = new View.OnClickListener() {
		public void onClick(View v) {
			String strtag = ((TextView) v).getText().toString();
			if (intactivityzt == 1) ((Camera_Private) context).settextcaption(strtag);
			else ((Camera_Share) context).settextcaption(strtag);
		}
	};
}
