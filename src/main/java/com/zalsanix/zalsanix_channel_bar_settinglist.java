/*
 * Holds one channel button's id and label; ButtonName is the text the list adapter shows.
 */
package com.zalsanix;

//ListView单个项目对象
public class zalsanix_channel_bar_settinglist {
    private String channel_id;
    private String ButtonName;

    public zalsanix_channel_bar_settinglist(String channel_id, String ButtonName) {
        this.channel_id = channel_id;
        this.ButtonName = ButtonName;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getButtonName() {
        return ButtonName;
    }
}
