/*
 * Wraps the AjaxCallBack request lifecycle so that a loading area inside a given view follows the
 * request: onStart shows or hides it, onSuccess hides it, and onFailure turns it into a retry
 * panel. The UI change always runs before the parent callback. All UI work goes through the view
 * field, whose loading container is found by id R.id.loading. The failure panel is filled in on a
 * Handler after the spinner has been shown. With a null view, every step leaves the screen
 * unchanged.
 */
package com.pelvolin.ui.manager;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.util.JPUtils;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.Random;

import net.tsz.afinal.http.AjaxCallBack;

public abstract class AjaxCallBackProxy<T> extends AjaxCallBack<T> implements
		LoadStatus {

	final String TAG = "AjaxCallBackProxy";
	private View view;
	private String messageStr;
	private int drawableImg;
	String activon;
	private boolean isShowProgress;
	private String tipsTitle = "";
	private TextView tv;

	/**
	 * With no view, every progress and failure method below finds nothing to update and changes
	 * nothing on screen; the anonymous subclasses in the address and notification code are built
	 * this way.
	 */
	public AjaxCallBackProxy() {
	}

	/**
	 * 初始化所有变量
	 * 
	 * @param view
	 *            progressbar的所属的mainlayout
	 * @param isShowProgress
	 *            是否显示progressbar
	 */
	public AjaxCallBackProxy(View view, boolean isShowProgress) {
		this.view = view;
		this.isShowProgress = isShowProgress;
		randomLoadingText();
	}

	/**
	 * isShowProgress keeps its default false here, so loading() hides the loading container
	 * instead of showing it.
	 */
	public AjaxCallBackProxy(String action, View view) {
		this.view = view;
		this.activon = action;
		randomLoadingText();
	}

	/**
	 * Picks one entry of R.array.loadingTipsTitles at random into tipsTitle; nextInt(length)
	 * yields 0..length-1. An empty array makes nextInt throw, the catch absorbs that, and
	 * tipsTitle keeps its empty default.
	 */
	private void randomLoadingText() {
		try {
			if (view != null) {
				String[] tipsTitles = view.getContext().getResources()
						.getStringArray(R.array.loadingTipsTitles);
				if (tipsTitles != null) {
					Random rand = new Random();
					int randomNum = rand.nextInt(tipsTitles.length);
					tipsTitle = tipsTitles[randomNum];
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStart() {// 开始执行前
		// The loading UI is switched before the parent callback runs.
		loading();
		super.onStart();
	}

	@Override
	public void onSuccess(T t) {
		loadSuccessed();
		super.onSuccess(t);
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg,
			View.OnClickListener listener, int img, boolean showTips) {
		loadFailed(strMsg, listener, img, showTips);
		super.onFailure(t, errorNo, strMsg, listener, img, showTips);
	}

	@Override
	public void loading() {// 正在加载
		showProgessView(isShowProgress, "loading...");
	}

	@Override
	public void loadingShowTips() {// 正在加载
		showProgessView(isShowProgress, "loading...");
	}

	/**
	 * 显示 加载页
	 * 
	 * @param isVisible
	 *            加载页是否显示
	 */
	private void showProgessView(boolean isVisible, String message) {
		// The given view is either the loading container itself or an ancestor that is searched
		// for it; if neither holds it, nothing changes.
		if (view != null) {
			View loadView = null;
			if (view.getId() == R.id.loading) {
				loadView = view;
			} else {
				loadView = view.findViewById(R.id.loading);
			}
			if (loadView != null) {
				tv = (TextView) loadView.findViewById(R.id.loading_tv);
				// Each call resets the container to its in-progress look, with the icon hidden and
				// the spinner shown, before toggling visibility, so a failure panel left by
				// loadFailed is replaced.
				loadView.findViewById(R.id.iv_load).setVisibility(View.GONE);
				loadView.findViewById(R.id.loading_pb).setVisibility(
						View.VISIBLE);
				loadView.setVisibility(isVisible ? View.VISIBLE : View.GONE);// 显示或隐藏
			}
		}
	}

	/**
	 * 加载失败
	 * 
	 * @param message
	 *            提示信息
	 * @param listener
	 *            刷新监听
	 * @param img
	 *            图片资源文件
	 * @param showTips
	 *            false 不显示
	 */
	@Override
	public void loadFailed(final String message,
			final View.OnClickListener listener, final int img,
			final boolean showTips) {

		// Shows the container with its spinner first; the runnable below then swaps the spinner
		// for the retry icon and message.
		showProgessView(true, message);

		// new Handler() binds to the calling thread's Looper, so loadFailed must be called on a
		// thread that has one.
		Handler handler = new Handler();
		final Runnable dimmssFailView = new Runnable() {
			@Override
			public void run() {
				if (view != null) {

					View loadView = null;
					if (view.getId() == R.id.loading) {
						loadView = view;
					} else {
						loadView = view.findViewById(R.id.loading);
					}
					if (loadView != null) {
						loadView.findViewById(R.id.loading_pb).setVisibility(
								View.GONE);
						loadView.findViewById(R.id.iv_load).setVisibility(
								View.VISIBLE);
						loadView.findViewById(R.id.loading_tv).setVisibility(
								View.GONE);
						// With no connection, the caller's message and image are ignored: the
						// broken-network icon, the net_unconnected text and the reload hint are
						// used instead.
						if (!JPUtils.getInstance().isNetWorkAvailable(
								view.getContext())) {// 网络未连接
							messageStr = view.getContext().getResources()
									.getString(R.string.net_unconnected);
							TextView refreshtx = (TextView) loadView
									.findViewById(R.id.refresh_tip);
							refreshtx.setVisibility(View.VISIBLE);
							refreshtx.setText(view
									.getContext()
									.getResources()
									.getString(
											R.string.no_data_reload));
							drawableImg = R.drawable.net_work_broken;
						} else {// 网络已连接
							// An img of 0 means no custom image. For example, img=0 and
							// message=null with the network up give the refresh_btn background and
							// the built-in retry text.
							if (img != 0) {
								drawableImg = img;
							} else {
								drawableImg = R.drawable.refresh_btn;
							}
							if (message != null) {
								messageStr = message;
							} else {
								messageStr = "数据请求失败，请稍后重试";
							}

						}
						loadView.findViewById(R.id.refresh_btn)
								.setBackgroundResource(drawableImg);

						((TextView) loadView.findViewById(R.id.refresh_text))
								.setText(messageStr);
						// Tapping the retry icon calls the caller's listener; a null listener
						// leaves the icon with no click action.
						loadView.findViewById(R.id.iv_load).setOnClickListener(
								listener);

					}
					// showTips adds a network_error toast on top of whichever connectivity branch
					// ran.
					if (view != null && showTips) {
						JPUtils.getInstance().showShort(R.string.network_error,
								view.getContext());
					}
				}
			}

		};
		handler.removeCallbacks(dimmssFailView);
		handler.postAtTime(dimmssFailView, 1000);

	}

	@Override
	public void loadSuccessed() {
		showProgessView(false, null);
	}
}
