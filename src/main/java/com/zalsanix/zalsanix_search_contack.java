/*
 * Collects a contact phone number in one text field. The Enter key toggles a shared number in the
 * Common_ShareContext application object and may hide the keyboard. The close button stores
 * "false" through setState_rst and slides the screen down. Submit hides the keyboard, rejects
 * empty input with a toast, and otherwise forwards the text.
 */
package com.zalsanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_ShareContext;

/**
 * Screen for typing a contact phone number. Submitting passes the number to
 * zalsanix_search_main_friend_byid with source "contact_list" and closes this screen.
 */
public class zalsanix_search_contack  extends Activity{
	/**
	 * Read as plain text both on Enter and on submit; no format check is made on the number.
	 */
	private TextView zalsanix_search_contack_dianhua;//联系人电话
	private Button zalsanix_search_contack_submit;
	private ImageButton imageDetailShareClose;
	private Common_ShareContext sharecontext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE); 		//无标题 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			 WindowManager.LayoutParams.FLAG_FULLSCREEN); 		//无状态栏
		setContentView(R.layout.zalsanix_search_contack);
		// Sets the slide-up entry animation at creation, so it applies when this screen opens.
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		// Declared final so the anonymous key and click listeners below can capture it.
		final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		// The cast needs the application object to be a Common_ShareContext, or it fails here at
		// startup.
		sharecontext = (Common_ShareContext) getApplicationContext();
		zalsanix_search_contack_dianhua = (TextView) findViewById(R.id.zalsanix_search_contack_dianhua);
		zalsanix_search_contack_dianhua.setOnKeyListener(new OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            	// onKey is called for both the down and up events of one Enter press, and the
            	// action is not checked. If the shared number is 0 beforehand, the down event sets
            	// it to 1 and hides the keyboard when text is present; the up event then sets it
            	// back to 0.
            	if (keyCode==KeyEvent.KEYCODE_ENTER)
                {
            		if (sharecontext.getStaticNumber()==1){
            			sharecontext.setStaticNumber(0);
            		} else {
            			sharecontext.setStaticNumber(1);
            			String username = zalsanix_search_contack_dianhua.getText().toString();
        				if ( username.length() > 0) {
        					imm.hideSoftInputFromWindow(zalsanix_search_contack_dianhua.getWindowToken(), 0);
        				}
            		}
                }
                // Returning false lets the text view apply its own Enter handling as well.
                return false;
            }
        });
		imageDetailShareClose = (ImageButton)findViewById(R.id.imageDetailShareClose);
		imageDetailShareClose.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
            	imm.hideSoftInputFromWindow(zalsanix_search_contack_dianhua.getWindowToken(), 0);
            	// Stores "false" in the shared context before closing; nothing else in this screen
            	// reads it.
            	sharecontext.setState_rst("false");
            	finish();
    			overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            }
      	});
		zalsanix_search_contack_submit = (Button) findViewById(R.id.zalsanix_search_contack_submit);
		zalsanix_search_contack_submit.setOnTouchListener(contackgButtonTouchListener);
		zalsanix_search_contack_submit.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {  
                imm.hideSoftInputFromWindow(zalsanix_search_contack_dianhua.getWindowToken(), 0);
				// Only a completely empty field is rejected; spaces count as input.
				if (zalsanix_search_contack_dianhua.getText().length() <= 0){//判断是否有输入联系人电话
					Toast.makeText(zalsanix_search_contack.this, R.string.zalsanix_tel_null, Toast.LENGTH_SHORT).show();
				} else {
					String contack_input = zalsanix_search_contack_dianhua.getText().toString();
					Intent intent = new Intent(zalsanix_search_contack.this,zalsanix_search_main_friend_byid.class);
					Bundle bundle = new Bundle();
					// "contact_list" must match the string zalsanix_search_main_friend_byid
					// compares to pick its title and the contact-list request.
					bundle.putString("source", "contact_list");
					// Key and value are read back by zalsanix_search_main_friend_byid through
					// getString("contack_input").
					bundle.putString("contack_input", contack_input);
					intent.putExtras(bundle);
	        		startActivity(intent);
	        		// Finishing after startActivity means Back from the results screen skips this
	        		// form.
	        		finish();
				}
            }
      	});
	}
	//联系人好友。电话 onTouch事件
	private OnTouchListener contackgButtonTouchListener = new OnTouchListener(){
		// Same pressed and released styling as the other screens, but the pressed alpha here is
		// 100.
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
       	 	case MotionEvent.ACTION_DOWN:
       	 		 //按下
       	 		Common_Functions.SetButtonTextAlpha(zalsanix_search_contack_submit,true,false,100,Color.GRAY);
       	 		break;
       	 	case MotionEvent.ACTION_UP:
       	 		 //松开
       	 		Common_Functions.SetButtonTextAlpha(zalsanix_search_contack_submit,false,true,255,Color.WHITE);
       	 		break;
       	 	}
           return false;
		}
	};
}
