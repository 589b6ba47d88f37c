/*
 * A fragment that shows the bottom action bar of a goods detail screen. onCreateView inflates the
 * bar, finds its child views and hides all of them, so the host must call onCreateView before any
 * public setter, because those setters use the views. The host then calls setGoods, which shows
 * either a collect tip (status "1") or a favorite button, or it calls setGoodStatueAndReturnIt,
 * setGoTaoBaoBtn and checkShowButton to show the other controls. Taps on the status text and on
 * gotbBtn are passed by view id to the host activity, but only if it implements
 * OnBottomBarBtnListener; favorite taps go through FavorUtil, which updates the shared icon and
 * text views.
 */
package com.pelvolin.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.ui.goodsdetail.gui.JPTemaiDetailActivity;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.JPTbInfoActivity;
import com.pelvolin.ui.JPUserLoginActivity;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.util.FavorUtil;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.JPVersionCheckUtil;
import com.pelvolin.util.TaoBaoConfigUtil;
import com.base.ib.view.CustomDialog;
import com.ixrevia.jiukuaiyou.ui.R;

public class TbBottomBar extends BaseFragment {

	private View bottomLy;
	private RelativeLayout favorBtn;
	private ImageView setNoti2;
	private ProgressBar favorProgress;
	private TextView favorText;
	private TextView goodsStatus;
	private RelativeLayout gotbBtn;

	private ImageView likeImg, unlikeLeft, unlikeRight;

	private Activity mActivity;
	private ViewGroup tipLy;
	private TextView tipStatue;
	private TextView tipText;
	private Resources mResources;
	private TextView tvPaixiaTip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the view is returned from onCreateView and the fragment
		// framework adds it to the container itself.
		bottomLy = inflater.inflate(R.layout.jp_tb_bottom_bar, container, false);

		// The activity and resources are kept so that later click listeners and text colouring can
		// use them without calling getActivity again.
		mActivity = getActivity();
		mResources = getResources();
		init();

