package com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.CyriTia.Camera_mainActivity;
import com.CyriTia.Host;
import com.CyriTia.LomoWelcomeActivity;
import com.CyriTia.R;
import com.zalsanix.zalsanix_feed_setting_huanjing;
import com.zalsanix.zalsanix_feed_setting_proxy;
import com.zalsanix.zalsanix_mode_setting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.URL;
import java.util.Map;

/** The common layer's jobs: start-up setup, server environment, proxy, "keep the original image". */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {
	private Application app;
	private String local; // the "local" environment's URL as Host set it (the backend stand-in)

	@Before
	public void setUp() throws Exception {
		app = Host.setUp();
		Common_Sqlite_Zalsanix.IsExitBase_url(app);
		local = Common_Sqlite_Zalsanix.string1;
	}

	private <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
	}

	@Test
	public void startUpMakesDatabaseAndStartsCamera() throws Exception {
		String db = Base_Sqlite.DB_PATH + Base_Sqlite.DB_NAME;
		try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db, null, 0)) {
			d.execSQL("DROP TABLE table_proxy"); // the start-up must make it again
		}
		// without a network the start-up runs only its setup steps (no loads left running after the test)
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		Activity welcome = open(LomoWelcomeActivity.class);
		Intent[] next = new Intent[1];
		Host.idleUntil(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null, 20000);
		assertEquals(Camera_mainActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db, null, 0);
				Cursor c = d.rawQuery("SELECT address,state FROM table_proxy", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("0.0.0.0", c.getString(0));
		}
	}

	@Test
	public void startUpWithoutStorageToastsAndCloses() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity welcome = open(LomoWelcomeActivity.class);
		assertEquals("未找到存储卡", ShadowToast.getTextOfLatestToast());
		assertTrue(welcome.isFinishing());
		Host.idleUntil(() -> true, 0);
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void switchServerEnvironmentToLocal() throws Exception {
		Map<String, Object> def = new Common_Functions(app).ReturnServer_urlList().get(0);
		Common_Sqlite_Zalsanix.UpdateHuanjingToDB(def.get("string1").toString(), def.get("string2").toString(),
				def.get("string3").toString(), def.get("string4").toString());
		Common_Sqlite_Zalsanix.InsertAuth_TokenToDB(app, "old-token");
		Common_Sqlite_Zalsanix.UpdateUserMessageToDB(app, "old-user", 1, "", "old@mail.example", "old", "pw", "");
		Activity screen = open(zalsanix_feed_setting_huanjing.class);
		TextView current = screen.findViewById(R.id.zalsanix_feed_setting_daili);
		assertEquals(def.get("string4"), current.getText().toString());
		ListView list = screen.findViewById(R.id.listview);
		ListAdapter rows = list.getAdapter();
		assertEquals(2, rows.getCount());
		int pos = 1;
		@SuppressWarnings("unchecked")
		Map<String, Object> row = (Map<String, Object>) rows.getItem(pos);
		assertEquals("local", row.get("string3"));
		if (new URL(row.get("string1").toString()).getPort() != new URL(local).getPort()) {
			// the asset's port was taken, so Host runs the backend at another: the row points there
			row.put("string1", local);
			row.put("string2", local);
			row.put("string4", local);
		}
		View view = rows.getView(pos, null, list);
		list.performItemClick(view, pos, rows.getItemId(pos));
		Host.idleUntil(() -> "环境切换成功!".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertEquals(row.get("string4"), current.getText().toString());
		Common_Sqlite_Zalsanix.IsExitBase_url(app);
		assertEquals("local", Common_Sqlite_Zalsanix.string3);
		assertEquals(local, Common_Sqlite_Zalsanix.string1);
		String token = Common_Sqlite_Zalsanix.ReturnAuth_Token(app);
		assertFalse(token.isEmpty() || token.equals("old-token"));
		assertFalse(Common_Sqlite_Zalsanix.IsLogin(app)); // the old signed-in user is gone
		assertNotEquals("old-user", Common_Sqlite_Zalsanix.user_id);
	}

	@Test
	public void proxyOnIsSavedShownAndUsedThenOff() throws Exception {
		Common_Sqlite_Zalsanix.InsertProxyToDB("0.0.0.0", 0, 0);
		try {
			Activity screen = open(zalsanix_feed_setting_proxy.class);
			View onOff = screen.findViewById(R.id.zalsanix_setting_btn_on_off);
			onOff.performClick();
			((TextView) screen.findViewById(R.id.zalsanix_feed_setting_proxy_address)).setText("127.0.0.1");
			String port = String.valueOf(new URL(local).getPort());
			((TextView) screen.findViewById(R.id.zalsanix_feed_setting_proxy_port)).setText(port);
			screen.findViewById(R.id.zalsanix_submit).performClick();
			Host.idleUntil(screen::isFinishing, 10000);

			Activity again = open(zalsanix_feed_setting_proxy.class);
			assertEquals("127.0.0.1", ((TextView) again.findViewById(R.id.zalsanix_feed_setting_proxy_address)).getText().toString());
			assertEquals(port, ((TextView) again.findViewById(R.id.zalsanix_feed_setting_proxy_port)).getText().toString());
			assertEquals(R.drawable.zalsanix_setting_btn_on,
					shadowOf(again.findViewById(R.id.zalsanix_setting_btn_on_off).getBackground()).getCreatedFromResId());
			// a host that only the proxy (the backend stand-in) can answer for
			String reply = new Base_Json().LookupServer("http://srs.photoshare.example/get_system_live_nodes");
			assertTrue(reply, reply.contains("\"base_url\":\"http:\\/\\/srs.photoshare.example\""));

			again.findViewById(R.id.zalsanix_setting_btn_on_off).performClick();
			again.findViewById(R.id.zalsanix_submit).performClick();
			Host.idleUntil(again::isFinishing, 10000);
			Common_Sqlite_Zalsanix.SelectProxyOnOrOff();
			assertEquals(0, Common_Sqlite_Zalsanix.proxy_state);
			assertEquals("0.0.0.0", Common_Sqlite_Zalsanix.proxy_address);
		} finally {
			Common_Sqlite_Zalsanix.InsertProxyToDB("0.0.0.0", 0, 0);
		}
	}

	@Test
	public void keepOriginalImageSwitchIsSavedAndReadBack() throws Exception {
		boolean was = Common_Sqlite_Zalsanix.IsExitFormerlyImage();
		Activity screen = open(zalsanix_mode_setting.class);
		screen.findViewById(R.id.zalsanix_setting_btn_on_off).performClick();
		assertEquals(!was, Common_Sqlite_Zalsanix.IsExitFormerlyImage());
		Activity again = open(zalsanix_mode_setting.class);
		View button = again.findViewById(R.id.zalsanix_setting_btn_on_off);
		assertEquals(was ? R.drawable.zalsanix_setting_btn_off : R.drawable.zalsanix_setting_btn_on,
				shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		assertEquals(was, Common_Sqlite_Zalsanix.IsExitFormerlyImage());
	}

	@Test
	public void serverLookupIsCachedFallsBackAndRefetchesAfterSwitch() throws Exception {
		Base_Json_Data data = new Base_Json_Data(app);
		Common_Sqlite_Zalsanix.InsertBase_urlToDB("");
		try {
			assertTrue(data.IsLookupServerOK());
			assertEquals(local, Base_Json_Data.Base_Url_GC1);
			Common_Sqlite_Zalsanix.IsExitBase_url(app);
			assertTrue(Common_Sqlite_Zalsanix.base_url.contains("\"rst\":\"ok\""));
			// the cached reply is used without asking the server again
			Common_Sqlite_Zalsanix.InsertBase_urlToDB(Common_Sqlite_Zalsanix.base_url.replace(local.replace("/", "\\/"), "http:\\/\\/cached"));
			assertTrue(data.IsLookupServerOK());
			assertEquals("http://cached", Base_Json_Data.Base_Url_GC1);
			assertEquals("http://cached", Base_Json_Data.Base_Url_SRS1);
			// after a switch (cache cleared, as the settings screen does) the new environment is asked;
			// its first address is down, so the second one answers
			String dead;
			try (ServerSocket s = new ServerSocket(0)) {
				dead = "http://localhost:" + s.getLocalPort();
			}
			Common_Sqlite_Zalsanix.UpdateHuanjingToDB(dead, local, "local", local);
			Common_Sqlite_Zalsanix.InsertBase_urlToDB("");
			assertTrue(data.IsLookupServerOK());
			assertEquals(local, Base_Json_Data.Base_Url_GC1);
			// both down: no server, nothing cached
			Common_Sqlite_Zalsanix.UpdateHuanjingToDB(dead, dead, "local", dead);
			Common_Sqlite_Zalsanix.InsertBase_urlToDB("");
			assertFalse(data.IsLookupServerOK());
			Common_Sqlite_Zalsanix.IsExitBase_url(app);
			assertEquals("", Common_Sqlite_Zalsanix.base_url);
		} finally {
			Host.serverUp();
		}
	}

	@Test
	public void timeLabelCountsYearsForAPostOverAYearOld() {
		long now = System.currentTimeMillis() / 1000;
		assertEquals("1Y", Common_Functions.getStrTime(String.valueOf(now - 400 * 86400L)));
		assertEquals("2Y", Common_Functions.getStrTime(String.valueOf(now - 800 * 86400L)));
	}

	@Test
	public void expiredTokenSignsInAgainAndRetries() throws Exception {
		Common_Json_Zalsanix json = new Common_Json_Zalsanix(app);
		assertTrue(json.LoadData_ClientAuth());
		String token = Common_Sqlite_Zalsanix.ReturnAuth_Token(app);
		backend.Backend.expireTokens();
		assertFalse(json.LoadData_GetChannelList(4).isEmpty());
		assertEquals(0, Common_Json_Zalsanix.nErrorCode);
		assertNotEquals(token, Common_Sqlite_Zalsanix.ReturnAuth_Token(app));
	}
}
