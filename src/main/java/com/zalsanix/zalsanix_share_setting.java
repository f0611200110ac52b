/*
 * Shows the list of share sites, each with a status code, and lets the user configure a site or
 * clear its setting. On create, the rows first come from multiple.getsharelist(). When the network
 * is up, a worker thread also reloads them through Common_Json_Zalsanix and posts them to
 * loveMessageHandler, which swaps dataArray and rebuilds the adapter on the main thread. A tap on
 * a row opens a configuration screen chosen by auth_method, or offers removal when the status is
 * "1"; removal runs on its own thread, posts message 9, and that message triggers a reload. The
 * submit button writes every row back through multiple.isshareupdate and closes the screen.
 */
package com.zalsanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.EvlaRio.multiple;
import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_ProgressLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 主要内容：分享投稿设置
 */

public class zalsanix_share_setting extends Activity {
	private ListView share_list;
	/**
	 * Raw row maps from the most recent load; Load_InitData and the worker thread in
	 * LoadProgressDialog_GetShareList both overwrite it, the latter off the main thread.
	 */
	private List<Map<String, Object>> ArrayList = null;
	private zalsanix_share_setting_listadapter adapter;
	private HashMap<String, Object> mapState = null;
	private Button zalsanix_submit;
	private multiple multiple;
	/**
	 * Maps built by the submit click for multiple.isshareupdate; created once in onCreate and set
	 * to null right before the screen finishes.
	 */
	private List<Map<String, Object>> LHW_List;

	/**
	 * Rows behind both the adapter and the item click listener; click positions index into it, and
	 * each refresh replaces it and then calls SetData, so the adapter and the listener read the
	 * same list.
	 */
	private List<zalsanix_share_setting_settinglist> dataArray = null;
	/**
	 * Outcome of the latest removal, written by the removal thread and read by the handler on
	 * message 9; it is reset to false before each attempt, so an exception reads as a failure.
	 */
	private boolean RemoveState = false;
	private Common_ProgressLoadingDialog common_progressloadingdialog;

	private void showProgressLoading() {
		common_progressloadingdialog.showProgressLoading();
	}

	private void unshowProgressLoading() {
		common_progressloadingdialog.unshowProgressLoading();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView below, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.zalsanix_share_setting);
		this.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

		common_progressloadingdialog = new Common_ProgressLoadingDialog(this,
				0);

		share_list = (ListView) findViewById(R.id.lv_share_list);
		mapState = new HashMap<String, Object>();
		LHW_List = new ArrayList<Map<String, Object>>();
		multiple = new multiple(zalsanix_share_setting.this);

		zalsanix_submit = (Button) findViewById(R.id.zalsanix_submit);
		// The touch listener only changes the text style and returns false, so the click listener
		// still receives the tap.
		zalsanix_submit.setOnTouchListener(SubmitButtonTouchListener);
		zalsanix_submit.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				// Copies each row into a map under the same keys Load_InitData reads back (setid,
				// sharename, pname, zt, auth_method), plus syzt fixed to "off".
				if (dataArray != null) {
					Map<String, Object> LHW_Map = null;
					for (int i = 0; i < dataArray.size(); i++) {
						String share_site_name = dataArray.get(i)
								.getShare_site_name().toString();
						String share_site_enname = dataArray.get(i)
								.getShare_site_enname().toString();
						String user_share_setting_id = dataArray.get(i)
								.getUser_share_setting_id().toString();
						String user_share_status = dataArray.get(i)
								.getUser_share_status();
						String auth_method = dataArray.get(i).getAuth_method();

						LHW_Map = new HashMap<String, Object>();
						LHW_Map.put("setid", user_share_setting_id);
						LHW_Map.put("sharename", share_site_name);
						LHW_Map.put("pname", share_site_enname);
						LHW_Map.put("zt", user_share_status);
						LHW_Map.put("syzt", "off");
						LHW_Map.put("auth_method", auth_method);
						LHW_List.add(LHW_Map);
					}
					// An empty dataArray yields no maps, so the update call is skipped.
					if (LHW_List.size() > 0) {
						multiple.isshareupdate(LHW_List);
					}
				}

				if (dataArray != null) {
					dataArray = null;
				}
				if (LHW_List != null) {
					LHW_List = null;
				}

