package com.common;

import android.app.Dialog;
import android.content.Context;

import com.CyriTia.R;

/**
 * 载入中提示框（布局 zalsanix_progress_loading_dialog）。
 * nMode：0 一般载入，1 动态列表，2 消息列表；三者外观相同。
 */
public class Common_ProgressLoadingDialog {
	private Dialog dialog;

	public Common_ProgressLoadingDialog(Context context, int nMode) {
		dialog = new Dialog(context, R.style.Theme_FloatActivity);
		dialog.setContentView(R.layout.zalsanix_progress_loading_dialog);
		dialog.setCancelable(false);
	}

	public void showProgressLoading() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void unshowProgressLoading() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void setNull() {
		unshowProgressLoading();
		dialog = null;
	}
}
