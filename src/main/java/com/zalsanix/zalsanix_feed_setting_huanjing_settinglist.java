package com.zalsanix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个服务器环境。toString 返回 JSON 对象文本，列表的 toString 因此是 JSON 数组（见 Common_Functions.ReturnServer_urlList）。
 */
public class zalsanix_feed_setting_huanjing_settinglist {
	private String string1, string2, string3, string4;

	public zalsanix_feed_setting_huanjing_settinglist(String string1, String string2, String string3, String string4) {
		this.string1 = string1 == null ? "" : string1;
		this.string2 = string2 == null ? "" : string2;
		this.string3 = string3 == null ? "" : string3;
		this.string4 = string4 == null ? "" : string4;
	}

	@Override
	public String toString() {
		try {
			return new JSONObject().put("string1", string1).put("string2", string2)
					.put("string3", string3).put("string4", string4).toString();
		} catch (JSONException e) {
			return "{}";
		}
	}
}
