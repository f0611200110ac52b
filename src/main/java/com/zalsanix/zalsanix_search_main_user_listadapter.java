/*
 * Binds each search result row to a reused list-item view showing the avatar, the name, "ID:" plus
 * the user id, and a follow button whose look follows the row's following value. Avatars come from
 * one Common_Async_ImageLoader. A cached drawable is set at once; otherwise a spinner shows until
 * the callback finds an ImageView still tagged with that URL. A follow click flips the row's value
 * and its button at once and sends the add or remove request on a worker thread, whose error code
 * is reported through loveMessageHandler on the main thread.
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

public class zalsanix_search_main_user_listadapter extends ArrayAdapter<zalsanix_search_main_user_settinglist> {
	/**
	 * The caller's list itself, not a copy taken here; the search screen appends to it and calls
	 * notifyDataSetChanged, and getCount reads its current size.
	 */
	private List<zalsanix_search_main_user_settinglist>AllList;
	private Context context=null;
	private ListView listview;
	
    public zalsanix_search_main_user_listadapter(Context context, List<zalsanix_search_main_user_settinglist> list, ListView listview) {
		super(context, 0, list);
		AllList = list;
        this.context = context;
        this.listview = listview;
	}
    
	@Override
	public int getCount() {
		int count = AllList.size();
		return count;
	}
	
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	// Only instantiated when View is empty to prevent duplication
	public View getView(int position, View view, ViewGroup parent) {
		Common_Async_ViewCache viewCache; 
		
		// A recycled view keeps its Common_Async_ViewCache in the tag, so the child views are
		// looked up only once per inflated row.
		if(view == null){
			view = View.inflate(context, R.layout.zalsanix_search_main_friend_listitem, null);
			viewCache = new Common_Async_ViewCache(view);
			view.setTag(viewCache);
		}
		else{
			viewCache = (Common_Async_ViewCache) view.getTag();
		}
		
		zalsanix_search_main_user_settinglist map_row=getItem(position);
		
		Common_Async_ViewCache cache = viewCache;
		// Asynchronous load pictures
		String ItemIcoUrl = map_row.getavatar();
		// The URL tag marks which image this ImageView now waits for; when the view is rebound to
		// another row the tag changes, so a late callback for the old URL finds no view.
		viewCache.getItemIco().setTag(ItemIcoUrl);
        Drawable cachedItemIco = asyncImageLoader.loadDrawable(ItemIcoUrl, new Common_Async_ImageLoader.ImageCallback() {
			@Override
            public void imageLoaded(Drawable imageDrawable, String ItemIcoUrl) {
				// A loaded image is placed only in a view that some row still tags with this URL.
				// A failed load shows the default picture, but only if the captured row's icon
				// still carries this URL.
				if(imageDrawable != null){
					ImageView imageViewByTag = (ImageView) listview.findViewWithTag(ItemIcoUrl);  
					if (imageViewByTag!= null) { 
						cache.getProgressItemIco().setVisibility(View.GONE);
						cache.getItemIco().setVisibility(View.VISIBLE);
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
				else if (ItemIcoUrl == null ? cache.getItemIco().getTag() == null : ItemIcoUrl.equals(cache.getItemIco().getTag())){
					// Change loading
        			cache.getProgressItemIco().setVisibility(View.GONE);
        			cache.getItemIco().setVisibility(View.VISIBLE);
        			cache.getItemIco().setImageResource(R.drawable.zalsanix_pic_default);
	            }
            }
        });
		// If the image is not loaded, set the default image
        if (cachedItemIco == null) {
        	// Change loading
			viewCache.getProgressItemIco().setVisibility(View.VISIBLE);
			// With no cached drawable yet, the spinner shows in place of the icon until the
			// callback replaces it.
			viewCache.getItemIco().setVisibility(View.GONE);
			viewCache.getItemIco().setImageResource(R.drawable.zalsanix_pic_default);
        }
        else{
        	// Change loading
			viewCache.getProgressItemIco().setVisibility(View.GONE);
			viewCache.getItemIco().setVisibility(View.VISIBLE);
			viewCache.getItemIco().setImageDrawable(cachedItemIco);
        }
        
        viewCache.getItemTitle().setText(map_row.getuser_name());
        viewCache.getUser_name().setText("ID:"+map_row.getuser_id()); 
        
        viewCache.getButtonName().setId(position);
    	
	    // Show whether the user is already followed
        if (map_row.getfollowing().equals("on")) {
	    	// Only the exact value "on" counts as followed; any other value shows the follow
	    	// action.
	    	viewCache.getButtonName().setBackgroundResource(R.drawable.zalsanix_follow_submited);
	    	viewCache.getButtonName().setText(R.string.zalsanix_follow_submited);
        } else {
	    	viewCache.getButtonName().setBackgroundResource(R.drawable.zalsanix_follow_submit);
	    	viewCache.getButtonName().setText(R.string.zalsanix_follow_submit);
        }
        
        // Set up listeners for the avatar and the follow button
        viewCache.getItemIco().setOnClickListener(new IcoButtonListener(position));
        // New listeners are made on every bind so they capture this row's position and cache, not
        // the ones a recycled view held before.
        viewCache.getButtonName().setOnTouchListener(new ButtonNameOnTouchListener(viewCache));
        viewCache.getButtonName().setOnClickListener(new ButtonNameListener(position));

		return view;
	}
	
    class IcoButtonListener implements View.OnClickListener{
    	private String user_id;
    	
    	/**
    	 * The user id is taken at bind time, so the position must still be valid in AllList.
    	 */
    	IcoButtonListener(int pos){
    		user_id = AllList.get(pos).getuser_id();
    	}
    	
    	public void onClick(View v) {
			Intent intent = new Intent();  
			intent.setClass(context, zalsanix_other_main.class);  
			
	        // Create a Bundle Object
	        Bundle bundle = new Bundle();
	        // Put data into Bundle
	        bundle.putString("user_id", user_id);
	        //Put bundle into Intent
	        intent.putExtras(bundle);
			context.startActivity(intent);
    	}
    }
    
    class ButtonNameOnTouchListener implements View.OnTouchListener{
    	
    	private Common_Async_ViewCache viewCache;
    	
    	ButtonNameOnTouchListener(Common_Async_ViewCache vc){
    		viewCache = vc;
    	}
    	
    	/**
    	 * Dims the follow button while it is pressed and restores white text on release; returning
    	 * false lets the click listener run.
    	 */
    	public boolean onTouch(View v, MotionEvent event) {
    		Button btn = viewCache.getButtonName();
	    	int action = event.getAction(); 
	        switch (action) 
	        { 
		        case MotionEvent.ACTION_DOWN:
		        	// Setting Alpha
		        	Common_Functions.SetButtonTextAlpha(btn, true, false, 100, Color.GRAY);
		            break;
		        case MotionEvent.ACTION_UP: 
				    // Setting Alpha
		        	Common_Functions.SetButtonTextAlpha(btn, false, true, 255, Color.WHITE);
		            break;
	        }
    		
			return false;
    	}
    }
    
    class ButtonNameListener implements View.OnClickListener{
    	private String user_id;
    	private String following;
    	private int index;
    	
    	ButtonNameListener(int pos){
    		user_id = AllList.get(pos).getuser_id();
    		following = AllList.get(pos).getfollowing();
    		index = pos;
    	}
    	
    	public void onClick(View v) {
    		Button btn = (Button)v;
    		// Read the current state so repeated clicks toggle correctly
    		following = AllList.get(index).getfollowing();
  	        // The button and the stored value change at once, before the request is answered; the
  	        // reply only produces a message through loveMessageHandler.
  	        if(following.equals("on")) {
  	        	Load_SerchDataList(-1, user_id);
  	        	btn.setBackgroundResource(R.drawable.zalsanix_follow_submit);
  	        	btn.setText(R.string.zalsanix_follow_submit);
  	        	AllList.get(index).setfollowing("off");
  	        }
  	        else
  	        {
  	        	Load_SerchDataList(1, user_id);
  	        	btn.setBackgroundResource(R.drawable.zalsanix_follow_submited);
  	        	btn.setText(R.string.zalsanix_follow_submited);
  	        	AllList.get(index).setfollowing("on");
  	        }
    	}
    }
	
	/**
	 * Runs the follow change on a worker thread: -1 removes, 1 adds, and any other value sends no
	 * request but still posts the error code.
	 */
	private void Load_SerchDataList(final int nSelect,final String user_id){
		Thread th = new Thread(){
			public void run(){
				try 
        	    {
					Common_Json_Zalsanix cjl = new Common_Json_Zalsanix(context);
					
		    		switch (nSelect)
		        	{
				        case -1:
			            	cjl.LoadData_RemoveSelfFollowing(user_id);
				        	break;
				        case 1:
				        	cjl.LoadData_AddSelfFollowing(user_id);
				        	break;
				    }
				}
		        catch(Exception e) {
		            e.printStackTrace();
		        }
		        finally
		        {
		           // Posted in finally, so the error code reaches the main thread even when the
		           // call throws.
		           Message msg = new Message(); 
		           msg.what = Common_Json_Zalsanix.nErrorCode;
		           loveMessageHandler.sendMessage(msg);
		        }
			}
	    };
	    th.start();
	}
	
	/**
	 * A single loader serves every row of this adapter.
	 */
	private Common_Async_ImageLoader asyncImageLoader = new Common_Async_ImageLoader();
	
	/**
	 * Created on the main thread with the adapter, so ReturnErrorMessage is called on the main
	 * thread.
	 */
	private Handler loveMessageHandler = new Handler(){
		@Override
	    public void handleMessage(Message msg){
			
			Common_Functions.ReturnErrorMessage(context,msg.what);
			removeMessages(msg.what);
	    }
	};
}
