/*
 * Signs the user in on the server. With the "autofinish" extra it returns once signed in.
 */
package com.quararex.wifilocating.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quararex.wifilocating.api.ApQueryApi;
import com.shangwangshenqi.wifi.R;

import org.json.JSONObject;

public class LoginGuardActivity extends Activity {
	private EditText userEdit, passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		userEdit = (EditText) findViewById(R.id.login_user);
		passwordEdit = (EditText) findViewById(R.id.login_password);
	}

	public void btnLogin(View v) {
		// The user name is trimmed but the password is kept as typed, spaces included.
		final String user = userEdit.getText().toString().trim(), password = passwordEdit.getText().toString();
		// Empty fields are refused here, before any thread or request is started.
		if (user.length() == 0 || password.length() == 0) {
			Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The login request runs off the main thread; the answer is handed back through
		// runOnUiThread so onLogin can show toasts and finish the activity.
		new Thread() {
			@Override
			public void run() {
				final JSONObject answer = ApQueryApi.login(user, password);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onLogin(user, answer);
					}
				});
			}
		}.start();
	}

	/**
	 * A null answer (no reply) and any state other than 0 both count as failure; a missing state
	 * reads as -1.
	 */
	private void onLogin(String user, JSONObject answer) {
		if (answer == null || answer.optInt("state", -1) != 0) {
			Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		// The name and the server's uhid go into the "user" preferences; commit writes them before
		// the toast is shown.
		getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("user", user)
				.putString("uhid", answer.optString("uhid")).commit();
		Toast.makeText(this, getString(R.string.login_ok, user), Toast.LENGTH_SHORT).show();
		// Without "autofinish" the screen stays open after signing in.
		if (getIntent().getBooleanExtra("autofinish", false)) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
