package com.zalsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.CyriTia.Camera_mainActivity;
import com.CyriTia.Host;
import com.CyriTia.R;
import com.EvlaRio.multiple;
import com.common.Base_Sqlite;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_ShareContext;
import com.common.Common_Sqlite_Zalsanix;


import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** The wall (zalsanix_main) and its tabs, against the backend stand-in with users and photos made here. */
@RunWith(RobolectricTestRunner.class)
public class WallTest {
	Application app;
	String me;

	@Before
	public void setUp() throws Exception {
		app = Host.setUp();
		me = Host.signIn("me");
	}

	/** Another user on another device: {client, user_id}. */
	static String[] other(String name) throws Exception {
		String client = "dev" + System.nanoTime();
		JSONObject r = Backend.call(client, "user_signup", new JSONObject().put("email", client + "@wall.test")
				.put("user_name", name + client.substring(10)).put("passwd", "pw"));
		return new String[] { client, r.getJSONObject("data").getString("user_id") };
	}

	/** A photo uploaded by the device; returns the photo_id. */
	static String photo(String client, String caption, double lat, double lon) throws Exception {
		Map<String, String> f = new HashMap<String, String>();
		f.put("caption", caption);
		f.put("tag_words", caption);
		f.put("geo_point", lat + "," + lon);
		return Backend.upload(client, jpeg(0xff3366cc, 400), f);
	}

