/*
 * Lists photo rows fetched through zalsanix_myphoto_Function in one of three modes set by the
 * "strType" extra: by the current title value (0), by the label in "strTypeValue" (1), or by
 * latitude, longitude and range (2). onCreate reads the extras and starts a thread that loads a
 * list of named entries. Its handler message then calls LoadChildData, whose own thread fetches
 * the rows and posts them back tagged with a sequence number, so only the newest load reaches the
 * list. The adapter reads getDataArray and intDataArrayCount, which are written only on the main
 * thread. Arrow buttons step through the entries, and list taps open a detail screen whose result
 * can delete or edit a row.
 */
package com.zalsanix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CyriTia.R;
import com.common.Common_ListView_Controller;
import com.mobclick.android.MobclickAgent;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//很不错的图文混排混排列表图
public class zalsanix_myphoto_child extends Activity {

    /**
     * Used to inflate rows and load animations; cleared in onDestroy.
     */
    private Context myContext = null;
    /**
     * Query helper, called from the background threads started by GetMyPhotoDateOfMonth and
     * LoadChildData.
     */
    private zalsanix_myphoto_Function Fun = null;
    private LinearLayout layoutChildLoading = null;
    /**
     * One loader per activity; getView passes it a per-row key string and a callback.
     */
    private Zalsanix_myphoto_AsyncImageLoader myAsyncImageLoader = new Zalsanix_myphoto_AsyncImageLoader();
    /**
     * Named entries loaded by the first thread; the arrow buttons walk this list by intIndexNow
     * and show each entry's "name" as the title.
     */
    private List<Map<String, Object>> ArrayListData = null;
    /**
     * Number of entries in ArrayListData, set only in month mode by the handler; elsewhere it
     * stays 0, so the arrow branches never move.
     */
    private int intCount = 0;
    /**
     * Index into ArrayListData of the entry shown in the title; -1 until the first thread resets
     * it to 0.
     */
    private int intIndexNow = -1;

    private int intTypeValue = 0;// 0代表按月筛选，1代表按照标签筛选，2代表附近
    private String strTypeValue = null;// 筛选值，按月时为日期，按标签时为标签名
    private double dblLng = 0.0, dblLat = 0.0, dblRange = 0.0;// 当类型筛选为附近照片的时候自动传入
    private Button buttonMapDiary = null;
    private Button buttonChildBackA = null;
    private ImageButton imageLeft = null;
    private ImageButton imageRight = null;
    private TextView textTitle = null;

    /**
     * 6291456 is 6 × 1024 × 1024 bytes, so a 6 MiB floor handed to the runtime in onCreate.
     */
    private static final int CWJ_HEAP_SIZE = 6291456; // 设置最小内存
    private static final float TARGET_HEAP_UTILIZATION = 0.75f; // 设置成长内存的阀值

    /**
     * One animation instance, replayed on every arrow or map button click.
     */
    private Animation AnimUserClick = null;
    // 列表对象
    private Common_ListView_Controller myListView = null;
    // 列表适配器
    private ListViewAdapter myAdapter;
    // 候选队列
    private List<Map<String, Object>> getDataArray = null;
    /**
     * Gate for getCount: while it is 0 the list shows no rows, whatever getDataArray holds.
     * DataToView and a delete set it to the list size.
     */
    private int intDataArrayCount = 0;
    // 最近一次加载的序号
    private int intLoadSeq = 0;
    // 缓存图像
    private static Drawable cacheImage = null;

    // 避免OOM错误，需要对程序堆内存做一点限制
    public void onCreate(Bundle savedInstanceState) {
        // OOM错误填坑
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.zalsanix_myphoto_child);
        // Turns on the analytics agent's error reporting for this activity.
        MobclickAgent.onError(this);
        // Replaces the default enter transition with the slide-in animations.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        // 获取上下文
        myContext = this;
        // 实例化Function
        Fun = new zalsanix_myphoto_Function(myContext);

