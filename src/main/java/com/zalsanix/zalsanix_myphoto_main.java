/*
 * Shows photos grouped either by month or by label, loading each list on a worker thread and
 * handing the result back through one Handler. LoadMonth fetches the month list and posts message
 * 0. The handler then puts the current month in the title and calls LoadChildData, whose thread
 * fills getDataArray and posts message 1 so DataToView can size and attach the adapter. Message -1
 * only hides the loading dialog. The arrow buttons step intIndexNow through the months and reload,
 * the tab bar switches modes, and tapping a row opens a detail screen with the mode and the row's
 * name.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CyriTia.R;
import com.common.Common_ListView_Controller;
import com.common.Common_ProgressLoadingDialog;
import com.mobclick.android.MobclickAgent;

import dalvik.system.VMRuntime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class zalsanix_myphoto_main extends Activity {

	private Context myContext = null;
	private zalsanix_myphoto_Function Fun = null;
    /**
     * One loader shared by every row; when it already holds a drawable for a tag, getView can show
     * it at once instead of waiting for the callback.
     */
    private Zalsanix_myphoto_AsyncImageLoader myAsyncImageLoader = new Zalsanix_myphoto_AsyncImageLoader();
    private ListViewAdapter myAdapter;
    private Common_ProgressLoadingDialog common_progressloadingdialog;
    
    /**
     * Decides what LoadChildData fetches and what ClickItem passes as strType; only the tab
     * handler changes it after creation.
     */
    private int intTypeValue = 0;       //0为日期，1为地点
    /**
     * Month entries from LoadMonth; the "name" of the entry at intIndexNow becomes the title text,
     * which LoadChildData then uses as its date query.
     */
    private List<Map<String, Object>> ArrayListData = null;
    private int intCount = 0;
    /**
     * LoadMonth resets this to 0 before fetching, and the arrow handlers keep it within
     * 0..intCount-1.
     */
    private int intIndexNow = -1;        //当前位置
    
    private ImageButton imageLeft=null;
    private ImageButton imageRight=null;
    private TextView textTitle=null;
    private LinearLayout myLayoutCalendar;   //日历标签主项目
    private LinearLayout myLayoutLabel;  //地点标签主项目
    private LinearLayout myLayoutTrack;
    private LinearLayout myLayoutCalendarBottom;    //子项目日添加
    private SimpleDateFormat DateFormat=null;
    private Date DateNow=null;
    private Animation AnimUserClick=null;
    
    /**
     * Static slot for what the last loadDrawable call returned; each getView call reads it right
     * after setting it.
     */
    private static Drawable cacheImage = null;
    private static final float TARGET_HEAP_UTILIZATION = 0.75f;
    /**
     * 6 * 1024 * 1024 = 6,291,456 bytes, passed to setMinimumHeapSize in onCreate.
     */
    private static final int CWJ_HEAP_SIZE = 6* 1024* 1024 ;

    private Common_ListView_Controller myListView = null; 
    private List<Map<String, Object>> getDataArray = null;
    /**
     * The count the adapter reports. It stays 0 while a worker thread replaces getDataArray and is
     * set only in DataToView on the UI thread, so getView never indexes a list that is being
     * swapped.
     */
    private int intDataArrayCount = 0 ;
    
    
    /**
     * Reads row data straight from getDataArray by position, with the row count taken from
     * intDataArrayCount rather than from the list size.
     */
    public class ListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return intDataArrayCount;
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try{
                ViewHolder holder; 
             	// Inflates and caches child views only for new rows; recycled rows reuse the
             	// holder stored in the view's tag.
             	if (convertView == null) { 
                	convertView = View.inflate(myContext, R.layout.zalsanix_myphoto_element_main, null); 
                	holder = new ViewHolder(); 
                	holder.ItemProgressBar = (ProgressBar) convertView.findViewById(R.id.ChildProgressBar);		         	
                	holder.layoutChildImage=(LinearLayout)convertView.findViewById(R.id.LayoutChildImage); 
                	holder.textChildTitle=(TextView)convertView.findViewById(R.id.TextChildTitle);   
                	convertView.setTag(holder); 
                } else { 
                	holder = (ViewHolder) convertView.getTag(); 
                } 
                
                final ViewHolder capturedHolder = holder;   //为了在方法中调用
                String strTag = getDataArray.get(position).get("name").toString();
            	String strURL = getDataArray.get(position).get("photo_url").toString(); 
            	holder.textChildTitle.setText(strTag);
            	// The tag joins nameCount, name, photo_url and position with commas; for nameCount
            	// 5, name Home and row 3 it is 5, Home, the URL, then 3. The tag is both the
            	// loader's key and the marker for the recycled-view check below.
            	strTag = getDataArray.get(position).get("nameCount").toString()+","+strTag+","+strURL+","+String.valueOf(position);
            	holder.layoutChildImage.setTag(strTag); 
            	final String capturedTag = strTag;
            	
                cacheImage = myAsyncImageLoader.loadDrawable(strTag, new Zalsanix_myphoto_AsyncImageLoader.ImageCallback() {
                    public void imageLoaded(Drawable imageDrawable) { 
                        // The callback can arrive after this view was recycled for another row;
                        // the callback only applies its image while the view's current tag still
                        // equals the captured one, so an image meant for another row is dropped.
                        if (imageDrawable != null && capturedTag.equals(capturedHolder.layoutChildImage.getTag())) {  
                        	capturedHolder.layoutChildImage.setBackgroundDrawable(imageDrawable); 
                        	capturedHolder.ItemProgressBar.setVisibility(View.INVISIBLE); 
                        } 
                    }
                });                
                
                // A non-null return means the image was ready; otherwise the row shows a gray
                // background and a spinner until the callback swaps them.
                if (cacheImage != null) {  
                	holder.layoutChildImage.setBackgroundDrawable(cacheImage); 
                	holder.ItemProgressBar.setVisibility(View.INVISIBLE);
                } else {
                	holder.layoutChildImage.setBackgroundResource(R.color.gray); 
                	holder.ItemProgressBar.setVisibility(View.VISIBLE);
                } 
                             
            }
            catch(Exception e){
            	Log.e("Stonej",  "zalsanix_myphoto_main is Error in generateRowElements");
            }
            return convertView;
        }    
        
        class ViewHolder { 
        	TextView textChildTitle; 
        	LinearLayout layoutChildImage;
        	ProgressBar ItemProgressBar;        	
        }
    }    
    
  
    private void showProgressLoading(){
    	common_progressloadingdialog.showProgressLoading();
    }
    
   
    private void unshowProgressLoading() {
    	common_progressloadingdialog.unshowProgressLoading();
    }     
    

    /**
     * Created during activity construction on the UI thread, so handleMessage runs there and may
     * touch views; the worker threads only post message codes.
     */
    private Handler myPhotoHandler = new Handler(){
    	 public void handleMessage(Message msg){
    		 switch (msg.what){
	    	 	case 0:
	    	 		try {
		   	 			// With an empty month list, the title keeps the current month formatted in
		   	 			// onCreate and no rows are loaded.
		   	 			if (ArrayListData!=null&&ArrayListData.size()>0)	{
	    	 				intCount = ArrayListData.size();
	    	 				// intIndexNow is 0 here because LoadMonth reset it, so the first entry
	    	 				// is shown; the title must be set before LoadChildData because its
	    	 				// worker reads the title text.
	    	 				textTitle.setText(ArrayListData.get(intIndexNow).get("name").toString());
	    	 				LoadChildData(intTypeValue);
	    	 			}
	    	 		} 
	    	 		catch  (Exception e){
	    	 			e.printStackTrace();   
	    	 		}  
		 	        // Clears any still-queued messages with the same code so a burst of results is
		 	        // handled once.
		 	        this.removeMessages(msg.what); 
		 	        break;
	    	 		
	    	 	case 1:
	    	 		try {
		   	 			DataToView();
		 	    		unshowProgressLoading();
	    	 		} 
	    	 		catch  (Exception e)   {  
	    	 			e.printStackTrace();   
	    	 		}
		 	        this.removeMessages(msg.what); 
		 	        break;
		 	        
	    	 	case -1:
	    	 		try {
		 	    		unshowProgressLoading();
	    	 		} 
	    	 		catch  (Exception e)   {  
	    	 			e.printStackTrace();   
	    	 		}
		 	        this.removeMessages(msg.what); 
		 	        break;	 	                 
    		 }
    	 }
    };     

    
    //触摸大类的处理事件
    private View.OnClickListener myLayout_click=new View.OnClickListener()
    {   	  	
   		public void onClick(View v) {
   			try{
   				switch(v.getId()){
   				
   	   			case R.id.zalsanix_myphoto_calendar:
   	   				// Disabling the tapped view while it is handled stops a second tap from
   	   				// re-entering; the catch block re-enables it on failure.
   	   				v.setEnabled(false);
   	   				MobclickAgent.onEvent(zalsanix_myphoto_main.this, "zalsanix_myphoto_calendar");
	   	   			myLayoutCalendar.setBackgroundResource(R.drawable.zalsanix_myphoto_barbackground);
					myLayoutLabel.setBackgroundResource(R.drawable.zalsanix_myphoto_barbackgroundtm); 
					// The arrow row is visible only in date mode; the label branch hides it.
					myLayoutCalendarBottom.setVisibility(View.VISIBLE); 
	   				intTypeValue=0;
   					LoadChildData(intTypeValue);   					
    				v.setEnabled(true); 
   				break;
   					
	   			case R.id.zalsanix_myphoto_label:
	   				v.setEnabled(false);
	   				MobclickAgent.onEvent(zalsanix_myphoto_main.this, "zalsanix_myphoto_label");
	   				myLayoutCalendar.setBackgroundResource(R.drawable.zalsanix_myphoto_barbackgroundtm);
					myLayoutLabel.setBackgroundResource(R.drawable.zalsanix_myphoto_barbackground); 
					// Only the label branch resets the track tab's background.
					myLayoutTrack.setBackgroundResource(R.drawable.zalsanix_myphoto_barbackgroundtm); 
					myLayoutCalendarBottom.setVisibility(View.INVISIBLE);   					
	   				intTypeValue=1;
	   				
	   				LoadChildData(intTypeValue);
			        
   				    v.setEnabled(true); 
   				break;
   				
	   			case R.id.zalsanix_myphoto_track:
	   				v.setEnabled(false);
				   	   // The dialog stays up while the next screen starts; onResume hides it when
				   	   // the user returns.
				   	   showProgressLoading();
					   MobclickAgent.onEvent(zalsanix_myphoto_main.this, "zalsanix_myphoto_track");
					   Intent intent = new Intent(); 
					   Bundle bundle = new Bundle(); 	
  
					   // strType 2 marks the track screen, apart from the 0 or 1 that ClickItem
					   // sends; here strTypeValue is a fixed place name.
					   bundle.putInt("strType", 2); 
					   bundle.putString("strTypeValue", "西安");
					   intent.putExtras(bundle); 
					   intent.setClass(zalsanix_myphoto_main.this, zalsanix_myphoto_track.class); 
					   startActivity(intent);
   					v.setEnabled(true);
	   			break; 			   				
   				} 
   			}
   			catch(Exception e)
   	    	{
   				v.setEnabled(true);
   				Log.e("Stonej",  "zalsanix_myphoto_main is Error in myLayout_click");
   	    	}	
   		}    	
    };    
    
    
    
    //触摸日历的处理事件
    private View.OnClickListener imageButton_onClick=new View.OnClickListener()
    {    		
   		public void onClick(View v) { 			
   			try{
   				switch(v.getId()){

	   			case R.id.imageCalendarDateLeft:
	   				v.setEnabled(false);
	   				v.startAnimation(AnimUserClick); 
	   				MobclickAgent.onEvent(zalsanix_myphoto_main.this, "imageCalendarDateLeft");
	   			    // Left moves the index up toward intCount-1. With intCount 3 and index 1, the
	   			    // index becomes 2, entry 2 becomes the title, right is re-enabled, and left is
	   			    // dimmed to alpha 50 and disabled because 2 == 3-1.
	   			    if (ArrayListData!=null&&ArrayListData.size()>0) {
	   		   			if(intIndexNow<intCount-1){
	   		   				intIndexNow=intIndexNow+1;   		   			
	   		   				textTitle.setText(ArrayListData.get(intIndexNow).get("name").toString());
	   			   			// Always reloads the date-based list, since the arrows are only
	   			   			// visible in date mode.
	   			   			LoadChildData(0);
	   		   				imageRight.setAlpha(255);  
	   		   				imageRight.setClickable(true); 
	   		   				imageRight.setEnabled(true);
	   		   					   			 	   		   	
	   		   				if(intIndexNow==intCount-1){
	   		   					imageLeft.setAlpha(50);
	   		   					imageLeft.setClickable(false);
	   		   					imageLeft.setEnabled(false);
	   		   				} 		   				
	   		   			}
	   			    }
	   			    
	   			    v.setEnabled(true); 
   				break;
   					
	   			case R.id.imageCalendarDateRight:
	   				v.setEnabled(false);
	   				v.startAnimation(AnimUserClick); 
	   				MobclickAgent.onEvent(zalsanix_myphoto_main.this, "imageCalendarDateLeft");
	   			    if (ArrayListData!=null&&ArrayListData.size()>0) {
	   			   		// The mirror of the left case. At index 1, a press moves to 0, re-enables
	   			   		// left, and dims and disables right.
	   			   		if(intIndexNow>0){
	   			   			intIndexNow=intIndexNow-1;  
	   			   			textTitle.setText(ArrayListData.get(intIndexNow).get("name").toString());
	   			   			LoadChildData(0);
	   		   				imageLeft.setAlpha(255); 
	   		   				imageLeft.setClickable(true); 
	   		   				imageLeft.setEnabled(true); 
	   		   				
	   		   				if(intIndexNow==0){
	   		   					imageRight.setAlpha(50);
	   		   					imageRight.setClickable(false); 
	   		   					imageRight.setEnabled(false);
	   		   				} 			   				
	   			   		}
	   			    }
	   			    
	   			    v.setEnabled(true); 
   				break; 					
   				}
   			}
   			catch(Exception e)
   	    	{
   				v.setEnabled(true);
   				Log.e("Stonej",  "zalsanix_myphoto_main is Error in imageButton_onClick");
   	    	}	
   		}    	
    }; 
    
    
    //给listview设置触摸
    private AdapterView.OnItemClickListener Item_Click = new AdapterView.OnItemClickListener() {
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		ClickItem(position);	
		}
	};
	
	private AdapterView.OnItemLongClickListener Item_LongClick = new AdapterView.OnItemLongClickListener() {
	    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {   
	    	ClickItem(position);  
	    	// Returning true consumes the long press.
	    	return true;
	    }

	};  
    
	
    public  void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.zalsanix_myphoto_main); 
        MobclickAgent.onError(this);    
	    this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	    common_progressloadingdialog = new Common_ProgressLoadingDialog(this,0); 
	    myContext=this;
	    Fun=new zalsanix_myphoto_Function(myContext);	    
	    // These heap settings apply to the whole process, not only this screen.
	    VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE); 
	    VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
	    System.gc();
	    
	    
	    
	    myLayoutCalendar=(LinearLayout)findViewById(R.id.zalsanix_myphoto_calendar);
	    myLayoutLabel=(LinearLayout)findViewById(R.id.zalsanix_myphoto_label); 
	    myLayoutTrack=(LinearLayout)findViewById(R.id.zalsanix_myphoto_track);
	    myLayoutCalendar.setOnClickListener(myLayout_click);
	    myLayoutLabel.setOnClickListener(myLayout_click);
	    myLayoutTrack.setOnClickListener(myLayout_click);

	    
	    AnimUserClick = AnimationUtils.loadAnimation(myContext,R.anim.myanim2);
	    //以下代码用处日历查询
	    myLayoutCalendarBottom=(LinearLayout)findViewById(R.id.zalsanix_myphoto_calendarbottom);
	    imageLeft=(ImageButton)findViewById(R.id.imageCalendarDateLeft);
	    imageRight=(ImageButton)findViewById(R.id.imageCalendarDateRight);
	    imageLeft.setOnClickListener(imageButton_onClick); 
	    imageRight.setOnClickListener(imageButton_onClick);
	    
	    textTitle =(TextView)findViewById(R.id.textCalendarDate); 
	    DateNow = new Date();		
	    DateFormat = new SimpleDateFormat("yyyy/MM"); 
	    // A placeholder title in yyyy/MM form; message 0 replaces it with the first month entry
	    // once LoadMonth finishes.
	    textTitle.setText(DateFormat.format(DateNow));
	    myLayoutCalendar.setBackgroundResource(R.drawable.zalsanix_myphoto_barbackground);
	    
        //以下操作listView
	    myListView = (Common_ListView_Controller)findViewById(R.id.myPhotoMainListView);	 
        myListView.setOnItemClickListener(Item_Click); 
        myListView.setOnItemLongClickListener(Item_LongClick);
        // The adapter has to exist before LoadMonth, because message 0 leads to LoadChildData,
        // which calls notifyDataSetChanged on it; it is attached only in DataToView.
        myAdapter = new ListViewAdapter();
        
        
	    //以下获取照片Url信息        
		LoadMonth();	
	    
    } 

    
    
    protected void onResume() {
        super.onResume();
        // Hides the dialog left showing by the track tab or by a reload that was still running
        // when the user left.
        unshowProgressLoading();
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    
    
    public void onDestroy() {  
        Fun = null;
        myListView = null;
        myAdapter = null;     
    	getDataArray = null;
    	myLayoutCalendar = null;  
    	myLayoutLabel = null;  
    	myLayoutTrack = null;  
    	myLayoutCalendarBottom = null;  
    	AnimUserClick = null;  
		ArrayListData = null;
        imageLeft = null;
        imageRight = null;
        textTitle = null;
        DateFormat = null;
        DateNow = null;  	
        myContext = null;
        // cacheImage is static, so it is cleared here to stop it holding a drawable after this
        // activity ends.
        cacheImage = null;
        if (common_progressloadingdialog != null) {
    	    common_progressloadingdialog.setNull();
        }
        super.onDestroy();
        System.gc();  
    }      
    

    
    private void LoadMonth(){
         Thread th0 = new Thread() {
    		@Override
    		public void run() {
    			try {
    				// The fresh empty list and the zeroed counters are in place before the fetch
    				// replaces the list; any exception from Fun posts -1 so the dialog is hidden.
    				ArrayListData = new ArrayList<Map<String, Object>>();
    				intCount = 0;
    				intIndexNow = 0;
    				ArrayListData = Fun.getDataArrayList(Fun.getMyPhotoOfMonth());
    				
 		            Message msg = new Message();
 		            msg.what=0;
 					myPhotoHandler.sendMessage(msg);
    			} 
    			catch  (Exception e)   {  
    				Message msg = new Message();
		 	        msg.what=-1;
		 	        myPhotoHandler.sendMessage(msg); 				
    				Log.e("Stonej",  "zalsanix_myphoto_main is Error in LoadMonth");   
    			}
    		}
    	};
    	th0.start();  
    }
    
      
    
    
    public void LoadChildData(final int intChildType){
    	// Runs on the UI thread: the list is emptied and the dialog shown before the worker
    	// starts, and message 1 or -1 later hides the dialog.
    	intDataArrayCount = 0;
    	myAdapter.notifyDataSetChanged();
   	    showProgressLoading();
   	    
        Thread th1 = new Thread() {
    		@Override
    		public void run() { 
    			try {
    				getDataArray = new ArrayList<Map<String, Object>>();
    				if (intChildType==0){
    					// Type 0 queries by the current title text, so callers set the title
    					// first; any other value loads the label list.
    					getDataArray = Fun.getDataArrayList(Fun.getMyPhotoOfDay(textTitle.getText().toString()));
    				}
    				else {
    					getDataArray = Fun.getDataArrayList(Fun.getMyPhotoOfLabel());
    				}
 	    			
 		            Message msg = new Message();
 		            msg.what=1;
 					myPhotoHandler.sendMessage(msg);
    			} 
    			catch  (Exception e)   {  
				Message msg = new Message();
		 	        msg.what=-1;
		 	        myPhotoHandler.sendMessage(msg); 				
    				Log.e("Stonej",  "zalsanix_myphoto_main is Error in LoadChildData");  
    			}
    		}
    	};
    	th1.start(); 	    
    }
    
    
    
    
    //固定格子，然后进行添加图片和标题
    private void DataToView(){
    	try{
			//获取数据以及Listview的模板,并且赋值数据,注意线程对象问题。
	    	if (getDataArray!=null){
	    		intDataArrayCount = getDataArray.size();
	    		myListView.setAdapter(myAdapter);
	    	}
	    	else{
	    		intDataArrayCount = 0;
	    		// A null result hides the list view.
	    		myListView.setVisibility(View.GONE); 
	    	}
    	}
    	catch(Exception e)
    	{
    		Log.e("Stonej",  "zalsanix_myphoto_main is Error in DataToPageArray");   	
    	}
    	finally {
    		// The finally block hides the dialog even if attaching the adapter throws.
    		unshowProgressLoading();
    	}       
    } 
   
    /**
     * Tap and long press both come here; position indexes getDataArray directly, and an empty or
     * null list opens nothing.
     */
    private void ClickItem(int position){
		try{
			System.gc();
			MobclickAgent.onEvent(zalsanix_myphoto_main.this, "Image_Click");
			if (getDataArray!=null&&getDataArray.size()>0){
			   Intent intent = new Intent(); 
			   Bundle bundle = new Bundle(); 	  
			   
			   // Sends 0 for date mode or 1 for label mode, with the row's name as the key for the
			   // child screen.
			   bundle.putInt("strType", intTypeValue); 
			   bundle.putString("strTypeValue", getDataArray.get(position).get("name").toString());  
			   intent.putExtras(bundle); 
			      
			   intent.setClass(this, zalsanix_myphoto_child.class);   
			   startActivity(intent);
			}

		}
		catch(Exception e)
		{
			Log.e("Stonej",  "zalsanix_myphoto_main is Error in Image_Click");   	
		}
    }	
	
    public boolean onKeyDown(int keyCode,KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// After this call the key event still goes to super, so the default back handling also
			// runs.
			zalsanix_main.group.Show_Show_Camera();
		}
		return super.onKeyDown(keyCode, event);   
    }

}
