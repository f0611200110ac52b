/*
 * Shows the detail page of one stream entry: its photo, author, caption, shooting info, location,
 * likes, comments and repost origin, plus buttons to like, favorite, comment on, forward or flag
 * it. Each load or action runs on its own worker thread, stores its result in a field and sends a
 * Message whose handler, running on the UI thread, writes the result into views. onCreate starts
 * the detail fetch and the big-image fetch together, and a finished first detail fetch chains the
 * avatar fetch; SetInfoData may chain the repost-author avatar fetch. A successful action (message
 * code 0) re-fetches the details in mode 1 so counts and toggle states refresh. The actions depend
 * on fields filled by earlier loads: photo_id comes from the image load, and user_id and the YES
 * flags come from SetInfoData.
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
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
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
 * Detail screen for one entry; receives "streamentrykey" and "photo_url" in its Intent extras and
 * opens profile and map screens from it.
 */
public class zalsanix_other_main_info extends Activity {

	/**
	 * Public and static so the running instance can be reached without an Intent; onCreate assigns
	 * it.
	 */
	public static zalsanix_other_main_info this_activity;
	private LinearLayout ProgressLoading_Bar;
	private LinearLayout Progress_zalsanix_feed_info_repost_ico;
	/**
	 * Holds only the most recently started worker; each loader overwrites it, so it is never used
	 * to join or stop earlier threads.
	 */
	private Thread thread;
	/**
	 * Detail records from LoadData_GetStreamentryDetailList; only element 0 is read. Null means
	 * nothing loaded yet or the fetch failed, and several click handlers and setters check it
	 * first.
	 */
	private List<Map<String,Object>> ArrayList = null;
	/**
	 * Author record of the reposted root entry, parsed from "entry_root"; element 0 supplies name,
	 * id and avatar URL.
	 */
	private List<Map<String,Object>> author = null;
	/**
	 * Images fetched on worker threads and applied on the UI thread by the handlers; null makes
	 * the setters fall back to the default picture.
	 */
	private Drawable icon_drawable = null;
	private Bitmap photo_url_bitmap = null;
	private Drawable repost_drawable = null;
	
	private ImageView zalsanix_feed_main_info_ico;
	private ImageView zalsanix_feed_info_repost_ico;
	private ImageView zalsanix_feed_info_image_back;
	private LinearLayout zalsanix_feed_info_LinearLayout_back;
	private Button zalsanix_feed_info_marker;
	private LinearLayout zalsanix_feed_main_info_loaction;
	private Button zalsanix_feed_info_submit_like;
	private LinearLayout zalsanix_feed_info_submit_like_LinearLayout;
	private Button zalsanix_feed_info_submit_comment;
	private LinearLayout zalsanix_feed_info_submit_comment_LinearLayout;
	private Button zalsanix_feed_info_submit_transmit;
	private LinearLayout zalsanix_feed_info_submit_transmit_LinearLayout;
	private LinearLayout zalsanix_feed_info_repost_state;
	private Button zalsanix_feed_info_submit_favorite;
	private LinearLayout zalsanix_feed_info_submit_favorite_LinearLayout;
	private Button zalsanix_feed_info_submit_back;
	private LinearLayout zalsanix_feed_info_submit_back_LinearLayout;
	private Button zalsanix_feed_info_submit_report;
	private LinearLayout zalsanix_feed_info_submit_report_LinearLayout;
	
	/**
	 * File name taken from photo_url by the image loader; every like, favorite, flag and comment
	 * call sends it as the photo id, so it stays "" until that loader has run.
	 */
	private String photo_id = "";
	/**
	 * "YES" or any other value, copied from the detail record by SetInfoData; the like click sends
	 * 1 or -1 based on it.
	 */
	private String is_like = "";
	private String is_favorite = "";
	private String is_repost = "";
	/**
	 * Owner of the shown entry, set in SetInfoData and compared with
	 * Common_Sqlite_Zalsanix.user_id to tell the current user's own entries and comments apart.
	 */
	private String user_id = "";
	/**
	 * Id and name of the reposted root entry's author; the repost icon opens this id's profile.
	 */
	private String repost_user_id = "";
	private String repost_user_name = "";
	/**
	 * Entry key from the Intent; drives the detail fetch and is the target of a forward (action
	 * 6).
	 */
	private String streamentrykey = "";
	
	private ScrollView zalsanix_other_main_info_layout_scrollView;
	/**
	 * Input box of the dialog currently open; a new one is created each time a dialog is shown,
	 * and the positive buttons read its text.
	 */
	private EditText edit;
	/**
	 * Off-screen TextView used as a hand-off buffer: each dialog's submit copies the typed text
	 * here before the worker for action 3, 5 or 6 reads it.
	 */
	private TextView AlertDialogText;
	
	private TextView zalsanix_main_info_username;
	private TextView zalsanix_main_info_photos;
	private TextView zalsanix_main_info_followers;
	private TextView zalsanix_feed_main_info_city;
	private TextView zalsanix_feed_main_info_likes_cnt;
	private TextView zalsanix_feed_main_info_comment_cnt;
	private TextView zalsanix_feed_info_caption;
	private TextView zalsanix_feed_info_repost_name;
	private TextView zalsanix_feed_info_repost_info;
	private TextView zalsanix_feed_info_camera_info;
	private TextView zalsanix_feed_info_lense_info;
	private TextView zalsanix_feed_info_clock_info;
	
	private LinearLayout zalsanix_feed_main_info_likes_cntlist_layout;
	private LinearLayout zalsanix_feed_main_info_comment_cntlist_layout;
	private Common_ProgressLoadingDialog common_progressloadingdialog;
	
	/**
	 * Mode fields, each written by its worker before the network call and checked by its handler;
	 * -1 means that load never started, so its handler skips the view update.
	 */
	private int nInfo = -1;
	private int nIcon = -1;
	private int nImage = -1;
	/**
	 * Starts at -11 because -1 and -2 are valid action codes; the update handler treats only -11
	 * as "no action yet".
	 */
	private int nUpdate = -11;
	private int nRepost = -1;
	/**
	 * Repost count of the root entry, shown in brackets after the forward label.
	 */
	private int repost_cnt;
	
	/**
	 * Placeholder texts passed to the map page when the record has no city or location string;
	 * SetInfoData overwrites them only when location data exists.
	 */
	private String city = "暂无地理位置";
	private String loc_str = "暂无地理位置";
	private String created_time = "";
	/**
	 * The text "0" in both coordinates means no position; the location click and SetInfoData
	 * compare against "0" as text, not as a number.
	 */
	private String geo_lon = "0";
	private String geo_lat = "0";
	private String photo_url = "";
	/**
	 * When non-empty, the location click opens the map even without coordinates; when empty, both
	 * coordinates must differ from "0".
	 */
	private String loc_security = "";
	
