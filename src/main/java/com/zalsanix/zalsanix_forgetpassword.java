package com.zalsanix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.CyriTia.R;
import com.common.Base_Json_Data;
import com.common.Common_Functions;

//忘记密码网页: 入口查询后载入服务器的找回密码页面
public class zalsanix_forgetpassword extends Activity {

	private WebView wv = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zalsanix_forgetpassword);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

		wv = (WebView) findViewById(R.id.wv);
		// 页面内的链接和表单提交留在本页面
		wv.setWebViewClient(new WebViewClient());

		findViewById(R.id.tab1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			}
		});

		if (Common_Functions.isNetworkAvailable(this, 1)) {
			new Thread() {
				public void run() {
					int nCode = -1;
					try {
						if (new Base_Json_Data(zalsanix_forgetpassword.this).IsLookupServerOK()) {
							nCode = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						ForgetPassword_MessageHandler.sendEmptyMessage(nCode);
					}
				}
			}.start();
		}
	}

	private Handler ForgetPassword_MessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				wv.loadUrl(Base_Json_Data.Base_Url_GC1 + "/forget_password");
			}
			Common_Functions.ReturnErrorMessage(zalsanix_forgetpassword.this, msg.what);
		}
	};
}
