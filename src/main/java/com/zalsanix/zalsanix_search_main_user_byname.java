/*
 * Runs a full-screen search for users by name. The Enter key or the search button sends the box
 * text to Common_Json_Zalsanix on a worker thread, and loveMessageHandler takes the parsed rows
 * back on the main thread into dataArray and the list adapter. Results come in pages of 30:
 * onScroll records the visible range, and onScrollStateChanged asks for the next page when the
 * list comes to rest on its last row. Two fields drive the paging. can_loadmore is empty for a new
 * search and "YES" once a page has been shown, and n_Press_Num is 0 while a request is out and 1
 * after its result is applied, so a scroll cannot start a second load meanwhile.
 */
package com.zalsanix;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_ProgressLoadingDialog;
import com.common.Common_ShareContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the list's scroll listener in SetListData, and only once the first non-empty
 * page is shown.
 */
public class zalsanix_search_main_user_byname extends Activity implements AbsListView.OnScrollListener {
	
    private Button zalsanix_back;
    private Button zalsanix_nearby_search_button;
    private EditText zalsanix_nearby_search_text;
    
    private Common_ShareContext shareContext;
    
    zalsanix_search_main_user_listadapter adapter;
    
    /**
     * Raw rows of the last response's "data" array, one map per user; the worker thread fills it
     * and copies each map into a list item.
     */
    private List<Map<String, Object>> ArrayList = null;
    /**
     * Every row shown so far for the current search. The adapter wraps this same list, so rows
     * appended here appear after notifyDataSetChanged; a new search replaces it with an empty
     * list.
     */
    private List<zalsanix_search_main_user_settinglist> dataArray = null;
    
    private ListView listuser;
    
    /**
     * Request kind, set by the worker thread from nSelect and read by the handler; only 1 is
     * handled, meaning append the rows and refresh the list.
     */
    private int n = 0;
    /**
     * Raw response text, cleared when a request starts; SetListData takes an empty value as no
     * result.
     */
    private String ReturnList ="";
    
    /**
     * Paging window: offset is the row count already held when the next page is requested, and
     * limit is the number of rows per page.
     */
    private int offset = 0;
    private int limit = 30;
    
	/**
	 * 0 while a search request is running and 1 once its result has been applied;
	 * onScrollStateChanged loads more only at 1.
	 */
	private int n_Press_Num = 0;
	/**
	 * Empty means the next result starts a new list and adapter; "YES" means a list is showing and
	 * results are appended to it.
	 */
	private String can_loadmore = "";
	
	private Common_ProgressLoadingDialog common_progressloadingdialog = null;
	
