/*
 * Runs a landscape camera screen that captures or imports a photo, renders a chosen filter and
 * frame over it, saves the result and hands it to a share or private-save screen. Most state lives
 * in static fields shared by UI callbacks and short-lived worker threads; each worker posts a
 * numbered message from a finally block, and loveMessageHandler's matching case updates views and
 * moves the flow on. The usual path is: the filter list loads, the user focuses and shoots,
 * camera_bus holds the original (bmimg) and the rendered (bit_bmy) bitmaps, selecteffect renders
 * or reloads an effect, and edit or use saves and leaves. loadcamera and the exit button return
 * everything to live preview.
 */
package com.CyriTia;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.EvlaRio.Camera_Json;
import com.EvlaRio.Getxml;
import com.EvlaRio.MemoryManager;
import com.EvlaRio.camera_bus;
import com.EvlaRio.effects;
import com.EvlaRio.multiple;
import com.common.Common_Functions;
import com.common.Common_Sqlite_Zalsanix;
import com.zalsanix.zalsanix_login;
import com.zalsanix.zalsanix_main;
import com.mobclick.android.MobclickAgent;

import dalvik.system.VMRuntime;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@SuppressWarnings({ "deprecation", "deprecation", "deprecation", "deprecation", "deprecation", "deprecation" })
public class Camera_mainActivity extends Activity{
	// Minimum Dalvik heap requested in onCreate: 16*1024*1024 = 16,777,216 bytes.
	private static final int CWJ_HEAP_SIZE = 16*1024*1024; //16M
	// Target heap utilization passed to VMRuntime together with the minimum size above.
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	private static final String TAG = "CameraDemo";
	private boolean bIfPreview = false;
	private Button but_cam=null;
	// Main photo view; depending on the step it shows the original bmimg, the rendered bit_bmy, or
	// nothing in live mode.
	public static ImageView img_cam=null;
	// Set to 1 by the edit button and to 0 by the use button.
	private static int piczt=0;
	// Holds the captured original; cleared whenever the screen goes back to live preview and
	// refilled in onPause so the last shot stays visible.
	public static ImageView img_camy=null;
	//loading图形
    public ProgressDialog m_ProgressDlg = null; 
    // Screen size in pixels. IMAGE_WIDTH picks the shift overlay height (230 at exactly 960, 180
    // for 800 to 959, none below 800) and IMAGE_HEIGHT picks the blur margin (100 above 480,
    // otherwise 80).
    public static int IMAGE_WIDTH=0;//窗口宽度
    public static int IMAGE_HEIGHT=0;//窗口高度
    // Overlay view that draws focus marks, shift guides and the capture animation; this class
    // writes its fields directly and then calls invalidate().
    public static Camera_MyImageView sv=null;
    //左侧隐藏框
    private static ViewFlipper m_viewleftr=null;
    //右侧隐藏框
    private static ViewFlipper m_viewright=null;
    //隐藏拍摄输出界面
    private static LinearLayout m_lay_second=null;
    //拍照
    private static ImageView img_take=null;
    private static Map<String,Object> item = null;
    private static Camera_camAdperstar adapter = null;
    // Filter list from ReadXML. Each map also gets selindex, apth and an update flag: "0" means
    // not yet rendered for the current photo, "1" means rendered and saved to file.
    private static List<Map<String,Object>> mdatapav =null;
    // Frame entries; each map's "mask" value names a drawable resource.
    private static List<Map<String,Object>> mdatapavfram =null;
    // Mask and timing lists are only passed through into camera_bus before a render.
    private static List<Map<String,Object>> mdatapavmask =null;
    private static List<Map<String,Object>> mdatapavtimes =null;
    // Stored location rows; only the first row is read.
    private static List<Map<String,Object>> mdatamapbd =null;
    private static ListView lst_camer=null;
    public static ImageView img_camfram=null;
    public static LinearLayout lay_famid=null;
    public static LinearLayout lay_dhlay=null;
    private TextView mTextView01;
    private static ImageView img_edit=null;
    public static ImageView Img_rotate=null;
    //选择索引           
	private static int posindex=-1;
	private static ImageView Img_wall=null;
	// 0 while the live camera is shown, 1 while a captured or picked photo is under review;
	// tap-to-focus and shift dragging act only at 0.
	private static int m_camerazt=0; 
	// 1 while a capture or focus is running; this blocks the shutter, the focus key and new
	// tap-to-focus until it is reset to 0.
	private static int m_viewzt=0; 
	//flish
	private static LinearLayout lay_flish=null;
	//flish open
	private static TextView txt_flishg=null;
	//flish Akey
	private static TextView txt_flishk=null;
	//flish auto
	private static TextView txt_flishauto=null;
	//flishView
	private  ViewFlipper view_flash=null;
	//陀螺仪参数
	private static SensorManager sensorMgr =null;
	//获取我的相册
	private TextView txt_cameremyphoto=null;
	// Setfouce1 focuses only when this is above 0.
	private static int ro_zt=0;
	private static  ImageView img_album=null;
	private static Context context=null;
	private static ImageView Img_use=null;
	// Per-photo processing object. A new one is built for each capture, rotation and effect
	// render, and it is nulled once its bitmaps are saved or handed on.
	private static camera_bus camera_bus = null;
	private static LinearLayout lay_picbg= null;
	private LinearLayout lay_picbgprosss=null;
	public static ImageView img_cam1=null;
	//loding
	private static LinearLayout pro_loading=null;
	public static ImageView Img_camexit=null;
	//progressbar
	private static LinearLayout lay_progressbar=null;
	private static Animation myAnimation_Translate=null;
	// 0 when the unfiltered original (position 0) is selected, 1 for any filter.
	private static int artwork=0;
	// Counts effect completions since the last capture; seteffectend uses the first one to decide
	// whether to hide the frame.
	private static int artworkindex=0;
	// Copy of artwork from the latest selecteffect call, -1 before any.
	private static int artworkindex2=-1;
	private static String streffect_id="";
	private static String streffect_name="";
    // Fixed camera id and name sent with every share and private-save request.
    private String strcamera_id="com.momotravel.CyriTia.lemelemeclassic";
    private static String strcamera_name="CyriTia Classic";
    private static String strcreate_time="";
    private static String struserfile="";
    private static String strphoto_name="";
    public static String strphoto_url="";
    private static String strserver_photo_id="";
    private static String strcountry="";
    private static String strcity="";
    // Current location, filled by getmapdata or from the stored row, and sent with each share or
    // save.
    private static double m_dblCurrentLatitude=0;
    private static double m_dblCurrentLongitude=0;
    // Position in mdatapavfram of the frame on screen, -1 for none; set by frame swipes and by
    // seteffectend.
    private static int m_selindex=-1;
    public static int hotzt=0;
    private static int Volue=0;
    //拍照前的铃声模式
    private static int MUSIC =0;
    //拍照前的振动设置
    private static int VIBRATE =0;
    //ring
    private static int ring =0;
    //flash
    private static String strflash="";
    //闪光灯菜单状态
    private int flshzt=0;
    //上传参数
    String strcaption=null;
    // Upload metadata handed unchanged to IsUploadPhoto in loadpic.
    String strgeo_point=null;
    String strloc_str=null;
    String strloc_security=null;
    String strtag_words=null;
    String straccess_level=null;
    String stridentify_str=null;
    String strlocalzt=null;
    private Getxml Getxml=null;
    private Common_Functions commonFunctions=null;
    private Camera_Json cameraJson=null;
    private List<Map<String,Object>> msharesave=null;
    private Animation AnimUserClick=null;
    //中心移位
    private int shiftstart=-160;
    // shiftend is the latest drag y; together with intmovestart it gives the distance added to
    // shiftstart, the working band offset kept within -320 to 0, starting at -160.
    private int shiftend=0;
    private int intmovestart=0;
    // Shift mode: 0 off, 1 a band that can be dragged vertically, 2 a focus point. shiftnewstart
    // holds the band offset committed at the end of the last drag, and loadcamera, selectshift and
    // takepicture use it.
    private static int shiftzt=0;
    //移位缓存
    private static int shiftnewstart=-160;
    private TextView txt_shiftclose=null;
    private static LinearLayout lay_shift=null;
    private static LinearLayout lay_shiftsel=null;
    private TextView txt_shiftclosesel=null;
    private TextView txt_shiftsel=null;
    private TextView txt_pointshiftsel=null;
    // Becomes 1 once a drag passes the 10-pixel threshold, so the same gesture's ACTION_UP is not
    // also taken as a tap to focus.
    private int shiftmovezt=0;
    // 1 while a filter is being rendered rather than reloaded from file; the delayed progress bar
    // appears only then.
    private static int seleffzt=0;
    private static String streffectname="";
    private static String strfilename="";
    
    public static  ImageView imgadper=null;
    // 1 while the photo area is busy or in live mode, 0 once a result is on screen.
    public static int imgeffzt =0; 
    
    // Set to 1 in onDestroy so that late messages 0 and 5 skip their view updates.
    private static int exitzt=0; //进入拍摄后，如果退出
    
