/*
 * Holds the nine string fields of one feed entry, set once by the constructor and read back
 * through getters; with no setters, a changed entry needs a new instance.
 */
package com.zalsanix;

public class zalsanix_feed_main_settinglist {
	// Status Streams
	private String streamentrykey;
	private String user_id;		
	
	// Member
	private String ItemIcoUrl;
	private String ItemTitle;	
	
	// Status image
	private String thumb_url;
	private String photo_url;	
	
	//Other
	private String zalsanix_icon_time;
	private String is_repost;
	private String zalsanix_image_caption; // image desc
	
	/**
	 * Each argument is stored as given, with no null check or conversion; note that _imsrepost is
	 * the value that is_repost receives.
	 */
	public zalsanix_feed_main_settinglist(String _streamentrykey, String _user_id, String _ItemIcoUrl,		
			String _ItemTitle, String _thumb_url, String _photo_url,
			String _zalsanix_icon_time,String _imsrepost,String _zalsanix_image_caption) {
		this.streamentrykey = _streamentrykey;
		this.user_id = _user_id;
		this.ItemIcoUrl = _ItemIcoUrl;
		this.ItemTitle = _ItemTitle;	
		this.thumb_url = _thumb_url;
		this.photo_url = _photo_url;
		//Other
		this.zalsanix_icon_time = _zalsanix_icon_time;
		this.is_repost = _imsrepost;
		this.zalsanix_image_caption = _zalsanix_image_caption;
	}
	
	public String getStreamentrykey() {
		return streamentrykey;
	}
	public String getuser_id() {
		return user_id;
	}	
	public String getItemIcoUrl() {
		return ItemIcoUrl;
	}
	public String getItemTitle() {
		return ItemTitle;
	}
	//Get status image url
	public String getthumb_url() {
		return thumb_url;
	}
	public String getphoto_url() {
		return photo_url;
	}	
	/**
	 * Returns the value passed in as _zalsanix_icon_time.
	 */
	public String getlomowall_icon_time() {
		return zalsanix_icon_time;
	}
	public String getis_repost() {
		return is_repost;
	}	
	/**
	 * Returns the value passed in as _zalsanix_image_caption.
	 */
	public String getlomowall_image_caption() {
		return zalsanix_image_caption;
	}		
}
