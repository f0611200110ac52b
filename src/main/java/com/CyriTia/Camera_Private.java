/*
 * Lets the user caption a photo, choose how its location is shown, pick share targets and hot
 * tags, and then saves and uploads the photo. onCreate reads the photo details from the intent
 * extras and starts three worker threads. One waits for the photo file and decodes a thumbnail,
 * one loads hot tags, and one loads share targets from the local store through multiple, falling
 * back to the server through Camera_Json. Each thread ends by posting a numbered message to
 * loveMessageHandler, which updates the views on the main thread. Pressing OK snapshots the share
 * grid, starts a save thread and an upload thread, and finishes with RESULT_OK without waiting for
 * either thread.
 */
package com.CyriTia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.EvlaRio.Camera_Json;
import com.EvlaRio.multiple;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.zalsanix.zalsanix_share_setting;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Camera_Private extends Activity
{
	public ImageView imageVoiceInput = null; 	
	/**
	 * Request code sent with the speech recognizer intent. onActivityResult matches it, together
	 * with RESULT_OK, to append the recognized text to the caption.
	 */
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234; 
	private Button btn_butcamerprivateadd;
	private EditText edit;
	/**
	 * Thumbnail decoded by Loadpic. Message 3 shows it rotated, and onDestroy recycles it.
	 */
	private Bitmap mbitpriate=null;  // Đọc hình ảnh
	private EditText img_camerapriateadd=null;
	private Button but_campriateexit=null;
	private Button but_campriateok=null;
	private ImageView Img_cameraprivate=null; //จัดการ การโชว์รูปแชร์
	private android.widget.ListView  lst_cameraprivate=null;
	private android.widget.ListView  lst_camerahot=null;  //แท็๊ก ที่แนะนำ
	public ProgressDialog m_ProgressDlg=null;  //จัดการ การดูสถานะก้าวหน้า
	private TextView txt_parivatetag=null;
	private TextView txt_parivateshare=null;
	/**
	 * Selects the share-list path. 0 reads the local store; 1 means Loadmapdata found nothing
	 * stored and fetched from the server. setsharelist sets it back to 0 after storing the server
	 * rows.
	 */
	private int zt=0;
	private TextView img_camerayc=null;
	private ImageView img_cameraroughpic=null; //ไอค่อน [ประมาณคร่าวๆ]
	private ImageView img_cameraexactpic=null; // ไอค่อน [ที่ตั้ง]
	private ImageView img_cameraycpic=null;
		
  
	public EditText txt_camprivateclick=null;
	private String strlocalzt="0";  // 0 = rough, 1 = exact, 2 = hidden location
	private Camera_camprivateAdperstar adapterhot=null;
	/**
	 * Scratch row map reused by every list builder, including those on worker threads. Each
	 * builder assigns a fresh HashMap before filling it.
	 */
	private Map<String, Object> item=null;  //เซต ข้อมูลแท็๊ก
	private Map<String, Object> item1=null;
	/**
	 * Grid rows for lst_cameraprivate. Each map holds up to three share targets under tag1..tag3,
	 * with image1..image3 ("on"/"off"), zt1..zt3 and setid1..setid3.
	 */
	List<Map<String,  Object>>  mdatapav=null;
	private List<Map<String,  Object>> mdatasharelist=null;
	/**
	 * Share targets read from the local store, one map per target with sharename, syzt, zt and
	 * setid. loadmapdatabd regroups them into mdatapav.
	 */
	private List<Map<String,  Object>> mdatashare=null;
	
	/**
	 * Share targets returned by the server. setsharelist flattens and stores them.
	 */
	private List<Map<String,  Object>> mdatashareserver=null;
	/**
	 * Snapshot of the adapter's rows taken when OK is pressed; getarry and getarryshare read it.
	 */
	private List<Map<String,  Object>> mListrShare=null;
	/**
	 * Only the targets switched on, as name/setid maps. Passed to Insertshare and to the upload
	 * thread.
	 */
	private List<Map<String,  Object>> msharesave=null;
	/**
	 * Every target present in the grid, with its state. Passed to isshareupdate1.
	 */
	private List<Map<String,  Object>> msharesave1=null;
	private List<Map<String,  Object>> mdatashzt=null; //จัดการ สถานะของ แชร์
	private List<Map<String,  Object>> mdatasharepull=null;
	/**
	 * Hot tags fetched from the server, used when hotzt is 1.
	 */
	private List<Object> mdatahot=null;
	/**
	 * Hot tags read from the local store, used when hotzt is 0.
	 */
	private List<Object> mdatahotbd=null;
	private List<Map<String,  Object>> mdatelisthot= null; 
	private List<Map<String,  Object>> mphototag=null; // อ่านแท็๊ก ชุด รูป
	private Camera_camshareAdperstar adapter =null;
	private Camera_Json Camera_Json_2=null; //เซต ค่า เรื่อง json
	private TextView img_cameraexact=null;
	private TextView img_camerarough=null;
	private Common_Functions Common_Functions_2   =null;
	private Location mLocation01=null;
	private String straddr="";
	private TextView txt_privatemapname=null; //โชว์ ชื่อที่อยู่ หน้า ตอนสั่งที่ตั้ง
	/**
	 * Checked together with zt and Netzt before fetching from the server; Loadmapdata leaves it at
	 * 0.
	 */
	private int connetzt=0;
	private int hotzt=0;      // 0 = hot tags from local store, 1 = from server
	private String streffect_id="";
	private String streffect_name="";
	private String strcamera_id="no id";
	private String strcamera_name="";
	private String strcreate_time="";
	private double m_dblCurrentLatitude;
	private double m_dblCurrentLongitude;
	private String strloc_str="";
	private String strgeo_point="";
	/**
	 * Sent as the location security value. loadpic clears it in modes 0 and 2, so this default is
	 * sent only in mode 1.
	 */
	private String strloc_security="streat";
	private String straccess_level="share";
	private String strtag_words="";
	private String stridentify_str="";
	private String strcountry="";//ประเทศ
	private LinearLayout Progress_private=null;
	private String strcity="";
	private String strcaption="";
	private String strcaptionload="";
	private String strphoto_name="";
	private String strphoto_url="";
	/**
	 * Server photo id. It is replaced by the photo_id from a successful upload, or set to "1" when
	 * the upload gives no usable result, and is then written back through updateprivate.
	 */
	private String strserver_photo_id="10";
	private String strinsert="share";
	/**
	 * Upload flag passed to insertprivate and updateprivate. It is "1" when the upload and any
	 * share call succeeded, and "0" otherwise.
	 */
	private String strupload="1";
	private String strexact=""; // ชื่อที่อยู่หลัด จาก แม็พ
	private InputMethodManager sysInput=null;
	private Context context=null;
	private multiple multiple =null;
	private Animation AnimUserClick=null;
	/**
	 * Caption text captured on OK. getcaption parses it and the upload sends it.
	 */
	private String m_stredit="";
	/**
	 * Set to 1 when the network was available in onCreate; it gates both server fetches.
	 */
	private int Netzt=0;   //สถานะ เน็ค

	/**
	 * Created while the activity is constructed, so it runs on the main thread. The worker threads
	 * report here with message codes 0 to 6, and only this code touches the views.
	 */
	private Handler loveMessageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				
				// Share-list load finished. With zt 0, stored rows are shown. With zt 1, a
				// non-empty server list goes to setsharelist, and a null list with error code -1
				// shows a toast.
				case 0:
					Progress_private.setVisibility(View.INVISIBLE);
					if(zt==0&&mdatashare!=null&&mdatashare.size()>0)
					{
						loadmapdatabd();
					}
					
					if(zt==1)
					{
						if(mdatashareserver!=null)
						{
							if(mdatashareserver.size()>0)
							{
								setsharelist();
							}
						}
						else
						{
							if(Camera_Json.nErrorCode==-1)
							{
								Toast.makeText(context, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25", Toast.LENGTH_SHORT).show();
							}
						}
					}
					this.removeMessages(0);
					break;
				// Codes 1 and 6 only clear their queue; Saveok posts 6.
				case 1:
					this.removeMessages(1);
					break;	
				// Posted when the upload thread ends. It releases the pulled list, drops
				// Camera_Json_2 after a -1 error and detaches the grid adapter's list.
				case 2:
					if(mdatasharepull!=null)mdatasharepull=null;
					if(Camera_Json.nErrorCode==-1)
					{
						Camera_Json_2=null;
					}
					if(adapter!=null)
					{
						adapter.mList=null;
						adapter =null;
					}
					this.removeMessages(2);
					break;
				// Thumbnail ready: it is shown tilted by -10 degrees through a rotation matrix
				// with filtering, then the exit and OK buttons are enabled. Loadpic posts this
				// from a finally block, so the buttons are enabled even when decoding left
				// mbitpriate null.
				case 3:
				{
					Matrix matrix=new Matrix();
					matrix.postRotate(-10);
					
					if(mbitpriate!=null)
					{
						
						Img_cameraprivate.setImageBitmap(Bitmap.createBitmap(mbitpriate, 0, 0, mbitpriate.getWidth(), mbitpriate.getHeight(),matrix, true));
					}
					
					
					this.removeMessages(3);
					but_campriateexit.setEnabled(true);
					but_campriateok.setEnabled(true);
					break;
				}
				// setsharelist has stored the server rows and reloaded mdatashare. The grid is
				// rebuilt, and the store helper is dropped so the next use creates a new one.
				case 4:
					this.removeMessages(4);
					loadmapdatabd();
					loadmapdatabd();
					multiple =null;
					break;
				// Hot tags ready; the share tab, disabled in onCreate, is enabled. With hotzt 1,
				// the server tags are stored with insetTag1 and shown as selectTag re-reads them.
				// With no server tags, only the progress bar is hidden.
				case 5:
					this.removeMessages(5);
					txt_parivateshare.setEnabled(true);
					if(hotzt==0)
					{
						loadhottag(mdatahotbd);
					}
					else
					{
						if(mdatahot!=null&&mdatahot.size()>0)
						{
							if(multiple==null) multiple=new multiple(context);
							multiple.insetTag1(mdatahot);
							mdatahotbd=multiple.selectTag();
							loadhottag(mdatahotbd);
						}
						else
						{
							Progress_private.setVisibility(View.INVISIBLE);
						}
					}
					break;
				case 6:
					this.removeMessages(6);
					break;	
			}
			}
	};
	
	//กดปุ่ม
	private View.OnClickListener OnClick_but=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// One listener serves every clickable view, and the branch is chosen by view id.
			switch(v.getId())
			{ 
			
			
			// Tapping the caption moves the cursor to the end of the text and toggles the soft
			// keyboard.
			case R.id.txt_camprivateclick:
				
				txt_camprivateclick.setFocusable(true);
				Editable ea = txt_camprivateclick.getText();
				Selection.setSelection(ea,ea.length());
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
				
				break;
			case R.id.imageVoiceInput:
				startMysttActivityActivity();
				break;
			// Rough mode selects the rough icon, resets the other two icons and clears the shown
			// address.
			case R.id.img_camerarough:
				strlocalzt="0";    
				img_cameraexactpic.setBackgroundDrawable(getResources().getDrawable(R.drawable.pk_share_bt_single_normal));
				img_cameraycpic.setBackgroundDrawable(getResources().getDrawable(R.drawable.pk_share_bt_single_normal));
				img_cameraroughpic.setBackgroundDrawable(getResources().getDrawable(R.drawable.pk_share_bt_single_selected));
				txt_privatemapname.setText("");
				
				
				
				break;
			// Exact mode opens Camera_Map at the current coordinates with request code 1. A chosen
			// address comes back in onActivityResult with result code 1, which selects the exact
			// icon. strlocalzt becomes 1 here even if the map returns nothing.
			case R.id.img_cameraexact:
				{
					strlocalzt="1";
					Intent initmap= new Intent(Camera_Private.this, Camera_Map.class);
					Bundle Bu=new Bundle();
					Bu.putString("lat", String.valueOf(m_dblCurrentLatitude));
					Bu.putString("lon", String.valueOf(m_dblCurrentLongitude));
					initmap.putExtras(Bu);
					startActivityForResult(initmap,1);
					strexact="";
					break;
				}
			// Hidden mode; with strlocalzt at 2, loadpic later sends "0,0" and empty coordinates.
			case R.id.img_camerayc:
			{
				strlocalzt="2";
				img_cameraexactpic.setBackgroundDrawable(getResources().getDrawable(R.drawable.pk_share_bt_single_normal));
				img_cameraroughpic.setBackgroundDrawable(getResources().getDrawable(R.drawable.pk_share_bt_single_normal));
				img_cameraycpic.setBackgroundDrawable(getResources().getDrawable(R.drawable.pk_share_bt_single_selected));
				txt_privatemapname.setText("");
				break;
			}
			// Tag tab: shows the hot-tag list with the add field and button, and hides the share
			// grid.
			case R.id.txt_parivatetag: //แท็ก
			{
				
				txt_parivatetag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.share_new_bt_selected));
				txt_parivateshare.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.share_new_bt_normal));
				img_camerapriateadd.setVisibility(View.VISIBLE);
				btn_butcamerprivateadd.setVisibility(View.VISIBLE);
				lst_camerahot.setVisibility(View.VISIBLE);
				lst_cameraprivate.setVisibility(View.INVISIBLE);
				break;
			}
			// Share tab: starts a share-list load only when no grid rows exist yet, then shows the
			// grid.
			case R.id.txt_parivateshare:
			{
				if(mdatapav==null)Loadmapdata();
				lst_camerahot.setVisibility(View.INVISIBLE);
				lst_cameraprivate.setVisibility(View.VISIBLE);
				txt_parivateshare.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.share_new_bt_selected));
				txt_parivatetag.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.share_new_bt_normal));
				img_camerapriateadd.setVisibility(View.INVISIBLE);
				btn_butcamerprivateadd.setVisibility(View.INVISIBLE);
				break;
			}
			case R.id.img_camerapriateadd:
			{
				img_camerapriateadd.setFocusable(true);
				break;
			}
			// The add button only focuses the tag field and opens the keyboard. The tag itself is
			// added by the Done listener on a key press in that field.
			case R.id.btn_butcamerprivateadd:
			{
				img_camerapriateadd.setFocusable(true);
				img_camerapriateadd.requestFocus();
				sysInput.showSoftInput(img_camerapriateadd, 0);
				break;
			}
			// Leaves with RESULT_OK without saving anything.
			case R.id.but_campriateexit:
			{
				but_campriateexit.setAnimation(AnimUserClick);
		        
				Camera_Private.this.setResult(RESULT_OK);
			       finish();

				break;
			}
			// Captures the caption and the adapter's current rows, builds both share lists, then
			// saves and uploads. finishactivity is called on both the normal path and the
			// exception path.
			case R.id.but_campriateok:
			{
				but_campriateok.setAnimation(AnimUserClick);
				m_stredit=txt_camprivateclick.getText().toString();
				try
				{
					if(adapter!=null)
					{
						mListrShare=adapter.mList;
					}
					else
					{
						mListrShare=null;
					}

				}
				catch(Exception e)
				{
					mListrShare=null;
				}
				
				try
				{ 
					getarryshare();
					getarry(); 
					
					finishactivity(); 	
				}
				catch(Exception e)
				{
					finishactivity(); 	
				}
				
				
				break;
			}

			default:
				break;
			}
			
			
		}
		
	};
	/**
	 * Key listener shared by the caption field and the tag field. For three key codes it hides the
	 * keyboard. In the tag field it also takes the typed text, clears the field and, when the text
	 * is non-empty, appends it to the current tag list (chosen by hotzt), redraws the list and
	 * stores it with insetTag. Returning false lets the key continue to normal handling.
	 */
	private View.OnKeyListener  Done=new View.OnKeyListener() 
	{  
	@Override  
	public boolean onKey(View v, int keyCode, KeyEvent event) 
	{  
		Log.i("keycode",String.valueOf(keyCode));
		if(keyCode==66||keyCode==4||keyCode==80)
	        {  
	        	switch(v.getId())
	        	{
	        	case R.id.txt_camprivateclick:
	        		sysInput.hideSoftInputFromWindow(txt_camprivateclick.getWindowToken(), 0);
	        		break;
	        	case R.id.img_camerapriateadd:
	        		sysInput.hideSoftInputFromWindow(txt_camprivateclick.getWindowToken(), 0);  
	        		String stradd=img_camerapriateadd.getText().toString();
	        		img_camerapriateadd.setText(""); 
	        		if(stradd.length()>0)
	        		{
	        			if(hotzt==0)
	        			{
	        				if(mdatahotbd==null) mdatahotbd=new ArrayList<Object>();
	        				mdatahotbd.add(stradd);
	        				loadhottag(mdatahotbd);
	        			}
	        			else
	        			{
	        				if(mdatahot==null) mdatahot=new ArrayList<Object>();
	        				mdatahot.add(stradd);
	        				loadhottag(mdatahot);
	        			}
	        			if(multiple==null) multiple=new multiple(context);
	        			multiple.insetTag(stradd);
	        		}
	        		
	        		break;
	        	}  
	        
	        } 
	    return false;  
	} 
	};     
	
	/**
	 * Binds the views and listeners, reads the photo details and starts the loads. Without extras,
	 * the string fields keep their initial values and the coordinates stay 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
		WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);//show FULLSCREEN
		setContentView(R.layout.camera_private);

		context=this;
		sysInput=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		mListrShare=new ArrayList<Map<String,Object>>();
		txt_parivatetag=(TextView)findViewById(R.id.txt_parivatetag);
		txt_parivatetag.setOnClickListener(OnClick_but);    // a button showed tag,and you click this button,changed showed tag
		txt_parivateshare=(TextView)findViewById(R.id.txt_parivateshare); 
		txt_parivateshare.setOnClickListener(OnClick_but);  //a button showed share,and you click this button,changed showed share
		img_camerapriateadd=(EditText)findViewById(R.id.img_camerapriateadd);
        img_camerapriateadd.setOnKeyListener(Done);
		img_cameraroughpic=(ImageView) findViewById(R.id.img_cameraroughpic);
		img_cameraexactpic=(ImageView) findViewById(R.id.img_cameraexactpic);
		img_cameraycpic=(ImageView) findViewById(R.id.img_cameraycpic);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
     	but_campriateexit=(Button)findViewById(R.id.but_campriateexit);
     	but_campriateexit.setOnClickListener(OnClick_but);  //return to the upper layer
     	but_campriateok=(Button)findViewById(R.id.but_campriateok);     	
     	but_campriateok.setOnClickListener(OnClick_but);
     	img_cameraexact=(TextView)findViewById(R.id.img_cameraexact);
     	img_cameraexact.setOnClickListener(OnClick_but);
     	img_camerarough=(TextView)findViewById(R.id.img_camerarough);
     	img_camerarough.setOnClickListener(OnClick_but);
     	txt_privatemapname=(TextView)findViewById(R.id.txt_privatemapname);
     	img_camerayc=(TextView)findViewById(R.id.img_camerayc);
     	img_camerayc.setOnClickListener(OnClick_but);
     	Common_Functions_2=new Common_Functions(this);
		multiple =new multiple(getApplicationContext());
     	Progress_private=(LinearLayout)findViewById(R.id.Progress_private);
     	lst_cameraprivate=(android.widget.ListView)findViewById(R.id.lst_cameraprivate);
     	Img_cameraprivate=(ImageView)findViewById(R.id.Img_cameraprivate);
     	txt_camprivateclick=(EditText)findViewById(R.id.txt_camprivateclick);
     	imageVoiceInput  = (ImageView)findViewById(R.id.imageVoiceInput );
     	imageVoiceInput.setOnClickListener(OnClick_but);
     	txt_camprivateclick.setText("");  
     	txt_camprivateclick.setOnClickListener(OnClick_but);
     	txt_camprivateclick.setOnKeyListener(Done);
     	lst_camerahot=(android.widget.ListView)findViewById(R.id.lst_camerahot); //display the hot tags
     	btn_butcamerprivateadd = (Button) findViewById(R.id.btn_butcamerprivateadd);   //add button
     	btn_butcamerprivateadd.setOnClickListener(OnClick_but);
     	// Each extra replaces its field; a missing string key gives null.
     	Bundle extras=getIntent().getExtras();  //get the parameters
	       if (extras!=null)
	       {
	    	   streffect_id=extras.getString("streffect_id");   //get effect_id 
	    	   streffect_name=extras.getString("streffect_name"); //get effect_name
	    	   strcamera_id=extras.getString("strcamera_id");  //get camera_id 
	    	   strcamera_name=extras.getString("strcamera_name");  //get camera_name
	    	   strcreate_time=extras.getString("strcreate_time");  //get create_time 
	    	   strphoto_name=extras.getString("strphoto_name");  //get photo_name
	    	   strphoto_url=extras.getString("strphoto_url");  //get photo_url 
	    	   m_dblCurrentLatitude=extras.getDouble("m_dblCurrentLatitude"); 
	    	   m_dblCurrentLongitude=extras.getDouble("m_dblCurrentLongitude");
	    	   strcountry=extras.getString("strcountry");
	    	   strcity=extras.getString("strcity");
	       }
	       Camera_Json_2=new Camera_Json(this); 
	       mdatasharepull=new ArrayList<Map<String,Object>>();
	       mdatashareserver=new ArrayList<Map<String,Object>>();
	       // The network is checked only once, here. If Netzt stays 0, both loaders skip the
	       // server.
	       if (Common_Functions.isNetworkAvailable(context,1))
	       {
	    	   		Netzt=1;
	       }
	       // Three worker threads start here and report back as messages 3, 5 and 0. The share tab
	       // stays disabled until message 5 arrives.
	       Loadpic();
	       txt_parivateshare.setEnabled(false);
	       gethot(); //load the hot tags
	       Loadmapdata();   //load the share list
	       LinearLayout m_FootloadingLayout = new LinearLayout(this);
	       lst_cameraprivate.addFooterView(m_FootloadingLayout);
	       m_FootloadingLayout.setVisibility(View.VISIBLE);
	       registerForContextMenu(lst_cameraprivate);
	       lst_camerahot.addFooterView(m_FootloadingLayout); 
	       registerForContextMenu(lst_camerahot); 
	       AnimUserClick = AnimationUtils.loadAnimation(this,R.anim.myanim1);
	}
	/**
	 * Collects the switched-on targets from mListrShare. A slot counts when its imageN value
	 * equals "on". Example: a row with image1 "on", image2 "off" and no image3 adds one map,
	 * {name: tag1, setid: setid1}. A null snapshot leaves msharesave null.
	 */
	private void getarry()
	{
		msharesave=new ArrayList<Map<String,Object>>();
		if(mListrShare==null)
		{
			msharesave=null;
		}
		else
		{
		
			for(int i=0;i<mListrShare.size();i++)
			{
			
				if(mListrShare.get(i).containsKey("image1"))
				if(mListrShare.get(i).get("image1").equals("on"))  
				{
					item=new HashMap<String, Object>();
					item.put("name", mListrShare.get(i).get("tag1").toString());
					item.put("setid", mListrShare.get(i).get("setid1").toString());
					msharesave.add(item);
				}
				if(mListrShare.get(i).containsKey("image2"))
				if(mListrShare.get(i).get("image2").equals("on"))  
				{
					item=new HashMap<String, Object>();
					item.put("name", mListrShare.get(i).get("tag2").toString());
					item.put("setid", mListrShare.get(i).get("setid2").toString());
					msharesave.add(item);
				}
				if(mListrShare.get(i).containsKey("image3"))
				if(mListrShare.get(i).get("image3").equals("on"))  
				{
					
					item=new HashMap<String, Object>();
					item.put("name", mListrShare.get(i).get("tag3").toString());
					item.put("setid", mListrShare.get(i).get("setid3").toString());
					msharesave.add(item);
				}
			}
		}
	}
	/**
	 * Uploads the photo on a worker thread and then records the result. The thread's own fields
	 * copy the create time and coordinates when the thread object is built, on the calling thread.
	 */
	private void loadpic(final List<Map<String,  Object>>msharesavepic)
	{
		Thread th2=new Thread()
        {
		 String  strcrtime=strcreate_time;
         String  strlat=String.valueOf(m_dblCurrentLatitude);
         String  strlon=String.valueOf(m_dblCurrentLongitude);
        	public void run()
        	{
        		try 
 	       		{
        			
        			try { 
        				Thread.sleep(1000);
        			} catch (InterruptedException e) {
        			e.printStackTrace();}	
        			
        			
        			// The default geo point is "lat,lon", e.g. "12.5,100.25". Mode 0 drops the
        			// exact address and the security value. Mode 2 also sends "0,0" and empty
        			// lat/lon to the share call.
        			strgeo_point=String.valueOf(m_dblCurrentLatitude)+","+String.valueOf(m_dblCurrentLongitude);
        			if(strlocalzt.equals("0"))  // rough location
        			{
        				strexact="";
        				strloc_security="";
        			}
        			if(strlocalzt.equals("2"))  // location hidden
        			{
        				strexact="";
        				strgeo_point="0,0";
        				strloc_security="";
        				 strlat="";
        		         strlon="";
        			}
        			
        			Camera_Json_2=new Camera_Json(Camera_Private.this);
        			// Set to 0 before the attempt, so a failure anywhere below leaves it at 0.
        			strupload="0";
        			List<Map<String, Object>> mdatasharepull=Camera_Json_2.IsUploadPhoto(m_stredit,strgeo_point,strcity+"("+strexact+")",strloc_security,strcaption,straccess_level,strcamera_id, strcamera_name,streffect_id, streffect_name,strcrtime,stridentify_str,strcity,strcountry,strphoto_url);
        			// Success needs a non-null list and an error code other than 400; the first
        			// entry's photo_id becomes the server id. With no targets selected, the upload
        			// alone counts as done.
        			if(mdatasharepull!=null&&Camera_Json.nErrorCode!=400)
        			{
        				strserver_photo_id=mdatasharepull.get(0).get("photo_id").toString();

        				if(msharesavepic!=null&&msharesavepic.size()>0)
        				{
	        				try
	        				{
	    						if(Camera_Json_2.Sharephotoadd_p2p(mdatasharepull.get(0).get("photo_id").toString(),msharesavepic,strphoto_url,m_stredit,strlat,strlon,strserver_photo_id))
	    						{
	    							strupload="1"; 
	    						}
	    						else
	    						{
	    							strupload="0";
	    						}
	    					}
	    					catch(Exception e)
	    					{
	    						strupload="0";
	    					}
        				}
        				else
        				{
        					strupload="1";
        				}

        			}
        			else
        			{
        				// Without a usable upload result, the server id is set to "1".
        				strserver_photo_id="1";
        				if(mdatasharepull==null&&Camera_Json.nErrorCode==400)
        				{
        					strserver_photo_id="1";
        				}
        			}
        			Camera_Json_2=null;
 	       		}
 	       		catch( IOException e){
 	       			e.printStackTrace();
 	       		}
 	       		finally
				{
 	       		// Runs in every outcome, so the stored record receives the final id, location mode
 	       		// and upload flag. Message 2 then releases the upload objects.
 	       		multiple multiple1 =new multiple(getApplicationContext());
 	       		multiple1.updateprivate(strserver_photo_id,strlocalzt,strupload);
 	       		Message msg = new Message();
					msg.what=2;
    				loveMessageHandler.sendMessage(msg);
				}
 	       		
        	}
        };
        th2.start();
	}
	/**
	 * Like getarry, but keeps every slot present in the row, whether on or off, as {sharename,
	 * setid, syzt, zt} for isshareupdate1. Example: a row with image1 "off" and image2 "on" gives
	 * two maps, with syzt "off" and "on".
	 */
	private void getarryshare()
	{
		msharesave1=new ArrayList<Map<String,Object>>();
		if(mListrShare==null)
		{
			msharesave1=null;
		}
		else
		{
		
			for(int i=0;i<mListrShare.size();i++)
			{
			
				if(mListrShare.get(i).containsKey("image1"))
				{
					item1=new HashMap<String, Object>();
					item1.put("sharename", mListrShare.get(i).get("tag1").toString());
					item1.put("setid", mListrShare.get(i).get("setid1").toString());
					item1.put("syzt", mListrShare.get(i).get("image1").toString());
					item1.put("zt", mListrShare.get(i).get("zt1").toString());
					msharesave1.add(item1);
				}
				if(mListrShare.get(i).containsKey("image2"))
				{
					item1=new HashMap<String, Object>();
					item1.put("sharename", mListrShare.get(i).get("tag2").toString());
					item1.put("setid", mListrShare.get(i).get("setid2").toString());
					item1.put("syzt", mListrShare.get(i).get("image2").toString());
					item1.put("zt", mListrShare.get(i).get("zt2").toString());
					msharesave1.add(item1);
				}
				if(mListrShare.get(i).containsKey("image3"))
				{
					
					item1=new HashMap<String, Object>();
					item1.put("sharename", mListrShare.get(i).get("tag3").toString());
					item1.put("setid", mListrShare.get(i).get("setid3").toString());
					item1.put("syzt", mListrShare.get(i).get("image3").toString());
					item1.put("zt", mListrShare.get(i).get("zt3").toString());
					msharesave1.add(item1);
				}
			}
		}
	
	}
	 /**
	  * Slides the photo 300 px right and 60 px up over 3000 ms.
	  */
	 public void setpiccartonexit()
	{
		 Animation myAnimation_Translate;
		 myAnimation_Translate=new TranslateAnimation(0,300,0,-60);
		
		 myAnimation_Translate.setDuration(3000);  
		 Img_cameraprivate.setAnimation(myAnimation_Translate);
	}
	 /**
	  * Groups the server share list directly into grid rows of three. Entry i1 goes to slot
	  * 1+i1%3, and a row is added after its third slot or at the last entry, so 5 entries give
	  * rows [0,1,2] and [3,4]. Slot state comes from the first map parsed out of
	  * user_refer_status. Entries without that key get "off", zt "0" and setid "no".
	  */
	 private void loadtag()
		{
			
			
			mdatapav=new ArrayList<Map<String,Object>>();
			int i=mdatashareserver.size()/3;
			for(int i1=0;i1<mdatashareserver.size();i1++)
				{
					// A new row starts on every third entry. In this branch the slot image is
					// "off" for both statuses, while the slot-2 and slot-3 branch below sets "on"
					// when the status is ready_for_share.
					if(i1%3==0)
					{
						item=new HashMap<String, Object>();
						item.put("tag1", mdatashareserver.get(i1).get("share_site_name").toString());
						if(mdatashareserver.get(i1).containsKey("user_refer_status"))
			        	{
			        		String strTmp  = mdatashareserver.get(i1).get("user_refer_status").toString();
			        		
			        		try {
			        			
			        			mdatashzt=new ArrayList<Map<String,Object>>();
			        			mdatashzt=Common_Functions.getJsonObjectToList(strTmp);
			        			if(mdatashzt.get(0).get("share_status").toString().equals("ready_for_share"))
			        			{
			        				 item.put("image"+String.valueOf(1+i1%3), "off");
			        				 item.put("zt"+String.valueOf(1+i1%3), "1");
			        			}
			        			else
			        			{
			        				 item.put("image"+String.valueOf(1+i1%3), "off"); 
			        				 item.put("zt"+String.valueOf(1+i1%3), "0");
			        			}
			        			item.put("setid"+String.valueOf(1+i1%3),mdatashzt.get(0).get("share_setting_id").toString());
			        		}
			        		catch(IOException e){
			        			e.printStackTrace();
			        		}
			        	}
			        	else
			        	{
			        		item.put("image"+String.valueOf(1+i1%3), "off");
			        		item.put("zt"+String.valueOf(1+i1%3), "0");
			        		item.put("setid"+String.valueOf(1+i1%3),"no");
			        	}
					}
					else
					{
						item.put("tag"+String.valueOf(1+i1%3), mdatashareserver.get(i1).get("share_site_name").toString());
						if(mdatashareserver.get(i1).containsKey("user_refer_status"))
			        	{
			        		String strTmp  = mdatashareserver.get(i1).get("user_refer_status").toString();
			        		
			        		try {
			        			
			        			mdatashzt=new ArrayList<Map<String,Object>>();
			        			mdatashzt=Common_Functions.getJsonObjectToList(strTmp);
			        			if(mdatashzt.get(0).get("share_status").toString().equals("ready_for_share"))
			        			{
			        				 item.put("image"+String.valueOf(1+i1%3), "on");
			        				 item.put("zt"+String.valueOf(1+i1%3), "1");
			        			}
			        			else
			        			{
			        				 item.put("image"+String.valueOf(1+i1%3), "off"); 
			        				 item.put("zt"+String.valueOf(1+i1%3), "0");
			        			}
			        			item.put("setid"+String.valueOf(1+i1%3),mdatashzt.get(0).get("share_setting_id").toString());
			        		}
			        		catch(IOException e){
			        			e.printStackTrace();
			        		}
			        	}
			        	else
			        	{
			        		item.put("image"+String.valueOf(1+i1%3), "off");
			        		item.put("zt"+String.valueOf(1+i1%3), "0");
			        		item.put("setid"+String.valueOf(1+i1%3),"no");
			        	}
					}
					if(i1%3==2)mdatapav.add(item);
					else
					{
						if(i1==mdatashareserver.size()-1)mdatapav.add(item);
					}
				}
			
			adapter = new Camera_camshareAdperstar(this, new String[] { "tag1", "tag2","tag3","image1","image2","image3" },mdatapav);

			lst_cameraprivate.setAdapter(adapter);
		
		}
	 /**
	  * Handles three returns: the map picker (result code 1), the settings screen (request code 2)
	  * and speech recognition.
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A non-empty address selects exact mode and is kept in strexact. The upload then sends
		// the place text as city(address).
		if (resultCode == 1)
		{
				straddr = data.getStringExtra("addr");
				if (straddr.length() > 0)
				{   
					img_cameraexactpic.setBackgroundDrawable(getResources().getDrawable(R.drawable.pk_share_bt_single_selected));
					img_cameraroughpic.setBackgroundDrawable(getResources().getDrawable(R.drawable.pk_share_bt_single_normal));
					img_cameraycpic.setBackgroundDrawable(getResources().getDrawable(R.drawable.pk_share_bt_single_normal));
					txt_privatemapname.setText(straddr);
					strexact=straddr;
					strlocalzt="1";
				}
				
		}
		// After the settings screen, waits two seconds on the main thread, then re-reads the share
		// list from the store and rebuilds the grid.
		if (requestCode == 2)
			{
			try { 
				Thread.sleep(2000);
				 } catch (InterruptedException e) { e.printStackTrace(); }
				if(multiple==null) multiple=new multiple(context);
				mdatashare= multiple.getsharelist();
				loadmapdatabd();
				
			}
		// Appends the first recognized phrase to the caption and moves the cursor to the end.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK)
		{ 
	
			ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			txt_camprivateclick.setText(txt_camprivateclick.getText()+matches.get(0).toString());
			txt_camprivateclick.setSelection(txt_camprivateclick.length());
		} 
	}
	/**
	 * Launches free-form speech recognition with VOICE_RECOGNITION_REQUEST_CODE. Any exception,
	 * such as having no activity to handle the intent, is swallowed, so the tap then does nothing.
	 */
	private void startMysttActivityActivity() { 
		 try {
		  Log.i("Activity State", "startMysttActivityActivity");
		  Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		  intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		  intent.putExtra(RecognizerIntent.EXTRA_PROMPT,"Speech recognition demo");
		  startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE); 
		 } catch (Exception e) {
		 }
		}
	/**
	 * Loads share targets off the main thread. With zt 0, it shows progress, sleeps one second and
	 * reads the stored list. When that list is null and the network is up, it switches zt to 1,
	 * runs the client auth and fetches the server list. With zt already 1, the thread only posts
	 * message 0.
	 */
	private void Loadmapdata()
	{
		if(zt==0)Progress_private.setVisibility(View.VISIBLE);
		Thread th=new Thread()
        {

        	public void run()
        	{
        		try 
 	       		{
        			if(zt==0)
        			{
        				try { 
        				Thread.sleep(1000);
        			} catch (InterruptedException e) {
        			e.printStackTrace();}	
        				if(multiple==null) multiple=new multiple(context);
							mdatashare= multiple.getsharelist();
        				
        				

	        				// The server is asked only when nothing is stored, connetzt is 0 and
	        				// Netzt is 1.
	        				if(mdatashare==null&&connetzt==0&&Netzt==1)
	        					{
	        					zt=1;
	        						Common_Json_Zalsanix Common_Json_Zalsanix1=new Common_Json_Zalsanix(context);  
	        						Common_Json_Zalsanix1.LoadData_ClientAuth();
	        						mdatashareserver=Camera_Json_2.ReturnGetShareList();
	        						connetzt=0; 
	        									
	        					}
	        		
        			}
        			
        			
        		}
        		
 	       		catch( IOException e){
 	       			e.printStackTrace();
 	       		}
        		finally
        		{
			 // Posted in every case, so message 0 hides the progress bar even after an
			 // IOException.
			 Message msg = new Message();
				msg.what=0;
				loveMessageHandler.sendMessage(msg);
        		}
        	}
        };
        th.start();
	}
	 
	   /**
	    * Recycles the thumbnail unless it is already recycled, and drops list references before
	    * the superclass call.
	    */
	   @Override
	    protected void onDestroy()
	   {
	    	if(mbitpriate!=null&&!mbitpriate.isRecycled())	mbitpriate.recycle();
	    	img_cameraexact=null;	    	
	    	item=null;
	    	if(mdatapav!=null)mdatapav=null;
	    	if(mdatashzt!=null)mdatashzt=null;
	    	if(mdatahot!=null)mdatahot=null;
    	    context=null;
	    		
	        super.onDestroy();
	        System.gc();
	    }
	 
	 /**
	  * Sets the current adapter on the share grid again, so the grid is rebuilt from it.
	  */
	 public void Reblind()
	 {
		 lst_cameraprivate.setAdapter(adapter);
		}
	 /**
	  * Parses user_time with the fixed pattern and returns epoch seconds as text by keeping the
	  * first 10 digits of the millisecond value: 1300000000123 gives "1300000000". Returns null
	  * when parsing fails.
	  */
	 public String getTime(String user_time)
	    {
	        String re_time = null;
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
	        Date d;
	        try {
	            d = sdf.parse(user_time);
	            long l = d.getTime();
	            String str = String.valueOf(l);
	            re_time = str.substring(0, 10);
	        }  catch (ParseException e) {
	            e.printStackTrace();
	        } 
	        return re_time;
	    }
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is consumed here; other keys go to default handling. Back is
			// acted on only when the repeat count is 0, so holding the key finishes once, with
			// RESULT_OK.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getRepeatCount() == 0) {
				setResult(RESULT_OK);
			      finish();
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
   		/**
   		 * Starts the save thread, then the upload thread, and closes the screen without waiting
   		 * for either. Saveok writes the record with the current id and upload flag. After its
   		 * one-second pause, the upload thread writes its final values through updateprivate.
   		 */
   		private void finishactivity()
   		{
   			Saveok();
   			loadpic(msharesave);
   			
			setResult(RESULT_OK);
		    finish();
   		}
   		/**
   		 * Decodes a reduced copy of the photo on a worker thread, converts strcreate_time to
   		 * seconds, then posts message 3.
   		 */
   		private void Loadpic()
		{
			Thread th=new Thread()
	        {
	        	public void run()
	        	{
	        	try
	        	{
	        		// wait until the photo file exists
  					int i=0;
  					
  						// Re-checks strphoto_url until the file exists; the loop has no exit other
  						// than finding the file.
  						for(;2>0;i++)
  						{
  							i--;
  							File file=new File(strphoto_url);
  	  						if(file.exists()) break;
  						}
  				
  					BitmapFactory.Options opt = new BitmapFactory.Options();   
					// Decodes a down-sampled, dithered copy so the thumbnail stays small in
					// memory.
					opt.inSampleSize=12;    
					opt.inDither=true;
					mbitpriate=BitmapFactory.decodeFile(strphoto_url, opt);   
					
					// strcreate_time becomes the seconds string. Saveok and loadpic copy it when
					// their thread objects are built, so they get this value only once this line
					// has run.
					strcreate_time=getTime(strcreate_time);
	        		
	        	}
	        		finally
	        		{
	        			
	        			Message msg = new Message();
	    				msg.what=3;
	    				loveMessageHandler.sendMessage(msg);

	        		}
	        	}
	        };
	        th.start();
	 		}
		/**
		 * Converts server entries into flat rows with sharename, pname, auth_method, zt ("1" when ready_for_share),
		 * syzt starting at "off", and setid ("" when absent). It stores them locally and re-reads
		 * them, so the screen shows what was saved. Resetting zt to 0 makes later loads use the
		 * local store.
		 */
		private void setsharelist()
		{
			mdatasharelist=new ArrayList<Map<String, Object>>();
			Thread th=new Thread()
	        {
	        	public void run()
	        	{
	        		try 
	 	       		{
	        			// Runs off the main thread and reuses the shared item field for each row.
	        			for(int i=0;i<mdatashareserver.size();i++)
	        			{

				        	item=new HashMap<String, Object>();
				        	item.put("sharename", mdatashareserver.get(i).get("share_site_name").toString());
				        	item.put("pname", mdatashareserver.get(i).get("share_site_enname").toString());
				        	item.put("auth_method", mdatashareserver.get(i).get("auth_method").toString());
				        	if(mdatashareserver.get(i).containsKey("user_refer_status"))
				        	{
				        		String strTmp  = mdatashareserver.get(i).get("user_refer_status").toString();
				        		
				        		try {
				        			
				        			mdatashzt=new ArrayList<Map<String,Object>>();
				        			mdatashzt=Common_Functions.getJsonObjectToList(strTmp);
				        			// share_status is tested only when the key is present; a
				        			// missing key counts as not ready.
				        			if(mdatashzt.get(0).containsKey("share_status")&&mdatashzt.get(0).get("share_status").toString().equals("ready_for_share"))
				        			{
				        				 item.put("zt", "1"); 
				        				 item.put("syzt", "off");
				        			}
				        			else
				        			{
				        				 item.put("zt", "0"); 
				        				 item.put("syzt", "off");
				        			}
				        			if(mdatashzt.get(0).containsKey("share_setting_id"))
				        			{
				        				item.put("setid",mdatashzt.get(0).get("share_setting_id").toString());
				        			}
				        			else
				        			{
				        				item.put("setid","");
				        			}
				        			
				        		}
				        		catch(IOException e){
				        			e.printStackTrace();
				        		}
				        	}
				        	else
				        	{
				        		 item.put("zt", "0"); 
			        			 item.put("syzt", "off");
			        			 item.put("setid","");
				        	}      	
	   	   	   			
	           	   	   	   mdatasharelist.add(item);
				        
	        			}
	        			// Message 4, posted in every case from the finally block, rebuilds the
	        			// grid from the re-read rows.
	        			if(multiple==null) multiple=new multiple(context);
	        			multiple.isshareinsert(mdatasharelist);
	        			mdatashare=multiple.getsharelist();
	        			zt=0;
	 	       		}
	        		finally
	        		{
	        			
	        			Message msg = new Message();
	    				msg.what=4;
	    				loveMessageHandler.sendMessage(msg);

	        		}
	        	}
	        };
	        th.start();
		}
		/**
		 * Regroups mdatashare into grid rows of three, copying each entry's sharename, syzt, zt
		 * and setid into the numbered slot keys; 7 entries give rows of 3, 3 and 1. OK is enabled
		 * only when a list exists. A null list leaves the previous adapter attached.
		 */
		private void loadmapdatabd()
		{
			mdatapav=new ArrayList<Map<String,Object>>();
			
			if(mdatashare!=null)
			{
				int i=mdatashare.size()/3;
				for(int i1=0;i1<mdatashare.size();i1++)
				{
					if(i1%3==0)
					{
						item=new HashMap<String, Object>();
						item.put("tag1", mdatashare.get(i1).get("sharename").toString());
						item.put("image1", mdatashare.get(i1).get("syzt").toString());
						item.put("zt1", mdatashare.get(i1).get("zt").toString());
						item.put("setid1", mdatashare.get(i1).get("setid").toString());
					}
					else
					{
						item.put("tag"+String.valueOf(1+i1%3), mdatashare.get(i1).get("sharename").toString());
						item.put("image"+String.valueOf(1+i1%3), mdatashare.get(i1).get("syzt").toString());
						item.put("zt"+String.valueOf(1+i1%3), mdatashare.get(i1).get("zt").toString());
						item.put("setid"+String.valueOf(1+i1%3), mdatashare.get(i1).get("setid").toString());
					}
					if(i1%3==2)mdatapav.add(item);
					else
					{
						if(i1==mdatashare.size()-1)mdatapav.add(item);
					}
				}
				adapter = new Camera_camshareAdperstar(this, new String[] { "tag1", "tag2","tag3","image1","image2","image3" },mdatapav);
				lst_cameraprivate.setAdapter(adapter);
				but_campriateok.setEnabled(true);
			}
        	
		}
		private void gethot()// load hot tags, from local store or from server
		{
			mdatahot=null;
			Progress_private.setVisibility(View.VISIBLE);
			Thread th=new Thread()
	        {

	        	public void run()
	        	{
	        		try 
	 	       		{
	        		
        				if(multiple==null) multiple=new multiple(context);
        				mdatahotbd=multiple.selectTag();
        				// The server is used only when the store has no tags and the network is
        				// up, which sets hotzt to 1. A stored list sets hotzt to 0. With neither,
        				// hotzt keeps its value.
        				if(mdatahotbd==null)
        				{
        					if(Netzt==1)
        					{
        						hotzt=1;
				        			try
				        			{
				        				Common_Json_Zalsanix Common_Json_Zalsanix1=new Common_Json_Zalsanix(context);
				        				Common_Json_Zalsanix1.LoadData_ClientAuth();
				        				
				        				mdatahot=Camera_Json_2.ReturnGetFetchHotTopicListList();
				        				
				        			}
				        			catch(IOException e){
				        				e.printStackTrace();
				        			}
				        		}
        		
        				}
        				else hotzt=0;
	 	       		}
	        		finally
	        		{
	        			
	        			// Message 5 follows in every case.
	        			Message msg = new Message();
	    				msg.what=5;
	    				loveMessageHandler.sendMessage(msg);

	        		}
	        	}
	        };
	        th.start();
		}
		/**
		 * Lays out tag strings three per row under tag1..tag3; [a,b,c,d] gives {a,b,c} and {d}. A
		 * null or empty list yields an empty adapter, which clears the list. intactivityzt is set
		 * to 1 before the adapter is attached, and the progress bar is hidden.
		 */
		private void loadhottag(List<Object> mdatahotgz)
		{
			mdatelisthot=new ArrayList<Map<String, Object>>();
			if(mdatahotgz!=null&&mdatahotgz.size()>0)
			{
				for(int i=0;i<mdatahotgz.size();i++ )
				{
					if(i%3==0)
					{
						item=new HashMap<String, Object>();
						item.put("tag1", mdatahotgz.get(i).toString());

					}
					else
					{
						item.put("tag"+String.valueOf(1+i%3), mdatahotgz.get(i).toString());

					}
					if(i%3==2)mdatelisthot.add(item);
					else
					{
						if(i==mdatahotgz.size()-1)mdatelisthot.add(item);
					}
				}
			
			}
			adapterhot = new Camera_camprivateAdperstar(context, new String[] { "tag1", "tag2","tag3" },mdatelisthot);
			adapterhot.intactivityzt=1;
			lst_camerahot.setAdapter(adapterhot);
			Progress_private.setVisibility(View.INVISIBLE);
		}
		/**
		 * Request code 2 makes onActivityResult reload the share list when the settings screen
		 * returns.
		 */
		public void ShowSettingActivity()
		{
			Intent intent = new Intent();
			intent.setClass(this, zalsanix_share_setting.class);
			startActivityForResult(intent, 2);// Show setting Activity
		}
	
	 private void getcaption()// collect #tag# entries from the caption text
	 {  
		 int index=1;
		    int lenth=m_stredit.length();
		    mphototag=new ArrayList<Map<String, Object>>();
		    String strcap=m_stredit; 
			// An empty caption leaves mphototag null.
			if(m_stredit.length()>0)
			{
		    // Each pass cuts the text after the matched pair. The loop stops when no # remains,
		    // after a trailing unpaired #, or after as many passes as the text has characters.
		    // Example: "sun #beach# #sea#" gives the tags beach and sea, and strcaption
		    // "beach,sea".
		    for(int i=0;i<lenth;i++)
		    {	
		    	if(strcap.indexOf("#")==-1)
		    	{
		    		break;
		    	}
		    	else
		    	{
		    	
		    		int indexstar=strcap.indexOf("#");
		    		int indexend=strcap.indexOf("#",indexstar+1);
		    		
		    		if(indexend!=-1)
	    			{
		    			if(index==1)
		    			{
		    				strcaption=strcap.substring(indexstar+1, indexend);  
		    				item=new HashMap<String, Object>();
		    				item.put("phototag", strcap.substring(indexstar+1, indexend));  
		    				mphototag.add(item);
		    				strcap=strcap.substring(indexend+1, strcap.length()); 
		    			}
		    			else
		    			{
		    				strcaption=strcaption+","+strcap.substring(indexstar+1, indexend); 
		    				item=new HashMap<String, Object>();
		    				item.put("phototag", strcap.substring(indexstar+1, indexend));  
		    				mphototag.add(item);
		    				strcap=strcap.substring(indexend+1, strcap.length()); 
		    			}
		    				
	    			}
		    		else
		    		{            								
	    				// An unpaired # takes the rest of the text as a final tag; "#a# #b" adds
	    				// b, giving strcaption "a,b".
	    				if(indexstar!=-1)
	    				{  
	    					if(index>1)
	    					{
	    						strcaption=strcaption+","+strcap.substring(indexstar+1);
	    					} 
	    					else
	    					{
	    						strcaption=strcaption+strcap.substring(indexstar+1);
	    					}
	    					item=new HashMap<String, Object>();
		    				item.put("phototag", strcap.substring(indexstar+1));  
		    				mphototag.add(item);
	    					
	    						break;
	    						
	    				}
		    				
		    		}
		    		
		    	}
		    	index++;
		    }
			}
			else mphototag=null;
	 }
	/**
	 * Writes the photo record and its tags on a worker thread. getcaption runs first inside the
	 * thread, so strcaption and mphototag are ready for insertprivate and InsertPhotTag. Then the
	 * states in msharesave1 are updated and the selected targets in msharesave are inserted.
	 * Fields are read when the thread runs, except the create time, which is copied when the
	 * thread object is built.
	 */
	private void Saveok()
	 {
		 Thread th1=new Thread()
        {
          
			 String  strcrtime=strcreate_time;
        	public void run()
        	{
        		try 
 	       		{
					
					getcaption();
	        		if(multiple ==null)multiple =new multiple(context);
				multiple.insertprivate(streffect_id, streffect_name,
								strcamera_id, strcamera_name,
								String.valueOf(m_dblCurrentLatitude),
								String.valueOf(m_dblCurrentLongitude),
								strphoto_name, strphoto_url,
								strserver_photo_id, strcountry, strcity,
								strcrtime, strinsert, strupload,
								msharesave, m_stredit,
								strlocalzt, strcaption,
								strexact);

					multiple.InsertPhotTag(mphototag);
					multiple.isshareupdate1(msharesave1);
					msharesave1=null;
					multiple.Insertshare(msharesave);
 	       		}
        		
        		
        		finally {

					Message msg = new Message();
					msg.what = 6;
					loveMessageHandler.sendMessage(msg);
				}
        		
        	
        	
        	}
        };
        th1.start();   
	 }
 
 	/**
 	 * Appends strcap as #strcap#, with a leading space unless the caption is empty. "" then "x"
 	 * gives "#x#", and then "y" gives "#x# #y#", which is the form getcaption splits. The cursor
 	 * moves to the end.
 	 */
 	public void settextcaption(String strcap)
 	{	
 		
 		if(txt_camprivateclick.getText().toString().length()==0)txt_camprivateclick.setText(txt_camprivateclick.getText().toString()+"#"+strcap+"#");
 		else txt_camprivateclick.setText(txt_camprivateclick.getText().toString()+" #"+strcap+"#");
 		txt_camprivateclick.setSelection(txt_camprivateclick.length());
 	}
		
}
