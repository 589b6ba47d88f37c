/*
 * A footer list whose footer can become a pull-to-switch hint naming the next tab.
 * showSwitchFooter builds the hint footer once and installs it through setFooterView. The
 * SwichFooter state methods then move it between the pull-up, release and loading hints, and they
 * do nothing before that first call. The nested view rotates its arrow only when the hint
 * direction changes.
 */
package com.pelvolin.ui.goodslist.view.recyclerview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.ib.view.AbsFooterView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.view.drag.SwichFooter;

public class SwitchFooterRecyclerView extends FooterRecyclerView implements SwichFooter {
	private SwitchFooterView switchFooterView;

	public SwitchFooterRecyclerView(Context context) {
		super(context);
	}

	public SwitchFooterRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwitchFooterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void showSwitchFooter(String tabName) {
		// The tab name is applied only when the view is first built, so later calls keep the first
		// name.
		if (switchFooterView == null) {
			switchFooterView = new SwitchFooterView(getContext());
			switchFooterView.setTabText(tabName);
		}
		// setFooterView swaps only if the adapter already holds a footer, but the hint below is
		// set either way.
		setFooterView(switchFooterView);
		switchFooterView.showPullUpHint();
	}

	/** After a switch: the footer shows the pull-up hint again. */
	public void resetSwitchState() {
		showPullUpState();
	}

	@Override
	public void showReleaseState() {
		if (switchFooterView != null) {
			switchFooterView.showReleaseHint();
		}
	}

	@Override
	public void showLoadingState() {
		if (switchFooterView != null) {
			switchFooterView.showLoadingHint();
		}
	}

	@Override
	public void showPullUpState() {
		if (switchFooterView != null) {
			switchFooterView.showPullUpHint();
		}
	}

	public static class SwitchFooterView extends AbsFooterView {
		private View areaView;
		private ProgressBar progressBar;
		private TextView statusTextView;
		private ImageView arrowImageView;

		private String tabText;
		private int arrowState; // 1未旋转, 2已旋转180度

		public SwitchFooterView(Context context) {
			super(context);
			initViews();
		}

		public SwitchFooterView(Context context, AttributeSet attrs) {
			super(context, attrs);
			initViews();
		}

		public SwitchFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			initViews();
		}

		private void initViews() {
			inflate(getContext(), R.layout.switch_footer_view, this);
			areaView = findViewById(R.id.switch_footer_area);
			progressBar = (ProgressBar) findViewById(R.id.switch_footer_progress);
			statusTextView = (TextView) findViewById(R.id.switch_footer_text);
			arrowImageView = (ImageView) findViewById(R.id.switch_footer_arrow);
			// Matches the arrow's initial unrotated state, so the first pull-up hint starts no
			// animation.
			arrowState = 1;
		}

		public void showPullUpHint() {
			areaView.setVisibility(VISIBLE);
			progressBar.setVisibility(GONE);
			arrowImageView.setVisibility(VISIBLE);
			// setTabText must run before any hint, or Java string concatenation appends "null".
			statusTextView.setText("上滑" + tabText);
			rotateArrowUp();
		}

		public void showReleaseHint() {
			areaView.setVisibility(VISIBLE);
			progressBar.setVisibility(GONE);
			arrowImageView.setVisibility(VISIBLE);
			statusTextView.setText("释放" + tabText);
			rotateArrowDown();
		}

		public void showLoadingHint() {
			areaView.setVisibility(VISIBLE);
			progressBar.setVisibility(VISIBLE);
			arrowImageView.setVisibility(GONE);
			// The arrow is hidden here without resetting arrowState, so the next hint rotates from
			// wherever it was left.
			statusTextView.setText("正在" + tabText);
		}

		/**
		 * Each turn lasts 300 ms, and arrowState records the end angle: 0 for state 1 and -180 for
		 * state 2.
		 */
		private void rotateArrowUp() {
			if (arrowState == 1) {
				return;
			}
			ObjectAnimator.ofFloat(arrowImageView, "rotation", -180f, 0f).setDuration(300).start();
			arrowState = 1;
		}

		private void rotateArrowDown() {
			if (arrowState == 2) {
				return;
			}
			ObjectAnimator.ofFloat(arrowImageView, "rotation", 0f, -180f).setDuration(300).start();
			arrowState = 2;
		}

		/**
		 * Load-more toggles leave this footer unchanged.
		 */
		@Override
		public void onLoadMoreDisabled() {

		}

		@Override
		public void onLoadMoreEnabled() {

		}

		@Override
		public void onNoMoreData() {
			// Hides the whole hint area until the next hint shows it again.
			areaView.setVisibility(GONE);
		}

		public void setTabText(String text) {
			tabText = text;
		}
	}
}
