/*
 * Shows the detail of one feed entry and lets the user like, favorite, comment on, forward or
 * delete it. onCreate reads streamentrykey and photo_url from the intent extras and, when the
 * network check passes, starts two worker threads: one fetches the entry detail into ArrayList and
 * the other downloads the large photo. Each worker stores its selector in a field such as nInfo
 * and then posts a Message carrying an error code to its own Handler, which runs on the UI thread
 * and fills the views. Once the detail has arrived, further threads load the owner's avatar and,
 * for reposted entries, the repost author's avatar. Button actions go through
 * LoadProgressDialog_SetData, and its handler reloads the detail when the action succeeds.
 */
package com.zalsanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.CyriTia.R;
import com.common.Common_Async_ImageLoader;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_ProgressLoadingDialog;
import com.common.Common_ShareContext;
import com.common.Common_Sqlite_Zalsanix;
import com.mobclick.android.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Worker threads write the shared fields below (ArrayList, the drawables, photo_id and the
 * selector ints). The UI thread reads them only after the matching handler message arrives.
 */
public class zalsanix_feed_main_info extends Activity{
	/**
	 * Full-screen spinner shown for the detail load, the photo load and every upload action;
	 * hidden again in SetInfoData and SetUpdateData.
	 */
	private Common_ProgressLoadingDialog common_progressloadingdialog;
	
	private Button zalsanix_feed_info_submit_like,zalsanix_feed_info_submit_comment,zalsanix_feed_info_submit_transmit,zalsanix_feed_info_submit_favorite,zalsanix_feed_info_submit_back,zalsanix_feed_info_submit_delete,zalsanix_feed_info_marker;
	private TextView zalsanix_main_info_photos,zalsanix_main_info_followers,zalsanix_feed_info_repost_info,zalsanix_feed_main_info_city,zalsanix_feed_info_caption,zalsanix_main_info_username,zalsanix_feed_main_info_likes_cnt,zalsanix_feed_main_info_comment_cnt,zalsanix_feed_info_repost_name;
	/**
	 * AlertDialogText is never added to the layout. It only carries the text typed into the
	 * comment or forward dialog to the worker thread, which reads it in SetData cases 5 and 6.
	 */
	private TextView zalsanix_feed_info_camera_text,zalsanix_feed_info_lense_text,zalsanix_feed_info_clock_text,AlertDialogText;
	/**
	 * ProgressLoading_Bar is the inline spinner for the owner avatar;
	 * Progress_zalsanix_feed_info_repost_ico is the spinner for the repost author's avatar.
	 */
	private LinearLayout ProgressLoading_Bar,Progress_zalsanix_feed_info_repost_ico;
    private LinearLayout zalsanix_feed_main_info_likes_cntlist,zalsanix_feed_main_info_comment_cntlist,zalsanix_feed_info_submit_like_LinearLayout,zalsanix_feed_info_submit_comment_LinearLayout,zalsanix_feed_info_submit_transmit_LinearLayout,zalsanix_feed_info_submit_favorite_LinearLayout,zalsanix_feed_info_submit_back_LinearLayout,zalsanix_feed_info_submit_delete_LinearLayout,zalsanix_feed_main_info_loaction,zalsanix_feed_info_LinearLayout_back,zalsanix_feed_info_repost_state;
    private ImageView zalsanix_feed_main_info_ico,zalsanix_feed_info_image_back,zalsanix_feed_info_repost_ico;
    private EditText edit;
    private ScrollView zalsanix_feed_main_info_scrollView;
    
    private Common_ShareContext shareContext; 
    /**
     * Points at the most recently created instance, assigned in onCreate.
     */
    public static zalsanix_feed_main_info this_activity;
    
    /**
     * Key of the entry shown here, taken from the extras. It is sent with the detail request, the
     * forward call and the delete calls.
     */
    private String streamentrykey = "";
    /**
     * Parsed detail response. Only element 0 is ever read. It stays null until the detail thread
     * stores a result, and onDestroy sets it back to null.
     */
    private List<Map<String,Object>> ArrayList = null;
    /**
     * author and repost_cnt are filled only in the is_repost branch of SetInfoData. The earlier
     * entry_root block there declares locals with the same names and leaves these fields
     * untouched.
     */
    private List<Map<String,Object>> author = null;
    private int repost_cnt;
    
    /**
     * The three images are downloaded on worker threads and applied by the handlers. A null value
     * means the download did not produce an image, so the default picture is shown instead.
     */
    private Drawable icon_drawable = null;
    private Bitmap photo_url_bitmap = null;
    private Drawable repost_drawable = null;

    /**
     * Derived from the file name of photo_url on the image thread. The like, favorite and comment
     * requests send "" until that thread has run.
     */
    private String photo_id = "";
    /**
     * The three flags hold the server strings. Only "YES" is treated as set, so "" before loading
     * counts as not set, and each like or favorite tap sends the add action.
     */
    private String is_like = "";
    private String is_repost = "";
    private String is_favorite = "";
    /**
     * Id of the photo's owner from the detail. Comparing it with Common_Sqlite_Zalsanix.user_id
     * suppresses the profile jump and the forward dialog for the user's own photos.
     */
    private String user_id = "";
    private String repost_user_id = "";
    private String repost_user_name = "";
    
	/**
	 * Each worker copies its nSelect argument here before doing its work, so the handler knows
	 * which caller started it. -1 means not started yet; nInfo is 0 for the first detail load and
	 * 1 for a reload.
	 */
	private int nInfo = -1;
	private int nIcon = -1;
	private int nImage = -1;
	/**
	 * nUpdate starts at -11 because -1, -2 and -4 are real action codes. -11 therefore marks that
	 * no upload has run yet.
	 */
	private int nUpdate = -11;
	private int nRepost = -1;
	
	/**
	 * Default text kept until SetInfoData finds a location. city and loc_str are passed unchanged
	 * to the map screen.
	 */
	private String city = "暂无地理位置";
	private String loc_str = "暂无地理位置";
	private String created_time = "";
	/**
	 * Coordinates are kept as strings, and "0" means none. The check is a string compare, so a
	 * value such as "0.0" counts as a real coordinate.
	 */
	private String geo_lon = "0";
	private String geo_lat = "0";
	private String photo_url = "";
	/**
	 * An empty loc_security together with both coordinates equal to "0" means the entry has no
	 * location; SetInfoData and the location click both test this.
	 */
	private String loc_security = "";
	
	/**
	 * Every Load method overwrites this field, so it only references the most recently started
	 * worker.
	 */
	private Thread thread;
	
    /**
     * Screen size as a "widthxheight" string from Common_Functions.getScreen; the scroll touch
     * listener uses it to pick a top padding.
     */
    private String str_Screen = "";

	/** 显示滚动效果 */
    private void showProgressLoading() {// 显示对话框
    	// Delegates to the shared loading dialog; the public Progress_ wrappers below call these.
    	common_progressloadingdialog.showProgressLoading();
    }

