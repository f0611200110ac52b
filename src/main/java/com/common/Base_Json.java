/*
 * Sends HTTP and HTTPS requests for the app and returns the response body as a string, or "" when
 * there is none. The constructor builds one Apache DefaultHttpClient with timeouts and, if
 * Common_Sqlite_Zalsanix reports one, a proxy. Most methods run a GET or POST on that client
 * through UploadResponseHandler, which writes the body and status into this instance's fields. The
 * UploadUserMessage overloads send https URLs through HttpURLConnection instead, after
 * trustAllHosts installs a default TLS socket factory. Most methods repeat a failed request once,
 * counting the attempt in the shared nRefresh_error field. The string-returning methods other than
 * Https_Test2 return whatever responseString holds at the end.
 */
package com.common;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Base_Json 
{
	/**
	 * Body of the most recent reply, or "" when there was none; each request method returns it,
	 * and UploadResponseHandler and the https branches overwrite it on every response.
	 */
	private String responseString = "";
	/**
	 * Status of the most recent reply, from UploadResponseHandler or from
	 * HttpURLConnection.getResponseCode, where -1 means the reply could not be read as HTTP.
	 */
	private int statusCode = 0;
	/**
	 * Retry counter shared by all request methods: 0 means a failed call may still be repeated
	 * once, and 1 means the current call is already the repeat.
	 */
	private int nRefresh_error = 0;
	private HttpParams params;
    private DefaultHttpClient mHttpClient;
    /**
     * Delegates to the default verifier of HttpsURLConnection, so a host passes only when the
     * platform's own hostname check passes; Https_Test2 is its only user.
     */
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {   
        public boolean verify(String hostname, SSLSession session) {   
             return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);   
        }   
    };   
    
	/**
	 * Proxy settings are read once here, so a later change to them affects only instances created
	 * afterwards.
	 */
	public Base_Json()
	{
		params = new BasicHttpParams();
	    // These raw keys are the same ones the ConnManagerParams and HttpProtocolParams helpers
	    // below write, so the later calls win: the values left in params are 12 connections per
	    // route, 20 in total, and expect-continue on.
	    params.setParameter("http.conn-manager.max-total", 1);  
	    params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(1));
	    params.setParameter("http.protocol.expect-continue", false);  
	    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	    HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
	    HttpProtocolParams.setUseExpectContinue(params, true);
	    HttpProtocolParams.setUserAgent(params, "HttpComponents/1.1");
	    
	    ConnPerRoute connPerRoute = new ConnPerRouteBean(12);
	    ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);  
	    ConnManagerParams.setMaxTotalConnections(params, 20); //最多允许20个连接  
	    
	    // 设置超时时间
	    HttpConnectionParams.setStaleCheckingEnabled(params, false);  
	    HttpConnectionParams.setConnectionTimeout(params, 10000); //链接建立的时间 10秒  
	    HttpConnectionParams.setSoTimeout(params, 10000); //请求时间10秒  
	    HttpConnectionParams.setSocketBufferSize(params, 10240);
	    
	    // 关闭自转向
	    HttpClientParams.setRedirecting(params, false);
	    
	    // 查询是否使用代理
	    Common_Sqlite_Zalsanix.SelectProxyOnOrOff();
	    // A proxy_state of 1 sends every request of this client through proxy_address:proxy_port
	    // over plain http; any other value connects directly.
	    if(Common_Sqlite_Zalsanix.proxy_state==1)
	    {
	    	String HttpHost_Name = Common_Sqlite_Zalsanix.proxy_address;
	    	int HttpHost_Port = Common_Sqlite_Zalsanix.proxy_port;
	    	HttpHost proxy = new HttpHost(HttpHost_Name, HttpHost_Port, "http");
	    	params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
	    }
	    mHttpClient = new DefaultHttpClient(params);
	}	
	
	// 入口日志网站查询
	public String LookupServer(String strURL) 
	{
		// The body arrives through UploadResponseHandler, which stores it in responseString; the
		// value that execute returns is not used.
		try
		{
			HttpGet httpGet = new HttpGet(strURL);
			mHttpClient.execute(httpGet, new UploadResponseHandler());
		}
		catch(Exception e)
		{
			Log.e(Base_Json.class.getName(), e.getLocalizedMessage(), e);
			// Any exception, such as a 10 s timeout, repeats the GET once. The counter goes from 0
			// to 1, the nested call runs, and the counter is set back to 0 whether or not the
			// second try succeeded.
			if(nRefresh_error<1)
			{
				nRefresh_error++;
				responseString = LookupServer(strURL);
				nRefresh_error = 0;
			}
			else
			{
				nRefresh_error = 0;
			}
		}
		return responseString;
	}
	
	//上传帖子
	public String UploadUserMessage(String strURL, List list_params) 
	{
		try
		{
			Log.i("UploadUserMessage:strURL", strURL);
			Log.i("UploadUserMessage:list_params", list_params.toString());
			
			// A URL shorter than 5 characters throws here. The catch below logs it and returns "".
			String str_https = strURL.substring(0, 5).toString();//是https方式
			if(str_https.equals("https"))
			{	
				// 设置不重用连接
				System.setProperty("http.keepAlive", "false");
				// The keep-alive property set just above is JVM-wide, so it also stops connection
				// reuse for every HttpURLConnection opened later in the process.
				URL postUrl = new URL(strURL);
				
				// 设置SSL上下文
				trustAllHosts();
	            
	            // trustAllHosts has just replaced the default socket factory, so this connection
	            // uses a TLS context built from the platform's default trust store.
	            HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
	            connection.setDoOutput(true);
	            connection.setDoInput(true);
	            connection.setUseCaches(false);
	            connection.setRequestMethod("POST");
	            // The connection waits 10 s to connect and 10 s between reads, the same as the
	            // Apache client's timeouts.
	            connection.setConnectTimeout(10000);
	            connection.setReadTimeout(10000);
	            
	            // The same URL-encoded form body as the http branch: "a=1&b=2".
	            String str_list_params = EntityUtils.toString(new UrlEncodedFormEntity(list_params, HTTP.UTF_8));//帖子内容data
	            
	            // The encoded form is plain ASCII, so its UTF-8 bytes match its characters one for
	            // one.
	            byte[] mydata = str_list_params.getBytes("UTF-8");
	            
	            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	            connection.setRequestProperty("Accept", "text/plain");

	            // getOutputStream opens the connection and sends the headers, so every
	            // setRequestProperty call must come before it.
	            OutputStream outStream = connection.getOutputStream();
	            outStream.write(mydata);
	            outStream.close();
	            
	            // getResponseCode returns -1 when the reply is not valid HTTP, and only that case
	            // is retried. Exceptions in either branch are logged and give "".
	            statusCode = connection.getResponseCode();
	            Log.i("https_statusCode:", String.valueOf(statusCode));
	            if(statusCode==-1)
	            {
	            	connection.disconnect();
	            	// If the repeated call also gets -1, it lands in the else branch, which sets
	            	// the counter back to 0 and leaves responseString as it was.
	            	if(nRefresh_error<1)
	    			{
	    				nRefresh_error++;
	    				responseString = UploadUserMessage(strURL, list_params);
	    			}
	    			else
	    			{
	    				nRefresh_error = 0;
	    			}
	            }
	            else
	            {
	            	// Lines are joined without separators because readLine drops line breaks, so a
	            	// body "ok\n1" becomes "ok1". A 200 with an empty body, or any other status,
	            	// leaves the buffer null and gives "".
	            	StringBuffer StringBuffer = null;
					if(statusCode==HttpURLConnection.HTTP_OK) 
		            {
		            	 InputStream inStream = connection.getInputStream();
		            	 try
		            	 {
		                 BufferedReader data = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
		                 String strLine;
		                 while ((strLine = data.readLine()) != null) 
		                 {
		                     if (StringBuffer == null)
		                     {
		                         StringBuffer = new StringBuffer();
		                     }
		                     StringBuffer.append(strLine);
		                 }
		            	 }
		            	 finally
		            	 {
		                 inStream.close();
		                 connection.disconnect();
		            	 }
		            }
		            connection.disconnect();			            
		            if(StringBuffer != null)
					{
						responseString = StringBuffer.toString();
					}
					else
					{
						responseString = "";
					}
					Log.i("https_responseString:", responseString);
	            }
			}
			else//http方式
			{
				// Plain http goes through the shared Apache client with the same form body, and
				// UploadResponseHandler fills responseString.
				HttpPost httppost = new HttpPost(strURL);
				httppost.setEntity(new UrlEncodedFormEntity(list_params, HTTP.UTF_8));
				mHttpClient.execute(httppost, new UploadResponseHandler());
			}
		}
		catch(Exception e)
		{
			Log.e(Base_Json.class.getName(), e.getLocalizedMessage(), e);
			responseString = "";
		}
		return responseString;
	}
	
	//上传帖子 用户代理
	public String UploadUserMessage(String strURL, List list_params, String User_Agent) 
	{
		// Same flow as the two-argument overload, with the given User-Agent sent as a header in
		// both branches; on the http side it takes the place of the client's "HttpComponents/1.1".
		try
		{
			Log.i("UploadUserMessage:strURL", strURL);
			Log.i("UploadUserMessage:list_params", list_params.toString());
			Log.i("UploadUserMessage:User_Agent", User_Agent);
			String str_https = strURL.substring(0, 5).toString();//是https方式
			if(str_https.equals("https"))
			{	
				// 设置不重用连接
				System.setProperty("http.keepAlive", "false");
				URL postUrl = new URL(strURL);
				
				// 设置SSL上下文
				trustAllHosts();
	            
	            HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
	            connection.setDoOutput(true);
	            connection.setDoInput(true);
	            connection.setUseCaches(false);
	            connection.setRequestMethod("POST");
	            connection.setConnectTimeout(10000);
	            connection.setReadTimeout(10000);
	            
	            String str_list_params = EntityUtils.toString(new UrlEncodedFormEntity(list_params, HTTP.UTF_8));//帖子内容data
	            
	            byte[] mydata = str_list_params.getBytes("UTF-8");
	            
	            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
	            connection.setRequestProperty("Accept", "text/plain");
	            connection.setRequestProperty("User-Agent", User_Agent);
	            
	            OutputStream outStream = connection.getOutputStream();
	            outStream.write(mydata);
	            outStream.close();
	            
	            statusCode = connection.getResponseCode();
	            if(statusCode==-1)
	            {
	            	if(nRefresh_error<1)
	    			{
	    				nRefresh_error++;
	    				// The retry calls this overload again, so the second attempt also
	    				// carries the User-Agent header.
	    				responseString = UploadUserMessage(strURL, list_params, User_Agent);
	    			}
	    			else
	    			{
	    				nRefresh_error = 0;
	    			}
	            }
	            else
	            {
	            	StringBuffer StringBuffer = null;
					if(statusCode==HttpURLConnection.HTTP_OK) 
		            {
		            	 InputStream inStream = connection.getInputStream();
		                 BufferedReader data = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
		                 String strLine;
		                 while ((strLine = data.readLine()) != null) 
		                 {
		                     if (StringBuffer == null)
		                     {
		                         StringBuffer = new StringBuffer();
		                     }
		                     StringBuffer.append(strLine);
		                 }
		                 inStream.close();
		            }
		            connection.disconnect();			            
		            if(StringBuffer != null)
					{
						responseString = StringBuffer.toString();
					}
					else
					{
						responseString = "";
					}
					Log.i("https_responseString:", responseString);
	            }
			}
			else//http方式
			{
				HttpPost httppost = new HttpPost(strURL);
				httppost.setHeader("User-Agent", User_Agent);
				httppost.setEntity(new UrlEncodedFormEntity(list_params, HTTP.UTF_8));
				mHttpClient.execute(httppost, new UploadResponseHandler());
			}
		}
		catch(Exception e)
		{
			// This catch leaves responseString unchanged, so after an exception the method returns
			// whatever the previous request on this instance left there.
			Log.e(Base_Json.class.getName(), e.getLocalizedMessage(), e);
		}
		return responseString;
	}
	
	//上传用户头像
	public String UploadUserPhoto(String strURL, String auth_id,
		    String auth_token, String client_type, File image) 
	{
		// Sends the credentials and the image as a browser-compatible multipart POST with the
		// image in part "userfile"; FileBody reads the file only when the entity is written.
		try
		{
			HttpPost httppost = new HttpPost(strURL);
			MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			mpEntity.addPart("auth_id", new StringBody(auth_id));
			mpEntity.addPart("auth_token", new StringBody(auth_token));
			mpEntity.addPart("client_type", new StringBody(client_type));
			mpEntity.addPart("userfile", new FileBody(image));
			
			httppost.setEntity(mpEntity);
			
			mHttpClient.execute(httppost, new UploadResponseHandler());
		}
		catch(Exception e)
		{
			Log.e(Base_Json.class.getName(), e.getLocalizedMessage(), e);
			// Any exception, including an unreadable file, repeats the whole upload once. If the
			// repeat also fails, it takes the else branch, which sets the counter back to 0.
			if(nRefresh_error<1)
			{
				nRefresh_error++;
				responseString = UploadUserPhoto(strURL, auth_id, auth_token, client_type, image);
			}
			else
			{
				nRefresh_error = 0;
			}
		}
		return responseString;
	}
	
	//照片上传
	public String IsUploadPhoto(String strauthid, String strauthtoken,
        	String strBase_Url_GC, String strcaption, String strgeo_point,
            String strloc_str, String strloc_security, String strtag_words,
            String straccess_level, String strcamera_id, String strcamera_name,
            String streffect_id, String streffect_name, String strcreate_time,
            String stridentify_str, String strcity, String strcountry, File file) throws IOException 
	{
		// Builds one multipart POST with the photo metadata and the file. Parts are written in the
		// order they are added, with "userfile" last, and the empty reserved parts are still sent.
		try
		{
			HttpPost httppost = new HttpPost(strBase_Url_GC);
			MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // Text that people write (caption, tags, place) goes as UTF-8, not the default ASCII.
            java.nio.charset.Charset UTF_8 = java.nio.charset.Charset.forName("UTF-8");
            mpEntity.addPart("auth_id", new StringBody(strauthid));
            mpEntity.addPart("auth_token", new StringBody(strauthtoken));
            // client_type is fixed to "ANDROID" here instead of coming from a parameter.
            mpEntity.addPart("client_type", new StringBody("ANDROID"));
            mpEntity.addPart("caption", new StringBody(strcaption, UTF_8));
            mpEntity.addPart("geo_point", new StringBody(strgeo_point));
            mpEntity.addPart("tag_words", new StringBody(strtag_words, UTF_8));
            mpEntity.addPart("access_level", new StringBody(straccess_level));
            mpEntity.addPart("camera_id", new StringBody(strcamera_id));
            mpEntity.addPart("camera_name", new StringBody(strcamera_name, UTF_8));
            mpEntity.addPart("effect_id", new StringBody(streffect_id));
            mpEntity.addPart("effect_name", new StringBody(streffect_name, UTF_8));
            
            // 保留
            mpEntity.addPart("(null)", new StringBody(""));
            
            mpEntity.addPart("country", new StringBody(strcountry, UTF_8));
            
            // 保留
            mpEntity.addPart("country_code", new StringBody(""));
            mpEntity.addPart("postal_code", new StringBody(""));
            
            mpEntity.addPart("create_time", new StringBody(strcreate_time));
            mpEntity.addPart("loc_security", new StringBody(strloc_security));
            mpEntity.addPart("loc_str", new StringBody(strloc_str, UTF_8));
            mpEntity.addPart("userfile", new FileBody(file));
            
            httppost.setEntity(mpEntity);
    		mHttpClient.execute(httppost, new UploadResponseHandler());
		}
		catch(Exception e)
		{
			Log.e(Base_Json.class.getName(), e.getLocalizedMessage(), e);
			// On any exception the upload is repeated once with the same arguments, as in
			// UploadUserPhoto.
			if(nRefresh_error<1)
			{
				nRefresh_error++;
				responseString = IsUploadPhoto(strauthid, strauthtoken,
			        	strBase_Url_GC, strcaption, strgeo_point,
			            strloc_str, strloc_security, strtag_words,
			            straccess_level, strcamera_id, strcamera_name,
			            streffect_id, streffect_name, strcreate_time,
			            stridentify_str, strcity, strcountry, file);
			}
			else
			{
				nRefresh_error = 0;
			}
		}
		return responseString;
    }
	
	//上传用户通讯录（ZIP格式上传）
	public String IsUploadUserContact(String strURL, String auth_id,
		    String auth_token, String client_type, File contactfile) 
	{
		// The contact file is sent as part "zjsonfile" with type application/zip. The caller must
		// supply a file that is already zipped, since nothing here compresses it.
		try
		{
			HttpPost httppost = new HttpPost(strURL);
			MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			mpEntity.addPart("auth_id", new StringBody(auth_id));
			mpEntity.addPart("auth_token", new StringBody(auth_token));
			mpEntity.addPart("client_type", new StringBody(client_type));
			mpEntity.addPart("zjsonfile", new FileBody(contactfile,"application/zip"));
			
			httppost.setEntity(mpEntity);
			
			mHttpClient.execute(httppost, new UploadResponseHandler());
		}
		catch(Exception e)
		{
			Log.e(Base_Json.class.getName(), e.getLocalizedMessage(), e);
			// One repeat on exception, counted in nRefresh_error as in the other upload methods.
			if(nRefresh_error<1)
			{
				nRefresh_error++;
				responseString = IsUploadUserContact(strURL, auth_id, auth_token, client_type, contactfile);
			}
			else
			{
				nRefresh_error = 0;
			}
		}
		return responseString;
	}
	
	// https测试  用HttpClient方式
	public String Https_Test1() 
	{
		// A fixed GET through the Apache client with no repeat on failure; after an exception,
		// responseString keeps its previous value.
		try
		{
			HttpGet httpGet = new HttpGet("https://srs.photoshare.example/");
			mHttpClient.execute(httpGet, new UploadResponseHandler());
		}
		catch(Exception e)
		{
			Log.e(Base_Json.class.getName(), e.getLocalizedMessage(), e);
		}
		return responseString;
	}
	
	// https测试   用https方式
	public String Https_Test2() 
	{
        // Declared outside the try so the return can still use what was read before an exception;
        // it stays null, giving "", when nothing was read.
        StringBuffer StringBuffer = null;
		try
		{
			URL postUrl = new URL("https://share2.photoshare.example/gallery/api/json");
			// create the HttpURLConnection
            HttpURLConnection http;
            // Only an https URL gets the installed socket factory and DO_NOT_VERIFY.
            if(postUrl.getProtocol().toLowerCase().equals("https")){
                trustAllHosts();
                HttpsURLConnection https = (HttpsURLConnection) postUrl.openConnection();
                https.setHostnameVerifier(DO_NOT_VERIFY);
                http = https;
            }else{
                http = (HttpURLConnection) postUrl.openConnection();
            }
			http.setDoInput(true);
			http.setConnectTimeout(10000);
			http.setRequestMethod("POST");
			http.setRequestProperty("accept", "*/*");
			
			// getResponseCode sends the POST with no body and waits for the status. Only the
			// connect timeout is set, so the read has no time limit.
			int resCode = http.getResponseCode();
			http.connect();
	        
			if(resCode==HttpURLConnection.HTTP_OK) 
            {
            	 InputStream inStream = http.getInputStream();
                 BufferedReader data = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
                 String strLine;
                 while ((strLine = data.readLine()) != null) 
                 {
                     if (StringBuffer == null)
                     {
                         StringBuffer = new StringBuffer();
                     }
                     StringBuffer.append(strLine);
                 }
                 inStream.close();
                 http.disconnect();
            }
			else
			{
				http.disconnect();
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return StringBuffer != null ? StringBuffer.toString() : "";
	}
	
	/**
	 * 设置默认的SSL上下文，使用系统默认的证书校验
	 * */
	private static void trustAllHosts() 
	{	
		// The new factory becomes the process-wide default for every HttpsURLConnection created
		// afterwards. If getInstance or init fails, the exception is only printed and the previous
		// default stays.
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 模拟post方式请求
	 * @throws IOException 
	 */
	public static void readContentFromPost() throws IOException {
		URL postUrl = new URL("");
		HttpURLConnection connection = (HttpURLConnection) postUrl.openConnection();
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
		connection.setUseCaches(false);
		connection.setInstanceFollowRedirects(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// connect() is called before the body is written, so all request properties are set above
		// it.
		connection.connect();
		DataOutputStream out = new DataOutputStream(connection.getOutputStream());
		String content = "firstname=" + URLEncoder.encode("一个大肥人", "utf-8");
		out.writeBytes(content);
		out.flush();
		out.close();
		// The reply is decoded with the platform default charset and printed line by line to
		// standard output.
		BufferedReader reader = new BufferedReader(
		new InputStreamReader(connection.getInputStream()));
		String line = "";
		while ((line = reader.readLine()) != null) {
			System.out.println(line);
		}
		reader.close();
		connection.disconnect();
	}
	
	/**
	 * As an inner class it writes the enclosing instance's responseString and statusCode, which is
	 * how each Apache-client method gets its result back.
	 */
	private class UploadResponseHandler implements ResponseHandler<String> 
	{
		@Override
		public String handleResponse(final HttpResponse response) throws ClientProtocolException, IOException 
		{
			// Every response is read afresh. A non-200 status gives "".
			responseString = "";
			if(responseString.equals(""))
			{
				HttpEntity r_entity = response.getEntity();
				// statusCode keeps the latest Apache-client status, for example 302 when a
				// redirect comes back without being followed.
				statusCode = response.getStatusLine().getStatusCode();
				if(statusCode==200)
				{
					// EntityUtils.toString decodes with the charset named in the reply's
					// Content-Type, or the library default when none is given.
					responseString = EntityUtils.toString(r_entity);
				}
				else
				{
					responseString = "";
				}
			}
			else if(responseString==null)
			{
				responseString = "";
			}
			
			Log.i("http_statusCode:", String.valueOf(statusCode));
			Log.i("http_responseString:", responseString);
			return responseString;
		}
	}

}
