/*
 * Holds one state string of a screen, set and read from the main and background threads.
 */
package com.quararex.wifilocating.util;

public class StatLogger {
	private volatile String state = "";

	public void setState(String state) {
		this.state = state;
	}

	public boolean isState(String state) {
		return this.state.equals(state);
	}

	/**
	 * True when the current state is any of the given ones.
	 */
	public boolean isInState(String... states) {
		for (String s : states) {
			if (isState(s)) {
				return true;
			}
		}
		return false;
	}
}
