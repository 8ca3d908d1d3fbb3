/*
 * Stand-in for the Baidu map SDK's engine manager. Here it only keeps the address of the
 * search service (the stub server) that MKSearch asks.
 */
package com.baidu.mapapi;

public class BMapManager {
	private final String serviceUrl;

	public BMapManager(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getServiceUrl() {
		return serviceUrl;
	}
}
