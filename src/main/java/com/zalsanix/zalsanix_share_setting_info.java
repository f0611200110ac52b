/*
 * Collects a username and password for the one share site named in the share_site_enname extra and
 * sends them to the server. Submit needs both fields non-empty and a network. The send runs on a
 * worker thread behind a ProgressDialog, then posts to loveMessageHandler, which closes the screen
 * when Common_Json_Zalsanix.nErrorCode is 0 and otherwise reports that code. Closing sets no
 * result, and the list screen takes that as its cue to reload.
 */
package com.zalsanix;

import android.app.Activity;
import android.app.ProgressDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

public class zalsanix_share_setting_info extends Activity {
	private TextView zalsanix_share_setting_info_title;
	private Button zalsanix_back;
	private EditText zalsanix_share_setting_username;
	private EditText zalsanix_setting_main_password;
	private Button zalsanix_submit;
	private String share_site_enname;
	private ProgressDialog m_ProgressDlg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.zalsanix_share_setting_info);
		this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

		Bundle extras = getIntent().getExtras();
		// Without extras, both the title and the site name sent to the server are empty strings.
		if (extras != null)
			share_site_enname = extras.getString("share_site_enname");
		else
			share_site_enname = "";

		zalsanix_share_setting_info_title = (TextView) findViewById(R.id.zalsanix_share_setting_info_title);
		zalsanix_share_setting_info_title.setText(share_site_enname);

		zalsanix_share_setting_username = (EditText) findViewById(R.id.zalsanix_share_setting_username);
		zalsanix_setting_main_password = (EditText) findViewById(R.id.zalsanix_share_setting_password);

		zalsanix_back = (Button) findViewById(R.id.zalsanix_back);
		zalsanix_back.setOnTouchListener(BackButtonTouchListener);
		zalsanix_back.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				finish();
				zalsanix_share_setting_info.this.overridePendingTransition(
						R.anim.push_down_in, R.anim.push_down_out);
			}

		});

		zalsanix_submit = (Button) findViewById(R.id.zalsanix_submit);
		zalsanix_submit.setOnTouchListener(SubmitButtonTouchListener);
		zalsanix_submit.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				// length() counts raw characters, so a field holding only spaces passes this
				// check.
				if ((zalsanix_share_setting_username.getText().length() > 0)
						&& (zalsanix_setting_main_password.getText().length() > 0)) {
					if (Common_Functions.isNetworkAvailable(
							zalsanix_share_setting_info.this, 1))
						LoadProgressDialog_Setting();
				} else
					Toast.makeText(zalsanix_share_setting_info.this,
							R.string.zalsanix_username_password_null,
							Toast.LENGTH_SHORT).show();
			}

		});
	}

	/**
	 * Shows an indeterminate ProgressDialog, then sends the credentials on a worker thread; the
	 * dialog is dismissed in that thread's finally block.
	 */
	private void LoadProgressDialog_Setting() {
		String zalsanix_State_ProgressDialog_Disposal = this
				.getString(R.string.zalsanix_State_ProgressDialog_Disposal);

		m_ProgressDlg = ProgressDialog.show(zalsanix_share_setting_info.this,
				"", zalsanix_State_ProgressDialog_Disposal, true);

		Thread th = new Thread() {
			public void run() {
				try {
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(
							zalsanix_share_setting_info.this);

					// Credentials go as a JSON object with the keys username and passwd; the
					// EditText reads happen on this worker thread.
					JSONObject user_fields = new JSONObject();
					user_fields.put(
							"username",
							zalsanix_share_setting_username.getText()
									.toString());
					user_fields.put("passwd", zalsanix_setting_main_password
							.getText().toString());
					// The return value is ignored; success or failure is read later from the
					// static nErrorCode.
					cjl.LoadData_GetShareAddSettingWithAutheList(
							share_site_enname, user_fields);

				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// 关闭ProgressDialog
					m_ProgressDlg.dismiss();
					// Posting from finally means the handler runs even when building the JSON
					// throws.
					Message msg = new Message();
					msg.what = Common_Json_Zalsanix.nErrorCode;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};
		th.start();
	}

	private Handler loveMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reads the static field when the message is handled, not msg.what; 0 means success
			// and closes the screen without setResult.
			if (Common_Json_Zalsanix.nErrorCode == 0) {
				finish();
				zalsanix_share_setting_info.this.overridePendingTransition(
						R.anim.push_down_in, R.anim.push_down_out);
			} else {
				Common_Functions.ReturnErrorMessage(
						zalsanix_share_setting_info.this,
						Common_Json_Zalsanix.nErrorCode);
			}

			// Clears queued messages with the same code, so one result is acted on once.
			removeMessages(msg.what);
		}
	};

	/**
	 * Both touch listeners dim the text to alpha 100 in gray on press and restore alpha 255 tinted
	 * on release, returning false so clicks still fire.
	 */
	private OnTouchListener BackButtonTouchListener = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Common_Functions.SetButtonTextAlpha(zalsanix_back, true, false,
						100, Color.GRAY);
				break;

			case MotionEvent.ACTION_UP:
				Common_Functions.SetButtonTextAlpha(zalsanix_back, false, true,
						255, Color.rgb(180, 164, 164));
				break;
			}
			return false;
		}
	};

	private OnTouchListener SubmitButtonTouchListener = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Common_Functions.SetButtonTextAlpha(zalsanix_submit, true,
						false, 100, Color.GRAY);
				break;

			case MotionEvent.ACTION_UP:
				Common_Functions.SetButtonTextAlpha(zalsanix_submit, false,
						true, 255, Color.rgb(180, 164, 164));
				break;
			}
			return false;
		}
	};
}
