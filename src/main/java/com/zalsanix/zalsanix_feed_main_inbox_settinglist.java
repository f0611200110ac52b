/*
 * Holds one inbox entry as nine strings fixed at construction and read back through getters, with
 * no checks, so any of them may be null.
 */
package com.zalsanix;

public class zalsanix_feed_main_inbox_settinglist {
    private String type;
    private String avatar;
    private String streamentrykey;
    private String photo_id;
    private String thumb_url;
    private String photo_url;
    private String user_name;
    private String user_id;
    private String etime;
    
    /**
     * Arguments must come in exactly this order; all nine are Strings, so a swapped pair still
     * compiles.
     */
    public zalsanix_feed_main_inbox_settinglist(
                String type,
                String avatar,
                String streamentrykey,
                String photo_id,
                String thumb_url,
                String photo_url,
                String user_name,
                String user_id,
                String etime
      ) {
            super();
            this.type = type;
            this.avatar = avatar;
            this.streamentrykey = streamentrykey;
            this.photo_id = photo_id;
            this.thumb_url = thumb_url;
            this.photo_url = photo_url;
            this.user_name = user_name;
            this.user_id = user_id;
            this.etime = etime;
    } // public zalsanix_feed_main_inbox_settinglist()
    /**
     * The inbox adapter calls equals on this value, so an entry built with a null type fails when
     * its row is bound.
     */
    public String gettype() {
            return type;
    }
    public String getavatar() {
            return avatar;
    }
    public String getstreamentrykey() {
            return streamentrykey;
    }
    public String getphoto_id() {
            return photo_id;
    }
    public String getthumb_url() {
            return thumb_url;
    }
    public String getphoto_url() {
            return photo_url;
    }
    public String getuser_name() {
            return user_name;
    }
    public String getuser_id() {
            return user_id;
    }
    public String getetime() {
            return etime;
    }
} // public class zalsanix_feed_main_inbox_settinglist
