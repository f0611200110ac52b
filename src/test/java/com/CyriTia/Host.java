package com.CyriTia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_Sqlite_Zalsanix;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The host's part, shared by the start (AppStart) and the tests: the backend stand-in, mounted
 * storage, granted permissions, the "local" server environment, the paused main looper, and
 * pictures of screens.
 */
public final class Host {
	private static String localUrl;

	/**
	 * Starts the backend stand-in once at the port that the "local" environment names (or, when
	 * that port is taken, at a free one), mounts storage, grants permissions and picks "local".
	 */
	public static Application setUp() throws Exception {
		// ActivityGroup's LocalActivityManager: the SDK-sandbox check of SDK 35 needs a system
		// context the host has not, so that flag is off as on the phones the app was made for
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		ReflectionHelpers.setStaticField(Class.forName("com.android.sdksandbox.flags.Flags"), "FEATURE_FLAGS",
				Proxy.newProxyInstance(flags.getClassLoader(), new Class<?>[] { flags }, (p, m, a) -> false));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Common_Sqlite_Zalsanix.InitDatabase(app);
		for (Map<String, Object> env : new Common_Functions(app).ReturnServer_urlList()) {
			if (env.get("string3").equals("local")) {
				if (localUrl == null) {
					URL url = new URL(env.get("string1").toString());
					int port;
					try {
						port = backend.Backend.start(url.getPort());
					} catch (BindException e) {
						port = backend.Backend.start(0);
					}
					localUrl = url.getProtocol() + "://" + url.getHost() + ":" + port;
				}
				Common_Sqlite_Zalsanix.UpdateHuanjingToDB(localUrl, localUrl, "local", localUrl);
			}
		}
		return app;
	}

	/** The "local" environment at a port where nothing listens, as when the server is down; serverUp() points it back. */
	public static void serverDown() throws Exception {
		String dead;
		try (ServerSocket s = new ServerSocket(0)) {
			dead = "http://localhost:" + s.getLocalPort();
		}
		Common_Sqlite_Zalsanix.UpdateHuanjingToDB(dead, dead, "local", dead);
		Common_Sqlite_Zalsanix.InsertBase_urlToDB("");
	}

	/** The "local" environment at the backend stand-in again, after serverDown(). */
	public static void serverUp() throws Exception {
		Common_Sqlite_Zalsanix.InsertBase_urlToDB("");
		setUp();
	}

	/** Signs this device up as a new user through the app's client, as the account screens do; its user_id. */
	public static String signIn(String name) {
		long n = System.nanoTime();
		Common_Json_Zalsanix cjl = client();
		assertTrue(cjl.LoadData_ClientAuth());
		assertTrue(cjl.LoadData_ClientSignupUserAPI(name + n + "@host.test", name + n, "pw"));
		assertTrue(Common_Sqlite_Zalsanix.IsLogin(RuntimeEnvironment.getApplication()));
		return Common_Sqlite_Zalsanix.user_id;
	}

	/** No user logged in on this device: the row that client auth leaves (user_id, no login). */
	public static void loggedOut() {
		Common_Sqlite_Zalsanix.DeleteUserToDB();
		assertTrue(client().LoadData_ClientAuth());
		assertFalse(Common_Sqlite_Zalsanix.IsLogin(RuntimeEnvironment.getApplication()));
	}

	/** The app's client, on a main thread that the handlers' interrupt no longer marks. */
	private static Common_Json_Zalsanix client() {
		Thread.interrupted();
		return new Common_Json_Zalsanix(RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until done holds (background threads post to it), or fails after ms. */
	public static void idleUntil(BooleanSupplier done, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.interrupted(); // the app's handlers interrupt the main thread after each message
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting on the main looper");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the activity to start another one and builds that one as the system would. */
	public static Activity follow(Activity from, long ms) throws Exception {
		final Intent[] next = new Intent[1];
		idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, ms);
		Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}

	/** Draws the activity's window into target/screens/name.png. */
	public static File png(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth(), h = root.getHeight();
		boolean landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		if (w == 0 || h == 0 || landscape && w < h) {
			// The host shows the window as the system would: turned when the screen asks for landscape.
			w = activity.getResources().getDisplayMetrics().widthPixels;
			h = activity.getResources().getDisplayMetrics().heightPixels;
			if (landscape && w < h) {
				int t = w;
				w = h;
				h = t;
			}
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
