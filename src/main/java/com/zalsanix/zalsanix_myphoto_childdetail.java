/*
 * Shows the stored details of one local photo and lets the user edit its tags and description,
 * delete it, email the file, or share it to configured sites. onCreate binds every view and
 * listener, reads SendPositionID and ItemID from the launching intent, then starts
 * GetMyPhotoDetail. Database, network and upload work runs on worker threads that post a what code
 * to myPhotoHandler, and the handler updates views on the UI thread. The ExitState flag is shared
 * by all listeners: imageDetail_click acts only while it is true, and opening an overlay panel
 * sets it false until that panel closes. Leaving through an image tap or a delete finishes with
 * result code 5 and the extras ReceivePositionID, Delete, Update, Upload and Content.
 */
package com.zalsanix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.EvlaRio.Camera_Json;
import com.EvlaRio.multiple;
import com.CyriTia.R;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.mobclick.android.MobclickAgent;

import dalvik.system.VMRuntime;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class zalsanix_myphoto_childdetail extends Activity {

	//分配多少内存
	private static final int CWJ_HEAP_SIZE = 6* 1024* 1024;
	// 只用用到多少的内存因此
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	private Context myContext = null; // 当前对像
	/**
	 * Used for every local database call and for bitmap loading: photo and label queries, label
	 * insert and delete, caption and content updates, and the share status update.
	 */
	private zalsanix_myphoto_Function Fun = null; // 自定义函数
	/**
	 * Only getsharelist() is called on it, in GetShareData; its rows replace ShareDataArray.
	 */
	private multiple getShareData = null; // 取得分享SNS的数据
	/**
	 * Used only by SaveShareData, first to upload the photo with IsUploadPhoto and then to share
	 * it with Sharephotoadd_p2p.
	 */
	private Camera_Json myCamera_Json = null; // 上传json
	/**
	 * Shown by GetShareData and SaveShareData; myPhotoHandler dismisses it on what codes -1, 1 and
	 * 2.
	 */
	private ProgressDialog myProgressDialog = null; // 加载数据的等待
	// 标签列表
	private ListView mylistViewLabel = null; // 标签List
	private ListViewTagAdapter labelAdapter; // 标签适配器
	/**
	 * Each row carries "name" and a "selected" flag of "1" or "0". AddDataToControl computes the
	 * flag from strDetailLabel, and mylistViewLabel_Select toggles it.
	 */
	private List<Map<String, Object>> LabelDataArray = null; // 标签数据值
	// 分享列表
	private GridView mylistViewShare = null; // 分享List
	private ListViewShareAdapter ShareAdapter; // 分享适配器
	/**
	 * Rows use the keys setid, zt (configured when "1"), syzt ("on" or "off" checkbox state) and
	 * sharename. GetShareData's worker replaces the whole list, and SaveShareData removes its
	 * unchecked rows.
	 */
	private List<Map<String, Object>> ShareDataArray = null; // 分享数据值
	// 详细页面的基本参数
	private Map<String, Object> Item = null;//临时数据值
	private TextView textDetailLabel = null; // 显示标签
	private TextView textDetailContent = null; // 显示描述
	private TextView textDetailLomo = null; // 显示相机
	private TextView textDetailStyle = null; // 显示风格
	private TextView textDetailDate = null; // 显示时间
	private TextView textDetailCity = null; // 显示区域
	/**
	 * Holds the photo's description text. It supplies the email body, the upload and share
	 * description, and the Content extra returned to the caller.
	 */
	private TextView textDetailImageContent = null; // 地址或内容
	/**
	 * Its background carries the decoded photo. onDestroy clears it, and tapping it finishes the
	 * activity.
	 */
	private LinearLayout layoutDetailImage = null; // 大图
	// 详细页面的点击事件
	private LinearLayout layoutDetailLabel = null; // 标签
	private LinearLayout layoutDetailContent = null; // 描述
	private LinearLayout layoutDetailLomo = null; // Lomo
	private LinearLayout layoutDetailStyle = null; // 风格
	private LinearLayout layoutDetailDate = null; // 日期
	private LinearLayout layoutDetailCity = null; // 城市

	private LinearLayout layoutDetailDelete = null; // 删除
	private LinearLayout layoutDetailShare = null; // 分享
	// 转场动画
	private ViewFlipper viewFlipperShare = null; // 分享选择页面
	private ViewFlipper viewFlipperShareSetting = null; // 分享设定页面
	// 标签控制对像
	private ViewFlipper viewFlipperLabel = null; // 标签控件
	private ViewFlipper viewFlipperLabelSave = null; // 标签保存
	// 内容控制对像
	private ViewFlipper viewFlipperContent = null; // 内容
	// 输入框
	private EditText editTextLabel = null; // 标签输入框
	private EditText editTextContent = null; // 内容输入框
	
	private Button buttonTextLabelSave = null;
	private Button buttonTextContentSave = null;

	private ImageButton imageDetailLabelClose = null; // 标签关闭
	private ImageButton imageDetailLabelSaveClose = null; // 标签关闭
	private ImageButton imageDetailContentSaveClose = null; // 内容关闭
	private ImageButton imageDetailShareClose = null; // 分享关闭
	private Button imageDetailShareSave = null; // 分享保存
	// 语言
	private ImageView imageVoiceInput1 = null; // 标签语言输入按钮
	private ImageView imageVoiceInput2 = null; // 内容语言输入按钮
	// 添加标签按钮
	private LinearLayout layoutDetailLabelAdd = null; // 添加标签
	// 分享区域
	private LinearLayout layoutDetailShareCancel = null; // 取消
	private LinearLayout layoutDetailShareEmail = null; // 邮件
	private LinearLayout layoutDetailShareWebSite = null; // 其他站点分享
	// 其他
	private InputMethodManager sysInput = null; // 获取键盘对像
	private Animation AnimUserClick = null;
	/**
	 * Set by VoiceInputClick just before the recognizer starts. onActivityResult reads it to pick
	 * the target EditText, and RunCommand passes it to SaveChange.
	 */
	private int intInput = 0; // 1代表标签，2代表描述输入
	/**
	 * Read from the launch extras and returned unchanged as ReceivePositionID in both result
	 * intents.
	 */
	private int SendPositionID = 0; // 接收传来的ID序号
	/**
	 * Becomes 1 only when SaveChange(2) stores a non-blank description. It is returned as the
	 * Update extra when the image is tapped.
	 */
	private int Update = 0; // 更新
	/**
	 * Set by SaveShareData: 1 when a server photo id longer than two characters exists after the
	 * upload step, otherwise 0.
	 */
	private int Upload = 0;
	/**
	 * The "1" or "0" that SaveShareData writes into the photo's picasa_uploaded column.
	 */
	private String strUpload = "1"; // 上传
	/**
	 * Only element 0, the photo's own row, is ever read.
	 */
	private List<Map<String, Object>> DetailArray = null; // 获取详细列表
	/**
	 * The photo's caption. The database stores it without a trailing comma, for example "sea,sky".
	 * While the tag list is in use it is held in memory with a comma after every tag, "sea,sky,",
	 * so a tag can be added or removed by matching "name,". It stays null until AddDataToControl
	 * finds a detail row.
	 */
	private String strDetailLabel = null; // 标签
	/**
	 * Comma-joined share_setting_id values whose share status is "finish", for example "12,15,".
	 * It is rebuilt by each GetShareData run and tested with indexOf substring matches.
	 */
	private String strShareSNSFinish = null;
	/**
	 * Starts as "". It counts as a real server id only when its trimmed length is greater than 2,
	 * and SaveShareData stores "1" when no id could be obtained.
	 */
	private String strServerPhotoID = ""; // 服务器ID
	/**
	 * The local photo key passed to every Fun query and update. It keeps "0" only when the intent
	 * has no extras bundle.
	 */
	private String strLocalPhotoID = "0";

	/**
	 * True when no overlay panel is open. imageDetail_click ignores every tap while it is false.
	 */
	private boolean ExitState = true; // 是否有对话框

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
		setContentView(R.layout.zalsanix_myphoto_childdetail);
		MobclickAgent.onError(this);
		// Plays the entrance animation for this activity.
		overridePendingTransition(R.anim.myanim1, R.anim.zoom_in_end); // zoom_in_end

		myContext = this;
		// Each helper needs a Context, so myContext is assigned first.
		Fun = new zalsanix_myphoto_Function(myContext);
		getShareData = new multiple(myContext);
		myCamera_Json = new Camera_Json(myContext);
		
		// Used to show the soft keyboard for the two edit boxes and to hide it again.
		sysInput = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 设定内存，在程序中设定程序的最小堆大小
		VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		// 释放当前栈有所有变量
		System.gc();

		// 初始化
		textDetailImageContent = (TextView) findViewById(R.id.textDetailImageLabel);
		layoutDetailImage = (LinearLayout) findViewById(R.id.layoutDetailImage);

		textDetailLabel = (TextView) findViewById(R.id.textDetailLabel);
		textDetailContent = (TextView) findViewById(R.id.textDetailContent);
		textDetailLomo = (TextView) findViewById(R.id.textDetailLomo);
		textDetailStyle = (TextView) findViewById(R.id.textDetailStyle);
		textDetailDate = (TextView) findViewById(R.id.textDetailDate);
		textDetailCity = (TextView) findViewById(R.id.textDetailCity);

		layoutDetailLabel = (LinearLayout) findViewById(R.id.layoutDetailLabel);
		layoutDetailContent = (LinearLayout) findViewById(R.id.layoutDetailContent);
		layoutDetailLomo = (LinearLayout) findViewById(R.id.layoutDetailLomo);
		layoutDetailStyle = (LinearLayout) findViewById(R.id.layoutDetailStyle);
		layoutDetailDate = (LinearLayout) findViewById(R.id.layoutDetailDate);
		layoutDetailCity = (LinearLayout) findViewById(R.id.layoutDetailCity);

		layoutDetailDelete = (LinearLayout) findViewById(R.id.layoutDetailDelete);
		layoutDetailShare = (LinearLayout) findViewById(R.id.layoutDetailShare);

		// 事件绑定
		layoutDetailImage.setOnClickListener(imageDetail_click);
		// Each detail row and its text view share imageDetail_click, which switches on the view
		// id, so a tap on either does the same thing.
		layoutDetailLabel.setOnClickListener(imageDetail_click);
		layoutDetailContent.setOnClickListener(imageDetail_click);
		layoutDetailLomo.setOnClickListener(imageDetail_click);
		layoutDetailStyle.setOnClickListener(imageDetail_click);
		layoutDetailDate.setOnClickListener(imageDetail_click);
		layoutDetailCity.setOnClickListener(imageDetail_click);

		textDetailLabel.setOnClickListener(imageDetail_click);
		textDetailContent.setOnClickListener(imageDetail_click);
		textDetailLomo.setOnClickListener(imageDetail_click);
		textDetailStyle.setOnClickListener(imageDetail_click);
		textDetailDate.setOnClickListener(imageDetail_click);
		textDetailCity.setOnClickListener(imageDetail_click);

		layoutDetailDelete.setOnClickListener(imageDetail_click);
		layoutDetailShare.setOnClickListener(imageDetail_click);

		// 初始化转场动画
		viewFlipperShare = (ViewFlipper) findViewById(R.id.viewFlipperShare);
		viewFlipperShareSetting = (ViewFlipper) findViewById(R.id.viewFlipperShareSetting);

		viewFlipperLabel = (ViewFlipper) findViewById(R.id.viewFlipperLabel);
		viewFlipperLabelSave = (ViewFlipper) findViewById(R.id.viewFlipperLabelSave);

		viewFlipperContent = (ViewFlipper) findViewById(R.id.viewFlipperContent);

		// 初始化标签
		mylistViewLabel = (ListView) findViewById(R.id.mylistViewLabel);

		// 初始化分享区域
		ShareDataArray = new ArrayList<Map<String, Object>>();
		// Must run after myContext is assigned, because the adapter constructor decodes its
		// checkbox bitmaps through myContext.getResources(). The list starts empty until
		// GetShareData fills it.
		ShareAdapter = new ListViewShareAdapter();
		mylistViewShare = (GridView) findViewById(R.id.mylistViewShare);
		mylistViewShare.setAdapter(ShareAdapter);
		// A tap toggles the site's checkbox or opens the share settings screen.
		mylistViewShare.setOnItemClickListener(SelectItem_Click); // 已经选择事件

		// 初始化输入框
		imageVoiceInput1 = (ImageView) findViewById(R.id.imageVoiceInput1);
		imageVoiceInput2 = (ImageView) findViewById(R.id.imageVoiceInput2);

		editTextLabel = (EditText) findViewById(R.id.editTextLabel);
		editTextContent = (EditText) findViewById(R.id.editTextContent);
		
		buttonTextLabelSave = (Button) findViewById(R.id.buttonTextLabelSave);
		buttonTextContentSave = (Button) findViewById(R.id.buttonTextContentSave);
		
		// Pressing Enter in either box saves it through SaveChange.
		editTextLabel.setOnKeyListener(Done); // 回车处理的事件绑定
		editTextContent.setOnKeyListener(Done);
		// Both voice buttons start the same recognizer; VoiceInputClick records which box should
		// receive the text.
		imageVoiceInput1.setOnClickListener(VoiceInputClick);
		imageVoiceInput2.setOnClickListener(VoiceInputClick);
		
		buttonTextLabelSave.setOnClickListener(ButtonSave_Click);
		buttonTextContentSave.setOnClickListener(ButtonSave_Click);

		// 检测手机是否支持语音的检测
		PackageManager pm = getPackageManager();
		// The voice buttons are shown only when some activity handles ACTION_RECOGNIZE_SPEECH,
		// which they start. Otherwise they stay in the layout as INVISIBLE.
		List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {
			imageVoiceInput1.setVisibility(View.VISIBLE);
			imageVoiceInput2.setVisibility(View.VISIBLE);
		} else {
			imageVoiceInput1.setVisibility(View.INVISIBLE);
			imageVoiceInput2.setVisibility(View.INVISIBLE);
		}

		layoutDetailLabelAdd = (LinearLayout) findViewById(R.id.layoutDetailLabelAdd);
		imageDetailLabelClose = (ImageButton) findViewById(R.id.imageDetailLabelClose);
		imageDetailLabelSaveClose = (ImageButton) findViewById(R.id.imageDetailLabelSaveClose);
		imageDetailContentSaveClose = (ImageButton) findViewById(R.id.imageDetailContentSaveClose);
		layoutDetailShareCancel = (LinearLayout) findViewById(R.id.layoutDetailShareClose);
		layoutDetailShareEmail = (LinearLayout) findViewById(R.id.layoutDetailShareEmail);
		layoutDetailShareWebSite = (LinearLayout) findViewById(R.id.layoutDetailShareWebSite);
		imageDetailShareClose = (ImageButton) findViewById(R.id.imageDetailShareClose);
		imageDetailShareSave = (Button) findViewById(R.id.imageDetailShareSave);

		// viewFlipper_onClick opens and closes the overlay panels. Unlike imageDetail_click it is
		// not gated by ExitState.
		layoutDetailLabelAdd.setOnClickListener(viewFlipper_onClick);
		imageDetailLabelClose.setOnClickListener(viewFlipper_onClick);
		imageDetailLabelSaveClose.setOnClickListener(viewFlipper_onClick);
		imageDetailContentSaveClose.setOnClickListener(viewFlipper_onClick);
		layoutDetailShareCancel.setOnClickListener(viewFlipper_onClick);
		layoutDetailShareEmail.setOnClickListener(viewFlipper_onClick);
		layoutDetailShareWebSite.setOnClickListener(viewFlipper_onClick);
		imageDetailShareSave.setOnClickListener(viewFlipper_onClick);
		imageDetailShareClose.setOnClickListener(viewFlipper_onClick);
		
		// Loaded once and reused as the tap-feedback animation on several rows.
		AnimUserClick = AnimationUtils.loadAnimation(zalsanix_myphoto_childdetail.this, R.anim.myanim2);
		
		// Without an extras bundle, the defaults SendPositionID 0 and strLocalPhotoID "0" remain.
		Bundle extras = getIntent().getExtras(); // 取得传来的ID序号
		if (extras != null) {
			SendPositionID = extras.getInt("SendPositionID");
			strLocalPhotoID = extras.getString("ItemID");
		}
		
		// Runs last so that message 0 from its worker finds every view and adapter already bound.
		GetMyPhotoDetail(); // 取得数据
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// When the share settings panel is still visible on return, for example after
			// zalsanix_share_setting closes, the share list is reloaded so newly configured sites
			// appear, and ExitState stays false because the panel is still open.
			if (viewFlipperShareSetting != null
					&& viewFlipperShareSetting.getVisibility() == View.VISIBLE) {
				GetShareData();
				ExitState = false;
			} else {
				ExitState = true;
			}
		} catch (Exception e) {
			ExitState = true;
			e.printStackTrace();
		}
		// 统计记数
		MobclickAgent.onResume(zalsanix_myphoto_childdetail.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Resetting the flag here means taps are accepted again on return unless onResume finds
		// the share settings panel open.
		ExitState = true;
		MobclickAgent.onPause(zalsanix_myphoto_childdetail.this);
	}

	@Override
	public void onDestroy() {

		// Dropping the background releases the drawable that holds the decoded photo.
		layoutDetailImage.setBackgroundDrawable(null); // 清除图片占用内存

		// Clears helper, data and view references before the superclass teardown runs.
		Fun = null;
		getShareData = null; // 分享获取数据对像
		myCamera_Json = null;

		labelAdapter = null; // 标签适配器
		LabelDataArray = null; // 标签数据值

		ShareAdapter = null; // 分享适配器
		Item = null;
		ShareDataArray = null; // 分享数据值
		DetailArray = null; // 详细数据

		strServerPhotoID = null;

		layoutDetailLabel = null;
		layoutDetailContent = null;
		layoutDetailLomo = null;
		layoutDetailStyle = null;
		layoutDetailDate = null;
		layoutDetailCity = null;

		textDetailImageContent = null;

		textDetailLabel = null;
		textDetailContent = null;
		textDetailLomo = null;
		textDetailStyle = null;
		textDetailDate = null;
		textDetailCity = null;
		// 转场动画
		viewFlipperShare = null; // 分享选择页面
		viewFlipperShareSetting = null; // 分享设定页面
		viewFlipperLabel = null; // 标签控件
		viewFlipperLabelSave = null; // 标签保存
		viewFlipperContent = null; // 内容
		// 列表
		mylistViewLabel = null; // 标签Data
		mylistViewShare = null; // 分享要的数据

		// 输入框
		editTextLabel = null;
		editTextContent = null;

		imageDetailLabelClose = null;
		imageDetailLabelSaveClose = null;
		imageDetailContentSaveClose = null;
		imageDetailShareClose = null;
		imageDetailShareSave = null;

		AnimUserClick = null;
		layoutDetailImage = null;
		layoutDetailDelete = null;
		layoutDetailShare = null;
		layoutDetailLabelAdd = null;
		layoutDetailShareCancel = null;
		layoutDetailShareEmail = null;
		layoutDetailShareWebSite = null;
		sysInput = null;

		myContext = null;
		super.onDestroy();
		System.gc(); // 释放当前栈有所有变量
	}

	// 点击处理事件
	private OnClickListener imageDetail_click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// While any overlay panel is open, taps on the detail rows do nothing.
			if (ExitState) {
				switch (v.getId()) {
				case R.id.layoutDetailLabel:
				case R.id.textDetailLabel:
					if (ExitState) {
						// Closing the tag list through imageDetailLabelClose sets the flag true
						// again.
						ExitState = false;
						viewFlipperLabel.setAnimation(AnimationUtils.loadAnimation(
								myContext, R.anim.push_left_in));
						viewFlipperLabel.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.layoutDetailContent:
				case R.id.textDetailContent:
					if (ExitState) {
						ExitState = false; // 显示输入框
						viewFlipperContent.setAnimation(AnimationUtils.loadAnimation(
								myContext, R.anim.push_down_in));

						viewFlipperContent.setVisibility(View.VISIBLE);

						// The description box is prefilled with the current text, the cursor is
						// placed at its end, and the keyboard is opened.
						editTextContent.setText(textDetailImageContent.getText());
						editTextContent.setFocusable(true);
						editTextContent.requestFocus();
						editTextContent
								.setSelection(editTextContent.length());
						sysInput.showSoftInput(editTextContent, 0);
					}
					break;
				case R.id.layoutDetailLomo:
				case R.id.textDetailLomo:
					// The Lomo, Style and Date rows only play the tap animation.
					layoutDetailLomo.startAnimation(AnimUserClick);
					textDetailLomo.startAnimation(AnimUserClick);
					break;
				case R.id.layoutDetailStyle:
				case R.id.textDetailStyle:
					layoutDetailStyle.startAnimation(AnimUserClick);
					textDetailStyle.startAnimation(AnimUserClick);
					break;
				case R.id.layoutDetailDate:
				case R.id.textDetailDate:
					layoutDetailDate.startAnimation(AnimUserClick);
					textDetailDate.startAnimation(AnimUserClick);
					break;
				case R.id.layoutDetailCity:
				case R.id.textDetailCity:
					if (ExitState) {
						MobclickAgent
								.onEvent(zalsanix_myphoto_childdetail.this,
										"textDetailCity");
						layoutDetailCity.startAnimation(AnimUserClick);
						textDetailCity.startAnimation(AnimUserClick);
						// The track screen opens only when the trimmed city text is longer than
						// two characters; an empty city gives length 0 and no navigation. The
						// extras strType 3 and ItemID are passed to it.
						if (textDetailCity.getText().toString().trim().length() > 2) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("strType", 3);
							bundle.putString("ItemID", strLocalPhotoID);
							intent.putExtras(bundle);
							intent.setClass(zalsanix_myphoto_childdetail.this,
									zalsanix_myphoto_track.class);
							startActivity(intent);
						}
					}
					break;
				case R.id.layoutDetailDelete:
					if (ExitState) {
						MobclickAgent.onEvent(
								zalsanix_myphoto_childdetail.this,
								"layoutDetailDelete");
						// The confirm dialog's negative button has no listener, so choosing it
						// only dismisses the dialog.
						layoutDetailDelete.startAnimation(AnimUserClick);
						// 弹出对话框
						new AlertDialog.Builder(zalsanix_myphoto_childdetail.this)
								.setTitle(R.string.app_name)
								.setMessage(R.string.zalsanix_myphoto_messageselect)
								.setNegativeButton(R.string.zalsanix_myphoto_messageno,
										null)
								.setPositiveButton(R.string.zalsanix_myphoto_messageyes,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The delete through Fun runs only when the detail
												// row loaded, since it needs photo_url. The result
												// below reports Delete=1 either way.
												if (DetailArray != null
														&& DetailArray.size() > 0) {
													Fun.DeleteMyPhotoByID(
															strLocalPhotoID,
															DetailArray
																	.get(
																			0)
																	.get(
																			"photo_url")
																	.toString());
												}
												// 返回到主页面再清除控件和变量

												Intent result = new Intent();
												// Result code 5 carries Delete=1 with Update, Upload
												// and an empty Content, so the caller receives only
												// the position and the delete flag.
												result.putExtra(
														"ReceivePositionID",
														SendPositionID);
												result.putExtra("Delete", 1);
												result.putExtra("Update", 0);
												result.putExtra("Upload", 0);
												result.putExtra("Content", "");
												setResult(5, result);
												finish(); // 返回上一处理页面

												// Called after finish so that the zoom animation
												// applies to this exit.
												overridePendingTransition(
														R.anim.zoom_in_end,
														R.anim.zoom_in_end);

											}
										}).show();
					}
					break;
				case R.id.layoutDetailShare:
					if (ExitState) {
						// Opens the share choice panel. Its cancel, email and website buttons are
						// handled in viewFlipper_onClick.
						ExitState = false; // 分享页面
						layoutDetailShare.startAnimation(AnimUserClick);
						viewFlipperShare.setAnimation(AnimationUtils.loadAnimation(
								myContext, R.anim.push_up_in));
						viewFlipperShare.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.layoutDetailImage:
					if (ExitState) {
						// Returns to the caller with the current Update and Upload flags and the
						// current description text under result code 5.
						ExitState = false; // 返回主页面
						MobclickAgent.onEvent(zalsanix_myphoto_childdetail.this,
								"layoutDetailImage");
						// 返回到主页
						Intent result = new Intent();
						result.putExtra("ReceivePositionID", SendPositionID);
						result.putExtra("Delete", 0);
						result.putExtra("Update", Update);
						result.putExtra("Upload", Upload);
						result.putExtra("Content", textDetailImageContent.getText().toString());
						setResult(5, result);
						finish(); // 返回上一处理页面
						overridePendingTransition(R.anim.zoom_in_end,
								R.anim.zoom_in_end);
					}
					break;
				}
			}
		}
	};

	// 转场关闭
	private OnClickListener viewFlipper_onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each branch sets ExitState to match whether an overlay panel is still showing after
			// the click.
			switch (v.getId()) {
			case R.id.layoutDetailShareClose:
				viewFlipperShare.setAnimation(AnimationUtils.loadAnimation(myContext,
						R.anim.push_down_out));
				viewFlipperShare.setVisibility(View.INVISIBLE);
				ExitState = true;
				break;
			case R.id.layoutDetailShareEmail:
				MobclickAgent.onEvent(zalsanix_myphoto_childdetail.this,
						"layoutDetailShareEmail");
				
				viewFlipperShare.setVisibility(View.INVISIBLE);

				// Sends the photo file with ACTION_SEND: the subject is the file name, the body is
				// the description, and the attachment is a file URI. The MIME type is chosen by
				// extension, so a .gz file becomes application/x-gzip, a .txt file text/plain, and
				// a .jpg file application/octet-stream.
				File file = new File(DetailArray.get(0).get("photo_url").toString());
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, file.getName());
				emailIntent.putExtra(Intent.EXTRA_TEXT, textDetailImageContent.getText());
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri
						.fromFile(file));
				if (file.getName().endsWith(".gz")) {
					emailIntent.setType("application/x-gzip");
				} else if (file.getName().endsWith(".txt")) {
					emailIntent.setType("text/plain");
				} else {
					emailIntent.setType("application/octet-stream");
				}
				startActivity(emailIntent);
				// The share panel is already hidden, so detail taps are accepted again as soon as
				// the mail activity starts.
				ExitState = true;
				break;
			case R.id.layoutDetailShareWebSite:
				// With no network per Common_Functions.isNetworkAvailable, nothing happens and the
				// share choice panel stays open.
				if (Common_Functions.isNetworkAvailable(myContext, 1)) {
					MobclickAgent.onEvent(zalsanix_myphoto_childdetail.this,
							"layoutDetailShareWebSite");
					viewFlipperShare.setVisibility(View.INVISIBLE);
					viewFlipperShareSetting.setAnimation(AnimationUtils
							.loadAnimation(myContext, R.anim.push_up_in));
					viewFlipperShareSetting.setVisibility(View.VISIBLE);
					// Shows the loading dialog and fills the grid on a worker thread.
					GetShareData();
				}
				break;
			case R.id.imageDetailShareClose:
				viewFlipperShareSetting.setAnimation(AnimationUtils.loadAnimation(
						myContext, R.anim.push_down_out));
				viewFlipperShareSetting.setVisibility(View.INVISIBLE);
				ExitState = true;
				break;
			case R.id.imageDetailShareSave:
				MobclickAgent.onEvent(zalsanix_myphoto_childdetail.this,
						"imageDetailShareSave");
				// The upload runs on a worker thread, and its message 2 hides the settings panel
				// later. The flag is set true at once, before the upload finishes.
				SaveShareData();
				ExitState = true;
				break;
			case R.id.layoutDetailLabelAdd:
				// Swaps the tag list for the new-tag input panel. ExitState stays false because a
				// panel is still showing.
				ExitState = false;
				viewFlipperLabel.setAnimation(AnimationUtils.loadAnimation(myContext,
						R.anim.push_right_out));
				viewFlipperLabel.setVisibility(View.INVISIBLE);
				viewFlipperLabelSave.setAnimation(AnimationUtils.loadAnimation(
						myContext, R.anim.push_down_in));
				viewFlipperLabelSave.setVisibility(View.VISIBLE);

				editTextLabel.setText("");
				editTextLabel.setFocusable(true);
				editTextLabel.requestFocus();
				editTextLabel.setSelection(editTextLabel.length());
				sysInput.showSoftInput(editTextLabel, 0);
				break;
			case R.id.imageDetailLabelClose:
				// Closing the tag list hides the keyboard, shows the edited caption and stores it.
				sysInput.hideSoftInputFromWindow(editTextLabel.getWindowToken(), 0);
				viewFlipperLabel.setAnimation(AnimationUtils.loadAnimation(
						myContext, R.anim.push_right_out));
				viewFlipperLabel.setVisibility(View.INVISIBLE);

				// Drops the last character, which is the trailing comma, before display and
				// saving: "sea,sky," becomes "sea,sky". SaveDataInBackGround adds the comma back
				// once the caption is stored.
				// With no detail row loaded there is no caption to show or save.
				if (strDetailLabel != null && strDetailLabel.length() > 0) {
					strDetailLabel = strDetailLabel.substring(0, strDetailLabel
							.length() - 1);
					textDetailLabel.setText(strDetailLabel);
				} else {
					textDetailLabel.setText(R.string.zalsanix_myphoto_addtag);
				}
				// An empty caption is still saved, which clears the stored value. Only a null
				// caption, meaning no detail row was loaded, skips the write.
				if (strDetailLabel != null)
					SaveDataInBackGround();
				
				ExitState = true;
				break;
			case R.id.imageDetailLabelSaveClose:
				sysInput.hideSoftInputFromWindow(editTextContent.getWindowToken(),
						0);
				viewFlipperLabelSave.setAnimation(AnimationUtils.loadAnimation(
						myContext, R.anim.push_up_out));
				viewFlipperLabelSave.setVisibility(View.INVISIBLE);
				// The tag list was hidden when this panel opened, so closing it returns straight
				// to the detail view.
				ExitState = true;
				break;

			case R.id.imageDetailContentSaveClose:
				sysInput.hideSoftInputFromWindow(editTextContent.getWindowToken(),
						0);
				viewFlipperContent.setAnimation(AnimationUtils.loadAnimation(
						myContext, R.anim.push_up_out));
				viewFlipperContent.setVisibility(View.INVISIBLE);
				ExitState = true;
				break;
			}
		}
	};

	// 按钮，加载数据的处理事件
	private Handler myPhotoHandler = new Handler() {
		// The handler is created with the activity on the main thread, so this runs on the UI
		// thread; the workers post codes here instead of touching views. -1 means a worker failed,
		// 0 means detail data loaded, 1 means the share list loaded, 2 means the upload finished,
		// and 3 means the caption was saved.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				if (myProgressDialog != null) {
					myProgressDialog.dismiss();
				}
				// Drops any further queued messages with the same code.
				removeMessages(msg.what);
				break;
			case 0:
				AddDataToControl();
				removeMessages(msg.what);
				break;
			case 1:
				try {
					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
					}
					// The adapter reads the ShareDataArray field on every getCount and getView, so
					// this shows the list the worker just installed.
					ShareAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				removeMessages(msg.what);
				break;
			case 2:
				try {
					if (myProgressDialog != null) {
						myProgressDialog.dismiss();
					}
					// Hides the settings panel once the upload and share step has finished.
					viewFlipperShareSetting.setAnimation(AnimationUtils.loadAnimation(
							myContext, R.anim.push_down_out));
					viewFlipperShareSetting.setVisibility(View.INVISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				removeMessages(msg.what);
				break;
			case 3:
				removeMessages(msg.what);
				break;
			}
		}
	};

	// 处理按钮事件
	private OnKeyListener Done = new OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// 回车键保存
			if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
				// Only Enter is handled. Returning false below still lets the EditText process the
				// key itself.
				switch (v.getId()) {
				case R.id.editTextLabel:
					SaveChange(1);
					break;
				case R.id.editTextContent:
					SaveChange(2);
					ExitState = true;
					break;
				}
			}
			return false;
		}
	};

	// 语言操作
	private OnClickListener VoiceInputClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageVoiceInput1:
				// Remembers which box the recognized text goes to before the recognizer starts.
				intInput = 1;
				break;
			case R.id.imageVoiceInput2:
				intInput = 2;
				break;
			}
			startMysttActivityActivity();
		}
	};

	// 保存按钮
	private OnClickListener ButtonSave_Click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.buttonTextLabelSave:
				SaveChange(1);
				ExitState = true;
				break;
			case R.id.buttonTextContentSave:
				SaveChange(2);
				// The description panel has closed inside SaveChange(2), so taps on the detail
				// rows are accepted again.
				ExitState = true;
				break;
			}
		}
	};
	// 设定分享网站的选择
	private OnItemClickListener SelectItem_Click = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int ItemID,
				long id) {
			// A zt of "1" means the site is configured, and a tap toggles syzt between "on" and
			// "off". The tap is ignored when the site's setid already appears in
			// strShareSNSFinish, so already-shared sites stay checked.
			if (ShareDataArray.get(ItemID).get("zt").toString().equals("1")) {
				// 进行图片选中
				String strSNSID = ShareDataArray.get(ItemID).get("setid")
						.toString().trim();
				if (strShareSNSFinish.indexOf(strSNSID) < 0) {
					if (ShareDataArray.get(ItemID).get("syzt").toString().equals(
							"on")) {
						ShareDataArray.get(ItemID).put("syzt", "off");
					} else {
						ShareDataArray.get(ItemID).put("syzt", "on");
					}
					ShareAdapter.notifyDataSetChanged();
				}
			} else {
				// An unconfigured site opens the share settings screen with request code 4.
				// onActivityResult does not handle code 4; the list is reloaded here and again in
				// onResume while the settings panel stays visible.
				Intent initLogin = new Intent();
				initLogin.setClass(myContext, zalsanix_share_setting.class);
				startActivityForResult(initLogin, 4);
				GetShareData();
			}
		}
	};

	// 初始化详细页面的数据
	private void GetMyPhotoDetail() {
		// The worker loads the photo row by strLocalPhotoID and the full label list, then posts 0
		// so AddDataToControl fills the views. Any exception posts -1 and is logged.
		Thread th0 = new Thread() {
			public void run() {
				try {
					DetailArray = new ArrayList<Map<String, Object>>();
					DetailArray = Fun.getDataArrayList(Fun
							.getMyPhotoByID(strLocalPhotoID));
					LabelDataArray = new ArrayList<Map<String, Object>>();
					LabelDataArray = Fun.getDataArrayList(Fun.getMyPhotoLabel());

					Message msg = new Message();
					msg.what = 0;
					myPhotoHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					myPhotoHandler.sendMessage(msg);
					Log.e("PhotoDetail",
							"zalsanix_myphoto_childdetail is Error in GetMyPhotoDetail");
				}
			}
		};
		th0.start();
	}

	// 显示到控件上面
	private void AddDataToControl() {
		// Runs on the UI thread through message 0 and reads only row 0 of DetailArray. Any
		// exception is logged and the rest of the filling is skipped.
		String strValue = "";
		try {
			if (DetailArray != null && DetailArray.size() > 0) {
				strServerPhotoID = DetailArray.get(0).get("server_photo_id")
						.toString(); // 服务器ID

				// A blank caption shows the add-tag placeholder. Otherwise the caption is shown
				// and a comma is appended, so "sea,sky" becomes "sea,sky,", the form the tag
				// toggling expects.
				strDetailLabel = DetailArray.get(0).get("caption").toString();
				if (strDetailLabel.trim().length() < 1) {
					textDetailLabel.setText(R.string.zalsanix_myphoto_addtag);
				} else {
					textDetailLabel.setText(strDetailLabel);
					strDetailLabel = strDetailLabel + ",";
				}

				textDetailDate.setText(DetailArray.get(0).get("date").toString()); // 日期
				strValue = DetailArray.get(0).get("caption").toString(); // 标签

				if (strValue.trim().length() > 0) {
					textDetailLabel.setText(strValue);
				}
				textDetailLomo.setText(DetailArray.get(0).get("camera_name")
						.toString());// 相机型号
				textDetailStyle.setText(DetailArray.get(0).get("effect_name")
						.toString());// 滤镜
				// With localzt "0" only city_name is shown. With "1" the city is followed by a
				// non-blank ext1 in parentheses, so city "CityA" and ext1 "Park" give
				// "CityA(Park)". Any other value shows "N/A".
				if (DetailArray.get(0).get("localzt").toString().equals("0")) { // 地址
					strValue = DetailArray.get(0).get("city_name").toString();
				} else if (DetailArray.get(0).get("localzt").toString()
						.equals("1")) {
					strValue = DetailArray.get(0).get("ext1").toString();
					if (strValue.trim().length() > 0) {
						strValue = "(" + strValue + ")";
					}
					strValue = DetailArray.get(0).get("city_name").toString()
							+ strValue; // 地址
				} else {
					strValue = "N/A";
				}
				textDetailCity.setText(strValue);
				textDetailImageContent.setText(DetailArray.get(0).get("content")
						.toString());
				// Loads the bitmap from photo_url through Fun with the argument 3, wraps it as a
				// drawable, and sets it as the background of the image area.
				layoutDetailImage.setBackgroundDrawable(Fun
						.BitmapToDrawable(Fun.getBitmapFromUrl(DetailArray.get(
								0).get("photo_url").toString(), 3)));
			}

			if (LabelDataArray != null) {
				for (int intCount = 0; intCount < LabelDataArray.size(); intCount++) {
					strValue = LabelDataArray.get(intCount).get("name")
							.toString().trim();
					// A label counts as selected when its trimmed name occurs anywhere in the
					// caption string. The test is a plain substring match, so a name inside a
					// longer tag also matches.
					if (strDetailLabel.indexOf(strValue) > -1) {
						LabelDataArray.get(intCount).put("selected", "1");
					} else {
						LabelDataArray.get(intCount).put("selected", "0");
					}
				}
				// The adapter reads the LabelDataArray field directly, so it must be created after
				// that list is filled and marked.
				labelAdapter = new ListViewTagAdapter(myContext);
				mylistViewLabel.setAdapter(labelAdapter); // 显示标签
				// 各种事件的绑定
				mylistViewLabel.setOnItemClickListener(mylistViewLabel_Select);
				mylistViewLabel
						.setOnItemLongClickListener(mylistViewLabel_Delete);
			}
		} catch (Exception e) {
			Log.e("PhotoDetail",
					"zalsanix_myphoto_childdetail is Error in AddDataToControl");
		}
	}

	// 设定标签的点击事件
	private OnItemClickListener mylistViewLabel_Select = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.e("PhotoDetail", "onItemClick is A!Caption=" + strDetailLabel);
			if (LabelDataArray != null && LabelDataArray.size() > 0) {
				// A selected tag is removed by deleting "name," from the caption, and an
				// unselected one is appended as "name,". With "sea,sky,", tapping sky gives "sea,"
				// and tapping sun gives "sea,sun,". The change stays in memory until the tag list
				// is closed.
				if (LabelDataArray.get(position).get("selected").toString()
						.equals("1")) {
					strDetailLabel = strDetailLabel.replace(LabelDataArray
							.get(position).get("name").toString()
							+ ",", "");
					LabelDataArray.get(position).put("selected", "0");
				} else {
					strDetailLabel = strDetailLabel
							+ LabelDataArray.get(position).get("name").toString() + ",";
					LabelDataArray.get(position).put("selected", "1");
				}
				labelAdapter.notifyDataSetChanged();
			}
			Log.e("PhotoDetail", "onItemClick is B!Caption=" + strDetailLabel);
		}
	};

	// 设置长按进行删除标签操作
	public OnItemLongClickListener mylistViewLabel_Delete = new OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, final int index,
				long id) {
			MobclickAgent.onEvent(zalsanix_myphoto_childdetail.this,
					"mylistViewLabel_Delete");
			if (LabelDataArray != null && LabelDataArray.size() > 0) {
				// The name is read now because the row index is captured by the dialog callback
				// below.
				final String strLabel = LabelDataArray.get(index).get("name")
						.toString();
				new AlertDialog.Builder(zalsanix_myphoto_childdetail.this)
						.setTitle(R.string.app_name)
						.setMessage(R.string.zalsanix_myphoto_deletetag)
						.setNegativeButton(R.string.zalsanix_myphoto_messageno, null)
						.setPositiveButton(R.string.zalsanix_myphoto_messageyes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Removes the label from the label table only;
										// strDetailLabel keeps the name until that tag is toggled
										// off.
										Fun.DeleteMyPhotoLabel(strLabel);// 删除数据库该标签
										// 重新构造listView
										LabelDataArray.remove(index);
										labelAdapter.notifyDataSetChanged();
										// Rebinding the adapter makes the list redraw after the
										// row is removed.
										mylistViewLabel.setAdapter(labelAdapter);
									}
								}).show();
			}
			return false;
		}
	};

	// 主程序外的分享SNS内容
	private void GetShareData() {
		// 加载标签数据

		myProgressDialog = ProgressDialog
				.show(
						myContext,
						"",
						myContext.getResources().getString(
								R.string.zalsanix_loading),
						true);

		// The worker resets strShareSNSFinish, fetches the share site list, and, for a photo that
		// already has a server id, asks the server for each site's share status. It then marks
		// finished sites "on" and posts 1, or -1 on any exception.
		Thread th1 = new Thread() {
			public void run() {
				try {
					if (!Thread.interrupted()) {
						strShareSNSFinish = "";
						ShareDataArray = getShareData.getsharelist(); // 取得数据
						// Both "" and "1" fail this length test, so no status request is made for
						// a photo that was never uploaded.
						if (strServerPhotoID.trim().length() > 2) {
							Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(
									myContext);
							List<Map<String, Object>> ShareDataArraySave = new ArrayList<Map<String, Object>>();
							ShareDataArraySave = cjl
									.LoadData_GetPhotoStatus(strServerPhotoID);
							if (ShareDataArraySave != null
									&& ShareDataArraySave.size() > 0) {
								// Collects every setting id whose share_photo_status is "finish",
								// each followed by a comma.
								int intSNS = ShareDataArraySave.size();
								for (int index = 0; index < intSNS; index++) {
									if (ShareDataArraySave.get(index).get(
											"share_photo_status").toString()
											.equals("finish")) {
										strShareSNSFinish = strShareSNSFinish
												+ ShareDataArraySave.get(index)
														.get(
																"share_setting_id")
														.toString() + ",";
									}
								}
							}
						}
						if (ShareDataArray != null && ShareDataArray.size() > 0) {
							int intSNS = ShareDataArray.size();
							for (int index = 0; index < intSNS; index++) {
								String strSNSID = ShareDataArray.get(index).get(
										"setid").toString().trim();
								// A site is pre-checked only when its setid occurs in the finish
								// string and is longer than one character. With "12,15,", setid
								// "15" becomes "on", while setid "5" stays "off" even though "5"
								// occurs in the string.
								if ((strShareSNSFinish.indexOf(strSNSID) > -1)
										&& strSNSID.length() > 1) {
									ShareDataArray.get(index).put("syzt", "on");
								} else {
									ShareDataArray.get(index)
											.put("syzt", "off");
								}
							}
						}
						Message msg = new Message();
						msg.what = 1;
						myPhotoHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = -1;
					myPhotoHandler.sendMessage(msg);
				}
			}
		};
		th1.start();
	}

	// 开始上传图片
	private void SaveShareData() {
		myProgressDialog = ProgressDialog
				.show(
						myContext,
						"",
						myContext.getResources().getString(
								R.string.zalsanix_loading),
						true);
		// The worker first uploads the photo when no server id exists, then shares it to the
		// checked sites, writes the outcome to the photo row, and posts 2. Any exception posts -1.
		Thread th2 = new Thread() {
			public void run() {
				try {
					// 调用json开始上传照片
					if (strServerPhotoID == null
							|| strServerPhotoID.trim().length() < 2) {
						// The upload sends the description, "latitude,longitude", ext1, the
						// caption text only when strDetailLabel is longer than two characters, the
						// camera and effect ids and names, loadtime, city, country and the photo
						// file path.
						List<Map<String, Object>> ServerPhotoID = new ArrayList<Map<String, Object>>();
						ServerPhotoID = myCamera_Json
								.IsUploadPhoto(
										textDetailImageContent.getText()
												.toString(),
										DetailArray.get(0).get(
												"location_latitude").toString()
												+ ","
												+ DetailArray.get(0).get(
														"location_longitude")
														.toString(), DetailArray
												.get(0).get("ext1").toString(),
										"streat",
										strDetailLabel.length() > 2 ? textDetailLabel
												.getText().toString() : "",
										"share", DetailArray.get(0).get(
												"camera_id").toString(),
										DetailArray.get(0).get("camera_name")
												.toString(), DetailArray.get(0)
												.get("effect_id").toString(),
										DetailArray.get(0).get("effect_name")
												.toString(), DetailArray.get(0)
												.get("loadtime").toString(),
										"未知", DetailArray.get(0)
												.get("city_name").toString(),
										DetailArray.get(0).get("country_name")
												.toString(), DetailArray.get(0)
												.get("photo_url").toString());
						// The first returned row's photo_id becomes the server id.
						if (ServerPhotoID != null && ServerPhotoID.size() > 0) {
							strServerPhotoID = ServerPhotoID.get(0).get(
									"photo_id").toString();
						} else {
							// "1" fails the length test below, so the photo counts as not
							// uploaded.
							strServerPhotoID = "1";
						}
					}
					// 开始分享
					strUpload = "1";
					// A server id of exactly two characters skips the upload above and also fails
					// this test, so it ends in the else branch with Upload 0.
					if (strServerPhotoID != null
							&& strServerPhotoID.trim().length() > 2) {
						if (ShareDataArray != null && ShareDataArray.size() > 0) {
							// Iterates from the end so that each removal leaves the indexes still
							// to be checked unchanged. The removal edits the shared list, so the
							// grid loses its unchecked sites until the next GetShareData.
							for (int index = ShareDataArray.size() - 1; index >= 0; index--) {
								if (ShareDataArray.get(index).get("syzt")
										.toString().trim().equals("off")) {
									ShareDataArray.remove(index);
								}
							}
							if (ShareDataArray.size() > 0) {
								// The server id is passed twice, as the call requires. Its boolean
								// result decides whether strUpload is "1" or "0".
								if (myCamera_Json
										.Sharephotoadd_p2p(
												strServerPhotoID,
												ShareDataArray,
												DetailArray.get(0).get(
														"photo_url").toString(),
												textDetailImageContent
														.getText().toString(),
												DetailArray.get(0).get(
														"location_latitude")
														.toString(),
												DetailArray.get(0).get(
														"location_longitude")
														.toString(),
												strServerPhotoID) == true) {
									strUpload = "1"; // 成功
								} else {
									strUpload = "0";
								}
							}
						} else {
							strUpload = "1"; //所有的数据都不上传，也认为上传成功。
						}
						// Upload is set to 1 whenever a server id exists, even when the share call
						// returned false.
						Upload = 1;
					} else {
						// Without a server id both flags report failure, and "1" is stored as the
						// server id.
						Upload = 0;
						strUpload = "0";
						strServerPhotoID = "1"; // 保存1，进行内存释放
					}
					// Both branches write picasa_uploaded and server_photo_id to the local row
					// before message 2 closes the panel.
					Fun.UpdateMyPhotoValueBySNS(strLocalPhotoID,
							"picasa_uploaded", strUpload,
							"server_photo_id", strServerPhotoID);

					Message msg = new Message();
					msg.what = 2;
					myPhotoHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = -1;
					myPhotoHandler.sendMessage(msg);
				}
			}
		};
		th2.start();
	}

	// 后台保存，不占用资源
	private void SaveDataInBackGround() {
		Thread th10 = new Thread() {
			public void run() {
				try {
					// Stores the caption without its trailing comma; the close handler strips it
					// before this runs.
					Fun.UpdateMyPhotoValueByID(strLocalPhotoID, "Caption",
							strDetailLabel);
					// Restores the in-memory form: stored "sea,sky" is held as "sea,sky,". An
					// empty caption stays empty.
					if (strDetailLabel.length() > 0) { // 为后面的操作保存固定的格式
						strDetailLabel = strDetailLabel + ",";
					}
					Message msg = new Message();
					msg.what = 3;
					myPhotoHandler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = -1;
					myPhotoHandler.sendMessage(msg);
					Log.e("PhotoDetail",
							"zalsanix_myphoto_childdetail is Error in SaveDataInBackGround");
				}
			}
		};
		th10.start();
	}

	// 调用语音控制
	private void startMysttActivityActivity() {
		Log.i("Activity State", "startMysttActivityActivity");
		// Starts free-form speech recognition. The result returns to onActivityResult under
		// request code 1234.
		Intent intent = new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				"Speech recognition demo");

		startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	// 语音控制后的返回
	private static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result from the speech request is used. Other request codes, including
		// 4 from the share settings screen, are ignored.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			ArrayList<String> textMatchList = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the first entry of the recognition results is used.
			String strCommand = textMatchList.get(0).toString();
			if (intInput == 1) {
				RunCommand(strCommand, editTextLabel);
			}
			if (intInput == 2) {
				RunCommand(strCommand, editTextContent);
			}
		}
	}

	// 运行命令
	private void RunCommand(String strCommand, EditText VoiceInput) {
		// Two exact phrases act as commands: "重新输入" (re-enter) clears the box and restarts
		// recognition, and "保存" (save) calls SaveChange with the current intInput.
		if (strCommand.equals("重新输入")) {
			VoiceInput.setText("");
			startMysttActivityActivity(); // 再次启动控件录入
		} else if (strCommand.equals("保存")) {
			SaveChange(intInput);
		} else {
			// Any other phrase is appended to the existing text, and the cursor moves to the end.
			VoiceInput.setText(VoiceInput.getText() + strCommand);
			VoiceInput.setSelection(VoiceInput.length()); // 加载到最后一行
		}
	}

	// 标签列表
	private class ListViewTagAdapter extends BaseAdapter {
		/**
		 * The Context argument is not used; rows are inflated with myContext.
		 */
		public ListViewTagAdapter(Context c) {
		}

		public int getCount() {
			// Reads the LabelDataArray field, so rows added or removed elsewhere show after
			// notifyDataSetChanged.
			return LabelDataArray.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				view = View
						.inflate(
								myContext,
								R.layout.zalsanix_myphoto_childdetail_labelitem,
								null);
				holder = new ViewHolder();
				holder.textItemLabel = (TextView) view.findViewById(R.id.ItemName);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.textItemLabel.setText(LabelDataArray.get(position).get("name")
					.toString());
			// Selected labels get the solid green background 0xFF21432F; unselected ones get a
			// fully transparent background.
			if (LabelDataArray.get(position).get("selected").equals("1")) {
				holder.textItemLabel.setBackgroundColor(0xFF21432F); // 选中了
			} else {
				holder.textItemLabel.setBackgroundColor(0x00000000); // 默认没有选中
			}
			return view;
		}

		private class ViewHolder {
			TextView textItemLabel;
		}
	}

	// 分享列表
	class ListViewShareAdapter extends BaseAdapter {
		public Bitmap[] bmp = new Bitmap[2]; // 图片数组

		public ListViewShareAdapter() {
			bmp[0] = BitmapFactory.decodeResource(myContext.getResources(),
					R.drawable.pk_share_checkbox_selected);
			bmp[1] = BitmapFactory.decodeResource(myContext.getResources(),
					R.drawable.pk_share_checkbox_normal);
		}

		public int getCount() {
			// Reads the ShareDataArray field, so the list installed by GetShareData shows after
			// notifyDataSetChanged.
			return ShareDataArray.size();
		}

		public Object getItem(int item) {
			return ShareDataArray.get(item);
		}

		public long getItemId(int positionID) {
			return positionID;
		}

		public View getView(int positionID, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View
						.inflate(
								myContext,
								R.layout.zalsanix_myphoto_childdetail_shareitem,
								null);
				holder = new ViewHolder();
				holder.imageBox1 = (ImageView) convertView
						.findViewById(R.id.boxDetailShare1);
				holder.textWebSite1 = (TextView) convertView
						.findViewById(R.id.textDetailShare1);
				holder.textState1 = (TextView) convertView
						.findViewById(R.id.textDetailShare1ZT);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textWebSite1.setText(ShareDataArray.get(positionID).get(
					"sharename").toString().trim());

			// A configured site shows the "set" text and a checkbox that follows syzt. An
			// unconfigured site shows the "not set" text and an unchecked box.
			if (ShareDataArray.get(positionID).get("zt").toString().equals("1")) {
				holder.textState1.setText(R.string.zalsanix_myphoto_sharesettingyes);
				if (ShareDataArray.get(positionID).get("syzt").toString()
						.equals("on")) {
					holder.imageBox1
							.setImageResource(R.drawable.pk_share_checkbox_selected);
				} else {
					holder.imageBox1
							.setImageResource(R.drawable.pk_share_checkbox_normal);
				}
			} else {
				holder.textState1.setText(R.string.zalsanix_myphoto_sharesettingno);
				holder.imageBox1
						.setImageResource(R.drawable.pk_share_checkbox_normal);
			}
			// 已分享的站点显示为灰色
			String strSNSID = ShareDataArray.get(positionID).get("setid")
					.toString().trim();
			// Uses the same finish test as GetShareData: already-shared sites are drawn in grey
			// 0xFFC2C2C2 with the uploaded text, replacing the state text set above.
			if (strShareSNSFinish.indexOf(strSNSID) > -1 && strSNSID.length() > 1) {
				holder.textWebSite1.setTextColor(0xFFC2C2C2);
				holder.textState1.setTextColor(0xFFC2C2C2);
				holder.textState1
						.setText(R.string.zalsanix_myphoto_sharesettingupload);
			} else {
				holder.textWebSite1.setTextColor(0xFF000000);
				holder.textState1.setTextColor(0xFF000000);
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView imageBox1;
			TextView textWebSite1;
			TextView textState1;
		}
	}

	// 设定效果
	private void SaveChange(int intSave) {
		// 1 saves the new-tag input and 2 saves the description. Callers choose the case through
		// the Enter key, the save buttons or the spoken save command.
		switch (intSave) {
		case 1:
			// The typed text is copied to the tag view even when blank; the tag view is reset when
			// the tag list closes.
			textDetailLabel.setText(editTextLabel.getText());
			MobclickAgent.onEvent(zalsanix_myphoto_childdetail.this,
					"layoutDetailLabelSave");
			// A non-blank label is inserted into the label table and appended unselected, so it
			// joins the list but not the caption until it is tapped.
			if (editTextLabel.getText().toString().trim().length() > 0) {
				Fun.InsertMyPhotoLabel(editTextLabel.getText().toString()); // 标签入库
				Item = new HashMap<String, Object>();
				Item.put("name", editTextLabel.getText());
				Item.put("selected", "0");
				LabelDataArray.add(Item);// 保存到列表
				labelAdapter.notifyDataSetChanged();
				mylistViewLabel.setAdapter(labelAdapter);
				editTextLabel.setText("");
			}
			sysInput.hideSoftInputFromWindow(editTextLabel.getWindowToken(), 0);
			viewFlipperLabelSave.setVisibility(View.INVISIBLE);
			// Returns to the tag list rather than the detail view, so ExitState stays false.
			viewFlipperLabel.setVisibility(View.VISIBLE); // 继续显示添加好的标签
			ExitState = false;
			break;
		case 2:
			// The shown description is replaced even when the input is blank. Only non-blank text
			// sets Update=1 and writes the Content column, so a blank entry leaves the stored
			// value unchanged.
			textDetailImageContent.setText(editTextContent.getText());
			MobclickAgent.onEvent(zalsanix_myphoto_childdetail.this,
					"layoutDetailContentSave");
			if (editTextContent.getText().toString().trim().length() > 0) {
				// 更新到数据库里面
				Update = 1;
				textDetailImageContent
						.setText(editTextContent.getText().toString());
				Fun.UpdateMyPhotoValueByID(strLocalPhotoID, "Content",
						editTextContent.getText().toString());
			}
			sysInput.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0);
			viewFlipperContent.setVisibility(View.INVISIBLE);
			break;
		}
	}
}
