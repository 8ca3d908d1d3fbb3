/*
 * The launcher screen: leads to the Wi-Fi list, the nearby map, the app wall,
 * the security check and sign-in.
 */
package com.quararex.wifilocating.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quararex.wifilocating.map.bmap.MapNearAPActivity;
import com.quararex.wifilocating.map.bmap.SearchMode;
import com.shangwangshenqi.wifi.R;

public class HomeActivity extends Activity {
	private static HomeActivity instance;

	public static HomeActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.act_home);
	}

	public void btnWifiList(View v) {
		startActivity(new Intent(this, WifiListActivity.class));
	}

	public void btnNearby(View v) {
		startActivity(new Intent(this, MapNearAPActivity.class));
	}

	public void btnAppWall(View v) {
		startActivity(new Intent(this, AppAdActivity.class));
	}

	public void btnSecurity(View v) {
		startActivity(new Intent(this, WiFiSecurityActivity.class));
	}

	public void btnLogin(View v) {
		startActivity(new Intent(this, LoginGuardActivity.class));
	}

	/**
	 * Shows the nearby map at the point and the APs around it.
	 */
	public void showLocation(String lati, String longi) {
		MapNearAPActivity.searchMode = SearchMode.LaLo;
		SearchMode.LaLo.setLatLng(lati, longi);
		SearchMode.LaLo.setRefreshNeeded(true);
		startActivity(new Intent(this, MapNearAPActivity.class));
	}
}
