package com.zalsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.CyriTia.Host;
import com.CyriTia.LomoWelcomeActivity;
import com.CyriTia.R;
import com.common.Base_Json_Data;
import com.common.Common_Json_Zalsanix;
import com.common.Common_Sqlite_Zalsanix;

import backend.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The account jobs, each entered from its screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = Host.setUp();
	}

	@Test
	public void clientAuthAtStartThenRenewedWhenExpired() throws Exception {
		Common_Sqlite_Zalsanix.DeleteApi_KeyToDB();
		Common_Sqlite_Zalsanix.DeleteAuth_TokenToDB();
		Common_Sqlite_Zalsanix.UpdateUploadContactTime(now()); // no contacts upload signing in alongside
		start();
		until(() -> !Common_Sqlite_Zalsanix.ReturnAuth_Token(app).equals(""));
		String key = Common_Sqlite_Zalsanix.ReturnApiKey(app), token = Common_Sqlite_Zalsanix.ReturnAuth_Token(app);
		assertNotEquals("", key);
		Common_Sqlite_Zalsanix.IsLogin(app);
		Backend.expireTokens();
		assertNotNull(client().LoadData_GetUserProfileList(Common_Sqlite_Zalsanix.user_id));
		assertEquals(0, Common_Json_Zalsanix.nErrorCode);
		assertEquals(key, Common_Sqlite_Zalsanix.ReturnApiKey(app));
		assertNotEquals(token, Common_Sqlite_Zalsanix.ReturnAuth_Token(app));
	}

	@Test
	public void registerOpensSettingsAndRefusesATakenEmail() throws Exception {
		Activity login = open(zalsanix_login.class);
		login.findViewById(R.id.zalsanix_login_login_register).performClick();
		Activity register = follow(login);
		String email = email("reg"), name = "reg" + System.nanoTime();
		type(register, R.id.zalsanix_register_et_Email, email);
		type(register, R.id.zalsanix_register_et_username, name);
		type(register, R.id.zalsanix_register_et_password, "pw1");
		register.findViewById(R.id.zalsanix_login_register_tijiao).performClick();
		Activity setting = follow(register);
		assertTrue(Common_Sqlite_Zalsanix.IsLogin(app));
		assertEquals(email, Common_Sqlite_Zalsanix.email);
		assertEquals(serverId(email, "pw1"), Common_Sqlite_Zalsanix.user_id);
		assertEquals(name, text(setting, R.id.zalsanix_feed_setting_username));
		assertEquals(Common_Sqlite_Zalsanix.user_id, text(setting, R.id.zalsanix_feed_setting_email));
		register.findViewById(R.id.zalsanix_login_register_tijiao).performClick();
		toast(app.getString(R.string.zalsanix_setting_yxycz));
	}

	@Test
	public void loginScreenRefusesAWrongPasswordThenLogsIn() throws Exception {
		String email = email("login"), id = otherUser(email, "right");
		Activity login = open(zalsanix_login.class);
		type(login, R.id.zalsanix_login_et_Email, email);
		wrongThenRight(login, R.id.zalsanix_login_et_password, R.id.zalsanix_login_login_signin, "wrong", "right");
		assertTrue(Common_Sqlite_Zalsanix.IsLogin(app));
		assertEquals(id, Common_Sqlite_Zalsanix.user_id);
		assertEquals(email, Common_Sqlite_Zalsanix.email);
		assertEquals("right", Common_Sqlite_Zalsanix.password);
	}

	@Test
	public void zhaohui01LogsInFromSettingsWhichThenShowsTheEmail() throws Exception {
		Host.loggedOut();
		String email = email("z1"), id = otherUser(email, "pw");
		Activity setting = open(zalsanix_feed_setting.class);
		setting.findViewById(R.id.zalsanix_setting_main_zhaohui).performClick();
		Activity z1 = follow(setting);
		assertTrue(z1 instanceof zalsanix_feed_setting_zhaohui01);
		type(z1, R.id.zalsanix_setting_main_email, email);
		type(z1, R.id.zalsanix_setting_main_password, "pw");
		z1.findViewById(R.id.zalsanix_setting_ok).performClick();
		until(z1::isFinishing);
		shadowOf(setting).receiveResult(z1.getIntent(), Activity.RESULT_CANCELED, null);
		assertEquals(app.getString(R.string.zalsanix_setting_main_yidenglu) + email,
				text(setting, R.id.textview_zalsanix_setting_main_zhaohui));
		assertEquals(id, text(setting, R.id.zalsanix_feed_setting_email));
	}

	@Test
	public void zhaohui04ChangesPasswordThenZhaohui03LogsInOnlyWithTheNewOne() throws Exception {
		String[] me = signup();
		Activity setting = open(zalsanix_feed_setting.class);
		setting.findViewById(R.id.zalsanix_setting_main_zhaohui).performClick();
		Activity z2 = follow(setting);
		assertEquals(app.getString(R.string.zalsanix_setting_main_yidenglu) + me[0], text(z2, R.id.zalsanix_feed_setting_zhaohui_text));
		z2.findViewById(R.id.zalsanix_setting_main_changepassword).performClick();
		Activity z4 = follow(z2);
		type(z4, R.id.zalsanix_setting_xinmima, "new");
		type(z4, R.id.zalsanix_setting_querenmima, "new");
		wrongThenRight(z4, R.id.zalsanix_setting_yuanshimima, R.id.zalsanix_setting_ok, "not" + me[1], me[1]);
		toast(app.getString(R.string.zalsanix_setting_mmxgcg));
		z2.findViewById(R.id.zalsanix_setting_qiehuanzhanghu).performClick();
		Activity z3 = follow(z2);
		type(z3, R.id.zalsanix_setting_main_email, me[0]);
		wrongThenRight(z3, R.id.zalsanix_setting_main_password, R.id.zalsanix_setting_ok, me[1], "new");
		assertTrue(Common_Sqlite_Zalsanix.IsLogin(app));
		assertEquals(me[0], Common_Sqlite_Zalsanix.email);
	}

	@Test
	public void zhaohui05MailsANewPasswordAndZhaohui06SaysSo() throws Exception {
		Host.loggedOut();
		String email = email("z5"), id = otherUser(email, "pw");
		Activity z1 = open(zalsanix_feed_setting_zhaohui01.class);
		z1.findViewById(R.id.zalsanix_setting_main_forgetpassword).performClick();
		Activity z5 = follow(z1);
		type(z5, R.id.zalsanix_setting_main_email, email);
		z5.findViewById(R.id.zalsanix_setting_ok).performClick();
		Activity z6 = follow(z5);
		assertEquals(email, text(z6, R.id.zalsanix_feed_setting_bangding_text));
		assertTrue(shows(z6.getWindow().getDecorView(), app.getString(R.string.zalsanix_setting_main_csmmyfs)));
		assertEquals(id, serverId(email, mail(email).substring("新密码: ".length())));
	}

	@Test
	public void forgetPasswordPageFromLoginMailsANewPassword() throws Exception {
		String email = email("fp"), id = otherUser(email, "pw");
		Activity login = open(zalsanix_login.class);
		login.findViewById(R.id.zalsanix_login_forgetpassword).performClick();
		Activity page = follow(login);
		WebView wv = page.findViewById(R.id.wv);
		until(() -> shadowOf(wv).getLastLoadedUrl() != null);
		String url = shadowOf(wv).getLastLoadedUrl();
		assertEquals(Base_Json_Data.Base_Url_GC1 + "/forget_password", url);
		// as the WebView would: fetch the page, then submit its email form
		assertTrue(http(url, null).contains("name=\"email\""));
		http(url, "email=" + URLEncoder.encode(email, "UTF-8"));
		assertEquals(id, serverId(email, mail(email).substring("新密码: ".length())));
	}

	@Test
	public void emailBindingBangding01To03WithTheMailedCode() throws Exception {
		Host.loggedOut();
		Activity setting = open(zalsanix_feed_setting.class);
		setting.findViewById(R.id.zalsanix_setting_main_bangding).performClick();
		Activity b1 = follow(setting);
		String email = email("bind");
		type(b1, R.id.zalsanix_setting_main_email, email);
		b1.findViewById(R.id.zalsanix_setting_ok).performClick();
		Activity b2 = follow(b1);
		assertEquals(email, text(b2, R.id.zalsanix_feed_setting_bangding_text));
		type(b2, R.id.zalsanix_setting_jihuoma, "x" + mail(email));
		b2.findViewById(R.id.zalsanix_setting_ok).performClick();
		toast("Input params validate return error!");
		Button resend = b2.findViewById(R.id.zalsanix_setting_chongxinfasong);
		assertFalse(resend.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		assertTrue(resend.isClickable());
		resend.performClick();
		until(() -> Backend.mailbox(email).size() == 2 && !resend.isClickable());
		type(b2, R.id.zalsanix_setting_jihuoma, mail(email).substring("邮箱验证码: ".length()));
		b2.findViewById(R.id.zalsanix_setting_ok).performClick();
		Activity b3 = follow(b2);
		assertEquals(email, text(b3, R.id.zalsanix_feed_setting_bangding_text));
		assertTrue(Common_Sqlite_Zalsanix.IsLogin(app));
		assertEquals(email, Common_Sqlite_Zalsanix.email);
	}

	@Test
	public void bangding04ChecksThePasswordBeforeChangingTheEmail() throws Exception {
		String[] me = signup();
		Activity setting = open(zalsanix_feed_setting.class);
		setting.findViewById(R.id.zalsanix_setting_main_bangding).performClick();
		Activity b4 = follow(setting);
		assertEquals(me[0], text(b4, R.id.zalsanix_feed_setting_bangding_text));
		wrongThenRight(b4, R.id.zalsanix_setting_main_password, R.id.zalsanix_setting_ok, "not" + me[1], me[1]);
		assertTrue(follow(b4) instanceof zalsanix_feed_setting_bangding01);
	}

	@Test
	public void settingsShowAndChangeNicknameAndAvatar() throws Exception {
		String[] me = signup();
		zalsanix_feed_setting setting = open(zalsanix_feed_setting.class);
		Button mypic = setting.findViewById(R.id.zalsanix_feed_setting_mypic);
		until(() -> mypic.getVisibility() == View.VISIBLE);
		assertEquals(app.getString(R.string.zalsanix_feed_setting_tianjiatupian), mypic.getText().toString());
		assertEquals(me[2], text(setting, R.id.zalsanix_feed_setting_username));
		mypic.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the gallery, then the crop
		Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
		shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/face.jpg")));
		Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap face = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		face.eraseColor(Color.rgb(200, 40, 40));
		shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));
		type(setting, R.id.zalsanix_feed_setting_username, "renamed");
		setting.findViewById(R.id.zalsanix_submit).performClick();
		until(setting::isFinishing);
		assertTrue(Common_Sqlite_Zalsanix.IsLogin(app));
		assertEquals("renamed", Common_Sqlite_Zalsanix.username);
		setting = open(zalsanix_feed_setting.class);
		Button shown = setting.findViewById(R.id.zalsanix_feed_setting_mypic);
		until(() -> shown.getVisibility() == View.VISIBLE);
		assertEquals("renamed", text(setting, R.id.zalsanix_feed_setting_username));
		assertEquals(Common_Sqlite_Zalsanix.user_id, text(setting, R.id.zalsanix_feed_setting_email));
		Bitmap avatar = ((BitmapDrawable) shown.getBackground()).getBitmap();
		assertEquals(200, Color.red(avatar.getPixel(75, 75)), 8);
		assertEquals("renamed", profile(Common_Sqlite_Zalsanix.user_id).getString("user_name"));
	}

	@Test
	public void settingsRowsOpenTheirScreensAboutAndTerms() throws Exception {
		String[] me = signup();
		Activity setting = open(zalsanix_feed_setting.class);
		int[] rows = { R.id.zalsanix_share_setting, R.id.zalsanix_setting_main_modesetting, R.id.zalsanix_feed_setting_aboutus,
				R.id.zalsanix_feed_setting_fuwu, R.id.zalsanix_setting_main_zhaohui, R.id.zalsanix_setting_main_bangding,
				R.id.zalsanix_feed_setting_huanjing };
		Class<?>[] screens = { zalsanix_share_setting.class, zalsanix_mode_setting.class, zalsanix_feed_setting_aboutus.class,
				zalsanix_feed_setting_serviceagreement.class, zalsanix_feed_setting_zhaohui02.class,
				zalsanix_feed_setting_bangding04.class, zalsanix_feed_setting_huanjing.class };
		for (int i = 0; i < rows.length; i++) {
			setting.findViewById(rows[i]).performClick();
			Intent next = shadowOf(setting).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			if (i == 5) assertEquals(me[0], next.getStringExtra("useremail"));
		}
		Activity terms = open(zalsanix_feed_setting_serviceagreement.class);
		assertTrue(text(terms, R.id.zalsanix_feed_setting_serviceagreement_textView).length() > 200);
		Activity about = open(zalsanix_feed_setting_aboutus.class);
		about.findViewById(R.id.aboutUsOpinion).performClick();
		assertEquals(Intent.ACTION_SEND, shadowOf(about).getNextStartedActivity().getAction());
	}

	@Test
	public void contactsUploadedAtStartAndNotAgainWithin90Days() throws Exception {
		signup();
		String friend = email("friend"), later = email("later"), friendId = otherUser(friend, "pw"), laterId = otherUser(later, "pw");
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Contacts.rows.add(new String[] { "Friend", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, friend });
		Common_Sqlite_Zalsanix.UpdateUploadContactTime("2000-01-01 00:00:00");
		start();
		until(Common_Sqlite_Zalsanix::IsExitUploadContactTime);
		Common_Json_Zalsanix cjl = client();
		assertTrue(cjl.LoadData_GetFriendListFromContactList(Common_Sqlite_Zalsanix.user_id, "", "", "", "").contains(friendId));
		Contacts.rows.add(new String[] { "Later", ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, later });
		assertTrue(cjl.LoadData_AddFriendListFromContactList());
		assertFalse(cjl.LoadData_GetFriendListFromContactList(Common_Sqlite_Zalsanix.user_id, "", "", "", "").contains(laterId));
	}

	@Test
	public void userProfileShownOnTheUsersPage() throws Exception {
		signup();
		String dev = "dev" + System.nanoTime(), name = "prof" + System.nanoTime();
		String id = Backend.call(dev, "user_signup", new JSONObject().put("email", email("prof")).put("user_name", name).put("passwd", "pw"))
				.getJSONObject("data").getString("user_id");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Backend.upload(dev, jpeg.toByteArray(), Collections.singletonMap("caption", "p"));
		Backend.call("fan" + System.nanoTime(), "following_add", new JSONObject().put("user_ids", id));
		Activity page = Robolectric.buildActivity(zalsanix_other_main.class,
				new Intent(app, zalsanix_other_main.class).putExtra("user_id", id)).setup().get();
		until(() -> name.equals(text(page, R.id.comm_feed_name_other)));
		assertEquals("1", text(page, R.id.zalsanix_feed_myphotos_other));
		assertEquals("1", text(page, R.id.zalsanix_feed_myfollowers_other));
		assertEquals("0", text(page, R.id.zalsanix_feed_myfollowings_other));
	}

	/** The device contacts, as the contacts provider serves them. */
	public static class Contacts extends ContentProvider {
		static final List<String[]> rows = new ArrayList<String[]>();

		public boolean onCreate() {
			rows.clear();
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection); // display_name, mimetype, data1
			for (String[] row : rows) cursor.addRow(row);
			return cursor;
		}

		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private void start() {
		Robolectric.buildActivity(LomoWelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.CyriTia", LomoWelcomeActivity.class.getName())).setup();
	}

	private <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
	}

	/** Registers a fresh user on this device: {email, password, nickname}. */
	private String[] signup() {
		String[] me = { email("me"), "pw" + System.nanoTime(), "nick" + System.nanoTime() };
		assertTrue(client().LoadData_ClientSignupUserAPI(me[0], me[2], me[1]));
		return me;
	}

	/** A user registered from another device; returns the user_id. */
	private static String otherUser(String email, String passwd) throws Exception {
		return Backend.call("dev" + System.nanoTime(), "user_signup", new JSONObject().put("email", email).put("user_name", "u").put("passwd", passwd))
				.getJSONObject("data").getString("user_id");
	}

	/** The user_id that another device logging in with these gets, or the error code. */
	private static String serverId(String email, String passwd) throws Exception {
		JSONObject r = Backend.call("dev" + System.nanoTime(), "user_rebind", new JSONObject().put("email", email).put("passwd", passwd));
		return r.has("data") ? r.getJSONObject("data").getString("user_id") : r.getString("error_code");
	}

	private static JSONObject profile(String id) throws Exception {
		return Backend.call("dev" + System.nanoTime(), "user_profile", new JSONObject().put("user_id", id)).getJSONArray("data").getJSONObject(0);
	}

	/** The app's client, called from the test's thread: the interrupt that the app's handlers leave is cleared first. */
	private Common_Json_Zalsanix client() {
		Thread.interrupted();
		return new Common_Json_Zalsanix(app);
	}

	private static void until(BooleanSupplier done) throws InterruptedException {
		Host.idleUntil(done, 20000);
	}

	private static Activity follow(Activity from) throws Exception {
		return Host.follow(from, 20000);
	}

	private static String mail(String email) {
		List<String> box = Backend.mailbox(email);
		return box.get(box.size() - 1);
	}

	private static String email(String who) {
		return who + System.nanoTime() + "@example.com";
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
		return false;
	}

	/** A wrong password is refused with the app's message and the screen stays; the right one closes it. */
	private void wrongThenRight(Activity a, int passwordId, int okId, String wrong, String right) throws InterruptedException {
		type(a, passwordId, wrong);
		a.findViewById(okId).performClick();
		toast(app.getString(R.string.zalsanix_setting_main_mimacuowu));
		assertFalse(a.isFinishing());
		type(a, passwordId, right);
		a.findViewById(okId).performClick();
		until(a::isFinishing);
	}

	private static void toast(String text) throws InterruptedException {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** GET (form null) or POST a form, as a browser would; returns the page. */
	private static String http(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
