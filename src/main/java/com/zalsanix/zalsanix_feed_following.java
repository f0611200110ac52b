/*
 * Shows, two per list row, the users returned by
 * Common_Json_Zalsanix.LoadData_GetUserFollowingsList for one user id. It loads them in pages of
 * 30 and lets the viewer open a profile or toggle following for either user in a row. Each request
 * runs on a plain Thread and posts its result to a Handler made on the main thread, and only that
 * Handler changes the shown list, the adapter and the buttons. dispatchTouchEvent records which of
 * four horizontal bands a finger is in and, on release, requests the next page; the item click
 * listener then reads that band to pick the column and action. The fields offset, can_loadmore,
 * n_Press_Num, TouchPosition, index, position1 and position3 carry state between these steps, so a
 * gesture, its click and the reply that follows must come in that order.
 */
package com.zalsanix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;

import com.CyriTia.R;
import com.common.Common_Async_ViewCache;
import com.common.Common_Functions;
import com.common.Common_Json_Zalsanix;
import com.common.Common_ListView_Controller;
import com.common.Common_ProgressLoadingDialog;
import com.common.Common_Sqlite_Zalsanix;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class zalsanix_feed_following extends Activity
{
    /**
     * Points at the latest created instance; onDestroy clears it only if it still points at this
     * one, so destroying an older instance never wipes the reference to a newer one.
     */
    public static zalsanix_feed_following this_activity;

    /**
     * Maps parsed from the "data" array of the last page response; only the worker thread uses
     * them, and onDestroy clears them.
     */
    private List<Map<String, Object>> ArrayList = null;
    /**
     * Every entry shown so far, where entries 2k and 2k+1 fill row k. A fresh load replaces it,
     * while later pages are appended by the Handler on the main thread.
     */
    private List<zalsanix_search_main_invite_settinglist> dataArrayMain = null;

    private String user_id = "";
    /**
     * Entry offset sent with the next page request; the load-more path sets it to twice the list's
     * last index and refresh puts it back to 0.
     */
    private int offset = 0;
    /**
     * Page size passed to every request.
     */
    private int limit = 30;
    /**
     * Passed to LoadProgressDialog_GetList by every caller; no code here gives it a value other
     * than 0.
     */
    private int flip_idx = 0;

    private Common_ProgressLoadingDialog common_progressloadingdialog;

    /**
     * "" makes the next load start a new list, "YES" allows the load-more gesture and "NO" blocks
     * it; SetListData chooses between the last two after each reply.
     */
    private String can_loadmore = "";
    /**
     * 0 while a page request is in flight and 1 once SetListData has handled its reply; load-more
     * needs 1, so a release during a load cannot start a second request.
     */
    private int n_Press_Num = 0;
    /**
     * Raw text of the last page response, written on the worker thread and checked for emptiness
     * by SetListData after the message arrives.
     */
    private String ReturnList = "";
    /**
     * Screen size text such as "320x480"; dispatchTouchEvent matches it against six fixed sizes,
     * and on any other size neither band tracking nor load-more happens.
     */
    private String str_Screen = "";

    /**
     * Shown at the start of each request and hidden by the Handler path that answers it,
     * SetListData for pages and the follow Handler for follow changes.
     */
    private void showProgressLoading()
    {
        common_progressloadingdialog.showProgressLoading();
    }

    private void unshowProgressLoading()
    {
        common_progressloadingdialog.unshowProgressLoading();
    }

    Button zalsanix_back;
    Button zalsanix_follow_refresh;

    /**
     * Slide-in animation played on the list each time a fresh adapter is bound.
     */
    private Animation animation;

    /**
     * Custom list view whose getLastIndex value drives the load-more check in dispatchTouchEvent.
     */
    private Common_ListView_Controller myListView;
    /**
     * Built anew on each fresh load; the follow Handler reaches into its Group_ViewCache and
     * n_position to restyle buttons.
     */
    private zalsanix_feed_following_listadapter adapter;

    @Override
    public void onCreate ( Bundle savedInstanceState )
    {

        super.onCreate ( savedInstanceState );

        //去除程序標題
        requestWindowFeature ( Window.FEATURE_NO_TITLE );

        //去除狀態欄
        getWindow().setFlags ( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

        // Comes after requestWindowFeature because Android throws if a window feature is requested
        // once content has been added.
        setContentView ( R.layout.zalsanix_feed_following );

        //淡入過度效果
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);

        // Created before the first load because LoadProgressDialog_GetList shows it straight away.
        common_progressloadingdialog = new Common_ProgressLoadingDialog ( this, 0 );

        //取得目前使用的螢幕大小
        Common_Functions cf = new Common_Functions ( this );
        // Read once here and reused by every later touch event.
        str_Screen = cf.getScreen();

        this_activity = this;

        animation = AnimationUtils.loadAnimation ( this, R.anim.push_right_in );

        myListView = ( Common_ListView_Controller ) findViewById ( R.id.myList );

        // Without extras the list shown belongs to Common_Sqlite_Zalsanix.user_id.
        Bundle extras = getIntent().getExtras();
        // An extras bundle without a "user_id" key makes getString return null, and that null is
        // what the requests then receive.
        if (extras != null)
        {
            user_id = extras.getString ( "user_id" );
        }
        else
        {
            user_id = Common_Sqlite_Zalsanix.user_id;
        }

        zalsanix_back = ( Button ) findViewById ( R.id.zalsanix_back );
        zalsanix_back.setOnTouchListener ( BackButtonTouchListener );
        // Calling overridePendingTransition right after finish sets the slide animation used while
        // this screen closes.
        zalsanix_back.setOnClickListener ( new OnClickListener()
        {
            public void onClick ( View view )
            {
                finish();

                //淡出過度效果
                overridePendingTransition( R.anim.push_left_in,R.anim.push_left_out);
            }
        } );

        zalsanix_follow_refresh = ( Button ) findViewById ( R.id.zalsanix_follow_refresh );
        zalsanix_follow_refresh.setOnTouchListener ( SubmitButtonTouchListener );
        zalsanix_follow_refresh.setOnClickListener ( new OnClickListener()
        {
            public void onClick ( View view )
            {
                // Only reloads once some entries exist; with an empty or never-loaded list the
                // button does nothing.
                if ( dataArrayMain != null && dataArrayMain.size() > 0 )
                {
                    // Resetting can_loadmore to "" makes LoadProgressDialog_GetList replace
                    // dataArrayMain instead of appending to it, and the zero offset asks for the
                    // first page again.
                    offset = 0;
                    flip_idx = 0;
                    can_loadmore = "";

                    LoadProgressDialog_GetList ( offset, limit, flip_idx );
                }
            }
        } );

        // Without a network the first load is skipped, dataArrayMain stays null, and so the
        // refresh button stays inactive as well.
        if ( Common_Functions.isNetworkAvailable ( this, 1 ) )
        {
            LoadProgressDialog_GetList ( offset, limit, flip_idx );
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the thread sends exactly the values
     * passed in, even if the fields change meanwhile.
     */
    private void LoadProgressDialog_GetList ( final int offset, final int limit, final int flip_idx )
    {
        showProgressLoading();

        // Blocks the load-more gesture until SetListData handles this request's reply.
        n_Press_Num = 0;

        // A fresh load starts a new list here on the main thread; a load-more leaves it so the new
        // page is added to the end.
        if ( can_loadmore.equals ( "" ) )
        {
            dataArrayMain = new ArrayList<zalsanix_search_main_invite_settinglist>();
        }

        // Collects this page on the worker thread and is handed over whole at the end, empty if
        // the request failed.
        final List<zalsanix_search_main_invite_settinglist> page = new ArrayList<zalsanix_search_main_invite_settinglist>();

        Thread th = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    Common_Json_Zalsanix cjl = new Common_Json_Zalsanix ( zalsanix_feed_following.this );

                    // Blocking network call; ReturnList is read later by SetListData on the main
                    // thread.
                    ReturnList = cjl.LoadData_GetUserFollowingsList ( user_id, offset, limit );

                    if ( !ReturnList.equals ( "" ) )
                    {
                        ArrayList = Common_Functions.getJsonArrayToList ( ReturnList, "data" );

                        // Returning inside try still runs the finally block, so the Handler gets
                        // an empty page and the dialog is closed.
                        if ( ArrayList == null )
                        {
                            return;
                        }

                        for ( int j = 0; j < ArrayList.size(); j++ )
                        {
                            // Each map needs all four keys; a missing one makes get return null,
                            // toString throws, and the catch keeps only the entries built before
                            // it.
                            String avatar = ArrayList.get ( j ).get ( "avatar" ).toString();
                            String following = ArrayList.get ( j ).get ( "following" ).toString();
                            String user_name = ArrayList.get ( j ).get ( "user_name" ).toString();
                            // Local that shadows the user_id field, holding the listed user's id
                            // rather than the id whose list is loaded.
                            String user_id = ArrayList.get ( j ).get ( "user_id" ).toString();

                            zalsanix_search_main_invite_settinglist main = new zalsanix_search_main_invite_settinglist ( avatar, following, user_name, user_id );

                            page.add ( main );
                        }
                    }

                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Posted in finally so the Handler runs after success, failure or an early
                    // return alike.
                    Message msg = new Message();
                    // The static error code as it stands when the thread finishes; the Handler
                    // passes it to ReturnErrorMessage.
                    msg.what = Common_Json_Zalsanix.nErrorCode;
                    msg.obj = page;
                    loveMessageHandler_GetList.sendMessage ( msg );
                }
            }
        };
        th.start();//啟動執行緒
    }

    /**
     * Created during field setup on the main thread, so handleMessage runs on the main thread.
     */
    private Handler loveMessageHandler_GetList = new Handler()
    {
        @Override
        public void handleMessage ( Message msg )
        {
            // Entries are appended here on the UI thread, so the shown list never changes
            // under the adapter.
            if ( dataArrayMain != null )
            {
                // Once onDestroy has cleared the list, a page that arrives late is dropped here.
                dataArrayMain.addAll ( ( List<zalsanix_search_main_invite_settinglist> ) msg.obj );
            }
            SetListData();
            //錯誤訊息
            Common_Functions.ReturnErrorMessage ( zalsanix_feed_following.this, msg.what );
            // Drops any message with the same code still waiting in the queue.
            removeMessages ( msg.what );
        }
    };

    /**
     * Rebinds and checks for the end of data after each page reply. Example: a fresh page of 30
     * whose last two entries both carry user_id 42 loses its last entry, leaving 29, and
     * can_loadmore becomes "NO"; different ids make it "YES".
     */
    private void SetListData()
    {
        try
        {
            unshowProgressLoading();

            myListView.setVisibility ( View.VISIBLE );

            if ( !ReturnList.equals ( "" ) )
            {
                if ( dataArrayMain != null )
                {
                    if ( can_loadmore.equals ( "" ) )
                    {
                        // Binds only on a fresh load; later pages reuse this adapter over the same
                        // list and show through notifyDataSetChanged below.
                        adapter = new zalsanix_feed_following_listadapter ( this, dataArrayMain, myListView );
                        myListView.setAdapter ( adapter );

                        myListView.startAnimation ( animation );
                        myListView.setOnItemClickListener ( Item_Click );
                    }

                    //最後兩筆使用者相同表示已無更多資料
                    if ( dataArrayMain.size() >= 2 )
                    {
                        // With fewer than two entries this check is skipped and can_loadmore keeps
                        // its value, so after a fresh load of 0 or 1 entries load-more stays off.
                        String str_last1 = dataArrayMain.get ( dataArrayMain.size() - 2 ).getuser_id().toString();
                        String str_last2 = dataArrayMain.get ( dataArrayMain.size() - 1 ).getuser_id().toString();

                        if ( str_last2.equals ( str_last1 ) )
                        {
                            dataArrayMain.remove ( dataArrayMain.size() - 1 );
                            can_loadmore = "NO";
                        }
                        else
                        {
                            can_loadmore = "YES";
                        }
                    }

                    if ( adapter != null )
                    {
                        adapter.notifyDataSetChanged();
                    }
                }

                // Reopens the load-more gesture now that this reply has been handled.
                n_Press_Num = 1;

                // Read by dispatchTouchEvent both as the switch for touch handling and as the
                // bound in the load-more check.
                intDataArrayCount = dataArrayMain.size();
            }
            else
            {
                // An empty reply leaves the list, adapter and can_loadmore as they were.
                n_Press_Num = 1;
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * position is the row index; TouchPosition from the last DOWN or MOVE picks the column and the
     * action. Example: row 4 covers entries 8 and 9, so band 1 toggles entry 8 and band 3 toggles
     * entry 9.
     */
    private AdapterView.OnItemClickListener Item_Click = new AdapterView.OnItemClickListener()
    {
        public void onItemClick ( AdapterView<?> parant, View view, int position, long id )
        {
            try
            {
                // Kept in a field so the follow Handler can find this row's cached view after the
                // request returns.
                index = position;

                if ( TouchPosition == 0 )
                {
                    // Declares a local, so the field position1 keeps its earlier value; band 0
                    // only opens a profile.
                    int position1 = index * 2;

                    //獲取使用者ID
                    String user_id = dataArrayMain.get ( position1 ).getuser_id().toString();

                    // Opens the profile screen for the left user, passing the id under the same
                    // "user_id" key this activity reads.
                    Intent intent = new Intent();
                    intent.setClass ( zalsanix_feed_following.this, zalsanix_other_main.class );
                    Bundle bundle = new Bundle();
                    bundle.putString ( "user_id", user_id );
                    intent.putExtras ( bundle );
                    startActivity ( intent );
                }

                if ( TouchPosition == 1 )
                {
                    // Stored in the field for the follow Handler, which updates the same entry
                    // once the server replies.
                    position1 = index * 2;

                    //獲取使用者ID
                    String user_id = dataArrayMain.get ( position1 ).getuser_id().toString();

                    // "off" sends code 1 to add; any other value sends -1 to remove.
                    if ( dataArrayMain.get ( position1 ).getfollowing().toString().equals ( "off" ) )
                    {
                        LoadProgressDialog_SelfFollowing ( 1, user_id );
                    }
                    else
                    {
                        LoadProgressDialog_SelfFollowing ( -1, user_id );
                    }
                }

                if ( TouchPosition == 2 )
                {
                    // An odd entry count leaves the last row's right slot empty; get then throws,
                    // the catch swallows it and the tap does nothing.
                    int position2 = index * 2 + 1;

                    //獲取使用者ID
                    String user_id = dataArrayMain.get ( position2 ).getuser_id().toString();

                    Intent intent = new Intent();
                    intent.setClass ( zalsanix_feed_following.this, zalsanix_other_main.class );
                    Bundle bundle = new Bundle();
                    bundle.putString ( "user_id", user_id );
                    intent.putExtras ( bundle );
                    startActivity ( intent );
                }

                if ( TouchPosition == 3 )
                {
                    // Stored in the field position3 for the follow Handler, as position1 is for
                    // the left column.
                    position3 = index * 2 + 1;

                    //獲取使用者ID
                    String user_id = dataArrayMain.get ( position3 ).getuser_id().toString();

                    // Codes 11 and -11 mark the right column, so the Handler restyles Button2
                    // instead of Button1.
                    if ( dataArrayMain.get ( position3 ).getfollowing().toString().equals ( "off" ) )
                    {
                        LoadProgressDialog_SelfFollowing ( 11, user_id );
                    }
                    else
                    {
                        LoadProgressDialog_SelfFollowing ( -11, user_id );
                    }
                }
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * 0 until the first reply is bound, and dispatchTouchEvent does nothing while it is 0.
     */
    private int intDataArrayCount = 0;

    /**
     * Band of the latest DOWN or MOVE: 0 and 2 open the left and right profiles, 1 and 3 toggle
     * their following; kept between gestures.
     */
    private int TouchPosition = 0;

    /**
     * Row, left entry and right entry of the last follow tap; a second tap before the first reply
     * changes them, and that reply then updates the newer row.
     */
    private int index;
    private int position1;
    private int position3;

    //依觸控高度判斷點到哪一欄的頭像或追蹤按鈕，放開時若已到清單底部則載入更多
    @Override
    public boolean dispatchTouchEvent ( MotionEvent ev )
    {
        if ( intDataArrayCount > 0 )
        {
            int[] loc = new int[2];

            switch ( ev.getAction() )
            {
            // DOWN and MOVE share one path, so a sliding finger keeps TouchPosition current until
            // the click fires.
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                // Left edge of the list on screen, the origin of every band below.
                myListView.getLocationOnScreen ( loc );

                if ( str_Screen.equals ( "320x480" ) )
                {
                    // Bands are measured from the list's left edge. On 320x480 they end at
                    // left+76 (0), +141 (1), +217 (2) and +282 (3). A touch outside every band
                    // keeps the previous TouchPosition.
                    if ( ev.getX() >= loc[0] && ev.getX() <= ( loc[0] + ( 76 ) ) )
                    {
                        TouchPosition = 0;
                    }
                    else if ( ev.getX() > ( loc[0] + ( 76 ) ) && ev.getX() <= ( loc[0] + ( 76 ) + ( 65 ) ) )
                    {
                        TouchPosition = 1;
                    }
                    else if ( ev.getX() > ( loc[0] + ( 76 ) + ( 65 ) ) && ev.getX() <= ( loc[0] + ( 76 * 2 ) + ( 65 ) ) )
                    {
                        TouchPosition = 2;
                    }
                    else if ( ev.getX() > ( loc[0] + ( 76 * 2 ) + ( 65 ) ) && ev.getX() <= ( loc[0] + ( 76 * 2 ) + ( 65 * 2 ) ) )
                    {
                        TouchPosition = 3;
                    }
                }

                if ( str_Screen.equals ( "480x800" ) || str_Screen.equals ( "480x854" ) )
                {
                    // Same scheme with 135 and 72: the bands end at left+135, +207, +342 and +414.
                    if ( ev.getX() >= loc[0] && ev.getX() <= ( loc[0] + ( 135 ) ) )
                    {
                        TouchPosition = 0;
                    }
                    else if ( ev.getX() > ( loc[0] + ( 135 ) ) && ev.getX() <= ( loc[0] + ( 135 ) + ( 72 ) ) )
                    {
                        TouchPosition = 1;
                    }
                    else if ( ev.getX() > ( loc[0] + ( 135 ) + ( 72 ) ) && ev.getX() <= ( loc[0] + ( 135 * 2 ) + ( 72 ) ) )
                    {
                        TouchPosition = 2;
                    }
                    else if ( ev.getX() > ( loc[0] + ( 135 * 2 ) + ( 72 ) ) && ev.getX() <= ( loc[0] + ( 135 * 2 ) + ( 72 * 2 ) ) )
                    {
                        TouchPosition = 3;
                    }
                }

                if ( str_Screen.equals ( "540x960" ) || str_Screen.equals ( "640x960" ) || str_Screen.equals ( "800x1280" ) )
                {
                    // Same scheme with 150 and 77: the bands end at left+150, +227, +377 and +454.
                    if ( ev.getX() >= loc[0] && ev.getX() <= ( loc[0] + ( 150 ) ) )
                    {
                        TouchPosition = 0;
                    }
                    else if ( ev.getX() > ( loc[0] + ( 150 ) ) && ev.getX() <= ( loc[0] + ( 150 ) + ( 77 ) ) )
                    {
                        TouchPosition = 1;
                    }
                    else if ( ev.getX() > ( loc[0] + ( 150 ) + ( 77 ) ) && ev.getX() <= ( loc[0] + ( 150 * 2 ) + ( 77 ) ) )
                    {
                        TouchPosition = 2;
                    }
                    else if ( ev.getX() > ( loc[0] + ( 150 * 2 ) + ( 77 ) ) && ev.getX() <= ( loc[0] + ( 150 * 2 ) + ( 77 * 2 ) ) )
                    {
                        TouchPosition = 3;
                    }
                }

                break;

            case MotionEvent.ACTION_UP:

                if ( str_Screen.equals ( "320x480" ) )
                {
                    // Load-more fires on release only below the header height for the current
                    // screen size, when twice the list's last index reaches the entry count, more
                    // data exists and no request is pending.
                    if ( ev.getY() > 65 )
                    {
                        if ( ( ( myListView.getLastIndex() ) * 2 ) >= intDataArrayCount && can_loadmore.equals ( "YES" ) && n_Press_Num == 1 )
                        {
                            // Example: with 30 entries, a last index of 15 gives 30 >= 30, so
                            // offset becomes 30 and the next page starts there.
                            offset = ( myListView.getLastIndex() ) * 2;

                            LoadProgressDialog_GetList ( offset, limit, flip_idx );
                        }
                    }
                }

                if ( str_Screen.equals ( "480x800" ) || str_Screen.equals ( "480x854" ) )
                {
                    if ( ev.getY() > 72 )
                    {
                        if ( ( ( myListView.getLastIndex() ) * 2 ) >= intDataArrayCount && can_loadmore.equals ( "YES" ) && n_Press_Num == 1 )
                        {
                            offset = ( myListView.getLastIndex() ) * 2;


                            LoadProgressDialog_GetList ( offset, limit, flip_idx );
                        }
                    }
                }

                if ( str_Screen.equals ( "540x960" ) || str_Screen.equals ( "640x960" ) || str_Screen.equals ( "800x1280" ) )
                {
                    if ( ev.getY() > 77 )
                    {
                        if ( ( ( myListView.getLastIndex() ) * 2 ) >= intDataArrayCount && can_loadmore.equals ( "YES" ) && n_Press_Num == 1 )
                        {
                            offset = ( myListView.getLastIndex() ) * 2;

                            LoadProgressDialog_GetList ( offset, limit, flip_idx );
                        }
                    }
                }

                break;
            }
        }

        // Always passes the event on, so this tracking never takes touches away from the list or
        // buttons.
        return super.dispatchTouchEvent ( ev );
    }

    //發出FOLLOW
    private void LoadProgressDialog_SelfFollowing ( final int nSelect, final String user_id )
    {
        showProgressLoading();

        Thread th = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    Common_Json_Zalsanix cjl = new Common_Json_Zalsanix ( zalsanix_feed_following.this );

                    // A code outside these cases sends no request but still posts the message.
                    switch ( nSelect )
                    {
                    case -1:
                    case -11:
                        cjl.LoadData_RemoveSelfFollowing ( user_id );
                        break;

                    case 1:
                    case 11:
                        cjl.LoadData_AddSelfFollowing ( user_id );
                        break;

                    case 100:
                        cjl.LoadData_AddSelfFollowing ( user_id );
                        break;
                    }
                }
                catch ( Exception e )
                {
                    e.printStackTrace();
                }
                finally
                {
                    // Posted in finally so the dialog is hidden even when the request throws.
                    Message msg = new Message();
                    msg.what = nSelect;
                    loveMessageHandler_SelfFollowing.sendMessage ( msg );
                }
            }
        };
        th.start();//啟動執行緒
    }

    private Handler loveMessageHandler_SelfFollowing = new Handler()
    {
        @Override
        public void handleMessage ( Message msg )
        {
            try
            {
                // The list and buttons change only when the static error code is 0; the error
                // message and the hiding of the dialog happen either way.
                if ( Common_Json_Zalsanix.nErrorCode == 0 )
                {
                    // Uses the row index stored at click time, so the restyled row is the one last
                    // tapped.
                    Common_Async_ViewCache viewcache = adapter.Group_ViewCache.get ( index );
                    Button item_Button1 = viewcache.getItemButton1();
                    Button item_Button2 = viewcache.getItemButton2();

                    switch ( msg.what )
                    {
                    case 1:
                        // Keeping the flag in step with the button makes the next tap on it send
                        // the opposite request.
                        dataArrayMain.get ( position1 ).setfollowing ( "on" );
                        item_Button1.setBackgroundResource ( R.drawable.zalsanix_follow_submited );
                        item_Button1.setText ( R.string.zalsanix_follow_submited );
                        break;

                    case -1:
                        dataArrayMain.get ( position1 ).setfollowing ( "off" );
                        item_Button1.setBackgroundResource ( R.drawable.zalsanix_follow_submit );
                        item_Button1.setText ( R.string.zalsanix_follow_submit );
                        break;

                    case 11:
                        dataArrayMain.get ( position3 ).setfollowing ( "on" );
                        item_Button2.setBackgroundResource ( R.drawable.zalsanix_follow_submited );
                        item_Button2.setText ( R.string.zalsanix_follow_submited );
                        break;

                    case -11:
                        dataArrayMain.get ( position3 ).setfollowing ( "off" );
                        item_Button2.setBackgroundResource ( R.drawable.zalsanix_follow_submit );
                        item_Button2.setText ( R.string.zalsanix_follow_submit );
                        break;

                    case 100:

                        if ( dataArrayMain.size() > 0 )
                        {
                            // Walks entries 0 to adapter.n_position inclusive, marking each "on"
                            // and restyling both buttons of a row at every even index. Example:
                            // n_position 5 marks entries 0 to 5 and rows 0, 1 and 2.
                            for ( int z2 = 0; z2 <= adapter.n_position; z2++ )
                            {
                                if ( z2 % 2 == 0 )
                                {
                                    Common_Async_ViewCache viewcache1 = adapter.Group_ViewCache.get ( z2 / 2 );
                                    viewcache1.getItemButton1().setBackgroundResource ( R.drawable.zalsanix_follow_submited );
                                    viewcache1.getItemButton1().setText ( R.string.zalsanix_follow_submited );

                                    Common_Async_ViewCache viewcache2 = adapter.Group_ViewCache.get ( z2 / 2 );
                                    viewcache2.getItemButton2().setBackgroundResource ( R.drawable.zalsanix_follow_submited );
                                    viewcache2.getItemButton2().setText ( R.string.zalsanix_follow_submited );
                                }

                                dataArrayMain.get ( z2 ).setfollowing ( "on" );

                                adapter.notifyDataSetChanged();
                            }
                        }

                        break;
                    }

                    // Clears any queued message with the same code, only after a successful
                    // change.
                    removeMessages ( msg.what );
                }

                //錯誤訊息
                Common_Functions.ReturnErrorMessage ( zalsanix_feed_following.this, Common_Json_Zalsanix.nErrorCode );

                unshowProgressLoading();
            }
            catch ( Exception e )
            {
                e.printStackTrace();
            }
        }
    };

    //返回
    private OnTouchListener BackButtonTouchListener = new OnTouchListener()
    {
        public boolean onTouch ( View v, MotionEvent event )
        {
            switch ( event.getAction() )
            {
            case MotionEvent.ACTION_DOWN:
                Common_Functions.SetButtonTextAlpha ( zalsanix_back, true, false, 100, Color.GRAY );
                break;

            case MotionEvent.ACTION_UP:
                Common_Functions.SetButtonTextAlpha ( zalsanix_back, false, true, 255, Color.rgb ( 180, 164, 164 ) );
                break;
            }

            return false;
        }
    };

    //更新
    private OnTouchListener SubmitButtonTouchListener = new OnTouchListener()
    {
        public boolean onTouch ( View v, MotionEvent event )
        {
            switch ( event.getAction() )
            {
            case MotionEvent.ACTION_DOWN:
                Common_Functions.SetButtonTextAlpha ( zalsanix_follow_refresh, true, false, 100, Color.GRAY );
                break;

            case MotionEvent.ACTION_UP:
                Common_Functions.SetButtonTextAlpha ( zalsanix_follow_refresh, false, true, 255, Color.rgb ( 180, 164, 164 ) );
                break;
            }

            return false;
        }
    };

    /**
     * Clearing dataArrayMain makes a page that arrives later be dropped by the Handler's null
     * check.
     */
    @Override
    protected void onDestroy()
    {
        //清掉資料索引集合
        if ( ArrayList != null )
        {
            ArrayList = null;
        }

        if ( dataArrayMain != null )
        {
            dataArrayMain = null;
        }

        if ( common_progressloadingdialog != null )
        {
            common_progressloadingdialog.setNull();
        }

        if ( this_activity == this )
        {
            this_activity = null;
        }

        super.onDestroy();

        //清除緩存
        System.gc();
    }
}
