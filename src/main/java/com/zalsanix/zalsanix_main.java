/*
 * Hosts the app's bottom tab bar as an ActivityGroup: five tabs run as child activities inside the
 * containerBody layout, and a camera button leaves the group. Button clicks pass a code to
 * OPenChildView. That method hides loading indicators, repaints every button, then either re-shows
 * the decor view held for that tab or starts the tab's activity through the LocalActivityManager
 * and hands the view to replaceView. The nFeed to nSearch flags record which tab is shown and
 * decide between re-showing and restarting. The camera button and the back key both end in
 * Show_Camera_Activety; onCreate must run first, since it creates the lists, buttons and dialog
 * every other method uses.
 */
package com.zalsanix;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.CyriTia.Camera_mainActivity;
import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_ProgressLoadingDialog;
import com.common.Common_Sqlite_Zalsanix;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

/**
 * The static group field is assigned in onCreate and gives static access to the instance; before
 * the first onCreate it is null.
 */
public class zalsanix_main extends ActivityGroup {
	//全局对象
	public static zalsanix_main group;
	
	//监听的对象
	private Button Camera;
	private Button Feed;
	private Button Channel;
	private Button Nearby;
	private Button Myphoto;
	private Button Search;

	//Progress Loading显示内容
	private Common_ProgressLoadingDialog common_progressloadingdialog; 

	//原始View对象，用来装载各个子类的View对象
	private ArrayList<View> alFeed;
	/**
	 * Each list holds the decor view most recently started for its tab. That view is shown again on
	 * a plain tab switch, and its activity is the one finished before moving to the camera.
	 */
	private ArrayList<View> alChannel;
	private ArrayList<View> alNearby;
	private ArrayList<View> alMyphoto;

	private ArrayList<View> alSearch;
	
	//初始化界面管理对象
	private LinearLayout container= null;
	//当前的Index，区分ONBack事件，从哪个View退出
	private int nFeed = 0;
	private int nChannel = 0;
	private int nNearby = 0;
	private int nMyphoto = 0;
	
