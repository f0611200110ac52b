package com.common;

import android.content.Context;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务器入口查询与客户端重新登录，供 Camera_Json 与 Common_Json_Zalsanix 共用。
 * 查询结果（整段 JSON）缓存在 table_base_setting.base_url，并填入 Base_Url_GC1 / Base_Url_SRS1。
 */
public class Base_Json_Data {
	public static String Base_Url_GC1 = "";
	public static String Base_Url_SRS1 = "";
	public static JSONObject client_info = new JSONObject();

	private Context context;
	private Common_Functions cf;

	public Base_Json_Data(Context ctx) {
		context = ctx;
		cf = new Common_Functions(ctx);
		//设置登陆时需要的客户端信息
		try {
			client_info.put("utype", cf.getUtype());
			client_info.put("dos", cf.getDos());
			client_info.put("dosv", cf.getDosv());
			client_info.put("model", cf.getModel());
			client_info.put("boundleid", cf.getBoundleid());
			client_info.put("version", cf.getVersion());
			client_info.put("language", "zh-cn");
			client_info.put("lat", cf.getLatitude());
			client_info.put("lon", cf.getLongitude());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 入口查询：所选环境的 string1，不通时 string2，再加 "/get_system_live_nodes"
	public boolean IsLookupServerOK() throws IOException {
		List<Map<String, Object>> Server_urlList = cf.ReturnServer_urlList();
		String strURL1 = Server_urlList.get(0).get("string1").toString();
		String strURL2 = Server_urlList.get(0).get("string2").toString();
		Common_Sqlite_Zalsanix.IsExitBase_url(context);
		if (Common_Sqlite_Zalsanix.string1 == null && Common_Sqlite_Zalsanix.string2 == null) {//如果没有自定义URL
			Common_Sqlite_Zalsanix.UpdateHuanjingToDB(strURL1, strURL2, Server_urlList.get(0).get("string3").toString(),
					Server_urlList.get(0).get("string4").toString());
		} else {//如果有自定义URL
			strURL1 = Common_Sqlite_Zalsanix.string1;
			strURL2 = Common_Sqlite_Zalsanix.string2;
		}
		String strReturn = Common_Sqlite_Zalsanix.base_url;
		if (strReturn == null || strReturn.equals("")) {
			Base_Json jsonPost = new Base_Json();
			strReturn = jsonPost.LookupServer(strURL1 + "/get_system_live_nodes");
			if (strReturn.equals("")) {
				strReturn = new Base_Json().LookupServer(strURL2 + "/get_system_live_nodes");
			}
			if (strReturn.equals("")) {//服务器断开
				return false;
			}
			if (Common_Functions.getJsonObjectToList(strReturn).get(0).get("rst").toString().equals("ok")) {
				Common_Sqlite_Zalsanix.InsertBase_urlToDB(strReturn);
			}
		}
		if (!Common_Functions.getJsonObjectToList(strReturn).get(0).get("rst").toString().equals("ok")) {
			return false;
		}
		Base_Url_GC1 = Common_Functions.getJsonObjectToList(strReturn, "data", "GC").get(0).get("base_url").toString();
		Base_Url_SRS1 = Common_Functions.getJsonObjectToList(strReturn, "data", "SRS").get(0).get("base_url").toString();
		return true;
	}

	// 更新客户端自身 auth_token，等同于客户端重新登陆
	public boolean IsClientSigninAPIOK(String str_Api_Key) throws IOException {
		String strURL = Base_Url_GC1 + "/travel/api/signin_client/" + cf.getClientType() + "/";
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("client_id", cf.getImei()));
		params.add(new BasicNameValuePair("client_key", str_Api_Key));
		params.add(new BasicNameValuePair("client_timezone", "GMT+08:00"));
		params.add(new BasicNameValuePair("force_act", "1"));
		params.add(new BasicNameValuePair("client_info", client_info.toString()));
		String strReturn = new Base_Json().UploadUserMessage(strURL, params);
		if (strReturn.equals("")) {//服务器断开
			return false;
		}
		Map<String, Object> result = Common_Functions.getJsonObjectToList(strReturn).get(0);
		if (!result.get("rst").toString().equals("ok")) {
			return false;
		}
		Common_Sqlite_Zalsanix.InsertAuth_TokenToDB(context, result.get("auth_token").toString());
		Common_Sqlite_Zalsanix.UpdateUserIDToDB(context, result.get("user_id").toString());
		return true;
	}
}
