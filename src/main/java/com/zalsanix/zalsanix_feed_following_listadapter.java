/*
 * Binds a list of user entries to a list view two per row, so each row view has a first and a
 * second slot, each with an avatar, a name and a follow button. getCount folds the list into rows,
 * and getView maps row r to entries 2r and 2r+1, hiding the second slot when the list size is odd
 * and r is the last row. Avatars come from Common_Async_ImageLoader: a drawable it returns at once
 * is shown directly, otherwise a progress view stays up until the callback fires. getView also
 * records each row's view holder in Group_ViewCache and updates n_position and n_tmp, which are
 * public and can be read by callers.
 */
package com.zalsanix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.CyriTia.R;
import com.common.Common_Async_ImageLoader;
import com.common.Common_Async_ViewCache;
import com.common.Common_ListView_Controller;

import java.util.ArrayList;
import java.util.List;

public class zalsanix_feed_following_listadapter extends ArrayAdapter<zalsanix_search_main_invite_settinglist> {
    private Context context;
    /**
     * The same list handed to the ArrayAdapter superclass: getItem reads entries from it while
     * getView's index math reads its size, so both must refer to this one list.
     */
    private List<zalsanix_search_main_invite_settinglist> AllList;
    private int count;
    private Common_Async_ImageLoader asyncImageLoader;
    /**
     * Scratch fields: each getView call overwrites them with the loader's immediate result for the
     * current row, so they carry nothing from one row to the next.
     */
    private Drawable cachedItemIco1;
    private Drawable cachedItemIco2;
    private Common_ListView_Controller listview;
    /**
     * View holders indexed by row number, filled in getView while rows are requested at or past
     * the last one bound; skipped indexes are padded with null.
     */
    public ArrayList<Common_Async_ViewCache> Group_ViewCache;
    /**
     * Index of the last entry in the most recent row bound while moving forward through the list.
     */
    public int n_position = 0;
    public int n_tmp = 0;

    public zalsanix_feed_following_listadapter (final Context context,
        final List<zalsanix_search_main_invite_settinglist> AllList,
        final Common_ListView_Controller listview
        ) {
            super(context, 0, AllList);
            this.context = context;
            asyncImageLoader = new Common_Async_ImageLoader();
            this.AllList = AllList;
            this.listview = listview;
            Group_ViewCache = new ArrayList<Common_Async_ViewCache>();
    } // public zalsanix_feed_following_listadapter ()
    
    @Override
    public int getCount() {
            // Each row shows two entries.
            if (AllList.size() % 2 == 0)
                count = AllList.size() / 2;
            else
                count = AllList.size() / 2 + 1;
            return count;
    } // public int getCount ()
    
    @Override
    public long getItemId(int arg0) {
            return arg0;
    } // public long getItemId ()
    
