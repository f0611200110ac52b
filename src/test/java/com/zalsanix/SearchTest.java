package com.zalsanix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.CyriTia.Host;
import com.CyriTia.R;
import com.common.Common_Async_ViewCache;
import com.common.Common_Json_Zalsanix;
import com.common.Common_Sqlite_Zalsanix;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The search tab (zalsanix_search_main inside zalsanix_main) against the backend stand-in, with
 * users made by the run. The grid's hit boxes are given per screen size (Common_Functions.getScreen),
 * so the phone is a portrait 320x480 one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class SearchTest {
	private Application app;
	private zalsanix_main main;
	private zalsanix_search_main search;
	private String me;

	@Before
	public void setUp() throws Exception {
		app = Host.setUp();
		String tag = "me" + System.nanoTime();
		assertTrue(new Common_Json_Zalsanix(app).LoadData_ClientSignupUserAPI(tag + "@x.example", tag, "pw"));
		Common_Sqlite_Zalsanix.IsLogin(app);
		me = Common_Sqlite_Zalsanix.user_id;
		main = Robolectric.buildActivity(zalsanix_main.class).setup().get();
		main.findViewById(R.id.zalsanix_bt_search).performClick();
		search = (zalsanix_search_main) main.getLocalActivityManager().getActivity("zalsanix_bt_search");
	}

	/** Another registered user, signed in on a device of its own; returns the user_id. */
	static String user(String name) throws Exception {
		return call(name, "user_signup", new JSONObject().put("email", name + "@x.example").put("user_name", name).put("passwd", "pw"))
				.getJSONObject("data").getString("user_id");
	}

	static JSONObject call(String device, String method, JSONObject params) throws Exception {
		JSONObject r = backend.Backend.call("dev" + device, method, params);
		assertEquals(r.toString(), "ok", r.getString("rst"));
		return r;
	}

	/** The users that user_id follows, as the server keeps them. */
	static Set<String> followings(String id) {
		Set<String> ids = new HashSet<String>();
		try {
			JSONArray rows = backend.Backend.call("probe", "user_followings", new JSONObject().put("user_id", id).put("limit", 1000))
					.getJSONArray("data");
			for (int i = 0; i < rows.length(); i++) ids.add(rows.getJSONObject(i).getString("user_id"));
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
		return ids;
	}

	/** A finger down at y0, moved to y1 and lifted: a tap when they are the same. */
	static void touch(Activity a, float x, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A row's follow button (its id is the row's position, so through the row's holder). */
	static String button(ListView list, int row) {
		return ((Common_Async_ViewCache) list.getChildAt(row - list.getFirstVisiblePosition()).getTag()).getButtonName().getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	@Test
	public void recommendedUsersGrid_pagedFollowUnfollowAndProfile() throws Exception {
		String tag = "g" + System.nanoTime();
		for (int i = 0; i < 31; i++) user(tag + "_" + i);
		search.findViewById(R.id.zalsanix_search_commend).performClick();
		ListView list = search.findViewById(R.id.myList);
		Host.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 20000);
		Adapter a = list.getAdapter();
		assertEquals(15, a.getCount()); // 30 users, two a row
		zalsanix_search_main_invite_settinglist left = (zalsanix_search_main_invite_settinglist) a.getItem(0);
		assertEquals(left.getuser_name(), text(list, 0, R.id.ItemTitle1));

		WallTest.tapsActOnTheUserUnderTheFinger(main, search, list, me);

		int[] loc = new int[2];
		list.getLocationOnScreen(loc);
		// scrolled to the end: the next page is added to the grid
		list.setSelection(14);
		shadowOf(Looper.getMainLooper()).idle();
		touch(main, 100, loc[1] + 150, loc[1] + 50);
		Host.idleUntil(() -> list.getAdapter().getCount() > 15, 20000);
	}

	@Test
	public void searchUsersByName_pagedFollowUnfollowEmptyName() throws Exception {
		String tag = "n" + System.nanoTime();
		for (int i = 0; i < 31; i++) user(tag + "_" + i);
		search.findViewById(R.id.zalsanix_search_from_id).performClick();
		Activity byname = Host.follow(search, 20000);
		ListView list = byname.findViewById(R.id.lv_user_list);
		byname.findViewById(R.id.zalsanix_nearby_search_button).performClick(); // no name: nothing is asked
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(list.getAdapter());

		((EditText) byname.findViewById(R.id.zalsanix_nearby_search_text)).setText(tag.toUpperCase());
		byname.findViewById(R.id.zalsanix_nearby_search_button).performClick();
		Host.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 20000);
		assertEquals(30, list.getAdapter().getCount());
		assertEquals(tag + "_0", text(list, 0, R.id.ItemTitle));
		String first = ((zalsanix_search_main_user_settinglist) list.getAdapter().getItem(0)).getuser_id();
		String followed = search.getString(R.string.zalsanix_follow_submited), follow = search.getString(R.string.zalsanix_follow_submit);
		((Common_Async_ViewCache) list.getChildAt(0).getTag()).getButtonName().performClick();
		assertEquals(followed, button(list, 0));
		Host.idleUntil(() -> followings(me).contains(first), 20000);
		((Common_Async_ViewCache) list.getChildAt(0).getTag()).getButtonName().performClick();
		assertEquals(follow, button(list, 0));
		Host.idleUntil(() -> !followings(me).contains(first), 20000);

		// scrolled to the last row: the next page is added
		list.setSelection(29);
		shadowOf(Looper.getMainLooper()).idle();
		touch(byname, 100, 250, 150);
		Host.idleUntil(() -> list.getAdapter().getCount() == 31, 20000);
	}

	@Test
	public void friendsFromContacts_uploadedOnceListedFollowOneAndAll() throws Exception {
		String t = "c" + System.nanoTime(), phone = "139" + t.substring(t.length() - 8);
		String a = user(t + "a"), b = user(t + "b"), c = user(t + "c");
		call(t + "b", "friend_contact_list", new JSONObject().put("contact_input", phone)); // b's own number
		Robolectric.buildContentProvider(AccountTest.Contacts.class).create(ContactsContract.AUTHORITY);
		AccountTest.Contacts.rows.addAll(Arrays.asList(new String[][] { { "Ann", Email.CONTENT_ITEM_TYPE, t + "a@x.example" },
				{ "Bob", Phone.CONTENT_ITEM_TYPE, "+86 " + phone }, { "Cat", Email.CONTENT_ITEM_TYPE, t + "c@x.example" },
				{ "Zed", Phone.CONTENT_ITEM_TYPE, "100-200" } }));
		new Common_Json_Zalsanix(app).LoadData_AddSelfFollowing(a);
		Common_Sqlite_Zalsanix.UpdateUploadContactTime("2000-01-01 00:00:00"); // the last upload is long ago

		search.findViewById(R.id.zalsanix_search_from_contact).performClick();
		Activity contack = Host.follow(search, 20000);
		assertTrue(Common_Sqlite_Zalsanix.IsExitUploadContactTime());
		contack.findViewById(R.id.zalsanix_search_contack_submit).performClick(); // no number: asked for one
		assertEquals(search.getString(R.string.zalsanix_tel_null), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(contack).getNextStartedActivity());
		((EditText) contack.findViewById(R.id.zalsanix_search_contack_dianhua)).setText("13800000000");
		contack.findViewById(R.id.zalsanix_search_contack_submit).performClick();
		Activity friends = Host.follow(contack, 20000);
		ListView list = friends.findViewById(R.id.lv_friend_list);
		Host.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 3, 20000);
		String followed = search.getString(R.string.zalsanix_follow_submited), follow = search.getString(R.string.zalsanix_follow_submit);
		assertEquals(t + "b", text(list, 1, R.id.ItemTitle));
		assertEquals(followed + follow + follow, button(list, 0) + button(list, 1) + button(list, 2));

		((Common_Async_ViewCache) list.getChildAt(1).getTag()).getButtonName().performClick();
		Host.idleUntil(() -> followings(me).contains(b), 20000);
		assertFalse(followings(me).contains(c));
		friends.findViewById(R.id.zalsanix_follow_submitall).performClick();
		Host.idleUntil(() -> button(list, 2).equals(followed), 20000);
		assertTrue(followings(me).containsAll(Arrays.asList(a, b, c)));

		// uploaded once: the next press opens the number page at once
		search.findViewById(R.id.zalsanix_search_from_contact).performClick();
		assertEquals(zalsanix_search_contack.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void friendsFromSocialSite_importedWhenSetUpElseShareSettingWeb() throws Exception {
		String t = "s" + System.nanoTime();
		user(t);
		allow(call(t, "share_setting_add", new JSONObject().put("share_site_enname", "renren")).getJSONArray("data").getJSONObject(0).getString("auth_url"));
		allow(new Common_Json_Zalsanix(app).LoadData_GetShareAddSettingWithAutheList("renren", new JSONObject()).get(0).get("auth_url").toString());

		search.findViewById(R.id.zalsanix_search_from_renren).performClick();
		Activity friends = Host.follow(search, 20000);
		assertEquals(search.getString(R.string.zalsanix_source_renren), text(friends, R.id.zalsanix_share_setting_info_title));
		ListView list = friends.findViewById(R.id.lv_friend_list);
		Host.idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0, 20000);
		boolean found = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			found |= ((zalsanix_search_main_friend_settinglist) list.getAdapter().getItem(i)).getuser_name().equals(t);
		assertTrue(found);

		search.findViewById(R.id.zalsanix_search_from_facebook).performClick(); // not set up
		Activity web = Host.follow(search, 20000);
		assertTrue(web instanceof zalsanix_share_setting_web);
		assertEquals("facebook", web.getIntent().getStringExtra("share_site_name"));
	}

	@Test
	public void friendsFromSocialSite_followAllTakesEveryLoadedPageOnceTheServerAnswers() throws Exception {
		String t = "p" + System.nanoTime();
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < 31; i++) {
			ids.add(user(t + i));
			allow(call(t + i, "share_setting_add", new JSONObject().put("share_site_enname", "facebook")).getJSONArray("data").getJSONObject(0).getString("auth_url"));
		}
		allow(new Common_Json_Zalsanix(app).LoadData_GetShareAddSettingWithAutheList("facebook", new JSONObject()).get(0).get("auth_url").toString());
		search.findViewById(R.id.zalsanix_search_from_facebook).performClick();
		Activity friends = Host.follow(search, 20000);
		ListView list = friends.findViewById(R.id.lv_friend_list);
		Host.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 30, 20000);
		list.setSelection(29);
		shadowOf(Looper.getMainLooper()).idle();
		((AbsListView.OnScrollListener) friends).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.idleUntil(() -> list.getAdapter().getCount() == 31, 20000);

		// the server is down: follow all marks no row
		int toasts = ShadowToast.shownToastCount();
		try {
			Host.serverDown();
			friends.findViewById(R.id.zalsanix_follow_submitall).performClick();
			Host.idleUntil(() -> ShadowToast.shownToastCount() > toasts, 20000);
			assertEquals("off", ((zalsanix_search_main_friend_settinglist) list.getAdapter().getItem(0)).getfollowing());
		} finally {
			Host.serverUp();
		}
		friends.findViewById(R.id.zalsanix_follow_submitall).performClick();
		Host.idleUntil(() -> followings(me).containsAll(ids), 20000);
	}

	/** The outside site's sign-in page: the user allows the app. */
	static void allow(String authUrl) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(authUrl + "/allow").openConnection();
		http.setInstanceFollowRedirects(false);
		assertEquals(302, http.getResponseCode());
	}

	@Test
	public void inviteBySms_pickedContactGetsInvitation() throws Exception {
		Robolectric.buildContentProvider(Phones.class).create("contacts");
		search.findViewById(R.id.zalsanix_search_invite).performClick();
		Intent pick = shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals(android.provider.Contacts.Phones.CONTENT_ITEM_TYPE, pick.getType());
		shadowOf(search).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://contacts/phones/7")));
		shadowOf(Looper.getMainLooper()).idle();
		Intent sms = shadowOf(search).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("13800001234", sms.getStringExtra("address"));
		assertEquals(search.getString(R.string.zalsanix_SMS_Body), sms.getStringExtra("sms_body"));
	}

	/** The legacy phones table the contact picker answers from. */
	public static class Phones extends AccountTest.Contacts {
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "name", "number" });
			c.addRow(new Object[] { 7, "Dan", "138-0000-1234" });
			return c;
		}
	}
}
