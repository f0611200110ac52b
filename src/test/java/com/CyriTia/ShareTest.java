package com.CyriTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaRio.Camera_Json;
import com.EvlaRio.multiple;
import com.common.Base_Sqlite;
import com.common.Common_Json_Zalsanix;
import com.common.Common_Sqlite_Zalsanix;
import com.google.android.maps.MapView;
import com.zalsanix.zalsanix_share_setting;
import com.zalsanix.zalsanix_share_setting_settinglist;
import com.zalsanix.zalsanix_share_setting_web;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The save and share screens: Camera_Private, Camera_Share, Camera_Map, the share settings and the welcome loads. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.setUp();
	}

	// ------------------------------------------------------------------ helpers

	/** A photo as the camera screen saves it, and the extras its "Use"/"Edit" buttons send. */
	private Intent photoIntent(Class<? extends Activity> cls, double lat, double lon) throws Exception {
		File file = new File(app.getFilesDir(), System.nanoTime() + ".jpg");
		Bitmap bmp = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.rgb(40, 120, 200));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Bundle b = new Bundle();
		b.putString("streffect_id", "3");
		b.putString("streffect_name", "Jazz");
		b.putString("strcamera_id", "1");
		b.putString("strcamera_name", "Lomo");
		b.putString("strcreate_time", "2024年05月01日10时20分30秒");
		b.putString("strphoto_name", file.getName());
		b.putString("strphoto_url", file.getPath());
		b.putDouble("m_dblCurrentLatitude", lat);
		b.putDouble("m_dblCurrentLongitude", lon);
		b.putString("strcountry", "中国");
		b.putString("strcity", "北京");
		return new Intent(app, cls).putExtras(b);
	}

	private static void idle(java.util.function.BooleanSupplier done, long ms) throws Exception {
		Host.idleUntil(done, ms);
	}

	private static void layout(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** The first column of the first row, or null. */
	private static String one(String sql, String... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Base_Sqlite.DB_PATH + Base_Sqlite.DB_NAME, null, 0);
		try (Cursor c = db.rawQuery(sql, args)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	private static void sql(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Base_Sqlite.DB_PATH + Base_Sqlite.DB_NAME, null, 0);
		db.execSQL(sql);
		db.close();
	}

	/** The hot tags stored as the welcome screen stores them. */
	private void storedHotTags() throws Exception {
		if (one("select count(*) from table_Tag where ext1='1'").equals("0"))
			new multiple(app).insetTagpl(new Camera_Json(app).ReturnGetFetchHotTopicListList());
	}

	/** A screen of the photo with its preview, hot tags and share sites loaded. */
	private <T extends Activity> T open(Class<T> cls, double lat, double lon) throws Exception {
		storedHotTags();
		T a = Robolectric.buildActivity(cls, photoIntent(cls, lat, lon)).setup().get();
		ListView hot = a.findViewById(R.id.lst_camerahot), sites = a.findViewById(R.id.lst_cameraprivate);
		idle(() -> ((ImageView) a.findViewById(R.id.Img_cameraprivate)).getDrawable() != null && hot.getAdapter() != null
				&& (cls == Camera_Share.class || sites.getAdapter() != null), 20000);
		layout(a);
		return a;
	}

	private static TextView withText(View parent, String text) {
		ArrayList<View> found = new ArrayList<View>();
		parent.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : (TextView) found.get(0);
	}

	private static String caption(Activity a) {
		return ((EditText) a.findViewById(R.id.txt_camprivateclick)).getText().toString();
	}

	/** Picks the nth place on the map screen that the screen opened, and hands its result back. */
	private String pickPlace(Activity from, int n) throws Exception {
		Activity map = Host.follow(from, 5000);
		ListView places = map.findViewById(R.id.lst_cameramap);
		idle(() -> places.getAdapter() != null, 20000);
		layout(map);
		places.performItemClick(places.getChildAt(n), n, n);
		assertTrue(map.isFinishing());
		assertEquals(1, shadowOf(map).getResultCode());
		shadowOf(from).receiveResult(map.getIntent(), 1, shadowOf(map).getResultIntent());
		return shadowOf(map).getResultIntent().getStringExtra("addr");
	}

	private static void key(View v, int code) {
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	// ------------------------------------------------------------------ the welcome screen

	@Test
	public void welcomeLoadsFillShareSitesAndHotTags() throws Exception {
		sql("delete from table_sharelist");
		sql("delete from table_Tag where ext1='1'");
		Robolectric.buildActivity(LomoWelcomeActivity.class).setup();
		idle(() -> one("select count(*) from table_sharelist").equals("4")
				&& one("select _id from table_Tag where ext1='1' and name='夜景'") != null, 20000);
		assertEquals("appToken", one("select ext1 from table_sharelist where pname='renren'"));
		assertEquals("off", one("select syzt from table_sharelist where pname='sina'"));
	}

	@Test
	public void welcomeLoadsWritingTogetherLeaveTheDatabaseUnlocked() throws Exception {
		// getsharelist and gethotlist store through the one static handle of multiple at once
		List<Map<String, Object>> sites = new ArrayList<Map<String, Object>>();
		for (String name : new String[] { "a", "b" }) {
			Map<String, Object> site = new java.util.HashMap<String, Object>();
			for (String key : new String[] { "setid", "sharename", "zt", "syzt", "pname", "auth_method" })
				site.put(key, name);
			sites.add(site);
		}
		List<Object> tags = new ArrayList<Object>(Arrays.asList("t1", "t2", "t3"));
		Thread shares = new Thread(() -> { for (int i = 0; i < 40; i++) new multiple(app).isshareinsert(sites); });
		Thread hot = new Thread(() -> { for (int i = 0; i < 40; i++) new multiple(app).insetTagpl(tags); });
		shares.start();
		hot.start();
		shares.join();
		hot.join();
		sql("delete from table_sharelist"); // throws when a transaction was left open
		assertEquals("3", one("select count(*) from table_Tag where ext1='1'"));
	}

	// ------------------------------------------------------------------ Camera_Private

	@Test
	public void privateShowsPreviewAndHotTags_tapAddsTagToCaption() throws Exception {
		Camera_Private cp = open(Camera_Private.class, 39.9055, 116.3976);
		ListView hot = cp.findViewById(R.id.lst_camerahot);
		assertNotNull(withText(hot, "旅行"));
		withText(hot, "美食").performClick();
		withText(hot, "旅行").performClick();
		assertEquals("#美食# #旅行#", caption(cp));
	}

	@Test
	public void privateAddsOwnTag() throws Exception {
		sql("delete from table_sharelist"); // the sites come from the server and are stored first
		Camera_Private cp = open(Camera_Private.class, 39.9055, 116.3976);
		String tag = "own" + System.nanoTime();
		cp.findViewById(R.id.btn_butcamerprivateadd).performClick();
		EditText add = cp.findViewById(R.id.img_camerapriateadd);
		add.setText(tag);
		key(add, KeyEvent.KEYCODE_ENTER);
		assertEquals("", add.getText().toString());
		layout(cp);
		withText(cp.findViewById(R.id.lst_camerahot), tag).performClick();
		assertEquals("#" + tag + "#", caption(cp));
		assertEquals("", one("select ext1 from table_Tag where name=?", tag));
	}

	@Test
	public void privateAddsOwnTagOfflineWithNoTagsStored() throws Exception {
		sql("delete from table_Tag");
		for (NetworkInfo net : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(net).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		Camera_Private cp = Robolectric.buildActivity(Camera_Private.class, photoIntent(Camera_Private.class, 0, 0)).setup().get();
		ListView hot = cp.findViewById(R.id.lst_camerahot);
		idle(() -> hot.getAdapter() != null, 10000);
		EditText add = cp.findViewById(R.id.img_camerapriateadd);
		add.setText("离线");
		key(add, KeyEvent.KEYCODE_ENTER);
		layout(cp);
		assertNotNull(withText(hot, "离线"));
		assertEquals("", one("select ext1 from table_Tag where name='离线'"));
	}

	@Test
	public void privateLocationModes_exactPicksPlaceOnMap() throws Exception {
		Camera_Private cp = open(Camera_Private.class, 39.9055, 116.3976);
		TextView name = cp.findViewById(R.id.txt_privatemapname);
		cp.findViewById(R.id.img_cameraexact).performClick();
		assertEquals("故宫博物院", pickPlace(cp, 1));
		assertEquals("故宫博物院", name.getText().toString());
		cp.findViewById(R.id.img_camerayc).performClick();
		assertEquals("", name.getText().toString());
		cp.findViewById(R.id.img_cameraexact).performClick();
		pickPlace(cp, 0);
		assertEquals("天安门广场", name.getText().toString());
		cp.findViewById(R.id.img_camerarough).performClick();
		assertEquals("", name.getText().toString());
	}

	@Test
	public void privateVoiceCaptionIsAppended() throws Exception {
		Camera_Private cp = open(Camera_Private.class, 39.9055, 116.3976);
		((EditText) cp.findViewById(R.id.txt_camprivateclick)).setText("早安 ");
		cp.findViewById(R.id.imageVoiceInput).performClick();
		Intent asked = shadowOf(cp).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("北京天气好", "北京天气")));
		shadowOf(cp).receiveResult(asked, Activity.RESULT_OK, heard);
		assertEquals("早安 北京天气好", caption(cp));
	}

	@Test
	public void privateOkSavesUploadsSharesAndMarksUploaded() throws Exception {
		// a userLogin site configured on the share settings screen and saved there
		new Common_Json_Zalsanix(app).LoadData_GetShareAddSettingWithAutheList("twitter", new JSONObject().put("username", "tw").put("passwd", "pw"));
		settings("twitter", "1").findViewById(R.id.zalsanix_submit).performClick();
		sql("update table_sharelist set syzt='off'");
		assertEquals("1", one("select zt from table_sharelist where pname='twitter'"));

		Camera_Private cp = open(Camera_Private.class, 39.9055, 116.3976);
		cp.findViewById(R.id.txt_parivateshare).performClick();
		ListView sites = cp.findViewById(R.id.lst_cameraprivate);
		layout(cp);
		withText(sites, "Twitter").performClick(); // switched on
		withText(cp.findViewById(R.id.lst_camerahot), "旅行").performClick();
		cp.findViewById(R.id.img_cameraexact).performClick();
		pickPlace(cp, 1);
		String url = cp.getIntent().getStringExtra("strphoto_url");
		cp.findViewById(R.id.but_campriateok).performClick();
		assertTrue(cp.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cp).getResultCode());

		idle(() -> !"10".equals(one("select server_photo_id from table_Photo where photo_url=?", url)), 20000);
		String id = one("select server_photo_id from table_Photo where photo_url=?", url);
		assertEquals("1", one("select picasa_uploaded from table_Photo where photo_url=?", url));
		assertEquals("1", one("select localzt from table_Photo where photo_url=?", url));
		assertEquals("旅行", one("select tagname from table_photoTag where photo_id=(select _id from table_Photo where photo_url=?)", url));
		assertEquals("Twitter", one("select sharename from table_share where photo_id=(select _id from table_Photo where photo_url=?)", url));
		assertEquals("on", one("select syzt from table_sharelist where pname='twitter'"));
		// on the server: the photo with its caption, tags and place, shared to the site
		JSONObject entry = backend.Backend.call("viewer", "streamentry_by_channel", new JSONObject().put("channel_id", "402"))
				.getJSONArray("data").getJSONObject(0);
		assertEquals(id, entry.getString("photo_id"));
		assertEquals("#旅行#", entry.getString("caption"));
		assertEquals("北京(故宫博物院)", entry.getString("loc_str"));
		List<Map<String, Object>> status = new Common_Json_Zalsanix(app).LoadData_GetPhotoStatus(id);
		assertEquals("twitter", status.get(0).get("share_site_enname"));
		assertEquals("finish", status.get(0).get("share_photo_status"));
	}

	private static zalsanix_share_setting_settinglist site(zalsanix_share_setting s, String enname) {
		ListView list = s.findViewById(R.id.lv_share_list);
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			zalsanix_share_setting_settinglist row = (zalsanix_share_setting_settinglist) list.getAdapter().getItem(i);
			if (row.getShare_site_enname().equals(enname)) return row;
		}
		return null;
	}

	@Test
	public void privateUnconfiguredSiteOpensShareSettings() throws Exception {
		unconfigure("facebook");
		sql("update table_sharelist set zt='0' where pname='facebook'");
		Camera_Private cp = open(Camera_Private.class, 39.9055, 116.3976);
		cp.findViewById(R.id.txt_parivateshare).performClick();
		ListView sites = cp.findViewById(R.id.lst_cameraprivate);
		layout(cp);
		withText(sites, "Facebook").performClick();
		Activity settings = Host.follow(cp, 5000);
		assertTrue(settings instanceof zalsanix_share_setting);
		Object before = sites.getAdapter();
		settings.finish();
		shadowOf(cp).receiveResult(settings.getIntent(), Activity.RESULT_CANCELED, null);
		assertNotSame(before, sites.getAdapter()); // the list is read again
	}

	@Test
	public void privateExitClosesWithoutSaving() throws Exception {
		Camera_Private cp = open(Camera_Private.class, 39.9055, 116.3976);
		cp.findViewById(R.id.but_campriateexit).performClick();
		assertTrue(cp.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cp).getResultCode());
		long later = System.currentTimeMillis() + 1500;
		idle(() -> System.currentTimeMillis() > later, 5000);
		assertNull(one("select _id from table_Photo where photo_url=?", cp.getIntent().getStringExtra("strphoto_url")));
	}

	@Test
	public void privateFetchesShareSitesWhenNoneStored() throws Exception {
		sql("delete from table_sharelist");
		Camera_Private cp = open(Camera_Private.class, 39.9055, 116.3976);
		idle(() -> "4".equals(one("select count(*) from table_sharelist")), 10000);
		assertEquals("userLogin", one("select ext1 from table_sharelist where pname='sina'"));
		cp.findViewById(R.id.txt_parivateshare).performClick();
		layout(cp);
		assertNotNull(withText(cp.findViewById(R.id.lst_cameraprivate), "Facebook"));
	}

	@Test
	public void privateHiddenPlaceAndNoSiteOn_uploadsWithoutPlaceOrShares() throws Exception {
		sql("update table_sharelist set syzt='off'");
		Camera_Private cp = open(Camera_Private.class, 39.9055, 116.3976);
		((EditText) cp.findViewById(R.id.txt_camprivateclick)).setText("无题");
		cp.findViewById(R.id.img_camerayc).performClick();
		String url = cp.getIntent().getStringExtra("strphoto_url");
		cp.findViewById(R.id.but_campriateok).performClick();
		idle(() -> !"10".equals(one("select server_photo_id from table_Photo where photo_url=?", url)), 20000);
		String id = one("select server_photo_id from table_Photo where photo_url=?", url);
		assertEquals("1", one("select picasa_uploaded from table_Photo where photo_url=?", url));
		assertEquals("2", one("select localzt from table_Photo where photo_url=?", url));
		JSONObject entry = backend.Backend.call("viewer", "streamentry_by_channel", new JSONObject().put("channel_id", "401"))
				.getJSONArray("data").getJSONObject(0);
		assertEquals(id, entry.getString("photo_id"));
		assertEquals("北京()", entry.getString("loc_str"));
		JSONObject detail = backend.Backend.call("viewer", "streamentry_detail", new JSONObject().put("streamentrykey", entry.getString("streamentrykey")));
		assertEquals("0", detail.getJSONArray("data").getJSONObject(0).getJSONObject("photo_info").getString("geo_lat"));
		assertEquals(0, new Common_Json_Zalsanix(app).LoadData_GetPhotoStatus(id).size());
	}

	@Test
	public void privateOkWithTheServerDownLeavesThePhotoToUpload() throws Exception {
		sql("update table_sharelist set syzt='off'");
		Camera_Private cp = open(Camera_Private.class, 39.9055, 116.3976);
		String url = cp.getIntent().getStringExtra("strphoto_url");
		try {
			Host.serverDown();
			cp.findViewById(R.id.but_campriateok).performClick();
			idle(() -> !"10".equals(one("select server_photo_id from table_Photo where photo_url=?", url)), 20000);
			assertEquals("0", one("select picasa_uploaded from table_Photo where photo_url=?", url));
		} finally {
			Host.serverUp();
		}
	}

	// ------------------------------------------------------------------ Camera_Share

	@Test
	public void shareOkSavesLocallyOnly() throws Exception {
		Camera_Share cs = open(Camera_Share.class, 39.9055, 116.3976);
		withText(cs.findViewById(R.id.lst_camerahot), "街拍").performClick();
		cs.findViewById(R.id.lay_cameraexact).performClick();
		assertEquals("王府井大街", pickPlace(cs, 2));
		assertEquals("王府井大街", ((TextView) cs.findViewById(R.id.txt_privatemapname)).getText().toString());
		String url = cs.getIntent().getStringExtra("strphoto_url");
		cs.findViewById(R.id.but_campriateok).performClick();
		assertTrue(cs.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cs).getResultCode());
		idle(() -> one("select tagname from table_photoTag where photo_id=(select _id from table_Photo where photo_url=?)", url) != null, 10000);
		assertEquals("街拍", one("select tagname from table_photoTag where photo_id=(select _id from table_Photo where photo_url=?)", url));
		assertEquals("private", one("select ext2 from table_Photo where photo_url=?", url));
		assertEquals("王府井大街", one("select ext1 from table_Photo where photo_url=?", url));
		assertEquals("#街拍#", one("select content from table_Photo where photo_url=?", url));
		assertEquals("", one("select server_photo_id from table_Photo where photo_url=?", url));
		assertNotNull(one("select _id from table_Location where photo_id=(select _id from table_Photo where photo_url=?)", url));
	}

	// ------------------------------------------------------------------ Camera_Map

	private static Activity map(String lat, String lon) throws Exception {
		Activity map = Robolectric.buildActivity(Camera_Map.class, new Intent().putExtra("lat", lat).putExtra("lon", lon)).setup().get();
		layout(map);
		return map;
	}

	private static List<String> places(Activity map) {
		ListView list = map.findViewById(R.id.lst_cameramap);
		List<String> names = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			names.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("name").toString());
		return names;
	}

	@Test
	public void mapListsPlacesNearPhoto_choosingOneReturnsAddr() throws Exception {
		Activity map = map("39.9055", "116.3976");
		idle(() -> places(map).size() > 0, 20000);
		assertEquals(Arrays.asList("天安门广场", "故宫博物院", "王府井大街", "北海公园", "三里屯"), places(map));
		layout(map);
		ListView list = map.findViewById(R.id.lst_cameramap);
		list.performItemClick(list.getChildAt(3), 3, 3);
		assertEquals(1, shadowOf(map).getResultCode());
		assertEquals("北海公园", shadowOf(map).getResultIntent().getStringExtra("addr"));
		assertTrue(map.isFinishing());
	}

	@Test
	public void mapDraggedMarker_okListsPlacesThere() throws Exception {
		// 10.05 km west of 三里屯, just beyond the 10 km that places_search covers
		Activity map = map("39.9366", "116.33718");
		idle(() -> places(map).size() > 0, 20000);
		assertFalse(places(map).contains("三里屯"));
		MapView view = map.findViewById(R.id.map_view);
		int x = view.getWidth() / 2, y = view.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 5, y + 5, 0));
		long held = System.currentTimeMillis() + 6500; // the marker moves after a long press
		idle(() -> System.currentTimeMillis() > held, 10000);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 7000, MotionEvent.ACTION_MOVE, x + 305, y + 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 7100, MotionEvent.ACTION_UP, x + 305, y + 5, 0));
		map.findViewById(R.id.but_cammapok).performClick();
		idle(() -> places(map).contains("三里屯"), 20000);
		assertEquals(5, places(map).size());
	}

	@Test
	public void mapExitReturnsResult2() throws Exception {
		Activity map = map("39.9055", "116.3976");
		map.findViewById(R.id.but_cammapexit).performClick();
		assertTrue(map.isFinishing());
		assertEquals(2, shadowOf(map).getResultCode());
		assertEquals("", shadowOf(map).getResultIntent().getStringExtra("addr"));
	}

	// ------------------------------------------------------------------ share settings

	/** This device's setting of the site, as the share settings screen loads it; null when none. */
	private String settingId(String enname) throws Exception {
		for (Map<String, Object> row : new Common_Json_Zalsanix(app).LoadData_GetSupportShareSiteList())
			if (row.get("share_site_enname").equals(enname) && row.get("user_refer_status") != null)
				return new JSONObject(row.get("user_refer_status").toString()).getString("share_setting_id");
		return null;
	}

	private void unconfigure(String enname) throws Exception {
		String id = settingId(enname);
		if (id != null) new Common_Json_Zalsanix(app).LoadData_RemoveShareSetting(id);
	}

	/** The share settings screen, once it lists the site in the given state. */
	private zalsanix_share_setting settings(String enname, String status) throws Exception {
		zalsanix_share_setting s = Robolectric.buildActivity(zalsanix_share_setting.class).setup().get();
		idle(() -> site(s, enname) != null && site(s, enname).getUser_share_status().equals(status), 20000);
		layout(s);
		return s;
	}

	/** Taps the site's row; returns the screen it opens. */
	private static Activity tap(zalsanix_share_setting s, String enname) throws Exception {
		ListView list = s.findViewById(R.id.lv_share_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (site(s, enname) == list.getAdapter().getItem(i)) list.performItemClick(list.getChildAt(i), i, i);
		return shadowOf(s).peekNextStartedActivity() == null ? null : Host.follow(s, 5000);
	}

	/** A child screen closed: the list reloads, as onActivityResult does. */
	private void back(zalsanix_share_setting s, Activity child, String enname, String status) throws Exception {
		assertTrue(child.isFinishing());
		shadowOf(s).receiveResult(child.getIntent(), Activity.RESULT_CANCELED, null);
		idle(() -> site(s, enname).getUser_share_status().equals(status), 20000);
	}

	@Test
	public void shareSettingsListSitesWithTheirState() throws Exception {
		unconfigure("facebook");
		new Common_Json_Zalsanix(app).LoadData_GetShareAddSettingWithAutheList("twitter", new JSONObject().put("username", "tw").put("passwd", "pw"));
		zalsanix_share_setting s = settings("twitter", "1");
		idle(() -> site(s, "facebook").getUser_share_status().equals("0"), 20000);
		layout(s);
		assertEquals(4, ((ListView) s.findViewById(R.id.lv_share_list)).getAdapter().getCount());
		View list = s.findViewById(R.id.lv_share_list);
		View twitter = (View) withText(list, "Twitter").getParent(), facebook = (View) withText(list, "Facebook").getParent();
		assertEquals("重新配置", ((TextView) twitter.findViewById(R.id.zalsanix_setting_btn_on_off)).getText().toString());
		assertEquals("配置", ((TextView) facebook.findViewById(R.id.zalsanix_setting_btn_on_off)).getText().toString());
	}

	@Test
	public void shareSettingsConfigureUserLoginSite() throws Exception {
		unconfigure("sina");
		zalsanix_share_setting s = settings("sina", "0");
		Activity info = tap(s, "sina");
		assertEquals("sina", ((TextView) info.findViewById(R.id.zalsanix_share_setting_info_title)).getText().toString());
		((EditText) info.findViewById(R.id.zalsanix_share_setting_username)).setText("weibo_user");
		((EditText) info.findViewById(R.id.zalsanix_share_setting_password)).setText("secret");
		info.findViewById(R.id.zalsanix_submit).performClick();
		idle(info::isFinishing, 20000);
		back(s, info, "sina", "1");
		assertNotNull(settingId("sina"));
	}

	@Test
	public void shareSettingsUserLoginNeedsNameAndPassword() throws Exception {
		unconfigure("sina");
		Activity info = tap(settings("sina", "0"), "sina");
		((EditText) info.findViewById(R.id.zalsanix_share_setting_username)).setText("weibo_user");
		info.findViewById(R.id.zalsanix_submit).performClick();
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(info.isFinishing());
		assertNull(settingId("sina"));
	}

	/** Opens the site's sign-in page in the web screen and follows its link (allow or deny) as the WebView would. */
	private zalsanix_share_setting_web signIn(zalsanix_share_setting s, String enname, String link) throws Exception {
		zalsanix_share_setting_web web = (zalsanix_share_setting_web) tap(s, enname);
		WebView wv = web.findViewById(R.id.wv);
		idle(() -> shadowOf(wv).getLastLoadedUrl() != null, 20000);
		String page = shadowOf(wv).getLastLoadedUrl();
		assertTrue(page, page.contains("/oauth/" + settingId(enname) + "?auth_id="));
		HttpURLConnection get = (HttpURLConnection) new URL(page).openConnection();
		String html = new String(get.getInputStream().readAllBytes(), "UTF-8");
		String href = html.substring(html.indexOf("id=\"" + link + "\" href=\"") + link.length() + 12);
		URL next = new URL(new URL(page), href.substring(0, href.indexOf('"')));
		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, next.toString()));
		assertEquals(next.toString(), shadowOf(wv).getLastLoadedUrl());
		HttpURLConnection end = (HttpURLConnection) next.openConnection();
		end.setInstanceFollowRedirects(false);
		assertEquals(302, end.getResponseCode());
		assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, end.getHeaderField("Location")));
		return web;
	}

	@Test
	public void shareSettingsConfigureAppTokenSiteInWeb_allowedOrDenied() throws Exception {
		unconfigure("renren");
		unconfigure("facebook");
		zalsanix_share_setting s = settings("renren", "0");
		zalsanix_share_setting_web web = signIn(s, "renren", "allow");
		assertEquals("配置成功", ShadowToast.getTextOfLatestToast());
		back(s, web, "renren", "1");
		web = signIn(s, "facebook", "deny");
		assertEquals("配置失败", ShadowToast.getTextOfLatestToast());
		assertNull(settingId("facebook"));
		back(s, web, "facebook", "0");
	}

	@Test
	public void shareSettingsRemoveSetting() throws Exception {
		new Common_Json_Zalsanix(app).LoadData_GetShareAddSettingWithAutheList("sina", new JSONObject().put("username", "u").put("passwd", "p"));
		zalsanix_share_setting s = settings("sina", "1");
		assertNull(tap(s, "sina"));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(() -> site(s, "sina").getUser_share_status().equals("0"), 20000);
		assertEquals("配置已清除", ShadowToast.getTextOfLatestToast());
		assertNull(settingId("sina"));
	}

	@Test
	public void shareSettingsSubmitSavesListLocally() throws Exception {
		new Common_Json_Zalsanix(app).LoadData_GetShareAddSettingWithAutheList("twitter", new JSONObject().put("username", "tw").put("passwd", "pw"));
		sql("delete from table_sharelist");
		zalsanix_share_setting s = settings("twitter", "1");
		s.findViewById(R.id.zalsanix_submit).performClick();
		assertTrue(s.isFinishing());
		assertEquals("4", one("select count(*) from table_sharelist"));
		assertEquals("1", one("select zt from table_sharelist where pname='twitter'"));
		assertEquals(settingId("twitter"), one("select shareid from table_sharelist where pname='twitter'"));
		assertEquals("appToken", one("select ext1 from table_sharelist where pname='facebook'"));
	}
}