		return bottomLy;
	}

	private void init() {
		favorBtn = (RelativeLayout) bottomLy
				.findViewById(R.id.jp_tbinfo_favor);
		setNoti2 = (ImageView) bottomLy.findViewById(R.id.jp_tbinfo_set_noti2);
		favorProgress = (ProgressBar) bottomLy
				.findViewById(R.id.jp_tbinfo_progressBar);
		favorText = (TextView) bottomLy.findViewById(R.id.jp_tbinfo_favorText);
		goodsStatus = (TextView) bottomLy
				.findViewById(R.id.temai_detail_goodsStatus);
		gotbBtn = (RelativeLayout) bottomLy
				.findViewById(R.id.jp_tbinfo_gotbLy);
		tvPaixiaTip = (TextView) bottomLy.findViewById(R.id.jp_tbinfo_px_tip);

		likeImg = (ImageView) bottomLy.findViewById(R.id.jp_tbinfo_like);
		unlikeLeft = (ImageView) bottomLy
				.findViewById(R.id.jp_tbinfo_unlike_left);
		unlikeRight = (ImageView) bottomLy
				.findViewById(R.id.jp_tbinfo_unlike_right);

		tipLy = (ViewGroup) bottomLy.findViewById(R.id.collect_tip_ly);
		// Both tip views are looked up inside tipLy rather than the root, so the collect_tip_ly
		// layout must contain these ids.
		tipStatue = (TextView) tipLy.findViewById(R.id.collect_tip_statue);
		tipText = (TextView) tipLy.findViewById(R.id.collect_tip_text);

		// The whole bar starts hidden and becomes visible only when setGoods gets a non-null bean
		// or when setGoodStatueAndReturnIt is called.
		setVisiGone();
		initListener();

	}

	/**
	 * setNoti2, favorText and tipLy are not hidden here; the methods that need them set their
	 * visibility explicitly.
	 */
	private void setVisiGone() {
		bottomLy.setVisibility(View.GONE);
		favorBtn.setVisibility(View.GONE);
		favorProgress.setVisibility(View.GONE);
		goodsStatus.setVisibility(View.GONE);
		gotbBtn.setVisibility(View.GONE);
		likeImg.setVisibility(View.GONE);
		unlikeLeft.setVisibility(View.GONE);
		unlikeRight.setVisibility(View.GONE);
		tvPaixiaTip.setVisibility(View.GONE);
	}

	private void initListener() {
		goodsStatus.setOnClickListener(new SingleClickEvent(500) {
			@Override
			public void singleClick(View v) {

				// If the host activity does not implement the interface, or the fragment is
				// detached and getActivity returns null, the tap does nothing.
				if (getActivity() instanceof OnBottomBarBtnListener) {

					OnBottomBarBtnListener callBackActivity = (OnBottomBarBtnListener) getActivity();

					// The view id is passed so the host can tell this status tap apart from the
					// gotbBtn tap, which calls the same method.
					callBackActivity.disposeBottomBarBtn(v.getId());
				}
			}
		});

		gotbBtn.setOnClickListener(new SingleClickEvent(500) {
			@Override
			public void singleClick(View v) {
				if (getActivity() instanceof OnBottomBarBtnListener) {
					OnBottomBarBtnListener callBackActivity = (OnBottomBarBtnListener) getActivity();

					callBackActivity.disposeBottomBarBtn(v.getId());
				}
			}
		});

	}

	public void setGoods(final Context context, final JPGoodsBean3 goods) {

		// A null bean leaves the bar exactly as it was, which is hidden after creation.
		if (goods != null) {

			bottomLy.setVisibility(View.VISIBLE);

			// For example, status "1" leads to the collect tip, while "2", null or any other value
			// leads to the favorite button path.
			if ("1".equals(goods.getStatus())) {
				showNotiTip(context, goods);
			} else {
				setFavorStatue(goods.getGoods_id(), goods.getGoods_type(),
						goods.getStatus(), goods.getStart_time());
			}

		}

	}

	/**
	 * The context must be a JPTbInfoActivity, because it is cast for the refresh listener and the
	 * cast throws otherwise.
	 */
	private void showNotiTip(final Context context, final JPGoodsBean3 goods) {

		tipLy.setVisibility(View.VISIBLE);
		// The listener is stored on tipStatue under this tag key; its refreshData hides the tip
		// and asks the activity to reload the goods with false as the second argument.
		tipStatue.setTag(com.pelvolin.score.R.id.tag_span_0, getYuGaoFavorListener(
				(JPTbInfoActivity) context, goods.getGoods_id()));

		tipStatue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a logged-in user triggers collectSave; otherwise the login screen opens and
				// no favorite state changes.
				if (JPAPP.isLogin) {
					FavorUtil.getInstance().collectSave(context, goods, new FavorUtil.CollectCallBack() {

										@Override
										public boolean onCollectStatusChange(boolean isCollect, String ret_msg) {
											// After each collect result, the tip texts are redrawn
											// from the new state, a toast is shown, and false is
											// returned to FavorUtil.
											FavorUtil.getInstance().setYgCollectStatus(context, isCollect, goods,
													tipText, tipStatue);
											FavorUtil.getInstance().showFavorToast(mActivity, isCollect, goods, ret_msg);
											return false;
										}
							});
				} else {
					JPUserLoginActivity
							.startUserLoginActivity(context);
				}
			}
		});

		// The tip is drawn once from the stored favorite state before any tap, so it matches
		// earlier visits.
		boolean isCollect = FavorUtil.getInstance().isFavorite(context,
				goods.getGoods_id(), goods.getGoods_type());
		FavorUtil.getInstance().setYgCollectStatus(context, isCollect, goods,
				tipText, tipStatue);
	}

	private FavorUtil.YuGaoFavorListener getYuGaoFavorListener(
			final JPTbInfoActivity activity, final String id) {
		return new FavorUtil.YuGaoFavorListener() {

			@Override
			public void refreshFavorStatue(boolean isCollect, String ret_msg) {

			}

			@Override
			public void refreshData() {
				tipLy.setVisibility(View.GONE);
				activity.getGoodsInfo(id, false);
			}
		};
	}

	/**
	 * Nothing changes unless both goodsID and startTime are non-empty, and in that case favorBtn
	 * stays hidden; the status value is only passed on.
	 */
	public void setFavorStatue(final String goodsID, final String goodsType,
			final String statue, final String startTime) {

		if (!TextUtils.isEmpty(goodsID) && !TextUtils.isEmpty(startTime)) {

			tipLy.setVisibility(View.GONE);
			favorBtn.setVisibility(View.VISIBLE);

			initFavorStatusAndText(goodsID, startTime, goodsType);

			// A bean is rebuilt from the four values because FavorUtil.setFavorStatus works on a
			// bean, not on loose fields.
			final JPGoodsBean3 goods = getGoods(goodsID, startTime, statue,
					goodsType);

			favorBtn.setOnClickListener(new SingleClickEvent(500) {
				@Override
				public void singleClick(View v) {

					// Statistics are recorded before the login check, so taps from logged-out
					// users are also counted.
					doStatistical(goodsID, goods);

					if (isLogin()) {
						FavorUtil.getInstance().setFavorStatus(mActivity,
								goods, setNoti2, favorProgress, likeImg,
								unlikeLeft, unlikeRight, favorText);
					}

				}
			});

		}
	}

	private void doStatistical(String goodsID, JPGoodsBean3 goods) {
		// The event name depends on the host class and on the favorite state before this tap: a
		// favorited item logs a cancel event, otherwise a collect event. Other hosts log nothing.
		if (mActivity instanceof JPTemaiDetailActivity) { // 特卖
			if (FavorUtil.getInstance().isFavorite(mActivity, goodsID,
					goods.getGoods_type())) {
				JPStatistical.getInstance().actionStatist(mActivity,
						"click_temai_inpage_cancelcollect", goodsID, "");
			} else {
				JPStatistical.getInstance().actionStatist(mActivity,
						"click_temai_inpage_collect", goodsID, "");
			}
		} else if (mActivity instanceof JPTbInfoActivity) { // 商品详情
			if (FavorUtil.getInstance().isFavorite(mActivity, goodsID,
					goods.getGoods_type())) {
				JPStatistical.getInstance().actionStatist(mActivity,
						"click_goods_cancel", goodsID, "");
			} else {
				JPStatistical.getInstance().actionStatist(mActivity,
						"click_goods_collection", goodsID, "");
			}
		}
	}

	/**
	 * The icon follows the stored favorite state, and the label follows how far away the start
	 * time is.
	 */
	public void initFavorStatusAndText(String goodsId, String startTime,
			String goodsType) {

		setNoti2.setVisibility(View.VISIBLE);
		favorText.setVisibility(View.VISIBLE);

		if (!FavorUtil.getInstance().isFavorite(mActivity, goodsId, goodsType)) {
			setNoti2.setBackgroundResource(com.pelvolin.score.R.drawable.jp_unfavor_btn);
		} else {
			setNoti2.setBackgroundResource(com.pelvolin.score.R.drawable.jp_favor_btn);
		}

		try {
			// startTime is read as seconds and compared with the current time in seconds. For
			// example, a start 900 seconds ahead is more than 600, so the reminder label shows; a
			// start 300 seconds ahead, or one already past, shows the favorite or favorited label.
			if (Long.parseLong(startTime) - System.currentTimeMillis() / 1000 > 10 * 60) {
				favorText.setText("开抢提醒");
				favorText.setTextColor(mResources
						.getColor(R.color.common_grey));
			} else {
				if (!FavorUtil.getInstance().isFavorite(mActivity, goodsId,
						goodsType)) {
					favorText.setText("收藏");
					favorText.setTextColor(mResources
							.getColor(R.color.common_grey));
				} else {
					favorText.setText("已收藏");
					favorText.setTextColor(mResources
							.getColor(R.color.common_app));
				}
			}
		} catch (NumberFormatException e) {

		}

	}

	/**
	 * The root is made visible as well, because setVisiGone hid it. The caller gets the status
	 * view to set its text.
	 */
	public TextView setGoodStatueAndReturnIt() {
		bottomLy.setVisibility(View.VISIBLE);
		goodsStatus.setVisibility(View.VISIBLE);

		return goodsStatus;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Only visibility changes here; whether the button is enabled is controlled separately by
	 * setTBBtnEnable.
	 */
	public void setGoTaoBaoBtn(boolean show) {

		if (show) {
			gotbBtn.setVisibility(View.VISIBLE);
		} else {
			gotbBtn.setVisibility(View.GONE);
		}
	}

	public void setPXPriceText(String pxText) {
		tvPaixiaTip.setVisibility(View.VISIBLE);
		tvPaixiaTip.setText(pxText);
	}

	public void setTBBtnEnable(boolean isEnable) {
		gotbBtn.setEnabled(isEnable);
	}

	/**
	 * The check uses the installed package name. When the app is installed, this method changes
	 * nothing.
	 */
	public void checkShowButton(final Activity mContext, TaoBaoConfigUtil mConfig) {
		// 检测是否安装淘宝，没有安装则隐藏按钮
		if (!JPUtils.getInstance().apkIsInstall(mContext, "com.taobao.taobao")) {
			gotbBtn.setVisibility(View.GONE);
			// The dialog appears only when h5Pay is 2; for other values the button is hidden
			// without any prompt.
			if (mConfig.mSite.h5Pay == 2) {// h5支付时弹窗提示下载淘宝
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				builder
						.setIcon(com.pelvolin.sell.R.drawable.dialog_notice_icon)
						.setTitle(com.pelvolin.sell.R.string.notice_title_notice)
						.setMessage(R.string.notice_message_downloadTaobao)
						.setMessageGravity(Gravity.LEFT)
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface mObject, int mNum) {
									}
								})
						.setPositiveButton(R.string.downloadTaobao,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										String androidUrl = JPAPP.mTaoBaoSite.getTaoBaoUrl();
										// The fixed address is used only when the configured URL
										// is null or empty.
										if (null == androidUrl || androidUrl.equals("")) {
											androidUrl = "https://download.taobaocdn.com/wireless/taobao4android/latest/702757.apk?spm=0.0.0.0.ErhU3K&file=702757.apk";
										}
										// The download is started through JPVersionCheckUtil with
										// the given display title.
										JPVersionCheckUtil vCheck = new JPVersionCheckUtil(
												mContext);
										vCheck.downNoitifaction(androidUrl, "手机淘宝");
									}
								});
				CustomDialog alert = builder.create();
				// Touching outside closes the dialog; the cancel listener does nothing itself.
				alert.setCanceledOnTouchOutside(true);
				alert.show();
			}
		}
	}

	/**
	 * Only these four fields are set; every other field of the new bean keeps its default value.
	 */
	private JPGoodsBean3 getGoods(String goodsID, String startTime,
			String statue, String goodsType) {

		JPGoodsBean3 goods = new JPGoodsBean3();
		goods.setGoods_id(goodsID);
		goods.setStatus(statue);
		goods.setStart_time(startTime);
		goods.setGoods_type(goodsType);

		return goods;
	}

}