    @Override
    public View getView(final int position,
                        // contentView receive the convertView from ListView
                        View contentView,
                        ViewGroup parent) {
            Common_Async_ViewCache listitemView;
            // A new row is inflated and gets a view holder; a recycled row brings its holder in
            // the tag, and its slots still show the previous entry until they are overwritten
            // below.
            if (contentView == null) {
                    contentView = View.inflate(context, R.layout.zalsanix_feed_following_listitem, null);
                    listitemView = new Common_Async_ViewCache(contentView);
                    contentView.setTag(listitemView);
            } else {
                listitemView = (Common_Async_ViewCache)contentView.getTag();
            }
            // Only rows at or past the previously bound row update Group_ViewCache and n_position;
            // moving back up leaves both untouched.
            if(position >= n_tmp) {
                    // Padding makes index position exist: binding row 3 into an empty list adds
                    // three nulls, then the add below puts the holder at index 3, while a row
                    // already present is replaced with set.
                    while (Group_ViewCache.size() < position)
                            Group_ViewCache.add(null);
                    if (position < Group_ViewCache.size())
                            Group_ViewCache.set(position, listitemView);
                    else
                            Group_ViewCache.add(listitemView);
                    // Index of the last entry shown in this row.
                    n_position = position * 2 + 1;
                    // Example: with 5 entries, row 2 gives 2 * 2 + 1 = 5, which is past the end,
                    // so n_position falls back to 4, the row's only entry.
                    if (n_position >= AllList.size())
                            n_position = position * 2;
            }
            // Update the tmp position.
            n_tmp = position;
            // Start with 0
            int position1 = position * 2;
            // Entry 2r exists for every row r below getCount, so the first slot is filled with no
            // bounds check.
            zalsanix_search_main_invite_settinglist map_row1 = (zalsanix_search_main_invite_settinglist) getItem(position1);
            String ItemIcoUrl1 = map_row1.getavatar().toString();
            String Following1 = map_row1.getfollowing().toString();
            String ItemTitle1 = map_row1.getuser_name().toString();
            // The URL is stored as the image view's tag so the callback can tell whether this view
            // still shows the same entry when the download finishes.
            listitemView.getItemImage1().setTag(ItemIcoUrl1);
            // Final copy for the callback, which runs after getView returns and must still reach
            // this row's views.
            final com.common.Common_Async_ViewCache cache = listitemView;
            cachedItemIco1 = asyncImageLoader.loadDrawable(ItemIcoUrl1, new Common_Async_ImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String ItemIcoUrl1) {
                            if(imageDrawable != null) {
                                    ImageView imageViewByTag = cache.getItemImage1();
                                    // A recycled view now tagged with another URL ignores this
                                    // result, so a slow download cannot paint the wrong avatar.
                                    if(ItemIcoUrl1.equals(imageViewByTag.getTag())) {
                                            cache.getProgressItemImage1().setVisibility(View.INVISIBLE);
                                            imageViewByTag.setImageDrawable(imageDrawable);
                                    }
                            } else if(ItemIcoUrl1.equals(cache.getItemImage1().getTag())) {
                                    cache.getProgressItemImage1().setVisibility(View.INVISIBLE);
                                    // On failure the first slot of the captured row gets the
                                    // default picture while it still shows this entry.
                                    cache.getItemImage1().setImageResource(R.drawable.zalsanix_pic_default);
                            }
                    } // public void imageLoaded ()
            }); // cachedItemIco1 = asyncImageLoader.loadDrawable (ItemIcoUrl1, ...
            // A null return is treated as not loaded yet, so the progress view shows until the
            // callback runs; a non-null drawable is shown at once.
            if (cachedItemIco1 == null) {
                    listitemView.getProgressItemImage1().setVisibility(View.VISIBLE);
            } else {
                listitemView.getProgressItemImage1().setVisibility(View.INVISIBLE);
                listitemView.getItemImage1().setImageDrawable(cachedItemIco1);
            }
            
            // since we are going to recycle listitemView, so we have to handle all states of button, 
            if (Following1.equals("on")) {
                listitemView.getItemButton1().setBackgroundResource(R.drawable.zalsanix_follow_submited);
                listitemView.getItemButton1().setText(R.string.zalsanix_follow_submited);
            } else {
                listitemView.getItemButton1().setBackgroundResource(R.drawable.zalsanix_follow_submit);
                listitemView.getItemButton1().setText(R.string.zalsanix_follow_submit);
            }
            // The button's tag carries the entry index 2r, so code that reads the clicked view's
            // tag can find the entry.
            listitemView.getItemButton1().setTag(position1);
            listitemView.getItemTitle1().setText(ItemTitle1);
            
            int position2 = position * 2 + 1;
            // Example: with 5 entries, row 2 gives position2 = 5, which is not below 5, so the
            // second slot is hidden; rows 0 and 1 show both slots.
            if (position2 < AllList.size()) {
                // Made visible again because a recycled row may have had its second slot hidden.
                listitemView.getTwo_LinearLayout().setVisibility(View.VISIBLE);
                zalsanix_search_main_invite_settinglist map_row2 = (zalsanix_search_main_invite_settinglist) getItem(position2);
                String ItemIcoUrl2 = map_row2.getavatar().toString();
                String Following2 = map_row2.getfollowing().toString();
                String ItemTitle2 = map_row2.getuser_name().toString();
                listitemView.getItemImage2().setTag(ItemIcoUrl2);
                // This row's progress view is captured for the callback, which applies the same
                // tag check as the first slot.
                final LinearLayout ProgressLoading_item_Image2 = listitemView.getProgressItemImage2();
                cachedItemIco2 = asyncImageLoader.loadDrawable(ItemIcoUrl2, new Common_Async_ImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable imageDrawable, String ItemIcoUrl2) {
                                if(imageDrawable != null) {
                                        ImageView imageViewByTag = cache.getItemImage2();
                                        if(ItemIcoUrl2.equals(imageViewByTag.getTag())) {
                                                ProgressLoading_item_Image2.setVisibility(View.INVISIBLE);
                                                imageViewByTag.setImageDrawable(imageDrawable);
                                        }
                                } else if(ItemIcoUrl2.equals(cache.getItemImage2().getTag())) {
                                        ProgressLoading_item_Image2.setVisibility(View.INVISIBLE);
                                        cache.getItemImage2().setImageResource(R.drawable.zalsanix_pic_default);
                                }
                        } // public void imageLoaded ()
                }); // cachedItemIco2 = asyncImageLoader.loadDrawable (ItemIcoUrl2, ...
                if (cachedItemIco2 == null) {
                        ProgressLoading_item_Image2.setVisibility(View.VISIBLE);
                } else {
                        listitemView.getProgressItemImage2().setVisibility(View.INVISIBLE);
                    listitemView.getItemImage2().setImageDrawable(cachedItemIco2);
                }
                // since we are going to recycle listitemView, so we have to handle all states of button, 
                Button ItemButton2 = listitemView.getItemButton2();
                if (Following2.equals("on")) {
                        ItemButton2.setBackgroundResource(R.drawable.zalsanix_follow_submited);
                        ItemButton2.setText(R.string.zalsanix_follow_submited);
                } else {
                        ItemButton2.setBackgroundResource(R.drawable.zalsanix_follow_submit);
                        ItemButton2.setText(R.string.zalsanix_follow_submit);
                }
                listitemView.getItemTitle2().setText(ItemTitle2);
            } else {
                // No second entry in this row.
                listitemView.getTwo_LinearLayout().setVisibility(View.GONE);
            }
            return contentView;
    } // public View getView ()
} // public class zalsanix_feed_following_listadapter extends ArrayAdapter <zalsanix_search_main_invite_settinglist>