    // Count of rotate presses; Introa % 4 quarter turns are undone when an effect file is saved
    // and applied again when it is loaded.
    private static int Introa=0;
    private static AudioManager audioMa=null;
    public static Camera_PreviewView preview=null;
    //sekeBar
    private static SlideBar seek=null;
    private static LinearLayout lay_cameraseek=null;
    // Every touch resets this to 0; closzoom hides the zoom bar after a 5-second window in which
    // it stays at 5.
    private static int seektime=0;
    // Last zoom position from the slide bar, passed straight to preview.setzoom.
    private static int fltseekzoom=0;//获取焦距变换
    //返回键退出状态
    private static int keyexitzt=0;
	// Frame bitmap decoded on the latest swipe; dropped by loadcamera and recycled in onDestroy.
	private static Bitmap markImg=null;
    // Builds the screen and starts three background loads (filter lists, location, saved flash
    // mode) whose results come back through loveMessageHandler.
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	getWindow().setFlags(800, 800);
    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	DisplayMetrics localDisplayMetrics = new DisplayMetrics();   
    	((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(localDisplayMetrics);   
        // Pixel size is read once here and reused by the shift geometry everywhere else.
        IMAGE_WIDTH=localDisplayMetrics.widthPixels;
        IMAGE_HEIGHT=localDisplayMetrics.heightPixels;
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	setContentView(R.layout.camera_main);
		// Static flags outlive the activity object, so the ones a previous instance may have left
		// set are cleared first.
		exitzt=0;
    	MobclickAgent.onError(this);
    	// Static Activity reference used by every static helper and handler case; it has to be set
    	// before any worker thread starts.
    	context=this;
    	m_viewzt=0;
    	m_camerazt=0;
    	seteffectnew();
    	audioMa = (AudioManager)getSystemService(AUDIO_SERVICE); 
    	sv=(Camera_MyImageView)findViewById(R.id.MyImage);
    	m_viewleftr=(ViewFlipper)findViewById(R.id.view_camleft);
    	m_viewright=(ViewFlipper)findViewById(R.id.view_camright);
    	m_lay_second=(LinearLayout)findViewById(R.id.lay_second);
    	img_cam=(ImageView)findViewById(R.id.img_cam);
    	img_camy=(ImageView)findViewById(R.id.img_camy);
		img_camfram=(ImageView)findViewById(R.id.img_camfram);
		// Touches on the frame overlay drive the up/down swipe that cycles frames.
		img_camfram.setOnTouchListener(BackButtonTouchListener);  
        
        // A long press hides both the frame and the photo; returning false leaves the event
        // unconsumed.
        img_camfram.setOnLongClickListener(new View.OnLongClickListener(){
			@Override 
			public boolean onLongClick(View v){
				img_camfram.setVisibility(4);
				img_cam.setVisibility(4);
				return false;
			}
		});
		lay_famid=(LinearLayout)findViewById(R.id.lay_famid);
		lay_dhlay=(LinearLayout)findViewById(R.id.lay_dhlay);
		img_take=(ImageView) findViewById(R.id.img_take);
		img_take.setOnClickListener(OnClick_but);
		Log.e("厂家",Build.BRAND.toString());
		but_cam=(Button) findViewById(R.id.but_cam);
		but_cam.setOnClickListener(OnClick_but);
		img_edit=(ImageView) findViewById(R.id.img_edit);
		img_edit.setOnClickListener(OnClick_but);
		// Edit, use and the filter list stay disabled until there is a photo to work on.
		img_edit.setEnabled(false);
	    Img_rotate=(ImageView) findViewById(R.id.Img_rotate);
	    Img_rotate.setOnClickListener(OnClick_but);
	    Img_wall=(ImageView)findViewById(R.id.Img_wall1);
	    Img_wall.setOnClickListener(OnClick_but);
	    img_album=(ImageView)findViewById(R.id.img_album);
	    img_album.setOnClickListener(OnClick_but);
	    Img_use=(ImageView)findViewById(R.id.Img_use);
	    Img_use.setEnabled(false);
	    Img_use.setOnClickListener(OnClick_but);
	    lst_camer=(ListView)findViewById(R.id.lst_camera);
	    lst_camer.setEnabled(false);
	    imgeffzt=1;
        Img_camexit=(ImageView)findViewById(R.id.Img_camexit);
		Img_camexit.setOnClickListener(OnClick_but);
		lay_flish=(LinearLayout)findViewById(R.id.lay_flish);
		txt_flishg=(TextView)findViewById(R.id.txt_flishg);
		txt_flishg.setOnClickListener(OnClick_but);
		txt_flishk=(TextView)findViewById(R.id.txt_flishk);
		txt_flishk.setOnClickListener(OnClick_but);
		txt_flishauto=(TextView)findViewById(R.id.txt_flishauto);
		txt_flishauto.setOnClickListener(OnClick_but);
		//选择我的相册
		txt_cameremyphoto=(TextView)findViewById(R.id.txt_cameremyfeed);
		// The label reads "my feed" when a network is available and "my album" otherwise; this is
		// checked only once, at creation.
		if (Common_Functions.isNetworkAvailable(getApplicationContext(), 0)){
			txt_cameremyphoto.setText(R.string.camera_main_myfeed);
		}else{
			txt_cameremyphoto.setText(R.string.camera_main_myxiangce);
		}
		//进度
		pro_loading = (LinearLayout)findViewById(R.id.pro_loading);
		view_flash=(ViewFlipper)findViewById(R.id.view_flash);
		lay_picbg= (LinearLayout) findViewById(R.id.lay_picbg);
		lay_picbgprosss= (LinearLayout) findViewById(R.id.lay_picbgprosss);
		//打开进度
		lay_progressbar= (LinearLayout) findViewById(R.id.lay_progressbar);
		 // Create our Preview view and set it as the content of our activity.
        preview = new Camera_PreviewView(this);
    	// The preview surface is added into the preview frame at runtime; the static preview is
    	// what capture, zoom and focus use.
    	FrameLayout previewViewLayout = (FrameLayout) findViewById(R.id.preview);
    	previewViewLayout.addView(preview);
    	bIfPreview = true;
    	//添加移位功能
    	txt_shiftclose=(TextView)findViewById(R.id.txt_shiftclose);
    	txt_shiftclose.setOnClickListener(OnClick_but);
    	lay_shift= (LinearLayout) findViewById(R.id.lay_shift);
    	lay_shiftsel= (LinearLayout) findViewById(R.id.lay_shiftsel);
    	txt_shiftclosesel=(TextView)findViewById(R.id.txt_shiftclosesel);
    	txt_shiftclosesel.setOnClickListener(OnClick_but);
    	txt_shiftsel=(TextView)findViewById(R.id.txt_shiftsel);
    	txt_shiftsel.setOnClickListener(OnClick_but);
    	txt_pointshiftsel=(TextView)findViewById(R.id.txt_pointshiftsel);
    	txt_pointshiftsel.setOnClickListener(OnClick_but);
    	// Loads filters, frames, masks and timings on a worker; message 0 fills the list once it
    	// finishes.
    	Getseting();
    	lst_camer.setEnabled(false);
    	// Location lookup on a worker; the result fills the coordinates, country and city sent
    	// with each photo.
    	getmapdata();
    	AnimUserClick =AnimationUtils.loadAnimation(this, R.anim.myanim1);
    	// Reads the saved flash mode; message 14 then arranges the three flash labels to match.
    	selectflash();
        // VMRuntime is the Dalvik runtime hook; these calls set the heap floor and target
        // utilization before large bitmaps are decoded.
        VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
        VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
        lay_cameraseek=(LinearLayout)findViewById(R.id.lay_cameraseek); 
        seek=(SlideBar)findViewById(R.id.seek);
        // Each progress change goes straight to preview.setzoom; after release, a toast appears if
        // the camera reports that zoom is not supported.
        seek.setOnSeekBarChangeListener(new SlideBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onProgressChanged(SlideBar VerticalSeekBar, int progress, boolean fromUser) {
            	fltseekzoom=VerticalSeekBar.getProgress();
                preview.setzoom(fltseekzoom);
            }
            @Override
            public void onStartTrackingTouch(SlideBar VerticalSeekBar) {}
			@Override
			public void onStopTrackingTouch(SlideBar VerticalSeekBar){
				if (!preview.camera.getParameters().isZoomSupported()) {
					Toast.makeText(context, context.getResources().getString(R.string.camera_zcts), Toast.LENGTH_SHORT).show();
				}
			}
        });
    }
		//设置滚动left
		public static void Setcartonleft(){
			 // Shows the output layer and, over 500 ms, slides the left panel 160 px left and the
			 // right panel 160 px right while hiding them; Setcartoncamera plays the reverse.
			 try{
				 m_lay_second.setVisibility(View.VISIBLE);
		    	 //滑动设置
				 Animation myAnimation_Translate =new TranslateAnimation(0,-160,0,0);
				 myAnimation_Translate.setDuration(500);
				 m_viewleftr.setAnimation(myAnimation_Translate);
				 m_viewleftr.setVisibility(View.INVISIBLE);
		         //滑动设置
				 myAnimation_Translate =new TranslateAnimation(0,160,0,0);
				 myAnimation_Translate.setDuration(500);
				 m_viewright.setAnimation(myAnimation_Translate);
				 m_viewright.setVisibility(View.INVISIBLE);
			 }catch(Exception ex){
				 Log.e("Setcartonleft", "Setcartonleft");
			 }  
		}
		//set camera
		private static void Setcartoncamera(){
			 // Reverse of Setcartonleft: both panels slide back from ±160 px to their place and
			 // the output layer is hidden, giving the live camera layout.
			 try{
				 m_viewleftr.setVisibility(View.VISIBLE);
				 //滑动设置
				 Animation myAnimation_Translate =new TranslateAnimation(-160,0,0,0);
		    	 myAnimation_Translate.setDuration(500);
		         m_viewleftr.setAnimation(myAnimation_Translate);
		    	 //滑动设置
				 m_viewright.setVisibility(View.VISIBLE);
				 myAnimation_Translate =new TranslateAnimation(160,0,0,0);
		    	 myAnimation_Translate.setDuration(500);
		         m_viewright.setAnimation(myAnimation_Translate);
				 //隐藏输出物
				 m_lay_second.setVisibility(View.INVISIBLE);
			 }catch(Exception ex){
				 Log.e("Setcartoncamera", "Setcartoncamera");
			 }
		}
		//设置滚动
		public static void Setpicleft(){
			 // Starts an effect change: shows the loading view, hides the preview, slides the
			 // photo area 480 px left over 1 s, then schedules the progress bar through
			 // setprossvis.
			 try{
				 //显示加载效果
				 pro_loading.setVisibility(View.VISIBLE);
				 img_cam1.setImageBitmap(null);
				 preview.setVisibility(View.INVISIBLE);
				 m_lay_second.setVisibility(View.VISIBLE);
				 //图片区域
				 myAnimation_Translate =new TranslateAnimation(0,-480,0,0);
		    	 myAnimation_Translate.setDuration(1000);
		    	 lay_picbg.setAnimation(myAnimation_Translate);
		    	 lay_picbg.setVisibility(View.INVISIBLE);
		    	 setprossvis();
			 }catch(Exception ex){
				 Log.e("Setpicleft", "Setpicleft");
			 }  
		}
		//设置滚动
		public static void Setpicright(){
			 // Ends an effect change: hides the loading view, slides the photo area back from -480
			 // over 500 ms and hides the progress bar.
			 try{
				 //隐藏加载效果
				 pro_loading.setVisibility(View.INVISIBLE);
				 // For the original (artwork 0) the unfiltered bmimg is shown; for a filter,
				 // seteffectend has already put bit_bmy into img_cam.
				 if(artwork==0){
					 img_cam.setImageBitmap(camera_bus.bmimg);
				 }
				 preview.setVisibility(View.INVISIBLE);
				 m_lay_second.setVisibility(View.VISIBLE);
				 //图片区域
				 myAnimation_Translate =new TranslateAnimation(-480,0,0,0);
		    	 myAnimation_Translate.setDuration(500);
		    	 lay_picbg.setAnimation(myAnimation_Translate);
		    	 lay_picbg.setVisibility(View.VISIBLE);
		    	 lay_progressbar.setVisibility(View.INVISIBLE);
			 }catch(Exception ex){
				 Log.e("Setpicright", "Setpicright");
			 } 
		}
		//设置出口
		public static void Setexit(){
			
			 // Fades the rotate and exit buttons in over 1 s, restores the shutter background to
			 // full alpha and switches the buttons to the review layout of setdisenable2.
			 try{
		    	 Animation myAnimation_Translate1 =new AlphaAnimation(0, 1.0f);
		    	 myAnimation_Translate1.setDuration(1000);
		    	 Img_rotate.setAnimation(myAnimation_Translate1);
		    	 Img_camexit.setAnimation(myAnimation_Translate1);
		    	 Img_rotate.setVisibility(View.VISIBLE);
		    	 Img_camexit.setVisibility(View.VISIBLE);
		    	 img_take.getBackground().setAlpha(255);
		    	 setdisenable2(); 
			 }catch(Exception ex){
				 Log.e("Setexit", "Setexit");
			 } 
		}
		//设置出口
		public static void Setexit2(){
		}
		// Waits 1 s, then posts 10; the handler shows the progress bar only if seleffzt is 1, so
		// file reloads never show it. The delay also lets the check see the seleffzt value that
		// selecteffect sets after calling Setpicleft.
		private static void setprossvis() {
			Thread th = new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					} finally {
						 // The return in catch still runs this finally block, so message 10 goes
						 // out even after an interrupt.
						 Message msg = new Message();
						 msg.what = 10;
						 loveMessageHandler.sendMessage(msg);
					}
				}
			};
			// 启动线程
			th.start();
		}
		// Applies a shift-menu choice. Option 1 keeps the current label; options 2 and 3 swap the
		// tapped label with the current one so that txt_shiftclose and txt_shiftclosesel always
		// show the active mode. The resulting label is matched against three string resources to
		// set shiftzt and redraw sv.
		private void selshift(int int_sel){
			String strshift="";
			switch(int_sel){
		    // Example: the current label is band and the user taps point in option 3. Option 3 now
		    // reads band, both current labels read point, and shiftzt becomes 2.
		    case 1:strshift=txt_shiftclosesel.getText().toString();
		    break;
		    case 2:strshift=txt_shiftsel.getText().toString();
		           txt_shiftsel.setText(txt_shiftclosesel.getText().toString());
		           txt_shiftclose.setText(strshift);
		           txt_shiftclosesel.setText(strshift);
			break;
		    case 3:strshift=txt_pointshiftsel.getText().toString();
                   txt_pointshiftsel.setText(txt_shiftclosesel.getText().toString());
                   txt_shiftclose.setText(strshift);
                   txt_shiftclosesel.setText(strshift);
			}
			// Band mode starts with its top offset at -160, and the band is 230 high at width 960
			// or 180 at 800 to 959; narrower screens get no overlay.
			if(strshift.equals(getResources().getString(R.string.camera_main_yizhu))){
				shiftzt=1;
				if(IMAGE_WIDTH==960){
    				sv.setshiftpic(0, -160,230);
    			}else if(IMAGE_WIDTH < 960 && IMAGE_WIDTH>=800 ){
    				sv.setshiftpic(0,-160,180);
    			}
			}
			// Point mode draws a focus point instead of a band, with the same width-based size
			// choice.
			if(strshift.equals(getResources().getString(R.string.camera_main_jiaodian))){
				shiftzt=2;
				//添加点
				if(IMAGE_WIDTH==960){
    				sv.setshiftpic(1,0,230);
    			}else if(IMAGE_WIDTH < 960 && IMAGE_WIDTH>=800 ){
    				sv.setshiftpic(1,0,180);
    			}
			}
			// Off clears shiftzt; sv.shiftzt 2 is the value takepicture and the album button also
			// set to remove the overlay.
			if(strshift.equals(getResources().getString(R.string.camera_main_off))) {
				sv.shiftzt=2;
				sv.invalidate();
				shiftzt=0;
			}
		}
		//数据
		private static void loadcamer(){
			try{
				for (int i=0; i<mdatapav.size(); i++) {
					mdatapav.get(i).put("selindex", String.valueOf(i));
					mdatapav.get(i).put("apth", "255");
				}
				//创建item
				adapter = new Camera_camAdperstar(context,
						new String[] { "FilterName", "FilterImage"}, 
						mdatapav);  
			    if(exitzt==0){
			    	lst_camer.setAdapter(adapter);
			    	streffect_id=mdatapav.get(0).get("EffectId").toString();
					//获取名称
					streffect_name=mdatapav.get(0).get("FilterName").toString();
			    }
			}catch(Exception ex){
				 Log.e("loadcamer", "loadcamer");
			}
		}
		
		//获取数据
		private void Getseting() {
			// Reads all XML-driven lists on a worker and replaces the four static lists. Message 0
			// is posted from finally, so loadcamer runs even when reading failed.
			Thread th = new Thread() {
				@Override
				public void run() {
					try {
						Getxml = new Getxml(context);
						mdatapav = new ArrayList<Map<String, Object>>();
						//设置camera
						mdatapav = Getxml.ReadXML();
						//设置framing
						mdatapavfram = new ArrayList<Map<String, Object>>();
						mdatapavfram = Getxml.getframe();
						//设置遮罩层
						mdatapavmask = new ArrayList<Map<String, Object>>();
						mdatapavmask = Getxml.getmaskbelow();

						mdatapavtimes = new ArrayList<Map<String, Object>>();
						// The timing list is taken from a Getxml field rather than a method call,
						// after ReadXML, getframe and getmaskbelow have run.
						mdatapavtimes = Getxml.mdatapavtimes;
						Getxml=null;
					} catch (Exception e) {
						Log.e("Getseting", "Getseting");
						return;
					} finally {
						 Message msg = new Message();
						 msg.what = 0;
						 loveMessageHandler.sendMessage(msg);
					}
				}
			};
			// 启动线程
			th.start();
		}
		
		// Makes bit_bmy a separate bitmap with the same pixels as bmimg through a lossless PNG
		// encode and decode on a worker; needs camera_bus and its bmimg set. Message 9 only clears
		// itself.
		private static void processimg() {
			Thread th = new Thread() {
				@Override
				public void run() {
					try {
					    ByteArrayOutputStream baos=new ByteArrayOutputStream();
				        camera_bus.bmimg.compress(Bitmap.CompressFormat.PNG, 100, baos);
				        byte[] bd = baos.toByteArray();
				        camera_bus.bit_bmy = BitmapFactory.decodeByteArray(bd, 0, bd.length);
				        bd=null;
					} catch (Exception e) {
						e.printStackTrace();
						return;
					} finally {
						 Message msg = new Message();
						 msg.what = 9;
						 loveMessageHandler.sendMessage(msg);
					}
				}
			};
			// 启动线程
			th.start();
		}
		// Re-arms the shutter 1 s after an autofocus request: message 6 enables img_take and
		// resets m_viewzt to 0.
		private static void SetImageview() {
			Thread th = new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						 Message msg = new Message();
						 msg.what = 6;
						 loveMessageHandler.sendMessage(msg);
					}
				}
			};
			// 启动线程
			th.start();
		}
		// Runs imgscal on a worker thread, then posts message 7.
		private void Setcartoon() {
			
			Thread th = new Thread() {
				@Override
				public void run() {
					try {
						imgscal();
					} catch (Exception e) {
						e.printStackTrace();
						return;
					} finally {
						 Message msg = new Message();
						 msg.what = 7;
						 loveMessageHandler.sendMessage(msg);
					}
				}
			};
			// 启动线程
			th.start();
		}
		// Renders the selected filter on a worker: a fresh camera_bus gets the frame, mask and
		// timing lists, and setbus gets the filter map at posindex. On failure the effects buffers
		// are nulled; finally posts 5 in both cases, and the handler then calls seteffectend
		// unless exitzt is set.
		private static void Setmeat() {
			Thread th = new Thread() {
				@Override
				public void run() {
					 effects effects1 =new effects(context);
					 camera_bus =new camera_bus(context);
					 try {
						 //设置模板画面.
						 camera_bus.recordfram=mdatapavfram;
						 camera_bus.recordmask=mdatapavmask;
						 camera_bus.recordtimes=mdatapavtimes;
						 camera_bus.setbus(mdatapav.get(posindex));
					} catch (Exception e) {
						effects.newBitmap=null;
						effects1.GetGarma=null;
						effects1.GetGarma2=null;
						effects1.recordfram=null;
						effects1.recordmask=null;
						effects1.recordtimes=null;
						return;
					} finally {
						 Message msg = new Message();
						 msg.what = 5;
						 loveMessageHandler.sendMessage(msg);
					}
				}
			};
			// 启动线程
			th.start();
		}
		
		// Dispatcher for worker results on the thread that owns the handler; the message number is
		// the only link between each thread and its follow-up step.
		private static Handler loveMessageHandler = new Handler() {
			// 此处接收到发送过来的消息进行处理
			@Override
			public void handleMessage(Message msg) {
				 switch(msg.what) {
				 case 0:
					 // 0: Getseting finished, so the filter list can be built.
					 loadcamer();
		        	 this.removeMessages(0);
		        	 break;
				 case 1:
		        	 this.removeMessages(1);
		        	 break;
				 //effect结束
		         case 5:
		        	 // 5: filter render finished; skipped once onDestroy has set exitzt.
		        	 if(exitzt==0){
		        		 seteffectend();
		        	 }
		        	 break;
		         case 6:
		        	 // 6: focus delay over, so the shutter can be used again.
		        	 img_take.setEnabled(true);
		        	 m_viewzt=0;
		        	 this.removeMessages(6);
		        	 break;
		         case 8:
		        	 this.removeMessages(8);
		        	 break;
		         case 9:
		        	 this.removeMessages(9);
		        	 break;
		         case 10:
		        	 // 10: the progress bar is shown only for real renders (seleffzt 1).
		        	 if(seleffzt==1){
		        		 //显示加载效果
		        		 lay_progressbar.setVisibility(View.VISIBLE);
		        	 }
		        	 this.removeMessages(10);
		        	 break;
		         case 11:  
		        	 // 11: savepic finished. When IsExitFormerlyImage is true the original is also
		        	 // written under the same name plus _org, so yyyyMMddHHmmss becomes
		        	 // yyyyMMddHHmmss_org; strfilename keeps the suffix afterwards.
		        	 strfilename=strfilename +"_org";
		        	 if(Common_Sqlite_Zalsanix.IsExitFormerlyImage()){
		        		 saveypic(strfilename);
		        	 }
				     this.removeMessages(11);
				     break;
		         case 12:
		        	 // 12: upload finished; a toast appears only when the JSON layer left error
		        	 // code -1.
		        	 if(Camera_Json.nErrorCode==-1){
		        			Toast.makeText(context, context.getResources().getString(R.string.zalsanix_lianjieshibai), Toast.LENGTH_SHORT).show();
		        	 }
		        	 this.removeMessages(12);
		        	 break;
		         case 13:
		        	 this.removeMessages(13);
		        	 break;
		         case 14:
		        	 // 14: applies the flash mode that selectflash read.
		        	 resetflish(strflash);
		        	 this.removeMessages(13);
		        	 break;
		         case 15:
		        	 this.removeMessages(15);
		        	 break;
		         case 16: 
		        	 // 16: re-enables the filter list after setenablelst's delay.
		        	 lst_camer.setEnabled(true);
		        	 this.removeMessages(16);
		        	 break;
		         case 17:  
		        	 // 17: the original has been saved, so camera_bus releases its bitmaps and is
		        	 // dropped; free memory is logged before the release.
		        	 long strfree=Runtime.getRuntime().freeMemory();
					 Log.e("freememory", String.valueOf(strfree));
		        	 if(camera_bus!=null){
		        		 camera_bus.Clearclass();
						 camera_bus=null;
					 }
					 long strend=Runtime.getRuntime().freeMemory();   
					 long ssz_used=strend-strfree;
				     this.removeMessages(17);
				     break;
		         case 18:  
		        	 // 18: hides the preview after closepreview's delay (4 is View.INVISIBLE).
		        	 preview.setVisibility(4);
				     this.removeMessages(18);
				     break;
		         case 19:  
		        	 // 19: closzoom saw no touch for 5 s, so the zoom bar is hidden.
		        	 lay_cameraseek.setVisibility(4);
				     this.removeMessages(19);
				     break; 
		         case 20:
		        	 // 20: shift processing finished; shows bmimg in img_cam, then takes the same
		        	 // steps as setgetphotozt to enter review mode.
		        	 img_cam.setImageBitmap(camera_bus.bmimg);
		        	  //隐藏加载效果
       		 		  lay_progressbar.setVisibility(View.INVISIBLE);
       		 		  processimg();
       		 		  imgeffzt=0;
       		 		  Setexit();
       		 		  Img_camexit.setEnabled(true);
       		 		  img_album.setEnabled(true);
       	    		  Img_wall.setEnabled(true);
       	    		  img_take.setEnabled(true);
       	    		  img_edit.setEnabled(true);
       	    		  Img_rotate.setEnabled(true);
       	    		  Img_use.setEnabled(true);
       	    		  Img_camexit.setEnabled(true);
       	    		  lst_camer.setEnabled(true);
       	    		  //平移界面
       	    		  lay_shift.setVisibility(4);
       	    		  lay_shiftsel.setVisibility(4);
       	    		  lay_dhlay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pk_edit_bg_mid));
       	    		  imgeffzt=0;
				     this.removeMessages(19);
				     break;
		         case 21:  
				    this.removeMessages(21);
				    break;
			 }
		 }
		};  
		
		// Tears down static state: exitzt stops late messages 0 and 5 from touching views, the ten
		// sv bitmaps listed are recycled if still live, the four lists and camera_bus are
		// released, and restartPackage is called with this app's own package name.
		@Override
		protected void onDestroy() {
			exitzt=1;
			if (markImg != null && !markImg.isRecycled()) {
				MemoryManager _MemoryManager = new MemoryManager();
				_MemoryManager.getuseweadrefference(markImg);
				markImg.recycle();
			}
			audioMa = null;
			if(preview != null){
				preview.setVisibility(4);
				preview = null;
			}
			//把效果都清空包括图片
			if(sv!=null){
				if (sv.mBitmap != null && !sv.mBitmap.isRecycled()) {
					MemoryManager _MemoryManager = new MemoryManager();
					_MemoryManager.getuseweadrefference(sv.mBitmap);
					sv.mBitmap.recycle();
				}
				if (sv.mBitmapkanimation != null && !sv.mBitmapkanimation.isRecycled()) {
					MemoryManager _MemoryManager = new MemoryManager();
					_MemoryManager.getuseweadrefference(sv.mBitmapkanimation);
					sv.mBitmapkanimation.recycle();
				}
				if (sv.mBitmapanimation1 != null && !sv.mBitmapanimation1.isRecycled()) {
					MemoryManager _MemoryManager = new MemoryManager();
					_MemoryManager.getuseweadrefference(sv.mBitmapanimation1);
					sv.mBitmapanimation1.recycle();
				}
				if (sv.mBitmapanimation2 != null && !sv.mBitmapanimation2.isRecycled()) {
					MemoryManager _MemoryManager = new MemoryManager();
					_MemoryManager.getuseweadrefference(sv.mBitmapanimation2);
					sv.mBitmapanimation2.recycle();
				}
				if (sv.mBitmapanimation3 != null && !sv.mBitmapanimation3.isRecycled()) {
					MemoryManager _MemoryManager = new MemoryManager();
					_MemoryManager.getuseweadrefference(sv.mBitmapanimation3);
					sv.mBitmapanimation3.recycle();
				}
				if (sv.mBitmapanimation4 != null && !sv.mBitmapanimation4.isRecycled()) {
					MemoryManager _MemoryManager = new MemoryManager();
					_MemoryManager.getuseweadrefference(sv.mBitmapanimation4);
					sv.mBitmapanimation4.recycle();
				}
				if (sv.mBitmapanimation5 != null && !sv.mBitmapanimation5.isRecycled()) {
					MemoryManager _MemoryManager = new MemoryManager();
					_MemoryManager.getuseweadrefference(sv.mBitmapanimation5);
					sv.mBitmapanimation5.recycle();
				}
				if (sv.mBitmapanimation6 != null && !sv.mBitmapanimation6.isRecycled()) {
					MemoryManager _MemoryManager = new MemoryManager();
					_MemoryManager.getuseweadrefference(sv.mBitmapanimation6);
					sv.mBitmapanimation6.recycle();
				}
				if (sv.mBitmapanimation7 != null && !sv.mBitmapanimation7.isRecycled()) {
					MemoryManager _MemoryManager = new MemoryManager();
					_MemoryManager.getuseweadrefference(sv.mBitmapanimation7);
					sv.mBitmapanimation7.recycle();
				}
				if (sv.mBitmapshift != null && !sv.mBitmapshift.isRecycled()) {
					MemoryManager _MemoryManager = new MemoryManager();
					_MemoryManager.getuseweadrefference(sv.mBitmapshift);
					sv.mBitmapshift.recycle();
				}
				sv=null;
			}
			//定义shift
			shiftzt=0;
			MemoryManager _MemoryManager = new MemoryManager();
			_MemoryManager.getuseweadrefference(mdatapav);
			mdatapav=null;
			
			_MemoryManager = new MemoryManager();
			_MemoryManager.getuseweadrefference(mdatapavfram);
			mdatapavfram=null;
			
			_MemoryManager = new MemoryManager();
			_MemoryManager.getuseweadrefference(mdatapavmask);
			mdatapavmask=null;
			
			_MemoryManager = new MemoryManager();
			_MemoryManager.getuseweadrefference(mdatapavtimes);
			mdatapavtimes=null;
			
			mdatapavtimes=null;
			
			//最终退出
		    if(camera_bus!=null){
		    	camera_bus.Clearclass();
				camera_bus=null;
			}
			System.gc();
			ActivityManager act = (ActivityManager) getSystemService (ACTIVITY_SERVICE);
			act.restartPackage(getPackageName());
			super.onDestroy();
		}
		/*
		 * *闪光灯菜单滑入*/
		private void setscal(){
			// Opens the flash menu by sliding view_flash in from 30 px to the left over 500 ms.
			try{
				view_flash.setVisibility(View.VISIBLE);
				//滑动设置
				Animation myAnimation_Translate =new TranslateAnimation(-30,0,0,0);
				myAnimation_Translate.setDuration(500);
				view_flash.setAnimation(myAnimation_Translate);
			 }catch(Exception e){
				 e.printStackTrace();
			 }
		}
		/*
		 * *缩放处理*/
		private void imgscal(){
			// Grows img_cam from zero to full size around its center over 300 ms.
			try{
				//缩放处理
				Animation myAnimation_Scale =new ScaleAnimation(0, 1.0f, 0, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f); 
				myAnimation_Scale.setDuration(300);
				img_cam.setAnimation(myAnimation_Scale);
			 }catch(Exception e){
				 e.printStackTrace();
			 }
		}
		/*
		 * *设置闪光灯*/
		private void setflish(String strname){
			// Rearranges the three flash labels so txt_flishg shows the chosen mode and the other
			// two list the remaining modes, then saves the choice. Example: off/on/auto, and the
			// user taps auto, gives auto/on/off. A name matching none of the three resources
			// leaves the labels as they are but is still saved.
			try{
				   if(strname.equals(getResources().getString(R.string.camera_main_off))){
					   txt_flishg.setText(getResources().getString(R.string.camera_main_off));
	    			   txt_flishk.setText(getResources().getString(R.string.camera_main_on));
	    			   txt_flishauto.setText(getResources().getString(R.string.camera_main_auto));
	    		   } 
				   if(strname.equals(getResources().getString(R.string.camera_main_on))){
					   txt_flishg.setText(getResources().getString(R.string.camera_main_on));
	    			   txt_flishk.setText(getResources().getString(R.string.camera_main_off));
	    			   txt_flishauto.setText(getResources().getString(R.string.camera_main_auto));
	    		   } 
				   if(strname.equals(getResources().getString(R.string.camera_main_auto))){
					   txt_flishg.setText(getResources().getString(R.string.camera_main_auto));
	    			   txt_flishk.setText(getResources().getString(R.string.camera_main_on));
	    			   txt_flishauto.setText(getResources().getString(R.string.camera_main_off));
	    		   }
				   insertflash();
			 }catch(Exception e){
				 e.printStackTrace();
			 }
		}
		/*
		 * *恢复闪光灯设置*/
		private static void resetflish(String strname){
			// Static counterpart of setflish, used to restore the saved mode; an empty strname
			// leaves the labels untouched, and nothing is saved here.
			try{
				   if(strname.length()>0){
					   if(strname.equals(context.getResources().getString(R.string.camera_main_off))){
						    txt_flishg.setText(context.getResources().getString(R.string.camera_main_off));
						    txt_flishk.setText(context.getResources().getString(R.string.camera_main_on));
						    txt_flishauto.setText(context.getResources().getString(R.string.camera_main_auto));
		    		   } 
					   if(strname.equals(context.getResources().getString(R.string.camera_main_on))){
						    txt_flishg.setText(context.getResources().getString(R.string.camera_main_on));
						    txt_flishk.setText(context.getResources().getString(R.string.camera_main_off));
						    txt_flishauto.setText(context.getResources().getString(R.string.camera_main_auto));
		    		   } 
					   if(strname.equals(context.getResources().getString(R.string.camera_main_auto))){
						    txt_flishg.setText(context.getResources().getString(R.string.camera_main_auto));
						    txt_flishk.setText(context.getResources().getString(R.string.camera_main_on));
						    txt_flishauto.setText(context.getResources().getString(R.string.camera_main_off));
		    		   }
				   }
			 }catch(Exception e){
				 e.printStackTrace();
			 }
		}
		
		
		
		// Worker-thread focus: waits until preview.camera is open, marks the point at half the
		// given coordinates on sv and requests autofocus. Message 8 only clears itself.
		private void Setfouce(final int left,final int top) {
			Thread th = new Thread() {
				@Override
				public void run() {
					   try {
						    // 等待相机打开
						    while (preview.camera == null) {
						    }
						    //拍摄不可用
 		        		    img_take.setEnabled(false);
 		        		    //设置系统来聚焦
 		        		    sv.darwx=left/2;
 		    				sv.darwy=top/2;
 		    				sv.drawzt=0;
 		    				sv.zt=1;
 		    				sv.invalidate();
 			   				preview.camera.autoFocus(preview.mAutoFocusCallBack);
 						} finally {
 							 Message msg = new Message();
 							 msg.what = 8;
 							 loveMessageHandler.sendMessage(msg);
 						}
				}
			};
			// 启动线程
			th.start();
		}
		// Focuses only when the camera is open, ro_zt is positive and no capture or focus is
		// running; setting m_viewzt to 1 blocks repeats until SetImageview's message 6 clears it.
		private static void Setfouce1(final int left,final int top){
					   if(preview.camera!=null&&ro_zt>0&&m_viewzt==0){
						   //拍摄不可用
						   m_viewzt=1;
						   sv.darwx=left/2;
						   sv.darwy=top/2;
						   sv.setfhish();
						   sv.invalidate();
						   setautoFocus();
					   }
		}
		// Registers sel for orientation events at the normal rate; setclosesenor removes it.
		private static void setsenor(){
			//注册陀螺仪
			sensorMgr =(SensorManager) context.getSystemService(SENSOR_SERVICE);  
     	    //参数三，检测的精准度  
     	    sensorMgr.registerListener(sel,sensorMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION),SensorManager.SENSOR_DELAY_NORMAL);
		}
		private void setclosesenor(){
			sensorMgr.unregisterListener(sel);
			super.onPause();
		}
		private static SensorEventListener sel = new SensorEventListener() {  
		   @Override
		   public void onAccuracyChanged(Sensor sensor, int accuracy) {  
		   }  
		   @Override
		   public void onSensorChanged(SensorEvent event) {  
		    if(event.sensor.getType() == Sensor.TYPE_ORIENTATION) {  
		    } else if(event.sensor.getType() == Sensor.TYPE_GYROSCOPE){  
		    }  
		  }  
		};  
		// Switches to review mode for a picked photo: preview, flash bar and side panels hidden,
		// filter list enabled.
		private void displaypic(){
			m_camerazt=1;
			preview.setVisibility(4);
					 m_lay_second.setVisibility(View.VISIBLE);
					lay_flish.setVisibility(View.INVISIBLE);
					 m_viewleftr.setVisibility(View.INVISIBLE);
					 m_viewright.setVisibility(View.INVISIBLE);
					 lst_camer.setEnabled(true);
		}
		// Reverse of displaypic: the live camera comes back with the filter list disabled.
		private void displaypicexit(){
			         m_camerazt=0;
					 m_lay_second.setVisibility(View.INVISIBLE);
					lay_flish.setVisibility(View.VISIBLE);
					 m_viewleftr.setVisibility(View.VISIBLE);
					 m_viewright.setVisibility(View.VISIBLE);
					 preview.setVisibility(View.VISIBLE);
					 //不可点击
					 lst_camer.setEnabled(false);
		}
		/**
		*Activity响应
		*/
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) 
		{ 
			// Request codes: 1 gallery pick, 2 crop, 3 and 6 login before use or edit, 4
			// private-save screen, 5 share screen. A pick (1) starts a square crop whose result
			// comes back as 2.
			if (requestCode == 1)
			{ 
				if (resultCode == RESULT_OK)
				{
			                displaypic();
				    	    if (data == null)
				    	    {
				    	    	return;
				    	    }
				    	    // For brands matching the two literals, the crop returns a 530×530
				    	    // bitmap in the result extras; for any other brand it writes a 600×600
				    	    // JPEG to fileDirectory + 0001.jpg, which request 2 then reads.
				    	    if(!Build.BRAND.toString().equals("MOTO")&&!Build.BRAND.toString().equals("moto")){
				    	    	String fileDirectory_tci =  new File(this.getString(R.string.fileDirectory)+"0001.jpg").toString();
								Intent intent = new Intent("com.android.camera.action.CROP");
								intent.setDataAndType(data.getData(), "image/*");
								intent.putExtra("crop", "true");
								intent.putExtra("aspectX", 1);
								intent.putExtra("aspectY", 1);
								intent.putExtra("outputX", 600);
								intent.putExtra("outputY", 600);
								intent.putExtra("scale", true);
								intent.putExtra("setWallpaper", false);
								intent.putExtra("noFaceDetection", true);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(this.getString(R.string.fileDirectory)+"0001.jpg"))); 
								startActivityForResult(intent, 2);	
								data=null;
				    	    }else{
				    	    	//启动裁剪
				    	    	Intent intent = new Intent("com.android.camera.action.CROP");
				    	    	intent.setData(data.getData());
				    	    	intent.putExtra("crop", "true");
				    	    	//裁剪图片的宽高比例
				    	    	intent.putExtra("aspectX", 1);
				    	    	intent.putExtra("aspectY", 1);
				    	    	//裁剪图片的尺寸
				    	    	intent.putExtra("outputX", 530);
				    	    	intent.putExtra("outputY", 530);
				    	    	intent.putExtra("noFaceDetection", true);
				    	    	intent.putExtra("setWallpaper", false);
				    	    	intent.putExtra("return-data", true);
				    	    	startActivityForResult(intent, 2);
				    	    	data=null;
				    	    }
				        }else{
				        	 // Pick cancelled: back to the live camera with the capture buttons
				        	 // enabled.
				        	 displaypicexit();
				           	 setdisenable1();
				        }
			 } 
			if (requestCode == 2){
				 if (resultCode == RESULT_OK){
					 try{
        	    		    // 2: the cropped picture becomes the new original bmimg. In shift mode
        	    		    // it goes through selectshift; otherwise it is shown and setgetphotozt
        	    		    // switches to review.
        	    		    camera_bus.bmimg=null;
        		    	    if(!Build.BRAND.toString().equals("MOTO")&&!Build.BRAND.toString().equals("moto")){
        		    	    	try {
        		    	    		InputStream iStream = new BufferedInputStream(new FileInputStream(this.getString(R.string.fileDirectory)+"0001.jpg"));  
        		    	    		camera_bus.bmimg=BitmapFactory.decodeStream(iStream);
        		    	    		if(shiftzt==1||shiftzt==2){
        		    	    			selectshift();
        		    	    		}else{
        		    	    			img_cam.setImageBitmap(camera_bus.bmimg);
        		    	    			setgetphotozt();
        		    	    		}
        		    	    		iStream.close();
        		    	    	} catch (FileNotFoundException e) {
        		    	    		displaypicexit();
        		             		setdisenable1();
        		    	    		e.printStackTrace();
        		    	    	} catch (IOException e) {
        		    	    		displaypicexit();
        		            		setdisenable1();
        		    	    		e.printStackTrace();
        		    	    	}
        		    	    }else{
        		    	    	 Bundle extras = data.getExtras();
        		    	    	 if (extras != null)
        		    	         {
        		    	    		 try{
        		    	    			 effects effects1=new effects(this);
        		    	    			 ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);      
        		    	    			 ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();     
        		    	    			 am.getMemoryInfo(mi);   
        		        				 System.gc();
        		        				 float sxb=0;
        		        				 // zoomImage is given 600 for both sides, the size the
        		        				 // file-based crop path produces.
        		        				 camera_bus.bmimg=extras.getParcelable("data");
        		    	    			 sxb=(float) (600);
        		    	    			 camera_bus.bmimg=effects1.zoomImage(camera_bus.bmimg, sxb, sxb);
        		    	    			 if(shiftzt==1||shiftzt==2){
        		    	    				 selectshift();
        		    	    			 }else{
        		    	    				 img_cam.setImageBitmap(camera_bus.bmimg);
        		    	    				 setgetphotozt();
        		    	    			 }
        			       			}catch(Exception ex){
        			       				Log.i("Img_cam", ex.getMessage());
        			       			}
        		    	         }
        		    	      }
        				}catch(Exception ex){
        					Log.i("Img_cam", ex.getMessage());
        				}
				 }else{
					 displaypicexit();
					 setdisenable1();
				 }
			}
			//跳转拍摄控制
			if (requestCode == 3){
				 // 3: back from the login started by the use button. If now logged in, the
				 // private-save screen opens with the photo's metadata, the camera is closed and
				 // camera_bus is dropped; otherwise the screen goes back to the live camera.
				 if(Common_Sqlite_Zalsanix.IsLogin(this)){
		        	    //跳转界面
		        	    Intent initpriate=new Intent(this,Camera_Private.class);
		        	    Bundle Bu= new Bundle();
						// strcreate_time is stamped now in a localized
						// year-month-day-hour-minute-second pattern.
						SimpleDateFormat formattershare = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
						Date curDateshare = new Date(System.currentTimeMillis());
						strcreate_time=formattershare.format(curDateshare);
						Bu.putString("streffect_id", streffect_id);
						Bu.putString("streffect_name", streffect_name);
						Bu.putString("strcamera_id", strcamera_id);
						Bu.putString("strcamera_name", strcamera_name);
						Bu.putString("strcreate_time", strcreate_time);
						Bu.putString("strphoto_name", strphoto_name);
						Bu.putString("strphoto_url", strphoto_url);
						Bu.putDouble("m_dblCurrentLatitude", m_dblCurrentLatitude);
						Bu.putDouble("m_dblCurrentLongitude", m_dblCurrentLongitude);
						Bu.putString("strcountry", strcountry);
						Bu.putString("strcity", strcity);
		        	    initpriate.putExtras(Bu);
				 		this.startActivityForResult(initpriate, 4);
				 		preview.CloseCamera();
				 		preview.setVisibility(4);
				 		camera_bus.bit_bmy=null;
				 		camera_bus.bmimg=null;
				 		camera_bus.recordfram=null;
		    		    camera_bus.recordmask=null;
		    		    camera_bus.recordtimes=null;
				 		camera_bus=null;  
				 	}else{
				 		displaypicexit();
				        loadcamera();
				 	}
			}
			//跳转saver控制
			if (requestCode == 6){
				 // 6: same as 3 but for the edit button, opening the share screen with request
				 // code 5.
				 if(Common_Sqlite_Zalsanix.IsLogin(this)){
		        	    //跳转界面
		        	    Intent initpriate=new Intent(this,Camera_Share.class);
		        	    Bundle Bu= new Bundle();
						SimpleDateFormat formattershare = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
						Date curDateshare = new Date(System.currentTimeMillis());
						strcreate_time=formattershare.format(curDateshare);
						Bu.putString("streffect_id", streffect_id);
						Bu.putString("streffect_name", streffect_name);
						Bu.putString("strcamera_id", strcamera_id);
						Bu.putString("strcamera_name", strcamera_name);
						Bu.putString("strcreate_time", strcreate_time);
						Bu.putString("strphoto_name", strphoto_name);
						Bu.putString("strphoto_url", strphoto_url);
						Bu.putDouble("m_dblCurrentLatitude", m_dblCurrentLatitude);
						Bu.putDouble("m_dblCurrentLongitude", m_dblCurrentLongitude);
						Bu.putString("strcountry", strcountry);
						Bu.putString("strcity", strcity);
		        	    initpriate.putExtras(Bu);
				 		this.startActivityForResult(initpriate, 5);
				 		preview.CloseCamera();
				 		preview.setVisibility(4);
				 		camera_bus.bit_bmy=null;
				 		camera_bus.bmimg=null;
				 		camera_bus.recordfram=null;
		    		    camera_bus.recordmask=null;
		    		    camera_bus.recordtimes=null;
				 		camera_bus=null;  
				 	}else{
				 		displaypicexit();
				        loadcamera();
				 	}
			}
			
			// 4 and 5: whatever the result, returning from the private-save or share screen resets
			// to the live camera.
			if (requestCode == 4){
				 if (resultCode == RESULT_OK)
            	 {
			     loadcamera();
				 }else{
					 loadcamera();
				 }
			}
			if (requestCode == 5){
			     loadcamera();
			}
		}
		
		/**
		*上传照片
		*/
		private void loadpic(final List<Map<String,Object>> msharesavepic)
		{
			// Uploads on a worker. IsUploadPhoto sends the metadata; if it returns a list and the
			// error code is not 400, the first row's photo_id becomes strserver_photo_id and, when
			// a share list was passed, strupload becomes "1" if ReturnSharephotoaddList succeeds.
			// Any other outcome records "1" as the server id. updateprivate stores the result and
			// message 12 reports a failed connection.
			Thread th2 = new Thread() {
				@Override
					public void run() {
							try {
								String strupload="0";
								cameraJson = new Camera_Json(Camera_mainActivity.this);
								List<Map<String, Object>> mdatasharepull = cameraJson.IsUploadPhoto(
										strcaption,strgeo_point,strloc_str,strloc_security,
										strtag_words,straccess_level,strcamera_id,strcamera_name,
										streffect_id,streffect_name,strcreate_time,stridentify_str,
										strcity,strcountry,strphoto_url);
								if(mdatasharepull != null && Camera_Json.nErrorCode != 400) {
									strserver_photo_id= mdatasharepull.get(0).get("photo_id").toString();
									if(msharesavepic!=null){
										try{
											Log.i("dddddddddd", "ddddddddddddddddd");
											if (cameraJson.ReturnSharephotoaddList(mdatasharepull.get(0).get("photo_id").toString(),msharesavepic)) {
												strupload = "1";
											}else{
												strupload = "0";
											}
										}catch(Exception ex){
										}
									}
								}else{
									strserver_photo_id= "1";
									if(mdatasharepull==null&&Camera_Json.nErrorCode ==400){
										strserver_photo_id= "1";
									}
								}
								cameraJson = null;
								multiple multiple_1 = new multiple(getApplicationContext()); 
								multiple_1.updateprivate(strserver_photo_id, strlocalzt, strupload);
							} catch (IOException e) {
								e.printStackTrace();
							}catch (Exception e) { 
								e.printStackTrace(); 
							} finally { 
								  Message msg = new Message(); 
								  msg.what = 12; 
								  loveMessageHandler.sendMessage(msg); 
							} 
					} 
			}; 
			//启动线程 
			th2.start(); 
		}
		// Saves the photo to be shared, on a worker. With a frame chosen and a filter other than
		// the original, the frame mask is composited first; then bit_bmy, or bmimg if none, is
		// JPEG-encoded at quality 100 and saved under strname. strphoto_url and strphoto_name are
		// updated, and message 11 goes on to save the original.
		private void savepic(final String strname)
		{
			 final Activity activity = this;
			 Thread th2 = new Thread() {
					@Override
						public void run() {
								try {
										// posindex -1 (no filter chosen yet) also passes the != 0
										// test.
										if(m_selindex!=-1&&posindex!=0){
												effects effects1 = new effects(activity);
												effects1.Bimacompose(mdatapavfram.get(m_selindex).get("mask").toString());
										}
										ByteArrayOutputStream baos=new ByteArrayOutputStream();
										if(camera_bus.bit_bmy!=null){
											camera_bus.bit_bmy.compress(Bitmap.CompressFormat.JPEG, 100, baos);
										}else{
											camera_bus.bmimg.compress(Bitmap.CompressFormat.JPEG, 100, baos);
										}
										byte[] arraybit = baos.toByteArray();
										//传递数据写入.
										multiple multiple_1 = new multiple(activity); 
										struserfile = multiple_1.savepic(1, arraybit,strfilename);
										
										try {
											baos.close();
						                } catch (IOException e) {
						                	e.printStackTrace();
						                }
										arraybit = null;
										strphoto_url=struserfile;
										strphoto_name=strname;
								} catch (Exception e) { 
									e.printStackTrace(); 
								} finally { 
									  Message msg = new Message(); 
									  msg.what = 11; 
									  loveMessageHandler.sendMessage(msg); 
								} 
						} 
				}; 
				//启动线程 
				th2.start(); 
		}
		//存储特效图
		private static void saveeffectpic(final String strname)
		{
			 // Writes the rendered effect under the filter's name. Rotation presses are undone
			 // first by a rotation of -90° per counted turn: Introa 5 gives 1 turn and -90°,
			 // Introa 4 gives 0 and the bitmap is saved unrotated. Message 15 only clears itself.
			 Thread th2 = new Thread() {
					@Override
						public void run() {
								try {
										ByteArrayOutputStream baos=new ByteArrayOutputStream();
										int intindex=Introa%4;
										Bitmap bitnewbmy=null;
										if(intindex>0){
											Log.e("dddddddddddd", String.valueOf(intindex));
											Matrix matrix = new Matrix();
									    	matrix.postRotate(intindex*-90);
									    	bitnewbmy =Bitmap.createBitmap(camera_bus.bit_bmy, 0, 0, camera_bus.bit_bmy.getWidth(), camera_bus.bit_bmy.getHeight(), matrix, true);
										}
										if(bitnewbmy==null){
											camera_bus.bit_bmy.compress(Bitmap.CompressFormat.JPEG, 100, baos);
											MemoryManager _MemoryManager = new MemoryManager();
											_MemoryManager.getuseweadrefference(bitnewbmy);
											if (bitnewbmy != null && !bitnewbmy.isRecycled()) {
											}
											System.gc();
										}else{
											bitnewbmy.compress(Bitmap.CompressFormat.JPEG, 100, baos);
										}
										byte[] arraybit = baos.toByteArray();
										//传递数据写入.
										multiple multiple_1 = new multiple(context); 
										struserfile = multiple_1.savepic(0, arraybit,strname);
										try {
											baos.close();
										}catch (IOException e) {
											e.printStackTrace();
										}
										arraybit = null;
										strphoto_url=struserfile;
										strphoto_name=strname;
								} catch (Exception e) { 
									e.printStackTrace(); 
								} finally { 
									  Message msg = new Message(); 
									  msg.what = 15; 
									  loveMessageHandler.sendMessage(msg); 
								} 
						} 
				}; 
				//启动线程 
				th2.start(); 
		}
		//存储原图
		private static void saveypic(final String strname)
		{
			 // Writes the untouched original bmimg at JPEG quality 100 on a worker; message 17
			 // then releases camera_bus, the last step of the savepic chain.
			 Thread th2 = new Thread() {
					@Override
						public void run() {
								try {
										ByteArrayOutputStream baos=new ByteArrayOutputStream();
										camera_bus.bmimg.compress(Bitmap.CompressFormat.JPEG, 100, baos);
										byte[] arraybit = baos.toByteArray();
										//传递数据写入.
										multiple multiple_1 = new multiple(context); 
										struserfile = multiple_1.savepic(1, arraybit,strname);
										try {
											baos.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
										arraybit = null;
								} catch (Exception e) { 
									e.printStackTrace();
								} finally { 
									  Message msg = new Message(); 
									  msg.what = 17; 
									  loveMessageHandler.sendMessage(msg); 
								} 
						} 
				}; 
				//启动线程 
				th2.start(); 
		}
	private void getmapdata(){
		// Looks up the location on a worker. A non-empty city is written to the local table; an
		// empty one falls back to the last stored row through getmapdatabd. Message 1 only clears
		// itself.
		Thread th = new Thread() {
			@Override
				public void run() {
						try {
							commonFunctions= new Common_Functions(Camera_mainActivity.context);
							commonFunctions.getLocation(Camera_mainActivity.context);
							m_dblCurrentLatitude=commonFunctions.getLatitude();
							m_dblCurrentLongitude=commonFunctions.getLongitude();
							strcountry=commonFunctions.getCountryName();
							strcity=commonFunctions.getCityName();
							commonFunctions=null;
							if(!strcity.equals("")){
								//写入sql
								multiple multipledb = new multiple(Camera_mainActivity.context);
							    multipledb.ismapdatabd(m_dblCurrentLatitude,m_dblCurrentLongitude,strcity,strcountry);
							}else{
								getmapdatabd();
							}
						}catch (Exception e) { 
							e.printStackTrace(); 
						} finally { 
							  Message msg = new Message(); 
							  msg.what = 1; 
							  loveMessageHandler.sendMessage(msg); 
						} 
				} 
		}; 
		//启动线程 
		th.start(); 
	}
	// Reads the stored location rows and takes latitude, longitude, country and city from the
	// first one; a null result keeps the current values.
	public static void getmapdatabd(){
		            mdatamapbd= new ArrayList<Map<String,Object>>();
					//查询本地数据信息
	                multiple multiple_all=new multiple(context);
	                mdatamapbd = multiple_all.getmapdatabd();
				 if(mdatamapbd!=null){
                	m_dblCurrentLatitude=Double.valueOf(mdatamapbd.get(0).get("lat").toString());
                	m_dblCurrentLongitude=Double.valueOf(mdatamapbd.get(0).get("lon").toString());
        		  	strcountry=mdatamapbd.get(0).get("contry").toString();
        		  	strcity=mdatamapbd.get(0).get("city").toString();
				 }
	}
	// Returns from review to the live camera: progress hidden, capture buffers cleared, preview
	// and flash bar shown, effect and frame selection reset, the shift overlay redrawn from the
	// committed offset, review buttons hidden, and every filter's update flag set back to "0" so
	// the next photo renders each effect again.
	public static void loadcamera(){
		 try{
			 Log.e("ssssssssss", "dddddddddd");
			 m_viewzt=0;
			 if(markImg!=null){
				 markImg=null;
			 }
			 //隐藏加载效果
			 lay_progressbar.setVisibility(View.INVISIBLE);
			 imgeffzt=1;
	  		 //拍照初始化
	    	 img_camy.setImageBitmap(null);
	    	 Img_use.setEnabled(false);
			 preview.setVisibility(View.VISIBLE);
			 seek=null;
			 // seek and sv are looked up again through the static context, since this method is
			 // static.
			 seek=(SlideBar)((Activity)context).findViewById(R.id.seek);
			 //初始化
	    	 img_camfram.setVisibility(View.INVISIBLE);
	    	 camera_bus.bmimg=null;
	    	 camera_bus.bit_bmy=null;
	    	 img_cam.setImageBitmap(null);
			 lay_flish.setVisibility(View.VISIBLE);
			lay_dhlay.setVisibility(View.VISIBLE);
			m_camerazt=0;
			seteffectnew();
			sv=(Camera_MyImageView)((Activity)context).findViewById(R.id.MyImage);
			//设置模板
			if(shiftzt==1){
				if(IMAGE_WIDTH==960){
    				sv.setshiftpic(0, shiftnewstart,230);
    			}else if(IMAGE_WIDTH < 960 && IMAGE_WIDTH>=800 ){
    				sv.setshiftpic(0,shiftnewstart,180);
    			}
			}
			if(shiftzt==2){
				//添加点
				if(IMAGE_WIDTH==960){
    				sv.setshiftpic(1,0,230);
    			}else if(IMAGE_WIDTH < 960 && IMAGE_WIDTH>=800 ){
    				sv.setshiftpic(1,0,180);
    			}
			}
			lay_shift.setVisibility(View.VISIBLE);
			lst_camer.setEnabled(false);
			Img_rotate.setVisibility(View.INVISIBLE);
            Img_camexit.setVisibility(View.INVISIBLE);
            img_album.setEnabled(true);
            Img_wall.setEnabled(true);
            img_take.setEnabled(true);
            for (int i=0; i<mdatapav.size(); i++) {
				mdatapav.get(i).put("update", "0");
			}
            Setcartoncamera();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	//拍照
	private void takepicture(){
			// Starts a capture: marks the camera busy, locks the buttons, saves and then silences
			// the ringer and vibrate settings, builds a new camera_bus carrying the shift mode and
			// the current flash label, and calls takepictrue with the preview. gettakepictrue or
			// setloadshiftpic restore the sound settings, as does the catch block on failure.
			try{
				  m_viewzt=1;
				  MobclickAgent.onEvent(this, "takepicture");
				  setenable();
				  //拍照时静音
				  MUSIC = audioMa.getRingerMode();
				  audioMa.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				  VIBRATE = audioMa.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
				  audioMa.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,AudioManager.VIBRATE_SETTING_OFF);
				  camera_bus = new camera_bus(context);
				  if(shiftzt==1||shiftzt==2){
					  if(shiftzt==1){
						  camera_bus.shiftzt=1;
					  }else{
						  camera_bus.shiftzt=2;
					  }
				  }else{
					  camera_bus.shiftzt=0;
				  }
				  artwork=0;
				  artworkindex=0;
				  m_camerazt=1;
				  preview.resetcamera(txt_flishg.getText().toString());
				  if(shiftzt==1){
					  // Blur end is the band offset plus 320 plus a margin of 100 on screens
					  // taller than 480 px, else 80; from -160 that gives 260 or 240.
					  if(IMAGE_HEIGHT>480){
						  camera_bus.blurend=shiftnewstart+320+100;
					  }else{
						  camera_bus.blurend=shiftnewstart+320+80;
					  }
				  }
				  camera_bus.takepictrue(preview);
				  // The shift overlay is removed once the capture has started.
				  if(shiftzt==1||shiftzt==2){
					  sv.shiftzt=2;
					  sv.invalidate();
				  }
				  lst_camer.setEnabled(true);
				  lay_flish.setVisibility(4);
				  lay_shift.setVisibility(4);
				  lay_shiftsel.setVisibility(4);
			}catch(Exception ex){
					ex.printStackTrace();
					audioMa.setRingerMode(MUSIC);
					audioMa.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, VIBRATE);
					m_viewzt=0;
					m_camerazt=0;
					setdisenable1();
			}
	}
	// Finishes a normal capture: camera_bus shows its result, the sound settings saved in
	// takepicture come back, the raw capture bitmap is dropped and the filter list becomes visible
	// (0 is View.VISIBLE).
	public static void gettakepictrue() {
				camera_bus.takecartonleft();
				lay_famid.setVisibility(4);
				lay_dhlay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pk_edit_bg_mid));
				//恢复铃声模式
				audioMa.setRingerMode(MUSIC);
				audioMa.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, VIBRATE);
				camera_bus.bmp=null;
				lst_camer.setVisibility(0);
	}
	// Starts sv's capture animation by setting its mode fields and redrawing.
	public static void takecarton() {
		sv.setanim(1);
		sv.manimzt =1;
		sv.drawzt = 1;
		sv.camerazt=0;
		sv.zt = 4;
		sv.invalidate();
	}
	// A new photo starts without the effect and frame chosen for the one before.
	private static void seteffectnew(){
		posindex=-1;
		m_selindex=-1;
		streffect_id="";
		streffect_name="";
	}
	// Locks all seven action buttons and hides the zoom bar while work runs.
	private static void setenable(){
		img_album.setEnabled(false);
		Img_wall.setEnabled(false);
		img_take.setEnabled(false);
		img_edit.setEnabled(false);
		Img_rotate.setEnabled(false);
		Img_use.setEnabled(false);
		Img_camexit.setEnabled(false);
	    lay_cameraseek.setVisibility(4);
	}
	// Unlocks all seven action buttons.
	private static void setdisenable(){
		img_album.setEnabled(true);
		Img_wall.setEnabled(true);
		img_take.setEnabled(true);
		img_edit.setEnabled(true);
		Img_rotate.setEnabled(true);
		Img_use.setEnabled(true);
		Img_camexit.setEnabled(true);
	}
	// Live-camera layout: album, home and shutter usable; edit, rotate, use and exit locked.
	private static void setdisenable1(){
			img_album.setEnabled(true);
			Img_wall.setEnabled(true);
			img_take.setEnabled(true);
			img_edit.setEnabled(false);
			Img_rotate.setEnabled(false);
			Img_use.setEnabled(false);
			Img_camexit.setEnabled(false);
	}
	// Review layout, the inverse of setdisenable1.
	private static void setdisenable2(){
			img_album.setEnabled(false);
			Img_wall.setEnabled(false);
			img_take.setEnabled(false);
			img_edit.setEnabled(true);
			Img_rotate.setEnabled(true);
			Img_use.setEnabled(true);
			Img_camexit.setEnabled(true);
	}
	// Requests autofocus with the preview's callback and starts the 1 s timer that re-enables the
	// shutter.
	private static void setautoFocus(){
		   preview.camera.autoFocus(preview.mAutoFocusCallBack);
    	   SetImageview();
	}
	// Handles screen touches. In band mode a vertical drag moves the band; otherwise a release in
	// the central area starts focus there. Every touch resets seektime, which keeps the zoom bar
	// open.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try{
			seektime=0;
			//记录开始点
    		if(event.getAction()==MotionEvent.ACTION_DOWN&&shiftzt==1&&m_camerazt==0&&m_viewzt==0){
    			// The drag start is recorded only in band mode while the camera is live and idle.
    			intmovestart=(int) event.getY();
    		}
    		// Moves under 10 px are ignored. Beyond that the offset is the committed start plus
    		// the drag distance, kept within -320 to 0: from -160, dragging down 50 px gives -110,
    		// up 100 px gives -260, and up 200 px stops at -320.
    		if(shiftzt==1&&event.getAction()==MotionEvent.ACTION_MOVE&&m_camerazt==0&&m_viewzt==0){
    			int intmoveend=(int) event.getY();
    			//获取相差
    			if(Math.abs(intmoveend-intmovestart)>10){
    				//获取终点值
        			shiftend=(int) event.getY();
        			shiftstart=shiftnewstart;
        			shiftmovezt=1;
        			if(intmovestart-shiftend>0){
        				shiftstart=shiftstart-Math.abs(intmovestart-shiftend);
        				if(shiftstart<=-320){
        					shiftstart=-320;
        				}
        			}else{
        				shiftstart=shiftstart+Math.abs(intmovestart-shiftend);
        				if(shiftstart>=0){
        					shiftstart=0;
        				}
        			}
        			if(IMAGE_WIDTH==960){
        				sv.setshiftpic(0, shiftstart,230);
        			}else if(IMAGE_WIDTH < 960 && IMAGE_WIDTH>=800 ){
        				sv.setshiftpic(0,shiftstart,180);
        			}
    			}
    		}else{
	    		// A release counts as a tap only inside x 200–650, y 100–400 and with no drag in
	    		// progress. It opens the zoom bar if hidden and, when the camera is live and idle,
	    		// starts focus at the tap with the shutter locked.
	    		if (event.getX() > 200 && event.getX() < 650 && event.getY()>100&& event.getY()<400&&
					event.getAction() == MotionEvent.ACTION_UP&&shiftmovezt==0) {
	    				if(lay_cameraseek.getVisibility()==4&&m_camerazt==0){
	    					lay_cameraseek.setVisibility(0);
	    					closzoom();
	    				}
		    			//是否可以拍摄.
		    			if(m_camerazt==0&&m_viewzt==0){
		    				if(shiftzt==1||shiftzt==2){
		    					sv.shiftzt=0;
		    				}else{
		    					sv.shiftzt=1;
		    				}
				    		m_viewzt=1;
				        	img_take.setEnabled(false);
				        	//设置系统来聚焦
				        	sv.darwx=(int) event.getX();
		    				sv.darwy=(int) event.getY();
		    				sv.setfhish();
		    				sv.invalidate();
		    				setautoFocus();
		    			}
					}
    		}
    		// On release in band mode a finished drag commits its offset to shiftnewstart, and
    		// shiftmovezt is cleared for the next gesture.
    		if(event.getAction() == MotionEvent.ACTION_UP&&shiftzt==1&&m_camerazt==0&&m_viewzt==0){
    			if(shiftmovezt==1&shiftzt==1){
    				shiftnewstart=shiftstart;
    			}
    			shiftmovezt=0;
    		}
		}catch (Exception ex) {
		} 
 	   // Returning false leaves the event unconsumed.
 	   return false;
	}
	// Hides the preview 1 s later through message 18.
	private static void closepreview(){
		Thread th = new Thread() {
			@Override
			public void run() {
				try {
					
					Thread.sleep(1000);
					
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					 Message msg = new Message();
					 msg.what = 18;
					 loveMessageHandler.sendMessage(msg);
				}
			}
		};
		// 启动线程
		th.start();
	}
	//关闭缩放条
	private static void closzoom(){
		// Keeps the zoom bar open while the user touches the screen. Each pass sets seektime to 5
		// and sleeps 5 s; a touch in that time sets it to 0, so the loop goes on, and resetting i
		// keeps the count from ending it. The first quiet 5 s window breaks out, and message 19
		// hides the bar.
		Thread th = new Thread() {
			@Override
			public void run() {
				try {
					// 屏幕被触摸时 seektime 归零，继续等待
					for (int i = 0; i < 5; i++) {
								seektime=5;
								try {
									Thread.sleep(5000);
								} catch (InterruptedException e) {
									 e.printStackTrace();
								}
								if(seektime!=0){
									break;
								}
								i=0;
					}
					seektime=5;
				} finally {
					 Message msg = new Message();
					 msg.what = 19;
					 loveMessageHandler.sendMessage(msg);
				}
			}
		};
		// 启动线程
		th.start();
	}
	// Applies the shift effect to a picked photo on a worker: blur end from the committed band
	// offset, shift mode copied into camera_bus, then getshiftphoto. Message 20, sent from finally
	// even if processing throws, shows the result.
	private static void selectshift(){
		//显示加载效果
         lay_progressbar.setVisibility(View.VISIBLE);
		 Thread th = new Thread() {
					@Override
						public void run() {
							try {
								if(shiftzt==1){
							    	  if(IMAGE_HEIGHT>480){
							    		  camera_bus.blurend=shiftnewstart+320+100;
							    	  }else{
							    		  camera_bus.blurend=shiftnewstart+320+80;
							    	  }
								}
								camera_bus.shiftzt=shiftzt;
		       		 		    //处理图片
		       			        camera_bus.getshiftphoto();
		       			}finally{
		       				 Message msg = new Message(); 
							 msg.what = 20; 
							 loveMessageHandler.sendMessage(msg); 
		       			}
		       		  }
						
		       	  };	
       	    // 启动线程
       	    th.start();
	}
	/*
	 * 选择特效*/
	public void selecteffect(int Selindex) {
		// Takes a filter position; 0 means the original with no frame. If the filter's update flag
		// is "0" it is rendered by Setmeat and seteffectend follows through message 5; otherwise
		// the saved file filehead + FilterName + .jpg is decoded, turned by Introa % 4 quarter
		// turns of +90°, and seteffectend is called directly.
		try{
	   		 imgeffzt=1;
			 lst_camer.setEnabled(false);
		     setenable();
		     if(Selindex==0){
		    	 artwork=0;
		    	 img_camfram.setVisibility(View.INVISIBLE);
			 }else{
		    	 artwork=1;
			 }
		     artworkindex2=artwork;
		     img_cam1=(ImageView) ((Activity) context).findViewById(R.id.img_cam1);
			 // img_cam1 shows the current rendered bitmap while the photo area slides out.
			 img_cam1.setImageBitmap(camera_bus.bit_bmy);
			 if(artwork!=0){
				 Setexit2();
				 //滑动设置
		    	 Setpicleft();
		     }
		     posindex=Selindex;
		     streffect_id=mdatapav.get(Selindex).get("EffectId").toString();
			 streffect_name=mdatapav.get(Selindex).get("FilterName").toString();
			 //判断是否需要更新
			 if(mdatapav.get(posindex).get("update").equals("0")){
				 // Flag "0" means this filter has not been rendered for the current photo yet.
				 seleffzt=1;
			    Setmeat();
			 }else{
				 seleffzt=0;
				 streffectname=mdatapav.get(posindex).get("FilterName").toString();
				 String fileDirectory =  context.getString(R.string.filehead);
				 strphoto_url=fileDirectory +streffectname + ".jpg";
			     try {
					InputStream iStream = new BufferedInputStream(new FileInputStream(strphoto_url));  
					camera_bus.bit_bmy=BitmapFactory.decodeStream(iStream);
					// Example: after two rotate presses, Introa % 4 is 2 and the loaded file is
					// turned 180°, the reverse of the -180° saveeffectpic applied.
					int intindex=Introa%4;
					if(intindex>0){
						Matrix matrix = new Matrix();
				    	matrix.postRotate(intindex*90);
				    	camera_bus.bit_bmy =Bitmap.createBitmap(camera_bus.bit_bmy, 0, 0, camera_bus.bit_bmy.getWidth(), camera_bus.bit_bmy.getHeight(), matrix, true);
					}
					iStream.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			    // The filter position becomes part of a MobclickAgent event name, for example
			    // effects3.
			    MobclickAgent.onEvent(this, "effects" + String.valueOf(posindex));
			    seteffectend();
			 }
		}catch(Exception e){
			 e.printStackTrace();
		}
	}
	// Unlocks the review buttons once a loaded picture is ready.
	public static void setloadpic(){
		  imgeffzt=0;
		  img_edit.setEnabled(true);
          Img_rotate.setEnabled(true);
    	  Img_use.setEnabled(true);
    	  Img_camexit.setEnabled(true);
	}
    // Finishes a shift-mode capture: bmimg goes into both photo views, camera_bus runs its end
    // step, the ringer and vibrate settings come back, and the preview is hidden 1 s later.
    public static void setloadshiftpic(){
			 try{
					  imgeffzt=0;
					  img_cam.setImageBitmap(camera_bus.bmimg);
					  camera_bus.takecartonleft();
					  lay_famid.setVisibility(4);
		    		  lay_dhlay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pk_edit_bg_mid));
		    		  //恢复铃声模式
		    		  audioMa.setRingerMode(MUSIC);
		    	   	  audioMa.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, VIBRATE);
		    		  camera_bus.bmp=null;
		    		  img_camy.setImageBitmap(camera_bus.bmimg);
		    		  Img_wall.setEnabled(true);
		    		  lst_camer.setVisibility(0);
					  imgeffzt=0;
					  closepreview();
			}catch(Exception ex){
				 ex.printStackTrace();
			}
	}
	// Shows a picked photo in review mode: processimg builds bit_bmy from bmimg, rotate and exit
	// fade in, all buttons and the filter list are enabled and the shift controls are hidden.
	private void setgetphotozt(){
				  //隐藏加载效果
     		 	  lay_progressbar.setVisibility(View.INVISIBLE);
     		 	  processimg();
     		 	  imgeffzt=0;
     		 	  Setexit();
     		 	  Img_camexit.setEnabled(true);
     		 	  img_album.setEnabled(true);
     	    	  Img_wall.setEnabled(true);
     	    	  img_take.setEnabled(true);
     	    	  img_edit.setEnabled(true);
     	    	  Img_rotate.setEnabled(true);
     	    	  Img_use.setEnabled(true);
     	    	  Img_camexit.setEnabled(true);
     	    	  lst_camer.setEnabled(true);
     	    	   //平移界面
		    	  lay_shift.setVisibility(4);
     	    	  lay_shiftsel.setVisibility(4);
			      lay_dhlay.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pk_edit_bg_mid));
			      imgeffzt=0;
	}
	// A single listener for every button; each case runs inside its own try, so a failure is only
	// logged.
	private View.OnClickListener OnClick_but = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// Edit: stamps a yyyyMMddHHmmss file name, starts savepic, then opens the share
				// screen (5) when logged in or the login screen (6) otherwise; onActivityResult
				// carries on from either.
				case R.id.img_edit:
					try {
						img_edit.setAnimation(AnimUserClick);
						img_edit.getBackground().setAlpha(100);
						setenable();
						piczt=1;
						SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
						Date curDate = new Date(System.currentTimeMillis());
						strfilename=formatter.format(curDate);
						String fileDirectory = v.getContext().getString(R.string.fileDirectory);
						strphoto_url=fileDirectory+strfilename+".jpg";
						savepic(strfilename);
						new Intent();
						Intent initpriate=new Intent(Camera_mainActivity.this,Camera_Share.class);
						Bundle Bu= new Bundle();
						SimpleDateFormat formattershare = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
						Date curDateshare = new Date(System.currentTimeMillis());
						strcreate_time=formattershare.format(curDateshare);
						Bu.putString("streffect_id", streffect_id);
						Bu.putString("streffect_name", streffect_name);
						Bu.putString("strcamera_id", strcamera_id);
						Bu.putString("strcamera_name", strcamera_name);
						Bu.putString("strcreate_time", strcreate_time);
						Bu.putString("strphoto_name", strfilename);
						Bu.putString("strphoto_url", strphoto_url);
						Bu.putDouble("m_dblCurrentLatitude", m_dblCurrentLatitude);
						Bu.putDouble("m_dblCurrentLongitude", m_dblCurrentLongitude);
						Bu.putString("strcountry", strcountry);
						Bu.putString("strcity", strcity);
						initpriate.putExtras(Bu);
						if(Common_Sqlite_Zalsanix.IsLogin(Camera_mainActivity.this)){
							startActivityForResult(initpriate, 5);
						}else{
							startActivityForResult(new Intent(Camera_mainActivity.this,zalsanix_login.class), 6);
						}
						// The camera is released before leaving; loadcamera on return makes the
						// preview visible again.
						preview.CloseCamera();
						preview.setVisibility(4);
						camera_bus.recordfram=null;
						camera_bus.recordmask=null;
						camera_bus.recordtimes=null;
						img_edit.getBackground().setAlpha(255);
					} catch (Exception e) {
						Log.e("edit", "edit");
					}
					break;
				// Use: the same naming and save as edit, then a 1 s pause on the UI thread before
				// opening the private-save screen (4) or login (3).
				case R.id.Img_use:
					try {
						Img_use.setAnimation(AnimUserClick);
						img_camy.setImageBitmap(null);
						setenable();
						piczt=0;
						SimpleDateFormat formatteruse = new SimpleDateFormat("yyyyMMddHHmmss");
						Date curDateuse = new Date(System.currentTimeMillis());
						strfilename=formatteruse.format(curDateuse);
						String fileDirectoryuse = v.getContext().getString(R.string.fileDirectory);
						strphoto_url=fileDirectoryuse+strfilename+".jpg";
						savepic(strfilename);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						new Intent();
						Intent initpriate1=new Intent(Camera_mainActivity.this,Camera_Private.class);
						Bundle Bu1= new Bundle();
						SimpleDateFormat formattershare1 = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
						Date curDateshare1 = new Date(System.currentTimeMillis());
						strcreate_time=formattershare1.format(curDateshare1);
						Bu1.putString("streffect_id", streffect_id);
						Bu1.putString("streffect_name", streffect_name);
						Bu1.putString("strcamera_id", strcamera_id);
						Bu1.putString("strcamera_name", strcamera_name);
						Bu1.putString("strcreate_time", strcreate_time);
						Bu1.putString("strphoto_name", strfilename);
						Bu1.putString("strphoto_url", strphoto_url);
						Bu1.putDouble("m_dblCurrentLatitude", m_dblCurrentLatitude);
						Bu1.putDouble("m_dblCurrentLongitude", m_dblCurrentLongitude);
						Bu1.putString("strcountry", strcountry);
						Bu1.putString("strcity", strcity);
						initpriate1.putExtras(Bu1);
						if(Common_Sqlite_Zalsanix.IsLogin(Camera_mainActivity.this)){
							startActivityForResult(initpriate1, 4);
						}else{
							startActivityForResult(new Intent(Camera_mainActivity.this,zalsanix_login.class), 3);
						}
						camera_bus.recordfram=null;
						camera_bus.recordmask=null;
						camera_bus.recordtimes=null;
						Img_use.getBackground().setAlpha(255);
					} catch (Exception e) {
						Log.e("Img_use", "Img_use");
					}
					break;
				// Album: broadcasts a media-mounted intent for external storage (a
				// SecurityException is only logged), removes any shift overlay and opens an image
				// picker with request code 1.
				case R.id.img_album:
					try {
						try {
							sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",
									Uri.parse("file://" + Environment.getExternalStorageDirectory())));
						} catch (SecurityException se) {
							Log.e("img_album", "img_album");
						}
						if(shiftzt==1||shiftzt==2){
							sv.shiftzt=2;
							sv.invalidate();
						}
						img_album.setAnimation(AnimUserClick);
						img_album.getBackground().setAlpha(100);
						setenable();
						Intent i = new Intent();
						i.setType("image/*");
						i.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(i, 1);
						img_album.getBackground().setAlpha(255);
					} catch (Exception e) {
						Log.e("img_album", "img_album");
					}
					break;
				// The main flash label opens or closes the menu and saves the current mode again;
				// the two option labels close the menu and apply their own mode.
				case R.id.txt_flishg:
					try {
						if(flshzt==0){
							setscal();
							flshzt=1;
						}else{
							flshzt=0;
							view_flash.setVisibility(4);
						}
						setflish(txt_flishg.getText().toString());
					} catch (Exception e) {
						Log.e("txt_flishg", "txt_flishg");
					}
					break;
				case R.id.txt_flishk:
					try {
						txt_flishk.setAnimation(AnimUserClick);
						view_flash.setVisibility(4);
						setflish(txt_flishk.getText().toString());
					} catch (Exception e) {
						Log.e("txt_flishk", "txt_flishk");
					}
					break;
				case R.id.txt_flishauto:
					try {
						txt_flishauto.setAnimation(AnimUserClick);
						view_flash.setVisibility(4);
						setflish(txt_flishauto.getText().toString());
					} catch (Exception e) {
						Log.e("txt_flishauto", "txt_flishauto");
					}
					break;
				// Exit from review: discards the current photo and rebuilds the live camera state,
				// covering the same ground as loadcamera but ending with the setdisenable1 layout.
				case R.id.Img_camexit:
					try {
						m_viewzt=0;
						lay_cameraseek.setVisibility(0);
						preview.setVisibility(4);
						lay_progressbar.setVisibility(4);
						imgeffzt=1;
						img_camy.setImageBitmap(null);
						lst_camer.setEnabled(false);
						img_camfram.setVisibility(4);
						Img_camexit.setAnimation(AnimUserClick);
						setenable();
						sv=(Camera_MyImageView)findViewById(R.id.MyImage);
						Img_use.setEnabled(false);
						preview.setVisibility(0);
						Setcartoncamera();
						camera_bus.bmimg=null;
						camera_bus.bit_bmy=null;
						if(shiftzt==1){
							if(IMAGE_WIDTH==960){
								sv.setshiftpic(0, shiftnewstart,230);
							}else if(IMAGE_WIDTH < 960 && IMAGE_WIDTH>=800 ){
								sv.setshiftpic(0,shiftnewstart,180);
							}
						}
						if(shiftzt==2){
							if(IMAGE_WIDTH==960){
								sv.setshiftpic(1,0,230);
							}else if(IMAGE_WIDTH < 960 && IMAGE_WIDTH>=800 ){
								sv.setshiftpic(1,0,180);
							}
						}
						lay_shift.setVisibility(0);
						img_cam.setImageBitmap(null);
						lay_flish.setVisibility(0);
						lay_dhlay.setVisibility(0);
						m_camerazt=0;
						seteffectnew();
						lst_camer.setEnabled(false);
						Img_rotate.setVisibility(4);
						Img_camexit.setVisibility(4);
						setdisenable1();
						for (int index=0; index<mdatapav.size(); index++) {
							mdatapav.get(index).put("update", "0");
						}
					} catch (Exception e) {
						Log.e("Img_camexit", "Img_camexit");
					}
					break;
				// Rotate: counts one more quarter turn in Introa and lets a new camera_bus apply
				// it through Setpicrotate.
				case R.id.Img_rotate:
					try {
						Introa=Introa+1;
						Img_rotate.setAnimation(AnimUserClick);
						setenable();
						camera_bus=new camera_bus(context);
						camera_bus.Setpicrotate();
						camera_bus=null;
						camera_bus.recordfram=null;
						camera_bus.recordmask=null;
						camera_bus.recordtimes=null;
						setdisenable();
					} catch (Exception e) {
						Log.e("Img_Rotate", "Img_Rotate");
					}
					break;
				// The shift menu opens only on screens at least 800 px wide, the widths selshift
				// has geometry for.
				case R.id.txt_shiftclose:
					if(IMAGE_WIDTH<800){
						Toast.makeText(context, context.getResources().getString(R.string.camera_zcts), Toast.LENGTH_SHORT).show();
						break;
					}
					lay_shift.setVisibility(4);
					lay_shiftsel.setVisibility(0);
					break;
				case R.id.txt_shiftclosesel:
					try {
						lay_shift.setVisibility(0);
						lay_shiftsel.setVisibility(4);
						selshift(1);
					} catch (Exception e) {
						Log.e("txt_shiftclosesel", "txt_shiftclosesel");
					}
					break;
				case R.id.txt_shiftsel:
					try {
						lay_shift.setVisibility(0);
						lay_shiftsel.setVisibility(4);
						selshift(2);
					} catch (Exception e) {
						Log.e("txt_shiftsel", "txt_shiftsel");
					}
					break;
				case R.id.txt_pointshiftsel:
					try {
						lay_shift.setVisibility(0);
						lay_shiftsel.setVisibility(4);
						selshift(3);
					} catch (Exception e) {
						Log.e("txt_pointshiftsel", "txt_pointshiftsel");
					}
					break;
				// Shutter: ignored while m_viewzt is 1; without an SD card a toast is shown
				// instead of a capture.
				case R.id.img_take:
					try {
						if(m_viewzt!=1){
							img_edit.setEnabled(false);
							Img_use.setEnabled(false);
							if(new multiple(context).IsFoundSd()){
								img_take.getBackground().setAlpha(100);
								takepicture();
								break;
							}
							Toast.makeText(context, context.getResources().getString(R.string.camera_sdcard), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						Log.e("take", "takeerror");
					}
					break;
				// Home: opens zalsanix_main with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
				case R.id.Img_wall1:
					try {
						MobclickAgent.onEvent(Camera_mainActivity.this, "Camera_mainActivity");
						Img_wall.setAnimation(AnimUserClick);
						Img_wall.setAlpha(100);
						setenable();
						Intent init=new Intent(Camera_mainActivity.this,zalsanix_main.class);
						init.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(init);
						Img_wall.setAlpha(255);
						finish();
					} catch (Exception e) {
						Log.e("Img_wall1", "Img_wall1");
					}
					break;
				default:
					break;
			}
		}
	};
