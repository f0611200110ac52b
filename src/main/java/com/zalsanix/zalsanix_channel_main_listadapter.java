/*
 * Binds stream-entry rows to list items on the channel screen, filling each item with a thumbnail,
 * an avatar icon, a user name and a location. Views are recycled through a Common_Async_ViewCache
 * stored as the item's tag. Images come from Common_Async_ImageLoader, which either returns a
 * cached drawable at once or returns null and calls back later. Each image view is tagged with its
 * URL, and the callbacks match that tag before showing a loaded drawable, so a recycled view does
 * not take another row's image.
 */
package com.zalsanix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.CyriTia.R;
import com.common.Common_Async_ImageLoader;
import com.common.Common_Async_ViewCache;
import com.common.Common_ListView_Controller;

import java.util.ArrayList;
import java.util.List;

public class zalsanix_channel_main_listadapter extends ArrayAdapter<zalsanix_channel_main_settinglist> {
	private Context context;
	private List<zalsanix_channel_main_settinglist> AllList;
	private Common_ListView_Controller listview;
	
	private Common_Async_ImageLoader asyncImageLoader;
	/**
	 * Result of the latest thumbnail lookup, overwritten on each getView call.
	 */
	private Drawable cachedItemImage = null;
	private Drawable cachedItemIco = null;
	
	/**
	 * Public and indexed by list position; an entry holds the view cache last bound at that
	 * position while scrolling down, and null for positions skipped over.
	 */
	public ArrayList<Common_Async_ViewCache> Group_ViewCache;
	/**
	 * Position of the previous getView call; Group_ViewCache is updated only when the new position
	 * is not lower.
	 */
	private int n_tmp = 0;
	
	public zalsanix_channel_main_listadapter(Context context, List<zalsanix_channel_main_settinglist> list, Common_ListView_Controller listview){
		super(context,0,list);
		this.context = context;
		this.asyncImageLoader = new Common_Async_ImageLoader();
		this.AllList = list;
		this.listview = listview;
		Group_ViewCache = new ArrayList<Common_Async_ViewCache>();
	}
	
	public int getCount() {
		return AllList.size();
	}

	public long getItemId(int arg0) {
		return arg0;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		Common_Async_ViewCache viewCache;
		final Common_Async_ViewCache cache;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.zalsanix_channel_main_listitem, null);
			// 加入Cache
			viewCache = new Common_Async_ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (Common_Async_ViewCache) convertView.getTag();
		}
		
		// Example: after positions 0, 1 and 2 the list holds three caches; a jump to 5 pads it
		// with two nulls and adds the cache at index 5. Because views are recycled, one cache
		// object can sit at several positions.
		if(position >= n_tmp){
			//加入ViewCache
			while(Group_ViewCache.size() < position){
				Group_ViewCache.add(null);
			}
			if(position < Group_ViewCache.size()){
				Group_ViewCache.set(position, viewCache);
			}else{
				Group_ViewCache.add(viewCache);
			}
		}
		n_tmp = position;

		zalsanix_channel_main_settinglist map_row = this.getItem(position);
		
		// The URL tag lets the callback find this view again only while it still shows this row's
		// thumbnail.
		String ItemImageUrl = map_row.getthumb_url().toString();	
		viewCache.getItemImage().setTag(ItemImageUrl);
		
		cache = viewCache;
		cachedItemImage = asyncImageLoader.loadDrawable(ItemImageUrl, new Common_Async_ImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String ItemImageUrl) {
	            if(imageDrawable != null) {
	                // Looked up by tag across the whole list, so the drawable goes to whichever
	                // view still holds this URL, or nowhere if that view was recycled.
	                ImageView imageViewByTag = (ImageView) listview.findViewWithTag(ItemImageUrl);
	                if(imageViewByTag != null){
	                    cache.getProgressItemImage().setVisibility(View.INVISIBLE);
	                	imageViewByTag.setImageDrawable(imageDrawable);	
	                	cache.getItemImage().setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_left_in));
	                }
	            }else if(ItemImageUrl.equals(cache.getItemImage().getTag())){
		            cache.getProgressItemImage().setVisibility(View.INVISIBLE);
		            cache.getItemImage().setImageDrawable(null);
	            }
	        }
	        
	    });
		// A non-null return is a drawable already in the loader's cache, shown at once without the
		// spinner.
		if(cachedItemImage != null){
			viewCache.getProgressItemImage().setVisibility(View.INVISIBLE);
			viewCache.getItemImage().setImageDrawable(cachedItemImage);  	
		}else{
			viewCache.getProgressItemImage().setVisibility(View.VISIBLE);
			viewCache.getItemImage().setImageResource(1);
		}
		
		String ItemIcoUrl = map_row.getItemIcoUrl().toString();
		viewCache.getItemIco().setTag(ItemIcoUrl);
		
		cachedItemIco = asyncImageLoader.loadDrawable(ItemIcoUrl, new Common_Async_ImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String ItemIcoUrl) {
	            if(imageDrawable != null) {
	                ImageView imageViewByTag = cache.getItemIco();
	                // The captured icon view is used only if its tag still matches; a failed load
	                // sets the default picture without that check.
	                if(ItemIcoUrl.equals(imageViewByTag.getTag())){
	                    cache.getProgressItemIco().setVisibility(View.INVISIBLE);
	                	imageViewByTag.setImageDrawable(imageDrawable);	
	                }
	            }else{
	                cache.getProgressItemIco().setVisibility(View.INVISIBLE);
	                cache.getItemIco().setImageResource(R.drawable.zalsanix_pic_default);
	            }
	        }
	    });
		
		if(cachedItemIco != null){
			viewCache.getProgressItemIco().setVisibility(View.INVISIBLE);
			viewCache.getItemIco().setImageDrawable(cachedItemIco);  
		}else{
			viewCache.getProgressItemIco().setVisibility(View.VISIBLE);
			viewCache.getItemIco().setImageResource(R.drawable.zalsanix_pic_default);
		}
			
		String str_user_name = map_row.getUser_name().toString();
		// Names longer than 20 characters are cut, so a 25-character name shows only its first 20.
		if(str_user_name.length() > 20){
			str_user_name = str_user_name.substring(0, 20).toString();
		}
		viewCache.getUser_name().setText(str_user_name);
		viewCache.getlomowall_channel_loc_str().setText(map_row.getlomowall_channel_loc_str().toString());//地點        
		return convertView;
	}
}
