/*
 * Email and password sign-in screen that runs the rebind request off the UI thread and acts on its
 * outcome. The OK tap checks the fields, and LoadProgressDialog_login shows a spinner and starts a
 * thread that calls LoadData_ClientRebindUserAPI. That thread keeps the boolean in IsRebing and
 * sends the static nErrorCode to loveMessageHandler. On a true result the handler closes the
 * screen with the slide-down animation, and it always forwards the code to ReturnErrorMessage. The
 * forgot-password link starts zalsanix_feed_setting_zhaohui05.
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
public class zalsanix_feed_setting_zhaohui03 extends Activity {

	private EditText zalsanix_setting_main_email;
	private EditText zalsanix_setting_main_password;

	private TextView zalsanix_setting_main_forgetpassword;// 忘记密码

	private Button zalsanix_setting_ok;
	private Button zalsanix_setting_back;

	private ProgressDialog m_ProgressDlg = null;

	/**
	 * Set by the worker thread before its message is sent, and read afterwards by
	 * loveMessageHandler to decide whether to close the screen.
	 */
	private boolean IsRebing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window rejects the feature request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.zalsanix_feed_setting_zhaohui03);

		// 利用动画展示页面进入退出
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

		this.zalsanix_setting_main_email = (EditText) findViewById(R.id.zalsanix_setting_main_email);
		this.zalsanix_setting_main_password = (EditText) findViewById(R.id.zalsanix_setting_main_password);

		this.zalsanix_setting_back = (Button) findViewById(R.id.zalsanix_setting_back);
		// The touch listener only changes the background image and does not consume the event, so
		// onClick below still runs.
		this.zalsanix_setting_back
				.setOnTouchListener(BackButtonTouchListener);
		this.zalsanix_setting_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
			}
		});

		this.zalsanix_setting_ok = (Button) findViewById(R.id.zalsanix_setting_ok);
		this.zalsanix_setting_ok.setOnTouchListener(SigninButtonTouchListener);
		this.zalsanix_setting_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes if either field is non-empty. For example, an empty email with password
				// "abc" passes and is then sent to checkEmailString as "".
				if (zalsanix_setting_main_email.getText().length() > 0
						|| zalsanix_setting_main_password.getText().length() > 0) {
					if (!Common_Functions
							.checkEmailString(zalsanix_setting_main_email
									.getText().toString())) {
						Toast.makeText(
								zalsanix_feed_setting_zhaohui03.this,
								R.string.zalsanix_email_error,
								Toast.LENGTH_SHORT).show();
					} else {
						// With no network, isNetworkAvailable returns false and the tap ends here
						// without a request.
						if (Common_Functions.isNetworkAvailable(
								zalsanix_feed_setting_zhaohui03.this, 1)) {
							LoadProgressDialog_login();
						}
					}
				} else {
					Toast.makeText(zalsanix_feed_setting_zhaohui03.this,
							R.string.zalsanix_email_password_null,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		zalsanix_setting_main_forgetpassword = (TextView) findViewById(R.id.zalsanix_setting_main_forgetpassword);
		zalsanix_setting_main_forgetpassword
				.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						Intent mainIntent = new Intent(
								zalsanix_feed_setting_zhaohui03.this,
								zalsanix_feed_setting_zhaohui05.class);
						startActivity(mainIntent);
					}
				});
	}

	// ==================================================================
	// 异步加载登录功能
	// ==================================================================
	private void LoadProgressDialog_login() {
		String stateProgressDialog_Login = this.getResources().getString(
				R.string.zalsanix_State_ProgressDialog_Disposal);
		// Shown before the thread starts, so the user sees it for the whole request. The thread's
		// finally block is the only place it is dismissed.
		m_ProgressDlg = ProgressDialog
				.show(zalsanix_feed_setting_zhaohui03.this, "",
						stateProgressDialog_Login, true);
		Thread th = new Thread() {
			@Override
			public void run() {
				try {
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(
							zalsanix_feed_setting_zhaohui03.this);
					// The field text is read on the worker thread when this line runs. An
					// exception here skips the assignment, and IsRebing keeps its old value.
					IsRebing = cjl.LoadData_ClientRebindUserAPI(
							zalsanix_setting_main_email.getText().toString(),
							zalsanix_setting_main_password.getText().toString());
				} finally {
					m_ProgressDlg.dismiss();
					Message msg = new Message();
					// The outcome code comes from a static field of Common_Json_Zalsanix, set by
					// the call above.
					msg.what = Common_Json_Zalsanix.nErrorCode;
					// Posting through the handler moves the result back to the UI thread, where
					// finishing the activity and showing messages is allowed.
					loveMessageHandler.sendMessage(msg);
				}
			}
		};
		th.start();
	}

	private Handler loveMessageHandler = new Handler() {

		public void handleMessage(Message msg) {

			// Unlike the plain finish on success, this path also plays the slide-down exit
			// animation.
			if (IsRebing) {
				finish();
				overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
			}

			// Runs whether or not the rebind succeeded, so the code is reported on success too.
			Common_Functions.ReturnErrorMessage(
					zalsanix_feed_setting_zhaohui03.this, msg.what);


			// Clears further pending messages with this what value from the queue.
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
			// Down shows icon02, up shows icon01, and any other action keeps the current image.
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
	 * Mirror of BackButtonTouchListener for the OK button. It does not consume the event, so the
	 * click still goes through.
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
