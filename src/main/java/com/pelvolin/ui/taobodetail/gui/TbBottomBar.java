/*
 * Bottom bar fragment for a goods detail page. Everything stays hidden until setGoods picks a mode
 * from the goods status. Status "1" shows YgBottomView with a favorite toggle. Any other status
 * shows the buy area with a CollectView favorite toggle and an optional go-to-Taobao button.
 * Favorite state is re-read from FavorManager on each click, and add or cancel requests go through
 * FavorManager with callbacks that update the views. onCreateView must run before any public
 * setter, since those use views looked up in init.
 */
package com.pelvolin.ui.taobodetail.gui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.ui.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.ui.favor.gui.FavorCallback;
import com.pelvolin.ui.favor.manager.FavorManager;
import com.pelvolin.ui.favor.manager.FavorUtil;
import com.pelvolin.ui.goodsdetail.view.YgBottomView;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.login.gui.JPUserLoginActivity;
import com.pelvolin.ui.start.bean.SiteConfig;
import com.pelvolin.ui.start.manager.InitManager;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.taobodetail.utils.TaoBaoConfigUtil;
import com.pelvolin.ui.version.JPVersionManager;
import com.pelvolin.util.Cons;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.UserPrefs;
import com.pelvolin.view.CollectView;
import com.base.ib.view.CustomDialog;

public class TbBottomBar extends BaseFragment {

	/**
	 * Root of the inflated layout; every child view is found from it.
	 */
	private View bottomLy;
	
	//收藏按钮
	CollectView mCollectView;
	private Activity mActivity;
	
	YgBottomView mYgBottomView;
	
	/**
	 * Callbacks are kept in fields, so each click replaces the previous callback reference of the
	 * same kind.
	 */
	private FavorCallback addCallback;
	FavorCallback cancelCallback;
	
