/*
 * Collects device, app and locale details once, at construction, into string fields that the plain
 * getters return. It also keeps the last known location and its reverse-geocoded country and city
 * in a private preferences file named cyritia_location, so these values survive restarts. The
 * location getters check the in-memory field first, call getLocation when it holds 0 or an empty
 * string, and then re-read the preference, so the stored value is what they return. The static
 * helpers need no instance: they convert images, bytes and streams, format relative times, show
 * toasts and dialogs for server codes, and flatten JSON text into lists of string-valued maps.
 */
package com.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.CyriTia.R;
import com.google.android.maps.GeoPoint;
import com.zalsanix.zalsanix_feed_setting_huanjing_settinglist;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigDecimal;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* 作业:  创建公用方法类 （抽出一些可以公用的静态方法）
 * 使用:  此类的方法是可以直接调用的公用方法.
 * 功能:  此类的功能都是独立的功能
 * 此类属于公用通用类
 */
public class Common_Functions {
	/**
	 * Used for system services, resources, assets and preferences. readSomeID casts it to an
	 * Activity, so with any other kind of context every field after the phone number keeps its
	 * default.
	 */
	private Context context;
	/**
	 * Once non-null, getLocation returns this cached fix without asking the providers again, for
	 * the life of this instance.
	 */
	private Location myLocation;
	private SharedPreferences sharedPreferences;
	/**
	 * These defaults are what the getters return when readSomeID throws before reaching a field,
	 * so language stays "en" and timezone stays "GMT+08:00" in that case.
	 */
	private String imei = "",
			clientType = "ANDROID",
			phoneNumber = "",screen="",
			model = "",utype = "",
			dos = "Android OS",dosv = "",
			boundleid = "",version = "",
			language = "en", timezone = "GMT+08:00";

	/**
	 * A value of 0 means "unknown" to getLatitude and getLongitude, which then trigger a location
	 * lookup; a true coordinate of 0 therefore triggers a lookup on every call.
	 */
	private double myLatitude = 0, myLongitude = 0;//纬度经度
	private String mac_addr ="";
	private String pubsrc = "";
	private String strCountryName = "";
	private String strCityName = "";

	public Common_Functions(Context ctx) {
		context = ctx;
		try {
			sharedPreferences = context.getSharedPreferences("cyritia_location", Context.MODE_PRIVATE);
			// On first run the key is absent, so Double.valueOf receives null and throws; the
			// catch then resets all four cached values.
			myLatitude = Double.valueOf(sharedPreferences.getString("myLatitude", null));
			myLongitude = Double.valueOf(sharedPreferences.getString("myLongitude", null));
			// getLocation always writes the names together with the coordinates, so after any
			// successful fix these keys are present as well.
			strCountryName = sharedPreferences.getString("strCountryName", null);//当前城市/国家
			strCityName = sharedPreferences.getString("strCityName", null);
		} catch (Exception e) {
			// 一开始，数据缓存为空，初始化缓存。
			myLatitude = 0;myLongitude = 0;//纬度经度
			strCountryName = "";
			strCityName = "";
		}

		//获取用户手机内或手机上的信息
		readSomeID();
	}

