/*
 * Settings screen where a user sees account details, changes the nickname and avatar, and opens
 * related settings screens. onCreate binds the views, fills them through Bing_Info_Data and, when
 * the network is up, starts a thread that downloads the current avatar. A new avatar comes from
 * the camera (request 3) or the gallery (request 2, then a crop as request 3), and
 * onActivityResult turns it into mbyte and a drawable. Save runs a second thread that writes mbyte
 * to a file and uploads it with the nickname. Both threads report to loveMessageHandler on the UI
 * thread, and the shared flags nIcon and nUpload tell it which work has run; screens started with
 * request 4 make the account text rebind on return.
 */
package com.zalsanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.EvlaRio.multiple;
import com.CyriTia.R;
import com.common.Common_Async_ImageLoader;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_ShareContext;
import com.common.Common_Sqlite_Zalsanix;

import java.io.File;

public class zalsanix_feed_setting extends Activity {
	//Declare control
	private EditText zalsanix_feed_setting_username; // 输入昵称 EditText
	/**
	 * Shown while the avatar downloads, in place of the avatar button.
	 */
	private LinearLayout ProgressLoading_Bar; // 加载等待
	private Button zalsanix_feed_setting_mypic; //头像图片 Button
	private LinearLayout zalsanix_feed_setting_isshowshezhi;		
	private LinearLayout zalsanix_setting_main_zhaohui; // 账号安全找回密码 （未登录）
	private TextView textview_zalsanix_setting_main_zhaohui; // 账号安全 （登陆后）
	private LinearLayout zalsanix_setting_main_bangding; // 绑定邮箱 (未登陆)	
	private LinearLayout zalsanix_feed_setting_daili; // 代理
	private TextView textview_zalsanix_setting_main_bangding; //绑定邮箱 (登陆后)
	
	private LinearLayout zalsanix_share_setting; // 分享
	private LinearLayout zalsanix_setting_main_modesetting; // 设置云储存和时区
	private LinearLayout zalsanix_feed_setting_aboutus; // 关于 Zalsanix
	private LinearLayout zalsanix_feed_setting_fuwu; // 服务条款
	
	private Button zalsanix_back; // 返回
	private Button zalsanix_submit; // 保存
	
	private LinearLayout zalsanix_feed_setting_huanjing; // 换环境
	
	private Common_ShareContext shareContext; // 用于获取是否显示键盘
	
	private ProgressDialog	m_ProgressDlg  = null;	// 滚动条
	
	private Drawable common_mypic_drawable = null; // 头像用户选择后的 drawable
	
	private TextView zalsanix_feed_setting_email; // 显示邮箱 TextView
	
	/**
	 * Kept so onDestroy can recycle the bitmap returned by the crop or camera.
	 */
	private Bitmap bitmap; // bitmap 用于释放资源
	/**
	 * JPEG-or-other bytes from Common_Functions.BitmapToBytes; non-null means a new avatar was
	 * picked, and the upload thread then saves it to a file and sends it.
	 */
	private byte[] mbyte = null; // 图片 byte[]
	
	/**
	 * -1 until the avatar thread starts, then 0 for the rest of the activity's life, so every
	 * later message with what 0 also re-runs the avatar display branch.
	 */
	private int nIcon = -1; // 读取头像 state
	
	/**
	 * Set to 0 by the upload thread; the handler finishes the activity while it is 0, and resets
	 * it to -1 on any non-zero message so a failed upload cannot cause a later finish.
	 */
	private int nUpload = -1; //保存此按钮 progressbar state
	
	/**
	 * Written by the download thread; stays null if the load fails, which makes the handler show
	 * the placeholder text instead of an image.
	 */
	private Drawable Drawable_Pic = null; // 从网络读取Drawable

	@Override
	public void onCreate(Bundle savedInstanceState) { // Create
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.zalsanix_feed_setting);
		// 加载自定义动画
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		// Multi Content
		this.shareContext = ((Common_ShareContext)getApplicationContext()); 		
		//昵称
		this.zalsanix_feed_setting_username = (EditText)findViewById(R.id.zalsanix_feed_setting_username);
		//等待加载 progressBar
		this.ProgressLoading_Bar = (LinearLayout)findViewById(R.id.ProgressLoading_Bar);
		//头像 button
		this.zalsanix_feed_setting_mypic = (Button)findViewById(R.id.zalsanix_feed_setting_mypic);
		// Stays hidden until the handler gets a what-0 message after the avatar thread has
		// started, so without a network the button is never shown.
		this.zalsanix_feed_setting_mypic.setVisibility(View.GONE);
		
