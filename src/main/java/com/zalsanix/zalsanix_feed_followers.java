/*
 * Shows a user's followers as a two-column scrolling list, loads them from the server a page at a
 * time, and lets the viewer follow or unfollow each one or follow them all at once. onCreate picks
 * the user id and starts LoadProgressDialog_GetList, whose worker thread parses the reply and
 * posts the new items to loveMessageHandler_GetList. That handler appends the items on the main
 * thread, and SetListData then builds or refreshes the adapter and decides whether more pages
 * exist. dispatchTouchEvent records which of four horizontal zones a touch falls in and can
 * request the next page. Item_Click uses that zone to open a profile or call
 * LoadProgressDialog_SelfFollowing, whose handler updates the row's buttons and the shared
 * dataArrayMain.
 */
package com.zalsanix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;

import com.CyriTia.R;
import com.common.Common_Async_ViewCache;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_ListView_Controller;
import com.common.Common_ProgressLoadingDialog;
import com.common.Common_Sqlite_Zalsanix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class zalsanix_feed_followers extends Activity {

	private Animation animation;
	private Common_ProgressLoadingDialog common_progressloadingdialog;
	
	/**
	 * Raw rows parsed from the latest reply; each map is read for the avatar, following, user_name
	 * and user_id keys.
	 */
	private List<Map<String, Object>> ArrayList = null;
	/**
	 * Flat list of followers shown two per list row, so row r holds items 2r (left) and 2r+1
	 * (right); every index calculation in this class depends on that pairing.
	 */
	private List<zalsanix_search_main_invite_settinglist> dataArrayMain = null;
	private String user_id = "";
	private String user_ids = "";
	/**
	 * Page start and size sent to the server; offset is rewritten from the last visible row before
	 * each further page.
	 */
	private int offset = 0;
	private int limit = 30;
	private int flip_idx = 0;
	/**
	 * "" until the first list is shown, which makes loads rebuild the list and adapter; "YES" lets
	 * further pages load; "NO" stops paging.
	 */
	private String can_loadmore = "";
	private int index;
	/**
	 * 0 while a page request is in flight and 1 once its reply is handled; dispatchTouchEvent
	 * loads another page only when it is 1, so requests cannot overlap.
	 */
	private int n_Press_Num = 0;
	/**
	 * Raw reply of the last page request; SetListData treats an empty string as "nothing arrived".
	 */
	private String ReturnList = "";
	
	/**
	 * Item indexes of the left and right entries whose follow state was last toggled; the follow
	 * handler reads them to update the right item.
	 */
	private int position1;
	private int position3; 
	
	private zalsanix_feed_following_listadapter adapter;
	private Common_ListView_Controller myListView;
	
	/**
	 * Static handle to the live instance; onDestroy clears it only if it still points to this
	 * instance.
	 */
	public static zalsanix_feed_followers this_activity;
	Button zalsanix_back;
	Button zalsanix_follow_submitall;
	/**
	 * Screen size string such as "480x800", used to choose the pixel widths of the touch zones.
	 */
	private String str_Screen = "";
	
	private void showProgressLoading(){//顯示進度指示
		common_progressloadingdialog.showProgressLoading();
    }
    
    private void unshowProgressLoading(){//消除進度指示
    	common_progressloadingdialog.unshowProgressLoading();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); //系統時間狀態列靜止    
		setContentView(R.layout.zalsanix_feed_followers);
		 
		// Slides the screen in from the right; the back button plays the matching left slide on
		// exit.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		common_progressloadingdialog = new Common_ProgressLoadingDialog(this, 0);
		
		Common_Functions cf = new Common_Functions(this);
		str_Screen = cf.getScreen();
		this_activity = this;
		
		animation = AnimationUtils.loadAnimation(zalsanix_feed_followers.this, R.anim.push_right_in);
		myListView = (Common_ListView_Controller)findViewById(R.id.myList);
		 
		// Opening the activity with extras shows that user's followers. Without extras, it shows
		// the followers of the user stored in Common_Sqlite_Zalsanix.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			user_id = bundle.getString("user_id");
		}else{
			user_id = Common_Sqlite_Zalsanix.user_id;
		}
		
		
		zalsanix_back = (Button)findViewById(R.id.zalsanix_back);
		zalsanix_back.setOnTouchListener(BackButtonTouchListener);
		zalsanix_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {				
				
				zalsanix_feed_followers.this.finish();
				zalsanix_feed_followers.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		

		zalsanix_follow_submitall = (Button)findViewById(R.id.zalsanix_follow_submitall);
		zalsanix_follow_submitall.setOnTouchListener(SubmitButtonTouchListener);
		zalsanix_follow_submitall.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Joins the user ids of items 0 through adapter.n_position with commas and no
				// trailing comma; for example, n_position 2 with ids a, b, c gives "a,b,c". The
				// joined string is sent with code 100.
				if(dataArrayMain != null && adapter != null && dataArrayMain.size() > 0){
					user_ids = "";
					for (int n_i =0; n_i <= adapter.n_position; n_i++) {
						if (n_i != adapter.n_position){
							user_ids = user_ids + dataArrayMain.get(n_i).getuser_id().toString() + ",";
						}
						else
						{
							user_ids = user_ids + dataArrayMain.get(n_i).getuser_id().toString();
						}
					}
					LoadProgressDialog_SelfFollowing(100, user_ids);
				}
			}
		});	
		
		// The first page is requested only when the network check passes; otherwise the list stays
		// empty and touch zones stay inactive.
		if(Common_Functions.isNetworkAvailable(this, 1))
			LoadProgressDialog_GetList(offset, limit, flip_idx);
		
	}
	private void LoadProgressDialog_GetList(final int offset, final int limit, final int flip_idx){//進度條程式碼
		showProgressLoading();
		// Blocks further page loads until SetListData sets it back to 1.
		n_Press_Num = 0;
		
		// Only the first load starts a fresh list; later pages are appended to the existing one.
		if(can_loadmore.equals("")){
			dataArrayMain = new ArrayList<zalsanix_search_main_invite_settinglist>();
		}
		// Items are collected on the worker thread and handed over in msg.obj, so dataArrayMain
		// itself is only changed on the main thread.
		final List<zalsanix_search_main_invite_settinglist> newItems = new ArrayList<zalsanix_search_main_invite_settinglist>();
		Thread th = new Thread() {
			public void run() {
				try {
		
					 Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_feed_followers.this);
					 ReturnList = cjl.LoadData_GetUserFollowersList(user_id, offset, limit);
					 
					 // An empty reply skips parsing, but the finally block still posts the message
					 // so the progress indicator gets dismissed.
					 if(ReturnList.equals("")){
						 return;
					 }else{
						 ArrayList = Common_Functions.getJsonArrayToList(ReturnList, "data");

						 if(ArrayList != null){
							 
							for(int j=0; j<ArrayList.size(); j++) {
								String avatar = ArrayList.get(j).get("avatar").toString();                     
								String following = ArrayList.get(j).get("following").toString();
								String user_name = ArrayList.get(j).get("user_name").toString();
								// This local shadows the user_id field, which holds the user whose
								// followers are listed.
								String user_id = ArrayList.get(j).get("user_id").toString();
								
								zalsanix_search_main_invite_settinglist main = new zalsanix_search_main_invite_settinglist(avatar, following, user_name, user_id);
								newItems.add(main);
							}
						 }
				   	 } 
				}catch (Exception e) {  
					e.printStackTrace();
				}finally{
					// Runs even after an exception, so the handler always receives the items
					// gathered so far and the error code to report.
					Message msg = new Message();
			        msg.what = Common_Json_Zalsanix.nErrorCode;
			        msg.obj = newItems;
			        loveMessageHandler_GetList.sendMessage(msg);		        
				}
			}
		};
		 th.start();
	}
	
	private Handler loveMessageHandler_GetList = new Handler() {
        public void handleMessage(Message nSelect) {    
			// Appends the page, refreshes the list, then reports the error code; the list is
			// updated before any message is shown.
			if(dataArrayMain != null && nSelect.obj != null) dataArrayMain.addAll((List<zalsanix_search_main_invite_settinglist>) nSelect.obj);
			SetListData();			
			Common_Functions.ReturnErrorMessage(zalsanix_feed_followers.this,nSelect.what);	        
	        removeMessages(nSelect.what);	
        }       
	};
	
	private void SetListData(){
		try{
			unshowProgressLoading();	
			myListView.setVisibility(View.VISIBLE);
			
			// An empty reply hides the progress indicator and reopens paging through n_Press_Num,
			// and changes nothing else.
			if(ReturnList.equals("")){ n_Press_Num = 1; return; }
			if(dataArrayMain != null){
				// The adapter, click listener and entry animation are set up only on the first
				// load; later pages rely on notifyDataSetChanged.
				if(can_loadmore.equals("")){
					adapter = new zalsanix_feed_following_listadapter(zalsanix_feed_followers.this,dataArrayMain,myListView);
					myListView.setAdapter(adapter);	
					myListView.startAnimation(animation);
					myListView.setOnItemClickListener(Item_Click);
				}
				
				// If the last two items share a user_id, the duplicate is dropped and paging
				// stops. For example, ids ..., 7, 7 lose the final 7 and set "NO". With fewer than
				// two items, can_loadmore keeps its value, so a first load that small never
				// enables paging.
				if(dataArrayMain.size() >= 2){
					String str_last1 = dataArrayMain.get(dataArrayMain.size() - 2).getuser_id().toString();
					String str_last2 = dataArrayMain.get(dataArrayMain.size() - 1).getuser_id().toString();
					if(str_last2.equals(str_last1)){
						dataArrayMain.remove(dataArrayMain.size() - 1);
						can_loadmore = "NO";
					}else{
						can_loadmore = "YES";
					}
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				 }
			}
			n_Press_Num = 1;
			// Tells dispatchTouchEvent how many items exist, which turns on zone tracking and the
			// end-of-list check.
			intDataArrayCount = dataArrayMain.size();		
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private AdapterView.OnItemClickListener Item_Click = new AdapterView.OnItemClickListener(){

		// position is the list row, not an item index. TouchPosition was set by dispatchTouchEvent
		// before the list handled the touch, so it says which part of the row was hit. For
		// example, row 3 maps to item 6 for zones 0 and 1 and to item 7 for zones 2 and 3.
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			try{
				index = position;
				// Zone 0 is the left entry's profile area and opens that user's page.
				if(TouchPosition == 0){
					int nTmp = index * 2;
					String user_id = dataArrayMain.get(nTmp).getuser_id().toString();					
					
					final Intent intent = new Intent();
					intent.setClass(zalsanix_feed_followers.this, zalsanix_other_main.class);					
					Bundle bundle1 = new Bundle();
					bundle1.putString("user_id", user_id);					
					intent.putExtras(bundle1);
					zalsanix_feed_followers.this.startActivity(intent);
				}
				// Zone 1 toggles following of the left entry: code 1 follows and -1 unfollows,
				// based on its current "off" or other state.
				if(TouchPosition == 1){
					position1 = index * 2;
					String user_id = dataArrayMain.get(position1).getuser_id().toString();
					if(dataArrayMain.get(position1).getfollowing().toString().equals("off")){
						LoadProgressDialog_SelfFollowing(1, user_id);
					}else{
						LoadProgressDialog_SelfFollowing(-1, user_id);
					}
				}
				// Zone 2 opens the right entry's profile, the odd item of the row.
				if(TouchPosition == 2){
					int nTmp2 = index * 2 + 1;
					String user_id = dataArrayMain.get(nTmp2).getuser_id().toString();
					
					
					final Intent intent2 = new Intent();
					intent2.setClass(zalsanix_feed_followers.this, zalsanix_other_main.class);
					Bundle bundle2 = new Bundle();
					bundle2.putString("user_id", user_id);					
					intent2.putExtras(bundle2);
					zalsanix_feed_followers.this.startActivity(intent2);
				}
				// Zone 3 toggles the right entry; codes 11 and -11 mark the right column so the
				// handler updates the second button.
				if(TouchPosition == 3){
					position3 = index * 2 + 1;
					String user_id = dataArrayMain.get(position3).getuser_id().toString();
					if(dataArrayMain.get(position3).getfollowing().toString().equals("off")){
						LoadProgressDialog_SelfFollowing(11, user_id);
					}else{
						LoadProgressDialog_SelfFollowing(-11, user_id);
					}
				}
				      
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	 };
	
	 /**
	  * Stays 0 until the first page is shown, which skips all zone and paging logic.
	  */
	 private int intDataArrayCount = 0;
	 /**
	  * Last touched zone, 0 to 3 from left to right; touches outside every zone leave the previous
	  * value.
	  */
	 private int TouchPosition = 0;
	 @Override
	 public boolean dispatchTouchEvent(MotionEvent ev) {
		  if (intDataArrayCount > 0){	  
			  int[] loc = new int[2];
			  switch (ev.getAction()) {
			        case MotionEvent.ACTION_DOWN:		
			        case MotionEvent.ACTION_MOVE:
			        	// Zones are measured from the list's left edge on screen, not from the
			        	// window.
			        	myListView.getLocationOnScreen(loc);	
			        	// For 320x480 the right edges are 76, 141, 217 and 282 pixels from that
			        	// edge for zones 0 to 3.
			        	if(str_Screen.equals("320x480")){
				        	if(ev.getX() >= loc[0] && ev.getX() <= loc[0] + 76){
				        		TouchPosition = 0;
				        	}else if(ev.getX() > loc[0] + 76 && ev.getX() <= loc[0] + 76 + 65){
				        		TouchPosition = 1;
				        	}else if(ev.getX() > loc[0] + 76 + 65 && ev.getX() <= loc[0] + 152 + 65){
				        		TouchPosition = 2;
				        	}else if(ev.getX() > loc[0] + 152 + 65 && ev.getX() <= loc[0] + 152 + 130){
				        		TouchPosition = 3;
				        	}
			        	}
			        	// For 480-wide screens the right edges are 135, 207, 342 and 414 pixels.
			        	if(str_Screen.equals("480x800") || str_Screen.equals("480x854")){
			        		if(ev.getX() >= loc[0] && ev.getX() <= loc[0] + 135){
				        		TouchPosition = 0;
				        	}else if(ev.getX() > loc[0] + 135 && ev.getX() <= loc[0] + 135 + 72){
				        		TouchPosition = 1; 
				        	}else if(ev.getX() > loc[0] + 135 + 72 && ev.getX() <= loc[0] + 270 + 72){
				        		TouchPosition = 2;
				        	}else if(ev.getX() > loc[0] + 270 + 72 && ev.getX() <= loc[0] + 270 + 144){
				        		TouchPosition = 3;
				        	}	        		
			        	}	   
			        	// For these sizes the right edges are 150, 227, 377 and 454 pixels; other
			        	// screen sizes never update TouchPosition.
			        	if(str_Screen.equals("540x960") || str_Screen.equals("640x960") || str_Screen.equals("800x1280")){
			        		if(ev.getX() >= loc[0] && ev.getX() <= loc[0] + 150){
				        		TouchPosition = 0;
				        	}else if(ev.getX() > loc[0] + 150 && ev.getX() <= loc[0] + 150 + 77){
				        		TouchPosition = 1;
				        	}else if(ev.getX() > loc[0] + 150 + 77 && ev.getX() <= loc[0] + 300 + 77){
				        		TouchPosition = 2;
				        	}else if(ev.getX() > loc[0] + 300 + 77 && ev.getX() <= loc[0] + 300 + 154){
				        		TouchPosition = 3;
				        	}	        		
			        	}	        	
	 	        	break;
			        // On release below the header height, the next page loads when the last
			        // visible row times two reaches the item count, more pages exist and no
			        // request is pending. For example, last row 15 gives offset 30, the item after
			        // one full page of 30.
			        case MotionEvent.ACTION_UP:
			        	if(str_Screen.equals("320x480")){
				        	if(ev.getY() > 65){
				        		if(myListView.getLastIndex()*2 >= intDataArrayCount){
					      			if(can_loadmore.equals("YES")){
										if(n_Press_Num == 1){
												offset = myListView.getLastIndex()*2;
												LoadProgressDialog_GetList(offset, limit, flip_idx);
										}
									}
				        		}
				        	}
			        	}
			        	if((str_Screen.equals("480x800") || str_Screen.equals("480x854"))){
			        		if(ev.getY() > 72){
				        		if(myListView.getLastIndex()*2 >= intDataArrayCount){
					      			if(can_loadmore.equals("YES")){
										if(n_Press_Num == 1){
												offset = myListView.getLastIndex()*2;
												LoadProgressDialog_GetList(offset, limit, flip_idx);
										}
									}
				        		}
				        	}
			        	}
			        	if((str_Screen.equals("540x960") || str_Screen.equals("640x960") || str_Screen.equals("800x1280"))){
			        		if(ev.getY() > 77){
				        		if(myListView.getLastIndex()*2 >= intDataArrayCount){
					      			if(can_loadmore.equals("YES")){
										if(n_Press_Num == 1){
												offset = myListView.getLastIndex()*2;
												LoadProgressDialog_GetList(offset, limit, flip_idx);
										}
									}
				        		}
				        	}
			        	}
			        	break;
			  }			  
			  // The event is always passed on, so the list still scrolls and fires item clicks.
			  return super.dispatchTouchEvent(ev);	
		  }else{
			  return super.dispatchTouchEvent(ev);
		  }
	  }
	 
	/**
	 * nSelect 1 and 11 follow one user, -1 and -11 unfollow one, and 100 follows the comma-joined
	 * ids; the code is returned as msg.what so the handler knows which buttons to change.
	 */
	private void LoadProgressDialog_SelfFollowing(final int nSelect, final String user_id){//進度條程式碼
		showProgressLoading();
		
		Thread th = new Thread() {
			public void run() {
				try {		 
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_feed_followers.this);
					switch(nSelect){
						case 1:
						case 11:
							cjl.LoadData_AddSelfFollowing(user_id);
							break;
						case -1:
						case -11:
							cjl.LoadData_RemoveSelfFollowing(user_id);
							break;
						case 100:
							cjl.LoadData_AddSelfFollowing(user_id);
							break;
					}
					
					 
				}catch (Exception e) {  
					e.printStackTrace();
				}finally{
					// Posted from finally so the handler always dismisses the progress indicator,
					// even if the request threw.
					Message msg = new Message();
			        msg.what = nSelect;
			        loveMessageHandler_SelfFollowing.sendMessage(msg);		        
				}
			}
		};
		 th.start();
	}
		
	private Handler loveMessageHandler_SelfFollowing = new Handler() {
        public void handleMessage(Message nSelect) {          	
        	try{
        		
	        		// Views and data change only when the shared error code is 0; otherwise just
	        		// the error message is shown.
	        		if(Common_Json_Zalsanix.nErrorCode ==0)
	        		{
	        			// index is the row last clicked; its cached views hold the left (Button1)
	        			// and right (Button2) follow buttons.
	        			Common_Async_ViewCache viewCache = (Common_Async_ViewCache) adapter.Group_ViewCache.get(index);
						Button item_Button1 = viewCache.getItemButton1();
						Button item_Button2 = viewCache.getItemButton2();
						
	
						switch(nSelect.what){
							case 1:
								dataArrayMain.get(position1).setfollowing("on");
								
					        	item_Button1.setBackgroundResource(R.drawable.zalsanix_follow_submited);
					        	item_Button1.setText(R.string.zalsanix_follow_submited);
								
					        	break;
							case 11:
								dataArrayMain.get(position3).setfollowing("on");
								
					        	item_Button2.setBackgroundResource(R.drawable.zalsanix_follow_submited);
					        	item_Button2.setText(R.string.zalsanix_follow_submited);
								
					        	break;
							case -1:
								dataArrayMain.get(position1).setfollowing("off");
								
					        	item_Button1.setBackgroundResource(R.drawable.zalsanix_follow_submit);
					        	item_Button1.setText(R.string.zalsanix_follow_submit);
								break;
							case -11:
								dataArrayMain.get(position3).setfollowing("off");
								
					        	item_Button2.setBackgroundResource(R.drawable.zalsanix_follow_submit);
					        	item_Button2.setText(R.string.zalsanix_follow_submit);
					        	break;
							// Marks items 0 through n_position as followed. Each even item index
							// n_i updates both buttons of row n_i/2; for example, n_position 3
							// updates rows 0 and 1 and sets items 0 to 3 "on".
							case 100:
								if(dataArrayMain.size() > 0){
									for (int n_i =0; n_i <= adapter.n_position; n_i++) {
										if (n_i%2 == 0){
											int z = n_i/2;
										viewCache = (Common_Async_ViewCache) adapter.Group_ViewCache.get(z);
										item_Button1 = viewCache.getItemButton1();
										item_Button1.setBackgroundResource(R.drawable.zalsanix_follow_submited);
							        	item_Button1.setText(R.string.zalsanix_follow_submited);
										
										viewCache = (Common_Async_ViewCache) adapter.Group_ViewCache.get(z);
										item_Button2 = viewCache.getItemButton2();
										item_Button2.setBackgroundResource(R.drawable.zalsanix_follow_submited);
							        	item_Button2.setText(R.string.zalsanix_follow_submited);
								        	}
								        	
										dataArrayMain.get(n_i).setfollowing("on");											
										adapter.notifyDataSetChanged();	
									}			
								}
						}
						
			        	Common_Functions.ReturnErrorMessage(zalsanix_feed_followers.this,Common_Json_Zalsanix.nErrorCode);	        
				        removeMessages(nSelect.what);
	        		}
	        		else
	        		{
	        			Common_Functions.ReturnErrorMessage(zalsanix_feed_followers.this,Common_Json_Zalsanix.nErrorCode);
	        		}
        		
        		// Reached after either branch; an exception thrown earlier skips it and leaves the
        		// indicator shown.
        		unshowProgressLoading();
        	}catch(Exception e){	    
				e.printStackTrace();
			}

        }       
	};
	
	/**
	 * Dims the button text while pressed and restores it on release; returning false lets the
	 * click listener still run.
	 */
	private View.OnTouchListener BackButtonTouchListener  = new View.OnTouchListener(){
		
		@Override
		public boolean onTouch(View v, MotionEvent event){
			
			switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					Common_Functions.SetButtonTextAlpha(zalsanix_back, true, false, 100, Color.GRAY);
					break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_back, false, true, 255, Color.rgb(180, 164, 164));
					break;
				}
			return false;
			}
			};	
	/**
	 * Gives the follow-all button the same press feedback as the back button.
	 */
	private View.OnTouchListener SubmitButtonTouchListener  = new View.OnTouchListener(){
		
		@Override
		public boolean onTouch(View v, MotionEvent event){
			
			switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					Common_Functions.SetButtonTextAlpha(zalsanix_follow_submitall, true, false, 100, Color.GRAY);
					break;
				case MotionEvent.ACTION_UP:
					Common_Functions.SetButtonTextAlpha(zalsanix_follow_submitall, false, true, 255, Color.rgb(180, 164, 164));
					break;
				}
			return false;
			}
			};	
	@Override
	protected void onDestroy() {
		if (ArrayList != null)
			ArrayList = null;
		if (dataArrayMain != null)
			dataArrayMain = null;		
		if(common_progressloadingdialog != null)
			common_progressloadingdialog.setNull();
		if(this_activity == this)
			this_activity = null;
		
		super.onDestroy();
		System.gc();		
	}
	
}