    /** 卸载滚动效果 */
    private void unshowProgressLoading() {// 隐藏对话框
    	common_progressloadingdialog.unshowProgressLoading();
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onError(this);
		
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        setContentView(R.layout.zalsanix_feed_main_info);
        // Slide-in-from-right animation for opening this screen.
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
        
        //获取屏幕大小
		Common_Functions cf = new Common_Functions(this);
		str_Screen = cf.getScreen();
        
        common_progressloadingdialog = new Common_ProgressLoadingDialog(this,0);

        // The cast requires the application object to be a Common_ShareContext, or it throws
        // ClassCastException. SetUpdateData uses it to record a deleted entry.
        shareContext = (Common_ShareContext)getApplicationContext();
        
        this_activity = this;
        AlertDialogText = new TextView(this); 
        ProgressLoading_Bar = (LinearLayout) findViewById(R.id.ProgressLoading_Bar); 
        Progress_zalsanix_feed_info_repost_ico = (LinearLayout) findViewById(R.id.Progress_zalsanix_feed_info_repost_ico); 
        zalsanix_feed_main_info_ico = (ImageView) findViewById(R.id.zalsanix_feed_main_info_ico);
        zalsanix_feed_info_repost_ico = (ImageView) findViewById(R.id.zalsanix_feed_info_repost_ico);
        // The repost avatar stays hidden until SetRepostData shows it, or its spinner replaces it
        // while loading.
        zalsanix_feed_info_repost_ico.setVisibility(View.GONE);
        zalsanix_feed_info_image_back = (ImageView) findViewById(R.id.zalsanix_feed_info_image_back);
        zalsanix_feed_info_LinearLayout_back = (LinearLayout) findViewById(R.id.zalsanix_feed_info_LinearLayout_back);
        zalsanix_feed_info_submit_like_LinearLayout = (LinearLayout) findViewById(R.id.zalsanix_feed_info_submit_like_LinearLayout);
        zalsanix_feed_info_submit_favorite_LinearLayout = (LinearLayout) findViewById(R.id.zalsanix_feed_info_submit_favorite_LinearLayout);
        zalsanix_feed_info_submit_transmit_LinearLayout = (LinearLayout) findViewById(R.id.zalsanix_feed_info_submit_transmit_LinearLayout);
        zalsanix_feed_info_repost_state = (LinearLayout) findViewById(R.id.zalsanix_feed_info_repost_state);
        
        zalsanix_feed_info_submit_comment_LinearLayout = (LinearLayout) findViewById(R.id.zalsanix_feed_info_submit_comment_LinearLayout);
        
        zalsanix_feed_info_submit_back_LinearLayout = (LinearLayout) findViewById(R.id.zalsanix_feed_info_submit_back_LinearLayout);
        zalsanix_feed_info_submit_delete_LinearLayout = (LinearLayout) findViewById(R.id.zalsanix_feed_info_submit_delete_LinearLayout);
        zalsanix_feed_main_info_likes_cntlist = (LinearLayout) findViewById(R.id.zalsanix_feed_main_info_likes_cntlist);
        zalsanix_feed_main_info_comment_cntlist = (LinearLayout) findViewById(R.id.zalsanix_feed_main_info_comment_cntlist);
    	
        // Without extras both keys become "". The image thread skips an empty or null photo_url,
        // so no photo is loaded in that case.
        Bundle extras = getIntent().getExtras();
        if(extras!=null){
        	streamentrykey = extras.getString("streamentrykey");
        	photo_url = extras.getString("photo_url");
        	
        }else
        {
        	streamentrykey = "";
        	photo_url = "";
        }
      
        zalsanix_feed_main_info_scrollView = (ScrollView) findViewById(R.id.zalsanix_feed_main_info_scrollView);
        // On each move event the ScrollView gets a top padding of 15 px on 320x480 and 35 px on
        // the other listed sizes; unlisted sizes keep their padding. Returning false lets the
        // ScrollView still handle the scroll itself.
        zalsanix_feed_main_info_scrollView.setOnTouchListener(new OnTouchListener(){
        	public boolean onTouch(View arg0, MotionEvent arg1){
        		if(arg1.getAction()==MotionEvent.ACTION_MOVE){
        			if(str_Screen.equals("320x480"))
        			{
        				zalsanix_feed_main_info_scrollView.setPadding(0,15,0,0);
        			}
        			if(str_Screen.equals("480x800") || str_Screen.equals("480x854"))
        			{
        				zalsanix_feed_main_info_scrollView.setPadding(0,35,0,0);
        			}
        			if(str_Screen.equals("540x960") || str_Screen.equals("640x960")  || str_Screen.equals("800x1280") )
        			{
        				zalsanix_feed_main_info_scrollView.setPadding(0,35,0,0);
        			}
        		}
        		return false;
        	}
        });
        
        zalsanix_feed_main_info_loaction = (LinearLayout) findViewById(R.id.zalsanix_feed_main_info_loaction);
        zalsanix_feed_info_marker = (Button) findViewById(R.id.zalsanix_feed_info_marker);
        // The touch listener only dims and restores the marker button; the click listener decides
        // whether the map opens.
        zalsanix_feed_main_info_loaction.setOnTouchListener(loactionButtonTouchListener);
        zalsanix_feed_main_info_loaction.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(zalsanix_feed_main_info.this,"zalsanix_feed_main_info_loaction");
				// The map opens only after the detail has loaded. With an empty loc_security both
				// coordinates must differ from "0", so lon "0" with lat "31.2" does nothing. A
				// non-empty loc_security opens the map whatever the coordinates are.
				if(ArrayList != null)
				{
		        	if(loc_security.equals(""))
		        	{
		        		if(!geo_lon.equals("0")&&!geo_lat.equals("0"))
		        		{
		        			Show_Map_Page();	
		        		}
		        	}else
		        	{
		        		Show_Map_Page();	
		        	}
				}
			}
        });
        
        zalsanix_feed_info_submit_like = (Button) findViewById(R.id.zalsanix_feed_info_submit_like);
        zalsanix_feed_info_submit_like_LinearLayout.setOnTouchListener(LikeButtonTouchListener);
        zalsanix_feed_info_submit_like_LinearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				MobclickAgent.onEvent(zalsanix_feed_main_info.this,"zalsanix_feed_info_submit_like");
				// A liked photo sends action -1 (remove like); anything else sends action 1 (add
				// like).
				if(is_like.equals("YES"))
				{
    				LoadProgressDialog_SetData(-1);
				}else
				{
					LoadProgressDialog_SetData(1);
				}
			}
        });
        
        // One builder is reused for every comment. The positive button copies the typed text into
        // AlertDialogText before starting action 5, because the worker reads it from there.
        final AlertDialog.Builder builder =new AlertDialog.Builder(this)
        .setTitle(R.string.zalsanix_feed_shurupinglun)
        .setPositiveButton(R.string.zalsanix_feed_tijiao,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface arg0, int arg1) {
				MobclickAgent.onEvent(zalsanix_feed_main_info.this,"zalsanix_feed_info_submit_comment");
				AlertDialogText.setText(edit.getText().toString());
				LoadProgressDialog_SetData(5);
			}
        })
        .setNegativeButton(R.string.zalsanix_feed_quxiao,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.cancel(); 
			}
        });
                
        zalsanix_feed_info_submit_comment = (Button) findViewById(R.id.zalsanix_feed_info_submit_comment);
        zalsanix_feed_info_submit_comment_LinearLayout.setOnTouchListener(CommentButtonTouchListener);
        zalsanix_feed_info_submit_comment_LinearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each click makes a new EditText and installs it as the dialog view. The submit
				// button reads the edit field, so it always sees the input from the dialog just
				// shown.
				edit=new EditText(zalsanix_feed_main_info.this); 
				 builder.setView(edit);
				 builder.show();
			}
        });
        
        // Same pattern as the comment builder, but submitting starts forward action 6.
        final AlertDialog.Builder transmit =new AlertDialog.Builder(this)
        .setTitle(R.string.zalsanix_feed_shuruzhuanfa)
        .setPositiveButton(R.string.zalsanix_feed_tijiao,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface arg0, int arg1) {
				MobclickAgent.onEvent(zalsanix_feed_main_info.this,"zalsanix_feed_info_submit_transmit");
				AlertDialogText.setText(edit.getText().toString());
				LoadProgressDialog_SetData(6);
			}
        })
        .setNegativeButton(R.string.zalsanix_feed_quxiao,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.cancel();
			}
        });
        
        zalsanix_feed_info_submit_transmit = (Button) findViewById(R.id.zalsanix_feed_info_submit_transmit);
        // The forward button starts dimmed (alpha 100, gray). Its touch feedback is attached only
        // in SetInfoData, for reposted entries the user does not own.
        Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_transmit, true, false, 100, Color.GRAY);
        zalsanix_feed_info_submit_transmit_LinearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog opens only when the detail reported is_repost "NO" and the photo
				// belongs to someone else. Before the detail loads, is_repost is "", so taps do
				// nothing.
				if(is_repost.equals("NO"))
				{
					//是否是自己的
					if(user_id.equals(Common_Sqlite_Zalsanix.user_id))
					{
						
					}else
					{
						edit=new EditText(zalsanix_feed_main_info.this); 
						transmit.setView(edit);
						transmit.show();
					}
				}
			}
        });
        
        zalsanix_feed_info_submit_favorite = (Button) findViewById(R.id.zalsanix_feed_info_submit_favorite);
        zalsanix_feed_info_submit_favorite_LinearLayout.setOnTouchListener(FavoriteButtonTouchListener);
        zalsanix_feed_info_submit_favorite_LinearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(zalsanix_feed_main_info.this,"zalsanix_feed_info_submit_favorite");
				// A favorited photo sends action -2 (remove favorite); otherwise action 2 (add
				// favorite).
				if(is_favorite.equals("YES"))
				{
					LoadProgressDialog_SetData(-2);
				}else
				{
					LoadProgressDialog_SetData(2);
				}
			}
        });
       
        // Tapping the owner's avatar opens the other-user screen with the owner's id, except when
        // the owner is the current user.
        zalsanix_feed_main_info_ico.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(!user_id.equals(Common_Sqlite_Zalsanix.user_id))
				{
					MobclickAgent.onEvent(zalsanix_feed_main_info.this,"zalsanix_feed_main_info_ico");
					overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					Intent intent = new Intent();
					intent.setClass(zalsanix_feed_main_info.this, zalsanix_other_main.class);
					Bundle bundle = new Bundle();   
					bundle.putString("user_id", user_id);   
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
        });
        zalsanix_feed_info_submit_back = (Button) findViewById(R.id.zalsanix_feed_info_submit_back);
        zalsanix_feed_info_submit_back_LinearLayout.setOnTouchListener(BackButtonTouchListener);
        zalsanix_feed_info_submit_back_LinearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(zalsanix_feed_main_info.this,"zalsanix_feed_info_submit_back");
				// finish followed by the left-slide animation pair, the same exit used by the
				// header back area below.
				finish();
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
        });

        zalsanix_feed_info_submit_delete = (Button) findViewById(R.id.zalsanix_feed_info_submit_delete );
        zalsanix_feed_info_submit_delete_LinearLayout.setOnTouchListener(ReportButtonTouchListener);
        zalsanix_feed_info_submit_delete_LinearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The delete action -4 is sent only after the confirmation dialog's positive
				// button. The negative button just cancels the dialog.
				new AlertDialog.Builder(zalsanix_feed_main_info.this)
				.setMessage(R.string.zalsanix_Delete_Message)
				.setPositiveButton(R.string.zalsanix_feed_shi, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialoginterface, int i){
						MobclickAgent.onEvent(zalsanix_feed_main_info.this,"zalsanix_feed_info_submit_delete");
						LoadProgressDialog_SetData(-4);
					}
				})
				.setNegativeButton(R.string.zalsanix_feed_fou, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialoginterface, int i){
						dialoginterface.cancel();
					}
				})
				.show();
			}
        });

        zalsanix_feed_info_LinearLayout_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(zalsanix_feed_main_info.this,"zalsanix_feed_info_LinearLayout_back");
				finish();
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
        });
        
        // Opens the repost author's profile. repost_user_id is "" until SetInfoData parses
        // entry_root for a reposted entry.
        zalsanix_feed_info_repost_ico.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(zalsanix_feed_main_info.this,"zalsanix_feed_info_repost_ico");
				Intent intent = new Intent();
				intent.setClass(zalsanix_feed_main_info.this, zalsanix_other_main.class);
				Bundle bundle = new Bundle();   
				bundle.putString("user_id", repost_user_id);   
				intent.putExtras(bundle);
				startActivity(intent);
			}
        });
        
        //检查网络是否可用
        if(Common_Functions.isNetworkAvailable(this,1))
        {
            //载入左边数据
            LoadProgressDialog_GetInfoLeftData(0);
            //载入右边图片
        	LoadProgressDialog_GetInfoRightImageFirst(0);
        }
    }
    
	/** 转入进入位置界面 */
	private void Show_Map_Page() {
		// The transition is overridden before startActivity, as in the avatar click handler.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		Intent intent = new Intent();
		intent.setClass(this, zalsanix_myphoto_track.class);
		Bundle bundle = new Bundle();
		// strType 7 and the remaining keys are read by zalsanix_myphoto_track. city and loc_str
		// still hold their defaults when the entry has no location text.
		bundle.putInt("strType", 7);
		bundle.putString("strTypeValue", city);
		bundle.putString("strPhotoDate", created_time);
		bundle.putString("strPhotoLon", geo_lon);
		bundle.putString("strPhotoLat", geo_lat);
		bundle.putString("strPhotoURL", photo_url);
		bundle.putString("strPhotoExact", loc_str);
		intent.putExtras(bundle);
		startActivity(intent);
	}

    /**
     * Public wrappers around the private spinner helpers.
     */
    public void Progress_showProgressLoading(){
		//显示转动
		showProgressLoading();
    }

    public void Progress_unshowProgressLoading(){
		//隐藏转动
		unshowProgressLoading();
    }
   
    //拿到左边的数据
	private void LoadProgressDialog_GetInfoLeftData(int nSelect)
	{
		//显示转动
		Progress_showProgressLoading();
		// Detail worker. The finally block posts to loveMessageHandler_nInfo whether or not the
		// load threw, so the spinner is always hidden and any error code is reported.
		thread = new Thread()
		{
			@Override
			public void run()
			{	
				try
				{
					// The selector is stored before the request so the handler can tell the first
					// load (0) from a reload (1).
					nInfo = nSelect;
			    	Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_feed_main_info.this);
		    		// A null result leaves ArrayList null, and SetInfoData then shows only the
		    		// default avatar.
		    		ArrayList = cjl.LoadData_GetStreamentryDetailList(streamentrykey);
		    		if(ArrayList != null)
		    		{
		    			if(nInfo == 0)
		    			{
		    				// The avatar load is chained only on the first load, so a reload with
		    				// selector 1 does not fetch the avatar again. It goes through
		    				// runOnUiThread because it changes ProgressLoading_Bar, a view.
		    				runOnUiThread(new Runnable() { public void run() { LoadProgressDialog_GetInfoLeftIcon(0); } });
		    			}
		    		}
				}
				catch (Exception e)
				{
					// 打印出错误跟踪
					e.printStackTrace();
				}
				finally
				{
					Message msg = new Message();    
					// The message code is the static Common_Json_Zalsanix.nErrorCode as it stands
					// when the thread finishes; it is also what the handler checks.
					msg.what = Common_Json_Zalsanix.nErrorCode;
					loveMessageHandler_nInfo.sendMessage(msg);
				}
			}
		};
		//设置线程优先级
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}
   
    //拿到右边第一幅大图的数据
	private void LoadProgressDialog_GetInfoRightImageFirst(int nSelect)
	{
		//显示转动
		Progress_showProgressLoading();
		thread = new Thread()
		{
			@Override
			public void run()
			{	
				try
				{
					// Runs in parallel with the detail worker. photo_id comes from the URL's file
					// name, and the downloaded Drawable is converted to a Bitmap for the
					// ImageView.
					nImage = nSelect;
					if(photo_url != null && !photo_url.equals(""))
					{
				    	photo_id = Common_Functions.getURLFileName(photo_url);
			    		Drawable photo_url_drawable  = Common_Async_ImageLoader.loadImageFromUrl(photo_url);
			    		photo_url_bitmap = Common_Functions.DrawableToBitmap(photo_url_drawable);
					}
				}
				catch (Exception e)
				{
					// 打印出错误跟踪
					e.printStackTrace();
				}
				finally
				{
					Message msg = new Message();    
					// This message always carries code 0, so the image handler's error call
					// receives 0 even when the download failed.
					msg.what = 0;
					loveMessageHandler_nImageFirst.sendMessage(msg);
				}
			}
		};
		//设置线程优先级
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}
   
    //拿到左边数据的会员图标
	private void LoadProgressDialog_GetInfoLeftIcon(int nSelect)
	{
		//显示转动
		ProgressLoading_Bar.setVisibility(View.VISIBLE);
		// Started on the UI thread once the detail thread has loaded ArrayList. It shows
		// ProgressLoading_Bar, not the dialog spinner.
		thread = new Thread()
		{
			@Override
			public void run()
			{	
				try
				{
					// The avatar URL comes from element 0 of the detail. If it is missing, the
					// exception is printed and icon_drawable stays null, which gives the default
					// picture.
					nIcon = nSelect;
					if(ArrayList != null)
					{
				    	String avatar = ArrayList.get(0).get("avatar").toString();//用户头像
			    		icon_drawable  = Common_Async_ImageLoader.loadImageFromUrl(avatar);
					}
				}
				catch (Exception e)
				{
					// 打印出错误跟踪
					e.printStackTrace();
				}
				finally
				{
					Message msg = new Message();    
					msg.what = Common_Json_Zalsanix.nErrorCode;
					loveMessageHandler_nIcon.sendMessage(msg);
				}
			}
		};
		//设置线程优先级
		thread.setPriority(Thread.NORM_PRIORITY - 3);
		thread.start();
	}

	//拿到转发者的头像
	private void LoadProgressDialog_GetRepostIcon(int nSelect,final List<Map<String,Object>> author_tmp)
	{
		//显示转动
		zalsanix_feed_info_repost_ico.setVisibility(View.GONE);
		// The spinner replaces the avatar until the handler calls SetRepostData.
		Progress_zalsanix_feed_info_repost_ico.setVisibility(View.VISIBLE);

		thread = new Thread()
		{
			@Override
			public void run()
			{	
				try
				{
					nRepost = nSelect;
					if(ArrayList != null)
					{
						if(author_tmp.size() > 0)
						{
					    	String repost_avatar = author_tmp.get(0).get("avatar").toString();
				    		repost_drawable  = Common_Async_ImageLoader.loadImageFromUrl(repost_avatar);
						}
					}
				}
				catch (Exception e)
				{
					// 打印出错误跟踪
					e.printStackTrace();
				}
				finally
				{
					Message msg = new Message();    
					msg.what = Common_Json_Zalsanix.nErrorCode;
					loveMessageHandler_nRepost.sendMessage(msg);
				}
			}
		};
		//设置线程优先级
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}
	
	
	//上传数据
	private void LoadProgressDialog_SetData(int nSelect)
	{
		//显示转动
		Progress_showProgressLoading();
		thread = new Thread()
		{
			@Override
			public void run()
			{	
				try
				{
					// Setting nUpdate replaces the -11 sentinel, so the update handler processes
					// every message from here on.
					nUpdate = nSelect;
					switch (nSelect) 
					{  
					//-1是删除喜欢  
					case -1:  
						{
				    		Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_feed_main_info.this);
				    		cjl.LoadData_RemoveSelfLike(photo_id);
				            break;  
						}
					//1是加入喜欢列表
					case 1:  
						{
				    		Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_feed_main_info.this);
				    		cjl.LoadData_AddSelfLike(photo_id);
				            break;  
						}
					//2是加入收藏列表
					case 2:  
						{
				    		Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_feed_main_info.this);
				    		cjl.LoadData_AddFavorites(photo_id);
				            break;  
						}
					//3是加入标注列表
					case 3: 
						{
				    		Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_feed_main_info.this);
				    		cjl.LoadData_AddFlagPhoto(photo_id,user_id,""); 		
				            break;  
						}
					case 4:  
						{
				    		Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_feed_main_info.this);
				    		cjl.LoadData_DeleteUserStreamentry(streamentrykey,0);
				            break;  
						}
					case 5:  
						{
				    		Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_feed_main_info.this);
				    		// The comment text was copied into AlertDialogText by the dialog
				    		// button before this thread started.
				    		String comment = AlertDialogText.getText().toString();
				    		cjl.LoadData_AddCommentToPhoto(photo_id,user_id,comment);
				            break;  
						}
					case 6:  
					{
						
			    		Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_feed_main_info.this);
			    		String caption = AlertDialogText.getText().toString();
			    		Common_Functions cf = new Common_Functions(zalsanix_feed_main_info.this);
			    		// The position is sent as "latitude,longitude": lat 31.2 and lon 121.5
			    		// become "31.2,121.5".
			    		String geo_point = cf.getLatitude() + "," + cf.getLongitude();
			    		cjl.LoadData_Forward(streamentrykey,caption,geo_point);
			            break;  
					}
					//-2是删除收藏  
					case -2:  
						{
				    		Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_feed_main_info.this);
				    		cjl.LoadData_RemoveFavorites(photo_id);
				            break;  
						}
					case -4:  
						{
				    		Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_feed_main_info.this);
				    		cjl.LoadData_DeleteUserStreamentry(streamentrykey,1);
				            break;  
						}
					// An unknown code sends no request, but the finally block still posts the
					// current error code to the update handler.
					default:  
				        break;  
					}
				}
				catch (Exception e)
				{
					// 打印出错误跟踪
					e.printStackTrace();
				}
				finally
				{
					// SetUpdateData receives this code and treats 0 as success.
					Message msg = new Message();    
					msg.what = Common_Json_Zalsanix.nErrorCode;
					loveMessageHandler_nUpdate.sendMessage(msg);
				}
			}
		};
		thread.start();
	}
	
	/**
	 * All five handlers are created in field initializers, which run on the UI thread, so
	 * handleMessage runs there too. Each handler reports msg.what through ReturnErrorMessage and
	 * then drops any other queued message with the same code.
	 */
	private Handler loveMessageHandler_nInfo = new Handler()
	{
		public void handleMessage(Message msg)
		{    
			// Both the first load (0) and a reload (1) refill the detail views.
			if(nInfo == 0 || nInfo == 1)
			{
				//设置左边数据
				SetInfoData();
			}
			//在这里返回错误
			Common_Functions.ReturnErrorMessage(zalsanix_feed_main_info.this,msg.what);
			removeMessages(msg.what);
		}
	};
	
	private Handler loveMessageHandler_nImageFirst = new Handler()
	{
		public void handleMessage(Message msg)
		{    
			// The photo view is updated only when the image worker has run.
			if(nImage == 0)
			{
				//设置右边第一张大图数据
				SetRightImageDataFirst();
			}
			//在这里返回错误
			Common_Functions.ReturnErrorMessage(zalsanix_feed_main_info.this,msg.what);
			removeMessages(msg.what);
		}
	};

	private Handler loveMessageHandler_nIcon = new Handler()
	{
		public void handleMessage(Message msg)
		{    
			// Entered after the avatar worker, which always sets nIcon to 0 when called from the
			// detail load.
			if(nIcon == 0)
			{
				//设置左边会员图标的数据
				SetIconData();
			}
			//在这里返回错误
			Common_Functions.ReturnErrorMessage(zalsanix_feed_main_info.this,msg.what);
			removeMessages(msg.what);
		}
	};
	
	private Handler loveMessageHandler_nUpdate = new Handler()
	{
		public void handleMessage(Message msg)
		{    
			// Any SetData call replaces the -11 sentinel, so this branch runs for every action
			// message.
			if(nUpdate != -11)
			{
				//设置数据
				SetUpdateData(msg.what);
			}
			//在这里返回错误
			Common_Functions.ReturnErrorMessage(zalsanix_feed_main_info.this,msg.what);
			removeMessages(msg.what);
		}
	};
	
	private Handler loveMessageHandler_nRepost = new Handler()
	{
		public void handleMessage(Message msg)
		{    
			// nRepost is 0 for the only caller, SetInfoData, so the repost avatar is always
			// applied.
			if(nRepost == 0)
			{
				//设置转发图像
				SetRepostData();
			}
			//在这里返回错误
			Common_Functions.ReturnErrorMessage(zalsanix_feed_main_info.this,msg.what);
			removeMessages(msg.what);
		}
	};
	
    //Like按钮处理事件  
    private OnTouchListener LikeButtonTouchListener = new OnTouchListener(){
        public boolean onTouch(View v,MotionEvent event) {
        	switch(event.getAction()){
        		case MotionEvent.ACTION_DOWN:
        			//点击的时候是100透明
        			Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_like,true,false,100,Color.GRAY);
        			break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_like,false,true,255,Color.rgb(180,164,164));
					break;
				default:
					break;
        	}
			return false;
        }
    };

    //Comment按钮处理事件  
    private OnTouchListener CommentButtonTouchListener = new OnTouchListener(){
        public boolean onTouch(View v,MotionEvent event) {
        	switch(event.getAction()){
        		case MotionEvent.ACTION_DOWN:
        			//点击的时候是100透明
        			Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_comment,true,false,100,Color.GRAY);
        			break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_comment,false,true,255,Color.rgb(180,164,164));
					break;
				default:
					break;
        	}
			return false;
        }
    };  
    
    //Transmit按钮处理事件  
    private OnTouchListener TransmitButtonTouchListener = new OnTouchListener(){
        public boolean onTouch(View v,MotionEvent event) {
        	switch(event.getAction()){
        		case MotionEvent.ACTION_DOWN:
        			//点击的时候是100透明
        			Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_transmit,true,false,100,Color.GRAY);
        			break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_transmit,false,true,255,Color.rgb(180,164,164));
					break;
				default:
					break;
        	}
			return false;
        }
    };  

    //Favorite按钮处理事件  
    private OnTouchListener FavoriteButtonTouchListener = new OnTouchListener(){
        public boolean onTouch(View v,MotionEvent event) {
        	switch(event.getAction()){
        		case MotionEvent.ACTION_DOWN:
        			//点击的时候是100透明
        			Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_favorite,true,false,100,Color.GRAY);
        			break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_favorite,false,true,255,Color.rgb(180,164,164));
					break;
				default:
					break;
        	}
			return false;
        }
    };  

    //Back按钮处理事件  
    private OnTouchListener BackButtonTouchListener = new OnTouchListener(){
        public boolean onTouch(View v,MotionEvent event) {
        	switch(event.getAction()){
        		case MotionEvent.ACTION_DOWN:
        			//点击的时候是100透明
        			Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_back,true,false,100,Color.GRAY);
        			break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_back,false,true,255,Color.rgb(180,164,164));
					break;
				default:
					break;
        	}
			return false;
        }
    };
    
    //Report按钮处理事件  
    private OnTouchListener ReportButtonTouchListener = new OnTouchListener(){
        public boolean onTouch(View v,MotionEvent event) {
        	switch(event.getAction()){
        		case MotionEvent.ACTION_DOWN:
        			//点击的时候是100透明
        			Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_delete,true,false,100,Color.GRAY);
        			break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_delete,false,true,255,Color.rgb(180,164,164));
					break;
				default:
					break;
        	}
			return false;
        }
    };

    //loaction按钮处理事件  
    private OnTouchListener loactionButtonTouchListener = new OnTouchListener(){
        public boolean onTouch(View v,MotionEvent event) {
        	switch(event.getAction()){
        		case MotionEvent.ACTION_DOWN:
        			//点击的时候是100透明
        			Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_marker,true,false,100,Color.GRAY);
        			break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_marker,false,true,255,Color.rgb(180,164,164));
					break;
				default:
					break;
        	}
			return false;
        }
    };
    //设置转发者头像
	private void SetRepostData()
	{
try
{
		Progress_zalsanix_feed_info_repost_ico.setVisibility(View.GONE);
		zalsanix_feed_info_repost_ico.setVisibility(View.VISIBLE);
    	if(ArrayList != null)
    	{
    		if(repost_drawable!=null)
    		{
    			//显示转发者头像
    			zalsanix_feed_info_repost_ico.setImageDrawable(repost_drawable);
    		}else
    		{
    			InputStream is = getResources().openRawResource(R.drawable.zalsanix_pic_default);
        		Bitmap bmp = BitmapFactory.decodeStream(is);
        		zalsanix_feed_info_repost_ico.setImageBitmap(bmp);
    		}
    	}
}catch (Exception e) {
	e.printStackTrace();
}
	    	
	}

	//设置右边第一幅大图的数据
	private void SetRightImageDataFirst()
	{
		try
		{
	    	if(photo_url_bitmap != null)
	    	{
	    		//显示大图
	    		zalsanix_feed_info_image_back.setImageBitmap(photo_url_bitmap);
	    	}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	//设置第左边会员图标的数据
	private void SetIconData()
	{
		try
		{
			//通知隐藏转动
			ProgressLoading_Bar.setVisibility(View.GONE);
	    	if(ArrayList != null)
	    	{
	    		//显示会员图标图片 
	    		if(icon_drawable!=null)
	    		{
	    			//显示会员图标图片
	    			zalsanix_feed_main_info_ico.setImageDrawable(icon_drawable);
	    		}else
	    		{
	    			InputStream is = getResources().openRawResource(R.drawable.zalsanix_pic_default);
		    		Bitmap bmp = BitmapFactory.decodeStream(is);
		    		zalsanix_feed_main_info_ico.setImageBitmap(bmp);
	    		}
	    	}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	//设置数据
	private void SetUpdateData(int n_what)
	{
		try
		{
			//停止等待
			Progress_unshowProgressLoading();
			
			//处理删除后的情况
			if(nUpdate == -4 && n_what == 0)
			{	
				shareContext.setState_rst("yes");
				//返回主页,并刷新
				finish();
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				Toast.makeText(zalsanix_feed_main_info.this, R.string.zalsanix_Delete_Message_Yes, Toast.LENGTH_SHORT).show();
			}
			
			//处理转发后的情况
			if(nUpdate == 6 && n_what == 0)
			{	
				Toast.makeText(zalsanix_feed_main_info.this, R.string.zalsanix_Reword_Message_Yes, Toast.LENGTH_SHORT).show();
			}
			
			//上传完之后重新点击看一下列表内容是不是正确
			if(nInfo == 0 || nInfo == 1)
			{
				// A reload needs a successful action and a detail that was loaded before. Delete
				// and forward are excluded: the screen has closed after a delete, and a forward
				// changes nothing shown here.
				if(n_what == 0)
				{
					if(nUpdate == -4 || nUpdate == 6)
					{
						
					}
					else
					{
						LoadProgressDialog_GetInfoLeftData(1);
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//设置左边的数据
	private void SetInfoData()
	{
		try
		{
			//通知隐藏转动
			Progress_unshowProgressLoading();
			
	    	if(ArrayList != null)
	    	{
	        	// The views are looked up again on each call, so the fields are only valid after
	        	// the first successful detail load.
	        	zalsanix_main_info_username = (TextView) findViewById(R.id.zalsanix_main_info_username);
	        	zalsanix_main_info_photos = (TextView) findViewById(R.id.zalsanix_main_info_photos);
	        	zalsanix_main_info_followers = (TextView) findViewById(R.id.zalsanix_main_info_followers);
	        	zalsanix_feed_main_info_city = (TextView) findViewById(R.id.zalsanix_feed_main_info_city);
	        	zalsanix_feed_main_info_likes_cnt = (TextView) findViewById(R.id.zalsanix_feed_main_info_likes_cnt);
	        	zalsanix_feed_main_info_comment_cnt = (TextView) findViewById(R.id.zalsanix_feed_main_info_comment_cnt);
		    	zalsanix_feed_main_info_likes_cntlist = (LinearLayout) findViewById(R.id.zalsanix_feed_main_info_likes_cntlist);
		    	zalsanix_feed_main_info_comment_cntlist = (LinearLayout) findViewById(R.id.zalsanix_feed_main_info_comment_cntlist);
		    	zalsanix_feed_info_caption = (TextView) findViewById(R.id.zalsanix_feed_info_caption);
		    	zalsanix_feed_info_repost_name = (TextView) findViewById(R.id.zalsanix_feed_info_repost_name);
		    	zalsanix_feed_info_repost_info = (TextView) findViewById(R.id.zalsanix_feed_info_repost_info);
		    	zalsanix_feed_info_camera_text = (TextView) findViewById(R.id.zalsanix_feed_info_camera_text);
		    	zalsanix_feed_info_lense_text = (TextView) findViewById(R.id.zalsanix_feed_info_lense_text);
		    	zalsanix_feed_info_clock_text = (TextView) findViewById(R.id.zalsanix_feed_info_clock_text);
		    	
		    	// created_time is in seconds. BigDecimal accepts integer or decimal text and
		    	// longValue truncates, so "1325376000.7" becomes 1325376000, which is multiplied
		    	// by 1000 for Date and formatted in the device's time zone.
		    	long longRealTime = new BigDecimal(ArrayList.get(0).get("created_time").toString()).longValue();
		    	Date date_data = new Date(longRealTime * 1000);
		    	
		    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		    	created_time = sdf.format(date_data);
		    	
		    	//entry_root 快速转发
		    	String str_entry_root = ArrayList.get(0).get("entry_root").toString();
		    	// "{}" means the entry has no source entry. Otherwise the name and count are shown
		    	// as the label followed by "(n)", for example "(3)" with 3 reposts.
		    	if(!str_entry_root.equals("{}"))
		    	{
		    		try
		    		{
				    	List<Map<String,Object>> entry_root_list = Common_Functions.getJsonObjectToList(str_entry_root);
				    	int repost_cnt = Integer.parseInt(entry_root_list.get(0).get("repost_cnt").toString());//被别人转发次数 
				    	List<Map<String,Object>> author = Common_Functions.getJsonObjectToList(entry_root_list.get(0).get("author").toString());//所有者信息 
				    	String user_name = author.get(0).get("user_name").toString();//用户名 
				    	zalsanix_feed_info_repost_name.setText(user_name);
				    	zalsanix_feed_info_repost_info.setText(getString(R.string.zalsanix_feed_info_zhuanfa) + '(' + repost_cnt + ')');
		    		}catch (IOException e) {
		    			e.printStackTrace();
		    		}
		    	}
		    	
		    	//photo_info 得到图片信息 
		    	List<Map<String,Object>> list = null;
		    	// If parsing fails, list stays null, the first list.get below throws, and the
		    	// outer catch skips the remaining views.
		    	String s = ArrayList.get(0).get("photo_info").toString();
		    	try
		    	{
		    		list=Common_Functions.getJsonObjectToList(s);
		    	}catch (IOException e1) {
		    		e1.printStackTrace();
		    	}
		    	String caption = ArrayList.get(0).get("caption").toString();//内容 
		    	zalsanix_feed_info_caption.setText(caption);
		    	String user_name = ArrayList.get(0).get("user_name").toString();//用户名 
		    	zalsanix_main_info_username.setText(user_name);
		    	String photos = ArrayList.get(0).get("photos").toString();//用户图片总数 
		    	zalsanix_main_info_photos.setText(photos + " ");
		    	String followers = ArrayList.get(0).get("followers").toString();//用户粉丝数 
		    	zalsanix_main_info_followers.setText(followers + " ");
		    	String effect_name = list.get(0).get("effect_name").toString();// 特效 
		    	zalsanix_feed_info_lense_text.setText(effect_name);
		    	String camera_name = list.get(0).get("camera_name").toString();// 相机 
		    	zalsanix_feed_info_camera_text.setText(camera_name);
		    	String create_time = Common_Functions.getStrTime(list.get(0).get("create_time").toString());// 创建时间 
		    	zalsanix_feed_info_clock_text.setText(create_time);
		    	
		    	loc_security = list.get(0).get("loc_security").toString();
		    	geo_lon = list.get(0).get("geo_lon").toString();// longitude
		    	geo_lat = list.get(0).get("geo_lat").toString();// latitude
	        	// With no location, the default text stays in the city view. Otherwise city is
	        	// shown first and loc_str replaces it when loc_str is not empty.
	        	if(loc_security.equals("") && geo_lon.equals("0")&& geo_lat.equals("0"))
	        	{
	        		   
	        	}else
	        	{ 
			    	city = list.get(0).get("city").toString();// 城市 
			    	if(city != null && !city.equals(""))
			    	{
			    		zalsanix_feed_main_info_city.setText(city);
			    	}
			    	loc_str = list.get(0).get("loc_str").toString();// 精确地址 
			    	if(loc_str != null && !loc_str.equals(""))
			    	{
			    		zalsanix_feed_main_info_city.setText(loc_str);
			    	}
	        	}
		    	// The like count is always shown as " (n) ". The liker links are built only when
		    	// the count is above zero.
		    	int likes_cnt = Integer.parseInt(list.get(0).get("likes_cnt").toString());// 图片喜欢数量 
		    	zalsanix_feed_main_info_likes_cnt.setText(" (" + likes_cnt + ") ");
		    	if(likes_cnt > 0)
		    	{
		    		//who_likes 得到喜欢的人列表
		    		String who_likes = list.get(0).get("who_likes").toString();
		    		List<Object> list_who_likes = null;
		    		try
		    		{
		    			list_who_likes = Common_Functions.getJsonArrayToList(who_likes);
		    		}catch (IOException e1) {
		    			e1.printStackTrace();
		    		}
		    		
		    		zalsanix_feed_main_info_likes_cntlist.removeAllViews();
		    		
		    		final TextView tv_username = new TextView(this); 
		    		
		    		String str_link_name = "";

		    		// Each liker becomes an anchor whose href is the user id followed by a comma.
		    		// Two likers with ids 7 and 9 give <a href="7">A</a>,<a href="9">B</a>, and
		    		// the trailing comma is kept.
		    		for (int i = 0; i < list_who_likes.size(); i++) 
		    		{ 	
		    			List<Map<String,Object>> wllist = null;
		    			try
		    			{
		    				wllist = Common_Functions.getJsonObjectToList(list_who_likes.get(i).toString());//喜欢者信息 
		    			}catch (IOException e1) {
		    				e1.printStackTrace();
		    			}
		    			//user_id
		    			//user_name
		    			str_link_name += "<a href=\"" + wllist.get(0).get("user_id").toString() + "\">";
		    			str_link_name += wllist.get(0).get("user_name").toString();
		    			str_link_name += "</a>";
		    			str_link_name += ",";
		    		}
			    	//设置textview可以点击
					tv_username.setTextSize(15);
					tv_username.setText(Html.fromHtml(str_link_name));
					// LinkMovementMethod is what routes taps on the TextView to its
					// ClickableSpans.
					tv_username.setMovementMethod(LinkMovementMethod.getInstance());
					
					  //用spannablestring容易控制字符显示
					  CharSequence text = tv_username.getText();
					  if(text instanceof Spannable)
					  {
						Spannable sp = (Spannable)text;
						//通过urlspan获取所有支持点击的链接的集合
						URLSpan[]  urls = sp.getSpans(0, text.length(),URLSpan.class);

						// The builder holds the link text with the like label appended after it.
						// Because the label comes after the links, the span offsets from sp still
						// point at the right names.
						SpannableStringBuilder style = new SpannableStringBuilder(text + getResources().getString(R.string.zalsanix_feed_info_zan));
						
						style.clearSpans();//清楚文本已经有的链接效果，自己来设置属于自己的链接效果
						for(URLSpan url:urls)
						{
						// Each link's default behaviour is replaced by MyURLSpan, which carries
						// the user id from the href, and the link is colored 0xff908786.
						MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
						style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						style.setSpan(new ForegroundColorSpan(0xff908786), sp.getSpanStart(url),sp.getSpanEnd(url),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

						}
						tv_username.setText(style);
					}
		    		zalsanix_feed_main_info_likes_cntlist.addView(tv_username );
		    	}
		    	int comment_cnt = Integer.parseInt(list.get(0).get("comment_cnt").toString());// 图片评论数量 
		    	zalsanix_feed_main_info_comment_cnt.setText(" (" + comment_cnt + ") ");
		    	// Each comment becomes one horizontal row (orientation 0) holding the commenter's
		    	// name with a full-width colon and the comment text.
		    	if(comment_cnt > 0)
		    	{
		    		//who_comments 得到评论的人列表
		    		String who_comments = list.get(0).get("who_comments").toString();
		    		List<Object> list_who_comments = null;
		    		try
		    		{
		    			list_who_comments = Common_Functions.getJsonArrayToList(who_comments);
		    		}catch (IOException e1) {
		    			e1.printStackTrace();
		    		}
		    		zalsanix_feed_main_info_comment_cntlist.removeAllViews();
		    		
		    		for (int i = 0; i < list_who_comments.size(); i++) 
		    		{ 	
		    			List<Map<String,Object>> wolist = null;
		    			try
		    			{
		    				wolist = Common_Functions.getJsonObjectToList(list_who_comments.get(i).toString());//评论者信息 
		    			}catch (IOException e1) {
		    				e1.printStackTrace();
		    			}
		    			//user_id
		    			//user_name
		    			//comment
		    			LinearLayout one_comment = new LinearLayout(this);
		    			one_comment.setOrientation(0);
		    			
		        		TextView comment_name = new TextView(this);   
		        		comment_name.setTextSize(15);   
		        		comment_name.setTextColor(0xff908786);
		        		
		        		String strTmpName = wolist.get(0).get("user_name").toString() + "：";
		        		comment_name.setText(strTmpName);   
		        		
		        		TextView comment = new TextView(this);   
		        		comment.setTextSize(15);   
		        		comment.setTextColor(0xff908786);   
		        		
		        		String strTmp = wolist.get(0).get("comment").toString();
		        		comment.setText(strTmp);   
		        		
		        		// The id is final so the click listener can capture it. Tapping the name
		        		// opens that user's profile, except for the current user's own comments,
		        		// which get no listener.
		        		final String comment_user_id = wolist.get(0).get("user_id").toString();   
		        		if(!comment_user_id.equals(Common_Sqlite_Zalsanix.user_id))
		        		{
			        		comment_name.setOnClickListener(new OnClickListener() {
			        			public void onClick(View v) {
			        				Intent intent = new Intent();
			        				intent.setClass(zalsanix_feed_main_info.this, zalsanix_other_main.class);
			        				Bundle bundle = new Bundle();   
			        				bundle.putString("user_id", comment_user_id);   
			        				intent.putExtras(bundle);
			        				startActivity(intent);
			        			}
			        		});
		        		}
		        		one_comment.addView(comment_name);
		        		one_comment.addView(comment);
		        		zalsanix_feed_main_info_comment_cntlist.addView(one_comment);
		    		}
		    	}
		    	// The like button's two backgrounds mirror is_like, so after a successful like or
		    	// unlike the reload switches them.
		    	is_like = ArrayList.get(0).get("is_like").toString();// 图片是不是喜欢过 
		    	if(is_like.equals("YES"))
		    	{
		    		zalsanix_feed_info_submit_like_LinearLayout.setBackgroundResource(R.drawable.zalsanix_feed_info_bg_submited);
		    		zalsanix_feed_info_submit_like.setBackgroundResource(R.drawable.zalsanix_feed_info_submit_liked);
		    	}else
		    	{
		    		zalsanix_feed_info_submit_like_LinearLayout.setBackgroundResource(R.drawable.zalsanix_feed_info_bg_submit);
		    		zalsanix_feed_info_submit_like.setBackgroundResource(R.drawable.zalsanix_feed_info_submit_like);
		    	}
		    	

		    	user_id = ArrayList.get(0).get("user_id").toString();// 图片原主人的id
		    	is_repost = ArrayList.get(0).get("is_repost").toString();// 是不是转发过 
		    	// For a reposted entry the repost strip is shown, entry_root is parsed again into
		    	// the repost fields, and the avatar worker starts. Otherwise the forward button
		    	// gets its normal background and the strip is hidden.
		    	if(is_repost.equals("YES"))
		    	{
		    		zalsanix_feed_info_repost_state.setVisibility(View.VISIBLE);

			    	//entry_root 获取转发信息 
			    	str_entry_root = ArrayList.get(0).get("entry_root").toString();
			    	if(!str_entry_root.equals("{}"))
			    	{
				    	// A parse failure here throws IOException to the outer catch, which skips
				    	// the favorite state set below.
				    	List<Map<String,Object>> entry_root_list = Common_Functions.getJsonObjectToList(str_entry_root);
				    	repost_cnt = Integer.parseInt(entry_root_list.get(0).get("repost_cnt").toString());//被别人转发次数 
				    	author = Common_Functions.getJsonObjectToList(entry_root_list.get(0).get("author").toString());//所有者信息 
				    	repost_user_name = author.get(0).get("user_name").toString();//用户名 
				    	repost_user_id = author.get(0).get("user_id").toString();//用户id 
				    	
				    	zalsanix_feed_info_repost_name.setText(repost_user_name);
				    	zalsanix_feed_info_repost_info.setText(getString(R.string.zalsanix_feed_info_zhuanfa) + '(' + repost_cnt + ')');
				    	
				    	LoadProgressDialog_GetRepostIcon(0,author);
			    	}
			    	
			    	
			    	
			    	//老板是不是自己,是的话就无法转发了 
			    	if(user_id.equals(Common_Sqlite_Zalsanix.user_id))
			    	{
			    		zalsanix_feed_info_submit_transmit_LinearLayout.setBackgroundResource(R.drawable.zalsanix_feed_info_bg_submited);
			    		zalsanix_feed_info_submit_transmit.setBackgroundResource(R.drawable.zalsanix_feed_info_submit_transmited);
			    	}else
			    	{
		    			zalsanix_feed_info_submit_transmit_LinearLayout.setOnTouchListener(TransmitButtonTouchListener);
			    	}
		    	}else
		    	{
		    		zalsanix_feed_info_submit_transmit_LinearLayout.setBackgroundResource(R.drawable.zalsanix_feed_info_bg_submit);
		    		zalsanix_feed_info_submit_transmit.setBackgroundResource(R.drawable.zalsanix_feed_info_submit_transmit);
		    		zalsanix_feed_info_repost_state.setVisibility(View.GONE);
		    	}
		    	
	    		// The favorite backgrounds follow is_favorite the same way the like backgrounds
	    		// follow is_like.
	    		is_favorite = ArrayList.get(0).get("is_favorite").toString();// 图片是不是加入收藏 
				if(is_favorite.equals("YES"))
				{
					zalsanix_feed_info_submit_favorite_LinearLayout.setBackgroundResource(R.drawable.zalsanix_feed_info_bg_submited);
		    		zalsanix_feed_info_submit_favorite.setBackgroundResource(R.drawable.zalsanix_feed_info_submit_favorited);
				}else
				{
					zalsanix_feed_info_submit_favorite_LinearLayout.setBackgroundResource(R.drawable.zalsanix_feed_info_bg_submit);
		    		zalsanix_feed_info_submit_favorite.setBackgroundResource(R.drawable.zalsanix_feed_info_submit_favorite);
				}
				
			}else
	    	{
				Progress_unshowProgressLoading();
	    		//通知隐藏转动
				ProgressLoading_Bar.setVisibility(View.GONE);

				//设置默认的会员图标
		        Resources res = getResources();
		        Bitmap bmp = BitmapFactory.decodeStream(res.openRawResource(R.drawable.zalsanix_pic_default));
		        zalsanix_feed_main_info_ico.setImageBitmap(bmp);
	    	}
    	
		}catch (Exception e) {
			e.printStackTrace();
		}
    	
	}   
	
	/**
	 * Click span for one liker link. userid holds the href text, which SetInfoData fills with the
	 * liker's user id.
	 */
	private class MyURLSpan extends ClickableSpan {

		private String userid;
		MyURLSpan(String url){
			userid = url;
		}
		@Override
		public void onClick(View widget) {
      // Tapping one's own name does nothing; any other id opens the other-user screen.
      if(!userid.equals(Common_Sqlite_Zalsanix.user_id))
      {
			Intent intent = new Intent();
			intent.setClass(zalsanix_feed_main_info.this, zalsanix_other_main.class);
			Bundle mBundle = new Bundle();
			mBundle.putString("user_id", userid);
			intent.putExtras(mBundle);
			startActivity(intent);
      }
		}
	}
		
	/**
	 * Drops the references to the detail and the images, and releases the dialog through setNull,
	 * before the base class call. System.gc only asks the runtime to collect and does not force
	 * it.
	 */
	@Override
	protected void onDestroy()
	{
		if(ArrayList != null)
		{
			ArrayList = null;
		}
		if(icon_drawable != null)
		{
			icon_drawable = null;
		}
		if(photo_url_bitmap != null)
		{
			photo_url_bitmap = null;
		}
		if(repost_drawable != null)
		{
			repost_drawable = null;
		}
		if(common_progressloadingdialog != null)
		{
			common_progressloadingdialog.setNull();
		}
		super.onDestroy();
		System.gc();
	}
	@Override 
	public void onResume() { 
		super.onResume(); 
		// The analytics onResume and onPause calls are paired with the activity's own lifecycle
		// callbacks.
		MobclickAgent.onResume(this); 
	} 
	 
	@Override 
	public void onPause() { 
		super.onPause(); 
		MobclickAgent.onPause(this); 
	}
}
