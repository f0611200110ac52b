/*
 * Shows the signed-in user's profile panel and one paged list that switches among five server
 * sources: the user feed, favorites, received news, sent news and the user's own photos, with a
 * header row for photos whose upload has not finished. Each network load runs on a new worker
 * Thread that fills shared fields and then posts a Message to a Handler, which updates the views
 * on the UI thread. Start-up checks the network, runs client auth and the profile fetch, then
 * loads the icon and the first feed page; later pages come from scrolling to the list's end. The
 * fields nRight, offset, flip_idx, can_loadmore, ReturnList and n_Press_Num carry the paging state
 * between workers, handlers and listeners, and a tab button acts only when n_Press_Num is 1, that
 * is, after the previous page has been shown.
 */
package com.zalsanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.EvlaRio.Camera_Json;
import com.EvlaRio.multiple;
import com.CyriTia.R;
import com.common.Common_Async_ImageLoader;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_ProgressLoadingDialog;
import com.common.Common_ShareContext;
import com.common.Common_Sqlite_Zalsanix;
import com.mobclick.android.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the scroll listener itself, so list and listinbox both report to onScroll and
 * onScrollStateChanged, which share lastItem and totalItem.
 */
public class zalsanix_feed_main extends Activity implements
		AbsListView.OnScrollListener {
	private LinearLayout zalsanix_feed_left_LinearLayout;
	private LinearLayout lv_feed_list_LinearLayout;
	private LinearLayout ProgressLoading_Bar;
	/**
	 * Public and static. When false, LoadProgressDialog_GetUserRightList does not show the feed
	 * dialog itself. onCreate sets it true and onActivityResult sets it false.
	 */
	public static boolean b_ProgressLoading = true;
	private Common_ShareContext shareContext;
	/**
	 * Static handle to the most recently created instance, set in onCreate; onDestroy does not
	 * clear it.
	 */
	public static zalsanix_feed_main activity_this;
	/**
	 * Row of dataArray that onActivityResult removes when shareContext reports "yes"; -1 means no
	 * row. It is public and static and this class only reads it.
	 */
	public static int n_position = -1;
	/**
	 * Holds only the most recently started worker; each loader overwrites it, and none joins or
	 * interrupts a running one.
	 */
	private Thread thread;
	/**
	 * Footer built by AddPageProgressLoading. Its TextView has id 0 and is looked up with
	 * findViewById(0) whenever the footer text changes.
	 */
	private LinearLayout loadingLayout = null;
	private ListView list, listinbox;
	private LinearLayout zalsanix_feed_main_GetUserNews;
	private Button zalsanix_feed_mian_inbox_send, zalsanix_feed_mian_inbox_receive;
	private Button zalsanix_follow_setting;
	private Button zalsanix_list_refresh,zalsanix_bt_inbox_zuixin,zalsanix_bt_inbox_shoucang,zalsanix_bt_inbox_xinxiang;
	private ImageView zalsanix_list_faile_icon;
	/**
	 * ReturnShareList holds the pending upload records from multiple.selectshare;
	 * IsReturnShareList holds the share status rows that LoadData_GetPhotoStatus returns during a
	 * re-upload.
	 */
	private List<Map<String, Object>> ReturnShareList,IsReturnShareList;
	private ImageView zalsanix_feed_mypic;
	private zalsanix_feed_main_listadapter adapter = null;
	private zalsanix_feed_main_inbox_listadapter adapterInbox = null;
	private TextView comm_feed_name,zalsanix_feed_myphotos,zalsanix_feed_myfollowers, zalsanix_feed_myfollowings, zalsanix_list_faile_reupload;
	private Animation animation_left;
	private Animation animation_list;
	private View view_main_faile;
	/**
	 * Profile rows from the server; only row 0 is read. It stays null until a profile load
	 * succeeds.
	 */
	private List<Map<String, Object>> ArrayListUserPorfile = null;
	/**
	 * Rows of the last reply's "data" array, written by the list worker; null when the reply was
	 * empty.
	 */
	private List<Map<String, Object>> ArrayList = null;
	/**
	 * Rows backing the feed adapter and the inbox adapter. Both lists are replaced only when
	 * can_loadmore is empty, which marks a first page; later pages are appended to them.
	 */
	private List<zalsanix_feed_main_settinglist> dataArray = null;
	private List<zalsanix_feed_main_inbox_settinglist> dataArrayInbox = null;
	// One page, filled by the worker and appended to the shown lists by the Handler on the UI thread.
	private List<zalsanix_feed_main_settinglist> pageArray = null;
	private List<zalsanix_feed_main_inbox_settinglist> pageArrayInbox = null;
	private Common_ProgressLoadingDialog common_progressloadingdialog_feed;
	private Common_ProgressLoadingDialog common_progressloadingdialog_inbox;
	/**
	 * Mode of the last profile, list and icon load, each set by its worker at the start of run and
	 * read by the handlers. nRight 1 to 5 picks the request in the list worker's switch: user
	 * feed, favorites, received news, sent news, user photos.
	 */
	private int nLeft = -1;
	private int nRight = -1;
	private int nIcon = -1;
	private Drawable Drawable_Pic = null;
	/**
	 * Paging cursor. offset and flip_idx are taken from each reply; limit stays 30 throughout this
	 * class.
	 */
	private int offset = 0;
	private int limit = 30;
	private int flip_idx = 0;
	/**
	 * Empty means the next reply is a first page; otherwise it holds "YES" or "NO" copied from the
	 * last reply. Scroll loading runs only on "YES".
	 */
	private String can_loadmore = "";
	/**
	 * Raw reply of the last list request, cleared when a list load starts. While it is empty the
	 * profile code treats the screen as not yet loaded: it shows the group loader and starts the
	 * first feed page.
	 */
	private String ReturnList = "";
	private TextView list_foot_text = null;
	/**
	 * n_Press_Num is 0 while a list load runs and 1 once its handler has shown it; clicks, item
	 * taps and scroll loading all require 1, so a second load never starts over the first.
	 * n_Press_upload_Num is 1 while a re-upload runs.
	 */
	private int n_Press_Num = 0,n_Press_upload_Num = 0;
	/**
	 * Last decoded bitmap, either a pending-upload thumbnail or the default icon; onDestroy
	 * recycles whichever one is held.
	 */
	private Bitmap ReturnBitmap = null;

	/**
	 * The feed and inbox dialogs are separate instances created in onCreate with the arguments 1
	 * and 2; these wrappers only work after onCreate has set them.
	 */
	public void showProgressLoading_feed() {
		common_progressloadingdialog_feed.showProgressLoading();
	}

	public void unshowProgressLoading_feed() {
		common_progressloadingdialog_feed.unshowProgressLoading();
	}

	public void showProgressLoading_inbox() {
		common_progressloadingdialog_inbox.showProgressLoading();
	}

	public void unshowProgressLoading_inbox() {
		common_progressloadingdialog_inbox.unshowProgressLoading();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.zalsanix_feed_main);
		common_progressloadingdialog_feed = new Common_ProgressLoadingDialog(
				this, 1);
		common_progressloadingdialog_inbox = new Common_ProgressLoadingDialog(
				this, 2);
		// The application object must be a Common_ShareContext; onActivityResult reads its state
		// flag to learn whether a row was removed.
		shareContext = (Common_ShareContext) getApplicationContext();
		activity_this = this;
		b_ProgressLoading = true;
		animation_left = AnimationUtils.loadAnimation(this,
				R.anim.push_left_in);
		animation_list = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
		// The pending-upload header is inflated once and reused; Show_Faile_List adds it to list
		// only when list has no header, and the upload handler and refresh button remove it.
		view_main_faile = View.inflate(this, R.layout.zalsanix_feed_main_faile,null);
		zalsanix_list_faile_reupload = (TextView) view_main_faile
				.findViewById(R.id.zalsanix_list_faile_reupload);
		zalsanix_feed_left_LinearLayout = (LinearLayout) this
				.findViewById(R.id.zalsanix_feed_left_LinearLayout);
		// The left panel stays hidden until SetUserProfileData shows and animates it after the
		// first profile reply.
		zalsanix_feed_left_LinearLayout.setVisibility(View.GONE);
		ProgressLoading_Bar = (LinearLayout) this
				.findViewById(R.id.ProgressLoading_Bar);
		lv_feed_list_LinearLayout = (LinearLayout) this.findViewById(R.id.lv_feed_list_LinearLayout);
		list = (ListView) this.findViewById(R.id.lv_feed_list);
		zalsanix_feed_mypic = (ImageView) this.findViewById(R.id.zalsanix_feed_mypic);
		zalsanix_feed_mypic.setVisibility(View.GONE);
		comm_feed_name = (TextView) this.findViewById(R.id.comm_feed_name);
		zalsanix_feed_main_GetUserNews = (LinearLayout) this.findViewById(R.id.zalsanix_feed_main_GetUserNews);
		zalsanix_feed_main_GetUserNews.setVisibility(View.GONE);
		zalsanix_feed_mian_inbox_receive = (Button) this.findViewById(R.id.zalsanix_feed_mian_inbox_receive);
		zalsanix_feed_mian_inbox_send = (Button) this.findViewById(R.id.zalsanix_feed_mian_inbox_send);
		listinbox = (ListView) this.findViewById(R.id.lv_inbox_list);
		// The inbox list stays hidden until SetInboxListData shows it.
		listinbox.setVisibility(View.GONE);
		// Opens zalsanix_feed_setting with request code 0, like the settings button below;
		// onActivityResult then reloads the profile. The photos label goes back to grey because
		// the user is leaving that view.
		zalsanix_feed_mypic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					zalsanix_feed_myphotos.setTextColor(Color.parseColor("#9d9493"));
					Intent mainIntent = new Intent(zalsanix_feed_main.this,
							zalsanix_feed_setting.class);
					startActivityForResult(mainIntent, 0);
					MobclickAgent.onEvent(zalsanix_feed_main.this, "zalsanix_follow_setting");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		zalsanix_follow_setting = (Button) this.findViewById(R.id.zalsanix_feed_setting);
		zalsanix_follow_setting
				.setOnTouchListener(SettingButtonTouchListener);
		zalsanix_follow_setting.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					zalsanix_feed_myphotos.setTextColor(Color.parseColor("#9d9493"));
					Intent mainIntent = new Intent(zalsanix_feed_main.this,
							zalsanix_feed_setting.class);
					startActivityForResult(mainIntent, 0);
					MobclickAgent.onEvent(zalsanix_feed_main.this, "zalsanix_follow_setting");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		zalsanix_feed_myphotos = (TextView) this.findViewById(R.id.zalsanix_feed_myphotos);
		zalsanix_feed_myphotos.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// Switches to mode 5. Like the other tab buttons, it sets all three tab
					// backgrounds, swaps the dialogs and resets offset, flip_idx and can_loadmore,
					// so the reply starts a new dataArray instead of appending.
					if (n_Press_Num == 1){
				    zalsanix_feed_myphotos.setTextColor(Color.parseColor("#62c1fe"));
				    zalsanix_bt_inbox_zuixin.setBackgroundResource(R.drawable.zalsanix_bt_inbox);
				    zalsanix_bt_inbox_shoucang.setBackgroundResource(R.drawable.zalsanix_bt_inbox);
				    zalsanix_bt_inbox_xinxiang.setBackgroundResource(R.drawable.zalsanix_bt_inbox);
				    showProgressLoading_feed();
				    common_progressloadingdialog_inbox.unshowProgressLoading();
					zalsanix_feed_main_GetUserNews.setVisibility(View.GONE);
					offset = 0;
					flip_idx = 0;
					can_loadmore = "";
					// loadingLayout exists once any list load has started, and n_Press_Num only
					// becomes 1 after such a load, so the guard above also covers this lookup.
					list_foot_text = (TextView) loadingLayout.findViewById(0);
					list_foot_text.setText(R.string.zalsanix_feed_liulangengduo);
					// While a re-upload runs, the header is left to the upload handler, which sets
					// its count and thumbnail when the upload ends.
					if (n_Press_upload_Num == 0){
					Show_Faile_List();
					}
				    LoadProgressDialog_GetUserRightList(5,
							zalsanix_feed_main.this, offset, limit, flip_idx);
				    MobclickAgent.onEvent(zalsanix_feed_main.this, "zalsanix_feed_myphotos");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		zalsanix_feed_myfollowers = (TextView) this.findViewById(R.id.zalsanix_feed_myfollowers);
		// Passes the stored user_id under "user_id" and uses request code 0, so returning from the
		// followers screen reloads the profile counts.
		zalsanix_feed_myfollowers.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					zalsanix_feed_myphotos.setTextColor(Color.parseColor("#9d9493"));
					Intent intent = new Intent();
					intent.setClass(zalsanix_feed_main.this,zalsanix_feed_followers.class);
					Bundle bundle = new Bundle();
					bundle.putString("user_id",Common_Sqlite_Zalsanix.user_id); 
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
					MobclickAgent.onEvent(zalsanix_feed_main.this, "zalsanix_feed_myfollowers");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		zalsanix_feed_myfollowings = (TextView) this.findViewById(R.id.zalsanix_feed_myfollowings);
		// Same as the followers label but opens zalsanix_feed_following.
		zalsanix_feed_myfollowings.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					zalsanix_feed_myphotos.setTextColor(Color.parseColor("#9d9493"));
					Intent intent = new Intent();
					intent.setClass(zalsanix_feed_main.this,zalsanix_feed_following.class);
					Bundle bundle = new Bundle();
					bundle.putString("user_id",Common_Sqlite_Zalsanix.user_id); 
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
					MobclickAgent.onEvent(zalsanix_feed_main.this, "zalsanix_feed_myfollowings");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		zalsanix_bt_inbox_zuixin = (Button) this.findViewById(R.id.zalsanix_bt_inbox_zuixin);
		zalsanix_bt_inbox_zuixin.setOnTouchListener(ZuiXinButtonTouchListener);
		// Mode 1, with the zuixin tab drawn as selected; the steps match the photos label above.
		zalsanix_bt_inbox_zuixin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					if (n_Press_Num == 1){
					zalsanix_feed_myphotos.setTextColor(Color.parseColor("#9d9493"));
					zalsanix_bt_inbox_zuixin.setBackgroundResource(R.drawable.zalsanix_bt_inbox1);
					zalsanix_bt_inbox_shoucang.setBackgroundResource(R.drawable.zalsanix_bt_inbox);
					zalsanix_bt_inbox_xinxiang.setBackgroundResource(R.drawable.zalsanix_bt_inbox);
					showProgressLoading_feed();
					common_progressloadingdialog_inbox.unshowProgressLoading();
					zalsanix_feed_main_GetUserNews.setVisibility(View.GONE);
					offset = 0;
					flip_idx = 0;
					can_loadmore = "";
					list_foot_text = (TextView) loadingLayout.findViewById(0);
					list_foot_text.setText(R.string.zalsanix_feed_liulangengduo);
					if (n_Press_upload_Num == 0){
					Show_Faile_List();
					}
				    LoadProgressDialog_GetUserRightList(1,
							zalsanix_feed_main.this, offset, limit, flip_idx);
				    MobclickAgent.onEvent(zalsanix_feed_main.this, "zalsanix_bt_inbox_zuixin");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		zalsanix_bt_inbox_shoucang = (Button) this.findViewById(R.id.zalsanix_bt_inbox_shoucang);
		zalsanix_bt_inbox_shoucang.setOnTouchListener(ShouCangButtonTouchListener);
		// Mode 2, with the shoucang tab drawn as selected.
		zalsanix_bt_inbox_shoucang.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					if (n_Press_Num == 1){
					zalsanix_feed_myphotos.setTextColor(Color.parseColor("#9d9493"));
					zalsanix_bt_inbox_zuixin.setBackgroundResource(R.drawable.zalsanix_bt_inbox);
					zalsanix_bt_inbox_shoucang.setBackgroundResource(R.drawable.zalsanix_bt_inbox1);
					zalsanix_bt_inbox_xinxiang.setBackgroundResource(R.drawable.zalsanix_bt_inbox);
					showProgressLoading_feed();
					common_progressloadingdialog_inbox.unshowProgressLoading();
					zalsanix_feed_main_GetUserNews.setVisibility(View.GONE);
					offset = 0;
					flip_idx = 0;
					can_loadmore = "";
					list_foot_text = (TextView) loadingLayout.findViewById(0);
					list_foot_text.setText(R.string.zalsanix_feed_liulangengduo);
					if (n_Press_upload_Num == 0){
						Show_Faile_List();
					}
				    LoadProgressDialog_GetUserRightList(2,
							zalsanix_feed_main.this, offset, limit, flip_idx);
				    MobclickAgent.onEvent(zalsanix_feed_main.this, "zalsanix_bt_inbox_shoucang");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		zalsanix_bt_inbox_xinxiang = (Button) this.findViewById(R.id.zalsanix_bt_inbox_xinxiang);
		zalsanix_bt_inbox_xinxiang.setOnTouchListener(XinXiangButtonTouchListener);
		// Starts the same mode-3 load as the receive button and also marks the receive tab as
		// selected. It hides the feed list area and shows the news panel, swaps to the inbox
		// dialog, and does not touch the footer text or the pending-upload header.
		zalsanix_bt_inbox_xinxiang.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					if (n_Press_Num == 1){
					zalsanix_feed_myphotos.setTextColor(Color.parseColor("#9d9493"));
					zalsanix_bt_inbox_zuixin.setBackgroundResource(R.drawable.zalsanix_bt_inbox);
					zalsanix_bt_inbox_shoucang.setBackgroundResource(R.drawable.zalsanix_bt_inbox);
					zalsanix_bt_inbox_xinxiang.setBackgroundResource(R.drawable.zalsanix_bt_inbox1);
					zalsanix_feed_mian_inbox_receive.setBackgroundResource(R.drawable.zalsanix_feed_mian_inboxed);
					zalsanix_feed_mian_inbox_send.setBackgroundResource(R.drawable.zalsanix_feed_mian_inbox);
					unshowProgressLoading_feed();
					common_progressloadingdialog_inbox.showProgressLoading();
					lv_feed_list_LinearLayout.setVisibility(View.GONE);
					zalsanix_feed_main_GetUserNews.setVisibility(View.VISIBLE);
					offset = 0;
					flip_idx = 0;
					can_loadmore = "";
					LoadProgressDialog_GetUserRightList(3,
							zalsanix_feed_main.this, offset, limit, flip_idx);
				    MobclickAgent.onEvent(zalsanix_feed_main.this, "zalsanix_feed_mian_inbox_receive");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		zalsanix_feed_mian_inbox_receive.setOnTouchListener(ReceiveButtonTouchListener);
		// Mode 3. Receive gets the dark text and selected background and send gets the grey ones;
		// the send button below does the reverse for mode 4.
		zalsanix_feed_mian_inbox_receive
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							if (n_Press_Num == 1){
							zalsanix_feed_mian_inbox_receive
									.setBackgroundResource(R.drawable.zalsanix_feed_mian_inboxed);
							zalsanix_feed_mian_inbox_send
									.setBackgroundResource(R.drawable.zalsanix_feed_mian_inbox);

							zalsanix_feed_mian_inbox_receive.setTextColor(Color
									.parseColor("#443836"));
							zalsanix_feed_mian_inbox_send.setTextColor(Color
									.parseColor("#908786"));
							unshowProgressLoading_feed();
							common_progressloadingdialog_inbox
									.showProgressLoading();
							lv_feed_list_LinearLayout
									.setVisibility(View.GONE);
							zalsanix_feed_main_GetUserNews
									.setVisibility(View.VISIBLE);
							offset = 0;
							flip_idx = 0;
							can_loadmore = "";
							LoadProgressDialog_GetUserRightList(3,
									zalsanix_feed_main.this, offset, limit, flip_idx);
						    MobclickAgent.onEvent(zalsanix_feed_main.this, "zalsanix_feed_mian_inbox_receive");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		zalsanix_feed_mian_inbox_send.setOnTouchListener(SendButtonTouchListener);
		zalsanix_feed_mian_inbox_send.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					if (n_Press_Num == 1){
					zalsanix_feed_mian_inbox_receive
							.setBackgroundResource(R.drawable.zalsanix_feed_mian_inbox);
					zalsanix_feed_mian_inbox_send
							.setBackgroundResource(R.drawable.zalsanix_feed_mian_inboxed);

					zalsanix_feed_mian_inbox_receive.setTextColor(Color
							.parseColor("#908786"));
					zalsanix_feed_mian_inbox_send.setTextColor(Color
							.parseColor("#443836"));
					unshowProgressLoading_feed();
					common_progressloadingdialog_inbox.showProgressLoading();
					lv_feed_list_LinearLayout.setVisibility(View.GONE);
					zalsanix_feed_main_GetUserNews.setVisibility(View.VISIBLE);
					offset = 0;
					flip_idx = 0;
					can_loadmore = "";
					LoadProgressDialog_GetUserRightList(4,
							zalsanix_feed_main.this, offset, limit, flip_idx);
				    MobclickAgent.onEvent(zalsanix_feed_main.this, "zalsanix_feed_mian_inbox_send");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// With no network the profile is never requested, so the panel and lists stay hidden and
		// only the loaders are turned off.
		if (Common_Functions.isNetworkAvailable(this, 1)){
			LoadProgressDialog_GetUserProfile(0);
		}else{
			ProgressLoading_Bar.setVisibility(View.GONE);
			unshowProgressLoading_feed();
		}
	}

	/**
	 * Handlers created as field initializers bind to the looper of the thread that builds the
	 * activity, the main thread, so handleMessage runs on the UI thread. msg.what carries the
	 * static Common_Json_Zalsanix.nErrorCode as the worker left it, and removeMessages drops any
	 * queued message with the same code.
	 */
	private Handler MessageHandler_GetUserProfile = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (nLeft == 0)
				SetUserProfileData();
			Common_Functions
					.ReturnErrorMessage(zalsanix_feed_main.this, msg.what);
			removeMessages(msg.what);
		}
	};

	/**
	 * The group loader from zalsanix_main is shown only while no list has loaded;
	 * SetUserProfileData hides it under the same test. The worker posts from finally, so the
	 * handler runs even when auth fails or an exception is thrown; in that case
	 * ArrayListUserPorfile keeps its earlier value.
	 */
	private void LoadProgressDialog_GetUserProfile(final int nSelect) {
		if (ReturnList.equals("")){
			zalsanix_main.group.showProgressLoading();
		}
			thread = new Thread() {
			public void run() {
				try {
					nLeft = nSelect;
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(
							zalsanix_feed_main.this);
					// The profile is requested only after client auth succeeds. IsLogin runs
					// before the request, which reads Common_Sqlite_Zalsanix.user_id.
					boolean b = cjl.LoadData_ClientAuth();
					if (b) {
						Common_Sqlite_Zalsanix
								.IsLogin(zalsanix_feed_main.this);
						ArrayListUserPorfile = cjl
								.LoadData_GetUserProfileList(Common_Sqlite_Zalsanix.user_id);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Message msg = new Message();
					msg.what = Common_Json_Zalsanix.nErrorCode;
					MessageHandler_GetUserProfile.sendMessage(msg);
				}
			}
		};
		// Profile load runs at the highest priority; list loads use normal priority, and icon and
		// upload loads the lowest.
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	/**
	 * Appends the worker's page to both lists. For any one mode one page stays empty, since modes
	 * 1, 2 and 5 fill pageArray and modes 3 and 4 fill pageArrayInbox; then the mode picks the
	 * screen to update.
	 */
	private Handler MessageHandler_GetUserRightList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dataArray != null) {
				dataArray.addAll(pageArray);
				dataArrayInbox.addAll(pageArrayInbox);
			}
			switch (nRight) {
			case 1:
				SetListData(1);
				break;
			case 2:
				SetListData(2);
				break;
			case 3:
				SetInboxListData("receive");
				break;
			case 4:
				SetInboxListData("send");
				break;
			case 5:
				SetListData(5);
				break;
			}
			Common_Functions.ReturnErrorMessage(zalsanix_feed_main.this,
					msg.what);
			removeMessages(msg.what);
		}
	};

	/**
	 * Runs on the UI thread. It prepares the footer, the gate and the lists, then starts a worker
	 * that fetches one page and turns its "data" rows into pageArray or pageArrayInbox entries.
	 * The offset, limit and flip_idx parameters shadow the fields, so the worker uses the values
	 * passed at call time even if the fields change meanwhile.
	 */
	private void LoadProgressDialog_GetUserRightList(final int nSelect,
			final Context context, final int offset, final int limit,
			final int flip_idx) {
		if (b_ProgressLoading) {
			showProgressLoading_feed();
		}
		// The footer is added only when list has none; SetListData removes it for an empty result,
		// and the next load adds it back.
		if (list.getFooterViewsCount() == 0) {
			AddPageProgressLoading(list);
		}
		// Clearing the gate and the old reply before the worker starts blocks the buttons, and
		// makes an empty ReturnList mean no answer until the worker sets it.
		n_Press_Num = 0;
		ReturnList = "";
		// Only a first page gets fresh lists. Example: a first reply of 30 rows with can_loadmore
		// "YES", then a scroll load of 30 more, leaves 60 rows in dataArray.
		if (can_loadmore.equals("")){
		dataArray = new ArrayList<zalsanix_feed_main_settinglist>();
		dataArrayInbox = new ArrayList<zalsanix_feed_main_inbox_settinglist>();
		}
		pageArray = new ArrayList<zalsanix_feed_main_settinglist>();
		pageArrayInbox = new ArrayList<zalsanix_feed_main_inbox_settinglist>();
		thread = new Thread() {
			public void run() {
				try {
					// nRight changes only once the worker runs; the handler and the receive and
					// send touch listeners read it after that.
					nRight = nSelect;
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(context);
					switch (nSelect) {
					case 1:
						ReturnList = cjl.LoadData_GetUserFeedList(
								Common_Sqlite_Zalsanix.user_id, offset, limit,
								flip_idx);
						break;
					case 2:
						ReturnList = cjl.LoadData_GetFavoritesList(
								Common_Sqlite_Zalsanix.user_id, offset, limit,
								flip_idx);
						break;
					case 3:
						ReturnList = cjl.LoadData_GetGetUserNewsList("receive",
								offset, limit, flip_idx);
						break;
					case 4:
						ReturnList = cjl.LoadData_GetGetUserNewsList("send",
								offset, limit, flip_idx);
						break;
					case 5:
						ReturnList = cjl.LoadData_GetUserPhotoList(
								Common_Sqlite_Zalsanix.user_id, offset, limit,
								flip_idx);
						break;
					}
					// An empty reply gives no rows, so the last page is not added again.
					if (!ReturnList.equals(""))
						ArrayList = Common_Functions.getJsonArrayToList(
								ReturnList, "data");
					else
						ArrayList = null;
					// Modes 1 and 2 need every key read below in each row. A missing key makes
					// toString throw; the exception is caught below, rows already added stay, the
					// rest of the page is dropped, and the handler still runs. Only mode 1 reads
					// is_repost; favorites rows get "".
					if (ArrayList != null && (nSelect == 1 || nSelect == 2)) {
						for (int i = 0; i < ArrayList.size(); i++) {
							String streamentrykey = ArrayList.get(i)
									.get("streamentrykey").toString();
							String user_id = ArrayList.get(i).get("user_id")
									.toString();
							String user_name = ArrayList.get(i)
									.get("user_name").toString();
							// create_time is converted by Common_Functions.getStrTime before it is
							// stored for display.
							String reate_time = Common_Functions
									.getStrTime(ArrayList.get(i)
											.get("create_time").toString());
							String avatar = ArrayList.get(i).get("avatar")
									.toString();
							String thumb_url = ArrayList.get(i).get("thumb_url")
									.toString();
							String photo_url = ArrayList.get(i).get("photo_url")
									.toString();
							String is_repost = "";
							if (nSelect == 1)
								is_repost = ArrayList.get(i).get("is_repost")
										.toString();
							String caption = ArrayList.get(i).get("caption")
									.toString();
							zalsanix_feed_main_settinglist settinglist = new zalsanix_feed_main_settinglist(
									streamentrykey, user_id, avatar,
									user_name, thumb_url, photo_url,
									reate_time, is_repost, caption);
							pageArray.add(settinglist);
						}
					}
					// Inbox rows of type FOLLOWER or FRIEND carry only an avatar, while other
					// types carry the photo fields. Fields not read for a row stay "".
					if (ArrayList != null && (nSelect == 3 || nSelect == 4)) {
						for (int i = 0; i < ArrayList.size(); i++) {
							String streamentrykey = "", avatar = "", photo_id = "", thumb_url = "", photo_url = "";
							String type = ArrayList.get(i).get("type")
									.toString();
							if (type.equals("FOLLOWER")
									|| type.equals("FRIEND")) {
								avatar = ArrayList.get(i).get("avatar")
										.toString();
							} else {
								streamentrykey = ArrayList.get(i)
										.get("streamentrykey").toString();
								photo_id = ArrayList.get(i).get("photo_id")
										.toString();
								thumb_url = ArrayList.get(i).get("thumb_url")
										.toString();
								photo_url = ArrayList.get(i).get("photo_url")
										.toString();
							}
							String user_name = ArrayList.get(i)
									.get("user_name").toString();
							String user_id = ArrayList.get(i).get("user_id")
									.toString();
							String etime = Common_Functions
									.getStrTime(ArrayList.get(i).get("etime")
											.toString());
							zalsanix_feed_main_inbox_settinglist settinglistInbox = new zalsanix_feed_main_inbox_settinglist(
									type, avatar, streamentrykey, photo_id,
									thumb_url, photo_url, user_name, user_id,
									etime);
							pageArrayInbox.add(settinglistInbox);
						}
					}
					// Mode 5 rows are the user's own photos, so the avatar and name come from
					// profile row 0 and the user_id from Common_Sqlite_Zalsanix. If
					// ArrayListUserPorfile is null, the exception is caught and the page stays
					// empty.
					if (ArrayList != null && nSelect == 5) {
						for (int i = 0; i < ArrayList.size(); i++) {
							String streamentrykey = ArrayList.get(i)
									.get("streamentrykey").toString();
							String create_time = Common_Functions
									.getStrTime(ArrayList.get(i)
											.get("create_time").toString());
							String thumb_url = ArrayList.get(i).get("thumb_url")
									.toString();
							String photo_url = ArrayList.get(i).get("photo_url")
									.toString();
							String avatar = ArrayListUserPorfile.get(0)
									.get("avatar").toString();
							String user_name = ArrayListUserPorfile.get(0)
									.get("user_name").toString();
							String caption = ArrayList.get(i).get("caption")
									.toString();
							zalsanix_feed_main_settinglist settinglist = new zalsanix_feed_main_settinglist(
									streamentrykey,
									Common_Sqlite_Zalsanix.user_id, avatar,
									user_name, thumb_url, photo_url,
									create_time, "", caption);
							pageArray.add(settinglist);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Posting from finally means every started load reaches the handler, which
					// reopens the gate by setting n_Press_Num back to 1.
					Message msg = new Message();
					msg.what = Common_Json_Zalsanix.nErrorCode;
					MessageHandler_GetUserRightList.sendMessage(msg);
				}
			}
		};
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
	}

	/**
	 * nIcon is only ever set to 0 in this class, so every icon reply reaches SetUserIcon.
	 */
	private Handler MessageHandler_GetUserIcon = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (nIcon == 0) {
				SetUserIcon();
			}
			Common_Functions
					.ReturnErrorMessage(zalsanix_feed_main.this, msg.what);
			removeMessages(msg.what);
		}
	};

	/**
	 * Starts only when a profile exists; otherwise it just hides the bar. The bar is shown only
	 * before the first list load.
	 */
	private void LoadProgressDialog_GetUserIcon(final int nSelect) {
		if (ArrayListUserPorfile != null) {
			if (ReturnList.equals(""))
				ProgressLoading_Bar.setVisibility(View.VISIBLE);
			thread = new Thread() {
				public void run() {
					try {
						nIcon = nSelect;
						if (ArrayListUserPorfile != null) {
							String avatar = ArrayListUserPorfile.get(0)
									.get("avatar").toString();
							if (avatar != "")
								Drawable_Pic = Common_Async_ImageLoader
										.loadImageFromUrl(avatar);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						Message msg = new Message();
						// The icon load always posts 0, whatever happened while downloading.
						msg.what = 0;
						MessageHandler_GetUserIcon.sendMessage(msg);
					}
				}
			};
			thread.setPriority(Thread.MIN_PRIORITY);
			thread.start();
		} else {
			ProgressLoading_Bar.setVisibility(View.GONE);
		}
	}

	/**
	 * Counts pending records that updateprivate marked across every re-upload since the activity
	 * started; it is never reset.
	 */
	private int i_tmp = 0;
	/**
	 * Runs on the UI thread after a re-upload. ReturnShareList is still the list read before the
	 * upload, so its size minus i_tmp is what remains pending.
	 */
	private Handler MessageHandler_UpLoadFialeData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
			zalsanix_list_faile_reupload.setText(R.string.zalsanix_faile_uploadfile);
			if (ReturnShareList != null && ReturnShareList.size() > 0) {
				// Example: 3 pending records with 2 marked done show "1" and the last record's
				// thumbnail; once i_tmp equals the size, the header is removed.
				if (i_tmp != ReturnShareList.size()) {
					String pathName = ReturnShareList
							.get(ReturnShareList.size() - 1).get("userfile").toString();
					if (!pathName.equals("")) {
						ReturnBitmap = BitmapFactory.decodeFile(pathName);
						if (ReturnBitmap != null) {
							zalsanix_list_faile_icon = (ImageView) view_main_faile
									.findViewById(R.id.zalsanix_list_faile_icon);
							zalsanix_list_faile_icon
									.setImageBitmap(ReturnBitmap);
						}
					}
					TextView zalsanix_list_faile_number = (TextView) view_main_faile
							.findViewById(R.id.zalsanix_list_faile_number);
					String size = String.valueOf(ReturnShareList.size() - i_tmp);
					zalsanix_list_faile_number.setText(size);
				}else{
					list.removeHeaderView(view_main_faile);
				}
				// The toast follows the static Camera_Json.nErrorCode that the worker posted, so 0
				// reads as success.
				if (msg.what == 0) {
					Toast.makeText(zalsanix_feed_main.this,
							R.string.zalsanix_uploadfile_successed, Toast.LENGTH_SHORT)
							.show();
				}else{
					Toast.makeText(zalsanix_feed_main.this,
							R.string.zalsanix_uploadfile_unsuccessed, Toast.LENGTH_SHORT)
							.show();
				}
				// Photos label = profile "photos" + i_tmp. Example: 12 in the profile and 2
				// records marked done show "14".
				String str = String.valueOf((Integer.valueOf((ArrayListUserPorfile.get(0).get("photos").toString())).intValue()) + i_tmp);
				zalsanix_feed_myphotos.setText(str);
			}
			// Clearing the flag lets the refresh button start another upload and lets the tab
			// buttons redraw the header again.
			n_Press_upload_Num = 0;
			removeMessages(msg.what);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs on the UI thread after a profile reply. On the first reply it reveals the left panel,
	 * fills the counts, starts the icon load and starts the mode-1 first page.
	 */
	private void SetUserProfileData() {
		try {
			if (ReturnList.equals("")){
				zalsanix_main.group.unshowProgressLoading();
				zalsanix_feed_left_LinearLayout.setVisibility(View.VISIBLE);
				zalsanix_feed_left_LinearLayout.startAnimation(animation_left);
			}
			if (ArrayListUserPorfile != null) {
				comm_feed_name.setText(ArrayListUserPorfile.get(0)
						.get("user_name").toString());
				zalsanix_feed_myphotos.setText(ArrayListUserPorfile.get(0)
						.get("photos").toString());
				zalsanix_feed_myfollowers.setText(ArrayListUserPorfile.get(0)
						.get("followers").toString());
				zalsanix_feed_myfollowings.setText(ArrayListUserPorfile.get(0)
						.get("followings").toString());
				LoadProgressDialog_GetUserIcon(0);
				// After a later profile reload, such as the one in onActivityResult, ReturnList
				// holds the last reply, so the current list is kept and not restarted.
				if (ReturnList.equals("")){
					offset = 0;
					flip_idx = 0;
					can_loadmore = "";
					LoadProgressDialog_GetUserRightList(1, this, offset, limit, 0);
				}
			} else {
				// Without a profile the bar is hidden and the picture and list area are shown
				// empty; no list load is started from here.
				ProgressLoading_Bar.setVisibility(View.GONE);
				zalsanix_feed_mypic.setVisibility(View.VISIBLE);
				lv_feed_list_LinearLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs after the icon worker. It always hides the bar, and shows the downloaded drawable or,
	 * when there is none, the bundled default image decoded from its raw resource.
	 */
	private void SetUserIcon() {
		try {
			ProgressLoading_Bar.setVisibility(View.GONE);
			zalsanix_feed_mypic.setVisibility(View.VISIBLE);
			if (ArrayListUserPorfile != null) {
				if (Drawable_Pic != null) {
					zalsanix_feed_mypic.setImageDrawable(Drawable_Pic);
				} else {
					InputStream is = this.getResources().openRawResource(
							R.drawable.zalsanix_pic_default);
					ReturnBitmap = BitmapFactory.decodeStream(is);
					zalsanix_feed_mypic.setImageBitmap(ReturnBitmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the pending upload records on the UI thread. With any records it shows the header with
	 * the count and the last record's thumbnail and arms the refresh button; with none it removes
	 * the header.
	 */
	private void Show_Faile_List() {
		multiple multiple = new multiple(this);
		ReturnShareList = multiple.selectshare();
		if (ReturnShareList != null && ReturnShareList.size() > 0) {
			int HeaderViewsCount = list.getHeaderViewsCount();
			// The header count check keeps the view from being added twice when this runs after
			// every list load.
			if (HeaderViewsCount == 0){
				list.addHeaderView(view_main_faile);
			}
			String pathName = ReturnShareList.get(ReturnShareList.size() - 1).get("userfile").toString();
			if (!pathName.equals("")) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// A sample size of 5 decodes a bitmap much smaller than the photo file, which is
				// enough for the header thumbnail.
				opt.inSampleSize = 5;
				opt.inDither = true;
				opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
				ReturnBitmap = BitmapFactory.decodeFile(pathName, opt);
				if (ReturnBitmap != null) {
					zalsanix_list_faile_icon = (ImageView) view_main_faile.findViewById(R.id.zalsanix_list_faile_icon);
					zalsanix_list_faile_icon.setImageBitmap(ReturnBitmap);
				}
			}
			TextView zalsanix_list_faile_number = (TextView) view_main_faile
					.findViewById(R.id.zalsanix_list_faile_number);
			// Here the count is the full number of records; after an upload the handler shows the
			// number still pending.
			String size = String.valueOf(ReturnShareList.size());
			zalsanix_list_faile_number.setText(size);
			zalsanix_list_refresh = (Button) view_main_faile.findViewById(R.id.zalsanix_list_refresh);
			zalsanix_list_refresh.setOnTouchListener(refreshButtonTouchListener);
			zalsanix_list_refresh.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					multiple multiple = new multiple(
							zalsanix_feed_main.this);
					// The records are read again on each tap. If none remain the header goes, and
					// the flag is set before the worker starts so a second tap during the upload
					// does nothing.
					ReturnShareList = multiple.selectshare();
					if (ReturnShareList != null && ReturnShareList.size() > 0){
						if (n_Press_upload_Num == 0){
							n_Press_upload_Num = 1;
						    LoadProgressDialog_UpLoadFialeData();
					    }
					}else{
						list.removeHeaderView(view_main_faile);
					}
				}
			});
		} else {
			list.removeHeaderView(view_main_faile);
		}
	}

	/**
	 * Shows a feed-style page, for modes 1, 2 and 5. It always reopens the gate and redraws the
	 * pending-upload header. An empty ReturnList, meaning no answer, leaves the list as it was.
	 */
	private void SetListData(int nSelect) {
		try {
			n_Press_Num = 1;
			unshowProgressLoading_feed();
			lv_feed_list_LinearLayout.setVisibility(View.VISIBLE);
			Show_Faile_List();
			if (!ReturnList.equals("")) {
				if (dataArray != null && dataArray.size() > 0) {
					// Only a first page builds a new adapter, registers the scroll listener,
					// animates and jumps to the top; later pages are shown by notifyDataSetChanged
					// on the existing adapter.
					if (can_loadmore.equals("")) {
						adapter = new zalsanix_feed_main_listadapter(this,
								dataArray, list,
								Common_Sqlite_Zalsanix.user_id,"feed_main");
						list.setAdapter(adapter);
						list.setOnScrollListener(this);
						list.startAnimation(animation_list);
						list.setSelection(0);
					}
					// The reply's top-level object holds the paging fields. The next offset is the
					// reply's offset plus its limit, for example 0 + 30 = 30, and flip_idx is
					// passed back unchanged on the next request.
					List<Map<String, Object>> ArrayList_Tmp = Common_Functions
							.getJsonObjectToList(ReturnList);
					Log.i("SetListData", "ReturnList:" + ReturnList);
					flip_idx = Integer.valueOf(ArrayList_Tmp.get(0)
							.get("flip_idx").toString());
					can_loadmore = ArrayList_Tmp.get(0).get("can_loadmore").toString();
					int intValue = Integer.valueOf(ArrayList_Tmp.get(0).get("offset").toString());
					offset = Integer.valueOf(ArrayList_Tmp.get(0).get("limit").toString()) + intValue;
					adapter.notifyDataSetChanged();
					// "NO" switches the footer to its final text, and onScrollStateChanged stops
					// loading because can_loadmore is no longer "YES".
					if (can_loadmore.equals("NO")) {
						list_foot_text = (TextView) loadingLayout.findViewById(0);
						list_foot_text.setText(R.string.zalsanix_feed_setting_suoyouyijiazai);
					}
					Log.i("SetListData", "can_loadmore:" + can_loadmore);
				} else {
					// A reply with no rows on a first page removes the footer and sets an empty
					// adapter, so nothing from the previous mode stays visible.
					dataArray.clear();
					list.removeFooterView(loadingLayout);
					adapter = new zalsanix_feed_main_listadapter(this,
							dataArray, list, Common_Sqlite_Zalsanix.user_id,"feed_main");
					list.setAdapter(adapter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a received or sent news page, modes 3 and 4, with the same paging fields as
	 * SetListData. The state string is handed to the new adapter.
	 */
	private void SetInboxListData(String state) {
		try {
			n_Press_Num = 1;
			unshowProgressLoading_feed();
			common_progressloadingdialog_inbox.unshowProgressLoading();
			listinbox.setVisibility(View.VISIBLE);
			if (!ReturnList.equals("")) {
				if (dataArrayInbox != null && dataArrayInbox.size() > 0) {
					// This test sees the previous reply's can_loadmore, since the new value is
					// parsed below, so an appended page is drawn before the cursor moves on.
					if (can_loadmore.equals("YES"))
						adapterInbox.notifyDataSetChanged();
					if (can_loadmore.equals("")) {
						adapterInbox = new zalsanix_feed_main_inbox_listadapter(
								this, dataArrayInbox, listinbox, state);
						listinbox.setAdapter(adapterInbox);
						listinbox.setOnScrollListener(this);
						listinbox.startAnimation(animation_list);
						listinbox.setSelection(0);
						// The listener is set with each new adapter. listinbox gets no header in
						// this class, so position indexes dataArrayInbox directly.
						listinbox.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int position, long arg3) {
								if (n_Press_Num == 1){
								// Only FOLLOWER rows open the user screen. Every other type,
								// FRIEND included, opens the photo screen, and a FRIEND row passes
								// streamentrykey and photo_url as "".
								if (dataArrayInbox.get(position).gettype().equals("FOLLOWER")) {
									String user_id = dataArrayInbox.get(position).getuser_id();
									Intent intent = new Intent(zalsanix_feed_main.this,zalsanix_other_main.class);
									Bundle bundle = new Bundle();
									bundle.putString("user_id", user_id);
									intent.putExtras(bundle);
									startActivity(intent);
								} else {
									String streamentrykey = dataArrayInbox .get(position).getstreamentrykey();
									String photo_url = dataArrayInbox .get(position).getphoto_url();
									Intent intent = new Intent(zalsanix_feed_main.this,zalsanix_other_main_info.class);
									Bundle bundle = new Bundle();
									bundle.putString("streamentrykey",streamentrykey);
									bundle.putString("photo_url", photo_url);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							    MobclickAgent.onEvent(zalsanix_feed_main.this, "listinbox");
								}
							}
						});
					}
					List<Map<String, Object>> ArrayList_Tmp = Common_Functions
							.getJsonObjectToList(ReturnList);
					// Same cursor update as in SetListData: next offset = reply offset + reply
					// limit.
					flip_idx = Integer.valueOf(ArrayList_Tmp.get(0)
							.get("flip_idx").toString());
					can_loadmore = ArrayList_Tmp.get(0).get("can_loadmore")
							.toString();
					int intValue = Integer.valueOf(ArrayList_Tmp.get(0)
							.get("offset").toString());
					offset = Integer
							.valueOf(ArrayList_Tmp.get(0).get("limit")
									.toString()) + intValue;
					Log.i("SetInboxListData", "can_loadmore:" + can_loadmore);
				} else {
					// An empty page shows the empty list, so no old row stays to be tapped.
					adapterInbox = new zalsanix_feed_main_inbox_listadapter(this,
							dataArrayInbox, listinbox, state);
					listinbox.setAdapter(adapterInbox);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on a worker and walks each pending record: a new photo is uploaded and shared, and a
	 * photo already on the server has its unfinished share settings shared again. Each record that
	 * updateprivate confirms raises i_tmp, and the handler then shows the result.
	 */
	private void LoadProgressDialog_UpLoadFialeData() {
		zalsanix_list_faile_reupload.setText(R.string.zalsanix_uploadfile_ing);
		thread = new Thread() {
			public void run() {
				try {
					if (ReturnShareList != null && ReturnShareList.size() > 0) {
						Camera_Json camera_json = new Camera_Json(zalsanix_feed_main.this);
						Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_feed_main.this);
						multiple ml = new multiple(zalsanix_feed_main.this);
						String strloc_security = "";
						String stridentify_str = "";
						// Starts as "1" and is overwritten by the id of each new upload, so it
						// keeps the last new photo id across records and is passed as the last
						// argument of Sharephotoadd_p2p on both paths.
						String strserver_photo_id = "1";
						List<Map<String, Object>> msharesave = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < ReturnShareList.size(); i++) {
							String strcaption = ReturnShareList.get(i).get("caption").toString();
							String location_latitude = ReturnShareList.get(i).get("location_latitude").toString();
							String location_longitude = ReturnShareList.get(i).get("location_longitude").toString();
							String strgeo_point = location_latitude + "," + location_longitude;
							String strloc_str = ReturnShareList.get(i).get("loc_str").toString();
							String strtag_words = ReturnShareList.get(i).get("tag_words").toString();
							String straccess_level = ReturnShareList.get(i).get("access_level").toString();
							String strcamera_id = ReturnShareList.get(i).get("strcamera_id").toString();
							String strcamera_name = ReturnShareList.get(i).get("camera_name").toString();
							String streffect_id = ReturnShareList.get(i).get("effect_id").toString();
							String streffect_name = ReturnShareList.get(i).get("effect_name").toString();
							String strcreate_time = ReturnShareList.get(i).get("loadtime").toString();
							String strcity = ReturnShareList.get(i).get("city_name").toString();
							String strcountry = ReturnShareList.get(i).get("country").toString();
							String strphoto_url = ReturnShareList.get(i).get("userfile").toString();
							String server_photo_id = ReturnShareList.get(i).get("server_photo_id").toString();
							String strupload;
							// A one-character server_photo_id takes the first-upload path and a
							// longer one is treated as an id already on the server; an empty one
							// matches neither branch, and that record is left unchanged.
							if (server_photo_id.length() == 1) {
								List<Map<String, Object>> mdatasharepull = camera_json.IsUploadPhoto(
										strcaption, strgeo_point, strloc_str,strloc_security, strtag_words,straccess_level, strcamera_id,strcamera_name, streffect_id,streffect_name, strcreate_time,stridentify_str, strcity,strcountry, strphoto_url);
								// When the upload fails the record is not updated and i_tmp stays
								// the same; the loop goes on with the next record.
								if (Camera_Json.nErrorCode == 0) {
									strserver_photo_id = mdatasharepull.get(0).get("photo_id").toString();
									msharesave = ml.selectshare_setting_list();
									strupload = "1";
									// With a null share settings list strupload stays "1";
									// otherwise it reflects the share call's result.
									if (msharesave != null) {
										if (camera_json.Sharephotoadd_p2p(strserver_photo_id,msharesave, strphoto_url, 
												strcaption,location_latitude, location_longitude,strserver_photo_id)) {
											strupload = "1";
										} else {
											strupload = "0";
										}
									}
									int id = Integer.valueOf(ReturnShareList.get(i).get("id").toString());
									if (ml.updateprivate(strserver_photo_id,strupload, id)) {
										i_tmp = i_tmp + 1;
									}
								}
							} 
							if (server_photo_id.length() > 1) {
								strupload = "1";
								msharesave = new ArrayList<Map<String, Object>>();
								IsReturnShareList = cjl.LoadData_GetPhotoStatus(server_photo_id);
								if (Common_Json_Zalsanix.nErrorCode == 0 && IsReturnShareList.size() > 0) {
									// Only settings whose status is not "finish" are shared again.
									// Example: three settings with one finished give two "setid"
									// entries.
									for (int k = 0; k < IsReturnShareList.size(); k++) {
										String share_setting_id = IsReturnShareList.get(k).get("share_setting_id").toString();
										String share_photo_status = IsReturnShareList.get(k).get("share_photo_status").toString();
										if (!share_photo_status.equals("finish")) {
											Map<String, Object> item = new HashMap<String, Object>();
											item.put("setid", share_setting_id);
											msharesave.add(item);
										}
									}
									if (msharesave != null) {
										if (camera_json.Sharephotoadd_p2p(server_photo_id,msharesave, strphoto_url, 
												strcaption,location_latitude, location_longitude,strserver_photo_id)) {
											strupload = "1";
										} else {
											strupload = "0";
										}
									}
								}else{
									// A failed or empty status fetch sets the shared error code to
									// -1, but the record is still updated below with strupload
									// "1".
									Common_Json_Zalsanix.nErrorCode = -1;
								}
								int id = Integer.valueOf(ReturnShareList.get(i).get("id").toString());
								if (ml.updateprivate(server_photo_id,strupload, id)) {
									i_tmp = i_tmp + 1;
								}
							}							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Message msg = new Message();
					// The posted code is the static Camera_Json.nErrorCode as the last Camera_Json
					// call in this process left it, which the handler uses to pick the toast.
					msg.what = Camera_Json.nErrorCode;
					MessageHandler_UpLoadFialeData.sendMessage(msg);
				}
			}
		};
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	/**
	 * Builds the list footer in code: an icon and a TextView inside a centred row. The TextView
	 * gets id 0 so the other methods can find it with findViewById(0); the plain LinearLayouts
	 * keep no id, so the lookup only matches the text.
	 */
	private void AddPageProgressLoading(ListView lv) {
		LinearLayout myloadingLayout = new LinearLayout(this);
		myloadingLayout.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams mLayoutParams = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams FFlayoutParams = new  LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);

		LinearLayout myloadingLayout1 = new LinearLayout(this);
		// Minimum sizes are in pixels, so the footer row is at least 40 by 40 pixels on any
		// screen.
		myloadingLayout1.setMinimumHeight(40);
		myloadingLayout1.setMinimumWidth(40);
		myloadingLayout1.setGravity(Gravity.CENTER);
		myloadingLayout1.setOrientation(LinearLayout.HORIZONTAL);
	

		ImageView progress_list_foot = new ImageView(this);
		progress_list_foot.setPadding(20, 0, 0, 0);
		progress_list_foot.setImageResource(R.drawable.zalsanix_feed_list_foot);

		myloadingLayout1.addView(progress_list_foot,mLayoutParams);

		TextView textView = new TextView(this);
		textView.setId(0);
		textView.setText(R.string.zalsanix_feed_liulangengduo);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(30, 0, 0, 0);

		myloadingLayout1.addView(textView,FFlayoutParams);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(myloadingLayout1, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
		lv.addFooterView(loadingLayout);
	}

	private int lastItem = 0, totalItem = 0;

	/**
	 * Records the last visible position for onScrollStateChanged. Example: first visible 25 plus 6
	 * visible gives 31, which matches totalItemCount when 30 rows and the footer are in the list.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
		totalItem = totalItemCount;
	}

	/**
	 * Loads the next page only when the list is idle at its end, more pages exist and no load is
	 * running. It reuses the current nRight, offset and flip_idx and keeps can_loadmore, so the
	 * page is appended. The footer text changes to the loading text first.
	 */
	public void onScrollStateChanged(AbsListView view, int state) {
		Log.i("onScrollStateChanged", "can_loadmore:" + can_loadmore);
		if (can_loadmore.equals("YES") && n_Press_Num == 1
				&& lastItem == totalItem && state == SCROLL_STATE_IDLE) {
			if (nRight == 1 || nRight == 2 || nRight == 5)
				showProgressLoading_feed();
			if (nRight == 3 || nRight == 4)
				common_progressloadingdialog_inbox.showProgressLoading();
			list_foot_text = (TextView) loadingLayout.findViewById(0);
			list_foot_text.setText(R.string.zalsanix_loading);
			LoadProgressDialog_GetUserRightList(nRight, this, offset, limit,
					flip_idx);
		}
	}

	/**
	 * Drops references to the lists, adapters and data, recycles the held bitmap unless it is
	 * already recycled, and calls setNull on both dialogs before the framework teardown; System.gc
	 * then only asks for a collection.
	 */
	@Override
	protected void onDestroy() {
		if (Drawable_Pic != null) {
			Drawable_Pic = null;
		}
		if (list != null) {
			list = null;
		}
		if (listinbox != null) {
			listinbox = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		if (adapterInbox != null) {
			adapterInbox = null;
		}
		if (ArrayListUserPorfile != null) {
			ArrayListUserPorfile = null;
		}
		if (ArrayList != null) {
			ArrayList = null;
		}
		if (dataArrayInbox != null) {
			dataArrayInbox = null;
		}
		if (dataArray != null) {
			dataArray = null;
		}
		if (ReturnBitmap != null && !ReturnBitmap.isRecycled()) {
			ReturnBitmap.recycle();
		}
		if (common_progressloadingdialog_feed != null) {
			common_progressloadingdialog_feed.setNull();
		}
		if (common_progressloadingdialog_inbox != null) {
			common_progressloadingdialog_inbox.setNull();
		}
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Back tells the zalsanix_main group to show its camera view, then passes the key on to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			zalsanix_main.group.Show_Show_Camera();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			try {
					b_ProgressLoading = false;
					unshowProgressLoading_feed();
					common_progressloadingdialog_inbox.unshowProgressLoading();
					LoadProgressDialog_GetUserProfile(0);
					// When the shared state is "yes", the row at n_position is removed and the
					// flag reset to "no". Example: n_position 4 removes the fifth row. If
					// dataArray or the adapter is missing, the exception is caught and nothing
					// else changes.
					if (shareContext.getState_rst().equals("yes") && n_position != -1) {
						dataArray.remove(n_position);
						adapter.notifyDataSetChanged();
						shareContext.setState_rst("no");
					}
			} catch (Exception e) {
				e.printStackTrace();
			} 
			break;
		}
	}
	
	/**
	 * Greys the button text to alpha 100 on press and restores full alpha and its colour on
	 * release. It returns false so the click listener still gets the event; the other button touch
	 * listeners below work the same way.
	 */
	private OnTouchListener SettingButtonTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Common_Functions.SetButtonTextAlpha(zalsanix_follow_setting,
						true, false, 100, Color.GRAY);
				break;
			case MotionEvent.ACTION_UP:
				Common_Functions.SetButtonTextAlpha(zalsanix_follow_setting,
						false, true, 255, 0xFF908786);
				break;
			}
			return false;
		}
	};
	
	private OnTouchListener ZuiXinButtonTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Common_Functions.SetButtonTextAlpha(zalsanix_bt_inbox_zuixin,
						true, false, 100, Color.GRAY);
				break;
			case MotionEvent.ACTION_UP:
				Common_Functions.SetButtonTextAlpha(zalsanix_bt_inbox_zuixin,
						false, true, 255, 0xFF908786);
				break;
			}
			return false;
		}
	};
	
	private OnTouchListener ShouCangButtonTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Common_Functions.SetButtonTextAlpha(zalsanix_bt_inbox_shoucang,
						true, false, 100, Color.GRAY);
				break;
			case MotionEvent.ACTION_UP:
				Common_Functions.SetButtonTextAlpha(zalsanix_bt_inbox_shoucang,
						false, true, 255, 0xFF908786);
				break;
			}
			return false;
		}
	};
	
	private OnTouchListener XinXiangButtonTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Common_Functions.SetButtonTextAlpha(zalsanix_bt_inbox_xinxiang,
						true, false, 100, Color.GRAY);
				break;
			case MotionEvent.ACTION_UP:
				Common_Functions.SetButtonTextAlpha(zalsanix_bt_inbox_xinxiang,
						false, true, 255, 0xFF908786);
				break;
			}
			return false;
		}
	};
	
	/**
	 * On release the receive text stays dark only when mode 3 is the current nRight; otherwise it
	 * goes back to grey. The send listener below does the same for mode 4.
	 */
	private OnTouchListener ReceiveButtonTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Common_Functions.SetButtonTextAlpha(zalsanix_feed_mian_inbox_receive,
						true, false, 100, Color.GRAY);
				break;
			case MotionEvent.ACTION_UP:
				if (nRight == 3)
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_mian_inbox_receive,
							false, true, 255, 0xFF443836);
				else
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_mian_inbox_receive,
							false, true, 255, 0xFF908786);
				break;
			}
			return false;
		}
	};
	
	private OnTouchListener SendButtonTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Common_Functions.SetButtonTextAlpha(zalsanix_feed_mian_inbox_send,
						true, false, 100, Color.GRAY);
				break;
			case MotionEvent.ACTION_UP:
				if (nRight == 4)
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_mian_inbox_send,
							false, true, 255, 0xFF443836);
				else
					Common_Functions.SetButtonTextAlpha(zalsanix_feed_mian_inbox_send,
							false, true, 255, 0xFF908786);
				break;
			}
			return false;
		}
	};
	
	/**
	 * The refresh button sits on the dark header, so its text returns to white instead of grey.
	 */
	private OnTouchListener refreshButtonTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Common_Functions.SetButtonTextAlpha(zalsanix_list_refresh,
						true, false, 100, Color.GRAY);
				break;
			case MotionEvent.ACTION_UP:
				Common_Functions.SetButtonTextAlpha(zalsanix_list_refresh,
						false, true, 255, Color.WHITE);
				break;
			}
			return false;
		}
	};
}
