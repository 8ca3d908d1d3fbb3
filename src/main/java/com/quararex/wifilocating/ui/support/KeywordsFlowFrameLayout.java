/*
 * Shows keywords as clickable texts, one row each at a random indent, flying in from the right
 * (show mode 1) or from the left (mode 2).
 */
package com.quararex.wifilocating.ui.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KeywordsFlowFrameLayout extends FrameLayout {
	/**
	 * Queue filled by addKeyword; show consumes it and empties it, so keywords must be added again
	 * before each later show.
	 */
	private final List<String> keywords = new ArrayList<String>();
	private final Random random = new Random();
	private long duration;
	private View.OnClickListener itemClickListener;

	public KeywordsFlowFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	public void addKeyword(String keyword) {
		keywords.add(keyword);
	}

	/**
	 * Replaces the shown keywords with the added ones.
	 */
	public void show(int mode) {
		// Views from an earlier show are dropped first, so rows always start again from the top.
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		int width = getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < keywords.size(); i++) {
			TextView view = new TextView(getContext());
			view.setText(keywords.get(i));
			// nextInt(8) yields 0 to 7, so text sizes run from 14 to 21 sp.
			view.setTextSize(14 + random.nextInt(8));
			view.setOnClickListener(itemClickListener);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Rows sit 36 dp apart; for i = 2 at density 2.0 the top margin is 144 px.
			params.topMargin = (int) (i * 36 * density);
			// The +1 keeps the bound positive even when width / 2 is 0, so the indent lies in 0 to
			// width / 2 px.
			params.leftMargin = random.nextInt(width / 2 + 1);
			// Any mode other than 2 is treated as from the right.
			TranslateAnimation animation = new TranslateAnimation(mode == 2 ? -width : width, 0, 0, 0);
			animation.setDuration(duration);
			addView(view, params);
			view.startAnimation(animation);
		}
		keywords.clear();
	}

	public void clear() {
		removeAllViews();
		keywords.clear();
	}
}
