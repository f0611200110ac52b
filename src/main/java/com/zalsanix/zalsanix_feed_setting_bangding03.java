package com.zalsanix;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.CyriTia.R;

//绑定邮箱第三步: 您已绑定邮箱 useremail（找回密码第二步 zhaohui06 同样只显示邮箱，换用自己的布局和确定按钮）
public class zalsanix_feed_setting_bangding03 extends Activity {
	protected int layout = R.layout.zalsanix_feed_setting_bangding03;
	protected int ok = R.id.zalsanix_setting_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(layout);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.zalsanix_feed_setting_bangding_text)).setText(extras != null ? extras.getString("useremail") : "");

		View zalsanix_setting_back = findViewById(R.id.zalsanix_setting_back);
		zalsanix_setting_back.setOnTouchListener(ButtonTouchListener);
		zalsanix_setting_back.setOnClickListener(Finish_Click);
		View zalsanix_setting_ok = findViewById(ok);
		zalsanix_setting_ok.setOnTouchListener(ButtonTouchListener);
		zalsanix_setting_ok.setOnClickListener(Finish_Click);
	}

	private View.OnClickListener Finish_Click = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
		}
	};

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
