/*
 * Binds feed entries to a list view one per row, each with a user icon, a cropped photo thumbnail,
 * a title, a time, a shortened caption and a repost marker. getView reuses rows through a
 * Common_Async_ViewCache holder and loads both images through one Common_Async_ImageLoader. Each
 * load callback is guarded by the image view's tag, so a recycled row keeps the right picture, and
 * the thumbnail is cut the same way whether it returns at once or in the callback. Each bind
 * attaches new click listeners that capture the entry's data. The icon opens another user's page,
 * and the photo opens a detail screen chosen from the page and user_id strings given to the
 * constructor.
 */
package com.zalsanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.CyriTia.R;
import com.common.Common_Async_ImageLoader;
import com.common.Common_Async_ViewCache;
import com.common.Common_Functions;
import com.common.Common_Sqlite_Zalsanix;
import com.mobclick.android.MobclickAgent;

import java.util.List;

public class zalsanix_feed_main_listadapter extends BaseAdapter {
    private Context context;
    /**
     * The viewing user's id, compared with entry owners and with Common_Sqlite_Zalsanix.user_id in
     * the click listeners; it must not be null, since equals is called on it.
     */
    private String user_id;
    /**
     * Selects the behaviour of ImageButtonListener; only "feed_main" and "other_main" open a
     * screen.
     */
    private String page;
    private List<zalsanix_feed_main_settinglist> AllList;
    private Common_Async_ImageLoader asyncImageLoader = new Common_Async_ImageLoader();
    /**
     * Scratch fields overwritten on each getView call with the loader's immediate results for that
     * row.
     */
    private Drawable cachedItemIco;
    private Drawable cachedItemImage;
    private ListView listview;

    public zalsanix_feed_main_listadapter (final Context context,
        final List<zalsanix_feed_main_settinglist> AllList,
        final ListView listview,
        final String user_id,
        final String page
        ) {
            this.AllList = AllList;
            this.context = context;
            this.listview = listview;
            this.user_id = user_id;
            this.page = page;
    }
    
    @Override
    public int getCount() {
        int aa = AllList.size();
        return aa;
    } // public int getCount()
    
    @Override
    public Object getItem(int item) {
            // Throws IndexOutOfBoundsException for a position outside the list, as List.get does.
            return AllList.get(item);
    } // public Object getItem()
    
    @Override
    public long getItemId(int arg0) {
        return arg0;
    } // public long getItemId()
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            Common_Async_ViewCache listitemView;
            if(convertView == null) {
                    convertView = View.inflate(context, R.layout.zalsanix_feed_main_listitem, null);
                    listitemView = new Common_Async_ViewCache(convertView);
                    convertView.setTag(listitemView);
            } else {
                listitemView = (Common_Async_ViewCache)convertView.getTag();
            } // if(convertView == null) {
            
