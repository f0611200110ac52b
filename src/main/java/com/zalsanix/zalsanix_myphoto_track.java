/*
 * Shows the user's photos as markers on a Google map and can play them back one marker every three
 * seconds. The launching intent picks a mode (0, 2, 3 or 7) that decides which header buttons
 * show, which bubble layout sits on the map and which query fills the photo list. Loading runs on
 * background threads that post numbered messages to one Handler on the UI thread: 3 means the list
 * of days is ready, 4 means the photo list is ready, 0 is a playback step, 1 means playback ended
 * and -1 means an error. The Handler then chains the next load or draws the markers. The button
 * listeners, the Handler and the playback thread all share the index, count and play-state fields.
 */
package com.zalsanix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ZoomButtonsController;

import com.CyriTia.R;
import com.common.Common_Functions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.mobclick.android.MobclickAgent;

import dalvik.system.VMRuntime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Map screen whose behaviour depends on the "strType" extra. Its work is split across the onCreate
 * setup, the two loader threads, myPhotoHandler, and the click and focus listeners.
 */
@SuppressWarnings("deprecation")
public class zalsanix_myphoto_track extends MapActivity {

	// 定义视图层上 界面
	private Context myContext = null;
	private ImageButton imageLeft = null;
	private ImageButton imageRight = null;
	private ImageButton Map_mode = null;
	private TextView textTitle = null;
	private Button buttonTrackBack = null;
	private Button buttonTrackPlay = null;
	private LinearLayout layoutPlayTime = null;
	private TextView textTrackPlayTime = null;
	private SimpleDateFormat DateFormat = null;
	private Date DateNow = null;

	// 地图比例尺级别
	private int ZOOM_LEVEL = 18;
	/**
	 * Indexed directly by the MapView zoom level, so it covers levels 0 to 21 (22 entries). For
	 * example, level 18 reads 0.05, which layoutBubbleIco_Click divides by 111.0 to send a range
	 * of about 0.00045.
	 */
	private static final Double[] ZoomToScale = { 10000.0, 5000.0, 2000.0,
			1000.0, 500.0, 200.0, 200.0, 100.0, 50.0, // 0 - 8
			20.0, 10.0, 5.0, 2.0, 1.0, 0.5, // 9 - 14
			0.2, 0.2, 0.1, 0.05, 0.02, 0.01, 0.005 };

	// 地图对象
	protected MapView myMap = null;
	// 地图投影 以后坐标与背景像素转换 会用到
	protected Projection myProjection = null;
	// 地图控制器
	protected MapController myController = null;
	// 地图覆盖物
	private SitesOverlay mySitesOverlay = null;
	/**
	 * Built from DetailArray in the same order, so marker i and DetailArray row i always describe
	 * the same photo, and the marker's title is that index as text.
	 */
	private List<OverlayItem> myOverlayDetailArray = null;

	// 定义地图坐标，地图的缺省坐标为西安市地标坐标
	private Location myLocation = null;
	private GeoPoint myGeoPointNow = null;
	private double myLatitude = 34.213225993843885;
	private double myLongitude = 108.86707544946289;

	private Common_Functions localFun;

	/**
	 * Mirrors the map layer: 0 while satellite view is on and 1 for the plain map; the mode button
	 * flips it and starting playback forces it back to 0.
	 */
	private Integer intMode = 0;

	// 气泡At 两个气泡视图
	private View popView = null;
	private ViewFlipper viewFlipperBubbleA = null;
	private TextView textBubbleCityA = null;
	private TextView textBubbleDateA = null;
	// 气泡B
	private ViewFlipper viewFlipperBubbleB = null;
	private ImageView imageBubbleImageB = null;
	private LinearLayout layoutBubbleIcoB = null;
	private TextView textBubbleCityB = null;
	private TextView textBubbleDateB = null;
	// 气泡C
	private ViewFlipper viewFlipperBubbleC = null;
	private ImageView imageBubbleImageC = null;

	// 播放用的线程和状态变量
	private Thread PlayThread = null;
	/**
	 * 0 means stopped and 1 means playing. The playback thread checks it before and after each
	 * sleep, so setting it to 0 ends playback within one three-second step.
	 */
	private int intPlayState = 0;

	// 本页面共用的传递参数ID 类型 具体类型值
	private String strID = "0";
	/**
	 * Mode from the "strType" extra: 0 shows the browsable list of days, 2 shows tracks, 3 shows
	 * one photo by ID and 7 shows one feed entry built from the passed photo fields.
	 */
	private int intTypeValue = 0;
	private String strTypeValue = null;
	private String strPhotoDate = null;
	private String strPhotoLon = null;
	private String strPhotoLat = null;
	private String strPhotoURL = null;
	private String strPhotoExact = null;

	private zalsanix_myphoto_Function Fun;
	/**
	 * Row of DetailArray whose bubble B was last shown in mode 2; the bubble's icon click reads
	 * its coordinates from this row.
	 */
	private int intSelect = 0;
	/**
	 * Rows for the current day or item, each a column map with keys such as location_latitude,
	 * location_longitude, photo_url, date, ext1 and city_name. It is replaced wholesale by
	 * GetMyPhotoDetail's thread.
	 */
	private List<Map<String, Object>> DetailArray = null;
	/**
	 * Number of markers that can be played, copied from DetailArray's size once the markers are
	 * drawn; the play button does nothing but reset its label while this is 0.
	 */
	private int intCountPlay = 0;
	/**
	 * Position of the marker shown by playback, -1 before the first step so that the first
	 * increment lands on 0.
	 */
	private int intIndexPlay = -1;

