/*
 * Lets the user turn a proxy on or off and edit its IPv4 address and port. Saved values are loaded
 * from Common_Sqlite_Zalsanix at start and written back on submit. n_on_off holds the switch state
 * and is shared by the toggle button, the submit check and the save thread. Submit checks the
 * address and port only when the switch is on; LoadProgressDialog_Setting_Proxy then writes the
 * row on a worker thread and posts 0 to loveMessageHandler, which closes the screen. Enter on
 * either field hides the keyboard through a flag kept on the application's Common_ShareContext.
 */
package com.zalsanix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_ShareContext;
import com.common.Common_Sqlite_Zalsanix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Edits the stored proxy address, port and on/off state kept in Common_Sqlite_Zalsanix.
 */
public class zalsanix_feed_setting_proxy extends Activity
{
	private Button zalsanix_back,zalsanix_submit,zalsanix_setting_btn_off;
	private EditText zalsanix_feed_setting_proxy_address,zalsanix_feed_setting_proxy_port;
	/**
	 * The application object cast to Common_ShareContext; both Enter handlers read and flip its
	 * number.
	 */
	private Common_ShareContext shareContext;
	/**
	 * Proxy switch, where 1 means on and 0 means off. It starts at 0 and is replaced by the stored
	 * state at the end of onCreate.
	 */
	private int n_on_off = 0;
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zalsanix_feed_setting_proxy);
		
		this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		
		// Declared final so the click and key listeners below can use it to hide the keyboard.
		final InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		
        shareContext = (Common_ShareContext) getApplicationContext();
		
		zalsanix_feed_setting_proxy_address = (EditText)findViewById(R.id.zalsanix_feed_setting_proxy_address);
		zalsanix_feed_setting_proxy_port = (EditText)findViewById(R.id.zalsanix_feed_setting_proxy_port);
		
		zalsanix_back = (Button)findViewById(R.id.zalsanix_back);
		zalsanix_back.setOnTouchListener(BackButtonTouchListener);
		zalsanix_back.setOnClickListener(new Button.OnClickListener() 
		{
			public void onClick(View v) 
			{
				imm.hideSoftInputFromWindow(zalsanix_feed_setting_proxy_address.getWindowToken(), 0);
				
				finish();
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			}
		});
		
		zalsanix_submit = (Button)findViewById(R.id.zalsanix_submit);
		zalsanix_submit.setOnTouchListener(SubmitButtonTouchListener);
		zalsanix_submit.setOnClickListener(new Button.OnClickListener() 
		{
			public void onClick(View v) 
			{
				imm.hideSoftInputFromWindow(zalsanix_feed_setting_proxy_address.getWindowToken(), 0);
				// Input is checked only when the switch is on. With the switch off, the current
				// field text is saved as it stands.
				if(n_on_off == 1){
					String str_address = zalsanix_feed_setting_proxy_address.getText().toString();
					String str_port = zalsanix_feed_setting_proxy_port.getText().toString();
					if(str_address.length() > 0 && str_port.length() > 0){
						Pattern pa = Pattern.compile("^(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])\\.(\\d{1,2}|1\\d\\d|2[0-4]\\d|25[0-5])$");
						Matcher ma = pa.matcher(str_address);
						boolean boolIP = ma.matches();
						if (!boolIP || str_address.equals("0.0.0.0"))
						{
							Toast.makeText(zalsanix_feed_setting_proxy.this, R.string.zalsanix_username_proxy_ip_check, Toast.LENGTH_SHORT).show();
							return;
						}
						int n_port;
						try
						{
							// A non-numeric port such as "80a" becomes -1, so it fails the range
							// check below instead of throwing. "8080" passes, and "70000" fails
							// for being above 65535.
							n_port = Integer.parseInt(str_port);
						}
						catch (NumberFormatException e)
						{
							n_port = -1;
						}
						if (n_port < 1 || n_port > 65535)
						{
							Toast.makeText(zalsanix_feed_setting_proxy.this, R.string.zalsanix_username_proxy_ip_check, Toast.LENGTH_SHORT).show();
							return;
						}
						LoadProgressDialog_Setting_Proxy();
					}else{
						// If either field is empty while the switch is on, the toast is shown and
						// nothing is saved.
						Toast.makeText(zalsanix_feed_setting_proxy.this, R.string.zalsanix_username_proxy_null, Toast.LENGTH_SHORT).show();
					}
				}else{
					LoadProgressDialog_Setting_Proxy();
				}
			}
		});
		
		// Each click flips n_on_off and the button's background.
		zalsanix_setting_btn_off = (Button)findViewById(R.id.zalsanix_setting_btn_on_off);
		zalsanix_setting_btn_off.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v){
				if(n_on_off == 1){
					n_on_off = 0;
					v.setBackgroundResource(R.drawable.zalsanix_setting_btn_off);
					zalsanix_feed_setting_proxy_address.setText("0.0.0.0");
					zalsanix_feed_setting_proxy_port.setText("0");
				}else{
					n_on_off = 1;
					v.setBackgroundResource(R.drawable.zalsanix_setting_btn_on);
				}
			}
		});

		// onKey fires for both the down and the up event of one Enter press, and the shared number
		// flips on each call. Only every other call reaches the branch that hides the keyboard.
		zalsanix_feed_setting_proxy_address.setOnKeyListener(new View.OnKeyListener() 
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_ENTER)
				{
					if (shareContext.getStaticNumber() == 1)
					{
						shareContext.setStaticNumber(0);
					}else
					{
						shareContext.setStaticNumber(1);
						
						String username = zalsanix_feed_setting_proxy_address.getText().toString();
						// An empty address keeps the keyboard open. Every branch returns false, so
						// the field still handles the key itself.
						if (username.length() > 0)
						{
							imm.hideSoftInputFromWindow(zalsanix_feed_setting_proxy_address.getWindowToken(), 0);
						}else
						{
							return false;
						}
					}
				}
				return false;
			}
		});
		
		// Applies the same alternating Enter handling as the address field to the port field.
		zalsanix_feed_setting_proxy_port.setOnKeyListener(new View.OnKeyListener() 
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_ENTER)
				{
					if (shareContext.getStaticNumber() == 1)
					{
						shareContext.setStaticNumber(0);
					}else
					{
						shareContext.setStaticNumber(1);
						
						String username = zalsanix_feed_setting_proxy_port.getText().toString();
						
						if (username.length() > 0)
						{
							imm.hideSoftInputFromWindow(zalsanix_feed_setting_proxy_port.getWindowToken(), 0);
						}else
						{
							return false;
						}
					}
				}
				return false;
			}
		});
		// Called before the static proxy fields of Common_Sqlite_Zalsanix are read to fill the two
		// fields and the switch.
		Common_Sqlite_Zalsanix.SelectProxyOnOrOff();
		zalsanix_feed_setting_proxy_address.setText(Common_Sqlite_Zalsanix.proxy_address);
		zalsanix_feed_setting_proxy_port.setText(String.valueOf(Common_Sqlite_Zalsanix.proxy_port));
		// Any stored state other than 1 shows the off background, but n_on_off keeps the raw
		// stored value.
		n_on_off = Common_Sqlite_Zalsanix.proxy_state;
		if(n_on_off == 1){
			zalsanix_setting_btn_off.setBackgroundResource(R.drawable.zalsanix_setting_btn_on);
		}else{
			zalsanix_setting_btn_off.setBackgroundResource(R.drawable.zalsanix_setting_btn_off);
		}
	}
	
	/**
	 * Passes alpha 100 with gray on press, and 255 with rgb(180,164,164) on release, to
	 * SetButtonTextAlpha. Returning false keeps the click working.
	 */
	private View.OnTouchListener BackButtonTouchListener = new View.OnTouchListener() 
	{
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN:
				Common_Functions.SetButtonTextAlpha(zalsanix_back,true,false,100,Color.GRAY);
				break;
			case MotionEvent.ACTION_UP:
				Common_Functions.SetButtonTextAlpha(zalsanix_back,false,true,255,Color.rgb(180,164,164));
				break;
			}
			return false;
		}
	};
	
	/**
	 * Gives the submit button the same press feedback as the back button.
	 */
	private View.OnTouchListener SubmitButtonTouchListener = new View.OnTouchListener() 
	{
		public boolean onTouch(View v, MotionEvent event) 
		{
			switch (event.getAction()) 
			{
			case MotionEvent.ACTION_DOWN:
				Common_Functions.SetButtonTextAlpha(zalsanix_submit,true,false,100,Color.GRAY);
				break;
			case MotionEvent.ACTION_UP:
				Common_Functions.SetButtonTextAlpha(zalsanix_submit,false,true,255,Color.rgb(180,164,164));
				break;
			}
			return false;
		}
	};
	
	// 进程对话框
	private void LoadProgressDialog_Setting_Proxy() 
	{
		// Saves without showing a dialog. The fields and n_on_off are read inside the thread when
		// it runs, not when submit was clicked.
		Thread th = new Thread() 
		{
			public void run() 
			{
				try
				{
					String str_proxy_address = zalsanix_feed_setting_proxy_address.getText().toString();
					if (str_proxy_address.equals(""))
					{
						str_proxy_address = "0.0.0.0";
					}
					
					String str_proxy_port = zalsanix_feed_setting_proxy_port.getText().toString();
					if (str_proxy_port.equals(""))
					{
						str_proxy_port = "0";
					}
					int n_proxy_port;
					try
					{
						// A port that is not a number is stored as 0; this can happen when the
						// switch is off and no check ran.
						n_proxy_port = Integer.valueOf(str_proxy_port);
					}
					catch (NumberFormatException e)
					{
						n_proxy_port = 0;
					}
					
					Common_Sqlite_Zalsanix.InsertProxyToDB(str_proxy_address,n_proxy_port,n_on_off);
				}
				finally 
				{
					// Posts 0 from finally after the write; loveMessageHandler closes the screen
					// only on 0.
					Message msg = new Message();
					msg.what = 0;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};

		th.start();
	}
	
	private Handler loveMessageHandler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			if (msg.what == 0)
			{
				finish();
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			}
			
			// Clears queued messages that carry the same code.
			removeMessages(msg.what);
		}
	};
}
