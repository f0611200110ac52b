/*
 * Shows a row of channel buttons above a paged list of stream entries, loading both from the
 * network on background threads. The list thread fills dataArrayBar and picks the first channel;
 * its handler then builds the button row and requests that channel's first page. Each detail
 * thread parses one page into rows and hands them to MessageHandler_GetChannelDetail, which shows
 * or appends them through SetListData. n_Press_Num is 0 while a detail request is pending, which
 * blocks button clicks and load-more, and can_loadmore plus flip_idx carry paging state from each
 * response into the next request. Presses on the list decide whether a row click opens the entry
 * or its user.
 */
package com.zalsanix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.CyriTia.R;
import com.common.Common_Async_ViewCache;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_ListView_Controller;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class zalsanix_channel_main extends Activity {

	/**
	 * Public and static, so other code can read or set it; when true, a detail request also shows
	 * the group's progress indicator. It is set to true on create, on each channel click and
	 * before each load-more.
	 */
	public static boolean b_ProgressLoading = true;
	
	private zalsanix_channel_bar_listadapter adapterBar;
	private zalsanix_channel_main_listadapter adapterMain;
	/**
	 * Parsed "data" array of the latest detail response, written by the detail thread.
	 */
	private List<Map<String, Object>> ArrayListMain;
	/**
	 * Channel id and label for each button, built by the list thread; it stays null until a
	 * channel list arrives, and while null a detail request only hides the progress indicator.
	 */
	private List<zalsanix_channel_bar_settinglist> dataArrayBar = null;
	/**
	 * Rows the main list shows: a fresh load replaces it and a load-more appends to it, so the
	 * adapter and Item_Click index the same list.
	 */
	private List<zalsanix_channel_main_settinglist> dataArrayMain = null;
	/**
	 * Rows of the latest handled detail response, taken from the handler message.
	 */
	private List<zalsanix_channel_main_settinglist> dataArrayNew = null;

	private LinearLayout ProgressLoading_Bar;

	private Common_ListView_Controller listMain;
	private ListView listBar;
    
    private Animation animation;
    /**
     * Channel whose entries are shown; the list thread sets it to the first channel and each
     * button sets it to its own channel.
     */
    private String channel_id = "";
    
    private int offset = 0;
    /**
     * Page size of every detail request.
     */
    private int limit = 30;
    /**
     * Paging value read from each detail response and sent with the next load-more; fresh loads
     * send 0.
     */
    private int flip_idx = 0;
    /**
     * Empty for a fresh load and "YES" for a load-more while a request runs; after a response it
     * holds the server's can_loadmore, which must be "YES" before another page is requested.
     */
    private String can_loadmore = "";    
    /**
     * 0 from the start of a detail request until its result is handled, 1 afterwards; buttons and
     * load-more act only on 1. It starts at 0, so the buttons are inactive until the first page is
     * handled.
     */
    private int n_Press_Num = 0;
    
    /**
     * Raw JSON of the latest detail response, written on the detail thread and read in
     * SetListData; an empty string means nothing was returned.
     */
    private String ReturnList = "";	
	/**
	 * Screen size string, compared against fixed sizes to choose the touch bands in
	 * dispatchTouchEvent.
	 */
	private String str_Screen = "";
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        // Must run before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.zalsanix_channel_main);

        Common_Functions cf = new Common_Functions(this);
    	str_Screen = cf.getScreen();

		b_ProgressLoading = true;
		animation = AnimationUtils.loadAnimation(this, R.anim.push_right_in);

        listBar = (ListView)findViewById(R.id.zalsanix_explore_bar_gallery);
        listMain = (Common_ListView_Controller)findViewById(R.id.zalsanix_explore_main_gallery);
        ProgressLoading_Bar = (LinearLayout)findViewById(R.id.ProgressLoading_Bar);
        
        // With no network both progress indicators are hidden and nothing is loaded, so the screen
        // shows no channels or entries.
        if(Common_Functions.isNetworkAvailable(this, 1))
        	LoadProgressDialog_GetChannelList();
        else{
        	ProgressLoading_Bar.setVisibility(View.GONE);
        	zalsanix_main.group.unshowProgressLoading();	
        }
    }
    
	/**
	 * Shows the bar's progress layout, then fetches the channel list off the UI thread. The thread
	 * only fills fields; its finally block posts a message even when loading or parsing throws, so
	 * the UI thread still updates the views.
	 */
	private void LoadProgressDialog_GetChannelList(){ 
    	ProgressLoading_Bar.setVisibility(View.VISIBLE);   
    	zalsanix_main.group.unshowProgressLoading();
		Thread th_GetChannelList = new Thread() {
	    	public void run() {
	    		try {
	    			Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_channel_main.this);
	    			List<Map<String, Object>> ArrayListBar = cjl.LoadData_GetChannelList(4);
	    			if (ArrayListBar != null) {
	    				dataArrayBar = new ArrayList<zalsanix_channel_bar_settinglist>();
	    				for (int i = 0; i < ArrayListBar.size(); i++) {
	    					String str_channel_id = (String) ArrayListBar.get(i).get("channel_id").toString();
	    					String str_button_name = (String) ArrayListBar.get(i).get("label").toString();
	    					zalsanix_channel_bar_settinglist bar = new zalsanix_channel_bar_settinglist( str_channel_id, str_button_name);
	    					dataArrayBar.add(bar);
	    				}
	    				// The first channel is the one loaded first, matching the button drawn
	    				// highlighted.
	    				channel_id = (String) ArrayListBar.get(0).get("channel_id").toString();
	    			}
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		} finally {
	    			Message msg = new Message();
					// The code is the loader's static error code as it stands after this load;
					// here it is only passed on to ReturnErrorMessage.
					msg.what = Common_Json_Zalsanix.nErrorCode;
	    			MessageHandler_GetChannelList.sendMessage(msg);
	    		}
	    	}
	    };
	    th_GetChannelList.start();  
	}
	
    /**
     * Starts a background fetch of one page of a channel's entries. The parameters shadow the
     * fields of the same names, so callers pass the paging values explicitly: offset 0, flip_idx 0
     * and an empty flag for a fresh list, or the current offset, flip_idx and "YES" to append.
     * Rows go to the handler in msg.obj, and the raw JSON stays in ReturnList for SetListData.
     */
    public void LoadProgressDialog_GetChannelDetail(final String str_channel_id, final List<zalsanix_channel_bar_settinglist> dataArrayBar, final int offset, final int limit, final int flip_idx, final String str_can_loadmore){
    	if(dataArrayBar != null){
    		if(b_ProgressLoading)
    			zalsanix_main.group.showProgressLoading();
    		// Blocks the channel buttons and load-more until the handler handles this response.
    		n_Press_Num = 0;
        	// Stored before the response so SetListData knows whether to replace or append; the
        	// response later overwrites it.
        	can_loadmore = str_can_loadmore;
    		// Rows of this request only; SetListData puts them into dataArrayMain on the UI thread.
    		final List<zalsanix_channel_main_settinglist> rows = new ArrayList<zalsanix_channel_main_settinglist>();
    		Thread th_GetChannelDetail = new Thread() {
            	public void run() {
            		try {
            			Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(zalsanix_channel_main.this);
            			// Example: the first load of a channel sends offset 0, limit 30 and
            			// flip_idx 0.
            			ReturnList = cjl.LoadData_GetStreamentryByChannelList(str_channel_id, offset, limit, flip_idx);
        				if(!ReturnList.equals("")){
            				ArrayListMain = Common_Functions.getJsonArrayToList(ReturnList, "data");
            				if (ArrayListMain != null) {
            					for (int j = 0; j < ArrayListMain.size(); j++) {
            						// Each row reads eleven keys; a missing key makes toString
            						// throw, which ends parsing and sends the rows built so far.
            						String streamentrykey = (String) ArrayListMain.get(j).get("streamentrykey").toString();
            						String user_name = (String) ArrayListMain.get(j).get("user_name").toString();
            						String thumb_url = (String) ArrayListMain.get(j).get("thumb_url").toString();
            						String photo_url = (String) ArrayListMain.get(j).get("photo_url").toString();
            						String avatar = (String) ArrayListMain.get(j).get("avatar").toString();
            						String like_cnt = (String) ArrayListMain.get(j).get("like_cnt").toString();
            						String comment_cnt = (String) ArrayListMain.get(j).get("comment_cnt").toString();
            						String repost_cnt = (String) ArrayListMain.get(j).get("repost_cnt").toString();
            						String view_cnt = (String) ArrayListMain.get(j).get("view_cnt").toString();
            						String user_id = (String) ArrayListMain.get(j).get("user_id").toString();
            						String loc_str = (String) ArrayListMain.get(j).get("loc_str").toString();
            						zalsanix_channel_main_settinglist main = new zalsanix_channel_main_settinglist( streamentrykey, user_name, thumb_url, photo_url, avatar, like_cnt, comment_cnt, repost_cnt, view_cnt, user_id, loc_str);
            						rows.add(main);
            					}
            				}
            			}		
            		} catch (Exception e) {
            			e.printStackTrace();
            		} finally {
            			Message msg = new Message();
    					msg.what = Common_Json_Zalsanix.nErrorCode;
    					// The rows list is sent even when empty or partial; the handler decides by
    					// msg.what whether to use it.
    					msg.obj = rows;
    	    			MessageHandler_GetChannelDetail.sendMessage(msg);
            		}
            	}
            };
    	    th_GetChannelDetail.start(); 
    	}else{
    		zalsanix_main.group.unshowProgressLoading();
    	}
	}
	
	/**
	 * Created as a field while the activity is built on the UI thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler MessageHandler_GetChannelList = new Handler(){
        public void handleMessage(Message msg) {  
        	SetBarData();
        	Common_Functions.ReturnErrorMessage(zalsanix_channel_main.this, msg.what);
            // Drops any further queued messages with the same code.
            removeMessages(msg.what);
        }
	};	
	
	/**
	 * Builds the button row when a channel list arrived, then starts loading the first channel.
	 * The bar list has a single row holding every button; it is created on the first getView and
	 * returned as-is afterwards, so the buttons and their highlight colors persist.
	 */
	private void SetBarData() {
		try {
			if (dataArrayBar != null) {
				ProgressLoading_Bar.setVisibility(View.GONE);   
				listBar.setVisibility(View.VISIBLE);  
				listBar.startAnimation(animation);
				
				listBar.setAdapter(new BaseAdapter() {
					private ViewGroup layout = null;
					public View getView(int position, View convertView, ViewGroup parent) {
						// Reusing the layout keeps one set of buttons; inflating again would add a
						// fresh row with the first button highlighted.
						if (layout == null) {
							layout = (ViewGroup) View.inflate(zalsanix_channel_main.this, R.layout.zalsanix_resource_row, null);
							generateRowElements(position, layout);
						}
						return layout;
					}
					public long getItemId(int position) { return position; }
					public Object getItem(int position) { return null; }
					// One row only; generateRowElements adds all the buttons into it.
					public int getCount() { return 1;}
				});
				
			}else{
				ProgressLoading_Bar.setVisibility(View.GONE);   
				zalsanix_main.group.unshowProgressLoading();
			}
			// Loads the first channel's first page: offset 0, page size limit, flip_idx 0 and an
			// empty load-more flag for a fresh list.
			if(channel_id != ""){
				LoadProgressDialog_GetChannelDetail(channel_id, dataArrayBar, 0, limit, 0, "");			
			}else{
				zalsanix_main.group.unshowProgressLoading();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			zalsanix_main.group.unshowProgressLoading();
		}
	}
	
	private Handler MessageHandler_GetChannelDetail = new Handler(){
        public void handleMessage(Message msg) {  
        	// Code 0 shows the rows. For any other code SetListData does not run; the progress
        	// indicator is hidden and the buttons and load-more become active again.
        	switch(msg.what){
        		case 0:
        			// msg.obj is the rows list the detail thread built for this request.
        			dataArrayNew = (List<zalsanix_channel_main_settinglist>) msg.obj;
        			SetListData();
        			Common_Functions.ReturnErrorMessage(zalsanix_channel_main.this, msg.what);
                	removeMessages(msg.what);
        			break;
        		default:
        			zalsanix_main.group.unshowProgressLoading();
        			n_Press_Num = 1;
        			Common_Functions.ReturnErrorMessage(zalsanix_channel_main.this, msg.what);
        			break;
        	}  
        } 
	};	
	
	/**
	 * Applies a handled detail response on the UI thread. can_loadmore here still holds the value
	 * passed with the request, so "" replaces dataArrayMain and "YES" appends to it; when
	 * appending, the existing adapter was built on that same list object, so notifyDataSetChanged
	 * is enough. The paging values for the next page are then read from the top-level JSON object.
	 */
	private void SetListData(){
		try{
    		zalsanix_main.group.unshowProgressLoading();
    		listMain.setVisibility(View.VISIBLE);   
    		// An empty response leaves the list and the paging values as they were.
    		if(!ReturnList.equals("")){
    			if(can_loadmore.equals("") || dataArrayMain == null)
    				dataArrayMain = dataArrayNew;
    			else
    				dataArrayMain.addAll(dataArrayNew);
    			if(dataArrayMain != null){
    				if(can_loadmore.equals("YES")){
						adapterMain.notifyDataSetChanged();
    	        	}else{
    					adapterMain = new zalsanix_channel_main_listadapter(this, dataArrayMain, listMain);
    	        		listMain.setAdapter(adapterMain);
    	        		listMain.startAnimation(animation);
    	        		listMain.setOnItemClickListener(Item_Click);
    	        	}
    	        }
    	        List<Map<String, Object>> ArrayList_Tmp = Common_Functions.getJsonObjectToList(ReturnList);
    	        // Example: a response with flip_idx 12 and can_loadmore YES makes the next
    	        // load-more send flip_idx 12.
    	        flip_idx = Integer.valueOf(ArrayList_Tmp.get(0).get("flip_idx").toString());
    	        can_loadmore =  ArrayList_Tmp.get(0).get("can_loadmore").toString();
    			// A count above zero turns on the touch handling in dispatchTouchEvent.
    			intDataArrayCount = dataArrayMain.size();
   	        	n_Press_Num = 1;
    		}
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
    /**
     * Row count of dataArrayMain after the last applied response; load-more starts when the list's
     * last index reaches it.
     */
    private int intDataArrayCount = 0;	
    /**
     * 0 or 1, from the band of the last press; Item_Click opens the entry for 0 and its user for
     * 1.
     */
    private int TouchPosition = 0;
    /**
     * Tag index of the highlighted channel button; it starts at 0, matching the first button drawn
     * black.
     */
    private int nClick = 0;
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev){
		if(intDataArrayCount > 0){
			int[] loc = new int[2];
			switch(ev.getAction()){
				case MotionEvent.ACTION_UP:
					// Example: with 30 rows loaded and can_loadmore YES, a release when the list's
					// last index is 30 requests the next 30 rows from offset 30, but only once the
					// previous request has been handled.
					if(listMain.getLastIndex() >= intDataArrayCount && can_loadmore.equals("YES") && n_Press_Num == 1){
						b_ProgressLoading = true;
						offset = listMain.getLastIndex();
						LoadProgressDialog_GetChannelDetail(channel_id, dataArrayBar, offset, limit, flip_idx, can_loadmore); 
					}
					break;
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					listMain.getLocationOnScreen(loc);						//取得主視圖在螢幕的位置
					// Bands are fixed pixel ranges measured from 62 above the list's top on
					// screen. Example on 320x480 with the list top at 100: y from 38 to 218 sets
					// 0, y above 218 up to 278 sets 1, and outside both TouchPosition keeps its
					// last value.
					if(str_Screen.equals("320x480")){					//320x480 設定
												//第一個物件位與主視圖頂端的距離 + 第一次Touch物件位置 <= 第一個物件大小
						if(ev.getY() >= loc[1]-62 && ev.getY() <= (loc[1]-62)+180){				
							TouchPosition = 0;
						}else if(ev.getY() > (loc[1]-62)+180 && ev.getY() <= (loc[1]-62)+180+60){
							TouchPosition = 1;
						}
					}
					
					// These screens use a 280-pixel first band with the same 60-pixel second band;
					// a screen string matching none of the listed sizes never changes
					// TouchPosition.
					if(str_Screen.equals("480x800") || str_Screen.equals("480x854") ){					//480x800 480x854 設定
												//第一個物件位與主視圖頂端的距離 + 第一次Touch物件位置 <= 第一個物件大小
						if(ev.getY() >= loc[1]-62 && ev.getY() <= (loc[1]-62)+280){				
							TouchPosition = 0;
						}else if(ev.getY() > (loc[1]-62)+280 && ev.getY() <= (loc[1]-62)+280+60){
							TouchPosition = 1;
						}
					}
					// Same bands as the 480-wide screens.
					if(str_Screen.equals("540x960") || str_Screen.equals("640x960") || str_Screen.equals("800x1280")){					//540x960 640x960 設定
						if(ev.getY() >= loc[1]-62 && ev.getY() <= (loc[1]-62)+280){				
							TouchPosition = 0;
						}else if(ev.getY() > (loc[1]-62)+280 && ev.getY() <= (loc[1]-62)+280+60){
							TouchPosition = 1;
						}
					}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
     * 在 zalsanix_resource_row 內建立各頻道按鈕
     */
    private void generateRowElements(final int position, final ViewGroup layout) {
		try {
			// Each button's tag is its index in dataArrayBar, which the click handler uses both to
			// find the previously highlighted button and to pick the channel.
			for (int i = 0; i < dataArrayBar.size(); i++) {
				View view = View.inflate(this, R.layout.zalsanix_channel_bar_listitem, null);
				// 加入Cache
				Common_Async_ViewCache viewCache = new Common_Async_ViewCache(view);
				Button btnButtonName = viewCache.getButtonName();
				String strButtonName = (String) dataArrayBar.get(i).getButtonName().toString();
				btnButtonName.setText(strButtonName);
				btnButtonName.setTag(i);
				// The first button starts highlighted because the first channel is loaded first.
				if(i == 0){
					btnButtonName.setBackgroundColor(Color.BLACK);
				}
				btnButtonName.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						// Ignored while a detail request is pending. The old selection is cleared
						// by finding the button tagged nClick, the clicked button turns black, and
						// its channel is loaded from offset 0 as a fresh list.
						if(n_Press_Num == 1){
							View vvv = layout.findViewWithTag(nClick);  
							vvv.setBackgroundColor(Color.TRANSPARENT);
							v.setBackgroundColor(Color.BLACK);
							nClick = Integer.valueOf(v.getTag().toString());
							channel_id = (String) dataArrayBar.get(nClick).getChannel_id().toString();
							b_ProgressLoading = true;
		    				LoadProgressDialog_GetChannelDetail(channel_id, dataArrayBar, 0, limit, 0, "");
		    				MobclickAgent.onEvent(zalsanix_channel_main.this, "btnButtonName");
						}
			        }
				});
				layout.addView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Opens a screen for the clicked row using TouchPosition from the last press: 0 passes the
     * entry's streamentrykey and photo_url to zalsanix_other_main_info, 1 passes its user_id to
     * zalsanix_other_main. position indexes dataArrayMain, the list the adapter shows.
     */
    private AdapterView.OnItemClickListener Item_Click = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try{ 
				if(TouchPosition == 0){
					String streamentrykey = dataArrayMain.get(position).getStreamentrykey();
					String photo_url = dataArrayMain.get(position).getphoto_url();
					Intent intent=new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(zalsanix_channel_main.this, zalsanix_other_main_info.class);
					bundle.putString("streamentrykey", streamentrykey);
					bundle.putString("photo_url", photo_url);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				if(TouchPosition == 1){
					String user_id = dataArrayMain.get(position).getuser_id();
					Intent intent=new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(zalsanix_channel_main.this, zalsanix_other_main.class);
					bundle.putString("user_id", user_id);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
    
    /**
     * Drops the references to the lists, views and adapters before the activity is torn down, then
     * asks for a garbage collection.
     */
    @Override
	protected void onDestroy() {
		if (this.dataArrayBar != null) this.dataArrayBar = null;
		if (this.dataArrayMain != null) this.dataArrayMain = null;
		if (this.listBar != null) this.listBar = null;
		if (this.listMain != null) this.listMain = null;
		if (this.adapterBar != null) this.adapterBar = null;
		if (this.adapterMain != null) this.adapterMain = null;
		super.onDestroy();
		System.gc();
	}
    
	@Override
	public void onResume() {
		super.onResume();
		// Reports the session to MobclickAgent, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
	        // Back asks the group to show its camera view, then still passes the key on to the
	        // default handling.
	        case KeyEvent.KEYCODE_BACK:
	        	zalsanix_main.group.Show_Show_Camera();
	            break;
	    }
        return super.onKeyDown(keyCode, event);
    }
}
