package com.common;

import android.util.Xml;

import com.zalsanix.zalsanix_feed_setting_huanjing_settinglist;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Common_Functions_XML {

	/**
	 * 读取服务器环境列表（assets/web_conditions_configure.xml），每个 huanjing 标签一项，
	 * 属性 string1 主查询地址、string2 备用查询地址、string3 名称、string4 标签。
	 */
	public static List<zalsanix_feed_setting_huanjing_settinglist> Read_Huanjing_XML(InputStream inStream) throws Exception {
		List<zalsanix_feed_setting_huanjing_settinglist> list = new ArrayList<zalsanix_feed_setting_huanjing_settinglist>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream, "UTF-8");
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type == XmlPullParser.START_TAG && parser.getName().equals("huanjing")) {
				list.add(new zalsanix_feed_setting_huanjing_settinglist(parser.getAttributeValue(null, "string1"),
						parser.getAttributeValue(null, "string2"), parser.getAttributeValue(null, "string3"),
						parser.getAttributeValue(null, "string4")));
			}
		}
		return list;
	}
}
