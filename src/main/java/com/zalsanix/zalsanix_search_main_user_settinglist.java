/*
 * Holds one search result row as four strings. Only following can change; the follow button sets
 * it to "on" or "off", and the adapter treats exactly "on" as followed.
 */
package com.zalsanix;

public class zalsanix_search_main_user_settinglist {
	    private String following;
		private String user_name;
	    private String user_id;
	    private String avatar;
	    
	    public zalsanix_search_main_user_settinglist(String following, String user_name, String user_id, String avatar) {
	        this.following = following;
	        this.user_name = user_name;
	        this.user_id = user_id;
	        this.avatar = avatar;
	    }
	    
	    public String getfollowing(){
	        return following;
	    }
	    
	    public String getuser_name(){
	        return user_name;
	    }
	    
	    public String getuser_id(){
	        return user_id;
	    }
	    
	    public String getavatar(){
	        return avatar;
	    }
	    
	    public void setfollowing(String following){
		    this.following = following;
	    }
}
