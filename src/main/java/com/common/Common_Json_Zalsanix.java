package com.common;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社交后台的客户端：本机认证、账号、关注、照片流、喜欢、收藏、评论、转发、频道、搜索与分享设置。
 * 协议同 Camera_Json：经 Base_Json_Data 查询入口，JSON 信封作为表单字段 data 发到 GC1/api/json
 * （分享类发到 SRS1/gallery/api/json）。列表类返回服务器的原始 JSON（含 flip_idx、can_loadmore、
 * offset、limit），失败时返回 ""；nErrorCode 为 0（成功）、-1（连不上服务器）或服务器的 error_code。
 */
public class Common_Json_Zalsanix {

	public static int nErrorCode = 0;//全部程式的错误判断均使用 nErrorCode变量

	private Context context = null;
	private Common_Functions cf = null;
	private Base_Json_Data Base_Json_Data_2 = null;
	private boolean bSignin = false;//重新登陆后只重试一次

	public Common_Json_Zalsanix(Context ctx) {
		context = ctx;
		Base_Json_Data_2 = new Base_Json_Data(ctx);
		cf = new Common_Functions(ctx);
	}

	// 发送 JSON 请求，返回服务器的原始回复，失败时返回 ""
	private String LoadData(String strMethod, JSONObject paramsobject, boolean bSRS) {
		String strReturn = "";
		try {
			if (!Base_Json_Data_2.IsLookupServerOK()) {//服务器断开
				nErrorCode = -1;
				return "";
			}
			String strURL = bSRS ? Base_Json_Data.Base_Url_SRS1 + "/gallery/api/json" : Base_Json_Data.Base_Url_GC1 + "/api/json";
			JSONObject auth = new JSONObject();
			auth.put("auth_id", cf.getImei());
			auth.put("auth_token", Common_Sqlite_Zalsanix.ReturnAuth_Token(context));
			auth.put("client_type", cf.getClientType());
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("id", "118");
			jsonobject.put("method", strMethod);
			jsonobject.put("client_info", Base_Json_Data.client_info);
			jsonobject.put("auth", auth);
			jsonobject.put("callback", "");
			jsonobject.put("params", new JSONArray().put(paramsobject));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("data", jsonobject.toString()));
			strReturn = new Base_Json().UploadUserMessage(strURL, params);
			if (!IsReturnOK(strReturn)) {
				strReturn = "";
				if (IsSigninAgain()) {
					strReturn = LoadData(strMethod, paramsobject, bSRS);
					bSignin = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			nErrorCode = -1;
			strReturn = "";
		}
		return strReturn;
	}

	// 上传文件（头像或通讯录），返回服务器的原始回复，失败时返回 ""
	private String Upload(String strPath, File file) {
		String strReturn = "";
		try {
			if (!Base_Json_Data_2.IsLookupServerOK()) {//服务器断开
				nErrorCode = -1;
				return "";
			}
			String strURL = Base_Json_Data.Base_Url_GC1 + strPath;
			String strToken = Common_Sqlite_Zalsanix.ReturnAuth_Token(context);
			if (strPath.equals("/api/upload_contact")) {
				strReturn = new Base_Json().IsUploadUserContact(strURL, cf.getImei(), strToken, cf.getClientType(), file);
			} else {
				strReturn = new Base_Json().UploadUserPhoto(strURL, cf.getImei(), strToken, cf.getClientType(), file);
			}
			if (!IsReturnOK(strReturn)) {
				strReturn = "";
				if (IsSigninAgain()) {
					strReturn = Upload(strPath, file);
					bSignin = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			nErrorCode = -1;
			strReturn = "";
		}
		return strReturn;
	}

	private boolean IsReturnOK(String strReturn) throws IOException {
		if (strReturn.equals("")) {//服务器断开
			nErrorCode = -1;
			return false;
		}
		Map<String, Object> map = Common_Functions.getJsonObjectToList(strReturn).get(0);
		if (map.get("rst").toString().equals("ok")) {
			nErrorCode = 0;
			return true;
		}
		nErrorCode = Integer.parseInt(map.get("error_code").toString());
		return false;
	}

	// auth_token 失效（415/416/540）时重新登陆；成功则由调用者重试一次
	private boolean IsSigninAgain() {
		if (bSignin || (nErrorCode != 415 && nErrorCode != 416 && nErrorCode != 540)) {
			return false;
		}
		int nCode = nErrorCode;
		bSignin = true;
		if (LoadData_ClientAuth()) {
			return true;
		}
		bSignin = false;
		nErrorCode = nCode;
		return false;
	}

	// 请求参数：键、值交替
	private JSONObject Params(Object... objects) {
		JSONObject paramsobject = new JSONObject();
		try {
			for (int i = 0; i < objects.length; i += 2) {
				paramsobject.put(objects[i].toString(), objects[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramsobject;
	}

	// 回复中的 data 数组，失败时返回 null
	private List<Map<String, Object>> ReturnList(String strReturn) {
		try {
			return strReturn.equals("") ? null : Common_Functions.getJsonArrayToList(strReturn, "data");
		} catch (IOException e) {
			return null;
		}
	}

	// 回复中的 data 对象
	private Map<String, Object> ReturnData(String strReturn) throws IOException {
		return Common_Functions.getJsonObjectToList(strReturn, "data").get(0);
	}

	//========== 本机认证与账号 ==========

	// 本机认证：有 api_key 则重新登陆取 auth_token，否则先为本机申请 api_key
	public boolean LoadData_ClientAuth() {
		try {
			if (!Base_Json_Data_2.IsLookupServerOK()) {//服务器断开
				nErrorCode = -1;
				return false;
			}
			String str_Api_Key = Common_Sqlite_Zalsanix.ReturnApiKey(context);
			if (!str_Api_Key.equals("") && Base_Json_Data_2.IsClientSigninAPIOK(str_Api_Key)) {
				nErrorCode = 0;
				return true;
			}
			String strReturn = LoadData("client_auth", new JSONObject(), false);
			if (strReturn.equals("")) {
				return false;
			}
			str_Api_Key = ReturnData(strReturn).get("api_key").toString();
			Common_Sqlite_Zalsanix.InsertApiKeyToDB(context, str_Api_Key);
			if (Base_Json_Data_2.IsClientSigninAPIOK(str_Api_Key)) {
				nErrorCode = 0;
				return true;
			}
			nErrorCode = -1;
		} catch (Exception e) {
			e.printStackTrace();
			nErrorCode = -1;
		}
		return false;
	}

	// 登录或注册成功：保存用户（IsLogin 读取）
	private boolean IsSaveUser(String strReturn, String strPassword) {
		if (strReturn.equals("")) {
			return false;
		}
		try {
			Map<String, Object> user = ReturnData(strReturn);
			Common_Sqlite_Zalsanix.UpdateUserMessageToDB(context, user.get("user_id").toString(), 1, "",
					user.get("email").toString(), user.get("user_name").toString(), strPassword, "");
			Common_Sqlite_Zalsanix.UpdateUserUserIconToDB(context, user.get("avatar").toString());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	// 登录：本机改绑到该账号
	public boolean LoadData_ClientRebindUserAPI(String strEmail, String strPassword) {
		return IsSaveUser(LoadData("user_rebind", Params("email", strEmail, "passwd", strPassword), false), strPassword);
	}

	// 注册新账号并绑定本机
	public boolean LoadData_ClientSignupUserAPI(String strEmail, String strUserName, String strPassword) {
		return IsSaveUser(LoadData("user_signup", Params("email", strEmail, "user_name", strUserName, "passwd", strPassword), false),
				strPassword);
	}

	// 绑定邮箱：服务器向该邮箱发送验证码
	public boolean LoadData_IsSetupUserEmailforVerifyLogicOK(String strEmail) {
		return !LoadData("user_email_setup", Params("email", strEmail), false).equals("");
	}

	public boolean LoadData_IsConfirmUserEmailWithVerifyCodeOK(String strVerifyCode) {
		return !LoadData("user_email_confirm", Params("verify_code", strVerifyCode), false).equals("");
	}

	public boolean LoadData_IsCheckUserPasswdOK(String strPassword) {
		return !LoadData("user_passwd_check", Params("passwd", strPassword), false).equals("");
	}

	public boolean LoadData_UploadPassword(String strOldPassword, String strNewPassword) {
		if (LoadData("user_passwd_update", Params("old_passwd", strOldPassword, "new_passwd", strNewPassword), false).equals("")) {
			return false;
		}
		Common_Sqlite_Zalsanix.UpdateUserPasswordToDB(context, strNewPassword);
		return true;
	}

	// 找回密码：服务器把新密码发到该邮箱
	public boolean LoadData_IsFindBackUserAccountOK(String strEmail) {
		return !LoadData("user_account_findback", Params("email", strEmail), false).equals("");
	}

	// 修改昵称，有新头像时先上传头像
	public void LoadData_UploadUserMessage(String strEmail, String strUserName, String strExt1, String strExt2,
			String strExt3, String strExt4, File fileIcon) {
		try {
			if (fileIcon != null) {
				String strReturn = Upload("/api/upload_avatar", fileIcon);
				if (strReturn.equals("")) {
					return;
				}
				Common_Sqlite_Zalsanix.UpdateUserUserIconToDB(context, ReturnData(strReturn).get("avatar").toString());
			}
			String strReturn = LoadData("user_info_update", Params("user_name", strUserName), false);
			if (!strReturn.equals("")) {
				Map<String, Object> user = ReturnData(strReturn);
				Common_Sqlite_Zalsanix.UpdateUserMessageToDB(context, user.get("user_id").toString(), -1, "", "",
						user.get("user_name").toString(), "", "");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 上传本机通讯录（zip 内 contacts.json），90 天内只上传一次
	public boolean LoadData_AddFriendListFromContactList() throws IOException {
		if (Common_Sqlite_Zalsanix.IsExitUploadContactTime()) {
			nErrorCode = 0;
			return true;
		}
		Map<String, JSONObject> contacts = new LinkedHashMap<String, JSONObject>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[] {
					ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1 }, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String name = cursor.getString(0), mimetype = cursor.getString(1), data = cursor.getString(2);
				if (name == null || data == null) {
					continue;
				}
				if (!contacts.containsKey(name)) {
					contacts.put(name, Params("name", name, "phones", new JSONArray(), "emails", new JSONArray()));
				}
				if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
					contacts.get(name).getJSONArray("phones").put(data);
				} else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
					contacts.get(name).getJSONArray("emails").put(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		File file = new File(context.getCacheDir(), "contacts.zip");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
		try {
			zip.putNextEntry(new ZipEntry("contacts.json"));
			zip.write(new JSONArray(contacts.values()).toString().getBytes("UTF-8"));
		} finally {
			zip.close();
		}
		boolean b = !Upload("/api/upload_contact", file).equals("");
		file.delete();
		if (b) {
			Common_Sqlite_Zalsanix.UpdateUploadContactTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		}
		return b;
	}

	//========== 好友与关注 ==========

	// 通讯录中已注册的好友；strContactInput 为用户输入的本人电话
	public String LoadData_GetFriendListFromContactList(String strUserID, String strContactInput, String strExt1,
			String strExt2, String strExt3) {
		return LoadData("friend_contact_list", Params("user_id", strUserID, "contact_input", strContactInput), false);
	}

	// 从分享网站（renren、facebook…）导入好友
	public void LoadData_ImportFriendListFromSnssite(String strSource, String strUserID) {
		LoadData("friend_sns_import", Params("source", strSource, "user_id", strUserID), false);
	}

	public String LoadData_GetFriendListById(String strUserID, String strSource, int offset, int limit) {
		return LoadData("friend_list", Params("user_id", strUserID, "source", strSource, "offset", offset, "limit", limit), false);
	}

	// 关注一个或多个用户（"id1,id2,…"）
	public void LoadData_AddSelfFollowing(String strUserIDs) {
		LoadData("following_add", Params("user_ids", strUserIDs), false);
	}

	public void LoadData_RemoveSelfFollowing(String strUserID) {
		LoadData("following_remove", Params("user_id", strUserID), false);
	}

	public String LoadData_GetUserFollowersList(String strUserID, int offset, int limit) {
		return LoadData("user_followers", Params("user_id", strUserID, "offset", offset, "limit", limit), false);
	}

	public String LoadData_GetUserFollowingsList(String strUserID, int offset, int limit) {
		return LoadData("user_followings", Params("user_id", strUserID, "offset", offset, "limit", limit), false);
	}

	public String LoadData_GetUsersByName(String strUserName, int offset, int limit) {
		return LoadData("user_search", Params("user_name", strUserName, "offset", offset, "limit", limit), false);
	}

	// 推荐用户（频道类型 2）
	public String LoadData_GetCelebrityList(String strChannelID, int offset, int limit) {
		return LoadData("celebrity_list", Params("channel_id", strChannelID, "offset", offset, "limit", limit), false);
	}

	public List<Map<String, Object>> LoadData_GetUserProfileList(String strUserID) {
		return ReturnList(LoadData("user_profile", Params("user_id", strUserID), false));
	}

	//========== 照片流 ==========

	// 频道列表：类型 4 为照片频道，类型 2 为推荐用户频道
	public List<Map<String, Object>> LoadData_GetChannelList(int nType) {
		return ReturnList(LoadData("channel_list", Params("type", nType), false));
	}

	public String LoadData_GetStreamentryByChannelList(String strChannelID, int offset, int limit, int flip_idx) {
		return LoadData("streamentry_by_channel",
				Params("channel_id", strChannelID, "offset", offset, "limit", limit, "flip_idx", flip_idx), false);
	}

	// strCategary：NEARBY（按经纬度）或 CITYWALL（按城市）
	public String LoadData_GetStreamentryByCategary(String strCategary, String strCityID, String strLon, String strLat,
			int offset, int limit, int flip_idx) {
		return LoadData("streamentry_by_category", Params("category", strCategary, "city_id", strCityID, "lon", strLon,
				"lat", strLat, "offset", offset, "limit", limit, "flip_idx", flip_idx), false);
	}

	public String LoadData_GetUserFeedList(String strUserID, int offset, int limit, int flip_idx) {
		return LoadData("user_feed", Params("user_id", strUserID, "offset", offset, "limit", limit, "flip_idx", flip_idx), false);
	}

	public String LoadData_GetFavoritesList(String strUserID, int offset, int limit, int flip_idx) {
		return LoadData("user_favorites", Params("user_id", strUserID, "offset", offset, "limit", limit, "flip_idx", flip_idx), false);
	}

	public String LoadData_GetUserPhotoList(String strUserID, int offset, int limit, int flip_idx) {
		return LoadData("user_photos", Params("user_id", strUserID, "offset", offset, "limit", limit, "flip_idx", flip_idx), false);
	}

	// 消息：receive 收到的，send 发出的
	public String LoadData_GetGetUserNewsList(String strType, int offset, int limit, int flip_idx) {
		return LoadData("user_news", Params("type", strType, "offset", offset, "limit", limit, "flip_idx", flip_idx), false);
	}

	public List<Map<String, Object>> LoadData_GetStreamentryDetailList(String strStreamentryKey) {
		return ReturnList(LoadData("streamentry_detail", Params("streamentrykey", strStreamentryKey), false));
	}

	public void LoadData_AddSelfLike(String strPhotoID) {
		LoadData("photo_like_add", Params("photo_id", strPhotoID), false);
	}

	public void LoadData_RemoveSelfLike(String strPhotoID) {
		LoadData("photo_like_remove", Params("photo_id", strPhotoID), false);
	}

	public void LoadData_AddFavorites(String strPhotoID) {
		LoadData("photo_favorite_add", Params("photo_id", strPhotoID), false);
	}

	public void LoadData_RemoveFavorites(String strPhotoID) {
		LoadData("photo_favorite_remove", Params("photo_id", strPhotoID), false);
	}

	// 举报照片
	public void LoadData_AddFlagPhoto(String strPhotoID, String strUserID, String strReason) {
		LoadData("photo_flag_add", Params("photo_id", strPhotoID, "user_id", strUserID, "reason", strReason), false);
	}

	public void LoadData_AddCommentToPhoto(String strPhotoID, String strUserID, String strComment) {
		LoadData("photo_comment_add", Params("photo_id", strPhotoID, "user_id", strUserID, "comment", strComment), false);
	}

	// 转发，strGeoPoint 为 "纬度,经度"
	public void LoadData_Forward(String strStreamentryKey, String strCaption, String strGeoPoint) {
		LoadData("streamentry_repost", Params("streamentrykey", strStreamentryKey, "caption", strCaption, "geo_point", strGeoPoint), false);
	}

	// nFlag 为 1 时原帖连同照片一起删除
	public void LoadData_DeleteUserStreamentry(String strStreamentryKey, int nFlag) {
		LoadData("streamentry_delete", Params("streamentrykey", strStreamentryKey, "flag", nFlag), false);
	}

	//========== 分享设置 ==========

	// 照片在各分享设置上的分享状态（share_photo_status 为 finish 表示已分享）
	public List<Map<String, Object>> LoadData_GetPhotoStatus(String strPhotoID) {
		return ReturnList(LoadData("share_photo_status", Params("photo_id", strPhotoID), true));
	}

	// 支持的分享网站，已设置的带 user_refer_status
	public List<Map<String, Object>> LoadData_GetSupportShareSiteList() {
		JSONObject paramsobject = Params("append_user_status", 1, "language", cf.getLanguage());
		//中文版本时站点范围传“cn” （中国的站点）
		if (cf.getLanguage().equals("zh-Hans") || cf.getLanguage().equals("zh-Hant")) {
			paramsobject = Params("append_user_status", 1, "language", cf.getLanguage(), "site_range", "cn");
		}
		return ReturnList(LoadData("share_support_site_list", paramsobject, true));
	}

	// 添加分享设置：userLogin 网站带 {username, passwd}，appToken 网站返回授权地址 auth_url
	public List<Map<String, Object>> LoadData_GetShareAddSettingWithAutheList(String strSiteEnname, JSONObject user_fields) {
		return ReturnList(LoadData("share_setting_add", Params("share_site_enname", strSiteEnname, "user_fields", user_fields), true));
	}

	public boolean LoadData_RemoveShareSetting(String strShareSettingID) {
		return !LoadData("share_setting_remove", Params("share_setting_id", strShareSettingID), true).equals("");
	}
}
