/*
 * Shows a satellite map centred on the "lat" and "lon" strings passed in the starting intent, with
 * a marker overlay at that point, and loads a list of entries for those coordinates through
 * Camera_Json on a worker thread. The worker stores its result in mdatamap and posts message 0, so
 * the list is bound on the UI thread. Pressing near the marker starts a timer thread that posts
 * message 1, which switches the marker into drag mode. While in drag mode, touch moves recompute
 * currentGeoPoint. The OK button reloads the list for the marker's current position, and tapping a
 * list entry returns its "name" as the activity result.
 */
package com.CyriTia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.EvlaRio.Camera_Json;
import com.common.Common_Functions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Camera_Map extends MapActivity {

    private LocationManager mLocationManager01;		/* 로케이션 매니저 */
	protected Projection myProjection=null;	/* 지도를 좌표 변환을 위해 사용 할때.*/
	private int ZOOM_LEVEL= 18;					/* 지도의 줌 레벨. */
	private String strLocationPrivider="";	/* 위지 정보 수신용 위치 제공자 변수. */
	private Location mLocation01= null;		/* 사용자의 위치 */

	private LinearLayout Progress_map=null; //맵 감색시 있는창.
	protected MapView m_mapView=null;		/* 지도*/
	protected MapController m_mapController= null; 	/* 지도 컨트롤 */
	private MapOverlay m_myOverlay= null; //사용자위치 레이어
	/**
	 * Stay null when the intent has no extras; they are set only in onCreate.
	 */
	private Double m_dblCurrentLatitude,m_dblCurrentLongitude;	/* 사용자현재 위치 */
	/**
	 * Marker position shared by the overlay, the touch listener, the long-press handler and the OK
	 * button.
	 */
	private GeoPoint currentGeoPoint;				/* 사용자현재 위치지도 좌표*/

	//주변 장소 검색
	private Camera_Json Camera_Json=null;

	private List<Map<String, Object>> mdatamap=null;	/* 리스트 전역 변수.  */
	private Camera_mapAdperstar adapter=null;

	private ListView lst_cameramap=null; //메인 리스트
	
	//버튼//버튼//버튼//버튼//버튼//버튼//버튼//버튼
	private Button but_cammapexit=null;
	private Button but_cammapok=null;
	
	private String straddr="";//주소//주소//주소//주소//주소//주소//주소//주소

	//위성 모드 마커//위성 모드 마커//위성 모드 마커//위성 모드 마커//위성 모드 마커

	private Bitmap bmp;
	private Bitmap bmp1;
	/**
	 * Screen pixel of the marker when the last press began; 200,210 until the first touch.
	 */
	private int selectstartx=200;
	private int selectstarty=210;
	/**
	 * Pixel where the last press went down; drag offsets are measured from here.
	 */
	private int selectendx=0;
	private int selectendy=0;
	/**
	 * Marker pixel derived from the drag offset.
	 */
	private int inX=0;
	private int inY=0;
	private int m_movezt=0;//마커 이동 상태
	/**
	 * 0 means no press, 1 means the press began near the marker and its timer is running, 2 means
	 * drag mode; the overlay picks its bitmap by whether this is 0.
	 */
	private int m_presslong=0;//롱클릭시 이동시킬때
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.camera_map);

	    lst_cameramap=(ListView) findViewById(R.id.lst_cameramap);

		/* 지도*/
		m_mapView = (MapView) findViewById(R.id.map_view);
		m_mapView.setOnTouchListener(BackButtonTouchListener);
		m_mapView.setSatellite(true);
		m_mapView.setTraffic(true);
		m_mapView.setBuiltInZoomControls(false);//기본 줌 버턴 감춤.
		m_mapView.displayZoomControls(true);
		m_mapController = m_mapView.getController();
		m_mapController.setZoom(ZOOM_LEVEL);
		
		//버튼
		but_cammapexit=(Button) findViewById(R.id.but_cammapexit);
		but_cammapexit.setOnClickListener(OnClick_but);
		
		but_cammapok=(Button) findViewById(R.id.but_cammapok);
		but_cammapok.setOnClickListener(OnClick_but);

		Progress_map=(LinearLayout) findViewById(R.id.Progress_map);
		
		Bundle extras =getIntent().getExtras();//넘어온것이 있는지 불러오기.
		if(extras != null){
			// Double.valueOf throws NumberFormatException for non-numeric text.
			m_dblCurrentLatitude=Double.valueOf(extras.getString("lat").toString());
			m_dblCurrentLongitude=Double.valueOf(extras.getString("lon").toString());

			// A zero in either coordinate is treated as no position, so no centring or marker
			// happens.
			if(m_dblCurrentLatitude!=0 && m_dblCurrentLongitude!=0){
				//넘어온것이 있으면
				currentGeoPoint = new GeoPoint((int) (m_dblCurrentLatitude * 1E6),(int) (m_dblCurrentLongitude * 1E6));
				m_mapController.animateTo(currentGeoPoint);
				m_mapController.setCenter(currentGeoPoint);

				m_myOverlay = new MapOverlay(currentGeoPoint);
				// Clearing first keeps exactly one marker overlay on the map.
				m_mapView.getOverlays().clear();
				m_mapView.getOverlays().add(m_myOverlay);
			}
		}

		Camera_Json  =new Camera_Json(this);
		
		//인터넷이 접속 되어 있으면 주변 장소 목록을 불러온다.
		if(Common_Functions.isNetworkAvailable(Camera_Map.this,0)){
			Loadmapdata(m_dblCurrentLatitude,m_dblCurrentLongitude);
		}

    }

    /*경로 정보는 표시하지 않는다.*/
    protected boolean isRouteDisplayed() { 
        return false; 
    }

	/*dblCurrentLatitude= 사용자의 현재 위치 위도. 
	 * dblCurrentLongitude= 사용자의 현재 위치 경도.*/
	private void Loadmapdata(final Double dblCurrentLatitude,final Double dblCurrentLongitude){
		// 0 is the value of View.VISIBLE.
		Progress_map.setVisibility(0);

		Thread th = new Thread() {
			public void run() {
				try{
					mdatamap=new ArrayList<Map<String,Object>>();
					// Replaces the empty list just created; an IOException leaves null so the
					// handler skips binding.
					mdatamap=Camera_Json.ReturnGetFetchGeoPlacesListList(String.valueOf(dblCurrentLatitude), String.valueOf(dblCurrentLongitude));
				}catch(IOException e){
					e.printStackTrace();
					mdatamap=null;
				}finally{
		            // Sent from finally so the progress panel is hidden even after a failed fetch.
		            Message msg = new Message();
		            msg.what = 0;
		            loveMessageHandler.sendMessage(msg);	
				}
			}
		};
		th.start();
	}
	
	//수신 했을때.
	private Handler loveMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 0 means the list fetch finished, 1 means the long-press timer ran out.
			switch(msg.what){
			case 0:
				//수신을 했을때.

				if(mdatamap!=null && mdatamap.size()>0){
					
					setloaddata();
				}
			
				// Hidden whatever the result; an empty or null result leaves the previous adapter
				// in place.
				Progress_map.setVisibility(View.INVISIBLE);
			    removeMessages(0);
			break;
			case 1:
				// Only a press still held at 1 is promoted; if ACTION_UP already reset it to 0,
				// the timer has no effect.
				if(m_presslong==1)
					m_presslong=2;
				
				if(m_presslong==2){
				myProjection=m_mapView.getProjection();
				// Rebuilds the marker at its press-time pixel so it redraws with the drag bitmap.
				currentGeoPoint=myProjection.fromPixels(selectstartx, selectstarty);
				m_myOverlay = new MapOverlay(currentGeoPoint);
				m_mapView.getOverlays().clear();
				m_mapView.getOverlays().add(m_myOverlay);
				
				m_mapView.invalidate();
				}

			    removeMessages(1);
			break;
			}
		}
	};
	
	
	private void setloaddata(){
		
		// Rows display the "name" key of each map.
		adapter=new Camera_mapAdperstar(this,new String[]{"name"},mdatamap);
		lst_cameramap.setAdapter(adapter);
		lst_cameramap.setOnItemClickListener(ListView_OnItemClickListener);
	}	
	
	/*롱클릭*/
	private void longpress(){
		Thread th = new Thread() {
			public void run() {
				try{
					// Two 3000 ms sleeps, so drag mode begins about 6 s after the press if the
					// finger stays down.
					for(int i=0;i<2;i++){
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}						 
					}
					
				}finally{
		            // Posted from finally so the handler always re-checks m_presslong.
		            Message msg = new Message();
		            msg.what = 1;
		            loveMessageHandler.sendMessage(msg);	
				}
			}
		};
		th.start();		
	}
	
	/*현재 버턴 클릭시 현재 위치로 이동.*/
	private View.OnClickListener ButtonLocal_OnClick = new View.OnClickListener() { //현재위치.
		public void onClick(View v) {
			if(m_dblCurrentLatitude!=0 && m_dblCurrentLongitude!=0){
				currentGeoPoint = new GeoPoint((int) (m_dblCurrentLatitude * 1E6),(int) (m_dblCurrentLongitude * 1E6));
				m_mapController.animateTo(currentGeoPoint);
				m_mapController.setCenter(currentGeoPoint);
			}
		}
	};
	
	
	/*사용자 위치 표시 오버레이.*/ //내 위치
	class MapOverlay extends Overlay {
		/* 지도에 표시할 위치*/
		private GeoPoint m_geopoint=null;
		/* 표시문자 */
		private String m_strName;
		private Paint mPaint = new Paint();
		public MapOverlay(GeoPoint geopoint){

			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setAntiAlias(true);//안티앨리어싱 효과
			mPaint.setTextSize(20);
			mPaint.setColor(Color.BLUE);
			
			m_geopoint=geopoint;
		}
		
		//이미지 등을 등록하기 위해서 draw(Canvas, MapView, boolean) 을 오버라이드 함.
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {	
			super.draw(canvas,mapView, shadow);
			Point screenPts=new Point();

			// Converts the geo position to pixels for the map's current pan and zoom.
			mapView.getProjection().toPixels(m_geopoint, screenPts); // 마커 표시할 GeoPoint를 입력

			// Both bitmaps are decoded once on first use and cached in activity fields, so every
			// MapOverlay instance reuses them.
			if(m_presslong==0){
				if (bmp==null){
					bmp = BitmapFactory.decodeResource(getResources(), R.drawable.pk_share_location_change);
					// Offsetting by half the size centres the image on the point.
					canvas.drawBitmap(bmp, screenPts.x - bmp.getWidth()/2, screenPts.y -bmp.getHeight()/2 , null);
				}else{
					canvas.drawBitmap(bmp, screenPts.x - bmp.getWidth()/2, screenPts.y -bmp.getHeight()/2 , null);
				}
			}else{
				if (bmp1==null){
					bmp1 = BitmapFactory.decodeResource(getResources(), R.drawable.pk_share_location_change1);
					canvas.drawBitmap(bmp1, screenPts.x - bmp1.getWidth()/2, screenPts.y -bmp1.getHeight()/2, null);
				}else{
					canvas.drawBitmap(bmp1, screenPts.x - bmp1.getWidth()/2, screenPts.y - bmp1.getHeight()/2, null);
				}
			}
		}
	}
	
	//리스트 클리기
	private AdapterView.OnItemClickListener ListView_OnItemClickListener=new 
											AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int index,long id) {
			if(mdatamap==null || index<0 || index>=mdatamap.size())
				return;
			// Returns the tapped name with result code 1.
			straddr = mdatamap.get(index).get("name").toString();
			Intent it = new Intent(); 
            it.putExtra("addr", straddr); 
            setResult(1, it); 
			finish();
		}
	};
	
	private OnClickListener OnClick_but=new OnClickListener() {
		
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.but_cammapexit:
					Intent it = new Intent(); 
					if(straddr==null)
						straddr="";
					
					it.putExtra("addr", straddr); 
					// Result code 2 carries straddr, which is empty unless an item was chosen
					// earlier.
					setResult(2, it); 
					finish();
				break;
				case R.id.but_cammapok:
					try{
						// Converts back from microdegrees, e.g. 37500000 becomes 37.5.
						double dlat=(double)currentGeoPoint.getLatitudeE6()/1E6;
						double dlon=(double)currentGeoPoint.getLongitudeE6()/1E6;

						// Nulling first makes item clicks during the reload return early.
						mdatamap=null;
						// If currentGeoPoint is null, the exception is caught below and no reload
						// happens.
						Loadmapdata(dlat, dlon);
					}catch(Exception e){
						
					}
				break;
			}
		}
	};
	
	private OnTouchListener BackButtonTouchListener = new OnTouchListener() { // 지도 터치 이벤트.
		public boolean onTouch(View v, MotionEvent event) {
			try{
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					selectendx=(int)event.getX();
					selectendy=(int)event.getY();
					
					myProjection=m_mapView.getProjection();
					Point pos=myProjection.toPixels(currentGeoPoint, null);
					selectstartx=pos.x;
					selectstarty=pos.y;
					
					// Both axes must be within 60 px; e.g. marker at (200,210) and touch at
					// (240,250) gives 40 and 40, which starts the timer.
					if(Math.abs(event.getX()-selectstartx)<60 && 
							Math.abs(event.getY()-selectstarty)<60){
						m_presslong=1;
						longpress();
					}
					
					// Returning false lets the MapView still pan on this touch.
					return false;
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					// Lifting the finger cancels any pending or active drag mode.
					m_presslong=0;
					
					if(m_movezt==2){ //마커 이동 상태일때.
						selectstartx=inX+bmp1.getWidth()/2;
						selectstarty=inY+bmp1.getHeight()/2;
						
						myProjection=m_mapView.getProjection();
						currentGeoPoint=myProjection.fromPixels(selectstartx, selectstarty);
						m_myOverlay = new MapOverlay(currentGeoPoint);
						m_mapView.getOverlays().clear();
						m_mapView.getOverlays().add(m_myOverlay);	
						
						//고정점 이동했으로 0으로 변경.
						m_movezt=0;
						m_mapView.invalidate();
					}else{
						// Equivalent to selectstartx plus the signed offset; e.g. start 200, down
						// at 230, up at 250 gives 220.
						if((int)event.getX()-selectendx>0)
							inX=selectstartx+Math.abs((int)event.getX()-selectendx);
						else
							inX=selectstartx-Math.abs((int)event.getX()-selectendx);
						
						if((int)event.getY()-selectendy>0)
							inY=selectstarty+Math.abs((int)event.getY()-selectendy);
						else
							inY=selectstarty-Math.abs((int)event.getY()-selectendy);										
					}
					
					return false;
				}else if(event.getAction()==MotionEvent.ACTION_MOVE){
					// In drag mode the marker follows the finger offset, and returning true keeps
					// the map from panning.
					if(m_presslong==2){
						if((int)event.getX()-selectendx>0)
							inX=selectstartx+Math.abs((int)event.getX()-selectendx);
						else
							inX=selectstartx-Math.abs((int)event.getX()-selectendx);
						
						if((int)event.getY()-selectendy>0)
							inY=selectstarty+Math.abs((int)event.getY()-selectendy);
						else
							inY=selectstarty-Math.abs((int)event.getY()-selectendy);

						myProjection=m_mapView.getProjection();
						currentGeoPoint=myProjection.fromPixels(inX, inY);
						m_myOverlay = new MapOverlay(currentGeoPoint);
						m_mapView.getOverlays().clear();
						m_mapView.getOverlays().add(m_myOverlay);
						m_mapView.invalidate();
						
						return true;
					}else{
						
						// While the timer is pending, moves are consumed so the map stays still
						// under the marker.
						if(m_presslong!=0)
							return true;
						else
							return false;
					}
				}
			}catch(Exception e){
				// Any exception, such as a null currentGeoPoint in toPixels, hands the event to
				// the map.
				return false;
			}
			// Other actions are consumed only while a press is pending or dragging.
			return m_presslong!=0;
		}
	};	 
	
}
