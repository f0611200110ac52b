package com.zalsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.CyriTia.Host;
import com.CyriTia.LomoWelcomeActivity;
import com.CyriTia.R;
import com.EvlaRio.multiple;
import com.common.Base_Sqlite;
import com.common.Common_Json_Zalsanix;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import backend.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowZoomButtonsController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** My photos: the diary tab, the day list, the photo detail, the track map and the start-up cleanup. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotoTest {
	/** A past year per test, so that each test's months and days are its own. */
	private static int year = 1950 + (int) Math.floorMod(System.nanoTime(), 40L);
	private Application app;
	private SQLiteDatabase db;

	@Before
	public void setUp() throws Exception {
		app = Host.setUp();
		db = SQLiteDatabase.openDatabase(Base_Sqlite.DB_PATH + Base_Sqlite.DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}

	@After
	public void tearDown() {
		db.close();
	}

	/**
	 * Saves a photo as the camera screen does (Camera_Private: savepic, insetTag for each added tag,
	 * insertprivate, InsertPhotTag), then dates it to when ("yyyy/MM/dd HH:mm:ss"), as if it had
	 * been taken then: the host's clock cannot be moved. Returns its row id.
	 */
	private long save(String when, double lat, double lon, String... tags) {
		multiple m = new multiple(app);
		Bitmap b = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFF000000 | (int) System.nanoTime());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		String name = "myphoto" + System.nanoTime();
		String url = m.savepic(1, jpeg.toByteArray(), name);
		List<Map<String, Object>> tagRows = new ArrayList<Map<String, Object>>();
		for (String tag : tags) {
			m.insetTag(tag);
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("phototag", tag);
			tagRows.add(row);
		}
		assertTrue(m.insertprivate("3", "Lomo", "1", "Holga", String.valueOf(lat), String.valueOf(lon), name, url, "",
				"China", "Xian", "1300000000", "", "0", null, "text of " + name, "1", String.join(",", tags), "Bell Tower"));
		m.InsertPhotTag(tagRows);
		long id = DatabaseUtils.longForQuery(db, "select max(_id) from table_Photo", null);
		if (when != null) {
			String date = when.replace('/', '-');
			db.execSQL("update table_Photo set date=? where _id=?", new Object[] { date, id });
			db.execSQL("insert into table_Month(date,ext1,ext2,name) select ?,'no','no',? where not exists "
					+ "(select 1 from table_Month where name=?)", new Object[] { date, when.substring(0, 7), when.substring(0, 7) });
			db.execSQL("insert into table_Day(cation,date,ext1,ext2,name) select '',?,'no','no',? where not exists "
					+ "(select 1 from table_Day where name=?)", new Object[] { date, when.substring(0, 10), when.substring(0, 10) });
		}
		return id;
	}

	private String column(long id, String column) {
		return DatabaseUtils.stringForQuery(db, "select ifnull(" + column + ",'') from table_Photo where _id=" + id, null);
	}

	private long count(String fromWhere) {
		return DatabaseUtils.longForQuery(db, "select count(*) from " + fromWhere, null);
	}

	private static void idle(BooleanSupplier done) throws InterruptedException {
		Host.idleUntil(done, 20000);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static int rows(Activity a, int id) {
		AdapterView<?> list = a.findViewById(id);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** The position of the row whose text view holds text. */
	private static int find(AdapterView<?> list, int textId, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text(row(list, i), textId).equals(text)) return i;
		}
		throw new AssertionError("no row " + text);
	}

	private static void click(AdapterView<?> list, int i) {
		list.performItemClick(row(list, i), i, i);
	}

	private static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	/** The diary tab as zalsanix_main starts it. */
	private zalsanix_myphoto_main diary() throws Exception {
		Intent intent = new Intent(app, zalsanix_myphoto_main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		zalsanix_myphoto_main m = Robolectric.buildActivity(zalsanix_myphoto_main.class, intent).setup().get();
		idle(() -> rows(m, R.id.myPhotoMainListView) > 0);
		return m;
	}

	/** The photo list that the diary opens for a day (type 0) or a tag (type 1). */
	private zalsanix_myphoto_child list(int type, String value, int expected) throws Exception {
		Intent intent = new Intent(app, zalsanix_myphoto_child.class).putExtra("strType", type).putExtra("strTypeValue", value);
		zalsanix_myphoto_child c = Robolectric.buildActivity(zalsanix_myphoto_child.class, intent).setup().get();
		idle(() -> rows(c, R.id.myPhotoChildListView) == expected);
		return c;
	}

	/** Taps a row of the photo list; the detail opens for a result and loads its photo. */
	private ActivityController<zalsanix_myphoto_childdetail> detail(zalsanix_myphoto_child c, int i) throws Exception {
		click((AdapterView<?>) c.findViewById(R.id.myPhotoChildListView), i);
		Intent intent = shadowOf(c).getNextStartedActivityForResult().intent;
		ActivityController<zalsanix_myphoto_childdetail> d = Robolectric.buildActivity(zalsanix_myphoto_childdetail.class, intent).setup();
		idle(() -> text(d.get(), R.id.textDetailDate).length() > 0);
		return d;
	}

	/** Hands the detail's result back to the list, as the system does when the detail finishes. */
	private static void back(zalsanix_myphoto_childdetail d, zalsanix_myphoto_child c) {
		assertTrue(d.isFinishing());
		shadowOf(c).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	/** Taps the positive button of the dialog shown last. */
	private static void confirm() throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(() -> !dialog.isShowing());
	}

	private static MapView map(Activity t) {
		return t.findViewById(R.id.map_view_track);
	}

	private static int markers(Activity t) {
		List<?> overlays = map(t).getOverlays();
		return overlays.isEmpty() ? 0 : ((ItemizedOverlay<?>) overlays.get(0)).size();
	}

	/** Drags the point to the map's centre, as a user pans to it, then taps its marker. */
	private static void tap(Activity t, double lat, double lon) throws Exception {
		Host.png(t, t.getClass().getSimpleName()); // lays the map out and draws the markers
		MapView map = map(t);
		android.graphics.Point p = map.getProjection().toPixels(new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6)), null);
		int x = map.getWidth() / 2, y = map.getHeight() / 2;
		touch(map, MotionEvent.ACTION_DOWN, p.x, p.y);
		touch(map, MotionEvent.ACTION_MOVE, x, y);
		touch(map, MotionEvent.ACTION_UP, x, y);
		touch(map, MotionEvent.ACTION_DOWN, x, y - 5);
		touch(map, MotionEvent.ACTION_UP, x, y - 5);
	}

	private static void touch(View v, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** A place of this test's own, away from other tests' photos. */
	private static double place() {
		return 20 + Math.floorMod(System.nanoTime(), 100000L) / 5000.0;
	}

	private static int mapColour(Activity t) {
		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		map(t).draw(new Canvas(b));
		return b.getPixel(1, 1);
	}

	@Test
	public void diaryListsMonthsWithDaysAndThumbnailsStepsMonthsAndGroupsByLabel() throws Exception {
		int y = year++;
		String tag = "tag" + System.nanoTime();
		save(y + "/05/20 09:00:00", 34.1, 108.1, tag);
		save(y + "/05/20 10:00:00", 34.1, 108.1, tag);
		save(y + "/05/11 08:00:00", 34.1, 108.1);
		save(y + "/03/02 08:00:00", 34.1, 108.1, tag);
		zalsanix_myphoto_main m = diary();
		ListView days = m.findViewById(R.id.myPhotoMainListView);
		// the newest month comes first; the left arrow steps to older ones
		for (int i = 0; i < 500 && !text(m, R.id.textCalendarDate).equals(y + "/05"); i++) {
			click(m, R.id.imageCalendarDateLeft);
			idle(() -> rows(m, R.id.myPhotoMainListView) > 0);
		}
		assertEquals(y + "/05", text(m, R.id.textCalendarDate));
		assertEquals(2, rows(m, R.id.myPhotoMainListView));
		assertEquals(y + "/05/20", text(row(days, 0), R.id.TextChildTitle));
		View one = row(days, 1);
		assertEquals(y + "/05/11", text(one, R.id.TextChildTitle));
		idle(() -> one.findViewById(R.id.LayoutChildImage).getBackground() instanceof BitmapDrawable);
		Host.png(m, "myphoto_diary");

		click(m, R.id.imageCalendarDateLeft);
		idle(() -> text(m, R.id.textCalendarDate).equals(y + "/03") && rows(m, R.id.myPhotoMainListView) == 1);
		click(m, R.id.imageCalendarDateRight);
		idle(() -> text(m, R.id.textCalendarDate).equals(y + "/05") && rows(m, R.id.myPhotoMainListView) == 2);

		// a day opens its photo list
		click(days, 0);
		Activity day = Host.follow(m, 5000);
		assertEquals(0, day.getIntent().getIntExtra("strType", -1));
		assertEquals(y + "/05/20", day.getIntent().getStringExtra("strTypeValue"));
		idle(() -> rows(day, R.id.myPhotoChildListView) == 2);

		// the label view: one row per tag, which opens the tag's photos
		click(m, R.id.zalsanix_myphoto_label);
		idle(() -> rows(m, R.id.myPhotoMainListView) > 0);
		assertEquals(View.INVISIBLE, m.findViewById(R.id.zalsanix_myphoto_calendarbottom).getVisibility());
		click(days, find(days, R.id.TextChildTitle, tag));
		Activity label = Host.follow(m, 5000);
		assertEquals(1, label.getIntent().getIntExtra("strType", -1));
		idle(() -> rows(label, R.id.myPhotoChildListView) == 3);
	}

	@Test
	public void dayListStepsDaysOpensTheMapDiaryAndThePhotoDetail() throws Exception {
		int y = year++;
		save(y + "/07/09 10:00:00", 34.2, 108.9);
		long latest = save(y + "/07/09 11:30:00", 34.2, 108.9);
		save(y + "/07/02 09:00:00", 34.2, 108.9);
		zalsanix_myphoto_child c = list(0, y + "/07/09", 2);
		ListView photos = c.findViewById(R.id.myPhotoChildListView);
		View first = row(photos, 0);
		assertEquals("11:30:00", text(first, R.id.TextChildTitleBig));
		assertEquals(app.getString(R.string.zalsanix_myphoto_local), text(first, R.id.TextChildLocalBig));
		idle(() -> first.findViewById(R.id.LayoutChildImageBig).getBackground() instanceof BitmapDrawable);

		click(c, R.id.imageChildLeft);
		idle(() -> text(c, R.id.textChildTitle).equals(y + "/07/02") && rows(c, R.id.myPhotoChildListView) == 1);
		click(c, R.id.imageChildRight);
		idle(() -> text(c, R.id.textChildTitle).equals(y + "/07/09") && rows(c, R.id.myPhotoChildListView) == 2);

		click(c, R.id.buttonMapDiary);
		Activity t = Host.follow(c, 5000);
		assertEquals(0, t.getIntent().getIntExtra("strType", -1));
		idle(() -> markers(t) == 2);
		assertEquals(y + "/07/09", text(t, R.id.textTrackTitle));

		zalsanix_myphoto_childdetail d = detail(c, 0).get();
		assertEquals(String.valueOf(latest), d.getIntent().getStringExtra("ItemID"));
	}

	@Test
	public void detailShowsThePhotoAndTogglesAddsDeletesAndSavesTags() throws Exception {
		String a = "a" + System.nanoTime(), b = "b" + System.nanoTime(), gone = "c" + System.nanoTime();
		new multiple(app).insetTag(gone);
		long id = save(null, 34.2, 108.9, a, b);
		zalsanix_myphoto_childdetail d = detail(list(1, a, 1), 0).get();
		assertEquals(a + "," + b, text(d, R.id.textDetailLabel));
		assertEquals("Holga", text(d, R.id.textDetailLomo));
		assertEquals("Lomo", text(d, R.id.textDetailStyle));
		assertEquals("Xian(Bell Tower)", text(d, R.id.textDetailCity));
		assertEquals(column(id, "content"), text(d, R.id.textDetailImageLabel));
		assertTrue(d.findViewById(R.id.layoutDetailImage).getBackground() instanceof BitmapDrawable);
		Host.png(d, "myphoto_detail");

		click(d, R.id.layoutDetailLabel);
		assertEquals(View.VISIBLE, d.findViewById(R.id.viewFlipperLabel).getVisibility());
		ListView tags = d.findViewById(R.id.mylistViewLabel);
		click(tags, find(tags, R.id.ItemName, a)); // selected: off
		click(d, R.id.layoutDetailLabelAdd);
		String added = "n" + System.nanoTime();
		((TextView) d.findViewById(R.id.editTextLabel)).setText(added);
		click(d, R.id.buttonTextLabelSave);
		assertEquals(1, count("table_tag where name='" + added + "'"));
		click(tags, find(tags, R.id.ItemName, added)); // on
		tags.getOnItemLongClickListener().onItemLongClick(tags, null, find(tags, R.id.ItemName, gone), 0);
		confirm();
		assertEquals(0, count("table_tag where name='" + gone + "'"));
		click(d, R.id.imageDetailLabelClose);
		assertEquals(b + "," + added, text(d, R.id.textDetailLabel));
		idle(() -> column(id, "caption").equals(b + "," + added));
		assertEquals(2, count("table_PhotoTag where photo_id=" + id + " and tagname in ('" + b + "','" + added + "')"));
		assertEquals(0, count("table_PhotoTag where photo_id=" + id + " and tagname='" + a + "'"));
	}

	@Test
	public void detailEditsTheDescriptionByTextAndVoiceAndBackReturnsItToTheList() throws Exception {
		String tag = "d" + System.nanoTime();
		long id = save(null, 34.2, 108.9, tag);
		ResolveInfo speech = new ResolveInfo();
		speech.activityInfo = new ActivityInfo();
		speech.activityInfo.packageName = "speech";
		speech.activityInfo.name = "Recognizer";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), speech);
		zalsanix_myphoto_child c = list(1, tag, 1);
		ActivityController<zalsanix_myphoto_childdetail> controller = detail(c, 0);
		zalsanix_myphoto_childdetail d = controller.get();

		click(d, R.id.layoutDetailContent);
		TextView edit = d.findViewById(R.id.editTextContent);
		edit.setText("by the sea");
		click(d, R.id.buttonTextContentSave);
		assertEquals("by the sea", column(id, "content"));
		assertEquals("by the sea", text(d, R.id.textDetailImageLabel));

		// voice input: the recogniser's first match is appended; "保存" saves
		click(d, R.id.layoutDetailContent);
		assertEquals(View.VISIBLE, d.findViewById(R.id.imageVoiceInput2).getVisibility());
		for (String spoken : new String[] { " at dusk", "保存" }) {
			click(d, R.id.imageVoiceInput2);
			Intent ask = shadowOf(d).getNextStartedActivityForResult().intent;
			assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
			controller.pause();
			ArrayList<String> heard = new ArrayList<String>();
			heard.add(spoken);
			shadowOf(d).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
			controller.resume();
		}
		assertEquals("by the sea at dusk", column(id, "content"));
		assertEquals(View.INVISIBLE, d.findViewById(R.id.viewFlipperContent).getVisibility());

		click(d, R.id.layoutDetailImage);
		back(d, c);
		View row = row((AdapterView<?>) c.findViewById(R.id.myPhotoChildListView), 0);
		assertEquals("by the sea at dusk", text(row, R.id.TextChildImageBigLabel));
		assertEquals(app.getString(R.string.zalsanix_myphoto_local), text(row, R.id.TextChildLocalBig));
	}

	@Test
	public void detailOfAPhotoThatFailedToLoadClosesItsTagsAndSharePanel() throws Exception {
		ResolveInfo search = new ResolveInfo(); // a web search, but no speech recogniser
		search.activityInfo = new ActivityInfo();
		search.activityInfo.packageName = "search";
		search.activityInfo.name = "Search";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_WEB_SEARCH), search);
		String tag = "f" + System.nanoTime();
		save(null, 34.2, 108.9, tag);
		zalsanix_myphoto_child c = list(1, tag, 1);
		click((AdapterView<?>) c.findViewById(R.id.myPhotoChildListView), 0);
		Intent intent = shadowOf(c).getNextStartedActivityForResult().intent.putExtra("ItemID", "-1"); // its row is gone
		zalsanix_myphoto_childdetail d = Robolectric.buildActivity(zalsanix_myphoto_childdetail.class, intent).setup().get();
		Host.idleUntil(() -> true, 0);
		assertEquals(View.INVISIBLE, d.findViewById(R.id.imageVoiceInput1).getVisibility());
		click(d, R.id.textDetailLabel);
		click(d, R.id.imageDetailLabelClose);
		assertEquals(View.INVISIBLE, d.findViewById(R.id.viewFlipperLabel).getVisibility());
		// the share sites as the welcome screen lists them, one site at least
		db.execSQL("insert into table_sharelist(shareid,sharename,zt,syzt,pname,ext1) select '','新浪微博','0','off','sina','' "
				+ "where not exists (select 1 from table_sharelist)");
		click(d, R.id.layoutDetailShare);
		click(d, R.id.layoutDetailShareWebSite);
		idle(() -> !ShadowProgressDialog.getLatestDialog().isShowing());
		click(d, R.id.imageDetailShareSave);
		idle(() -> !ShadowProgressDialog.getLatestDialog().isShowing());
	}

	@Test
	public void detailDeletesThePhotoItsRowAndFile() throws Exception {
		String tag = "x" + System.nanoTime();
		save(null, 34.2, 108.9, tag);
		save(null, 34.2, 108.9, tag);
		zalsanix_myphoto_child c = list(1, tag, 2);
		zalsanix_myphoto_childdetail d = detail(c, 0).get();
		String id = d.getIntent().getStringExtra("ItemID");
		File file = new File(column(Long.parseLong(id), "photo_url"));
		click(d, R.id.layoutDetailDelete);
		confirm();
		assertEquals(0, count("table_Photo where _id=" + id));
		assertFalse(file.exists());
		back(d, c);
		assertEquals(1, rows(c, R.id.myPhotoChildListView));
	}

	@Test
	public void detailSharesByEmail() throws Exception {
		String tag = "e" + System.nanoTime();
		long id = save(null, 34.2, 108.9, tag);
		zalsanix_myphoto_childdetail d = detail(list(1, tag, 1), 0).get();
		click(d, R.id.layoutDetailShare);
		assertEquals(View.VISIBLE, d.findViewById(R.id.viewFlipperShare).getVisibility());
		click(d, R.id.layoutDetailShareEmail);
		Intent mail = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		File file = new File(column(id, "photo_url"));
		assertEquals(Uri.fromFile(file), mail.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(file.getName(), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(column(id, "content"), mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
	}

	@Test
	public void detailListsShareSitesWithTheirStateTogglesThemThenUploadsAndShares() throws Exception {
		String tag = "s" + System.nanoTime();
		long id = save(null, 34.2, 108.9, tag);
		// the user set up one site (its settings screen's call), then saved the share settings
		Common_Json_Zalsanix json = new Common_Json_Zalsanix(app);
		assertTrue(json.LoadData_ClientAuth());
		json.LoadData_GetShareAddSettingWithAutheList("sina", new JSONObject().put("username", "me").put("passwd", "pw"));
		Activity settings = Robolectric.buildActivity(zalsanix_share_setting.class).setup().get();
		ListView sites = settings.findViewById(R.id.lv_share_list);
		idle(() -> {
			for (int i = 0; sites.getAdapter() != null && i < sites.getAdapter().getCount(); i++) {
				zalsanix_share_setting_settinglist site = (zalsanix_share_setting_settinglist) sites.getAdapter().getItem(i);
				if (site.getShare_site_enname().equals("sina") && site.getUser_share_status().equals("1")) return true;
			}
			return false;
		});
		click(settings, R.id.zalsanix_submit);

		zalsanix_myphoto_child c = list(1, tag, 1);
		zalsanix_myphoto_childdetail d = detail(c, 0).get();
		AdapterView<?> grid = d.findViewById(R.id.mylistViewShare);
		click(d, R.id.layoutDetailShare);
		click(d, R.id.layoutDetailShareWebSite);
		idle(() -> grid.getAdapter().getCount() >= 4 && !ShadowProgressDialog.getLatestDialog().isShowing());
		int sina = find(grid, R.id.textDetailShare1, "新浪微博");
		assertEquals(app.getString(R.string.zalsanix_myphoto_sharesettingyes), text(row(grid, sina), R.id.textDetailShare1ZT));
		assertEquals(app.getString(R.string.zalsanix_myphoto_sharesettingno),
				text(row(grid, find(grid, R.id.textDetailShare1, "Twitter")), R.id.textDetailShare1ZT));
		for (String state : new String[] { "on", "off", "on" }) {
			click(grid, sina);
			assertEquals(state, ((Map<?, ?>) grid.getAdapter().getItem(sina)).get("syzt"));
		}

		click(d, R.id.imageDetailShareSave);
		idle(() -> d.findViewById(R.id.viewFlipperShareSetting).getVisibility() != View.VISIBLE);
		String serverId = column(id, "server_photo_id");
		assertTrue(serverId.length() > 2);
		assertEquals("1", column(id, "picasa_uploaded"));
		assertEquals("finish", json.LoadData_GetPhotoStatus(serverId).get(0).get("share_photo_status"));

		// listed again: the site is shared, switched on and no longer toggles
		click(d, R.id.layoutDetailShare);
		click(d, R.id.layoutDetailShareWebSite);
		idle(() -> grid.getAdapter().getCount() >= 4 && !ShadowProgressDialog.getLatestDialog().isShowing());
		int shared = find(grid, R.id.textDetailShare1, "新浪微博");
		assertEquals(app.getString(R.string.zalsanix_myphoto_sharesettingupload), text(row(grid, shared), R.id.textDetailShare1ZT));
		click(grid, shared);
		assertEquals("on", ((Map<?, ?>) grid.getAdapter().getItem(shared)).get("syzt"));
		click(d, R.id.imageDetailShareClose);

		click(d, R.id.layoutDetailImage);
		back(d, c);
		View row = row((AdapterView<?>) c.findViewById(R.id.myPhotoChildListView), 0);
		assertEquals(app.getString(R.string.zalsanix_myphoto_upload), text(row, R.id.TextChildLocalBig));
	}

	@Test
	public void trackMapsADayWithBubblesStepsDaysPlaysItAndSwitchesSatelliteAndZoom() throws Exception {
		int y = year++;
		double lat = place(), lon = place() + 80;
		save(y + "/08/15 09:00:00", lat, lon);
		save(y + "/08/15 10:00:00", lat + 0.001, lon + 0.001);
		save(y + "/08/03 07:45:10", lat + 0.002, lon);
		Intent intent = new Intent(app, zalsanix_myphoto_track.class).putExtra("strType", 0).putExtra("strTypeValue", y + "/08/15");
		Activity t = Robolectric.buildActivity(zalsanix_myphoto_track.class, intent).setup().get();
		idle(() -> markers(t) == 2);
		tap(t, lat, lon);
		assertEquals(View.VISIBLE, t.findViewById(R.id.viewFlipperBubbleA).getVisibility());
		assertEquals("Bell Tower", text(t, R.id.textBubbleCityA));
		assertEquals(y + "-08-15 09:00:00", text(t, R.id.textBubbleDateA));

		click(t, R.id.imageTrackLeft);
		assertEquals(y + "/08/03", text(t, R.id.textTrackTitle));
		idle(() -> markers(t) == 1);
		click(t, R.id.imageTrackRight);
		idle(() -> text(t, R.id.textTrackTitle).equals(y + "/08/15") && markers(t) == 2);
		click(t, R.id.imageTrackLeft);
		idle(() -> markers(t) == 1);

		// play: every 3 s the next photo in bubble C with its time, then back to "play"
		click(t, R.id.buttonTrackPlay);
		assertEquals(app.getString(R.string.zalsanix_myphoto_stop), text(t, R.id.buttonTrackPlay));
		idle(() -> text(t, R.id.textTrackPlayTime).equals("07:45:10"));
		assertEquals(View.VISIBLE, t.findViewById(R.id.viewFlipperBubbleC).getVisibility());
		assertTrue(((ImageView) t.findViewById(R.id.imageBubbleImageC)).getDrawable() != null);
		idle(() -> text(t, R.id.buttonTrackPlay).equals(app.getString(R.string.zalsanix_myphoto_play)));

		int satellite = mapColour(t);
		click(t, R.id.map_mode_track);
		assertTrue(satellite != mapColour(t));
		click(t, R.id.map_mode_track);
		assertEquals(satellite, mapColour(t));

		MapView map = map(t);
		int zoom = map.getZoomLevel();
		ShadowZoomButtonsController buttons = shadowOf(map.getZoomButtonsController());
		buttons.simulateZoomInButtonClick();
		assertEquals(zoom + 1, map.getZoomLevel());
		buttons.simulateZoomOutButtonClick();
		buttons.simulateZoomOutButtonClick();
		assertEquals(zoom - 1, map.getZoomLevel());
	}

	@Test
	public void trackMapsAllPhotosAndABubbleOpensThePhotosNearby() throws Exception {
		double lat = place(), lon = place() + 60;
		long near = save(null, lat, lon);
		save(null, lat + 0.0004, lon);
		save(null, lat + 0.01, lon);
		zalsanix_myphoto_main m = diary();
		click(m, R.id.zalsanix_myphoto_track);
		Activity t = Host.follow(m, 5000);
		assertEquals(2, t.getIntent().getIntExtra("strType", -1));
		idle(() -> markers(t) >= 3);
		tap(t, lat, lon);
		assertEquals(View.VISIBLE, t.findViewById(R.id.viewFlipperBubbleB).getVisibility());
		assertEquals("Bell Tower", text(t, R.id.textBubbleCityB));
		assertEquals(column(near, "date"), text(t, R.id.textBubbleDateB));
		assertTrue(((ImageView) t.findViewById(R.id.imageBubbleImageB)).getDrawable() != null);
		click(t, R.id.layoutBubbleIcoB);
		Activity c = Host.follow(t, 5000);
		assertEquals(2, c.getIntent().getIntExtra("strType", -1));
		idle(() -> rows(c, R.id.myPhotoChildListView) == 2);
	}

	@Test
	public void trackMapsOnePhotoFromItsDetailAndAServerPhotoFromTheWall() throws Exception {
		String tag = "t" + System.nanoTime();
		double lat = place(), lon = place() + 40;
		long id = save(null, lat, lon, tag);
		zalsanix_myphoto_childdetail d = detail(list(1, tag, 1), 0).get();
		click(d, R.id.layoutDetailCity);
		Activity one = Host.follow(d, 5000);
		assertEquals(3, one.getIntent().getIntExtra("strType", -1));
		idle(() -> markers(one) == 1);
		tap(one, lat, lon);
		assertEquals("Bell Tower", text(one, R.id.textBubbleCityA));
		assertEquals(column(id, "date"), text(one, R.id.textBubbleDateA));

		// another user's photo, opened on the wall, whose place is tapped
		String other = "other" + System.nanoTime();
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("geo_point", (lat + 1) + "," + lon);
		fields.put("loc_str", "Drum Tower");
		fields.put("caption", "seen from the wall");
		Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Backend.upload(other, jpeg.toByteArray(), fields);
		String user = Backend.call(other, "user_info_update", new JSONObject()).getJSONObject("data").getString("user_id");
		JSONObject entry = Backend.call(other, "user_photos", new JSONObject().put("user_id", user)).getJSONArray("data").getJSONObject(0);
		Intent info = new Intent(app, zalsanix_feed_main_info.class).putExtra("streamentrykey", entry.getString("streamentrykey"))
				.putExtra("photo_url", entry.getString("photo_url"));
		Activity wall = Robolectric.buildActivity(zalsanix_feed_main_info.class, info).setup().get();
		idle(() -> text(wall, R.id.zalsanix_feed_main_info_city).equals("Drum Tower"));
		click(wall, R.id.zalsanix_feed_main_info_loaction);
		Activity server = Host.follow(wall, 5000);
		assertEquals(7, server.getIntent().getIntExtra("strType", -1));
		idle(() -> markers(server) == 1);
		tap(server, lat + 1, lon);
		assertEquals("Drum Tower", text(server, R.id.textBubbleCityA));
		assertEquals(server.getIntent().getStringExtra("strPhotoDate"), text(server, R.id.textBubbleDateA));
	}

	@Test
	public void welcomeRemovesRowsWhoseFilesAreGoneAndImportsTheEditData() throws Exception {
		long kept = save(null, 34.2, 108.9);
		long gone = save(null, 34.2, 108.9);
		assertTrue(new File(column(gone, "photo_url")).delete());
		db.execSQL("delete from table_EditBubble"); // no edit data yet, as on a first start
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LomoWelcomeActivity.class);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Robolectric.buildActivity(LomoWelcomeActivity.class, launch).setup();
		// its start-up threads (sign-in, share list, hot tags, cleanup, contacts) all end
		idle(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t) && t.getName().startsWith("Thread-")));
		assertEquals(0, count("table_Photo where _id=" + gone));
		assertEquals(1, count("table_Photo where _id=" + kept));
		assertEquals(8, count("table_EditBubble"));
		assertEquals(18, count("table_EditCollage"));
		assertEquals(4, count("table_EditCollage where Collage_name='6' and Collage_count='4'"));
		assertEquals(1, count("table_EditLabel where Label_name='label_present_06.png' and FontName='monospace' "
				+ "and FontRGBColor='0,0,0' and FontSize='14' and ImageHead='label_head_06.png' and ImageTail='label_tail_06.png'"));
		assertEquals(1, count("table_EditBubble where ImagePresent='bubble_present_08.png' and ImageStyle='bubble_style_08.png'"));
	}

	@Test
	public void cleanupKeepsRowsWhileStorageIsRemovedAndReimportsOnlyIncompleteEditData() throws Exception {
		long id = save(null, 34.2, 108.9);
		assertTrue(new File(column(id, "photo_url")).delete());
		zalsanix_myphoto_Function f = new zalsanix_myphoto_Function(app);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		f.checkMyPhotoFile();
		assertEquals(1, count("table_Photo where _id=" + id));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		f.checkMyPhotoFile();
		assertEquals(0, count("table_Photo where _id=" + id));

		f.existPhotoEditData();
		db.execSQL("update table_EditBubble set ImageStyle='mine' where _id=1");
		f.existPhotoEditData(); // 32 rows: kept as they are
		assertEquals(1, count("table_EditBubble where ImageStyle='mine'"));
		db.execSQL("delete from table_EditLabel where _id>1");
		f.existPhotoEditData(); // 27 rows: imported again
		assertEquals(0, count("table_EditBubble where ImageStyle='mine'"));
		assertEquals(6, count("table_EditLabel"));
	}
}
