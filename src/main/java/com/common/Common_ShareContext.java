package com.common;

import android.app.Application;

/**
 * 应用程序全局对象：保存跨页面共享的状态，并在任何页面运行前定好数据库路径。
 * staticNumber 标记重新登录后的重试次数（0/1），state_rst 默认 "no"。
 */
public class Common_ShareContext extends Application {
	private static boolean db_path_set = false;
	private int staticNumber = 0;
	private String state_rst = "no";

	@Override
	public void onCreate() {
		super.onCreate();
		// 数据库放在应用自己的 databases 目录；各类在首次加载时读取该路径，所以一个进程只定一次
		if (!db_path_set) {
			db_path_set = true;
			Base_Sqlite.DB_PATH = getDatabasePath(Base_Sqlite.DB_NAME).getParent() + "/";
		}
	}

	public int getStaticNumber() {
		return staticNumber;
	}

	public void setStaticNumber(int staticNumber) {
		this.staticNumber = staticNumber;
	}

	public String getState_rst() {
		return state_rst;
	}

	public void setState_rst(String state_rst) {
		this.state_rst = state_rst;
	}
}
