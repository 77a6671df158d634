/*
 * A ScrollView that, on each scroll, pins a sticky view at the spacer's position and moves a
 * second view by a fraction of the scroll to give a parallax effect. initView must run after the
 * layout is inflated. setStickyView and setScrollableView must be called before scrolling starts,
 * because onScrollChanged uses both once the spacer is found.
 */
package com.master.keywifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.master.keywifi.R;
import com.master.keywifi.activity.BaseActivity;
import com.master.keywifi.common.Utils;

public class ObservableScrollview extends ScrollView {

	private View scrollableView = null;
	private View stickyView = null;
	private View stickySpacerView = null;
	private float scaleFactor = 0.7f;

	public ObservableScrollview(Context context) {
		super(context);
	}

	public ObservableScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initView() {
		stickySpacerView = findViewById(R.id.sticky_spacer);

		// With no network, or in pro mode, the spacer is collapsed and the factor set to 1, so the
		// content moves one-to-one with the scroll.
		if (!Utils.haveNetworkConnection() || ((BaseActivity) getContext()).isPro()) {
			stickySpacerView.getLayoutParams().height = 0;
			scaleFactor = 1;
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (stickySpacerView != null) {
			// Follows the spacer until it reaches the top: with the spacer top at 400 and a scroll
			// of 150 the sticky view sits at 250, and once scrolled past, the max keeps it at
			// getTop().
			float scrollAmnt = Math.max(stickySpacerView.getTop() - getScrollY(), getTop());
			stickyView.setY(scrollAmnt);
			// At factor 0.7, scrolling 100 px moves this view up by only 70 px.
			scrollableView.setY(-getScrollY() * scaleFactor);
		}
	}

	public void setScrollableView(View view) {
		this.scrollableView = view;
	}

	public void setStickyView(View view) {
		this.stickyView = view;
	}
}
