/*
 * Takes an email address and checks that it is not empty, that it passes
 * Common_Functions.checkEmailString and that Common_Functions.isNetworkAvailable allows the
 * request. It then shows a progress dialog and runs LoadData_IsFindBackUserAccountOK on a worker
 * thread. The worker stores the boolean result in IsRebing. In a finally block it dismisses the
 * dialog and posts Common_Json_Zalsanix.nErrorCode to ForgetPassword_MessageHandler. The handler
 * reports that code, and when IsRebing is true it closes this screen and opens
 * zalsanix_feed_setting_zhaohui06 with the email under the key "useremail".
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
import android.widget.Toast;

import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;

public class zalsanix_feed_setting_zhaohui05 extends Activity {
	
	private EditText zalsanix_setting_main_email;
	private Button zalsanix_setting_back;
	private Button zalsanix_setting_ok;
	/**
	 * Holds the dialog opened by LoadProgressDialog_ForgetPassword so that the worker thread can
	 * dismiss it when the lookup ends.
	 */
	private ProgressDialog m_ProgressDlg = null;
	
	/**
	 * Written by the worker thread before it posts its message, so the handler reads the result of
	 * the lookup that just finished; false until a lookup returns true.
	 */
	private boolean IsRebing = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		setContentView(R.layout.zalsanix_feed_setting_zhaohui05);
		
		// Entry animation; the back button plays the push_down pair when the screen closes.
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		
		zalsanix_setting_main_email = (EditText)findViewById(R.id.zalsanix_setting_main_email);
		
		zalsanix_setting_back = (Button)findViewById(R.id.zalsanix_setting_back);
		zalsanix_setting_back.setOnTouchListener(BackButtonTouchListener);
		zalsanix_setting_back.setOnClickListener(
			new Button.OnClickListener()
		    {
				@Override
				public void onClick(View vw)
				{
					zalsanix_feed_setting_zhaohui05.this.finish();
					overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
				}
		    }	
		);
		
		zalsanix_setting_ok = (Button)findViewById(R.id.zalsanix_setting_ok);
		zalsanix_setting_ok.setOnTouchListener(SigninButtonTouchListener);
		zalsanix_setting_ok.setOnClickListener(
				new Button.OnClickListener()
			    {
					@Override
					public void onClick(View vw)
					{
						// Checked before the format test so that an empty field gets its own
						// message instead of the format error.
						if(zalsanix_setting_main_email.getText().length() <= 0) {
							Toast.makeText(zalsanix_feed_setting_zhaohui05.this, R.string.zalsanix_email_null, Toast.LENGTH_SHORT).show();
						} else if(!Common_Functions.checkEmailString(zalsanix_setting_main_email.getText().toString())) {
							Toast.makeText(zalsanix_feed_setting_zhaohui05.this, R.string.zalsanix_email_error, Toast.LENGTH_SHORT).show();
						} else {
							// If this returns false, no dialog opens and no lookup starts.
							if(Common_Functions.isNetworkAvailable(zalsanix_feed_setting_zhaohui05.this, 1)) {
								LoadProgressDialog_ForgetPassword();
							}
						}
					}
			    }	
			);
		
		
	}
	
	/**
	 * Swaps the back button's drawable while a finger is down and restores it on release.
	 */
	private View.OnTouchListener BackButtonTouchListener = new View.OnTouchListener() {
        
		@Override
        public boolean onTouch(View v, MotionEvent event) {
                 
	       switch(event.getAction()) 
           { 
                //按钮按下设置效果
	       		case MotionEvent.ACTION_DOWN: 
	       		{
	       			zalsanix_setting_back.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon02);
	       			break;
	       		}
                //当按钮松开时，颜色变回原来的样子
	       		case MotionEvent.ACTION_UP: 
                {
	       			zalsanix_setting_back.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon01);
	       			break;
                }
           }
           // Returning false leaves the touch unconsumed, so the button still handles it and the
           // click listener fires on release.
           return false; 
     } 
        
	};
	
	// 自定义确定按钮触发事件Listener
	private View.OnTouchListener SigninButtonTouchListener = new View.OnTouchListener() {
        
		@Override
        public boolean onTouch(View v, MotionEvent event) {
                 
	       switch(event.getAction()) 
           { 
                //按钮按下设置效果
	       		case MotionEvent.ACTION_DOWN: 
	       		{
	       			zalsanix_setting_ok.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon02);
	       			break;
	       		}
                //当按钮松开时，颜色变回原来的样子
	       		case MotionEvent.ACTION_UP: 
                {
	       			zalsanix_setting_ok.setBackgroundResource(R.drawable.zalsanix_setting_bangding_icon01);
	       			break;
                }
           }
           return false; 
     } 
        
	};
	
	// Handler 定义
	private Handler ForgetPassword_MessageHandler = new Handler() {

		public void handleMessage(Message msg) {
			
			// True only when the lookup succeeded; otherwise the screen stays open with the email
			// still filled in.
			if(IsRebing) {
				
				// finish only schedules the close, so the email field can still be read below for
				// the next screen's extras.
				zalsanix_feed_setting_zhaohui05.this.finish();
				
				Intent intent = new Intent();
				intent.setClass(zalsanix_feed_setting_zhaohui05.this, zalsanix_feed_setting_zhaohui06.class);
				Bundle bundle = new Bundle();
				bundle.putString("useremail", zalsanix_setting_main_email.getText().toString());
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
			// Runs on both outcomes, so the code is passed on whether or not the lookup succeeded.
			Common_Functions.ReturnErrorMessage(zalsanix_feed_setting_zhaohui05.this, msg.what);
			
			// Drops any other queued messages that carry the same code.
			removeMessages(msg.what);
		}
	};
	
	// 找回账号进度提示窗口
	private void LoadProgressDialog_ForgetPassword()
	{
		String zalsanix_State_ProgressDialog_Login = getResources().getString(R.string.zalsanix_State_ProgressDialog_Disposal);

		m_ProgressDlg = ProgressDialog.show(zalsanix_feed_setting_zhaohui05.this,"", zalsanix_State_ProgressDialog_Login, true);
		
		Thread th = new Thread()
		{
			public void run()
			{
				try
				{
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_feed_setting_zhaohui05.this);
					IsRebing = cjl.LoadData_IsFindBackUserAccountOK(zalsanix_setting_main_email.getText().toString());
				}
				finally
				{
					// This is in finally so that the dialog closes and the handler is notified
					// even when the lookup throws.
					m_ProgressDlg.dismiss();
					Message msg = new Message();
					// The static code is read after the call returns, so it holds whatever that
					// lookup left there.
					msg.what = Common_Json_Zalsanix.nErrorCode;
					ForgetPassword_MessageHandler.sendMessage(msg);					
				}
			}
		};
		th.start();
	}
	
}
