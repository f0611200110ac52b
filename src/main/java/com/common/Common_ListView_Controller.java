package com.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 列表控件：getLastIndex 返回到最后一个可见行为止的行数，用于判断是否需要载入下一页。
 */
public class Common_ListView_Controller extends ListView {

	public Common_ListView_Controller(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getLastIndex() {
		return getLastVisiblePosition() + 1;
	}
}
