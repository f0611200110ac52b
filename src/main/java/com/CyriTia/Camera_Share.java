/*
 * Lets the user annotate a captured photo before it is saved: a scaled-down preview, a
 * three-column grid of hot tags, a choice of location mode, and a caption in which words wrapped
 * in # become photo tags. onCreate reads the photo and location from the launching intent and
 * starts the picture and hot-tag loads. Work such as decoding, local-store queries and server
 * calls runs on plain threads. Each thread ends by posting a numbered message to
 * loveMessageHandler, which updates the views on the main thread. State flags such as zt, hotzt
 * and connetzt carry decisions from those threads to the handler. Pressing OK hands the caption,
 * tags and location mode to a background save and closes the screen.
 */
package com.CyriTia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaRio.Camera_Json;
import com.EvlaRio.effects;
import com.EvlaRio.multiple;
import com.common.Common_Functions;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity holding all screen state in fields that both worker threads and the main-thread handler
 * read and write.
 */
public class Camera_Share extends Activity {
	/**
	 * Static, so it is shared by every instance of the screen. Reblind relies on it, so it must be
	 * assigned by loadtag or loadmapdatabd before Reblind is called.
	 */
	private static Camera_camshareAdperstar adapter = null;
	private Button btn_butcamerprivateadd;
	private double m_dblCurrentLatitude;
	private double m_dblCurrentLongitude;
	private Bitmap mbitpriate = null;
	private effects effects = null;
	private EditText img_camerapriateadd = null;
	private Button but_campriateexit = null;
	private Button but_campriateok = null;
	private ImageView Img_cameraprivate = null;
	private ListView lst_cameraprivate = null;
	private ListView lst_camerahot = null;
	public ProgressDialog m_ProgressDlg = null;

	private TextView txt_parivatetag = null;
	public ImageView imageVoiceInput = null;
	private TextView txt_parivateshare = null;
	private InputMethodManager sysInput = null;

	private LinearLayout lay_camerarough = null;
	private LinearLayout lay_cameraexact = null;
	private LinearLayout lay_ccamerayc = null;
	/**
	 * Stage of the share-site load: 0 while the locally stored list is being used, and set to 1
	 * once the server list is to be fetched or shown.
	 */
	private int zt = 0;
	private TextView img_camerayc = null;
	private ImageView img_cameraroughpic = null;
	private ImageView img_cameraexactpic = null;
	private ImageView img_cameraycpic = null;
	private EditText txt_camprivateclick = null;
	/**
	 * Location mode sent with the save: "0" for the rough option, "1" once the map screen returns
	 * an address, and "2" for the third option.
	 */
	private String strlocalzt = "0";
	private Camera_camprivateAdperstar adapterhot = null;
	private Map<String, Object> item = null;
	private List<Map<String, Object>> mdatapav = null;
	private List<Map<String, Object>> mdatasharelist = null;
	/**
	 * Share sites read from the local store. Each map is expected to carry the sharename, zt and
	 * setid keys that loadmapdatabd reads.
	 */
	private List<Map<String, Object>> mdatashare = null;
	/**
	 * Share sites returned by the server. Each map has a share_site_name and an optional JSON
	 * user_refer_status.
	 */
	private List<Map<String, Object>> mdatashareserver = null;
	/**
	 * Selected share settings passed to insertprivate. getarry appends to this list.
	 */
	private List<Map<String, Object>> msharesave = null;
	private List<Map<String, Object>> mdatashzt = null;
	private List<Map<String, Object>> mdatasharepull = null;
	private List<Map<String, Object>> mphototag = null;
	private List<Object> mdatahot = null;
	private List<Object> mdatahotbd = null;
	private List<Map<String, Object>> mdatelisthot = null;