	/**
	 * One try block covers every assignment below, so the first failure skips all the later ones
	 * and leaves them at their defaults; pubsrc, being last, is the most likely to stay empty.
	 */
	private void readSomeID() {
		try {
			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			//获取IMEI
			imei = mTelephonyMgr.getDeviceId();

			//没有IMEI时，用CPU序列号代替
			if(imei==null){
				// When the telephony service reports no device id, the CPU serial stands in, or
				// the sixteen-zero default from getCPUSerial when none is found.
				imei = getCPUSerial();
			}

			//手机号
			phoneNumber = mTelephonyMgr.getLine1Number();
			//获取手机的长宽像素
			DisplayMetrics dm = new DisplayMetrics();
			((android.app.Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Width comes first: a portrait 480x800 screen gives "480x800", as the screens compare it.
			screen = String.valueOf(dm.widthPixels)+"x"+String.valueOf(dm.heightPixels);
			//获取型号
			model= android.os.Build.MODEL;

			//制造型号
			utype= android.os.Build.MANUFACTURER+","+android.os.Build.DEVICE;

			//系統版本
			dosv = android.os.Build.VERSION.RELEASE;
			//应用包
			PackageManager packageManager = context.getPackageManager();
			// This returns the package name that was just passed in; both this lookup and the next
			// one fetch the same PackageInfo.
			boundleid = packageManager.getPackageInfo(context.getPackageName(),0).packageName;
			//应用版本号
			version = packageManager.getPackageInfo(context.getPackageName(),0).versionName;
			//系统语言和地域
			language = java.util.Locale.getDefault().getLanguage()+"-" //language name in lowercase.
					+java.util.Locale.getDefault().getCountry() ; //country name in uppercase.
			// The locale becomes "language-COUNTRY", and only these six pairs are rewritten into
			// the server's codes: zh-CN gives "zh-Hans", zh-TW gives "zh-Hant", and the other four
			// collapse to "en". Any other pair, such as "fr-FR", passes through unchanged.
			if (language.equals("zh-CN")) language="zh-Hans";
			if (language.equals("zh-TW")) language="zh-Hant";
			if (language.equals("zh-HK")) language="en";
			if (language.equals("ko-KR")) language="en";
			if (language.equals("en-US")) language="en";
			if (language.equals("en-GB")) language="en";

			//系統時區
			// The zone's current offset, in the default's form, e.g. "GMT+08:00".
			int offset = java.util.TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
			// The offset is in minutes and includes daylight saving at the current instant. For
			// example, -210 gives '-', 3 and 30, so "GMT-03:30", and 345 gives "GMT+05:45".
			timezone = String.format("GMT%c%02d:%02d", offset < 0 ? '-' : '+', Math.abs(offset) / 60, Math.abs(offset) % 60);//timezone

			// Reads the MAC address of the current Wi-Fi connection; if the service or connection
			// info is unavailable, the exception ends readSomeID here.
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			//获取 MAC地址
			mac_addr =  info.getMacAddress();

			// A per-build string resource, read last, so it remains empty if any earlier step
			// failed.
			pubsrc = context.getResources().getString(R.string.pubsrc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//Get Cpu serial
	private String getCPUSerial() {
		// cpuAddress keeps the sixteen-zero default whenever no Serial line is found or the
		// command fails.
		String str = "", strCPU = "cat /proc/cpuinfo", cpuAddress = "0000000000000000";
		Process pp = null;
		LineNumberReader input = null;
		try {
			//１、启动 命令 ：Runtime.getRuntime().exec()
			//2、打开cpuinfo
			pp = Runtime.getRuntime().exec(strCPU);
			// Reads the standard output of "cat /proc/cpuinfo" as text, line by line.
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			//3、逐行读取cpuinfo的信息。
			input = new LineNumberReader(ir);
			//4、最多读取前99行，查找需要的信息。
			for (int i = 1; i < 100; i++) {
				str = input.readLine();
				if (str != null) {
					//5、查找Serial
					if (str.indexOf("Serial") > -1) {
						//如果找到了Serial，证明获取到了CPU序列号码，保存在变量里面
						cpuAddress = str.substring(str.indexOf(":") + 1, str.length()).trim();
						break;
					}
				} else {
					break;
				}
			}
		} catch (IOException ex) {

			ex.printStackTrace();
		} finally {
			// Closes the reader and then destroys the child process, so neither outlives the call,
			// even after an IOException.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			if (pp != null) {
				pp.destroy();
			}
		}
		return cpuAddress;
	}

	/** 获取提供者当前的位置 */
	public Location getLocation(Context context) {
		try {
			// The parameter shadows the field of the same name; after the first fix, the cached
			// location is returned and the parameter is ignored.
			if(myLocation != null) {
				return myLocation; 
			}

			LocationManager locMan = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
			// Only enabled providers are listed, tried in the order returned, and the first one
			// with a last-known fix wins. No new fix is requested, so a device with no cached fix
			// yields null.
			List<String> prolist = locMan.getProviders(true);// 获取可用的位置提供者
			for (int i = 0; i < prolist.size(); i++) {// 依次尝试各个提供者的最后位置
				myLocation = locMan.getLastKnownLocation(prolist.get(i).toString());
				if (myLocation != null) {
					myLatitude = myLocation.getLatitude(); // 纬度
					myLongitude = myLocation.getLongitude(); // 经度

					Log.i("getLocation:myLatitude", String.valueOf(myLatitude));
					Log.i("getLocation:myLongitude", String.valueOf(myLongitude));


					// Asks for at most one address. On IOException the list stays null and the
					// country and city keep their previous values.
					Geocoder gc = new Geocoder(context.getApplicationContext(), Locale.getDefault());
					List<Address> lstAddress = null;
					try {
						lstAddress = gc.getFromLocation(	myLatitude,myLongitude, 1);
					} catch (IOException e) {

					}
					if (lstAddress != null && lstAddress.size()>0 ) {
						if (lstAddress.get(0).getCountryName() != null) {
							// Names are stored in upper case, e.g. a locality "Paris" is kept as
							// "PARIS".
							strCountryName = lstAddress.get(0).getCountryName().toUpperCase();
						}
						if (lstAddress.get(0).getLocality() != null) {
							strCityName = lstAddress.get(0).getLocality().toUpperCase();
						}
						Log.i("getLocation:strCountryName", strCountryName);
						Log.i("getLocation:strCityName", strCityName);		
					} 


					// All four keys are written together, under the same names the constructor and
					// getters read; commit writes synchronously before the loop ends.
					SharedPreferences.Editor editor = sharedPreferences.edit();
					String str_myLatitude = String.valueOf(myLatitude);
					String str_myLongitude = String.valueOf(myLongitude);
					editor.putString("myLatitude", str_myLatitude);
					editor.putString("myLongitude", str_myLongitude);
					editor.putString("strCountryName", strCountryName);
					editor.putString("strCityName", strCityName);
					editor.commit();
					break;// 跳出循环
				}
			}
		} catch (Exception e) {
			// Any exception returns null, yet myLocation may already hold a fix, and the next call
			// returns that cached fix.
			return null;
		}
		// Null here means no enabled provider had a last-known fix.
		return myLocation;
	}

	/**
	 * These getters return values fixed by readSomeID at construction; none of them re-reads the
	 * device.
	 */
	public String getImei(){
		return imei;
	}
	public String getClientType(){
		return clientType;
	}
	public String getPhoneNumber(){
		return phoneNumber;
	}
	public String getScreen(){
		return screen;
	}
	public String getModel(){
		return model;
	}
	public String getUtype(){
		return utype;
	}
	public String getDos(){
		return dos;
	}
	public String getDosv(){
		return dosv;
	}
	public String getBoundleid(){
		return boundleid;
	}
	public String getVersion(){
		return version;
	}
	public String getLanguage(){
		return language;
	}
	public String getTimezone(){
		return timezone;
	}

	/**
	 * Looks up only when the field is 0, but always returns the stored preference. If no fix was
	 * ever stored, Double.valueOf(null) throws and 0 is returned.
	 */
	public double getLatitude() {
		try {
			//如果缓存没有,定位获取
			if (myLatitude ==0) {
				getLocation(context);
			}
			// Re-reading the preference picks up a value that getLocation just committed.
			myLatitude = Double.valueOf(sharedPreferences.getString("myLatitude", null));
			Log.i("sharedPreferences:myLatitude", String.valueOf(myLatitude));
		} catch (Exception e) {
			return 0;
		}
		return myLatitude;
	}
	/**
	 * Same pattern as getLatitude: a lookup only when the field is 0, a result from preferences,
	 * and 0 when nothing is stored.
	 */
	public double getLongitude() {
		try {
			//如果缓存没有,定位获取
			if (myLongitude == 0 ) {
				getLocation(context);
			}
			myLongitude = Double.valueOf(sharedPreferences.getString("myLongitude", null));
			Log.i("sharedPreferences:myLongitude", String.valueOf(myLongitude));
		} catch (Exception e) {
			return 0;
		}

		return myLongitude;
	}
	/**
	 * The default "" prevents a throw when the key is missing, so this returns "" until a fix has
	 * been geocoded with a country name.
	 */
	public String getCountryName() {
		try {
			//如果缓存没有,定位获取
			if (strCountryName.equals("")) {
				getLocation(context);
			}
			strCountryName = sharedPreferences.getString("strCountryName", "");
			Log.i("sharedPreferences:strCountryName", strCountryName);
		} catch (Exception e) {
			return "";
		}
		return strCountryName;
	}
	/**
	 * Same pattern as getCountryName; it stays "" when the geocoder gave no locality.
	 */
	public String getCityName() {
		try {
			//如果缓存没有,定位获取
			if (strCityName.equals("")) {
				getLocation(context);
			}
			strCityName = sharedPreferences.getString("strCityName", "");
			Log.i("sharedPreferences:strCityName", strCityName);
		} catch (Exception e) {
			return "";
		}
		return strCityName;
	}

	//	Return MAC_ADDR
	public String getMac_addr(){
		return mac_addr;
	}

	public String getPubsrc(){
		return pubsrc;
	}

	/** 将经纬度(度)转换为GeoPoint(微度) */
	public GeoPoint getPoint(double lat, double lon) {
		// Degrees are scaled by one million and truncated toward zero, so 22.5 becomes 22500000
		// and -0.0000015 becomes -1.
		return new GeoPoint((int) (lat * 1E06), (int) (lon * 1E06));
	}

	//---------------------------------------------------

	/**
	 * 用来设置按钮的BackGround的Alpha值。
	 * @param btn
	 * @param BL_ACTION_DOWN
	 * @param BL_ACTION_UP
	 */
	public static void SetButtonTextAlpha(Button btn , boolean BL_ACTION_DOWN,boolean BL_ACTION_UP,int n_bg_Alpha,int n_TC_Alpha){
		// Both flags apply identical changes, so either one alone is enough. n_TC_Alpha is passed
		// to setTextColor as a whole ARGB color int, such as 0xff303030, not as an alpha level.
		if (BL_ACTION_DOWN)
		{
			//如果背景存在。设置其中的颜色
			if ( btn.getBackground() != null )
				btn.getBackground().setAlpha(n_bg_Alpha); //0~255  
			btn.setTextColor(n_TC_Alpha);//0xff303030
		}
		if (BL_ACTION_UP)
		{  
			//如果背景存在。设置其中的颜色
			if ( btn.getBackground() != null )
				btn.getBackground().setAlpha(n_bg_Alpha); //0~255  
			btn.setTextColor(n_TC_Alpha);//0xff303030
		}  
	}

	// 检查是否有网络,如果需要弹出提示，nState填写值为1，否则为其他 
	public static boolean isNetworkAvailable(Context context,int nState) { 
		// Returns true as soon as any network reports CONNECTED. The toast appears only when none
		// does and nState is 1, and a missing connectivity service returns false with no toast.
		boolean  result = false; 
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
		if (connectivity == null) { 
			result =false;
		} else { 
			NetworkInfo[] info = connectivity.getAllNetworkInfo(); 
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
			if(nState == 1){
				Toast.makeText(context, R.string.zalsanix_zanwuwangluo, Toast.LENGTH_LONG).show();
			}
			result = false;
		} 
		return result; 
	}

	//弹出提示对话框
	public static void ShowMessage(Context context,String strMessage) {

		// The positive button's handler is empty, so pressing it only dismisses the dialog; the
		// context must be able to host a dialog window.
		new AlertDialog.Builder(context)
		.setTitle("提示")
		.setMessage(strMessage) 
		.setPositiveButton("确定", 
				new DialogInterface.OnClickListener() { 
			@Override 
			public void onClick(DialogInterface dialog, int whichButton) { 
			} 
		})  
		.show(); 
	}

	//检查Email
	public static boolean checkEmailString(String strTmp){ 
		Boolean b = strTmp.matches("^((\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*))$");
		return b; 
	}

	/*
	 * 该方法是将秒数时间戳转为距今的相对时间
	 * 如 1Y、2M、3w、4d、5h、6m、7s
	 * */
	public static String getStrTime(String cc_time) {  
		//当前时间
		Date DateNow = new Date();
		// Formatting the current time to whole seconds and parsing it back drops the milliseconds,
		// so both instants compared below have second precision.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String NowStr = sd.format(DateNow);  
		Date date = null;
		try {
			date = sd.parse(NowStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}


		//实际(秒)
		long longRealTime = new BigDecimal(cc_time).longValue();   
		// The argument is epoch seconds. BigDecimal accepts decimal text such as "1400000000.5",
		// and longValue truncates the fraction.
		longRealTime*=1000;

		//实际(Date类型)
		@SuppressWarnings("deprecation")
		Date date_data = new Date(longRealTime);
		//实际（字符串）
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The same round trip through text drops milliseconds from the past instant, matching the
		// treatment of "now".
		String RealStr = sdf.format(date_data);

		Date mydate = null;
		try {
			mydate = sdf.parse(RealStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		//实际时间计算器
		Calendar c1 = Calendar.getInstance();  
		// Year and month come from the calendars, so months are counted by calendar boundaries
		// while days, hours and minutes are counted from the elapsed milliseconds.
		c1.setTime(date);  
		int y1 = c1.get(Calendar.YEAR);
		int m1 = c1.get(Calendar.MONTH);
		Calendar c2 = Calendar.getInstance();  
		c2.setTime(mydate);  
		int y2 = c2.get(Calendar.YEAR);
		int m2 = c2.get(Calendar.MONTH);
		//根据,日期间的月份差,计算年
		long YY = 0;
		//根据,日期间的月份差,计算月份
		long MM = 0;
		//根据,日期间的天数差,计算周
		long ww = 0;
		//根据,日期间的天数差,计算天
		long dd = (date.getTime() - mydate.getTime()) / (60 * 60 * 1000 * 24);
		// Weeks count only when more than 7 whole days have passed, and months only when there are
		// more than 4 weeks (35 days or more). For 40 days, ww is 5 and MM is the calendar-month
		// difference. Exactly 7 days gives "7d", while 10 days gives "1w".
		if(dd>7){
			ww = dd / 7;
			if(ww>4)
			{
				MM = (y1 - y2) * 12 + (m1 - m2);
			}
			// Years come from the month count, so a 14-month gap gives YY = 1 and "1Y".
			if(MM>=12){
				YY = MM / 12;
			}	
		}
		//根据,日期间的时间差,计算时
		long hh = (date.getTime() - mydate.getTime()) / (60 * 60 * 1000);
		//根据,日期间的时间差,计算分
		long mm = (date.getTime() - mydate.getTime()) / (60 * 1000 );
		//根据,日期间的时间差,计算秒
		long ss = (date.getTime() - mydate.getTime()) / (1000);
		String re_StrTime="";
		// The largest nonzero unit wins: a 90-second gap has dd, hh and ww at 0 and mm at 1, so
		// "1m" is returned.
		if (YY > 0) {  
			re_StrTime = String.valueOf(Math.abs(YY)) + "Y";  
		} else {  
			if (MM > 0) {  
				re_StrTime = String.valueOf(Math.abs(MM)) + "M";  
			} else {  
				if (ww > 0) {  
					re_StrTime = String.valueOf(Math.abs(ww)) + "w";  
				} else {  
					if (dd > 0) {  
						re_StrTime = String.valueOf(Math.abs(dd)) + "d";  
					}else { 
						if (hh > 0) {  
							re_StrTime = String.valueOf(Math.abs(hh)) + "h";  
						}
						else{
							if (mm > 0) {  
								re_StrTime = String.valueOf(Math.abs(mm)) + "m";  
							}else{
								re_StrTime = String.valueOf(Math.abs(ss)) + "s"; 
							}
						}

					}  
				}  
			}  
		}  
		//显示距离那个时间
		return re_StrTime;  
	} 
	//=======Image方法:Start
	/* 
	 * Bitmap-->Drawable 转换方法 
	 */   
	public static Drawable BitmapToDrawable(Bitmap bm) {   
		// Wraps the bitmap with the deprecated constructor, which takes no Resources argument.
		@SuppressWarnings("deprecation")
		Drawable drawable = new BitmapDrawable(bm);   
		return drawable;   
	}

	/* 
	 * Drawable-->Bitmap 转换方法 
	 */   
	public static Bitmap DrawableToBitmap(Drawable drawable) {   
		// The size comes from the intrinsic dimensions, so a drawable without them (-1) makes
		// createBitmap throw. Any drawable not reported as opaque gets ARGB_8888 to keep its
		// alpha.
		Bitmap bitmap = Bitmap   
				.createBitmap(   
						drawable.getIntrinsicWidth(),   
						drawable.getIntrinsicHeight(),   
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888   
								: Bitmap.Config.RGB_565);   
		Canvas canvas = new Canvas(bitmap);   
		// This overwrites the bounds of the caller's drawable as a side effect of drawing it
		// full-size onto the canvas.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable   
				.getIntrinsicHeight());   
		drawable.draw(canvas);   
		return bitmap;   
	}

	/* 
	 * BitmapToBytes 转换方法 
	 */  
	public static byte[] BitmapToBytes(Bitmap bm) { 

		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
		return baos.toByteArray();  
	} 

	/* 
	 * Bytes-->Bitmap 转换方法 
	 */  
	public static Bitmap BytesToBitmap(byte[] b) {   
		Bitmap bitmap = null;
		// An empty array returns null without decoding; a null array throws.
		if(b.length!=0){   
			BitmapFactory.Options opt = new BitmapFactory.Options(); 
			// Decoding subsamples by this factor, so the returned bitmap is a small thumbnail
			// rather than the full-resolution image.
			opt.inSampleSize = 20; 
			opt.inDither = true; 
			opt.inPreferredConfig = Bitmap.Config.ARGB_8888; 
			bitmap = BitmapFactory.decodeByteArray(b, 0, b.length,opt);   
		}   
		return bitmap;   
	}

	/* 
	 * InputStreamToBytes 转换方法 
	 */ 
	public static byte[] InputStreamToBytes(InputStream is,int bufsiz) throws IOException {  
		int total = 0;  
		byte[] bytes = new byte[4096]; 
		// bufsiz must be at least the stream length, or put throws BufferOverflowException; the
		// 4096-byte array is only the read chunk. With bufsiz 8192 and a 5000-byte stream, the
		// result is 5000 bytes.
		ByteBuffer bb = ByteBuffer.allocate(bufsiz);  
		int read;  
		//Read a block of data from the stream  
		while ((read = is.read(bytes)) != -1) {  
			//Writes the read bytes to this byte buffer.  
			bb.put(bytes, 0, read);  
			total += read;  
		}  
		byte[] content = new byte[total];  
		//Flips this buffer.  
		((Buffer) bb).flip();  
		bb.get(content, 0, total);  
		return content;  
	}

	/**
	 * 将Drawable进行剪切.
	 * @param drawableSourse
	 * @return
	 */
	public static Drawable drawDrawableToCut(Drawable drawableSourse,double x , double y, double width, double height){

		//将Drawable装换成Bitmap
		Bitmap BitmapSourse = DrawableToBitmap(drawableSourse);

		// The double coordinates are truncated to int, so x = 10.7 cuts from column 10. The
		// rectangle must lie inside the source bitmap, or createBitmap throws
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(BitmapSourse, 
				(int) x, 
				(int) y, 
				(int) width,
				(int) height);
		return BitmapToDrawable(bitmap);

	}

	/**
	 * Get URL FileName 
	 * @param url
	 * @return
	 */
	public static String getURLFileName(String strURL){
		String filename = strURL.substring(strURL.lastIndexOf('/') + 1);
		return filename.substring(0,filename.length()-4);
	}

	//=======Image方法:End
	
	/**
	 * Return _type Name 
	 * @param Type
	 * @return
	 */
	
	public String getTypeName(String Type){
		// Any type other than the six listed leaves n at 0 and returns ""; a null type throws
		// NullPointerException. This needs an instance for its context's resources.
		String strTypeName="";
	    int n = 0;
	    if(Type.equals("LIKE")) n=1;
	    if(Type.equals("COMMENT")) n=2;
	    if(Type.equals("FOLLOWER")) n=3;
	    if(Type.equals("REPOST")) n=4;
	    if(Type.equals("FAV")) n=5;
	    if(Type.equals("FRIEND")) n=6;
	    switch(n)
	    {
	    case 1:
	      strTypeName = context.getResources().getString(R.string.zalsanix_msg_xihuan);
	      break;
	    case 2:
	      strTypeName = context.getResources().getString(R.string.zalsanix_msg_yiliuyan);
	      break;
	    case 3:
	    	strTypeName = context.getResources().getString(R.string.zalsanix_msg_zhengzaiguanzhunin);
	      break;
	    case 4:
	      strTypeName = context.getResources().getString(R.string.zalsanix_msg_zhuanfa);
	      break;
	    case 5:
	      strTypeName = context.getResources().getString(R.string.zalsanix_msg_tianjiashoucang);
	      break;
	    case 6:
	      strTypeName = context.getResources().getString(R.string.zalsanix_msg_tianjiahaoyou);
	      break;
	    }
		return strTypeName;
	}
	
	/**
	 * return urlList
	 * @param 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Map<String, Object>> ReturnServer_urlList(){
        // Returns null when the asset cannot be read or parsing fails, so callers must check for
        // null.
        List<Map<String,Object>> ArrayList = null;
		
		try {
		  //===== Read_Huanjing_XML =====
		  InputStream myInput;
          myInput = context.getAssets().open("web_conditions_configure.xml");
        
          List<zalsanix_feed_setting_huanjing_settinglist> share_support_site_lists = Common_Functions_XML.Read_Huanjing_XML(myInput);
        	if(share_support_site_lists!=null){
        		// The parsed list's toString is wrapped as {"data": ...} and parsed again, so this
        		// works only when that text is a JSON array of objects.
        		ArrayList =getJsonArrayToList("{\"data\":" + share_support_site_lists.toString() +"}", "data");
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ArrayList;
	}
	
	//===========
	/**
	 *  解析后台返回的json数据，运用该方法，将json转换成处理成map集合，存储在list集合之中
	 * @param responseString
	 * @param
	 * @return
	 * @throws IOException
	 */
	public static List<Map<String,Object>> getJsonObjectToList(String responseString) throws IOException {
		// Any top-level object yields one map, and nested objects or arrays become their JSON
		// text: {"a":1,"b":{"c":2}} gives [{a="1", b="{"c":2}"}]. Null input or malformed JSON
		// yields an empty list.
		String strKeyTmp; // 遍历过程中的key
		// 建立list数组，管理帖子使用
		List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
		
		try {
			if(responseString!= null){

				// 将json数据转换为json对象
				JSONObject jsonObject = new JSONObject(responseString.toString());
				// 创建一个map集合，存放本地解析的数据数据
				Map<String, Object> hashMap = new HashMap<String, Object>();
				// 在json数据内遍历和分拆，返回list类型的数据
				for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
					strKeyTmp = (String) iterator.next();

					hashMap.put(strKeyTmp, jsonObject.get(strKeyTmp).toString());
				}
				dataList.add(hashMap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * Return List<Object> where simpleDate in sample
	 * @param responseString
	 * @param
	 * @return
	 * @throws IOException
	 */
	public static List<Object> getJsonArrayToList(String responseString) throws IOException {
		// 建立list数组，管理帖子使用
		List<Object> dataList = new ArrayList<Object>();
		
		try {
			if(responseString!= null){
				// 将json数据串转换为JSONArray对象
				JSONArray jsonArray = new JSONArray( responseString.toString() );
				// 遍历JSONArray对象，将每一项的字符串存放在List内。
				for(int i = 0; i <jsonArray.length(); i++) {
					// Each element is kept as text, so ["x",2] becomes ["x","2"]; nested values
					// become their JSON text.
					dataList.add(jsonArray.get(i).toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 *  解析后台返回的json数据，运用该方法，将json转换成处理成map集合，存储在list集合之中
	 * @param responseString
	 * @param
	 * @return
	 * @throws IOException
	 */
	public static List<Map<String,Object>> getJsonObjectToList(String responseString,String strKeyLever1) throws IOException {
		// Yields at most one map, from the object under strKeyLever1: {"user":{"id":5}} gives
		// [{id="5"}]. The break stops after the first pass, and an empty object adds nothing. A
		// missing key throws JSONException, which is caught, leaving an empty list.
		String strKeyTmp; // 遍历过程中的key
		// 建立list数组，管理帖子使用
		List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();

		try {
			if(responseString!= null){
				// 将json数据转换为json对象
				JSONObject jsonObject = new JSONObject(responseString.toString());
				// 取出指定key下的json对象
				JSONObject jsonObjectTemp = jsonObject.getJSONObject(strKeyLever1);
				// 遍历json数据内的每一行数据
				for (int i = 0; i < jsonObjectTemp.length(); i++) {
					// 创建一个map集合，存放本地解析的数据数据
					Map<String, Object> hashMap = new HashMap<String, Object>();
					// 遍历JSONObject对象，取每一部分，解析json字符串，将其存放在Map集合内。
					for (Iterator<String> iterator = jsonObjectTemp.keys(); iterator.hasNext();) {
						strKeyTmp = (String) iterator.next();

						hashMap.put(strKeyTmp, jsonObjectTemp.get(strKeyTmp).toString());
					}
					dataList.add(hashMap);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * 解析后台返回的json数据，运用该方法，将json转换成处理成map集合，存储在list集合之中
	 * 
	 * @param responseString
	 * @return
	 * @throws IOException
	 */
	public static List<Map<String,Object>> getJsonArrayToList(String responseString,String strKeyLever1)
			throws IOException {
		// 建立list数组，管理帖子使用
		List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();

		try {
			if(responseString!= null){
				// 将json数据转换为json对象
				JSONObject jsonObject = new JSONObject(responseString.toString());
				// 存放获取的数据的List数组
				JSONArray resultArray = jsonObject.getJSONArray(strKeyLever1);
				// 遍历json数据内的每一行数据
				for (int i = 0; i < resultArray.length(); i++) {
					// Every element must be a JSON object; anything else throws
					// ClassCastException, which is not caught and reaches the caller.
					JSONObject resultTemp = (JSONObject) resultArray.opt(i);
					// 创建一个map集合，存放本地解析的数据数据
					Map<String, Object> hashMap = new HashMap<String, Object>();
					// 遍历每一行数据
					for(int j =0;j<resultTemp.length();j++){
						// 获取每一行内的关键字
						for (Iterator<String> iterator = resultTemp.keys(); iterator.hasNext();) {
							String strKeyTmp = (String) iterator.next();
							hashMap.put(strKeyTmp, resultTemp.get(strKeyTmp).toString());
						}
					}

					// One map per array element, e.g. {"data":[{"id":1},{"id":2}]} gives
					// [{id="1"},{id="2"}]. ReturnServer_urlList and the three-argument array
					// version depend on this.
					dataList.add(hashMap);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 *  解析后台返回的json数据，运用该方法，将json转换成处理成map集合，存储在list集合之中
	 * @param responseString
	 * @param
	 * @return
	 * @throws IOException
	 */
	public static List<Map<String,Object>> getJsonObjectToList(String responseString,String strKeyLever1,String strKeyLever2) throws IOException {
		String strKeyTmp; // 遍历过程中的key
		// 建立list数组，管理帖子使用
		List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();
		
		try {
			if(responseString!= null){
				// 将json数据转换为json对象
				JSONObject jsonObject = new JSONObject(responseString.toString());
				// 存放获取的数据的List数组
				JSONArray resultArray = jsonObject.getJSONObject(strKeyLever1).
				getJSONArray(strKeyLever2);
				// 遍历json数据内的每一行数据
				for (int i = 0; i < resultArray.length(); i++) {
					JSONObject resultTemp = (JSONObject) resultArray.opt(i);
					// 创建一个map集合，存放本地解析的数据数据
					Map<String, Object> hashMap = new HashMap<String, Object>();
					// 遍历每一行数据
					for(int j =0;j<resultTemp.length();j++){
						// 获取每一行内的关键字
						for (Iterator<String> iterator = resultTemp.keys(); iterator.hasNext();) {
							strKeyTmp = (String) iterator.next();
													
							hashMap.put(strKeyTmp, resultTemp.get(strKeyTmp).toString());
						}
					}
					dataList.add(hashMap);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * 解析后台返回的json数据，运用该方法，将json转换成处理成map集合，存储在list集合之中
	 * 第一层结果为空时返回null
	 * 
	 * @param responseString
	 * @return
	 * @throws IOException
	 */
	public static List<Map<String,Object>> getJsonArrayToList(String responseString,String strKeyLever1,String strKeyLever2)throws IOException {
		String strKeyTmp; // 遍历过程中的key
		// 建立list数组，管理帖子使用
		List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();

		try {
			if(responseString!= null){
				// 将json数据转换为json对象
				List<Map<String,Object>> dataList_Tmp =getJsonArrayToList(responseString.toString(),strKeyLever1);
				// 在json数据内遍历和分拆，返回list类型的数据
				if(!dataList_Tmp.toString().equals("[]")){
					// The first row must contain strKeyLever2, or toString on null throws
					// NullPointerException, which is not caught. With {"d":[{"list":[{"k":1}]}]},
					// the text "[{"k":1}]" is reparsed here into [{k="1"}].
					String s = dataList_Tmp.get(0).get(strKeyLever2).toString();
					// 存放获取的数据的List数组
					JSONArray resultArray = new JSONArray(s);
					// 遍历json数据内的每一行数据
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject resultTemp = (JSONObject) resultArray.opt(i);
						// 创建一个map集合，存放本地解析的数据数据
						Map<String, Object> hashMap = new HashMap<String, Object>();
						// 遍历每一行数据
						for(int j =0;j<resultTemp.length();j++){
							// 获取每一行内的关键字
							for (Iterator<String> iterator = resultTemp.keys(); iterator.hasNext();) {
								strKeyTmp = (String) iterator.next();	
								hashMap.put(strKeyTmp, resultTemp.get(strKeyTmp).toString());
							}
						}
						dataList.add(hashMap);
					}
				} else {
					// An empty first level returns null rather than an empty list, unlike the
					// sibling methods, so callers must check for null.
					dataList = null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * Return List<Object> where simpleDate in sample
	 * @param responseString
	 * @param strKeyLever1
	 * @return
	 * @throws IOException
	 */
	public static List<Object> getJsonsimpleArrayToList(String responseString,String strKeyLever1) throws IOException {
		// 建立list数组，管理帖子使用
		List<Object> dataList = new ArrayList<Object>();
		try {
			if(responseString!= null){
				// 将json数据转换为json对象
				JSONObject jsonObject = new JSONObject(responseString.toString());

				// 存放获取的数据的List数组
				JSONArray resultArray = jsonObject.getJSONArray(strKeyLever1);
				// 遍历json数据内的每一行数据
				for ( int i = 0; i <resultArray.length(); i++) {
					// Each element under the key is kept as text, e.g. {"tags":["a",1]} gives
					// ["a","1"].
					dataList.add(resultArray.get(i).toString());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	//===========End:===================
	/**
	 * 根据返回的code码相应给出提示
	 * @param nCode
	 */
	public static void ReturnErrorMessage(Context context,int nCode){
		// Codes not listed here show nothing. Several codes share one resource string, and some
		// messages are fixed English text rather than resources.
		switch (nCode) {
		case 101:
			Toast.makeText(context, R.string.zalsanix_zairushibai, Toast.LENGTH_SHORT).show();
			break;
		case 110:
			Toast.makeText(context, R.string.zalsanix_zairushibai, Toast.LENGTH_SHORT).show();
			break;
		case 130:
			Toast.makeText(context, R.string.zalsanix_zairushibai, Toast.LENGTH_SHORT).show();
			break;
		case 400:
			Toast.makeText(context, R.string.zalsanix_zairushibai, Toast.LENGTH_SHORT).show();
			break;

		case 2003:
			Toast.makeText(context, R.string.zalsanix_yijingzhuanfa, Toast.LENGTH_SHORT).show();
			break;
            // -1 是程序自建错误信息。
		case -1:
			Toast.makeText(context, R.string.zalsanix_lianjieshibai, Toast.LENGTH_SHORT).show();
			break;

		case 408:
			Toast.makeText(context, R.string.zalsanix_zairushibai, Toast.LENGTH_SHORT).show();
			break;
		case 410:
			Toast.makeText(context, R.string.zalsanix_zairushibai, Toast.LENGTH_SHORT).show();
			break;
		case 412:
			Toast.makeText(context, R.string.zalsanix_zairushibai, Toast.LENGTH_SHORT).show();
			break;
		case 415:
			Toast.makeText(context, R.string.zalsanix_zairushibai, Toast.LENGTH_SHORT).show();
			break;
			
		case 417:
			Toast.makeText(context, "Client had been binded with other user, please make sure you want to rebind it and reject old account relationship!", Toast.LENGTH_SHORT).show();
			break;
		case 418:
			Toast.makeText(context, "User account had been binded with other client, please make sure you want reject old client and rebind with new one!", Toast.LENGTH_SHORT).show();
			break;
		case 419:
			Toast.makeText(context, "User email and password is wrong, request is rejected!", Toast.LENGTH_SHORT).show();
			break;
		case 420:
			Toast.makeText(context, "User email string is wrong format!", Toast.LENGTH_SHORT).show();
			break;
		case 421:
			Toast.makeText(context, "User password string is wrong format!", Toast.LENGTH_SHORT).show();
			break;
		case 422:
			Toast.makeText(context, "User email had been registered in before time, please try an other one!", Toast.LENGTH_SHORT).show();
			break;

		case 423:
			Toast.makeText(context, R.string.zalsanix_caozuopinfan, Toast.LENGTH_SHORT).show();
			break;
		case 424:
			Toast.makeText(context, R.string.zalsanix_caozuopinfan, Toast.LENGTH_SHORT).show();
			break;
		case 425:
			Toast.makeText(context, R.string.zalsanix_caozuopinfan, Toast.LENGTH_SHORT).show();
			break;
		case 426:
			Toast.makeText(context, R.string.zalsanix_setting_yxycz, Toast.LENGTH_SHORT).show();
			break;
		case 427:
			Toast.makeText(context, R.string.zalsanix_setting_main_mimacuowu, Toast.LENGTH_SHORT).show();
			break;
			
		case 520:
			Toast.makeText(context, "Input params validate return error!", Toast.LENGTH_SHORT).show();
			break;
			
		case 521:
			Toast.makeText(context, R.string.zalsanix_setting_yxycz, Toast.LENGTH_SHORT).show();
			break;
		case 540:
			Toast.makeText(context, "This client might be kickout by other bind logic!", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
