/*
 * What the user chose for a network's connected-network actions: "ok" (offer them) or "never".
 */
package com.quararex.wifilocating.model;

public class UserChoiceRecord {
	public final String ssid;
	String state;

	public UserChoiceRecord(String ssid, String state) {
		this.ssid = ssid;
		this.state = state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
