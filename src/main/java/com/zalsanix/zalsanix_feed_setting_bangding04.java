/*
 * Asks for the account password under an email taken from the launching intent, checks it off the
 * main thread and, when the check passes, closes itself and opens zalsanix_feed_setting_bangding01
 * with the same email. The OK click checks the field and the network, then
 * LoadProgressDialog_CheckUserPasswd shows a spinner and runs
 * Common_Json_Zalsanix.LoadData_IsCheckUserPasswdOK on a worker thread. The worker stores the
 * result in IsRebing and then posts the static error code to loveMessageHandler, which reads
 * IsRebing on the main thread, so the field must be written before the message is sent. Both
 * buttons swap pressed and normal backgrounds through touch listeners that do not consume the
 * event.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;

/**
 * Shows the bound email passed in the "useredmail"-free extras and asks for its password. On
 * success it closes and reopens zalsanix_feed_setting_bangding01 with the same email.
 */
public class zalsanix_feed_setting_bangding04 extends Activity 
{
	/**
	 * Displays the received email as a label; the user cannot edit it here.
	 */
	private TextView zalsanix_feed_setting_bangding_text;
	private EditText zalsanix_setting_main_password;
	private ProgressDialog m_ProgressDlg = null;
	/**
	 * Result of the last password check, written by the worker thread and read by
	 * loveMessageHandler; false until a check passes.
	 */
	private boolean IsRebing = false;
	private Button zalsanix_setting_back,zalsanix_setting_ok;
	/**
	 * Email from the "useremail" extra, passed on unchanged to zalsanix_feed_setting_bangding01 on
	 * success.
	 */
	private String useremail = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
       
        // requestWindowFeature has to run before setContentView, because Android refuses window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.zalsanix_feed_setting_bangding04);
        this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        
        // When the activity starts without extras, the email stays empty and the label shows
        // nothing.
        Bundle extras = getIntent().getExtras();
		if (extras != null) 
		{
			useremail = extras.getString("useremail");
		}else
		{
			useremail = "";
		}
        
		zalsanix_feed_setting_bangding_text = (TextView)findViewById(R.id.zalsanix_feed_setting_bangding_text);
		zalsanix_feed_setting_bangding_text.setText(useremail);
		
        zalsanix_setting_main_password = (EditText)findViewById(R.id.zalsanix_setting_main_password);
        
        zalsanix_setting_back = (Button)findViewById(R.id.zalsanix_setting_back);
		// The touch listener only recolours the button and returns false, so the click listener
		// below still receives the tap.
		zalsanix_setting_back.setOnTouchListener(BackButtonTouchListener);
		zalsanix_setting_back.setOnClickListener(new Button.OnClickListener()
        {
			public void onClick(View v) 
			{
				finish();
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			}
         });
        
        zalsanix_setting_ok = (Button)findViewById(R.id.zalsanix_setting_ok);
		zalsanix_setting_ok.setOnTouchListener(SigninButtonTouchListener);
		zalsanix_setting_ok.setOnClickListener(new Button.OnClickListener()          
        {
			public void onClick(View v) 
			{
				// An empty password stops here with a toast. A non-empty one starts the check only
				// when isNetworkAvailable returns true; otherwise the click does nothing more
				// here.
				if (zalsanix_setting_main_password.getText().length() <= 0 )
				{
					Toast.makeText(zalsanix_feed_setting_bangding04.this, R.string.zalsanix_password_null, Toast.LENGTH_SHORT).show();
					return;
				}else if (Common_Functions.isNetworkAvailable(zalsanix_feed_setting_bangding04.this,1))
				{
					LoadProgressDialog_CheckUserPasswd();
				}
			}
         });
    }
    /**
     * Switches to icon02 on press and back to icon01 on release, and leaves the background alone
     * for other actions. Returning false keeps the event flowing to the click handling.
     */
    private View.OnTouchListener BackButtonTouchListener = new View.OnTouchListener() 
    {
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN:
				zalsanix_setting_back.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon02);

				break;
			case MotionEvent.ACTION_UP:
				
				zalsanix_setting_back.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon01);
				
				break;
			}
			return false;
		}
	};
	/**
	 * Gives the OK button the same press feedback as BackButtonTouchListener.
	 */
	private View.OnTouchListener SigninButtonTouchListener = new View.OnTouchListener() 
    {
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN:
				zalsanix_setting_ok.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon02);

				break;
			case MotionEvent.ACTION_UP:
				
				zalsanix_setting_ok.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon01);

				break;
			}
			return false;
		}
	};
	
	// 进程对话框
	private void LoadProgressDialog_CheckUserPasswd() 
	{

		// The dialog is indeterminate and is shown before the thread starts, so it covers the
		// whole check.
		String zalsanix_State_ProgressDialog_Login = getResources()
				.getString(R.string.zalsanix_State_ProgressDialog_Disposal);
		m_ProgressDlg = ProgressDialog.show(this, "",
				zalsanix_State_ProgressDialog_Login, true);
		Thread th = new Thread() 
		{
			public void run() 
			{
				try
				{

					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_feed_setting_bangding04.this);
					// The password text is read inside the worker when the thread runs, and the
					// boolean result replaces any earlier IsRebing value.
					IsRebing = cjl.LoadData_IsCheckUserPasswdOK(zalsanix_setting_main_password.getText().toString());
				
				}
				finally 
				{
					// Runs even if the check throws, so the dialog always closes and a message is
					// always sent. msg.what carries the static error code left by
					// Common_Json_Zalsanix.
					m_ProgressDlg.dismiss();
					Message msg = new Message();
					msg.what = Common_Json_Zalsanix.nErrorCode;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};

		th.start();
	}
	
	/**
	 * Created during activity construction, so it is bound to the main thread's looper and
	 * handleMessage runs on the UI thread, where finish and startActivity are called.
	 */
	private Handler loveMessageHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			// Because this screen finishes before bangding01 starts, going back from bangding01
			// does not return to this password form.
			if (IsRebing)
			{
				finish();
				Intent intent = new Intent();
				intent.setClass(zalsanix_feed_setting_bangding04.this, zalsanix_feed_setting_bangding01.class);
				Bundle bundle = new Bundle();
				bundle.putString("useremail",useremail);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
			// Hands msg.what to ReturnErrorMessage for every result, success included.
			Common_Functions.ReturnErrorMessage(zalsanix_feed_setting_bangding04.this, msg.what);
			
			// Drops any queued messages that carry the same code.
			removeMessages(msg.what);
		}
	};
}
