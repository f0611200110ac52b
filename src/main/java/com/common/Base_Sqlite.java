package com.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.IOException;

/**
 * 建立全应用共用的一个数据库文件（Common_Sqlite_Zalsanix、multiple、zalsanix_myphoto_Function
 * 打开时不带创建标志）：各处 SQL 用到的全部表，以及读取前必须已有的行。每次启动都可再运行：
 * 表只在缺少时建立，预置行不会重复。DB_PATH 由 Common_ShareContext 在任何页面之前设定。
 */
public class Base_Sqlite {
	public static String DB_PATH = "/data/data/com.CyriTia/databases/";
	public static String DB_NAME = "cyritia.db";

	private static final String[] SQL_CREATE = {
			"CREATE TABLE IF NOT EXISTS table_api_key(_id INTEGER PRIMARY KEY,api_key TEXT)",
			"CREATE TABLE IF NOT EXISTS table_auth_token(_id INTEGER PRIMARY KEY,auth_token TEXT)",
			"CREATE TABLE IF NOT EXISTS table_users(_id INTEGER PRIMARY KEY,user_id TEXT,islogin INTEGER,"
					+ "user_icon TEXT,email TEXT,username TEXT,profile TEXT,password TEXT)",
			"CREATE TABLE IF NOT EXISTS table_base_setting(_id INTEGER PRIMARY KEY,base_url TEXT,name5 TEXT,"
					+ "name6 TEXT,name7 TEXT,name8 TEXT,name9 TEXT,name10 TEXT,flash TEXT)",
			"CREATE TABLE IF NOT EXISTS table_proxy(_id INTEGER PRIMARY KEY,address TEXT,port INTEGER,state INTEGER)",
			"CREATE TABLE IF NOT EXISTS table_Photo(_id INTEGER PRIMARY KEY AUTOINCREMENT,camera_id TEXT,"
					+ "camera_name TEXT,caption TEXT,city_name TEXT,country_name TEXT,date TEXT,effect_id TEXT,"
					+ "effect_name TEXT,ext1 TEXT,ext2 TEXT,location_latitude TEXT,location_longitude TEXT,"
					+ "photo_name TEXT,photo_url TEXT,server_photo_id TEXT,user_id TEXT,picasa_uploaded TEXT,"
					+ "content TEXT,localzt TEXT,loadtime TEXT)",
			"CREATE TABLE IF NOT EXISTS table_Month(_id INTEGER PRIMARY KEY,date TEXT,ext1 TEXT,ext2 TEXT,name TEXT)",
			"CREATE TABLE IF NOT EXISTS table_Day(_id INTEGER PRIMARY KEY,cation TEXT,date TEXT,ext1 TEXT,ext2 TEXT,name TEXT)",
			"CREATE TABLE IF NOT EXISTS table_Location(_id INTEGER PRIMARY KEY,photo_id INTEGER,date TEXT,"
					+ "latitude TEXT,longitude TEXT,name TEXT)",
			"CREATE TABLE IF NOT EXISTS table_comment(_id INTEGER PRIMARY KEY,photo_id INTEGER)",
			"CREATE TABLE IF NOT EXISTS table_share(_id INTEGER PRIMARY KEY,photo_id INTEGER,seting_id TEXT,sharename TEXT)",
			"CREATE TABLE IF NOT EXISTS table_sharelist(_id INTEGER PRIMARY KEY AUTOINCREMENT,shareid TEXT,"
					+ "sharename TEXT,zt TEXT,syzt TEXT,pname TEXT,ext1 TEXT)",
			"CREATE TABLE IF NOT EXISTS table_localcity(_id INTEGER PRIMARY KEY,lat TEXT,lon TEXT,city TEXT,contry TEXT)",
			// insert ... select null,0,0,? 与 select null,<id>,? 决定了下面两表的列序
			"CREATE TABLE IF NOT EXISTS table_Tag(_id INTEGER PRIMARY KEY AUTOINCREMENT,ext1 TEXT,ext2 TEXT,name TEXT)",
			"CREATE TABLE IF NOT EXISTS table_PhotoTag(_id INTEGER PRIMARY KEY AUTOINCREMENT,photo_id INTEGER,tagname TEXT)",
			"CREATE TABLE IF NOT EXISTS table_EditBubble(_id INTEGER PRIMARY KEY AUTOINCREMENT,Bubble_name TEXT,"
					+ "ImagePresent TEXT,ImageStyle TEXT,date TEXT,BubbleDef1 TEXT,BubbleDef2 TEXT,BubbleDef3 TEXT,"
					+ "BubbleDef4 TEXT,BubbleDef5 TEXT)",
			"CREATE TABLE IF NOT EXISTS table_EditCollage(_id INTEGER PRIMARY KEY AUTOINCREMENT,Collage_name TEXT,"
					+ "Collage_count TEXT,ImageShow TEXT,heightRatio TEXT,widthRatio TEXT,xRatio TEXT,yRatio TEXT,"
					+ "date TEXT,CollageDef1 TEXT,CollageDef2 TEXT,CollageDef3 TEXT,CollageDef4 TEXT,CollageDef5 TEXT)",
			"CREATE TABLE IF NOT EXISTS table_EditLabel(_id INTEGER PRIMARY KEY AUTOINCREMENT,Label_name TEXT,"
					+ "ImagePresent TEXT,ImageHead TEXT,ImageBody TEXT,ImageTail TEXT,FontName TEXT,FontRGBColor TEXT,"
					+ "FontSize TEXT,date TEXT,LabelDef1 TEXT,LabelDef2 TEXT,LabelDef3 TEXT,LabelDef4 TEXT,LabelDef5 TEXT)",
			// 经纬度以数字与 SQL 中的数值比较，所以用 REAL
			"CREATE TABLE IF NOT EXISTS table_CityWall(_id INTEGER PRIMARY KEY AUTOINCREMENT,city_id TEXT,"
					+ "city_name TEXT,center_lon REAL,center_lat REAL,date TEXT)",
			// 只做 UPDATE ... WHERE _id = 1 的设置项需要第 1 行；base_url 不可为 NULL
			"INSERT OR IGNORE INTO table_base_setting(_id,base_url) VALUES(1,'')",
			"INSERT OR IGNORE INTO table_proxy(_id,address,port,state) VALUES(1,'0.0.0.0',0,0)" };

	private SQLiteDatabase sqlite_db = null;

	public Base_Sqlite(Context context) {
	}

	public void createDataBase() throws IOException {
		File path = new File(DB_PATH);
		if (!path.exists() && !path.mkdirs()) {
			throw new IOException("createDataBase error: " + DB_PATH);
		}
		try {
			sqlite_db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
					SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			for (String sql : SQL_CREATE) {
				sqlite_db.execSQL(sql);
			}
		} catch (Exception ex) {
			throw new IOException("createDataBase error: " + ex.toString());
		}
	}

	public void close() {
		if (sqlite_db != null && sqlite_db.isOpen()) {
			sqlite_db.close();
		}
	}
}
