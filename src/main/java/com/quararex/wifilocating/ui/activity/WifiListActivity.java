/*
 * The networks of the last Wi-Fi scan, the connected one marked. A tap on a locked network with
 * no known key asks the server for it (WifiKeyQueryActivity), on the connected one offers its
 * actions; a long tap on a saved one offers to forget it.
 */
package com.quararex.wifilocating.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quararex.wifilocating.map.bmap.MapAPDetailActivity;
import com.quararex.wifilocating.model.UserChoiceDao;
import com.quararex.wifilocating.model.UserChoiceRecord;
import com.quararex.wifilocating.ui.activity.support.AccessPoint;
import com.quararex.wifilocating.util.ApRepository;
import com.shangwangshenqi.wifi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiListActivity extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	/**
	 * The shared repository supplies the connected network and does the connecting.
	 */
	ApRepository apRepository = ApRepository.getInstance();
	UserChoiceDao userChoiceDao;
	/**
	 * Created with the activity on the main thread, so posted runnables run there.
	 */
	Handler handler = new Handler();
	AccessPoint selectedAccessPoint;
	/**
	 * Kept index for index with the adapter's rows: list position i is accessPoints element i,
	 * since refreshList fills both together.
	 */
	final List<AccessPoint> accessPoints = new ArrayList<AccessPoint>();
	private ArrayAdapter<String> adapter;
	private WifiManager wifiManager;
	private WifiListReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_wifi_list);
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		userChoiceDao = new UserChoiceDao(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView list = (ListView) findViewById(R.id.wifi_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
		receiver = new WifiListReceiver(this);
		IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Both a finished scan and a change of network state rebuild the list; the receiver is
		// unregistered in onDestroy.
		registerReceiver(receiver, filter);
		// Shows the last scan at once while the new scan runs.
		btnRefresh(null);
		// The tip appears on every creation until the user chooses never.
		if (!WifiKeyQueryActivity.isNewUserTipClosed()) {
			dialog(getString(R.string.wifi_list_tip)).setPositiveButton(R.string.btn_ok, new NewUserTipSureListener(this))
					.setNegativeButton(R.string.btn_never, new NewUserTipCloseListener(this)).show();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		userChoiceDao.close();
		super.onDestroy();
	}

	private AlertDialog.Builder dialog(String message) {
		return new AlertDialog.Builder(this).setMessage(message);
	}

	public void btnRefresh(View v) {
		// startScan only asks for a scan; new results arrive later by broadcast, so the list
		// posted next is built from the previous scan.
		wifiManager.startScan();
		handler.post(new RefreshListRunnable(this));
	}

	public void btnReset(View v) {
		dialog(getString(R.string.wifi_list_reset_ask)).setPositiveButton(R.string.btn_reset, new ResetClickListener(this))
				.setNegativeButton(R.string.btn_cancel, new DismissClickListener(this)).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Kept for the dialog listeners, which act on the tapped network.
		AccessPoint ap = selectedAccessPoint = accessPoints.get(position);
		AccessPoint current = apRepository.getCurrentAccessPoint();
		// Matched by ssid, so another AP with the same name also counts as connected.
		if (current != null && current.ssid.equals(ap.ssid)) {
			offerActions(this, current);
		} else if (ap.security == 0 || ap.getKeyEntry() != null) {
			// An open network (security 0) connects with a null key; a locked one uses its stored
			// key.
			apRepository.connect(ap, ap.security == 0 ? null : ap.getKeyEntry().key);
		} else {
			// The 1 is the request code; the outcome comes back in onActivityResult.
			startActivityForResult(new Intent(this, WifiKeyQueryActivity.class).putExtra("ssid", ap.ssid)
					.putExtra("bssid", ap.bssid).putExtra("security", ap.security), 1);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		selectedAccessPoint = accessPoints.get(position);
		// networkId -1 means no saved configuration matched, so there is nothing to forget.
		if (selectedAccessPoint.networkId != -1) {
			dialog(getString(R.string.wifi_list_forget_ask, selectedAccessPoint.ssid))
					.setPositiveButton(R.string.btn_forget, new RemoveAfterDismissListener(this))
					.setNegativeButton(R.string.btn_cancel, new DismissClickListener(this)).show();
		}
		// Returning true consumes the long tap, so no click follows it.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// hasKey means the key query connected; ResultWaitRunnable handles that case and the tip
		// is skipped.
		if (data != null && data.getBooleanExtra("hasKey", false)) {
			handler.post(new ResultWaitRunnable(this, data));
			return;
		}
		// data may be null, for instance when the key query was left without a result, and is
		// passed on as is.
		handler.post(new ResultHandlingRunnable(this, data));
		// The tip returns after a network the server had no key for, unless the user chose never.
		if (data != null && data.getBooleanExtra("noResult", false) && !WifiKeyQueryActivity.isNewUserTipClosed()) {
			dialog(getString(R.string.wifi_list_tip)).setPositiveButton(R.string.btn_ok, new NewUserTipSureDialogListener(this))
					.setNegativeButton(R.string.btn_never, new NewUserTipCloseDialogListener(this)).show();
		}
	}

	/**
	 * A scan or network broadcast: the list is built again; an empty scan offers refresh and reset.
	 */
	static void onWifiBroadcast(WifiListActivity activity, Intent intent) {
		// The connected network is read afresh on every broadcast.
		refreshList(activity, activity.apRepository.getCurrentAccessPoint());
		// Only a scan broadcast with an empty list opens the dialog; a network change never does.
		if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction()) && activity.accessPoints.isEmpty()) {
			activity.dialog(activity.getString(R.string.wifi_list_empty))
					.setPositiveButton(R.string.btn_refresh, new WifiListRefreshClickListener(activity))
					.setNeutralButton(R.string.btn_reset, new ResetDialogListener(activity))
					.setNegativeButton(R.string.btn_cancel, new DismissDialogClickListener(activity)).show();
		}
	}

	/**
	 * Builds the list from the scan, strongest first, one row a network; current is marked connected.
	 */
	static void refreshList(WifiListActivity activity, AccessPoint current) {
		// A call from another thread is rerouted: the posted RefreshListRunnable repeats it on the
		// main thread, where the adapter may be changed.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.handler.post(new RefreshListRunnable(activity));
			return;
		}
		String[] signals = activity.getResources().getStringArray(R.array.wifi_signal);
		String[] securities = activity.getResources().getStringArray(R.array.wifi_security);
		List<ScanResult> results = new ArrayList<ScanResult>();
		// May be null; it is then treated as empty below.
		List<WifiConfiguration> saved = activity.wifiManager.getConfiguredNetworks();
		if (activity.wifiManager.getScanResults() != null) {
			results.addAll(activity.wifiManager.getScanResults());
		}
		Collections.sort(results, new Comparator<ScanResult>() {
			@Override
			public int compare(ScanResult a, ScanResult b) {
				// Levels are in dBm, higher meaning stronger, so b - a sorts descending: -40 comes
				// before -70.
				return b.level - a.level;
			}
		});
		activity.accessPoints.clear();
		activity.adapter.clear();
		for (ScanResult result : results) {
			// Results with no SSID, and any SSID already listed, are skipped; as the list is
			// sorted strongest first, each row keeps its strongest BSSID. With "Cafe" at -50 and
			// -80, only the -50 one is listed.
			boolean known = result.SSID == null || result.SSID.length() == 0;
			for (AccessPoint ap : activity.accessPoints) {
				known |= ap.ssid.equals(result.SSID);
			}
			if (known) {
				continue;
			}
			AccessPoint ap = new AccessPoint(result.SSID, result.BSSID);
			ap.level = result.level;
			ap.security = AccessPoint.securityOf(result.capabilities);
			for (WifiConfiguration config : saved == null ? new ArrayList<WifiConfiguration>() : saved) {
				// Saved configurations hold plain SSIDs in quotes, so Cafe matches "\"Cafe\""; if
				// several match, the last one's networkId wins.
				if (("\"" + ap.ssid + "\"").equals(config.SSID)) {
					ap.networkId = config.networkId;
				}
			}
			activity.accessPoints.add(ap);
			// calculateSignalLevel(level, 4) gives 0 to 3, indexing wifi_signal; the connected
			// label replaces the security text.
			activity.adapter.add(ap.ssid + "  " + signals[WifiManager.calculateSignalLevel(ap.level, 4)] + "  "
					+ (current != null && current.ssid.equals(ap.ssid) ? activity.getString(R.string.wifi_list_connected)
							: securities[ap.security]));
		}
	}

	static void forgetNetwork(WifiListActivity activity, AccessPoint ap) {
		// The list is rebuilt at once so the row drops its saved state.
		activity.wifiManager.removeNetwork(ap.networkId);
		refreshList(activity, activity.apRepository.getCurrentAccessPoint());
	}

	/**
	 * Offers the connected network's actions, unless the user chose never to see them for it.
	 */
	static void offerActions(final WifiListActivity activity, final AccessPoint ap) {
		// A "never" record stops the dialog entirely; a null network does nothing.
		if (ap == null || activity.userChoiceDao.find(ap.ssid, "never") != null) {
			return;
		}
		// The first offer records "ok" for the network; later offers find it and insert nothing.
		if (activity.userChoiceDao.find(ap.ssid, "ok") == null) {
			activity.userChoiceDao.insert(new UserChoiceRecord(ap.ssid, "ok"));
		}
		activity.dialog(activity.getString(R.string.wifi_list_connected_to, ap.ssid))
				.setPositiveButton(R.string.wifi_list_on_map, new LocationClickListener(activity))
				.setNeutralButton(R.string.act_mapapaddress_detail_title, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The detail screen reads the network from the ssid and bssid extras.
						activity.startActivity(new Intent(activity, MapAPDetailActivity.class).putExtra("ssid", ap.ssid)
								.putExtra("bssid", ap.bssid));
					}
				}).setNegativeButton(R.string.btn_never, new IgnoreNetworkClickListener(activity)).show();
	}

	/**
	 * Turns Wi-Fi on, forgets the user's choices and scans again.
	 */
	static void resetWifi(WifiListActivity activity) {
		// Clearing every choice removes all "never" records, so actions are offered again; the
		// rescan then rebuilds the list.
		activity.wifiManager.setWifiEnabled(true);
		activity.userChoiceDao.deleteAll();
		activity.btnRefresh(null);
	}
}