	FavorCallback clickAddCallback;
	FavorCallback clickCancelCallback;
    private TextView gotbBtn;
    private TextView tvPaixiaTip;
    /**
     * Container for the buy mode; gotbBtn and tvPaixiaTip are looked up inside it, so hiding it
     * hides both.
     */
    private View bugLy;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		bottomLy = inflater.inflate(R.layout.jp_tb_bottom_bar, container, false);
		init();
		return bottomLy;
	}
	
	private void init(){
		mCollectView = (CollectView)bottomLy.findViewById(R.id.tb_collect);
        bugLy = bottomLy.findViewById(R.id.tb_bottom_buy_ly);
        gotbBtn = (TextView)bugLy.findViewById(R.id.jp_tbinfo_gotb);
        tvPaixiaTip = (TextView)bugLy.findViewById(R.id.jp_tbinfo_px_tip);
        mYgBottomView = (YgBottomView)bottomLy.findViewById(R.id.tb_yg_ly);
		// All parts start hidden. gotbBtn becomes visible only through setGoTaoBaoBtn, and
		// tvPaixiaTip only through setPXPriceText.
		bottomLy.setVisibility(View.GONE);
		mCollectView.setVisibility(View.GONE);
		gotbBtn.setVisibility(View.GONE);
		tvPaixiaTip.setVisibility(View.GONE);
        initListener();
	}

    private void initListener() {
        gotbBtn.setOnClickListener(new SingleClickListener(500L) {
            @Override
            public void singleClick(View view) {
                // The click is forwarded with the view id only when the host activity implements
                // OnBottomBarBtnListener; otherwise it is ignored.
                if (getActivity()  instanceof BaseFragment.OnBottomBarBtnListener) {
                    ((BaseFragment.OnBottomBarBtnListener)getActivity()).disposeBottomBarBtn(view.getId());
                }
            }
        });
    }

    public void setGoods(JPGoodsBean jpGoods){
		// A null bean leaves the bar untouched, which means still hidden if this is the first
		// call.
		if(jpGoods == null){
			return;
		}
		// Only the exact string "1" selects the pre-sale view. Any other status, including null,
		// goes to setToBuy.
		if ("1".equals(jpGoods.getStatus())) {
			//即将开售
			showYg(jpGoods);
		} else {
			//立即购买
			setToBuy(jpGoods);
		}
	}
	
	private void showYg(final JPGoodsBean jpGoods){
		bottomLy.setVisibility(View.VISIBLE);
		mYgBottomView.setVisibility(View.VISIBLE);
		bugLy.setVisibility(View.GONE);
		mCollectView.setVisibility(View.GONE);
		boolean isFav = FavorManager.isFavorite(context, jpGoods.getGoods_id(), jpGoods.getGoods_type(), jpGoods.getGoods_code());
		if(isFav){
			// A favorited item shows its start time; an unfavorited one shows the plain state.
			mYgBottomView.showFavor(jpGoods.getStart_time());
		} else {
			mYgBottomView.showUnfavor();
		}
		mYgBottomView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login is read from InitManager.isLogin here, while setToBuy reads UserPrefs.
				// Logged-out users are sent to the login screen instead.
				if(InitManager.isLogin){
					final String gid = jpGoods.getGoods_id();
					final String gtype = jpGoods.getGoods_type();
					// Re-checking at click time makes the toggle follow changes made since the bar
					// was shown.
					boolean isFav = FavorManager.isFavorite(context, gid, gtype, jpGoods.getGoods_code());
					FavorUtil.setFavorUmengEvent(context, isFav, jpGoods.getStatus());
					if(!isFav){
						// Only onSucceed is overridden, so this view gets no loading indicator and
						// no update on failure.
						clickAddCallback = new FavorCallback(){
							@Override
							public void onSucceed(String msg) {
								FavorUtil.addNotification(jpGoods);
								FavorUtil.showFavorToast(true, jpGoods,msg);
								mYgBottomView.showFavor(jpGoods.getStart_time());
							}
						};
						FavorManager.requestAddFavor(gid, gtype, jpGoods.getGoods_code(), clickAddCallback);
					} else {
						clickCancelCallback = new FavorCallback(){
							@Override
							public void onSucceed(String msg) {
								FavorUtil.cancelNotification(jpGoods);
								FavorUtil.showFavorToast(false, jpGoods,msg);
								mYgBottomView.showUnfavor();
							}
						};
						FavorManager.requestCancelFavor(gid, gtype, jpGoods.getGoods_code(), clickCancelCallback);
					}
				}else{
					JPUserLoginActivity.startUserLoginActivity(context);
				}
			}
		});
	}
	

	/**
	 * Public, so it can be called directly with any status. The flag passed to init as true is
	 * shared with the collect view's init, whose meaning is not shown.
	 */
	public void setToBuy(final JPGoodsBean jpGoods){
		bottomLy.setVisibility(View.VISIBLE);
        bugLy.setVisibility(View.VISIBLE);
		mCollectView.setVisibility(View.VISIBLE);
		mYgBottomView.setVisibility(View.GONE);
		boolean isFav = FavorManager.isFavorite(context, jpGoods.getGoods_id(), jpGoods.getGoods_type(), jpGoods.getGoods_code());

		mCollectView.init(isFav,true);
		mCollectView.setDividerLocation(3);
		mCollectView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (UserPrefs.getInstance(context).isLogin()) {
					// Loading is shown before any request. The add and cancel callbacks hide it
					// again in onLoaded.
					mCollectView.showLoading(true);
					final String goods_id = jpGoods.getGoods_id();
					final String goods_type = jpGoods.getGoods_type();
					final String goods_status = jpGoods.getStatus();
					boolean isFav = FavorManager.isFavorite(context, goods_id, goods_type, jpGoods.getGoods_code());
					if(isFav){
						StatisticAgent.onEvent("click_goods_cancel",goods_id);
					}else{
						StatisticAgent.onEvent("click_goods_collection",goods_id);
					}
					FavorUtil.setFavorUmengEvent(context, isFav, goods_status);
					if(!isFav){
						// Example: an unfavorited item with status "1" and Cons.isPushMsg not true
						// first calls FavorUtil.pushNotice, passing the add request as a Runnable.
						// With status "2", the add request is sent at once. Through setGoods this
						// branch is reached only by direct callers, since status "1" goes to
						// showYg.
						if("1".equals(goods_status) && Cons.isPushMsg != true){
							FavorUtil.pushNotice(context, jpGoods, new Runnable() {
								
								@Override
								public void run() {
									requestAddFavor(goods_id, goods_type, jpGoods);
								}
							});
						} else {
							requestAddFavor(goods_id, goods_type, jpGoods);
						}
					} else {
						cancelCallback = new FavorCallback(){

							@Override
							public void onLoaded() {
								mCollectView.showLoading(false);
							}

							@Override
							public void onSucceed(String msg) {
								FavorUtil.cancelNotification(jpGoods);
								FavorUtil.showFavorToast(false, jpGoods,msg);
								mCollectView.showUnfavor();
								mCollectView.startUnFavorAnimation();
							}
						};
						FavorManager.requestCancelFavor(goods_id, goods_type, jpGoods.getGoods_code(), cancelCallback);
					}
				} else {
					// Logged-out users are sent to the login screen and no request is made.
					Controller.startActivity(JPUserLoginActivity.class.getName());
				}
			}
		});
	}
	
	/**
	 * Builds a fresh callback for each request. onLoaded hides the loading indicator, and
	 * onSucceed schedules the notification, shows the toast and plays the favor animation.
	 */
	final void requestAddFavor(String goods_id, String goods_type,final JPGoodsBean jpGoods){
		addCallback = new FavorCallback(){

			@Override
			public void onLoaded() {
				mCollectView.showLoading(false);
			}

			@Override
			public void onSucceed(String msg) {
				FavorUtil.addNotification(jpGoods);
				FavorUtil.showFavorToast(true, jpGoods,msg);
				mCollectView.showFavor();
				mCollectView.startFavorAnimation();
			}
		};
		FavorManager.requestAddFavor(goods_id, goods_type, jpGoods.getGoods_code(), addCallback);
	}

    public void setGoTaoBaoBtn(boolean showBtn) {
        if (showBtn == true) {
            gotbBtn.setVisibility(View.VISIBLE);
        } else {
            gotbBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Once shown, the tip stays visible; nothing in this class hides it again after init.
     */
    public void setPXPriceText(String text) {
        tvPaixiaTip.setVisibility(View.VISIBLE);
        tvPaixiaTip.setText(text);
    }

    public void setTBBtnEnable(boolean enabled) {
        gotbBtn.setEnabled(enabled);
    }

    /**
     * Acts only when the Taobao app is missing: it hides the button, and when mSite.h5Pay is 2 it
     * offers a download dialog. When the app is installed, button visibility is left to
     * setGoTaoBaoBtn.
     */
    public void checkShowButton(Activity activity, final TaoBaoConfigUtil taobaoUtil) {
        // 未安装淘宝客户端的不显示去淘宝按钮
        boolean isTaobaoInstalled = JPUtils.getInstance().apkIsInstall(activity, "com.taobao.taobao");
        if (!isTaobaoInstalled) {
            gotbBtn.setVisibility(View.GONE);

            if (taobaoUtil.mSite.h5Pay == 2) { // 去下载
                CustomDialog.Builder builder = new CustomDialog.Builder(
                        activity);
                builder.setIcon(R.drawable.dialog_notice_icon)
                        .setTitle(R.string.notice_title_notice)
                        .setMessage(R.string.notice_message_downloadTaobao)
                        .setMessageGravity(Gravity.LEFT)
                        .setNegativeButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    // The negative listener has an empty body.
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                    }
                                })
                        .setPositiveButton(R.string.downloadTaobao,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        SiteConfig config = SiteConfig.getInstance();
                                        String taobaopageUrl = "";
                                        // The download URL comes from SiteConfig. A built-in URL
                                        // is used when the config or its URL is null or empty.
                                        if (config != null) {
                                            taobaopageUrl = config.getTaoBaoUrl();
                                        }
                                        if (taobaopageUrl == null ||
                                                "".equals(taobaopageUrl)) {
                                            taobaopageUrl = "https://download.taobaocdn.com/wireless/taobao4android/latest/702757.apk?spm=0.0.0.0.ErhU3K&file=702757.apk";
                                        }

                                        String downurl = taobaopageUrl;
                                        final String apkName = "手机淘宝";
                                        // The download runs through JPVersionManager with a
                                        // notification labelled by apkName.
                                        JPVersionManager.getInstance()
                                                .downWithNotification(
                                                        downurl,
                                                        apkName);
                                    }
                                });

                final CustomDialog dialog = builder.create();
                // Touching outside the dialog closes it without starting a download.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }

        }
    }

}
