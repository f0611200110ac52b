/*
 * Keeps the app's login state and settings in a local SQLite file at Base_Sqlite.DB_PATH +
 * DB_NAME. Each method opens that file, runs one read or write, and closes it again. Most tables
 * hold a single row with _id 1. Writers either delete every row and insert row 1, or update row 1
 * (some insert it first if it is missing). Readers copy columns into the public static fields, so
 * callers must call the matching reader before using those fields. InitDatabase has to run before
 * anything else, because openDatabase here does not create a missing file. Failures are caught and
 * logged rather than thrown, so callers get defaults such as an empty string or false.
 */
package com.common;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Common_Sqlite_Zalsanix {
	/**
	 * Built once when the class loads. Every method opens this path directly instead of going
	 * through a Base_Sqlite instance.
	 */
	private static String full_path = Base_Sqlite.DB_PATH + Base_Sqlite.DB_NAME;
	/**
	 * These fields are filled by IsLogin from table_users row 1. If that row is missing or the
	 * read fails, they keep whatever values they held before.
	 */
	public static String user_icon = "";
	public static String email = "";
	public static String username = "";
	public static String profile = "";
	public static String password = "";
	public static String base_url = "";
	public static String user_id = "";
	/**
	 * These are the defaults until SelectProxyOnOrOff finds row 1 in table_proxy. InsertProxyToDB
	 * writes the table but does not change these fields.
	 */
	public static String proxy_address = "0.0.0.0";
	public static int proxy_port = 0;
	public static int proxy_state = 0;
	/**
	 * IsExitBase_url fills these from columns name7 to name10. UpdateHuanjingToDB writes those
	 * columns but does not refresh these fields, because its parameters shadow them.
	 */
	public static String string1 = "";
	public static String string2 = "";
	public static String string3 = "";
	public static String string4 = "";
	/**
	 * IsExitFormerlyImage stores the raw name6 column here, and IsExitUploadContactTime stores the
	 * raw name5 column in UploadContactTime.
	 */
	public static String FormerlyImage = "";
	public static String UploadContactTime = "";

	public static void InitDatabase(Context context) {
		// createDataBase is expected to make the database file exist at full_path. The helper is
		// closed in the finally block whether creation succeeded or failed.
		Base_Sqlite data_sqlite_base = new Base_Sqlite(context);

		try {
			data_sqlite_base.createDataBase();

		} catch (IOException e) {
			Log.e("InitDatabase error", e.getMessage());
		} finally {
			if (data_sqlite_base != null) {
				data_sqlite_base.close();
			}
		}
	}

	// --------------------------------------------------api_key---------------------------------------------------
	public static String ReturnApiKey(Context context) {
		// Returns the api_key from the row with the lowest _id. It returns an empty string when
		// the table is empty or the query throws.
		String str_api_key = "";

		SQLiteDatabase sqlite_db = null;
		Cursor cur_phone = null;

		try {

			// NO_LOCALIZED_COLLATORS without CREATE_IF_NECESSARY opens the file for reading and
			// writing, but fails if the file is absent. That failure is caught below, and the
			// method returns the default.
			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			String sql = "";
			sql += "Select _id,api_key From table_api_key ORDER BY _id;";
			cur_phone = sqlite_db.rawQuery(sql, null);

			// Checking the count first means moveToFirst and getString only run when a row exists.
			// Column index 1 is api_key, because index 0 is _id.
			if (cur_phone.getCount() > 0) {

				cur_phone.moveToFirst();

				str_api_key = cur_phone.getString(1);

			}

		} catch (Exception ex) {
			Log.e("IsExitAuth_Token error", ex.toString());
		} finally {
			if (cur_phone != null) {
				cur_phone.close();
			}
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

		return str_api_key;
	}

	/**
	 * Replaces the stored key: all rows are deleted and row 1 is inserted in one transaction.
	 * After a commit the table holds exactly one key.
	 */
	public static void InsertApiKeyToDB(Context context, String str_api_key) {
		SQLiteDatabase sqlite_db = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			sqlite_db.beginTransaction();

			sqlite_db.delete("table_api_key", null, null);

			String sql = "";
			sql = "INSERT INTO table_api_key";
			sql += "(_id,api_key)";
			sql += "VALUES(?,?);";

			// _id is fixed at 1, so repeated calls never build up rows.
			Object[] obj = { 1, str_api_key };
			sqlite_db.execSQL(sql, obj);
			// Marking the transaction successful before endTransaction is what commits the delete
			// and the insert together. Without it, endTransaction rolls both back.
			sqlite_db.setTransactionSuccessful();
			sqlite_db.endTransaction();

		} catch (Exception ex) {
			Log.e("InsertApiKeyToDB error", ex.toString());
		} finally {
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

	}

	/**
	 * Removes every row, so ReturnApiKey returns an empty string afterwards.
	 */
	public static void DeleteApi_KeyToDB() {
		SQLiteDatabase sqlite_db = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			sqlite_db.beginTransaction();

			sqlite_db.delete("table_api_key", null, null);

			sqlite_db.setTransactionSuccessful();
			sqlite_db.endTransaction();

		} catch (Exception ex) {
			Log.e("DeleteApi_KeyToDB error", ex.toString());
		} finally {
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

	}

	// --------------------------------------------------auth_token---------------------------------------------------
	public static String ReturnAuth_Token(Context context) {
		// Works like ReturnApiKey, but on table_auth_token. It yields the first token by _id, or
		// an empty string.
		String str_auth_token = "";

		SQLiteDatabase sqlite_db = null;
		Cursor cur_phone = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			String sql = "";
			sql += "Select _id,auth_token From table_auth_token ORDER BY _id;";
			cur_phone = sqlite_db.rawQuery(sql, null);

			if (cur_phone.getCount() > 0) {

				cur_phone.moveToFirst();

				str_auth_token = cur_phone.getString(1);

			}

		} catch (Exception ex) {
			Log.e("IsExitAuth_Token error", ex.toString());
		} finally {
			if (cur_phone != null) {
				cur_phone.close();
			}
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

		return str_auth_token;
	}

	/**
	 * Overwrites the token by deleting all rows and inserting row 1 inside one transaction, the
	 * same pattern as InsertApiKeyToDB.
	 */
	public static void InsertAuth_TokenToDB(Context context,
			String str_auth_token) {
		SQLiteDatabase sqlite_db = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			sqlite_db.beginTransaction();

			sqlite_db.delete("table_auth_token", null, null);

			String sql = "";
			sql = "INSERT INTO table_auth_token";
			sql += "(_id,auth_token)";
			sql += "VALUES(?,?);";

			Object[] obj = { 1, str_auth_token };
			sqlite_db.execSQL(sql, obj);
			sqlite_db.setTransactionSuccessful();
			sqlite_db.endTransaction();

		} catch (Exception ex) {
			Log.e("InsertAuth_TokenToDB error", ex.toString());
		} finally {
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

	}

	/**
	 * Clears table_auth_token, so ReturnAuth_Token returns an empty string until a new token is
	 * inserted.
	 */
	public static void DeleteAuth_TokenToDB() {
		SQLiteDatabase sqlite_db = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			sqlite_db.beginTransaction();

			sqlite_db.delete("table_auth_token", null, null);

			sqlite_db.setTransactionSuccessful();
			sqlite_db.endTransaction();

		} catch (Exception ex) {
			Log.e("DeleteAuth_TokenToDB error", ex.toString());
		} finally {
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

	}

	// --------------------------------------------------用户信息与登录状态---------------------------------------------------
	public static boolean IsLogin(Context context) {
		// Returns true when row 1 of table_users has a nonzero islogin. As a side effect it loads
		// the user columns into the static fields.
		boolean isLogin = false;

		SQLiteDatabase sqlite_db = null;
		Cursor cur_phone = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			String sql = "";
			// The query asks for _id 1 directly, so any other rows in table_users are ignored.
			sql += "Select _id,user_id,islogin,user_icon,email,username,profile,password From table_users WHERE _id = 1;";
			cur_phone = sqlite_db.rawQuery(sql, null);

			if (cur_phone.getCount() > 0) {

				cur_phone.moveToFirst();

				// Fields are assigned in column order. If islogin is not numeric, parseInt throws
				// after user_id is already set, and the remaining fields keep their old values.
				user_id = cur_phone.getString(1);
				int islogin = Integer.parseInt(cur_phone.getString(2));
				user_icon = cur_phone.getString(3);
				email = cur_phone.getString(4);
				username = cur_phone.getString(5);
				profile = cur_phone.getString(6);
				password = cur_phone.getString(7);

				// Any nonzero value counts as logged in, for example 1 or 2. Only 0 means logged
				// out.
				if (islogin == 0) {
					isLogin = false;
				} else {
					isLogin = true;
				}

			}

		} catch (Exception ex) {
			Log.e("IsLogin error", ex.toString());
		} finally {
			if (cur_phone != null) {
				cur_phone.close();
			}
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

		return isLogin;
	}

	/**
	 * Deletes every user row, so IsLogin returns false afterwards. The static user fields are not
	 * cleared, though.
	 */
	public static void DeleteUserToDB() {
		SQLiteDatabase sqlite_db = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			sqlite_db.beginTransaction();

			sqlite_db.delete("table_users", null, null);

			sqlite_db.setTransactionSuccessful();
			sqlite_db.endTransaction();

		} catch (Exception ex) {
			Log.e("DeleteUserToDB error", ex.toString());
		} finally {
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

	}

	/**
	 * Upserts user_id on row 1. The existence check and the write run inside the same transaction,
	 * so they act as one step against this connection.
	 */
	public static void UpdateUserIDToDB(Context context, String user_id) {
		SQLiteDatabase sqlite_db = null;
		Cursor cur_phone = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			sqlite_db.beginTransaction();

			String sql_select = "";
			sql_select += "Select _id,user_id From table_users where _id = 1;";
			cur_phone = sqlite_db.rawQuery(sql_select, null);
			if (cur_phone.getCount() > 0) {
				String sql_update = "";
				sql_update = "UPDATE table_users SET ";
				sql_update += "user_id = ? ";
				sql_update += "WHERE _id = 1";
				sqlite_db.execSQL(sql_update, new Object[] { user_id });
			} else {
				// The new row sets only _id and user_id. The other columns get whatever defaults
				// the table defines.
				String sql_insert = "";
				sql_insert = "INSERT INTO table_users";
				sql_insert += "(_id,user_id)";
				sql_insert += "VALUES(?,?);";

				Object[] obj_insert = { 1, user_id };
				sqlite_db.execSQL(sql_insert, obj_insert);
			}

			sqlite_db.setTransactionSuccessful();
			sqlite_db.endTransaction();

		} catch (Exception ex) {
			Log.e("UpdateUserIDToDB error", ex.toString());
		} finally {
			if (cur_phone != null) {
				cur_phone.close();
			}
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

	}

	/**
	 * Only updates an existing row 1. If the row is absent, the UPDATE changes nothing and no row
	 * is inserted.
	 */
	public static void UpdateUserPasswordToDB(Context context,
			String user_password) {
		SQLiteDatabase sqlite_db = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			sqlite_db.beginTransaction();

			String sql_update = "";
			sql_update = "UPDATE table_users SET ";
			sql_update += "password = ? ";
			sql_update += "WHERE _id = 1";
			sqlite_db.execSQL(sql_update, new Object[] { user_password });

			sqlite_db.setTransactionSuccessful();
			sqlite_db.endTransaction();

		} catch (Exception ex) {
			Log.e("UpdateUserPasswordToDB error", ex.toString());
		} finally {
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

	}

	/**
	 * Updates only user_icon on row 1. Like the password update, it has no effect when row 1 does
	 * not exist.
	 */
	public static void UpdateUserUserIconToDB(Context context,
			String user_user_icon) {
		SQLiteDatabase sqlite_db = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			sqlite_db.beginTransaction();

			String sql_update = "";
			sql_update = "UPDATE table_users SET ";
			sql_update += "user_icon = ? ";
			sql_update += "WHERE _id = 1";
			sqlite_db.execSQL(sql_update, new Object[] { user_user_icon });

			sqlite_db.setTransactionSuccessful();
			sqlite_db.endTransaction();

		} catch (Exception ex) {
			Log.e("UpdateUserUserIconToDB error", ex.toString());
		} finally {
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

	}

	/**
	 * Partial upsert of the user row. An existing row gets only the supplied columns, while a
	 * missing row is inserted with every column. An empty string or an n_islogin of -1 means
	 * "leave unchanged" in the update branch.
	 */
	public static void UpdateUserMessageToDB(Context context, String str_user_id,
			int n_islogin, String str_user_icon, String e_mail, String user_name,
			String password, String pro_file) {
		SQLiteDatabase sqlite_db = null;
		Cursor cur_phone = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			sqlite_db.beginTransaction();

			String sql_select = "";
			sql_select += "Select _id,user_id,islogin,user_icon,username,email,password,profile From table_users where _id = 1;";
			cur_phone = sqlite_db.rawQuery(sql_select, null);
			if (cur_phone.getCount() > 0) {
				String sql_update = "";
				List<Object> update_args = new ArrayList<Object>();
				sql_update = "UPDATE table_users SET ";
				// These checks compare references with !=, so a value is skipped only when it is
				// the same String object as the "" literal. An empty string built at runtime is
				// still written.
				if (str_user_id != "") {
					sql_update += "user_id=?";
					update_args.add(str_user_id);
				}
				if (n_islogin != -1) {
					// Every clause after user_id is prefixed with a comma. Values are appended to
					// update_args in the same order as their placeholders.
					sql_update += ",";
					sql_update += "islogin=?";
					update_args.add(n_islogin);
				}
				if (str_user_icon != "") {
					sql_update += ",";
					sql_update += "user_icon=?";
					update_args.add(str_user_icon);
				}
				if (user_name != "") {
					sql_update += ",";
					sql_update += "username=?";
					update_args.add(user_name);
				}
				if (e_mail != "") {
					sql_update += ",";
					sql_update += "email = ?";
					update_args.add(e_mail);
				}
				if (password != "") {
					sql_update += ",";
					sql_update += "password=?";
					update_args.add(password);
				}
				if (pro_file != "") {
					sql_update += ",";
					sql_update += "profile=?";
					update_args.add(pro_file);
				}

				sql_update += " WHERE _id = 1";
				// toArray keeps insertion order, so each "?" binds to the value added alongside
				// it. For example, with only islogin 1 and username "a", the args are [1, "a"].
				sqlite_db.execSQL(sql_update, update_args.toArray());
			} else {

				// A new row must have an islogin value, so -1 becomes 0 and the user starts logged
				// out. The string arguments are inserted exactly as given, including empty ones.
				if (n_islogin == -1) {
					n_islogin = 0;
				}

				String sql_insert = "";
				sql_insert = "INSERT INTO table_users";
				sql_insert += "(_id,user_id,islogin,user_icon,username,email,password,profile)";
				sql_insert += "VALUES(?,?,?,?,?,?,?,?);";

				// The values follow the column list above, where username comes before email, not
				// the order of the method's parameters.
				Object[] obj_insert = { 1, str_user_id, n_islogin, str_user_icon,
						user_name, e_mail, password, pro_file };
				sqlite_db.execSQL(sql_insert, obj_insert);
			}

			sqlite_db.setTransactionSuccessful();
			sqlite_db.endTransaction();

		} catch (Exception ex) {
			// The catch block also marks the transaction successful and ends it. Any statement
			// that finished before the failure is therefore committed before the database is
			// closed.
			sqlite_db.setTransactionSuccessful();
			sqlite_db.endTransaction();
			Log.e("UpdateUserMessageToDB error", ex.toString());
		} finally {
			if (cur_phone != null) {
				cur_phone.close();
			}
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

	}

	// --------------------------------------------------base_url---------------------------------------------------
	public static boolean IsExitBase_url(Context context) {
		// Loads base_url and the four name7 to name10 values from the lowest _id row of
		// table_base_setting. It returns false only when there is no row or the query fails;
		// otherwise the result comes from the reference check below.
		boolean isLogin = false;

		SQLiteDatabase sqlite_db = null;
		Cursor cur_phone = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			String sql = "";
			sql += "Select _id,base_url,name7,name8,name9,name10 From table_base_setting ORDER BY _id;";
			cur_phone = sqlite_db.rawQuery(sql, null);

			if (cur_phone.getCount() > 0) {

				cur_phone.moveToFirst();

				base_url = cur_phone.getString(1);
				string1 = cur_phone.getString(2);
				string2 = cur_phone.getString(3);
				string3 = cur_phone.getString(4);
				string4 = cur_phone.getString(5);

				if (base_url != "") {
					isLogin = true;
				} else {
					isLogin = false;
				}

			}

		} catch (Exception ex) {
			Log.e("IsExitBase_url error", ex.toString());
		} finally {
			if (cur_phone != null) {
				cur_phone.close();
			}
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

		return isLogin;
	}

	/**
	 * Upserts base_url on row 1, updating it if the row exists and inserting _id 1 with base_url
	 * otherwise, all in one transaction.
	 */
	public static void InsertBase_urlToDB(String str_base_url) {
		SQLiteDatabase sqlite_db = null;
		Cursor cur_phone = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			sqlite_db.beginTransaction();

			String sql_select = "";
			sql_select += "Select _id,base_url From table_base_setting where _id = 1;";
			cur_phone = sqlite_db.rawQuery(sql_select, null);
			if (cur_phone.getCount() > 0) {
				String sql_update = "";
				sql_update = "UPDATE table_base_setting SET ";
				sql_update += "base_url = ? ";
				sql_update += "WHERE _id = 1";
				sqlite_db.execSQL(sql_update, new Object[] { str_base_url });
			} else {
				String sql_insert = "";
				sql_insert = "INSERT INTO table_base_setting";
				sql_insert += "(_id,base_url)";
				sql_insert += "VALUES(?,?);";

				Object[] obj_insert = { 1, str_base_url };
				sqlite_db.execSQL(sql_insert, obj_insert);
			}

			sqlite_db.setTransactionSuccessful();
			sqlite_db.endTransaction();

		} catch (Exception ex) {
			Log.e("InsertBase_urlToDB error", ex.toString());
		} finally {
			if (cur_phone != null) {
				cur_phone.close();
			}
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

	}

	// --------------------------------------------------Proxy---------------------------------------------------
	public static void SelectProxyOnOrOff() {
		// Loads proxy settings from row 1 into the static fields. Nothing is returned, so callers
		// read proxy_address, proxy_port and proxy_state afterwards.
		SQLiteDatabase sqlite_db = null;
		Cursor cur_phone = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			String sql = "";
			sql += "Select _id,address,port,state From table_proxy WHERE _id = 1;";
			cur_phone = sqlite_db.rawQuery(sql, null);

			if (cur_phone.getCount() > 0) {

				cur_phone.moveToFirst();

				proxy_address = cur_phone.getString(1);
				// The port and state are parsed from text. For example, "8080" becomes 8080. A
				// non-numeric value throws after proxy_address is already set, and the exception
				// is caught below.
				proxy_port = Integer.parseInt(cur_phone.getString(2));
				proxy_state = Integer.parseInt(cur_phone.getString(3));

			}

		} catch (Exception ex) {
			Log.e("IsProxyOnOrOff error", ex.toString());
		} finally {
			if (cur_phone != null) {
				cur_phone.close();
			}
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

	}

	/**
	 * Replaces the proxy row by deleting all rows and inserting row 1 with the address, port and
	 * on/off state, committed as one unit.
	 */
	public static void InsertProxyToDB(String str_address, int n_port,
			int n_on_off_state) {
		SQLiteDatabase sqlite_db = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			sqlite_db.beginTransaction();

			sqlite_db.delete("table_proxy", null, null);

			String sql = "";
			sql = "INSERT INTO table_proxy";
			sql += "(_id,address,port,state)";
			sql += "VALUES(?,?,?,?);";

			Object[] obj = { 1, str_address, n_port, n_on_off_state };
			sqlite_db.execSQL(sql, obj);
			sqlite_db.setTransactionSuccessful();
			sqlite_db.endTransaction();

		} catch (Exception ex) {
			Log.e("InsertProxyToDB error", ex.toString());
		} finally {
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

	}

	// --------------------------------------------------环境变量---------------------------------------------------

	public static void UpdateHuanjingToDB(String string1, String string2,
			String string3, String string4) {
		// Updates any of name7 to name10 on row 1, skipping each argument that is the "" literal.
		// Nothing is inserted when row 1 is missing.
		SQLiteDatabase sqlite_db = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			sqlite_db.beginTransaction();

			String sql_update = "";
			List<Object> update_args = new ArrayList<Object>();
			sql_update = "UPDATE table_base_setting SET ";
			// These parameters shadow the static string1 to string4, so the method reads the
			// arguments and leaves the cached fields unchanged.
			if (string1 != "") {
				sql_update += "name7=?";
				update_args.add(string1);
			}
			if (string2 != "") {
				sql_update += "," + "name8=?";
				update_args.add(string2);
			}
			if (string3 != "") {
				sql_update += "," + "name9 = ?";
				update_args.add(string3);
			}
			if (string4 != "") {
				sql_update += "," + "name10=?";
				update_args.add(string4);
			}
			sql_update += " WHERE _id = 1";
			// Each "?" gets the argument that was added with its clause, in order from name7 to
			// name10.
			sqlite_db.execSQL(sql_update, update_args.toArray());

			sqlite_db.setTransactionSuccessful();
			sqlite_db.endTransaction();

		} catch (Exception ex) {
			Log.e("UpdateHuanjingToDB error", ex.toString());
		} finally {
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

	}

	/**
	 * Deletes every row of table_base_setting. That clears base_url, name7 to name10, and also the
	 * name5 and name6 values used by the upload-time and image checks.
	 */
	public static void DeleteBase_urlToDB() {
		SQLiteDatabase sqlite_db = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			sqlite_db.beginTransaction();

			sqlite_db.delete("table_base_setting", null, null);

			sqlite_db.setTransactionSuccessful();
			sqlite_db.endTransaction();

		} catch (Exception ex) {
			Log.e("DeleteBase_urlToDB error", ex.toString());
		} finally {
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

	}

	/**
	 * Returns true only when name6 of the first row equals "yes" exactly, case-sensitive. A null
	 * value, any other text, a missing row or an error all give false.
	 */
	public static boolean IsExitFormerlyImage() {
		boolean isLogin = false;

		SQLiteDatabase sqlite_db = null;
		Cursor cur_phone = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			String sql = "";
			sql += "Select _id,name6 From table_base_setting ORDER BY _id;";
			cur_phone = sqlite_db.rawQuery(sql, null);

			if (cur_phone.getCount() > 0) {

				cur_phone.moveToFirst();

				FormerlyImage = cur_phone.getString(1);

				if (FormerlyImage != null) {
					if (FormerlyImage.equals("yes")) {
						isLogin = true;
					} else {
						isLogin = false;
					}
				} else {
					isLogin = false;
				}

			}

		} catch (Exception ex) {
			Log.e("IsExitFormerlyImage error", ex.toString());
		} finally {
			if (cur_phone != null) {
				cur_phone.close();
			}
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

		return isLogin;
	}

	/**
	 * Writes name6 on row 1; passing "yes" makes IsExitFormerlyImage return true. It has no effect
	 * when row 1 does not exist.
	 */
	public static void UpdateFormerlyImage(String str_clickman) {
		SQLiteDatabase sqlite_db = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			sqlite_db.beginTransaction();

			String sql_update = "";
			sql_update = "UPDATE table_base_setting SET ";
			sql_update += "name6=?";
			sql_update += " WHERE _id = 1";
			sqlite_db.execSQL(sql_update, new Object[] { str_clickman });

			sqlite_db.setTransactionSuccessful();
			sqlite_db.endTransaction();

		} catch (Exception ex) {
			Log.e("UpdateFormerlyImage error", ex.toString());
		} finally {
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

	}

	/**
	 * Returns true when name5 holds a timestamp less than 90 whole days old. A null value, a
	 * missing row or a query error gives false.
	 */
	public static boolean IsExitUploadContactTime() {
		boolean isLogin = false;

		SQLiteDatabase sqlite_db = null;
		Cursor cur_phone = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			String sql = "";
			sql += "Select _id,name5 From table_base_setting ORDER BY _id;";
			cur_phone = sqlite_db.rawQuery(sql, null);

			if (cur_phone.getCount() > 0) {

				cur_phone.moveToFirst();

				UploadContactTime = cur_phone.getString(1);

				if (UploadContactTime != null) {

					Date dateNow = new Date();

					Date returnDate;

					// The stored text is parsed with this exact pattern, in the default time zone
					// and locale.
					SimpleDateFormat StringToDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						returnDate = StringToDate.parse(UploadContactTime);
					} catch (Exception e) {
						e.printStackTrace();
						// Text that cannot be parsed is treated as the current time. The
						// difference is then about 0 days, so the check returns true.
						returnDate = new Date();
					}
					// 时间相差毫秒数
					long difference = dateNow.getTime() - returnDate.getTime();

					// 转化为天数
					long days = difference / (1000 * 60 * 60 * 24);

					// days is rounded down by integer division. For example, 89 days and 23 hours
					// gives 89, which returns true; exactly 90 days returns false. A timestamp in
					// the future gives a negative count, which also returns true.
					if (days < 90) {
						isLogin = true;
					} else {
						isLogin = false;
					}

				} else {
					isLogin = false;
				}

			}

		} catch (Exception ex) {
			Log.e("IsExitUploadContactTime error", ex.toString());
		} finally {
			if (cur_phone != null) {
				cur_phone.close();
			}
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

		return isLogin;
	}

	/**
	 * Stores the given text in name5 of row 1. IsExitUploadContactTime parses it as yyyy-MM-dd
	 * HH:mm:ss, so values in another format are later read as the current time.
	 */
	public static void UpdateUploadContactTime(String str_clickman) {
		SQLiteDatabase sqlite_db = null;

		try {

			sqlite_db = SQLiteDatabase.openDatabase(full_path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

			sqlite_db.beginTransaction();

			String sql_update = "";
			sql_update = "UPDATE table_base_setting SET ";
			sql_update += "name5=?";
			sql_update += " WHERE _id = 1";
			sqlite_db.execSQL(sql_update, new Object[] { str_clickman });

			sqlite_db.setTransactionSuccessful();
			sqlite_db.endTransaction();

		} catch (Exception ex) {
			Log.e("UpdateUploadContactTime error", ex.toString());
		} finally {
			if (sqlite_db != null) {
				sqlite_db.close();
			}
		}

	}

}
