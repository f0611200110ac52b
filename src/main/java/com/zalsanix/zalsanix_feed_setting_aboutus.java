/*
 * Shows the about screen, sliding it in on open and out on back, and offers a feedback button that
 * hands an email draft to another app. Each button pairs a touch listener, which only restyles the
 * button's text on press and release, with a click listener that does the actual work.
 */
package com.zalsanix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;

import com.CyriTia.R;
import com.common.Common_Functions;

//版本说明界面
public class zalsanix_feed_setting_aboutus extends Activity {
	
	private Button backButton;
	private Button opinionButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zalsanix_feed_setting_aboutus);
		
		//动画上升
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		
		//后退动作
		backButton = (Button) findViewById(R.id.aboutUsBack);
		// Returning false from the touch listener leaves the event unconsumed, so the click
		// listener below still runs on release.
		backButton.setOnTouchListener(backButtonTouchListener);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The exit animation is set right after finish so that it replaces the default
				// transition when this screen closes.
				finish();
				//动画下落
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			}
		});
		
		//意见和反馈
		opinionButton = (Button) findViewById(R.id.aboutUsOpinion);
		opinionButton.setOnTouchListener(opinionButtonTouchListener);
		opinionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);  
				intent.setType("application/octet-stream");  
				// Recipient and CC both come from the same one-address array. That field is set
				// when the object is constructed, so it is ready before any click even though it
				// is declared below this method.
				intent.putExtra(Intent.EXTRA_EMAIL, strEmailReciver);  
				intent.putExtra(Intent.EXTRA_CC, strEmailReciver);  
				intent.putExtra(Intent.EXTRA_SUBJECT, "主题：来自乐么乐么");  
				startActivity(intent);  
			}
		});    
    }
    //发送邮件接收地址 
    private String[] strEmailReciver = new String[]{"support@feedback.example"};
	
	//自定义返回按钮点击事件
	private OnTouchListener backButtonTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					Common_Functions.SetButtonTextAlpha(backButton,true,false,100,Color.GRAY);
					break;
				}
				case MotionEvent.ACTION_UP: {
					Common_Functions.SetButtonTextAlpha(backButton,false,true,255,Color.WHITE);
					break;
				}
				// Only down and up are handled; a cancelled gesture falls into this branch, so
				// whatever styling the down branch applied stays in place.
				default:
					break;
			}
			return false;
		}
	};
	
	//自定义意见和反馈点击事件
	private OnTouchListener opinionButtonTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					Common_Functions.SetButtonTextAlpha(opinionButton,true,false,100,Color.GRAY);
					break;
				}
				case MotionEvent.ACTION_UP: {
					// This release colour differs from the back button's white, so each listener
					// restores its own button's look.
					Common_Functions.SetButtonTextAlpha(opinionButton,false,true,255,Color.rgb(180, 164, 164));
					break;
				}
				default:
					break;
			}
			return false;
		}
	};
}
