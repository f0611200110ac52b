/*
 * Implements the sign-in screen. The sign-in button requires a non-empty email and password, a
 * well-formed email per Common_Functions.checkEmailString and an available network. It then shows
 * a progress dialog and calls LoadData_ClientRebindUserAPI on a worker thread. On success the
 * worker also saves the password through Common_Sqlite_Zalsanix. In a finally block it dismisses
 * the dialog and posts Common_Json_Zalsanix.nErrorCode to loveMessageHandler, which reports the
 * code and closes the screen when IsRebing is true. Other buttons close the screen or open
 * zalsanix_register or zalsanix_forgetpassword, and each of the four buttons has a touch listener
 * that restyles its text while it is pressed.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_Sqlite_Zalsanix;

public class zalsanix_login extends Activity {
	
	private EditText zalsanix_login_et_Email;
	private EditText zalsanix_login_et_password;
	private Button zalsanix_login_login_back;
	private Button zalsanix_login_login_register;
	private Button zalsanix_login_login_signin;
	private Button zalsanix_login_forgetpassword;
	/**
	 * Opened by LoadProgressDialog_Login and dismissed by its worker thread once the request ends.
	 */
	private ProgressDialog m_ProgressDlg = null;
	
	/**
	 * Holds the outcome of the last sign-in request. It is set on the worker thread before the
	 * handler message is sent and read in the handler to decide whether to close.
	 */
	private boolean IsRebing = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, since window features cannot be added once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
		setContentView(R.layout.zalsanix_login);
    
    	overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		
		zalsanix_login_et_Email = (EditText)findViewById(R.id.zalsanix_login_et_Email);
		zalsanix_login_et_password = (EditText)findViewById(R.id.zalsanix_login_et_password);
    	
    	zalsanix_login_login_back = (Button)findViewById(R.id.zalsanix_login_login_back);
    	zalsanix_login_login_back.setOnTouchListener(BackButtonTouchListener);
    	zalsanix_login_login_back.setOnClickListener(
    			new Button.OnClickListener()
    		    {
    				@Override
    				public void onClick(View vw)
    				{
    					zalsanix_login.this.finish();
    					// Closing plays the same push_up animation pair that onCreate plays on
    					// entry.
    					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    				}
    		    }	
    		); 
    	
    	zalsanix_login_login_register = (Button)findViewById(R.id.zalsanix_login_login_register);
    	zalsanix_login_login_register.setOnTouchListener(RegisterButtonTouchListener);
    	zalsanix_login_login_register.setOnClickListener(
    			new Button.OnClickListener()
    		    {
    				@Override
    				public void onClick(View vw)
    				{
    					// Opens registration without finishing this screen.
    					startActivity(new Intent(zalsanix_login.this, zalsanix_register.class));
    					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    				}
    		    }	
    		); 
    	
    	// Button Login
    	zalsanix_login_login_signin = (Button)findViewById(R.id.zalsanix_login_login_signin);
    	zalsanix_login_login_signin.setOnTouchListener(SigninButtonTouchListener);
    	zalsanix_login_login_signin.setOnClickListener(
    			new Button.OnClickListener()
    		    {
    				@Override
    				public void onClick(View v)
    				{
    					// Both fields must have text, and one message covers either being empty;
    					// the email format check runs only after this passes.
    					if(zalsanix_login_et_Email.getText().length() > 0 && zalsanix_login_et_password.getText().length() > 0) {
    						if(!Common_Functions.checkEmailString(zalsanix_login_et_Email.getText().toString())) {
    							Toast.makeText(zalsanix_login.this, R.string.zalsanix_email_error, Toast.LENGTH_SHORT).show();
    						} else {
    							// A false result stops here, with no dialog shown and no request
    							// made.
    							if(Common_Functions.isNetworkAvailable(zalsanix_login.this, 1)) {
    								LoadProgressDialog_Login();
    							}
    						}
    					} else {
    						Toast.makeText(zalsanix_login.this, R.string.zalsanix_email_password_null, Toast.LENGTH_SHORT).show();
    					}
    				}
    		    }	
    		); 
    	
    	zalsanix_login_forgetpassword = (Button)findViewById(R.id.zalsanix_login_forgetpassword);
    	zalsanix_login_forgetpassword.setOnTouchListener(ForgetpasswordButtonTouchListener);
    	zalsanix_login_forgetpassword.setOnClickListener(
    			new Button.OnClickListener()
    		    {
    				@Override
    				public void onClick(View v)
    				{
    					// Password recovery opens as its own screen, and this one is not finished.
    					startActivity(new Intent(zalsanix_login.this, zalsanix_forgetpassword.class));
    					overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    				}
    		    }	
    		);
	}
	
	// 自定义Back按钮触发事件Listener
	private View.OnTouchListener BackButtonTouchListener = new View.OnTouchListener() {
        
           // Calls SetButtonTextAlpha with gray and 200 on ACTION_DOWN and with white and 255 on
           // ACTION_UP. The register, sign-in and forgot-password listeners below do the same for
           // their own buttons.
           @Override
          public boolean onTouch(View v, MotionEvent event) {
                   
                  switch(event.getAction()) 
                  { 
                           //按钮按下设置效果
                           case MotionEvent.ACTION_DOWN: 
                           {
                        	   Common_Functions.SetButtonTextAlpha(zalsanix_login_login_back, true, false, 200, Color.GRAY);    						
                        	   break;
                           }
                           //当按钮松开时，颜色变回原来的样子
                           case MotionEvent.ACTION_UP: 
                           {
                        	   Common_Functions.SetButtonTextAlpha(zalsanix_login_login_back, false, true, 255, Color.WHITE);    						          						 
                        	   break;
                           }
                  }
                  // Returning false lets the button handle the touch as well, so its click
                  // listener still fires.
                  return false; 
                 } 
           };
    
    // 自定义注册按钮触发事件Listener
	private View.OnTouchListener RegisterButtonTouchListener = new View.OnTouchListener() {
        
           @Override
          public boolean onTouch(View v, MotionEvent event) {
                   
                  switch(event.getAction()) 
                  { 
                           //按钮按下设置效果
                           case MotionEvent.ACTION_DOWN: 
                           {
                        	   Common_Functions.SetButtonTextAlpha(zalsanix_login_login_register, true, false, 200, Color.GRAY);    						 
                        	   break;
                           }
                           //当按钮松开时，颜色变回原来的样子
                           case MotionEvent.ACTION_UP: 
                          {
                        	  Common_Functions.SetButtonTextAlpha(zalsanix_login_login_register, false, true, 255, Color.WHITE);    						  						 
                        	  break;
                          }
                  }
                  return false; 
                 } 
           };
    
    // 自定义登入按钮触发事件Listener
    private View.OnTouchListener SigninButtonTouchListener = new View.OnTouchListener() {
        
           @Override
          public boolean onTouch(View v, MotionEvent event) {
                   
                  switch(event.getAction()) 
                  { 
                           //按钮按下设置效果
                           case MotionEvent.ACTION_DOWN: 
                          {
                        	  Common_Functions.SetButtonTextAlpha(zalsanix_login_login_signin, true, false, 200, Color.GRAY);    						 
                        	  break;
                          }
                           //当按钮松开时，颜色变回原来的样子
                           case MotionEvent.ACTION_UP: 
                          {
                        	  Common_Functions.SetButtonTextAlpha(zalsanix_login_login_signin, false, true, 255, Color.WHITE);    						  						 
                        	  break;
                          }
                  }
                  return false; 
                 } 
           };
           
   // 自定义忘记密码按钮触发事件Listener
   private View.OnTouchListener ForgetpasswordButtonTouchListener = new View.OnTouchListener() {
        
           @Override
          public boolean onTouch(View v, MotionEvent event) {
                   
                  switch(event.getAction()) 
                  { 
                           //按钮按下设置效果
                           case MotionEvent.ACTION_DOWN: 
                          {
                        	  Common_Functions.SetButtonTextAlpha(zalsanix_login_forgetpassword, true, false, 200, Color.GRAY);    						 
                        	  break;
                          }
                           //当按钮松开时，颜色变回原来的样子
                           case MotionEvent.ACTION_UP: 
                          {
                        	  Common_Functions.SetButtonTextAlpha(zalsanix_login_forgetpassword, false, true, 255, Color.WHITE);    						  						 
                        	  break;
                          }
                  }
                  return false; 
                 } 
           };
           
    // Handler 定义
     private Handler loveMessageHandler = new Handler() {
            
            // Runs on the thread that created the handler, which for an activity field is the UI
            // thread, so it can report the code and finish the activity.
            public void handleMessage(Message msg) {
            	
            	// The code is passed on for both outcomes; only a successful request also closes
            	// the screen.
            	Common_Functions.ReturnErrorMessage(zalsanix_login.this, msg.what);
            	
            	if(IsRebing) {
            		finish();
            	}
            }
     };
     
     // 登入进度提示窗口
     private void LoadProgressDialog_Login()
     {
    	String zalsanix_State_ProgressDialog_Login = getResources().getString(R.string.zalsanix_State_ProgressDialog_Login);

    	// The dialog is assigned before the worker starts, so the worker always has a dialog to
    	// dismiss.
    	m_ProgressDlg = ProgressDialog.show(zalsanix_login.this,"", zalsanix_State_ProgressDialog_Login, true);
    	
    	Thread th = new Thread()
    	{
    		public void run()
    		{
    			try
    			{
    				// Network and database work happen on this worker thread, not the UI thread.
    				Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_login.this);
    				IsRebing = cjl.LoadData_ClientRebindUserAPI(zalsanix_login_et_Email.getText().toString(), zalsanix_login_et_password.getText().toString());
    				
    				// 更新本地数据库
    				if(IsRebing) {
    					// The stored password changes only when the request returned true, so a
    					// failed sign-in leaves the local value unchanged.
    					Common_Sqlite_Zalsanix.UpdateUserPasswordToDB(zalsanix_login.this, zalsanix_login_et_password.getText().toString());
    				}
    			}
    			finally
    			{
    				// This is in finally so that the dialog closes and the handler gets a code
    				// even if the request or the database update throws.
    				m_ProgressDlg.dismiss();
    				Message msg = new Message();
    				// nErrorCode is a static field read right after the request, so it holds the
    				// code that request left.
    				msg.what = Common_Json_Zalsanix.nErrorCode;
    				loveMessageHandler.sendMessage(msg);					
    			}
    		}
    	};
    	th.start();
     }
}
