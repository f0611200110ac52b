/*
 * Shows a friend list for the source named in the intent ("contact_list", "renren" or "facebook"),
 * supports following all listed friends, and pages in more rows on scroll. Load_InitData and
 * Load_SetFollowing each do their network work on a new thread and record their selector in n (1
 * load, 2 follow all). Each then posts the static Common_Json_Zalsanix.nErrorCode to
 * loveMessageHandler. The handler switches on n rather than on the message: for 1 it merges
 * pageArray into dataArray through SetListData, and for 2 it marks rows as followed. can_loadmore
 * separates the first load (new list and adapter) from later pages (append and notify), and
 * n_Press_Num blocks another page while a load is running.
 */
package com.zalsanix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_ProgressLoadingDialog;
import com.common.Common_Sqlite_Zalsanix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements OnScrollListener so that onScroll and onScrollStateChanged can start loading the next
 * page.
 */
public class zalsanix_search_main_friend_byid extends Activity implements OnScrollListener {
	private TextView zalsanix_share_setting_info_title;//标题
	private Button zalsanix_back;//返回按钮
	private Button zalsanix_follow_submitall;
	private ListView listfriend;
	/**
	 * Holds the parsed "data" array of the last non-empty response; it stays null until one
	 * arrives, and follow-all checks for that.
	 */
	private List<Map<String, Object>> ArrayList = null; //post请求返回数据	
	private zalsanix_search_main_friend_listadapter adapter = null;
	/**
	 * dataArray holds every row shown so far and backs the adapter. pageArray holds only the rows
	 * parsed by the current request; it is filled on the worker and merged on the UI thread.
	 */
	private List<zalsanix_search_main_friend_settinglist> dataArray = null;
	private List<zalsanix_search_main_friend_settinglist> pageArray = null;
	private ProgressDialog m_ProgressDlg = null;
	private Common_ProgressLoadingDialog common_progressloadingdialog;
	
	private String source = "";
	private String contack_input = "";
	private String title = "";
	private String user_id = "";
	private String user_ids = "";
	
	/**
	 * Written by whichever worker ran last and read by the handler to choose what to do with the
	 * result.
	 */
	private int n = 0;
	private String ReturnList ="";
	private int offset = 0;
	/**
	 * Page size sent to the server; offset becomes the current row count when a further page is
	 * requested.
	 */
	private int limit = 30;
	/**
	 * 0 while a load is in flight and 1 once SetListData has run; onScrollStateChanged requires 1.
	 */
	private int n_Press_Num = 0;
	/**
	 * "" until the first rows are shown, then "YES". This decides between creating the adapter and
	 * only notifying it.
	 */
	private String can_loadmore = "";
	
	private void showProgressLoading(){
        common_progressloadingdialog.showProgressLoading();
	}
	private void unshowProgressLoading(){
        common_progressloadingdialog.unshowProgressLoading();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE); 		//无标题 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			 WindowManager.LayoutParams.FLAG_FULLSCREEN); 		//无状态栏
		setContentView(R.layout.zalsanix_search_main_friend_byid);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		
        common_progressloadingdialog = new Common_ProgressLoadingDialog(zalsanix_search_main_friend_byid.this,0);