	/**
	 * Screen size as "WIDTHxHEIGHT" (for example "480x800") from Common_Functions.getScreen; it
	 * picks the scroll view's top padding.
	 */
	private String str_Screen = "";

	/**
	 * Handlers are created with the Activity on the UI thread, so their handleMessage runs there
	 * and may touch views that the workers must not.
	 */
	private Handler loveMessageHandler_nInfo = new Handler(){
		public void handleMessage(Message msg) {
			// nInfo is 0 on the first load and 1 on a refresh; both rebuild the views.
			if(nInfo == 0 || nInfo == 1)
			{
				SetInfoData();
			}
			// Called for every message, the success code included, so that helper decides what to
			// report for each code.
			Common_Functions.ReturnErrorMessage(zalsanix_other_main_info.this, msg.what);
			
			// Drops any still-queued messages with the same code so one finished load is not
			// handled twice.
			removeMessages(msg.what);
	    }
	};
	
	/**
	 * Its worker always sends code 0, so a failed image download is reported only by the bitmap
	 * staying null.
	 */
	private Handler loveMessageHandler_nImageFirst = new Handler(){
		public void handleMessage(Message msg) {
			if(nImage == 0)
			{
				SetRightImageDataFirst();
			}
			Common_Functions.ReturnErrorMessage(zalsanix_other_main_info.this, msg.what);
			
			removeMessages(msg.what);
	    }
	};
	
	private Handler loveMessageHandler_nIcon = new Handler(){
		public void handleMessage(Message msg) {
			if(nIcon == 0)
			{
				SetIconData();
			}
			Common_Functions.ReturnErrorMessage(zalsanix_other_main_info.this, msg.what);
			
			removeMessages(msg.what);
	    }
	};
	
	/**
	 * Passes the result code on so SetUpdateData can tell success (0) from failure.
	 */
	private Handler loveMessageHandler_nUpdate = new Handler(){
		public void handleMessage(Message msg) {
			if(nUpdate != -11)
			{
				SetUpdateData(msg.what);
			}
			Common_Functions.ReturnErrorMessage(zalsanix_other_main_info.this, msg.what);
			
			removeMessages(msg.what);
	    }
	};
	
	/**
	 * Applies the repost author's avatar once LoadProgressDialog_GetRepostIcon has run with mode
	 * 0.
	 */
	private Handler loveMessageHandler_nRepost = new Handler(){
		public void handleMessage(Message msg) {
			if(nRepost == 0)
			{
				SetRepostData();
			}
			Common_Functions.ReturnErrorMessage(zalsanix_other_main_info.this, msg.what);
			
			removeMessages(msg.what);
	    }
	};
	
