/*
 * Shows one on/off switch: onCreate reads the stored value, falls back to "no" when none exists,
 * and paints the switch to match. Each tap flips the value between "yes" and "no", repaints the
 * switch and writes the value back at once, so there is no separate save step. The back button
 * finishes the screen with a slide-down animation matching the slide-up used on opening.
 */
package com.zalsanix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_Sqlite_Zalsanix;

/**
 * Settings screen with one on/off switch, stored through Common_Sqlite_Zalsanix as "yes" or "no".
 */
public class zalsanix_mode_setting extends Activity {	
	private Button zalsanix_back;
	//按键对象
	private Button zalsanix_setting_btn_on_off;
	//开关状态 "yes"/"no"
	private String str_setting_btn_on_off="";
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,//去掉状态栏
                WindowManager.LayoutParams.FLAG_FULLSCREEN);        
        setContentView(R.layout.zalsanix_mode_setting);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        //绑定back事件
        zalsanix_back = (Button)findViewById(R.id.zalsanix_back);
	    // The touch listener only changes the text look and returns false, so this click listener
	    // still runs.
	    zalsanix_back.setOnTouchListener(BackButtonTouchListener);
	    zalsanix_back.setOnClickListener(new Button.OnClickListener() {			
			public void onClick(View v) {
				finish();
				// Set right after finish so the slide-down applies to this closing screen.
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			}
		});
	    
	    //界面内容倒入
        zalsanix_setting_btn_on_off = (Button)findViewById(R.id.zalsanix_setting_btn_on_off);	    
        //读取开关状态并显示
		if(Common_Sqlite_Zalsanix.IsExitFormerlyImage()){
			// The static FormerlyImage is read only after IsExitFormerlyImage returns true.
			str_setting_btn_on_off=Common_Sqlite_Zalsanix.FormerlyImage;
		}else str_setting_btn_on_off="no";
		// Only the exact string "yes" shows on; any other stored text shows off.
		if(str_setting_btn_on_off.equals("yes"))
			zalsanix_setting_btn_on_off.setBackgroundResource(R.drawable.zalsanix_setting_btn_on);
		else zalsanix_setting_btn_on_off.setBackgroundResource(R.drawable.zalsanix_setting_btn_off);
		zalsanix_setting_btn_on_off.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Anything other than "yes" flips to "yes", so an unexpected stored value becomes
				// "yes" on the first tap.
				if(str_setting_btn_on_off.equals("yes")){
					zalsanix_setting_btn_on_off.setBackgroundResource(R.drawable.zalsanix_setting_btn_off);
					str_setting_btn_on_off="no";
				}else{
					zalsanix_setting_btn_on_off.setBackgroundResource(R.drawable.zalsanix_setting_btn_on);
					str_setting_btn_on_off="yes";
				}
				Common_Sqlite_Zalsanix.UpdateFormerlyImage(str_setting_btn_on_off);
			}
		});
	}	
	@Override
	protected void onDestroy() {
		super.onDestroy();
        System.gc();
	}
	private OnTouchListener BackButtonTouchListener = new OnTouchListener() {
 		@Override
		 public boolean onTouch(View v, MotionEvent event) {
	        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	 Common_Functions.SetButtonTextAlpha(zalsanix_back,true,false,100,Color.GRAY);
	         break;
	        case MotionEvent.ACTION_UP:
	        	 // Release restores full alpha with the rgb(180, 164, 164) text color instead of
	        	 // white.
	        	 Common_Functions.SetButtonTextAlpha(zalsanix_back,false,true,255,Color.rgb(180, 164, 164));
	         break;		      	
	        default:
	          break;
	        }
		return false;
	    }
	 };
}
