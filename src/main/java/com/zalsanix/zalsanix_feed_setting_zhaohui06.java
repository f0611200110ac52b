package com.zalsanix;

import com.CyriTia.R;

//找回密码第二步: 重设密码的邮件已发送至 useremail
public class zalsanix_feed_setting_zhaohui06 extends zalsanix_feed_setting_bangding03 {

	public zalsanix_feed_setting_zhaohui06() {
		layout = R.layout.zalsanix_feed_setting_zhaohui06;
		ok = R.id.zalsanix_setting_zhaohui_ok;
	}
}
