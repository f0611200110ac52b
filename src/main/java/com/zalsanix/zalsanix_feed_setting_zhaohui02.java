package com.zalsanix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.CyriTia.R;
import com.common.Common_Sqlite_Zalsanix;

//账户管理页面(已登录): 显示登录邮箱, 切换账户, 修改密码
public class zalsanix_feed_setting_zhaohui02 extends Activity {

	private TextView zalsanix_feed_setting_zhaohui_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zalsanix_feed_setting_zhaohui02);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

		zalsanix_feed_setting_zhaohui_text = (TextView) findViewById(R.id.zalsanix_feed_setting_zhaohui_text);

		View zalsanix_setting_back = findViewById(R.id.zalsanix_setting_back);
		zalsanix_setting_back.setOnTouchListener(ButtonTouchListener);
		zalsanix_setting_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			}
		});

		// 切换账户: 重新登录
		findViewById(R.id.zalsanix_setting_qiehuanzhanghu).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(zalsanix_feed_setting_zhaohui02.this, zalsanix_feed_setting_zhaohui03.class));
			}
		});

		// 修改密码
		findViewById(R.id.zalsanix_setting_main_changepassword).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(zalsanix_feed_setting_zhaohui02.this, zalsanix_feed_setting_zhaohui04.class));
			}
		});
	}

	// 切换账户后返回时显示新的登录邮箱
	@Override
	protected void onResume() {
		super.onResume();
		Common_Sqlite_Zalsanix.IsLogin(this);
		zalsanix_feed_setting_zhaohui_text.setText(getString(R.string.zalsanix_setting_main_yidenglu) + Common_Sqlite_Zalsanix.email);
	}

	private View.OnTouchListener ButtonTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon02);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon01);
				break;
			}
			return false;
		}
	};
}