        // Raises the Dalvik heap floor and growth threshold, then asks for a collection so the new
        // limits start from a smaller heap.
        VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
        VMRuntime.getRuntime()
                .setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
        System.gc();

        AnimUserClick = AnimationUtils.loadAnimation(this, R.anim.myanim2);
        textTitle = (TextView) findViewById(R.id.textChildTitle);
        buttonChildBackA = (Button) findViewById(R.id.buttonChildBackA);
        imageLeft = (ImageButton) findViewById(R.id.imageChildLeft);
        imageRight = (ImageButton) findViewById(R.id.imageChildRight);
        buttonMapDiary = (Button) findViewById(R.id.buttonMapDiary);
        layoutChildLoading = (LinearLayout) findViewById(R.id.layoutChildLoading);

        // 绑定事件
        buttonChildBackA.setOnClickListener(buttonChildBackA_onClick);
        // Both arrows and the map button share one listener, which tells them apart by view id.
        imageLeft.setOnClickListener(imageButton_onClick);
        imageRight.setOnClickListener(imageButton_onClick);
        buttonMapDiary.setOnClickListener(imageButton_onClick);

        // 获取此Intent的Bundle
        Bundle bundle = getIntent().getExtras();
        // Without extras the screen falls back to month mode with "0" as the filter. With a
        // bundle, a missing key reads as 0, 0.0 or null.
        if (bundle != null) {
            // The key "strType" holds the int mode, not a string.
            intTypeValue = bundle.getInt("strType");
            strTypeValue = bundle.getString("strTypeValue");
            // The title doubles as state: in month mode LoadChildData(0) queries by its text, and
            // the map button passes it on.
            textTitle.setText(strTypeValue);
            dblLat = bundle.getDouble("dblLat");
            dblLng = bundle.getDouble("dblLng");
            dblRange = bundle.getDouble("dblRange");
        } else {
            intTypeValue = 0;
            strTypeValue = "0";
            textTitle.setText("");
            dblLat = 0;
            dblLng = 0;
            dblRange = 0;
        }
        // 按照类型不同添加不同的按钮
        switch (intTypeValue) {
        // Month mode is the only one that shows the arrows and the map button.
        case 0:// 按月
            imageLeft.setVisibility(View.VISIBLE);
            imageRight.setVisibility(View.VISIBLE);
            buttonMapDiary.setVisibility(View.VISIBLE);
            break;
        case 1:// 按照标签筛选
            imageLeft.setVisibility(View.INVISIBLE);
            imageRight.setVisibility(View.INVISIBLE);
            buttonMapDiary.setVisibility(View.INVISIBLE);
            break;
        case 2:// 附近
            // Nearby mode also hides the title; LoadChildData(2) queries by the coordinates
            // instead of the title.
            textTitle.setVisibility(View.INVISIBLE);
            imageLeft.setVisibility(View.INVISIBLE);
            imageRight.setVisibility(View.INVISIBLE);
            buttonMapDiary.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }
        myListView = (Common_ListView_Controller) this
                .findViewById(R.id.myPhotoChildListView);
        // 创建监听事件
        this.myListView.setOnItemClickListener(Item_Click);
        // A long press goes to the same ClickItem as a tap.
        this.myListView.setOnItemLongClickListener(Item_LongClick);
        // The adapter is attached only in DataToView, once rows arrive; until then the list has no
        // adapter.
        myAdapter = new ListViewAdapter();
        // Starts the load chain; every later step runs from myPhotoHandler.
        GetMyPhotoDateOfMonth();
    }

    protected void onResume() {
        super.onResume();
        // Each resume and pause is reported to the analytics agent in matching pairs.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Drops references so the views and data can be collected. cacheImage is static and would
     * otherwise keep the last drawable alive after this activity is gone.
     */
    public void onDestroy() {
        // 释放变量
        Fun = null;
        layoutChildLoading = null;
        getDataArray = null;
        myListView = null;
        myAdapter = null;
        strTypeValue = null;
        ArrayListData = null;
        buttonChildBackA = null;
        imageLeft = null;
        imageRight = null;
        textTitle = null;
        buttonMapDiary = null;
        AnimUserClick = null;
        myContext = null;
        cacheImage = null;

        super.onDestroy();
        // 建议系统进行垃圾回收
        System.gc();
    }

    /***************************************************
     * 0装载缓存 给予全局的缓存ListView
     ***************************************************/
    private void GetMyPhotoDateOfMonth() {
        // Loads the entry list off the main thread. Results reach the UI only through handler
        // message 0, or -1 if anything throws.
        Thread photoThread = new Thread() {

            @Override
            public void run() {
                try {
                    // 读取数据缓存
                    ArrayListData = new ArrayList<Map<String, Object>>();
                    // The counters are reset before the query, so the arrows cannot use an index
                    // from an earlier list.
                    intCount = 0;
                    intIndexNow = 0;
                    // Label mode skips the query and leaves the list empty; the handler then calls
                    // LoadChildData(1) directly.
                    if (intTypeValue == 0 || intTypeValue == 2) {
                        // Only the first seven characters of the filter are passed. A 10-character
                        // value keeps characters 0 to 6, and a value of 7 or fewer characters
                        // passes whole. A null filter throws here, and the catch posts -1.
                        ArrayListData = Fun.getDataArrayList(Fun
                                .getMyPhotoOfDay(strTypeValue.length() > 6 ? strTypeValue
                                        .substring(0, 7) : strTypeValue));
                    }
                    // 发信息给界面更新
                    Message msg = new Message();
                    msg.what = 0;
                    // The handler runs on the main thread, picks the entry index and starts
                    // LoadChildData.
                    myPhotoHandler.sendMessage(msg);
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = -1;
                    myPhotoHandler.sendMessage(msg);
                    Log.e(TAG, "zalsanix_myphoto_child is Error in GetMyPhotoDetail");
                }
            }
        };
        photoThread.start();
    }

    // 装载信息
    public void LoadChildData(int intChildType) {
        // Zeroing the count and notifying makes getCount return 0, so the previous rows disappear
        // while the new load runs.
        intDataArrayCount = 0;
        myAdapter.notifyDataSetChanged();
        layoutChildLoading.setVisibility(View.VISIBLE);
        // Each call takes a new sequence number on the main thread. The thread returns it in arg1,
        // so the handler can ignore results of loads overtaken by a later call, as with quick
        // arrow clicks.
        final int intSeq = ++intLoadSeq;
        // 启动线程来获取数据
        Thread childThread = new Thread() {

            @Override
            public void run() {
                try {
                    List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
                    // 图片数据
                    switch (intChildType) {
                    case 0:
                        // 读取数据
                        listData = Fun.getDataArrayList(Fun
                                .getMyPhotoByDay(textTitle.getText()
                                        .toString()));
                        break;
                    case 1:
                        // 读取数据
                        listData = Fun.getDataArrayList(Fun
                                .getMyPhotoByLabel(strTypeValue));
                        break;
                    case 2:// 按照位置筛选的话
                        listData = Fun.getDataArrayList(Fun
                                .getMyPhotoByPoint(dblLat, dblLng, dblRange));
                        break;
                    default:
                        break;
                    }
                    // 发信息给界面更新
                    Message msg = new Message();
                    msg.what = 1;
                    // Carries the sequence number taken before the thread started, compared
                    // against intLoadSeq in the handler.
                    msg.arg1 = intSeq;
                    msg.obj = listData;
                    myPhotoHandler.sendMessage(msg);
                } catch (Exception e) {
                    // The error message carries no sequence number; the handler only hides the
                    // loading panel for it.
                    Message msg = new Message();
                    msg.what = -1;
                    myPhotoHandler.sendMessage(msg);
                    Log.e(TAG, "zalsanix_myphoto_child is Error in LoadChildData");
                }
            }
        };
        childThread.start();

    }

    /**
     * Called only from handler message 1. A null list hides the list view; otherwise the count is
     * set and the adapter is reattached. The finally block hides the loading panel even if this
     * throws.
     */
    private void DataToView() {
        try {
            if (getDataArray != null) {
                intDataArrayCount = getDataArray.size();
                myListView.setAdapter(myAdapter);
                myListView.setVisibility(View.VISIBLE);
            } else {
                intDataArrayCount = 0;
                myListView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            Log.e(TAG, "zalsanix_myphoto_child is Error in DataToPageArray");
        } finally {
            layoutChildLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the detail screen for a row, sending its "_id" as a string and its position so the
     * result can name the row again. A position past the list end throws, and the exception is
     * logged.
     */
    private void ClickItem(int position) {
        try {
            MobclickAgent.onEvent(this, "Image_Click"); // 友盟事件
            // 判断有效性
            if (getDataArray != null && getDataArray.size() > 0) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("ItemID", getDataArray.get(position).get("_id")
                        .toString());
                bundle.putInt("SendPositionID", position);
                intent.putExtras(bundle);
                intent.setClass(zalsanix_myphoto_child.this,
                        zalsanix_myphoto_childdetail.class);
                // Request code 2; onActivityResult does not check it and acts only on result code
                // 5.
                startActivityForResult(intent, 2);
            }
        } catch (Exception ex) {
            Log.e(TAG, "zalsanix_myphoto_child is Error in Image_Click");
        }

    }

    /**
     * A missing extra reads as 0, so a result without "ReceivePositionID" targets row 0. Null data
     * throws, and the exception is logged. Any result code other than 5 is ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
        case 5:// 是否删除了
            try {
                Bundle bundle = data.getExtras();
                int rPosition = bundle.getInt("ReceivePositionID");
                int rDelete = bundle.getInt("Delete");
                int rUpdate = bundle.getInt("Update");
                int rUpload = bundle.getInt("Upload");
                String rContent = bundle.getString("Content");
                // 判断点击的位置是否有效
                if (getDataArray != null && getDataArray.size() > rPosition
                        && rPosition >= 0) {
                    // Delete takes precedence: with Delete 1, Update and Upload are ignored.
                    if (rDelete == 1) {
                        //删除的话
                        getDataArray.remove(rPosition);
                        intDataArrayCount = getDataArray.size();
                    } else if (rUpdate + rUpload > 0) {
                        // The new HashMap is replaced at once by the row's own map, so the row is
                        // edited in place; the set call puts the same map back.
                        Map<String, Object> Item = new HashMap<String, Object>();
                        Item = getDataArray.get(rPosition);
                        Item.remove("content");
                        Item.put("content", rContent);
                        // Upload marks the row with the uploaded status string, which getView
                        // turns into the uploaded icon and text.
                        if (rUpload > 0) {
                            Item.put("Local", "已上传");
                        }
                        getDataArray.set(rPosition, Item);
                    }
                    // 刷新列表
                    myAdapter.notifyDataSetChanged();
                    myListView.postInvalidate();
                }
            } catch (Exception ex) {
                Log.e(TAG, "zalsanix_myphoto_child is Error in onActivityResult");
            }
            break;
        }
    }

    /***************************************************
     * ****************ListView Adapter*****************
     ***************************************************/
    public class ListViewAdapter extends BaseAdapter {

        /**
         * Returns the list size, with the count used only as an on/off gate. During a load the
         * count is 0, so an old list of 12 rows shows 0.
         */
        public int getCount() {
            return intDataArrayCount > 0 ? getDataArray.size() : 0;
        }

        /**
         * Item and id are never used; clicks work from the position alone.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Each row needs the keys "photo_url", "Local", "content" and "date". A missing key throws
         * inside the try, is logged, and convertView is returned as it stands.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // 获取图片的URL
                String strTag = String.valueOf(position);
                String strURL = getDataArray.get(position).get("photo_url")
                        .toString();
                String strloc = getDataArray.get(position).get("Local")
                        .toString();

                ViewHolder holder;
                // Inflated rows keep their ViewHolder as the view tag, so reused rows skip the
                // findViewById calls.
                if (convertView == null) {
                    // 新建
                    convertView = View.inflate(myContext,
                            R.layout.zalsanix_myphoto_element_child, null);
                    holder = new ViewHolder();
                    holder.ItemProgressBar = (ProgressBar) convertView
                            .findViewById(R.id.ChildProgressBarBig);
                    holder.layoutChildImage = (LinearLayout) convertView
                            .findViewById(R.id.LayoutChildImageBig);
                    holder.textChildImageBigLabel = (TextView) convertView
                            .findViewById(R.id.TextChildImageBigLabel);
                    holder.imageChildIco = (ImageView) convertView
                            .findViewById(R.id.ImageChildIcoBig);
                    holder.textChildLocal = (TextView) convertView
                            .findViewById(R.id.TextChildLocalBig);
                    holder.textChildTitle = (TextView) convertView
                            .findViewById(R.id.TextChildTitleBig);
                    convertView.setTag(holder);
                } else {
                    // 已经存在了，不再重新赋值
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.textChildImageBigLabel.setFocusable(true);
                holder.textChildImageBigLabel.setText(getDataArray.get(position)
                        .get("content").toString());
                // substring(11, 19) keeps the eight characters at indices 11 to 18; a shorter date
                // throws and is caught below.
                holder.textChildTitle.setText(getDataArray.get(position)
                        .get("date").toString().substring(11, 19));
                // There are three upload states: the uploaded string, the not-uploaded string, and
                // anything else, shown as local only.
                if (strloc.equals("已上传")) {
                    holder.imageChildIco
                            .setImageResource(R.drawable.zalsanix_myphoto_local);
                    holder.textChildLocal
                            .setText(R.string.zalsanix_myphoto_upload);
                } else if (strloc.equals("未上传")) {
                    holder.imageChildIco
                            .setImageResource(R.drawable.zalsanix_myphoto_localno);
                    holder.textChildLocal
                            .setText(R.string.zalsanix_myphoto_uploadno);
                } else {
                    holder.imageChildIco
                            .setImageResource(R.drawable.zalsanix_myphoto_localno);
                    holder.textChildLocal
                            .setText(R.string.zalsanix_myphoto_local);
                }

                // The key combines position and URL: position 3 with URL u gives "-1,3,u". Stored
                // as the image layout's tag, it marks which row currently owns a recycled view.
                strTag = "-1," + strTag + "," + strURL;
                holder.layoutChildImage.setTag(strTag);

                final ViewHolder holder1 = holder;
                final String strKey = strTag;
                // 异步加载图像缓存
                cacheImage = myAsyncImageLoader.loadDrawable(strTag,
                        new Zalsanix_myphoto_AsyncImageLoader.ImageCallback() {
                            public void imageLoaded(Drawable imageDrawable) {
                                // A late image is shown only if the view still carries this row's
                                // key; once the view is recycled for another position its tag
                                // differs. Null drawables are ignored.
                                if (imageDrawable != null
                                        && strKey.equals(holder1.layoutChildImage.getTag())) {
                                    holder1.layoutChildImage
                                            .setBackgroundDrawable(imageDrawable);
                                    holder1.ItemProgressBar
                                            .setVisibility(View.INVISIBLE);
                                    holder1.layoutChildImage
                                            .setAnimation(AnimationUtils
                                                    .loadAnimation(myContext,
                                                            R.anim.push_left_in));
                                }
                            }
                        });
                // cacheImage is the loader's immediate return value, where non-null means an image
                // is available now. The field is static and overwritten on every getView call.
                if (cacheImage != null) {
                    // 有缓存，则直接装载
                    holder.layoutChildImage.setBackgroundDrawable(cacheImage);
                    holder.ItemProgressBar.setVisibility(View.INVISIBLE);
                } else {
                    // Shows a gray placeholder with a spinner until the callback supplies the
                    // image.
                    holder.layoutChildImage.setBackgroundResource(R.color.gray);
                    holder.ItemProgressBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                Log.e(TAG, "zalsanix_myphoto_main is Error in getView");
            }
            return convertView;
        }

        /**
         * Holds the row's child views, found once when the row is inflated.
         */
        class ViewHolder {
            LinearLayout layoutChildImage;
            TextView textChildTitle;
            ProgressBar ItemProgressBar;
            ImageView imageChildIco;
            TextView textChildLocal;
            TextView textChildImageBigLabel;
        }
    }

    /***************************************************
     * ***************界面点击事件********************
     ***************************************************/
    // 返回
    private android.view.View.OnClickListener buttonChildBackA_onClick = new android.view.View.OnClickListener() {
        // finish only schedules the close, so the analytics event on the next line still runs.
        public void onClick(View v) {
            finish();
            MobclickAgent.onEvent(zalsanix_myphoto_child.this, "buttonMapDiary"); // 友盟事件
        }
    };
    // 一键查看左右图
    private android.view.View.OnClickListener imageButton_onClick = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            try {
                // Arrows and the map button disable themselves while handling a click and
                // re-enable afterwards, also in the catch.
                switch (v.getId()) {
                case R.id.imageChildLeft:
                    v.setEnabled(false);
                    v.startAnimation(AnimUserClick);
                    MobclickAgent.onEvent(zalsanix_myphoto_child.this,
                            "imageChildLeft"); // 友盟事件
                    // The left arrow moves to the next higher index and stops at intCount - 1.
                    if (ArrayListData != null && ArrayListData.size() > 0) {
                        if (intIndexNow < intCount - 1) {
                            intIndexNow++;// 右滑动
                            textTitle.setText(ArrayListData.get(intIndexNow)
                                    .get("name").toString());
                            // 加载数据
                            LoadChildData(0);
                            // After any move away from index 0, the right arrow can go back, so it
                            // is restored.
                            imageRight.setAlpha(255);
                            imageRight.setClickable(true);
                            imageRight.setEnabled(true);
                            // With 5 entries, reaching index 4 dims the left arrow to alpha 50 and
                            // makes it unclickable.
                            if (intIndexNow == intCount - 1) {
                                // 阻止点击
                                imageLeft.setAlpha(50);
                                imageLeft.setClickable(false);
                                imageLeft.setEnabled(false);
                            }
                        }
                    }
                    // This also re-enables the arrow after the edge branch disabled it, so at the
                    // edge only setClickable(false) and the dimmed alpha remain from that branch.
                    v.setEnabled(true);
                    break;
                case R.id.imageChildRight:
                    v.setEnabled(false);
                    v.startAnimation(AnimUserClick);
                    MobclickAgent.onEvent(zalsanix_myphoto_child.this,
                            "imageChildRight"); // 友盟事件
                    if (ArrayListData != null && ArrayListData.size() > 0) {
                        // The right arrow moves toward index 0.
                        if (intIndexNow > 0) {
                            intIndexNow--;// 左滑动
                            textTitle.setText(ArrayListData.get(intIndexNow)
                                    .get("name").toString());
                            // 加载数据
                            LoadChildData(0);
                            // After any move away from the last index, the left arrow can go
                            // forward, so it is restored.
                            imageLeft.setAlpha(255);
                            imageLeft.setClickable(true);
                            imageLeft.setEnabled(true);
                            // At index 0 the right arrow is dimmed and made unclickable.
                            if (intIndexNow == 0) {
                                // 阻止点击
                                imageRight.setAlpha(50);
                                imageRight.setClickable(false);
                                imageRight.setEnabled(false);
                            }
                        }
                    }
                    v.setEnabled(true);
                    break;
                case R.id.buttonMapDiary:
                    v.setEnabled(false);
                    v.startAnimation(AnimUserClick);
                    MobclickAgent.onEvent(zalsanix_myphoto_child.this,
                            "buttonMapDiary"); // 友盟事件
                    Intent intent_track = new Intent();
                    Bundle bundle_track = new Bundle();
                    // Passes the mode and the current title, the chosen entry in month mode, to
                    // the track screen.
                    bundle_track.putInt("strType", intTypeValue);
                    bundle_track.putString("strTypeValue", textTitle.getText()
                            .toString());
                    intent_track.putExtras(bundle_track);
                    intent_track.setClass(zalsanix_myphoto_child.this,
                            zalsanix_myphoto_track.class);
                    startActivity(intent_track);
                    v.setEnabled(true);
                    break;
                default:
                    break;
                }
            } catch (Exception ex) {
                // A click that throws still leaves the button enabled.
                v.setEnabled(true);
                Log.e(TAG, "zalsanix_myphoto_child is Error in imageButton_onClick");
            }
        }
    };

    /***************************************************
     * *****************列表Item事件********************
     ***************************************************/
    private AdapterView.OnItemClickListener Item_Click = new AdapterView.OnItemClickListener() {
        // The row position is passed on as it stands; ClickItem checks only that the list is
        // non-empty.
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            ClickItem(position);// 按照位置点击
        }
    };

    private AdapterView.OnItemLongClickListener Item_LongClick = new AdapterView.OnItemLongClickListener() {

        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id) {
            ClickItem(position);// 长按也是打开
            // Returning true consumes the long press, so no click opens the detail screen again.
            return true;
        }

    };

    /**
     * Shared tag for every log call in this class.
     */
    private static String TAG = "LomoDev";
    /***************************************************
     * *****************基础支撑变量********************
     ***************************************************/
    /**
     * 异步更新队列
     */
    private Handler myPhotoHandler = new Handler() {
        // The handler is created with the activity on the main thread, so this runs there and can
        // touch views.
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:// 后台同步读写完毕
                try {
                    // In month mode the handler finds the entry whose trimmed name equals
                    // strTypeValue: with names A, B, C and value B, the index is 1, and with no
                    // match it stays 0. LoadChildData(0) still queries by the title, which holds
                    // strTypeValue here; the index only positions the arrows.
                    if (intTypeValue == 0) {
                        // A null or empty entry list in month mode starts no load.
                        if (ArrayListData != null && ArrayListData.size() > 0) {
                            intCount = ArrayListData.size();
                            intIndexNow = 0;
                            for (int i = 0; i < intCount; i++) {
                                if (ArrayListData.get(i).get("name").toString()
                                        .trim().equals(strTypeValue)) {
                                    intIndexNow = i;
                                    break;
                                }
                            }
                            // 说明有效
                            LoadChildData(0);
                        }
                    } else {
                        // Label and nearby modes start their own query here and never use
                        // ArrayListData.
                        LoadChildData(intTypeValue);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // 删除队列
                removeMessages(msg.what);
                break;
            case 1:// 后台照片读写完毕
                // A result of an earlier load is dropped and leaves the newer one queued.
                if (msg.arg1 != intLoadSeq) {
                    break;
                }
                // An accepted result means no newer load has started, so the removeMessages below
                // can only drop results of older loads.
                try {
                    // The list posted by LoadChildData becomes the adapter's data.
                    getDataArray = (List<Map<String, Object>>) msg.obj;
                    DataToView();
                    layoutChildLoading.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // 删除队列
                removeMessages(msg.what);
                break;
            case -1:// 异常信息
                try {
                    // On error the list keeps whatever it showed before; only the panel is hidden.
                    layoutChildLoading.setVisibility(View.GONE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // 删除队列
                removeMessages(msg.what);
                break;
            default:
                break;
            }
        }
    };
}
