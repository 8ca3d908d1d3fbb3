/*
 * Gets the key of the network named by the ssid, bssid and security extras from the server and
 * connects with it, or with a key the user types. It returns "result" 0 and "hasKey" once
 * connected, -8 otherwise, with "noResult" when the server knew no key. Without a data connection
 * Wi-Fi is switched off to ask over mobile data (message 103).
 */
package com.quararex.wifilocating.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.EditText;

import com.quararex.wifilocating.api.ApQueryApi;
import com.quararex.wifilocating.application.GlobalApplication;
import com.quararex.wifilocating.model.ApInfo;
import com.quararex.wifilocating.ui.activity.support.AccessPoint;
import com.quararex.wifilocating.util.ApRepository;
import com.quararex.wifilocating.util.NetworkUtil;
import com.shangwangshenqi.wifi.R;

import org.json.JSONObject;

public class WifiKeyQueryActivity extends Activity {
	static final int DIALOG_INPUT = 1, DIALOG_RETRY = 2;
	UiHandler uiHandler;
	ProgressDialog progressDialog;
	/** True while Wi-Fi is being switched back on: the progress dialog then stays. */
	boolean wifiEnabled = false;
	Intent resultIntent = new Intent().putExtra("result", -8);
	WifiManager wifiManager;
	Handler handler;
	InputPanel inputPanel;
	private AccessPoint accessPoint;
	private JSONObject answer;
	private HandlerThread worker;

	static final class InputPanel {
		final EditText edit;

		InputPanel(EditText edit) {
			this.edit = edit;
		}

		String getInput() {
			return edit.getText().toString().trim();
		}
	}

	static boolean isNewUserTipClosed() {
		return GlobalApplication.getInstance().getSharedPreferences("new_user_tip", Context.MODE_PRIVATE).getBoolean("closed", false);
	}

	static void onNewUserTipClosed() {
		GlobalApplication.getInstance().getSharedPreferences("new_user_tip", Context.MODE_PRIVATE).edit().putBoolean("closed", true).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		accessPoint = new AccessPoint(getIntent().getStringExtra("ssid"), getIntent().getStringExtra("bssid"));
		accessPoint.security = getIntent().getIntExtra("security", 2);
		uiHandler = new UiHandler(this);
		worker = new HandlerThread("key-query");
		worker.start();
		handler = new KeyQueryMessageHandler(this, worker.getLooper());
		inputPanel = new InputPanel(new EditText(this));
		uiHandler.showProgressDialog(getString(R.string.wifi_query_key_querying, accessPoint.ssid));
		if (!NetworkUtil.isDataConnected() && wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
			handler.sendEmptyMessage(103);
		} else {
			new KeyQueryThread(this).start();
		}
	}

	@Override
	protected void onDestroy() {
		worker.quit();
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_INPUT) {
			return new AlertDialog.Builder(this).setTitle(getString(R.string.wifi_query_key_input, accessPoint.ssid))
					.setView(inputPanel.edit).setPositiveButton(R.string.btn_connect, new SubmitClickListener(this))
					.setNeutralButton(R.string.btn_login, new LoginGuardClickListener(this))
					.setNegativeButton(R.string.btn_exit, new ExitClickListener(this))
					.setOnCancelListener(new KeyQueryCancelListener(this)).create();
		}
		return new AlertDialog.Builder(this).setMessage(R.string.act_mapnearap_query_failed)
				.setPositiveButton(R.string.btn_retry, new RetryClickListener(this))
				.setNegativeButton(R.string.btn_cancel, new DialogCancelClickListener(this))
				.setOnCancelListener(new FinishOnCancelListener(this)).create();
	}

	void prepareRetry() {
		uiHandler.showProgressDialog(getString(R.string.wifi_query_key_querying, accessPoint.ssid));
	}

	/**
	 * Connects with the key the user typed and hands it to the server; an empty key is refused.
	 */
	void submit(final String key) {
		if (key.length() == 0) {
			uiHandler.showToast(getString(R.string.wifi_query_key_empty));
			uiHandler.showDialog(DIALOG_INPUT);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				ApQueryApi.submitKey(accessPoint.ssid, accessPoint.bssid, key);
				connect(key);
			}
		}.start();
	}

	private void connect(String key) {
		if (ApRepository.getInstance().connect(accessPoint, key)) {
			resultIntent.putExtra("result", 0).putExtra("hasKey", true);
		} else {
			uiHandler.showToast(getString(R.string.wifi_query_key_connect_failed));
		}
		handler.sendEmptyMessage(105);
	}

	/**
	 * On a worker thread: connects with the server's key, else asks the user for it, or offers a
	 * retry when the server could not be reached.
	 */
	private void handleAnswer(JSONObject answer) {
		if (answer == null) {
			uiHandler.showDialog(DIALOG_RETRY);
			return;
		}
		if (answer.has("lati")) {
			ApRepository.getInstance().putApInfo(accessPoint.ssid, new ApInfo(answer));
		}
		if (answer.optInt("state", -1) == 0 && answer.optString("key").length() > 0) {
			connect(answer.optString("key"));
		} else {
			resultIntent.putExtra("noResult", true);
			uiHandler.showDialog(DIALOG_INPUT);
		}
	}

	static void queryKey(WifiKeyQueryActivity activity) {
		activity.handleAnswer(ApQueryApi.queryKey(activity.accessPoint.ssid, activity.accessPoint.bssid));
	}

	static void queryKeyOverMobile(WifiKeyQueryActivity activity) {
		activity.answer = ApQueryApi.queryKey(activity.accessPoint.ssid, activity.accessPoint.bssid);
	}

	/**
	 * Switches Wi-Fi back on, waiting up to 6 seconds, then goes on with the answer got over mobile data.
	 */
	static void restoreWifi(WifiKeyQueryActivity activity) {
		activity.wifiEnabled = true;
		activity.uiHandler.showProgressDialog(activity.getString(R.string.wifi_query_key_wifi_enabled));
		activity.wifiManager.setWifiEnabled(true);
		for (int i = 0; i < 6 && !activity.wifiManager.isWifiEnabled(); i++) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
			}
		}
		activity.wifiEnabled = false;
		activity.handleAnswer(activity.answer);
	}
}