            zalsanix_feed_main_settinglist map_row = (zalsanix_feed_main_settinglist) getItem(position);
            String ItemIcoUrl = map_row.getItemIcoUrl();
            // Tagging before the load starts lets the callback check that the row still shows this
            // URL.
            listitemView.getItemIco().setTag(ItemIcoUrl);
            final com.common.Common_Async_ViewCache cache = listitemView;
            cachedItemIco = asyncImageLoader.loadDrawable(ItemIcoUrl, new Common_Async_ImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String ItemIcoUrl) {
                            if(imageDrawable != null) {
                                ImageView imageViewByTag = cache.getItemIco();
                                if(ItemIcoUrl.equals(imageViewByTag.getTag())) {
                                        cache.getProgressItemIco().setVisibility(View.GONE);
                                        cache.getItemIco().setVisibility(View.VISIBLE);
                                        imageViewByTag.setImageDrawable(imageDrawable);
                                }
                            } else if (cache.getItemIco().getTag() == ItemIcoUrl
                                    || (ItemIcoUrl != null && ItemIcoUrl.equals(cache.getItemIco().getTag()))) {
                                    cache.getProgressItemIco().setVisibility(View.GONE);
                                    cache.getItemIco().setVisibility(View.VISIBLE);
                                    cache.getItemIco().setImageResource(R.drawable.zalsanix_pic_default);
                            }    
                    }
            }); // cachedItemIco = asyncImageLoader.loadDrawable (ItemIcoUrl, new ImageCallback () {...
            // A non-null return is shown at once. A null return means the callback will deliver
            // the image later, so the progress view shows and the hidden icon holds the default
            // picture, which keeps a recycled row from showing a stale image.
            if (cachedItemIco != null) {
                    listitemView.getProgressItemIco().setVisibility(View.GONE);
                    listitemView.getItemIco().setVisibility(View.VISIBLE);
                    listitemView.getItemIco().setImageDrawable(cachedItemIco);
            } else {
                    listitemView.getProgressItemIco().setVisibility(View.VISIBLE);
                    listitemView.getItemIco().setVisibility(View.GONE);
                    listitemView.getItemIco().setImageResource(R.drawable.zalsanix_pic_default);
            } // if(cachedItemIco != null) {
            
            String ItemImageUrl = map_row.getthumb_url();
            ImageView ItemImage = listitemView.getItemImage();
            ItemImage.setTag(ItemImageUrl);
            final LinearLayout ProgressItemImageBar = listitemView.getProgressItemImage();
            cachedItemImage = asyncImageLoader.loadDrawable(ItemImageUrl, new Common_Async_ImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String ItemImageUrl) {
                            if(imageDrawable != null) {
                                    ImageView imageViewByTag = ItemImage;
                                if(ItemImageUrl.equals(imageViewByTag.getTag())) {
                                    // Cut a horizontal strip out of the image for the list preview.
                                    double left = 20;
                                    double upx = imageDrawable.getIntrinsicHeight() * 0.3;
                                    double upy = imageDrawable.getIntrinsicWidth() - 40;
                                    double lowx = imageDrawable.getIntrinsicHeight() * 0.3;
                                    imageDrawable = Common_Functions.drawDrawableToCut(imageDrawable, left, upx, upy, lowx);
                                    ProgressItemImageBar.setVisibility(View.GONE);
                                    ItemImage.setVisibility(View.VISIBLE);
                                    imageViewByTag.setImageDrawable(imageDrawable);
                                    // The push_down_in animation plays only when the image arrives
                                    // through the callback, not when it was already returned.
                                    ItemImage.setAnimation(AnimationUtils.loadAnimation(context, R.anim.push_down_in));
                                }
                            } else if (ItemImage.getTag() == ItemImageUrl
                                    || (ItemImageUrl != null && ItemImageUrl.equals(ItemImage.getTag()))) {
                                    // The content is null, or can't get the stuff. 
                                    ProgressItemImageBar.setVisibility(View.GONE);
                                    ItemImage.setVisibility(View.VISIBLE);
                                    ItemImage.setImageDrawable(imageDrawable);
                            }
                    }
            }); // cachedItemImage = asyncImageLoader.loadDrawable (ItemImageUrl, new ImageCallback () {...
            
            // The cached case gets the same cut as the callback path, so a thumbnail looks the
            // same however it arrives.
            if (cachedItemImage != null) {
                    // Cut a horizontal strip out of the image for the list preview.
                    double left = 20;
                    double upx = cachedItemImage.getIntrinsicHeight() * 0.3;
                    double upy = cachedItemImage.getIntrinsicWidth() - 40;
                    double lowx = cachedItemImage.getIntrinsicHeight() * 0.3;
                    cachedItemImage = Common_Functions.drawDrawableToCut(cachedItemImage, left, upx, upy, lowx);
                    ProgressItemImageBar.setVisibility(View.GONE);
                    ItemImage.setVisibility(View.VISIBLE);
                    ItemImage.setImageDrawable(cachedItemImage);
                    
            } else {
                    // Only visibility changes here, so a recycled row's old drawable stays in the
                    // hidden view until the new one arrives.
                    ProgressItemImageBar.setVisibility(View.VISIBLE);
                    ItemImage.setVisibility(View.GONE);
            } // if(cachedItemImage != null){
            
            // two background.
            LinearLayout zalsanix_list_item_bg = listitemView.getlomowall_list_item_bg();
            ImageView zalsanix_list_repost_bg = listitemView.getlomowall_list_repost_bg();
            // Only the exact string "YES" marks a repost. Both views are set in each branch, so a
            // recycled row loses the previous entry's marker. getis_repost must not be null.
            if (map_row.getis_repost().equals("YES")) {
                zalsanix_list_repost_bg.setBackgroundResource(R.drawable.zalsanix_list_repost_bg);
                zalsanix_list_item_bg.setBackgroundResource(R.drawable.zalsanix_list_itemed);
            } else {
                zalsanix_list_repost_bg.setBackgroundDrawable(null);
                zalsanix_list_item_bg.setBackgroundResource(R.drawable.zalsanix_list_item);
            }
            
            TextView tvItemTitle = listitemView.getItemTitle();
            tvItemTitle.setText(map_row.getItemTitle());
            
            TextView tvlomowall_icon_time = listitemView.getlomowall_icon_time();
            tvlomowall_icon_time.setText(map_row.getlomowall_icon_time());
            
            TextView tvlomowall_image_caption = listitemView.getlomowall_image_caption();
            String image_caption = map_row.getlomowall_image_caption();
            // Captions over 15 characters keep their first 15 and gain "...", so a 20-character
            // caption becomes 18 characters; a caption of exactly 15 stays unchanged.
            if (image_caption.length() > 15) image_caption = image_caption.substring(0, 15).toString() + "...";
            tvlomowall_image_caption.setText(image_caption);
            // Set listeners for the buttons.
            listitemView.getItemIco().setOnClickListener(new IcoButtonListener(position));
            ItemImage.setOnClickListener(new ImageButtonListener(position));
            
            return convertView;
    } // public View getView()
    
    /**
     * Opens the detail screen for a photo entry, using values copied from AllList when the row was
     * bound.
     */
    class ImageButtonListener implements android.view.View.OnClickListener {
            private String str_user_id;
            private String streamentrykey;
            private String photo_url;
            private int n_pos = -1;
            ImageButtonListener(int pos) {
                // pos must be a valid index into AllList; the three values are read once, here.
                streamentrykey = AllList.get(pos).getStreamentrykey();
                photo_url = AllList.get(pos).getphoto_url();
                str_user_id = AllList.get(pos).getuser_id();
                n_pos = pos;
            } // ImageButtonListener()
            
            @Override
            public void onClick(View v) {
                // On the feed page the target depends on whether the adapter's user owns the
                // entry. Only the own-entry branch records the position in
                // zalsanix_feed_main.n_position.
                if (page.equals("feed_main")) {
                    // Both targets receive the same two extras, streamentrykey and photo_url; only
                    // the target class differs.
                    if(user_id.equals(str_user_id)){
                        zalsanix_feed_main.n_position = n_pos;
                        // The context given to the constructor must be an Activity, since it is
                        // cast for startActivityForResult; every screen opened here uses request
                        // code 0.
                        Intent intent = new Intent();
                        intent.setClass(context, zalsanix_feed_main_info.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("streamentrykey", streamentrykey);
                        bundle.putString("photo_url", photo_url);
                        intent.putExtras(bundle);
                        ((Activity)context).startActivityForResult(intent, 0);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, zalsanix_other_main_info.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("streamentrykey", streamentrykey);
                        bundle.putString("photo_url", photo_url);
                        intent.putExtras(bundle);
                        ((Activity)context).startActivityForResult(intent, 0);
                    }
                }
                // On another user's page the adapter's user_id is compared with
                // Common_Sqlite_Zalsanix.user_id, not with the entry's owner.
                if (page.equals("other_main")) {
                    // When they are equal, every entry on this page opens zalsanix_feed_main_info
                    // whatever its owner, and n_position is not updated.
                    if(user_id.equals(Common_Sqlite_Zalsanix.user_id)){
                        Intent intent = new Intent();
                        intent.setClass(context, zalsanix_feed_main_info.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("streamentrykey", streamentrykey);
                        bundle.putString("photo_url", photo_url);
                        intent.putExtras(bundle);
                        ((Activity)context).startActivityForResult(intent, 0);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, zalsanix_other_main_info.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("streamentrykey", streamentrykey);
                        bundle.putString("photo_url", photo_url);
                        intent.putExtras(bundle);
                        ((Activity)context).startActivityForResult(intent, 0);
                    }
                }
                // Logged for every click, including clicks on pages that open no screen.
                MobclickAgent.onEvent(context, "ItemImage");
            }
    } // class ImageButtonListener implements android.view.View.OnClickListener {
    
    /**
     * Opens the entry owner's page and passes their id as the user_id extra.
     */
    class IcoButtonListener implements android.view.View.OnClickListener {
            private String str_user_id;
            IcoButtonListener(int pos) {
                    // The owner's id is read at bind time from the entry at pos.
                    str_user_id = AllList.get(pos).getuser_id();
            } // IcoButtonListener()
            
            @Override
            public void onClick(View v) {
                    // Opens another user's page; a tap on one's own icon does nothing.
                    if(!user_id.equals(str_user_id)){
                            // The event is logged only when a page opens, not for a tap on one's
                            // own icon.
                            Intent intent = new Intent();
                            intent.setClass(context, zalsanix_other_main.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("user_id", str_user_id);
                            intent.putExtras(bundle);
                            ((Activity)context).startActivityForResult(intent, 0);
                            MobclickAgent.onEvent(context, "ItemIco");
               }
            }
    } // class IcoButtonListener implements android.view.View.OnClickListener {
} // public class zalsanix_feed_main_listadapter extends BaseAdapter {
