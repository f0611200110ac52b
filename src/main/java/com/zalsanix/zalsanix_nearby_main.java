package com.zalsanix;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.CyriTia.R;
import com.common.Common_Functions;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//附近页面(底部栏Nearby): 地图上显示当前位置和屏幕范围内的城市(table_CityWall),
//点击标注弹出气泡, 点击气泡进入城市照片墙 zalsanix_nearby_city; 也可按城市名搜索
public class zalsanix_nearby_main extends MapActivity {
	private Context myContext = null;
	private Common_Functions localFun = null;
	private zalsanix_myphoto_Function Fun = null;
	private MapView myMap = null;
	private MapController myController = null;
	private List<Map<String, Object>> CityArray = null;
	private View popView = null;
	private TextView map_bubbleTitle = null;
	private EditText editTextNearbySearch = null;
	private View ProgressLoading_Main = null;
	// 0 卫星图, 1 地图
	private int intMode = 0;
	// 气泡所指城市在CityArray中的位置, -1为当前位置
	private int intSelect = -1;
	private int ZOOM_LEVEL = 8;
	// 缺省坐标为西安市
	private double myLatitude = 34.213225993843885;
	private double myLongitude = 108.86707544946289;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.zalsanix_nearby_main);

		myContext = this;
		Fun = new zalsanix_myphoto_Function(myContext);
		localFun = new Common_Functions(myContext);
		Location myLocation = localFun.getLocation(myContext);
		if (myLocation != null) {
			myLatitude = myLocation.getLatitude();
			myLongitude = myLocation.getLongitude();
		}

		myMap = (MapView) findViewById(R.id.map_view_nearby);
		myMap.setSatellite(true);
		myController = myMap.getController();
		myController.setZoom(ZOOM_LEVEL);
		myController.setCenter(localFun.getPoint(myLatitude, myLongitude));

		// 城市气泡
		popView = View.inflate(this, R.layout.zalsanix_nearby_overlay_pop, null);
		myMap.addView(popView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		popView.setVisibility(View.GONE);
		map_bubbleTitle = (TextView) popView.findViewById(R.id.map_bubbleTitle);
		popView.findViewById(R.id.map_bubbleImage).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OpenCityWall(intSelect < 0 ? null : CityArray.get(intSelect));
			}
		});

		// 卫星图和地图切换
		findViewById(R.id.zalsanix_map_mode).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intMode = 1 - intMode;
				myMap.setSatellite(intMode == 0);
			}
		});

		// 按城市名搜索
		editTextNearbySearch = (EditText) findViewById(R.id.editTextNearbySearch);
		findViewById(R.id.buttonNearbySearch).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				List<Map<String, Object>> SearchArray = Fun.getDataArrayList(Fun.getNearbyCityByCityName(editTextNearbySearch.getText().toString().trim()));
				if (SearchArray.size() > 0) {
					OpenCityWall(SearchArray.get(0));
				} else {
					Toast.makeText(myContext, R.string.zalsanix_nearby_searchtext, Toast.LENGTH_SHORT).show();
				}
			}
		});

		ProgressLoading_Main = findViewById(R.id.ProgressLoading_Main);
		LoadCityData();
	}

	// 读取屏幕范围内的城市, 城市表为空或超过3天时用本地照片的城市重建
	private void LoadCityData() {
		ProgressLoading_Main.setVisibility(View.VISIBLE);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		double x = Fun.lngToX(myLongitude, ZOOM_LEVEL);
		double y = Fun.latToY(myLatitude, ZOOM_LEVEL);
		final double Lng1 = Fun.XToLng(x - dm.widthPixels / 2, ZOOM_LEVEL);
		final double Lng2 = Fun.XToLng(x + dm.widthPixels / 2, ZOOM_LEVEL);
		final double Lat1 = Fun.YToLat(y - dm.heightPixels / 2, ZOOM_LEVEL);
		final double Lat2 = Fun.YToLat(y + dm.heightPixels / 2, ZOOM_LEVEL);
		new Thread() {
			public void run() {
				try {
					if (Fun.existNearbyCity() == 0 || Fun.checkNearbyCity() > 0) {
						Fun.insertNearbyCity(Fun.getDataArrayList(Fun.getMyPhotoCity()));
					}
					CityArray = Fun.getDataArrayList(Fun.getNearbyCity(Lng1, Lat1, Lng2, Lat2));
				} catch (Exception e) {
					Log.e("AppLog", "zalsanix_nearby_main is Error in LoadCityData");
				} finally {
					myHandler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			LoadDataToMap();
			ProgressLoading_Main.setVisibility(View.GONE);
		}
	};

	// 城市标注和当前位置标注, 标注的snippet为城市在CityArray中的位置
	private void LoadDataToMap() {
		List<OverlayItem> CityItems = new ArrayList<OverlayItem>();
		for (int i = 0; CityArray != null && i < CityArray.size(); i++) {
			try {
				CityItems.add(new OverlayItem(localFun.getPoint(Double.valueOf(CityArray.get(i).get("center_lat").toString()),
						Double.valueOf(CityArray.get(i).get("center_lon").toString())),
						String.valueOf(CityArray.get(i).get("city_name")), String.valueOf(i)));
			} catch (Exception e) {
				Log.e("AppLog", "zalsanix_nearby_main is Error in LoadDataToMap");
			}
		}
		List<OverlayItem> MeItems = new ArrayList<OverlayItem>();
		MeItems.add(new OverlayItem(localFun.getPoint(myLatitude, myLongitude), "当前位置", "-1"));
		myMap.getOverlays().clear();
		myMap.getOverlays().add(new CityOverlay(getResources().getDrawable(R.drawable.zalsanix_nearby_marker), CityItems));
		myMap.getOverlays().add(new CityOverlay(getResources().getDrawable(R.drawable.zalsanix_nearby_marker_me), MeItems));
		myMap.postInvalidate();
	}

	// 打开城市照片墙, city为null时为当前位置的附近照片
	private void OpenCityWall(Map<String, Object> city) {
		Bundle b = new Bundle();
		if (city == null) {
			b.putString("strCityID", "-1");
			b.putString("strCityName", "当前位置");
			b.putString("strLat", String.valueOf(myLatitude));
			b.putString("strLon", String.valueOf(myLongitude));
		} else {
			// 本机照片的城市没有服务器的城市编号("-1"), 以城市名代替
			b.putString("strCityID", "-1".equals(city.get("city_id")) ? String.valueOf(city.get("city_name")) : String.valueOf(city.get("city_id")));
			b.putString("strCityName", String.valueOf(city.get("city_name")));
			b.putString("strLat", String.valueOf(city.get("center_lat")));
			b.putString("strLon", String.valueOf(city.get("center_lon")));
		}
		Intent intent = new Intent(myContext, zalsanix_nearby_city.class);
		intent.putExtras(b);
		startActivity(intent);
	}

	class CityOverlay extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> myOverlayItem = null;

		public CityOverlay(Drawable marker, List<OverlayItem> listitems) {
			super(boundCenterBottom(marker));
			myOverlayItem = listitems;
			populate();
		}

		protected OverlayItem createItem(int i) {
			return myOverlayItem.get(i);
		}

		public int size() {
			return myOverlayItem.size();
		}

		// 点击标注: 气泡显示城市名
		protected boolean onTap(int i) {
			OverlayItem item = myOverlayItem.get(i);
			intSelect = Integer.valueOf(item.getSnippet());
			map_bubbleTitle.setText(item.getTitle());
			MapView.LayoutParams geoLP = (MapView.LayoutParams) popView.getLayoutParams();
			geoLP.point = item.getPoint();
			myMap.updateViewLayout(popView, geoLP);
			popView.setVisibility(View.VISIBLE);
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			zalsanix_main.group.Show_Show_Camera();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected boolean isRouteDisplayed() {
		return false;
	}
}