	private Camera_Json Camera_Json = null;
	private TextView img_cameraexact = null;
	private TextView img_camerarough = null;
	private Common_Functions Common_Functions = null;
	private String straddr = "";
	private TextView txt_privatemapname = null;
	/**
	 * Inverted network flag: 0 when the network was available at start and server calls may be
	 * made, 1 when it was not.
	 */
	private int connetzt = 0;
	/**
	 * Source of the hot tags: 0 when they came from the local store (mdatahotbd), 1 when they were
	 * fetched from the server (mdatahot).
	 */
	private int hotzt = 0;
	private String streffect_id = "";
	private String streffect_name = "";
	private String strcamera_id = "no id";
	private String strcamera_name = "";
	private String strcreate_time = "";
	private String strloc_str = "";
	private String strgeo_point = "";
	private String strloc_security = "streat";
	private String straccess_level = "share";
	private String strtag_words = "";
	private String stridentify_str = "";
	private String strcountry = "";
	private LinearLayout Progress_private = null;
	private String strcity = "";
	private String strcaption = "";
	private String strphoto_name = "";
	private String strphoto_url = "";
	private String strserver_photo_id = "";
	private String strinsert = "private";
	private String strupload = "1";
	private Context context = null;
	private multiple multiple = null;
	private String m_stredit = "";
	private Animation AnimUserClick = null;
	/**
	 * Set to 1 in onCreate when the network is available. gethot only contacts the server when
	 * this is 1.
	 */
	private int Netzt = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature and fullscreen flags must be set before setContentView, or requesting
		// the feature fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.camera_private);
		context = Camera_Share.this;
		txt_parivatetag = (TextView) findViewById(R.id.txt_parivatetag);
		txt_parivatetag.setOnClickListener(OnClick_but);
		txt_parivateshare = (TextView) findViewById(R.id.txt_parivateshare);
		// 4 is View.INVISIBLE. The share tab and its list start hidden, and the hot-tag list (0,
		// View.VISIBLE) is shown first.
		txt_parivateshare.setVisibility(4);
		txt_parivateshare.setOnClickListener(OnClick_but);

		img_camerapriateadd = (EditText) findViewById(R.id.img_camerapriateadd);
		img_camerapriateadd.setOnKeyListener(Done);
		img_cameraroughpic = (ImageView) findViewById(R.id.img_cameraroughpic);
		img_cameraexactpic = (ImageView) findViewById(R.id.img_cameraexactpic);
		img_cameraycpic = (ImageView) findViewById(R.id.img_cameraycpic);

		sysInput = (InputMethodManager) Camera_Share.this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		but_campriateexit = (Button) findViewById(R.id.but_campriateexit);
		but_campriateexit.setOnClickListener(OnClick_but);
		but_campriateok = (Button) findViewById(R.id.but_campriateok);
		but_campriateok.setOnClickListener(OnClick_but);

		img_cameraexact = (TextView) findViewById(R.id.img_cameraexact);
		img_camerarough = (TextView) findViewById(R.id.img_camerarough);

		lay_camerarough = (LinearLayout) findViewById(R.id.lay_camerarough);
		lay_cameraexact = (LinearLayout) findViewById(R.id.lay_cameraexact);
		lay_ccamerayc = (LinearLayout) findViewById(R.id.lay_ccamerayc);
		lay_camerarough.setOnClickListener(OnClick_but);
		lay_cameraexact.setOnClickListener(OnClick_but);
		lay_ccamerayc.setOnClickListener(OnClick_but);
		txt_privatemapname = (TextView) findViewById(R.id.txt_privatemapname);

		img_camerayc = (TextView) findViewById(R.id.img_camerayc);

		Progress_private = (LinearLayout) findViewById(R.id.Progress_private);
		lst_cameraprivate = (ListView) findViewById(R.id.lst_cameraprivate);
		lst_cameraprivate.setVisibility(4);

		Img_cameraprivate = (ImageView) findViewById(R.id.Img_cameraprivate);

		txt_camprivateclick = (EditText) findViewById(R.id.txt_camprivateclick);
		txt_camprivateclick.setText("");
		txt_camprivateclick.setOnClickListener(OnClick_but);
		txt_camprivateclick.setOnKeyListener(Done);
		imageVoiceInput = (ImageView) findViewById(R.id.imageVoiceInput);
		imageVoiceInput.setOnClickListener(OnClick_but);
		lst_camerahot = (ListView) findViewById(R.id.lst_camerahot);
		lst_camerahot.setVisibility(0);

