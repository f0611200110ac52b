/*
 * Binds inbox entries to a list view one per row, and each row shows an icon, a title and a time.
 * getView reuses recycled rows through a Common_Async_ViewCache holder, picks the icon URL by
 * entry type and loads it through Common_Async_ImageLoader. A progress view shows until an image
 * or the default picture arrives. The title depends on the state string given to the constructor,
 * so the same class serves both received and sent lists.
 */
package com.zalsanix;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.CyriTia.R;
import com.common.Common_Async_ImageLoader;
import com.common.Common_Async_ViewCache;
import com.common.Common_Functions;

import java.util.List;

public class zalsanix_feed_main_inbox_listadapter extends ArrayAdapter<zalsanix_feed_main_inbox_settinglist> {
    private Context context;
    private List<zalsanix_feed_main_inbox_settinglist> AllList;
    /**
     * Used only to turn an entry's type into its display name for the title.
     */
    private Common_Functions cf;
    private Common_Async_ImageLoader asyncImageLoader = new Common_Async_ImageLoader();
    /**
     * Scratch field overwritten on each getView call with the loader's immediate result for that
     * row.
     */
    private Drawable cachedItemIco;
    private ListView listview;
    /**
     * Compared with "receive" and "send" in getView, and any other value leaves titles empty; it
     * must not be null, since equals is called on it.
     */
    private String state;

    public zalsanix_feed_main_inbox_listadapter (final Context context,
        final List<zalsanix_feed_main_inbox_settinglist> AllList,
        final ListView listview,
        final String State
        ) {
            super(context, 0, AllList);
            this.AllList = AllList;
            this.context = context;
            this.listview = listview;
            this.state = State;
            cf = new Common_Functions(context);
    }
    
    @Override
    public int getCount() {
        int aa = AllList.size();
        return aa;
    } // public int getCount()
    
    @Override
    public long getItemId(int arg0) {
        return arg0;
    } // public long getItemId()
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            final Common_Async_ViewCache listitemView;
            if(convertView == null) {
                    convertView = View.inflate(context, R.layout.zalsanix_feed_main_inbox_listitem, null);
                    listitemView = new Common_Async_ViewCache(convertView);
                    convertView.setTag(listitemView);
            } else {
                    listitemView = (Common_Async_ViewCache)convertView.getTag();
            }
            
            zalsanix_feed_main_inbox_settinglist map_row = (zalsanix_feed_main_inbox_settinglist) getItem(position);
            String ItemIcoUrl = "";
            // Follower and friend entries show the user's avatar, others the photo thumbnail.
            if(map_row.gettype().equals("FOLLOWER") || map_row.gettype().equals("FRIEND"))
                ItemIcoUrl = map_row.getavatar();
            else
                ItemIcoUrl = map_row.getthumb_url();
            // The tag records which URL this row now shows, and the callback compares against it
            // before painting.
            listitemView.getItemIco().setTag(ItemIcoUrl);
            final com.common.Common_Async_ViewCache cache = listitemView;
            final LinearLayout ProgressItemIcoBar = listitemView.getProgressItemIco();
            cachedItemIco = asyncImageLoader.loadDrawable(ItemIcoUrl, new Common_Async_ImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String ItemIcoUrl) {
                            if(imageDrawable != null) {
                                    ImageView imageViewByTag = cache.getItemIco();
                                    if(ItemIcoUrl.equals(imageViewByTag.getTag())) {
                                            ProgressItemIcoBar.setVisibility(View.GONE);
                                            cache.getItemIco().setVisibility(View.VISIBLE);
                                            imageViewByTag.setImageDrawable(imageDrawable);
                                    }
                            } else if (ItemIcoUrl == null ? cache.getItemIco().getTag() == null : ItemIcoUrl.equals(cache.getItemIco().getTag())) {
                                    // On failure, if the row is still bound to this URL, the progress bar
                                    // is removed and the icon is shown with the default picture.
                                    ProgressItemIcoBar.setVisibility(View.GONE);
                                    cache.getItemIco().setVisibility(View.VISIBLE);
                                    cache.getItemIco().setImageResource(R.drawable.zalsanix_pic_default);
                            }
                    }
            }); // cachedItemIco = asyncImageLoader.loadDrawable
            // When nothing is returned yet, the icon is hidden behind the progress view and reset
            // to the default picture, so a recycled row does not show the previous entry's image.
            if (cachedItemIco == null) {
                    ProgressItemIcoBar.setVisibility(View.VISIBLE);
                    listitemView.getItemIco().setVisibility(View.GONE);
                    listitemView.getItemIco().setImageResource(R.drawable.zalsanix_pic_default);
            } else {
                    ProgressItemIcoBar.setVisibility(View.GONE);
                    listitemView.getItemIco().setVisibility(View.VISIBLE);
                    listitemView.getItemIco().setImageDrawable(cachedItemIco);
            } // if(cachedItemIco == null) {
            
            String ItemTitle = "";
            // "receive" gives the sender's name followed by the type name, and "send" puts a fixed
            // string resource in place of the name. The two checks are independent, and a state
            // matching neither leaves the title as "".
            if (state.equals("receive")) {
                    ItemTitle = map_row.getuser_name() + " " + cf.getTypeName(map_row.gettype());
            }
            if (state.equals("send")) {
                    ItemTitle = context.getResources().getString(R.string.zalsanix_feed_wo) + " " + cf.getTypeName(map_row.gettype());
            }
            listitemView.getItemTitle().setText(ItemTitle);
            
            TextView tvlomowall_icon_time = listitemView.getlomowall_icon_time();
            // The time string is shown as stored in the entry, with no formatting.
            tvlomowall_icon_time.setText(map_row.getetime());
            
            return convertView;
    } // public View getView()
} // public class zalsanix_feed_main_inbox_listadapter extends ArrayAdapter <zalsanix_feed_main_inbox_settinglist>
