/*
 * Holds one friend search result, with the user id, presence, self note, avatar URL, source name,
 * following flag, friend type, user name and recent update value. Every field is set in the
 * constructor, and only following can change later. setfollowing stores the new value and also
 * returns it.
 */
package com.zalsanix;

public class zalsanix_search_main_friend_settinglist {
	private String user_id;//该用户id
	private String presence;
	private String self_note;
	private String avatar;
	private String source_name;
	private String following;
	private String friend_type;
	private String user_name;
	private String recently_update;

	public zalsanix_search_main_friend_settinglist(String user_id, String presence, String self_note,
							String avatar, String source_name, String following, String friend_type, String user_name ,String recently_update
							){
		this.user_id=user_id;
		this.presence=presence;
		this.self_note=self_note;
		this.avatar=avatar;
		this.source_name=source_name;
		this.following=following;
		this.friend_type=friend_type;
		this.user_name=user_name;
		this.recently_update=recently_update;
		
	}

	public String getuser_id() {
		return user_id;
	}
	public String getpresence() {
		return presence;
	}
	public String getself_note() {
		return self_note;
	}
	public String getavatar() {
		return avatar;
	}
	public String getsource_name() {
		return source_name;
	}
	public String getfollowing() {
		return following;
	}
	public String setfollowing(String str_following) {
		return following=str_following;
	}
	public String getfriend_type() {
		return friend_type;
	}
	public String getuser_name() {
		return user_name;
	}
	public String getrecently_update() {
		return recently_update;
	}
}
