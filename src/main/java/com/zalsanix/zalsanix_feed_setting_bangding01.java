/*
 * Takes an email address and checks it locally, then asks the server on a background thread to
 * start email verification. On success it opens the code-entry screen and passes it the address.
 * The worker thread stores the outcome in IsRebing and sends the static error code to
 * loveMessageHandler, which runs on the main thread and reads IsRebing after the message arrives.
 * A progress dialog covers the request from its start until the worker dismisses it.
 */
package com.zalsanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;

public class zalsanix_feed_setting_bangding01 extends Activity {
	private Button zalsanix_setting_back, zalsanix_setting_ok;// 按钮
	private ProgressDialog m_ProgressDlg = null;// 记载状态
	/**
	 * Written on the worker thread and read by loveMessageHandler; its only assignment is the
	 * request result, so it keeps the previous request's value until a new result replaces it.
	 */
	private boolean IsRebing = false;// 验证登陆状态
	private EditText zalsanix_setting_main_email;// 访问账户

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zalsanix_feed_setting_bangding01);

		// 动画上升
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

		// 邮箱
		zalsanix_setting_main_email = (EditText) findViewById(R.id.zalsanix_setting_main_email);

		zalsanix_setting_back = (Button) findViewById(R.id.zalsanix_setting_back);
		zalsanix_setting_back.setOnTouchListener(BackButtonTouchListener);
		zalsanix_setting_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// 动画下落
				overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
			}
		});

		// 确认
		zalsanix_setting_ok = (Button) findViewById(R.id.zalsanix_setting_ok);
		zalsanix_setting_ok.setOnTouchListener(SigninButtonTouchListener);
		zalsanix_setting_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty field, then address format, then network. The request
				// starts only when all of them pass, and the first two failures just show a toast.
				if (zalsanix_setting_main_email.getText().length() <= 0) {
					Toast.makeText(zalsanix_feed_setting_bangding01.this,
							R.string.zalsanix_email_null, Toast.LENGTH_SHORT)
							.show();
				} else if (Common_Functions
						.checkEmailString(zalsanix_setting_main_email.getText()
								.toString()) == false) {
					Toast.makeText(zalsanix_feed_setting_bangding01.this,
							R.string.zalsanix_email_error, Toast.LENGTH_SHORT)
							.show();
				} else {
					if (Common_Functions.isNetworkAvailable(
							zalsanix_feed_setting_bangding01.this, 1)) {
						LoadProgressDialog_email();
					}
				}
			}
		});
	}

	// 自定义返回按钮点击事件
	private OnTouchListener BackButtonTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				zalsanix_setting_back
						.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon02);
				break;
			}
			case MotionEvent.ACTION_UP: {
				zalsanix_setting_back
						.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon01);
				break;
			}
			default:
				break;
			}
			// Returning false keeps the event unconsumed, so the click listener on the same button
			// still fires.
			return false;
		}
	};

	// 自定义确认按钮的事件
	private OnTouchListener SigninButtonTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				zalsanix_setting_ok
						.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon02);
				break;
			}
			case MotionEvent.ACTION_UP: {
				zalsanix_setting_ok
						.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon01);
				break;
			}
			default:
				break;
			}
			return false;
		}
	};

	// 进度条提示
	private void LoadProgressDialog_email() {
		String Message_Login = this.getResources().getString(
				R.string.zalsanix_State_ProgressDialog_Disposal);
		// 设置进度条
		m_ProgressDlg = ProgressDialog.show(
				zalsanix_feed_setting_bangding01.this, "", Message_Login, true);
		// 进行异步加载
		Thread th = new Thread() {
			@Override
			public void run() {
				try {
					// 实例化本地类
					Common_Json_Zalsanix zalsanix_json = new Common_Json_Zalsanix(
							zalsanix_feed_setting_bangding01.this);
					// Runs the network request off the main thread. If this call throws, the
					// finally block still dismisses the dialog and posts the error code, and
					// IsRebing keeps its earlier value.
					IsRebing = zalsanix_json
							.LoadData_IsSetupUserEmailforVerifyLogicOK(zalsanix_setting_main_email
									.getText().toString());
				} finally {
					m_ProgressDlg.dismiss();
					Message message = new Message();
					// nErrorCode is a static field read after the call returns, so it holds the
					// result of the latest request made through Common_Json_Zalsanix.
					message.what = Common_Json_Zalsanix.nErrorCode;// 把获取的状态值交给handler
					// The handler was created on the main thread when this activity was built, so
					// handleMessage runs there and can safely finish the screen and start
					// activities.
					loveMessageHandler.sendMessage(message);
				}
			}
		};
		th.start();
	}

	// 判断登录状态
	private Handler loveMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On success this screen closes and bangding02 opens with the typed address under the
			// key "useremail", which that screen reads back under the same key.
			if (IsRebing == true) {
				finish();
				Intent intent = new Intent();
				intent.setClass(zalsanix_feed_setting_bangding01.this,
						zalsanix_feed_setting_bangding02.class);// 创建Intent
				// 需要传递给下一界面数据时使用bundle
				Bundle bundle = new Bundle();
				bundle.putString("useremail",
						zalsanix_setting_main_email.getText().toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			// The error code is reported whether or not the request succeeded, so the success path
			// also reaches ReturnErrorMessage.
			Common_Functions.ReturnErrorMessage(
					zalsanix_feed_setting_bangding01.this, msg.what);
			// Drops any still-queued messages that carry the same code.
			loveMessageHandler.removeMessages(msg.what);
		}
	};
}