	/**
	 * Day entries from GetMyPhotoDateOfMonth, each read through its "name" value. intIndexNow
	 * points into this list and the left and right buttons walk it.
	 */
	private List<Map<String, Object>> ArrayListData = null;
	private int intCount = 0;
	private int intIndexNow = -1;

	// 动画效果
	private Animation myAnimation_Translate;
	private Animation AnimUserClick = null;
	private Animation AnimUserShow = null;

	// 定义常量，jvm堆最小值和目标利用率
	private static final int CWJ_HEAP_SIZE = 6291456;
	/**
	 * 6291456 bytes is 6 MiB. Both values are handed to VMRuntime in onCreate before a forced
	 * System.gc().
	 */
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	/**
	 * Builds the full-screen map, reads the intent extras, adds the bubble view that suits the
	 * mode and starts the first background load. Any view that a mode does not use stays null, so
	 * code that touches bubble A, B or C depends on the same mode checks.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化界面 定义标题 和缺省内容视图
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zalsanix_myphoto_track);
		MobclickAgent.onError(this);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

		// 加载变量对象
		myContext = this;
		Fun = new zalsanix_myphoto_Function(myContext);
		localFun = new Common_Functions(myContext);
		// 加载动画
		AnimUserClick = AnimationUtils.loadAnimation(myContext, R.anim.myanim2);
		AnimUserShow = AnimationUtils.loadAnimation(myContext, R.anim.myanim1);

		// 设置VM内存 针对RPOOL内存管理的优化
		VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
		// Uses dalvik's internal VMRuntime class, which exists only on the Dalvik runtime.
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		System.gc();

		// 判断是否获取当前坐标
		myLocation = localFun.getLocation(zalsanix_myphoto_track.this);
		// Without a last known location the map centres on the field defaults instead.
		if (myLocation != null) {
			myLatitude = myLocation.getLatitude();
			myLongitude = myLocation.getLongitude();
		}

		// 加载地图
		myGeoPointNow = getPoint(myLatitude, myLongitude);
		myMap = (MapView) findViewById(R.id.map_view_track);
		myMap.setBuiltInZoomControls(false);
		myMap.displayZoomControls(true);
		myMap.setSatellite(true);
		// 初始化地图对象 缩放等级 地图控制 投影变量 信息层
		myProjection = myMap.getProjection();
		myController = myMap.getController();
		myController.setCenter(myGeoPointNow);
		// The zoom is set after centring; the markers loaded later move the centre again through
		// animateTo.
		myController.animateTo(myGeoPointNow);
		myController.setZoom(ZOOM_LEVEL);

		// 设置MapView缺省缩放按钮 专属监听器
		ZoomButtonsController myZoomButton = myMap.getZoomButtonsController();
		// Built-in zoom controls are off, so this listener only receives events if the
		// controller's buttons are shown another way; it keeps ZOOM_LEVEL in step with the map.
		myZoomButton.setOnZoomListener(myZoomButton_Click);

		// 初始化按钮和文本框等界面控件
		textTitle = (TextView) findViewById(R.id.textTrackTitle);
		buttonTrackBack = (Button) findViewById(R.id.buttonTrackBack);
		Map_mode = (ImageButton) findViewById(R.id.map_mode_track);

		buttonTrackBack.setOnClickListener(buttonTrackBack_onClick);
		Map_mode.setOnClickListener(imageButton_onClick);

		imageLeft = (ImageButton) findViewById(R.id.imageTrackLeft);
		imageRight = (ImageButton) findViewById(R.id.imageTrackRight);
		buttonTrackPlay = (Button) findViewById(R.id.buttonTrackPlay);
		textTrackPlayTime = (TextView) findViewById(R.id.textTrackPlayTime);
		layoutPlayTime = (LinearLayout) findViewById(R.id.LayoutMapTopTrack);
		layoutPlayTime.setVisibility(View.GONE);

		imageLeft.setOnClickListener(imageButton_onClick);
		imageRight.setOnClickListener(imageButton_onClick);
		buttonTrackPlay.setOnClickListener(imageButton_onClick);

		textTitle.setText(strTypeValue);
		DateNow = new Date();
		DateFormat = new SimpleDateFormat("HH:mm:ss");
		// Starts the playback clock label at the current wall time until the first playback step
		// replaces it with a photo's own time.
		textTrackPlayTime.setText(DateFormat.format(DateNow));

		// 判断任务类型
		Bundle extras = getIntent().getExtras();
		// With no extras every value falls back to empty text and mode 0, which later loads the
		// list of days with an empty filter.
		if (extras != null) {
			strID = extras.getString("ItemID");
			intTypeValue = extras.getInt("strType");
			strTypeValue = extras.getString("strTypeValue");
			strPhotoDate = extras.getString("strPhotoDate");
			strPhotoLon = extras.getString("strPhotoLon");
			strPhotoLat = extras.getString("strPhotoLat");
			strPhotoURL = extras.getString("strPhotoURL");
			strPhotoExact = extras.getString("strPhotoExact");
		} else {
			strID = "";
			intTypeValue = 0;
			strTypeValue = "";
			strPhotoDate = "";
			strPhotoLon = "";
			strPhotoLat = "";
			strPhotoURL = "";
			strPhotoExact = "";
		}
		
		// 根据传递类型不同 在地图上装载适合的气泡界面视图
		switch (intTypeValue) {
		// 打开Map系列 地图页面初始化
		case 0:
			imageLeft.setVisibility(View.VISIBLE);
			imageRight.setVisibility(View.VISIBLE);
			buttonTrackPlay.setVisibility(View.VISIBLE);
			textTitle.setText(strTypeValue);
			break;

		// 打开照片轨迹图系列
		case 2:
			// Mode 2 hides the day navigation and playback, and uses the inflated layout only for
			// bubble B, whose icon opens the day's detail screen.
			imageLeft.setVisibility(View.INVISIBLE);
			imageRight.setVisibility(View.INVISIBLE);
			buttonTrackPlay.setVisibility(View.INVISIBLE);
			textTitle.setText(R.string.zalsanix_myphoto_track);
			// 设置气泡B的视图
			popView = View.inflate(this, R.layout.zalsanix_myphoto_track_pop,
					null);
			// The bubble is added to the MapView with a null point for now; ShowOverlayPop later
			// sets its point and calls updateViewLayout so it floats above the tapped marker.
			myMap.addView(popView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
					MapView.LayoutParams.BOTTOM_CENTER));
			popView.setVisibility(View.GONE);

			// 初始化气泡B的试图中轮转排视图
			viewFlipperBubbleB = (ViewFlipper) popView
					.findViewById(R.id.viewFlipperBubbleB);
			imageBubbleImageB = (ImageView) popView
					.findViewById(R.id.imageBubbleImageB);
			layoutBubbleIcoB = (LinearLayout) popView
					.findViewById(R.id.layoutBubbleIcoB);
			layoutBubbleIcoB.setOnClickListener(layoutBubbleIco_Click);
			textBubbleCityB = (TextView) popView
					.findViewById(R.id.textBubbleCityB);
			textBubbleDateB = (TextView) popView
					.findViewById(R.id.textBubbleDateB);

			break;

		// 头部按钮状态定义
		case 3:
			imageLeft.setVisibility(View.INVISIBLE);
			imageRight.setVisibility(View.INVISIBLE);
			buttonTrackPlay.setVisibility(View.INVISIBLE);
			textTitle.setText("");
			break;

		// 头部按钮状态定义
		case 7:
			imageLeft.setVisibility(View.INVISIBLE);
			imageRight.setVisibility(View.INVISIBLE);
			buttonTrackPlay.setVisibility(View.INVISIBLE);
			textTitle.setText("");

			break;

		default:
			break;
		}

		// 如果是Map地图
		if (intTypeValue == 0 || intTypeValue == 3 || intTypeValue == 7) {
			// 设置气泡A的视图
			popView = View.inflate(this, R.layout.zalsanix_myphoto_track_pop,
					null);
			// Modes 0, 3 and 7 use the same layout but fill in bubble A for focused markers and
			// bubble C for playback steps; both flippers live in the one popView.
			myMap.addView(popView, new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
					MapView.LayoutParams.BOTTOM_CENTER));
			popView.setVisibility(View.GONE);

			// 初始化气泡A的视图中视图控件 轮转视图No1 轮转时间文本NO2 轮转时间）
			viewFlipperBubbleA = (ViewFlipper) popView
					.findViewById(R.id.viewFlipperBubbleA);
			textBubbleCityA = (TextView) popView
					.findViewById(R.id.textBubbleCityA);
			textBubbleDateA = (TextView) popView
					.findViewById(R.id.textBubbleDateA);
			// 初始化气泡C的视图中视图控件
			viewFlipperBubbleC = (ViewFlipper) popView
					.findViewById(R.id.viewFlipperBubbleC);
			imageBubbleImageC = (ImageView) popView
					.findViewById(R.id.imageBubbleImageC);
		}

		// 如果是MAP默认打开
		if (intTypeValue == 0) {
			// Mode 0 first fetches the list of days, and handler message 3 then starts the detail
			// load. The other modes go straight to the detail load.
			GetMyPhotoDateOfMonth();
		} else {
			GetMyPhotoDetail();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 重写销毁方法，销毁消息，动画，视线各个变量 残留的资源
	@Override
	protected void onDestroy() {

		// Stopping playback takes three steps: clearing intPlayState makes the loop break after
		// waking, interrupt ends a sleep that is in progress, and removeCallbacksAndMessages drops
		// steps already queued. That keeps stale messages from touching the views after they are
		// set to null below.
		myPhotoHandler.removeCallbacks(PlayThread);
		intPlayState = 0;
		if (PlayThread != null) {
			PlayThread.interrupt();
		}
		myPhotoHandler.removeCallbacksAndMessages(null);
		// 释放基本资源
		myLocation = null;
		Fun = null;

		// 释放界面中各个VIEW元素 控件资源
		imageLeft = null;
		imageRight = null;
		Map_mode = null;

		textTitle = null;
		buttonTrackBack = null;
		buttonTrackPlay = null;
		layoutPlayTime = null;
		textTrackPlayTime = null;
		DateFormat = null;
		DateNow = null;

		// 释放地图资源
		myMap = null;
		myController = null;
		myProjection = null;

		mySitesOverlay = null;
		myOverlayDetailArray = null;

		// 地图坐标置空
		myGeoPointNow = null;

		// 气泡视图
		popView = null;
		viewFlipperBubbleA = null;
		textBubbleCityA = null;
		textBubbleDateA = null;
		viewFlipperBubbleB = null;
		imageBubbleImageB = null;
		layoutBubbleIcoB = null;
		textBubbleCityB = null;
		textBubbleDateB = null;
		viewFlipperBubbleC = null;
		imageBubbleImageC = null;

		// 动画效果
		myAnimation_Translate = null;

		// 动画效果
		AnimUserClick = null;

		strID = null;
		strTypeValue = null;
		DetailArray = null;
		myContext = null;

		super.onDestroy();

		System.gc();
	}

	// 获取所有位置时间列表
	private void GetMyPhotoDateOfMonth() {

		// Worker thread for the day list; it resets the day index to 0 and reports back with
		// message 3, or with -1 if anything throws.
		Thread th3 = new Thread() {
			public void run() {
				try {
					ArrayListData = new ArrayList<Map<String, Object>>();
					intCount = 0;
					intIndexNow = 0;

					// 获取所有时间
					if (intTypeValue == 0 || intTypeValue == 2) {
						// Only the first seven characters of strTypeValue are used as the query
						// key, so a 10-character value is cut to its first 7 and a value of 6 or
						// fewer characters is passed whole.
						android.database.Cursor strJsonData = Fun
								.getMyPhotoOfDay((strTypeValue.length() > 6) ? strTypeValue
										.substring(0, 7) : strTypeValue);
						ArrayListData = Fun.getDataArrayList(strJsonData);
					}

					// 通知界面传递消息
					Message msg = new Message();
					msg.what = 3;
					myPhotoHandler.sendMessage(msg);
				}

				catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					myPhotoHandler.sendMessage(msg);
					Log.e("PhotoTrack", "zalsanix_myphoto_child is Error in GetMyPhotoDateOfMonth");
				}

			};
		};

		th3.start();
	}

	// 获取具体某天列表位置集合
	private void GetMyPhotoDetail() {

		Thread th4 = new Thread() {
			public void run() {
				try {

					// 清空原有集合
					DetailArray = new ArrayList<Map<String, Object>>();
					// Resets the playback counters before the query, so a step that arrives while
					// the list reloads still sees a consistent count until LoadDataToMap sets the
					// new one.
					intCountPlay = 0;
					intIndexPlay = -1;

					// 根据不同类别获取相应的列表数据
					switch (intTypeValue) {
						case 0:
							// Mode 0 reads the day from the title text, which the left and right
							// buttons rewrite before calling this loader.
							android.database.Cursor strJsonData0 = Fun.getMyPhotoByDay(textTitle.getText().toString());
							DetailArray = Fun.getDataArrayList(strJsonData0);
							break;
					case 2:
							// Mode 2 passes fixed values (0.0, 0.0, 200.0, 200.0) to the track
							// query instead of the current map bounds.
							android.database.Cursor strJsonData2 = Fun.getMyPhotoOfTrack(0.0, 0.0, 200.0, 200.0);
							DetailArray = Fun.getDataArrayList(strJsonData2);
							break;
					case 3:
							android.database.Cursor strJsonData3 = Fun.getMyPhotoByID(strID);
							DetailArray = Fun.getDataArrayList(strJsonData3);
							break;
					case 7:
							// Mode 7 hands all the photo fields from the intent to the query
							// rather than looking anything up by ID.
							android.database.Cursor strJsonData7 = Fun.getFeedByID(strPhotoURL, strTypeValue, strPhotoDate, strPhotoLon, strPhotoLat, strPhotoExact);
							DetailArray = Fun.getDataArrayList(strJsonData7);
							break;
						default:
							break;
					}

					// 通知界面传递消息
					Message msg = new Message();
					// Message 4 makes the Handler call LoadDataToMap on the UI thread, the only
					// place the markers are rebuilt.
					msg.what = 4;
					myPhotoHandler.sendMessage(msg);
				}

				catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					myPhotoHandler.sendMessage(msg);
					Log.e("PhotoTrack", "zalsanix_myphoto_child is Error in GetMyPhotoDetail");
				}

			};
		};

		th4.start();
	}

	// 按预设时间播放Map Diary 按照步数递增
	private void PlayMapDiary() {

		// 变量清空销毁
		if (PlayThread != null) {
			// Any earlier playback thread is interrupted and dropped before a new one starts, so
			// two threads never post steps at the same time.
			PlayThread.interrupt();
			PlayThread = null;
		}

		// 重新新建线程
		PlayThread = new Thread() {
			public void run() {
				try {
					// Runs intCountPlay times (i goes from -1 to intCountPlay-2). For example, 5
					// photos give 5 steps of 3 seconds each, about 15 seconds in all, before
					// message 1 resets the button.
					for (int i = -1; i < intCountPlay - 1; i++) {
						// 判断是否停止播放 输出全局播放索引
						if (intPlayState == 1 && !Thread.interrupted()) {
							// The state is checked again after the sleep so that a stop pressed
							// during the wait sends no further step.
							Thread.sleep(3000);
							if (intPlayState != 1) {
								break;
							}
							Message msg = new Message();
							msg.what = 0;
							myPhotoHandler.sendMessage(msg);
						} else {
							break;
						}
					}

					// 通知界面播放完毕
					Message msg = new Message();
					// Sent both after a full run and after an early break, so the Play label and
					// the hidden clock always come back when playback ends.
					msg.what = 1;
					myPhotoHandler.sendMessage(msg);
				}

				catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					myPhotoHandler.sendMessage(msg);
				}
			};
		};

		PlayThread.start();

	}

	// 加载本功能覆盖物列表
	private void LoadDataToMap() {
		try {
			// 清楚原有地图内的覆盖物
			myMap.getOverlays().clear();
			// The old overlays are cleared even when the new list is empty, so an empty day shows
			// a blank map.
			myMap.postInvalidate();

			if (DetailArray != null && DetailArray.size() > 0) {

				// Playback length and position are reset here, after the markers are known, so the
				// Play button only works once a list is on the map.
				intCountPlay = DetailArray.size();
				intIndexPlay = -1;

				myOverlayDetailArray = new ArrayList<OverlayItem>();

				for (int i = 0; i < intCountPlay; i++) {
					// The title holds the row index as text so that the focus listener can turn a
					// tapped marker back into a DetailArray row; the snippet carries the photo
					// URL.
					myOverlayDetailArray.add(
							new OverlayItem(getPoint(
									Double.valueOf((DetailArray.get(i).get("location_latitude")).toString()),
									Double.valueOf((DetailArray.get(i).get("location_longitude")).toString())
							),
							String.valueOf(i),
							(DetailArray.get(i).get("photo_url")).toString())
					);
				}

				Drawable marker = getResources().getDrawable(R.drawable.zalsanix_nearby_marker);
				// Explicit bounds are needed before the drawable is drawn; SitesOverlay then
				// re-anchors it at bottom-centre.
				marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
				mySitesOverlay = new SitesOverlay(marker, myOverlayDetailArray);
				myMap.getOverlays().add(mySitesOverlay);

				// The map moves to the first photo of the list, not to the device location.
				myGeoPointNow = (myOverlayDetailArray.get(0)).getPoint();
				myController.animateTo(myGeoPointNow);
			}
		}
		catch (Exception e) {
			Log.e("PhotoTrack", "zalsanix_myphoto_track is Error in LoadDataToMap");
		}
	}

	// 接收界面消息 响应
	private Handler myPhotoHandler = new Handler() {
		// Runs on the UI thread and is the only place the loader and playback threads change
		// views. Each code stands for one stage of loading or playback.
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 出错 停止处理
			case -1:
				// On an error the Handler only drops further messages of code -1; the screen keeps
				// whatever it last showed.
				this.removeMessages(msg.what);
				break;

			// 定时播放
			case 0:
				// A step that was queued just before Stop is ignored, because the state is checked
				// again on the UI thread.
				if (intPlayState == 1) {
					MarkerToMap();
				}
				super.handleMessage(msg);
				break;

			// 播放停止
			case 1:
				try {
					// 隐藏播放停止
					buttonTrackPlay.setText(R.string.zalsanix_myphoto_play);
					buttonTrackPlay.setTextColor(myContext.getResources().getColor(R.color.zalsanix_myphoto_play));
					layoutPlayTime.setVisibility(View.INVISIBLE);
					// Resetting the index to -1 makes the next Play start again from the first
					// marker.
					intPlayState = 0;
					intIndexPlay = -1;
				} catch (Exception e) {
					Log.e("PhotoTrack", "zalsanix_myphoto_track is Error in Refresh View!");
				}

				this.removeMessages(msg.what);
				break;

			// 显示某天数据列表中的所有位置序列
			case 3:
				try {
					if (ArrayListData != null && ArrayListData.size() > 0) {
						intCount = ArrayListData.size();
						intIndexNow = 0;
						for (int i = 0; i < intCount; i++) {
							// Finds the day whose name equals the requested value; if none
							// matches, the index stays at 0 and the first day is used.
							if (ArrayListData.get(i).get("name").toString().trim().equals(strTypeValue)) {
								intIndexNow = i;
								break;
							}
						}
						// Loads the detail for the day given in the title, which mode 0 set from
						// strTypeValue in onCreate.
						GetMyPhotoDetail();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.e("PhotoTrack", "zalsanix_myphoto_child is Error in handleMessage");
				}

				this.removeMessages(msg.what);
				break;

			// 显示某个位置列表中详细轨迹
			case 4:
				// Rebuilds every marker from the freshly loaded DetailArray.
				LoadDataToMap();
				this.removeMessages(msg.what);
				break;

			default:
				break;
			}
		}
	};

	// 后退按钮负责跳转页面栈中上一页
	private Button.OnClickListener buttonTrackBack_onClick = new Button.OnClickListener() {
		public void onClick(View v) {
			MobclickAgent.onEvent(zalsanix_myphoto_track.this,"imageBack_onClick");
			// Only closes this screen; any load still running posts into a Handler whose messages
			// onDestroy removes.
			finish();
		}
	};

	// 对象检索链图像及地图模式切换按钮处理
	private ImageButton.OnClickListener imageButton_onClick = new ImageButton.OnClickListener() {
		public void onClick(View v) {
			try {
				// 识别点击按钮 跳转到相应界面
				switch (v.getId()) {
				// 日记左移一天
				case R.id.imageTrackLeft:
					// The button is disabled during the work and enabled again at the end, which
					// stops double taps from skipping two entries.
					v.setEnabled(false);
					v.startAnimation(AnimUserClick);
					MobclickAgent.onEvent(zalsanix_myphoto_track.this, "imageTrackLeft");
					buttonTrackPlay.setText(R.string.zalsanix_myphoto_play);
					buttonTrackPlay.setTextColor(v.getResources().getColor(R.color.zalsanix_myphoto_play));
					layoutPlayTime.setVisibility(View.INVISIBLE);
					intPlayState = 0;

					popView.setVisibility(View.GONE);

					// 如果有List数据
					if (ArrayListData != null
							&& ArrayListData.size() > 0
							&& intIndexNow < intCount - 1) {
						// Moves forward in ArrayListData, for example from index 2 to 3 of 5.
						// Reaching the last index (4) greys out this button at alpha 50 and turns
						// its click off.
						intIndexNow++;
						textTitle.setText((ArrayListData.get(intIndexNow)).get("name").toString());
						GetMyPhotoDetail();

						imageRight.setAlpha(255);
						imageRight.setClickable(true);
						imageRight.setEnabled(true);

						// 如果已经到底则禁用左移按钮
						if (intIndexNow == intCount - 1) {
							// The opposite button was re-enabled just above, so one of the two is
							// always usable when the list has more than one entry.
							imageLeft.setAlpha(50);
							imageLeft.setClickable(false);
							imageLeft.setEnabled(false);
						}
					}

					v.setEnabled(true);
					break;

				// 日记右移一天
				case R.id.imageTrackRight:
					v.setEnabled(false);
					v.startAnimation(AnimUserClick);
					MobclickAgent.onEvent(zalsanix_myphoto_track.this, "imageTrackRight");
					buttonTrackPlay.setText(R.string.zalsanix_myphoto_play);
					buttonTrackPlay.setTextColor(v.getResources().getColor(R.color.zalsanix_myphoto_play));
					layoutPlayTime.setVisibility(View.INVISIBLE);
					intPlayState = 0;

					popView.setVisibility(View.GONE);

					// 如果有List数据
					if (ArrayListData != null && ArrayListData.size() > 0 && intIndexNow > 0) {
						// Moves backward; reaching index 0 greys out the right button, mirroring
						// the left-button case.
						intIndexNow--;
						textTitle.setText((ArrayListData.get(intIndexNow)).get("name").toString());
						GetMyPhotoDetail();

						imageLeft.setAlpha(255);
						imageLeft.setClickable(true);
						imageLeft.setEnabled(true);

						// 如果已经到底则禁用右移按钮
						if (intIndexNow == 0) {
							imageRight.setAlpha(50);
							imageRight.setClickable(false);
							imageRight.setEnabled(false);
						}
					}

					v.setEnabled(true);
					break;

				// 地图日记回放
				case R.id.buttonTrackPlay:
					v.startAnimation(AnimUserClick);
					MobclickAgent.onEvent(zalsanix_myphoto_track.this, "buttonTrackPlay");
					// Acts as a toggle: it starts only when markers exist and nothing is playing,
					// and any other press stops playback and restores the Play label.
					if (intCountPlay > 0 && intPlayState == 0) {
						buttonTrackPlay.setText(R.string.zalsanix_myphoto_stop);
						buttonTrackPlay.setTextColor(v.getResources().getColor(R.color.zalsanix_myphoto_stop));
						layoutPlayTime.setVisibility(View.VISIBLE);
						intPlayState = 1;
						// Playback always switches to satellite view and records that in intMode,
						// so the next mode press switches to the plain map.
						myMap.setSatellite(true);
						intMode = 0;
						PlayMapDiary();

					} else {
						buttonTrackPlay.setText(R.string.zalsanix_myphoto_play);
						buttonTrackPlay.setTextColor(v.getResources().getColor(R.color.zalsanix_myphoto_play));
						layoutPlayTime.setVisibility(View.INVISIBLE);
						intPlayState = 0;

						PlayThread.interrupt();

					}

					break;

				// 地图切换按钮
				case R.id.map_mode_track:
					v.startAnimation(AnimUserClick);
					MobclickAgent.onEvent(zalsanix_myphoto_track.this, "map_mode_track");
					// Toggles between satellite and plain map, keeping intMode in step with the
					// layer shown.
					if (intMode == 0) {
						myMap.setSatellite(false);
						intMode = 1;
					} else {
						myMap.setSatellite(true);
						intMode = 0;
					}

					break;

				default:
					break;
				}
			} catch (Exception e) {
				v.setEnabled(true);
				Log.e("PhotoTrack", "zalsanix_myphoto_track is Error in imageButton_onClick");
			}

		}
	};

	// 气泡焦点事件
	private final ItemizedOverlay.OnFocusChangeListener onFocusChangeListener = new ItemizedOverlay.OnFocusChangeListener() {
		// Called by SitesOverlay when the focused marker changes. It hides the bubble first, so
		// focus moving to no marker leaves no bubble on screen.
		public void onFocusChanged(ItemizedOverlay overlay, OverlayItem newFocus) {
			MobclickAgent.onEvent(zalsanix_myphoto_track.this, "onFocusChangeListener");
			// 删除气泡视图详细
			if (popView != null) {
				popView.setVisibility(View.GONE);
			}

			// Type 0 fills bubble A or B from the row whose index is the marker's title.
			if (newFocus != null) {
				ShowOverlayPop(popView, newFocus.getPoint(), newFocus.getTitle(), "", 0);
			}

		}
	};

	// 播放轨迹到指定位置处理程序 以步数递增显示
	private void MarkerToMap() {
		try {
			// 时间补偿动画
			myAnimation_Translate = new TranslateAnimation(0, 0, -65, 0);
			// A one-second slide from 65 pixels above is attached to the clock bar on every step.
			myAnimation_Translate.setDuration(1000);

			// 播放地图标注
			if (DetailArray != null && DetailArray.size() > 0) {
				// Wraps around: after the last marker the index goes back to 0. For example, with
				// 3 markers the steps run 0, 1, 2, then 0.
				if (intIndexPlay < intCountPlay - 1) {
					intIndexPlay++;
				} else {
					intIndexPlay = 0;
				}

				// The photo's stored date text is parsed by Fun and shown in HH:mm:ss.
				textTrackPlayTime.setText(DateFormat.format(Fun.FormatStringToDate((DetailArray.get(intIndexPlay).get("date")).toString())));
				myGeoPointNow = (myOverlayDetailArray.get(intIndexPlay)).getPoint();
				Point pos = myProjection.toPixels(myGeoPointNow, null);
				// The map centres on a point 100 pixels above the marker, which leaves the marker
				// lower on screen with space above it for bubble C.
				GeoPoint movePoint = myProjection.fromPixels(pos.x, pos.y - 100);
				myController.animateTo(movePoint);
				layoutPlayTime.setAnimation(myAnimation_Translate);

				// 显示气泡详细信息
				ShowOverlayPop(popView, myGeoPointNow, String.valueOf(intIndexPlay), "", 1);
			}

		}

		catch (Exception e) {
			Log.e("PhotoTrack", "zalsanix_myphoto_track is Error in MarkerToMap");
		}
	}

	// 显示覆盖物气泡
	private void ShowOverlayPop(View NewView, GeoPoint NewPoint, String NewTitle, String NewContent, int intPopType) {
		try {
			// 设置气泡的坐标
			MapView.LayoutParams geoLP = (MapView.LayoutParams) NewView.getLayoutParams();
			// The same popView is moved to each new point by changing the point in its layout
			// params.
			geoLP.point = NewPoint;

			// 设置气泡内容
			if (intPopType == 0) {
				//MyPhotoList
				if ((intTypeValue == 0 || intTypeValue == 3 || intTypeValue == 7) && DetailArray != null && DetailArray.size() > 0) {
					// The title is parsed back into a DetailArray row index; ext1 is shown when it
					// is not blank, otherwise city_name.
					String strValue = (DetailArray.get(Integer.valueOf(NewTitle)).get("ext1")).toString();
					
					// A blank ext1 falls back to city_name, so the bubble never shows only spaces.
					if (strValue.trim().length() <= 0) {
						strValue = (DetailArray.get(Integer.valueOf(NewTitle)).get("city_name")).toString();
					}

					textBubbleCityA.setText(strValue);
					textBubbleDateA.setText((DetailArray.get(Integer.valueOf(NewTitle)).get("date")).toString());
					viewFlipperBubbleA.setVisibility(View.VISIBLE);
					viewFlipperBubbleC.setVisibility(View.INVISIBLE);
				} 

				//Tracks
				if (intTypeValue == 2 && DetailArray != null && DetailArray.size() > 0) {
					// In mode 2 the bubble loads the photo through Fun with a second argument of
					// 15 (playback passes 10 for bubble C). It also records the row and the first
					// 10 characters of its date for the icon click.
					imageBubbleImageB.setImageBitmap(Fun.getBitmapFromUrl((DetailArray.get(Integer.valueOf(NewTitle)).get("photo_url")).toString(), 15));
					String strValue = (DetailArray.get(Integer.valueOf(NewTitle)).get("ext1")).toString();
					if (strValue.trim().length() <= 0) {
						strValue = (DetailArray.get(Integer.valueOf(NewTitle)).get("city_name")).toString();
					}

					textBubbleCityB.setText(strValue);
					textBubbleDateB.setText((DetailArray.get(Integer.valueOf(NewTitle)).get("date")).toString());
					strTypeValue = ((DetailArray.get(Integer.valueOf(NewTitle)).get("date")).toString()).substring(0, 10);
					intSelect = Integer.valueOf(NewTitle);
					viewFlipperBubbleB.setVisibility(View.VISIBLE);
				}
			} else {
				if (DetailArray != null && DetailArray.size() > 0) {
					// Type 1 (playback) shows only the photo in bubble C and hides bubble A.
					imageBubbleImageC.setImageBitmap(Fun.getBitmapFromUrl((DetailArray.get(Integer.valueOf(NewTitle)).get("photo_url")).toString(), 10));
					viewFlipperBubbleA.setVisibility(View.INVISIBLE);
					viewFlipperBubbleC.setVisibility(View.VISIBLE);
				}
			}

			// 更新气泡位置
			myMap.updateViewLayout(NewView, geoLP);
			// The bubble is shown and animated only after its new position is applied.
			NewView.setVisibility(View.VISIBLE);
			NewView.startAnimation(AnimUserShow);
		}

		catch (Exception e) {
			Log.e("PhotoTrack", "zalsanix_myphoto_track is Error in ShowQiPao");
		}

	}

	// 按钮处理近距离触发气泡 详细数据
	private Button.OnClickListener layoutBubbleIco_Click = new Button.OnClickListener() {
		public void onClick(View v) {
			try {
				MobclickAgent.onEvent(zalsanix_myphoto_track.this, "layoutBubbleIco_Click");
				v.startAnimation(AnimUserClick);
				// 地图区域中心和比例尺设置
				double dblLng = Double.parseDouble(DetailArray.get(intSelect).get("location_longitude").toString());
				double dblLat = Double.parseDouble(DetailArray.get(intSelect).get("location_latitude").toString());
				// The current zoom level indexes ZoomToScale and the result is divided by 111.0;
				// at zoom 18 this gives 0.05 / 111.0, about 0.00045.
				double dblRange = ZoomToScale[myMap.getZoomLevel()] / 111.0;

				// 跳转到具体时间的轨迹界面
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Opens the child screen in mode 2 for the selected day, centred on the selected
				// photo's coordinates.
				bundle.putInt("strType", 2);
				bundle.putString("strTypeValue", strTypeValue);
				bundle.putDouble("dblLng", dblLng);
				bundle.putDouble("dblLat", dblLat);
				bundle.putDouble("dblRange", dblRange);
				intent.putExtras(bundle);
				intent.setClass(zalsanix_myphoto_track.this, zalsanix_myphoto_child.class);
				startActivity(intent);
			} catch (Exception e) {
				Log.e("PhotoTrack", "zalsanix_myphoto_track is Error in layoutBubbleIco_Click");
				
			}
		}
	};

	// 地图缩放按钮监听
	private ZoomButtonsController.OnZoomListener myZoomButton_Click = new ZoomButtonsController.OnZoomListener() {
		public void onVisibilityChanged(boolean visible) {

		}

		public void onZoom(boolean zoomIn) {
			// The level is read before zooming, so the log and ZOOM_LEVEL hold the pre-zoom value,
			// for example 18 when zooming in to 19.
			ZOOM_LEVEL = myMap.getZoomLevel();

			if (zoomIn) {
				Log.i("ZOOM_LEVEL", "zoomIn LEVEL=" + String.valueOf(ZOOM_LEVEL));
				myController.zoomIn();
			}

			else {
				Log.i("ZOOM_LEVEL", "zoomOut LEVEL="+ String.valueOf(ZOOM_LEVEL));
				myController.zoomOut();
			}
		}
	};

	// 以下为点击标记后弹出图片或文字气泡的代码
	public class Marker extends Overlay {

		private GeoPoint point = null;
		private Bitmap bmp = null;
		// 气泡相对于经纬度对应的像素坐标的偏差（绝对像素偏差）
		private Point deviation = null;

		/**
		 * Keeps a point, a bitmap and a pixel offset; draw places the bitmap at the point's screen
		 * position shifted by the offset.
		 */
		public Marker(GeoPoint point, Bitmap bmp, Point deviation) {
			this.point = point;
			this.bmp = bmp;
			this.deviation = deviation;
		}

