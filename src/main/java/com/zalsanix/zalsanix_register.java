/*
 * Runs a full-screen sign-up form: submit checks, in order, that all three fields are non-empty,
 * that the email passes checkEmailString, and that isNetworkAvailable allows a request, and only
 * then calls LoadProgressDialog. LoadProgressDialog shows a modal spinner and sends the sign-up
 * from a new thread. That thread always hands the static Common_Json_Zalsanix.nErrorCode to
 * loveMessageHandler, which turns it into a user message on the UI thread. Both buttons use touch
 * listeners only for pressed and released text styling, and clicks still reach their click
 * listeners.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;

/**
 * Registration screen. Once email, username and password are all filled and the email passes
 * checkEmailString, it signs up on a worker thread and opens zalsanix_feed_setting when the call
 * returns true.
 */
public class zalsanix_register extends Activity  {
	/**
	 * Created anew by each LoadProgressDialog call and dismissed in that call's worker finally
	 * block.
	 */
	private ProgressDialog m_ProgressDlg = null;
	private EditText zalsanix_register_et_Email;
	private EditText zalsanix_register_et_username;
	private EditText zalsanix_register_et_password;
	private Button zalsanix_login_register_back;
	private Button zalsanix_login_register_tijiao;
	private ImageView zalsanix_register_checked;
	
	/**
	 * 0 shows the unchecked image and 1 the checked one; each tap on zalsanix_register_checked
	 * flips it.
	 */
	private int nbtn_on_off_State = 0; //判断按钮是否开启
	
	int nErrorCode=0;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 		//无标题 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			 WindowManager.LayoutParams.FLAG_FULLSCREEN); 		//无状态栏
		setContentView(R.layout.zalsanix_register);
		
		zalsanix_register_et_Email = (EditText)findViewById(R.id.zalsanix_register_et_Email);
		zalsanix_register_et_username = (EditText)findViewById(R.id.zalsanix_register_et_username);
		zalsanix_register_et_password = (EditText)findViewById(R.id.zalsanix_register_et_password);
		
		zalsanix_login_register_back = (Button)findViewById(R.id.zalsanix_login_register_back);
		zalsanix_login_register_back.setOnTouchListener(BackButtonTouchListener);
		// Closes only this screen; overridePendingTransition after finish sets the right-slide
		// exit animation.
		zalsanix_login_register_back.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		finish();
        		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        	}
        });
		zalsanix_login_register_tijiao = (Button)findViewById(R.id.zalsanix_login_register_tijiao);
		zalsanix_login_register_tijiao.setOnTouchListener(RegisterButtonTouchListener);
		zalsanix_login_register_tijiao.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
        		// Emptiness is tested before the email format, so a blank password with a
        		// malformed email shows the fields-empty toast, not the email-error toast.
        		if (zalsanix_register_et_Email.getText().length() > 0 
        			&& zalsanix_register_et_username.getText().length() > 0
        			&& zalsanix_register_et_password.getText().length() > 0){
    				if (!Common_Functions.checkEmailString(zalsanix_register_et_Email.getText().toString())){
    					Toast.makeText(zalsanix_register.this, R.string.zalsanix_email_error , Toast.LENGTH_SHORT).show();	
    				} else {
    					// If the network check fails, no dialog opens and no request is sent.
    					if (Common_Functions.isNetworkAvailable(zalsanix_register.this, 1))  {
    						LoadProgressDialog();
        				}
    				}
    			} else {
    				Toast.makeText(zalsanix_register.this, R.string.zalsanix_email_username_password_null, Toast.LENGTH_SHORT).show();
    			}
        	}
        });
        zalsanix_register_checked = (ImageView)findViewById(R.id.zalsanix_register_checked);
        zalsanix_register_checked.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
            	if (nbtn_on_off_State==0){ //开启按钮
            		zalsanix_register_checked.setBackgroundResource(R.drawable.zalsanix_register_checked);
            		nbtn_on_off_State = 1;
            	} else { //关闭按钮
            		zalsanix_register_checked.setBackgroundResource(R.drawable.zalsanix_register_check);
            		nbtn_on_off_State = 0;
            	}
            }
      	});
	}
	
	//返回按钮 onTouch事件
	private OnTouchListener BackButtonTouchListener = new OnTouchListener(){
		 // ACTION_DOWN sets alpha 200 with gray text and ACTION_UP sets 255 with white; other
		 // actions change nothing. Returning false leaves the event unconsumed, so the click
		 // listener still fires.
		 public boolean onTouch(View v, MotionEvent event) {
			 switch(event.getAction()){
        	 	case MotionEvent.ACTION_DOWN:
        	 		 //按下
        	 		Common_Functions.SetButtonTextAlpha(zalsanix_login_register_back,true,false,200,Color.GRAY);
        	 		break;
        	 	case MotionEvent.ACTION_UP:
        	 		 //松开
        	 		Common_Functions.SetButtonTextAlpha(zalsanix_login_register_back,false,true,255,Color.WHITE);
        	 		break;
        	 	}
            return false;
		 }
	};
	
	//注册按钮 onTouch事件
	private OnTouchListener RegisterButtonTouchListener = new OnTouchListener(){
		 // Same press styling as BackButtonTouchListener, applied to the submit button.
		 public boolean onTouch(View v, MotionEvent event) {
			 switch(event.getAction()){
        	 	case MotionEvent.ACTION_DOWN:
        	 		 //按下
        	 		Common_Functions.SetButtonTextAlpha(zalsanix_login_register_tijiao,true,false,200,Color.GRAY);
        	 		break;
        	 	case MotionEvent.ACTION_UP:
        	 		 //松开
        	 		Common_Functions.SetButtonTextAlpha(zalsanix_login_register_tijiao,false,true,255,Color.WHITE);
        	 		break;
        	 	}
            return false;
		 }
	};
	/**
	 * The final true makes the dialog indeterminate. The field texts are read inside the thread,
	 * at the moment the request is built.
	 */
	private void LoadProgressDialog() {
		m_ProgressDlg = ProgressDialog.show(zalsanix_register.this, "", getString(R.string.zalsanix_State_ProgressDialog_Register), true);
	    Thread th = new Thread () {
	    	@Override
	    	public void run () {
	    		try {
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_register.this);
					// Arguments go in the order email, username, password; the result only decides
					// whether the next screen opens.
					boolean bState = cjl.LoadData_ClientSignupUserAPI(zalsanix_register_et_Email.getText().toString(),zalsanix_register_et_username.getText().toString(),zalsanix_register_et_password.getText().toString());
					if (bState){
						startActivity(new Intent(zalsanix_register.this,zalsanix_feed_setting.class));
						overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
					}
				} finally {
					// Runs whether the sign-up returned true, returned false or threw, so the
					// spinner always closes and one message is always posted.
					m_ProgressDlg.dismiss();
					Message msg = new Message();
					// The result code is read from a static field of Common_Json_Zalsanix after
					// the call, and the handler turns it into a user message.
					msg.what = Common_Json_Zalsanix.nErrorCode;
					loveMessageHandler.sendMessage(msg);
				}
	    	}
	    };
    	th.start();
	}
	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs there and not on the sign-up worker.
	 */
	private Handler loveMessageHandler = new Handler () {
		@Override
		public void handleMessage (Message msg) {
			Common_Functions.ReturnErrorMessage(zalsanix_register.this,msg.what);
			// Drops any still-queued messages with the same code, so repeated identical results
			// produce a single message.
			this.removeMessages(msg.what);
		}
	};
}
