/*
 * Loads images from URLs on a pool of ten background threads and keeps them in a map of soft
 * references keyed by URL. loadDrawable returns a cached image at once, or returns null after
 * queueing a download. The downloaded image is cached and passed to the caller's ImageCallback on
 * the thread that created this loader, through its Handler. loadImageFromUrl does the download,
 * through the proxy from Common_Sqlite_Zalsanix when proxy_state is 1.
 */
package com.common;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Common_Async_ImageLoader
{
	// SoftReference是软引用，是为了更好的为了系统回收变量
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * At most ten downloads run at once; further requests wait in the pool's queue.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(10);
	/**
	 * Created with no arguments, the Handler binds to the Looper of the constructing thread. The
	 * loader must therefore be built on a thread with a Looper, and the callbacks run on that
	 * thread.
	 */
	private final Handler handler=new Handler();
	
	// 加载图片
	public Drawable loadDrawable(final String imageUrl,final ImageCallback imageCallback) 
	{
		// The lock covers only the lookup, so two requests for the same uncached URL each start a
		// download.
		synchronized (imageCache)
		{
		// 如果缓存过就会从缓存中取出数据
		if(imageCache.containsKey(imageUrl)) 
		{
			SoftReference<Drawable> softReference=imageCache.get(imageUrl);
			Drawable drawable=softReference.get();
			if(drawable!=null) 
			{
				return drawable;
			}
		}
		}
		executorService.submit(new Runnable() {
			
			@Override
			public void run() 
			{
				try 
				{
				final Drawable drawable=loadImageFromUrl(imageUrl);
				synchronized (imageCache)
				{
					// A failed load stores a reference to null, which loadDrawable treats as a
					// miss, so the URL is tried again next time.
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				handler.post(new Runnable() 
				{
					@Override
					public void run() 
					{
						// The callback receives null when the download failed.
						imageCallback.imageLoaded(drawable, imageUrl);
					}
				});
				
				} 
				catch (Exception e) 
				{
					// Because the task was passed to submit, this exception is kept in the Future,
					// which is discarded, and the callback is not called.
					throw new RuntimeException(e);//用来抛出异常
				}
		}
		});
		// null tells the caller to wait for imageLoaded.
		return null;
	}

	public interface ImageCallback 
	{
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}
	
	public static Drawable loadImageFromUrl(String url)
	{ 
		Drawable drawable = null;
		URL mURL;
		try
		{
			mURL=new URL(url);
			
			URLConnection conn;

			// The proxy setting is read on every download, so a change applies from the next image
			// on.
			Common_Sqlite_Zalsanix.SelectProxyOnOrOff();//查询是否使用代理
			if(Common_Sqlite_Zalsanix.proxy_state == 1)
			{
				String HttpHost_Name = Common_Sqlite_Zalsanix.proxy_address;//查询代理服务器地址
				int HttpHost_Port = Common_Sqlite_Zalsanix.proxy_port;//查询代理服务器端口
				SocketAddress addr = new InetSocketAddress(HttpHost_Name, HttpHost_Port); 
				Proxy typeProxy = new Proxy(Proxy.Type.HTTP, addr); 
				conn=mURL.openConnection(typeProxy);
			}
			else
			conn=mURL.openConnection();
			
			if(conn==null)
			{
				drawable = null;
			}
			else
			{	
				// 30 s connect and read timeouts.
				conn.setConnectTimeout(30 * 1000);
				conn.setReadTimeout(30 * 1000);
				InputStream inputstream=conn.getInputStream();
				if(inputstream!=null) 
				{
					// createFromStream returns null for data it cannot decode, and that null
					// reaches the callback like a failed download.
					drawable=Drawable.createFromStream(inputstream, "src");
					inputstream.close();//最好可以关闭
				}
			}
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
			drawable = null;
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			drawable = null;
		}
		
		return drawable;
	}
}
