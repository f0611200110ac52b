/*
 * Saves JPEG bytes into a directory picked by a type code and keeps photo records, share targets,
 * tags, one stored location and a flash setting in SQLite. Reads turn cursor rows into lists of
 * string-keyed maps and return null, not an empty list, when no rows come back. Several writes
 * attach rows to the newest photo by reading max(_id) from table_Photo, so they expect
 * insertprivate to have just inserted the photo they mean. Only createDir and savepic use an
 * instance, and they depend on the constructor having stored a context.
 */
package com.EvlaRio;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.CyriTia.R;
import com.common.Base_Sqlite;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Database helper for photos, share targets, tags, the stored city and the flash setting. All
 * instances share one static SQLiteDatabase handle opened on strpath. Each method opens it when it
 * is null or closed, and most close it before returning, so callers must not rely on it staying
 * open between calls. The database methods are static and synchronized on the class, so one thread
 * at a time uses the handle: a thread that swapped it under another left a transaction open.
 */
public class multiple {

	/**
	 * Static, so each constructor call replaces it for every instance. If no instance has been
	 * built, it is null, getString in createDir throws, the exception is caught, and createDir and
	 * savepic report failure.
	 */
	public static Context context1 = null;

	/**
	 * Map对象
	 */
	private static Map<String, Object> item = null;

	/**
	 * SQLite 操作对象
	 */
	private static SQLiteDatabase sqlite = null;
	/**
	 * Built once when the class loads; every method that opens the database uses this same path.
	 */
	private static String strpath = Base_Sqlite.DB_PATH + Base_Sqlite.DB_NAME;
	public List<Map<String, Object>> mdatapavtimes = null;

	/**
	 * Only stores the context in the static field; it does not open the database.
	 */
	public multiple(Context context) {
		multiple.context1 = context;
	}

	/**
	 * Written by createDir and read by savepic right after, so the two calls must run in that
	 * order on the same instance.
	 */
	private String fileDirectory = null;

