/*
 * Lists the server environments from Common_Functions.ReturnServer_urlList, shows the one
 * currently stored, and switches to an entry the user taps. A tap copies the entry's four values
 * into string1 to string4. LoadProgressDialog_ChangeHuanjing then clears the stored base URL and
 * session records, saves the chosen entry and runs LoadData_ClientAuth on a worker thread. The
 * worker always posts Common_Json_Zalsanix.nErrorCode to loveMessageHandler, which on code 0
 * writes string4 into the label. The string fields are the state shared by the tap, the worker and
 * the handler, so they must be filled before the worker starts.
 */
package com.zalsanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_Sqlite_Zalsanix;

import java.util.List;
import java.util.Map;

public class zalsanix_feed_setting_huanjing extends Activity 
{
	private Button zalsanix_back;
	private TextView zalsanix_feed_setting_daili;
	/**
	 * Rows from ReturnServer_urlList, each map read by the keys string1 to string4. The adapter
	 * and the click handler both index this same list by position.
	 */
	private List<Map<String, Object>> ArrayList; 
	/**
	 * Values of the last tapped row, kept so the worker can store them and the handler can show
	 * string4.
	 */
	private String string1;
	private String string2;
	private String string3;
	private String string4;
	private ProgressDialog m_ProgressDlg = null;
	/**
	 * Environment name shown in the label. It stays empty unless IsExitBase_url returns true and
	 * the stored name is not null.
	 */
	private String on_title = "";//服务器环境
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zalsanix_feed_setting_huanjing);
		
		this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		
		ListView listview = (ListView) findViewById(R.id.listview);  
		Common_Functions cf = new Common_Functions(zalsanix_feed_setting_huanjing.this);
		ArrayList = cf.ReturnServer_urlList();
		
		// simple_list_item_2 shows string3 on the first line and string4 on the second.
		SimpleAdapter adapter = new SimpleAdapter(zalsanix_feed_setting_huanjing.this, ArrayList, android.R.layout.simple_list_item_2,
			    new String[] { "string3", "string4" }, new int[] {android.R.id.text1, android.R.id.text2 });  
		listview.setAdapter(adapter);  
		
		zalsanix_feed_setting_daili = (TextView)findViewById(R.id.zalsanix_feed_setting_daili);
		if (Common_Sqlite_Zalsanix.IsExitBase_url(zalsanix_feed_setting_huanjing.this))
		{
			if (Common_Sqlite_Zalsanix.string4 != null)
			{
				on_title = Common_Sqlite_Zalsanix.string4;
			}
		}
		zalsanix_feed_setting_daili.setText(on_title);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {    //listview item touch listener
   			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) 
   			{
   				// position indexes the same list the adapter shows, so the four values belong to
   				// the tapped row. Every tap overwrites the fields.
   				string1 = ArrayList.get(position).get("string1").toString();
   				string2 = ArrayList.get(position).get("string2").toString();
   				string3 = ArrayList.get(position).get("string3").toString();
   				string4 = ArrayList.get(position).get("string4").toString();
   				// The switch starts only when isNetworkAvailable returns true; otherwise the tap
   				// just updates the fields.
   				if (Common_Functions.isNetworkAvailable(zalsanix_feed_setting_huanjing.this,1))
				{
   					LoadProgressDialog_ChangeHuanjing();
				}
   			}
   		});
		
		zalsanix_back = (Button)findViewById(R.id.zalsanix_back);
		zalsanix_back.setOnTouchListener(BackButtonTouchListener);
		zalsanix_back.setOnClickListener(new Button.OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			}
		});
	}
	/**
	 * Passes alpha 100 with gray on press, and 255 with rgb(180,164,164) on release, to
	 * SetButtonTextAlpha. Returning false lets the click listener still close the screen.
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
	//进程对话框
	private void LoadProgressDialog_ChangeHuanjing() 
	{
		String zalsanix_State_ProgressDialog_Disposal = getResources()
				.getString(R.string.zalsanix_State_ProgressDialog_Disposal);
		m_ProgressDlg = ProgressDialog.show(this, "",
				zalsanix_State_ProgressDialog_Disposal, true);
		Thread th = new Thread() 
		{
			public void run() 
			{
				try
				{
					// Empties base_url_srs in the Base_Url preferences first. commit writes
					// synchronously, and this runs on the worker thread, not the UI thread.
					SharedPreferences sharedPreferences = getSharedPreferences("Base_Url", Context.MODE_PRIVATE);
			        SharedPreferences.Editor editor = sharedPreferences.edit();
			        editor.putString("base_url_srs", "");
			        editor.commit();
					
					// Saves the chosen entry, then empties the auth token, API key, user and base
					// URL records, all before LoadData_ClientAuth runs. That call therefore comes
					// after the new environment row is written.
					Common_Sqlite_Zalsanix.UpdateHuanjingToDB(string1, string2, string3, string4);
					Common_Sqlite_Zalsanix.DeleteAuth_TokenToDB();
					Common_Sqlite_Zalsanix.DeleteApi_KeyToDB();
					Common_Sqlite_Zalsanix.DeleteUserToDB();
					Common_Sqlite_Zalsanix.InsertBase_urlToDB("");
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_feed_setting_huanjing.this);
					cjl.LoadData_ClientAuth();
				}
				finally 
				{
					// The finally block closes the spinner and posts the code even when a step
					// above throws.
					m_ProgressDlg.dismiss();
					Message msg = new Message();
					// nErrorCode is a static value left by the Common_Json_Zalsanix calls;
					// loveMessageHandler reads 0 as success.
					msg.what = Common_Json_Zalsanix.nErrorCode;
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
			// Code 0 updates the label to the chosen name and shows a success toast. Every code, 0
			// included, then goes to ReturnErrorMessage.
			if (msg.what == 0)
			{
				zalsanix_feed_setting_daili.setText(string4);
				Toast.makeText(zalsanix_feed_setting_huanjing.this, "环境切换成功!", Toast.LENGTH_SHORT).show();
			}
			
			Common_Functions.ReturnErrorMessage(zalsanix_feed_setting_huanjing.this, msg.what);
			
			// Clears queued messages that carry the same code.
			removeMessages(msg.what);
		}
	};
}
