/*
 * Lays out invite entries two to a row, so a row at position p shows list items 2p and 2p+1. It
 * hides the right half when the list has an odd length. Avatars load asynchronously, and each
 * ImageView carries its URL as a tag, so a late callback only touches a view that still shows that
 * URL. Group_ViewCache is a public list of the view caches bound to each row position. The buttons
 * get no listeners here.
 */
package com.zalsanix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.CyriTia.R;
import com.common.Common_Async_ImageLoader;
import com.common.Common_Async_ViewCache;
import com.common.Common_ListView_Controller;

import java.util.ArrayList;
import java.util.List;

public class zalsanix_search_main_invite_listadapter extends ArrayAdapter<zalsanix_search_main_invite_settinglist>{
    private Context context;
	private int count;//图片组的数量
	private List<zalsanix_search_main_invite_settinglist> AllList;
	private Drawable cachedItemIco1,cachedItemIco2;
	private Common_ListView_Controller listview;
	public  ArrayList<Common_Async_ViewCache> Group_ViewCache;
	private int n_tmp=0;
    public zalsanix_search_main_invite_listadapter(Context context, List<zalsanix_search_main_invite_settinglist> list, Common_ListView_Controller listview) {
        super(context,0, list);
        this.context=context;
	    // The image loader is created here rather than at its declaration.
	    asyncImageLoader = new Common_Async_ImageLoader();
	    this.AllList = list;
        this.listview=listview;
        this.Group_ViewCache=new ArrayList<Common_Async_ViewCache>();
        }
    
    public int getCount() {
        // Rows are the item count halved and rounded up: 4 items give 2 rows, 5 items give 5/2+1 =
        // 3.
        if(AllList.size()%2==0){
        	count=AllList.size()/2;}
        else
        {count=AllList.size()/2+1;}
        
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
			convertView = View.inflate(context, R.layout.zalsanix_search_main_listitem, null);
			viewCache = new Common_Async_ViewCache(convertView);// 缓存
			convertView.setTag(viewCache);// 将viewCache缓存保存到convertView
		} else {
			viewCache = (Common_Async_ViewCache) convertView.getTag();// viewCache取出convertView的缓存
		}

		// Only positions at or beyond the last bound one (n_tmp) are recorded, so scrolling back
		// does not overwrite entries. The list is padded with nulls so set() works; binding
		// position 3 into an empty list adds four nulls, then fills index 3.
		if (position >= n_tmp) {
			while (Group_ViewCache.size() <= position) {
				Group_ViewCache.add(null);
			}
			Group_ViewCache.set(position, viewCache);
		}
        n_tmp=position;

		/*LinearLayout1共通函数*/
		final Common_Async_ViewCache cache=viewCache;
        // Row 2 maps to item 4 on the left and item 5 on the right.
        int i=position*2;//定位到AllList的对应item
        /*得到列表中当前行第一个item的内容*/
        zalsanix_search_main_invite_settinglist map_row1 = getItem(i);
        //设置ItemIco图片链接
        final String avatar1 = map_row1.getavatar().toString();//图片的地址
        final String following1 = map_row1.getfollowing().toString();//Following信息
        final String user_name1 = map_row1.getuser_name().toString();//名称
		viewCache.getItemImage1().setTag(avatar1);// 异步加载Ico图片 ，把自身avatar1设置进去作为tag，防止图片与item串位
        // The callback's avatar1 parameter hides the outer variable; it is the URL that finished
        // loading, compared with the ImageView's current tag.
        cachedItemIco1 = asyncImageLoader.loadDrawable(avatar1,new Common_Async_ImageLoader.ImageCallback() {
            				public void imageLoaded(Drawable imageDrawable,String avatar1) {
            					if(imageDrawable != null){
		            				//通过Tag找到对应的图片的ImageView对象,用findViewWithTag这个函数 
		            				ImageView imageViewByTag = cache.getItemImage1();
		            				if (avatar1.equals(imageViewByTag.getTag())) {
		            					cache.getProgressItemImage1().setVisibility(View.INVISIBLE);
		            					imageViewByTag.setImageDrawable(imageDrawable);}	
		            				}else if(avatar1.equals(cache.getItemImage1().getTag())){
		            				cache.getProgressItemImage1().setVisibility(View.INVISIBLE);
		            				cache.getItemImage1().setImageResource(R.drawable.zalsanix_pic_default);//设置默认图片
		            				}
            				}
            		 }
        );   
        //未取得缓存图片时显示载入进度条
          if(cachedItemIco1==null)
          {viewCache.getProgressItemImage1().setVisibility(View.VISIBLE);
          }
          else
          {viewCache.getProgressItemImage1().setVisibility(View.INVISIBLE);
	           viewCache.getItemImage1().setImageDrawable(cachedItemIco1);
	      }  
        //ItemButton1                                     
		if(following1.equals("on"))
		{
			viewCache.getItemButton1().setBackgroundResource(R.drawable.zalsanix_follow_submited);//实现按钮状态变化		
			viewCache.getItemButton1().setText(R.string.zalsanix_follow_submited);//实现follow按钮状态变化
		}
		else
		{
			viewCache.getItemButton1().setBackgroundResource(R.drawable.zalsanix_follow_submit);//实现按钮状态变化		
			viewCache.getItemButton1().setText(R.string.zalsanix_follow_submit);//实现按钮状态变化
		}
		// The left button's tag holds its item index.
		viewCache.getItemButton1().setTag(i);//存入Tag，用于判定是哪个item
		//ItemTitle1
		viewCache.getItemTitle1().setText(user_name1);

