/*
 * Lets the user enter the activation code sent to the address passed in from bangding01, confirm
 * it with the server, and request a resend after a countdown. Confirm and resend each run their
 * request on a worker thread that writes IsRebing and posts the static error code to its own
 * main-thread handler. loveMessageHandler saves the address to the local user record and opens
 * bangding03, while email_MessageHandler restarts the countdown. The countdown keeps the resend
 * button disabled and ticks once per second through handler and task. It is cancelled in
 * onDestroy.
 */
package com.zalsanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;
import android.widget.Toast;

import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_Sqlite_Zalsanix;

public class zalsanix_feed_setting_bangding02 extends Activity {
	private TextView zalsanix_feed_setting_bangding_text,
			zalsanix_setting_main_daojishi;// 访问账户
	private Button zalsanix_setting_back, zalsanix_setting_ok,
			zalsanix_setting_chongxinfasong;// 按钮
	private ProgressDialog m_ProgressDlg = null;// 记载状态
	/**
	 * Shared by the confirm and resend requests; each worker writes it before posting to its own
	 * handler, which then reads it.
	 */
	private boolean IsRebing = false;// 验证登陆状态
	private EditText zalsanix_setting_jihuoma;// 激活码

	/**
	 * Stays empty when the activity is started without extras. It is shown on screen and used by
	 * the resend request.
	 */
	private String useremail = "";// 获取邮箱

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zalsanix_feed_setting_bangding02);

		// 动画上升
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

		// 获取前面页面传来的数据
		useremail = "";
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			useremail = bundle.getString("useremail");
		}

		// 获取邮箱账户
		zalsanix_setting_main_daojishi = (TextView) findViewById(R.id.zalsanix_setting_main_daojishi);
		zalsanix_feed_setting_bangding_text = (TextView) findViewById(R.id.zalsanix_feed_setting_bangding_text);
		zalsanix_feed_setting_bangding_text.setText(useremail);

		// 激活码
		zalsanix_setting_jihuoma = (EditText) findViewById(R.id.zalsanix_setting_jihuoma);
		// 重新发送
		zalsanix_setting_chongxinfasong = (Button) findViewById(R.id.zalsanix_setting_chongxinfasong);
		zalsanix_setting_chongxinfasong
				.setOnTouchListener(chongxinfasongButtonTouchListener);
		// setOnClickListener makes the view clickable, so Load_jiShuQi must run after it, as it
		// does at the end of onCreate, for the disabling during the countdown to stick.
		zalsanix_setting_chongxinfasong
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (Common_Functions.isNetworkAvailable(
								zalsanix_feed_setting_bangding02.this, 1)) {
							LoadProgressDialog_email();
						}
					}
				});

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
				// Only emptiness is checked here; whether the code is correct is left for the
				// server to judge.
				if (zalsanix_setting_jihuoma.getText().length() <= 0) {
					Toast.makeText(zalsanix_feed_setting_bangding02.this,
							R.string.zalsanix_jihuoma_null, Toast.LENGTH_SHORT)
							.show();
				} else {
					if (Common_Functions.isNetworkAvailable(
							zalsanix_feed_setting_bangding02.this, 1)) {
						LoadProgressDialog_jihuoma();
					}
				}
			}
		});

		// 启动重新发送倒计时
		Load_jiShuQi();
	}

	// 重新发送自定义按钮的事件
	private OnTouchListener chongxinfasongButtonTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				zalsanix_setting_chongxinfasong
						.setBackgroundResource(R.drawable.zalsanix_setting_bangding_send01);
				break;
			}
			case MotionEvent.ACTION_UP: {
				zalsanix_setting_chongxinfasong
						.setBackgroundResource(R.drawable.zalsanix_setting_bangding_send02);
				break;
			}
			default:
				break;
			}
			return false;
		}
	};

	// 倒计时
	private int N = 180;
	// 在主线程上每秒执行一次倒计时
	private Handler handler = new Handler();
	/**
	 * Each run reposts itself one second later while N is positive. Trace: Load_jiShuQi sets N to
	 * 180 and posts. The first run posts again, drops N to 179 and shows "(179)". The run at N
	 * equal to 1 shows "(0)". The next run finds N at 0, posts nothing and re-enables the button,
	 * so the button unlocks about 181 seconds after the start.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			if (N > 0) { // N 为剩余秒数
				handler.postDelayed(this, 1000); // 设置每秒调用一次
				N--;
			} else { // N = 0时终止程序，把验证码发送重新改成可点击
				zalsanix_setting_chongxinfasong.setTextColor(Color.WHITE);
				zalsanix_setting_chongxinfasong.setBackgroundResource(R.drawable.zalsanix_setting_bangding_send02);
				zalsanix_setting_chongxinfasong.setClickable(true);
				zalsanix_setting_chongxinfasong.setFocusable(true);
				zalsanix_setting_chongxinfasong.setFocusableInTouchMode(true);
			}
			// The label is refreshed on every run, including the final one that re-enables the
			// button.
			zalsanix_setting_main_daojishi.setText("("
					+ String.valueOf(N) + ")");
		}
	};

	/**
	 * Called from onCreate and after a successful resend. Each call starts a new chain of ticks
	 * and does not remove a pending one.
	 */
	private void Load_jiShuQi() {
		N = 180;
		zalsanix_setting_chongxinfasong.setClickable(false);
		zalsanix_setting_chongxinfasong.setFocusable(false);
		zalsanix_setting_chongxinfasong.setFocusableInTouchMode(false);
		zalsanix_setting_chongxinfasong.setTextColor(Color.rgb(115, 112, 111));
		handler.postDelayed(task, 1000);
	}

	@Override
	protected void onDestroy() {
		// Removes the pending tick so the countdown stops touching this activity's views once it
		// is destroyed.
		handler.removeCallbacks(task);
		super.onDestroy();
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
	private void LoadProgressDialog_jihuoma() {
		String Message_Login = this.getResources().getString(
				R.string.zalsanix_State_ProgressDialog_Login);
		// 设置进度条
		m_ProgressDlg = ProgressDialog.show(
				zalsanix_feed_setting_bangding02.this, "", Message_Login, true);
		// 进行异步加载
		Thread th = new Thread() {
			@Override
			public void run() {
				try {
					// 实例化本地类
					Common_Json_Zalsanix zalsanix_json = new Common_Json_Zalsanix(
							zalsanix_feed_setting_bangding02.this);
					// If the verification call throws, finally still dismisses the dialog and
					// posts the error code, leaving IsRebing at its earlier value.
					IsRebing = zalsanix_json
							.LoadData_IsConfirmUserEmailWithVerifyCodeOK(zalsanix_setting_jihuoma
									.getText().toString());
				} finally {
					m_ProgressDlg.dismiss();
					Message message = new Message();
					message.what = Common_Json_Zalsanix.nErrorCode;// 把获取的状态值交给handler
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
			if (IsRebing == true) {
				// 更新用户数据库
				Common_Sqlite_Zalsanix.UpdateUserMessageToDB(
						zalsanix_feed_setting_bangding02.this,
						Common_Sqlite_Zalsanix.user_id, 1, "", useremail, "",
						"", "");
				finish();
				Intent intent = new Intent();
				intent.setClass(zalsanix_feed_setting_bangding02.this,
						zalsanix_feed_setting_bangding03.class);// 创建Intent
				// 需要传递给下一界面数据时使用bundle
				Bundle bundle = new Bundle();
				// The address goes on to bangding03 under the same "useremail" key that this
				// screen read it from.
				bundle.putString("useremail", useremail);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			// As in the other handlers, the error code is reported on success and on failure
			// alike.
			Common_Functions.ReturnErrorMessage(
					zalsanix_feed_setting_bangding02.this, msg.what);
			loveMessageHandler.removeMessages(msg.what);
		}
	};

	// 重新发送激活码
	// 进度条提示
	private void LoadProgressDialog_email() {
		String Message_Login = this.getResources().getString(
				R.string.zalsanix_State_ProgressDialog_Disposal);
		// 设置进度条
		m_ProgressDlg = ProgressDialog.show(
				zalsanix_feed_setting_bangding02.this, "", Message_Login, true);
		// 进行异步加载
		Thread th = new Thread() {
			@Override
			public void run() {
				try {
					// 实例化本地类
					Common_Json_Zalsanix zalsanix_json = new Common_Json_Zalsanix(
							zalsanix_feed_setting_bangding02.this);
					IsRebing = zalsanix_json
							.LoadData_IsSetupUserEmailforVerifyLogicOK(useremail);
				} finally {
					m_ProgressDlg.dismiss();
					Message message = new Message();
					message.what = Common_Json_Zalsanix.nErrorCode;// 把获取的状态值交给handler
					// Posts to email_MessageHandler rather than loveMessageHandler, so a
					// successful resend restarts the countdown instead of leaving the screen.
					email_MessageHandler.sendMessage(message);
				}
			}
		};
		th.start();
	}

	// 处理重新发送结果，成功后重新开始倒计时
	private Handler email_MessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (IsRebing == true) {
				// Only a successful resend restarts the wait. On failure the button stays enabled,
				// since it could only be clicked after the previous countdown ended.
				Load_jiShuQi();
			}
			Common_Functions.ReturnErrorMessage(
					zalsanix_feed_setting_bangding02.this, msg.what);
			email_MessageHandler.removeMessages(msg.what);
		}
	};
}
