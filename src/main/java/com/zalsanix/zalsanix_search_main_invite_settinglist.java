/*
 * Holds one invite entry with an avatar URL, following flag, user name and user id. All are set in
 * the constructor, and only following can change afterwards.
 */
package com.zalsanix;

public class zalsanix_search_main_invite_settinglist {
	private String avatar;//照片的地址
	private String following;//following value
	private String user_name;//用户名字
	private String user_id;//该用户id
	
	public zalsanix_search_main_invite_settinglist(String avatar, String following, String user_name,String user_id
							){
		this.avatar=avatar;
		this.following=following;
		this.user_name=user_name;
		this.user_id=user_id;
	}

	public String getavatar() {
		return avatar;
	}
	public String getfollowing() {
		return following;
	}
	public void  setfollowing(String following) {
		this.following = following;
	}
	public String getuser_name() {
		return user_name;
	}
	public String getuser_id() {
		return user_id;
	}
}
