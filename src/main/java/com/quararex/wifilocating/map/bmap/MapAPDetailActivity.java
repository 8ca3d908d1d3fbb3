/*
 * Shows where a Wi-Fi access point is on a Baidu map and lets the user share or edit its place.
 * onCreate reads the ssid and bssid extras, sets up the map, overlay and search, then calls
 * queryAddress. queryAddress reads the cached ApInfo for the ssid, or starts an ApQueryTask whose
 * callback is expected to lead to showAddress. showAddress fills addressFields and moves the
 * marker with showPoint. A StatLogger state string stops overlapping queries, and the paused flag
 * keeps map updates from running while the activity is in the background.
 */
package com.quararex.wifilocating.map.bmap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lantern.coop.core.CoopManager;
import com.shangwangshenqi.wifi.R;
import com.quararex.wifilocating.application.GlobalApplication;
import com.quararex.wifilocating.map.MapManagerHolder;
import com.quararex.wifilocating.model.ApInfo;
import com.quararex.wifilocating.util.ApRepository;
import com.quararex.wifilocating.util.MapLocationListener;
import com.quararex.wifilocating.util.StatLogger;

import java.util.ArrayList;

import org.json.JSONArray;

public class MapAPDetailActivity extends Activity {

	// request sequence counter, wraps after 999999
	static int requestCount = 0;
	private String bssid;
	String ssid;
	private Location location;
	RelativeLayout dialogWindow;
	LinearLayout dialogContent;
	boolean paused = false;
	StatLogger statLogger = new StatLogger();
	private BMapManager mapManager;
	private MapView mapView;
	private Handler uiHandler = new Handler();
	MKSearch search;
	private SearchListener searchListener;
	private SearchResultHandler searchDispatcher;
	Handler handler = new Handler();
	String address;
	double latitude;
	double longitude;
	private int apType = 0;
	MapLocationListener mapListener = null;

	/**
	 * Six slots: 0 holds the ssid, 3 the type label, 4 the place name and 5 the address; 1 and 2
	 * stay blank.
	 */
	ArrayList addressFields;
	int retryCount = 0;
	ApOverlayLayer overlay = null;
	private OverlayItem currentItem = null;
	JSONArray jsonData;
	ApInfo apInfo = null;
	private TextView titleView;
	ProgressBar progressBar;

	/**
	 * Keeps one marker on the map: the overlay is removed and re-added so it is listed only once,
	 * then cleared before the new item goes in. Does nothing while paused.
	 */
	void showPoint(GeoPoint point) {
		if (paused) {
			return;
		}
		currentItem = new OverlayItem(point, "", "");
		mapView.getController().setCenter(point);
		try {
			// The exception is swallowed so a failed removal does not stop the overlay from being
			// re-added.
			mapView.getOverlays().remove(overlay);
		} catch (Exception e) {
		}
		mapView.getOverlays().add(overlay);
		overlay.removeAll();
		overlay.addItem(currentItem);
		mapView.refresh();
	}