	/**
	 * Press feedback: on ACTION_DOWN the label turns gray at alpha 100, on ACTION_UP it returns to
	 * alpha 255 in rgb(180,164,164). Returning false leaves the event unconsumed, so the layout's
	 * click listener still fires.
	 */
	private View.OnTouchListener LikeButtonTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_like, true, false, 100, Color.GRAY);
					break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_like, false, true, 255, Color.rgb(180, 164, 164));
					break;
				default:
					break;
			}
			return false;
		}
	};
	
	/**
	 * Same press feedback for the comment button.
	 */
	private View.OnTouchListener CommentButtonTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_comment, true, false, 100, Color.GRAY);
					break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_comment, false, true, 255, Color.rgb(180, 164, 164));
					break;
				default:
					break;
			}
			return false;
		}
	};
	
	/**
	 * Same press feedback for the forward button; SetInfoData attaches it only for reposts by
	 * another user.
	 */
	private View.OnTouchListener TransmitButtonTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_transmit, true, false, 100, Color.GRAY);
					break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_transmit, false, true, 255, Color.rgb(180, 164, 164));
					break;
				default:
					break;
			}
			return false;
		}
	};
	
	/**
	 * Same press feedback for the favorite button.
	 */
	private View.OnTouchListener FavoriteButtonTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_favorite, true, false, 100, Color.GRAY);
					break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_favorite, false, true, 255, Color.rgb(180, 164, 164));
					break;
				default:
					break;
			}
			return false;
		}
	};
	
	/**
	 * Same press feedback for the back button.
	 */
	private View.OnTouchListener BackButtonTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_back, true, false, 100, Color.GRAY);
					break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_back, false, true, 255, Color.rgb(180, 164, 164));
					break;
				default:
					break;
			}
			return false;
		}
	};
	
	/**
	 * Same press feedback for the report button.
	 */
	private View.OnTouchListener ReportButtonTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_report, true, false, 100, Color.GRAY);
					break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_report, false, true, 255, Color.rgb(180, 164, 164));
					break;
				default:
					break;
			}
			return false;
		}
	};
	
	/**
	 * Same press feedback for the location marker.
	 */
	private View.OnTouchListener loactionButtonTouchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_marker, true, false, 100, Color.GRAY);
					break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_marker, false, true, 255, Color.rgb(180, 164, 164));
					break;
				default:
					break;
			}
			return false;
		}
	};
	
	/**
	 * Both loading helpers delegate to the shared Common_ProgressLoadingDialog made in onCreate,
	 * so they must not run before it exists.
	 */
	private void showProgressLoading() {
		common_progressloadingdialog.showProgressLoading();
	}
	
	private void unshowProgressLoading() {
		common_progressloadingdialog.unshowProgressLoading();
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		MobclickAgent.onError(this);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zalsanix_other_main_info);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		
		Common_Functions cf = new Common_Functions(this);
		str_Screen = cf.getScreen();
		
		// Created before any loader runs, because each loader's showProgressLoading uses it.
		common_progressloadingdialog = new Common_ProgressLoadingDialog(this, 0);
		this_activity = this;
    	// Must exist before any dialog can be submitted, since the positive buttons write into it.
    	AlertDialogText = new TextView(this);
		
		ProgressLoading_Bar = (LinearLayout) findViewById(R.id.ProgressLoading_Bar);
		Progress_zalsanix_feed_info_repost_ico = (LinearLayout) findViewById(R.id.Progress_zalsanix_feed_info_repost_ico);
		zalsanix_feed_main_info_ico = (ImageView) findViewById(R.id.zalsanix_feed_main_info_ico);
		// The repost avatar stays hidden until SetRepostData shows it after its image load.
		zalsanix_feed_info_repost_ico = (ImageView) findViewById(R.id.zalsanix_feed_info_repost_ico);zalsanix_feed_info_repost_ico.setVisibility(View.GONE);
		zalsanix_feed_info_image_back = (ImageView) findViewById(R.id.zalsanix_feed_info_image_back);
		zalsanix_feed_info_LinearLayout_back = (LinearLayout) findViewById(R.id.zalsanix_feed_info_LinearLayout_back);
		zalsanix_feed_info_submit_like_LinearLayout = (LinearLayout) findViewById(R.id.zalsanix_feed_info_submit_like_LinearLayout);
		zalsanix_feed_info_submit_favorite_LinearLayout = (LinearLayout) findViewById(R.id.zalsanix_feed_info_submit_favorite_LinearLayout);
		zalsanix_feed_info_submit_transmit_LinearLayout = (LinearLayout) findViewById(R.id.zalsanix_feed_info_submit_transmit_LinearLayout);
		zalsanix_feed_info_repost_state = (LinearLayout) findViewById(R.id.zalsanix_feed_info_repost_state);
		zalsanix_feed_info_submit_comment_LinearLayout = (LinearLayout) findViewById(R.id.zalsanix_feed_info_submit_comment_LinearLayout);
		zalsanix_feed_info_submit_back_LinearLayout = (LinearLayout) findViewById(R.id.zalsanix_feed_info_submit_back_LinearLayout);
		zalsanix_feed_info_submit_report_LinearLayout = (LinearLayout) findViewById(R.id.zalsanix_feed_info_submit_report_LinearLayout);
		zalsanix_feed_main_info_likes_cntlist_layout = (LinearLayout) findViewById(R.id.zalsanix_feed_main_info_likes_cntlist_layout);
		zalsanix_feed_main_info_comment_cntlist_layout = (LinearLayout) findViewById(R.id.zalsanix_feed_main_info_comment_cntlist_layout);
		
		// Without extras both keys become "", so the image loader skips the download and the
		// detail fetch uses an empty key.
		Bundle extras = this.getIntent().getExtras();
		if(extras != null)
		{
			streamentrykey = extras.getString("streamentrykey");
			photo_url = extras.getString("photo_url");
		}
		else
		{
			streamentrykey = "";
			photo_url = "";
		}
		
		zalsanix_other_main_info_layout_scrollView = (ScrollView) findViewById(R.id.zalsanix_other_main_info_layout_scrollView);
		// While dragging, the top padding is set by screen size: 320x480 gets 15 px; 480x800,
		// 480x854, 540x960, 640x960 and 800x1280 get 35 px; other sizes keep their padding.
		// Returning false lets the ScrollView go on scrolling.
		zalsanix_other_main_info_layout_scrollView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) 
				{
					if(str_Screen.equals("320x480"))
					{
						zalsanix_other_main_info_layout_scrollView.setPadding(0, 15, 0, 0);
					}
					if(str_Screen.equals("480x800") || str_Screen.equals("480x854"))
					{
						zalsanix_other_main_info_layout_scrollView.setPadding(0, 35, 0, 0);
					}
					if(str_Screen.equals("540x960") || str_Screen.equals("640x960") || str_Screen.equals("800x1280"))
					{
						zalsanix_other_main_info_layout_scrollView.setPadding(0, 35, 0, 0);
					}
				}
				return false;
			}
		});
		
		zalsanix_feed_main_info_loaction = (LinearLayout) findViewById(R.id.zalsanix_feed_main_info_loaction);
		zalsanix_feed_info_marker = (Button) findViewById(R.id.zalsanix_feed_info_marker);
		zalsanix_feed_main_info_loaction.setOnTouchListener(loactionButtonTouchListener);
		// Opens the map only after the details have loaded. With loc_security "" both coordinates
		// must differ from "0": lon "0" and lat "31.2" opens nothing. With loc_security non-empty
		// the map opens whatever the coordinates.
		zalsanix_feed_main_info_loaction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(zalsanix_other_main_info.this, "zalsanix_feed_main_info_loaction");
				if(ArrayList != null)
				{
		    		if(loc_security.equals(""))
					{
						if(!geo_lon.equals("0") && !geo_lat.equals("0")) Show_Map_Page();
					}
					else
					{
						Show_Map_Page();
					}
				}
			}
		});
		
		// Opens the author's profile, except when the author is the current user.
		zalsanix_feed_main_info_ico.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		if(!user_id.equals(Common_Sqlite_Zalsanix.user_id))
        		{
        			MobclickAgent.onEvent(zalsanix_other_main_info.this, "zalsanix_feed_main_info_ico");
        			Intent intent = new Intent();
        			intent.setClass(zalsanix_other_main_info.this, zalsanix_other_main.class);
            		Bundle bundle=new Bundle();
            		bundle.putString("user_id", user_id);  
    				intent.putExtras(bundle);
    				zalsanix_other_main_info.this.startActivity(intent);//跳转到下个页面中
        		}
        	}
        });
		
		zalsanix_feed_info_submit_like = (Button) findViewById(R.id.zalsanix_feed_info_submit_like);
		zalsanix_feed_info_submit_like_LinearLayout.setOnTouchListener(LikeButtonTouchListener);
		// Toggle: a current "YES" sends action -1 (remove like), anything else sends 1 (add like).
		// The new state shows only after the refresh that follows a successful action.
		zalsanix_feed_info_submit_like_LinearLayout.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		MobclickAgent.onEvent(zalsanix_other_main_info.this, "zalsanix_feed_info_submit_like");
        		if(is_like.equals("YES"))
        		{
        			LoadProgressDialog_SetData(-1);
        		}
        		else
        		{
        			LoadProgressDialog_SetData(1);
        		}
        	}
        });
		
		// Comment dialog, built once and reused; submit copies the typed text into AlertDialogText
		// and runs action 5.
		final AlertDialog.Builder builder = new AlertDialog.Builder(zalsanix_other_main_info.this).setTitle(R.string.zalsanix_feed_shurupinglun)
						    	 .setPositiveButton(R.string.zalsanix_feed_tijiao, new DialogInterface.OnClickListener() {
				    		 public void onClick(DialogInterface arg0, int arg1) {
				    			MobclickAgent.onEvent(zalsanix_other_main_info.this, "zalsanix_feed_info_submit_comment");
				    			AlertDialogText.setText(edit.getText().toString());
				    			LoadProgressDialog_SetData(5);
				    		 }
				    	 }).setNegativeButton(R.string.zalsanix_feed_quxiao, new DialogInterface.OnClickListener() {
				    		 public void onClick(DialogInterface arg0, int arg1) {
				    			 arg0.cancel();
				    		 }
				    	 });
		
		zalsanix_feed_info_submit_comment = (Button) findViewById(R.id.zalsanix_feed_info_submit_comment);
		zalsanix_feed_info_submit_comment_LinearLayout.setOnTouchListener(CommentButtonTouchListener);
		zalsanix_feed_info_submit_comment_LinearLayout.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		// A view may have only one parent, so each showing gets a fresh EditText; reusing
        		// one already placed in a dialog would throw.
        		edit = new EditText(zalsanix_other_main_info.this);
				builder.setView(edit);
				builder.show();
        	}
        });
		
		// Forward dialog; submit runs action 6 with the typed text as the caption.
		final AlertDialog.Builder transmit = new AlertDialog.Builder(zalsanix_other_main_info.this).setTitle(R.string.zalsanix_feed_shuruzhuanfa)
								 .setPositiveButton(R.string.zalsanix_feed_tijiao, new DialogInterface.OnClickListener() {
						    		 public void onClick(DialogInterface arg0, int arg1) {
						    			 MobclickAgent.onEvent(zalsanix_other_main_info.this, "zalsanix_feed_info_submit_transmit");
						    			 AlertDialogText.setText(edit.getText().toString());
						    			 LoadProgressDialog_SetData(6);
						    		 }
						    	 }).setNegativeButton(R.string.zalsanix_feed_quxiao, new DialogInterface.OnClickListener() {
						    		 public void onClick(DialogInterface arg0, int arg1) {
						    			 arg0.cancel();
						    		 }
						    	 });
		
		zalsanix_feed_info_submit_transmit = (Button) findViewById(R.id.zalsanix_feed_info_submit_transmit);
		// Sets the forward label's normal style up front because its press-feedback listener is
		// attached later, and only in one case.
		Common_Functions.SetButtonTextAlpha(zalsanix_feed_info_submit_transmit, false, true, 255, Color.rgb(180, 164, 164));
		zalsanix_feed_info_submit_transmit_LinearLayout.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		// The existing comment holds: the current user's own repost cannot be forwarded
        		// again, so the click does nothing.
        		if(is_repost.equals("YES") && user_id.equals(Common_Sqlite_Zalsanix.user_id))
        		{
        			// 自己的转发不能再转发
        		}
        		else
        		{
    				edit = new EditText(zalsanix_other_main_info.this);
    				transmit.setView(edit);
    				transmit.show();
        		}
        	}
        });
		
		zalsanix_feed_info_submit_favorite = (Button) findViewById(R.id.zalsanix_feed_info_submit_favorite);
		zalsanix_feed_info_submit_favorite_LinearLayout.setOnTouchListener(FavoriteButtonTouchListener);
		// Toggle like the like button: "YES" sends -2 (remove favorite), anything else 2 (add
		// favorite).
		zalsanix_feed_info_submit_favorite_LinearLayout.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		MobclickAgent.onEvent(zalsanix_other_main_info.this, "zalsanix_feed_info_submit_favorite");
        		if(is_favorite.equals("YES"))
        		{
        			LoadProgressDialog_SetData(-2);
        		}
        		else
        		{
        			LoadProgressDialog_SetData(2);
        		}
        	}
        });
		
		zalsanix_feed_info_submit_back = (Button) findViewById(R.id.zalsanix_feed_info_submit_back);
		zalsanix_feed_info_submit_back_LinearLayout.setOnTouchListener(BackButtonTouchListener);
		// finish first, then the exit animation, so the slide-left transition applies to leaving
		// this screen.
		zalsanix_feed_info_submit_back_LinearLayout.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		MobclickAgent.onEvent(zalsanix_other_main_info.this, "zalsanix_feed_info_submit_back");
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        	}
        });
		
		// Flag dialog; submit sends the typed reason with action 3.
		final AlertDialog.Builder report = new AlertDialog.Builder(zalsanix_other_main_info.this).setTitle(R.string.zalsanix_feed_jubaotupian)
								 .setPositiveButton(R.string.zalsanix_feed_tijiao,new DialogInterface.OnClickListener() {
						    		 public void onClick(DialogInterface arg0, int arg1) {
						    			 MobclickAgent.onEvent(zalsanix_other_main_info.this, "zalsanix_feed_info_submit_report");
						    			 AlertDialogText.setText(edit.getText().toString());
						    			 LoadProgressDialog_SetData(3);
						    		 }
						    	 }).setNegativeButton(R.string.zalsanix_feed_quxiao, new DialogInterface.OnClickListener() {
						    		 public void onClick(DialogInterface arg0, int arg1) {
						    			 arg0.cancel();
						    		 }
						    	 });
		
		zalsanix_feed_info_submit_report = (Button) findViewById(R.id.zalsanix_feed_info_submit_report);
		zalsanix_feed_info_submit_report_LinearLayout.setOnTouchListener(ReportButtonTouchListener);
		zalsanix_feed_info_submit_report_LinearLayout.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		// Asks for confirmation first; only "yes" opens the flag dialog with a new input
        		// box.
        		new AlertDialog.Builder(zalsanix_other_main_info.this).setMessage(R.string.zalsanix_Delete_Repost)
        				.setPositiveButton(R.string.zalsanix_feed_shi,new DialogInterface.OnClickListener() {
					         public void onClick(DialogInterface dialoginterface, int i) {
					        	 edit = new EditText(zalsanix_other_main_info.this);
					        	 report.setView(edit);
					        	 report.show();
					         }
				        })
				        .setNegativeButton(R.string.zalsanix_feed_fou, new DialogInterface.OnClickListener() {
					         public void onClick(DialogInterface dialoginterface, int i) {
					        	 dialoginterface.cancel();
					         }
    				    })
        				.show();
        	}
        });

		zalsanix_feed_info_LinearLayout_back.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		MobclickAgent.onEvent(zalsanix_other_main_info.this, "zalsanix_feed_info_LinearLayout_back");
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
		
		// Opens the reposted root author's profile by repost_user_id; unlike the main avatar there
		// is no check against the current user.
		zalsanix_feed_info_repost_ico.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View view) {
        		MobclickAgent.onEvent(zalsanix_other_main_info.this, "zalsanix_feed_info_repost_ico");
    			Intent intent = new Intent();
    			intent.setClass(zalsanix_other_main_info.this, zalsanix_other_main.class);
        		Bundle bundle=new Bundle();
        		bundle.putString("user_id", repost_user_id);
				intent.putExtras(bundle);
				zalsanix_other_main_info.this.startActivity(intent);
        	}
        });
		
		// Without a network the loads never start, the mode fields stay at -1 and the screen keeps
		// its layout defaults.
		if(Common_Functions.isNetworkAvailable(this, 1))
		{
		
			// Mode 0 marks the first load, so the detail worker also chains the avatar load. The
			// two loads run in parallel.
			LoadProgressDialog_GetInfoLeftData(0);
			LoadProgressDialog_GetInfoRightImageFirst(0);
		}
	
    }
    
	/**
	 * Link span for the likes list: Html.fromHtml puts a user id in each link's href, and this
	 * span opens that user's profile instead of treating it as a web URL. It does nothing for the
	 * current user's own id.
	 */
	private class MyURLSpan extends ClickableSpan {
	  private String userid;
	  MyURLSpan(String url){
	      this.userid = url;
	  }
	  
	  @Override
	  public void onClick(View widget) {
		  if(!userid.equals(Common_Sqlite_Zalsanix.user_id))
	      {
			  Intent intent = new Intent();
	    	  intent.setClass(zalsanix_other_main_info.this, zalsanix_other_main.class);
	    	  Bundle mBundle =new Bundle();
	    	  mBundle.putString("user_id" , userid);
	    	  intent.putExtras(mBundle);
	    	  startActivity(intent);
	      }       
	  }
	}
	
	/**
	 * Opens the photo track screen with type 7 and the photo's city, creation time, coordinates,
	 * URL and exact location string, all of which SetInfoData fills first.
	 */
	private void Show_Map_Page()
	{
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		Intent intent = new Intent();
		intent.setClass(zalsanix_other_main_info.this, zalsanix_myphoto_track.class);
		Bundle bundle=new Bundle();
		bundle.putInt("strType", 7);
		bundle.putString("strTypeValue", city);
		bundle.putString("strPhotoDate", created_time);
		bundle.putString("strPhotoLon" , geo_lon);
		bundle.putString("strPhotoLat" , geo_lat);
		bundle.putString("strPhotoURL" , photo_url);
		bundle.putString("strPhotoExact", loc_str);
		intent.putExtras(bundle);
		startActivity(intent);
	}
    

    /**
     * Fetches the entry details on a worker thread. nSelect 0 is the first load and also chains
     * the avatar load; 1 is a refresh after an action and keeps the avatar.
     */
    private void LoadProgressDialog_GetInfoLeftData(final int nSelect)
    {
		showProgressLoading();
		
		thread = new Thread(){
	    	public void run() {
			   try 
			   {
				   // Set before the network call so the handler sees the mode even if the fetch
				   // throws.
				   nInfo = nSelect;
				   
				   Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_other_main_info.this);
				   ArrayList = cjl.LoadData_GetStreamentryDetailList(streamentrykey);
				   if(ArrayList != null && nInfo == 0)
				   {
					   // The avatar loader changes ProgressLoading_Bar's visibility, so it is
					   // started through runOnUiThread rather than from this worker.
					   runOnUiThread(new Runnable() { public void run() { LoadProgressDialog_GetInfoLeftIcon(0); } });
				   }
			   } 
			   catch (Exception e) 
			   {
				   e.printStackTrace();
			   }
			   finally
			   {
				   // In finally, so the handler runs and hides the loading dialog on both success
				   // and exception; the code is read from the static nErrorCode after the call.
				   Message msg = new Message();
				   msg.what = Common_Json_Zalsanix.nErrorCode;
				   loveMessageHandler_nInfo.sendMessage(msg);
			   }
    		}
    	};
    	
  	  	thread.setPriority(Thread.MAX_PRIORITY);
  	  	thread.start();
    }

    /**
     * Downloads the big photo named by photo_url and derives photo_id from its file name, so the
     * like, favorite, comment and flag actions need this load first.
     */
    private void LoadProgressDialog_GetInfoRightImageFirst(final int nSelect)
    {
		showProgressLoading();
		
		thread = new Thread(){
	    	public void run() {
			   try 
			   {
				   nImage = nSelect;
				   
				   if(photo_url != null && !photo_url.equals(""))
				   {
					   photo_id = Common_Functions.getURLFileName(photo_url);
					   
					   Drawable photo_url_drawable = Common_Async_ImageLoader.loadImageFromUrl(photo_url);
					   photo_url_bitmap = Common_Functions.DrawableToBitmap(photo_url_drawable);
				   }
			   } 
			   catch (Exception e) 
			   {
				   e.printStackTrace();
			   }
			   finally
			   {
				   Message msg = new Message();
				   // Always 0, whatever happened above; the handler applies the bitmap only when
				   // it is not null.
				   msg.what = 0;
				   loveMessageHandler_nImageFirst.sendMessage(msg);
			   }
    		}
    	};
    	
  	  	thread.setPriority(Thread.MAX_PRIORITY);
  	  	thread.start();
    }
    
    /**
     * Downloads the author's avatar once details exist; it touches a view, so it must be called on
     * the UI thread. MIN_PRIORITY lets it yield to the other workers.
     */
    private void LoadProgressDialog_GetInfoLeftIcon(final int nSelect)
    {        
		if(ArrayList != null)
		{
			ProgressLoading_Bar.setVisibility(View.VISIBLE);
			
			thread = new Thread(){
				public void run() {
					try 
				    {
						nIcon = nSelect;

						if(ArrayList != null)
						{
							// The avatar URL comes from record 0's "avatar" value; a missing key
							// throws inside the try, icon_drawable stays null and the default
							// picture is shown.
							String avatar = ArrayList.get(0).get("avatar").toString();
							icon_drawable = Common_Async_ImageLoader.loadImageFromUrl(avatar);
						}
				    } 
				    catch (Exception e) 
				    {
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
	    	
		    thread.setPriority(Thread.MIN_PRIORITY);
		    thread.start();
		}
    }
    
    /**
     * Downloads the reposted root author's avatar. Until it finishes, the icon is hidden and its
     * progress view shown; SetRepostData swaps them back.
     */
    private void LoadProgressDialog_GetRepostIcon(final int nSelect,final List<Map<String, Object>> author_tmp)
    {        
    	zalsanix_feed_info_repost_ico.setVisibility(View.GONE);
    	Progress_zalsanix_feed_info_repost_ico.setVisibility(View.VISIBLE);
    	
		thread = new Thread(){
			public void run() {
				try 
			    {
					nRepost = nSelect;

					if(ArrayList != null)
					{
						// An empty author list skips the download, leaving repost_drawable as it
						// was, so the default picture is used on the first load.
						if(author_tmp.size() > 0)
						{
							String repost_avatar = author_tmp.get(0).get("avatar").toString();
							repost_drawable = Common_Async_ImageLoader.loadImageFromUrl(repost_avatar);
						}
					}
			    } 
			    catch (Exception e) 
			    {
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
	    	
	    thread.setPriority(Thread.MIN_PRIORITY);
	    thread.start();
    }
       
    /**
     * Runs one user action on a worker thread by code: 1 or -1 add or remove a like, 2 or -2 add
     * or remove a favorite, 3 flags the photo with the typed reason, 5 comments, 6 forwards. Any
     * other code calls nothing but still sends a result message.
     */
    private void LoadProgressDialog_SetData(final int nSelect)
    {
    	showProgressLoading();
    	
    	thread = new Thread(){
	    	public void run() {
			   try 
			   {
				   // Stored so SetUpdateData knows which action ended and whether to show a toast
				   // or refresh.
				   nUpdate = nSelect;
				   
				   switch (nSelect)
				   {
		        	   case 1:
		        		   {
		        			   Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_other_main_info.this);
		        			   cjl.LoadData_AddSelfLike(photo_id);
		        		   }
		        		   break;
		        	   case -1:
		        		   {
		        			   Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_other_main_info.this);
		        			   cjl.LoadData_RemoveSelfLike(photo_id);
		        		   }
		        		   break;
		        	   case 2:
		        		   {
		        			   Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_other_main_info.this);
		        			   cjl.LoadData_AddFavorites(photo_id);
		        		   }
		        		   break;
		        	   case -2:
		        		   {
		        			   Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_other_main_info.this);
		        			   cjl.LoadData_RemoveFavorites(photo_id);
		        		   }
		        		   break;
		        	   case 3:
		        		   {
		        			   Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_other_main_info.this);
		        			   // Reason text comes from AlertDialogText, which the dialog's submit
		        			   // filled just before this thread started.
		        			   cjl.LoadData_AddFlagPhoto(photo_id, user_id, AlertDialogText.getText().toString());
		        		   }
		        		   break;
		        	   case 5:
		        		   {
		        			   Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_other_main_info.this);
		        			   String comment = AlertDialogText.getText().toString();
		        			   cjl.LoadData_AddCommentToPhoto(photo_id, user_id, comment);
		        		   }
		        		   break;
		        	   case 6:
		        		   {
		        			   Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_other_main_info.this);
		        			   String caption = AlertDialogText.getText().toString();
		        			   Common_Functions cf = new Common_Functions(zalsanix_other_main_info.this);
		        			   // Current position as "latitude,longitude", for example
		        			   // "31.2,121.4", taken from Common_Functions at forward time, not
		        			   // from the photo's own location.
		        			   String geo_point = cf.getLatitude()+","+cf.getLongitude();
		        			   cjl.LoadData_Forward(streamentrykey, caption, geo_point);
		        		   }
		        		   break;
				   }
			   } 
			   catch (Exception e) 
			   {
				   e.printStackTrace();
			   }
			   finally
			   {
				   // Always sent, so the loading dialog is hidden even when the action throws.
				   Message msg = new Message();
				   msg.what = Common_Json_Zalsanix.nErrorCode;
				   loveMessageHandler_nUpdate.sendMessage(msg);
			   }
    		}
    	};
	   	   
	   	thread.start();
    }
    
    private void SetRightImageDataFirst()
    {
    	try
    	{
	    	if(photo_url_bitmap != null)
				   zalsanix_feed_info_image_back.setImageBitmap(photo_url_bitmap);
    	} 
        catch (Exception e) 
        {
           e.printStackTrace();
        }
    }
    
	/**
	 * Hides the avatar progress bar and shows the downloaded avatar, or the bundled default
	 * picture when the download gave nothing.
	 */
	private void SetIconData()
	{
		try
		{
			ProgressLoading_Bar.setVisibility(View.GONE);
				
			if(ArrayList != null)
			{		
				if(icon_drawable != null)
				{
					zalsanix_feed_main_info_ico.setImageDrawable(icon_drawable);
				}
				else
				{
					InputStream is = getResources().openRawResource(R.drawable.zalsanix_pic_default);
					Bitmap  bmp = BitmapFactory.decodeStream(is);
					zalsanix_feed_main_info_ico.setImageBitmap(bmp);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Ends an action: hides the loading dialog, shows a toast on success of a flag (3) or forward
	 * (6), then refreshes. For example a successful like has n_what 0 and nUpdate 1, so the
	 * details reload in mode 1 and is_like is read again.
	 */
	private void SetUpdateData(int n_what)
	{
		try
		{
			unshowProgressLoading();
			
			if(nUpdate == 3)
			{
				if(n_what == 0)
				{
					Toast.makeText(zalsanix_other_main_info.this, R.string.zalsanix_Delete_Repost_Yes , Toast.LENGTH_SHORT).show();
				}
			}
			if(nUpdate == 6)
			{
				if(n_what == 0)
				{
					Toast.makeText(zalsanix_other_main_info.this, R.string.zalsanix_Reword_Message_Yes , Toast.LENGTH_SHORT).show();
				}
			}
			if(nInfo == 0 || nInfo == 1)
			{
				// A forward is not followed by a refresh; the refresh also needs a detail load to
				// have started, as nInfo is -1 otherwise.
				if(n_what == 0 && nUpdate != 6)
				{
					LoadProgressDialog_GetInfoLeftData(1);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Swaps the repost progress view for the repost avatar, falling back to the default picture.
	 */
	private void SetRepostData()
	{
		try
		{
			Progress_zalsanix_feed_info_repost_ico.setVisibility(View.GONE);
			zalsanix_feed_info_repost_ico.setVisibility(View.VISIBLE);
				
			if(ArrayList != null)
			{		
				if(repost_drawable != null)
				{
					zalsanix_feed_info_repost_ico.setImageDrawable(repost_drawable);
				}
				else
				{
					InputStream is = getResources().openRawResource(R.drawable.zalsanix_pic_default);
					Bitmap  bmp = BitmapFactory.decodeStream(is);
					zalsanix_feed_info_repost_ico.setImageBitmap(bmp);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
    /**
     * Writes record 0 of ArrayList into the views. It runs after the first load and after each
     * refresh, so it clears the dynamic lists first and re-reads every flag. Any exception stops
     * it at that point, leaving later views as they were.
     */
    private void SetInfoData()
    {
    	try
    	{
    		unshowProgressLoading();

    		if(ArrayList != null)
    		{
    			// 清空点赞和评论列表
    			zalsanix_feed_main_info_likes_cntlist_layout.removeAllViews();
    			zalsanix_feed_main_info_comment_cntlist_layout.removeAllViews();
    			
    			zalsanix_main_info_username = (TextView) findViewById(R.id.zalsanix_main_info_username);
    			zalsanix_main_info_photos = (TextView) findViewById(R.id.zalsanix_main_info_photos);
    			zalsanix_main_info_followers = (TextView) findViewById(R.id.zalsanix_main_info_followers);
    			zalsanix_feed_main_info_city = (TextView) findViewById(R.id.zalsanix_feed_main_info_city);
    			zalsanix_feed_main_info_likes_cnt = (TextView) findViewById(R.id.zalsanix_feed_main_info_likes_cnt);
    			zalsanix_feed_main_info_comment_cnt = (TextView) findViewById(R.id.zalsanix_feed_main_info_comment_cnt);
    			zalsanix_feed_info_caption = (TextView) findViewById(R.id.zalsanix_feed_info_caption);
    			zalsanix_feed_info_repost_name = (TextView) findViewById(R.id.zalsanix_feed_info_repost_name);
    			zalsanix_feed_info_repost_info = (TextView) findViewById(R.id.zalsanix_feed_info_repost_info);
    			zalsanix_feed_info_camera_info = (TextView) findViewById(R.id.zalsanix_feed_info_camera_info);
    			zalsanix_feed_info_lense_info = (TextView) findViewById(R.id.zalsanix_feed_info_lense_info);
    			zalsanix_feed_info_clock_info = (TextView) findViewById(R.id.zalsanix_feed_info_clock_info);
    			
    			// 内部照片信息
    			String photo_info = ArrayList.get(0).get("photo_info").toString();
    			List<Map<String, Object>> list = null;
    			try 
    			{
    				list = Common_Functions.getJsonObjectToList(photo_info);
    			} 
    			catch (IOException e) 
    			{
    				e.printStackTrace();
    			}
    			
    			// 找出时间相关信息
    			long longRealTime = new BigDecimal(ArrayList.get(0).get("created_time").toString()).longValue();
    			Date date_data = new Date(longRealTime * 1000);
    			// Formats with the device's default time zone; the result feeds the map page, not
    			// a view.
    			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    			created_time = sdf.format(date_data);
    			
    			// 找出文字描述
    			String caption = ArrayList.get(0).get("caption").toString();
    			zalsanix_feed_info_caption.setText(caption);

    			// 找出用户描述
    			String user_name = ArrayList.get(0).get("user_name").toString();
    			zalsanix_main_info_username.setText(user_name);
    			
    			// 找出照片描述
    			String photos = ArrayList.get(0).get("photos").toString();
    			zalsanix_main_info_photos.setText(photos+" ");
    			
    			// 找出Followers描述
    			String followers = ArrayList.get(0).get("followers").toString();
    			zalsanix_main_info_followers.setText(followers+" ");
    			
    			// 拍摄设备
    			zalsanix_feed_info_camera_info.setText(list.get(0).get("camera_name").toString());
    			
    			// 镜头信息
    			zalsanix_feed_info_lense_info.setText(list.get(0).get("effect_name").toString());
    			
    			// 时间信息
    			zalsanix_feed_info_clock_info.setText(Common_Functions.getStrTime(list.get(0).get("create_time").toString()));
    			
    			// 位置信息
    			loc_security = list.get(0).get("loc_security").toString();
    			geo_lon = list.get(0).get("geo_lon").toString();
    			geo_lat = list.get(0).get("geo_lat").toString();
    			// No location only when loc_security is "" and both coordinates are "0". Otherwise
    			// city is shown, then replaced by loc_str when that is non-empty: city "A",
    			// loc_str "" shows "A".
    			if(loc_security.equals("") && geo_lon.equals("0") && geo_lat.equals("0"))
    			{
    				// 没有地理位置信息
    			}
    			else
    			{
    				// 有地理位置
    				city = list.get(0).get("city").toString();
    				if(city != null && !city.equals(""))
    				{
    					zalsanix_feed_main_info_city.setText(city);
    				}
    				
    				loc_str = list.get(0).get("loc_str").toString();
    				if(loc_str != null && !loc_str.equals(""))
    				{
    					zalsanix_feed_main_info_city.setText(loc_str);
    				}
    			}
    			
    			// 找出who_likes描述
    			int likes_cnt = Integer.parseInt(list.get(0).get("likes_cnt").toString());
    			zalsanix_feed_main_info_likes_cnt.setText(" ("+likes_cnt+") ");
    			
    			if(likes_cnt > 0)
    			{
	    			String who_likes = list.get(0).get("who_likes").toString();
	    			List<Object> list_who_likes = null;
	    			try 
	    			{
	    				list_who_likes = Common_Functions.getJsonArrayToList(who_likes);
	    			} 
	    			catch (IOException e) 
	    			{
	    				e.printStackTrace();
	    			}
	
	    			// Builds one HTML link per liker with the user id as href, each followed by a
	    			// comma, for example <a href="42">Ann</a>,<a href="7">Bo</a>, and shows them
	    			// all in one TextView.
	    			String str_link_name = "";
	    			TextView tv_username;
	    			tv_username = new TextView(zalsanix_other_main_info.this);
	    			
	    			for (int i = 0; i < list_who_likes.size(); i++) 
	    			{
	    				List<Map<String, Object>> wllist = null;
	    				try 
	    				{
	    					wllist = Common_Functions.getJsonObjectToList(list_who_likes.get(i).toString());
	    				} 
	    				catch (IOException e) 
	    				{
	    					e.printStackTrace();
	    				}
	    				
	    				str_link_name += "<a href=\"" + wllist.get(0).get("user_id").toString() + "\">" + 
	    							(wllist.get(0).get("user_name").toString()) +
	    							"</a>" + ",";
	    			}
	    			
	    			tv_username.setTextSize(15);
	    			// Html.fromHtml turns each anchor into a URLSpan; the movement method makes
	    			// the spans respond to taps.
	    			tv_username.setText(Html.fromHtml(str_link_name));
	    			tv_username.setMovementMethod(LinkMovementMethod.getInstance());
	    			CharSequence text = tv_username.getText();
	    			if (text instanceof Spannable) {
	    				Spannable sp = (Spannable) text;
	    				URLSpan[] urls = sp.getSpans(0, text.length(), URLSpan.class);
	    				// Copies the text and appends the like suffix string; clearSpans drops the
	    				// copied URLSpans so only MyURLSpan handles taps. Span offsets from sp
	    				// still hold because the suffix is added at the end.
	    				SpannableStringBuilder style = new SpannableStringBuilder(text+getResources().getString(R.string.zalsanix_feed_info_zan));
	    				style.clearSpans();//should clear old spans
	    				for(URLSpan url : urls){
	    					MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
	    					style.setSpan(myURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    					// Colors each name 0xFF908786 over the same range as its link.
	    					style.setSpan(new ForegroundColorSpan(0xFF908786), sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    				}
	    				tv_username.setText(style);
	    			}
	    			zalsanix_feed_main_info_likes_cntlist_layout.addView(tv_username);
    			}
    			
    			// 找出who_comments描述
    			final int comment_cnt = Integer.parseInt(list.get(0).get("comment_cnt").toString());
    			zalsanix_feed_main_info_comment_cnt.setText(" ("+comment_cnt+") ");
    			
    			if(comment_cnt > 0)
    			{
	    			String who_comments = list.get(0).get("who_comments").toString();
	    			List<Object> list_who_comments = null;
	    			try 
	    			{
	    				list_who_comments = Common_Functions.getJsonArrayToList(who_comments);
	    			} 
	    			catch (IOException e) 
	    			{
	    				e.printStackTrace();
	    			}
	    			
	    			for (int i = 0; i < list_who_comments.size(); i++) 
	    			{
	    				List<Map<String, Object>> wolist = null;
	    				try 
	    				{
	    					wolist = Common_Functions.getJsonObjectToList(list_who_comments.get(i).toString());
	    				} 
	    				catch (IOException e) 
	    				{
	    					e.printStackTrace();
	    				}
	    				
	    				// Final so the click listener created in this loop keeps this comment's
	    				// user id.
	    				final String userid = wolist.get(0).get("user_id").toString();
	    				String strTmp = wolist.get(0).get("user_name").toString()+"："; 
	    			
	    				TextView tv_username;
		    			tv_username = new TextView(zalsanix_other_main_info.this);
		    			TextView tv_usernames;
		    			tv_usernames = new TextView(zalsanix_other_main_info.this);
	    					
	    				String strTmp2 = wolist.get(0).get("comment").toString();
	    				
	    				strTmp = strTmp + strTmp2;
		    			tv_username.setText(strTmp);
		    			tv_username.setTextSize(15);
		    			tv_username.setTextColor(0xFF908786);
		    			tv_usernames.setText(strTmp);
		    			tv_usernames.setTextSize(15);
		    			tv_usernames.setTextColor(0xFF908786);
		    				
		    			if(userid.equals(Common_Sqlite_Zalsanix.user_id))
	    				{
	    					zalsanix_feed_main_info_comment_cntlist_layout.addView(tv_usernames);
	    				}
	    				else
	    				{
	    					zalsanix_feed_main_info_comment_cntlist_layout.addView(tv_username);
	    				}
		    			
		    			tv_username.setOnClickListener(new View.OnClickListener() 
		    			{
						@Override
			                public void onClick(View v) 
			    				{
							        System.out.println(userid);
		    						Intent intent = new Intent();
									intent.setClass(zalsanix_other_main_info.this, zalsanix_other_main.class);
									Bundle mBundle =new Bundle();
    								mBundle.putString("user_id" , userid);
    								intent.putExtras(mBundle);
    								zalsanix_other_main_info.this.startActivity(intent);
			                }
			            });
	    			}
    			}

    			// Button backgrounds show the current state; the click handler reads is_like to
    			// choose between adding and removing.
    			is_like = ArrayList.get(0).get("is_like").toString();
    			if(is_like.equals("YES"))
    			{
    				zalsanix_feed_info_submit_like_LinearLayout.setBackgroundResource(R.drawable.zalsanix_feed_info_bg_submited);
    				zalsanix_feed_info_submit_like.setBackgroundResource(R.drawable.zalsanix_feed_info_submit_liked);
    			}
    			else
    			{
    				zalsanix_feed_info_submit_like_LinearLayout.setBackgroundResource(R.drawable.zalsanix_feed_info_bg_submit);
    				zalsanix_feed_info_submit_like.setBackgroundResource(R.drawable.zalsanix_feed_info_submit_like);
    			}

    			// Set only here, so before the first SetInfoData the avatar click and actions see
    			// "".
    			user_id = ArrayList.get(0).get("user_id").toString();
    			is_repost = ArrayList.get(0).get("is_repost").toString();
    			// For a repost the origin panel is shown. entry_root "{}" means no root data, so
    			// the name, count and repost avatar load are skipped.
    			if(is_repost.equals("YES"))
    			{
    				zalsanix_feed_info_repost_state.setVisibility(View.VISIBLE);
    				String str_entry_root = ArrayList.get(0).get("entry_root").toString();
    				if (!str_entry_root.equals("{}"))
    				{
    					List<Map<String,Object>> entry_root_list = Common_Functions.getJsonObjectToList(str_entry_root);
	    				repost_cnt = Integer.parseInt(entry_root_list.get(0).get("repost_cnt").toString());
	    				
	    				author = Common_Functions.getJsonObjectToList(entry_root_list.get(0).get("author").toString());
	    				repost_user_name = author.get(0).get("user_name").toString();
	    				repost_user_id = author.get(0).get("user_id").toString();
	    				zalsanix_feed_info_repost_name.setText(repost_user_name);
	    				zalsanix_feed_info_repost_info.setText(getString(R.string.zalsanix_feed_info_zhuanfa)+"("+repost_cnt+")");
	    				LoadProgressDialog_GetRepostIcon(0, author);
    				
    				}
        			
    				// The current user's own repost shows the "done" backgrounds and gets no press
    				// feedback, matching the forward click that ignores it.
    				if(user_id.equals(Common_Sqlite_Zalsanix.user_id))
        			{
    					zalsanix_feed_info_submit_transmit_LinearLayout.setBackgroundResource(R.drawable.zalsanix_feed_info_bg_submited);
        				zalsanix_feed_info_submit_transmit.setBackgroundResource(R.drawable.zalsanix_feed_info_submit_transmited);
        			}
        			else
        			{
						zalsanix_feed_info_submit_transmit_LinearLayout.setOnTouchListener(TransmitButtonTouchListener);
        			}
    			}
    			else
    			{
    				// Not a repost: normal forward backgrounds and no origin panel.
    				zalsanix_feed_info_submit_transmit_LinearLayout.setBackgroundResource(R.drawable.zalsanix_feed_info_bg_submit);
    				zalsanix_feed_info_submit_transmit.setBackgroundResource(R.drawable.zalsanix_feed_info_submit_transmit);
    				zalsanix_feed_info_repost_state.setVisibility(View.GONE);
    			}

    			// Same state display for favorites; the click handler reads is_favorite to pick 2
    			// or -2.
    			is_favorite = ArrayList.get(0).get("is_favorite").toString();
    			if(is_favorite.equals("YES"))
    			{
    				zalsanix_feed_info_submit_favorite_LinearLayout.setBackgroundResource(R.drawable.zalsanix_feed_info_bg_submited);
    				zalsanix_feed_info_submit_favorite.setBackgroundResource(R.drawable.zalsanix_feed_info_submit_favorited);
    			}
    			else
    			{
    				zalsanix_feed_info_submit_favorite_LinearLayout.setBackgroundResource(R.drawable.zalsanix_feed_info_bg_submit);
    				zalsanix_feed_info_submit_favorite.setBackgroundResource(R.drawable.zalsanix_feed_info_submit_favorite);
    			}
    		}
			else
			{
				// No details: hide both progress indicators and show the default avatar.
				unshowProgressLoading();
				ProgressLoading_Bar.setVisibility(View.GONE);
				Resources res = getResources();
				Bitmap  bmp = BitmapFactory.decodeStream(res.openRawResource(R.drawable.zalsanix_pic_default));
				zalsanix_feed_main_info_ico.setImageBitmap(bmp);
			}
    	}
	    catch (Exception e1) 
	    {
	        e1.printStackTrace();
	    }
    }
    
    /**
     * Drops image and data references and releases the loading dialog's resources before the
     * Activity goes away; System.gc only asks for a collection.
     */
    @Override
	protected void onDestroy() 
    {
    	if(ArrayList != null)
		ArrayList = null;
		
        if(icon_drawable != null)
		icon_drawable = null;
        
		if(photo_url_bitmap != null)
		photo_url_bitmap = null;
		
		if(repost_drawable != null)
		repost_drawable = null;
		
		if(common_progressloadingdialog != null)
		common_progressloadingdialog.setNull();
        
		super.onDestroy();
	    System.gc();
	}
	
	/**
	 * MobclickAgent's onResume and onPause are paired per screen visit.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
