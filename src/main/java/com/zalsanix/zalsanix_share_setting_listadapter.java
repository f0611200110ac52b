/*
 * Renders each share-site row as a title and a status button whose text and color follow the row's
 * status code. The adapter keeps the list it was given and counts it directly. Recycled row views
 * carry their Common_Async_ViewCache in the view tag, so the widgets are not looked up again.
 */
package com.zalsanix;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.CyriTia.R;
import com.common.Common_Async_ViewCache;

import java.util.List;

public class zalsanix_share_setting_listadapter extends
		ArrayAdapter<zalsanix_share_setting_settinglist> {
	private List<zalsanix_share_setting_settinglist> AllList;
	private Context context;

	public zalsanix_share_setting_listadapter(Context context,
			List<zalsanix_share_setting_settinglist> imageAndTexts) {
		super(context, 0, imageAndTexts);
		this.AllList = imageAndTexts;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Counts the list given to the constructor, the same list ArrayAdapter holds, so getCount
		// and getItem agree.
		return AllList.size();
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Common_Async_ViewCache viewCache;

		// A row view is inflated, and its cache stored in the tag, only when there is no view to
		// recycle; a recycled view gets its text and color set again below.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.zalsanix_share_setting_listitem, null);
			viewCache = new Common_Async_ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (Common_Async_ViewCache) convertView.getTag();
		}

		zalsanix_share_setting_settinglist map_row = getItem(position);
		viewCache.getlomowall_share_setting_tv_title().setText(
				map_row.getShare_site_name());
		// trim() strips surrounding spaces, so " 1 " still counts as code "1".
		String ready_for_share = map_row.getUser_share_status().toString()
				.trim();

		// Code "1" gets its own text in blue. "0", "2", "3" and "4" each get a text in black, with
		// "3" and "4" sharing one string.
		if (ready_for_share.equals("1")) {
			viewCache.getlomowall_setting_btn_on_off().setText(
					R.string.zalsanix_share_setting_chongxinpeizhi);
			viewCache.getlomowall_setting_btn_on_off().setTextColor(Color.BLUE);
		} else {
			if (ready_for_share.equals("0")) {
				viewCache.getlomowall_setting_btn_on_off().setText(
						R.string.zalsanix_share_setting_peizhi);
			}
			if (ready_for_share.equals("2")) {
				viewCache.getlomowall_setting_btn_on_off().setText(
						R.string.zalsanix_share_setting_shenhe);
			}
			if (ready_for_share.equals("3")) {
				viewCache.getlomowall_setting_btn_on_off().setText(
						R.string.zalsanix_share_setting_peizhishibai);
			}
			if (ready_for_share.equals("4")) {
				viewCache.getlomowall_setting_btn_on_off().setText(
						R.string.zalsanix_share_setting_peizhishibai);
			}

			viewCache.getlomowall_setting_btn_on_off().setTextColor(Color.BLACK);
		}

		return convertView;
	}

}