				finish();
				// The exit animation only applies when it is set right after finish().
				zalsanix_share_setting.this.overridePendingTransition(
						R.anim.push_down_in, R.anim.push_down_out);
			}

		});

		// Stored rows appear at once; the network load replaces them later, and only if the
		// network check passes.
		Load_InitData();
		if (Common_Functions.isNetworkAvailable(this, 1))
			LoadProgressDialog_GetShareList();
	}

	private void Load_InitData() {
		try {
			// Each map must hold sharename, pname, setid, zt and auth_method. A missing key makes
			// toString throw, the catch swallows it before SetData runs, and the list stays empty
			// until the network load.
			this.ArrayList = multiple.getsharelist();
			if (this.ArrayList != null) {
				dataArray = new ArrayList<zalsanix_share_setting_settinglist>();

				for (int i = 0; i < ArrayList.size(); i++) {
					String share_site_name = ArrayList.get(i).get("sharename")
							.toString();
					String share_site_enname = ArrayList.get(i).get("pname")
							.toString();
					String share_setting_id = ArrayList.get(i).get("setid")
							.toString();
					String user_share_status = ArrayList.get(i).get("zt")
							.toString();
					String auth_method = ArrayList.get(i).get("auth_method")
							.toString();

					zalsanix_share_setting_settinglist share = new zalsanix_share_setting_settinglist(
							share_site_name, share_site_enname,
							share_setting_id, user_share_status, auth_method);

					dataArray.add(share);
				}
				SetData();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reloads the supported site list on a worker thread and posts exactly one message, because
	 * posting sits in finally. msg.what carries Common_Json_Zalsanix.nErrorCode, and msg.obj
	 * carries the new rows, or null when the load returned null or threw.
	 */
	private void LoadProgressDialog_GetShareList() {
		Thread th = new Thread() {
			public void run() {
				List<zalsanix_share_setting_settinglist> loaded = null;
				try {
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(
							zalsanix_share_setting.this);
					ArrayList = cjl.LoadData_GetSupportShareSiteList();
					if (ArrayList != null) {
						loaded = new ArrayList<zalsanix_share_setting_settinglist>();

						for (int i = 0; i < ArrayList.size(); i++) {
							String share_site_name = ArrayList.get(i)
									.get("share_site_name").toString();
							String share_site_enname = ArrayList.get(i)
									.get("share_site_enname").toString();
							String share_status = null;
							String share_setting_id = null;
							String auth_method = ArrayList.get(i)
									.get("auth_method").toString();

							// No user_refer_status means the user has no setting for this site, so
							// the status becomes "0" and the setting id is empty.
							if (ArrayList.get(i).get("user_refer_status") == null) {
								share_status = "0";
								share_setting_id = "";
							} else {
								String user_refer_status = ArrayList.get(i)
										.get("user_refer_status").toString();
								// Only the first entry of the parsed user_refer_status is used; an
								// empty list makes get(0) throw, and the catch then sends null
								// rows.
								List<Map<String, Object>> user_refer_status_List = Common_Functions
										.getJsonObjectToList(user_refer_status);

								share_setting_id = user_refer_status_List
										.get(0).get("share_setting_id")
										.toString();
								share_status = user_refer_status_List.get(0)
										.get("share_status").toString();
								// 将服务器返回的状态转换为列表使用的状态码
								if (share_status.equals("notifyed"))
									share_status = "0";
								// The checks are not chained with else, but once a code is written
								// it is a digit that matches none of the later strings. For
								// example, "grant_processing" becomes "2" and stays "2". A server
								// value not listed here is kept as is.
								if (share_status.equals("ready_for_share"))
									share_status = "1";
								if (share_status.equals("grant_processing"))
									share_status = "2";
								if (share_status.equals("user_fields_error"))
									share_status = "3";
								if (share_status.equals("grant_expired"))
									share_status = "4";
							}

							zalsanix_share_setting_settinglist share = new zalsanix_share_setting_settinglist(
									share_site_name, share_site_enname,
									share_setting_id, share_status, auth_method);
							loaded.add(share);
						}
						// Returning here still runs the finally block, which posts the rows; only
						// a null list falls through with loaded still null.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					loaded = null;
				} finally {
					Message msg = new Message();
					// The handler treats every value other than 9 as a list result.
					msg.what = Common_Json_Zalsanix.nErrorCode;
					msg.obj = loaded;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};
		th.start();
	}

	/**
	 * Each call builds a new adapter over the current dataArray instead of notifying the old one.
	 * The click listener routes by auth_method: userLogin rows open zalsanix_share_setting_info,
	 * and appToken rows open zalsanix_share_setting_web, both with request code 0. Rows with
	 * status "1" instead get a yes/no dialog whose positive button removes the setting.
	 */
	private void SetData() {
		if (this.dataArray != null) {
			adapter = new zalsanix_share_setting_listadapter(this, dataArray);

			share_list.setAdapter(adapter);
			share_list
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView parent, View v,
								int position, long id) {
							String auth_method = dataArray.get(position)
									.getAuth_method();
							final String User_share_setting_id = dataArray
									.get(position).getUser_share_setting_id();

							// An auth_method other than userLogin or appToken matches neither
							// branch, so the tap does nothing.
							if (auth_method.equals("userLogin")) {
								String share_site_enname = dataArray.get(
										position).getShare_site_enname();

								// Status "1" is the configured state, so the tap offers removal;
								// every other code opens the configuration screen.
								if (!dataArray.get(position)
										.getUser_share_status().equals("1")) {
									Intent intent = new Intent();
									intent.setClass(
											zalsanix_share_setting.this,
											zalsanix_share_setting_info.class);

									Bundle bundle = new Bundle();
									bundle.putString("share_site_enname",
											share_site_enname);
									intent.putExtras(bundle);

									startActivityForResult(intent, 0);
								} else {
									new AlertDialog.Builder(
											zalsanix_share_setting.this)
											.setTitle(R.string.app_name)
											.setMessage(
													R.string.zalsanix_feed_setting_quedingpeizhi)
											.setNegativeButton(
													R.string.zalsanix_feed_fou,
													null)
											.setPositiveButton(
													R.string.zalsanix_feed_shi,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialoginterface,
																int i) {
															RemoveShareSetting(User_share_setting_id);
														}
													}).show();
								}
							}

							if (auth_method.equals("appToken")) {
								// The value sent under share_site_name is the row's enname.
								String share_site_name = dataArray.get(
										position).getShare_site_enname();

								if (!dataArray.get(position)
										.getUser_share_status().equals("1")) {
									Intent intent = new Intent();
									intent.setClass(
											zalsanix_share_setting.this,
											zalsanix_share_setting_web.class);

									Bundle bundle = new Bundle();
									bundle.putString("share_site_name",
											share_site_name);
									intent.putExtras(bundle);

									startActivityForResult(intent, 0);
								} else {
									new AlertDialog.Builder(
											zalsanix_share_setting.this)
											.setTitle(R.string.app_name)
											.setMessage(
													R.string.zalsanix_feed_setting_quedingpeizhi)
											.setNegativeButton(
													R.string.zalsanix_feed_fou,
													null)
											.setPositiveButton(
													R.string.zalsanix_feed_shi,
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialoginterface,
																int i) {
															RemoveShareSetting(User_share_setting_id);
														}
													}).show();
								}
							}
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0 is Activity.RESULT_CANCELED, which is also what a child returns when it finishes
		// without setResult, as zalsanix_share_setting_info does. So the list reloads after that
		// screen closes; other result codes skip the reload.
		if (resultCode == 0) {
			if (Common_Functions.isNetworkAvailable(this, 1))
				LoadProgressDialog_GetShareList();
		}
	}

	@Override
	protected void onDestroy() {
		if (share_list != null)
			share_list = null;
		if (ArrayList != null)
			ArrayList = null;
		if (mapState != null)
			mapState = null;
		if (adapter != null)
			adapter = null;
		if (common_progressloadingdialog != null)
			common_progressloadingdialog.setNull();

		super.onDestroy();
		System.gc();
	}

	private void RemoveShareSetting(final String User_share_setting_id) {
		// Only the handler's case 9 hides this loading dialog, and the finally block below makes
		// sure that message is posted.
		showProgressLoading();
		RemoveState = false;

		Thread th = new Thread() {
			public void run() {
				try {
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(
							zalsanix_share_setting.this);
					RemoveState = cjl
							.LoadData_RemoveShareSetting(User_share_setting_id);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Message msg = new Message();
					// 9 marks a removal result; the outcome travels in RemoveState, not in the
					// message.
					msg.what = 9;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};
		th.start();
	}

	/**
	 * Created as a field while the activity is built on the main thread, so it is bound to the
	 * main looper; worker threads reach the views only through it.
	 */
	private Handler loveMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 9:
				unshowProgressLoading();

				// The list reloads from the server whether the removal succeeded or not, so the
				// statuses shown follow the server.
				if (Common_Functions.isNetworkAvailable(
						zalsanix_share_setting.this, 1))
					LoadProgressDialog_GetShareList();

				if (RemoveState)
					Toast.makeText(
							zalsanix_share_setting.this,
							R.string.zalsanix_feed_setting_qingchuchenggong,
							Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(
							zalsanix_share_setting.this,
							R.string.zalsanix_feed_setting_qingchushibai,
							Toast.LENGTH_SHORT).show();

				// Drops any queued messages with the same code, so a burst of identical results is
				// handled once.
				removeMessages(msg.what);
				break;
			default:
				// A null obj keeps the current dataArray, but SetData and the error report still
				// run.
				if (msg.obj != null)
					dataArray = (List<zalsanix_share_setting_settinglist>) msg.obj;
				try {
					SetData();
				} catch (Exception e) {
					Log.e("Tavo", "zalsanix_share_setting is Error in Refresh View!");
				}
				
				// The code is passed on for every list result, successful ones included.
				Common_Functions.ReturnErrorMessage(
						zalsanix_share_setting.this, msg.what);
				removeMessages(msg.what);
				break;
			}
		}
	};

	/**
	 * Dims the submit text to alpha 100 in gray on press and restores alpha 255 with a tinted
	 * color on release.
	 */
	private OnTouchListener SubmitButtonTouchListener = new OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Common_Functions.SetButtonTextAlpha(zalsanix_submit, true,
						false, 100, Color.GRAY);
				break;

			case MotionEvent.ACTION_UP:
				Common_Functions.SetButtonTextAlpha(zalsanix_submit, false,
						true, 255, Color.rgb(180, 164, 164));
				break;
			}
			return false;
		}
	};

}
