/*
 * Shows a photo wall of thumbnails, three per list row, for either a city ID or a
 * longitude/latitude position, loaded page by page through Common_Json_Zalsanix. onCreate reads
 * the city and coordinates from the intent extras and, when the network is available, runs
 * getCityWallData on a worker thread. Worker threads hand results to myPhotoHandler on the main
 * thread, which attaches the adapter after the first load and appends each later page.
 * dispatchTouchEvent records which third of the list a touch falls in, so row clicks map to item
 * indices, and on release starts the next page fetch once the list's last index reaches the loaded
 * items. Tapping a thumbnail opens zalsanix_other_main_info with the item's key and photo URL, and
 * the bottom bar buttons close this screen and ask zalsanix_main.group to open another child view.
 */
package com.zalsanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CyriTia.R;
import com.common.Common_Async_ImageLoader;
import com.common.Common_Async_ImageLoader.ImageCallback;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_ListView_Controller;
import com.mobclick.android.MobclickAgent;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class zalsanix_nearby_city extends Activity {
		private Context myContext = null;
        private Common_ListView_Controller myListView = null;      
        /**
         * Every item loaded so far, one map per thumbnail. The first load replaces it, and
         * myPhotoHandler extends it with each later page. Item index i sits in list row i/3,
         * column i%3.
         */
        private List<Map<String, Object>> getDataArray = null;
        /**
         * Items from the page most recently fetched by getCityWallDataFromPage. They wait here
         * until myPhotoHandler appends them on the main thread and clears the field.
         */
        private List<Map<String, Object>> getWebPageArray = null;
        /**
         * Item count as last published to the adapter. It stays 0 while the first load runs, which
         * keeps getCount at 0 and turns off the paging logic in dispatchTouchEvent.
         */
        private int intDataArrayCount = 0;        
        private String ReturnList = "";
        /**
         * Paging flag from the latest parsed response. getCityWallDataFromPage only sends a
         * request when it equals "YES", so no page is requested before a response has been parsed.
         */
        private String can_loadmore = "";
        private int offset = 36;
        /**
         * Paging cursor returned by the service and sent back unchanged with the next request.
         */
        private int flip_idx = 0;
        /**
         * Load guard: 1 while a page fetch is in flight, 0 otherwise. dispatchTouchEvent sets it
         * before a fetch, and DataToView and the handler's 2 and -1 cases reset it, so further
         * touch releases cannot start a second fetch meanwhile.
         */
        private int intFinishState = 0;
        /**
         * False when no network was available in onCreate. Nothing is then loaded, and
         * dispatchTouchEvent skips its column and paging logic for the life of the screen.
         */
        private boolean NetState = true;
        private TextView zalsanix_nearby_cityname = null;
        private TextView zalsanix_nearby_searchcity = null;
        private Animation AnimUserClick = null;
        private String strCityID = null;
        private String strCityName = null;
        private String strLat = null;
        private String strLon = null;
	    /**
	     * Column (0, 1 or 2) of the latest touch, written by dispatchTouchEvent before the list
	     * sees the event, so Item_Click can turn a row into an item index.
	     */
	    private int TouchPosition = 0; 
 	    /**
 	     * Holds the list's width, read again on each down or move event to split the list into
 	     * thirds.
 	     */
 	    private int TouchItemHeight = 0;
        /**
         * Static, so one field is shared by every instance of this activity. getView uses it only
         * to hold the drawable that loadDrawable returns at once.
         */
        private static Drawable cacheImage = null;
        private LinearLayout layoutCamera = null;   
        private LinearLayout layoutFeed = null;
        private LinearLayout layoutChannel = null;
        private LinearLayout layoutNearby = null;
        private LinearLayout layoutMyphoto = null;
        private LinearLayout layoutSearch = null;   
        private ListViewAdapter myAdapter = null;
        private Common_Async_ImageLoader asyncImageLoader = null;
        private Common_Json_Zalsanix myJsonFun = null; 
        private LinearLayout layoutCityWallLoading = null;
        /**
         * 6 * 1024 * 1024 bytes, the minimum heap size requested from VMRuntime in onCreate.
         */
        private static final int CWJ_HEAP_SIZE = 6291456;
		private static final float TARGET_HEAP_UTILIZATION = 0.55f;		
	    @Override
	    public void onCreate(final Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.zalsanix_nearby_city); 
			MobclickAgent.onError(this);
            overridePendingTransition(R.anim.myanim1,R.anim.zoom_in_end);
	        myContext = this;
	        myJsonFun = new Common_Json_Zalsanix(myContext); 
	        asyncImageLoader = new Common_Async_ImageLoader();
			AnimUserClick = AnimationUtils.loadAnimation(myContext,R.anim.myanim2);	         
			// Heap tuning through the Dalvik VMRuntime calls, applied before any thumbnails are
			// loaded.
			VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
			VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);	                
	        System.gc();  
	        zalsanix_nearby_cityname = (TextView) this.findViewById(R.id.zalsanix_nearby_cityname);
	        zalsanix_nearby_searchcity = (TextView) this.findViewById(R.id.zalsanix_nearby_searchcity);
	        zalsanix_nearby_searchcity.setOnClickListener(zalsanix_nearby_searchcity_Click);	        
	        layoutCamera = (LinearLayout)this.findViewById(R.id.zalsanix_bt_camera1); 
	        layoutCamera.setOnClickListener(Frame_click);
	        layoutFeed = (LinearLayout)this.findViewById(R.id.zalsanix_bt_feed1); 
	        layoutFeed.setOnClickListener(Frame_click);
	        layoutChannel = (LinearLayout)this.findViewById(R.id.zalsanix_bt_explore1);
	        layoutChannel.setOnClickListener(Frame_click);
	        layoutNearby = (LinearLayout)this.findViewById(R.id.zalsanix_bt_nearby1);
	        layoutNearby.setOnClickListener(Frame_click);
	        layoutMyphoto = (LinearLayout)this.findViewById(R.id.zalsanix_bt_myphoto1); 
	        layoutMyphoto.setOnClickListener(Frame_click);	        
	        layoutSearch = (LinearLayout)this.findViewById(R.id.zalsanix_bt_search1); 
	        layoutSearch.setOnClickListener(Frame_click);	
	        layoutCityWallLoading = (LinearLayout)this.findViewById(R.id.layoutCityWallLoading);    
	        
    	    // Without extras, the city ID is "-1" and the name is empty, so getCityWallData takes
    	    // its CITYWALL branch with ID "-1".
    	    Bundle extras = getIntent().getExtras();            	
    	    if(extras != null){       	    	
            	strCityID = extras.getString("strCityID");  	    	
            	strCityName = extras.getString("strCityName");  	   
            	strLat = extras.getString("strLat");  	
            	strLon = extras.getString("strLon");  	
            	zalsanix_nearby_cityname.setText(strCityName);
            }else{
            	strCityID = "-1";   	    	
            	strCityName = "";         	   
            	strLat = "";  	
            	strLon = "";  	
            	zalsanix_nearby_cityname.setText("");
            }  
	        myListView = (Common_ListView_Controller)this.findViewById(R.id.myCityListView);  		        
	        myListView.setOnItemClickListener(Item_Click);      
	        myListView.setOnItemLongClickListener(Item_LongClick);		        
	        // The adapter is built here but only attached to the list in DataToView, after the
	        // first response has been handled.
	        myAdapter = new ListViewAdapter();		    		            
		    // The first load runs only if this network check passes. Otherwise the list stays
		    // empty and NetState stays false.
		    if(Common_Functions.isNetworkAvailable(this,1)){ 
		    	getCityWallData();
				NetState = true;
			}else{ 
	        	NetState = false;		        	       	
			}   
		}
	    @Override
	    protected void onResume() {
	        super.onResume();
	        // Each resume and pause is reported to MobclickAgent.
	        MobclickAgent.onResume(this);
	    }
	    @Override
	    protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }	    
	    @Override
	    public void onDestroy(){   
	    	// Drops references to views, data and helpers so they can be collected. cacheImage is
	    	// static, so without this it would keep its drawable after this instance is gone.
	    	myJsonFun = null; 
	    	myListView = null;
	    	myAdapter = null;	 
	    	asyncImageLoader = null;
	    	zalsanix_nearby_cityname = null;
	    	zalsanix_nearby_searchcity = null;
	    	layoutCamera = null;  
	    	layoutFeed = null;
	    	layoutChannel = null;
	    	layoutNearby = null;
	    	layoutMyphoto = null;
	    	layoutSearch = null;	    	
	    	layoutCityWallLoading = null;
	    	getDataArray = null;
	    	getWebPageArray = null;
	    	ReturnList = null;
	    	AnimUserClick = null;
	    	strCityID = null;
	    	strCityName = null;
	    	strLat = null;
	    	strLon = null;
	    	myContext = null;
	    	cacheImage = null;
	        super.onDestroy();    	    	
	        System.gc();	        
	    }	    
		/**
		 * Runs the first page request on a new thread. It reports through myPhotoHandler with what
		 * 1 after any response, even an empty one, and with -1 if anything throws. The loading
		 * overlay is shown here and hidden by the handler.
		 */
		private void getCityWallData(){
		    layoutCityWallLoading.setVisibility(View.VISIBLE); 
		    // Reset so that getCount returns 0 until DataToView publishes the new list size.
		    intDataArrayCount = 0;
		    new Thread() {
		        public void run() {    
		 			try{	  
		 				// Starts from a fresh empty list, so an empty response leaves zero items
		 				// rather than a stale list.
		 				getDataArray = new ArrayList<Map<String,Object>>();
				        // If the city name equals the fixed label literal, the request uses the
				        // NEARBY category with longitude and latitude. Any other name requests
				        // CITYWALL by city ID with empty coordinates. Both ask for 36 items at the
				        // current offset and flip_idx.
				        if(strCityName.equals("当前位置")){		
				        	ReturnList = myJsonFun.LoadData_GetStreamentryByCategary("NEARBY","",strLon,strLat,offset,36,flip_idx);   		
				        }else{
				        	ReturnList = myJsonFun.LoadData_GetStreamentryByCategary("CITYWALL",strCityID,"","",offset,36,flip_idx);			  
				        }
				        // An empty response skips parsing, so the paging state is left as it was,
				        // and the handler still gets message 1.
				        if(!ReturnList.equals("")){
				        	List<Map<String, Object>> checkJson = new ArrayList<Map<String,Object>>();
				        	checkJson = Common_Functions.getJsonObjectToList(ReturnList); 
				        	// The first element of the list parsed from the response carries
				        	// can_loadmore and flip_idx. A missing key or a non-numeric flip_idx
				        	// throws here and ends in message -1.
				        	can_loadmore = checkJson.get(0).get("can_loadmore").toString();
				        	flip_idx = (Integer.valueOf(checkJson.get(0).get("flip_idx").toString()));
				        	// offset starts at 36 and grows by 36 after each parsed response, so
				        	// the first request sends 36 and the next page 72. flip_idx from the
				        	// response is sent back with the next request. Every load asks for 36
				        	// items, a whole number of rows, so the last row reaches the paging
				        	// check.
				        	offset+=36;			       	        				        
					 	    getDataArray = Common_Functions.getJsonArrayToList(ReturnList,"data");			
				        } 	
		 			    // Sending to myPhotoHandler moves the result back to the main thread,
		 			    // where DataToView attaches the adapter.
		 			    Message msg = new Message(); 
		 			    msg.what = 1; 
		 			    myPhotoHandler.sendMessage(msg);    
				 	}catch(Exception e){
				        Log.e("AppLog","zalsanix_nearby_city is Error in getCityWallData");
                        Message msg = new Message(); 
                        msg.what = -1; 
                        myPhotoHandler.sendMessage(msg); 						 	
				 	}
		        }
		    }.start();
        }	 
		/**
		 * Fetches the next page on a new thread into getWebPageArray and leaves getDataArray
		 * alone, so the shown list only changes on the main thread. It sends what 2 when done and
		 * -1 on any exception.
		 */
		private void getCityWallDataFromPage(){
		    layoutCityWallLoading.setVisibility(View.VISIBLE); 		    
		    new Thread() {
		        public void run() {    
		 			try{	 				
		 				getWebPageArray = new ArrayList<Map<String,Object>>();	
		 				// When the last response did not allow more, nothing is requested. Message
		 				// 2 still follows with an empty getWebPageArray, which only hides the
		 				// overlay and clears intFinishState.
		 				if(can_loadmore.equals("YES")){
					        if(strCityName.equals("当前位置")){		
					        	ReturnList = myJsonFun.LoadData_GetStreamentryByCategary("NEARBY","",strLon,strLat,offset,36,flip_idx);   		
					        }else{
					        	ReturnList = myJsonFun.LoadData_GetStreamentryByCategary("CITYWALL",strCityID,"","",offset,36,flip_idx);			  
					        }
					        if(!ReturnList.equals("")){
					        	List<Map<String, Object>> checkJson = new ArrayList<Map<String,Object>>();
					        	checkJson = Common_Functions.getJsonObjectToList(ReturnList); 
					        	can_loadmore = checkJson.get(0).get("can_loadmore").toString();
					        	flip_idx = (Integer.valueOf(checkJson.get(0).get("flip_idx").toString()));
					        	// Advances by 36 as in the first load, so successive page requests
					        	// send 72, 108, 144 and so on.
					        	offset+=36;			       	        				        
						 	    getWebPageArray = Common_Functions.getJsonArrayToList(ReturnList,"data");	
						 	    if(getWebPageArray!=null){
				        	        Log.i("AppLog","getCityWallDataFromPage getWebPageArray= "+getWebPageArray.size());
						 	    }
					        }
		 				}	
		 			    Message msg = new Message(); 
		 			    msg.what = 2; 
		 			    myPhotoHandler.sendMessage(msg);    
				 	}catch(Exception e){
				        Log.e("AppLog","zalsanix_nearby_city is Error in getCityWallDataFromPage()");
                        Message msg = new Message(); 
                        msg.what = -1; 
                        myPhotoHandler.sendMessage(msg); 						 	
				 	}
		        }
		    }.start();
       }	 	
       /**
        * Created as an activity field, so it is bound to the main thread's looper and does the
        * view updates the worker threads cannot. Message codes: 1 means the first load is done, 2
        * means a page was fetched, and -1 means a failure.
        */
       private Handler myPhotoHandler = new Handler() {		  
	        public void handleMessage(Message msg) {
	            switch (msg.what) {   
	 			case 1:
	 			    try{
		 	 			DataToView();
	                    layoutCityWallLoading.setVisibility(View.GONE);	  
	 				}catch(Exception e){
				    	e.printStackTrace();
	 				}	                               
	                // Drops any other queued message with the same code.
	                removeMessages(msg.what);
	                break;
	 			case 2:
	 			    try{
	 			    	if(getWebPageArray!=null){
	 			    		// Appends the page after the items already shown, so earlier indices
	 			    		// keep their rows. With 36 items already loaded, the new page's first
	 			    		// item becomes index 36, in row 12, column 0.
	 			    		getDataArray.addAll(getWebPageArray);
	 			    		getWebPageArray = null;
	 			    	}
	 			    	// The new size must be stored before notifyDataSetChanged so that getCount
	 			    	// reports the extra rows.
	 			    	intDataArrayCount = getDataArray.size(); 	
	 			    	myAdapter.notifyDataSetChanged();	 			    	
				        intFinishState = 0;
	 			    	layoutCityWallLoading.setVisibility(View.GONE);    
	 			        Log.i("AppLog","myPhotoHandler getDataArray= "+getDataArray.size());
	 				}catch(Exception e){ 
				    	e.printStackTrace();
	 				}	                               
	                removeMessages(msg.what);       
	                break;       
	 			case -1:
	 			    try{
	 	 			    // On failure the list keeps what it had. Only the guard and the overlay
	 	 			    // are reset, so a later touch release can try again.
	 	 			    intFinishState = 0;
	                    layoutCityWallLoading.setVisibility(View.GONE);	   	 			    
	 				}catch(Exception e){
				    	e.printStackTrace();
	 				}	                               
	                removeMessages(msg.what);
	                break;	                   			                
	            }
	        }
       };       
       /**
        * Publishes the first load. If the list exists, it sets the count and attaches the adapter,
        * which builds the rows. If the list is null, it hides the list view. The finally block
        * clears any staged page and the load guard whichever branch ran.
        */
       private void DataToView() {           	          
		    try{
		        if(getDataArray!=null){
		           	intDataArrayCount = getDataArray.size();	
		            myListView.setAdapter(myAdapter);	  		    	           	    
		        }else{
		        	intDataArrayCount = 0;
		        	myListView.setVisibility(View.GONE);
		        }
		    }catch(Exception e){
		    	e.printStackTrace();
		    	Log.e("AppLog","zalsanix_nearby_city is Error in DataToPageArray");	
		    }finally{
    	        getWebPageArray = null; 	        		    	
                intFinishState = 0;	              
		    }
		}
       /**
        * Closes this screen with the zoom_in_end transition for both directions. The click
        * animation is started just before finish.
        */
       private View.OnClickListener zalsanix_nearby_searchcity_Click = new View.OnClickListener() {
			public void onClick(View v) {
			   MobclickAgent.onEvent(zalsanix_nearby_city.this, "zalsanix_nearby_searchcity_Click"); 
			   v.startAnimation(AnimUserClick);
		       finish();
			   overridePendingTransition(R.anim.zoom_in_end,R.anim.zoom_in_end);
			}
		};
	    /**
	     * Each bottom bar button first finishes this screen, then asks zalsanix_main.group to open
	     * the child view with that button's code. The nearby button has no case, so it only closes
	     * the screen.
	     */
	    private View.OnClickListener Frame_click = new View.OnClickListener() {
			public void onClick(View v) {	
		        finish();	
				switch (v.getId()) {
					case R.id.zalsanix_bt_camera1:
						zalsanix_main.group.OPenChildView(10);
						break;
					case R.id.zalsanix_bt_myphoto1:
						zalsanix_main.group.OPenChildView(11);
						break;
					case R.id.zalsanix_bt_feed1:
						zalsanix_main.group.OPenChildView(12);
						break;			
					case R.id.zalsanix_bt_explore1:
						zalsanix_main.group.OPenChildView(13);
						break;			
					case R.id.zalsanix_bt_search1:
						zalsanix_main.group.OPenChildView(15);
						break;						
				}
			}
		};
       /**
        * The list reports only the row. Adding TouchPosition from dispatchTouchEvent gives the
        * item index: row 4 touched in the right third gives 4*3+2 = 14.
        */
       private OnItemClickListener Item_Click = new OnItemClickListener() {
   		   public void onItemClick(AdapterView<?> parent, View view, int position, 
				long id) {
   			try{
   				ClickItem(position*3+TouchPosition);  					
    		}catch(Exception e){
    			Log.e("AppLog","zalsanix_nearby_city is Error in Item_Click");
    		}
   		}
       };
       /**
        * Uses the same row-to-item mapping as Item_Click. Returning true consumes the long press,
        * so the list does not also deliver a click.
        */
       private OnItemLongClickListener Item_LongClick = new OnItemLongClickListener() {
		    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
				long id) {
					ClickItem(position*3+TouchPosition); 					
				return true;
			}
       };   
       /**
        * Opens the detail screen for the given item index, passing its streamentrykey and
        * photo_url as extras. A key of 10 characters or fewer opens nothing. An index past the end
        * of getDataArray, such as a touch on a blank cell of the last row, throws inside the try
        * and is only logged.
        */
       private void ClickItem(int position){
      		try{				
				System.gc(); 
				String streamentrykey = getDataArray.get(position).get("streamentrykey").toString();				
				String photo_url = getDataArray.get(position).get("photo_url").toString();
				if(streamentrykey.length()>10){
	                MobclickAgent.onEvent(this, "Image_Click");    
				    Log.e("AppLog","streamentrykey="+streamentrykey+",photo_url="+photo_url);
		      		Intent intent = new Intent();  
					intent.setClass(myContext, zalsanix_other_main_info.class); 
		            Bundle b = new Bundle(); 
		            b.putString("streamentrykey",streamentrykey);	            	
		            b.putString("photo_url",photo_url);	  
		            intent.putExtras(b);             
					startActivity(intent);  
				}
			}catch(Exception e){
				Log.e("AppLog","zalsanix_nearby_city is Error in Image_Click");
			}
       }
       private OnClickListener Image_Click = new OnClickListener() {
			public void onClick(View v) {    	
				// Each thumbnail's tag holds its item index as a string, set in getView, so a tap
				// on an image opens that item without using TouchPosition.
				int position = Integer.valueOf(v.getTag().toString()).intValue();
                Log.i("AppLog","Image_Click position = "+position);
				ClickItem(position); 		                
			}
	   };   
	   /**
	    * Lays items out three per row: row position shows items position*3 to position*3+2.
	    * getItem and getItemId return fixed values, so clicks are resolved through index
	    * arithmetic rather than through the adapter.
	    */
	   public class ListViewAdapter extends BaseAdapter 
	   {     
	      /**
	       * Views of one recycled row plus the URL each cell last requested. The stored URLs let a
	       * late image callback tell whether the cell still shows that item.
	       */
	      class ViewHolder
	        {
	    	  ImageView imageCity1;
	    	  ProgressBar progressCity1;
	    	  ImageView imageCity2;
	    	  ProgressBar progressCity2;
	    	  ImageView imageCity3;
	    	  ProgressBar progressCity3;
	    	  String url1;
	    	  String url2;
	    	  String url3;
	        }
	         
	        public int getCount() 
	        {
	        	// Each list row shows three items, so the row count is the item count divided by
	        	// three, rounded up. For example, 50 items give 17 rows, the last holding items 48
	        	// and 49. Returns 0 until a load has set intDataArrayCount.
	        	return intDataArrayCount>0?(getDataArray.size()+2)/3:0;
	        }
	        public Object getItem(int position) {
	            return null;
	        }
	        public long getItemId(int position) {
	            return 0;
	        }	      
	        public View getView(int position, View convertView, ViewGroup parent) {    
	        	try{	
	        		final int colIndex = position*3;
	            	ViewHolder holder;
	            	String strTag = "";
	            	String strURL = "";
	        	    // A row is inflated only when the list has no view to recycle. Otherwise the
	        	    // holder kept in the view's tag is reused.
	        	    if (convertView == null) {          		
	        		    convertView = View.inflate(myContext, R.layout.zalsanix_nearby_element, null);         	
	        		    holder = new ViewHolder();  
	        		    holder.imageCity1 = (ImageView) convertView.findViewById(R.id.imageCity1); 
	        		    holder.progressCity1 = (ProgressBar) convertView.findViewById(R.id.progressCity1); 
	        		    holder.imageCity2 = (ImageView) convertView.findViewById(R.id.imageCity2); 
	        		    holder.progressCity2 = (ProgressBar) convertView.findViewById(R.id.progressCity2); 
	        		    holder.imageCity3 = (ImageView) convertView.findViewById(R.id.imageCity3);	   
	        		    holder.progressCity3 = (ProgressBar) convertView.findViewById(R.id.progressCity3); 
	        		    convertView.setTag(holder);	        		             								
	    			}else{
			        	holder = (ViewHolder) convertView.getTag(); 
			        }
	    			// The last row may hold fewer than three items: its empty cells are left blank.
	    			((View) holder.imageCity2.getParent()).setVisibility(colIndex+1<getDataArray.size()?View.VISIBLE:View.INVISIBLE);
	    			((View) holder.imageCity3.getParent()).setVisibility(colIndex+2<getDataArray.size()?View.VISIBLE:View.INVISIBLE);
	    			strTag = String.valueOf(colIndex);           				        	
   					// Column 0 exists for every row getCount reports. With 50 items, the last row,
   					// 16, starts at item 48.
   					strURL = getDataArray.get(colIndex).get("thumb_url").toString();
   					final ViewHolder holder1 = holder;
   					final String url1 = strURL;
   					// Recording the URL before loading lets the callback below ignore an image
   					// that arrives after this holder has been reused for another row.
   					holder.url1 = url1;
   					// Clears the old image and shows the spinner, so a recycled row does not show
   					// the previous item's thumbnail while the new one loads.
   					holder.imageCity1.setBackgroundDrawable(null);
   					holder.progressCity1.setVisibility(View.VISIBLE);
   					// loadDrawable may return a drawable straight away, which is applied just
   					// below. Otherwise the callback applies it later, and only if the holder still
   					// wants the same URL.
   					cacheImage = asyncImageLoader.loadDrawable(strURL, new ImageCallback() {
				        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				        	if(imageDrawable!=null&&url1.equals(holder1.url1)){
			                    holder1.imageCity1.setBackgroundDrawable(imageDrawable);
			                    holder1.progressCity1.setVisibility(View.INVISIBLE);
				        	}
				        }
			        });
					if (cacheImage != null) {
		                holder.imageCity1.setBackgroundDrawable(cacheImage);
		                holder.progressCity1.setVisibility(View.INVISIBLE);
			        }  	      		        
					// The tag carries the item index that Image_Click reads back.
					holder.imageCity1.setTag(strTag);   
					holder.imageCity1.setOnClickListener(Image_Click); 
	    			// Stops after the last item. In a final row with one item, cells two and three
	    			// keep their old contents, but they were made invisible above.
	    			if(colIndex+1>=getDataArray.size()) return convertView;
	    			strTag = String.valueOf(colIndex+1);           				        	
   					strURL = getDataArray.get(colIndex+1).get("thumb_url").toString();
   					final String url2 = strURL;
   					holder.url2 = url2;
   					holder.imageCity2.setBackgroundDrawable(null);
   					holder.progressCity2.setVisibility(View.VISIBLE);
   					cacheImage = asyncImageLoader.loadDrawable(strURL, new ImageCallback() {
				        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				        	if(imageDrawable!=null&&url2.equals(holder1.url2)){
			                    holder1.imageCity2.setBackgroundDrawable(imageDrawable);
			                    holder1.progressCity2.setVisibility(View.INVISIBLE);
				        	}
				        }
			        });
					if (cacheImage != null) {
		                holder.imageCity2.setBackgroundDrawable(cacheImage);
		                holder.progressCity2.setVisibility(View.INVISIBLE);
			        }  	      		        
					holder.imageCity2.setTag(strTag);   
					holder.imageCity2.setOnClickListener(Image_Click);
	    			if(colIndex+2>=getDataArray.size()) return convertView;
	    			strTag = String.valueOf(colIndex+2);           				        	
   					strURL = getDataArray.get(colIndex+2).get("thumb_url").toString();
   					final String url3 = strURL;
   					holder.url3 = url3;
   					holder.imageCity3.setBackgroundDrawable(null);
   					holder.progressCity3.setVisibility(View.VISIBLE);
   					cacheImage = asyncImageLoader.loadDrawable(strURL, new ImageCallback() {
				        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				        	if(imageDrawable!=null&&url3.equals(holder1.url3)){
			                    holder1.imageCity3.setBackgroundDrawable(imageDrawable);
			                    holder1.progressCity3.setVisibility(View.INVISIBLE);
				        	}
				        }
			        });
					if (cacheImage != null) {
		                holder.imageCity3.setBackgroundDrawable(cacheImage);
		                holder.progressCity3.setVisibility(View.INVISIBLE);
			        }  	      		        
					holder.imageCity3.setTag(strTag);   
					holder.imageCity3.setOnClickListener(Image_Click);		
					cacheImage = null;
	    		}catch(Exception e){
	    			Log.e("AppLog","zalsanix_nearby_city is Error in getView");
	    		} 
	            return convertView;
	        }	       
	    }
	    /**
	     * Starts the first half of a flip on myView: a 500 ms Zalsanix_myphoto_Rotate3D from start
	     * to end, given the view's centre, with an accelerating curve. DisplayNextView then queues
	     * SwapViews, which runs the second half.
	     */
	    private void applyRotation(int position, float start, float end, View myView) {  
	        final float centerX = myView.getWidth() / 2.0f;  
	        final float centerY = myView.getHeight() / 2.0f;    
	          	      
	        final Zalsanix_myphoto_Rotate3D rotation =   
	                new Zalsanix_myphoto_Rotate3D(start, end, centerX, centerY, 310.0f, true);    
	        rotation.setDuration(500);  
	        rotation.setFillAfter(true);  
	        rotation.setInterpolator(new AccelerateInterpolator());
	        rotation.setAnimationListener(new DisplayNextView(position,myView));    
	        
	        myView.startAnimation(rotation);      
	    } 	    
	    /**
	     * Listens to the first half of the flip. When it ends, SwapViews is posted to the view's
	     * message queue instead of running inside the callback.
	     */
	    private final class DisplayNextView implements Animation.AnimationListener { 
	        private final int mPosition; 
	        private final View myView;
	  
	        private DisplayNextView(int position, View v) { 
	            mPosition = position;
	            myView = v;
	        } 
	  
	        public void onAnimationStart(Animation animation) { 
	        }  
	        public void onAnimationEnd(Animation animation) { 	             
	            myView.post(new SwapViews(mPosition, myView));   
	        }  
	        public void onAnimationRepeat(Animation animation) { 
	        } 
	     }  	    
	    /**
	     * Second half of the flip, 500 ms with a decelerating curve. A position of 0 or more shows
	     * the view and rotates from 90 to 180. A negative position hides the view and rotates from
	     * 90 back to 0.
	     */
	    private final class SwapViews implements Runnable {
	        private final int mPosition; 
	        private final View myView;
	                 
	        public SwapViews(int position, View v) { 
	            mPosition = position;
	            myView = v;
	        }  
	        public void run() {   	    	     
	            final float centerX = myView.getWidth() / 2.0f;  
	            final float centerY = myView.getHeight() / 2.0f;             
	            Zalsanix_myphoto_Rotate3D rotation;    
	            if (mPosition > -1) { 
	                myView.setVisibility(View.VISIBLE);
	                myView.requestFocus();        
	    	        rotation = new Zalsanix_myphoto_Rotate3D(90, 180, centerX, centerY, 310.0f, false); 
	            } else { 	                
	                myView.setVisibility(View.GONE);     
	    	        rotation = new Zalsanix_myphoto_Rotate3D(90, 0, centerX, centerY, 310.0f, false); 
	            } 	    	             
	            rotation.setDuration(500);  
	            rotation.setFillAfter(true);  
	            rotation.setInterpolator(new DecelerateInterpolator());   
	            myView.startAnimation(rotation);  	            
	      }  
	    }  	    
	    @Override 
	    public boolean dispatchTouchEvent(MotionEvent ev) {  
	    	 // The activity receives the event before any of its views, so TouchPosition is set
	    	 // before the list handles the same touch. The block is skipped until items are
	    	 // loaded, and always when there was no network at startup.
	    	 if(NetState&&intDataArrayCount>0){
	 			int[] location = new int[2];   	    		
	    	 	switch (ev.getAction()) {
	    		  case MotionEvent.ACTION_DOWN: 
	    			   myListView.getLocationOnScreen(location);	    			   
	     			   TouchItemHeight = myListView.getWidth();
	    			   // TouchPosition becomes 0, 1 or 2 by which horizontal third of the list's
	    			   // on-screen area the touch falls in, using integer thirds. A 900-pixel list
	    			   // splits at 300 and 600 right of its left edge. A touch outside the list keeps the
	    			   // previous value.
	    			   if (ev.getX() >= location[0] && ev.getX() <= location[0] + TouchItemHeight/3) {			  
	    				   TouchPosition = 0;
	    			   }else if (ev.getX() > location[0] + TouchItemHeight/3 && ev.getX() <= location[0] + TouchItemHeight/3*2) {
		    			   TouchPosition = 1;
		    	       }else if (ev.getX() > location[0] + TouchItemHeight/3*2 && ev.getX() <= location[0] + TouchItemHeight) {
				   		   TouchPosition = 2;		    				   
		    	       }    		       		    			    
	    			  break;  
	    		  case MotionEvent.ACTION_MOVE: 
	    			   myListView.getLocationOnScreen(location);	    			   
	     			   TouchItemHeight = myListView.getWidth();
	    			   if (ev.getX() >= location[0] && ev.getX() <= location[0] + TouchItemHeight/3) {			  
	    				   TouchPosition = 0;
	    			   }else if (ev.getX() > location[0] + TouchItemHeight/3 && ev.getX() <= location[0] + TouchItemHeight/3*2) {
		    			   TouchPosition = 1;
		    	       }else if (ev.getX() > location[0] + TouchItemHeight/3*2 && ev.getX() <= location[0] + TouchItemHeight) {
				   		   TouchPosition = 2;		    				   
		    	       }    		       		    			    
	    			  break;  	    			  
	    		  case MotionEvent.ACTION_UP:   	    				    			   	    				    			  
		    		   // On release, the next page is loaded once the list's getLastIndex value
		    		   // times three reaches the item count, which is 12 or more with 36 items,
		    		   // provided no page load is already in flight.
		    		   if(Integer.valueOf(myListView.getLastIndex())*3>=intDataArrayCount&&intFinishState<1){		    								    	
	    		    		  Log.i("onScroll","DownLoad Data  getCityWallDataFromPage");	    		    		  
	    		    		  intFinishState = 1;
	    		    		  getCityWallDataFromPage();			   			    			  
		    		   }	    				
	    			  break;   		       
	    	 	}
	    	 }
	         // The event is passed on, so the list still scrolls and reports clicks as usual.
	         return super.dispatchTouchEvent(ev);
	    }  
}
