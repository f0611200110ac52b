/*
 * Holds the camera image and its effect results in static fields that every instance and static
 * method shares: bmimg is the captured source and bit_bmy the working result. The capture path
 * runs gettakepic1, whose worker thread crops bmimg with drawFrame and scales it to 600x600 with
 * zoomImage, then posts message 0 so loveMessageHandler runs the native shift blur or tells the
 * activity to load the picture. setbus picks an effect routine from the item's "NotUseropencv"
 * value and leaves its output in bit_bmy. Failures fall back to Camera_mainActivity.loadcamera.
 */
package com.EvlaRio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.CyriTia.Camera_PreviewView;
import com.CyriTia.Camera_mainActivity;
import com.googlecode.javacv.cpp.opencv_core;
import com.googlecode.javacv.cpp.opencv_highgui;
import com.googlecode.javacv.cpp.opencv_imgproc;
import com.bravivan.cvcamera.jni.Processor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class camera_bus {
	/**
	 * Source image for the capture path; drawFrame, zoomImage and getshiftphoto each replace it
	 * with a new Bitmap rather than editing it in place.
	 */
	public static Bitmap bmimg = null;
	/**
	 * Effect output; setbus first points it at the same Bitmap object as bmimg, and each branch
	 * then replaces it.
	 */
	public static Bitmap bit_bmy = null;

	/**
	 * Stays -1 until a setbus branch parses the item's "FrameIndex" value.
	 */
	public static int Int_framindex = -1;
	/**
	 * Static, so each setbus call replaces the instance of the previous one, and most branches
	 * null it once done.
	 */
	private static effects effects = null;

	public static String struserfile = "";
	/**
	 * The three record lists are created by the constructor and handed to each effects instance;
	 * Clearclass sets them to null.
	 */
	public static List<Map<String, Object>> recordfram = null;
	public static List<Map<String, Object>> recordmask = null;
	public static List<Map<String, Object>> recordtimes = null;

	private static opencv_core.IplImage iplimage;

	private Context context1;
	public Bitmap bmp = null;
	private Bitmap ui_image1 = null;
	private static Bitmap bim = null;
	private int blur = 20;
	/**
	 * 1 and 2 select the two native blur modes in getshiftphoto and skip the direct takepicture
	 * call in gettakepic; any other value takes the plain path.
	 */
	public static int shiftzt = 0;

	/**
	 * Passed as two coordinates of the blur line when shiftzt is 1.
	 */
	public static int blurend = 0;

	@SuppressLint("HandlerLeak")
	private static Handler loveMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (shiftzt == 1 || shiftzt == 2) {
					if (bmimg != null) {
						getshiftphoto();

						Camera_mainActivity.setloadshiftpic();
					}

				} else {
					Camera_mainActivity.setloadpic();
				}

				removeMessages(msg.what);
				break;
			}
		}
	};
	/**
	 * Native processor; each user deletes it after one call and builds a new one.
	 */
	static Processor processor = new Processor();

	/**
	 * Each construction replaces the static lists, so every instance shares the newest three
	 * lists.
	 */
	public camera_bus(Context context) {
		context1 = context;
		recordfram = new ArrayList<Map<String, Object>>();
		recordmask = new ArrayList<Map<String, Object>>();
		recordtimes = new ArrayList<Map<String, Object>>();

	}

	/**
	 * Runs one effect on bit_bmy, chosen by the "NotUseropencv" string: "1", "-1", "-2", "-3" or
	 * "-4". A missing key or a non-numeric parameter throws, and the Exception handler below
	 * reloads the camera.
	 */
	public void setbus(Map<String, Object> item) {
		int i = 0;
		effects = new effects(context1);

		bit_bmy = bmimg;
		try {
			if (item.get("NotUseropencv").equals("1")) {
				if (item.get("type").toString().equals("0")) {

					effects.recordfram = recordfram;
					effects.recordmask = recordmask;
					effects.recordtimes = recordtimes;
					effects.seteff(item);
					effects.Clearclass();
					effects = null;
					System.gc();
				} else {
					// Applies the first two recordtimes entries in order; the break after i == 1
					// ends the loop, and a list with fewer than two entries throws
					// IndexOutOfBoundsException, which reloads the camera.
					for (i = 0; i <= 1; i++) {
						effects = new effects(context1);
						System.gc();

						effects.recordfram = recordfram;
						effects.recordmask = recordmask;
						effects.recordtimes = recordtimes;
						effects.seteff(recordtimes.get(i));
						effects.Clearclass();
						effects = null;
						System.gc();
						if (i > 0) {
							break;
						}
					}
				}

			} else if (item.get("NotUseropencv").equals("-1")) {
				getpenpic();
				Int_framindex = Integer.valueOf(item.get("FrameIndex")
						.toString());
			} else if (item.get("NotUseropencv").equals("-2")) {

				// Denoises, builds an inverted blurred grey copy, then overlays twice: the blurred
				// pixels onto bit_bmy to make bit3, then bit_bmy's pixels onto bit3.
				bit_bmy = effects.deNoise(bit_bmy);

				Bitmap bit2 = OpencvGussianBlur(blur);
				Bitmap bit3 = null;
				try {
					int[] flbit2 = new int[bit2.getWidth() * bit2.getHeight()];
					bit2.getPixels(flbit2, 0, bit2.getWidth(), 0, 0,
							bit2.getWidth(), bit2.getHeight());
					// bit2 is recycled once its pixels are in flbit2, so only the int array
					// carries it into the overlay.
					new MemoryManager().getuseweadrefference(bit2);
					if (null != bit2) {
						if (!bit2.isRecycled())
							bit2.recycle();
					}
					bit3 = effects.overylays(flbit2, bit_bmy);
				} catch (IOException e) {

					e.printStackTrace();
				}
				try {
					// Sized from bit2 but filled from bit_bmy; this works because
					// OpencvGussianBlur builds bit2 with bit_bmy's width and height.
					int[] flbit2 = new int[bit2.getWidth() * bit2.getHeight()];
					bit_bmy.getPixels(flbit2, 0, bit_bmy.getWidth(), 0, 0,
							bit_bmy.getWidth(), bit_bmy.getHeight());
					new MemoryManager().getuseweadrefference(bit_bmy);
					bit_bmy = null;
					System.gc();

					bit_bmy = effects.overylays(flbit2, bit3);
					if (null != bit3 ) {
						if (!bit3.isRecycled())
						{new MemoryManager().getuseweadrefference(bit3);
							bit3.recycle();
						}
					}
				} catch (IOException e) {

					e.printStackTrace();
				}

				Int_framindex = Integer.valueOf(item.get("FrameIndex")
						.toString());
				Int_framindex = Integer.valueOf(item.get("FrameIndex")
						.toString());
			}

			// A separate test from the chain above, yet reached only for "-3" because the values
			// are exclusive; an IOException from blacksf is only logged and Clearclass still runs.
			if (item.get("NotUseropencv").equals("-3")) {
				effects.recordfram = recordfram;
				effects.recordmask = recordmask;
				effects.recordtimes = recordtimes;
				effects.seteff(item);
				try {
					effects.blacksf(item);
				} catch (IOException e) {
					e.printStackTrace();
				}
				effects.Clearclass();
				effects = null;
				System.gc();
			}

			if (item.get("NotUseropencv").equals("-4")) {
				// Fixed 600x600 target: a larger bit_bmy is cropped at the right and bottom, a
				// smaller one leaves transparent margins. Saturation 0.1 keeps a faint trace of
				// colour.
				Bitmap bmpGrayscale = Bitmap.createBitmap(600, 600,
						Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(bmpGrayscale);
				Paint paint = new Paint();
				ColorMatrix cm = new ColorMatrix();
				cm.setSaturation(0.1f);
				ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
				paint.setColorFilter(f);
				c.drawBitmap(bit_bmy, 0, 0, paint);
				bit_bmy = bmpGrayscale;
				new MemoryManager().getuseweadrefference(bmpGrayscale);
				// Every colour parameter is parsed from the item as a float, except Gamma, which
				// is parsed as an integer.
				effects.z_Test_onImageFilterWithContrast(Float.valueOf(item
						.get("Contrast").toString()),
						Float.valueOf(item.get("Brightness").toString()),
						Float.valueOf(item.get("Hue").toString()),
						Float.valueOf(item.get("Saturation").toString()),
						Integer.valueOf(item.get("Gamma").toString()),
						Float.valueOf(item.get("RedOffset").toString()),
						Float.valueOf(item.get("GreenOffset").toString()),
						Float.valueOf(item.get("BlueOffset").toString()),
						Float.valueOf(item.get("Red").toString()),
						Float.valueOf(item.get("Green").toString()),
						Float.valueOf(item.get("Blue").toString()), 1);

				effects.Clearclass();
				effects = null;
				Int_framindex = Integer.valueOf(item.get("FrameIndex")
						.toString());

			}

		}

		catch (OutOfMemoryError e) {

			// Out-of-memory and any other exception take the same path and leave bit_bmy as far as
			// the branch got.
			Camera_mainActivity.loadcamera();
		} catch (Exception e) {
			Camera_mainActivity.loadcamera();
		}
	}

	public void takepictrue(Camera_PreviewView preview) {
		preview.gettakepic();

	}

	public void returnpicture() {
		Camera_mainActivity.gettakepictrue();
	}

	public static void takecartonstart() {

		gettakepic();
	}

	/**
	 * Clears the activity's sv field; the takepicture request goes to the activity only outside
	 * the two shift modes.
	 */
	public static void gettakepic() {
		System.gc();

		Camera_mainActivity.sv = null;

		if (shiftzt != 1 && shiftzt != 2) {
			Camera_mainActivity.gettakepictrue();
		}

		System.gc();
	}

	public static void gettakepic1() {
		gettakepicthread();
	}

	/**
	 * In the shift modes the activity's lay_famid view is shown before the worker thread starts.
	 */
	private static void gettakepicthread() {
		if (shiftzt == 1 || shiftzt == 2) {
			Camera_mainActivity.lay_famid.setVisibility(View.VISIBLE);
		}

		Thread th = new Thread() {
			// The finally block posts message 0 even after a failure, so the handler runs after
			// loadcamera too, and skips getshiftphoto if bmimg is null.
			public void run() {
				try {
					System.gc();
					drawFrame(bmimg.getWidth(), bmimg.getHeight(), 0.15f, 0.05f,
							0.043f, 0.1f);
					zoomImage(600.0f, 600.0f);
				} catch (Exception e) {
					Camera_mainActivity.loadcamera();
				} finally {
					Message msg = new Message();
					msg.what = 0;
					loveMessageHandler.sendMessage(msg);
				}
			}
		};
		th.start();

	}

	/**
	 * Scales each axis on its own, so aspect is not kept: 1200x900 gives factors 0.5 and 0.667,
	 * and both produce 600.
	 */
	public static void zoomImage(float newWidth,
			float newHeight) {

		int width = bmimg.getWidth();
		int height = bmimg.getHeight();


		Matrix matrix = new Matrix();
		float scaleWidht = newWidth / width;
		float scaleHeight = newHeight / height;
		matrix.postScale(scaleWidht, scaleHeight);

		bmimg = Bitmap.createBitmap(bmimg, 0, 0, width, height, matrix, true);

	}

	/**
	 * Crops a square of side 0.85 times the height by drawing bmimg into bounds that overhang the
	 * canvas by Bitwidth*m_w1 left and right and Bitheight*m_h1 top and bottom. For 1000x800 with
	 * 0.15 and 0.043: side 680, overhang 150 and 34, bounds (-150,-34,830,714), so the source is
	 * stretched to 980x748 and its first 680x680 pixels are kept.
	 */
	public static void drawFrame(int Bitwidth, int Bitheight, float m_w1,
			float m_w2, float m_h1, float m_h2) {

		float m_width = Bitwidth * m_w1;
		float m_height = Bitheight * m_h1;

		try {
			int cma_width = (int) (Bitheight * 0.85);
			// The drawable is built before bmimg is nulled, so it keeps the source bitmap to draw
			// from.
			Drawable ReturnDrawable = new BitmapDrawable(bmimg);
			if (null != bmimg) {
				new MemoryManager().getuseweadrefference(bmimg);
				bmimg = null;
				System.gc();
			}
			// RGB_565 has no alpha channel, so the cropped result is opaque.
			Bitmap newBitmap = Bitmap.createBitmap(cma_width, cma_width,
					Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas(newBitmap);

			ReturnDrawable.setBounds((int) -m_width, (int) -m_height,
					cma_width + (int) m_width, cma_width + (int) m_height);

			ReturnDrawable.draw(canvas);

			bmimg = newBitmap;
			if (null != newBitmap) {
				if (!newBitmap.isRecycled()) {
					new MemoryManager().getuseweadrefference(newBitmap);
					if (!newBitmap.isRecycled())
						newBitmap.isRecycled();
				}
			}

			new MemoryManager().getuseweadrefference(ReturnDrawable);
			new MemoryManager().getuseweadrefference(canvas);
			System.gc();

		} catch (OutOfMemoryError e) {
			// bmimg is already null here; after the pause the camera reloads and the later
			// zoomImage call throws, which the worker thread also catches.
			System.gc();
			e.printStackTrace();
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			setloadcamera();
		}
	}

	@SuppressLint("NewApi")
	public static void takecartonend() {
	}

	/**
	 * Asks the activity to leave carton mode, then to exit, in that order.
	 */
	public static void takecartonleft() {
		Camera_mainActivity.Setcartonleft();
		Camera_mainActivity.Setexit();
	}

	/**
	 * Uses bmimg when no effect has filled bit_bmy yet, then shows bit_bmy in the activity's
	 * img_cam view.
	 */
	public void Setpicrotate() {
		if (bit_bmy == null) {

			bit_bmy = bmimg;

		}
		new effects(context1).getrotate(90.0f);
		Camera_mainActivity.img_cam.setImageBitmap(bit_bmy);
	}

	public void setBimacompose(int intindex) {

		// -1 means no frame index to compose.
		if (intindex != -1) {

			effects effects1 = new effects(context1);

			effects1.recordfram = recordfram;
			effects1.Bimacompose(intindex);

		}

	}

	/**
	 * Blends one 0..255 channel pair by mode: 0 multiply (200,100 gives 78.4), 1 screen (200,100
	 * gives 221.6), 2 brightens or darkens pTwo by how far pOne is from 127.5, 4 branches on pTwo
	 * below 128. Any other mode returns pTwo unchanged.
	 */
	private float getResultWithOne(float pOne, float pTwo, int andBlendMode) {
		switch (andBlendMode) {
		case 0:
			pTwo = pOne * pTwo / 255;
			break;
		case 1:
			pTwo = pOne + pTwo - pOne * pTwo / 255;
			break;
		case 2:
			if (pOne > 127.5)
				pTwo = (float) (pTwo + (255.0f - pTwo)
						* ((pOne - 127.5) / 127.5));
			else
				pTwo = (float) (pTwo * pOne / 127.5);
			break;
		case 3:
			if (pOne > 127.5)
				pTwo = (float) (pTwo + (255.0f - pTwo)
						* ((pOne - 127.5) / 127.5)
						* (0.5 - fabs(pTwo - 127.5) / 255));
			else
				pTwo = (float) (pTwo - pTwo * ((127.5 - pOne) / 127.5)
						* (0.5 - fabs(pTwo - 127.5) / 255));
			break;
		case 4:
			if (pTwo < 128)
				pTwo = 2 * pOne * pTwo / 255;
			else
				pTwo = 255 - (255 - pOne) * 2 * (255 - pTwo) / 255;
			break;
		}
		return pTwo;
	}

	private int fabs(double d) {
		return 0;
	}

	/**
	 * Makes a grey copy and marks each pixel black when its luminance (0.3R+0.6G+0.1B) exceeds its
	 * diagonal neighbour's by more than 2, else white; e.g. 120 against 1150/10 = 115 gives 5, so
	 * black. The last two columns and rows keep their grey values.
	 */
	public void getPenDraw(int offset, int co) {
		int height = bmimg.getHeight();
		int width = bmimg.getWidth();
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0.0f);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmimg, 0, 0, paint);

		int[] pixels = new int[width * height];
		bmpGrayscale.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < width - 2; i++) {
			for (int j = 0; j < height - 2; j++) {

				int uintLineBuffer1 = (pixels[(i) * height + j] >> 16) & 0xFF;
				int uintLineBuffer2 = (pixels[(i) * height + j] >> 8) & 0xFF;
				int uintLineBuffer3 = (pixels[(i) * height + j] >> 0) & 0xFF;
				int colorResult1 = (uintLineBuffer1 * 3 + uintLineBuffer2 * 6 + uintLineBuffer3) / 10;
				uintLineBuffer1 = (pixels[(i + 1) * height + j + 1] >> 16) & 0xFF;
				uintLineBuffer2 = (pixels[(i + 1) * height + j + 1] >> 8) & 0xFF;
				uintLineBuffer3 = (pixels[(i + 1) * height + j + 1] >> 0) & 0xFF;
				int colorResult = uintLineBuffer1 * 3 + uintLineBuffer2 * 6
						+ uintLineBuffer3;
				if (colorResult1 - colorResult / 10 > 2) {
					pixels[i * height + j] = 0xFF000000;
				} else {
					pixels[i * height + j] = 0xFFFFFFFF;
				}
			}
		}

		Bitmap bitnew = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		// setPixels into the 600x600 bitmap throws when the source width or height exceeds 600.
		bitnew.setPixels(pixels, 0, width, 0, 0, width, height);

		try {
			bit_bmy = effects.Bimacomposebit(bmpGrayscale, bitnew);
			if (null != bmpGrayscale) {
				if (!bmpGrayscale.isRecycled()) {
					bmpGrayscale.recycle();
				}
			}
			if (null != bitnew) {
				if (!bitnew.isRecycled()) {
					bitnew.recycle();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same edge pass with a stricter threshold of 15, and neither bitmap is recycled afterwards.
	 */
	public void getPenDraw1(int offset, int co) {
		Bitmap bitnew = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
		int height = bmimg.getHeight();
		int width = bmimg.getWidth();
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0.0f);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmimg, 0, 0, paint);

		int[] pixels = new int[width * height];
		bmpGrayscale.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < width - 2; i++) {
			for (int j = 0; j < height - 2; j++) {

				int uintLineBuffer1 = (pixels[(i) * height + j] >> 16) & 0xFF;
				int uintLineBuffer2 = (pixels[(i) * height + j] >> 8) & 0xFF;
				int uintLineBuffer3 = (pixels[(i) * height + j] >> 0) & 0xFF;
				int colorResult1 = (uintLineBuffer1 * 3 + uintLineBuffer2 * 6 + uintLineBuffer3) / 10;
				uintLineBuffer1 = (pixels[(i + 1) * height + j + 1] >> 16) & 0xFF;
				uintLineBuffer2 = (pixels[(i + 1) * height + j + 1] >> 8) & 0xFF;
				uintLineBuffer3 = (pixels[(i + 1) * height + j + 1] >> 0) & 0xFF;
				int colorResult = uintLineBuffer1 * 3 + uintLineBuffer2 * 6
						+ uintLineBuffer3;
				if (colorResult1 - colorResult / 10 > 15) {
					pixels[i * height + j] = 0xFF000000;
				} else {
					pixels[i * height + j] = 0xFFFFFFFF;
				}
			}
		}

		bitnew.setPixels(pixels, 0, width, 0, 0, width, height);

		try {
			bit_bmy = effects.Bimacomposebit(bmpGrayscale, bitnew);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The conversion only drops the fourth channel. The four-channel copy in the static
	 * iplimage is released once converted.
	 */
	public opencv_core.IplImage CreateIplImageFromUIImage() {
		// copyPixelsToBuffer needs bmimg's bytes to fit the four 8-bit channels of this buffer;
		// the returned three-channel image belongs to the caller, who must release it.
		iplimage = opencv_core.cvCreateImage(opencv_core
				.cvSize(bmimg.getWidth(), bmimg.getHeight()),
				opencv_core.IPL_DEPTH_8U, 4);
		bmimg.copyPixelsToBuffer(iplimage.getByteBuffer());

		opencv_core.IplImage ret = opencv_core.cvCreateImage(
				opencv_core.cvGetSize(iplimage), opencv_core.IPL_DEPTH_8U, 3);

		opencv_imgproc.cvCvtColor(iplimage, ret,
				opencv_imgproc.CV_BGRA2BGR );
		opencv_core.cvReleaseImage(iplimage);
		iplimage = null;

		return ret;
	}

	/**
	 * Draws markImg onto a copy of img1 with LIGHTEN, keeping the larger value per channel, then
	 * draws that onto the static bim with SCREEN, 255-(255-a)(255-b)/255. Returns bim itself, so
	 * deNoise must have made it a mutable bitmap first, and callers share the result.
	 */
	public Bitmap Bimacomposebit(Bitmap img1, Bitmap markImg)
			throws IOException {
		System.gc();
		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
		paint.setStyle(Paint.Style.FILL);
		Bitmap newBitmap = img1.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(markImg, 0, 0, paint);
		canvas.save();
		canvas.restore();

		// markImg is recycled here, so the caller must not use it again.
		if (!markImg.isRecycled()) {
			markImg.recycle();

			System.gc();
		}

		Paint paint1 = new Paint();
		paint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
		paint1.setStyle(Paint.Style.FILL);
		Canvas canvas1 = new Canvas(bim);
		canvas1.drawBitmap(newBitmap, 0, 0, paint1);
		canvas1.save();
		canvas1.restore();

		if (!newBitmap.isRecycled()) {
			newBitmap.recycle();
			System.gc();
		}

		return bim;

	}

	/**
	 * Takes its size from bit_bmy but draws bmimg, inverts the grey values (80 becomes 175, alpha
	 * forced to 0xFF), then applies a fixed 31x31 Gaussian with sigma 0, which OpenCV derives from
	 * the kernel size.
	 */
	public static Bitmap OpencvGussianBlur(int iParam ) {

		int height = bit_bmy.getHeight();
		int width = bit_bmy.getWidth();
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0.0f);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		c.drawBitmap(bmimg, 0, 0, paint);

		int[] pixels = new int[width * height];
		bmpGrayscale.getPixels(pixels, 0, width, 0, 0, width, height);
		final int hcol = 3;
		int uiGussianRadius = hcol * hcol;
		int[] pmasks = new int[uiGussianRadius];
		List<Integer> ltmpmask = new ArrayList<Integer>();
		for (int i = 0; i < width; i++) {
			for (int j = 0; j < height; j++) {

				int uintLineBuffer1 = (pixels[(i) * height + j] >> 16) & 0xFF;
				int uintLineBuffer2 = (pixels[(i) * height + j] >> 8) & 0xFF;
				int uintLineBuffer3 = (pixels[(i) * height + j] >> 0) & 0xFF;
				uintLineBuffer1 = (int) (255 - uintLineBuffer1);
				uintLineBuffer2 = (int) (255 - uintLineBuffer2);
				uintLineBuffer3 = (int) (255 - uintLineBuffer3);

				uintLineBuffer1 = ((uintLineBuffer1 << 16) | 0xFF000000);
				uintLineBuffer2 = uintLineBuffer2 << 8;
				uintLineBuffer3 = uintLineBuffer3 << 0;
				pixels[i * height + j] = uintLineBuffer1 | uintLineBuffer2
						| uintLineBuffer3;

				int uiBits = pixels[i * height + j];
				int r = (uiBits >> 16) & 0xFF;
				int g = (uiBits >> 8) & 0xFF;
				int b = (uiBits >> 0) & 0xFF;

			}
		}

		bmpGrayscale.setPixels(pixels, 0, width, 0, 0, width, height);


		opencv_core.IplImage ipl = opencv_core.cvCreateImage(
				opencv_core.cvSize(width, height), opencv_core.IPL_DEPTH_8U, 4);
		// Four 8-bit channels match ARGB_8888's four bytes per pixel, so the pixels copy to OpenCV
		// and back without conversion.
		bmpGrayscale.copyPixelsToBuffer(ipl.getByteBuffer());

		opencv_imgproc.cvSmooth(ipl, ipl, opencv_imgproc.CV_GAUSSIAN, 31, 31,
				0.0, 0.0);
		bmpGrayscale.copyPixelsFromBuffer(ipl.getByteBuffer());
		opencv_core.cvReleaseImage(ipl);
		return bmpGrayscale;
	}

	/**
	 * Returns the four-channel image held in the static iplimage; the caller must release it, and
	 * the next conversion call overwrites the field.
	 */
	public opencv_core.IplImage CreateIplImageFromUIImageHDR() {
		iplimage = opencv_core.cvCreateImage(opencv_core
				.cvSize(bmimg.getWidth(), bmimg.getHeight()),
				opencv_core.IPL_DEPTH_8U, 4);
		bmimg.copyPixelsToBuffer(iplimage.getByteBuffer());

		return iplimage;
	}

	/**
	 * Works on bmimg: grey, subtract the aperture-5 Laplacian in 16-bit, then stretch to 0..255
	 * with scale 255/(M-m) and shift -255m/(M-m); for m=-300 and M=500 that maps -300 to 0 and 500
	 * to 255.
	 */
	public Bitmap opencvEdgeDetect(Bitmap bit) {
		opencv_core.IplImage img_color = CreateIplImageFromUIImage();

		opencv_core.IplImage imggray = opencv_core.cvCreateImage(
				opencv_core.cvGetSize(img_color), opencv_core.IPL_DEPTH_8U, 1);

		opencv_imgproc.cvCvtColor(img_color, imggray,
				opencv_imgproc.CV_BGR2GRAY);
		opencv_core.cvReleaseImage(img_color);
		opencv_core.IplImage imglaplacec = opencv_core.cvCreateImage(
				opencv_core.cvGetSize(imggray), opencv_core.IPL_DEPTH_16S, 1);
		opencv_core.cvConvertScale(imggray, imglaplacec, 1, 0);
		opencv_core.IplImage imglaplace = opencv_core.cvCreateImage(
				opencv_core.cvGetSize(imggray), opencv_core.IPL_DEPTH_16S, 1);
		opencv_imgproc.cvLaplace(imggray, imglaplace, 5);
		opencv_core.cvSub(imglaplacec, imglaplace, imglaplace, null);
		opencv_core.cvReleaseImage(imglaplacec);

		double[] m = new double[1];
		double[] M = new double[1];
		opencv_core.cvMinMaxLoc(imglaplace, m, M, null, null, null);
		opencv_core.cvConvertScaleAbs(imglaplace, imggray, 255 / (M[0] - m[0]),
				255 * -m[0] / (M[0] - m[0]));
		opencv_core.cvReleaseImage(imglaplace);
		opencv_highgui.cvSaveImage("/sdcard/ggggggg.png", imggray);
		// cvCvtColor needs equal sizes, so bmimg must already be 600x600, as zoomImage leaves it.
		opencv_core.IplImage imgend2 = opencv_core.cvCreateImage(
				opencv_core.cvSize(600, 600), opencv_core.IPL_DEPTH_8U, 4);
		opencv_imgproc.cvCvtColor(imggray, imgend2,
				opencv_imgproc.CV_GRAY2RGBA);
		ui_image1 = Bitmap.createBitmap(imgend2.width(), imgend2.height(),
				Bitmap.Config.ARGB_8888);
		ui_image1.copyPixelsFromBuffer(imgend2.getByteBuffer());

		opencv_core.cvReleaseImage(imggray);
		opencv_core.cvReleaseImage(imgend2);
		return ui_image1;
	}

	/**
	 * Makes the mutable copy in bim that Bimacomposebit later draws onto.
	 */
	public Bitmap deNoise() {
		bim = bmimg.copy(Bitmap.Config.ARGB_8888, true);

		return bim;
	}

	private static byte[] imageData;
	private static int[] pixels;

	/**
	 * Runs the native blur on bmimg's pixels: a line blur when shiftzt is 1, else a blur around
	 * fixed coordinates. The native call returns encoded image bytes, which BitmapFactory decodes
	 * back into bmimg; undecodable bytes leave bmimg null.
	 */
	public static void getshiftphoto() {
		System.gc();

		int pointx = 0;
		int width = bmimg.getWidth();
		int height = bmimg.getHeight();
		pixels = new int[width * height];
		bmimg.getPixels(pixels, 0, width, 0, 0, width, height);
		// From here the pixels array is the only copy of the image.
		bmimg = null;
		if (shiftzt == 1) {
			imageData = processor.filterBlurLineWithImage(pixels, width, height,
					8, pointx, blurend, 400, blurend, 80, 0.08f);
		} else {
			imageData = processor.filterBlurImageWithImage(pixels, width,
					height, 8, 300, 300, 100, 0.07f);
		}
		pixels = null;

		bmimg = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
		imageData = null;
		// The processor is deleted and rebuilt after each call.
		processor.delete();
		processor = new Processor();
		System.gc();
	}

	/**
	 * Draws a 600x600 grey copy of bit_bmy, runs the native pen drawing with offset 3 and co 9 on
	 * bit_bmy's pixels, decodes the returned bytes, and overlays their pixels with the grey copy
	 * using 5.
	 */
	private static void getpenpic() {
		int offset =3, co;
		co =9 ;
			Bitmap bmpGrayscale = Bitmap.createBitmap(600, 600,
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bmpGrayscale);
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0.0f);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(f);
			// The grey copy has to be drawn before bit_bmy is cleared below.
			c.drawBitmap(bit_bmy, 0, 0, paint);

			int width = bit_bmy.getWidth();
			int height = bit_bmy.getHeight();
			pixels = new int[width * height];
			bit_bmy.getPixels(pixels, 0, width, 0, 0, width, height);
			 new MemoryManager().getuseweadrefference(bit_bmy);
			if (null != bit_bmy) {

					bit_bmy = null;
			}
			System.gc();

			imageData = processor.getPenDraw(pixels, width, height, offset, co);
			pixels = null;
			System.gc();

			bit_bmy = BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length);
			new MemoryManager().getuseweadrefference(imageData);
			imageData = null;
			processor.delete();
			processor = new Processor();
			try {
				int[] flbit2 = new int[bit_bmy.getWidth() * bit_bmy.getHeight()];
				bit_bmy.getPixels(flbit2, 0, bit_bmy.getWidth(), 0, 0,
						bit_bmy.getWidth(), bit_bmy.getHeight());

				new MemoryManager().getuseweadrefference(bit_bmy);
				if (null != bit_bmy) {
						bit_bmy = null;
				}

				bit_bmy = effects.overylay2(flbit2, bmpGrayscale, 5);

				new MemoryManager().getuseweadrefference(bmpGrayscale);
				if (null != bmpGrayscale) {
					if (!bmpGrayscale.isRecycled()) {
						bmpGrayscale.isRecycled();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

	}

	/**
	 * Recycles the static bitmaps and nulls the shared lists, so every instance sees recycled
	 * images, and the constructor must run again before setbus uses the lists.
	 */
	public void Clearclass() {
		if (bmimg != null) {
			if (!bmimg.isRecycled()) {
				new MemoryManager().getuseweadrefference(bmimg);
				bmimg.recycle();
			}
		}
		if (bit_bmy != null) {
			if (!bit_bmy.isRecycled()) {
				new MemoryManager().getuseweadrefference(bit_bmy);
				bit_bmy.recycle();

			}
		}

		if (context1 != null) {
			context1 = null;

		}
		if (bmp != null) {
			if (!bmp.isRecycled()) {
				new MemoryManager().getuseweadrefference(bmp);
				bmp.recycle();
			}
		}

		if (recordfram != null) {
			new MemoryManager().getuseweadrefference(recordfram);
			recordfram = null;
		}

		if (recordmask != null) {
			new MemoryManager().getuseweadrefference(recordmask);
			recordmask = null;
		}

		if (recordtimes != null) {
			new MemoryManager().getuseweadrefference(recordmask);
			recordtimes = null;
		}
		if (imageData != null) {
			new MemoryManager().getuseweadrefference(recordmask);
			imageData = null;
		}
	}

	/**
	 * Logs an error line and then asks the activity to reload the camera.
	 */
	public static void setloadcamera() {

		Log.e("ssssssssss", "dddddddddddddddddddddddddddddddddddddddddddddddd");

		Camera_mainActivity.loadcamera();

	}

}