		this.zalsanix_feed_setting_isshowshezhi = (LinearLayout)findViewById(R.id.zalsanix_feed_setting_isshowshezhi);
		
		//账号安全找回密码
		this.zalsanix_setting_main_zhaohui = (LinearLayout)findViewById(R.id.zalsanix_setting_main_zhaohui);

		//绑定邮箱
		this.zalsanix_setting_main_bangding = (LinearLayout)findViewById(R.id.zalsanix_setting_main_bangding);
		// 代理
		this.zalsanix_feed_setting_daili = (LinearLayout)findViewById(R.id.zalsanix_feed_setting_daili);
		
		//账号安全找回密码 (Login Or NoLogin))
		this.textview_zalsanix_setting_main_zhaohui = (TextView)findViewById(R.id.textview_zalsanix_setting_main_zhaohui);
		// 绑定邮箱 (Login Or NoLogin))
		this.textview_zalsanix_setting_main_bangding = (TextView)findViewById(R.id.textview_zalsanix_setting_main_bangding);
		
		// Must run after the username field and both status TextViews are found above, because it
		// writes into them.
		Bing_Info_Data(); // 数据绑定
			
		this.zalsanix_feed_setting_isshowshezhi.setVisibility(View.GONE);
		this.zalsanix_feed_setting_daili.setVisibility(View.GONE);
		