	/**
	 * The five n-fields are flags: after SetSelectIndex one is 1, marking the tab last shown. They
	 * all start at 0 and onCreate leaves them so, so the first tap on the tab opened at start
	 * re-shows its view instead of restarting it.
	 */
	private int nSearch = 0;
	//设置当前选中的页面
	private void SetSelectIndex(int n_Feed,int n_Channel,int n_Nearby,int n_Myphoto,int n_Search){
		// Callers always pass exactly one 1, so marking one tab clears the others.
		this.nFeed=n_Feed;
		this.nChannel=n_Channel;
		this.nNearby=n_Nearby;
		this.nMyphoto=n_Myphoto;
		this.nSearch=n_Search;
	}
	/**
	 * Both methods delegate to the dialog built in onCreate, so calling them before onCreate fails
	 * on a null field.
	 */
	public void showProgressLoading(){
		common_progressloadingdialog.showProgressLoading();
	}
	public void unshowProgressLoading(){
		common_progressloadingdialog.unshowProgressLoading();
	}
	@Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
       // Registers this activity for error reporting with the analytics agent, which is also told
       // about resume, pause and tab clicks below.
       MobclickAgent.onError(this); //最新错误
       // Window features must be requested before setContentView, or Android throws, so this order
       // is required.
       requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏 
       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,//去掉状态栏
               WindowManager.LayoutParams.FLAG_FULLSCREEN);
       setContentView(R.layout.zalsanix_main);
       overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
       
		// Built here because OPenChildView hides it on every call.
		common_progressloadingdialog = new Common_ProgressLoadingDialog(this,0);

		// Assigned before any tab activity is started below.
		group =zalsanix_main.this;
		container = (LinearLayout)findViewById(R.id.containerBody);
		//分别获取按钮View对象，同时绑定事件
		Camera = (Button)findViewById(R.id.zalsanix_bt_camera);
		Camera.setOnClickListener(lay_click);
		
		Feed = (Button)findViewById(R.id.zalsanix_bt_feed);
		Feed.setOnClickListener(lay_click);
		
		Channel = (Button)findViewById(R.id.zalsanix_bt_explore);
		Channel.setOnClickListener(lay_click);
		
		Nearby = (Button)findViewById(R.id.zalsanix_bt_nearby);
		Nearby.setOnClickListener(lay_click);
		
		Myphoto = (Button)findViewById(R.id.zalsanix_bt_myphoto);
		Myphoto.setOnClickListener(lay_click);
		
		Search = (Button)findViewById(R.id.zalsanix_bt_search);
		Search.setOnClickListener(lay_click);
		//绑定事件对象
	       Camera.setOnTouchListener(CameraButtonTouchListener);
	       Feed.setOnTouchListener(FeedButtonTouchListener);
	       Channel.setOnTouchListener(ChannelButtonTouchListener);
	       Nearby.setOnTouchListener(NearbyButtonTouchListener);
	       Myphoto.setOnTouchListener(MyphotoButtonTouchListener);
	       Search.setOnTouchListener(SearchButtonTouchListener);
	       // The lists must exist before the first replaceView call just below and before any
	       // OPenChildView call.
	       alFeed= new ArrayList<View>();
	       alChannel= new ArrayList<View>();
	       alNearby= new ArrayList<View>();
	       alMyphoto= new ArrayList<View>();	     
      alSearch= new ArrayList<View>();
	       //判定当前的网络状态，如果网络可用显示Feed，否则显示MyPhoto
	       if(Common_Functions.isNetworkAvailable(this,0)) { 
	    	   Feed.setBackgroundResource(R.drawable.zalsanix_bt_feed1);//修改FEED按钮的图片
	    	   // The id string given to startActivity is the key Show_Camera_Activety later passes
	    	   // to getActivity, so the two must match; the window's decor view is what the
	    	   // container shows.
	    	   View view=getLocalActivityManager().startActivity("zalsanix_bt_feed",
		      	new Intent(this, zalsanix_feed_main.class)
		      	.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();	
	    	   replaceView(alFeed,view);
            }
            else {//如果网络没有激活，则显示MyPhoto页面
            	Myphoto.setBackgroundResource(R.drawable.zalsanix_bt_myphoto1);
    	       View view=getLocalActivityManager().startActivity("zalsanix_bt_myphoto", new Intent(this, zalsanix_myphoto_main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
    	       replaceView(alMyphoto,view);
            }   
	}
	@Override
	public void onDestroy(){
		// Detaches the shown tab view before the list and button references are dropped.
		container.removeAllViews();
		alFeed=null;
		alChannel=null;
		alNearby=null;
		alMyphoto=null;	
		Camera = null;
 		Feed=null;
 		Channel=null;
 		Nearby=null;
 		Myphoto=null;
		Search=null;	 		
		
		if(common_progressloadingdialog!=null){
			common_progressloadingdialog.setNull();
		}
		super.onDestroy();
		 // System.gc only asks the VM to collect; it guarantees nothing.
		 System.gc();
	}
	
	
	
	/**
	 * Leaves the tab group for the camera screen. It finishes the activity of each tab started so
	 * far, then starts the camera activity and finishes this group. The null checks cover lists
	 * cleared in onDestroy.
	 */
	private void Show_Camera_Activety(){
		// Each cast names the class started under that id elsewhere in this class, and a non-empty
		// list shows the id has been started.
		if(alMyphoto!=null && alMyphoto.size()>0)((zalsanix_myphoto_main)getLocalActivityManager().getActivity("zalsanix_bt_myphoto")).finish();
		if(alFeed!=null && alFeed.size()>0)((zalsanix_feed_main)getLocalActivityManager().getActivity("zalsanix_bt_feed")).finish();
		if(alNearby!=null && alNearby.size()>0)((zalsanix_nearby_main)getLocalActivityManager().getActivity("zalsanix_bt_nearby")).finish();
		if(alChannel!=null && alChannel.size()>0)((zalsanix_channel_main)getLocalActivityManager().getActivity("zalsanix_bt_explore")).finish();		
		if(alSearch!=null && alSearch.size()>0)((zalsanix_search_main)getLocalActivityManager().getActivity("zalsanix_bt_search")).finish();
		
		// The camera activity is started before this group finishes, so the task still has a
		// screen to show.
		Intent initmain = new Intent(this, Camera_mainActivity.class);
		startActivity(initmain);	         	            
		finish();
	}
	/**
	 * Codes 0 and 10 leave for the camera, 1 and 11 show MyPhoto, 2 and 12 Feed, 3 and 13 Channel,
	 * 4 Nearby, 5 and 15 Search; any other code only hides loading and clears the child flags. The
	 * buttons pass 0 to 5 through lay_click.
	 */
	public void OPenChildView(int intRuttonID) {
   	 //需要把progress loading关闭
		unshowProgressLoading();
		// zalsanix_feed_main.activity_this is touched only once alFeed holds a view, that is,
		// after the feed page has been started at least once.
		if(alFeed.size()>0){
			// Clears the feed page's static loading flag and hides both its loading views through
			// its static instance, before the switch changes what is shown.
			zalsanix_feed_main.b_ProgressLoading=false;
			zalsanix_feed_main.activity_this.unshowProgressLoading_feed();
			zalsanix_feed_main.activity_this.unshowProgressLoading_inbox();
		}
		// Channel and Search only get their static loading flags cleared; no MyPhoto or Nearby
		// state is touched here.
		if(alChannel.size()>0){
			zalsanix_channel_main.b_ProgressLoading=false;
		}
		if(alSearch.size()>0){
			zalsanix_search_main.b_ProgressLoading=false;
		}
   // A tap on the tab already shown (its flag is 1) restarts Feed, Channel or Search and appends
   // another view, but leaves MyPhoto and Nearby as they are. Example: start on Feed and tap Feed,
   // and nFeed is 0, so the existing view is re-shown and nFeed becomes 1. Tap Feed again and a
   // fresh feed page is started, so its view replaces the one held in alFeed.
   switch(intRuttonID){
   case 10:   //camera的返回事件
   case 0:
   		Show_Camera_Activety();
   break;
   case 1://myphoto的返回事件
   case 11:
   		// Every button is repainted on each call and only the chosen tab gets its drawable ending
   		// in 1; each case repeats this pattern.
   		Camera.setBackgroundResource(R.drawable.zalsanix_bt_camera);
	    Feed.setBackgroundResource(R.drawable.zalsanix_bt_feed);
	    Channel.setBackgroundResource(R.drawable.zalsanix_bt_explore);
	    Nearby.setBackgroundResource(R.drawable.zalsanix_bt_nearby);
	    Myphoto.setBackgroundResource(R.drawable.zalsanix_bt_myphoto1);
	    Search.setBackgroundResource(R.drawable.zalsanix_bt_search);
   	// MyPhoto is never restarted once started: with nMyphoto at 1 the tap changes nothing beyond
   	// the repaint, otherwise its held view is shown again.
   	if(alMyphoto.size()>0){
   		//MyPhoto 里面的点击事件造成的则不处理
   		if(nMyphoto!=1){
//空跳到 MyPhoto
        	    	container.removeAllViews();
        	    	container.addView(alMyphoto.get(alMyphoto.size() -1));
        	    	SetSelectIndex(0,0,0,1,0);
   		}
   	}else{
   		// First visit: start the page and make its view the list's only entry.
   		View view=getLocalActivityManager().startActivity("zalsanix_bt_myphoto",
 	      	new Intent(this, zalsanix_myphoto_main.class)
 	      	.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();	
 	       replaceView(alMyphoto,view);
 	     SetSelectIndex(0,0,0,1,0);
   	}
   break;
   case 2://Feed的返回事件
   case 12:
   		Feed.setBackgroundResource(R.drawable.zalsanix_bt_feed1);
   		Camera.setBackgroundResource(R.drawable.zalsanix_bt_camera);
   		Channel.setBackgroundResource(R.drawable.zalsanix_bt_explore);
   		Nearby.setBackgroundResource(R.drawable.zalsanix_bt_nearby);
   		Myphoto.setBackgroundResource(R.drawable.zalsanix_bt_myphoto);
   		Search.setBackgroundResource(R.drawable.zalsanix_bt_search);
   	if(alFeed.size()>0){
   		// nFeed stays 1 in this branch because SetSelectIndex is not called, so while Feed is
   		// shown each further Feed tap starts zalsanix_feed_main again with FLAG_ACTIVITY_CLEAR_TOP
   		// and replaces the held view.
   		if(nFeed==1){
//Feed 里面的点击事件造成的
       		View view=getLocalActivityManager().startActivity("zalsanix_bt_feed",new Intent(this, zalsanix_feed_main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();	
       		replaceView(alFeed,view);
   		}else{
//空跳到 Feed
        	    	container.removeAllViews();
        	    	// Coming from another tab, the held view is shown again without restarting the
        	    	// page, then Feed is marked as shown.
        	    	container.addView(alFeed.get(alFeed.size() -1));
        	    	SetSelectIndex(1,0,0,0,0);
   		}
   	}else{
   		View view=getLocalActivityManager().startActivity("zalsanix_bt_feed",
 	      	new Intent(this, zalsanix_feed_main.class)
 	      	.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();	
 	       replaceView(alFeed,view);
 	     SetSelectIndex(1,0,0,0,0);
   	}	
   break;
   case 3://channel的返回事件
   case 13:
   		Camera.setBackgroundResource(R.drawable.zalsanix_bt_camera);
   		Feed.setBackgroundResource(R.drawable.zalsanix_bt_feed);
   		Channel.setBackgroundResource(R.drawable.zalsanix_bt_explore1);
   		Nearby.setBackgroundResource(R.drawable.zalsanix_bt_nearby);
		Myphoto.setBackgroundResource(R.drawable.zalsanix_bt_myphoto);
		Search.setBackgroundResource(R.drawable.zalsanix_bt_search);
   	if(alChannel.size()>0){
   		// Same restart-or-re-show rule as Feed, using the explore id for Channel.
   		if(nChannel==1){
//Channel 里面的点击事件造成的
    		View view=getLocalActivityManager().startActivity("zalsanix_bt_explore",
    	      	new Intent(this, zalsanix_channel_main.class)
    	      	.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();	
    	       replaceView(alChannel,view);
   		}else{
//空跳到 Channel
        	    	container.removeAllViews();
        	    	container.addView(alChannel.get(alChannel.size() -1));
        	    	SetSelectIndex(0,1,0,0,0);
   		}
   	}else{
   		View view=getLocalActivityManager().startActivity("zalsanix_bt_explore",
 	      	new Intent(this, zalsanix_channel_main.class)
 	      	.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();	
 	       replaceView(alChannel,view);
 	     SetSelectIndex(0,1,0,0,0);
   	}   	
   break;
   // Nearby is reached only through code 4, and like MyPhoto it is never restarted once started.
   case 4://nearby的返回事件
	    Camera.setBackgroundResource(R.drawable.zalsanix_bt_camera);
	    Feed.setBackgroundResource(R.drawable.zalsanix_bt_feed);
	    Channel.setBackgroundResource(R.drawable.zalsanix_bt_explore);
	    Nearby.setBackgroundResource(R.drawable.zalsanix_bt_nearby1);
	    Myphoto.setBackgroundResource(R.drawable.zalsanix_bt_myphoto);
	    Search.setBackgroundResource(R.drawable.zalsanix_bt_search);
   	if(alNearby.size()>0){
   		//nearby 里面的点击事件造成的则不处理
   		if(nNearby!=1){
//空跳到 Nearby
    	    	container.removeAllViews();
    	    	container.addView(alNearby.get(alNearby.size() -1));
    	    	SetSelectIndex(0,0,1,0,0);
   		}
   	}else{
		View view=getLocalActivityManager().startActivity("zalsanix_bt_nearby",
 	      	new Intent(this, zalsanix_nearby_main.class)
 	      	.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();	
 	       replaceView(alNearby,view);
 	     SetSelectIndex(0,0,1,0,0);
   	}
   break;   
   case 5://search的返回事件
case 15:
   		Camera.setBackgroundResource(R.drawable.zalsanix_bt_camera);
	    Feed.setBackgroundResource(R.drawable.zalsanix_bt_feed);
	    Channel.setBackgroundResource(R.drawable.zalsanix_bt_explore);
	    Nearby.setBackgroundResource(R.drawable.zalsanix_bt_nearby);
	    Myphoto.setBackgroundResource(R.drawable.zalsanix_bt_myphoto);
	    Search.setBackgroundResource(R.drawable.zalsanix_bt_search1);

   	if(alSearch.size()>0){
   		// Same rule as Feed for Search: a tap while Search is shown restarts its page.
   		if(nSearch==1){
//Search 里面的点击事件造成的
        		View view=getLocalActivityManager().startActivity("zalsanix_bt_search",
        	      	new Intent(this, zalsanix_search_main.class)
        	      	.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();	
        	       replaceView(alSearch,view);
   		}else{
//空跳到 Search
        	    	container.removeAllViews();
        	    	container.addView(alSearch.get(alSearch.size() -1));
        	    	SetSelectIndex(0,0,0,0,1);
   		}
   	}else{
   		View view=getLocalActivityManager().startActivity("zalsanix_bt_search",
 	      	new Intent(this, zalsanix_search_main.class)
 	      	.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();	
 	       replaceView(alSearch,view);
 	     SetSelectIndex(0,0,0,0,1);
   	}
   	break;
default:break;
   }
}
/**
 * Shows the view alone in the container and makes it the only entry of the tab's list. So the
 * list always holds just the view most recently started for that tab.
 */
public void replaceView(ArrayList<View> arraylist_View,View view) {
	 // Emptying the container first detaches whatever tab view was shown; views of other tabs stay
	 // in their own lists and can be re-added later.
	 container.removeAllViews();
	 container.addView(view);
	 // Clearing before adding leaves exactly one entry, so size() - 1 in OPenChildView is always 0
	 // and each size() > 0 check means the tab has been started.
	 arraylist_View.clear();
	 arraylist_View.add(view);
}
 /**
  * Public wrapper with the same effect as the camera button.
  */
 public void Show_Show_Camera(){
	 	Show_Camera_Activety();

 }
	
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet=false;
		// Back never returns to an earlier tab: it always leaves for the camera and consumes the
		// key by returning true; other keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
         	Show_Camera_Activety();
         	bRet=true;
		}
		else{
			bRet=super.onKeyDown(keyCode,event);
		}
		return bRet;
	}

	//底部各按钮的点击事件
	private OnClickListener lay_click = new OnClickListener() {
			public void onClick(View v) {
					// Maps each button id to its OPenChildView code, after logging an analytics
					// event named after that button.
					switch (v.getId()) {
					case R.id.zalsanix_bt_camera:
			        	   MobclickAgent.onEvent(zalsanix_main.this, "zalsanix_bt_camera");
								OPenChildView(0);
							break;
						case R.id.zalsanix_bt_myphoto:						
				        	   MobclickAgent.onEvent(zalsanix_main.this, "zalsanix_bt_myphoto");
								OPenChildView(1);
							break;
						case R.id.zalsanix_bt_feed:	
				        	   MobclickAgent.onEvent(zalsanix_main.this, "zalsanix_bt_feed");
								OPenChildView(2);
							break;
						case R.id.zalsanix_bt_explore:																	
				        	   MobclickAgent.onEvent(zalsanix_main.this, "zalsanix_bt_explore");
								OPenChildView(3);
							break;
						case R.id.zalsanix_bt_nearby:											
				        	   MobclickAgent.onEvent(zalsanix_main.this, "zalsanix_bt_nearby");
								OPenChildView(4);
							break;
						case R.id.zalsanix_bt_search:												
				        	   MobclickAgent.onEvent(zalsanix_main.this, "zalsanix_bt_search");
								OPenChildView(5);
							break;

						default:
							break;
					}
			}
	};	
	private OnTouchListener CameraButtonTouchListener = new OnTouchListener() {
		 
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        // Passes alpha 100 and gray on press, and 255 and white on release; returning false
	        // lets the click listener run.
	        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	Common_Functions.SetButtonTextAlpha(Camera,true,false,100,Color.GRAY);
	         break;
	        case MotionEvent.ACTION_UP:
	        	Common_Functions.SetButtonTextAlpha(Camera,false,true,255,Color.WHITE);
	         break;		      	
	        default:
	          break;
	        }
		return false;
	    }
	 };
	
	private OnTouchListener MyphotoButtonTouchListener = new OnTouchListener() {
 
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Same press feedback as the camera button, applied to MyPhoto.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	Common_Functions.SetButtonTextAlpha(Myphoto,true,false,100,Color.GRAY);
         break;
        case MotionEvent.ACTION_UP:
        	Common_Functions.SetButtonTextAlpha(Myphoto,false,true,255,Color.WHITE);
         break;		      	
        default:
          break;
        }
	return false;
    }
 };
 
	private OnTouchListener FeedButtonTouchListener = new OnTouchListener() {
		 
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	Common_Functions.SetButtonTextAlpha(Feed,true,false,100,Color.GRAY);
         break;
        case MotionEvent.ACTION_UP:
        	Common_Functions.SetButtonTextAlpha(Feed,false,true,255,Color.WHITE);
         break;		      	
        default:
          break;
        }
	return false;
    }
 };
	 
	private OnTouchListener ChannelButtonTouchListener = new OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	Common_Functions.SetButtonTextAlpha(Channel,true,false,100,Color.GRAY);
	         break;
	        case MotionEvent.ACTION_UP:
	        	Common_Functions.SetButtonTextAlpha(Channel,false,true,255,Color.WHITE);
	         break;		      	
	        default:
	          break;
	        }
		return false;
	    }
	 };
		 
	private OnTouchListener NearbyButtonTouchListener = new OnTouchListener() {
		 
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Common_Functions.SetButtonTextAlpha(Nearby,true,false,100,Color.GRAY);
		     break;
			case MotionEvent.ACTION_UP:
				Common_Functions.SetButtonTextAlpha(Nearby,false,true,255,Color.WHITE);
		     break;		      	
			default:
			  break;
			}
			return false;
		}
	};
	private OnTouchListener SearchButtonTouchListener = new OnTouchListener() {
	 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Common_Functions.SetButtonTextAlpha(Search,true,false,100,Color.GRAY);
	     break;
		case MotionEvent.ACTION_UP:
			Common_Functions.SetButtonTextAlpha(Search,false,true,255,Color.WHITE);
	     break;		      	
		default:
		  break;
		}
	return false;
	}
};
	 	
		//子页面返回时，已登录则打开Feed设置页面
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// resultCode 0 equals Activity.RESULT_CANCELED, and requestCode is not checked, so any
			// child result with that code lands here. A logged-in user is then sent to the feed
			// settings screen with the slide-up animation; otherwise only the slide-down animation
			// plays.
			if(resultCode==0){//关闭
			   if(Common_Sqlite_Zalsanix.IsLogin(zalsanix_main.this)){
						Intent intent=new Intent(zalsanix_main.this,zalsanix_feed_setting.class);
						startActivity(intent);	
						overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
			   }else	overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
			}
		}
		@Override
	    public void onResume() {
	        super.onResume();
	        // Reports resume here and pause below to the analytics agent in matching pairs.
	        MobclickAgent.onResume(this);
	    }
		@Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }
}
