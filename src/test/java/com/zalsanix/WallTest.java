package com.zalsanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.CyriTia.Camera_mainActivity;
import com.CyriTia.Host;
import com.CyriTia.R;
import com.common.Common_Json_Zalsanix;
import com.common.Common_Sqlite_Zalsanix;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

/** The wall (zalsanix_main) and its tabs, against the backend stand-in with users and photos made here. */
@RunWith(RobolectricTestRunner.class)
public class WallTest {
	Application app;
	String me;

	@Before
	public void setUp() throws Exception {
		app = Host.setUp();
		// The host has no SDK sandbox: LocalActivityManager's launch of a tab page asks for one
		// while this platform flag is on.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		me = login("me");
	}

	/** Signs this device up as a new user through the app's client, as the account screens do. */
	String login(String name) throws Exception {
		long n = System.nanoTime();
		Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(app);
		assertTrue(cjl.LoadData_ClientAuth());
		assertTrue(cjl.LoadData_ClientSignupUserAPI(name + n + "@wall.test", name + n, "pw"));
		assertTrue(Common_Sqlite_Zalsanix.IsLogin(app));
		return Common_Sqlite_Zalsanix.user_id;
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
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xff3366cc);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 80, out);
		Map<String, String> f = new HashMap<String, String>();
		f.put("caption", caption);
		f.put("tag_words", caption);
		f.put("geo_point", lat + "," + lon);
		return Backend.upload(client, out.toByteArray(), f);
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

	@Test
	public void feedHome() throws Exception {
		String[] bob = other("bob");
		photo(bob[0], "旅行", 39.9, 116.4);
		zalsanix_main wall = wall();
		zalsanix_feed_main feed = (zalsanix_feed_main) wall.getLocalActivityManager().getActivity("zalsanix_bt_feed");
		Host.idleUntil(() -> feed.findViewById(R.id.zalsanix_feed_mypic).getVisibility() == View.VISIBLE, 10000);
		System.out.println("name " + text(feed, R.id.comm_feed_name));
		Host.png(wall, "wall_feed");
	}
}
