package com.common;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CyriTia.R;

/**
 * 列表行的控件缓存：每个控件首次取用时在行内查找，之后直接返回。
 */
public class Common_Async_ViewCache {
	private View baseView;
	private View[] views = new View[23];

	public Common_Async_ViewCache(View baseView) {
		this.baseView = baseView;
	}

	private View find(int index, int id) {
		if (views[index] == null) {
			views[index] = baseView.findViewById(id);
		}
		return views[index];
	}

	public ImageView getItemIco() { return (ImageView) find(0, R.id.ItemIco); }
	public ImageView getItemImage() { return (ImageView) find(1, R.id.ItemImage); }
	public ImageView getItemImage1() { return (ImageView) find(2, R.id.ItemImage1); }
	public ImageView getItemImage2() { return (ImageView) find(3, R.id.ItemImage2); }
	public LinearLayout getProgressItemIco() { return (LinearLayout) find(4, R.id.ProgressItemIco); }
	public LinearLayout getProgressItemImage() { return (LinearLayout) find(5, R.id.ProgressItemImage); }
	public LinearLayout getProgressItemImage1() { return (LinearLayout) find(6, R.id.ProgressItemImage1); }
	public LinearLayout getProgressItemImage2() { return (LinearLayout) find(7, R.id.ProgressItemImage2); }
	public Button getItemButton1() { return (Button) find(8, R.id.ItemButton1); }
	public Button getItemButton2() { return (Button) find(9, R.id.ItemButton2); }
	public TextView getItemTitle() { return (TextView) find(10, R.id.ItemTitle); }
	public TextView getItemTitle1() { return (TextView) find(11, R.id.ItemTitle1); }
	public TextView getItemTitle2() { return (TextView) find(12, R.id.ItemTitle2); }
	public Button getButtonName() { return (Button) find(13, R.id.ButtonName); }
	public LinearLayout getTwo_LinearLayout() { return (LinearLayout) find(14, R.id.Two_LinearLayout); }
	public TextView getUser_name() { return (TextView) find(15, R.id.user_name); }
	public TextView getlomowall_channel_loc_str() { return (TextView) find(16, R.id.zalsanix_channel_loc_str); }
	public TextView getlomowall_setting_btn_on_off() { return (TextView) find(17, R.id.zalsanix_setting_btn_on_off); }
	public TextView getlomowall_share_setting_tv_title() { return (TextView) find(18, R.id.zalsanix_share_setting_tv_title); }
	public TextView getlomowall_icon_time() { return (TextView) find(19, R.id.zalsanix_icon_time); }
	public TextView getlomowall_image_caption() { return (TextView) find(20, R.id.zalsanix_image_caption); }
	public LinearLayout getlomowall_list_item_bg() { return (LinearLayout) find(21, R.id.zalsanix_list_item_bg); }
	public ImageView getlomowall_list_repost_bg() { return (ImageView) find(22, R.id.zalsanix_list_repost_bg); }
}
