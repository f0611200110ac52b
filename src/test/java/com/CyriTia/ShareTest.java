package com.CyriTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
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

	/** Host.idleUntil, again when a handler's interrupt cuts its pause short. */
	private static void idle(java.util.function.BooleanSupplier done, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			try {
				Host.idleUntil(done, Math.max(0, end - System.currentTimeMillis()));
				return;
			} catch (InterruptedException e) {
				// the looper ran a handler that interrupted this thread; go on idling
			}
		}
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
				&& one("select count(*) from table_Tag where ext1='1'").equals("8"), 20000);
		assertEquals("appToken", one("select ext1 from table_sharelist where pname='renren'"));
		assertEquals("off", one("select syzt from table_sharelist where pname='sina'"));
		assertNotNull(one("select _id from table_Tag where name='夜景'"));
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
		zalsanix_share_setting settings = Robolectric.buildActivity(zalsanix_share_setting.class).setup().get();
		idle(() -> site(settings, "twitter") != null && site(settings, "twitter").getUser_share_status().equals("1"), 20000);
		settings.findViewById(R.id.zalsanix_submit).performClick();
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
	public void privateExitClosesWithoutSaving() throws Exception {
		Camera_Private cp = open(Camera_Private.class, 39.9055, 116.3976);
		cp.findViewById(R.id.but_campriateexit).performClick();
		assertTrue(cp.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(cp).getResultCode());
		long later = System.currentTimeMillis() + 1500;
		idle(() -> System.currentTimeMillis() > later, 5000);
		assertNull(one("select _id from table_Photo where photo_url=?", cp.getIntent().getStringExtra("strphoto_url")));
	}
}
