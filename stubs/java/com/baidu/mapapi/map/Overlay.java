/* Stand-in for the Baidu map SDK's overlay base: something a MapView lists and draws on top of the map. */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