	private void showProgressLoading(){common_progressloadingdialog.showProgressLoading();}
	private void unshowProgressLoading(){common_progressloadingdialog.unshowProgressLoading();}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zalsanix_search_main_user_byname);
		
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		
		common_progressloadingdialog = new Common_ProgressLoadingDialog(this, 0);
		
		// Store input methods
        final InputMethodManager  imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        
        shareContext = (Common_ShareContext)getApplicationContext();
        
        listuser = (ListView) findViewById(R.id.lv_user_list);
        
        zalsanix_nearby_search_text = (EditText)findViewById(R.id.zalsanix_nearby_search_text);
        
        zalsanix_back = (Button)findViewById(R.id.zalsanix_back);
        zalsanix_back.setOnTouchListener(BackButtonTouchListener);
        // Hides the keyboard, closes the screen and plays the slide-down animation that mirrors
        // the slide-up used on entry.
        zalsanix_back.setOnClickListener(new View.OnClickListener(){    	
            @Override
            public void onClick(View v) {
            	imm.hideSoftInputFromWindow(zalsanix_nearby_search_text.getWindowToken(), 0);
            	finish();
            	
        		overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
            }
        });
        
        // After 500 ms the timer toggles the soft keyboard for the search box, then cancels itself
        // so the timer thread ends after this single run.
        final Timer timer_tmp = new Timer();
        TimerTask task_tmp =
                new TimerTask() {
                    public void run() {
                    	imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    	timer_tmp.cancel();
                    }
                };
        timer_tmp.schedule(task_tmp, 500);
            
        zalsanix_nearby_search_text.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                 // If triggered by the carriage return key
                if ( keyCode == KeyEvent.KEYCODE_ENTER ) {
                	// onKey is called for each key event of an Enter press, so this flag in the
                	// shared application context alternates between 0 and 1 and only every second
                	// Enter event starts a search.
                	if(shareContext.getStaticNumber() == 1){
                		shareContext.setStaticNumber(0);
                	} else {
                		// Judge whether the search box is empty
                        shareContext.setStaticNumber(1);
                    	String rn = zalsanix_nearby_search_text.getText().toString();
                		// An empty box starts nothing, and the flag stays flipped.
                		if(rn.length() > 0)
                		{
                			// Hide keyboard
                	        imm.hideSoftInputFromWindow(zalsanix_nearby_search_text.getWindowToken(), 0);
                	        
                	        if(Common_Functions.isNetworkAvailable(zalsanix_search_main_user_byname.this, 1))
                	        {
                	        	// Clearing can_loadmore marks this as a new search, so
                	        	// Load_SerchDataList starts a fresh dataArray and SetListData
                	        	// builds a new adapter; the first page is rows 0 to 29.
                	        	can_loadmore = "";
                		        Load_SerchDataList(1,0,30);
                	        }
                		}
                	}
                }
                // Returning false lets the EditText handle the key as well.
                return false;
            }
        });
        
        zalsanix_nearby_search_button = (Button)findViewById(R.id.zalsanix_nearby_search_button);
        zalsanix_nearby_search_button.setOnTouchListener(SearchButtonTouchListener);
        zalsanix_nearby_search_button.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            	// Judge whether the search box is empty
        		if(zalsanix_nearby_search_text.getText().length() > 0) {
        			// Hide keyboard
        	        imm.hideSoftInputFromWindow(zalsanix_nearby_search_text.getWindowToken(), 0);
        	        
        	        // Same start as the Enter path, but without the alternating flag, because a
        	        // click arrives once.
        	        if(Common_Functions.isNetworkAvailable(zalsanix_search_main_user_byname.this, 1))
        	        {
        	        	can_loadmore = "";
        		        Load_SerchDataList(1,0,30);
        	        }
        		}
            }
        });
	}
	
	//To get network data asynchronous directives
	private void Load_SerchDataList(final int nSelect,final int offset,final int limit){
		// Runs on the main thread: shows the loader, blocks paging by setting n_Press_Num to 0 and
		// clears the last response before the worker starts.
		showProgressLoading();
		n_Press_Num = 0;
		ReturnList = "";
		// Only a new search gets a new list; a page load keeps dataArray so its rows are appended.
		if(can_loadmore.equals("")){
			dataArray = new ArrayList<zalsanix_search_main_user_settinglist>();
		}
		
		Thread th = new Thread(){
			public void run(){
				// Rows are built in a local list and handed over in the message, so dataArray
				// itself is changed only by the handler on the main thread.
				List<zalsanix_search_main_user_settinglist> newItems = new ArrayList<zalsanix_search_main_user_settinglist>();
				try {
					n = nSelect;
					
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_search_main_user_byname.this);
					// The box text is read at request time, so a page load uses whatever the box
					// holds then, not necessarily the text of the first search.
					ReturnList = cjl.LoadData_GetUsersByName(zalsanix_nearby_search_text.getText().toString(), offset, limit);
					
	        		if(!ReturnList.equals("")){
	        			ArrayList = Common_Functions.getJsonArrayToList(ReturnList, "data");
	        		}
	        		
	        		if(!ReturnList.equals("") && ArrayList != null){
	        			
	        			for(int i=0;i<ArrayList.size();i++){
	        				
	        				// Each of these four keys must be present and non-null; otherwise
	        				// toString throws, the catch skips the remaining rows, and only the
	        				// rows already built are sent.
	        				String following = ArrayList.get(i).get("following").toString();
	        				String user_name = ArrayList.get(i).get("user_name").toString();
	        				String user_id = ArrayList.get(i).get("user_id").toString();
	        				String avatar = ArrayList.get(i).get("avatar").toString();
	        				
	        				zalsanix_search_main_user_settinglist ListItem	= new zalsanix_search_main_user_settinglist(following, user_name, user_id, avatar);
	        				newItems.add(ListItem);
	        			}
	    	        }
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				finally
				{
					// Sent in finally, so the handler runs and hides the loader even after an
					// exception; what carries the shared error code for ReturnErrorMessage.
					Message msg = new Message(); 
					msg.what = Common_Json_Zalsanix.nErrorCode;
					msg.obj = newItems;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};	
		th.start();
	}
	
	/**
	 * Applies a finished request on the main thread. When the response or dataArray is empty
	 * nothing changes, so can_loadmore keeps its value and the list keeps whatever adapter it had.
	 */
	private void SetListData(){
		try
			{
		    	unshowProgressLoading();
		    	listuser.setVisibility(View.VISIBLE);
		    	
		    	if(ReturnList.equals("") || (dataArray == null || dataArray.size() <= 0)){
		    	}
		    	else{
		    		// For a page load the adapter already wraps dataArray, which the handler has
		    		// just extended, so a refresh is enough.
		    		if(can_loadmore.equals("YES"))
		    			adapter.notifyDataSetChanged();
		    		
		    		// Set the List data
		    		if(can_loadmore.equals(""))
		    		{
		    			adapter = new zalsanix_search_main_user_listadapter(zalsanix_search_main_user_byname.this, dataArray, listuser);
		    			listuser.setAdapter(adapter);
		    	        //Set scroll monitor
		    			listuser.setOnScrollListener(this);
		    	        listuser.setSelection(0);
		    		}
		    		
		    		// From now on, scrolling to the bottom appends pages instead of replacing the
		    		// list.
		    		can_loadmore = "YES";
		    	}
		    	
		    	// Set even when nothing was shown, so paging is unblocked after every reply.
		    	n_Press_Num = 1;
			}
		    catch(Exception e) {
			    e.printStackTrace();
		    }
	}
	
	/**
	 * Created with the Activity on the main thread, so handleMessage runs there and may touch
	 * views and dataArray.
	 */
	private Handler loveMessageHandler = new Handler(){
		@Override
	    public void handleMessage(Message msg){
			switch (n)
	    	{
			 	case 1:
			 		// dataArray is null after onDestroy, so a reply arriving then skips the
			 		// append.
			 		if(dataArray != null)
			 			dataArray.addAll((List<zalsanix_search_main_user_settinglist>) msg.obj);
			 		SetListData();
			 		break;
	      }
			
			// Runs for every reply, whatever the value of n, and reports the error code through
			// the shared helper.
			Common_Functions.ReturnErrorMessage(zalsanix_search_main_user_byname.this,msg.what);
	
			removeMessages(msg.what);
	    }
	};
	
	@Override
	protected void onDestroy() {
		// Drops the row lists and releases the loading dialog before the Activity goes, then
		// requests a garbage collection.
		if(ArrayList != null) ArrayList = null;
		
		if(dataArray != null) dataArray = null;
		
		if(common_progressloadingdialog != null) common_progressloadingdialog.setNull();
		
		super.onDestroy();
		
		System.gc();
	}
	
	/**
	 * Dims the back button text while it is pressed and restores it on release; returning false
	 * leaves the click to the click listener.
	 */
	private View.OnTouchListener BackButtonTouchListener = new View.OnTouchListener(){
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        int action = event.getAction(); 
	        switch (action) 
	        {
		        case MotionEvent.ACTION_DOWN:
		        	// Setting Alpha
		        	Common_Functions.SetButtonTextAlpha(zalsanix_back, true, false, 100, Color.GRAY);
		            break;
		        case MotionEvent.ACTION_UP: 
		        	// Setting Alpha
		        	Common_Functions.SetButtonTextAlpha(zalsanix_back, false, true, 255, Color.rgb(180, 164, 164));
		            break;
	        }
	        return false;
	        }
	};
	
	/**
	 * Gives the search button the same pressed feedback as the back button.
	 */
	private View.OnTouchListener SearchButtonTouchListener = new View.OnTouchListener(){
		@Override
	    public boolean onTouch(View v, MotionEvent event) {
	        int action = event.getAction(); 
	        switch (action) 
	        { 
	            case MotionEvent.ACTION_DOWN:
		            // Setting Alpha
		            Common_Functions.SetButtonTextAlpha(zalsanix_nearby_search_button, true, false, 100, Color.GRAY);
	                break;
	            case MotionEvent.ACTION_UP: 
	 	            // Setting Alpha
	            	Common_Functions.SetButtonTextAlpha(zalsanix_nearby_search_button, false, true, 255, Color.rgb(180, 164, 164));
	                break;
	        }
	        return false;
        }
    };
    
	// Identifies whether the scroll arrives the bottom
    private int lastItem = 0; 
    /**
     * lastItem is one past the last visible row and totalItem is the adapter's row count; onScroll
     * keeps both for onScrollStateChanged.
     */
    private int totalItem = 0;
    
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With rows 22 to 29 visible out of 30, lastItem is 22 + 8 = 30, equal to totalItem, which
		// means the bottom row is on screen.
		lastItem = firstVisibleItem + visibleItemCount;
		totalItem = totalItemCount;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging needs a shown list, no request in flight and at least one full page; a first page
		// of under 30 rows never asks for more.
		if(can_loadmore.equals("YES") && n_Press_Num == 1  && totalItem >= 30) {
			if(lastItem == totalItem) {
				switch(scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// The next page starts after the rows already held. With 30 rows, offset
						// 30 asks for rows 30 to 59, and a short second page of 12 rows makes the
						// next offset 42.
						offset = totalItem;
						Load_SerchDataList(1,offset,limit);
						break;
				}
			}
		}
	}
}
