/*
 * Lays a flat list of channel buttons out in rows of ColSize. getCount rounds up, and each getView
 * inflates a fresh row and adds one inflated button per item in that row's slice, tagged with its
 * index in the whole list. Clicking a button searches its row for the button tagged with the last
 * clicked index, clears that highlight, and marks the clicked button black.
 */
package com.zalsanix;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.CyriTia.R;
import com.common.Common_Async_ViewCache;

import java.util.List;

//菜单列表Adpter
public class zalsanix_channel_bar_listadapter extends ArrayAdapter<zalsanix_channel_bar_settinglist> {
    private Context context;
    private List<zalsanix_channel_bar_settinglist> AllList;

    private ViewGroup viewgroup = null;     //外部容器
    /**
     * Index in the whole list of the highlighted button; it starts at 0, matching the first button
     * being black.
     */
    private int nClick = 0;                 //当前点击序列号

    /**
     * Rows at or past this count are returned empty.
     */
    private int RowSize = 0;                //最大行数
    private int ColSize = 0;                //最大列数

    public zalsanix_channel_bar_listadapter(Context context, List<zalsanix_channel_bar_settinglist> imageAndTexts, int RowSize, int ColSize) {
        // Resource 0 is passed because getView inflates its own layouts.
        super(context, 0, imageAndTexts);
        AllList = imageAndTexts;
        this.context = context;

        this.RowSize = RowSize;
        this.ColSize = ColSize;

    }

    public int getCount() {
        // For example 7 items with ColSize 3 gives ceil(2.33) = 3 rows; RowSize does not cap this
        // count.
        return (int) Math.ceil((float) AllList.size() / ColSize);
    }

    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call builds its own row group, filled for the position asked.
        ViewGroup row = (ViewGroup) View.inflate(this.context, R.layout.zalsanix_resource_row, null);
        generateRowElements(position, row);
        return row;
    }

    private void generateRowElements(int position, ViewGroup viewgroup) {
        // Leaves the row empty when it is past RowSize or its first index is past the end of the
        // list.
        if (position > this.RowSize - 1 || ColSize * position > AllList.size() - 1) {
            return;
        }

        // For position 2, ColSize 3 and 7 items, this is indices 6 to 7, exclusive, one button.
        List<zalsanix_channel_bar_settinglist> sub = AllList.subList(ColSize * position, Math.min((position + 1) * ColSize, AllList.size()));
        for (int i = 0; i < sub.size(); i++) {
            Integer index = ColSize * position + i;
            View view = View.inflate(this.context, R.layout.zalsanix_channel_bar_listitem,null);
            Common_Async_ViewCache viewCache = new Common_Async_ViewCache(view);
            String strButtonName = sub.get(i).getButtonName().toString();

            viewCache.getButtonName().setText(strButtonName);
            viewCache.getButtonName().setTag(index);
            // The first button of every row starts black.
            if (i == 0) {
                viewCache.getButtonName().setBackgroundColor(Color.BLACK);
            }
            viewCache.getButtonName().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // findViewWithTag compares with equals, so the autoboxed nClick matches the
                    // Integer tag set above; only the row this button was added to is searched.
                    viewgroup.findViewWithTag(nClick).setBackgroundColor(Color.TRANSPARENT);
                    v.setBackgroundColor(Color.BLACK);
                    nClick = Integer.valueOf(v.getTag().toString());
                }
            });
            viewgroup.addView(view);
        }
    }


}
