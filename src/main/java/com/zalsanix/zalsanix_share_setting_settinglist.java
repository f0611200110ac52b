/*
 * Holds one sharing platform's settings as shown in a settings list row: the platform description,
 * the user's credentials for that platform and the user's share setting for it, all as strings.
 * The short constructor fills only the platform names, the setting ID, the share status and the
 * auth method, and leaves the rest null. The full constructor fills every field. toString turns
 * the object into a JSON string and nests the user's setting and state in a user_refer_status
 * object, so every field it reads must be set first.
 */
package com.zalsanix;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面 Listview显示的数据类
 * 
 */
public class zalsanix_share_setting_settinglist {
	/**
	 * Not written by the short constructor; toString places it inside the nested user_refer_status
	 * object, not at the top level.
	 */
	private String state;// 状态
	private String share_site_name;// 分享平台名
	private String share_site_enname;// 分享平台英文名
	/**
	 * toString writes this under the key share_setting_id in the nested object.
	 */
	private String user_share_setting_id;// user_refer_status中保存的ID
	private String user_share_status;// 分享状态
	private String auth_method;// 授权方式
	/**
	 * Only its accessors use it; toString builds its own need_user_fields array from username and
	 * passwd and never reads this field.
	 */
	private String need_user_fields;// 用户需要输入的字段信息
	private String username;// 用户名（分享平台）
	private String passwd;// 密码（分享平台）
	private String language;// 平台语言种类
	private String share_site_logo;// 平台logo图片地址
	/**
	 * toString does not read this field either; it writes a freshly built object under the
	 * user_refer_status key.
	 */
	private String user_refer_status;// 用户的分享设置状态
	private String user_share_site_name;// ---用户的分享平台名
	private String user_sns_network_id;// ---用户的在第三方社会化网络资料

	public zalsanix_share_setting_settinglist() {

	}

	/**
	 * Leaves state, username, passwd, language, share_site_logo, user_share_site_name and
	 * user_sns_network_id null, so toString needs those set through setters first.
	 */
	public zalsanix_share_setting_settinglist(String share_site_name, String share_site_enname, String user_share_setting_id, String user_share_status, String auth_method) {
		this.share_site_name = share_site_name;
		this.share_site_enname = share_site_enname;
		this.user_share_setting_id = user_share_setting_id;
		this.user_share_status = user_share_status;
		this.auth_method = auth_method;
		

	}
	
	/**
	 * The parameters do not follow the order of the field declarations: user_share_setting_id
	 * comes eleventh and user_share_status last, so callers must follow this parameter list.
	 */
	public zalsanix_share_setting_settinglist(String state, String share_site_name, String share_site_enname, String auth_method, String need_user_fields, String username, String passwd, String language, String share_site_logo, String user_refer_status, String user_share_setting_id, String user_share_site_name, String user_sns_network_id, String user_share_status) {
		this.state = state;
		this.share_site_name = share_site_name;
		this.share_site_enname = share_site_enname;
		this.auth_method = auth_method;
		this.need_user_fields = need_user_fields;
		this.username = username;
		this.passwd = passwd;
		this.language = language;
		this.share_site_logo = share_site_logo;
		this.user_refer_status = user_refer_status;
		this.user_share_setting_id = user_share_setting_id;
		this.user_share_site_name = user_share_site_name;
		this.user_sns_network_id = user_sns_network_id;
		this.user_share_status = user_share_status;

	}
	
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getShare_site_name() {
		return share_site_name;
	}

	public void setShare_site_name(String share_site_name) {
		this.share_site_name = share_site_name;
	}

	public String getShare_site_enname() {
		return share_site_enname;
	}

	public void setShare_site_enname(String share_site_enname) {
		this.share_site_enname = share_site_enname;
	}

	public String getAuth_method() {
		return auth_method;
	}

	public void setAuth_method(String auth_method) {
		this.auth_method = auth_method;
	}

	public String getNeed_user_fields() {
		return need_user_fields;
	}

	public void setNeed_user_fields(String need_user_fields) {
		this.need_user_fields = need_user_fields;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getShare_site_logo() {
		return share_site_logo;
	}

	public void setShare_site_logo(String share_site_logo) {
		this.share_site_logo = share_site_logo;
	}

	public String getUser_refer_status() {
		return user_refer_status;
	}

	public void setUser_refer_status(String user_refer_status) {
		this.user_refer_status = user_refer_status;
	}

	public String getUser_share_setting_id() {
		return user_share_setting_id;
	}

	public void setUser_share_setting_id(String user_share_setting_id) {
		this.user_share_setting_id = user_share_setting_id;
	}

	public String getUser_share_site_name() {
		return user_share_site_name;
	}

	public void setUser_share_site_name(String user_share_site_name) {
		this.user_share_site_name = user_share_site_name;
	}

	public String getUser_sns_network_id() {
		return user_sns_network_id;
	}

	public void setUser_sns_network_id(String user_sns_network_id) {
		this.user_sns_network_id = user_sns_network_id;
	}

	public String getUser_share_status() {
		return user_share_status;
	}

	public void setUser_share_status(String user_share_status) {
		this.user_share_status = user_share_status;
	}
	
	
	
	@Override
	public String toString() {
		// Each value read is trimmed, so a null field throws NullPointerException, which the
		// JSONException catch does not stop. For a fully set object the result looks like
		// {share_site_name:A, ..., need_user_fields:[u,p], ...,
		// user_refer_status:{share_setting_id:7, ..., state:1}}.
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("share_site_name",share_site_name.trim());
			jsonobject.put("share_site_enname",share_site_enname.trim());
			jsonobject.put("auth_method",auth_method.trim());
			// The credentials are written as a two-element array under need_user_fields, username
			// first and password second.
			JSONArray paramsArray = new JSONArray();
			paramsArray.put(username.trim());
			paramsArray.put(passwd.trim());
			jsonobject.put("need_user_fields",paramsArray);
			jsonobject.put("language",language.trim());
			jsonobject.put("share_site_logo",share_site_logo.trim());
			
			JSONObject paramsobject = new JSONObject();
			paramsobject.put("share_setting_id",user_share_setting_id.trim());
			paramsobject.put("share_site_name",user_share_site_name.trim());
			paramsobject.put("sns_network_id",user_sns_network_id.trim());
			paramsobject.put("share_status",user_share_status.trim());
			
			paramsobject.put("state",state.trim());
			jsonobject.put("user_refer_status",paramsobject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonobject.toString();
	}
	
	
}
