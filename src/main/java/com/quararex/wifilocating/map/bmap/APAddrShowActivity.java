/*
 * Shows the known place of the AP named by the ssid extra and leads to changing it.
 */
package com.quararex.wifilocating.map.bmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quararex.wifilocating.model.ApInfo;
import com.quararex.wifilocating.util.ApRepository;
import com.shangwangshenqi.wifi.R;

public class APAddrShowActivity extends Activity {
	private ApInfo place;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ap_addr_show);
		// The screen needs a place kept for this ssid whose type is a number within
		// map_address_aptype.
		place = ApRepository.getInstance().findBySsid(getIntent().getStringExtra("ssid"));
		String[] labels = getResources().getStringArray(R.array.map_apdetail_labels);
		String[] types = getResources().getStringArray(R.array.map_address_aptype);
		((TextView) findViewById(R.id.ap_addr_show_text)).setText(labels[0] + types[Integer.parseInt(place.getType())]
				+ "\n" + labels[1] + place.getPlaceName() + "\n" + labels[2] + place.getAddress());
	}

	public void btnModify(View v) {
		// The mod screen gets this screen's extras, so ssid and bssid pass through, with the
		// current type added as an int.
		startActivityForResult(new Intent(this, APAddrModActivity.class).putExtras(getIntent())
				.putExtra("type", Integer.parseInt(place.getType())), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a saved place closes this screen and passes RESULT_OK on; coming back without
		// saving leaves it open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
