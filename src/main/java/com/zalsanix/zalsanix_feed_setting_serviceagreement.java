package com.zalsanix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.CyriTia.R;

//服务条款页面, 条款文字在布局中
public class zalsanix_feed_setting_serviceagreement extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zalsanix_feed_setting_serviceagreement);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

		findViewById(R.id.zalsanix_feed_setting_serviceagreement_imageButton_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			}
		});
	}
}