		btn_butcamerprivateadd = (Button) findViewById(R.id.btn_butcamerprivateadd);
		btn_butcamerprivateadd.setOnClickListener(OnClick_but);
		Bundle extras = getIntent().getExtras();
		effects = new effects(this);
		// Without extras, the photo path stays empty, so the later decode yields no bitmap, and
		// strcamera_id keeps its "no id" default.
		if (extras != null) {
			streffect_id = extras.getString("streffect_id");
			streffect_name = extras.getString("streffect_name");
			strcamera_id = extras.getString("strcamera_id")
;
			strcamera_name = extras.getString("strcamera_name");
			strcreate_time = extras.getString("strcreate_time");
			strphoto_name = extras.getString("strphoto_name");
			strphoto_url = extras.getString("strphoto_url");
			m_dblCurrentLatitude = extras.getDouble("m_dblCurrentLatitude");
			m_dblCurrentLongitude = extras.getDouble("m_dblCurrentLongitude");
			strcountry = extras.getString("strcountry");
			strcity = extras.getString("strcity");
		}
		if (Common_Functions.isNetworkAvailable(context, 0)) {
			Netzt = 1;
		}
		// Starts decoding on a worker thread. The exit and OK buttons are re-enabled only when
		// message 3 arrives.
		Loadpic();
		// Recomputes the same network check with reversed values: connetzt 0 means online.
		if (Common_Functions.isNetworkAvailable(context, 0)) {
			connetzt = 0;
		} else {
			connetzt = 1;
		}
		gethot();
		// An empty footer view is added so the list has a footer even before any hot tags load.
		LinearLayout m_FootloadingLayout = new LinearLayout(this);
		m_FootloadingLayout.setVisibility(0);
		lst_camerahot.addFooterView(m_FootloadingLayout);
		registerForContextMenu(lst_camerahot);
		AnimUserClick = AnimationUtils.loadAnimation(this, R.anim.myanim1);
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}

	/**
	 * Walks every grid row and checks its three slots. For each slot whose image flag is "1", it
	 * appends a map holding that slot's setid value to msharesave. Every row of adapter.mList must
	 * carry setidN for each selected slot N.
	 */
	private void getarry() {
		for (int i = 0; i < adapter.mList.size(); i++) {
			if (adapter.mList.get(i).containsKey("image1")
					&& adapter.mList.get(i).get("image1").equals("1")) {
				item = new HashMap<String, Object>();
				item.put("name", adapter.mList.get(i).get(1).toString());
				item.put("setid", adapter.mList.get(i).get("setid1").toString());
				msharesave.add(item);
			}
			if (adapter.mList.get(i).containsKey("image2")
					&& adapter.mList.get(i).get("image2").equals("1")) {
				item = new HashMap<String, Object>();
				item.put("name", adapter.mList.get(i).get(1).toString());
				item.put("setid", adapter.mList.get(i).get("setid2").toString());
				msharesave.add(item);
			}
			if (adapter.mList.get(i).containsKey("image3")
					&& adapter.mList.get(i).get("image3").equals("1")) {
				item = new HashMap<String, Object>();
				item.put("name", adapter.mList.get(i).get(1).toString());
				item.put("setid", adapter.mList.get(i).get("setid3").toString());
				msharesave.add(item);
			}
		}

	}

	/**
	 * Shrinks the preview from three times to normal size over 500 ms. It clears any old animation
	 * first so the new one replaces it, then shows the bitmap passed through effects.getrotate1
	 * with -10.
	 */
	public void setpiccarton() {
		ScaleAnimation myAnimation_Scale = new ScaleAnimation(3.0f, 1.0f, 3.0f,
				1.0f, -1, -50f,
				-1, -20f);
		myAnimation_Scale.setDuration(500);
		Img_cameraprivate.setAnimation(null);
		Img_cameraprivate.setAnimation(myAnimation_Scale);
		Img_cameraprivate.setImageBitmap(effects.getrotate1(mbitpriate, -10f));
	}

	/**
	 * Slides the preview 300 px right and 60 px up over 3000 ms. Because the animation is only set
	 * and never started here, it runs when the view next draws.
	 */
	public void setpiccartonexit() {
		TranslateAnimation myAnimation_Translate = new TranslateAnimation(0.0f,
				300.0f, 0.0f, -60.0f);
		myAnimation_Translate.setDuration(3000);
		Img_cameraprivate.setAnimation(myAnimation_Translate);
	}

	/**
	 * Packs the server share sites into rows of three for the grid. Site i goes into slot i%3+1
	 * with keys tagN, imageN, ztN and setidN. For example, 5 sites give rows [0,1,2] and [3,4];
	 * the second row is added at i=4 because that is the last index.
	 */
	private void loadtag() {
		mdatapav = new ArrayList<Map<String, Object>>();
		int s = mdatashareserver.size() / 3;
		for (int i = 0; i < mdatashareserver.size(); i++) {
			if (i % 3 == 0) {
				item = new HashMap<String, Object>();
				item.put("tag1", mdatashareserver.get(i).get("share_site_name")
						.toString());
				// A site counts as selected ("1") only when the first entry of its
				// user_refer_status JSON has share_status ready_for_share. Sites with no status
				// get "0" and setid "no".
				if (mdatashareserver.get(i).containsKey("user_refer_status")) {
					String strTmp = mdatashareserver.get(i)
							.get("user_refer_status").toString();
					try {
						mdatashzt = new ArrayList<Map<String, Object>>();
						mdatashzt = Common_Functions.getJsonObjectToList(strTmp);
						if (mdatashzt.get(0).get("share_status").toString()
								.equals("ready_for_share")) {

							item.put("image" + String.valueOf(i % 3 + 1), "1");
							item.put("zt" + String.valueOf(i % 3 + 1), "1");
						} else {

							item.put("image" + String.valueOf(i % 3 + 1), "0");
							item.put("zt" + String.valueOf(i % 3 + 1), "0");
						}
						item.put("setid" + String.valueOf(i % 3 + 1),
								mdatashzt.get(0).get("share_setting_id")
										.toString());
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {

					item.put("image" + String.valueOf(i % 3 + 1), "0");
					item.put("zt" + String.valueOf(i % 3 + 1), "0");
					item.put("setid" + String.valueOf(i % 3 + 1), "no");
				}
			} else {
				item
						.put("tag" + String.valueOf(i % 3 + 1), mdatashareserver
								.get(i).get("share_site_name").toString());
				if (mdatashareserver.get(i).containsKey("user_refer_status")) {
					String strTmp = mdatashareserver.get(i)
							.get("user_refer_status").toString();
					try {
						mdatashzt = new ArrayList<Map<String, Object>>();
						mdatashzt = Common_Functions.getJsonObjectToList(strTmp);

						if (mdatashzt.get(0).get("share_status").toString()
								.equals("ready_for_share")) {
							item.put("image" + String.valueOf(i % 3 + 1), "1");

							item.put("zt" + String.valueOf(i % 3 + 1), "1");

						} else {
							item.put("image" + String.valueOf(i % 3 + 1), "0");

							item.put("zt" + String.valueOf(i % 3 + 1), "0");

						}
						item.put("setid" + String.valueOf(i % 3 + 1),
								mdatashzt.get(0).get("share_setting_id")
										.toString());
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					item.put("image" + String.valueOf(i % 3 + 1), "0");
					item.put("zt" + String.valueOf(i % 3 + 1), "0");
					item.put("setid" + String.valueOf(i % 3 + 1), "no");
				}
			}
			// A row is closed after its third slot, or early when the list ends, so a partial last
			// row is still shown.
			if (i % 3 == 2) {
				mdatapav.add(item);
			} else if (i == mdatashareserver.size() - 1) {
				mdatapav.add(item);
			}
		}
		// Replacing the static adapter also changes what Reblind refreshes.
		adapter = new Camera_camshareAdperstar(this, new String[] { "tag1",
				"tag2", "tag3", "image1", "image2", "image3" }, mdatapav);
		lst_cameraprivate.setAdapter(adapter);

	}

	private OnClickListener OnClick_but = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			// Tapping the caption box makes it focusable and toggles the soft keyboard.
			case R.id.txt_camprivateclick:
			{
				txt_camprivateclick.setFocusable(true);
				InputMethodManager m_inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				m_inputMethodManager.toggleSoftInput(
						InputMethodManager.SHOW_IMPLICIT,
						0);
			}
				break;
			// Speech input opens the recognizer. Its text is appended to the caption in
			// onActivityResult under request code 1234.
			case R.id.imageVoiceInput:
				startMysttActivityActivity();
				break;
			// Selects the rough mode ("0"): this option's icon shows as selected, the other two as
			// normal, and any map address text is cleared.
			case R.id.lay_camerarough:
			{
				strlocalzt = "0";
				img_camerarough.setAnimation(AnimUserClick);
				img_cameraexactpic
						.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.pk_share_bt_single_normal));
				img_cameraycpic
						.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.pk_share_bt_single_normal));
				img_cameraroughpic
						.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.pk_share_bt_single_selected));
				txt_privatemapname.setText("");

			}
				break;
			// Opens the map screen at the current coordinates, passed as strings. The mode only
			// changes to "1" if onActivityResult receives result code 1 with a non-empty address.
			case R.id.lay_cameraexact:
			{
				img_cameraexact.setAnimation(AnimUserClick);
				Intent initmap = new Intent(Camera_Share.this, Camera_Map.class);
				Bundle Bu = new Bundle();
				Bu.putString("lat", String.valueOf(m_dblCurrentLatitude));
				Bu.putString("lon", String.valueOf(m_dblCurrentLongitude));
				initmap.putExtras(Bu);
				startActivityForResult(initmap, 1);
			}
				break;
			case R.id.lay_ccamerayc:
			{
				strlocalzt = "2";
				img_camerayc.setAnimation(AnimUserClick);
				img_cameraexactpic
						.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.pk_share_bt_single_normal));
				img_cameraroughpic
						.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.pk_share_bt_single_normal));
				img_cameraycpic
						.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.pk_share_bt_single_selected));
				txt_privatemapname.setText("");
			}
				break;
			// Switches to the tag tab: the add box, add button and hot list become visible, and
			// the share list is hidden.
			case R.id.txt_parivatetag:
			{
				txt_parivatetag.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.share_new_bt_selected));
				txt_parivateshare.setBackgroundDrawable(context.getResources()
						.getDrawable(R.drawable.share_new_bt_normal));
				img_camerapriateadd.setVisibility(View.VISIBLE);
				btn_butcamerprivateadd.setVisibility(View.VISIBLE);
				lst_camerahot.setVisibility(View.VISIBLE);
				lst_cameraprivate.setVisibility(View.INVISIBLE);
			}
				break;
			case R.id.btn_butcamerprivateadd:
				img_camerapriateadd.setFocusable(true);
				img_camerapriateadd.requestFocus();
				sysInput.showSoftInput(img_camerapriateadd, 0);
				break;
			case R.id.but_campriateexit:
			{
				but_campriateexit.setAnimation(AnimUserClick);
				finishactivity();
				finish();
			}
			break;
			// Saveok only starts a thread, so the save continues after finishactivity has asked
			// the activity to close.
			case R.id.but_campriateok:
			{
				but_campriateok.setAnimation(AnimUserClick);
				Saveok();
				finishactivity();
			}
				break;
			}
		}
	};

	/**
	 * Consumes every touch it receives by returning true. Img_wall1 closes the screen on release,
	 * and pressing the exit button dims its background to alpha 100.
	 */
	private OnTouchListener BackButtonTouchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.Img_wall1:
				event.getAction();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					finish();
				}
				break;
			case R.id.but_campriateexit:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					but_campriateexit.getBackground().setAlpha(100);
				}
				event.getAction();
				break;
			}
			return true;
		}
	};

	/**
	 * Runs on the main thread. Each message number is the completion signal from one worker: 0 for
	 * share lists, 3 for the picture, 4 for the built share list, 5 for hot tags and 6 for the
	 * save.
	 */
	private Handler loveMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Progress_private.setVisibility(View.INVISIBLE);
				// Stage 0 with local sites draws them at once. If online, it then moves to stage 1
				// and fetches the server list, whose message 0 lands in the next branch.
				if (zt == 0 && mdatashare != null && mdatashare.size() > 0) {
					loadmapdatabd();
					if (connetzt == 0) {
						zt = 1;
						Loadmapdata();
					}
					break;
				} else if (zt == 1 && mdatashareserver != null
						&& mdatashareserver.size() > 0) {
					// In stage 1 the grid is rebuilt from server data, and setsharelist then
					// builds a flat copy that message 4 passes to isshareinsert.
					loadtag();
					setsharelist();
				}
				this.removeMessages(0);
				break;
			case 1:
				this.removeMessages(1);
				break;
			case 2:
				adapter.mList = null;
				adapter = null;
				this.removeMessages(2);
				break;
			// The picture decode finished, successfully or not, so the buttons disabled until then
			// are enabled again.
			case 3:
				if (effects != null) {
					Img_cameraprivate.setImageBitmap(effects.getrotate1(mbitpriate,
							-10));
				}
				this.removeMessages(3);
				but_campriateexit.setEnabled(true);
				but_campriateok.setEnabled(true);
				break;
			case 4:
				this.removeMessages(4);
				multiple m_multiple = new multiple(context);
				m_multiple.isshareinsert(mdatasharelist);
				break;
			case 5:
				this.removeMessages(5);
				// Local tags are drawn directly. Server topics are each passed to insetTag, and
				// after each successful insert the grid is redrawn from a fresh selectTag read.
				if (hotzt == 0) {
					loadhottag(mdatahotbd);
				} else {
					if (mdatahot != null) {
						for (int i = 0; i < mdatahot.size(); i++) {
							multiple multiple = new multiple(context);
							if (multiple.insetTag(mdatahot.get(i).toString())) {
								mdatahotbd = multiple.selectTag();
								loadhottag(mdatahotbd);
							}
						}
					} else {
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


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Checked for any request code. Result code 1 is what the map screen must return to supply
		// an address in the "addr" extra.
		if (resultCode == 1) {
			straddr = data.getStringExtra("addr");
			if (straddr.length() > 0) {
				img_cameraexactpic.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.pk_share_bt_single_selected));
				img_cameraroughpic.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.pk_share_bt_single_normal));
				img_cameraycpic.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.pk_share_bt_single_normal));
				txt_privatemapname.setText(straddr);
				strloc_str = straddr;
				strlocalzt = "1";
			}

		}
		// Request code 1234 is the speech request. Only the first, best match is appended, and the
		// cursor moves to the end.
		if (requestCode == 1234 && resultCode == RESULT_OK) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			txt_camprivateclick.setText(txt_camprivateclick.getText()
					+ matches.get(0).toString());
			txt_camprivateclick.setSelection(txt_camprivateclick.length());

		}
	}

	/**
	 * In stage 0 it reads the local list and, if that is null and the device is online, jumps to
	 * stage 1 and asks the server. In stage 1 it only asks the server. The finally block always
	 * posts message 0, even after an IOException.
	 */
	private void Loadmapdata() {
		if (zt == 0) {
			Progress_private.setVisibility(View.VISIBLE);
		}
		Thread th = new Thread() {
			public void run() {
				try {
					if (zt == 0) {
						multiple multiple = new multiple(context);
						mdatashare = multiple.getsharelist();
						if (mdatashare == null && connetzt == 0) {
							zt = 1;
							mdatashareserver = Camera_Json.ReturnGetShareList();
							connetzt = 0;
						}
					} else {
						if (connetzt == 0) {
							mdatashareserver = Camera_Json.ReturnGetShareList();
							connetzt = 0;
						}
					}
				} catch (IOException e) {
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

	@Override
	protected void onDestroy() {
		// Recycles the decoded preview so its pixel memory is released. The isRecycled check keeps
		// this from running twice on the same bitmap.
		if (mbitpriate != null && !mbitpriate.isRecycled()) {
			mbitpriate.recycle();
		}
		img_cameraexact = null;
		item = null;
		mdatapav = null;
		mdatashzt = null;
		mdatahot = null;
		if (effects != null) {
			effects.Clearclass();
			effects = null;
		}
		super.onDestroy();
	}

	/**
	 * Precondition: adapter must already exist, since it is dereferenced without a check.
	 */
	public static void Reblind() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Parses text in the given pattern, with year, month, day, hour, minute and second fields,
	 * into epoch milliseconds and keeps the first ten digits, which turns milliseconds into
	 * seconds for 13-digit values: 1300000000123 becomes "1300000000". It returns null when
	 * parsing fails.
	 */
	public String getTime(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			String str = String.valueOf(l);
			re_time = str.substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			new Intent();
			setResult(RESULT_OK);
			finish();
		}
		return true;
	}

	private void finishactivity() {
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Decodes the photo with a sample size of 12, giving a much smaller preview bitmap, and
	 * converts strcreate_time to seconds on the same thread. Message 3 is posted even if decoding
	 * fails.
	 */
	private void Loadpic() {
		Thread th = new Thread() {
			public void run() {
				try {
					Options opt = new Options();
					opt.inSampleSize = 12;
					opt.inDither = true;
					mbitpriate = BitmapFactory.decodeFile(strphoto_url, opt);
					strcreate_time = getTime(strcreate_time);
				} finally {
					Message msg = new Message();
					msg.what = 3;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};
		th.start();
	}

	/**
	 * Builds one flat entry per server site with sharename plus zt and syzt flags ("1" when
	 * ready_for_share). It then posts message 4 so the list is stored through isshareinsert.
	 */
	private void setsharelist() {
		mdatasharelist = new ArrayList<Map<String, Object>>();
		Thread th = new Thread() {
			public void run() {
				try {
					for (int i = 0; i < mdatashareserver.size(); i++) {
						item = new HashMap<String, Object>();
						item.put("sharename", mdatashareserver.get(i).get(
								"share_site_name").toString());
						if (mdatashareserver.get(i).containsKey(
								"user_refer_status")) {
							String strTmp = mdatashareserver.get(i).get(
									"user_refer_status").toString();
							try {
								mdatashzt = new ArrayList<Map<String, Object>>();
								mdatashzt = Common_Functions
										.getJsonObjectToList(strTmp);
								if (mdatashzt.get(0).get("share_status")
										.toString().equals("ready_for_share")) {
									item.put("zt", "1");
									item.put("syzt", "1");
								} else {
									item.put("zt", "0");
									item.put("syzt", "0");
								}
								item.put("setid"
										+ String.valueOf(i % 3 + 1), mdatashzt
										.get(0).get("share_setting_id")
										.toString());
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							item.put("zt", "0");
							item.put("syzt", "0");
							item.put("setid", "no");
						}
						mdatasharelist.add(item);
					}
				} finally {
					Message msg = new Message();
					msg.what = 4;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};
		th.start();
	}

	/**
	 * Rebuilds the three-column grid from the local list using the same row rules as loadtag. The
	 * stored sharename, zt and setid values fill tagN, imageN/ztN and setidN directly, without
	 * parsing any JSON.
	 */
	private void loadmapdatabd() {
		mdatapav = new ArrayList<Map<String, Object>>();
		int s = mdatashare.size() / 3;
		for (int i = 0; i < mdatashare.size(); i++) {
			if (i % 3 == 0) {
				item = new HashMap<String, Object>();
				item.put("tag1", mdatashare.get(i).get("sharename").toString());
				item.put("image1", mdatashare.get(i).get("zt").toString());
				item.put("zt1", mdatashare.get(i).get("zt").toString());
				item.put("setid1", mdatashare.get(i).get("setid").toString());
			} else {
				item.put("tag" + String.valueOf(i % 3 + 1),
						mdatashare.get(i).get("sharename").toString());
				item.put("image" + String.valueOf(i % 3 + 1), mdatashare.get(i)
						.get("zt").toString());
				item.put("zt" + String.valueOf(i % 3 + 1), mdatashare.get(i)
						.get("zt").toString());
				item.put("setid" + String.valueOf(i % 3 + 1), mdatashare.get(i)
						.get("setid").toString());
			}

			if (i % 3 == 2) {
				mdatapav.add(item);
			} else if (i == mdatashare.size() - 1) {
				mdatapav.add(item);
			}
		}
		adapter = new Camera_camshareAdperstar(this, new String[] { "tag1",
				"tag2", "tag3", "image1", "image2", "image3" }, mdatapav);
		lst_cameraprivate.setAdapter(adapter);
	}

	/**
	 * Prefers tags from the local store. Only when none exist and Netzt is 1 does it fetch hot
	 * topics from the server and set hotzt to 1. Message 5 is posted in every case, so the grid is
	 * drawn.
	 */
	private void gethot() {
		mdatahot = new ArrayList<Object>();
		Progress_private.setVisibility(View.VISIBLE);
		Thread th = new Thread() {
			public void run() {
				try {
					multiple = new multiple(context);
					mdatahotbd = multiple.selectTag();
					multiple = null;
					if (mdatahotbd == null) {
						if (Netzt == 1) {
							hotzt = 1;
							Camera_Json = new Camera_Json(Camera_Share.this);
							mdatahot = Camera_Json
									.ReturnGetFetchHotTopicListList();
						}
					} else {
						hotzt = 0;
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					Message msg = new Message();
					msg.what = 5;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};
		th.start();
	}

	/**
	 * Lays tags out three per row as tag1..tag3, closing the last row early as loadtag does. A
	 * null or empty list still installs an empty adapter and hides the progress bar.
	 */
	private void loadhottag(List<Object> mdatahotgz) {
		mdatelisthot = new ArrayList<Map<String, Object>>();
		if (mdatahotgz != null && mdatahotgz.size() > 0) {
			for (int i = 0; i < mdatahotgz.size(); i++) {
				if (i % 3 == 0) {
					item = new HashMap<String, Object>();
					item.put("tag1", mdatahotgz.get(i).toString());
				} else {
					item.put("tag" + String.valueOf(i % 3 + 1), mdatahotgz
							.get(i).toString());
				}
				if (i % 3 == 2) {
					mdatelisthot.add(item);
				} else if (i == mdatahotgz.size() - 1) {
					mdatelisthot.add(item);
				}
			}			
		}
		adapterhot = new Camera_camprivateAdperstar(context, new String[] {
				"tag1", "tag2", "tag3" }, mdatelisthot);
		adapterhot.intactivityzt = 0;
		lst_camerahot.setAdapter(adapterhot);
		Progress_private.setVisibility(View.INVISIBLE);
	}

	/**
	 * Extracts #tag# segments from m_stredit into mphototag and joins them with commas in
	 * strcaption. A final # with no closing mark takes the rest of the text. Example: "#a# #b"
	 * gives strcaption "a,b" and tags a and b. Text with no # leaves an empty tag list. Empty text
	 * sets mphototag to null.
	 */
	private void getcaption() {
		int index = 1;
		int lenth = m_stredit.length();
		mphototag = new ArrayList<Map<String, Object>>();
		String strcap = m_stredit;
		if (m_stredit.length() > 0) {
			// Each pass consumes one pair of marks, at least two characters, so length passes are
			// always enough.
			for (int i = 0; i < lenth; i++) {
				int indexstar = 0;
				int indexend = 0;
				if (strcap.indexOf("#") != -1) {
					indexstar = strcap.indexOf("#");
					indexend = strcap.indexOf("#", indexstar + 1);
					if (indexend != -1) {
						if (index == 1) {
							strcaption = strcap
									.substring(indexstar + 1, indexend);
							item = new HashMap<String, Object>();
							item.put("phototag", strcap.substring(
									indexstar + 1, indexend));
							mphototag.add(item);
							strcap = strcap.substring(indexend + 1, strcap
									.length());
						} else {
							strcaption = strcaption
									+ ","
									+ strcap.substring(indexstar + 1,
											indexend);
							item = new HashMap<String, Object>();
							item.put("phototag", strcap.substring(
									indexstar + 1, indexend));
							mphototag.add(item);
							strcap = strcap.substring(indexend + 1, strcap
									.length());
						}

					} else {
						if (indexstar != -1) {
							if (index > 1) {
								strcaption = strcaption
										+ ","
										+ strcap.substring(indexstar + 1);
							} else {
								strcaption = strcaption
										+ strcap.substring(indexstar + 1);
							}
							item = new HashMap<String, Object>();
							item.put("phototag", strcap
									.substring(indexstar + 1));
							mphototag.add(item);
						}
						break;
					}
				}
				index++;
			}
		} else {
			mphototag = null;
		}
	}

	/**
	 * Reads the caption, derives tags, and inserts the private photo record with location mode,
	 * caption and selected shares. The tag rows are inserted only if that insert reports success.
	 * Message 6 is posted in every case.
	 */
	private void Saveok() {
		Thread th = new Thread() {
			public void run() {
				try {
					m_stredit = txt_camprivateclick.getText().toString();
					multiple = new multiple(context);
					getcaption();
					if (multiple.insertprivate(streffect_id, streffect_name,
							strcamera_id, strcamera_name, String
									.valueOf(m_dblCurrentLatitude), String
									.valueOf(m_dblCurrentLongitude),
							strphoto_name, strphoto_url, strserver_photo_id, strcountry,
							strcity, strcreate_time, strinsert, strupload,
							msharesave, txt_camprivateclick.getText()
									.toString(), strlocalzt, strcaption,
							strloc_str)) {
						multiple.InsertPhotTag(mphototag);
					}
				} finally {
					Message msg = new Message();
					msg.what = 6;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};
		th.start();
	}

	/**
	 * Wraps a tag in # marks in the format getcaption parses, separated by a space when text
	 * already exists. Example: "" then "sun" gives "#sun#", and adding "moon" gives "#sun#
	 * #moon#".
	 */
	public void settextcaption(String strcaption) {
		if (txt_camprivateclick.getText().toString().length() == 0) {
			txt_camprivateclick.setText(txt_camprivateclick.getText()
					.toString()
					+ "#" + strcaption + "#");
		} else {
			txt_camprivateclick.setText(txt_camprivateclick.getText()
					.toString()
					+ " #" + strcaption + "#");
		}
		txt_camprivateclick.setSelection(txt_camprivateclick.length());
	}

	private OnKeyListener Done = new OnKeyListener() {

		// Enter, Back and Focus keys hide the keyboard for whichever box sent them. Returning
		// false leaves the key to the default handling, so Back still reaches onKeyDown.
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			Log.i("keycode", String.valueOf(keyCode));
			if (((keyCode == KeyEvent.KEYCODE_ENTER)
					|| (keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_FOCUS))) {
				switch (v.getId()) {
				case R.id.txt_camprivateclick:
					sysInput.hideSoftInputFromWindow(txt_camprivateclick
							.getWindowToken(), 0);
					break;
				case R.id.img_camerapriateadd:
					sysInput.hideSoftInputFromWindow(img_camerapriateadd
							.getWindowToken(), 0);
					// The box is cleared before the length check, so the second key event of the
					// same press finds it empty and does not add the tag twice.
					String stradd = img_camerapriateadd.getText().toString();
					img_camerapriateadd.setText("");
					if (stradd.length() > 0) {
					// The new tag joins whichever list is on screen, chosen by hotzt, so the grid
					// redraws with it. It is also stored through insetTag.
					if (hotzt == 0) {
						if (mdatahotbd == null) {
							mdatahotbd = new ArrayList<Object>();
						}
						mdatahotbd.add(stradd);
						loadhottag(mdatahotbd);
					} else {
						if (mdatahot == null) {
							mdatahot = new ArrayList<Object>();
						}
						mdatahot.add(stradd);
						loadhottag(mdatahot);
					}
					multiple = new multiple(context);
					multiple.insetTag(stradd);
					multiple = null;
					}
				}
			}
			return false;
		}
	};

	/**
	 * Starts free-form speech recognition under request code 1234, which onActivityResult matches
	 * to append the result.
	 */
	private void startMysttActivityActivity() {
		Log.i("Activity State", "startMysttActivityActivity");
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo");
		startActivityForResult(intent, 1234);
	}
}
