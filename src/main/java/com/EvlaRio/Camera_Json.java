package com.EvlaRio;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.common.Base_Json;
import com.common.Base_Json_Data;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_ShareContext;
import com.common.Common_Sqlite_Zalsanix;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Camera_Json {
	
	private Context context = null;
	private Common_Functions cf = null;
	
	private JSONObject client_info = new JSONObject();
	private JSONObject auth = new JSONObject();
	
	private List<Map<String, Object>> dataList_GC = null;
	private static List<Map<String, Object>> dataList_US = null;
	
	private String Base_Url_US = "";
	private String Base_Url_GC = "";
	
	private Base_Json_Data Base_Json_Data_2 =null;
	private Base_Json Base_Json = null;
	
	
	private String responseString="";
	private int Intstatus=0;//通过网络请求是否上传成功
	private int statusCode;
	
	private static Common_ShareContext shareContext = null;

	private DefaultHttpClient mHttpClient;
	private HttpParams params;
	
	public Camera_Json(Context ctx){
		context=ctx;
		Base_Json_Data_2 = new Base_Json_Data(context);
		cf = new Common_Functions(ctx);
		shareContext = (Common_ShareContext) context.getApplicationContext();
		
		//设置登陆时需要的客户端信息
		try {
			client_info.put("utype", cf.getUtype());
			client_info.put("dos", cf.getDos());
			client_info.put("dosv", cf.getDosv());
			client_info.put("model", cf.getModel());
			client_info.put("boundleid", cf.getBoundleid());
			client_info.put("version", cf.getVersion());
			client_info.put("language", "zh-cn");
			client_info.put("lat", cf.getLatitude());
			client_info.put("lon", cf.getLongitude());
			auth.put("auth_id", cf.getImei());
			auth.put("auth_token", Common_Sqlite_Zalsanix.ReturnAuth_Token(context));
			auth.put("client_type", cf.getClientType());
			
			params = new BasicHttpParams();
			params.setParameter("http.conn-manager.max-total",1);
			params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(1));

			params.setParameter("http.protocol.expect-continue", false);
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			//use expect-contiue handshake
			HttpProtocolParams.setUseExpectContinue(params, true);
			HttpProtocolParams.setUserAgent(params, "HttpComponents/1.1");
			ConnPerRoute connPerRoute = new ConnPerRouteBean(12);
			ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
			ConnManagerParams.setMaxTotalConnections(params, 20);
			//disable stale check
			HttpConnectionParams.setStaleCheckingEnabled(params, false);
			HttpConnectionParams.setConnectionTimeout(params, 60 * 1000);
			HttpConnectionParams.setSoTimeout(params, 60 * 1000);
			HttpConnectionParams.setSocketBufferSize(params, 10 * 1024);
			HttpClientParams.setRedirecting(params, false);
			Common_Sqlite_Zalsanix.SelectProxyOnOrOff();
			if (Common_Sqlite_Zalsanix.proxy_state==1){
				String HttpHost_Name=Common_Sqlite_Zalsanix.proxy_address;
				int HttpHost_Port=Common_Sqlite_Zalsanix.proxy_port;
				HttpHost proxy=new HttpHost(HttpHost_Name, HttpHost_Port, "http");
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
			mHttpClient = new DefaultHttpClient(params);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private boolean IsLookupServerOK() throws IOException{
		boolean boolMethod = false;
		String strURL1="";
		String strURL2="";
		List<Map<String, Object>> Server_urlList = cf.ReturnServer_urlList();
		String HuanJingqian="";
		String HuanJinghou="";
		String mingziqian="";
		String zuihouURL="";
		String neibuceshiURL="";
		
		if (Common_Sqlite_Zalsanix.IsExitBase_url(context)){
			if (Common_Sqlite_Zalsanix.string1==null && Common_Sqlite_Zalsanix.string2==null){//如果没有自定义URL
				HuanJingqian = Server_urlList.get(0).get("string1").toString();
				HuanJinghou = Server_urlList.get(0).get("string2").toString();
				mingziqian = Server_urlList.get(0).get("string3").toString();
				neibuceshiURL = Server_urlList.get(0).get("string4").toString();
				Common_Sqlite_Zalsanix.UpdateHuanjingToDB(HuanJingqian, HuanJinghou, mingziqian, neibuceshiURL);
			}else{//如果有自定义URL
				zuihouURL=Common_Sqlite_Zalsanix.string1;
				strURL1 = zuihouURL+"/get_system_live_nodes";
				strURL2 = Common_Sqlite_Zalsanix.string2+"/get_system_live_nodes";
			}
		}else{
			strURL1 = Server_urlList.get(0).get("string1").toString()+"/get_system_live_nodes";
			strURL2 = Server_urlList.get(0).get("string2").toString()+"/get_system_live_nodes";
		}
		String strReturn = "";
		if (Common_Sqlite_Zalsanix.base_url.equals("")){
			Base_Json jsonPost = new Base_Json();
			strReturn = jsonPost.LookupServer(strURL1);
			if (strReturn.equals("")){
				strReturn = jsonPost.LookupServer(strURL2);
			}else{
				Common_Sqlite_Zalsanix.InsertBase_urlToDB(strReturn);
			}
		}else{
			strReturn=Common_Sqlite_Zalsanix.base_url;
		}
		dataList_US = Common_Functions.getJsonObjectToList(strReturn);
		String rst = dataList_US.get(0).get("rst").toString();
		if (rst.equals("ok")){
			nErrorCode = 0;
			dataList_US = Common_Functions.getJsonObjectToList(strReturn, "data", "US");
			Base_Url_US = dataList_US.get(0).get("base_url").toString();
			
			dataList_GC = Common_Functions.getJsonObjectToList(strReturn, "data", "GC");
			Base_Url_GC = dataList_GC.get(0).get("base_url").toString();
			
			boolMethod = true;
		}else{
			boolMethod = false;
		}
		return boolMethod;
		
	}

	public static int nErrorCode = 0;//全部程式的错误判断均使用 nErrorCode变量

		public  List<Object> ReturnGetFetchHotTopicListList() throws IOException{
			List<Object> ReturnList = null;
			if (!Base_Json_Data_2.IsLookupServerOK()){//服务器断开
				return ReturnList;
			}
			String strURL = Base_Json_Data.Base_Url_GC1 + "/api/json";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject jsonobject = new JSONObject(); 
			try {
				jsonobject.put("id", "118");
				jsonobject.put("method", "hot_topic_search");
				Base_Json_Data Base_Json_Data_2 =new Base_Json_Data(context);
				jsonobject.put("client_info", Base_Json_Data.client_info);
				shareContext = (Common_ShareContext) context.getApplicationContext();
				auth.put("auth_id", cf.getImei());
				auth.put("auth_token", Common_Sqlite_Zalsanix.ReturnAuth_Token(context));
				jsonobject.put("auth", auth);
				jsonobject.put("callback", "");
				JSONArray paramsArray = new JSONArray();
				JSONObject paramsobject = new JSONObject();
				paramsobject.put("type", "daily");
				paramsobject.put("source", "");
				paramsobject.put("language", cf.getLanguage());
				
				paramsArray.put(paramsobject);
				jsonobject.put("params", paramsArray);
				params.add(new BasicNameValuePair("data", jsonobject.toString()));
				Base_Json jsonPost = new Base_Json();
				String strReturn = jsonPost.UploadUserMessage(strURL, params);
				if (strReturn.equals("")){//服务器断开
					nErrorCode=-1;	
				}else{//服务器接通
					dataList_GC = Common_Functions.getJsonObjectToList(strReturn);
					String rst = dataList_GC.get(0).get("rst").toString();
					if (rst.equals("ok")){
						ReturnList = Common_Functions.getJsonsimpleArrayToList(strReturn, "data");
						nErrorCode = 0;
					}else{
						List<Map<String, Object>> temList = Common_Functions.getJsonObjectToList(strReturn);
						 nErrorCode = Integer.parseInt(temList.get(0).get("error_code").toString());
						 if (nErrorCode==415 || nErrorCode==416  || nErrorCode==540 ){
							 if (Base_Json_Data_2.IsClientSigninAPIOK(Common_Sqlite_Zalsanix.ReturnApiKey(context))){
								 if (shareContext.getStaticNumber() == 1){
									 shareContext.setStaticNumber(0);
								 }else{
									 shareContext.setStaticNumber(1);
									 ReturnList = this.ReturnGetFetchHotTopicListList();
								 }
								
							 }
						 }
					}
				}
				} catch (Exception e) {
					e.printStackTrace();
					nErrorCode=-1;
				}
			return ReturnList;
		}
	
	
	
//	获取热门地点
		public  List<Map<String, Object>> ReturnGetFetchGeoPlacesListList(String lat, String lon) throws IOException{
			List<Map<String, Object>> ReturnList = null;
			if (!Base_Json_Data_2.IsLookupServerOK()){//服务器断开
				return ReturnList;
			}
			String strURL = Base_Json_Data.Base_Url_GC1 + "/api/json";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			JSONObject jsonobject = new JSONObject(); 
			try {
				jsonobject.put("id", "118");
				jsonobject.put("method", "places_search");
				shareContext = (Common_ShareContext) context.getApplicationContext();
				auth.put("auth_id", cf.getImei());
				auth.put("auth_token", Common_Sqlite_Zalsanix.ReturnAuth_Token(context));
				jsonobject.put("auth", auth);
				jsonobject.put("callback", "");
				JSONArray paramsArray = new JSONArray();
				JSONObject paramsobject = new JSONObject();
				paramsobject.put("lat", lat);
				paramsobject.put("lon", lon);
				paramsArray.put(paramsobject);
				jsonobject.put("params", paramsArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.add(new BasicNameValuePair("data", jsonobject.toString()));
			Base_Json jsonPost = new Base_Json();
			String strReturn = jsonPost.UploadUserMessage(strURL, params);
			if (strReturn.equals("")){//服务器断开
				nErrorCode=-1;	
			}else{//服务器接通
				dataList_GC = Common_Functions.getJsonObjectToList(strReturn);
				String rst = dataList_GC.get(0).get("rst").toString();
				if (rst.equals("ok")){
					ReturnList = Common_Functions.getJsonArrayToList(strReturn, "data");
					nErrorCode = 0;
				}else{
					List<Map<String, Object>> temList = Common_Functions.getJsonObjectToList(strReturn);
					 nErrorCode = Integer.parseInt(temList.get(0).get("error_code").toString());
					 if (nErrorCode==415 || nErrorCode==416  || nErrorCode==540 ){
						 if (Base_Json_Data_2.IsClientSigninAPIOK(Common_Sqlite_Zalsanix.ReturnApiKey(context))){
							 if (shareContext.getStaticNumber() == 1){
								 shareContext.setStaticNumber(0);
							 }else{
								 shareContext.setStaticNumber(1);
								 return this.ReturnGetFetchGeoPlacesListList(lat,lon);
							 }
							 
						 }
						 ReturnList = null;
					}
				}
			}
			return ReturnList;
		}
		
	
	
	
	//获取分享接口 share_photo_add
		public boolean ReturnSharephotoaddList(String strobjid,List<Map<String, Object>> sss) throws IOException{
			boolean Isreturn = false;
			if (sss.size()==0){//没有开启的分享网站
				Isreturn=false;
			}else{
				if (!Base_Json_Data_2.IsLookupServerOK()){//服务器断开
					Isreturn=false;
				}else{
					String strURL = Base_Json_Data.Base_Url_SRS1 + "/gallery/api/json";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					JSONObject jsonobject = new JSONObject(); 
					try {
						jsonobject.put("id", "118");
						jsonobject.put("method", "share_photo_add");
						shareContext = (Common_ShareContext) context.getApplicationContext();
						auth =new JSONObject();
						auth.put("auth_id", cf.getImei());
						auth.put("auth_token", Common_Sqlite_Zalsanix.ReturnAuth_Token(context));
						auth.put("client_type", "ANDROID");
						jsonobject.put("auth", auth);
						JSONArray paramsArray = new JSONArray();
						JSONObject paramsobject = new JSONObject();
						paramsobject.put("share_cmd", "photo_share");
						paramsobject.put("share_data_flow", "push");
						JSONArray array = new JSONArray();
						int Intshijian;
						for (int i = 0; i < sss.size(); i++) {
							try {
								Intshijian =  Integer.parseInt(sss.get(i).get("setid").toString());
								array.put(Intshijian);
							} catch (Exception e) {
							}
						}
						paramsobject.put("share_setting_ids", array);
						paramsobject.put("share_src_obj_id", strobjid);
						paramsobject.put("share_schedule", "");
						paramsArray.put(paramsobject);
						jsonobject.put("params", paramsArray);
					} catch (JSONException e) {
						e.printStackTrace();
						return Isreturn;
					}
					params.add(new BasicNameValuePair("data", jsonobject.toString()));
					Base_Json jsonPost = new Base_Json();
					String strReturn = jsonPost.UploadUserMessage(strURL, params);
					if (strReturn.equals("")){//服务器断开
						nErrorCode=-1;
						Isreturn=false;
					}else{//服务器接通
						dataList_GC = Common_Functions.getJsonObjectToList(strReturn);
						String rst = dataList_GC.get(0).get("rst").toString();
						if (rst.equals("ok")){
							nErrorCode = 0;
							Isreturn = true;
						}else{
							List<Map<String, Object>> temList = Common_Functions.getJsonObjectToList(strReturn);
							 nErrorCode = Integer.parseInt(temList.get(0).get("error_code").toString());
							 if (nErrorCode==415 || nErrorCode==416  || nErrorCode==540 ){
								 if (Base_Json_Data_2.IsClientSigninAPIOK(Common_Sqlite_Zalsanix.ReturnApiKey(context))){//重新登陆成功
									 if (shareContext.getStaticNumber() == 1){
										 shareContext.setStaticNumber(0);
									 }else{
										 shareContext.setStaticNumber(1);
										 
									 }
									 
								 }
								 Isreturn = false;
							}
						}
					}
				}
			}
			return Isreturn;
		}
	
		//获取分享接口 share_photo_add_p2p
				public boolean Sharephotoadd_p2p(String strobjid,List<Map<String, Object>> sss,String strurl,String strcatption,String lat,String lon,String strserverid) throws IOException{
					try {
						boolean Isreturn = false;
						int boolsizes = 0;
						if (sss != null && sss.size()==0){//没有开启的分享网站
							Isreturn=false;
						}else{
							if (!Base_Json_Data_2.IsLookupServerOK()){//服务器断开
								Isreturn=false;
							}else{
								String strURL = Base_Json_Data.Base_Url_SRS1 + "/gallery/api/json";
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								JSONObject jsonobject = new JSONObject(); 
								try {
									jsonobject.put("id", "118");
									jsonobject.put("method", "share_photo_add_p2p");
									jsonobject.put("client_info", Base_Json_Data.client_info);
									shareContext = (Common_ShareContext) context.getApplicationContext();
									auth =new JSONObject();
									auth.put("auth_id", cf.getImei());
									auth.put("auth_token", Common_Sqlite_Zalsanix.ReturnAuth_Token(context));
									auth.put("client_type", "ANDROID");
									jsonobject.put("auth", auth);
									JSONArray paramsArray = new JSONArray();
									JSONObject paramsobject = new JSONObject();
									paramsobject.put("share_cmd", "photo_share");
									paramsobject.put("share_data_flow", "push");
									JSONArray array = new JSONArray();
									int Intshijian;
									for (int i = 0; i < sss.size(); i++) {
										Intshijian =  Integer.parseInt(sss.get(i).get("setid").toString());
										array.put(Intshijian);
									}
									paramsobject.put("share_setting_ids", array);
									paramsobject.put("share_src_obj_id", strobjid);
									paramsobject.put("share_schedule", "");
									paramsobject.put("share_src_obj_caption", strcatption);//分享框内容
									paramsobject.put("share_src_obj_lat", lat);//纬度
									paramsobject.put("share_src_obj_lon", lon);//经度
									paramsArray.put(paramsobject);
									jsonobject.put("params", paramsArray);
								} catch (JSONException e) {
									e.printStackTrace();
									return Isreturn;
								}
								params.add(new BasicNameValuePair("data", jsonobject.toString()));
								Base_Json jsonPost = new Base_Json();
								String strReturn = jsonPost.UploadUserMessage(strURL, params);
								if (strReturn.equals("")){//服务器断开
									nErrorCode=-1;
									Isreturn=false;
								}else{//服务器接通
									dataList_GC = Common_Functions.getJsonObjectToList(strReturn);
									String rst = dataList_GC.get(0).get("rst").toString();
									if (rst.equals("ok")){
										//开始调用第三 方分享接口
										List<Map<String, Object>> ReturnList = Common_Functions.getJsonArrayToList(strReturn, "data");
										  for(int i=0;i<ReturnList.size();i++){
											  String request = ReturnList.get(i).get("request").toString();
											  String Chk_ng = ReturnList.get(i).get("resp_chk").toString();
											  String Chkcd  = ReturnList.get(i).get("cb").toString();
											  File fileurl = new File(strurl);			                
							                  int shareindex = ShareSns(request, fileurl,Chk_ng,Chkcd,strserverid);
							                  if (shareindex==3){//如果等于3，就再请求一次
							                	  shareindex = ShareSns(request, fileurl,Chk_ng,Chkcd,strserverid);
							                  }
							                  if (shareindex==1){//记录有成功的个数
							                	  boolsizes = 1;
							                  }
										}
										nErrorCode = 0;
										Isreturn = boolsizes==1?true:false;
									}else{
										List<Map<String, Object>> temList = Common_Functions.getJsonObjectToList(strReturn);
										 nErrorCode = Integer.parseInt(temList.get(0).get("error_code").toString());
										 if (nErrorCode==415 || nErrorCode==416  || nErrorCode==540 ){
											 if (Base_Json_Data_2.IsClientSigninAPIOK(Common_Sqlite_Zalsanix.ReturnApiKey(context))){//重新登陆成功
												 if (shareContext.getStaticNumber() == 1){
													 shareContext.setStaticNumber(0);
												 }else{
													 shareContext.setStaticNumber(1);
													 return this.Sharephotoadd_p2p(strobjid,sss,strurl,strcatption,lat,lon,strserverid);
												 }
												 
											 }
										 }
									}
								}
							}
						}
						return Isreturn;
					} catch (Exception e) {
						nErrorCode=-1;
						return false;
					}
				}
				private int ShareSns(String request,File file,String Chk_ng,String strcd,String strserverid){
					int loadzt=0;// 1 处理完成   2 响应判断出错   3 服务器没有响应   0 出现异常
					try {
			        	  
			        	  if (request!=null && request.length()>0){
			        		    JSONObject jsonObject = new JSONObject(request.toString());
			        		    String strapiurl = jsonObject.getString("api_url").toString();
			        		    String xxx  = jsonObject.getString("form_args").toString();
	       					    xxx = "[{"+xxx.substring(1,xxx.length()-1)+"}]";
	       					 	JSONArray array = new JSONArray(xxx.toString());
	       					 	List<Map<String, Object>> Listform_args = new ArrayList<Map<String,Object>>();
	       					 	for (int i = 0; i < array.length(); i++) {
	       					 		JSONObject obj = array.getJSONObject(i);  
	       					 		@SuppressWarnings("rawtypes")
									Iterator x = obj.keys();
	       					 		while (x.hasNext()){
	       					 			HashMap<String, Object> item = new HashMap<String, Object>();
								        String strID = (String) x.next();
								        item.put(strID,obj.get(strID).toString());
								        item.put("id", strID);
								        Listform_args.add(item);
								     }
	       					 	}
	       					 	if (Listform_args!=null && Listform_args.size()>0){
	       					 				HttpPost httppost = new HttpPost(strapiurl);
	       					 			    MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
	       					 			    for (int i = 0; i < Listform_args.size(); i++) {
	       					 			    	if ((Listform_args.get(i).get(Listform_args.get(i).get("id").toString())).equals("@@"+strserverid+"@@")){//如果等于需要上传的那个字段
	       					 			    		multipartEntity.addPart(Listform_args.get(i).get("id").toString(), new FileBody(file));
	       					 			    	}else{
	       					 			    		Log.e("ShareSns", Listform_args.get(i).get("id").toString());
	       					 			    		multipartEntity.addPart(Listform_args.get(i).get("id").toString(),  new StringBody(Listform_args.get(i).get(Listform_args.get(i).get("id").toString()).toString()));
	       					 			    	}
											}

	       					 			httppost.setEntity(multipartEntity);
	       					 			responseString = "";
	       					 			mHttpClient.execute(httppost, new UploadResponseHandler());
		       					   		if (responseString.length()==0){//服务器不能连接
		       					   			return 3;
		       					   		}
		       					   		try {
		       					   			if (!selectng(Chk_ng, responseString, strcd,statusCode)){
		       					   				return 2;
		       					   			}
		       					   		} catch (Exception e) {//响应判断出错
		       					   			return 2;
		       					   		}
	       					 	}

			        	  }
			        	  loadzt = 1;
					}
					catch (JSONException e) {
						e.printStackTrace();
						loadzt = 0;
					}catch (Exception e) {
						Log.e(Base_Json.class.getName(), e.getLocalizedMessage(), e);
						loadzt = 0;
					}
			        return loadzt;
				}
				private class UploadResponseHandler implements ResponseHandler{
			   		@Override
					public String handleResponse(HttpResponse response)
					        throws ClientProtocolException, IOException {
					    Intstatus = response.getStatusLine().getStatusCode();
					    if (responseString.equals("")){
						    HttpEntity r_entity = response.getEntity();
						    statusCode = response.getStatusLine().getStatusCode();
						    responseString = EntityUtils.toString(r_entity);
					    }else if (responseString==null){
						   responseString="";
					    }
					    return responseString;
					}
			   	}
				
				//响应判断
				private Boolean selectng(String Chk_ng,String strrespose,String Strcd,int IntstatusCode){
					Boolean Isboolmethod = false;
					try {
						//返回数据查询
						JSONObject jsonObjectres = new JSONObject();
						//错误查询url 查询请求返回的数据字段
						JSONObject jsonObjecterrcd;
						//取cb_fields参数里面的字段的值
						JSONArray JSONArraycb_file;
						JSONObject  jsonobjecterrorurl = null;
						
						JSONObject jsonObjectng = new JSONObject(Chk_ng.toString());
						String strchk_ng = jsonObjectng.getString("chk_ng");
						String strchk_ok = jsonObjectng.getString("chk_ok");
						 if (jsonObjectng.getString("content_format").equals("json")){
							   jsonObjectres = new JSONObject(strrespose.toString());//返回信息json转化类
						   }else if (jsonObjectng.getString("content_format").equals("xml")){
							   jsonObjectres = this.Selectxmlng(strrespose);
						   }
						if (strchk_ng!=null&&strchk_ng.length()>0){//判断ng json
							 String chk_method = ""; 
							 List<Map<String, Object>> ReturnListngitem;
							 if (!jsonObjectng.getString("content_format").equals("string")){
								 JSONObject jsonObjectng_item = new JSONObject(strchk_ng.toString());
								 chk_method = jsonObjectng_item.getString("chk_method").toString();//判断方式
								 ReturnListngitem = Common_Functions.getJsonArrayToList(strchk_ng, "chk_items");//chk_items 集合
						   }else{//如果是不是json ，是string的情况
							   JSONObject jsonObjectng_item = new JSONObject(strchk_ok.toString());
							   chk_method = jsonObjectng_item.getString("chk_method").toString();//判断方式
								 ReturnListngitem = Common_Functions.getJsonArrayToList(strchk_ok, "chk_items");//chk_items 集合
						   }
							 
							   if (chk_method.equals("field_value_match")){//field_value_match 对相关字段的值进行相应逻辑比较
								     jsonobjecterrorurl = new JSONObject();
									 int Intzt = 0;
									 for (int i = 0; i < ReturnListngitem.size(); i++) {
									 try {
										 String stropt = ReturnListngitem.get(i).get("opt").toString();
										 String strfield= ReturnListngitem.get(i).get("value").toString();
										 String strfieldzd= ReturnListngitem.get(i).get("field").toString();
										 Pattern pattern = Pattern.compile("[0-9]*");
										 	if (pattern.matcher(strfield).matches() && strfield.length()>0){//判断查询字段内容是不是数字
										 		if (stropt.equals("=")){//"=="：等于
										 			if (Long.parseLong(jsonObjectres.getString(strfieldzd)) ==  Long.parseLong(strfield)){
										 				Intzt++;
										 			}
										 		}else if (stropt.equals(">=")){//">="：大于等于
										 			if (Long.valueOf(jsonObjectres.getString(strfieldzd)) >=  Long.valueOf(strfield)){
										 				Intzt++;
										 			}
										 		}else if (stropt.equals("<=")){//"<="小于等于
										 			if (Long.valueOf(jsonObjectres.getString(strfieldzd)) <=  Long.valueOf(strfield)){
										 				Intzt++;
										 			}
										 		}else if (stropt.equals("!=") || stropt.equals("<>")){//"!="：不等于
										 			if (Long.parseLong(jsonObjectres.getString(strfieldzd)) !=  Long.parseLong(strfield)){
										 				Intzt++;
										 			}
										 		}else if (stropt.equals(">")){//">："大于
										 			if (Long.valueOf(jsonObjectres.getString(strfieldzd)) >  Long.valueOf(strfield)){
										 				Intzt++;
										 			}
										 		}else if (stropt.equals("<")){//"<"小于
										 			if (Long.valueOf(jsonObjectres.getString(strfieldzd)) <  Long.valueOf(strfield)){
										 				Intzt++;
										 			}
										 		}
										 	}else{
										 		if (stropt.equals("=")){//"=="：等于
										 			if (jsonObjectres.getString(strfieldzd).equals(strfield)){
										 				Intzt++;
										 			}
										 		}else if (stropt.equals("!=") || stropt.equals("<>")){//"!="：不等于
										 			if (!jsonObjectres.getString(strfieldzd).equals(strfield)){
										 				Intzt++;
										 				}
										 		}
										 	}
									 }catch(Exception e){
									 }
									 }
									  jsonObjecterrcd = new JSONObject(Strcd);
									  JSONArray Jsonarrayerr = jsonObjecterrcd.getJSONArray("error_fields");//错误返回请求字段集合
									  if (Intzt== ReturnListngitem.size()){//请求回来的值可以取到，并符合条件值
										  for(int i=0;i<Jsonarrayerr.length();i++){
											  jsonobjecterrorurl.put(Jsonarrayerr.get(i).toString(), jsonObjectres.getString(Jsonarrayerr.get(i).toString()));//请求的字段和值拼成json
										  }
									  }else{
										  jsonobjecterrorurl= null;
									  }
							   }else if (chk_method.equals("field_match")){//field_match 在返回的结果中包含指定字段名称和数据类型，并且符合规范
								   int Intzt = 0;
								   for (int i = 0; i < ReturnListngitem.size(); i++) {
									 try {
										 jsonObjectres.getString(ReturnListngitem.get(i).get("field").toString());
										 Intzt++;
									 }catch(Exception e){
									 }
								   }
								   jsonobjecterrorurl = new JSONObject();
								   jsonObjecterrcd = new JSONObject(Strcd);
								   JSONArray Jsonarrayerr = jsonObjecterrcd.getJSONArray("error_fields");//错误返回请求字段集合
								   if (Intzt== ReturnListngitem.size()){//请求回来的值可以取到，并符合条件值
									  for(int i=0;i<Jsonarrayerr.length();i++){
										  jsonobjecterrorurl.put(Jsonarrayerr.get(i).toString(), jsonObjectres.getString(Jsonarrayerr.get(i).toString()));//请求的字段和值拼成json
									  }
								  } else{
									  jsonobjecterrorurl= null;
								  }
							   }else{//按返回的状态码判断
								   List<Map<String, Object>> ReturnList = Common_Functions.getJsonArrayToList(strchk_ok, "chk_items");
								   JSONObject jsonObjectok_item = new JSONObject(strchk_ok.toString());
								   jsonObjectok_item.getString("chk_method").toString();
								   JSONObject jsonObjectcd_item = new JSONObject(Strcd.toString());
								   JSONObject jsonobjecterrorurl1 = new JSONObject();
								   if (IntstatusCode == Integer.valueOf(ReturnList.get(0).get("status").toString()).intValue()){
									   //状态码符合，转到正确返回地址
									   JSONArraycb_file = jsonObjectcd_item.getJSONArray("cb_fields");
									   String cb_file = JSONArraycb_file.get(0).toString();
									   jsonobjecterrorurl1.put(cb_file, strrespose);
									   jsonObjecterrcd = new JSONObject(Strcd);
									   String strerrurl = jsonObjecterrcd.getString("cb_url");
									   strerrurl = strerrurl.replace("%%client_type%%", cf.getClientType());
									   strerrurl = strerrurl.replace("%%ResultData%%", URLEncoder.encode(jsonobjecterrorurl1.toString()));
									   strerrurl = strerrurl.replace("%%auth_id%%", cf.getImei());
									   strerrurl = strerrurl.replace("%%auth_token%%", Common_Sqlite_Zalsanix.ReturnAuth_Token(context));
									   HttpGet httpGet = new HttpGet(strerrurl);
									   releaseResponse(mHttpClient.execute(httpGet));
									   return true;
								   }
								   //状态码不符合，转到错误返回地址
								   JSONArraycb_file = jsonObjectcd_item.getJSONArray("error_fields");
								   String cb_errorfile = JSONArraycb_file.get(0).toString();
								   jsonobjecterrorurl1.put(cb_errorfile, strrespose);
								   jsonObjecterrcd = new JSONObject(Strcd);
								   String strerrurl = jsonObjecterrcd.getString("error_url");
								   strerrurl = strerrurl.replace("%%client_type%%", cf.getClientType());
								   strerrurl = strerrurl.replace("%%ErrorData%%", URLEncoder.encode(jsonobjecterrorurl1.toString()));
								   strerrurl = strerrurl.replace("%%auth_id%%", cf.getImei());
								   strerrurl = strerrurl.replace("%%auth_token%%", Common_Sqlite_Zalsanix.ReturnAuth_Token(context));
								   HttpGet httpGet = new HttpGet(strerrurl);
								   releaseResponse(mHttpClient.execute(httpGet));
								   return false;
							   }
								}
						if (jsonobjecterrorurl!=null && jsonobjecterrorurl.length()>0){
							 //转到错误返回地址
							  jsonObjecterrcd = new JSONObject(Strcd);
							  String strerrurl = jsonObjecterrcd.getString("error_url");
							  strerrurl = strerrurl.replace("%%client_type%%", cf.getClientType());
							  strerrurl = strerrurl.replace("%%ErrorData%%", java.net.URLEncoder.encode(jsonobjecterrorurl.toString()));
							  strerrurl = strerrurl.replace("%%auth_id%%", cf.getImei());
							  strerrurl = strerrurl.replace("%%auth_token%%", Common_Sqlite_Zalsanix.ReturnAuth_Token(context));
							  HttpGet httpGet = new HttpGet(strerrurl);
							  releaseResponse(mHttpClient.execute(httpGet));
							  Isboolmethod =false;
						}else{
							JSONObject jsonObjectok = new JSONObject(strchk_ok.toString());
							String chk_method = jsonObjectok.getString("chk_method").toString();
							List<Map<String, Object>> ReturnListokitem = Common_Functions.getJsonArrayToList(strchk_ok, "chk_items");
							JSONObject  jsonobjecterrorurl1;
							if (chk_method.equals("field_value_match")){//field_value_match 对相关字段的值进行相应逻辑比较
								int Intzt = 0;
								for (int i = 0; i < ReturnListokitem.size(); i++){
									try {
										String stropt = ReturnListokitem.get(i).get("opt").toString();
										String strfield= ReturnListokitem.get(i).get("value").toString();
										String strfieldzd= ReturnListokitem.get(i).get("field").toString();
										Pattern pattern = Pattern.compile("[0-9]*");
										if (!pattern.matcher(strfield).matches() || strfield.length()==0){//判断查询字段内容是不是数字
											if (stropt.equals("=")){//"=="：等于
									 			if (jsonObjectres.getString(strfieldzd).equals(strfield)){
									 				Intzt++;
									 			}
									 		}else if (stropt.equals("!=") || stropt.equals("<>")){//"!="：不等于
									 			if (!jsonObjectres.getString(strfieldzd).equals(strfield)){
									 				Intzt++;
									 				}
									 		}
										}else{
											if (stropt.equals("=")){//"=="：等于
									 			if (Long.parseLong(jsonObjectres.getString(strfieldzd)) ==  Long.parseLong(strfield)){
									 				Intzt++;
									 			}
									 		}else if (stropt.equals(">=")){//">="：大于等于
									 			if (Long.valueOf(jsonObjectres.getString(strfieldzd)) >=  Long.valueOf(strfield)){
									 				Intzt++;
									 			}
									 		}else if (stropt.equals("<=")){//"<="小于等于
									 			if (Long.valueOf(jsonObjectres.getString(strfieldzd)) <=  Long.valueOf(strfield)){
									 				Intzt++;
									 			}
									 		}else if (stropt.equals("!=") || stropt.equals("<>")){//"!="：不等于
									 			if (Long.parseLong(jsonObjectres.getString(strfieldzd)) !=  Long.parseLong(strfield)){
									 				Intzt++;
									 			}
									 		}else if (stropt.equals(">")){//">："大于
									 			if (Long.valueOf(jsonObjectres.getString(strfieldzd)) >  Long.valueOf(strfield)){
									 				Intzt++;
									 			}
									 		}else if (stropt.equals("<")){//"<"小于
									 			if (Long.valueOf(jsonObjectres.getString(strfieldzd)) <  Long.valueOf(strfield)){
									 				Intzt++;
									 			}
									 		}
										}
									}catch(Exception e){
									}
								}
								jsonObjecterrcd = new JSONObject(Strcd);
								JSONArray Jsonarrayerr = jsonObjecterrcd.getJSONArray("cb_fields");//正确返回请求字段集合
								jsonobjecterrorurl1 = new JSONObject();
								if (Intzt== ReturnListokitem.size()){//请求回来的值可以取到，并符合条件值
									for(int i=0;i<Jsonarrayerr.length();i++){
										jsonobjecterrorurl1.put(Jsonarrayerr.get(i).toString(), jsonObjectres.getString(Jsonarrayerr.get(i).toString()));//请求的字段和值拼成json
									}
								}else{
									jsonobjecterrorurl1= null;
								}
							}
							else{
								int Intzt = 0;
								for (int i = 0; i < ReturnListokitem.size(); i++) {
									 try {
										 jsonObjectres.getString(ReturnListokitem.get(i).get("field").toString());
										 Intzt++;
									 }catch(Exception e){
									 }
								}
								jsonObjecterrcd = new JSONObject(Strcd);
								JSONArray Jsonarrayerr = jsonObjecterrcd.getJSONArray("cb_fields");//正确返回请求字段集合
								jsonobjecterrorurl1 = new JSONObject();
								if (Intzt== ReturnListokitem.size()){//请求回来的值可以取到，并符合条件值
									for(int i=0;i<Jsonarrayerr.length();i++){
										jsonobjecterrorurl1.put(Jsonarrayerr.get(i).toString(), jsonObjectres.getString(Jsonarrayerr.get(i).toString()));//请求的字段和值拼成json
									}
								}else{
									jsonobjecterrorurl1= null;
								}
							}
							 //转到正确返回地址
							 // A reply that misses a success condition calls no address and counts as failed.
							 if (jsonobjecterrorurl1 != null) {
							  jsonObjecterrcd = new JSONObject(Strcd);
							  String strerrurl = jsonObjecterrcd.getString("cb_url");
							  strerrurl = strerrurl.replace("%%client_type%%", cf.getClientType());
							  strerrurl = strerrurl.replace("%%ResultData%%", java.net.URLEncoder.encode(jsonobjecterrorurl1.toString()));
							  strerrurl = strerrurl.replace("%%auth_id%%", cf.getImei());
							  strerrurl = strerrurl.replace("%%auth_token%%", Common_Sqlite_Zalsanix.ReturnAuth_Token(context));
							  HttpGet httpGet = new HttpGet(strerrurl);
							  releaseResponse(mHttpClient.execute(httpGet));
							  Isboolmethod = true;
							 }
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return Isboolmethod;
				}
				
//				获得支持分享的网站列表
				public  List<Map<String, Object>> ReturnGetShareList() throws IOException{
					List<Map<String, Object>> ReturnList = null;
					if (!Base_Json_Data_2.IsLookupServerOK()){//服务器断开
						return null;
					}
					String strURL = Base_Json_Data.Base_Url_SRS1 + "/gallery/api/json";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					JSONObject jsonobject = new JSONObject(); 
					try {
						jsonobject.put("id", "118");
						jsonobject.put("method", "share_support_site_list");
						jsonobject.put("client_info", Base_Json_Data.client_info);
						shareContext = (Common_ShareContext) context.getApplicationContext();
						auth =new JSONObject();
						auth.put("auth_id", cf.getImei());
						auth.put("auth_token", Common_Sqlite_Zalsanix.ReturnAuth_Token(context));
						auth.put("client_type", "ANDROID");
						jsonobject.put("auth", auth);
						JSONArray paramsArray = new JSONArray();
						JSONObject paramsobject = new JSONObject();
						paramsobject.put("append_user_status",0);
						paramsobject.put("language",cf.getLanguage());
						//中文版本时站点范围传“cn” （中国的站点）
						if (cf.getLanguage().equals("zh-Hans") || cf.getLanguage().equals("zh-Hant")){
							paramsobject.put("site_range","cn");
						}
						paramsArray.put(paramsobject);
						jsonobject.put("params", paramsArray);
						params.add(new BasicNameValuePair("data", jsonobject.toString()));
						Base_Json jsonPost = new Base_Json();
						String strReturn = jsonPost.UploadUserMessage(strURL, params);
						if (strReturn.equals("")){//服务器断开
							nErrorCode=-1;	
						}else{//服务器接通
							dataList_GC = Common_Functions.getJsonObjectToList(strReturn);
							String rst = dataList_GC.get(0).get("rst").toString();
							if (rst.equals("ok")){
								ReturnList = Common_Functions.getJsonArrayToList(strReturn, "data");
								nErrorCode = 0;
							}else{
								List<Map<String, Object>> temList = Common_Functions.getJsonObjectToList(strReturn);
								 nErrorCode = Integer.parseInt(temList.get(0).get("error_code").toString());
								 if (nErrorCode==415 || nErrorCode==416  || nErrorCode==540 ){
									 if (Base_Json_Data_2.IsClientSigninAPIOK(Common_Sqlite_Zalsanix.ReturnApiKey(context))){
										 if (shareContext.getStaticNumber() == 1){
											 shareContext.setStaticNumber(0);
										 }else{
											 shareContext.setStaticNumber(1);
											 return this.ReturnGetShareList();
										 }
									 }
									 ReturnList = null;
								}
							}
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					return ReturnList;
				}
				
		
//				上传照片及相关信息
				
				public List<Map<String, Object>> IsUploadPhoto(String strcaption,String strgeo_point,String strloc_str,String strloc_security,String strtag_words,String straccess_level,String strcamera_id,String strcamera_name,String streffect_id,String streffect_name,String strcreate_time,String stridentify_str,String strcity,String strcountry,String struserfile) throws IOException{
					List<Map<String, Object>> ReturnList = null;
					Common_Json_Zalsanix commonJson=new Common_Json_Zalsanix(context);
					commonJson.LoadData_ClientAuth();
					try {
						if (!Base_Json_Data_2.IsLookupServerOK()){//服务器断开
							return null;
						}						
						File file = new File(struserfile);
						if (!file.exists()){//文件不存在
							return null;
						}
						String strURL = Base_Json_Data.Base_Url_GC1 + "/api/upload_file";
						Base_Json = new Base_Json();
						String strReturn = Base_Json.IsUploadPhoto(cf.getImei(),Common_Sqlite_Zalsanix.ReturnAuth_Token(context),strURL,strcaption,strgeo_point,strloc_str,strloc_security,strtag_words,straccess_level,strcamera_id,strcamera_name,streffect_id,streffect_name,strcreate_time,stridentify_str,strcity,strcountry,file);
						if (strReturn.equals("")){//服务器断开
							nErrorCode=-1;
							return null;
						}else{//服务器接通
							dataList_US = Common_Functions.getJsonObjectToList(strReturn);
							String rst = dataList_US.get(0).get("rst").toString();
							if (rst.equals("ok")){
								nErrorCode = 0;
								ReturnList = Common_Functions.getJsonArrayToList(strReturn, "data");
								return ReturnList;
							}else{
								List<Map<String, Object>> temList = Common_Functions.getJsonObjectToList(strReturn);
								 nErrorCode = Integer.parseInt(temList.get(0).get("error_code").toString());
								 if (nErrorCode==415 || nErrorCode==416  || nErrorCode==540 ){
										 if (Base_Json_Data_2.IsClientSigninAPIOK(Common_Sqlite_Zalsanix.ReturnApiKey(context))){
											 if (shareContext.getStaticNumber() == 1){
												 shareContext.setStaticNumber(0);
											 }else{
												 shareContext.setStaticNumber(1);
												 return IsUploadPhoto(strcaption,strgeo_point,strloc_str,strloc_security,strtag_words,straccess_level,strcamera_id,strcamera_name,streffect_id,streffect_name,strcreate_time,stridentify_str,strcity,strcountry,struserfile);
											 }
										 }
								}
								return null;
							}
						}
					} catch (Exception e) {
						nErrorCode=-1;	
					}
					return ReturnList;
				}
				
			
				
				
//				更新客户端自身 auth_token，等同于客户端重新登陆 
				private boolean IsClientSigninAPIOK(String str_Api_Key)  throws IOException { 
					
					boolean boolOK = false;
					List<NameValuePair> params;
					String strURL = Base_Json_Data.Base_Url_GC1 + "/travel/api/signin_client/" + cf.getClientType()+"/";
					params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("client_id",  cf.getImei()));
					params.add(new BasicNameValuePair("client_key",  str_Api_Key));
					params.add(new BasicNameValuePair("client_timezone",  "GMT+08:00"));
					params.add(new BasicNameValuePair("force_act",  "1"));
					params.add(new BasicNameValuePair("client_info", client_info.toString()));
					Base_Json jsonPost = new Base_Json();
					String strReturn = jsonPost.UploadUserMessage(strURL, params);
					
					if (strReturn.equals("")){//服务器断开
						nErrorCode=-1;
						boolOK = false;
					}else{//服务器接通
						dataList_US = Common_Functions.getJsonObjectToList(strReturn);
						String rst = dataList_US.get(0).get("rst").toString();
						if (rst.equals("ok")){//成功
							nErrorCode = 0;
							String str_auth_token = Common_Functions.getJsonObjectToList(strReturn).get(0).get("auth_token").toString();
							Common_Sqlite_Zalsanix.InsertAuth_TokenToDB(context, str_auth_token);
							String user_id = Common_Functions.getJsonObjectToList(strReturn).get(0).get("user_id").toString();
							//更新user_id
							Common_Sqlite_Zalsanix.UpdateUserIDToDB(context, user_id);
							params.clear();
							boolOK = true;
						}else{
							//错误
							nErrorCode = Integer.parseInt(Common_Functions.getJsonObjectToList(strReturn).get(0).get("error_code").toString());
							params.clear();
							boolOK = false;
						}
					}
					return boolOK;
				}
			
				private void releaseResponse(HttpResponse response) throws IOException{
					HttpEntity entity = response.getEntity();
					if (entity != null){
						entity.consumeContent();
					}
				}
				
				public void Clearclass(){
				
				}
				
				private JSONObject Selectxmlng(String strrespose){
					XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
					JSONObject jsonObjectres = new JSONObject();
					boolean loadzt=false;//请求成功不成功标志
					  //设置输入流 
					try {
						parser.setInput(new InputStreamReader(new ByteArrayInputStream(responseString.getBytes()))  );
					} catch (XmlPullParserException e1) {
						e1.printStackTrace();
					}
					   int depth = parser.getDepth(); 
					   int type = 0; 
					   try {
						while (!(((type = parser.next()) == XmlPullParser.END_TAG && parser.getDepth() <= depth) || type == XmlPullParser.END_DOCUMENT)) { 
						       if (type == XmlPullParser.START_TAG) { 
						        if (parser.getName().equals("rsp")) { 
						        	if (parser.getAttributeValue(0).toString().equals("ok")){
						        		loadzt=true;
						        	}else{
						        		loadzt=false;
						        	}
						        	try {
										jsonObjectres.put(parser.getAttributeName(0).toString(), parser.getAttributeValue(0));
									} catch (JSONException e) {
										e.printStackTrace();
									}
						        	   type = parser.nextTag();// 下一个标签
						        	}
						        	if (type == XmlPullParser.START_TAG){ 
						        		if (loadzt){
						        			String strkey=parser.getName().toString();//键
							        		String strvalue = parser.nextText();// 获取文本信息
						        			//取到值
						        			jsonObjectres.put(strkey, strvalue);
						        			break;   
						        		}else{
						        			//取到例如<err code="1171" msg="Invalid field(s) 'password' " />中的字段和值
						        			jsonObjectres.put(parser.getAttributeName(0).toString(), parser.getAttributeValue(0).toString());
						        			jsonObjectres.put(parser.getAttributeName(1).toString(), parser.getAttributeValue(1).toString());
						        			break;   
						        		}
						        	}else{ 
						        		parser.next();//下一个标签
						        		}
						        } 
						       } 
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}catch (XmlPullParserException e) {
						e.printStackTrace();
					}
					   return jsonObjectres;
				}

}