		public void draw(Canvas canvas, MapView mapView, boolean shadow) {

			// Draws only in the non-shadow pass and skips drawing while the point or the bitmap is
			// missing.
			if (!shadow) {
				Projection projection = mapView.getProjection();
				if (point != null && bmp != null) {
					Point pos = projection.toPixels(point, null);
					// For example, with the point at screen pixel (200, 300) and an offset of
					// (-10, -40), the bitmap's top-left corner lands at (190, 260).
					canvas.drawBitmap(bmp, pos.x + deviation.x, pos.y + deviation.y, null);// 得到点击点地理位置对应的像素投影后的坐标进行底图匹配
				}
			}

		}
	}

	/**
	 * Marker layer backed by the shared OverlayItem list, so item index i matches DetailArray row
	 * i; it reports focus changes to onFocusChangeListener.
	 */
	class SitesOverlay extends com.google.android.maps.ItemizedOverlay<OverlayItem> {

		private List<OverlayItem> myOverlayItem = null;

		private Drawable marker = null;

		/**
		 * @param marker
		 * @param listitems
		 *            在覆盖层上添加多个OverlayItem 每个OverlayItem表示一个标注对象
		 */
		public SitesOverlay(Drawable marker, List<OverlayItem> listitems) {
			super(marker);
			this.marker = marker;
			if (listitems == null) {
				myOverlayItem = new ArrayList<OverlayItem>();
			} else {

				myOverlayItem = listitems;
			}
			// populate() has to run after the list is assigned, because ItemizedOverlay builds its
			// items from size() and createItem() at that point. A null list becomes an empty
			// overlay.
			populate();
			this.setOnFocusChangeListener(onFocusChangeListener);
		}

		/**
		 * Returns the shared item directly, so the overlay and myOverlayDetailArray hold the same
		 * OverlayItem objects.
		 */
		protected OverlayItem createItem(int i) {
			return myOverlayItem.get(i);
		}

		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			boundCenterBottom(marker);
		}

		/**
		 * Follows the backing list, which LoadDataToMap replaces only by building a new overlay.
		 */
		public int size() {

			return myOverlayItem.size();
		}

		/**
		 * Works out the tapped item's screen pixel through the activity's projection and reads its
		 * snippet, the photo URL.
		 */
		protected boolean onTap(int i) {
			GeoPoint gp = myOverlayItem.get(i).getPoint();
			Point p = new Point();
			myProjection.toPixels(gp, p);

			Paint pt = new Paint();
			pt.setARGB(255, 255, 0, 0);
			Canvas cv = new Canvas();
			cv.drawText(myOverlayItem.get(i).getSnippet(), p.x, p.y, pt);
			myOverlayItem.get(i).getMarker(i);
			// The constructor always assigns a list, so this always returns true.
			return myOverlayItem != null;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event, MapView mapView) {
			int actionType = event.getAction();
			switch (actionType) {
			case MotionEvent.ACTION_DOWN:

				break;
			case MotionEvent.ACTION_UP:

				break;
			}
			// Returning false lets the map keep its own panning and tap handling for every touch.
			return false;
		}
	}

	// Google Map函数 是否显示路线
	protected boolean isRouteDisplayed() {
		// No route is drawn, as MapActivity requires subclasses to report.
		return false;
	}

	// 将浮点型经纬度转换为地图坐标
	private GeoPoint getPoint(double lat, double lon) {
		// GeoPoint takes microdegrees, so each value is multiplied by 1,000,000 and cut toward
		// zero. For example, the default latitude 34.213225993843885 becomes 34213225.
		return (new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)));
	}

}
