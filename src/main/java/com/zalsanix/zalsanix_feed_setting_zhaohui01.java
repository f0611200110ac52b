/*
 * Signs in to an account by email and password, with the server call on a worker thread and the
 * result handled on the UI thread. onCreate wires up the fields and buttons. A tap on OK checks
 * the input, then LoadProgressDialog_Login shows a spinner and starts a thread that calls
 * Common_Json_Zalsanix.LoadData_ClientRebindUserAPI. That thread stores the boolean result in
 * IsRebing and posts the static nErrorCode to Login_MessageHandler, which closes the screen if
 * IsRebing is true and passes the code on. The forgot-password link opens
 * zalsanix_feed_setting_zhaohui05.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;

//邮箱登录页面
public class zalsanix_feed_setting_zhaohui01 extends Activity {

	private EditText zalsanix_setting_main_email;
	private EditText zalsanix_setting_main_password;

	private TextView zalsanix_setting_main_forgetpassword;// 忘记密码

	private Button zalsanix_setting_ok;
	private Button zalsanix_setting_back;

	private ProgressDialog m_ProgressDlg = null;

	/**
	 * Result of the last rebind call. The worker thread writes it and Login_MessageHandler reads
	 * it, and the try block assigns it before the finally block sends the message.
	 */
	private boolean IsRebing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because Android throws
		// once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.zalsanix_feed_setting_zhaohui01);

		// 利用动画展示页面进入退出
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

		this.zalsanix_setting_main_email = (EditText) this
				.findViewById(R.id.zalsanix_setting_main_email);
		this.zalsanix_setting_main_password = (EditText) this
				.findViewById(R.id.zalsanix_setting_main_password);

		this.zalsanix_setting_back = (Button) this
				.findViewById(R.id.zalsanix_setting_back);
		// Only swaps the button background. The listener returns false, so the click listener
		// below still gets the tap.
		this.zalsanix_setting_back
				.setOnTouchListener(BackButtonTouchListener);
		this.zalsanix_setting_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called after finish so the closing screen slides down, the reverse of the
				// push-up animation used on entry.
				overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
			}
		});

		this.zalsanix_setting_ok = (Button) this
				.findViewById(R.id.zalsanix_setting_ok);
		this.zalsanix_setting_ok.setOnTouchListener(SigninButtonTouchListener);
		this.zalsanix_setting_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request goes ahead when either field has text. With both empty the
				// zalsanix_email_password_null toast is shown; with an email of "x" and an empty
				// password this check passes and checkEmailString decides.
				if (zalsanix_setting_main_email.getText().length() > 0
						|| zalsanix_setting_main_password.getText().length() > 0) {
					if (!Common_Functions
							.checkEmailString(zalsanix_setting_main_email
									.getText().toString())) {
						Toast.makeText(
								zalsanix_feed_setting_zhaohui01.this,
								R.string.zalsanix_email_error,
								Toast.LENGTH_SHORT).show();
					} else {
						// If isNetworkAvailable returns false, nothing more happens here and no
						// thread is started.
						if (Common_Functions.isNetworkAvailable(
								zalsanix_feed_setting_zhaohui01.this, 1)) {
							LoadProgressDialog_Login();
						}
					}
				} else {
					Toast.makeText(zalsanix_feed_setting_zhaohui01.this,
							R.string.zalsanix_email_password_null,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		this.zalsanix_setting_main_forgetpassword = (TextView) this
				.findViewById(R.id.zalsanix_setting_main_forgetpassword);
		this.zalsanix_setting_main_forgetpassword
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent mainIntent = new Intent(
								zalsanix_feed_setting_zhaohui01.this,
								zalsanix_feed_setting_zhaohui05.class);
						startActivity(mainIntent);
					}
				});

	}

	// ==================================================================
	// 异步加载登录功能
	// ==================================================================
	private void LoadProgressDialog_Login() {
		String stateProgressDialog_Login = this.getResources().getString(
				R.string.zalsanix_State_ProgressDialog_Disposal);
		// Indeterminate spinner with an empty title. It stays up until the worker thread dismisses
		// it in its finally block.
		m_ProgressDlg = ProgressDialog.show(zalsanix_feed_setting_zhaohui01.this,
				"", stateProgressDialog_Login, true);
		Thread th = new Thread() {
			@Override
			public void run() {
				try {
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(
							zalsanix_feed_setting_zhaohui01.this);
					// If this call throws, IsRebing keeps its previous value, but the finally
					// block still dismisses the spinner and sends whatever nErrorCode holds.
					IsRebing = cjl.LoadData_ClientRebindUserAPI(
							zalsanix_setting_main_email.getText().toString(),
							zalsanix_setting_main_password.getText().toString());
				} finally {
					m_ProgressDlg.dismiss();
					Message msg = new Message();
					// The code is read from a static field of Common_Json_Zalsanix after the call
					// and reaches the handler as msg.what.
					msg.what = Common_Json_Zalsanix.nErrorCode;
					// This Handler was built on the UI thread during construction, so
					// handleMessage runs there and can call finish and show messages.
					Login_MessageHandler.sendMessage(msg);
				}
			}
		};
		th.start();
	}

	// ==================================================================
	// 消息处理 登录成功后返回
	// ==================================================================
	private Handler Login_MessageHandler = new Handler() {

		public void handleMessage(Message msg) {

			// On success the screen closes without an animation, and in every case the code is
			// still handed to ReturnErrorMessage.
			if (IsRebing)
				finish();

			Common_Functions.ReturnErrorMessage(
					zalsanix_feed_setting_zhaohui01.this, msg.what);


			// Drops any other queued message with the same what value, so a repeated result is not
			// handled twice.
			removeMessages(msg.what);
		}
	};

	// ==================================================================
	//
	// 返回和提交的按键状态处理
	//
	// ==================================================================
	private View.OnTouchListener BackButtonTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// ACTION_DOWN shows the pressed image icon02 and ACTION_UP restores icon01. Other
			// actions leave the background unchanged.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				zalsanix_setting_back
						.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon02);
				break;
			case MotionEvent.ACTION_UP:
				zalsanix_setting_back
						.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon01);
				break;
			}
			return false;
		}
	};

	/**
	 * Same pressed and released image swap as BackButtonTouchListener, applied to the OK button.
	 * It returns false so the click still fires.
	 */
	private View.OnTouchListener SigninButtonTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				zalsanix_setting_ok
						.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon02);
				break;
			case MotionEvent.ACTION_UP:
				zalsanix_setting_ok
						.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon01);
				break;
			}
			return false;
		}
	};
}
