/*
 * Adapts a list of friend search results into list rows, each showing an avatar, the user name, an
 * "ID:" label and a follow toggle button. getView reuses row views through a
 * Common_Async_ViewCache kept in each view's tag, and loads the avatar asynchronously, tagging the
 * ImageView with its URL so the callback can find the right view. Pressing the follow button flips
 * its look and the item's following value at once, then a background thread asks
 * Common_Json_Zalsanix to add or remove the follow. That thread then posts the resulting error
 * code to loveMessageHandler for display. Tapping the avatar opens zalsanix_other_main for that
 * user.
 */
package com.zalsanix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.CyriTia.R;
import com.common.Common_Async_ImageLoader;
import com.common.Common_Async_ViewCache;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;

import java.util.List;

public class zalsanix_search_main_friend_listadapter extends ArrayAdapter<zalsanix_search_main_friend_settinglist>{
	private Context context;
	private List<zalsanix_search_main_friend_settinglist> AllList;
	private Drawable cachedItemIco;
	private ListView listview;
	/**
	 * handler状态处理对象 把来自各线程的message和message所带数据经过Handler处理后传送到主线程中
	 */
	private Handler loveMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			/* 根据错误代码显示提示信息 */
			Common_Functions.ReturnErrorMessage(context,msg.what);
			removeMessages(msg.what);// 将msg从消息队列中移除
		}

	};
	
    /**
     * Resource id 0 is passed because getView inflates its own row layout.
     */
    public zalsanix_search_main_friend_listadapter(Context context, List<zalsanix_search_main_friend_settinglist> list, ListView listview) {
        super(context,0, list);
        this.AllList = list;
        this.context=context;
        this.listview=listview;
        }
    
    public int getCount() {
    	int count = AllList.size();
        return count;
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	/*基本的布局填充*/
    	Common_Async_ViewCache viewCache;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.zalsanix_search_main_friend_listitem, null);
			viewCache = new Common_Async_ViewCache(convertView);// 缓存
			convertView.setTag(viewCache);// 将viewCache缓存保存到convertView
		} else {
			viewCache = (Common_Async_ViewCache) convertView.getTag();// viewCache取出convertView的缓存
		}
		
		/*得到列表中当前行的内容*/
        zalsanix_search_main_friend_settinglist map_row = getItem(position);
        //设置ItemIco图片链接
        String ItemIcoUrl = map_row.getavatar();
        // 异步加载Ico图片 ，把自身ItemIcoUrl设置进去作为tag，防止图片与item串位
        viewCache.getItemIco().setTag(ItemIcoUrl);
        final Common_Async_ViewCache cache=viewCache;	
        // The returned drawable is used directly when not null; null means the image is not ready
        // yet, and the callback below fills it in later.
        cachedItemIco = asyncImageLoader.loadDrawable(ItemIcoUrl,new Common_Async_ImageLoader.ImageCallback() {
            				public void imageLoaded(Drawable imageDrawable,String BookIcoUrl) {
            					if(imageDrawable != null){
		            				//通过Tag找到对应的图片的ImageView对象,用findViewWithTag这个函数 
		            				ImageView imageViewByTag = (ImageView) listview.findViewWithTag(BookIcoUrl);
		            				if (imageViewByTag != null) {
		            					cache.getProgressItemIco().setVisibility(View.GONE);//隐藏载入进度条
		            					cache.getItemIco().setVisibility(View.VISIBLE);//显示图片
		            					imageViewByTag.setImageDrawable(imageDrawable);}	
		            				}else{
		            				// On a failed load the default picture is set only if this
		            				// row's icon still carries the same URL; the ternary keeps the
		            				// test working when both are null.
		            				Object currentTag = cache.getItemIco().getTag();
		            				if (currentTag == null ? BookIcoUrl == null : currentTag.equals(BookIcoUrl)) {
		            				cache.getProgressItemIco().setVisibility(View.GONE);//隐藏载入进度条
		            				cache.getItemIco().setVisibility(View.VISIBLE);//显示图片
		            				cache.getItemIco().setImageResource(R.drawable.zalsanix_pic_default);//设置默认图片
		            				}
		            				}
            				}
            		 }
        );   
        //设置默认图片
        if(cachedItemIco==null)
        {
        	// Until the image arrives, the progress indicator is shown and the icon is hidden with
        	// the default picture preset.
        	viewCache.getProgressItemIco().setVisibility(View.VISIBLE);
        	viewCache.getItemIco().setVisibility(View.GONE);
        	viewCache.getItemIco().setImageResource(R.drawable.zalsanix_pic_default);        	
        }
        else
        {
        	viewCache.getProgressItemIco().setVisibility(View.GONE);
        	viewCache.getItemIco().setVisibility(View.VISIBLE);
        	viewCache.getItemIco().setImageDrawable(cachedItemIco);
        }  
		/*标题*/
		viewCache.getItemTitle().setText(map_row.getuser_name());

		/*用户id*/
		viewCache.getUser_name().setText("ID:"+map_row.getuser_id());
		
		/*follow按钮*/
		viewCache.getButtonName().setId(position);
		// Only the exact string "on" counts as followed; any other value shows the follow-submit
		// state.
		if(map_row.getfollowing().equals("on"))
		{
			viewCache.getButtonName().setBackgroundResource(R.drawable.zalsanix_follow_submited);//设置关注按钮的背景
			viewCache.getButtonName().setText(R.string.zalsanix_follow_submited);//实现按钮状态变化			
		}
		else
		{
			viewCache.getButtonName().setBackgroundResource(R.drawable.zalsanix_follow_submit);//设置关注按钮的背景
			viewCache.getButtonName().setText(R.string.zalsanix_follow_submit);//实现按钮状态变化
		}
		
        /*监听*/
		viewCache.getItemIco().setOnClickListener(new IcoButtonListener(position));
		// The touch listener returns false, so the click listener below still receives the tap.
		viewCache.getButtonName().setOnTouchListener(new ButtonNameOnTouchListener(viewCache));
        viewCache.getButtonName().setOnClickListener(new ButtonNameListener(position));
		
        return convertView;
    }

    //图片异步加载
    private Common_Async_ImageLoader asyncImageLoader = new Common_Async_ImageLoader();
    
    /**FollowButton的点击监听*/
	class ButtonNameListener implements android.view.View.OnClickListener 
	{
		private String friend_id;
		private int index;
		
		/**
		 * The user id and position are captured when the row is bound, so each click acts on the
		 * item that row showed at that moment.
		 */
		ButtonNameListener(int pos)
		{
			friend_id=AllList.get(pos).getuser_id();
			index=pos;
		}
		@Override
		public void onClick(View v) {
			Button btn=(Button)v;
			String zalsanix_Follow_Submit=context.getResources().getString(R.string.zalsanix_follow_submit);
			// The direction is read from the button's current text: the submit label means not yet
			// followed, so this click follows.
			if(btn.getText().equals(zalsanix_Follow_Submit))
			{
				// 1 selects the add-follow request and -1 the remove request in
				// Load_SerchDataList.
				Load_SerchDataList(1, friend_id);
				btn.setBackgroundResource(R.drawable.zalsanix_follow_submited);//实现按钮状态变化			
				btn.setText(R.string.zalsanix_follow_submited);//实现按钮状态变化		
				// Updating the model keeps the button state when the row is rebound after
				// scrolling.
				AllList.get(index).setfollowing("on");
			}
			else
			{
				Load_SerchDataList(-1, friend_id);
				btn.setBackgroundResource(R.drawable.zalsanix_follow_submit);//实现按钮状态变化		
				btn.setText(R.string.zalsanix_follow_submit);//实现按钮状态变化
				AllList.get(index).setfollowing("off");
			}			
		}	    	
	}	

	/**FollowButton的状态监听*/
	class ButtonNameOnTouchListener implements android.view.View.OnTouchListener 
	{
		private Common_Async_ViewCache viewCache;
		
		ButtonNameOnTouchListener(Common_Async_ViewCache vc)
		{
			viewCache=vc;
		}
		public boolean onTouch(View v, MotionEvent event) {
			final Button btn=viewCache.getButtonName();
			switch(event.getAction()) 
			{
				case MotionEvent.ACTION_DOWN: //当手指按下的时候
					// Pressing dims the button text to alpha 100 in gray and releasing restores
					// alpha 255 in white; other actions leave it unchanged.
					Common_Functions.SetButtonTextAlpha(btn,true,false,100,Color.GRAY);
					break;
				case MotionEvent.ACTION_UP: //当手指离开的时候
					Common_Functions.SetButtonTextAlpha(btn,false,true,255,Color.WHITE);
					break;
			}
			return false;
		}	    	
	}
	
	/**Ico的点击监听*/
	class IcoButtonListener implements android.view.View.OnClickListener 
	{
		private String friend_id;
		IcoButtonListener(int pos)
		{
			friend_id=AllList.get(pos).getuser_id();
		}
		@Override
		public void onClick(View v) {
			Intent intent =new Intent(); 
			intent.setClass(context, zalsanix_other_main.class);       
			Bundle bundle = new Bundle(); 
			bundle.putString("user_id",friend_id);
			intent.putExtras(bundle); 
			context.startActivity(intent);
		}	    	
	}		

	/*继续追踪关注者或者取消追踪*/
	private void Load_SerchDataList(final int nSelect,final String friend_id) 
	{           
        // The request runs off the calling thread; a nSelect of 0 makes no request but still posts
        // a message.
        Thread th=new Thread(){ 
        	public void run(){
        	try 
	    	{
				//得到JSON数据链接的方法
				Common_Json_Zalsanix cjl=new Common_Json_Zalsanix(context);
				switch(nSelect)
				{
				case 0:
					break;
				case 1:
					cjl.LoadData_AddSelfFollowing(friend_id);
					break;
				case -1:
					cjl.LoadData_RemoveSelfFollowing(friend_id);
					break;
				}
			    } catch (Exception e) {
					e.printStackTrace();
		    }finally {
				// Posted even after an exception. It carries the error code read from
				// Common_Json_Zalsanix.nErrorCode.
				Message msg = new Message();
				// The error code is read from a static field of Common_Json_Zalsanix after the
				// call.
				msg.what = Common_Json_Zalsanix.nErrorCode;//错误代码
				loveMessageHandler.sendMessage(msg);
				}
        	}
        }; 
        th.start();//线程启动  
	
	}
}
