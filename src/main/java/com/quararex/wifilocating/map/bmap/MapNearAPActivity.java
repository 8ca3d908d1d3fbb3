/*
 * Shows Wi-Fi access points near a point on a Baidu map, where the point is the user's location,
 * the map centre, or a geocoded address. onResume decides whether to search, using the static
 * searchMode and the statusTracker state. queryNearby starts a thread whose work,
 * queryNearbyInBackground, fetches nearby APs, sorts them into fresh lists keyed by modeKeys,
 * and posts them in QueryResultTask to mainHandler, which makes them resultMap. showQueryResult
 * turns those lists into markers on the per-type ApOverlays, and tapping an AP fills the details
 * dialog, reverse-geocoding its position when no address is cached. The paused flag lets the
 * background thread drop results while the screen is not in front.
 */
package com.quararex.wifilocating.map.bmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lantern.coop.core.CoopManager;
import com.shangwangshenqi.wifi.R;
import com.quararex.wifilocating.api.ApQueryApi;
import com.quararex.wifilocating.analytics.EventLogger;
import com.quararex.wifilocating.application.GlobalApplication;
import com.quararex.wifilocating.map.MapManagerHolder;
import com.quararex.wifilocating.ui.activity.support.AccessPoint;
import com.quararex.wifilocating.util.ApRepository;
import com.quararex.wifilocating.util.MapLocationListener;
import com.quararex.wifilocating.util.StatLogger;
import com.quararex.wifilocating.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapNearAPActivity extends Activity {

	/**
	 * Static, so it outlives this activity instance and carries the chosen mode between
	 * onActivityResult, btnRefresh and onResume. onDestroy sets it back to null so the next
	 * onCreate starts in Location mode.
	 */
	public static SearchMode searchMode = null;
	
	private BMapManager mapManager = null;

	/**
	 * Location request counter shared by all instances; startLocationThread advances it before
	 * each LocateThread and wraps it to 0 after 999999.
	 */
	static int requestSeq = 0;

	/**
	 * 界面是否已暂停。若为true，后台查询线程不再处理查询结果。
	 */
	boolean paused = false;
	
	/**
	 * Last JSON answer from ApQueryApi.queryNearby, written by the background query; null after
	 * both attempts failed.
	 */
	JSONObject queryResult;
	String totalText;
	/**
	 * apCount is the number of APs put into resultMap, or -1 after a failed query. apLimit is the
	 * server's "limit" value; it keeps the value from earlier answers and sets no limit until one
	 * carries it.
	 */
	int apCount, apLimit = Integer.MAX_VALUE;
	
	/**
	 * Holds the search state string checked or set in this class (onCreate, refreshing, querying,
	 * queryEnd, queryErr, poiing, poiErr, end, and locating/locErr when checked). Busy states
	 * block new queries, and onResume searches again unless the state is end.
	 */
	StatLogger statusTracker = new StatLogger();
	private StatLogger eventTracker = new StatLogger();
	
	/**
	 * 主线程Handler, 重要，因为所有Activity的Task需要在主线程中执行
	 */
	Handler mainHandler = new Handler();
	Handler backgroundHandler = new Handler();
	
	private SearchListener searchListener;
	private MapTapListener mapTapListener;
	private MapStateListener mapStateListener;
	private MapLoadListener mapLoadListener;
	private SearchResultHandler searchHandler;
	
	/**
	 * 界面组件
	 */
	RelativeLayout dialogWindow;
	LinearLayout dialogContent;
	private TextView resultText;
	private LinearLayout loadingView;
	MapView mapView;
	
	/**
	 * 地图相关对象
	 */
	MKSearch search;
	WifiManager wifiManager;
	MapController mapController = null;
	MyLocationOverlay locationOverlay;
	private int zoomLevel = 15;
	
	/**
	 * Marker drawable per AP type. onCreate builds one ApOverlay per entry into overlayMap with
	 * the same four keys as modeKeys, so overlayMap.get(modeKeys[i]) always finds an overlay.
	 */
	private Map iconMap = new HashMap();
	
	Map overlayMap = new HashMap();
	/* {key:current|lock|unlock|free, value:查询结果列表} */
	Map resultMap = new HashMap();
	/**
	 * Order in which result lists are walked and their overlays re-added in showQueryResult.
	 */
	final String[] modeKeys = {"lock", "unlock", "free", "current"};
	
	private boolean hasError = false;
	
	LocationData locationData = null;
	MapLocationListener listener = null;
	
	/**
	 * centerPoint is the point last queried; the empty-result branch of showQueryResult re-centres
	 * the map on it.
	 */
	GeoPoint centerPoint = null, lastPoint = null;
	/**
	 * Sent to the server only in Location mode; the other modes query with empty filters.
	 */
	String categoryFilter = "", subFilter = "";
	
	int pendingCount = 0;
	private boolean refreshing = false;
	private String cityName = "", addressText = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.act_map_nearby_b);
    	
    	// Wider screens start one zoom level closer, 16 instead of 15.
    	if (MapManagerHolder.screenWidth >= 960) zoomLevel = 16;
    	
    	// Only the first instance, or one created after onDestroy cleared the static mode, starts
    	// in Location mode; otherwise the mode left by an earlier instance is kept.
    	if (searchMode == null) {
    		searchMode = SearchMode.Location;
    		searchMode.reset();
    	}
    	
    	wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
    	statusTracker.setState("onCreate");
    	
    	eventTracker.isState("self");

    	paused = false;
    	
    	/**
    	 * 获取重要界面组件
    	 */
    	loadingView = (LinearLayout) findViewById(R.id.act_map_nearby_msg_loading);
    	resultText = (TextView) findViewById(R.id.act_map_nearby_msg_result);
    	dialogWindow = (RelativeLayout) findViewById(R.id.map_nearby_dialog_window);
    	dialogContent = (LinearLayout) findViewById(R.id.map_nearby_dialog_content);

    	/**
    	 * 设置地图视图
    	 */
    	mapView = (MapView)findViewById(R.id.act_map_nearby_mapview);

        // Posted to the main handler from the main thread, so MapInitTask runs only after onCreate
        // has returned and the setup below is done.
        mainHandler.post(new MapInitTask(this));

    	mapManager = MapManagerHolder.getInstance().mapService.getMapManager();
    	
    	mapController = mapView.getController();
    	mapController.enableClick(true);
    	mapController.setZoom(zoomLevel);
    	
        /** ============此段代码添加我当前位置相关============ */
        locationOverlay = new MyLocationOverlay(mapView);
        // The overlay reads this shared LocationData. showQueryResult re-adds the overlay only
        // once the latitude is above 1.0, that is after a position has been written into it.
        locationOverlay.setMarker(getResources().getDrawable(R.drawable.ic_map_loc_pos));
        locationData = new LocationData();
    	locationOverlay.setData(locationData);
    	
    	// A failure here is ignored and setup continues.
    	try {
    		locationOverlay.disableCompass();
    	}
    	catch (Exception e) {}
    	
    	/**
    	 * 加载Marker图标，同时创建额外的Overlay对象
    	 */
    	iconMap.put("current", getResources().getDrawable(R.drawable.ic_map_wifi_current));
    	iconMap.put("lock", getResources().getDrawable(R.drawable.ic_map_wifi_lock));
    	iconMap.put("unlock", getResources().getDrawable(R.drawable.ic_map_wifi_unlock));
    	iconMap.put("free", getResources().getDrawable(R.drawable.ic_map_wifi_free));
    	
    	for (Iterator iter = iconMap.entrySet().iterator(); iter.hasNext();) {
    		Map.Entry entry = (Map.Entry) iter.next();
    		String key = (String) entry.getKey();
    		Drawable marker = (Drawable) entry.getValue();
    		
    		// A Drawable without bounds draws nothing, so each marker gets its intrinsic size
    		// before it is handed to its overlay.
    		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
    		// Each type gets its own overlay, carrying its type key, the security label array and
    		// tap listeners that point back to this activity.
    		ApOverlay myOverlay = new ApOverlay(marker, mapView);
    		myOverlay.setApType(key);
    		myOverlay.setSecurityNames(getResources().getStringArray(R.array.wifi_security));
    		myOverlay.setApTapListener(new ApTapListener(this));

    		myOverlay.setOverlayTapListener(new OverlayTapListener(this));
    		overlayMap.put(key, myOverlay);
    		mapView.getOverlays().add(myOverlay);
    	}

    	searchListener = new SearchResultListener(this);
    	
    	mapTapListener = new MapTapHandler(this);
    	mapStateListener = new MapStateHandler(this);
    	mapLoadListener = new MapLoadHandler(this);
    	mapView.setTouchListener(mapTapListener);
    	mapView.setStatusListener(mapStateListener);
    	mapView.setLoadListener(mapLoadListener);
    	
    	// search reports through searchHandler, which forwards to searchListener.
    	searchHandler = new SearchResultHandler();
    	searchHandler.setListener(searchListener);
    	
    	search = new MKSearch();
    	search.init(mapManager, searchHandler);
    }
    
    public void btnBack(View v) {

    	finish();
    }
    
    public void btnLocation(View v) {

    	// Ignored while a location fix or an AP query is already running, so repeated taps don't
    	// start parallel searches.
    	if (!statusTracker.isInState("locating", "querying")) {
        	searchMode = SearchMode.Location;
    		// Cleared so that onResume does not repeat the search this tap has just started.
    		searchMode.setRefreshNeeded(false);
    		locateUser();
    		startLocationThread();
    	}
    }
    
    public void btnRefresh(View v) {

    	if (!statusTracker.isInState("locating", "querying")) {
        	// Any exception in this block is swallowed and no query starts.
        	try {
        		statusTracker.setState("refreshing");
        		centerPoint = mapView.getMapCenter();
        		searchMode = SearchMode.LaLo;
        		// Converts E6 integers to decimal degrees, e.g. latitudeE6 31234567 becomes
        		// "31.234567". The value is saved in searchMode so onResume can rebuild the point
        		// in LaLo mode.
        		String LaLo[] = {String.valueOf(centerPoint.getLatitudeE6()/1e6),
        				String.valueOf(centerPoint.getLongitudeE6()/1e6)};
        		searchMode.setLatLng(LaLo[0], LaLo[1]);
        		searchMode.setRefreshNeeded(false);
        		queryNearby(centerPoint);
        	} catch (Exception e) {
        	}
    	}
    }

    public void btnSearchkey(View v) 
    {
        Intent intent = new Intent(this, MapKeySearchActivity.class);
        // Request code 1 is the one onActivityResult checks to read the city and address chosen
        // there.
        startActivityForResult(intent, 1); 
    	EventLogger.getInstance().onEvent("wk017");
    }
    
    public void clickNoop(View v) {
    	
    }
    
    public void hideDialog(View v) {
    	
    	dialogWindow.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent intent) 
    { 
        switch (requestCode) 
        { 
            //接收关键字搜索界面返回的数据
            case 1: 
                switch (resultCode) 
                { 
                    case Activity.RESULT_OK: 
                    	Bundle bd = intent.getExtras();
                    	cityName = bd.getString("city");
                    	addressText = bd.getString("addr");
                    	/**
                    	 * 使用SearchMode.Address处理按照地址搜索AP的逻辑
                    	 */
                    	searchMode = SearchMode.Address;
                    	// onActivityResult runs before onResume, so Address mode with
                    	// refreshNeeded true makes the coming onResume geocode this address.
                    	searchMode.setRefreshNeeded(true);
                    	searchMode.setAddress(bd.getString("city"), bd.getString("addr"));
                        break; 
                    default: 
                        break; 
                } 
            default:
            	break;
        }
    }

    @Override
    protected void onDestroy() {

    	// The location listener is detached only if one was set; errors during removal are
    	// ignored.
    	if (listener != null) {
    		try {
    			MapManagerHolder.getInstance().mapService.removeLocationListener(listener);
    		} catch (Exception e) {
    		}
    	}
    	
    	CoopManager cmgr = CoopManager.getInstance();
    	cmgr.release();

    	// Clearing the static mode makes the next instance start fresh in Location mode.
    	searchMode = null;
    	
    	try {
    		mapView.destroy();
    	} catch (Exception e) {
    	}
    	super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

    	boolean rc = false;
    	
        // Back first closes an open AP dialog and is consumed; only otherwise does it reach the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && dialogWindow.getVisibility() == View.VISIBLE) {
        	
        	dialogWindow.setVisibility(View.GONE);
            rc = true;
        } else {
            rc = super.onKeyDown(keyCode, event);
        }
        return rc;
    }

    @Override
    protected void onPause() {

    	// Read by the background query, which drops its result while this is true.
    	paused = true;
    	mapView.onPause();
    	super.onPause();
    }
    
	@Override
	protected void onResume() {
		paused = false;
		mapView.onResume();
		super.onResume();
		boolean rc = true;
		
		// Searches when a mode asked for it, or when the last search never reached end: on first
		// start (state onCreate), after a query error, or after a pause discarded the result.
		// refreshNeeded is cleared first so the search runs once. searchMode is non-null here
		// because onCreate set it.
		if (searchMode.isRefreshNeeded() || !statusTracker.isState("end")) {
			searchMode.setRefreshNeeded(false);
			switch (searchMode) {
			case Location:
				locateUser();
				startLocationThread();
				break;
			case LaLo:
				String[] LaLo = searchMode.getLatLng();
				// Rebuilds the point from the strings btnRefresh saved, e.g. "31.234567" becomes
				// 31234567; the int cast truncates.
				centerPoint = new GeoPoint((int) (Double.valueOf(LaLo[0]) * 1e6), (int) (Double.valueOf(LaLo[1]) * 1e6));
				mapController.setCenter(centerPoint);
				mapView.refresh();
				queryNearby(centerPoint);
				break;
			case Address:
				/* 搜索地址有可能失败，需设置好提示 */
				statusTracker.setState("poiing");
	        	// poiing makes queryNearbyInBackground refuse to run until the state moves on.
	        	showLoading(R.string.act_mapnearap_msg_keysearch);
				
				if (!StringUtil.isEmpty(addressText)) {
		        	// A fresh MKSearch is bound to searchHandler before each geocode.
		        	search = new MKSearch();
		        	search.init(mapManager, searchHandler);
					// Only a return of 0 counts as success. An empty address skips the call and
					// counts as failure, which shows the message and a toast.
					rc = search.geocode(addressText, cityName) == 0;
				} else {
					rc = false;
				}
				
				if (!rc) {
					statusTracker.setState("poiErr");
					showResultMessage(R.string.act_mapnearap_query_keysearch_fail);
					Toast.makeText(this, getString(R.string.act_mapnearap_query_keysearch_fail), Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 显示Loading的Helper函数
	 * 
	 * @param msgId
	 */
	private void showLoading(int msgId) {

		// The loading view's second child must be the TextView that holds the message.
		String msg = getString(msgId);
		((TextView) loadingView.getChildAt(1)).setText(msg);
		loadingView.setVisibility(View.VISIBLE);
		resultText.setVisibility(View.GONE);
	}

	/**
	 * 根据经纬度查询附近AP的Helper函数
	 * 
	 * @param center
	 */
	private void queryNearby(GeoPoint center) {

		// Converts E6 integers to degrees, e.g. 31234567 becomes 31.234567.
		double la = center.getLatitudeE6() / 1E6;
		double lo = center.getLongitudeE6() / 1E6;

		/**
		 * 经纬度任一为0的时候即为查询失败且结束
		 */
		if (la == 0 || lo == 0) {
			statusTracker.setState("poiErr");
			showResultMessage(R.string.act_mapnearap_query_failed);
			Toast.makeText(this, R.string.act_mapnearap_query_failed,
					Toast.LENGTH_SHORT).show();
		} else {
		/**
		 * 获得经纬度后，于后台线程内查询附近AP
		 */
			showLoading(R.string.act_mapnearap_msg_querying);
			// Stored so the empty-result branch of showQueryResult can re-centre on the queried
			// point.
			centerPoint = new GeoPoint((int) (la * 1E6), (int) (lo * 1E6));
			new NearbyQueryThread(this, la, lo).start();
		}
	}

	/**
	 * 后台线程内执行的附近AP查询，失败时最多重试一次，结果按类型存入resultMap
	 */
	static void queryNearbyInBackground(MapNearAPActivity activity, double la, double lo) {
		// Returns without posting anything while locating, geocoding or another query is running,
		// or after a location or geocode error.
		if (activity.statusTracker.isInState("locating", "locErr", "poiing", "poiErr", "querying"))
			return;

		activity.statusTracker.setState("querying");
		int tries = 0;
		// At most two attempts, one second apart: try 1 fails, tries > 1 is false, sleep, then try
		// 2. The loop ends after that try whether it succeeds or fails.
		while (true) {
			tries++;
			if (searchMode == SearchMode.Location) {
				activity.queryResult = ApQueryApi.queryNearby(String.valueOf(la), String.valueOf(lo), "2",
						activity.categoryFilter, activity.subFilter);
			} else {
				activity.queryResult = ApQueryApi.queryNearby(String.valueOf(la), String.valueOf(lo), "2", "", "");
			}
			if (activity.queryResult != null) {
				try {
					// limit is optional; without it apLimit keeps its previous value.
					if (activity.queryResult.has("limit")) {
						activity.apLimit = activity.queryResult.getInt("limit");
					}
				} catch (Exception e) {
				}
				break;
			}
			if (tries > 1) {
				break;
			}
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
			}
		}

		Map results = null;
		// Both attempts failed: apCount becomes -1, the state becomes queryErr, and
		// showQueryResult shows the failure.
		if (activity.queryResult == null) {
			activity.apCount = -1;
			activity.statusTracker.setState("queryErr");
		} else {
			activity.apCount = 0;
			int state;
			try {
				// A missing or non-integer state counts as -1, which leads to queryErr.
				state = activity.queryResult.getInt("state");
			} catch (JSONException e) {
				e.printStackTrace();
				state = -1;
			}
			
			/* 界面已暂停，不再处理查询结果 */
			if (activity.paused) {
				// When paused, returns without posting QueryResultTask. The state becomes queryEnd,
				// which is neither busy nor end, so the next onResume searches again.
				activity.statusTracker.setState("queryEnd");
				return;
			}
			
			if (state == 0) {
				String[] siteTypes = activity.getResources().getStringArray(R.array.map_address_aptype);
				int typeCount = siteTypes.length;
				// Fresh lists are filled here; QueryResultTask puts them in place of the previous
				// results and removes all markers on the main thread.
				results = activity.initResultLists();
				
				if (activity.queryResult.has("current")) {
					try {
						JSONObject current = activity.queryResult.getJSONObject("current");
						if (current.has("sitetype")) {
							int siteType = current.getInt("sitetype");
							// Index 0 and indexes outside the array leave sitetype as a number;
							// e.g. 2 with five names becomes siteTypes[2].
							if (siteType > 0 && siteType < typeCount) {
								current.put("sitetype", siteTypes[siteType]);
							}
						}
						((List) results.get("current")).add(current);
						activity.apCount++;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (activity.queryResult.has("list")) {
					JSONArray list = null;
					int total;
					try {
						// A list that cannot be read counts as empty.
						list = activity.queryResult.getJSONArray("list");
						total = list.length();
					} catch (JSONException e) {
						total = 0;
					}
					for (int i = 0; i < total; i++) {
						try {
							JSONObject ap = list.getJSONObject(i);
							/* 缺少经纬度的AP会在此抛出异常而被跳过 */
							ap.getDouble("lati");
							// Return values are unused. These calls only make an AP without
							// numeric lati/longi throw, so it is skipped and not counted.
							ap.getDouble("longi");
							int securityLevel = -1;
							// A missing securityLevel stays -1.
							try {
								securityLevel = ap.getInt("securityLevel");
							} catch (Exception e) {
							}
							if (ap.has("sitetype")) {
								int siteType = ap.getInt("sitetype");
								if (siteType > 0 && siteType < typeCount) {
									ap.put("sitetype", siteTypes[siteType]);
								}
							}
							// Level 0 goes to free; every other level, including -1, goes to
							// unlock.
							switch (securityLevel) {
							case 0:
								((List) results.get("free")).add(ap);
								break;
							default:
								((List) results.get("unlock")).add(ap);
								break;
							}
							activity.apCount++;
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Checked after each item, so apCount stops at apLimit. E.g. limit 10 with
						// a current AP gives 1 plus 9 list items.
						if (activity.apCount >= activity.apLimit) {
							break;
						}
					}
				}
				activity.statusTracker.setState("queryEnd");
			} else {
				activity.statusTracker.setState("queryErr");
			}
		}
		// Posted in every outcome except the early returns above, so the result is drawn on the
		// main thread.
		activity.mainHandler.post(new QueryResultTask(activity, results));
	}

	/**
	 * 反向地理编码完成后，将地址及POI信息写入对应位置的AP并显示
	 */
	static void onReverseGeocoded(MapNearAPActivity activity, MKAddrInfo info) {
		// Nothing happens when geocoding returned no address.
		if (info == null || TextUtils.isEmpty(info.strAddr))
			return;

		String address = info.strAddr;
		StringBuilder builder = new StringBuilder();
		ArrayList<MKPoiInfo> poiList = info.poiList;
		if (poiList != null) {
			// POI names are joined one per line, with no leading newline.
			for (int i = 0, size = poiList.size(); i < size; i++) {
				MKPoiInfo poiInfo = poiList.get(i);
				if (i == 0) {
					builder.append(poiInfo.name);
				} else {
					builder.append("\n");
					builder.append(poiInfo.name);
				}
			}
		}
		String poi = builder.toString();
		int latitudeE6 = info.geoPt.getLatitudeE6();
		int longitudeE6 = info.geoPt.getLongitudeE6();
		
		// Caches address and POI on every AP that has no addr and lies within 10 E6 units (under
		// 0.00001 degrees) of the geocoded point on both axes. E.g. AP latitude 31.2345671 gives
		// 31234567, which matches 31234560 (difference 7). A later tap on such an AP takes the
		// addr branch of showApInfo instead of geocoding again.
		for (int i = 0; i < activity.modeKeys.length; i++) {
			List list = (List) activity.resultMap.get(activity.modeKeys[i]);
			for (int j = 0, size = list.size(); j < size; j++) {
				JSONObject ap = (JSONObject) list.get(j);
				try {
					if (!ap.has("addr") || TextUtils.isEmpty(ap.getString("addr"))) {
						int apLatitudeE6 = (int) (ap.getDouble("lati") * 1E6);
						int apLongitudeE6 = (int) (ap.getDouble("longi") * 1E6);
						if (Math.abs(apLatitudeE6 - latitudeE6) < 10 && Math.abs(apLongitudeE6 - longitudeE6) < 10) {
							ap.put("addr", address);
							ap.put("poi", poi);
						}
					}
				} catch (JSONException e) {
				}
			}
		}
		// Appends the rows to the dialog content that is currently shown.
		activity.addInfoRows(address, poi);
	}

	/**
	 * 在对话框中显示热点的详细信息
	 */
	static void showApInfo(MapNearAPActivity activity, JSONObject ap) {
		try {
			activity.dialogContent.removeAllViews();
			String[] signalNames = activity.getResources().getStringArray(R.array.wifi_signal);
			// A missing ssid throws, the outer catch ends the method, and the dialog is not shown.
			String ssid = ap.getString("ssid");
			
			List<ScanResult> scanResults = activity.wifiManager.getScanResults();
			if (scanResults != null) {
				// Signal text comes from the first scan result whose SSID matches ignoring case.
				// calculateSignalLevel(level, 4) returns 0 to 3, which indexes the wifi_signal
				// names.
				for (ScanResult result : scanResults) {
					if (result.SSID != null && result.SSID.equalsIgnoreCase(ssid)) {
						ap.put("rssi", signalNames[WifiManager.calculateSignalLevel(result.level, 4)]);
						ap.put("frequency", "" + result.frequency);
						break;
					}
				}
			}
			
			AccessPoint point = ApRepository.getInstance().getCurrentAccessPoint();
			// Link speed is added only when this AP is the one the device is currently connected
			// to.
			if (point != null && point.ssid.equalsIgnoreCase(ssid)) {
				WifiInfo connectionInfo = GlobalApplication.getInstance().getWifiManager().getConnectionInfo();
				if (connectionInfo != null) {
					ap.put("linkspeed", "" + connectionInfo.getLinkSpeed());
				}
			}
			
			String[] infoKeys = {"ssid", "security", "rssi", "", "linkspeed", ""};
			String[] infoFormats = activity.getResources().getStringArray(R.array.map_apinfo_dialog_content);
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rowParams.setMargins(0, 5, 0, 5);
			// infoKeys[i] is formatted with infoFormats[i]. A key absent from ap makes getString
			// throw and that row is skipped, as is an empty value.
			for (int i = 0; i < infoKeys.length; i++) {
				try {
					String value = ap.getString(infoKeys[i]);
					if (value != null && !value.equalsIgnoreCase("")) {
						TextView row = new TextView(activity);
						row.setLayoutParams(rowParams);
						row.setTextSize(15);
						row.setTextColor(Color.WHITE);
						row.setText(String.format(infoFormats[i], value));
						activity.dialogContent.addView(row);
					}
				} catch (Exception e) {
				}
			}
			
			// Three sources of address. A server-supplied address shows owner/contact rows.
			// Otherwise a cached addr (and poi) from an earlier reverse geocode is used. Otherwise
			// a reverse geocode starts, and its rows are added when onReverseGeocoded runs.
			if (ap.has("address") && !ap.getString("address").equalsIgnoreCase("")) {
				String[] contactKeys = {"owner", "address", "sitetype", "phonenum"};
				String[] contactLabels = activity.getResources().getStringArray(R.array.map_apinfo_dialog_contact);
				for (int i = 0; i < contactKeys.length; i++) {
					if (ap.has(contactKeys[i]) && !ap.getString(contactKeys[i]).equalsIgnoreCase("")) {
						String labelText = contactLabels[i];
						String value = ap.getString(contactKeys[i]);
						LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						LinearLayout line = new LinearLayout(activity);
						line.setLayoutParams(lineParams);
						line.setOrientation(LinearLayout.HORIZONTAL);
						line.setGravity(Gravity.TOP);
						
						TextView label = new TextView(activity);
						label.setLayoutParams(labelParams);
						label.setTextSize(15);
						label.setTextColor(Color.WHITE);
						label.setText(labelText);
						
						TextView valueView = new TextView(activity);
						valueView.setLayoutParams(labelParams);
						valueView.setTextSize(15);
						valueView.setTextColor(Color.WHITE);
						valueView.setSingleLine(false);
						valueView.setText(value);
						
						line.addView(label);
						line.addView(valueView);
						activity.dialogContent.addView(line);
					}
				}
			} else if (ap.has("addr") && !ap.getString("addr").equalsIgnoreCase("")) {
				if (ap.has("poi") && !ap.getString("poi").equalsIgnoreCase("")) {
					activity.addInfoRows(ap.getString("addr"), ap.getString("poi"));
				} else {
					activity.addInfoRows(ap.getString("addr"), null);
				}
			} else {
				/* 尚无地址信息，通过反向地理编码获取 */
				activity.search.reverseGeocode(new GeoPoint((int) (ap.getDouble("lati") * 1E6),
						(int) (ap.getDouble("longi") * 1E6)));
			}
			// The dialog is shown even while the address is still being looked up.
			activity.dialogWindow.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	static void showLocating(MapNearAPActivity activity) {
		activity.showLoading(R.string.act_mapnearap_msg_locating);
	}

	static void startNearbyQuery(MapNearAPActivity activity, GeoPoint point) {
		activity.queryNearby(point);
	}

	/**
	 * 在地图上显示查询结果
	 */
	static void showQueryResult(MapNearAPActivity activity) {
		// Returns before the state becomes end, so the next onResume searches again.
		if (activity.statusTracker.isState("queryErr")) {
			activity.showResultMessage(R.string.act_mapnearap_query_failed);
			Toast.makeText(activity, activity.getString(R.string.act_mapnearap_toast_nowifi), Toast.LENGTH_LONG).show();
			return;
		}

		if (activity.apCount > 0) {
			// Removes every overlay, including locationOverlay, then re-adds only the AP overlays
			// that have results, in modeKeys order.
			activity.mapView.getOverlays().clear();
			for (int i = 0; i < activity.modeKeys.length; i++) {
				List results = (List) activity.resultMap.get(activity.modeKeys[i]);
				if (results.size() > 0) {
					ApOverlay overlay = (ApOverlay) activity.overlayMap.get(activity.modeKeys[i]);
					overlay.removeAll();
					activity.mapView.getOverlays().add(overlay);
					for (int j = 0, size = results.size(); j < size; j++) {
						JSONObject ap = (JSONObject) results.get(j);
						try {
							double la = ap.getDouble("lati");
							double lo = ap.getDouble("longi");
							GeoPoint point = new GeoPoint((int) (la * 1E6), (int) (lo * 1E6));
							// Each item carries its mode key as title and its list index j as
							// snippet; together they locate the AP's JSON in resultMap.
							overlay.addItem(new OverlayItem(point, activity.modeKeys[i], String.valueOf(j)));
						} catch (JSONException e) {
						}
					}
				}
			}
			// The location overlay comes back only once a latitude above 1.0 has been written into
			// locationData.
			if (activity.locationData.latitude > 1.0) {
				activity.mapView.getOverlays().add(activity.locationOverlay);
			}
			activity.mapView.refresh();
			
			/* 各搜索模式在此处的处理相同 */
			switch (searchMode) {
			default:
				break;
			}
			
			// Reaching the limit, e.g. apCount 10 with apLimit 10, picks the ap_total_jia string
			// instead of ap_total.
			if (activity.apCount >= activity.apLimit) {
				activity.totalText = String.format(activity.getString(R.string.act_mapnearap_ap_total_jia),
						activity.apCount);
			} else {
				activity.totalText = String.format(activity.getString(R.string.act_mapnearap_ap_total),
						activity.apCount);
			}
			// showError sets hasError, so this text stays when showResultMessage is called later.
			activity.showError(activity.totalText);
		} else {
			activity.mapView.getOverlays().clear();
			// With no APs the map goes back to the queried point.
			activity.mapView.getController().setCenter(activity.centerPoint);
			activity.showError(activity.getString(R.string.act_mapnearap_query_noap));
		}
		activity.mapView.refresh();
		// end makes onResume skip searching until a mode sets refreshNeeded.
		activity.statusTracker.setState("end");
	}

	/**
	 * 显示结果或错误信息，之后不再被showResultMessage覆盖
	 * @param msg
	 */
	private void showError(String msg) {

		// hasError is set only here and never cleared, so after the first call showResultMessage
		// no longer changes the text.
		hasError = true;
		resultText.setText(msg);
		resultText.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 显示搜索结果信息的Helper
	 * 
	 * @param msgId
	 */
	final void showResultMessage(int msgId) {
		// Once showError has run, the text is kept and only the visibility switch happens.
		if (!hasError) {
			String msg = getString(msgId);
			resultText.setText(msg);
		}

		resultText.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 更新热点信息视图的helper方法
	 * 
	 * @param address
	 * @param poi
	 */
	final void addInfoRows(String address, String poi) {
		// No row at all for a null or empty address; the poi row is added only when poi is
		// non-empty as well.
		if ((address == null) || address.equalsIgnoreCase(""))
			return;

		LinearLayout.LayoutParams apTipParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		apTipParams.setMargins(0, 5, 0, 5);
        LinearLayout aprow = new LinearLayout(this);
        aprow.setLayoutParams(apTipParams);
        aprow.setOrientation(LinearLayout.HORIZONTAL);

        TextView label = new TextView(this);
        label.setLayoutParams(labelParams);
        label.setTextSize(15);
        label.setTextColor(Color.WHITE);
        // The label is the address format string filled with an empty value.
        label.setText(String.format(getString(R.string.act_mapnearap_info_address), ""));
        
        TextView apAddress = new TextView(this);
        apAddress.setLayoutParams(labelParams);
        apAddress.setGravity(Gravity.LEFT);
        apAddress.setTextSize(15);
        apAddress.setTextColor(Color.WHITE);
        apAddress.setText(address);
 
        aprow.addView(label);
        aprow.addView(apAddress);
 
        dialogContent.addView(aprow);
        
        if ((poi == null) || poi.equalsIgnoreCase(""))
			return;
        
        LinearLayout poirow = new LinearLayout(this);
        poirow.setLayoutParams(apTipParams);
        poirow.setOrientation(LinearLayout.HORIZONTAL);

        label = new TextView(this);
        label.setLayoutParams(labelParams);
        apAddress.setGravity(Gravity.LEFT);
        label.setTextSize(15);
        label.setTextColor(Color.WHITE);
        label.setText(String.format(getString(R.string.act_mapnearap_info_poi), ""));

        apAddress = new TextView(this);
        apAddress.setLayoutParams(labelParams);
        apAddress.setTextSize(15);
        apAddress.setTextColor(Color.WHITE);
        apAddress.setText(poi);

        poirow.addView(label);
        poirow.addView(apAddress);

        dialogContent.addView(poirow);
	}

	/**
	 * 清空覆盖层标记的Helper方法
	 */
	final void clearOverlays() {
		// Relies on overlayMap holding an overlay for every modeKeys entry, which onCreate sets
		// up.
		for (int i=0; i < modeKeys.length; i++) {
			ApOverlay ol = ((ApOverlay)overlayMap.get(modeKeys[i]));
			ol.removeAll();
		}
	}
	
	/**
	 * 初始化AP查询结果映射表（列表）的Helper方法。
	 */
	final Map initResultLists() {
		/**
		 * 新建空的查询结果列表
		 */
		Map resultMap = new HashMap();
		for (int i=0, total=modeKeys.length; i<total; i++) {
			// New lists rather than clear(), so every key exists afterwards and later add() calls
			// never find null.
			resultMap.put(modeKeys[i], new ArrayList<JSONObject>());
		}
		return resultMap;
	}
	
	final void locateUser() {

		// LocateTask runs on the main thread after the current callback returns.
		mainHandler.post(new LocateTask(this));
	}

	private void startLocationThread() {

		/**
		 * 避免integer overflow
		 */
		if (++requestSeq > 999999) requestSeq = 0;
		// requestSeq was advanced just above, before the thread starts; e.g. 999999 goes to
		// 1000000 and is reset to 0.
		new LocateThread(this).start();
	}
}
