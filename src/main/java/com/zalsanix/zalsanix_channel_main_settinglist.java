/*
 * Holds one stream entry's fields as strings; it is built from one parsed JSON row on the channel
 * screen's detail thread and read by the list adapter and the item click handler.
 */
package com.zalsanix;

public class zalsanix_channel_main_settinglist {
	private String user_name;
	private String thumb_url;
	private String photo_url;
	/**
	 * Avatar URL of the entry's user, loaded as the row's icon.
	 */
	private String ItemIcoUrl;
	/**
	 * The counts are kept as the strings received; nothing here turns them into numbers.
	 */
	private String ItemLove;
	private String ItemComment;
	private String ItemReword;
	private String ItemView_cnt;
	private String streamentrykey;
	private String user_id;
	/**
	 * Location text, returned by getlomowall_channel_loc_str and shown as the row's location.
	 */
	private String zalsanix_channel_loc_str;

	/**
	 * The argument order must match the call in zalsanix_channel_main. avatar is stored as
	 * ItemIcoUrl, and the four counts are stored under the Item names.
	 */
	public zalsanix_channel_main_settinglist(String streamentrykey, String user_name, String thumb_url, String photo_url, String avatar, String like_cnt, String comment_cnt, String repost_cnt, String view_cnt, String user_id, String zalsanix_channel_loc_str) {
		this.streamentrykey = streamentrykey;
		this.thumb_url = thumb_url;
		this.photo_url = photo_url;
		this.ItemIcoUrl = avatar;//頭像
		this.ItemLove = like_cnt;//喜歡量
		this.ItemComment = comment_cnt;//回覆量
		this.ItemReword = repost_cnt;//再現量
		this.ItemView_cnt = view_cnt;//瀏覽量
		this.user_name = user_name;
		this.user_id = user_id;
		this.zalsanix_channel_loc_str = zalsanix_channel_loc_str;
	}
	
	public String getStreamentrykey() { return streamentrykey; }
	public String getUser_name() { return user_name; }
	public String getthumb_url() { return thumb_url; }
	public String getphoto_url() { return photo_url; }
	public String getItemIcoUrl() { return ItemIcoUrl; }
	public String getItemLove() { return ItemLove; }
	public String getItemComment() { return ItemComment; }
	public String getItemReword() { return ItemReword; }
	public String getItemView_cnt() { return ItemView_cnt; }
	public String getuser_id() { return user_id; }
	public String getlomowall_channel_loc_str() { return zalsanix_channel_loc_str; }
	
}
