/*
 * Runs a full-screen search screen with three tabs: a search panel of four sources (phone
 * contacts, two share sites, search by name), an invite tab that picks a contact's phone number
 * and opens an SMS composer, and a recommended-users list loaded page by page. Network work runs
 * on plain threads whose finally block posts a Message to a Handler, so UI updates happen on the
 * main thread, and the static Common_Json_Zalsanix.nErrorCode travels as msg.what. n_Press_Num
 * works as a busy flag: it is set before each request and cleared in that request's handler, so
 * source clicks and paging are ignored while a request is pending. The list shows two users per
 * row. dispatchTouchEvent records which of four horizontal regions was touched, and the item click
 * listener reads that to open a profile or toggle following.
 */
package com.zalsanix;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Contacts;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import com.CyriTia.R;
import com.common.Common_Async_ViewCache;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_ListView_Controller;
import com.common.Common_Sqlite_Zalsanix;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class zalsanix_search_main extends Activity  {

	/**
	 * Static, so every instance shares it. It decides whether the upload, share and list loaders
	 * show the progress overlay, and it is set back to true on each init and before each further
	 * page.
	 */
	public  static boolean b_ProgressLoading =true;
	private List<Map<String, Object>> ArrayList = null;
	/**
	 * Recommended users gathered across pages. It is replaced with a new list only when
	 * can_loadmore is empty, and it holds two entries per list row, so row r holds entries 2r and
	 * 2r+1.
	 */
	private List<zalsanix_search_main_invite_settinglist> dataArrayMain = null;
	private zalsanix_search_main_invite_listadapter adapter;
	private Animation animation;
	private LinearLayout LinearLayout_Search;
	/**
	 * Stays empty until the first list load fetches the channel list; after that it is cached, so
	 * later pages use the same channel.
	 */
	private String channel_id="";
	/**
	 * Start index sent with the list request; when paging it is recomputed from the list's last
	 * index.
	 */
	private int offset = 0;
	/**
	 * Page size sent with every list request.
	 */
	private int limit = 30;
	private int flip_idx = 0;
	/**
	 * Paging state taken from the last response. Empty means the next load starts a fresh list and
	 * adapter; "YES" means more pages exist and results are appended.
	 */
	private String can_loadmore = "";
	/**
	 * Busy flag: 1 while a request started here is pending, 0 once its handler has run. Source
	 * clicks and paging check for 0 before starting another request.
	 */
	private int n_Press_Num =0;
	private Common_ListView_Controller myListView;
	private Button zalsanix_search_search,zalsanix_search_invite,zalsanix_search_commend;
	private LinearLayout zalsanix_search_from_contact,zalsanix_search_from_facebook,zalsanix_search_from_renren,zalsanix_search_from_id;
	/**
	 * Raw JSON of the last list response. The worker thread writes it and SetListData reads it
	 * after the handler runs; an empty string makes SetListData skip every update.
	 */
	private String ReturnList = "";
	/**
	 * Set by the share-list worker to a digit code for the site's status, or left empty when no
	 * matching status is found.
	 */
	private String share_status = "";
	private String share_site_enname  = "";
	/**
	 * Becomes true after a successful contact upload. From then on the worker skips the upload and
	 * only reports the current error code.
	 */
	private boolean b_UpLoadUserContact =false;
	/**
	 * Screen size string from Common_Functions.getScreen, compared with fixed "WxH" values to pick
	 * the touch regions.
	 */
	private String str_Screen ="";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);

		// Window features must be requested before a content view is set, and Init_Activty_Data
		// sets it next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		        WindowManager.LayoutParams.FLAG_FULLSCREEN); 

		Init_Activty_Data();
	}

	/**
	 * Inflates the layout and binds every view and listener. It runs from onCreate and again after
	 * every activity result, so each return re-selects the search tab and restores the layout's
	 * default visibility.
	 */
	private void Init_Activty_Data(){

		 setContentView(R.layout.zalsanix_search_main); 
		 Common_Functions cf = new Common_Functions(zalsanix_search_main.this);
		 str_Screen =cf.getScreen();
		
		b_ProgressLoading =true;
		animation = AnimationUtils.loadAnimation(zalsanix_search_main.this, R.anim.push_right_in);
		LinearLayout_Search = (LinearLayout)findViewById(R.id.LinearLayout_Search);
		myListView = (Common_ListView_Controller)findViewById(R.id.myList);
		zalsanix_search_search=(Button)findViewById(R.id.zalsanix_search_search);
		// The search tab starts highlighted. Each tab's click handler paints itself black and the
		// other two transparent.
		zalsanix_search_search.setBackgroundColor(Color.BLACK);
		zalsanix_search_search.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {	
			zalsanix_search_search.setBackgroundColor(Color.BLACK);
			zalsanix_search_invite.setBackgroundColor(Color.TRANSPARENT);
			zalsanix_search_commend.setBackgroundColor(Color.TRANSPARENT);
			LinearLayout_Search.setVisibility(LinearLayout.VISIBLE);
			// Hides any overlay left by a list load, since the list view is hidden as well.
			zalsanix_main.group.unshowProgressLoading();
			myListView.setVisibility(View.GONE);
			}
		});
		
		zalsanix_search_invite=(Button)findViewById(R.id.zalsanix_search_invite);
		zalsanix_search_invite.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {	
				zalsanix_search_search.setBackgroundColor(Color.TRANSPARENT);
				zalsanix_search_invite.setBackgroundColor(Color.BLACK);
				zalsanix_search_commend.setBackgroundColor(Color.TRANSPARENT);
				LinearLayout_Search.setVisibility(LinearLayout.GONE);
				zalsanix_main.group.unshowProgressLoading();
				myListView.setVisibility(View.GONE);
				
                 // Asks a contact picker for a phone entry. The choice returns to onActivityResult
                 // with request code 0, which opens an SMS composer with the invite text.
                 Intent i = new Intent();
                 i.setAction(Intent.ACTION_GET_CONTENT);
                 i.setData(Contacts.People.CONTENT_URI);    
                 i.setType(Contacts.Phones.CONTENT_ITEM_TYPE);   
                 startActivityForResult(i, 0);
			}
		});
		
		 zalsanix_search_commend=(Button)findViewById(R.id.zalsanix_search_commend);
		 zalsanix_search_commend.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {					 
				zalsanix_search_search.setBackgroundColor(Color.TRANSPARENT);
				zalsanix_search_invite.setBackgroundColor(Color.TRANSPARENT);
				zalsanix_search_commend.setBackgroundColor(Color.BLACK);
				LinearLayout_Search.setVisibility(LinearLayout.GONE);
				if(Common_Functions.isNetworkAvailable(zalsanix_search_main.this,1)){
					myListView.setVisibility(View.VISIBLE);	
					// Resetting offset, flip_idx and can_loadmore makes LoadProgressDialog_GetList
					// start a new list and SetListData build a new adapter instead of appending.
					offset=0;
					flip_idx=0;
					can_loadmore ="";
					LoadProgressDialog_GetList(offset,limit,flip_idx);
				}			
			}
		});
		
			zalsanix_search_from_contact =(LinearLayout)findViewById(R.id.zalsanix_search_from_contact);
			// The touch listener highlights on press and clears on release. The click handler runs
			// after the release and highlights this source again, so the chosen source stays
			// highlighted.
			zalsanix_search_from_contact.setOnTouchListener(contactButtonTouchListener);
			zalsanix_search_from_contact.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {	
				
					zalsanix_search_from_contact.setBackgroundResource(R.drawable.zalsanix_search_item_bg);
					zalsanix_search_from_facebook.setBackgroundResource(0);
					zalsanix_search_from_renren.setBackgroundResource(0);
					zalsanix_search_from_id.setBackgroundResource(0);
					
					// When IsExitUploadContactTime returns false, the contacts are uploaded first
					// and the contact screen opens from the upload handler on success. Otherwise
					// the contact screen opens at once with request code 2. The direct path does
					// not check n_Press_Num.
					if(Common_Sqlite_Zalsanix.IsExitUploadContactTime()==false){
					if(n_Press_Num == 0){
						if(Common_Functions.isNetworkAvailable(zalsanix_search_main.this,1)){
						//A.上传自己通讯录 
						LoadProgressDialog_UpLoadUserContactInBackground();						
						}
					}
					}
					else{
						  //B.进入联系人页面，检查是否已经存在本地
						Intent intent = new Intent();
						intent.setClass(zalsanix_search_main.this, zalsanix_search_contack.class);
						Bundle bundle = new Bundle();
						intent.putExtras(bundle);
						startActivityForResult(intent,2);	         	  
					} 	
				}
			});	
						
			zalsanix_search_from_facebook =(LinearLayout)findViewById(R.id.zalsanix_search_from_facebook);
			zalsanix_search_from_facebook.setOnTouchListener(facebookButtonTouchListener);
			zalsanix_search_from_facebook.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {				
					zalsanix_search_from_contact.setBackgroundResource(0);
					zalsanix_search_from_facebook.setBackgroundResource(R.drawable.zalsanix_search_item_bg);
					zalsanix_search_from_renren.setBackgroundResource(0);
					zalsanix_search_from_id.setBackgroundResource(0);
					
					// Ignored while another request is pending. share_status is cleared first, so
					// a site with no status entry leads to the settings web page.
					if(n_Press_Num == 0){
						if(Common_Functions.isNetworkAvailable(zalsanix_search_main.this,1)){
							share_status = "";
							share_site_enname = "facebook";
							LoadProgressDialog_GetShareList(share_site_enname);
						} 
					}
				}
			});			

			zalsanix_search_from_renren =(LinearLayout)findViewById(R.id.zalsanix_search_from_renren);
			zalsanix_search_from_renren.setOnTouchListener(renrenButtonTouchListener);		
			zalsanix_search_from_renren.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {				
					zalsanix_search_from_contact.setBackgroundResource(0);
					zalsanix_search_from_facebook.setBackgroundResource(0);
					zalsanix_search_from_renren.setBackgroundResource(R.drawable.zalsanix_search_item_bg);
					zalsanix_search_from_id.setBackgroundResource(0);					
					if(n_Press_Num == 0){
						if(Common_Functions.isNetworkAvailable(zalsanix_search_main.this,1)){
							share_status = "";
							share_site_enname = "renren";
							LoadProgressDialog_GetShareList(share_site_enname);						
						}
					}
				}
			});

            zalsanix_search_from_id =(LinearLayout)findViewById(R.id.zalsanix_search_from_id);
            zalsanix_search_from_id.setOnTouchListener(idButtonTouchListener);
			zalsanix_search_from_id.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {								
					zalsanix_search_from_contact.setBackgroundResource(0);
					zalsanix_search_from_facebook.setBackgroundResource(0);
					zalsanix_search_from_renren.setBackgroundResource(0);
					zalsanix_search_from_id.setBackgroundResource(R.drawable.zalsanix_search_item_bg);
					
						// Search by name needs no request, so its screen opens directly without
						// checking n_Press_Num.
						Intent intent = new Intent(zalsanix_search_main.this, zalsanix_search_main_user_byname.class);
						Bundle bundle = new Bundle();
						intent.putExtras(bundle);
						startActivity(intent);			  
				}
			});
		
	}
	
    /**
     * Marks the screen busy, then uploads the address book on a worker thread. The finally block
     * posts nErrorCode even after an exception, so the handler always clears the busy flag and the
     * overlay.
     */
    private void LoadProgressDialog_UpLoadUserContactInBackground(){	    	
    	n_Press_Num =1;    
    	if(b_ProgressLoading) zalsanix_main.group.showProgressLoading();
		Thread th = new Thread(){
				public void run(){
					try{
						
						// Skips the upload once it has succeeded in this activity instance. The
						// posted code is then whatever nErrorCode still holds from the last
						// request.
						if(b_UpLoadUserContact ==false){
							Common_Json_Zalsanix cjl =new Common_Json_Zalsanix(zalsanix_search_main.this);	
							b_UpLoadUserContact = cjl.LoadData_AddFriendListFromContactList();
						}
					}
					catch(Exception e){
						e.printStackTrace();
					}
					finally{
					  Message msg = new Message();
					  msg.what =Common_Json_Zalsanix.nErrorCode;
					  loveMessageHandler_UpLoadUserContact.sendMessage(msg);
					 }
				}
			};
		    th.start();
     }
    
    /**
     * Runs on the main thread because the Handler is created while the activity is constructed.
     * Code 0 opens the contact screen with request code 2. Every code goes to ReturnErrorMessage,
     * and the busy flag is cleared in every case.
     */
    private Handler loveMessageHandler_UpLoadUserContact = new Handler(){
		public void handleMessage(Message msg){
			try{
				zalsanix_main.group.unshowProgressLoading();			
				if(msg.what ==0){
					
					//返回数据进行刷新
					Intent intent = new Intent();
					intent.setClass(zalsanix_search_main.this, zalsanix_search_contack.class);
					Bundle bundle = new Bundle();
					intent.putExtras(bundle);
					startActivityForResult(intent,2);
				}
				n_Press_Num =0;
				Common_Functions.ReturnErrorMessage(zalsanix_search_main.this, msg.what);
				removeMessages(msg.what);
			   }
			catch(Exception e){
				Log.e("Alex", "zalsanix_share_setting is Error in Refresh View!");
			  }
			}
	 };
	    
     /**
      * Fetches the supported share sites and looks for the entry whose share_site_enname equals
      * str_enname. From the first element of that entry's user_refer_status JSON it turns
      * share_status into a digit. For example, ready_for_share becomes "1", which the handler
      * treats as ready. An unknown status keeps its raw text and, like an empty one, sends the
      * user to the settings web page.
      */
     private void LoadProgressDialog_GetShareList(String str_enname){	    	
    	n_Press_Num =1;    
    	if(b_ProgressLoading) zalsanix_main.group.showProgressLoading();
		Thread th = new Thread(){
		public void run(){
			try{
			   
				Common_Json_Zalsanix cjl =new Common_Json_Zalsanix(zalsanix_search_main.this);	
				List<Map<String, Object>> ArrayList = cjl.LoadData_GetSupportShareSiteList();
				if(ArrayList!=null){					
					for(int i =0;i<ArrayList.size();i++){
						String str_share_site_enname =ArrayList.get(i).get("share_site_enname").toString();
							if(str_share_site_enname.equals(str_enname)){
								// An entry without user_refer_status leaves share_status empty.
								if(ArrayList.get(i).get("user_refer_status") != null){
								String user_refer_status =ArrayList.get(i).get("user_refer_status").toString();
								List<Map<String, Object>> user_refer_status_List = Common_Functions.getJsonObjectToList(user_refer_status);
								
								share_status = user_refer_status_List.get(0).get("share_status").toString();
								if(share_status.equals("notifyed"))  { share_status ="0"; }
								if(share_status.equals("ready_for_share"))  { share_status ="1"; }
								if(share_status.equals("grant_processing"))  { share_status ="2"; }
								if(share_status.equals("user_fields_error"))  { share_status ="3"; }
								if(share_status.equals("grant_expired"))  { share_status ="4"; }
							  }			
							}
						}      
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
			finally{
			  Message msg = new Message();
			  msg.what =Common_Json_Zalsanix.nErrorCode;
			  loveMessageHandler_share.sendMessage(msg);
			 }
			}
		};
	    th.start();
	 }
	    
     /**
      * On success, status "1" opens the friend list for the site with the extra "source". Any
      * other value, including "", opens the share settings web page with the extra
      * "share_site_name". The busy flag is cleared whether or not the request succeeded.
      */
     private Handler loveMessageHandler_share = new Handler(){
			public void handleMessage(Message msg){
				try{
					zalsanix_main.group.unshowProgressLoading();			
					if(msg.what ==0){
						
						if(share_status.equals("1")){
							Intent intent = new Intent(zalsanix_search_main.this,zalsanix_search_main_friend_byid.class);
							Bundle bundle = new Bundle();
							bundle.putString("source", share_site_enname);
							intent.putExtras(bundle);
							startActivity(intent);
						}
						else{
							Intent intent = new Intent();
							intent.setClass(zalsanix_search_main.this, zalsanix_share_setting_web.class);
							Bundle bundle = new Bundle();
							bundle.putString("share_site_name", share_site_enname);
							intent.putExtras(bundle);
							startActivity(intent);		
						}			
					}
					n_Press_Num =0;
					Common_Functions.ReturnErrorMessage(zalsanix_search_main.this, msg.what);
					removeMessages(msg.what);
				   }
				catch(Exception e){
					Log.e("Alex", "zalsanix_share_setting is Error in Refresh View!");
				  }
				}
		 };
	 	
			/**
			 * Receives one page from the list worker and appends it to dataArrayMain; the page is
			 * empty when the request failed before reading entries. SetListData then refreshes the
			 * adapter and the paging state.
			 */
			private Handler loveMessageHandler = new Handler(){
				public void handleMessage(Message msg){	
						n_Press_Num =0;
						dataArrayMain.addAll((List<zalsanix_search_main_invite_settinglist>) msg.obj);
						SetListData();			 							
					      Common_Functions.ReturnErrorMessage(zalsanix_search_main.this, msg.what);
					      removeMessages(msg.what);
				       }
			    };
			    
	/**
	 * Loads one page of recommended users. The parameters shadow the fields with the same names,
	 * so the worker uses the values passed in. A fresh dataArrayMain is created here, before the
	 * thread starts, only when can_loadmore is empty. The page is built in a local list and handed
	 * over through msg.obj, so the shared list changes only on the main thread.
	 */
	private void LoadProgressDialog_GetList(int offset,int limit,int flip_idx){

		if(b_ProgressLoading)zalsanix_main.group.showProgressLoading();	
		n_Press_Num =1;
		if(can_loadmore.equals("")){
			dataArrayMain =  new ArrayList<zalsanix_search_main_invite_settinglist>();
		}
		final List<zalsanix_search_main_invite_settinglist> dataArrayPage = new ArrayList<zalsanix_search_main_invite_settinglist>();

	    Thread th = new Thread(){
	    	public void run(){
	    		try{	    			
	    			Common_Json_Zalsanix cjl =new Common_Json_Zalsanix(zalsanix_search_main.this);
	    			
	    			// The channel is looked up once with LoadData_GetChannelList(2) and taken from
	    			// the first entry. If that call returns null, channel_id stays empty and the
	    			// next load tries again.
	    			if(channel_id.equals("")){
	    				List<Map<String, Object>> ArrayListBar = cjl.LoadData_GetChannelList(2);
		    			if(ArrayListBar != null){
		    				channel_id =ArrayListBar.get(0).get("channel_id").toString();					
		    				}
	    			}	    	    			
	    			
					// Stored in the field so SetListData can read flip_idx and can_loadmore from
					// the same response.
					ReturnList = cjl.LoadData_GetCelebrityList(channel_id,offset,limit);

					if(!ReturnList.equals("")){
					
						List<Map<String, Object>> ArrayList = Common_Functions.getJsonArrayToList(ReturnList, "data");
							
						if(ArrayList != null){
							
							// Each entry must carry avatar, following, user_name and user_id. A
							// missing key throws and ends the loop, so the page keeps only the
							// entries read before it.
							for (int j =0; j<ArrayList.size();j++){

								String avatar =ArrayList.get(j).get("avatar").toString();
								String following =ArrayList.get(j).get("following").toString();
								String user_name =ArrayList.get(j).get("user_name").toString();
								String user_id =ArrayList.get(j).get("user_id").toString();

								zalsanix_search_main_invite_settinglist main  =  new zalsanix_search_main_invite_settinglist(avatar,following,user_name,user_id);
								dataArrayPage.add(main);
							}							
						}				
					}
	    		}
	      catch(Exception e){
	    		e.printStackTrace();
	    		}
				finally{
				  // Posted from finally so the busy flag is cleared, and whatever entries were
				  // read still reach the list, even when the request throws.
				  Message msg = new Message();
				  msg.what =Common_Json_Zalsanix.nErrorCode;
				  msg.obj = dataArrayPage;
				  loveMessageHandler.sendMessage(msg);
				 }
	         }
	     };			   
	   th.start(); 
	 }
		    
	    /**
	     * Builds a new adapter for a fresh list, or notifies the existing adapter after an append,
	     * then reads flip_idx and can_loadmore from the response for the next page. can_loadmore
	     * is checked before it is overwritten, so the branch taken reflects how this load began.
	     * intDataArrayCount turns on the touch tracking in dispatchTouchEvent once the list has
	     * entries.
	     */
	    private void SetListData(){	    		
	    	try{
	    		zalsanix_main.group.unshowProgressLoading();
											    
		    	if(!ReturnList.equals("")){

					if(dataArrayMain != null){

	    				if(can_loadmore.equals("")){
	    					adapter = new zalsanix_search_main_invite_listadapter(zalsanix_search_main.this,dataArrayMain,myListView);	    					
							myListView.setAdapter(adapter);
							myListView.startAnimation(animation);	
							
							myListView.setOnItemClickListener(Item_Click);
	    					}
	    				if(can_loadmore.equals("YES")){
	    				adapter.notifyDataSetChanged();
	    				}

						List<Map<String, Object>> ArrayList_Tmp =  Common_Functions.getJsonObjectToList(ReturnList);
						// A non-numeric flip_idx throws here, and the catch below leaves
						// can_loadmore at its previous value.
						flip_idx =Integer.valueOf(ArrayList_Tmp.get(0).get("flip_idx").toString());
						can_loadmore =ArrayList_Tmp.get(0).get("can_loadmore").toString();		
	    			}
	    		
					n_Press_Num =0;
					intDataArrayCount = dataArrayMain.size();
				}
	    		
				}
		    	catch(Exception e){
		    		e.printStackTrace();
		    	   }
	       }
	    
	    /**
	     * Row tapped last; the follow handler uses it to find that row's visible child.
	     */
	    private int index;
	    /**
	     * Data indexes of the left and right users whose follow state is being toggled. The follow
	     * handler reads them again to update the model.
	     */
	    private int position1;
	    private int position3;
	    /**
	     * Each row shows two users, so row r maps to entries 2r (left) and 2r+1 (right).
	     * TouchPosition, set by dispatchTouchEvent before the click arrives, picks the action: 0
	     * and 2 open the left or right user's profile, 1 and 3 toggle following for that user. For
	     * example, a tap on row 3 in region 3 toggles entry 7.
	     */
	    private OnItemClickListener Item_Click = new OnItemClickListener(){			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id){   						
				try {
                      index = position;
                      
                      if(TouchPosition==0){
                    	  
	                      int position0 = index*2;
	                      String user_id = dataArrayMain.get(position0).getuser_id().toString();
	                      
						  Intent intent=new Intent();
						  intent.setClass(zalsanix_search_main.this, zalsanix_other_main.class);						  
						  Bundle bundle=new Bundle();
						  
						  bundle.putString("user_id",user_id);
						  intent.putExtras(bundle);
						  startActivity(intent);	
                      }
                      
                      if(TouchPosition==1){
						  
	                      position1 = index*2;
	                      String user_id = dataArrayMain.get(position1).getuser_id().toString();
                      
  				         // A following value of "off" sends code 1 to follow; any other value
  				         // sends -1 to unfollow. The right column uses 11 and -11 so the handler
  				         // knows which button to update.
  				         if(dataArrayMain.get(position1).getfollowing().toString().equals("off")){
  					        LoadProgressDialog_SelfFollowing(1,user_id);				  
  				         }
  				         else{
  					        LoadProgressDialog_SelfFollowing(-1,user_id);
  				         }
                    }
                      
                    if(TouchPosition==2){
                      
	                      int position2 = index*2+1;
	                      String user_id = dataArrayMain.get(position2).getuser_id().toString();
                    		  
						  Intent intent=new Intent();
						  intent.setClass(zalsanix_search_main.this, zalsanix_other_main.class);						  
						  Bundle bundle=new Bundle();
						  
						  bundle.putString("user_id",user_id);
						  intent.putExtras(bundle);
						  startActivity(intent);	
                    }
                      
                      
                    if(TouchPosition==3){
                    	
	                      position3 = index*2+1;      
	                      String user_id = dataArrayMain.get(position3).getuser_id().toString();
                      
      				         if(dataArrayMain.get(position3).getfollowing().toString().equals("off")){
      					        LoadProgressDialog_SelfFollowing(11,user_id);			     
      				         }
      				         else{
      					        LoadProgressDialog_SelfFollowing(-11,user_id);
      				         }
                      
                    }                     
				} 
				catch (Exception e) {
					e.printStackTrace();
				   }
				}
			};

			/**
			 * Number of loaded entries, set in SetListData. Touch tracking and paging stay off
			 * while it is 0.
			 */
			private int intDataArrayCount = 0;
		    /**
		     * Region of the row last touched: 0 left user, 1 its follow button, 2 right user, 3
		     * its follow button. It keeps its previous value when a touch falls outside every
		     * region or the screen size is not listed.
		     */
		    private int TouchPosition =0;
		    /**
		     * Sees every touch before the views do, so it can classify the touch and check paging.
		     * It always passes the event on, so the list still scrolls and clicks.
		     */
		    @Override
		    public boolean dispatchTouchEvent(MotionEvent ev) {
		    	
		    	if(intDataArrayCount>0){
		    	
			        int loc[] = new int[2]; 
	                switch (ev.getAction()) {

	                    case MotionEvent.ACTION_DOWN:	                	 
	                    case MotionEvent.ACTION_MOVE:
	                    	
	                         // Map the touch across the row to one of four regions: left user, its follow button, right user, its follow button
	                         myListView.getLocationOnScreen(loc);	                         
	                         if(str_Screen.equals("320x480")){                         
		                         
		                          // Example for 320x480 with loc[0]=100: region 0 spans 60..140,
		                          // region 1 spans 140..182, region 2 spans 182..262 and region 3
		                          // spans 262..304.
		                          if(ev.getX() >= loc[0]-40 && ev.getX() <= loc[0]-40+80)
		                           {
		                        	  TouchPosition=0;
		                           }
			                         else if(ev.getX() >loc[0]-40+80 && ev.getX() <= loc[0]-40+80+42)
			                         {
			                        	  TouchPosition=1;
			                         }
			                         else if(ev.getX() >loc[0]-40+80+42 && ev.getX() <= loc[0]-40+160+42)
			                         {
			                        	  TouchPosition=2;
			                         }
			                         else if(ev.getX() >loc[0]-40+160+42 && ev.getX() <= loc[0]-40+160+84)
			                         {
			                        	  TouchPosition=3;
			                         }		
	                         }	
	                           

		                     if(str_Screen.equals("480x800") || str_Screen.equals("480x854")){                         
		                         
		                          // Example for 480x800 with loc[0]=100: region 0 spans 38..173,
		                          // region 1 spans 173..215, region 2 spans 215..350 and region 3
		                          // spans 350..392.
		                          if(ev.getX() >= loc[0]-62 && ev.getX() <= loc[0]-62+135)
		                           {
		                        	  TouchPosition=0;
		                           }
			                         else if(ev.getX() >loc[0]-62+135 && ev.getX() <= loc[0]-62+135+42)
			                         {
			                        	  TouchPosition=1;
			                         }
			                         else if(ev.getX() >loc[0]-62+135+42 && ev.getX() <= loc[0]-62+270+42)
			                         {
			                        	  TouchPosition=2;
			                         }
			                         else if(ev.getX() >loc[0]-62+270+42 && ev.getX() <= loc[0]-62+270+84)
			                         {
			                        	  TouchPosition=3;
			                         }		
	                         }	
		                     
		                     //540x960,640x960,800x1280
		                     
		                     if(str_Screen.equals("540x960") || str_Screen.equals("640x960") || str_Screen.equals("800x1280")){                         
		                         
		                          // Example for these sizes with loc[0]=100: region 0 spans
		                          // 32..182, region 1 spans 182..229, region 2 spans 229..379 and
		                          // region 3 spans 379..426.
		                          if(ev.getX() >= loc[0]-68 && ev.getX() <= loc[0]-68+150)
		                           {
		                        	  TouchPosition=0;
		                           }
			                         else if(ev.getX() >loc[0]-68+150 && ev.getX() <= loc[0]-68+150+47)
			                         {
			                        	  TouchPosition=1;
			                         }
			                         else if(ev.getX() >loc[0]-68+150+47 && ev.getX() <= loc[0]-68+300+47)
			                         {
			                        	  TouchPosition=2;
			                         }
			                         else if(ev.getX() >loc[0]-68+300+47 && ev.getX() <= loc[0]-68+300+94)
			                         {
			                        	  TouchPosition=3;
			                         }		
	                         }	
		                     
	                      break;             
	                         
	                    case MotionEvent.ACTION_UP:
	                    	
	                    // On release, another page is requested when getLastIndex() times two
	                    // reaches the loaded count, the last response allowed more pages, and no
	                    // request is pending. For example, with 30 entries loaded and
	                    // getLastIndex() returning 15, 30 >= 30 holds and offset becomes 30.
	                    if ((myListView.getLastIndex()*2 >= intDataArrayCount) && can_loadmore.equals("YES")&& n_Press_Num ==0 ) {
					             b_ProgressLoading =true;
					             offset =  myListView.getLastIndex()*2;
					             LoadProgressDialog_GetList(offset,limit,flip_idx);
						   }
	                    
	                    break;
	                    
	                    default:
	                    break;
	                    }
			     return super.dispatchTouchEvent(ev);
	            }
	            else{		        	
		          return super.dispatchTouchEvent(ev);
	            }
		    }
		    
	    /**
	     * Follows (1, 11) or unfollows (-1, -11) user_id on a worker thread and always shows the
	     * overlay. The handler receives nSelect as msg.what, so it reads the request's result from
	     * the static nErrorCode rather than from the message.
	     */
	    private void LoadProgressDialog_SelfFollowing(final int nSelect,final String user_id){	    	
	    	  	
			zalsanix_main.group.showProgressLoading();
			Thread th = new Thread(){
			public void run(){
				try{
					Common_Json_Zalsanix cjl =new Common_Json_Zalsanix(zalsanix_search_main.this);
	                switch (nSelect) {
	                case 1:
	                case 11:
						cjl.LoadData_AddSelfFollowing(user_id);                   	
	                	break;
	                case -1:
	                case -11:
                        cjl.LoadData_RemoveSelfFollowing(user_id);
	                	break;                                                   	
	                }                
				}
				catch(Exception e){
					e.printStackTrace();
				}
				finally{
				  Message msg = new Message();
				  msg.what =nSelect;
				  loveMessageHandler_SelfFollowing.sendMessage(msg);
				 }
				}
			};
		    th.start();
		 }
		  
	    /**
	     * On success, finds the tapped row's view through its Common_Async_ViewCache tag, using
	     * index minus the first visible position. It then updates both the model's following value
	     * and the text and background of the left or right button. Codes 1 and -1 touch the left
	     * button and position1; 11 and -11 touch the right button and position3.
	     */
	    private Handler loveMessageHandler_SelfFollowing = new Handler(){
			public void handleMessage(Message msg){
				try{
					if(Common_Json_Zalsanix.nErrorCode==0){		  							
							Common_Async_ViewCache viewCache = (Common_Async_ViewCache)myListView.getChildAt(index-myListView.getFirstVisiblePosition()).getTag();
							Button item_Button1 = viewCache.getItemButton1();
							Button item_Button2 = viewCache.getItemButton2();	
		                	switch (msg.what) {
		                    
		                	case -11:	
		                		dataArrayMain.get(position3).setfollowing("off");
		                		item_Button2.setBackgroundResource(R.drawable.zalsanix_follow_submit);
		                		item_Button2.setText(R.string.zalsanix_follow_submit);
		                		break;
		                	case -1:
		                		dataArrayMain.get(position1).setfollowing("off");
		                		item_Button1.setBackgroundResource(R.drawable.zalsanix_follow_submit);
		                		item_Button1.setText(R.string.zalsanix_follow_submit);
		                		break;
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
		                	}
	                	
		                	Common_Functions.ReturnErrorMessage(zalsanix_search_main.this, Common_Json_Zalsanix.nErrorCode);
							removeMessages(msg.what);		                	
				    }
				    else{
				    	Common_Functions.ReturnErrorMessage(zalsanix_search_main.this, Common_Json_Zalsanix.nErrorCode);
				    }
				    // The overlay is hidden after either branch, whether or not the request
				    // succeeded.
				    zalsanix_main.group.unshowProgressLoading();
				}
				catch(Exception e){
					e.printStackTrace();
				   }
			}
	    };
	    

	/**
	 * Gives the name button a pressed look through Common_Functions.SetButtonTextAlpha: gray with
	 * 100 on press, white with 255 on release. Returning false lets the button's own click
	 * handling continue.
	 */
	class ButtonNameOnTouchListener implements OnTouchListener{
        
		private Common_Async_ViewCache viewCache;
		 
	  	ButtonNameOnTouchListener(Common_Async_ViewCache vc){
	  		viewCache=vc;
	  	}
	  	
        public boolean onTouch(View v, MotionEvent event) {
        	Button btn = (Button) viewCache.getButtonName();
        	
          	switch(event.getAction()){
            		case MotionEvent.ACTION_DOWN:  			
                         Common_Functions.SetButtonTextAlpha(btn,true,false,100,Color.GRAY);
            		 break;
            		case MotionEvent.ACTION_UP:
                         Common_Functions.SetButtonTextAlpha(btn,false,true,255,Color.WHITE);
            		 break;
             }
                return false;
         }
    };
	
	//cursor at Uri returned
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,
	            final Intent data)
	    {
		 	super.onActivityResult(requestCode, resultCode, data);
	        // Request code 0 is the contact pick from the invite tab. Only the first row of the
	        // returned cursor is read. The first column named number, matched in any case, has its
	        // hyphens removed and becomes the SMS recipient, with the invite text as the body.
	        if (requestCode==0)
	        {
		        Cursor     c=null;
		        try{
		            if (data!=null)
		                c = getContentResolver().query(data.getData(), null, null, null, null);
		           
		            if (c!=null){
		                c.moveToFirst();
		                for(int i=0; i<c.getColumnCount();i++){
		                    String str = c.getColumnName(i);
		                    String value = c.getString(i);
		                    if (str.equalsIgnoreCase("number")){
			                    value = value.replace("-", "");
			                    Uri smsToUri = Uri.parse("smsto:"+value);
			                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
			                    sendIntent.putExtra("address",value);
			                    sendIntent.putExtra("sms_body",getString(R.string.zalsanix_SMS_Body));
			                    sendIntent.setType("vnd.android-dir/mms-sms");
			                    // The SMS result comes back as code 1 and, like code 2, only
			                    // reaches the rebuild below.
			                    startActivityForResult(sendIntent, 1);
		                      break;
		                    }
		                }
		            }
		        }catch(Exception ex){
		        Log.e("abcd", ex.getMessage());
		        }finally{
		            // Closed in finally so the cursor is released even when reading a column
		            // throws.
		            if (c!=null) c.close();
		        }
	        }
	         // Runs for every request code and result, rebuilding the views and listeners.
	         Init_Activty_Data();
	    }
	
	  /**
	   * Pressed-state highlight for the contacts source; returning false lets the click listener
	   * still run. The three listeners below do the same for their own rows.
	   */
	  private OnTouchListener contactButtonTouchListener = new OnTouchListener()
      {
          @Override
          public boolean onTouch(View view, MotionEvent event)
          {
              switch (event.getAction())
              {
                  case MotionEvent.ACTION_DOWN:
                	  zalsanix_search_from_contact.setBackgroundResource(R.drawable.zalsanix_search_item_bg);
                      break;
                  case MotionEvent.ACTION_UP:
                	  zalsanix_search_from_contact.setBackgroundResource(0);
                      break;
              }     
                  return false;
          }
      };
      
      private OnTouchListener facebookButtonTouchListener = new OnTouchListener()
      {
          @Override
          public boolean onTouch(View view, MotionEvent event)
          {
              switch (event.getAction())
              {
                  case MotionEvent.ACTION_DOWN:
                	  zalsanix_search_from_facebook.setBackgroundResource(R.drawable.zalsanix_search_item_bg);
                      break;
                  case MotionEvent.ACTION_UP:
                	  zalsanix_search_from_facebook.setBackgroundResource(0);
                      break;
              }
     
                  return false;
          }
      };
      
      private OnTouchListener renrenButtonTouchListener = new OnTouchListener()
      {
          @Override
          public boolean onTouch(View view, MotionEvent event)
          {
              switch (event.getAction())
              {
                  case MotionEvent.ACTION_DOWN:
                	  zalsanix_search_from_renren.setBackgroundResource(R.drawable.zalsanix_search_item_bg);
                      break;
                  case MotionEvent.ACTION_UP:
                	  zalsanix_search_from_renren.setBackgroundResource(0);
                      break;
              }
     
                  return false;
          }
      };
      
      private OnTouchListener idButtonTouchListener = new OnTouchListener()
      {
          @Override
          public boolean onTouch(View view, MotionEvent event)
          {
              switch (event.getAction())
              {
                  case MotionEvent.ACTION_DOWN:
                	  zalsanix_search_from_id.setBackgroundResource(R.drawable.zalsanix_search_item_bg);
                      break;
                  case MotionEvent.ACTION_UP:
                	  zalsanix_search_from_id.setBackgroundResource(0);
                      break;
              }
     
                  return false;
          }
      };

      
		/**
		 * The back key asks the shared zalsanix_main.group to show its camera view, and the
		 * default handling still runs afterwards.
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				zalsanix_main.group.Show_Show_Camera();
				break;
			}

			return super.onKeyDown(keyCode, event);
		}
		
		@Override
		protected void onDestroy()
		{
			if (ArrayList!=null){
				ArrayList=null;
            }	
			  super.onDestroy();
			  System.gc();
		}
		
	    @Override
	    public void onResume() {
	        super.onResume();
	        // Paired with the call in onPause so MobclickAgent sees each visible session.
	        MobclickAgent.onResume(this);

	    }
	    
	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);

	    }
	    
		
}
