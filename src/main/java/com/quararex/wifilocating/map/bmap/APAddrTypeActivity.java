/*
 * Lets the user pick the place type of an AP that has no place yet, then set the place.
 */
package com.quararex.wifilocating.map.bmap;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.shangwangshenqi.wifi.R;

public class APAddrTypeActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// List positions follow map_address_aptype, so the position tapped is the type index saved
		// with the place.
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.map_address_aptype)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The ssid and bssid extras pass through, with the chosen position as the type.
		startActivityForResult(new Intent(this, APAddrModActivity.class).putExtras(getIntent()).putExtra("type", position), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A saved place closes the picker too and returns RESULT_OK; coming back without saving
		// returns the user to the list.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