        zalsanix_share_setting_info_title = (TextView) findViewById(R.id.zalsanix_share_setting_info_title);	
        listfriend = (ListView) findViewById(R.id.lv_friend_list);	
        Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Any source other than the three compared here leaves the title empty.
			source = extras.getString("source");			
			if (source.equals("contact_list"))
				title = getResources().getString(R.string.zalsanix_source_tongxunlu);
			if (source.equals("renren"))
				title = getResources().getString(R.string.zalsanix_source_renren);
			if (source.equals("facebook"))
				title = getResources().getString(R.string.zalsanix_source_facebook);
			//外部数据
			contack_input = extras.getString("contack_input");
		}
		zalsanix_share_setting_info_title.setText(title);	
		zalsanix_back = (Button) findViewById(R.id.zalsanix_back);
		zalsanix_back.setOnTouchListener(BackButtonTouchListener);
		zalsanix_back.setOnClickListener(new OnClickListener(){
        	public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
        	}
        });
		zalsanix_follow_submitall = (Button) findViewById(R.id.zalsanix_follow_submitall);
		zalsanix_follow_submitall.setOnTouchListener(SubmitButtonTouchListener); 
		zalsanix_follow_submitall.setOnClickListener(new OnClickListener(){  //一键Follow all
        	public void onClick(View v) {
        		// Follow-all does nothing until at least one response has been parsed.
        		if (ArrayList != null)
        			Load_SetFollowing(2);
        	}
        });       
        
        // First page: selector 1, offset 0, limit 30. Without network the list is never loaded.
        if (Common_Functions.isNetworkAvailable(zalsanix_search_main_friend_byid.this, 1)) {
			 Load_InitData(1,0, 30);
       }
		
	}
	
	//返回按钮 onTouch事件
	private OnTouchListener BackButtonTouchListener = new OnTouchListener(){
		 public boolean onTouch(View v, MotionEvent event) {
			 switch(event.getAction()){
    	 	case MotionEvent.ACTION_DOWN:
    	 		 //按下
    	 		Common_Functions.SetButtonTextAlpha(zalsanix_back,true,false,100,Color.GRAY);
    	 		break;
    	 	case MotionEvent.ACTION_UP:
    	 		 //松开
    	 		Common_Functions.SetButtonTextAlpha(zalsanix_back,false,true,255,Color.rgb(180,164,164)); //180,164,164
    	 		break;
    	 	}
        return false;
		 }
	};
	//所有好友Follow all onTouch事件
	private OnTouchListener SubmitButtonTouchListener = new OnTouchListener(){
		 public boolean onTouch(View v, MotionEvent event) {
			 switch(event.getAction()){
    	 	case MotionEvent.ACTION_DOWN:
    	 		 //按下	
    	 		Common_Functions.SetButtonTextAlpha(zalsanix_follow_submitall,true,false,100,Color.GRAY);
    	 		break;
    	 	case MotionEvent.ACTION_UP:
    	 		 //松开
    	 		Common_Functions.SetButtonTextAlpha(zalsanix_follow_submitall,false,true,255,Color.rgb(180,164,164));
    	 		break;
    	 	}
        return false;
		 }
	};
	/**
	 * The offset and limit parameters hide the fields of the same name; only these parameter
	 * values are sent.
	 */
	private void Load_InitData(final int nSelect,final int offset,final int limit) {
		showProgressLoading();
		n_Press_Num = 0;
		ReturnList = "";
		// Only the first load replaces dataArray; later pages keep it so that SetListData can
		// append to it.
		if (can_loadmore.equals("")) //首次加载时新建列表，加载更多时保留原有数据
			dataArray = new ArrayList<zalsanix_search_main_friend_settinglist>();
		pageArray = new ArrayList<zalsanix_search_main_friend_settinglist>();
		Thread th = new Thread () {
			@Override
			public void run () {
				try {
					// Set on the worker before the message is posted, so the handler routes the
					// result to SetListData.
					n = nSelect;
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_search_main_friend_byid.this);
					// The contact list is fetched in one call with the typed input and no offset
					// or limit. Other sources are imported first and then read one page at a time.
					if (source.equals("contact_list"))
						ReturnList = cjl.LoadData_GetFriendListFromContactList(Common_Sqlite_Zalsanix.user_id,contack_input,"","","");
					else {
						cjl.LoadData_ImportFriendListFromSnssite(source, Common_Sqlite_Zalsanix.user_id);
						ReturnList = cjl.LoadData_GetFriendListById(Common_Sqlite_Zalsanix.user_id, source, offset, limit);
					}
					// An empty result leaves ArrayList unchanged, and the next check also needs
					// non-empty text, so no rows are added.
					if(!ReturnList.equals(""))//当等于空的时候，那么即为发送请求失败
						ArrayList = Common_Functions.getJsonArrayToList(ReturnList,"data");
					if (!ReturnList.equals("") && ArrayList != null) {
						// The response supplies none of these four values, so every row gets empty
						// strings for them.
						String presence = "";
						String self_note = "";
						String friend_type = "";
						String recently_update = "";
						for (int i = 0; i < ArrayList.size(); ++ i) {	
							// Each row map must contain these five keys. If one is missing,
							// toString on null throws into the catch below, and the rows already
							// added stay in pageArray.
							String user_id = ArrayList.get(i).get("user_id").toString();
							String avatar = ArrayList.get(i).get("avatar").toString();
							String source_name = ArrayList.get(i).get("source_name").toString();
							String following = ArrayList.get(i).get("following").toString();
							String user_name = ArrayList.get(i).get("user_name").toString();
							zalsanix_search_main_friend_settinglist settinglist = new zalsanix_search_main_friend_settinglist(user_id,
									presence,self_note,avatar,source_name,following,friend_type,user_name,recently_update); 
							pageArray.add(settinglist);
						}
					}
				} catch (Exception e) {
					// The finally block still posts the message, so SetListData runs and hides the
					// loading spinner.
					e.printStackTrace();
				} finally {
					Message msg = new Message();
					msg.what = Common_Json_Zalsanix.nErrorCode;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};
		th.start();
	}

	private void Load_SetFollowing(final int nSelect) {
		String zalsanix_State_ProgressDialog_Disposal = getResources().getString(R.string.zalsanix_State_ProgressDialog_Disposal);
		m_ProgressDlg = ProgressDialog.show(zalsanix_search_main_friend_byid.this, "", zalsanix_State_ProgressDialog_Disposal, true);
	    Thread th = new Thread () {
	    	@Override
	    	public void run () {
	    		try {
	    			n = nSelect;
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_search_main_friend_byid.this);
					switch(nSelect){
						case 1://单击
							// Single-user follow taking its id from the user_id field; only case 2
							// is triggered in this screen.
							cjl.LoadData_AddSelfFollowing(user_id);
							break;
						case 2://一键添加
							int nTmp;
							user_ids = "";
							// Every shown row, on all loaded pages. Ids 5, 8 and 13 give "5,8,13": a
							// comma between ids, none at the end.
							for(nTmp=0;nTmp<dataArray.size();nTmp++)//连接所有的user_id
							{			
								if(nTmp!=dataArray.size()-1)
									user_ids += dataArray.get(nTmp).getuser_id()+",";
								else
									user_ids += dataArray.get(nTmp).getuser_id();
							}
							cjl.LoadData_AddSelfFollowing(user_ids);
							break;
					}
				} finally {
					// Dismissed before posting, whichever case ran and even if the request threw.
					m_ProgressDlg.dismiss();
					Message msg = new Message();
					msg.what = Common_Json_Zalsanix.nErrorCode;
					loveMessageHandler.sendMessage(msg);
				}
	    	}
	    };
    	th.start();
	}
	
	private Handler loveMessageHandler = new Handler () {
        @Override
        public void handleMessage (Message msg) {
        	// Dispatch uses the selector recorded by the worker, while msg.what carries only the
        	// error code.
        	switch(n){
    			case 1:
    				SetListData();
    				break;
    			case 2: //一键添加
    				try{
    					// Only a follow-all the server took (error code 0) marks the rows.
    					if (msg.what == 0)
    					for(int i=0;i<dataArray.size();i++)
        				{
    						dataArray.get(i).setfollowing("on");
        				}
        				// The if above guards only the loop, so the list is refreshed whatever the
        				// code. With no adapter yet, the call throws into the catch.
        				adapter.notifyDataSetChanged();
    				}
    				catch(Exception e)
    				{
    					e.printStackTrace();
    				}
    				break;
    		}
        	// Runs for every result, after the case-specific work.
        	Common_Functions.ReturnErrorMessage(zalsanix_search_main_friend_byid.this,msg.what);
        	this.removeMessages(msg.what);
        }
	};
	
	private void SetListData() {
		try{
			unshowProgressLoading();
			// Merges the page even when it is empty, so a failed request adds nothing.
			dataArray.addAll(pageArray);
			listfriend.setVisibility(View.VISIBLE);
			if (!ReturnList.equals("") && dataArray!=null && dataArray.size()>0){ 
				//刷新
				if (can_loadmore.equals("YES")) {
					// Later pages: the adapter already points at dataArray, so a notify is enough
					// to show the appended rows.
					adapter.notifyDataSetChanged();
				}
				if (can_loadmore.equals("")) {
					// First successful load builds the adapter over dataArray, registers this
					// activity for scrolling and scrolls to the top.
					adapter = new zalsanix_search_main_friend_listadapter(zalsanix_search_main_friend_byid.this,dataArray,listfriend);
					listfriend.setAdapter(adapter);
					listfriend.setOnScrollListener(this);
		        	listfriend.setSelection(0);
				}
				can_loadmore = "YES";//表示进行过数据加载
			}	
			// Set even when the request failed or returned nothing, so a later scroll can try
			// again.
			n_Press_Num = 1;
		}catch(Exception e)
			{
				e.printStackTrace();
			}
	}
	
	//listView  OnScrollListener
	private int lastItem = 0;
    private int totalItem = 0;
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Index just past the last visible row. For example, first 20 with 10 visible gives 30,
		// which equals a total of 30 when the last row is on screen.
		lastItem  = firstVisibleItem + visibleItemCount;
		totalItem = totalItemCount;
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A further page loads only after a first load, with no request running, with at least 30
		// rows, from a source other than contact_list, with the last row visible, and with
		// scrolling stopped (0 is the idle state). For example, 30 rows scrolled to the end
		// requests offset 30.
		if (can_loadmore.equals("YES") && n_Press_Num == 1 && totalItem >= 30 && !source.equals("contact_list")
			&& lastItem == totalItem && scrollState == 0) {
			// The next page starts at the current row count, and the call passes it as the
			// parameter.
			offset = totalItem;
			Load_InitData(1,offset,limit);
		}	
	}
	/**
	 * Drops the list references and the loading dialog's contents when the screen is destroyed.
	 */
	public void onDestroy() {
		 super.onDestroy();
		 if (ArrayList != null)
			 ArrayList = null;
		 if (dataArray != null)
			 dataArray = null;
		 if (common_progressloadingdialog!=null)
			 common_progressloadingdialog.setNull();
	}	
}
