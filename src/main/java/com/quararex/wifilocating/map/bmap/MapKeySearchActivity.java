/*
 * Keyword search screen that returns a city and address to its caller. Saved keywords are read
 * from shared preferences on every resume and shown as a random set of up to 13 in a
 * KeywordsFlowFrameLayout. Horizontal swipes draw a new set. Tapping a keyword, or searching the
 * typed text, sets a RESULT_OK intent carrying "city" and "addr" and finishes.
 */
package com.quararex.wifilocating.map.bmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKSearch;
import com.shangwangshenqi.wifi.R;
import com.quararex.wifilocating.map.MapManagerHolder;
import com.quararex.wifilocating.ui.support.KeywordsFlowFrameLayout;
import com.quararex.wifilocating.util.StatLogger;
import com.quararex.wifilocating.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class MapKeySearchActivity extends Activity implements
		View.OnClickListener {
	EditText searchEdit;
	LinearLayout clearContainer;
	ListView suggestionList;
	ArrayList results;
	boolean paused = false;
	StatLogger statLogger = new StatLogger();
	MKSearch search;
	private KeywordSearchListener searchListener;
	private SearchResultHandler searchDispatcher;
	private BMapManager mapManager;
	Handler handler = new Handler();
	private KeywordsFlowFrameLayout flowLayout;
	private ArrayList keywords = new ArrayList();
	/**
	 * Maps each keyword to a map holding its "city" and "addr". A repeated keyword keeps only its
	 * last entry, but it still appears twice in keywords.
	 */
	private HashMap keywordInfo;
	boolean loaded = false;
	private float touchDownX;

	final void loadSavedKeywords() {
		SharedPreferences prefs = this.getSharedPreferences(
				"map_search_keywords", Context.MODE_PRIVATE);
		if (prefs != null) {
			String keys = prefs.getString("key", "");
			String cities = prefs.getString("city", "");
			String addrs = prefs.getString("addr", "");
			// All three stored strings must be non-empty, or nothing is loaded and loaded stays
			// unchanged.
			if (StringUtil.isEmpty(keys) || StringUtil.isEmpty(cities)
					|| StringUtil.isEmpty(addrs)) {
				return;
			}
			keywordInfo = new HashMap();
			String[] keyword = keys.split(";");
			String[] city = cities.split(";");
			String[] addr = addrs.split(";");
			int count = keyword.length;
			HashMap info;
			int j = 0;
			this.keywords = new ArrayList();
			// The three arrays are matched by index. split drops trailing empty parts, so the
			// arrays can differ in length. Example: addr "p;" gives one element, so index 1 throws
			// and that keyword is skipped by the catch.
			for (int i = 0; i < count; i++) {
				try {
					if (StringUtil.isEmpty(keyword[i])
							|| StringUtil.isEmpty(addr[i])) {
						continue;
					}
					info = new HashMap();
					info.put("city", city[i]);
					info.put("addr", addr[i]);
					keywordInfo.put(keyword[i], info);
					keywords.add(j++, keyword[i]);
				} catch (Exception e) {
				}
			}
			flowLayout.setDuration(800);
			flowLayout.setOnItemClickListener(this);
			fillKeywords(flowLayout, keywords);
			flowLayout.show(1);
			this.loaded = true;
		} else
			this.loaded = false;
	}

	/**
	 * A null argument hides the list. Otherwise the adapter is built from the results field, so
	 * the array only decides visibility.
	 */
	void showSuggestions(String[] suggestions) {
		if (suggestions == null) {
			suggestionList.setVisibility(View.GONE);
		} else {
			suggestionList.setVisibility(View.VISIBLE);
			suggestionList.setAdapter(new SuggestionAdapter(this, this.results));
			suggestionList.setOnItemClickListener(new SuggestionClickListener(this));
		}
	}

	// picks up to 13 distinct random keywords, giving up after 10000 draws; none from an empty list
	private static void fillKeywords(KeywordsFlowFrameLayout flowLayout,
			ArrayList words) {
		Random random = new Random();
		int max = words.size();
		if (max == 0)
			return;
		StringBuilder pickedIndices = new StringBuilder();
		// Indices are kept comma-delimited, so "," + idx + "," matches whole numbers only. With
		// "b,3,12," drawn, idx 1 searches for ",1," and is not taken as a duplicate.
		pickedIndices.append("b,");
		ArrayList keywordVisited = new ArrayList();
		int draws = 0;
		while (true) {
			int idx = random.nextInt(max);
			int last = pickedIndices.toString().indexOf("," + idx + ",");
			if (last == -1) {
				pickedIndices.append(idx + ",");
				keywordVisited.add(idx);
			}
			// Stops at 13 picks, once every word is picked, or once the draws counter passes 9999.
			if (!(keywordVisited.size() < 13 && keywordVisited.size() < max && draws++ <= 9999))
				break;
		}
		for (int i = 0; i < keywordVisited.size(); i++) {
			flowLayout.addKeyword((String) words
					.get((Integer) keywordVisited.get(i)));
		}

	}

	/**
	 * The result intent carries only the extras; its target class does not affect the caller's
	 * onActivityResult.
	 */
	private void finishWithLocation(String city, String addr) {
		Intent it = new Intent(this, MapNearAPActivity.class);
		Bundle data = new Bundle();
		data.putString("city", city);
		data.putString("addr", addr);
		it.putExtras(data);
		this.setResult(Activity.RESULT_OK, it);
		finish();
	}

	public void btnBack(View v) {
		finish();
	}

	public void btnSearch(View v) {
		String addr = this.searchEdit.getText().toString();
		// Empty text finishes without calling setResult, so the caller gets no location.
		if (StringUtil.isEmpty(addr))
			finish();
		else {
			// Typed text is sent with an empty city.
			finishWithLocation("", addr);
		}
	}

	@Override
	public void onClick(View v) {
		if (v instanceof TextView) {
			String key = ((TextView) v).getText().toString();
			// Any TextView click is looked up by its text, which assumes it is one of the flow
			// layout's keywords.
			HashMap info = (HashMap) this.keywordInfo.get(key);

			finishWithLocation((String) info.get("city"),
					(String) info.get("addr"));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_keywords_flow_b);
		statLogger.setState("onCreate");

		flowLayout = (KeywordsFlowFrameLayout) findViewById(R.id.act_map_key_search_flow_b);
		searchEdit = (EditText) this
				.findViewById(R.id.act_map_key_search_key_b);
		clearContainer = (LinearLayout) this
				.findViewById(R.id.act_map_key_search_del_b);
		suggestionList = (ListView) this
				.findViewById(R.id.act_map_key_search_suglist_b);

		// 地图
		mapManager = MapManagerHolder.getInstance().mapService.getMapManager();

		// 搜索相关
		searchListener = new KeywordSearchListenerImpl(this);
		searchDispatcher = new SearchResultHandler();
		searchDispatcher.setListener(searchListener);
		search = new MKSearch();
		search.init(this.mapManager, searchDispatcher);

		clearContainer.setVisibility(View.GONE);
		clearContainer.setOnClickListener(new ClearClickListener(this));

		searchEdit.addTextChangedListener(new KeywordTextWatcher(this));

		// Starts the loader thread only when no keywords are held yet.
		if (this.keywords.size() <= 0) {
			KeywordLoaderThread ldThread = new KeywordLoaderThread(this);
			ldThread.start();
		}

	}

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		paused = false;
		// The first resume after onCreate skips re-initialising search, since onCreate has just
		// done it.
		if (!statLogger.isState("onCreate")) {
			search.init(this.mapManager, searchDispatcher);
		}
		statLogger.setState("onResume");
		// Reloads the keywords on every resume, so the shown set is rebuilt each time the screen
		// returns.
		this.loadSavedKeywords();
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.keywords.size() <= 0)
			return super.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			float x = event.getX();
			// The swipe direction picks the show mode: right-to-left uses 1, left-to-right uses 2,
			// and no horizontal movement leaves the set unchanged.
			if (touchDownX > x) {// 从右向左滑动
				flowLayout.clear();
				fillKeywords(flowLayout, keywords);
				flowLayout.show(1);
			} else if (touchDownX < x) {
				flowLayout.clear();
				fillKeywords(flowLayout, keywords);
				flowLayout.show(2);
			}
			touchDownX = x;
			break;
		}
		// Once keywords exist, every touch is consumed here instead of being passed to the
		// superclass.
		return true;
	}

}