	/**
	 * 创建存放图片的文件目录
	 */
	public boolean createDir(int strtype) {
		boolean ret = false;
		try {
			// Type 0 picks the filehead string resource, type 1 the fileDirectory resource, and
			// any other value (2, -1, 99) falls back to the database directory.
			if (strtype == 0) {
				fileDirectory = context1.getString(R.string.filehead);
			} else if (strtype == 1) {
				fileDirectory = context1.getString(R.string.fileDirectory);
			} else {
				fileDirectory = Base_Sqlite.DB_PATH;
			}
			System.out.println("_______create Directory________");
			File path = new File(fileDirectory);
			// mkdirs also creates any missing parent directories, so a nested path needs no prior
			// setup.
			if (!path.exists()) {
				path.mkdirs();
			}
			// The method returns false only when an exception is thrown above, such as getString
			// failing on a null context.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 创建output 文件并将图片放置在设备上
	 */
	public String savepic(int type, byte[] PhotoData, String FileName) {
		// createDir fills fileDirectory, which the path below depends on.
		if (createDir(type)) {
			try {
				// The path is plain concatenation, so the directory string must end with a
				// separator. For example, "/x/pics/" with name "a" gives "/x/pics/a.jpg", while
				// "/x/pics" would give "/x/picsa.jpg".
				FileOutputStream output = new FileOutputStream(fileDirectory
						+ FileName + ".jpg");

				// The finally block closes the stream even when write fails. The IOException still
				// reaches the outer catch and the method returns null.
				try {
					output.write(PhotoData);
				} finally {
					output.close();
				}
				// Returns the same path that was written, so callers can store it, for example as
				// photo_url.
				return fileDirectory + FileName + ".jpg";
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Null means either createDir failed or the file could not be created or written.
		return null;
	}

	/**
	 * 将拍照数字到插入数据库
	 * **/
	public static synchronized boolean insertprivate(String effect_id, String effect_name,
			String camera_id, String camera_name,
			String location_latitude, String location_longitude,
			String photo_name, String photo_url, String server_photo_id,
			String country_name, String city_name, String date,
			String ext2, String picasa_uploaded,
			List<Map<String, Object>> share, String content, String localzt,
			String caption, String ext1) {
		Cursor curPhone = null;
		try {
			// This one timestamp feeds the photo's date column, the new month and day rows and the
			// location row, so they all share an instant.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			// Reopens the shared handle because an earlier call may have closed it.
			if (sqlite == null || (!sqlite.isOpen())) {
				sqlite = SQLiteDatabase.openDatabase(strpath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			String sql = "INSERT INTO table_Photo "
					+ "(camera_id,camera_name,caption,"
					+ "city_name,country_name,date,effect_id,"
					+ "effect_name,ext1," + "ext2,location_latitude,"
					+ "location_longitude,"
					+ "photo_name,photo_url,server_photo_id,"
					+ "user_id,picasa_uploaded,content," + "localzt,loadtime"
					+ ") VALUES"
					+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
			// Values bind by position to the column list above, not to the parameter order. The
			// current time str fills date, the date argument fills loadtime, and user_id gets a
			// fixed literal.
			Object object[] = { camera_id, camera_name, caption, city_name,
					country_name,

					str, effect_id, effect_name, ext1, ext2,

					location_latitude, location_longitude,

					photo_name, photo_url, server_photo_id, "dsd",
					picasa_uploaded, content, localzt, date

			};
			Log.i("sql", object.toString());
			// No transaction wraps these statements, so each one commits as it runs. A failure
			// later leaves this photo row in place.
			sqlite.execSQL(sql, object);

			// Builds the month key in yyyy/MM form; a row is added only when none with that name
			// exists, so each month is stored once.
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy/MM");
			Date curDatemonth = new Date(System.currentTimeMillis());// 获取当前时间
			String strmonth = formatter1.format(curDatemonth);
			sql = "Select _id From table_Month where name=='" + strmonth
					+ "' ORDER BY _id;";
			curPhone = sqlite.rawQuery(sql, null);
			// The cursor is closed before the insert and again below; closing an already closed
			// cursor has no effect.
			if (curPhone.getCount() == 0) {
				sql = "INSERT INTO table_Month (date,ext1,ext2,name) VALUES(?,?,?,?);";
				Object object1[] = { str, "no", "no", strmonth };
				curPhone.close();
				sqlite.execSQL(sql, object1);
			}

			// The day key uses curDate, the same instant as str, in yyyy/MM/dd form, and is
			// likewise inserted only once per name.
			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy/MM/dd");
			Date curDateday = new Date(System.currentTimeMillis());// 获取当前时间
			curPhone.close();
			String strday = formatter2.format(curDate);
			sql = "Select _id From table_Day where name=='" + strday
					+ "' ORDER BY _id;";
			curPhone = sqlite.rawQuery(sql, null);
			if (curPhone.getCount() == 0) {
				sql = "INSERT INTO table_Day (cation,date,ext1,ext2,name) VALUES(?,?,?,?,?);";
				Object object1[] = { "", str, "no", "no", strday };
				curPhone.close();
				sqlite.execSQL(sql, object1);
			}

			// The subquery ties the location to the highest photo _id, which is the row just
			// inserted because the class lock keeps other synchronized writers out in between.
			sql = "INSERT INTO table_Location "
					+ "(photo_id,date,latitude,longitude,name) VALUES" + "((SELECT max(_id) FROM table_Photo),?,?,?,?);";
			Object object1[] = { str,
					location_latitude, location_longitude, "2011/04//11" };
			sqlite.execSQL(sql, object1);
			// Each share map needs "setid" and "name" keys. A missing key throws
			// NullPointerException, the method returns false, and the photo, month, day and
			// location rows already written stay.
			if (share != null) {
				if (share.size() > 0) {
					for (int i = 0; i < share.size(); i++) {
						sql = "INSERT INTO table_share "
								+ "(photo_id,seting_id,sharename) VALUES" + "((SELECT max(_id) FROM table_Photo),?,?);";
						Object object7[] = {
								share.get(i).get("setid").toString(),
								share.get(i).get("name").toString() };
						sqlite.execSQL(sql, object7);
					}
				}
			}
			// The handle is closed before the last cursor; the catch closes both in the same
			// order.
			if (sqlite != null) {
				sqlite.close();
			}
			curPhone.close();

			return true;
		} catch (Exception e) {
			if (sqlite != null) {
				sqlite.close();
			}
			if (curPhone != null) {
				curPhone.close();
			}
			// Any exception in the steps above ends here with false.
			return false;
		}

	}

	/**
	 * 更新拍照
	 * **/
	public static synchronized boolean updateprivate(String server_id, String str, String btname) {
		try {
			if (sqlite == null || (!sqlite.isOpen())) {
				sqlite = SQLiteDatabase.openDatabase(strpath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			// Targets the newest photo row, so this must follow the insertprivate call for that
			// photo.
			String sql = "update table_Photo set server_photo_id=?"
					+ ",picasa_uploaded=?,localzt=?"
					+ " where _id=(SELECT max(_id) FROM table_Photo);";
			// Argument order differs from the column order: btname goes to picasa_uploaded and str
			// goes to localzt.
			Object object[] = { server_id, btname, str };
			sqlite.execSQL(sql, object);

			if (sqlite != null) {
				sqlite.close();
			}
		} catch (Exception e) {
			if (sqlite != null) {
				sqlite.close();
				return false;
			}
		}
		return true;
	}

	public static synchronized boolean updateprivate(String server_id, String picasa_uploaded, int kid) {
		try {
			if (sqlite == null || (!sqlite.isOpen())) {
				sqlite = SQLiteDatabase.openDatabase(strpath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			// kid is an int, so concatenating it can only add digits, or a leading minus sign, to
			// the statement.
			String sql = "update table_Photo set server_photo_id=?"
					+ ",picasa_uploaded=? where _id=" + kid
					+ ";";
			Object object[] = { server_id, picasa_uploaded };
			sqlite.execSQL(sql, object);

			if (sqlite != null) {
				sqlite.close();
			}
		} catch (Exception e) {
			if (sqlite != null) {
				sqlite.close();
				return false;
			}
		}
		return true;
	}

	/**
	 * 读取要分享的数据
	 * **/
	public static synchronized List<Map<String, Object>> selectshare() {
		List<Map<String, Object>> ReturnShareList = new ArrayList<Map<String, Object>>();

		Cursor curPhone = null;
		try {
			if (sqlite == null || (!sqlite.isOpen())) {
				sqlite = SQLiteDatabase.openDatabase(strpath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			// Selects photos whose trimmed server_photo_id has exactly one character. For example,
			// " 0 " trims to "0" and is selected, while "" and "123" are not.
			String sql = "Select _id,"
					+ "camera_id,"
					+ "camera_name,"
					+ "caption,"
					+ "city_name,"
					+ "country_name,"
					+ "effect_id,"
					+ "effect_name,"
					+ "location_latitude,"
					+ "location_longitude,"
					+ "photo_name,"
					+ "photo_url,"
					+ "server_photo_id,"
					+ "content,"
					+ "loadtime,"
					+ "server_photo_id " + "From table_photo "
					+ "where length(trim(server_photo_id))=1 "
					+ "ORDER BY _id;";

			curPhone = sqlite.rawQuery(sql, null);
			// An empty result closes the cursor and handle and returns null, so callers must check
			// for null rather than an empty list.
			if (curPhone.getCount() > 0) {
				while (curPhone.moveToNext()) {
					// The static item field is reused as scratch; a new map is made per row, so
					// entries already added to the list are not overwritten.
					item = new HashMap<String, Object>();

					// Output keys differ from the columns: caption holds the content column,
					// tag_words holds caption, strcamera_id holds camera_id, country holds
					// country_name and userfile holds photo_url.
					item.put("id",
							curPhone.getString(curPhone.getColumnIndex("_id")));
					item.put("caption", curPhone.getString(curPhone
							.getColumnIndex("content")));
					// Coordinates are read as doubles and turned back into text, so a stored 31.5
					// comes back as the string "31.5".
					item.put(
							"location_latitude",
							String.valueOf(curPhone.getDouble(curPhone
									.getColumnIndex("location_latitude"))));
					item.put(
							"location_longitude",
							String.valueOf(curPhone.getDouble(curPhone
									.getColumnIndex("location_longitude"))));

					item.put("tag_words", curPhone.getString(curPhone
							.getColumnIndex("caption")));

					item.put("access_level", "share");

					item.put(
							"strcamera_id",
							curPhone.getString(curPhone
									.getColumnIndex("camera_id")));
					item.put("camera_name", curPhone.getString(curPhone
							.getColumnIndex("camera_name")));
					item.put(
							"effect_id",
							curPhone.getString(curPhone
									.getColumnIndex("effect_id")));
					item.put(
							"effect_name",
							curPhone.getString(curPhone
									.getColumnIndex("effect_name")));
					// These keys always carry empty strings; only the keys listed above come from
					// the row.
					item.put("(null)", "");
					item.put("country", curPhone.getString(curPhone
							.getColumnIndex("country_name")));
					item.put("country_code", "");
					item.put("postal_code", "");
					item.put("create_time", "");
					item.put("loc_str", "");

					item.put(
							"userfile",
							curPhone.getString(curPhone
									.getColumnIndex("photo_url")));

					item.put(
							"city_name",
							curPhone.getString(curPhone
									.getColumnIndex("city_name")));
					item.put("loadtime", curPhone.getString(curPhone
							.getColumnIndex("loadtime")));
					item.put(
							"server_photo_id",
							curPhone.getString(curPhone
									.getColumnIndex("server_photo_id")));

					ReturnShareList.add(item);
				}
				item = null;

			} else {
				curPhone.close();
				sqlite.close();
				return null;
			}
			curPhone.close();
			if (sqlite != null) {
				sqlite.close();
			}
		} catch (Exception e) {
			if (sqlite != null) {
				if (curPhone != null) {
					curPhone.close();
				}
				sqlite.close();
				item = null;
				return null;
			}

		}
		return ReturnShareList;
	}

	public boolean IsFoundSd() {
		// A read-only mount reports MEDIA_MOUNTED_READ_ONLY, so it counts as not found here.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 存储分享
	 * **/
	public static synchronized Boolean isshareinsert(List<Map<String, Object>> strshare) {
		// A null or empty list returns before opening the database, so the stored list is kept
		// unchanged.
		if (strshare == null) {
			return false;
		}
		if (strshare.size() == 0) {
			return false;
		}
		try {
			if (sqlite == null || (!sqlite.isOpen())) {
				sqlite = SQLiteDatabase.openDatabase(strpath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			// The delete, sequence reset and inserts run in one transaction, so they commit
			// together or not at all.
			sqlite.beginTransaction();
			String sqls = "delete from table_sharelist;";
			sqlite.execSQL(sqls);
			// sqlite_sequence tracks only AUTOINCREMENT tables; resetting it makes the new rows'
			// _id values start again from 1.
			sqls = "update sqlite_sequence set seq=0 where name='table_sharelist'; ";
			sqlite.execSQL(sqls);
			for (int i = 0; i < strshare.size(); i++) {
				String sql2 = "INSERT INTO table_sharelist (shareid,sharename,zt,syzt,pname,ext1) VALUES(?,?,?,?,?,?) ;";
				// Each map needs setid, sharename, zt, syzt, pname and auth_method; auth_method is
				// stored in ext1. A missing key throws before setTransactionSuccessful, so nothing
				// is committed.
				Object object[] = {
						strshare.get(i).get("setid").toString(),
						strshare.get(i).get("sharename").toString(),
						strshare.get(i).get("zt").toString(),
						strshare.get(i).get("syzt").toString(),
						strshare.get(i).get("pname").toString(),
						strshare.get(i).get("auth_method").toString() };
				sqlite.execSQL(sql2, object);
			}
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();
			if (sqlite != null) {
				sqlite.close();
				System.gc();
			}
		} catch (Exception e) {
			if (sqlite != null) {
				if (sqlite != null && sqlite.isOpen()) {
					sqlite.close();
					System.gc();
				}
			}
			return true;
		}
		return true;
	}

	/**
	 * 列表增加
	 * **/
	public static synchronized Boolean isshareupdate(List<Map<String, Object>> strshare) {
		// Checked before opening the database, so a null or empty list does no work.
		if (strshare == null || (strshare.size() == 0)) {
			return false;
		}
		Cursor curPhone = null;
		try {

			if (sqlite == null || (!sqlite.isOpen())) {
				sqlite = SQLiteDatabase.openDatabase(strpath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			// Inserts or updates each entry keyed by sharename, all within one transaction.
			sqlite.beginTransaction();
			for (int i = 0; i < strshare.size(); i++) {
				String sql = "Select _id From table_sharelist where sharename=?"
						+ " ORDER BY _id;";
				curPhone = sqlite.rawQuery(sql, new String[] { strshare
						.get(i).get("sharename").toString() });

				// A new sharename gets a full row. An existing one updates only shareid and zt and
				// keeps its syzt, pname and ext1, so a second call with a different syzt does not
				// change it.
				if (curPhone.getCount() == 0) {
					sql = "INSERT INTO table_sharelist (shareid,sharename,zt,syzt,pname,ext1) VALUES(?,?,?,?,?,?);";
					Object object[] = {
							strshare.get(i).get("setid").toString(),
							strshare.get(i).get("sharename").toString(),
							strshare.get(i).get("zt").toString(),
							strshare.get(i).get("syzt").toString(),
							strshare.get(i).get("pname").toString(),
							strshare.get(i).get("auth_method").toString() };
					// The cursor is closed before each write, and the next iteration's rawQuery
					// replaces it.
					curPhone.close();
					sqlite.execSQL(sql, object);
				} else {
					sql = "update table_sharelist set"
							+ " shareid=? ,"
							+ "zt=? where sharename=?;";
					Object object[] = {
							strshare.get(i).get("setid").toString(),
							strshare.get(i).get("zt").toString(),
							strshare.get(i).get("sharename").toString() };
					curPhone.close();
					sqlite.execSQL(sql, object);
				}
			}
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();
			// Closes the last loop cursor again; this has no effect because it is already closed.
			if (curPhone != null)
				curPhone.close();
			if (sqlite != null) {
				if (sqlite.isOpen())
					sqlite.close();
			}
		} catch (Exception e) {
			if (sqlite != null) {
				if (sqlite.isOpen()) {
					if (curPhone != null)
						curPhone.close();
					sqlite.close();
				}
			}
		}
		return true;
	}

	/**
	 * 更新列表转态
	 * **/
	public static synchronized Boolean isshareupdate1(List<Map<String, Object>> strshare) {
		try {
			// The empty check sits inside the try, but it still returns false before the database
			// is opened.
			if (strshare == null || (strshare.size() == 0)) {
				return false;
			}

			if (sqlite == null || (!sqlite.isOpen())) {
				sqlite = SQLiteDatabase.openDatabase(strpath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			sqlite.beginTransaction();
			// Only syzt changes. A sharename with no row matches nothing and is skipped without
			// error.
			for (int i = 0; i < strshare.size(); i++) {
				String sql = "update table_sharelist set"
						+ " syzt=? where sharename=?;";
				Object object[] = {
						strshare.get(i).get("syzt").toString(),
						strshare.get(i).get("sharename").toString() };
				sqlite.execSQL(sql, object);
			}
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();

			if (sqlite != null) {
				if (sqlite.isOpen())
					sqlite.close();
			}
		} catch (Exception e) {
			if (sqlite != null) {
				if (sqlite.isOpen()) {
					sqlite.close();
				}
			}
		}
		return true;
	}

	/**
	 * 更新某一状态
	 * **/
	public static synchronized Boolean isshareupdate2(String strshare1, String Strzt) {
		try {

			if (sqlite == null || (!sqlite.isOpen())) {
				sqlite = SQLiteDatabase.openDatabase(strpath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			sqlite.beginTransaction();
			// Sets zt for a single sharename; if the name has no row, nothing changes.
			String sql = "update table_sharelist set" + " zt=?"
					+ " where sharename=?;";
			Object object[] = { Strzt, strshare1 };
			sqlite.execSQL(sql, object);

			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();

			if (sqlite != null) {
				if (sqlite.isOpen())
					sqlite.close();
			}
		} catch (Exception e) {
			if (sqlite != null) {
				if (sqlite.isOpen()) {
					sqlite.close();
				}
			}
		}
		return true;
	}

	/**
	 * 读取要分享列表
	 * **/
	public static synchronized List<Map<String, Object>> getsharelist() {
		List<Map<String, Object>> ReturnShareList = new ArrayList<Map<String, Object>>();

		Cursor curPhone = null;
		try {

			if (sqlite == null || (!sqlite.isOpen())) {
				sqlite = SQLiteDatabase.openDatabase(strpath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			sqlite.beginTransaction();
			// Rows come back in _id order, which follows insertion order after isshareinsert
			// resets the sequence.
			String sql = "Select _id, "
					+ "shareid,"
					+ "sharename,"
					+ "zt,"
					+ "syzt,"
					+ "pname," + "ext1 " + "From table_sharelist  "
					+ "ORDER BY _id;";

			curPhone = sqlite.rawQuery(sql, null);
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();
			if (curPhone.getCount() > 0) {
				while (curPhone.moveToNext()) {
					item = new HashMap<String, Object>();

					// Keys mirror those isshareinsert and isshareupdate read (shareid becomes
					// setid, ext1 becomes auth_method), so the result can be passed straight back
					// to them.
					item.put("setid", curPhone.getString(curPhone
							.getColumnIndex("shareid")));
					item.put("sharename", curPhone.getString(curPhone
							.getColumnIndex("sharename")));
					item.put("zt",
							curPhone.getString(curPhone.getColumnIndex("zt")));
					item.put("syzt", curPhone.getString(curPhone
							.getColumnIndex("syzt")));
					item.put("pname", curPhone.getString(curPhone
							.getColumnIndex("pname")));
					item.put("auth_method", curPhone.getString(curPhone
							.getColumnIndex("ext1")));
					ReturnShareList.add(item);
				}

			} else {
				// No rows gives null, not an empty list.
				ReturnShareList = null;
			}
			curPhone.close();
			if (sqlite != null) {
				if (sqlite.isOpen())
					sqlite.close();
			}
		} catch (Exception e) {
			if (curPhone != null) {
				curPhone.close();
			}
			if (sqlite != null) {
				if (sqlite.isOpen()) {
					sqlite.close();
				}
			}
			return null;
		}
		return ReturnShareList;
	}

	/**
	 * 替换分享列表（lat、lon 未使用）
	 * **/
	public static synchronized Boolean ismapinset(List<Map<String, Object>> strshare, double lat,
			double lon) {
		try {
			// A null list throws NullPointerException here, which the catch turns into false; an
			// empty list returns false before the database is touched.
			if (strshare.size() == 0) {
				return false;
			}

			if (sqlite == null || (!sqlite.isOpen())) {
				sqlite = SQLiteDatabase.openDatabase(strpath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}

			sqlite.beginTransaction();
			// Clears every row; unlike isshareinsert, the _id sequence is not reset, so new ids
			// continue past the old maximum.
			sqlite.delete("table_sharelist", null, null);
			for (int i = 0; i < strshare.size(); i++) {
				// pname and ext1 are not set, so these rows get the table's defaults for them and
				// getsharelist reads those back.
				String sql = "INSERT INTO table_sharelist (shareid,sharename,zt,syzt) VALUES(?,?,?,?);";
				Object object[] = { strshare.get(i).get("setid").toString(),
						strshare.get(i).get("sharename").toString(),
						strshare.get(i).get("zt").toString(),
						strshare.get(i).get("syzt").toString(), };
				sqlite.execSQL(sql, object);
			}
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();
			if (sqlite != null) {
				if (sqlite.isOpen())
					sqlite.close();
			}
		} catch (Exception e) {
			if (sqlite != null) {
				if (sqlite.isOpen()) {
					sqlite.close();
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * 读取地图
	 * **/
	public static synchronized List<Map<String, Object>> getmapdatabd() {
		List<Map<String, Object>> ReturnShareList = new ArrayList<Map<String, Object>>();

		Cursor curPhone = null;
		try {

			if (sqlite == null || (!sqlite.isOpen())) {
				sqlite = SQLiteDatabase.openDatabase(strpath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			sqlite.beginTransaction();
			// After ismapdatabd has run, the table holds just the row with _id 1, so the list has
			// one entry.
			String sql = "Select _id, "
					+ "lat,"
					+ "lon,"
					+ "city,"
					+ "contry "

					+ "From table_localcity  "
					+ "ORDER BY _id;";

			curPhone = sqlite.rawQuery(sql, null);
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();
			if (curPhone.getCount() > 0) {
				while (curPhone.moveToNext()) {
					item = new HashMap<String, Object>();

					// getString returns the coordinates as text, so a stored 31.5 is returned as
					// "31.5".
					item.put("lat",
							curPhone.getString(curPhone.getColumnIndex("lat")));
					item.put("lon",
							curPhone.getString(curPhone.getColumnIndex("lon")));
					item.put(
							"city",
							curPhone.getString(curPhone.getColumnIndex("city")));
					item.put("contry", curPhone.getString(curPhone
							.getColumnIndex("contry")));
					ReturnShareList.add(item);
				}

			} else {
				// No stored location gives null.
				ReturnShareList = null;
			}
			curPhone.close();
			if (sqlite != null) {
				if (sqlite.isOpen())
					sqlite.close();
			}
		} catch (Exception e) {
			if (sqlite != null) {
				sqlite.close();
			}
			if (curPhone != null) {
				curPhone.close();
			}
			return null;
		}
		return ReturnShareList;
	}

	/**
	 * 存储地图
	 * **/
	public static synchronized Boolean ismapdatabd(Double lat, Double lon, String city,
			String contry) {
		try {
			if (sqlite == null || (!sqlite.isOpen())) {
				sqlite = SQLiteDatabase.openDatabase(strpath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			sqlite.beginTransaction();
			// Deletes and then inserts in one transaction, replacing the single location row whose
			// _id is fixed at 1.
			sqlite.delete("table_localcity", null, null);
			String sql = "INSERT INTO table_localcity (_id,lat,lon,city,contry) VALUES(?,?,?,?,?);";
			Object object[] = { 1, lat, lon, city, contry };
			sqlite.execSQL(sql, object);
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();
			if (sqlite != null) {
				sqlite.close();
			}
		} catch (Exception e) {
			if (sqlite != null) {
				if (sqlite.isOpen()) {
					sqlite.close();
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * 存储标签
	 * **/
	public static synchronized Boolean insetTag(String booktag) {
		Cursor curPhone = null;
		try {
			if (sqlite == null || (!sqlite.isOpen())) {
				sqlite = SQLiteDatabase.openDatabase(strpath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			sqlite.beginTransaction();
			// The tag is inserted only when no row with that name exists, so repeated calls with
			// the same tag keep one row.
			String sql = "Select _id From table_Tag where name==?"
					+ " ORDER BY _id;";
			curPhone = sqlite.rawQuery(sql, new String[] { booktag });
			if (curPhone.getCount() == 0) {
				// ext1 is left empty, which keeps these rows apart from the ext1 "1" rows that
				// insetTagpl replaces.
				sql = "INSERT INTO table_Tag (ext1,ext2,name) VALUES(?,?,?);";
				Object object1[] = { "", "", booktag };
				Log.i("sql", object1.toString());
				curPhone.close();
				sqlite.execSQL(sql, object1);
			}
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();
			curPhone.close();
			if (sqlite != null) {
				if (sqlite.isOpen()) {
					sqlite.close();
				}
			}
		} catch (Exception e) {
			if (sqlite != null) {
				if (curPhone != null) {
					curPhone.close();
				}
				if (sqlite != null) {
					if (sqlite.isOpen()) {
						sqlite.close();
					}
				}
				System.gc();
			}
			return false;
		}
		return true;
	}

	/**
	 * 存储标签
	 */
	public static synchronized Boolean insetTag1(List<Object> booktag) {
		Cursor curPhone = null;
		try {
			// A null or empty list skips all database work and still returns true.
			if (booktag != null && booktag.size() > 0) {
				if (sqlite == null || (!sqlite.isOpen())) {
					sqlite = SQLiteDatabase.openDatabase(strpath, null,
							SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				}
				sqlite.beginTransaction();
				for (int i = 0; i < booktag.size(); i++) {

					String sql = "Select _id From table_Tag where name==?"
							+ " ORDER BY _id;";
					// Closes the previous iteration's cursor before rawQuery replaces it.
					if (curPhone != null) {
						curPhone.close();
					}
					curPhone = sqlite.rawQuery(sql,
							new String[] { booktag.get(i).toString() });
					// The lookup sees rows inserted earlier in this same transaction, so a list of
					// "a", "a" stores one row.
					if (curPhone.getCount() == 0) {
						sql = "INSERT INTO table_Tag (ext1,ext2,name) VALUES(?,?,?);";
						Object object1[] = { "", "", booktag.get(i).toString() };
						Log.i("sql", object1.toString());
						curPhone.close();
						sqlite.execSQL(sql, object1);
					}
				}
				sqlite.setTransactionSuccessful();
				sqlite.endTransaction();
			}
			if (curPhone != null) {
				curPhone.close();
			}
			if (sqlite != null) {
				if (sqlite.isOpen()) {
					sqlite.close();
				}
			}
		} catch (Exception e) {
			if (sqlite != null) {
				if (curPhone != null) {
					curPhone.close();
				}
				if (sqlite != null) {
					if (sqlite.isOpen()) {
						sqlite.close();
					}
				}
				System.gc();
			}
			return false;
		}
		return true;
	}

	/**
	 * Replaces every tag whose ext1 is "1" with the given list in one transaction; tags stored by
	 * insetTag or insetTag1 are not touched.
	 */
	public static synchronized Boolean insetTagpl(List<Object> booktag) {
		try {
			if (booktag != null && booktag.size() > 0) {
				if (sqlite == null || (!sqlite.isOpen())) {
					sqlite = SQLiteDatabase.openDatabase(strpath, null,
							SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				}
				sqlite.beginTransaction();
				String sql = "delete from table_Tag where ext1='1';";
				sqlite.execSQL(sql);
				// No duplicate check here: a list of "a", "a" stores two rows.
				for (int i = 0; i < booktag.size(); i++) {

					sql = "INSERT INTO table_Tag (ext1,ext2,name) VALUES(?,?,?);";
					Object object1[] = { "1", "", booktag.get(i).toString() };
					sqlite.execSQL(sql, object1);
				}

				sqlite.setTransactionSuccessful();
				sqlite.endTransaction();
			}
			if (sqlite != null) {
				sqlite.close();
				System.gc();
			}
		} catch (Exception e) {
			if (sqlite != null) {
				if (sqlite.isOpen()) {
					sqlite.close();
					System.gc();
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * 读取标签
	 * **/
	public static synchronized List<Object> selectTag() {
		List<Object> bookTag = new ArrayList<Object>();
		Cursor curPhone = null;
		try {
			if (sqlite == null || (!sqlite.isOpen())) {
				sqlite = SQLiteDatabase.openDatabase(strpath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			sqlite.beginTransaction();
			// Returns names of both kinds of tag in _id order, so a name saved by both insetTag
			// and insetTagpl appears twice.
			String sql = "Select name From table_Tag ORDER BY _id;";
			curPhone = sqlite.rawQuery(sql, null);
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();

			if (curPhone.getCount() > 0) {
				while (curPhone.moveToNext()) {
					bookTag.add(curPhone.getString(0).toString());
				}
			} else {
				// No tags gives null, not an empty list.
				bookTag = null;
			}
			curPhone.close();
			if (sqlite != null) {
				curPhone.close();
				System.gc();
			}
		} catch (Exception e) {
			if (sqlite != null) {
				if (curPhone != null) {
					curPhone.close();
				}
				sqlite.close();
				System.gc();
			}
			return null;
		}
		return bookTag;
	}

	/**
	 * 插入标签啊
	 * **/
	public static synchronized void InsertPhotTag(List<Map<String, Object>> PhotTag) {
		Cursor curPhone = null;
		try {
			if (PhotTag != null) {
				if (sqlite == null || (!sqlite.isOpen())) {
					sqlite = SQLiteDatabase.openDatabase(strpath, null,
							SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				}
				int intid = -1;
				sqlite.beginTransaction();
				// An aggregate query always yields one row, even on an empty table, so the branch
				// below runs whenever the query succeeds.
				String sql = "Select max(_id) FROM table_Photo  ORDER BY _id;";
				curPhone = sqlite.rawQuery(sql, null);
				if (curPhone.getCount() > 0) {
					curPhone.moveToFirst();
					intid = curPhone.getInt(0);
				}
				curPhone.close();
				for (int i = 0; i < PhotTag.size(); i++) {

					// The photo id is concatenated as a number, while the tag text is bound as a
					// parameter.
					sql = "select _id from table_photoTag where photo_id="
							+ intid
							+ " and "
							+ " tagname=?;";
					// On the first pass this closes the max(_id) cursor again, which has no
					// effect.
					curPhone.close();
					curPhone = sqlite.rawQuery(sql, new String[] { PhotTag
							.get(i).get("phototag").toString() });
					// Each map needs a "phototag" key. A tag already linked to this photo is
					// skipped, so the same list can be applied twice without duplicates.
					if (curPhone.getCount() == 0) {
						sql = "INSERT INTO table_photoTag (photo_id,tagname) VALUES(?,?);";
						Object object1[] = { intid,
								PhotTag.get(i).get("phototag").toString() };
						curPhone.close();
						sqlite.execSQL(sql, object1);
					}
				}
				sqlite.setTransactionSuccessful();
				sqlite.endTransaction();
				if (sqlite != null) {
					if (sqlite.isOpen())
						sqlite.close();
				}
				curPhone.close();
			}
		} catch (Exception e) {

			// Failures are swallowed; this method returns nothing, so callers cannot tell whether
			// tags were stored.
			if (sqlite != null) {
				if (sqlite.isOpen())
					sqlite.close();
			}
			if (curPhone != null) {
				curPhone.close();
			}
		}
	}

	/**
	 * 更行设置闪光灯
	 * **/
	public static synchronized Boolean updatesettingfalsh(String strflash) {
		Cursor curPhone = null;
		try {
			// A null value throws here and returns false; an empty string skips the update and
			// returns true.
			if (strflash.length() > 0) {
				if (sqlite == null || (!sqlite.isOpen())) {
					sqlite = SQLiteDatabase.openDatabase(strpath, null,
							SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				}
				sqlite.beginTransaction();

				String sql = "Select _id FROM table_base_setting  ORDER BY _id;";
				curPhone = sqlite.rawQuery(sql, null);
				// The setting lives in the row with _id 1: it is updated when any row exists and
				// inserted with _id 1 when the table is empty.
				if (curPhone.getCount() > 0) {
					sql = "update table_base_setting set flash=?"
							+ " where _id=1;";
					Object object1[] = { strflash };
					curPhone.close();
					sqlite.execSQL(sql, object1);
				} else {
					sql = "INSERT INTO table_base_setting (_id,flash) VALUES(?,?);";
					Object object1[] = { 1, strflash };
					curPhone.close();
					sqlite.execSQL(sql, object1);
				}
				sqlite.setTransactionSuccessful();
				sqlite.endTransaction();
				curPhone.close();
				if (sqlite != null) {
					if (sqlite.isOpen())
						sqlite.close();
				}
			}
		} catch (Exception e) {
			if (sqlite != null) {
				if (sqlite.isOpen()) {
					sqlite.close();
					System.gc();
				}
			}
			if (curPhone != null) {
				curPhone.close();
			}
			return false;
		}
		return true;
	}

	/**
	 * 读取闪光灯参数
	 **/
	public static synchronized String getsettingfalsh() {
		String strzt = "";
		Cursor curPhone = null;
		try {
			if (sqlite == null || (!sqlite.isOpen())) {
				sqlite = SQLiteDatabase.openDatabase(strpath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			sqlite.beginTransaction();
			// Reads only the first returned row; a NULL flash value makes toString throw, and the
			// catch returns "".
			String sql = "Select _id,flash FROM table_base_setting ;";
			curPhone = sqlite.rawQuery(sql, null);
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();
			if (curPhone.getCount() > 0) {
				curPhone.moveToFirst();
				strzt = curPhone.getString(1).toString();
			}

			if (sqlite != null) {
				curPhone.close();
				sqlite.close();
				System.gc();
			}
		} catch (Exception e) {
			if (sqlite != null) {
				if (curPhone != null) {
					curPhone.close();
				}
				sqlite.close();
				System.gc();
			}
			return "";
		}
		return strzt;
	}

	/**
	 * 批量插入分享列表
	 * **/
	public static synchronized boolean Insertshare(List<Map<String, Object>> str) {
		Cursor curPhone = null;
		try {

			if (str == null || (str.size() == 0)) {
				return false;
			}
			if (sqlite == null || (!sqlite.isOpen())) {
				sqlite = SQLiteDatabase.openDatabase(strpath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			sqlite.beginTransaction();
			// As in InsertPhotTag, the aggregate always returns one row, so id comes from the
			// newest photo.
			String sql = "Select max(_id) as id FROM table_Photo ;";
			curPhone = sqlite.rawQuery(sql, null);
			int id = 0;
			if (curPhone.getCount() > 0) {
				curPhone.moveToFirst();
				id = curPhone.getInt(0);
			}
			for (int i = 0; i < str.size(); i++) {

				sql = "INSERT INTO table_share (seting_id,sharename,photo_id) VALUES(?,?,?);";
				// Each map needs "setid" and "name" keys, the same keys insertprivate reads; the
				// photo id is bound as an integer.
				Object object1[] = { str.get(i).get("setid").toString(),
						str.get(i).get("name").toString(), id };
				// Closes the max(_id) cursor on the first pass; later passes close it again with
				// no effect.
				if (curPhone != null) {
					curPhone.close();
				}
				sqlite.execSQL(sql, object1);
			}
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();
			if (sqlite != null) {
				if (sqlite.isOpen())
					sqlite.close();
			}
			// Closed after the handle; the row data has already been read into id.
			curPhone.close();
			return true;
		} catch (Exception e) {
			if (sqlite != null) {
				if (sqlite.isOpen()) {
					sqlite.close();
					System.gc();
				}
			}
			if (curPhone != null) {
				curPhone.close();
			}
			return false;
		}
	}

	/**
	 * 读取所有分享列表
	 * **/
	public static synchronized List<Map<String, Object>> selectshare_setting_list() {
		List<Map<String, Object>> ReturnShareList = new ArrayList<Map<String, Object>>();

		Cursor curPhone = null;
		try {
			if (sqlite == null || (!sqlite.isOpen())) {
				sqlite = SQLiteDatabase.openDatabase(strpath, null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			}
			sqlite.beginTransaction();
			// One map per table_Share row, so a setting id linked to three photos appears three
			// times.
			String sql = "Select "
					+ "seting_id From table_Share "
					+

					"ORDER BY _id;";

			curPhone = sqlite.rawQuery(sql, null);
			sqlite.setTransactionSuccessful();
			sqlite.endTransaction();
			if (curPhone.getCount() > 0) {
				while (curPhone.moveToNext()) {

					item = new HashMap<String, Object>();

					item.put("setid", curPhone.getString(curPhone
							.getColumnIndex("seting_id")));

					ReturnShareList.add(item);
				}

			} else {
				// No rows gives null, not an empty list.
				ReturnShareList = null;
			}
			curPhone.close();
			if (sqlite != null) {
				if (sqlite.isOpen())
					sqlite.close();
			}
		} catch (Exception e) {
			if (sqlite != null) {
				if (sqlite.isOpen()) {
					sqlite.close();
				}
			}
			if (curPhone != null) {
				curPhone.close();
			}
			return null;
		}

		return ReturnShareList;
	}

	/**
	 * 是否内存不足
	 * **/
	public boolean IsLowMemory(Context context) {
		// A null context returns false, so callers treat the device as not short of memory.
		if (context == null)
			return false;
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(outInfo);
		// lowMemory is the system's own flag, filled in by getMemoryInfo, for whether available
		// memory has fallen to its threshold.
		return outInfo.lowMemory;
	}
}
