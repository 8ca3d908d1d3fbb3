/*
 * Sets the place of the AP named by the ssid/bssid extras: the device location, a place name and
 * an address, with the place type of the "type" extra, saved on the server.
 */
package com.quararex.wifilocating.map.bmap;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quararex.wifilocating.api.ApQueryApi;
import com.quararex.wifilocating.map.MapManagerHolder;
import com.quararex.wifilocating.model.ApInfo;
import com.quararex.wifilocating.util.ApRepository;
import com.shangwangshenqi.wifi.R;

/**
 * Fields without private are shared with AddrModResultTask and ApLocateCallback: location stays
 * null until the first fix is taken, destroyed makes late tasks do nothing, and errorMessage
 * carries the text of the closing toast.
 */
public class APAddrModActivity extends Activity {
	Handler handler = new Handler();
	boolean destroyed = false;
	String errorMessage;
	Location location;
	TextView locationText;
	private EditText nameEdit, addressEdit;
	private AddrModCallback locateCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ap_addr_mod);
		locationText = (TextView) findViewById(R.id.ap_addr_mod_location);
		nameEdit = (EditText) findViewById(R.id.ap_addr_mod_name);
		addressEdit = (EditText) findViewById(R.id.ap_addr_mod_address);
		// Prefills the form from the locally kept place, looked up by ssid only.
		ApInfo known = ApRepository.getInstance().findBySsid(getIntent().getStringExtra("ssid"));
		if (known != null) {
			nameEdit.setText(known.getPlaceName());
			addressEdit.setText(known.getAddress());
		}
		locateCallback = new AddrModCallback(this);
		// Locating starts at once; the task posted 20 seconds later carries a null result, which
		// ends the screen as a failed locate unless a location has arrived or the screen is gone.
		MapManagerHolder.getInstance().mapService.requestLocation(locateCallback);
		handler.postDelayed(new AddrModResultTask(locateCallback, null), 20000L);
	}

	public void btnSave(View v) {
		String name = nameEdit.getText().toString().trim();
		// Both a name and a location are needed; the name is checked first, so with both missing
		// the toast names the empty name.
		if (name.length() == 0 || location == null) {
			Toast.makeText(this, name.length() == 0 ? R.string.ap_addr_name_empty : R.string.act_mapnearap_msg_locating,
					Toast.LENGTH_SHORT).show();
			return;
		}
		final String ssid = getIntent().getStringExtra("ssid"), bssid = getIntent().getStringExtra("bssid");
		// The place type comes from the type extra, 0 when absent, and the coordinates are kept as
		// decimal strings.
		final ApInfo place = new ApInfo(name, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
				addressEdit.getText().toString().trim(), String.valueOf(getIntent().getIntExtra("type", 0)));
		// Keeps a second tap from starting another save while the first is under way.
		v.setEnabled(false);
		new Thread() {
			@Override
			public void run() {
				// The network call runs off the main thread; onSaved posts back through the
				// handler to show the result.
				new ApLocateCallback(APAddrModActivity.this).onSaved(ssid, place, ApQueryApi.savePlace(ssid, bssid, place));
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Stops fixes for a screen that is gone and lets MapService stop updates when no other
		// listener is left.
		MapManagerHolder.getInstance().mapService.removeLocationListener(locateCallback);
		super.onDestroy();
	}
}