	/**
	 * Appends a horizontal label/value row of white 15sp text to dialogContent; the value view
	 * allows several lines so long addresses wrap.
	 */
	void addDialogRow(String label, String value) {
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout row = new LinearLayout(this);
		row.setLayoutParams(rowParams);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.TOP);
		TextView labelView = new TextView(this);
		labelView.setLayoutParams(textParams);
		labelView.setTextSize(15.0F);
		labelView.setTextColor(Color.WHITE);
		labelView.setText(label);
		TextView valueView = new TextView(this);
		valueView.setLayoutParams(textParams);
		valueView.setTextSize(15.0F);
		valueView.setTextColor(Color.WHITE);
		valueView.setSingleLine(false);
		valueView.setText(value);
		row.addView(labelView);
		row.addView(valueView);
		this.dialogContent.addView(row);
	}

	// rebuilds the list when succeed is true, otherwise only creates it if missing
	private void ensureAddressFields(boolean succeed) {
		// With succeed false, an existing list is kept as is, so the catch path in showAddress
		// does not erase earlier data.
		if (!succeed && this.addressFields != null) {
			return;
		}
		addressFields = new ArrayList();
		addressFields.add(0, this.ssid);
		addressFields.add(1, "");
		addressFields.add(2, "");
		addressFields.add(3, "");
		addressFields.add(4, "");
		addressFields.add(5, "");
	}

	private void queryAddress() {
		// Returns at once if a query, location lookup or add is already running, so a second tap
		// or a result callback cannot start overlapping work.
		if (statLogger.isInState("querying", "locating", "addring"))
			return;
		statLogger.setState("querying");

		progressBar.setVisibility(View.VISIBLE);

		apInfo = ApRepository.getInstance().findBySsid(ssid);

		// A cached entry with no place name counts as unknown, so the remote query runs.
		if (apInfo == null
				|| TextUtils.isEmpty(apInfo.getPlaceName())) {
			new ApQueryTask().execute(new QueryCallback(this));

		} else {

			statLogger.setState("queryEnd");
			this.showAddress();
		}

	}

	final void btnSendTo() {
		String shareSsid, shareAddr;
		String ssid = this.ssid;
		String addr = this.address;
		// Caps the shared text at about 100 characters. Example: a 40-char ssid becomes 27 chars
		// plus "..." (30), and an 80-char address is cut to 100-30-3=67 chars plus "..." (70),
		// giving 100 in total.
		if ((ssid + addr).length() > 100) {
			if (ssid.length() > 30) {
				shareSsid = ssid.substring(0, 27) + "...";
			} else
				shareSsid = ssid;
			shareAddr = addr.substring(0, 100 - shareSsid.length() - 3) + "...";
		} else {
			shareSsid = ssid;
			shareAddr = addr;
		}
		Intent it = new Intent(Intent.ACTION_SEND);
		it.setType("text/plain");
		it.putExtra(Intent.EXTRA_SUBJECT,
				this.getString(R.string.act_mapapaddress_detail_sendto_subject));
		it.putExtra(Intent.EXTRA_TEXT, this.getString(
				R.string.act_mapapaddress_detail_sendto_content, shareAddr,
				shareSsid));
		this.startActivity(Intent.createChooser(it,
				getString(R.string.act_mapapaddress_detail_btn_sendto)));
	}

	final void showAddress() {
		if (apInfo == null
				|| TextUtils.isEmpty(apInfo.getPlaceName())) {
			showNotFound();
		} else {
			try {
				// Any bad number from ApInfo, or a type outside the aptype array, throws and ends
				// in the catch below. That path zeroes the coordinates and shows the not-found
				// view.
				latitude = Double.valueOf(apInfo.getLatitude());
				longitude = Double.valueOf(apInfo.getLongitude());
				address = apInfo.getAddress();
				this.apType = Integer.valueOf(apInfo.getType());
				String[] aptypes = this.getResources().getStringArray(
						R.array.map_address_aptype);
				ensureAddressFields(true);
				this.addressFields.set(2, "");
				this.addressFields.set(3, aptypes[this.apType]);
				this.addressFields.set(4, this.apInfo.getPlaceName());
				this.addressFields.set(5, this.address);
				refreshOverlay();
				// GeoPoint takes microdegrees, so 31.2304 becomes 31230400 after scaling by 1E6
				// and truncating to int.
				this.showPoint(new GeoPoint((int) (latitude * 1E6),
						(int) (longitude * 1E6)));
				statLogger.setState("queryEnd");
			} catch (Exception e) {
				latitude = 0;
				longitude = 0;
				ensureAddressFields(false);
				showNotFound();
			}
		}

	}

	/**
	 * Posted to uiHandler so it can be called from the query callback without touching views
	 * directly.
	 */
	final void showNotFound() {
		uiHandler.post(new NotFoundRunnable(this));
	}

	final void refreshOverlay() {
		uiHandler.post(new RefreshOverlayRunnable(this));
	}

	void startRequestThread() {
		// The pre-increment runs first, so the sequence goes up to 999999, then wraps to 0 instead
		// of reaching 1000000.
		if (++requestCount > 999999) {
			requestCount = 0;
		}
		new ApRequestThread(this).start();
	}

	void startSyncThread() {
		if (++requestCount > 999999) {
			requestCount = 0;
		}
		new ApSyncThread(this).start();
	}

	/**
	 * Both targets use request code 0. onActivityResult ignores the code and result and always
	 * re-queries.
	 */
	final void toListActivity() {
		if (apInfo == null
				|| TextUtils.isEmpty(apInfo.getPlaceName())) {
			Intent it = new Intent(this, APAddrTypeActivity.class);
			it.putExtras(this.getIntent());
			this.startActivityForResult(it, 0);
		} else {
			Intent it = new Intent(this, APAddrShowActivity.class);
			it.putExtras(this.getIntent());
			this.startActivityForResult(it, 0);
		}
	}

	public void btnBack(View v) {
		finish();
	}

	/**
	 * Uses the same busy check as queryAddress, so the progress bar and dialog are not changed
	 * while a query is already running.
	 */
	public void btnReflash(View v) {
		if (statLogger.isInState("querying", "locating", "addring"))
			return;
		progressBar.setVisibility(View.VISIBLE);
		dialogWindow.setVisibility(View.GONE);
		queryAddress();
	}

	public void clickNoop(View v) {
	}

	public void hideDialog(View v) {
		dialogWindow.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		this.queryAddress();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_map_apdetail_b);
		statLogger.setState("onCreate");
		Bundle data = this.getIntent().getExtras();
		this.bssid = data.getString("bssid");
		this.ssid = data.getString("ssid");
		this.titleView = (TextView) this.findViewById(R.id.act_map_ap_address_title);
		this.progressBar =(ProgressBar) this.findViewById(R.id.act_map_apdetail_progressBar);
		this.titleView.setText(
				this.getString(R.string.act_mapapaddress_detail_title));
		this.progressBar.setVisibility(View.VISIBLE);

		this.findViewById(R.id.act_map_ap_address_btn_refresh).setVisibility(
				View.VISIBLE);
		this.dialogWindow = (RelativeLayout) this
				.findViewById(R.id.map_apdetail_dialog_window);
		this.dialogContent = (LinearLayout) this
				.findViewById(R.id.map_apdetail_dialog_content);

		Button btnEdit = (Button) this.findViewById(R.id.map_apdetail_btn_edit);
		Button btnSend = (Button) this
				.findViewById(R.id.map_apdetail_btn_share);
		btnEdit.setOnClickListener(new EditClickListener(this));
		btnSend.setOnClickListener(new ShareClickListener(this));

		// 地图
		mapManager = MapManagerHolder.getInstance().mapService.getMapManager();
		mapView = (MapView) this.findViewById(R.id.act_map_apdetail_mapview);
		this.overlay = new ApOverlayLayer(this.getResources().getDrawable(
				R.drawable.ic_map_wifi_current), mapView);
		MapController controller = mapView.getController();
		controller.enableClick(true);
		controller.setZoom(15);

		// Centers on the last known device location until the access point's own position arrives.
		location = GlobalApplication.getInstance().getLastLocation();
		if (location != null) {
			showPoint(new GeoPoint(
					(int) (location.getLatitude() * 1E6), (int) (location
							.getLongitude() * 1E6)));
		}
		if (this.mapListener == null)
			this.mapListener = new LocationListener(this);

		// 搜索相关
		searchListener = new SearchListenerImpl(this);
		searchDispatcher = new SearchResultHandler();
		searchDispatcher.setListener(searchListener);
		search = new MKSearch();
		search.init(this.mapManager, searchDispatcher);

		// address
		queryAddress();

		// Posted rather than run inline, so DelayedInitRunnable runs after onCreate returns.
		new Handler().post(new DelayedInitRunnable(this));
	}

	@Override
	protected void onDestroy() {
		// Unregisters the location listener and releases CoopManager before destroying the map
		// view.
		MapManagerHolder.getInstance().mapService.removeLocationListener(this.mapListener);
		CoopManager.getInstance().release();
		mapView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the dialog is open, Back only hides the dialog and skips the superclass handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& dialogWindow.getVisibility() == View.VISIBLE) {
			dialogWindow.setVisibility(View.GONE);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Set before pausing the map so that a showPoint arriving later is ignored.
		paused = true;
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		// Cleared only after the map view and the superclass have resumed.
		paused = false;
	}

}
