/*
 * Shows another user's profile screen. A background thread loads the profile for the user_id
 * passed in the launching intent, and its handler then starts an avatar download and the first
 * list load. Each network call runs on a new worker thread and reports back through a Handler,
 * which applies the result on the main thread and passes msg.what to
 * Common_Functions.ReturnErrorMessage. One loader serves three list kinds (selectors 1, 2 and 5)
 * and the follow and unfollow actions (4 and -4). Paging state (offset, flip_idx, can_loadmore,
 * n_Press_Num) is shared between that loader, SetListData and the scroll listener, which asks for
 * the next page when the list is scrolled to its end.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.CyriTia.R;
import com.common.Common_Async_ImageLoader;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_ProgressLoadingDialog;
import com.common.Common_Sqlite_Zalsanix;
import com.mobclick.android.MobclickAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class zalsanix_other_main extends Activity implements AbsListView.OnScrollListener{
	/**
	 * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
	 * still points here, so destroying an older instance does not clear a newer one.
	 */
	public static zalsanix_other_main this_activity;
	private ImageView zalsanix_feed_mypic;
	private LinearLayout loadingLayout = null;
	private TextView list_foot_text;
	private TextView comm_feed_name_other;
	private LinearLayout zalsanix_feed_left_LinearLayout;
	private LinearLayout ProgressLoading_Bar;
	private LinearLayout lv_feed_list_LinearLayout;
	private Button zalsanix_back;
	private Button zalsanix_submit;
	private Button zalsanix_other_follow_submit;
	private Common_ProgressLoadingDialog common_progressloadingdialog;
	private Common_ProgressLoadingDialog common_progressloadingdialog_feed;
	private Button zalsanix_bt_inbox_zuixin;
	private Button zalsanix_bt_inbox_shoucang;
	/**
	 * Maps parsed from the "data" array of the latest list response. A list request with an empty
	 * response sets it to null, and follow requests leave it untouched.
	 */
	private List<Map<String, Object>> ArrayList = null;
	/**
	 * Profile entries for user_id. Only entry 0 is read, for name, counts, follow state and
	 * avatar, and photo rows borrow its avatar and name.
	 */
	private List<Map<String, Object>> ArrayListUserPorfile = null;
	private zalsanix_feed_main_listadapter adapter;
	/**
	 * Rows behind the list adapter. A request made with can_loadmore "" replaces it with a new
	 * empty list, while paging requests keep it and the handler appends the new page.
	 */
	private List<zalsanix_feed_main_settinglist> dataArray = null;
	private String user_id="";
	private Animation animation_left;
	private Animation animation_list;
	private TextView zalsanix_feed_myphotos_other;
	private TextView zalsanix_feed_myfollowers_other;
	private TextView zalsanix_feed_myfollowings_other;
	/**
	 * Selector recorded by the profile thread; the handler applies the profile only when it is 0.
	 */
	private int nLeft=-1;
	/**
	 * Last list kind requested (1, 2 or 5). It stays -1 until a list request runs, and the scroll
	 * listener reuses it to fetch the next page of the same list.
	 */
	private int nRight=-1;
	/**
	 * Selector recorded by the avatar thread; SetUserIcon runs only when it is 0.
	 */
	private int nIcon=-1;
	/**
	 * Avatar downloaded on the worker thread; null makes SetUserIcon show the bundled default
	 * picture.
	 */
	private Drawable Drawable_Pic=null;
	private ListView list;
	/**
	 * Paging cursor: the offset of the next page, the page size sent with each list request, and
	 * the flip_idx value last returned by the server.
	 */
	private int offset = 0;
	private int limit=30;
	private int flip_idx=0;
	/**
	 * "" means the next list request is a fresh load. After a response it holds the server's
	 * value, and paging only continues while it is "YES".
	 */
	private String can_loadmore="";
	/**
	 * Raw response of the last list request; SetListData leaves the list alone when it is empty.
	 */
	private String ReturnList="";
	/**
	 * 1 once a list response has been applied, 0 while a list request is pending.
	 */
	private int n_Press_Num=0;

	public void showProgressLoading() {
		common_progressloadingdialog.showProgressLoading();
	}

	public void unshowProgressLoading() {
		common_progressloadingdialog.unshowProgressLoading();
	}

	/**
	 * The feed dialog (built with mode 1) covers list and follow requests, while the other dialog
	 * (mode 0) covers the profile load.
	 */
	public void showProgressLoading_feed() {
		common_progressloadingdialog_feed.showProgressLoading();
	}

	public void unshowProgressLoading_feed() {
		common_progressloadingdialog_feed.unshowProgressLoading();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		// 去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zalsanix_other_main);
		// Slides this screen in from the right; the back and finish handlers reverse it with the
		// push_left animations.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		common_progressloadingdialog = new Common_ProgressLoadingDialog(this,
				0);
		common_progressloadingdialog_feed = new Common_ProgressLoadingDialog(
				this, 1);
		// Published in the static field read by code outside this instance, and cleared again in
		// onDestroy.
		this_activity = this;
		// 载入动画
		animation_left = AnimationUtils.loadAnimation(this,
				R.anim.push_left_in);
		animation_list = AnimationUtils.loadAnimation(this,
				R.anim.push_down_in);
		ProgressLoading_Bar = (LinearLayout) findViewById(R.id.ProgressLoading_Bar);
		lv_feed_list_LinearLayout = (LinearLayout) findViewById(R.id.lv_feed_list_LinearLayout);
		list = (ListView) findViewById(R.id.lv_other_list);
		zalsanix_feed_mypic = (ImageView) findViewById(R.id.zalsanix_feed_mypic);
		// The avatar and left panel stay hidden until SetUserIcon and SetUserProfileData show
		// them.
		zalsanix_feed_mypic.setVisibility(View.GONE); // 隐藏
		comm_feed_name_other = (TextView) findViewById(R.id.comm_feed_name_other);
		zalsanix_feed_left_LinearLayout = (LinearLayout) findViewById(R.id.zalsanix_feed_left_LinearLayout);
		zalsanix_feed_left_LinearLayout.setVisibility(View.GONE); // 隐藏
		// The footer carries a text view with id 0, which the handlers below look up through
		// loadingLayout.findViewById(0) to change its label.
		AddPageProgressLoading(list);

		// *****接收传递过来的参数,user_id********
		Bundle extras = getIntent().getExtras();
		// Without extras user_id stays "", and that value is then sent as is to the profile, list
		// and follow requests.
		if (extras != null) {
			user_id = extras.getString("user_id"); // user_id
		} else {
			user_id = "";
		}

		zalsanix_back = (Button) findViewById(R.id.zalsanix_back);
		zalsanix_back.setOnTouchListener(BackButtonTouchListener);
		zalsanix_back.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		zalsanix_submit = (Button) findViewById(R.id.zalsanix_submit);
		zalsanix_submit.setOnTouchListener(SubmitButtonTouchListener);
		zalsanix_submit.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes this screen and four other screens through their static this_activity
				// handles; each handle is checked for null first.
				finish();
				if (zalsanix_other_main_info.this_activity != null)
					zalsanix_other_main_info.this_activity.finish();
				if (zalsanix_feed_main_info.this_activity != null)
					zalsanix_feed_main_info.this_activity.finish();
				if (zalsanix_feed_following.this_activity != null)
					zalsanix_feed_following.this_activity.finish();
				if (zalsanix_feed_followers.this_activity != null)
					zalsanix_feed_followers.this_activity.finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		zalsanix_other_follow_submit = (Button) findViewById(R.id.zalsanix_other_follow_submit);
		// The follow button is wired only when user_id differs from the stored own id, so a user's
		// own profile shows no follow button.
		if (!user_id.equals(Common_Sqlite_Zalsanix.user_id)) {
			zalsanix_other_follow_submit.setOnTouchListener(FollowButtonTouchListener);
			zalsanix_other_follow_submit.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 恢复未点击时的颜色
					zalsanix_feed_myphotos_other.setTextColor(Color.rgb(157,148,147));
					
					// Follow or unfollow is chosen by the button's current label: the follow label
					// sends 4, any other label sends -4. Passing the current can_loadmore keeps
					// dataArray once a list has loaded, because only "" makes the loader replace
					// it, and a follow request adds no rows.
					String zalsanix_Follow_Submit = getResources().getString(R.string.zalsanix_Follow_Submit);
					if (zalsanix_other_follow_submit.getText().equals(zalsanix_Follow_Submit))
						LoadProgressDialog_GetUserRightList(4,zalsanix_other_main.this, 0, limit, 0, can_loadmore);
					else
						LoadProgressDialog_GetUserRightList(-4,zalsanix_other_main.this, 0, limit, 0, can_loadmore);
				}
			});
		}
		else {
			// 自己的就不显示这个按钮
			zalsanix_other_follow_submit.setVisibility(View.GONE);
		}
		
		zalsanix_feed_myphotos_other = (TextView) findViewById(R.id.zalsanix_feed_myphotos_other);
		zalsanix_feed_myphotos_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 改变字体颜色
				zalsanix_feed_myphotos_other.setTextColor(Color.rgb(98,193,254));
				zalsanix_bt_inbox_zuixin.setBackgroundResource(R.drawable.zalsanix_bt_inbox);
				zalsanix_bt_inbox_shoucang.setBackgroundResource(R.drawable.zalsanix_bt_inbox);
				// feed加载
				showProgressLoading_feed();		
				
				// Resetting can_loadmore to "" makes the loader start a new dataArray and
				// SetListData build a new adapter, so the photos list replaces the current list
				// instead of being appended to it.
				can_loadmore = "";
				// The footer label is reset because an earlier list may have left it saying
				// everything is loaded.
				list_foot_text = (TextView) loadingLayout.findViewById(0);
				list_foot_text.setText(R.string.zalsanix_loading);
				// Kind 5 starts at offset 0 with flip_idx 0.
				LoadProgressDialog_GetUserRightList(5,zalsanix_other_main.this, 0, limit, 0, can_loadmore);
			}
		});
		
		zalsanix_feed_myfollowers_other = (TextView) findViewById(R.id.zalsanix_feed_myfollowers_other);
		zalsanix_feed_myfollowers_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 恢复未点击时的颜色
				zalsanix_feed_myphotos_other.setTextColor(Color.rgb(157,148,147));
				
				// Opens the followers screen for the viewed user, passing user_id under the same
				// "user_id" key this screen reads.
				Intent intent = new Intent();
				intent.setClass(zalsanix_other_main.this, zalsanix_feed_followers.class);
				Bundle bundle = new Bundle();
				bundle.putString("user_id", user_id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		zalsanix_feed_myfollowings_other = (TextView) findViewById(R.id.zalsanix_feed_myfollowings_other);
		zalsanix_feed_myfollowings_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 恢复未点击时的颜色
				zalsanix_feed_myphotos_other.setTextColor(Color.rgb(157,148,147));
				
				Intent intent = new Intent();
				intent.setClass(zalsanix_other_main.this, zalsanix_feed_following.class);
				Bundle bundle = new Bundle(); 
				bundle.putString("user_id", user_id);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		zalsanix_bt_inbox_zuixin = (Button) findViewById(R.id.zalsanix_bt_inbox_zuixin);
		zalsanix_bt_inbox_zuixin.setOnTouchListener(ZuiXinButtonTouchListener);
		zalsanix_bt_inbox_zuixin.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 恢复未点击时的颜色
				zalsanix_feed_myphotos_other.setTextColor(Color.rgb(157,148,147));				
				
				// The tab backgrounds mark the selected list: the pressed tab gets
				// zalsanix_bt_inbox1 and the other tab the plain drawable.
				zalsanix_bt_inbox_zuixin.setBackgroundResource(R.drawable.zalsanix_bt_inbox1);
				zalsanix_bt_inbox_shoucang.setBackgroundResource(R.drawable.zalsanix_bt_inbox);

				// feed加载
				showProgressLoading_feed();
				
				can_loadmore = "";
				list_foot_text = (TextView) loadingLayout.findViewById(0);
				list_foot_text.setText(R.string.zalsanix_loading);
				// Same fresh-load steps as the photos tab, here for kind 1.
				LoadProgressDialog_GetUserRightList(1,zalsanix_other_main.this,0,limit,0,can_loadmore);
			}
		});

		zalsanix_bt_inbox_shoucang = (Button) findViewById(R.id.zalsanix_bt_inbox_shoucang);
		zalsanix_bt_inbox_shoucang.setOnTouchListener(ShouCangButtonTouchListener);
		zalsanix_bt_inbox_shoucang.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 恢复未点击时的颜色
				zalsanix_feed_myphotos_other.setTextColor(Color.rgb(157,148,147));
				
				zalsanix_bt_inbox_zuixin.setBackgroundResource(R.drawable.zalsanix_bt_inbox);
				zalsanix_bt_inbox_shoucang.setBackgroundResource(R.drawable.zalsanix_bt_inbox1);

				// feed加载
				showProgressLoading_feed();
				
				can_loadmore = "";
				list_foot_text = (TextView) loadingLayout.findViewById(0);
				list_foot_text.setText(R.string.zalsanix_loading);
				// Same fresh-load steps, here for kind 2.
				LoadProgressDialog_GetUserRightList(2,zalsanix_other_main.this, 0, limit, 0, can_loadmore);
			}
		});			
		
		// *****************网络连接,判断是否有网络*******************
		if (Common_Functions.isNetworkAvailable(
				zalsanix_other_main.this, 1)) {
			// 0 is the only value that lets the profile handler apply the result.
			LoadProgressDialog_GetUserProfile(0);
		} else {
			// Without a network nothing is requested, so the progress bar and the feed dialog are
			// dismissed directly.
			ProgressLoading_Bar.setVisibility(View.GONE);
			// feed 关闭提示
			unshowProgressLoading_feed();
		}
	}

	private void LoadProgressDialog_GetUserProfile(final int nSelect) {
		showProgressLoading();
		// The finally block posts a message even when loading throws, so the handler always runs.
		// msg.what carries the error code read from Common_Json_Zalsanix.nErrorCode at that
		// moment.
		final Thread th = new Thread() {
			@Override
			public void run() {
				try {
					nLeft = nSelect;
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(
							zalsanix_other_main.this);
					ArrayListUserPorfile = cjl.LoadData_GetUserProfileList(user_id);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Message msg = new Message();
					msg.what = Common_Json_Zalsanix.nErrorCode;
					MessageHandler_GetUserProfile.sendMessage(msg);
				}
			}
		};
		th.start();
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views.
	 */
	private Handler MessageHandler_GetUserProfile = new Handler() {
		public void handleMessage(Message msg) {
			if (nLeft == 0)
				SetUserProfileData();
			
			// 错误信息
			Common_Functions.ReturnErrorMessage(zalsanix_other_main.this, msg.what);
			// Drops any further queued messages that carry the same code.
			removeMessages(msg.what);
		}
	};

	/**
	 * Applies the profile on the main thread. It shows the left panel, then either starts the
	 * avatar and first list loads or, with no profile, shows the empty state.
	 */
	private void SetUserProfileData() {
		try {
			unshowProgressLoading();
			zalsanix_feed_left_LinearLayout.setVisibility(View.VISIBLE); // 显示左边
			zalsanix_feed_left_LinearLayout.startAnimation(animation_left);

			// feed加载
			showProgressLoading_feed();
			
			if (ArrayListUserPorfile != null) {			
				// Only entry 0 of the profile list is read. An empty list makes get(0) throw, and
				// the catch below skips the remaining steps.
				comm_feed_name_other.setText(ArrayListUserPorfile.get(0).get("user_name").toString());
				
				// A "following" value of "on" shows the button as already followed, which the
				// click handler then treats as an unfollow.
				if (ArrayListUserPorfile.get(0).get("following").toString().equals("on")) {
					zalsanix_other_follow_submit.setBackgroundResource(R.drawable.zalsanix_follow_submited);
					zalsanix_other_follow_submit.setText(R.string.zalsanix_follow_submited);
				}
				
				zalsanix_feed_myphotos_other.setText(ArrayListUserPorfile.get(0).get("photos").toString());
				zalsanix_feed_myfollowers_other.setText(ArrayListUserPorfile.get(0).get("followers").toString());
				zalsanix_feed_myfollowings_other.setText(ArrayListUserPorfile.get(0).get("followings").toString());
				
				// The avatar and list kind 1 load on separate threads at the same time. The list
				// call passes "" so it starts as a fresh load.
				LoadProgressDialog_GetUserIcon(0);

				LoadProgressDialog_GetUserRightList(1,this, 0, limit, 0, "");		
			} else {
				// 空头像
				ProgressLoading_Bar.setVisibility(View.GONE);
				// With no profile, the empty avatar view and the list container are shown and no
				// avatar or list request is made.
				zalsanix_feed_mypic.setVisibility(View.VISIBLE);

				// feed 关闭提示
				unshowProgressLoading_feed();
				lv_feed_list_LinearLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void LoadProgressDialog_GetUserIcon(final int nSelect) {
		// Reads the avatar URL from profile entry 0 on a worker thread. The finally block posts to
		// the icon handler whether or not the download worked.
		if (ArrayListUserPorfile != null) { // 获取用户图标
			ProgressLoading_Bar.setVisibility(View.VISIBLE);
			final Thread th = new Thread() {
				@Override
				public void run() {
					try {
						nIcon = nSelect;
						if (ArrayListUserPorfile != null) {
							String avatar = ArrayListUserPorfile.get(0).get(
									"avatar").toString();
							if (avatar != "")
								Drawable_Pic = Common_Async_ImageLoader
										.loadImageFromUrl(avatar);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						Message msg = new Message();
						msg.what = Common_Json_Zalsanix.nErrorCode;
						MessageHandler_GetUserIcon.sendMessage(msg);
					}
				}
			};
			th.start();
		} else
			ProgressLoading_Bar.setVisibility(View.GONE);
	}

	private Handler MessageHandler_GetUserIcon = new Handler() {
		public void handleMessage(Message msg) {
			// 0 is the only selector passed in, from SetUserProfileData.
			if (nIcon == 0)
				SetUserIcon();
			
			// 错误信息
			Common_Functions.ReturnErrorMessage(zalsanix_other_main.this, msg.what);
			removeMessages(msg.what);
		}
	};

	private void SetUserIcon() {
		try {
			ProgressLoading_Bar.setVisibility(View.GONE);
			zalsanix_feed_mypic.setVisibility(View.VISIBLE);
			if (ArrayListUserPorfile != null) {				
				// A null drawable, as when the download failed or was skipped, falls back to the
				// default picture decoded from the raw resource.
				if (Drawable_Pic != null)
					zalsanix_feed_mypic.setImageDrawable(Drawable_Pic);
				else {
					// 空头像
					InputStream is = getResources().openRawResource(
							R.drawable.zalsanix_pic_default);
					Bitmap bmp = BitmapFactory.decodeStream(is);
					is.close();
					zalsanix_feed_mypic.setImageBitmap(bmp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 获取分享、收藏、随手拍列表，或关注、取消关注***************
	private void LoadProgressDialog_GetUserRightList(final int nSelect,final Context context,final int offset,final int limit,final int flip_idx,final String can_loadmore) {		
		// Shown for every selector, including follow requests, and dismissed by SetListData or
		// SetFollowing.
		showProgressLoading_feed();
		// Adds the loading footer back if SetListData removed it for an empty list.
		if (list.getFooterViewsCount() == 0)
			AddPageProgressLoading(list);
		
		// The reset of n_Press_Num to 0 blocks scroll paging until SetListData runs. Follow and
		// unfollow requests leave it as it is, since SetListData does not run for them.
		// Clearing ReturnList makes follow requests, which never fill it, skip parsing and list
		// updates.
		if (nSelect != 4 && nSelect != -4)
			n_Press_Num = 0;
		ReturnList="";
		if (can_loadmore.equals(""))
			dataArray = new ArrayList<zalsanix_feed_main_settinglist>();
		// Rows are built into this local list on the worker thread and handed over in msg.obj, so
		// dataArray itself is only appended to on the main thread.
		final List<zalsanix_feed_main_settinglist> rows = new ArrayList<zalsanix_feed_main_settinglist>();

		final Thread th = new Thread() {
			@Override
			public void run() {
				try {
					// nRight is written on the worker thread for list requests only. The handler
					// picks how the result is applied from msg.arg1, and onScrollStateChanged
					// reuses nRight to page the same list.
					if (nSelect != 4 && nSelect != -4)
						nRight = nSelect;
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(context);
					// Selectors other than 1, 2, 5, 4 and -4 make no request.
					switch (nSelect) {
					case 1:
						ReturnList = cjl.LoadData_GetUserFeedList(user_id,offset,limit,flip_idx);
						break;
					case 2:
						ReturnList = cjl.LoadData_GetFavoritesList(user_id,offset,limit,flip_idx);
						break;
					case 5:
						ReturnList = cjl.LoadData_GetUserPhotoList(user_id,offset,limit,flip_idx);
						break;
					case 4:
						cjl.LoadData_AddSelfFollowing(user_id);
						break;
					case -4:
						cjl.LoadData_RemoveSelfFollowing(user_id);
						break;
					}
					
					// When a list request gets an empty ReturnList, ArrayList is cleared so no rows
					// are added. Follow requests leave it, and the nSelect checks below keep its
					// rows out of dataArray.
					if (!ReturnList.equals(""))
						ArrayList = Common_Functions.getJsonArrayToList(ReturnList, "data");
					else if (nSelect != 4 && nSelect != -4)
						ArrayList = null;
					
					// Kinds 1 and 2 carry author fields in each row. is_repost is read only for
					// kind 1 and stays "" for kind 2.
					if (ArrayList != null&&(nSelect==1 || nSelect==2)) {
						String is_repost="";
						for (int i = 0; i < ArrayList.size(); i++) {
							String streamentrykey = ArrayList.get(i).get("streamentrykey").toString();
							String user_id = ArrayList.get(i).get("user_id").toString();
							String user_name = ArrayList.get(i).get("user_name").toString();
							// create_time is passed through Common_Functions.getStrTime before it
							// is stored in the row.
							String reate_time = Common_Functions.getStrTime(ArrayList.get(i).get("create_time").toString());
							String avatar = ArrayList.get(i).get("avatar").toString();
							String thumb_url = ArrayList.get(i).get("thumb_url").toString();
							String photo_url = ArrayList.get(i).get("photo_url").toString();
							if (nSelect==1)
								is_repost = ArrayList.get(i).get("is_repost").toString();
							String caption=ArrayList.get(i).get("caption").toString();
														
							zalsanix_feed_main_settinglist setMyOwnData=new zalsanix_feed_main_settinglist(streamentrykey, 
									user_id,
									avatar,
									user_name, 
									thumb_url, 
									photo_url, 
									reate_time,
									is_repost,
									caption);
							rows.add(setMyOwnData);
						}
					}
					
					if (ArrayList != null && nSelect == 5) {
						for (int i = 0; i < ArrayList.size(); i++) {
							String streamentrykey = ArrayList.get(i).get("streamentrykey").toString();
							String reate_time = Common_Functions.getStrTime(ArrayList.get(i).get("create_time").toString());
							String thumb_url = ArrayList.get(i).get("thumb_url").toString();
							String photo_url = ArrayList.get(i).get("photo_url").toString();

							// Photo entries are not stored with avatar or name, so both are taken
							// from the first profile entry. The row's user id is the viewed
							// user_id.
							String avatar = ArrayListUserPorfile.get(0).get("avatar").toString();
							String user_name = ArrayListUserPorfile.get(0).get("user_name").toString();
							String caption=ArrayList.get(i).get("caption").toString();
							
							zalsanix_feed_main_settinglist setMyOwnData=new zalsanix_feed_main_settinglist(
									streamentrykey, 
									user_id,
									avatar,
									user_name, 
									thumb_url, 
									photo_url, 
									reate_time,
									"",
									caption);
							rows.add(setMyOwnData);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Posted in finally, so the handler runs even after a failure. rows then holds
					// whatever entries were built before the exception, possibly none.
					Message msg = new Message();
					msg.what = Common_Json_Zalsanix.nErrorCode;
					// arg1 tells the handler which apply step to run.
					msg.arg1 = nSelect;
					msg.obj = rows;
					MessageHandler_GetUserRightList.sendMessage(msg);
				}
			}
		};
		th.start();
	}
	
	private Handler MessageHandler_GetUserRightList = new Handler() {
		public void handleMessage(Message msg) {
			// dataArray is null after onDestroy, so rows that arrive then are dropped.
			if (msg.obj != null && dataArray != null)
				dataArray.addAll((List<zalsanix_feed_main_settinglist>) msg.obj);
			// Kinds 1, 2 and 5 update the list; 4 and -4 update only the follow button.
			switch (msg.arg1) {
			case 1: SetListData(1);break;
			case 2: SetListData(2);break;
			case 5: SetListData(5);break;
			case 4: SetFollowing(4);break;
			case -4: SetFollowing(-4);break;
			}
			
			// 错误信息
			Common_Functions.ReturnErrorMessage(zalsanix_other_main.this, msg.what);
		}
	};

	private void SetListData(int nSelect) {
		try {
			// Turns scroll paging back on; the loader turned it off when the request started.
			n_Press_Num = 1;
			
			// feed 关闭提示
			unshowProgressLoading_feed();
			lv_feed_list_LinearLayout.setVisibility(View.VISIBLE);
			// An empty response leaves the list and footer as they are, apart from dismissing the
			// dialog.
			if (!ReturnList.equals("")) {
				if (dataArray != null && dataArray.size() > 0) {
					// This is still "" only on a fresh load, because it is read before the
					// response's can_loadmore is stored below. A fresh load gets a new adapter and
					// scroll listener and returns to the top, while a page only needs the notify
					// below.
					if (can_loadmore.equals("")) {
						adapter = new zalsanix_feed_main_listadapter(
								zalsanix_other_main.this, 
								dataArray,
								list, 
								user_id,
								"other_main");
						
						list.setAdapter(adapter);
						list.setOnScrollListener(this);
						list.startAnimation(animation_list);
						list.setSelection(0);						
					}
					
					// The paging values come from the top-level object of the same response. For
					// example, a response with offset 0 and limit 30 sets offset to 30, so the
					// next page request asks for entries from 30.
					List<Map<String, Object>> ArrayList_Tmp = Common_Functions.getJsonObjectToList(ReturnList);
					flip_idx = Integer.valueOf(ArrayList_Tmp.get(0).get("flip_idx").toString());
					can_loadmore = ArrayList_Tmp.get(0).get("can_loadmore").toString();
					int offset_Int = Integer.valueOf(ArrayList_Tmp.get(0).get("offset").toString());
					int limit_Int = Integer.valueOf(ArrayList_Tmp.get(0).get("limit").toString());
					offset = (offset_Int + limit_Int);
					
					// Refreshes the view after the handler appended the new rows to dataArray.
					adapter.notifyDataSetChanged();
					
					// "NO" ends paging: the footer says everything is loaded, and
					// onScrollStateChanged stops making requests.
					if (can_loadmore.equals("NO")) {
						list_foot_text = (TextView) loadingLayout.findViewById(0);
						list_foot_text.setText(R.string.zalsanix_feed_setting_suoyouyijiazai);
					}
					Log.i("SetListData","can_loadmore:" + can_loadmore);
				} else {
					// 空白列表
					dataArray.clear();
					// An empty result drops the footer and shows an empty adapter; the loader adds
					// the footer back before the next request.
					list.removeFooterView(loadingLayout);
					adapter=new zalsanix_feed_main_listadapter(
							zalsanix_other_main.this, 
							dataArray,
							list, 
							user_id,
							"other_main");							
					list.setAdapter(adapter);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void SetFollowing(int nSelect) {
		try {
			// feed 关闭提示
			unshowProgressLoading_feed();					
			// The label set here is what the click handler compares against zalsanix_Follow_Submit
			// to choose the next action.
			if (nSelect == 4) {
				zalsanix_other_follow_submit.setBackgroundResource(R.drawable.zalsanix_follow_submited);
				zalsanix_other_follow_submit.setText(R.string.zalsanix_Follow_Submited);
			}
			if (nSelect == -4) {
				zalsanix_other_follow_submit.setBackgroundResource(R.drawable.zalsanix_follow_submit);
				zalsanix_other_follow_submit.setText(R.string.zalsanix_Follow_Submit);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 底端提示加载中
	private void AddPageProgressLoading(ListView lv) {
		// Builds the footer: a centred row holding the list-foot image and a text label, wrapped
		// in loadingLayout.
		LinearLayout myloadingLayout = new LinearLayout(this); 
		myloadingLayout.setOrientation(LinearLayout.HORIZONTAL);
		ViewGroup.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ViewGroup.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		
		LinearLayout myloadingLayout1 = new LinearLayout(this);
		myloadingLayout1.setMinimumHeight(40);
		myloadingLayout1.setMinimumWidth(40);
		myloadingLayout1.setGravity(Gravity.CENTER);
		myloadingLayout1.setOrientation(LinearLayout.HORIZONTAL);

		ImageView progress_list_foot = new ImageView(this);
		progress_list_foot.setPadding(20, 0, 0, 0);
		progress_list_foot.setImageResource(R.drawable.zalsanix_feed_list_foot);
		myloadingLayout1.addView(progress_list_foot,mLayoutParams);
		
		TextView textView = new TextView(this);
		// Id 0 is how the handlers find this label through loadingLayout.findViewById(0).
		textView.setId(0);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(30, 0, 0, 0); 
		myloadingLayout1.addView(textView, FFlayoutParams);
		// Each call replaces loadingLayout, so the field points at the footer added last, which is
		// the one SetListData removes.
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(myloadingLayout1,mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER); 
		lv.addFooterView(loadingLayout);
	}

	private int lastItem = 0;
	private int totalItem = 0;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastItem counts the footer too. For example, with the first visible item at 25 and 6
		// visible out of 31 items (30 rows plus the footer), lastItem is 31 and equals totalItem,
		// so the list is at its end.
		lastItem = firstVisibleItem + visibleItemCount;
		totalItem = totalItemCount;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only when the server allows more, no list request is pending
		// (n_Press_Num is 1), the last item is visible and scrolling has stopped.
		Log.i("onScrollStateChanged","can_loadmore:" + can_loadmore);
		//只有所有数据加载完后再处理
		if (can_loadmore.equals("YES")&&n_Press_Num==1) {
			if (lastItem == totalItem) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// The feed dialog is shown only when nRight is a list kind.
					if (nRight == 1 || nRight == 2 || nRight == 5) {
						showProgressLoading_feed();
					}
					
					list_foot_text = (TextView) loadingLayout.findViewById(0);
					list_foot_text.setText(R.string.zalsanix_loading);
					
					// Passing the stored cursor and can_loadmore "YES" makes the loader keep
					// dataArray, so the new page is appended.
					LoadProgressDialog_GetUserRightList(nRight,this, this.offset, this.limit, this.flip_idx, this.can_loadmore);
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The fields are nulled so a handler callback that arrives late finds dataArray null and
		// skips appending.
		if (Drawable_Pic != null)
			Drawable_Pic=null;
		
		if (list != null)
			list = null;
		
		if (adapter != null)
			adapter = null;
		
		if (ArrayListUserPorfile != null)
			ArrayListUserPorfile = null;
		
		if (ArrayList != null)
			ArrayList = null;
			
		if (dataArray != null)
			dataArray = null;
		
		if (common_progressloadingdialog != null)
			common_progressloadingdialog.setNull();
		
		if (common_progressloadingdialog_feed != null)
			common_progressloadingdialog_feed.setNull();
		
		if (this_activity == this)
			this_activity = null;
		
		super.onDestroy();
		System.gc();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	// 后退按钮
	private View.OnTouchListener BackButtonTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Dims the label on press and restores it on release. Returning false leaves the event
			// to the button, so its click listener still fires.
			switch(event.getAction()) {  
				case MotionEvent.ACTION_DOWN:
					Common_Functions.SetButtonTextAlpha(zalsanix_back, true, false, 100, 0xff888888);
					break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_back, false, true, 255, Color.rgb(180, 164, 164));
					break; 
			}  
			return false;
		}
	};
	
	// 完成按钮
	private View.OnTouchListener SubmitButtonTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {  
				case MotionEvent.ACTION_DOWN:
					Common_Functions.SetButtonTextAlpha(zalsanix_submit, true, false, 100, 0xff888888);
					break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_submit, false, true, 255, Color.rgb(180, 164, 164));
					break; 
			}  
			return false;
		}
	};
	
	// FOLLOW按钮
	private View.OnTouchListener FollowButtonTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {  
				case MotionEvent.ACTION_DOWN:
					Common_Functions.SetButtonTextAlpha(zalsanix_other_follow_submit, true, false, 100, 0xff888888);
					break;
				case MotionEvent.ACTION_UP:
					// On release this button goes back to white, while the back and finish buttons
					// use a grey tone.
					Common_Functions.SetButtonTextAlpha(zalsanix_other_follow_submit, false, true, 255, Color.WHITE);
					break; 
			}  
			return false;
		}
	};
	
	// 最新按钮
	private View.OnTouchListener ZuiXinButtonTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {  
				case MotionEvent.ACTION_DOWN:
					Common_Functions.SetButtonTextAlpha(zalsanix_bt_inbox_zuixin, true, false, 100, 0xff888888);
					break;
				case MotionEvent.ACTION_UP:
					// The tab buttons get the same press feedback and return to the tab text
					// colour given here on release.
					Common_Functions.SetButtonTextAlpha(zalsanix_bt_inbox_zuixin, false, true, 255, 0xff908786);
					break; 
			}  
			return false;
		}
	};
	
	// 收藏按钮
	private View.OnTouchListener ShouCangButtonTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()) {  
				case MotionEvent.ACTION_DOWN:
					Common_Functions.SetButtonTextAlpha(zalsanix_bt_inbox_shoucang, true, false, 100, 0xff888888);
					break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_bt_inbox_shoucang, false, true, 255, 0xff908786);
					break; 
			}  
			return false;
		}
	};
	
}