		/*LinearLayout2共通函数*/
		int i2=position*2+1;//定位到AllList的对应item
		// With an odd item count the last row has no right item.
		if(i2<AllList.size())
		{		
			// A recycled row may have had its right half hidden by an earlier bind.
			viewCache.getTwo_LinearLayout().setVisibility(View.VISIBLE);//复用的View可能已被隐藏
	        zalsanix_search_main_invite_settinglist map_row2 = getItem(i2);
	        //设置ItemIco图片链接
	        final String avatar2 = map_row2.getavatar().toString();//图片的地址
	        final String following2 = map_row2.getfollowing().toString();//Following信息
	        final String user_name2 = map_row2.getuser_name().toString();//名称
	        // 异步加载Ico图片 ，把自身avatar2设置进去作为tag，防止图片与item串位
	        viewCache.getItemImage2().setTag(avatar2);
	        cachedItemIco2 = asyncImageLoader.loadDrawable(avatar2,new Common_Async_ImageLoader.ImageCallback() {
	            				public void imageLoaded(Drawable imageDrawable,String avatar2) {
	            					if(imageDrawable != null){
			            				//通过Tag找到对应的图片的ImageView对象 
			            				ImageView imageViewByTag = cache.getItemImage2();
			            				if (avatar2.equals(imageViewByTag.getTag())) 
			            				{
			            					cache.getProgressItemImage2().setVisibility(View.INVISIBLE);
			            					imageViewByTag.setImageDrawable(imageDrawable);
			            				}	
			            				}else if(avatar2.equals(cache.getItemImage2().getTag())){
			            				cache.getProgressItemImage2().setVisibility(View.INVISIBLE);
			            				cache.getItemImage2().setImageResource(R.drawable.zalsanix_pic_default);//设置默认图片
			            				}
	            				}
	            		 }
	        );   
	          //未取得缓存图片时显示载入进度条
	          if(cachedItemIco2==null)
	          {viewCache.getProgressItemImage2().setVisibility(View.VISIBLE);
	          }
	          else
	          {viewCache.getProgressItemImage2().setVisibility(View.INVISIBLE);
	          viewCache.getItemImage2().setImageDrawable(cachedItemIco2);
		      }
	          //ItemButton2                                     
			if(following2.equals("on"))
			{
				viewCache.getItemButton2().setBackgroundResource(R.drawable.zalsanix_follow_submited);//实现按钮状态变化		
				viewCache.getItemButton2().setText(R.string.zalsanix_follow_submited);//实现follow按钮状态变化
			}
			else
			{
				viewCache.getItemButton2().setBackgroundResource(R.drawable.zalsanix_follow_submit);//实现按钮状态变化		
				viewCache.getItemButton2().setText(R.string.zalsanix_follow_submit);//实现按钮状态变化
			}
	        //ItemTitle2
			viewCache.getItemTitle2().setText(user_name2);
		}
		else
		{
			viewCache.getTwo_LinearLayout().setVisibility(View.GONE);//隐藏未有数据的View
		}		

		return convertView;    
    }

    //图片异步加载
    private Common_Async_ImageLoader asyncImageLoader;
	
}
