/*
 * Launch splash screen that goes full-screen and finishes at once with a toast if no storage card
 * is found. Otherwise a worker thread creates a directory and sets up the database, then posts
 * message 0 to loveMessageHandler on the main thread. That handler starts folder creation and,
 * when the network is up, five more workers, then opens Camera_mainActivity. Each worker posts its
 * message code from a finally block, so the handler runs even after an exception. The handler
 * calls finish() for every message. closezt, set in onDestroy, stops later steps from starting.
 */
package com.CyriTia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.EvlaRio.Camera_Json;
import com.EvlaRio.multiple;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_Sqlite_Zalsanix;
import com.zalsanix.zalsanix_myphoto_Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LomoWelcomeActivity extends Activity {
	
	/**
	 * Shared by the share-list worker, which replaces it with a new map for each server entry
	 * before filling it and adding it to the list.
	 */
	private static Map<String, Object> item = null;
	
	/**
	 * 0 while the activity is alive and 1 once onDestroy has run; case 0 of the handler reads it
	 * before it starts network tasks or the main screen.
	 */
	private int closezt = 0;
	     
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
    	
    	setContentView(R.layout.lomowelcome);
    	
    	multiple multipletake = new multiple(getApplicationContext());
    	if (!multipletake.IsFoundSd()){
    		Toast.makeText(this, "未找到存储卡", Toast.LENGTH_SHORT).show();
    		finish();
    	} else {
    		LoadProgressDialog_GetChannelList();
    	}
	}
	
	// 进入 主页面 的载入框
	private void LoadProgressDialog_GetChannelList() {
		Thread th = new Thread() {
			public void run() {
				try {
					multiple multipletake = new multiple(LomoWelcomeActivity.this);
					// The result of createDir(2) decides whether the database is set up; in either
					// case the finally block still posts message 0.
					boolean isdir = multipletake.createDir(2);
					if (isdir) {
						Common_Sqlite_Zalsanix.InitDatabase(LomoWelcomeActivity.this);
					} else {
						Toast.makeText(LomoWelcomeActivity.this, "拷贝数据库失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Message msg = new Message();
					msg.what = 0;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};
		
		th.start();
	}
	
	// 取分享列表
	private void getsharelist() {
		Thread th = new Thread() {
			public void run() {
				try {
					List<Map<String, Object>> mdatashareserver = null;
					List<Map<String, Object>> mdatasharelist = new ArrayList<Map<String, Object>>();
					List<Map<String, Object>>  mdatashzt = new ArrayList<Map<String, Object>>();
					
					Camera_Json Camera_Json1 = new Camera_Json(LomoWelcomeActivity.this);
					try {
						mdatashareserver = Camera_Json1.ReturnGetShareList();
					} catch (IOException e) {		
						e.printStackTrace();
					}
					// A static error code of -1 or a null result from the server skips building
					// the list, so isshareinsert is not called and only message 12 is sent.
					if (Camera_Json.nErrorCode != -1 && mdatashareserver !=null) {		
						for(int i=0;i<mdatashareserver.size();i++){
							item = new HashMap<String, Object>();
							item.put("sharename", mdatashareserver.get(i).get("share_site_name").toString());
							item.put("pname", mdatashareserver.get(i).get("share_site_enname").toString());
							item.put("auth_method", mdatashareserver.get(i).get("auth_method").toString());
							// An entry without user_refer_status gets zt "0", syzt "off" and an
							// empty setid.
							if (mdatashareserver.get(i).containsKey("user_refer_status")) {
								String strTmp = mdatashareserver.get(i).get("user_refer_status").toString();
								try {
									mdatashzt = new ArrayList<Map<String, Object>>();
									mdatashzt = Common_Functions.getJsonObjectToList(strTmp);
									// Only the first entry of user_refer_status is read. Its
									// status maps to zt as ready_for_share 1, notifyed 0,
									// grant_processing 2, user_fields_error 3 and grant_expired 4.
									// Any other status leaves zt and syzt unset. An empty status
									// counts as a site not set up.
									if (mdatashzt.size() > 0 && mdatashzt.get(0).containsKey("share_status")) {
										if (mdatashzt.get(0).get("share_status").toString().equals("ready_for_share")) {
											item.put("zt", "1");
											item.put("syzt", "off");
										}
										if (mdatashzt.get(0).get("share_status").toString().equals("notifyed")) {
											item.put("zt", "0");
											item.put("syzt", "off");
										}
										if (mdatashzt.get(0).get("share_status").toString().equals("grant_processing")) {
											item.put("zt", "2");
											item.put("syzt", "off");
										}
										if (mdatashzt.get(0).get("share_status").toString().equals("user_fields_error")) {
											item.put("zt", "3");
											item.put("syzt", "off");
										}
										if (mdatashzt.get(0).get("share_status").toString().equals("grant_expired")) {
											item.put("zt", "4");
											item.put("syzt", "off");
										}
									} else {
										item.put("zt", "0");
										item.put("syzt", "off");
										item.put("setid", "");
									}
									// setid is read separately from the status, so a status of,
									// say, "grant_processing" with share_setting_id 7 gives zt
									// "2", syzt "off" and setid "7", and a missing id gives setid
									// "".
									if (mdatashzt.size() > 0 && mdatashzt.get(0).containsKey("share_setting_id")) {
										item.put("setid", mdatashzt.get(0).get("share_setting_id").toString());
									} else {
										item.put("setid", "");
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								item.put("zt", "0");
								item.put("syzt", "off");
								item.put("setid", "");
							}
							mdatasharelist.add(item);
						}
						multiple multiple1 = new multiple(LomoWelcomeActivity.this);
						// The whole list is stored in one call, after every server entry has been
						// converted.
						multiple1.isshareinsert(mdatasharelist);
					}
				} finally {
					Message msg = new Message();
					msg.what = 12;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};
		
		th.start();
	}
	
	// 取今日热拍列表
	private void gethotlist() {
		Thread th = new Thread() {
			public void run() {
				try {
					List<Object> mdatahot = new ArrayList<Object>();
					
					Camera_Json Camera_Json1 = new Camera_Json(LomoWelcomeActivity.this);
					try {
						mdatahot = Camera_Json1.ReturnGetFetchHotTopicListList();
						
						// The hot-topic list is stored only when the error code is not -1 and the
						// result is not null; an IOException skips storing, and message 13 is
						// still sent.
						if (Camera_Json.nErrorCode != -1 && mdatahot !=null) {	
							multiple multiple1 = new multiple(LomoWelcomeActivity.this);
							multiple1.insetTagpl(mdatahot);
						}
					} catch (IOException e) {		
						e.printStackTrace();
					}
				} finally {
					Message msg = new Message();
					msg.what = 13;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};
		
		th.start();
	}
	
	// 客户端认证
	private void LoadData_ClientAuth() {
		Thread th = new Thread() {
			public void run() {
				try {
					Common_Json_Zalsanix json = new Common_Json_Zalsanix(LomoWelcomeActivity.this);
					json.LoadData_ClientAuth();
				} finally {
					Message msg = new Message();
					// Uses the same code 13 as the hot-topic worker, so the handler treats the two
					// alike.
					msg.what = 13;
					loveMessageHandler.sendMessage(msg);
				}
				
			}
		};

		th.start();

	}
	
	/**
	 * 	清除多余数据
	 */
	private void ClearInvalidData() {
		Thread th14 = new Thread() {
			public void run() {
				try {
					zalsanix_myphoto_Function json = new zalsanix_myphoto_Function(LomoWelcomeActivity.this);
					json.checkMyPhotoFile();
					json.existPhotoEditData();
				} finally {
					Message msg = new Message();
					msg.what = 14;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};

		th14.start();

	}
	
	/**
	 * 	取本地联系人列表
	 */
	private void LoadData_AddFriendListFromContactList() {
		Thread th = new Thread() {
			public void run() {
				try {
					Common_Json_Zalsanix json = new Common_Json_Zalsanix(LomoWelcomeActivity.this);
					json.LoadData_AddFriendListFromContactList();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Message msg = new Message();
					msg.what = 15;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};

		th.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set before the process is killed, so a message 0 still waiting in the queue will not
		// start network tasks or open the main screen.
		closezt = 1;
		android.os.Process.killProcess(android.os.Process.myUid());
	}
	
	
	/**
	 * 	创建文件夹
	 */
	private void createdir() {
		Thread th = new Thread() {
			public void run() {
				try {
					multiple multipletake = new multiple(LomoWelcomeActivity.this);
					// Creates folders 1 and 0 in that order; return values are ignored and message
					// 15 is always posted.
					multipletake.createDir(1);
					multipletake.createDir(0);
				} finally {
					Message msg = new Message();
					msg.what = 15;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};
		
		th.start();
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so messages from the
	 * worker threads are handled on that thread.
	 */
	private Handler loveMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 创建文件夹成功
				case 0 :
					// Folder creation starts even without a network, and the five network workers
					// start only if the network check passes and closezt is not 1.
					createdir();
					if (Common_Functions.isNetworkAvailable(LomoWelcomeActivity.this, 0) && closezt != 1) {
						LoadData_ClientAuth();
						getsharelist();
						gethotlist();
						ClearInvalidData();
						LoadData_AddFriendListFromContactList();
					}
					
					if (closezt != 1) {
						Intent init = new Intent(LomoWelcomeActivity.this, Camera_mainActivity.class);
						startActivity(init);
					}
					break;
					
				case 12: {
					// Drops any queued messages with the same code before the shared finish()
					// below.
					removeMessages(12);
					break;
				}
				case 13 : {
					removeMessages(13);
					break;
				}
				case 14 : {
					removeMessages(14);
					break;
				}
				case 15 : {
					removeMessages(15);
					break;
				}
				case 16 : {
					removeMessages(16);
					break;
				}
			}
			// Runs for every message code, including case 0 right after Camera_mainActivity is
			// started, so the splash screen closes as soon as its first message arrives.
			finish();
		}
	};
}
