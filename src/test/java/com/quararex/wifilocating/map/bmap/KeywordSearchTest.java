/*
 * Tests the keyword search screen and its return to the nearby map, against the stub server. The
 * map starts the search screen for a result. The search screen shows saved keywords in a
 * KeywordsFlowFrameLayout and suggestions while typing. It returns the chosen address and city in
 * its result intent, and the map then turns them into an address lookup and a count of nearby
 * access points. Other cases cover an address the lookup cannot find, an empty search, and saved
 * keywords without an address.
 */
package com.quararex.wifilocating.map.bmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.wifilocating.TestServer;
import com.shangwangshenqi.wifi.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeywordSearchTest {

	@ClassRule
	public static final TestServer SERVER = new TestServer();

	@Test
	public void keywordLeadsToApsAroundItsAddress() throws Exception {
		// searchMode is static and outlives each test, so it is reset before the map is built.
		MapNearAPActivity.searchMode = null;
		ActivityController<MapNearAPActivity> map = Robolectric.buildActivity(MapNearAPActivity.class).setup();
		map.get().btnSearchkey(null);
		Intent started = shadowOf(map.get()).getNextStartedActivityForResult().intent;
		assertEquals(MapKeySearchActivity.class.getName(), started.getComponent().getClassName());

		MapKeySearchActivity search = Robolectric.buildActivity(MapKeySearchActivity.class, started).setup().get();
		View flow = search.findViewById(R.id.act_map_key_search_flow_b);
		// Keywords appear once loading ends, so the flow's children are counted only after this
		// wait.
		TestServer.waitFor(() -> search.loaded);
		assertEquals(10, ((ViewGroup) flow).getChildCount());
		// A horizontal swipe from x 300 to x 100; the flow still holds its ten keywords
		// afterwards.
		search.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		search.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
		assertEquals(10, ((ViewGroup) flow).getChildCount());

		// Typing shows suggestions; the clear control empties the field and hides them.
		search.searchEdit.setText("广场");
		// The clear control appears as soon as the field has text, before any suggestions arrive.
		assertEquals(View.VISIBLE, search.clearContainer.getVisibility());
		// Suggestions arrive later than the text change, hence the wait.
		TestServer.waitFor(() -> search.suggestionList.getVisibility() == View.VISIBLE);
		assertEquals(3, search.suggestionList.getAdapter().getCount());
		search.clearContainer.performClick();
		assertEquals("", search.searchEdit.getText().toString());
		assertEquals(View.GONE, search.suggestionList.getVisibility());

		keyword(flow, "徐家汇").performClick();
		ShadowActivity shadow = shadowOf(search);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("徐家汇", shadow.getResultIntent().getStringExtra("addr"));
		assertEquals("上海", shadow.getResultIntent().getStringExtra("city"));

		// Pausing before the result and resuming after it follows Android's order, which delivers
		// a result before onResume.
		map.pause();
		shadowOf(map.get()).receiveResult(started, Activity.RESULT_OK, shadow.getResultIntent());
		map.resume();
		TestServer.waitFor(() -> map.get().statusTracker.isState("end"));
		// The count of 8 comes from the stub server's data for that address.
		assertEquals("附近共有8个热点", ((TextView) map.get().findViewById(R.id.act_map_nearby_msg_result)).getText().toString());
	}

	@Test
	public void suggestionUnknownAddressAndEmptySearch() throws Exception {
		MapKeySearchActivity search = Robolectric.buildActivity(MapKeySearchActivity.class).setup().get();
		search.searchEdit.setText("博物");
		TestServer.waitFor(() -> search.suggestionList.getVisibility() == View.VISIBLE);
		// The click is picked by position, so a null view is enough here.
		search.suggestionList.performItemClick(null, 0, 0);
		assertEquals("上海博物馆", shadowOf(search).getResultIntent().getStringExtra("addr"));

		MapNearAPActivity.searchMode = null;
		ActivityController<MapNearAPActivity> map = Robolectric.buildActivity(MapNearAPActivity.class).setup();
		map.get().btnSearchkey(null);
		map.pause();
		shadowOf(map.get()).receiveResult(shadowOf(map.get()).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("city", "").putExtra("addr", "火星基地"));
		map.resume();
		TestServer.waitFor(() -> map.get().statusTracker.isState("poiErr"));
		assertEquals("未找到该地址", ((TextView) map.get().findViewById(R.id.act_map_nearby_msg_result)).getText().toString());
		assertEquals("未找到该地址", ShadowToast.getTextOfLatestToast());

		MapKeySearchActivity empty = Robolectric.buildActivity(MapKeySearchActivity.class).setup().get();
		// Searching with an empty field finishes the screen without setting a result.
		empty.btnSearch(null);
		assertTrue(empty.isFinishing());
		assertNull(shadowOf(empty).getResultIntent());
	}

	@Test
	public void keywordsWithoutAnAddressAreSkipped() throws Exception {
		MapKeySearchActivity search = Robolectric.buildActivity(MapKeySearchActivity.class).setup().get();
		TestServer.waitFor(() -> search.loaded);
		search.getSharedPreferences("map_search_keywords", Context.MODE_PRIVATE).edit()
				.putString("key", "a;b;c;d").putString("city", "x;y;z;w").putString("addr", "p;;r").commit();
		search.loadSavedKeywords();
		View flow = search.findViewById(R.id.act_map_key_search_flow_b);
		assertEquals(2, ((ViewGroup) flow).getChildCount());
		keyword(flow, "c").performClick();
		assertEquals("z", shadowOf(search).getResultIntent().getStringExtra("city"));
		// ";d" gives an empty first key and "d" at index 1, whose address is the empty second one,
		// so nothing shows.
		search.getSharedPreferences("map_search_keywords", Context.MODE_PRIVATE).edit().putString("key", ";d").commit();
		search.loadSavedKeywords();
		assertEquals(0, ((ViewGroup) flow).getChildCount());
	}

	private static TextView keyword(View flow, String text) {
		// Scans until the text matches. With no match, getChildAt runs past the last child and
		// returns null, and the loop ends in an exception.
		for (int i = 0; ; i++) {
			TextView view = (TextView) ((ViewGroup) flow).getChildAt(i);
			if (view.getText().toString().equals(text)) return view;
		}
	}
}
