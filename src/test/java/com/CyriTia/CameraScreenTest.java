package com.CyriTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.EvlaRio.camera_bus;
import com.common.Common_Sqlite_Zalsanix;
import com.zalsanix.zalsanix_login;
import com.zalsanix.zalsanix_main;

import backend.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * The camera screen's jobs, on the screen the welcome screen starts (an 800x480 landscape
 * display, the size its layout is drawn for), with the camera's JPEG given by the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class CameraScreenTest {
	private ActivityController<Camera_mainActivity> controller;
	private Camera_mainActivity a;

	/** Starts the camera screen with the welcome screen's intent and waits for its effect list. */
	private void open() throws Exception {
		Application app = Host.setUp();
		controller = Robolectric.buildActivity(Camera_mainActivity.class, new Intent(app, Camera_mainActivity.class)).setup();
		a = controller.get();
		surface();
		ListView list = a.findViewById(R.id.lst_camera);
		until(() -> list.getAdapter() != null, 10000);
	}

	@After
	public void close() {
		if (controller != null) controller.pause().stop().destroy();
	}

	static void until(BooleanSupplier done, long ms) throws Exception {
		Host.idleUntil(done, ms);
	}

	/** Lets ms pass on the screen, as between a user's taps. */
	static void pause(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		until(() -> System.currentTimeMillis() > end, ms + 2000);
	}

	/** The system creates the preview's surface (Robolectric never does). */
	private static void surface() {
		ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) Shadow.extract(Camera_mainActivity.preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : h.getCallbacks()) c.surfaceCreated(h);
	}

	/** A photo: red grows to the right, green downwards, blue in stripes 8 pixels wide. */
	static Bitmap photo(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				b.setPixel(x, y, Color.rgb(255 * x / w, 255 * y / h, x / 8 % 2 == 0 ? 220 : 40));
		return b;
	}

	static byte[] jpeg(Bitmap b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/** Reads a saved JPEG (BitmapFactory.decodeFile needs java.io opened to it on this JVM). */
	static Bitmap decode(File f) {
		try {
			byte[] b = java.nio.file.Files.readAllBytes(f.toPath());
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} catch (java.io.IOException e) {
			return null;
		}
	}

	private View view(int id) {
		return a.findViewById(id);
	}

	/** The camera hands its JPEG to the picture callback; waits for the working photo. */
	private Bitmap picture() throws Exception {
		Camera_mainActivity.preview.mPictureCallBack.onPictureTaken(jpeg(photo(800, 600)), Camera_mainActivity.preview.camera);
		until(() -> Camera_mainActivity.imgeffzt == 0 && camera_bus.bmimg.getWidth() == 600, 10000);
		return camera_bus.bmimg;
	}

	/** Opens the screen and takes a picture with the shutter: a copy of the working photo. */
	private Bitmap shoot() throws Exception {
		open();
		view(R.id.img_take).performClick();
		return picture().copy(Bitmap.Config.ARGB_8888, false);
	}

	/** Taps the list's row i and waits until the effect is shown and the list is free again. */
	private Bitmap effect(int i) throws Exception {
		ListView list = a.findViewById(R.id.lst_camera);
		list.getAdapter().getView(i, null, list).performClick();
		until(() -> Camera_mainActivity.imgeffzt == 0 && list.isEnabled(), 30000);
		assertSame(camera_bus.bit_bmy, shown(R.id.img_cam));
		return camera_bus.bit_bmy;
	}

	private Bitmap shown(int id) {
		return ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap();
	}

	private void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		if (v == null) a.dispatchTouchEvent(e); else v.dispatchTouchEvent(e);
	}

	/** Mean red, green and blue over a region. */
	static double[] mean(Bitmap b, int x0, int y0, int x1, int y1) {
		double[] m = new double[3];
		int n = 0;
		for (int y = y0; y < y1; y += 2)
			for (int x = x0; x < x1; x += 2, n++) {
				int c = b.getPixel(x, y);
				m[0] += Color.red(c);
				m[1] += Color.green(c);
				m[2] += Color.blue(c);
			}
		for (int i = 0; i < 3; i++) m[i] /= n;
		return m;
	}

	/** Sharpness of a band of rows: the mean step of blue between neighbouring pixels. */
	static double sharp(Bitmap b, int y0, int y1) {
		double s = 0;
		int n = 0;
		for (int y = y0; y < y1; y += 2)
			for (int x = 100; x < 500; x++, n++) s += Math.abs(Color.blue(b.getPixel(x, y)) - Color.blue(b.getPixel(x + 1, y)));
		return s / n;
	}

	static double light(double[] m) {
		return (m[0] + m[1] + m[2]) / 3;
	}

	@Test
	public void livePreviewOpensWithTheScreen() throws Exception {
		open();
		Camera camera = Camera_mainActivity.preview.camera;
		assertTrue(shadowOf(camera).isPreviewing());
		assertSame(Camera_mainActivity.preview.getHolder(), shadowOf(camera).getPreviewDisplay());
		assertEquals(View.VISIBLE, Camera_mainActivity.preview.getVisibility());
		assertEquals(17, ((ListView) view(R.id.lst_camera)).getAdapter().getCount());
	}

	@Test
	public void flashChosenFromTheMenuIsUsedSavedAndRestored() throws Exception {
		open();
		pause(500); // the screen restores the saved label on a thread
		Camera camera = Camera_mainActivity.preview.camera;
		Camera.Parameters p = camera.getParameters();
		shadowOf(p).setSupportedFlashModes("off", "on", "auto");
		camera.setParameters(p);
		// the menu's choice that is not "off" (the layout's own label, so the restore shows)
		TextView current = (TextView) view(R.id.txt_flishg), other = (TextView) view(R.id.txt_flishk);
		if (other.getText().toString().equals(a.getString(R.string.camera_main_off))) other = (TextView) view(R.id.txt_flishauto);
		current.performClick();
		assertEquals(View.VISIBLE, view(R.id.view_flash).getVisibility());
		pause(500); // a user's pace: each tap saves the label on its own thread
		String chosen = other.getText().toString();
		other.performClick();
		assertEquals(chosen, current.getText().toString());
		assertEquals(View.INVISIBLE, view(R.id.view_flash).getVisibility());
		view(R.id.img_take).performClick();
		String mode = chosen.equals(a.getString(R.string.camera_main_on)) ? "on" : "auto";
		assertEquals(mode, camera.getParameters().getFlashMode());
		pause(1000);
		controller.pause().stop().destroy();
		open();
		until(() -> chosen.equals(((TextView) view(R.id.txt_flishg)).getText().toString()), 5000);
	}

	@Test
	public void zoomBarZoomsTheCameraOrToastsWhenUnsupported() throws Exception {
		open();
		SlideBar seek = (SlideBar) view(R.id.seek);
		int h = seek.getHeight();
		touch(seek, MotionEvent.ACTION_DOWN, 5, h / 2);
		touch(seek, MotionEvent.ACTION_UP, 5, h / 2);
		assertEquals(a.getString(R.string.camera_zcts), ShadowToast.getTextOfLatestToast());
		Camera camera = Camera_mainActivity.preview.camera;
		Camera.Parameters p = camera.getParameters();
		p.set("zoom-supported", "true");
		p.set("max-zoom", "30");
		camera.setParameters(p);
		ShadowToast.reset();
		touch(seek, MotionEvent.ACTION_DOWN, 5, h / 4);
		touch(seek, MotionEvent.ACTION_UP, 5, h / 4);
		assertEquals(75, seek.getProgress());
		assertEquals(22, camera.getParameters().getZoom());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void tapFocusesTheCameraAlsoOnANewScreenAfterAPicture() throws Exception {
		shoot();
		controller.pause().stop().destroy();
		open();
		touch(null, MotionEvent.ACTION_DOWN, 400, 240);
		touch(null, MotionEvent.ACTION_UP, 400, 240);
		assertTrue(shadowOf(Camera_mainActivity.preview.camera).hasRequestedAutoFocus());
		assertEquals(400, Camera_mainActivity.sv.darwx);
		assertEquals(1, Camera_mainActivity.sv.zt);
		assertEquals(View.VISIBLE, view(R.id.lay_cameraseek).getVisibility());
		assertFalse(view(R.id.img_take).isEnabled());
		until(() -> view(R.id.img_take).isEnabled(), 5000);
	}

	@Test
	public void shutterTakesThe600WorkingPhoto() throws Exception {
		Bitmap b = shoot();
		// the middle square of the picture: its centre is the picture's centre
		double[] c = mean(b, 290, 290, 310, 310);
		assertEquals(127, c[0], 12);
		assertEquals(127, c[1], 12);
		assertTrue(mean(b, 0, 0, 20, 20)[0] < 60);
		assertEquals(View.VISIBLE, view(R.id.lay_second).getVisibility());
		assertTrue(view(R.id.Img_use).isEnabled());
		assertTrue(view(R.id.lst_camera).isEnabled());
	}

	@Test
	public void focusKeyTakesAPicture() throws Exception {
		open();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FOCUS));
		assertEquals(600, picture().getHeight());
	}

	@Test
	public void withoutStorageShutterAndFocusKeyOnlyToast() throws Exception {
		open();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		try {
			view(R.id.img_take).performClick();
			assertEquals(a.getString(R.string.camera_sdcard), ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_FOCUS));
			assertEquals(a.getString(R.string.camera_sdcard), ShadowToast.getTextOfLatestToast());
			assertEquals(View.INVISIBLE, view(R.id.lay_second).getVisibility());
		} finally {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		}
	}

	@Test
	public void albumPhotoPickedAndCroppedBecomesTheWorkingPhoto() throws Exception {
		open();
		view(R.id.img_album).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		Uri chosen = Uri.parse("content://media/external/images/media/7");
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(chosen, crop.intent.getData());
		// the crop screen writes its 600x600 result where it was asked to
		File out = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap cropped = Bitmap.createBitmap(photo(800, 600), 100, 0, 600, 600);
		try (FileOutputStream o = new FileOutputStream(out)) {
			o.write(jpeg(cropped));
		}
		Bitmap copy = camera_bus.bit_bmy;
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		Bitmap b = shown(R.id.img_cam);
		assertSame(camera_bus.bmimg, b);
		assertEquals(mean(cropped, 0, 0, 600, 600)[0], mean(b, 0, 0, 600, 600)[0], 3);
		until(() -> camera_bus.bit_bmy != copy && camera_bus.bit_bmy != null, 5000); // its working copy
		assertTrue(view(R.id.Img_use).isEnabled());
		// an effect runs on the album photo as on a taken one
		Bitmap hdr = effect(16);
		assertTrue(sharp(hdr, 0, 600) > sharp(b, 0, 600) * 1.15);
	}

	@Test
	public void albumOrCropCancelledGoesBackToTheCamera() throws Exception {
		open();
		view(R.id.img_album).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.INVISIBLE, view(R.id.lay_second).getVisibility());
		assertEquals(View.VISIBLE, Camera_mainActivity.preview.getVisibility());
		assertTrue(view(R.id.img_take).isEnabled());
		view(R.id.img_album).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.INVISIBLE, view(R.id.lay_second).getVisibility());
		assertFalse(view(R.id.Img_use).isEnabled());
	}

	@Test
	public void colourCurveFilterDarkensAndTurnsBlue() throws Exception {
		double[] in = mean(shoot(), 0, 0, 600, 600);
		double[] out = mean(effect(7), 0, 0, 600, 600);
		assertTrue(light(out) < light(in) - 15);
		assertTrue(out[2] - out[0] > in[2] - in[0] + 30);
	}

	@Test
	public void groupFilterAppliesBothOfItsMembers() throws Exception {
		Bitmap in = shoot();
		Bitmap out = effect(14);
		// the first member's saturation and the second's vignette and frame
		assertTrue(light(mean(out, 0, 0, 60, 60)) < light(mean(in, 0, 0, 60, 60)) - 10);
		assertEquals(8, camera_bus.Int_framindex);
		assertEquals(View.VISIBLE, view(R.id.img_camfram).getVisibility());
	}

	@Test
	public void vignetteDarkensTheCorners() throws Exception {
		Bitmap in = shoot();
		Bitmap out = effect(1);
		double corners = light(mean(out, 0, 0, 40, 40)) + light(mean(out, 560, 560, 600, 600));
		double inCorners = light(mean(in, 0, 0, 40, 40)) + light(mean(in, 560, 560, 600, 600));
		assertTrue(corners < inCorners * 0.7);
		assertTrue(light(mean(out, 280, 280, 320, 320)) > light(mean(in, 280, 280, 320, 320)));
	}

	@Test
	public void lightLeakMaskTintsTheRightSide() throws Exception {
		Bitmap in = shoot();
		Bitmap out = effect(6);
		double[] l0 = mean(in, 0, 200, 80, 400), r0 = mean(in, 520, 200, 600, 400);
		double[] l1 = mean(out, 0, 200, 80, 400), r1 = mean(out, 520, 200, 600, 400);
		// pink: red and blue above green, more so where the leak is
		assertTrue((r1[0] + r1[2] - 2 * r1[1]) - (r0[0] + r0[2] - 2 * r0[1]) > (l1[0] + l1[2] - 2 * l1[1]) - (l0[0] + l0[2] - 2 * l0[1]) + 20);
	}

	@Test
	public void blurEffectsThroughJavaCv() throws Exception {
		Bitmap in = shoot();
		// "-3": the photo softened by a blurred grey copy
		assertTrue(sharp(effect(11), 0, 600) < sharp(in, 0, 600) * 0.85);
		// "-2": the photo denoised and blended with itself, stronger local contrast
		assertTrue(sharp(effect(16), 0, 600) > sharp(in, 0, 600) * 1.15);
	}

	@Test
	public void penSketchIsGreyLinesThroughTheNativeLibrary() throws Exception {
		shoot();
		Bitmap out = effect(15);
		int dark = 0, white = 0;
		for (int x = 20; x < 580; x++) {
			int c = out.getPixel(x, 20), d = out.getPixel(x, 560);
			assertTrue(Color.red(c) == Color.blue(c) && Color.red(c) == Color.green(c));
			if (Color.red(c) < 100) dark++;
			if (Color.red(c) > 200) white++;
			assertTrue(Color.red(d) > 230);
		}
		// the stripes of the photo's dark top drawn as lines, its light bottom left white
		assertTrue(dark > 50 && white > 50);
	}

	@Test
	public void cachedEffectIsReusedWhenChosenAgain() throws Exception {
		shoot();
		File cache = new File(a.getString(R.string.filehead) + a.getString(R.string.camera_main_ClassicLeme) + ".jpg");
		cache.delete();
		effect(1);
		until(() -> decode(cache) != null, 5000);
		Thread.sleep(300);
		Bitmap mark = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		mark.eraseColor(Color.MAGENTA);
		try (FileOutputStream o = new FileOutputStream(cache)) {
			o.write(jpeg(mark));
		}
		effect(2);
		double[] m = mean(effect(1), 0, 0, 600, 600);
		assertEquals(255, m[0], 8);
		assertEquals(0, m[1], 8);
	}

	@Test
	public void tiltShiftLineDraggedKeepsItsBandSharp() throws Exception {
		open();
		view(R.id.txt_shiftclose).performClick();
		assertEquals(View.VISIBLE, view(R.id.lay_shiftsel).getVisibility());
		view(R.id.txt_shiftsel).performClick();
		assertEquals(a.getString(R.string.camera_main_yizhu), ((TextView) view(R.id.txt_shiftclose)).getText().toString());
		assertNotNull(Camera_mainActivity.sv.mBitmapshift);
		// drag the line to the top, then 100 pixels down
		touch(null, MotionEvent.ACTION_DOWN, 400, 460);
		touch(null, MotionEvent.ACTION_MOVE, 400, 20);
		touch(null, MotionEvent.ACTION_UP, 400, 20);
		assertEquals(-320, Camera_mainActivity.sv.shifty);
		touch(null, MotionEvent.ACTION_DOWN, 400, 100);
		touch(null, MotionEvent.ACTION_MOVE, 400, 200);
		touch(null, MotionEvent.ACTION_UP, 400, 200);
		assertEquals(-220, Camera_mainActivity.sv.shifty);
		view(R.id.img_take).performClick();
		assertEquals(1, camera_bus.shiftzt);
		assertEquals(180, camera_bus.blurend);
		Bitmap b = picture();
		assertSame(b, shown(R.id.img_cam));
		assertTrue(sharp(b, 160, 200) > 2 * sharp(b, 480, 560));
		until(() -> Camera_mainActivity.preview.getVisibility() == View.INVISIBLE, 5000);
	}

	@Test
	public void tiltShiftPointKeepsTheCentreSharpUntilTurnedOff() throws Exception {
		open();
		view(R.id.txt_shiftclose).performClick();
		view(R.id.txt_pointshiftsel).performClick();
		assertEquals(a.getString(R.string.camera_main_jiaodian), ((TextView) view(R.id.txt_shiftclose)).getText().toString());
		view(R.id.img_take).performClick();
		assertEquals(2, camera_bus.shiftzt);
		Bitmap b = picture();
		assertTrue(sharp(b, 280, 320) > 2 * sharp(b, 560, 600));
		until(() -> Camera_mainActivity.preview.getVisibility() == View.INVISIBLE, 5000);
		view(R.id.Img_camexit).performClick();
		surface();
		view(R.id.txt_shiftclose).performClick();
		// the menu now offers "off" where the point was
		assertEquals(a.getString(R.string.camera_main_off), ((TextView) view(R.id.txt_pointshiftsel)).getText().toString());
		view(R.id.txt_pointshiftsel).performClick();
		view(R.id.img_take).performClick();
		assertEquals(0, camera_bus.shiftzt);
		b = picture();
		assertEquals(sharp(b, 280, 320), sharp(b, 560, 600), 3);
	}

	@Test
	@Config(qualifiers = "w470dp-h320dp-land-mdpi")
	public void tiltShiftOnASmallScreenOnlyToasts() throws Exception {
		open();
		view(R.id.txt_shiftclose).performClick();
		assertEquals(a.getString(R.string.camera_zcts), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, view(R.id.lay_shiftsel).getVisibility());
	}

	@Test
	public void framesSwipedThroughAndHidden() throws Exception {
		shoot();
		effect(3);
		View fram = view(R.id.img_camfram);
		assertEquals(View.VISIBLE, fram.getVisibility());
		assertEquals(1, camera_bus.Int_framindex);
		swipe(fram, -100);
		assertTrue(frame("frame002").sameAs(shown(R.id.img_camfram)));
		swipe(fram, 100);
		swipe(fram, 100);
		assertTrue(frame("frame012").sameAs(shown(R.id.img_camfram)));
		fram.performLongClick();
		assertEquals(View.INVISIBLE, fram.getVisibility());
	}

	private void swipe(View v, int dy) {
		touch(v, MotionEvent.ACTION_DOWN, 300, 200);
		touch(v, MotionEvent.ACTION_UP, 300, 200 + dy);
	}

	private Bitmap frame(String name) {
		return BitmapFactory.decodeResource(a.getResources(), a.getResources().getIdentifier(name, "drawable", a.getPackageName()));
	}

	@Test
	public void rotateTurnsThePhoto90Degrees() throws Exception {
		Bitmap in = shoot();
		view(R.id.Img_rotate).performClick();
		Bitmap out = shown(R.id.img_cam);
		for (int[] p : new int[][] { { 10, 300 }, { 300, 10 }, { 590, 590 }, { 123, 456 } })
			assertEquals(in.getPixel(p[1], 599 - p[0]), out.getPixel(p[0], p[1]));
		assertTrue(view(R.id.Img_use).isEnabled());
	}

	@Test
	public void retakeGoesBackToTheLivePreview() throws Exception {
		shoot();
		view(R.id.Img_camexit).performClick();
		assertNull(camera_bus.bmimg);
		assertEquals(View.VISIBLE, Camera_mainActivity.preview.getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.lay_second).getVisibility());
		assertFalse(view(R.id.Img_use).isEnabled());
		assertTrue(view(R.id.img_take).isEnabled());
		view(R.id.img_take).performClick();
		assertEquals(600, picture().getWidth());
	}

	@Test
	public void focusBoxAndTiltShiftLineShowAgainAfterAPictureAndRetake() throws Exception {
		open();
		view(R.id.txt_shiftclose).performClick();
		view(R.id.txt_shiftsel).performClick();
		view(R.id.img_take).performClick();
		picture();
		until(() -> Camera_mainActivity.preview.getVisibility() == View.INVISIBLE, 5000);
		view(R.id.Img_camexit).performClick();
		surface();
		Camera_MyImageView sv = Camera_mainActivity.sv;
		assertTrue(sv.isShown()); // what it draws is on the screen: the tilt-shift line
		assertNotNull(sv.mBitmapshift);
		touch(null, MotionEvent.ACTION_DOWN, 400, 240);
		touch(null, MotionEvent.ACTION_UP, 400, 240);
		assertTrue(shadowOf(Camera_mainActivity.preview.camera).hasRequestedAutoFocus());
		assertEquals(1, sv.zt); // the focus box, drawn where the finger was
		assertTrue(sv.isShown());
	}

	@Test
	public void secondPhotoUsedWithoutAnEffectIsSavedAsTakenWithItsOwnEffect() throws Exception {
		shoot();
		Common_Sqlite_Zalsanix.UpdateFormerlyImage("no"); // no original saved, and freed, behind the next photo
		Host.signIn("cam");
		effect(3); // an effect with a frame
		view(R.id.Img_use).performClick();
		IntentForResult first = shadowOf(a).getNextStartedActivityForResult();
		assertNotEquals("", first.intent.getStringExtra("streffect_id"));
		shadowOf(a).receiveResult(first.intent, Activity.RESULT_OK, null); // back from Camera_Private
		view(R.id.img_take).performClick();
		Bitmap taken = picture().copy(Bitmap.Config.ARGB_8888, false);
		view(R.id.Img_use).performClick();
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Camera_Private.class.getName(), next.intent.getComponent().getClassName());
		assertEquals("", next.intent.getStringExtra("streffect_id"));
		assertEquals("", next.intent.getStringExtra("streffect_name"));
		File saved = new File(next.intent.getStringExtra("strphoto_url"));
		until(() -> decode(saved) != null, 5000);
		assertEquals(light(mean(taken, 0, 0, 30, 30)), light(mean(decode(saved), 0, 0, 30, 30)), 8); // no frame
	}

	@Test
	public void photoTakenWithNoLocationFixReachesTheServerWithItsCaption() throws Exception {
		shoot();
		String me = Host.signIn("cam");
		view(R.id.Img_use).performClick();
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("", next.getStringExtra("strcity"));
		Camera_Private cp = Robolectric.buildActivity(Camera_Private.class, next).setup().get();
		until(() -> ((ListView) cp.findViewById(R.id.lst_camerahot)).getAdapter() != null
				&& ((ListView) cp.findViewById(R.id.lst_cameraprivate)).getAdapter() != null, 20000);
		((TextView) cp.findViewById(R.id.txt_camprivateclick)).setText("no fix");
		cp.findViewById(R.id.but_campriateok).performClick();
		JSONArray photos = new JSONArray();
		for (int i = 0; i < 100 && photos.length() == 0; i++, pause(200))
			photos = Backend.call("viewer", "user_photos", new JSONObject().put("user_id", me)).getJSONArray("data");
		JSONObject entry = photos.getJSONObject(0);
		assertEquals("no fix", entry.getString("caption"));
		assertEquals("()", entry.getString("loc_str"));
		JSONObject detail = Backend.call("viewer", "streamentry_detail", new JSONObject().put("streamentrykey", entry.getString("streamentrykey")));
		assertEquals("0", detail.getJSONArray("data").getJSONObject(0).getJSONObject("photo_info").getString("geo_lat"));
	}

	@Test
	public void useOrEditLoggedOutOpensTheLoginScreenThenGoesOn() throws Exception {
		shoot();
		Common_Sqlite_Zalsanix.UpdateFormerlyImage("yes"); // "keep the original" on
		Host.loggedOut(); // a fresh device
		view(R.id.img_edit).performClick();
		IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(zalsanix_login.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(6, login.requestCode);
		until(() -> camera_bus.bmimg.isRecycled(), 5000); // the original written, then the photo freed
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_CANCELED, null); // backed out: the camera again
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertEquals(View.INVISIBLE, view(R.id.lay_second).getVisibility());
		assertTrue(view(R.id.img_take).isEnabled());
		surface();
		view(R.id.img_take).performClick();
		picture();
		view(R.id.Img_use).performClick();
		login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(3, login.requestCode);
		until(() -> camera_bus.bmimg.isRecycled(), 5000);
		Activity screen = Robolectric.buildActivity(zalsanix_login.class, login.intent).setup().get();
		screen.findViewById(R.id.zalsanix_login_login_register).performClick();
		Activity register = Host.follow(screen, 5000);
		String n = "new" + System.nanoTime();
		((TextView) register.findViewById(R.id.zalsanix_register_et_Email)).setText(n + "@camera.test");
		((TextView) register.findViewById(R.id.zalsanix_register_et_username)).setText(n);
		((TextView) register.findViewById(R.id.zalsanix_register_et_password)).setText("pw");
		register.findViewById(R.id.zalsanix_login_register_tijiao).performClick();
		Host.follow(register, 20000); // signed up: the settings screen
		screen.findViewById(R.id.zalsanix_login_login_back).performClick();
		while (shadowOf(a).getNextStartedActivityForResult() != null); // the screens the login screen started
		shadowOf(a).receiveResult(login.intent, shadowOf(screen).getResultCode(), null);
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Camera_Private.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(4, next.requestCode);
		String path = next.intent.getStringExtra("strphoto_url"); // the photo as shown, not the original
		assertEquals(a.getString(R.string.fileDirectory) + next.intent.getStringExtra("strphoto_name") + ".jpg", path);
		assertTrue(path.matches(".*/\\d{14}\\.jpg"));
		assertTrue(new File(path.replace(".jpg", "_org.jpg")).length() > 0);
		assertNotNull(decode(new File(path)));
	}

	@Test
	public void useSavesThePhotoAndOriginalAndOpensPrivate() throws Exception {
		shoot();
		Common_Sqlite_Zalsanix.UpdateFormerlyImage("yes");
		Host.signIn("cam");
		effect(1);
		Bitmap shownPhoto = camera_bus.bit_bmy.copy(Bitmap.Config.ARGB_8888, false);
		view(R.id.Img_use).performClick();
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Camera_Private.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(4, next.requestCode);
		String path = next.intent.getStringExtra("strphoto_url");
		assertEquals(a.getString(R.string.fileDirectory) + next.intent.getStringExtra("strphoto_name") + ".jpg", path);
		assertTrue(path.matches(".*/\\d{14}\\.jpg"));
		File org = new File(path.replace(".jpg", "_org.jpg"));
		until(() -> org.length() > 0, 5000);
		Bitmap saved = decode(new File(path));
		assertEquals(light(mean(shownPhoto, 200, 200, 400, 400)), light(mean(saved, 200, 200, 400, 400)), 4);
		assertEquals(600, decode(org).getWidth());
		until(() -> camera_bus.bmimg.isRecycled(), 5000); // then the screen frees the photo
	}

	@Test
	public void editSavesThePhotoAndOpensShare() throws Exception {
		shoot();
		Common_Sqlite_Zalsanix.UpdateFormerlyImage("no");
		Host.signIn("cam");
		Camera camera = Camera_mainActivity.preview.camera;
		view(R.id.img_edit).performClick();
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Camera_Share.class.getName(), next.intent.getComponent().getClassName());
		assertEquals(5, next.requestCode);
		assertTrue(shadowOf(camera).isReleased());
		File saved = new File(next.intent.getStringExtra("strphoto_url"));
		assertEquals(next.intent.getStringExtra("strphoto_name") + ".jpg", saved.getName());
		until(() -> decode(saved) != null, 5000);
		Thread.sleep(500);
		assertFalse(new File(saved.getPath().replace(".jpg", "_org.jpg")).exists());
	}

	@Test
	public void wallButtonOpensTheWall() throws Exception {
		open();
		view(R.id.Img_wall1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(zalsanix_main.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
		assertTrue(a.isFinishing());
	}

	@Test
	public void backTwiceExits() throws Exception {
		open();
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(a.getString(R.string.camera_exittc), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