//touch左右操作
	private View.OnTouchListener BackButtonTouchListener = new View.OnTouchListener() {
		// Frame swipe on img_camfram: ACTION_DOWN stores its y in m_floaty through
		// onInterceptTouchEvent, and ACTION_UP compares against it. A downward move of more than
		// 30 px selects the previous frame and an upward one the next.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
				case R.id.img_cam:
									if(event.getAction()==
									  MotionEvent.ACTION_DOWN&&event.getEventTime()>1000) {
										return false;
									}else{
										if(event.getAction()==
										  MotionEvent.ACTION_UP) {
											img_cam.setVisibility(View.VISIBLE);
											Log.d(TAG,"onInterceptTouchEvent action:ACTION_UP"
											+String.valueOf(event.getY()));
											return false;
										}else if(event.getAction()==
										  MotionEvent.ACTION_MOVE) {
											Log.d(TAG,"onInterceptTouchEvent action:ACTION_move"
											+String.valueOf(event.getY()));
											return false;
										}
									}
									break;
				
				//默认模板
				case R.id.img_camfram:
				                    if(event.getAction()==
				                      MotionEvent.ACTION_DOWN) {
				                    	Camera_mainActivity.this.onInterceptTouchEvent(event);
				                    	return false;
									}else{
										if(event.getAction()==
										  MotionEvent.ACTION_UP) {
											img_cam.setVisibility(View.VISIBLE);
											img_camfram.setVisibility(View.VISIBLE);
											String Strfram;
											// Down-swipe: the index steps back and from 0 or -1
											// wraps to strfram.length - 1 = 11. The mask name
											// resolves as package:drawable/name and is decoded
											// into markImg.
											if(event.getY()-m_floaty>30){
												Log.d("dddd", "ddddddd");
												if(m_selindex>0){
													if(m_selindex>0){	
														m_selindex=m_selindex-1;
													}
												}else{
													m_selindex=strfram.length-1;
												}
												Strfram=mdatapavfram.get(m_selindex).get("mask").toString();
												String path= ":drawable/"+ Strfram;
												int x= context.getResources().getIdentifier(context.getPackageName() + path, null, null);
												markImg = BitmapFactory.decodeResource(context.getResources(),x);
											    img_camfram.setImageBitmap(markImg);
											}
											if(event.getY()-m_floaty<-30){
												Log.d("dddjd", "dddddddfffff");
												// Up-swipe: the index steps forward and wraps from
												// 11 to 0; from -1 it goes to 0. Both directions
												// index mdatapavfram with bounds from the 12-entry
												// strfram, so that list needs at least 12 entries.
												if(m_selindex!=strfram.length-1){
													m_selindex=m_selindex+1;
												}else{
													m_selindex=0;
												}
												Strfram=mdatapavfram.get(m_selindex).get("mask").toString();
												String path= ":drawable/"+ Strfram;
												int x= context.getResources().getIdentifier(context.getPackageName() + path, null, null);
												markImg = BitmapFactory.decodeResource(context.getResources(),x);
												img_camfram.setImageBitmap(markImg);
											}
											Log.d(TAG,"onInterceptTouchEvent action:ACTION_UP"
											+String.valueOf(event.getY()));
											return false;
										}else if(event.getAction()
										  ==MotionEvent.ACTION_MOVE) {
											Log.d(TAG,"onInterceptTouchEvent action:ACTION_move"
											+String.valueOf(event.getY()));
											return false;
										}
									}
									break;
					
				}
				// Other actions and views report the event as consumed.
				return true;
		}
	};  
	// Twelve frame names; here only the length is read, as the wrap bound for m_selindex.
	private String[] strfram={
		"frame001",
		"frame002",
		"frame003",
		"frame004",
		"frame005",
		"frame006",
		"frame007",
		"frame008",
		"frame009",
		"frame010",
		"frame011",
		"frame012"};	
	// The focus key acts as a shutter with the same busy and SD-card checks as img_take. Back
	// needs a second press: the first shows a toast and sets keyexitzt for 2 s through
	// closeactivity, and a second press inside that window finishes the activity.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_FOCUS) {
			Log.e("logkeycode",String.valueOf(keyCode));
			try 
			{	
				Log.e("logkeycode",String.valueOf(m_viewzt));
				if(m_viewzt==1){
					return true;
				}
			     img_edit.setEnabled(false);
			     Img_use.setEnabled(false);
			     multiple multipletake = new multiple(context); 
				 //没有存储卡
			     if(!multipletake.IsFoundSd()){
						Toast.makeText(context, context.getResources().getString(R.string.camera_sdcard), Toast.LENGTH_SHORT).show();
				 	    return true;
				 }
			     img_take.getBackground().setAlpha(100);
			     takepicture();
			}
			catch(Exception ex)
			{
			  Log.e("take", "takeerror");
		    }
		}else if(keyCode==KeyEvent.KEYCODE_BACK){
			//再按一次退出
			if(keyexitzt==0){
				Toast.makeText(context, context.getResources().getString(R.string.camera_exittc), Toast.LENGTH_SHORT).show();
				keyexitzt=1;
				closeactivity();
				return false;
			}
			finish(); 
		}
			return super.onKeyDown(keyCode, event);
	}
	// Clears keyexitzt after 2 s, so a later back press starts the double-press check over;
	// message 21 only clears itself.
	private static void closeactivity(){
         Thread th = new Thread() {
               @Override
               public void run() {
    		           try {
    		        	   Thread.sleep(2000);
    	       			} catch (InterruptedException e) {
    	       				e.printStackTrace();
    	       			} finally {
    	       							  keyexitzt=0;
    	       							  Message msg = new Message(); 
    	       							  msg.what = 21; 
    	       							  loveMessageHandler.sendMessage(msg); 
    	       			}
                } 
            }; 
            //启动线程 
            th.start(); 
	}
	// Y of the last ACTION_DOWN on the frame overlay.
	private float m_floaty=0;
	// Plain method called by the frame touch listener; only ACTION_DOWN does anything, recording
	// its y.
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		int action = ev.getAction();
		
		switch (action) 
		{
			case MotionEvent.ACTION_MOVE:
			{
				Log.d(TAG, "onInterceptTouchEvent action:ACTION_MOVE");
				return false;
			}
			case MotionEvent.ACTION_DOWN:
			{
				m_floaty=ev.getY();
				Log.d(TAG, "onInterceptTouchEvent action:ACTION_DOWN"+String.valueOf(ev.getY()));				
				return true;
			}
			case MotionEvent.ACTION_UP:
			{
				break;
			}
			default:
			{
				break;
			}
		}
		
		return true;
	}
    // Shows the preview again after a pause and resumes MobclickAgent session tracking.
    @Override
    public void onResume() {
        super.onResume();
        if(preview != null){
        		preview.setVisibility(View.VISIBLE);
        }
    	MobclickAgent.onResume(this);
    }
    // Keeps the last original visible in img_camy and hides the preview while paused.
    @Override
    public void onPause() {
        super.onPause();
        if(camera_bus != null&&camera_bus.bmimg!=null){
        	img_camy.setImageBitmap(camera_bus.bmimg);
        }
        if(preview != null){
        		preview.setVisibility(View.INVISIBLE);
        }
    	MobclickAgent.onPause(this);
    }
   // Saves the current main flash label on a worker; message 13 only clears itself.
   private void insertflash(){
	   strflash=txt_flishg.getText().toString();
	   Thread th = new Thread() {
			@Override
				public void run() {
					try {
						//内部存储
						multiple multiple_1 = new multiple(context); 
						multiple_1.updatesettingfalsh(strflash);
					} finally { 
						  Message msg = new Message(); 
						  msg.what = 13; 
						  loveMessageHandler.sendMessage(msg); 
					} 
			} 
	   }; 
	   //启动线程 
	   th.start(); 
   }
   // Reads the saved flash label into strflash on a worker; message 14 then applies it with
   // resetflish.
   private void selectflash(){
	   Thread th = new Thread() {
			@Override
				public void run() {
					try {
						//内部存储
						multiple multiple_1 = new multiple(context); 
						strflash=multiple_1.getsettingfalsh();
					} finally { 
						  Message msg = new Message(); 
						  msg.what = 14; 
						  loveMessageHandler.sendMessage(msg); 
					} 
			} 
	   }; 
	   //启动线程 
	   th.start(); 
   }
   // Saves the rendered effect under its filter name; position 0, the original, is skipped.
   public static void uploadeffect(){
	   streffectname=mdatapav.get(posindex).get("FilterName").toString();
	   if(posindex>0){
		   saveeffectpic(streffectname);
	   }
   }
	// Runs after each render or reload: shows the original in img_camy and, if bit_bmy exists,
	// saves it once per filter (flag "0" to "1"), shows it, slides the photo area back and enters
	// review. The frame is hidden for the original on the first completion, or when the latest
	// selection was the original.
	private static void seteffectend(){
		try {
			img_camy.setImageBitmap(camera_bus.bmimg);
			artworkindex=artworkindex+1;
			setdisenable1();
			if(camera_bus.bit_bmy!=null){
				if(mdatapav.get(posindex).get("update").equals("0")){
					 uploadeffect();
					 mdatapav.get(posindex).put("update", "1");
				}
				img_cam.setImageBitmap(camera_bus.bit_bmy);
				//隐藏加载效果
	       		lay_progressbar.setVisibility(View.INVISIBLE);
				// Example: choosing the original right after a capture gives artwork 0 and
				// artworkindex 1, so the frame stays hidden; choosing a filter gives artwork 1 and
				// the frame is shown.
				if((artwork==0&&artworkindex==1)||(artworkindex2==0&&artwork==0)){
					img_camfram.setVisibility(View.INVISIBLE);
					Setpicright();
					Setexit();
				}else{
					Setpicright();
					Setexit();
					img_camfram.setVisibility(View.VISIBLE);
				}
			}
			// Int_framindex counts from 1, with -1 meaning no frame; a value of 3 shows
			// mdatapavfram entry 2, and m_selindex becomes the last entry with the same mask name.
			if(camera_bus.Int_framindex!=-1){
				String strframname= mdatapavfram.get(camera_bus.Int_framindex-1).get("mask").toString();
				String path= ":drawable/"+ strframname;
				int x= context.getResources().getIdentifier(context.getPackageName() + path, null, null);
				img_camfram.setImageResource(x);
				for (int i = 0; i < mdatapavfram.size(); i++) { 
				      //如果路径相同
					  if(strframname.equals(mdatapavfram.get(i).get("mask").toString())){
						  m_selindex=i;
					  }
			    }
			}
			System.gc();
			imgadper.setAlpha(255);
			// The filter list is re-enabled 1 s later through setenablelst.
			setenablelst();
			imgeffzt=0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//延时后恢复列表
	private static void setenablelst(){
         // Sleeps 1 s on a worker (the loop runs once) and then posts 16 to re-enable the filter
         // list.
         Thread th = new Thread() {
               @Override
               public void run() {
    		           try {
    		        	   for (int i = 0; i < 1; i++) {
    							try {
    								Thread.sleep(1000);
    							} catch (InterruptedException e) {
    								e.printStackTrace();
    							}
    						}
    	       			} finally {
    	       							  Message msg = new Message(); 
    	       							  msg.what = 16; 
    	       							  loveMessageHandler.sendMessage(msg); 
    	       			}
                } 
            }; 
            //启动线程 
            th.start(); 
	}
}