		// Final so the anonymous listeners below can capture it.
		final InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// 添加监听输入键盘的输入
		this.zalsanix_feed_setting_username.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The listener does not look at event.getAction(), so every key event carrying
				// ENTER flips the shared number between 0 and 1, and the keyboard is hidden only
				// on the flip to 1.
				if(keyCode == KeyEvent.KEYCODE_ENTER) {
					if (shareContext.getStaticNumber() == 1) {
						shareContext.setStaticNumber(0);
					} else {
						shareContext.setStaticNumber(1);
						imm.hideSoftInputFromWindow(zalsanix_feed_setting_username.getWindowToken(),0);
					}
				}
				// Returning false lets the EditText still handle the key itself.
				return false;
			}
		});
		
		//返回 button
		this.zalsanix_back = (Button)findViewById(R.id.zalsanix_back);
		// The touch listener only changes the text look and returns false, so the click listener
		// still fires.
		zalsanix_back.setOnTouchListener(BackButtonTouchListener);
		zalsanix_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(zalsanix_feed_setting_username.getWindowToken(),0); // 隐藏键盘
				finish();
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out); // 加载自定义动画
			}
		});
		
		// 保存 button
		zalsanix_submit = (Button)findViewById(R.id.zalsanix_submit);
		zalsanix_submit.setOnTouchListener(SubmitButtonTouchListener);
		zalsanix_submit.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strText_mypic = zalsanix_feed_setting_mypic.getText().toString();
				String strText_tianjiatupian = getResources().getString(R.string.zalsanix_feed_setting_tianjiatupian);
							
				// Save goes ahead when the button shows the placeholder (set by the handler when
				// no avatar was found), when a new picture was picked, or when an avatar was
				// downloaded; for example, before the download finishes none of these hold and the
				// tap does nothing.
				if(strText_mypic.equals(strText_tianjiatupian) || mbyte != null || Drawable_Pic != null) {
					imm.hideSoftInputFromWindow(zalsanix_feed_setting_username.getWindowToken(),0); // 隐藏键盘
					//Check network
					if(Common_Functions.isNetworkAvailable(zalsanix_feed_setting.this,1)) {
						LoadProgressDialog_UploadUserMessage(); // 显示 progress
					}
				}
			};
		});
		
		//选择头像 button
		zalsanix_feed_setting_mypic.setOnTouchListener(MypicButtonTouchListener);
		zalsanix_feed_setting_mypic.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				final String zalsanix_setting_paizhao = getResources().getString(R.string.zalsanix_setting_paizhao);
				final String zalsanix_setting_xiangbu = getResources().getString(R.string.zalsanix_setting_xiangbu);

				final CharSequence[] picItems =
				{
					zalsanix_setting_paizhao,zalsanix_setting_xiangbu,
				};

				// Item 0 opens the camera and item 1 the gallery, matching the order of picItems.
				AlertDialog dlg = new AlertDialog.Builder(zalsanix_feed_setting.this).setTitle(R.string.zalsanix_setting_xuanzetupian).setItems(picItems, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int picItem)
					{
						if(picItem == 0) { // 拍照
							// Asks the camera for a 150 by 150 square crop returned as a bitmap in
							// the "data" extra, and uses request 3 so the result goes straight to
							// the bitmap branch of onActivityResult.
							Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

							intent.putExtra(MediaStore.EXTRA_OUTPUT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString());

							intent.putExtra("crop", "true");
							intent.putExtra("aspectX", 1);
							intent.putExtra("aspectY", 1);
							intent.putExtra("outputX", 150);
							intent.putExtra("outputY", 150);
							intent.putExtra("noFaceDetection", true);
							try {
								intent.putExtra("return-data", true);
								// If no app can take the photo, the exception is swallowed and
								// nothing happens.
								startActivityForResult(intent, 3);
							} catch(ActivityNotFoundException e) {

							}
						} else { // 选择相册
							// Request 2 sends the chosen image to a crop step in onActivityResult
							// before it is used.
							Intent mIntent = new Intent(Intent.ACTION_GET_CONTENT);
							mIntent.addCategory(Intent.CATEGORY_OPENABLE);
							mIntent.setType("image/*");
							startActivityForResult(mIntent,2);
						}
					}
				}).create();
				dlg.show();
			}
		});
		
		// 分享
		zalsanix_share_setting = (LinearLayout)findViewById(R.id.zalsanix_share_setting);
		zalsanix_share_setting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(zalsanix_feed_setting.this, zalsanix_share_setting.class)); // Start_Share
			}
		});
		
		// 模式设置: 云储存 时区
		zalsanix_setting_main_modesetting = (LinearLayout)findViewById(R.id.zalsanix_setting_main_modesetting);
		zalsanix_setting_main_modesetting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(zalsanix_feed_setting.this, zalsanix_mode_setting.class)); // 进入模式设置页面 
				
			}
		});
		
		// 关于Lomowall
		zalsanix_feed_setting_aboutus = (LinearLayout)findViewById(R.id.zalsanix_feed_setting_aboutus);
		zalsanix_feed_setting_aboutus.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(zalsanix_feed_setting.this, zalsanix_feed_setting_aboutus.class));
				
			}
		});
		
		// 服务条款
		zalsanix_feed_setting_fuwu = (LinearLayout)findViewById(R.id.zalsanix_feed_setting_fuwu);
		zalsanix_feed_setting_fuwu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(zalsanix_feed_setting.this, zalsanix_feed_setting_serviceagreement.class));
				
			}
		});
		
		// 账号安全找回密码设置
		this.zalsanix_setting_main_zhaohui.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(Common_Sqlite_Zalsanix.IsLogin(zalsanix_feed_setting.this)) { // 已经登录
					// Both branches use request 4 so that, on return, onActivityResult rebinds the
					// account text and the login state shown.
					startActivityForResult(new Intent(zalsanix_feed_setting.this, zalsanix_feed_setting_zhaohui02.class),4);
				} else {
					startActivityForResult(new Intent(zalsanix_feed_setting.this, zalsanix_feed_setting_zhaohui01.class),4);
				}
			}
		});
		// 绑定邮箱
		this.zalsanix_setting_main_bangding.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(Common_Sqlite_Zalsanix.IsLogin(zalsanix_feed_setting.this)) { // 已经登录
					Intent intent=new Intent();					
					intent.setClass(zalsanix_feed_setting.this, zalsanix_feed_setting_bangding04.class);
					//Accessory information(附带信息)
					Bundle bundle=new Bundle();bundle.putString("useremail", Common_Sqlite_Zalsanix.email);
					intent.putExtras(bundle);
					//Start Activity
					startActivity(intent);
				} else {
					startActivity(new Intent(zalsanix_feed_setting.this, zalsanix_feed_setting_bangding01.class));
				}
			}
		});
		
		
		// 代理
		this.zalsanix_feed_setting_daili.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					startActivity(new Intent(zalsanix_feed_setting.this, zalsanix_feed_setting_proxy.class));
				}
		});
		
		
		this.zalsanix_feed_setting_huanjing = (LinearLayout)findViewById(R.id.zalsanix_feed_setting_huanjing);
		this.zalsanix_feed_setting_huanjing.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
					// Request 4 also rebinds the account info when this screen returns.
					startActivityForResult(new Intent(zalsanix_feed_setting.this, zalsanix_feed_setting_huanjing.class),4);
				}
		});
		
	} // Over Create
	
	/**
	 * Fills the account text from static fields of Common_Sqlite_Zalsanix; runs from onCreate and
	 * after each request-4 result, and each call with a network starts a fresh avatar download.
	 */
	private void Bing_Info_Data() { // 数据绑定
		if(Common_Sqlite_Zalsanix.IsLogin(this)) { // 已经登录
            String zalsanix_setting_main_yidenglu = getString(R.string.zalsanix_setting_main_yidenglu);
            // Logged in: the row shows the logged-in label followed by the stored email, and the
            // bind row offers to change the email.
            this.textview_zalsanix_setting_main_zhaohui.setText(zalsanix_setting_main_yidenglu + Common_Sqlite_Zalsanix.email);
            this.textview_zalsanix_setting_main_bangding.setText(R.string.zalsanix_setting_main_genghuanyouxiang); 
		} else { // 未登陆
			this.textview_zalsanix_setting_main_zhaohui.setText(R.string.zalsanix_setting_main_zhaohui);
			this.textview_zalsanix_setting_main_bangding.setText(R.string.zalsanix_setting_main_bangding);
		}
		//用户账号
		this.zalsanix_feed_setting_email = (TextView)findViewById(R.id.zalsanix_feed_setting_email);
		this.zalsanix_feed_setting_username.setText(Common_Sqlite_Zalsanix.username);
		this.zalsanix_feed_setting_email.setText(Common_Sqlite_Zalsanix.user_id);
		
		if(Common_Functions.isNetworkAvailable(this,1)) { // 加载图片 
			this.LoadProgressDialog_LoadIcon(); // 从网络 读取 icon
		}
	}
	
	/**
	 * Shows the spinner, hides the avatar button, then loads the avatar off the UI thread.
	 */
	private void LoadProgressDialog_LoadIcon() {		
		this.ProgressLoading_Bar.setVisibility(View.VISIBLE); // 显示正在加载 progress
		this.zalsanix_feed_setting_mypic.setVisibility(View.GONE); // 隐藏图片
		
		Thread th = new Thread() { // 开启新线程
			public void run() {
				try {
					// Set before the load so the handler knows the avatar work has run even if the
					// load throws.
					nIcon = 0;	
					Drawable_Pic = Common_Async_ImageLoader.loadImageFromUrl(Common_Sqlite_Zalsanix.user_icon);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Sent in finally, so the spinner is hidden even when the download fails.
					Message msg = new Message();
					msg.what = 0;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};
		
		th.start();
	}
	
	/**
	 * Shows a cancelable wait dialog and runs the save on a worker thread, reporting the result
	 * code to the handler.
	 */
	private void LoadProgressDialog_UploadUserMessage() { // 修改用户信息
		
		// 弹出等待窗口
		String zalsanix_State_ProgressDialog_Disposal = getResources().getString(R.string.zalsanix_State_ProgressDialog_Disposal); // 请稍后！正在为您处理！
		m_ProgressDlg = ProgressDialog.show(this,"", zalsanix_State_ProgressDialog_Disposal, true);
		m_ProgressDlg.setCancelable(true);
		
		Thread th = new Thread() { // 开启新线程
			public void run() {
				try {
					nUpload = 0;
					File file = null;
					// With no new picture, file stays null and only the nickname is sent.
					if(mbyte != null) {
						multiple multiple = new multiple(zalsanix_feed_setting.this);
						// Writes the picked bytes under the file name "user_photo" and returns its
						// path.
						String photo_url = multiple.savepic(1, mbyte, "user_photo");  // user_photo文件名
						file = new File(photo_url);
					}
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_feed_setting.this);
					// Only the nickname and the file are passed; the other fields go as empty
					// strings.
					cjl.LoadData_UploadUserMessage("",zalsanix_feed_setting_username.getText().toString(),
							"","","","",file);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					//关闭等待窗口
					m_ProgressDlg.dismiss();
					Message msg = new Message();
					// Uses the static error code left by Common_Json_Zalsanix after the upload; 0
					// makes the handler finish the screen, any other value keeps it open.
					msg.what = Common_Json_Zalsanix.nErrorCode;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};
		
		th.start();
	}
	
	/** 摄像功能 开始 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
			// -1 is Activity.RESULT_OK; cancelled picks skip both avatar branches.
			if(resultCode == -1) {
				if(requestCode == 2) { // 选择相册
					// Sends the picked gallery image to a crop with the same 150 by 150 settings
					// as the camera, under request 3, so both paths end in the same branch.
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setData(data.getData());
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 150);
					intent.putExtra("outputY", 150);
					intent.putExtra("noFaceDetection", true);
					try {
						intent.putExtra("return-data", true);
						startActivityForResult(intent, 3);
					} catch(ActivityNotFoundException e) {}
				}
				if(requestCode == 3) { // 拍照或裁剪后的图片
					// Reads the cropped bitmap from the "data" extra; a missing extra throws and
					// is caught below, leaving the old avatar.
					bitmap = (Bitmap) data.getExtras().get("data");
					// Bytes for the upload and a drawable for display come from the same bitmap.
					mbyte = Common_Functions.BitmapToBytes(bitmap);
					common_mypic_drawable = Common_Functions.BitmapToDrawable(bitmap);
					zalsanix_feed_setting_mypic.setBackgroundDrawable(common_mypic_drawable);//从本地读取并修改背景
					// Clears the placeholder text so it is not drawn over the new picture.
					zalsanix_feed_setting_mypic.setText("");
					super.onActivityResult(requestCode, resultCode, data);
				}
			}
			/** 摄像功能 结束 */
			if(requestCode == 4) { // Get Login User Email
				Bing_Info_Data();
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may touch views.
	 */
	private Handler loveMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		 try	{
			if(msg.what == 0) {
				// Reached by the avatar thread's message and also by a successful save, since
				// nIcon stays 0 once set.
				if(nIcon == 0) {
					ProgressLoading_Bar.setVisibility(View.GONE); // 隐藏正在加载 progress
					zalsanix_feed_setting_mypic.setVisibility(View.VISIBLE); // 图片显示
					
					// No avatar: show the placeholder text on a plain button, which also lets Save
					// pass its check.
					if(Drawable_Pic == null) { // 添加图片
						String zalsanix_feed_setting_tianjiatupian = getResources().getString(R.string.zalsanix_feed_setting_tianjiatupian);
						zalsanix_feed_setting_mypic.setText(zalsanix_feed_setting_tianjiatupian);
						zalsanix_feed_setting_mypic.setBackgroundResource(0);
					} else { // 显示图片
						zalsanix_feed_setting_mypic.setText("");
						zalsanix_feed_setting_mypic.setBackgroundDrawable(Drawable_Pic);
					}
				}
				// 修改头像
				if(nUpload == 0) { 
					if(common_mypic_drawable != null) {					
						zalsanix_feed_setting_mypic.setBackgroundDrawable(common_mypic_drawable); // 重新修改头像
						zalsanix_feed_setting_mypic.setText("");
					}
					finish();
					overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
				}
			}
		 }catch (Exception e) {
			e.printStackTrace();
		 }
		 // Called for every message, including what 0, after the display work above.
		 Common_Functions.ReturnErrorMessage(zalsanix_feed_setting.this,msg.what); // Error Messages information
		 if(msg.what != 0) { nUpload = -1; }
		 // Drops any other queued messages with the same code, so a duplicate result is not
		 // handled twice.
		 removeMessages(msg.what);
		}
	};
	
	/** 监听 */
	private OnTouchListener BackButtonTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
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
	
	/** 监听 */
	private OnTouchListener SubmitButtonTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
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
	
	/**
	 * Same press and release styling for the avatar button.
	 */
	private OnTouchListener MypicButtonTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Common_Functions.SetButtonTextAlpha(zalsanix_feed_setting_mypic,true,false,100,Color.GRAY);
				break;

			case MotionEvent.ACTION_UP:
				Common_Functions.SetButtonTextAlpha(zalsanix_feed_setting_mypic,false,true,255,Color.rgb(180,164,164));
				break;
			}

			return false;
		}
	};
	
	@Override
	protected void onDestroy() { // 释放资源
		super.onDestroy();
		// Drops references to the picked bytes and drawables so they can be collected.
		if (mbyte != null) { mbyte = null; }
		if (common_mypic_drawable != null) { common_mypic_drawable = null; }
		if (Drawable_Pic != null) { Drawable_Pic = null; }
		// Recycles the bitmap that also backs common_mypic_drawable, which is why that drawable is
		// dropped first.
		if (bitmap != null) { bitmap.recycle(); }
		System.gc();
	}	
} // Over
