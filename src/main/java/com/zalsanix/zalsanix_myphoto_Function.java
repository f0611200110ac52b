/*
 * Loads, transforms and measures bitmaps, converts between map pixel and longitude/latitude
 * coordinates, and runs the SQLite reads and writes for photos, tags, nearby cities and edit
 * styles. Every field is static, so all instances share one database handle, one Resources object,
 * one set of decode options and the most recently produced Bitmap and Drawable. The constructor
 * must run before the other methods, because it fills those fields. Each database method reopens
 * the handle when it is null or closed. Writers close it when done, while cursor-returning queries
 * leave it open until getDataArrayList closes both the cursor and the handle. existPhotoEditData
 * seeds the edit-style tables through getPhotoEditDataFromXML and SavePhotoEditData when they hold
 * too few rows.
 */
package com.zalsanix;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.webkit.URLUtil;

import com.CyriTia.R;
import com.common.Base_Sqlite;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class zalsanix_myphoto_Function {
	/**
	 * Filled by the constructor and used by getBitmapFromRes to resolve drawable names; a later
	 * constructor call overwrites it for every instance.
	 */
	private static String m_PackageName;
	// 数据库文件路径
	private static String m_SQLitePath = Base_Sqlite.DB_PATH + Base_Sqlite.DB_NAME;
	/**
	 * One handle shared by every instance; methods reopen it lazily with NO_LOCALIZED_COLLATORS
	 * and many close it again before returning.
	 */
	private static SQLiteDatabase m_SQLiteDB = null;
	/**
	 * Directory prefix read from a string resource; SaveImageToSD appends the name and ".png"
	 * directly, so it must end with a path separator.
	 */
	private static String m_FilePath = null;	
	/**
	 * Used to open raw resources and assets, and to look up drawable identifiers by name.
	 */
	private static Resources m_Res = null;
	// 图形旋转矩阵
	private static Matrix m_Matrix = null;
	// 存放图片旋转 或处理之后的Bitmap
	private static Bitmap m_ReturnBitmap = null;
	/**
	 * Holds the Drawable most recently built by getDrawableFromRes or BitmapToDrawable; each call
	 * replaces the previous reference.
	 */
	private static Drawable m_ReturnDrawable = null;
	// 图片解码选项
	private static BitmapFactory.Options m_Options = null;
	// 图形旋转角度
	private static int myRotationAngle = 15;
	// 地球半径 单位M
	private static Double EARTH_RADIUS = 6378137.0;
	
	/**
	 * 构造函数
	 */
	public zalsanix_myphoto_Function(Context c) {
		// Every assignment here targets a static field, so creating a new instance resets shared
		// state for all existing instances.
		m_PackageName = c.getApplicationContext().getPackageName();
		m_Res = c.getResources();
		// The file directory comes from the string resource fileDirectory and is used as the save
		// location for PNG files.
		m_FilePath = m_Res.getString(R.string.fileDirectory);
		// A fresh Options object resets inSampleSize, so sampling set by earlier calls to
		// getBitmapFromUrl or getImageSize(String, int) is discarded.
		m_Options = new BitmapFactory.Options();

		// An already open handle is reused, so constructing several instances does not open the
		// database more than once.
		if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
			m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		}
	}

	/**
	 * Closes the shared database and clears the cached objects; afterwards a new instance must be
	 * constructed before getBitmapFromUrl, getImageSize(String, int) or SaveImageToSD are used
	 * again, since they read m_Options or m_FilePath.
	 */
	public void setRelease() {
		// Rebuilds the database path from the Base_Sqlite constants, so the next reopen uses their
		// current values.
		m_SQLitePath = Base_Sqlite.DB_PATH + Base_Sqlite.DB_NAME;
		if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
			m_SQLiteDB.close();
		}
		m_SQLiteDB = null;
		m_FilePath = null;
		m_Matrix = null;
		m_Options = null;

		// Recycles the last bitmap this class produced, so any caller still holding that bitmap
		// must stop drawing it before this runs.
		if (m_ReturnBitmap != null && (!m_ReturnBitmap.isRecycled())) {
			m_ReturnBitmap.recycle();
		}
		m_ReturnBitmap = null;
		m_ReturnDrawable = null;
		// Requests a collection pass after the bitmap and database references are dropped.
		System.gc();
	}

	// 转化为弧度(rad)
	private double rad(double d) {
		// Degrees to radians, for example 180 becomes π.
		return d * Math.PI / 180.0;
	}

	// 计算两经纬度之间的距离(米)，保留4位小数
	public double getDistance(double lng1, double lat1, double lng2, double lat2) {
		// Great-circle distance by the haversine formula: a and b are the latitude and longitude
		// differences in radians, and s is the central angle before it is scaled by the earth
		// radius.
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		// Example: two points one degree of latitude apart on the same meridian give a central
		// angle of 0.0174533 rad, and multiplying by 6378137 gives about 111319.49 m.
		s *= EARTH_RADIUS;
		// Rounds to four decimal places by scaling by 10000, rounding to a long and dividing back,
		// so 111319.490793 becomes 111319.4908.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	/**
	 * 根据经纬度和缩放级别，计算像素坐标系下的x坐标
	 * 
	 * @param lng
	 * @param zoomLevel
	 * @return
	 */
	public double lngToX(double lng, int zoomLevel) {
		// The world is 256·2^zoom pixels wide; for example at zoom 1 the width is 512, so
		// longitude 0 maps to x 256 and -180 maps to 0. The long shift keeps the width from
		// overflowing int.
		return (256L << zoomLevel) * ((lng + 180) / 360.0);
	}

	/**
	 * 根据经纬度和缩放级别，计算像素坐标系下的y坐标
	 * 
	 * @param lat
	 * @param zoomLevel
	 * @return
	 */
	public double latToY(double lat, int zoomLevel) {
		// Spherical Mercator: y below equals 2·ln(tan(π/4 + φ/2)) for latitude φ.
		double siny = Math.sin(lat * Math.PI / 180);
		// At latitude ±90 the sine is ±1, so this logarithm is infinite and the returned y is
		// infinite as well.
		double y = Math.log((1 + siny) / (1 - siny));
		// 128<<zoom is half the world height, so latitude 0 (y = 0) lands at the vertical centre,
		// and positive latitudes get smaller y values toward the top.
		return (128 << zoomLevel) * (1 - y / (2 * Math.PI));
	}

	/**
	 * 根据像素坐标系下的x坐标和缩放级别，计算经度
	 * 
	 * @param x
	 * @param zoomLevel
	 * @return
	 */
	public double XToLng(double x, int zoomLevel) {
		// Inverse of lngToX: at zoom 1, x = 256 gives 256/512·360 − 180 = 0.
		return x / (256L << zoomLevel) * 360 - 180;
	}

	/**
	 * 根据像素坐标系下的Y坐标和缩放级别，计算纬度
	 * 
	 * @param y
	 * @param zoomLevel
	 * @return
	 */
	public double YToLat(double y, int zoomLevel) {
		// Inverse of latToY: merY reproduces the logarithm from latToY, so the centre row y =
		// 128<<zoom gives merY 0.
		double merY = 2 * Math.PI * (1 - y / (128 << zoomLevel));
		double r = Math.pow(Math.E, merY);
		// Because r = (1+sinφ)/(1−sinφ), solving for the sine gives (r−1)/(r+1); with r = 1 this
		// is 0, which is latitude 0.
		double sinLat = (r - 1) / (r + 1);
		double latRad = Math.asin(sinLat);
		double lat = latRad * 180 / Math.PI;
		return lat;
	}

	public int getRandomInt() {
		// Math.random is below 1, so i is only 0 or 1, and the result is -1 or 1 with roughly
		// equal chance.
		int i = (int) (Math.random() * 2);
		int j = new int[] { -1, 1 }[i];
		return j;
	}

	/**
	 * Ten drawable IDs from which getDrawableFromRes picks one at random.
	 */
	private Integer[] resDefArray = { R.drawable.def_01, R.drawable.def_02,
			R.drawable.def_03, R.drawable.def_04, R.drawable.def_05,
			R.drawable.def_06, R.drawable.def_07, R.drawable.def_08,
			R.drawable.def_09, R.drawable.def_10 };

	public Drawable getDrawableFromRes() {
		Drawable rdb = null;
		try {
			// Uniform index from 0 to resDefArray.length − 1, which is 0 to 9 here.
			int intPic = (int) (Math.random() * resDefArray.length);
			int resID = resDefArray[intPic];
			// -----------------流读取的方式--------------------------------//
			InputStream is = m_Res.openRawResource(resID);
			BitmapDrawable drawable = new BitmapDrawable(
					BitmapFactory.decodeStream(is));
			is.close();
			// The result is also kept in the shared field, so the next Drawable producer replaces
			// it.
			m_ReturnDrawable = drawable;
			rdb = m_ReturnDrawable;
		} catch (Exception e) {
			Log.i("MyPhotoLog", "GetResBitmap is Error!");
		}
		return rdb;
	}

	public Bitmap getBitmapFromRes(String resName, int intResID) {
		// Only occurrences of ".png" and ".jpg" are removed, anywhere in the string, so
		// "def_01.png" becomes "def_01".
		String strPackName = resName.replace(".png", "");
		strPackName = strPackName.replace(".jpg", "");

		int resID = intResID;
		// A non-blank name overrides intResID. An unknown name gives identifier 0, openRawResource
		// then throws, and the method returns null.
		if (strPackName.trim().length() > 0) {
			resID = m_Res.getIdentifier(strPackName, "drawable", m_PackageName);
		}
		try {
			// -----------------流读取的方式--------------------------------//
			InputStream is = m_Res.openRawResource(resID);
			// Overwrites the shared m_ReturnBitmap; a bitmap stored there earlier is no longer
			// referenced by this class.
			m_ReturnBitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return m_ReturnBitmap;
	}

	/*******************************************************************************
	 * 功 能： 从网络或本地文件获取图片
	 * 输 入： 图片路径
	 * 输 出： Bitmap Bitmap
	 ******************************************************************************/
	public Bitmap getBitmapFromUrl(String strPath, int intScale) {
		// inSampleSize stays in the shared options after the call; for example 2 decodes at half
		// width and half height, a quarter of the pixels.
		m_Options.inSampleSize = intScale;
		m_Options.inPurgeable = true;
		try {
			// http and https addresses are fetched with HttpURLConnection; any other string is
			// opened as a local file path.
			if (URLUtil.isHttpUrl(strPath) || URLUtil.isHttpsUrl(strPath)) {
				URL myFileUrl = new URL(strPath);
				HttpURLConnection conn = (HttpURLConnection) myFileUrl
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				// decodeStream returns null for data it cannot decode, and in that case the method
				// returns null after the size log.
				m_ReturnBitmap = BitmapFactory.decodeStream(is, null, m_Options);
				is.close();
			} else {
				InputStream is = new BufferedInputStream(new FileInputStream(
						strPath));
				m_ReturnBitmap = BitmapFactory.decodeStream(is, null, m_Options);
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("MyPhotoLog", "Drawable GetImageFromURL Error");
			return null;
		}
		// The size is measured by PNG-encoding the whole bitmap, so it reflects the compressed
		// size rather than memory use. A null bitmap is logged as 0 KB because getImageSize
		// catches the failure.
		Log.i("MyPhotoLog",
				"Drawable GetImageFromURL Size = "
						+ String.valueOf(getImageSize(m_ReturnBitmap)) + " KB");
		return m_ReturnBitmap;
	}

	/*******************************************************************************
	 * 功 能：图形旋转
	 * 输 入： Bitmap types,int intX
	 * 输 出： Bitmap
	 ******************************************************************************/
	public Bitmap getRotateImage(Bitmap bitmap, int intX) {
		try {
			// Rotates by 15·intX degrees about the bottom centre (width/2, height); for example
			// intX = -1 turns the image by -15 degrees. createBitmap sizes the result to the
			// rotated bounds.
			int Width = bitmap.getWidth();
			int Height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postRotate(myRotationAngle * intX, (float) (Width / 2.0),
					(float) (Height * 1.0));
			m_ReturnBitmap = Bitmap.createBitmap(bitmap, 0, 0, Width, Height,
					matrix, true);
		} catch (Exception e) {
			// The input bitmap is recycled on both the failure and the success path, so callers
			// must not use it after this call.
			if (bitmap != null && (!bitmap.isRecycled())) {
				bitmap.recycle();
			}
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in GetRotateImage!");
			return null;
		}
		if (bitmap != null && (!bitmap.isRecycled())) {
			bitmap.recycle();
		}
		return m_ReturnBitmap;
	}

	/*******************************************************************************
	 * 功 能：图形缩放
	 * 输 入： Bitmap types,int newWidth,int newHeight
	 * 输 出： Bitmap
	 ******************************************************************************/
	public Bitmap getZoomImage(Bitmap bitmap, int newWidth, int newHeight) {
		// Scale factors are the target size over the current size; for example 400×300 to 200×150
		// gives 0.5 and 0.5, and the result is 200×150.
		Matrix matrix = new Matrix();
		try {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;
			matrix.postScale(scaleWidth, scaleHeight);
			m_ReturnBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
					matrix, true);
		} catch (Exception e) {
			// On failure the input is recycled and null is returned.
			if (bitmap != null && (!bitmap.isRecycled())) {
				bitmap.recycle();
			}
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in GetZoomImage!");
			return null;
		}
		// createBitmap can hand back the source object itself, for example at a 1:1 scale, so the
		// identity check stops the result from being recycled.
		if (bitmap != null && bitmap != m_ReturnBitmap && (!bitmap.isRecycled())) {
			bitmap.recycle();
		}
		return m_ReturnBitmap;
	}

	/*******************************************************************************
	 * 功 能：图形裁剪
	 * 输 入： Bitmap types,float m_w1, float m_w2, float m_h1, float m_h2
	 * 输 出： Bitmap
	 ******************************************************************************/
	public Bitmap getCutImage(Bitmap bitmap, float m_w1, float m_w2,
			float m_h1, float m_h2) {
		try {
			// The crop origin is the width fraction m_w1 and the height fraction m_h1. The crop is
			// a square with a side of 0.8 times the bitmap height.
			float m_width = bitmap.getWidth() * m_w1;
			float m_height = bitmap.getHeight() * m_h1;

			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
			m_Matrix = new Matrix();
			m_Matrix.setTranslate(0f, 0f);
			// Example: a 1000×800 bitmap with m_w1 = m_h1 = 0.1 starts at (100, 80) with a side of
			// 640, which ends at 740 and 720 and stays inside. A crop that would cross an edge
			// throws, and the catch recycles the input and returns null.
			m_ReturnBitmap = Bitmap.createBitmap(bitmap, (int) m_width,
					(int) m_height, (int) (bitmap.getHeight() * 0.8),
					(int) (bitmap.getHeight() * 0.8), m_Matrix, true);
		} catch (Exception e) {
			if (bitmap != null && (!bitmap.isRecycled())) {
				bitmap.recycle();
			}
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in GetCutImage!");
			return null;
		}
		// The source is recycled after a successful crop, so only the returned bitmap remains
		// usable.
		if (bitmap != null && (!bitmap.isRecycled())) {
			bitmap.recycle();
		}
		return m_ReturnBitmap;
	}

	/*******************************************************************************
	 * 功 能：获取Bitmap图片字节大小
	 * 输 入： Bitmap
	 * 输 出： 图片Size
	 ******************************************************************************/
	public int getImageSize(String strURL) {
		// Decodes the file at full size, PNG-encodes it and returns kilobytes by integer division;
		// for example 150000 bytes gives 146. An unreadable file gives a null byte array, and
		// reading its length throws inside the try, so the result is 0.
		int ReturnSize = 0;
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(strURL);
			byte[] imagesize = BitmapToBytes(bitmap);
			ReturnSize = (int) imagesize.length / 1024;
		} catch (Exception e) {
			Log.i("MyPhotoLog", "error in GetImageSize(String strURL)");
		}

		return ReturnSize;
	}

	/**
	 * Same measurement as the one-argument form, but decoded with the shared options after setting
	 * inSampleSize, which keeps that value for later decodes.
	 */
	public int getImageSize(String strURL, int intSize) {
		int ReturnSize = 0;
		try {
			m_Options.inSampleSize = intSize;
			Bitmap bitmap = BitmapFactory.decodeFile(strURL, m_Options);
			byte[] imagesize = BitmapToBytes(bitmap);
			ReturnSize = (int) imagesize.length / 1024;
		} catch (Exception e) {
			Log.i("MyPhotoLog", "error in GetImageSize(String strURL,int intSize)");
		}

		return ReturnSize;
	}

	/**
	 * Passing null reaches a null byte array, and the resulting exception is caught, so the result
	 * is 0.
	 */
	public int getImageSize(Bitmap bitmap) {
		int ReturnSize = 0;
		try {
			byte[] imagesize = BitmapToBytes(bitmap);
			ReturnSize = (int) imagesize.length / 1024;
		} catch (Exception e) {
			Log.i("MyPhotoLog", "error in GetImageSize(Bitmap bitmap)");
		}

		return ReturnSize;
	}

	/**
	 * Goes through DrawableToBitmap, which also replaces the shared m_ReturnBitmap with the
	 * rendered copy.
	 */
	public int getImageSize(Drawable db) {
		int ReturnSize = 0;
		try {
			Bitmap bitmap = DrawableToBitmap(db);
			byte[] imagesize = BitmapToBytes(bitmap);
			ReturnSize = (int) imagesize.length / 1024;
		} catch (Exception e) {
			Log.i("MyPhotoLog", "error in GetImageSize(Drawable db)");
		}

		return ReturnSize;
	}

	/*******************************************************************************
	 * 功 能： Bitmap->Drawable
	 * 输 入： Bitmap
	 * 输 出： Drawable
	 ******************************************************************************/
	public Drawable BitmapToDrawable(Bitmap bm) {
		// A null input returns null without touching m_ReturnDrawable.
		Drawable rdb = null;
		if (bm == null) {
			return rdb;
		} else {
			try {
				// The new drawable wraps the given bitmap and is kept as the shared
				// m_ReturnDrawable.
				BitmapDrawable bd = new BitmapDrawable(bm);
				m_ReturnDrawable = bd;
				rdb = m_ReturnDrawable;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return rdb;
	}

	/*******************************************************************************
	 * 功 能： Drawable->Bitmap
	 * 输 入： Drawable
	 * 输 出： Bitmap
	 ******************************************************************************/
	public Bitmap DrawableToBitmap(Drawable drawableIn) {

		// A null drawable returns null straight away.
		Bitmap bitmap = null;
		if (drawableIn == null) {
			return bitmap;
		} else {
			try {
				// ARGB_8888 keeps alpha for drawables that are not fully opaque, while opaque ones
				// use the 16-bit RGB_565 format. A drawable with no intrinsic size reports -1,
				// createBitmap rejects that size, and the catch leaves the result null.
				m_ReturnBitmap = Bitmap.createBitmap(
						drawableIn.getIntrinsicWidth(),
						drawableIn.getIntrinsicHeight(),
						drawableIn.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
				// canvas的英文意思是画布，我们对Bitmap的操作首先看成对画布的操作
				// 实例化画布
				Canvas canvas = new Canvas(m_ReturnBitmap);
				// 设置画布显示区域
				drawableIn.setBounds(0, 0, drawableIn.getIntrinsicWidth(),
						drawableIn.getIntrinsicHeight());
				// 抽象Drawable的draw(Canvas
				// canvas)方法就是长话短说所谓的“画画”方法，我们给Drawable设置画布以后，就可以调用draw方法“画”在画布上面了，画布的结果就相当于我们所看见的Drawable
				drawableIn.draw(canvas);
				// The local result is set only after drawing succeeds, so a failure returns null
				// even though m_ReturnBitmap may already hold the new blank bitmap.
				bitmap = m_ReturnBitmap;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/*******************************************************************************
	 * 功 能： bitmap->bytes
	 * 输 入： Bitmap
	 * 输 出： byte
	 ******************************************************************************/
	public byte[] BitmapToBytes(Bitmap bitmapIn) {
		// A null input returns null; the getImageSize overloads rely on the catch that follows
		// when they read its length.
		byte[] rdb = null;
		if (bitmapIn == null) {
			return rdb;
		} else {
			ByteArrayOutputStream Returnbyte = new ByteArrayOutputStream();
			// 压缩bm到baos
			bitmapIn.compress(Bitmap.CompressFormat.PNG, 100, Returnbyte);
			rdb = Returnbyte.toByteArray();
			return rdb;
		}
	}

	/*******************************************************************************
	 * 功 能： bytes->bitmap
	 * 输 入： byte
	 * 输 出： Bitmap
	 ******************************************************************************/
	public Bitmap BytesToBimap(byte[] byteIn) {
		// An empty array yields null. A null array throws here because nothing catches it. Bytes
		// that cannot be decoded also give null from decodeByteArray.
		if (byteIn.length != 0) {
			m_ReturnBitmap = BitmapFactory
					.decodeByteArray(byteIn, 0, byteIn.length);
		} else {
			m_ReturnBitmap = null;
		}
		return m_ReturnBitmap;
	}

	/*******************************************************************************
	 * 功 能： 判断SDcard是否存在 [当没有外挂SD卡时，内置ROM也被识别为存在sd卡]
	 * 输 入： 无
	 * 输 出： true：存在，false：不存在
	 ******************************************************************************/
	public boolean ExistsSDCard() {
		// Only the MEDIA_MOUNTED state counts as present, so storage that is mounted read-only
		// reports false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/*******************************************************************************
	 * 功 能： 保存图片到SDcard
	 * 输 入： Bitmap，图片标示(用于标签频道名称)
	 * 输 出： true：保存成功，false：保存失败
	 ******************************************************************************/
	public Boolean SaveImageToSD(Bitmap SaveBitmap, String strName) {
		// Returns false when storage is not mounted or the write fails. FileOutputStream does not
		// create missing directories, so the directory in m_FilePath must already exist. A null
		// bitmap throws from compress before the try.
		boolean Result = false;
		if (ExistsSDCard()) { // 如果SD卡存在
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			SaveBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			byte[] array = out.toByteArray();
			try {
				// The file name is m_FilePath + strName + ".png", so a name of "tag1" under "dir/"
				// writes "dir/tag1.png" and overwrites any file already there.
				FileOutputStream outStream = new FileOutputStream(m_FilePath
						+ strName + ".png");
				outStream.write(array);
				outStream.close();
				Result = true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		return Result;
	}

	/*******************************************************************************
	 * 功 能： 删除SDcard图片
	 * 输 入： 图片URL
	 * 输 出： true：删除，false：未删除
	 ******************************************************************************/
	public Boolean DeleteImageFromSD(String strURL) {
		// Deletes only when storage is mounted; a missing file or failed delete returns false.
		File myFile = new File(strURL);
		boolean Result = false;

		if (ExistsSDCard()) { // 如果SD卡存在
			Result = myFile.delete();
		}
		return Result;
	}

	/*******************************************************************************
	 * 功 能： 检查SDcard图片
	 * 输 入： 图片URL
	 * 输 出： true：存在，false：不存在
	 ******************************************************************************/
	public Boolean checkImageFromSD(String strURL) {
		File myFile = new File(strURL);
		// Defaults to true, so when storage is not mounted every path reports as present;
		// checkMyPhotoFile then finds no missing photos and removes nothing.
		boolean Result = true;

		if (ExistsSDCard()) { // 如果SD卡存在
			Result = myFile.exists();
		}
		return Result;
	}

	/*******************************************************************************
	 * 功 能： 读取assets中的XML文件
	 * 输 入： 无
	 * 输 出： XML字符串
	 ******************************************************************************/
	public String ReadXMLToString() {
		// The asset shakeleme.xml is read into a buffer sized by available() with a single read
		// call and decoded as GB2312. Any IOException leaves the empty string, which the XML
		// parser then skips.
		String strXML = "";
		try {
			InputStream is = m_Res.getAssets().open("shakeleme.xml");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			strXML = new String(buffer, "GB2312");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in ReadXMLToString!");
		}
		return strXML;
	}

	/**
	 * Cuts the text at the three section keys and expects them in the order bubble, collage,
	 * label. If any key is missing or out of order, substring throws, and the catch logs the error
	 * before any table is written.
	 */
	public void getPhotoEditDataFromXML() {
		StringBuffer myStringToData = new StringBuffer();
		myStringToData.append(ReadXMLToString());

		// 气泡、拼图和标签数据初始化
		String myStringarrayBubbleStyle = "<key>arrayBubbleStyle</key>";
		String myStringarrayCollageStyle = "<key>arrayCollageStyle</key>", myStringarrayCollageStyleData = "";
		String myStringarrayLabelStyle = "<key>arrayLabelStyle</key>";

		// 气泡和拼图子节点数目
		int arrayBubbleStyleCount, arrayCollageStyleCount, arrayLabelStyleCount, arrayCollageStyleLayoutCount;
		int countOpen, countClose, posOpen, posClose;

		// 气泡和拼图子节点数值初始化
		String ImagePresent, heightRatio, widthRatio;
		String xRatio, yRatio, FontName, FontRGBColor, FontSize;
		String ImageHead, ImageBody, ImageTail, ImageShow, ImageStyle;

		// 气泡和拼图的List
		List<Map<String, Object>> tempListBubbleStyle = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> tempListCollageStyle = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> tempListLabelStyle = new ArrayList<Map<String, Object>>();

		try {
			if (myStringToData != null) {
				// Text of 10 characters or fewer, including the empty result of a failed read, is
				// ignored, and no table is touched.
				if (myStringToData.toString().length() > 10) {
					countOpen = myStringToData.indexOf(myStringarrayBubbleStyle);
					countClose = myStringToData
							.indexOf(myStringarrayCollageStyle);
					posOpen = myStringToData
							.indexOf(myStringarrayLabelStyle);

					myStringarrayBubbleStyle = myStringToData.substring(
							countOpen, countClose);
					myStringarrayCollageStyle = myStringToData.substring(
							countClose, posOpen);
					myStringarrayLabelStyle = myStringToData
							.substring(posOpen);

					// The counts are only logged; the loops below find the entries on their own.
					arrayBubbleStyleCount = FindCountBySubStr(
							myStringarrayBubbleStyle, "<key>ImagePresent</key>");
					Log.e("arrayBubbleStyle",
							"arrayBubbleStyle = " + arrayBubbleStyleCount);
					// Each bubble entry is read as the first two <string> values after its
					// ImagePresent key, with 8 skipping the "<string>" tag. Example:
					// "<key>ImagePresent</key><string>b1</string>…<string>s1</string>" gives
					// ImagePresent b1 and ImageStyle s1.
					while (true) {
						countOpen = myStringarrayBubbleStyle
								.indexOf("<key>ImagePresent</key>");
						if (countOpen == -1) {
							break;
						} else {
							countOpen = myStringarrayBubbleStyle.indexOf(
									"<string>", countOpen);
							countClose = myStringarrayBubbleStyle.indexOf(
									"</string>", countOpen);
							ImagePresent = myStringarrayBubbleStyle.substring(
									countOpen + 8, countClose);

							posOpen = myStringarrayBubbleStyle.indexOf(
									"<string>", countClose);
							posClose = myStringarrayBubbleStyle.indexOf(
									"</string>", posOpen);
							ImageStyle = myStringarrayBubbleStyle.substring(
									posOpen + 8, posClose);

							// Cutting the text at the closing tag moves the next search past this
							// entry; without it the loop would find the same key forever.
							myStringarrayBubbleStyle = myStringarrayBubbleStyle
									.substring(posClose);
							Map<String, Object> item = new HashMap<String, Object>();
							// Bubble_name is filled with the ImagePresent value, so both columns
							// end up equal in table_EditBubble.
							item.put("Bubble_name", ImagePresent);
							item.put("ImagePresent", ImagePresent);
							item.put("ImageStyle", ImageStyle);
							tempListBubbleStyle.add(item);
						}
					}
					arrayCollageStyleCount = FindCountBySubStr(
							myStringarrayCollageStyle,
							"<key>arrayCollageStyleLayout</key>");
					Log.e("arrayCollageStyle",
							"arrayCollageStyleCount = "
									+ arrayCollageStyleCount);
					// intNumAll numbers collage layouts from 1 in file order, and that number
					// becomes Collage_name for every cell row of the layout.
					int intNumAll = 0;
					while (true) {
						countOpen = myStringarrayCollageStyle
								.indexOf("<key>arrayCollageStyleLayout</key>");
						if (countOpen == -1) {
							break;
						} else {
							intNumAll++;
							// ImageShow is the first <string> after the layout's ImageShow key.
							// The layout's cell data is the text between the layout key and that
							// ImageShow key.
							int index1 = myStringarrayCollageStyle.indexOf(
									"<key>ImageShow</key>", countOpen);
							int index2 = myStringarrayCollageStyle.indexOf(
									"<string>", index1);
							int index3 = myStringarrayCollageStyle.indexOf(
									"</string>", index2);
							ImageShow = myStringarrayCollageStyle.substring(
									index2 + 8, index3);
							index1 = myStringarrayCollageStyle.indexOf(
									"<key>ImageShow</key>", countOpen);
							myStringarrayCollageStyleData = myStringarrayCollageStyle
									.substring(countOpen, index1);
							// The number of <dict> tags in that span is stored as Collage_count on
							// every row of the layout; for example a layout with two <dict> blocks
							// produces two rows, each with Collage_count 2.
							arrayCollageStyleLayoutCount = FindCountBySubStr(
									myStringarrayCollageStyleData, "<dict>");
							while (true) {
								countOpen = myStringarrayCollageStyleData
										.indexOf("<dict>");
								if (countOpen == -1) {
									break;
								} else {
									// Each cell takes the next four <string> values in a fixed
									// order: heightRatio, widthRatio, xRatio, yRatio. The XML must
									// list them in that order.
									posOpen = myStringarrayCollageStyleData
											.indexOf("<string>", countOpen);
									posClose = myStringarrayCollageStyleData
											.indexOf("</string>", posOpen);
									heightRatio = myStringarrayCollageStyleData
											.substring(posOpen + 8, posClose);

									countOpen = myStringarrayCollageStyleData
											.indexOf("<string>", posClose);
									countClose = myStringarrayCollageStyleData
											.indexOf("</string>", countOpen);
									widthRatio = myStringarrayCollageStyleData
											.substring(countOpen + 8,
													countClose);

									posOpen = myStringarrayCollageStyleData
											.indexOf("<string>", countClose);
									posClose = myStringarrayCollageStyleData
											.indexOf("</string>", posOpen);
									xRatio = myStringarrayCollageStyleData
											.substring(posOpen + 8, posClose);

									countOpen = myStringarrayCollageStyleData
											.indexOf("<string>", posClose);
									countClose = myStringarrayCollageStyleData
											.indexOf("</string>", countOpen);
									yRatio = myStringarrayCollageStyleData
											.substring(countOpen + 8,
													countClose);

									// Cutting at the last closing tag moves the search to the next
									// <dict> of the same layout.
									myStringarrayCollageStyleData = myStringarrayCollageStyleData
											.substring(countClose);
									Map<String, Object> item = new HashMap<String, Object>();
									item.put("Collage_name", intNumAll);
									item.put("Collage_count",
											arrayCollageStyleLayoutCount);
									item.put("heightRatio", heightRatio);
									item.put("widthRatio", widthRatio);
									item.put("xRatio", xRatio);
									item.put("yRatio", yRatio);
									item.put("ImageShow", ImageShow);
									tempListCollageStyle.add(item);
								}
							}
							// Cutting at the ImageShow key drops the finished layout, so the next
							// indexOf finds the following layout key.
							myStringarrayCollageStyle = myStringarrayCollageStyle
									.substring(index1);
						}
					}
					arrayLabelStyleCount = FindCountBySubStr(
							myStringarrayLabelStyle, "<key>FontName</key>");
					Log.e("arrayLabelStyle",
							"arrayLabelStyleCount = " + arrayLabelStyleCount);
					// Each label takes the seven <string> values after its FontName key in a fixed
					// order: FontName, FontRGBColor, FontSize, ImageBody, ImageHead, ImagePresent,
					// ImageTail. Values are matched by position, not by key.
					while (true) {
						countOpen = myStringarrayLabelStyle
								.indexOf("<key>FontName</key>");
						if (countOpen == -1) {
							break;
						} else {
							Map<String, Object> item = new HashMap<String, Object>();
							posOpen = myStringarrayLabelStyle
									.indexOf("<string>", countOpen);
							posClose = myStringarrayLabelStyle.indexOf(
									"</string>", posOpen);
							FontName = myStringarrayLabelStyle.substring(
									posOpen + 8, posClose);

							countOpen = myStringarrayLabelStyle.indexOf(
									"<string>", posClose);
							countClose = myStringarrayLabelStyle.indexOf(
									"</string>", countOpen);
							FontRGBColor = myStringarrayLabelStyle.substring(
									countOpen + 8, countClose);

							posOpen = myStringarrayLabelStyle.indexOf(
									"<string>", countClose);
							posClose = myStringarrayLabelStyle.indexOf(
									"</string>", posOpen);
							FontSize = myStringarrayLabelStyle.substring(
									posOpen + 8, posClose);

							countOpen = myStringarrayLabelStyle.indexOf(
									"<string>", posClose);
							countClose = myStringarrayLabelStyle.indexOf(
									"</string>", countOpen);
							ImageBody = myStringarrayLabelStyle.substring(
									countOpen + 8, countClose);

							posOpen = myStringarrayLabelStyle.indexOf(
									"<string>", countClose);
							posClose = myStringarrayLabelStyle.indexOf(
									"</string>", posOpen);
							ImageHead = myStringarrayLabelStyle.substring(
									posOpen + 8, posClose);

							countOpen = myStringarrayLabelStyle.indexOf(
									"<string>", posClose);
							countClose = myStringarrayLabelStyle.indexOf(
									"</string>", countOpen);
							ImagePresent = myStringarrayLabelStyle.substring(
									countOpen + 8, countClose);

							posOpen = myStringarrayLabelStyle.indexOf(
									"<string>", countClose);
							posClose = myStringarrayLabelStyle.indexOf(
									"</string>", posOpen);
							ImageTail = myStringarrayLabelStyle.substring(
									posOpen + 8, posClose);

							// Cutting after the last value read moves the search past this label.
							myStringarrayLabelStyle = myStringarrayLabelStyle
									.substring(countClose);

							// Label_name is filled with the ImagePresent value, as with bubbles.
							item.put("Label_name", ImagePresent);
							item.put("FontName", FontName);
							item.put("FontRGBColor", FontRGBColor);
							item.put("FontSize", FontSize);
							item.put("ImagePresent", ImagePresent);
							item.put("ImageHead", ImageHead);
							item.put("ImageBody", ImageBody);
							item.put("ImageTail", ImageTail);
							tempListLabelStyle.add(item);
						}
					}
					// Each save replaces one whole table in its own transaction, opening and
					// closing the database each time, so a failure in one leaves the others
					// written.
					SavePhotoEditData(tempListBubbleStyle, 0);
					SavePhotoEditData(tempListCollageStyle, 1);
					SavePhotoEditData(tempListLabelStyle, 2);
					Log.i("MyPhotoLog", "zalsanix_myphoto_Function is OK in getPhotoEditDataFromXML!");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getPhotoEditDataFromXML!");
		}
	}

	/**
	 * intType chooses the table: 0 bubble, 1 collage, 2 label. Any other value starts a
	 * transaction that deletes nothing and commits. A null list does nothing at all.
	 */
	public void SavePhotoEditData(List<Map<String, Object>> dataArrayList,
			int intType) {
		StringBuffer strSQL = new StringBuffer();
		int intNumAll = 0;
		String strName, FontName, FontRGBColor, FontSize, ImageHead, ImageBody, ImageTail;
		String heightRatio, widthRatio, yRatio, xRatio, ImageStyle, ImageShow, ImagePresent;
		String Collage_count = "";

		if (dataArrayList != null) {
			try {
				intNumAll = dataArrayList.size();
				if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
					m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath,
							null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				}
				// The delete, the sequence reset and all inserts share one transaction, so the
				// table is replaced either completely or not at all.
				m_SQLiteDB.beginTransaction();
				
				switch (intType) {
				case 0:
					m_SQLiteDB.execSQL("delete from table_EditBubble;");
					m_SQLiteDB
							.execSQL("update sqlite_sequence set seq=0 where name='table_EditBubble';");
					for (int i = 0; i < intNumAll; i++) {
						// A map that lacks any expected key gives null here, toString throws, and
						// the catch rolls the table back.
						strName = dataArrayList.get(i).get("Bubble_name")
								.toString();
						ImagePresent = dataArrayList.get(i).get("ImagePresent")
								.toString();
						ImageStyle = dataArrayList.get(i).get("ImageStyle")
								.toString();
						strSQL.append("INSERT INTO table_EditBubble");
						strSQL.append(" ([_id],[Bubble_name],[ImagePresent],");
						strSQL.append("[ImageStyle],[date],");
						strSQL.append("[BubbleDef1], [BubbleDef2],[BubbleDef3],[BubbleDef4],[BubbleDef5])");
						// INSERT … SELECT with a null _id lets SQLite assign the next id, and the
						// row is stamped with local time. Values go between single quotes as text,
						// so a value with a single quote makes execSQL throw and the whole
						// transaction rolls back.
						strSQL.append(" Select null,");
						strSQL.append("'" + strName + "',");
						strSQL.append("'" + ImagePresent + "',");
						strSQL.append("'" + ImageStyle + "',");
						strSQL.append("datetime(CURRENT_TIMESTAMP,'localtime'),");
						strSQL.append("'def1','def2','def3','def4','def5';");

						m_SQLiteDB.execSQL(strSQL.toString());
						// The buffer is cleared after each row, so each statement holds exactly
						// one insert.
						strSQL.delete(0, strSQL.length());
					}
					break;
				case 1:
					m_SQLiteDB.execSQL("delete from table_EditCollage;");
					m_SQLiteDB
							.execSQL("update sqlite_sequence set seq=0 where name='table_EditCollage';");
					for (int i = 0; i < intNumAll; i++) {
						strName = dataArrayList.get(i).get("Collage_name")
								.toString();
						Collage_count = dataArrayList.get(i)
								.get("Collage_count").toString();
						ImageShow = dataArrayList.get(i).get("ImageShow")
								.toString();
						heightRatio = dataArrayList.get(i).get("heightRatio")
								.toString();
						widthRatio = dataArrayList.get(i).get("widthRatio")
								.toString();
						xRatio = dataArrayList.get(i).get("xRatio").toString();
						yRatio = dataArrayList.get(i).get("yRatio").toString();

						strSQL.append("INSERT INTO table_EditCollage");
						strSQL.append(" ([_id],[Collage_name],[Collage_count],");
						strSQL.append("[ImageShow],[heightRatio],[widthRatio],[xRatio],[yRatio],");
						strSQL.append("[date],[CollageDef1], [CollageDef2],[CollageDef3],[CollageDef4],[CollageDef5])");
						strSQL.append(" Select null,");
						strSQL.append("'" + strName + "',");
						strSQL.append("'" + Collage_count + "',");
						strSQL.append("'" + ImageShow + "',");
						strSQL.append("'" + heightRatio + "',");
						strSQL.append("'" + widthRatio + "',");
						strSQL.append("'" + xRatio + "',");
						strSQL.append("'" + yRatio + "',");
						strSQL.append("datetime(CURRENT_TIMESTAMP,'localtime'),");
						strSQL.append("'def1','def2','def3','def4','def5';");

						m_SQLiteDB.execSQL(strSQL.toString());
						strSQL.delete(0, strSQL.length());
					}
					break;
				case 2:
					m_SQLiteDB.execSQL("delete from table_EditLabel;");
					m_SQLiteDB
							.execSQL("update sqlite_sequence set seq=0 where name='table_EditLabel';");
					for (int i = 0; i < intNumAll; i++) {
						strName = dataArrayList.get(i).get("Label_name")
								.toString();
						ImagePresent = dataArrayList.get(i).get("ImagePresent")
								.toString();
						FontName = dataArrayList.get(i).get("FontName")
								.toString();
						FontRGBColor = dataArrayList.get(i).get("FontRGBColor")
								.toString();
						FontSize = dataArrayList.get(i).get("FontSize")
								.toString();
						ImageHead = dataArrayList.get(i).get("ImageHead")
								.toString();
						ImageBody = dataArrayList.get(i).get("ImageBody")
								.toString();
						ImageTail = dataArrayList.get(i).get("ImageTail")
								.toString();

						strSQL.append("INSERT INTO table_EditLabel");
						strSQL.append(" ([_id],[Label_name],[ImagePresent],");
						strSQL.append("[ImageHead],[ImageBody],[ImageTail],[FontName],[FontRGBColor],[FontSize],");
						strSQL.append("[date],[LabelDef1],[LabelDef2],[LabelDef3],[LabelDef4],[LabelDef5])");
						strSQL.append(" Select null,");
						strSQL.append("'" + strName + "',");
						strSQL.append("'" + ImagePresent + "',");
						strSQL.append("'" + ImageHead + "',");
						strSQL.append("'" + ImageBody + "',");
						strSQL.append("'" + ImageTail + "',");
						strSQL.append("'" + FontName + "',");
						strSQL.append("'" + FontRGBColor + "',");
						strSQL.append("'" + FontSize + "',");
						strSQL.append("datetime(CURRENT_TIMESTAMP,'localtime'),");
						strSQL.append("'def1','def2','def3','def4','def5';");

						m_SQLiteDB.execSQL(strSQL.toString());
						strSQL.delete(0, strSQL.length());
					}
					break;
				}
				if (strSQL.toString().length() > 50)
					m_SQLiteDB.execSQL(strSQL.toString());
				// Marking the transaction successful before ending it commits the delete and the
				// inserts together; the handle is then closed.
				m_SQLiteDB.setTransactionSuccessful();
				m_SQLiteDB.endTransaction();
				if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
					m_SQLiteDB.close();
				}
				Log.i("MyPhotoLog", "zalsanix_myphoto_Function is OK in SavePhotoEditData!");
			} catch (Exception e) {
				// Ending a transaction that was not marked successful rolls back the delete as
				// well, leaving the previous rows in place.
				Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in SavePhotoEditData!", e);
				if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
					if (m_SQLiteDB.inTransaction()) {
						m_SQLiteDB.endTransaction();
					}
					m_SQLiteDB.close();
				}
			}
		}
	}

	/*******************************************************************************
	 * 功 能： 判断编辑数据表中是否含有记录，没有则从XML导入
	 * 输 入： 无
	 * 输 出： 无
	 ******************************************************************************/
	public void existPhotoEditData() {
		// The three tables are counted together with UNION ALL. The XML is imported again unless
		// they hold more than 30 rows in total; for example 10 bubble, 15 collage and 5 label rows
		// make 30, which triggers a reimport that replaces all three tables.
		boolean Result = false;
		Cursor cur = null;
		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			String sql = "Select _id from table_EditBubble union all ";
			sql += "  Select _id from table_EditCollage union all ";
			sql += " Select _id from table_EditLabel;";
			cur = m_SQLiteDB.rawQuery(sql, null);
			// An empty result or a failed query, such as a missing table, leaves Result false and
			// so also triggers the import.
			if (cur.moveToFirst()) {
				if (cur.getCount() > 30) {
					Result = true;
				}
			}
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in existNearbyCity!");
			Result = false;
		} finally {
			if (cur != null && (!cur.isClosed())) {
				cur.close();
			}
			// The handle is closed before the import, which reopens it through SavePhotoEditData.
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				m_SQLiteDB.close();
			}
		}
		if (!Result) {
			getPhotoEditDataFromXML();
		}
	}

	/**
	 * Returns an open cursor and leaves the database open; callers pass it to getDataArrayList,
	 * which closes both. A failure returns null.
	 */
	public Cursor getPhotoEditBubble() {
		Cursor cur = null;
		try {
			String sql;
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			sql = "Select * From table_EditBubble order by _id";
			cur = m_SQLiteDB.rawQuery(sql, null);
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getPhotoEditBubble!");
		}
		return cur;
	}

	/**
	 * Collage_name was stored as the quoted text of the layout number, so the value to bind is,
	 * for example, "1".
	 */
	public Cursor getPhotoEditCollage(String strCollage_name) {
		Cursor cur = null;
		try {
			String sql;
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			sql = "Select* From table_EditCollage WHERE Collage_name = ?"
					+ " order by _id";
			// Rows come back in _id order, which is the cell order in which the XML listed them.
			cur = m_SQLiteDB.rawQuery(sql, new String[] { String.valueOf(strCollage_name) });

		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getCollageDetail!");
		}
		return cur;
	}

	/**
	 * Returns every label style row in _id order as an open cursor; a failure returns null.
	 */
	public Cursor getPhotoEditLabel() {
		Cursor cur = null;
		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			String sql = "Select * From table_EditLabel order by _id";
			cur = m_SQLiteDB.rawQuery(sql, null);
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getPhotoEditLabel!");
		}
		return cur;
	}

	/**
	 * Returns one row per layout with the given cell count: min(_id) is the layout's first cell
	 * row, and ordering by it keeps the XML order.
	 */
	public Cursor getPhotoEditCollageName(String strCollage_count) {
		Cursor cur = null;
		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			String sql = "Select min(_id),Collage_name From table_EditCollage WHERE Collage_count = ?"
					+ " group by Collage_name order by _id";
			cur = m_SQLiteDB.rawQuery(sql, new String[] { String.valueOf(strCollage_count) });
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getCollageName!");
		}
		return cur;
	}

	/*******************************************************************************
	 * 功 能： 检查本地图片文件是否存在
	 * 输 入： 无
	 * 输 出： 无
	 ******************************************************************************/
	public void checkMyPhotoFile() {
		// Rows whose file is missing are collected into an id list, and all deletes run in one
		// transaction. The finally block ends a transaction that was never marked successful, so
		// an error rolls everything back.
		Cursor cur = null;
		StringBuffer strbufSql = new StringBuffer();
		StringBuffer strbufSqlTj = new StringBuffer();
		int photo_id = 0;
		String photo_url = "";

		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			m_SQLiteDB.beginTransaction();

			strbufSql.append("Select _id,photo_url from table_Photo;");
			cur = m_SQLiteDB.rawQuery(strbufSql.toString(), null);
			strbufSql.delete(0, strbufSql.length());

			// The list is built as "(3,7,-1)". The closing -1 keeps the SQL valid when no file is
			// missing, because "(-1)" matches no _id.
			strbufSqlTj.append("(");
			while (cur.moveToNext()) {
				photo_id = cur.getInt(0);
				photo_url = cur.getString(1);
				if (!checkImageFromSD(photo_url)) {
					Log.i("ClareData", "photo_id =" + photo_id + ",photo_url = " + photo_url);
					strbufSqlTj.append(photo_id + ",");
				}
			}
			strbufSqlTj.append("-1)");
			m_SQLiteDB.execSQL("Delete From table_Photo Where _id in " + strbufSqlTj.toString() + "; ");
			// Each dependent table loses the rows whose photo_id no longer exists. This also
			// removes leftovers from photos that DeleteMyPhotoByID deleted earlier.
			m_SQLiteDB.execSQL("Delete From table_PhotoTag Where photo_id not in (Select _id From table_Photo); ");
			m_SQLiteDB.execSQL("Delete From table_comment Where photo_id not in (Select _id From table_Photo); ");
			m_SQLiteDB.execSQL("Delete From table_Location Where photo_id not in (Select _id From table_Photo); ");
			// Months and days are kept only while some photo has a date formatted as 'YYYY/MM' or
			// 'YYYY/MM/DD' that matches their name.
			m_SQLiteDB.execSQL("Delete From table_Month Where name not in (Select strftime('%Y/%m',date) From table_Photo); ");
			m_SQLiteDB.execSQL("Delete From table_Day Where name not in (Select strftime('%Y/%m/%d',date) From table_Photo); ");
			m_SQLiteDB.setTransactionSuccessful();
			m_SQLiteDB.endTransaction();
			
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				m_SQLiteDB.close();
			}
			strbufSql.delete(0, strbufSql.length());
			strbufSqlTj.delete(0, strbufSqlTj.length());

		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in checkMyPhotoFile!");
		} finally {
			if (cur != null && (!cur.isClosed())) {
				cur.close();
			}
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				if (m_SQLiteDB.inTransaction()) {
					m_SQLiteDB.endTransaction();
				}
				m_SQLiteDB.close();
			}
		}

	}
	
	/**
	 * Deletes the photo row, then the file. Tag, comment and location rows stay until
	 * checkMyPhotoFile removes the orphans. If the delete throws, the file is kept.
	 */
	public void DeleteMyPhotoByID(String strID, String strURL) {
		String sql = "";

		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			// strID is spliced unquoted, so it must be a numeric _id.
			sql = "Delete From table_Photo  WHERE _id=" + strID + " ;";
			m_SQLiteDB.execSQL(sql);
			DeleteImageFromSD(strURL);
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in DeleteMyPhotoByID!");
		} finally {
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				m_SQLiteDB.close();
			}
		}
	}	

	/*******************************************************************************
	 * 功 能： 判断最近城市是否存在
	 * 输 入： 无
	 * 输 出： 城市记录数，0：不存在
	 ******************************************************************************/
	public int existNearbyCity() {
		// Returns the number of rows in the city table, read as a string and parsed. Any failure
		// gives 0.
		int Result = 0;
		Cursor cur = null;
		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			String sql = "Select count(*) from table_CityWall ";
			cur = m_SQLiteDB.rawQuery(sql, null);
			if (cur.moveToFirst()) {
				Result = Integer.valueOf(cur.getString(0).toString());
			}
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in existNearbyCity!");
			Result = 0;
		} finally {
			if (cur != null && (!cur.isClosed())) {
				cur.close();
			}
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				m_SQLiteDB.close();
			}
		}
		return Result;
	}

	/*******************************************************************************
	 * 功 能： 检查最近城市是否过期(超过3天)
	 * 输 入： 无
	 * 输 出： 过期数目
	 ******************************************************************************/
	public int checkNearbyCity() {
		// date(date,'-0 day') reduces the stored timestamp to its date part. A row counts when
		// that date is more than three days before today, so a row dated five days ago counts and
		// one dated yesterday does not.
		int Result = 0;
		Cursor cur = null;
		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			String sql = "Select count(*) from table_CityWall where date(date,'-0 day')<date('now','-3 day')";
			cur = m_SQLiteDB.rawQuery(sql, null);
			if (cur.moveToFirst()) {
				Result = Integer.valueOf(cur.getString(0).toString());
			}
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in checkNearbyCity!");
			Result = 0;
		} finally {
			if (cur != null && (!cur.isClosed())) {
				cur.close();
			}
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				m_SQLiteDB.close();
			}
		}
		return Result;
	}

	/**
	 * Replaces every city row in one transaction. Each map needs city_name, city_id, center_lon
	 * and center_lat. A missing key, a non-numeric coordinate or a null list throws after the
	 * delete, and the rollback keeps the old rows.
	 */
	public void insertNearbyCity(List<Map<String, Object>> CityArrayList) {
		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			// The INSERT names no columns, so the values must follow the table's column order: id,
			// city_id, name, longitude, latitude, then a local timestamp.
			String strSQL = "insert into table_CityWall select null,?,?,?,?,datetime(CURRENT_TIMESTAMP,'localtime') ;";
			m_SQLiteDB.beginTransaction();
			m_SQLiteDB.execSQL("delete from table_CityWall;");
			m_SQLiteDB
					.execSQL("update sqlite_sequence set seq=0 where name='table_CityWall';");

			int intNumAll = CityArrayList.size();
			for (int i = 0; i < intNumAll; i++) {
				String strName = CityArrayList.get(i).get("city_name")
						.toString();
				String strCityID = CityArrayList.get(i).get("city_id").toString();
				Double dblLon = Double.valueOf(CityArrayList.get(i).get("center_lon").toString().trim());
				Double dblLat = Double.valueOf(CityArrayList.get(i).get("center_lat").toString().trim());
				m_SQLiteDB.execSQL(strSQL, new Object[] { strCityID, strName, dblLon, dblLat });
			}

			m_SQLiteDB.setTransactionSuccessful();
			m_SQLiteDB.endTransaction();
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				m_SQLiteDB.close();
			}
		} catch (Exception e) {
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				if (m_SQLiteDB.inTransaction()) {
					m_SQLiteDB.endTransaction();
				}
				m_SQLiteDB.close();
			}
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in insertNearbyCity!");
		}
	}

	/**
	 * Builds a box with strict bounds from any two corners by ordering each pair. For example Lng1
	 * = 120.5 and Lng2 = 119.5 give "119.5<center_lon and center_lon<120.5", so cities exactly on
	 * an edge are excluded.
	 */
	public Cursor getNearbyCity(double Lng1, double Lat1, double Lng2, double Lat2) {
		Cursor cur = null;
		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			
			String sql = "Select * from table_CityWall WHERE 1=1 ";
			if(Lng1 > Lng2) {
				sql = sql + " and " + Lng2 + "<center_lon and center_lon<" + Lng1 + " ";
			}else {
				sql = sql + " and " + Lng1 + "<center_lon and center_lon<" + Lng2 + " ";
			}
			if(Lat1 > Lat2) {
				sql = sql + " and " + Lat2 + "<center_lat and center_lat<" + Lat1 + " ";
			}else {
				sql = sql + " and " + Lat1 + "<center_lat and center_lat<" + Lat2 + " ";
			}
			cur = m_SQLiteDB.rawQuery(sql, null);
			Log.i("CityWallSQL=", sql);
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getNearbyCity!");
		}
		return cur;
	}
	/**
	 * Matches the city name without regard to case by applying UPPER to both sides; the value is
	 * bound, not spliced.
	 */
	public Cursor getNearbyCityByCityName(String strName) {
		Cursor cur = null;
		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			
			String sql = "Select * from table_CityWall WHERE UPPER(city_name)=UPPER(?) ; ";
			cur = m_SQLiteDB.rawQuery(sql, new String[] { String.valueOf(strName) });
			Log.i("CityWallSQL=", sql);
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getNearbyCity!");
		}
		return cur;
	}

	/**
	 * Lists months that have at least one photo, newest first. The names have the form 'YYYY/MM'
	 * with zero padding, so a descending text sort is also chronological.
	 */
	public Cursor getMyPhotoOfMonth() {
		Cursor cur = null;
		try {
			String sql;
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			sql = "Select name from table_Month ";
			sql = sql
					+ "Where name in (select strftime('%Y/%m',date) from table_Photo  group by strftime('%Y/%m',date))";
			sql = sql + " order by name desc";
			cur = m_SQLiteDB.rawQuery(sql, null);
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getMyPhotoOfMonth!");
		}
		return cur;
	}

	/**
	 * For each day row of the month, the query returns the number of photos whose date begins with
	 * the same ten characters as the day row's date, plus the URL of the newest of those photos.
	 */
	public Cursor getMyPhotoOfDay(String strMonth) {
		Cursor cur = null;
		try {
			String sql;
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			sql = "Select name,(select count(*) from table_photo where substr(date,1,10)=substr(a.date,1,10) )";
			sql = sql
					+ "as nameCount,(select photo_url from table_photo where substr(date,1,10)=substr(a.date,1,10) ";
			sql = sql + "order by date desc limit 1)as photo_url ";
			sql = sql + "from table_day as a  where (substr(name,1,7)=? ";
			// The month is accepted as 'YYYY/MM' or 'YYYY-MM'. The second form is rebuilt with a
			// slash from characters 1–4 and 6–7, which is why the value is bound three times.
			sql = sql
					+ "or substr(name,1,7)=substr(?,1,4)||'/'||substr(?,6,2)) and name in (select strftime('%Y/%m/%d',date) from table_Photo  group by strftime('%Y/%m/%d',date))";
			sql = sql + " order by name desc ";
			cur = m_SQLiteDB.rawQuery(sql, new String[] { String.valueOf(strMonth),
					String.valueOf(strMonth), String.valueOf(strMonth) });
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getMyPhotoOfDay!");
		}
		return cur;
	}

	/**
	 * Calendar gives each photo's day as 'YYYY/MM/DD'. Local gives one of three fixed labels: one
	 * when the trimmed server_photo_id is longer than one character, one when it is exactly one
	 * character, and the third when it is empty or null.
	 */
	public Cursor getMyPhotoByMonth(String strMonth) {
		Cursor cur = null;
		try {
			String sql;
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			sql = "Select *,strftime('%Y/%m/%d',date)as Calendar,(CASE WHEN (length(trim(server_photo_id))>1) THEN '已上传' ";
			sql = sql
					+ "WHEN length(trim(server_photo_id))=1 then '未上传' ELSE '本地' END) AS Local ";
			sql = sql + "From table_Photo  WHERE (strftime('%Y/%m',date)==? ";
			sql = sql + "or strftime('%Y-%m',date)==? )";
			sql = sql + " order by date desc ";
			// The same month value is bound twice, so both the slash and the dash form match;
			// results are newest first.
			cur = m_SQLiteDB.rawQuery(sql, new String[] { String.valueOf(strMonth),
					String.valueOf(strMonth) });
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getMyPhotoByMonth!");
		}
		return cur;
	}

	/**
	 * Day version of getMyPhotoByMonth: 'YYYY/MM/DD' or 'YYYY-MM-DD' is accepted, with the same
	 * Calendar and Local columns.
	 */
	public Cursor getMyPhotoByDay(String strDay) {
		Cursor cur = null;
		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			String sql = "Select *,strftime('%Y/%m/%d',date)as Calendar,(CASE WHEN (length(trim(server_photo_id))>1) THEN '已上传' ";
			sql = sql + "WHEN length(trim(server_photo_id))=1 then '未上传' ELSE '本地' END) AS Local ";
			sql = sql + "From table_Photo  where (strftime('%Y/%m/%d',date)=? ";
			sql = sql + "or strftime('%Y-%m-%d',date)=? )";
			sql = sql + " order by date desc ";
			cur = m_SQLiteDB.rawQuery(sql, new String[] { String.valueOf(strDay),
					String.valueOf(strDay) });
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getMyPhotoByDay!");
		}
		return cur;
	}

	/**
	 * Distinct tag names in ascending order, each with a constant '0' in a column named selected.
	 */
	public Cursor getMyPhotoLabel() {
		Cursor cur = null;
		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			String sql = "select distinct name,'0' as selected ";
			sql = sql + "from table_tag order by name asc ";
			cur = m_SQLiteDB.rawQuery(sql, null);
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getMyPhotoOfLabel!");
		}
		return cur;
	}

	/**
	 * One row per tag still attached to an existing photo: nameCount is the number of its photos,
	 * and photo_url is one of them picked with limit 1 and no ordering.
	 */
	public Cursor getMyPhotoOfLabel() {
		Cursor cur = null;
		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			String sql = "select tagName as name,";
			sql = sql
					+ "(select count(*) from table_photo where _id in (select photo_id from table_PhotoTag where tagName=a.tagName)) as nameCount,";
			sql = sql
					+ "(select photo_url from table_photo where _id in (select photo_id from table_PhotoTag where tagName=a.tagName) limit 1)as photo_url ";
			sql = sql + "from table_PhotoTag as a  where photo_id in (select _id from table_Photo) ";
			sql = sql + "group by tagName order by name ";
			cur = m_SQLiteDB.rawQuery(sql, null);
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getMyPhotoOfLabel!");
		}
		return cur;
	}

	/**
	 * Photos carrying the given tag, newest first, with the same Calendar and Local columns as the
	 * other photo queries.
	 */
	public Cursor getMyPhotoByLabel(String strLabel) {
		Cursor cur = null;
		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			String sql = "Select *,strftime('%Y/%m/%d',date)as Calendar,(CASE WHEN (length(trim(server_photo_id))>1) THEN '已上传' ";
			sql = sql + "WHEN length(trim(server_photo_id))=1 then '未上传' ELSE '本地' END) AS Local ";
			sql = sql + "From table_Photo  WHERE _id in (select photo_id from table_PhotoTag where TagName=? )";
			sql = sql + " order by date desc ";
			cur = m_SQLiteDB.rawQuery(sql, new String[] { String.valueOf(strLabel) });
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getMyPhotoByLabel!");
		}
		return cur;
	}

	/**
	 * The box is inclusive and the bounds are used as given, so Lat1 and Lng1 must be the lower
	 * values, or nothing matches. The double cast turns coordinates stored as text into numbers
	 * before they are compared.
	 */
	public Cursor getMyPhotoOfTrack(double Lng1, double Lat1, double Lng2, double Lat2) {
		Cursor cur = null;
		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}

			String sql = "Select *,strftime('%Y/%m/%d',date)as Calendar,(CASE WHEN (length(trim(server_photo_id))>1) THEN '已上传' ";
			sql = sql + "WHEN length(trim(server_photo_id))=1 then '未上传' ELSE '本地' END) AS Local ";
			sql = sql + "From table_Photo  ";
			sql = sql + "WHERE cast(cast(location_latitude as varchar) as double)>=" + Lat1
					+ " and cast(cast(location_latitude as varchar) as double)<=" + Lat2
					+ " and cast(cast(location_longitude as varchar) as double)>=" + Lng1
					+ " and cast(cast(location_longitude as varchar) as double)<=" + Lng2;
			sql = sql + " order by date desc";
			cur = m_SQLiteDB.rawQuery(sql, null);
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getMyPhotoOfTrack!");
		}
		return cur;
	}

	/**
	 * Builds a square of ±Range degrees on both axes around the point. For example a range of
	 * 0.0123456789 is truncated to 0.01234, so latitude 30 gives the span 29.98766 to 30.01234.
	 */
	public Cursor getMyPhotoByPoint(double dblLatitude, double dblLongitude, double dblRange) {
		Cursor cur = null;
		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			double Range = FormatDoublePoint(dblRange, 5);
			double Lng1 = dblLongitude - Range;
			double Lat1 = dblLatitude - Range;
			double Lng2 = dblLongitude + Range;
			double Lat2 = dblLatitude + Range;
			String sql = "Select *,strftime('%Y/%m/%d',date)as Calendar,(CASE WHEN (length(trim(server_photo_id))>1) THEN '已上传' ";
			sql = sql + "WHEN length(trim(server_photo_id))=1 then '未上传' ELSE '本地' END) AS Local ";
			sql = sql + "From table_Photo  ";
			sql = sql + "WHERE cast(cast(location_latitude as varchar) as double)>=" + Lat1
					+ " and cast(cast(location_latitude as varchar) as double)<=" + Lat2
					+ " and cast(cast(location_longitude as varchar) as double)>=" + Lng1
					+ " and cast(cast(location_longitude as varchar) as double)<=" + Lng2;
			sql = sql + " order by date desc";
			Log.i("MyPhotoLog", "dblLongitude= " + dblLongitude + ",dblLatitude= " + dblLatitude + ",Range= " + Range);
			Log.i("MyPhotoLog", " SQL= " + sql);
			cur = m_SQLiteDB.rawQuery(sql, null);
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getMyPhotoByPoint!");
		}
		return cur;
	}

	/**
	 * One row per city_name, with the coordinates taken from one photo row of the group. The
	 * aliases and the constant city_id '-1' give the rows the same column names as the city table.
	 */
	public Cursor getMyPhotoCity() {
		Cursor cur = null;
		try {
			String sql;
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			sql = "Select '-1'as city_id,city_name,location_latitude as center_lat,";
			sql = sql + "location_longitude as center_lon ";
			sql = sql + "From table_Photo  group by city_name order by city_name desc";
			cur = m_SQLiteDB.rawQuery(sql, null);
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getMyPhotoCity!");
		}
		return cur;
	}

	/**
	 * Names of two characters or fewer return every photo. A null name throws, and the catch
	 * returns null. Both branches read the same columns, and streamentrykey is the constant
	 * 'ErrorCode'.
	 */
	public Cursor getMyPhotoByCity(String strCityName) {
		Cursor cur = null;
		try {
			String sql = "";
			String[] args = null;
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			if (strCityName.length() > 2) {
				sql = "Select _id,photo_url,photo_url as thumb_url,city_name,server_photo_id as photo_id,user_id,'ErrorCode' as streamentrykey ";
				sql = sql + "From table_Photo  WHERE city_name=?  ";
				sql = sql + "order by date desc";
				args = new String[] { strCityName };
			} else {
				sql = "Select _id,photo_url,photo_url as thumb_url,city_name,server_photo_id as photo_id,user_id,'ErrorCode' as streamentrykey ";
				sql = sql + "From table_Photo  ";
				sql = sql + "order by date desc";
			}
			cur = m_SQLiteDB.rawQuery(sql, args);
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getMyPhotoByCity!");
		}
		return cur;
	}

	/**
	 * strID is spliced unquoted, so it must be a numeric _id; at most one row is expected.
	 */
	public Cursor getMyPhotoByID(String strID) {
		Cursor cur = null;
		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			String sql = "Select *,strftime('%Y/%m/%d',date)as Calendar,(CASE WHEN (length(trim(server_photo_id))>1) THEN '已上传' ";
			sql = sql + "WHEN length(trim(server_photo_id))=1 then '未上传' ELSE '本地' END) AS Local ";
			sql = sql + "From table_Photo  WHERE _id=" + strID + "  ";
			sql = sql + "order by date desc";
			cur = m_SQLiteDB.rawQuery(sql, null);
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getMyPhotoByID!");
		}
		return cur;
	}

	/**
	 * Reads no table. It returns a one-row cursor with _id 0 built from the six bound values.
	 * String.valueOf turns a null argument into the text "null".
	 */
	public Cursor getFeedByID(String strURL, String strCityName, String strDate, String strLon, String strLat, String strExact) {
		Cursor cur = null;
		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			String sql = "Select 0 as _id,? as photo_url,? as city_name,";
			sql = sql + "? as date,? as location_longitude,? as location_latitude,";
			sql = sql + "? as ext1 ";
			cur = m_SQLiteDB.rawQuery(sql, new String[] { String.valueOf(strURL),
					String.valueOf(strCityName), String.valueOf(strDate), String.valueOf(strLon),
					String.valueOf(strLat), String.valueOf(strExact) });
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getFeedByID!");
		}
		return cur;
	}

	/**
	 * The column name is spliced into the SQL and the value is bound. When the column is CAPTION,
	 * in any letter case, the photo's tags are rebuilt in the same transaction.
	 */
	public void UpdateMyPhotoValueByID(String strID, String strColumn,String strValue) {
		String sql = "";

		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			m_SQLiteDB.beginTransaction();
			sql = "Update table_Photo SET " + strColumn + "=?  WHERE _id=" + strID + " ";			
			m_SQLiteDB.execSQL(sql, new Object[] { String.valueOf(strValue) });
			
			if(strColumn.toUpperCase().equals("CAPTION")){
				sql = "Delete From table_PhotoTag  WHERE photo_id=" + strID + " ";
				m_SQLiteDB.execSQL(sql);
				
				if(strValue.length() > 0){
					// Example: "sea,,sun" becomes the tags "sea" and "sun", because empty parts
					// are skipped. Parts are not trimmed, so "sea, sun" stores " sun" with its
					// leading space.
					String[] strData = strValue.split(",");
			        for(int i=0;i < strData.length;i++){
			        	if(strData[i].toString().length() > 0){	
				        	String sql1 = "Insert into table_PhotoTag Select null, " + strID + " ,? ";
				        	m_SQLiteDB.execSQL(sql1, new Object[] { strData[i].toString() });
			        	}
			        }
				}
			}
			m_SQLiteDB.setTransactionSuccessful();
			m_SQLiteDB.endTransaction();
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				m_SQLiteDB.close();
			}
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in UpdateMyPhotoContentByID!");
		} finally {
			// Reached after a failure with the transaction still open; ending it without success
			// rolls back both the update and the tag changes.
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				if (m_SQLiteDB.inTransaction()) {
					m_SQLiteDB.endTransaction();
				}
				m_SQLiteDB.close();
			}
		}
	}
	
	/**
	 * Sets two columns of one photo in a single statement; both column names are spliced and both
	 * values are bound.
	 */
	public void UpdateMyPhotoValueBySNS(String strID, String strColumn,String strValue, String strColumn2,String strValue2) {
		String sql = "";

		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			m_SQLiteDB.beginTransaction();
			sql = "Update table_Photo SET " + strColumn + "=?,"+ 
					strColumn2 + "=?  WHERE _id=" + strID + " ";			
			m_SQLiteDB.execSQL(sql, new Object[] { String.valueOf(strValue), String.valueOf(strValue2) });
			
			m_SQLiteDB.setTransactionSuccessful();
			m_SQLiteDB.endTransaction();
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				m_SQLiteDB.close();
			}
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in UpdateMyPhotoContentByID!");
		} finally {
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				if (m_SQLiteDB.inTransaction()) {
					m_SQLiteDB.endTransaction();
				}
				m_SQLiteDB.close();
			}
		}
	}	
	
	/**
	 * Inserts the tag only when no existing name matches after trimming both sides. The value is
	 * stored untrimmed, with fixed zeros in the two middle columns.
	 */
	public void InsertMyPhotoLabel(String strLabel) {
		Cursor cur = null;
		String sql = "";
		
		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			m_SQLiteDB.beginTransaction();
			
			sql = "Select _id From table_tag Where trim(name)=trim(?) ";
			cur = m_SQLiteDB.rawQuery(sql, new String[] { String.valueOf(strLabel) });
			// The cursor is closed before the insert; when a match exists, the finally block
			// closes it instead.
			if(cur.getCount() < 1){
				if (cur != null && (!cur.isClosed())) {
					cur.close();
				}
				sql = "insert into table_tag select null,0,0,? ";
				m_SQLiteDB.execSQL(sql, new Object[] { String.valueOf(strLabel) });
			}
			
			m_SQLiteDB.setTransactionSuccessful();
			m_SQLiteDB.endTransaction();
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				m_SQLiteDB.close();
			}
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in InsertMyPhotoLabel!");
		} finally {
			if (cur != null && (!cur.isClosed())) {
				cur.close();
			}
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				if (m_SQLiteDB.inTransaction()) {
					m_SQLiteDB.endTransaction();
				}
				m_SQLiteDB.close();
			}
		}
	}
	/**
	 * Removes tags whose name matches exactly, without trimming; table_PhotoTag rows that use that
	 * name are left as they are.
	 */
	public void DeleteMyPhotoLabel(String strLabel) {
		String sql = "";

		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			m_SQLiteDB.beginTransaction();
			
			sql = "Delete From table_tag  WHERE name=? ";
			m_SQLiteDB.execSQL(sql, new Object[] { String.valueOf(strLabel) });
			
			m_SQLiteDB.setTransactionSuccessful();
			m_SQLiteDB.endTransaction();
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				m_SQLiteDB.close();
			}
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in DeleteMyPhotoLabelByID!");
		} finally {
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				if (m_SQLiteDB.inTransaction()) {
					m_SQLiteDB.endTransaction();
				}
				m_SQLiteDB.close();
			}
		}
	}	
	
	/**
	 * The table and column names are spliced and the value is bound. The result is true when at
	 * least one row matches, and false when nothing matches or an error occurs.
	 */
	public boolean ExistsMyPhotoData(String strTable, String strCloumn,String strValue) {
		boolean bool = false;
		Cursor cur = null;

		try {
			if (m_SQLiteDB == null || (!m_SQLiteDB.isOpen())) {
				m_SQLiteDB = SQLiteDatabase.openDatabase(m_SQLitePath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			String sql = "Select " + strCloumn + " ";
			sql = sql + "From " + strTable + "  ";
			sql = sql + "WHERE " + strCloumn + "=? ";
			cur = m_SQLiteDB.rawQuery(sql, new String[] { String.valueOf(strValue) });

			if (cur.moveToFirst()) {
				if (cur.getCount() > 0)
					bool = true;
			}
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in ExistsMyPhotoData!");
		} finally {
			if (cur != null && (!cur.isClosed())) {
				cur.close();
			}
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				m_SQLiteDB.close();
			}
		}
		return bool;
	}

	/*******************************************************************************
	 * 功 能： Cursor——>List<Map<String, Object>>
	 * 输 入： Cursor
	 * 输 出： List<Map<String, Object>>
	 ******************************************************************************/
	public List<Map<String, Object>> getDataArrayList(Cursor cur) {
		// Copies each row into a map from column name to getString value, so every value becomes
		// text and SQL NULL becomes null. When two columns share a name, the later one wins.
		List<Map<String, Object>> ReturnArrayList = new ArrayList<Map<String, Object>>();
		try {
			int intRowCount = cur.getCount();
			int intColumnCount = cur.getColumnCount();
			// A null cursor throws here, and the catch leaves the list empty; an empty cursor also
			// gives an empty list.
			if (cur.moveToFirst() && intRowCount > 0) {
				for (int i = 0; i < intRowCount; i++) {
					cur.moveToPosition(i);
					Map<String, Object> Item = new HashMap<String, Object>();
					for (int j = 0; j < intColumnCount; j++) {
						Item.put(cur.getColumnName(j), cur.getString(j));
					}
					ReturnArrayList.add(Item);
				}
			}
		} catch (Exception e) {
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in myPhotoArrayList!");
		} finally {
			// Closes both the cursor and the shared database, which makes this the consumer for
			// the cursor-returning queries.
			if (cur != null && (!cur.isClosed())) {
				cur.close();
			}
			if (m_SQLiteDB != null && m_SQLiteDB.isOpen()) {
				m_SQLiteDB.close();
			}
		}
		return ReturnArrayList;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and keeps the first 10 digits of the
	 * epoch milliseconds. For a 13-digit millisecond value those digits are the whole seconds.
	 * Text that does not parse returns null.
	 */
	public String getTimeStamp(String strDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strReturn = null;
		try {
			Date myDate = dateFormat.parse(strDate);
			strReturn = String.valueOf(myDate.getTime());
			strReturn = strReturn.substring(0, 10);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in getTimeStamp!");
		}
		return strReturn;
	}

	/**
	 * Text that does not parse returns the current time instead of null.
	 */
	public Date FormatStringToDate(String stringValue) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date returnDate = new Date();
		try {
			returnDate = format.parse(stringValue);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in FormatStringToDate!");
		}
		return returnDate;
	}

	/**
	 * A null date throws in the try, and the catch repeats the same call, so the exception reaches
	 * the caller.
	 */
	public String FormatDateToString(Date dateValue) {
		SimpleDateFormat DateToString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strReturn = null;
		try {
			strReturn = DateToString.format(dateValue);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("MyPhotoLog", "zalsanix_myphoto_Function is Error in FormatDateToString!");
			strReturn = DateToString.format(dateValue);
		}
		return strReturn;
	}

	/**
	 * Truncates toward zero rather than rounding: 3.141592 with 2 places becomes 314 / 100 = 3.14,
	 * and -1.239 becomes -1.23. The product is cast to int, so with 5 places values above about
	 * 21474.8 in magnitude are clamped.
	 */
	public double FormatDoublePoint(double dblValue, int intPoint) {
		double parm = Math.pow(10, intPoint);
		double returnDouble = (int) (parm * dblValue) / parm;
		return returnDouble;
	}

	/**
	 * Counts non-overlapping occurrences by jumping past each match, so "aaa" with "aa" counts 1.
	 * Null or empty inputs give 0.
	 */
	public static int FindCountBySubStr(String mainStr, String subStr) {
		int count = 0, index = 0;
		if (mainStr != null && mainStr.length() != 0 && subStr != null
				&& subStr.length() != 0) {
			index = 0;
			while ((index = mainStr.indexOf(subStr, index)) != -1) {
				count++;
				index = index + subStr.length();
			}
		}
		return count;
	}
}
