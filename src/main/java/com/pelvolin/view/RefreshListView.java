/*
 * A ListView that adds pull-to-refresh gesture tracking and a load-more footer. It registers
 * itself as its own scroll listener. Every scroll callback is passed on, in order, to the
 * goods-list listeners, the custom listener and the pinned listener. The callback then decides
 * whether to fire OnLoadListener once the list nears its end. While refresh is enabled, touch
 * moves drive state through DONE, PULL_To_REFRESH and RELEASE_To_REFRESH, and releasing in
 * RELEASE_To_REFRESH enters REFRESHING and calls OnRefreshListener. Callers report the outcome
 * through onComplete, onRefreshComplete, onLoadComplete, isEnd or unEnd, which reset state and
 * redraw the footer. Each time scrolling goes idle, an exposure task is posted.
 */
package com.pelvolin.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvolin.lib.Logger;
import com.base.ib.view.GoodsListAdapter;
import com.pelvolin.ui.goodslist.view.GoodsListHost;
import com.pelvolin.ui.statist.Utils.ExposedData;
import com.pelvolin.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 上拉加载 下拉刷新
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener, GoodsListHost {

	private RefreshListViewFooter mFooterView;
	private float downY = 0;
	private float downX = 0;
	private int startY;
	private boolean isRecored;
	private int headContentHeight;
	private int firstItemIndex;

	/**
	 * The numeric values of these states are compared directly in onTouchEvent, where 2 means
	 * REFRESHING. LOADING is private and set nowhere in this class.
	 */
	private static final int RATIO = 2;

	private static final int LOADING = 4;

	public static final int RELEASE_To_REFRESH = 0;
	public static final int PULL_To_REFRESH = 1;
	public static final int REFRESHING = 2;
	public static final int DONE = 3;
	private int state;

	private List<ScrollListener> mGoodsListListeners;

	private OnLoadListener loadListener;
	/**
	 * toLoad latches after onLoad fires and clears only when the list scrolls back out of the load
	 * zone. This lets one approach to the end trigger one load rather than one per scroll
	 * callback.
	 */
	private boolean toLoad;
	private boolean canLoad;
	private int LOGOHEIGHT;

	/**
	 * This is the number of trailing items counted as "near the end". The value 1 means the last
	 * item must be visible.
	 */
	private int lastLoadCount = 1;// 距末位最小个数

	private ExposedData mExposeData;

	/** 下拉刷新是否开启 true:开启 falses:不开启 **/
	private boolean isRefreshable = false;
	private OnRefreshListener refreshListener;

	/** 底部加载 */
	private boolean loadEnable = false;

	/**
	 * While true, preLoad never fires, and the footer shows the load-full state instead of the
	 * spinner.
	 */
	private boolean isloadFull = false;

	public void setIsOnRefresh(boolean isOnRefresh) {
		isRefreshable = isOnRefresh;
	}

	public void setIsOnLoad(boolean isOnLoad) {
		loadEnable = isOnLoad;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		loadListener = listener;
		loadEnable = true;
	}

	public void setOnExposureCallBack(ExposedData.OnExposureCallBack callback) {
		mExposeData.setOnExposureCallBack(callback);
	}

	/**
	 * This only turns loading off and removes the footer. Passing true changes nothing.
	 */
	public void setOnLoadEnable(boolean isLoadEnable) {
		if (mFooterView != null && isLoadEnable == false) {
			this.loadEnable = isLoadEnable;
			removeFooterView(mFooterView);
		}
	}

	/**
	 * set end data
	 */
	public void isEnd() {
		// This shows the end footer with the default end text. isEnd(false) instead hides that
		// text unless custom footer text was set.
		isloadFull = true;
		setBottomContent(true);
	}

	public void isEnd(boolean hasFtext) {
		isloadFull = true;
		setBottomContent(hasFtext);
	}

	/**
	 * stop end
	 */
	public void unEnd() {
		isloadFull = false;
		setBottomContent(true);
	}

	/** 刷新结束 */
	public void onComplete() {
		// The guard stops repeated completions from redrawing the header when it is already DONE.
		// The footer is reset either way.
		if (state != DONE) {
			state = DONE;
			changeHeaderViewByState();
		}
		setBottomContent(true);
	}

	public void onRefreshComplete() {
		state = DONE;
		changeHeaderViewByState();
		setBottomContent(true);
	}

	public void onLoadComplete() {
		setBottomContent(true);
	}

	// 设置自定义尾部内容的字符信息
	public void setTextData(int footerText) {
		// mFooterView is created in the constructor, so these setters are valid right after
		// construction. Values are only stored and appear at the next footer state change.
		mFooterView.setTextData(footerText);
	}

	public void setTextData(SpannableStringBuilder footerText) {
		mFooterView.setTextData(footerText);
	}

	// 设置是否显示尾部多余的提示信息
	public void setFooterTipsVisible(boolean footerTipsVisi, int footerTipsResId) {
		mFooterView.setFooterTipsVisible(footerTipsVisi, footerTipsResId);
	}

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initHead(context);
		initBottom(context);

		mExposeData = new ExposedData();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		isRefreshable = true;
	}

	private void initHead(Context context) {

		// Registering this as the scroll listener means an outside setOnScrollListener call would
		// replace it. Outside code should use addCustomScrollListener or the two setters instead.
		setOnScrollListener(this);

		state = DONE;

		isRefreshable = false;
	}

	private void initBottom(Context context) {
		mFooterView = new RefreshListViewFooter(context);
		// The footer is added as a non-selectable footer view. ListView then wraps the adapter in
		// a HeaderViewListAdapter, and the footer is counted in totalItemCount.
		addFooterView(mFooterView, null, false);
	}

	private void onRefresh() {
		if (refreshListener != null) {
			// A refresh clears the load-full flag so that load-more can fire again on the reloaded
			// data.
			isloadFull = false;
			refreshListener.onRefresh();
		}

	}

	/**
	 * set preLoad count when scroll down
	 * 
	 * @param newCount
	 */
	public void setPreLoad(int newCount) {
		lastLoadCount = newCount;
	}

	@SuppressLint("NewApi")
	@Override
	public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
		this.firstItemIndex = firstVisiableItem;
		if (firstVisiableItem == 0) {
			Utils.getInstance().setOverScrollMode(view);
		}
		if (mGoodsListListeners != null && mGoodsListListeners.size() > 0) {
			for (ScrollListener l : mGoodsListListeners) {
				// Goods-list listeners receive this list rather than the view argument.
				l.onScroll(this, firstVisiableItem, visibleItemCount, totalItemCount);
			}
		}
		if (mCustomScrollListener != null) {
			mCustomScrollListener.onScroll(view, firstVisiableItem, visibleItemCount, totalItemCount);
		}
		if (mPinnedScrollListener != null) {
			mPinnedScrollListener.onScroll(view, firstVisiableItem, visibleItemCount, totalItemCount);
		}
		if (totalItemCount > 0) {
			if (loadEnable) {
				// For example, with 50 items and lastLoadCount 3, the last visible index must be
				// at least 50 - 1 - 2 = 47. That is the third-from-last position, and the footer
				// counts as one of the positions.
				canLoad = firstVisiableItem + visibleItemCount - 1 >= totalItemCount - 1 - (lastLoadCount - 1);
				preLoad();

			}
		}

	}

	private void preLoad() {
		if (!canLoad && toLoad) {
			toLoad = false;
		}
		// Loading is blocked during a refresh, after isEnd, and when no listener is set.
		if (canLoad && !toLoad && state != REFRESHING && !isloadFull && loadListener != null) {
			toLoad = true;
			loadListener.onLoad();
		}
	}

	/** Also told of the list's scrolling (e.g. the back-to-top button). */
	private IRefreshListViewScrollListener mCustomScrollListener;
	/** Also told of the list's scrolling (the pinned header). */
	private IRefreshListViewScrollListener mPinnedScrollListener;

	public void setOnCustomScrollListener(IRefreshListViewScrollListener listener) {
		mCustomScrollListener = listener;
	}

	public void setOnPinnedcrollListener(IRefreshListViewScrollListener listener) {
		mPinnedScrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mCustomScrollListener != null) {
			mCustomScrollListener.onScrollStateChanged(view, scrollState);
		}
		if (mPinnedScrollListener != null) {
			mPinnedScrollListener.onScrollStateChanged(view, scrollState);
		}
		if (mGoodsListListeners != null && mGoodsListListeners.size() > 0) {
			for (ScrollListener l : mGoodsListListeners) {
				// 空闲通知 0，惯性滑动通知 1
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					// Goods-list listeners get 0 for idle and 1 for fling.
					// SCROLL_STATE_TOUCH_SCROLL is not passed on to them.
					l.onScrollStateChanged(this, 0);
				} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
					l.onScrollStateChanged(this, 1);
				}
			}
		}
		if(scrollState == SCROLL_STATE_IDLE){
			exposedData(false);
		}
	}

	private void setBottomContent(boolean hasFTexts) {
		if (isloadFull) {
			mFooterView.setState(RefreshListViewFooter.STATE_LOADFULL, hasFTexts);
		} else {
			mFooterView.setState(RefreshListViewFooter.STATE_LOADING, hasFTexts);
		}
	}

	/**
	 * 菊花置空
	 */
	public void setBottomProgressNull() {
		mFooterView.setState(RefreshListViewFooter.STATE_LOADFULL1, false);
	}

	public void exposedData(boolean isHeader) {
		if(mExposeData != null){
			// Posting defers the task until after the current message. This lets the visible rows
			// settle before they are reported.
			this.post(new ExposedData.ExposeTask(this, mExposeData.getAllAdString(), mExposeData.getCallback()));
		}
	}

	public interface onScrollDirectionListener {
		void onDirection(boolean down);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		int x = (int) ev.getX();
		// Even when refresh is disabled or the gesture is tracked, the event always reaches super,
		// so normal list scrolling continues.
		if (isRefreshable) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = x;
					downY = y;
					// The pull origin is recorded only when the first item is at the top.
					// Otherwise the gesture cannot start a refresh.
					if (firstItemIndex == 0 && !isRecored) {
						isRecored = true;
						startY = (int) ev.getY();

					}
					break;

				case MotionEvent.ACTION_CANCEL:
					Logger.d("", ">>>>>>>>>>>>>>>");
				// ACTION_CANCEL has no break and falls through, so it is handled the same as a
				// release.
				case MotionEvent.ACTION_UP:
					if (state != REFRESHING && state != LOADING) {
						if (state == DONE) {
							// 什么都不做
						}
						if (state == PULL_To_REFRESH) {
							state = DONE;
							changeHeaderViewByState();
						}
						if (state == RELEASE_To_REFRESH) {
							state = REFRESHING;
							changeHeaderViewByState();
							onRefresh();
						}
					} else {
						// Releasing while REFRESHING or LOADING forces state back to DONE through
						// pageScroll.
						pageScroll();
					}

					// Clearing this makes the next gesture record a fresh start point.
					isRecored = false;

					break;
				case MotionEvent.ACTION_MOVE:

					int tempY = (int) ev.getY();
					// A drag that begins mid-list starts tracking once it reaches the top during
					// the move.
					if (!isRecored && firstItemIndex == 0) {
						isRecored = true;
						startY = tempY;
					}
					if (state != 2 && isRecored && state != LOADING) {
						// An equal y would make the ratio divide by zero, so that move is skipped.
						if (downY == y) {

						} else if (Math.abs(1.0f * (downX - x) / (downY - y)) < Math.tan(Math.toRadians(70d))) {
								// 拉动距离
								int topMargin = 0;
								try {
									// This is the top of the second visible child. If that child
									// is missing, the exception is swallowed and the value stays
									// 0.
									topMargin = getChildAt(1).getTop();
								} catch (Exception e) {
								}

								// 可以松开刷新了
								if (state == RELEASE_To_REFRESH) {
									if (tempY - startY > 0) {

									}
									setSelection(0);
									// Dropping below the release threshold returns to pull, and
									// moving the finger back above the start returns to DONE.
									if (topMargin < headContentHeight - LOGOHEIGHT + 20) {
										state = PULL_To_REFRESH;
										changeHeaderViewByState();
									} else if (tempY - startY <= 0) {
										state = DONE;
										changeHeaderViewByState();
									}
								}
								// 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESH状态
								if (state == PULL_To_REFRESH) {
									setSelection(0);
									// Reaching the threshold arms the refresh, so lifting the
									// finger now starts REFRESHING.
									if (topMargin >= headContentHeight - LOGOHEIGHT + 20) {
										state = RELEASE_To_REFRESH;
										changeHeaderViewByState();
									} else if (tempY - startY <= 0) {
										state = DONE;
										changeHeaderViewByState();
									}
								}
								// DONE状态下
								if (state == DONE) {
									// Any downward move from the start point in DONE begins a
									// pull.
									if (tempY - startY > 0) {
										state = PULL_To_REFRESH;
										changeHeaderViewByState();
									}
								}

								if (state == PULL_To_REFRESH) {
									if (topMargin > 0) {

									}
								}

								if (state == RELEASE_To_REFRESH) {

								}
							}
						}

				// ACTION_MOVE falls through to here, and this case only breaks.
				default:
					break;
			}
		}

		return super.onTouchEvent(ev);
	}

	private void changeHeaderViewByState() {
	}

	public RefreshListViewFooter getmFooterView() {
		return mFooterView;
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	public void pageScroll() {
		state = DONE;
		changeHeaderViewByState();
	}

	@Override
	public void addCustomScrollListener(ScrollListener l) {
		if (mGoodsListListeners == null) {
			mGoodsListListeners = new ArrayList<ScrollListener>();
		}
		mGoodsListListeners.add(l);
	}

	@Override
	public void scrollToPosition(int position) {
		setSelection(position);
	}

	@Override
	public GoodsListAdapter getGoodsListAdapter() {
		ListAdapter adapter = getAdapter();
		// Adding the footer wraps the adapter, so the real adapter is unwrapped first. The method
		// returns null when the adapter is not a GoodsListAdapter.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return (adapter instanceof GoodsListAdapter) ? (GoodsListAdapter) adapter : null;
	}
}