	/** The wall as the camera screen's wall button opens it. */
	zalsanix_main wall() {
		Intent init = new Intent(app, zalsanix_main.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return Robolectric.buildActivity(zalsanix_main.class, init).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void tabHostOpensEachPageAndReturnsToCamera() throws Exception {
		zalsanix_main wall = wall();
		Object[][] tabs = { { R.id.zalsanix_bt_myphoto, "zalsanix_bt_myphoto", zalsanix_myphoto_main.class },
				{ R.id.zalsanix_bt_explore, "zalsanix_bt_explore", zalsanix_channel_main.class },
				{ R.id.zalsanix_bt_nearby, "zalsanix_bt_nearby", zalsanix_nearby_main.class },
				{ R.id.zalsanix_bt_search, "zalsanix_bt_search", zalsanix_search_main.class },
				{ R.id.zalsanix_bt_feed, "zalsanix_bt_feed", zalsanix_feed_main.class } };
		ViewGroup body = wall.findViewById(R.id.containerBody);
		for (Object[] tab : tabs) {
			wall.findViewById((Integer) tab[0]).performClick();
			Activity page = wall.getLocalActivityManager().getActivity((String) tab[1]);
			assertEquals(tab[2], page.getClass());
			assertEquals(page.getWindow().getDecorView(), body.getChildAt(0));
			Host.idleUntil(() -> true, 0);
		}
		wall.findViewById(R.id.zalsanix_bt_camera).performClick();
		assertTrue(wall.isFinishing());
		assertEquals(Camera_mainActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());

		zalsanix_main again = wall();
		again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(again.isFinishing());
		assertEquals(Camera_mainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	static byte[] jpeg(int color, int w) {
		Bitmap b = Bitmap.createBitmap(w, w * 3 / 4, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return out.toByteArray();
	}

	/** This device's id at the backend (its own calls act as the logged-in user). */
	String device() {
		return new Common_Functions(app).getImei();
	}

	/** The list's own adapter under its header and footer. */
	static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static void waitRows(ListView list, int n) throws Exception {
		until(() -> rows(list) != null && rows(list).getCount() == n);
	}

	static void until(BooleanSupplier done) throws Exception {
		Host.idleUntil(done, 20000);
	}

	@Test
	public void feedHomeShowsProfileListsInboxAndRetriesUpload() throws Exception {
		String[] bob = other("bob");
		for (int i = 0; i < 31; i++) photo(bob[0], "bob" + i, 39.9, 116.4);
		String mine = photo(device(), "mine", 31.2, 121.4);
		Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(app);
		cjl.LoadData_AddSelfFollowing(bob[1]);
		cjl.LoadData_AddFavorites(photo(bob[0], "fav", 39.9, 116.4));
		Backend.call(bob[0], "following_add", new JSONObject().put("user_ids", me));
		Backend.call(bob[0], "photo_like_add", new JSONObject().put("photo_id", mine));
		File avatar = new File(app.getCacheDir(), "avatar.jpg");
		Files.write(avatar.toPath(), jpeg(0xffcc3333, 40));
		cjl.LoadData_UploadUserMessage("", "", "", "", "", "", avatar);
		// a photo left pending by the camera, to be shared to a site this user set up
		String setid = Backend.call(device(), "share_setting_add", new JSONObject().put("share_site_enname", "sina")
				.put("user_fields", new JSONObject().put("username", "u").put("passwd", "p")))
				.getJSONArray("data").getJSONObject(0).getString("share_setting_id");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Base_Sqlite.DB_PATH + Base_Sqlite.DB_NAME, null, 0);
		db.execSQL("update table_photo set server_photo_id='done' where length(trim(server_photo_id))=1"); // others' runs
		db.close();
		File pending = new File(app.getCacheDir(), "pending" + System.nanoTime() + ".jpg");
		Files.write(pending.toPath(), jpeg(0xff33cc33, 400));
		Map<String, Object> share = new HashMap<String, Object>();
		share.put("setid", setid);
		share.put("name", "sina");
		assertTrue(new multiple(app).insertprivate("1", "lomo", "1", "cam", "31.2", "121.4", pending.getName(), pending.getPath(),
				"0", "中国", "上海", "1300000000", "", "0", Arrays.asList(share), "pending", "0", "pending", ""));

		zalsanix_main wall = wall();
		zalsanix_feed_main feed = (zalsanix_feed_main) wall.getLocalActivityManager().getActivity("zalsanix_bt_feed");
		ListView list = feed.findViewById(R.id.lv_feed_list);
		waitRows(list, 30);
		assertEquals(((TextView) feed.findViewById(R.id.comm_feed_name)).getText().toString(), Common_Sqlite_Zalsanix.username);
		assertEquals("1", text(feed, R.id.zalsanix_feed_myphotos));
		assertEquals("1", text(feed, R.id.zalsanix_feed_myfollowers));
		assertEquals("1", text(feed, R.id.zalsanix_feed_myfollowings));
		until(() -> ((ImageView) feed.findViewById(R.id.zalsanix_feed_mypic)).getDrawable() != null);
		assertEquals(40, ((ImageView) feed.findViewById(R.id.zalsanix_feed_mypic)).getDrawable().getIntrinsicWidth());
		assertEquals("fav", ((zalsanix_feed_main_settinglist) rows(list).getItem(0)).getlomowall_image_caption());

		// a page asked for while the server is down adds no row
		int failed = ShadowToast.shownToastCount();
		try {
			Host.serverDown();
			list.setSelection(list.getCount() - 1);
			Host.idleUntil(() -> true, 0);
			feed.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			until(() -> ShadowToast.shownToastCount() > failed);
			assertEquals(30, rows(list).getCount());
		} finally {
			Host.serverUp();
		}
		list.setSelection(list.getCount() - 1);
		Host.idleUntil(() -> true, 0);
		feed.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitRows(list, 33);
		assertEquals(feed.getString(R.string.zalsanix_feed_setting_suoyouyijiazai), ((TextView) list.findViewById(0)).getText().toString());

		feed.findViewById(R.id.zalsanix_bt_inbox_shoucang).performClick();
		waitRows(list, 1);
		assertEquals("fav", ((zalsanix_feed_main_settinglist) rows(list).getItem(0)).getlomowall_image_caption());

		ListView inbox = feed.findViewById(R.id.lv_inbox_list);
		feed.findViewById(R.id.zalsanix_bt_inbox_xinxiang).performClick();
		waitRows(inbox, 2);
		assertEquals("LIKE", ((zalsanix_feed_main_inbox_settinglist) rows(inbox).getItem(0)).gettype());
		assertEquals("FOLLOWER", ((zalsanix_feed_main_inbox_settinglist) rows(inbox).getItem(1)).gettype());
		feed.findViewById(R.id.zalsanix_feed_mian_inbox_send).performClick();
		until(() -> ((zalsanix_feed_main_inbox_settinglist) rows(inbox).getItem(0)).gettype().equals("FAV"));

		feed.findViewById(R.id.zalsanix_feed_myphotos).performClick();
		until(() -> ((zalsanix_feed_main_settinglist) rows(list).getItem(0)).getlomowall_image_caption().equals("mine"));
		assertEquals(1, rows(list).getCount());

		assertEquals(1, list.getHeaderViewsCount());
		int toasts = ShadowToast.shownToastCount();
		list.findViewById(R.id.zalsanix_list_refresh).performClick();
		until(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(feed.getString(R.string.zalsanix_uploadfile_successed), ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(feed, R.id.zalsanix_feed_myphotos));
		String uploaded = null;
		for (Map<String, Object> row : Common_Functions.getJsonArrayToList(cjl.LoadData_GetUserPhotoList(me, 0, 30, 0), "data"))
			if (row.get("caption").equals("pending")) uploaded = Common_Functions.getURLFileName(row.get("photo_url").toString());
		assertEquals("finish", cjl.LoadData_GetPhotoStatus(uploaded).get(0).get("share_photo_status"));
	}

	/** The feed page after its first list page, with n rows. */
	zalsanix_feed_main feed(int n) throws Exception {
		zalsanix_feed_main feed = (zalsanix_feed_main) wall().getLocalActivityManager().getActivity("zalsanix_bt_feed");
		waitRows(feed.findViewById(R.id.lv_feed_list), n);
		return feed;
	}

	/** Taps the picture of the feed's first row and builds the detail screen it opens. */
	static Activity openFirst(zalsanix_feed_main feed) throws Exception {
		ListView list = feed.findViewById(R.id.lv_feed_list);
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.ItemImage).performClick();
		Activity info = Host.follow(feed, 5000);
		until(() -> text(info, R.id.zalsanix_main_info_username).length() > 0);
		return info;
	}

	/** Answers the latest dialog's positive button, typing text into its field first (when given). */
	static void answer(String text) throws Exception {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		if (text != null) ((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> true);
	}

	/** Clicks, then waits for the detail's count to read n. */
	static void tapUntil(Activity info, int button, int count, int n) throws Exception {
		info.findViewById(button).performClick();
		until(() -> text(info, count).equals(" (" + n + ") "));
	}

	@Test
	public void inboxTabWithNoNewsShowsNoneOfTheLastTabsRows() throws Exception {
		Backend.call(other("bob")[0], "following_add", new JSONObject().put("user_ids", me));
		zalsanix_feed_main feed = feed(0);
		ListView inbox = feed.findViewById(R.id.lv_inbox_list);
		feed.findViewById(R.id.zalsanix_bt_inbox_xinxiang).performClick();
		waitRows(inbox, 1);
		feed.findViewById(R.id.zalsanix_feed_mian_inbox_send).performClick();
		waitRows(inbox, 0);
	}

	@Test
	public void ownPhotoDetailLikesFavouritesCommentsMapsAndDeletes() throws Exception {
		String mine = photo(device(), "own", 39.9, 116.4);
		Activity info = openFirst(feed(1));
		assertEquals(zalsanix_feed_main_info.class, info.getClass());
		assertEquals("own", text(info, R.id.zalsanix_feed_info_caption));
		assertEquals("北京", text(info, R.id.zalsanix_feed_main_info_city));
		tapUntil(info, R.id.zalsanix_feed_info_submit_like_LinearLayout, R.id.zalsanix_feed_main_info_likes_cnt, 1);
		assertTrue(((TextView) ((ViewGroup) info.findViewById(R.id.zalsanix_feed_main_info_likes_cntlist)).getChildAt(0)).getText()
				.toString().startsWith(Common_Sqlite_Zalsanix.username + ","));
		tapUntil(info, R.id.zalsanix_feed_info_submit_like_LinearLayout, R.id.zalsanix_feed_main_info_likes_cnt, 0);
		Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(app);
		info.findViewById(R.id.zalsanix_feed_info_submit_favorite_LinearLayout).performClick();
		until(() -> cjl.LoadData_GetFavoritesList(me, 0, 30, 0).contains(mine + ".jpg"));
		info.findViewById(R.id.zalsanix_feed_info_submit_comment_LinearLayout).performClick();
		answer("nice");
		until(() -> text(info, R.id.zalsanix_feed_main_info_comment_cnt).equals(" (1) "));
		ViewGroup comment = (ViewGroup) ((ViewGroup) info.findViewById(R.id.zalsanix_feed_main_info_comment_cntlist)).getChildAt(0);
		assertEquals("nice", ((TextView) comment.getChildAt(1)).getText().toString());

		info.findViewById(R.id.zalsanix_feed_main_info_loaction).performClick();
		Activity map = Host.follow(info, 5000);
		assertEquals(zalsanix_myphoto_track.class, map.getClass());
		assertEquals("39.9", map.getIntent().getStringExtra("strPhotoLat"));

		info.findViewById(R.id.zalsanix_feed_info_submit_delete_LinearLayout).performClick();
		answer(null);
		until(info::isFinishing);
		assertEquals(info.getString(R.string.zalsanix_Delete_Message_Yes), ShadowToast.getTextOfLatestToast());
		assertEquals("yes", ((Common_ShareContext) app).getState_rst());
		assertTrue(!cjl.LoadData_GetUserPhotoList(me, 0, 30, 0).contains(mine + ".jpg"));
	}

	@Test
	public void othersPhotoDetailLikesCommentsRepostsAndReports() throws Exception {
		String[] bob = other("bob");
		String his = photo(bob[0], "his", 39.9, 116.4);
		Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(app);
		cjl.LoadData_AddSelfFollowing(bob[1]);
		app.getSharedPreferences("cyritia_location", 0).edit().putString("myLatitude", "31.2").putString("myLongitude", "121.4").commit();
		Activity info = openFirst(feed(1));
		assertEquals(zalsanix_other_main_info.class, info.getClass());
		tapUntil(info, R.id.zalsanix_feed_info_submit_like_LinearLayout, R.id.zalsanix_feed_main_info_likes_cnt, 1);
		info.findViewById(R.id.zalsanix_feed_info_submit_favorite_LinearLayout).performClick();
		until(() -> shadowOf(info.findViewById(R.id.zalsanix_feed_info_submit_favorite).getBackground()).getCreatedFromResId()
				== R.drawable.zalsanix_feed_info_submit_favorited);
		assertTrue(cjl.LoadData_GetFavoritesList(me, 0, 30, 0).contains(his + ".jpg"));
		info.findViewById(R.id.zalsanix_feed_info_submit_favorite_LinearLayout).performClick();
		until(() -> !cjl.LoadData_GetFavoritesList(me, 0, 30, 0).contains(his + ".jpg"));
		info.findViewById(R.id.zalsanix_feed_info_submit_comment_LinearLayout).performClick();
		answer("wow");
		until(() -> text(info, R.id.zalsanix_feed_main_info_comment_cnt).equals(" (1) "));
		JSONObject photo = new JSONObject(Backend.call(bob[0], "user_photos", new JSONObject().put("user_id", bob[1]))
				.getJSONArray("data").getJSONObject(0).toString());
		assertEquals(1, photo.getInt("like_cnt"));
		assertEquals(1, photo.getInt("comment_cnt"));

		int toasts = ShadowToast.shownToastCount();
		info.findViewById(R.id.zalsanix_feed_info_submit_transmit_LinearLayout).performClick();
		answer("again");
		until(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(info.getString(R.string.zalsanix_Reword_Message_Yes), ShadowToast.getTextOfLatestToast());
		JSONObject news = Backend.call(bob[0], "user_news", new JSONObject().put("type", "receive")).getJSONArray("data").getJSONObject(0);
		assertEquals("REPOST", news.getString("type"));
		assertEquals(me, news.getString("user_id"));

		info.findViewById(R.id.zalsanix_feed_info_submit_report_LinearLayout).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("举报")); // a report
		answer(null);
		answer("spam");
		until(() -> info.getString(R.string.zalsanix_Delete_Repost_Yes).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("举报"));
	}
	static String entry(ListView list, int i) {
		return ((zalsanix_search_main_invite_settinglist) rows(list).getItem(i)).getuser_id();
	}

	/** Whether the user's list (user_followers, user_followings) holds who, as the backend answers another device. */
	static boolean lists(String client, String method, String user, String who) {
		try {
			return Backend.call(client, method, new JSONObject().put("user_id", user)).getJSONArray("data").toString().contains("\"" + who + "\"");
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void anotherUsersProfileListsFollowsAndOpensTheirFollows() throws Exception {
		String[] bob = other("bob"), carol = other("carol"), dave = other("dave");
		photo(bob[0], "b1", 39.9, 116.4);
		photo(bob[0], "b2", 39.9, 116.4);
		Backend.call(bob[0], "photo_favorite_add", new JSONObject().put("photo_id", photo(carol[0], "c1", 39.9, 116.4)));
		Backend.call(bob[0], "following_add", new JSONObject().put("user_ids", carol[1] + "," + me));
		Backend.call(dave[0], "following_add", new JSONObject().put("user_ids", bob[1]));
		zalsanix_feed_main feed = feed(0);
		feed.findViewById(R.id.zalsanix_bt_inbox_xinxiang).performClick();
		ListView inbox = feed.findViewById(R.id.lv_inbox_list);
		waitRows(inbox, 1);
		inbox.performItemClick(inbox.getChildAt(0), 0, 0);
		Activity om = Host.follow(feed, 5000);
		ListView list = om.findViewById(R.id.lv_other_list);
		waitRows(list, 3);
		assertEquals("2", text(om, R.id.zalsanix_feed_myphotos_other));
		assertEquals("1", text(om, R.id.zalsanix_feed_myfollowers_other));
		assertEquals("2", text(om, R.id.zalsanix_feed_myfollowings_other));
		om.findViewById(R.id.zalsanix_bt_inbox_shoucang).performClick();
		waitRows(list, 1);
		assertEquals("c1", ((zalsanix_feed_main_settinglist) rows(list).getItem(0)).getlomowall_image_caption());
		om.findViewById(R.id.zalsanix_feed_myphotos_other).performClick();
		waitRows(list, 2);

		om.findViewById(R.id.zalsanix_other_follow_submit).performClick();
		until(() -> text(om, R.id.zalsanix_other_follow_submit).equals(om.getString(R.string.zalsanix_Follow_Submited)));
		assertTrue(lists(bob[0], "user_followers", bob[1], me));
		assertTrue(lists(bob[0], "user_followings", me, bob[1]));
		assertEquals(me, Backend.call(bob[0], "user_news", new JSONObject().put("type", "receive")).getJSONArray("data").getJSONObject(0).getString("user_id"));
		om.findViewById(R.id.zalsanix_other_follow_submit).performClick();
		until(() -> text(om, R.id.zalsanix_other_follow_submit).equals(om.getString(R.string.zalsanix_Follow_Submit)));
		assertTrue(!lists(bob[0], "user_followers", bob[1], me));

		om.findViewById(R.id.zalsanix_feed_myfollowers_other).performClick();
		Activity followers = Host.follow(om, 5000);
		ListView fl = followers.findViewById(R.id.myList);
		waitRows(fl, 1);
		assertEquals(dave[1], entry(fl, 0));
		om.findViewById(R.id.zalsanix_feed_myfollowings_other).performClick();
		Activity followings = Host.follow(om, 5000);
		ListView fg = followings.findViewById(R.id.myList);
		waitRows(fg, 1);
		assertEquals(me, entry(fg, 0));
		assertEquals(carol[1], entry(fg, 1));
	}
	/** A finger's tap on the middle of the view with that id in the list's row, where the row draws it. */
	static void tap(Activity a, ListView list, int row, int id) {
		View v = list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id);
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		SearchTest.touch(a, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, at[1] + v.getHeight() / 2f);
	}

	/**
	 * Taps the four targets of rows 0 and 1 of a two-a-row user list, the touches going to a: each
	 * picture opens that user's page from starter; each button, tapped twice, follows or unfollows
	 * that user and back.
	 */
	static void tapsActOnTheUserUnderTheFinger(Activity a, Activity starter, ListView list, String me) throws Exception {
		for (int i = 0; i < 4; i++) {
			String user = entry(list, i);
			int row = i / 2, button = i % 2 == 0 ? R.id.ItemButton1 : R.id.ItemButton2;
			tap(a, list, row, i % 2 == 0 ? R.id.ItemImage1 : R.id.ItemImage2);
			assertEquals(user, shadowOf(starter).getNextStartedActivity().getStringExtra("user_id"));
			for (int n = 0; n < 2; n++) {
				boolean followed = lists("probe", "user_followings", me, user);
				String shown = a.getString(followed ? R.string.zalsanix_follow_submit : R.string.zalsanix_follow_submited);
				tap(a, list, row, button);
				until(() -> lists("probe", "user_followings", me, user) != followed
						&& ((TextView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(button)).getText().toString().equals(shown));
			}
		}
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp")
	public void followListsFollowAllRefreshAndTapEachUserAndButton() throws Exception {
		String[][] u = { other("u0"), other("u1"), other("u2"), other("u3") };
		String[] dave = other("dave");
		for (String[] o : u) Backend.call(o[0], "following_add", new JSONObject().put("user_ids", me));
		zalsanix_feed_main feed = feed(0);
		feed.findViewById(R.id.zalsanix_feed_myfollowers).performClick();
		Activity followers = Host.follow(feed, 5000);
		ListView fl = followers.findViewById(R.id.myList);
		waitRows(fl, 2);
		assertEquals(u[3][1], entry(fl, 0));
		followers.findViewById(R.id.zalsanix_follow_submitall).performClick();
		until(() -> lists(u[0][0], "user_followings", me, u[0][1]) && lists(u[0][0], "user_followings", me, u[3][1]));
		assertEquals(me, Backend.call(u[3][0], "user_news", new JSONObject().put("type", "receive")).getJSONArray("data").getJSONObject(0).getString("user_id"));
		until(() -> ((zalsanix_search_main_invite_settinglist) rows(fl).getItem(3)).getfollowing().equals("on"));
		tapsActOnTheUserUnderTheFinger(followers, followers, fl, me);

		feed.findViewById(R.id.zalsanix_feed_myfollowings).performClick();
		Activity followings = Host.follow(feed, 5000);
		ListView fg = followings.findViewById(R.id.myList);
		waitRows(fg, 2);
		Backend.call(device(), "following_add", new JSONObject().put("user_ids", dave[1]));
		followings.findViewById(R.id.zalsanix_follow_refresh).performClick();
		until(() -> entry(fg, 0).equals(dave[1]));
		tapsActOnTheUserUnderTheFinger(followings, followings, fg, me);
	}

	@Test
	public void followersOpenedOfflineIgnoreFollowAll() throws Exception {
		zalsanix_feed_main feed = feed(0);
		for (NetworkInfo net : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(net).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		feed.findViewById(R.id.zalsanix_feed_myfollowers).performClick();
		Activity followers = Host.follow(feed, 5000);
		followers.findViewById(R.id.zalsanix_follow_submitall).performClick();
		assertFalse(followers.isFinishing());
	}
	@Test
	@Config(qualifiers = "w320dp-h480dp")
	public void exploreChannelWallPagesAndOpensAPhotoOrAUser() throws Exception {
		String[] eve = other("eve");
		for (int i = 0; i < 31; i++) photo(eve[0], "街拍", 31.2, 121.4);
		zalsanix_main wall = wall();
		wall.findViewById(R.id.zalsanix_bt_explore).performClick();
		Activity explore = wall.getLocalActivityManager().getActivity("zalsanix_bt_explore");
		ListView list = explore.findViewById(R.id.zalsanix_explore_main_gallery);
		until(() -> rows(list) != null && rows(list).getCount() > 0);
		ViewGroup bar = explore.findViewById(R.id.zalsanix_explore_bar_gallery);
		until(() -> bar.findViewWithTag(3) != null);
		assertEquals("街拍", ((TextView) bar.findViewWithTag(3)).getText().toString());
		bar.findViewWithTag(3).performClick();
		until(() -> rows(list).getCount() == 30 && ((zalsanix_channel_main_settinglist) rows(list).getItem(0)).getuser_id().equals(eve[1]));

		while (list.getLastVisiblePosition() < 29) { // a finger's scroll
			list.scrollListBy(40);
			until(() -> true);
		}
		explore.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
		until(() -> rows(list).getCount() > 30);

		list.setSelection(0);
		until(() -> list.getFirstVisiblePosition() == 0);
		for (int id : new int[] { R.id.ItemImage, R.id.ItemIco, R.id.user_name, R.id.ItemImage }) { // photo, poster twice, photo
			tap(explore, list, 0, id);
			Activity next = Host.follow(explore, 5000);
			assertEquals(id == R.id.ItemImage ? zalsanix_other_main_info.class : zalsanix_other_main.class, next.getClass());
			if (id == R.id.user_name) {
				assertEquals(eve[1], next.getIntent().getStringExtra("user_id"));
				until(() -> text(next, R.id.comm_feed_name_other).startsWith("eve"));
			}
		}
	}
	@Test
	public void nearbyOpensTheCityWallNearMeAndByCityWithPaging() throws Exception {
		// no fix on the host: the screen stands at its default place (34.2132,108.8671)
		String[] eve = other("eve");
		String first = photo(eve[0], "xa", 34.2132, 108.8671);
		for (int i = 0; i < 2; i++) photo(eve[0], "xa", 34.2132, 108.8671);
		String near = photo(eve[0], "xa", 34.2132, 108.8671);
		for (int i = 0; i < 40; i++) photo(eve[0], "sh", 31.2304, 121.4737);
		// a photo of this phone taken in Shanghai, and the city list older than three days
		File jpg = new File(app.getCacheDir(), "sh.jpg");
		Files.write(jpg.toPath(), jpeg(0xff3366cc, 400));
		new multiple(app).insertprivate("1", "lomo", "1", "cam", "31.2304", "121.4737", "sh.jpg", jpg.getPath(), "9999", "中国", "上海",
				"1300000000", "", "0", null, "", "0", "", "");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(Base_Sqlite.DB_PATH + Base_Sqlite.DB_NAME, null, 0);
		db.execSQL("update table_CityWall set date='2000-01-01'");
		db.close();

		zalsanix_main wall = wall();
		wall.findViewById(R.id.zalsanix_bt_nearby).performClick();
		zalsanix_nearby_main nearby = (zalsanix_nearby_main) wall.getLocalActivityManager().getActivity("zalsanix_bt_nearby");
		until(() -> nearby.findViewById(R.id.ProgressLoading_Main).getVisibility() == View.GONE);
		MapView map = nearby.findViewById(R.id.map_view_nearby);
		Point me = map.getProjection().toPixels(new GeoPoint(34213226, 108867075), null);
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, me.x, me.y - 5, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, me.x, me.y - 5, 0));
		nearby.findViewById(R.id.map_bubbleImage).performClick();
		Activity wallNear = Host.follow(nearby, 5000);
		assertEquals("当前位置", text(wallNear, R.id.zalsanix_nearby_cityname));
		ListView list = wallNear.findViewById(R.id.myCityListView);
		waitRows(list, 2); // four photos: the last row shows the fourth, its other cells blank
		View last = list.getChildAt(1);
		assertEquals(View.INVISIBLE, ((View) last.findViewById(R.id.imageCity2).getParent()).getVisibility());
		assertEquals(View.INVISIBLE, ((View) last.findViewById(R.id.imageCity3).getParent()).getVisibility());
		last.findViewById(R.id.imageCity1).performClick();
		assertTrue(Host.follow(wallNear, 5000).getIntent().getStringExtra("photo_url").endsWith("/" + first + ".jpg"));
		list.getChildAt(0).findViewById(R.id.imageCity1).performClick();
		assertTrue(Host.follow(wallNear, 5000).getIntent().getStringExtra("photo_url").endsWith("/" + near + ".jpg"));

		((EditText) nearby.findViewById(R.id.editTextNearbySearch)).setText("上海");
		nearby.findViewById(R.id.buttonNearbySearch).performClick();
		Activity city = Host.follow(nearby, 5000);
		assertEquals("上海", text(city, R.id.zalsanix_nearby_cityname));
		ListView cityList = city.findViewById(R.id.myCityListView);
		waitRows(cityList, 12);
		while (cityList.getLastVisiblePosition() < 11) {
			cityList.scrollListBy(40);
			until(() -> true);
		}
		city.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
		until(() -> rows(cityList).getCount() > 12);
	}
	@Test
	public void repostingTwiceAndAPhotoDeletedMeanwhileAreToldTheUser() throws Exception {
		String[] bob = other("bob");
		photo(bob[0], "gone", 39.9, 116.4);
		new Common_Json_Zalsanix(app).LoadData_AddSelfFollowing(bob[1]);
		zalsanix_feed_main feed = feed(1);
		Activity info = openFirst(feed);
		for (int n = 0; n < 2; n++) {
			int toasts = ShadowToast.shownToastCount();
			info.findViewById(R.id.zalsanix_feed_info_submit_transmit_LinearLayout).performClick();
			answer("again");
			until(() -> ShadowToast.shownToastCount() > toasts);
		}
		assertEquals(info.getString(R.string.zalsanix_yijingzhuanfa), ShadowToast.getTextOfLatestToast());

		String key = ((zalsanix_feed_main_settinglist) rows(feed.findViewById(R.id.lv_feed_list)).getItem(0)).getStreamentrykey();
		Backend.call(bob[0], "streamentry_delete", new JSONObject().put("streamentrykey", key).put("flag", 1));
		ListView list = feed.findViewById(R.id.lv_feed_list);
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.ItemImage).performClick();
		Activity gone = Host.follow(feed, 5000);
		until(() -> gone.getString(R.string.zalsanix_zairushibai).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(gone, R.id.zalsanix_main_info_username));
	}
}
