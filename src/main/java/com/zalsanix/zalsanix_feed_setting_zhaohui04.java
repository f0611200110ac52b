/*
 * Changes the account password. The user enters the old password, a new one and a confirmation,
 * and the request is sent off the UI thread. The OK tap requires a non-empty new password that
 * equals the confirmation, then LoadProgressDialog_Update_Password shows a spinner and runs
 * Common_Json_Zalsanix.LoadData_UploadPassword on a worker thread. The boolean result goes into
 * IsRebing and the static nErrorCode is sent to loveMessageHandler. On success the handler closes
 * the screen and shows a success toast, and it forwards the code to ReturnErrorMessage in every
 * case.
 */
package com.zalsanix;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;

// 修改登录密码页面
public class zalsanix_feed_setting_zhaohui04 extends Activity {

	private EditText zalsanix_setting_yuanshimima;
	private EditText zalsanix_setting_xinmima;
	private EditText zalsanix_setting_querenmima;

	private Button zalsanix_setting_ok;
	private Button zalsanix_setting_back;

	private ProgressDialog m_ProgressDlg = null;

	/**
	 * True once LoadData_UploadPassword has reported success. It is set on the worker thread
	 * before the message is posted.
	 */
	private boolean IsRebing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, because a window feature cannot be added after the
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.zalsanix_feed_setting_zhaohui04);

		// 利用动画展示页面进入退出
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

		this.zalsanix_setting_yuanshimima = (EditText) findViewById(R.id.zalsanix_setting_yuanshimima);
		this.zalsanix_setting_xinmima = (EditText) findViewById(R.id.zalsanix_setting_xinmima);
		this.zalsanix_setting_querenmima = (EditText) findViewById(R.id.zalsanix_setting_querenmima);

		this.zalsanix_setting_back = (Button) this
				.findViewById(R.id.zalsanix_setting_back);
		// Only changes the background image. Returning false lets the click listener below finish
		// the screen.
		this.zalsanix_setting_back.setOnTouchListener(BackButtonTouchListener);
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
				// A new password is needed to continue to the match check. The old one may be
				// empty, as it is for an account that has none yet.
				if (zalsanix_setting_xinmima.getText().length() > 0) {
					// Compared as exact strings, so "abc" and "abc " do not match and show the
					// zalsanix_xinmima_querenmima_yizhi toast instead of sending.
					if (!zalsanix_setting_xinmima.getText().toString()
							.equals(zalsanix_setting_querenmima.getText().toString())) {
						Toast.makeText(
								zalsanix_feed_setting_zhaohui04.this,
								R.string.zalsanix_xinmima_querenmima_yizhi,
								Toast.LENGTH_SHORT).show();
					} else {
						// No request is made when isNetworkAvailable returns false.
						if (Common_Functions.isNetworkAvailable(
								zalsanix_feed_setting_zhaohui04.this, 1)) {
							LoadProgressDialog_Update_Password();
						}
					}
				} else {
					Toast.makeText(zalsanix_feed_setting_zhaohui04.this,
							R.string.zalsanix_password_null,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	// ==================================================================
	// 网络加载-密码修改提交
	// ==================================================================
	private void LoadProgressDialog_Update_Password() {
		String str = this.getResources().getString(
				R.string.zalsanix_State_ProgressDialog_Disposal);
		// Indeterminate spinner with an empty title. It is dismissed only in the worker thread's
		// finally block.
		m_ProgressDlg = ProgressDialog.show(
				zalsanix_feed_setting_zhaohui04.this, "", str, true);
		Thread th = new Thread() {
			@Override
			public void run() {
				try {
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(
							zalsanix_feed_setting_zhaohui04.this);
					// The old password is sent as typed and the new one after the match check. If
					// this throws, IsRebing keeps its old value, and the spinner is still
					// dismissed and a message still sent.
					IsRebing = cjl.LoadData_UploadPassword(
							zalsanix_setting_yuanshimima.getText().toString(),
							zalsanix_setting_xinmima.getText().toString());
				} finally {
					m_ProgressDlg.dismiss();
					Message msg = new Message();
					msg.what = Common_Json_Zalsanix.nErrorCode;
					// Hands the result to the UI thread, where the handler may finish the activity
					// and show toasts.
					loveMessageHandler.sendMessage(msg);
				}
			}
		};
		th.start();
	}

	private Handler loveMessageHandler = new Handler() {
		public void handleMessage(Message msg) {

			// On success the screen closes with the slide-down animation and the success toast is
			// shown. The toast uses the application window, so it stays visible after finish.
			if (IsRebing) {
				finish();
				overridePendingTransition(R.anim.push_down_in,
						R.anim.push_down_out);
				Toast.makeText(zalsanix_feed_setting_zhaohui04.this,
						R.string.zalsanix_setting_mmxgcg, Toast.LENGTH_SHORT)
						.show();
			}

			// Called after the success branch too, so a success is followed by whatever this
			// reports for the code.
			Common_Functions.ReturnErrorMessage(
					zalsanix_feed_setting_zhaohui04.this, msg.what);


			// Removes any other queued message with the same code, so a duplicate is not handled
			// again.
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
			// ACTION_DOWN sets the pressed image icon02, ACTION_UP sets icon01, and other actions
			// change nothing.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				zalsanix_setting_back.setBackgroundResource(
						R.drawable.zalsanix_setting_bangding_icon02);
				break;
			case MotionEvent.ACTION_UP:
				zalsanix_setting_back.setBackgroundResource(
						R.drawable.zalsanix_setting_bangding_icon01);
				break;
			}
			return false;
		}
	};

	/**
	 * Same image swap as BackButtonTouchListener, for the OK button. The event is not consumed, so
	 * the password check in onClick still runs.
	 */
	private View.OnTouchListener SigninButtonTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				zalsanix_setting_ok.setBackgroundResource(
						R.drawable.zalsanix_setting_bangding_icon02);
				break;
			case MotionEvent.ACTION_UP:
				zalsanix_setting_ok.setBackgroundResource(
						R.drawable.zalsanix_setting_bangding_icon01);
				break;
			}
			return false;
		}
	};
}
