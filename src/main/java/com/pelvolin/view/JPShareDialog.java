/*
 * Builds a bottom popup that lets the user pick a share target for an app, goods, activity,
 * exchange or brand payload. The constructor filters a fixed target list into sharaDataList. It
 * drops share_weixin and share_pengyou entries when isSupportWx or isSupportPyq report no support.
 * Each share* method passes a type code and the title, text, link and image to initPopupWindow.
 * That method inflates a fresh popup, wires its open and close animations, and fills a grid whose
 * item click sends a ShareBean to the JPShareUtils call matched by the item's icon. showPopupWin
 * only works after one of those methods has set popupWin and its views.
 */
package com.pelvolin.view;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.ShareBean;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.lib.R;
import com.pelvolin.swipebacklayout.ShareBaseActivity;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPShareUtils;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JPShareDialog {
	private ShareBaseActivity mContext;
	/**
	 * shareNames and shareIcons are parallel arrays, where index i of one labels index i of the
	 * other. The constructor's no-refresh branch drops the last index, so refresh must stay last
	 * in every ordering.
	 */
	private String[] shareNames = { "微信好友", "朋友圈", "QQ好友", "新浪微博", "短信", "刷新" };
	private int[] shareIcons = { R.drawable.share_weixin, R.drawable.share_pengyou, R.drawable.share_qq,
			R.drawable.share_sina, R.drawable.share_sms, R.drawable.share_refresh};
	public static final String SHARE_PELVOLIN_IMG = "http://s.cdn.example/images/logo/app_512x512.png";
	public static final String SHARE_JKY_IMG = "http://s.cdn.example/images/logo/app_alt_512x512.png";
	public static final String SHARE_URL = "http://m.shop.example/apps";
	private PopupWindow popupWin;
	private List<Map<String, Object>> sharaDataList;
	private View bgView;
	private LinearLayout shareContent;
	private Animation openAnim;
	private Animation closeAnim;
	/**
	 * Static, so one listener is shared by every instance, and shareSuccess forwards to whichever
	 * was registered last.
	 */
	private static OnShareSuccessListener shareListener;
	private onShareRefreshListener refreshListener;
	/**
	 * Type codes are passed into ShareBean. SHARE_APP is private because only shareApp uses it.
	 */
	private static final int SHARE_APP = 1;
	public static final int SHARE_GOODS = 2;
	public static final int SHARE_ACT = 3;
	public static final int SHARE_EXCHANGE = 4;
	public static final int SHARE_BRAND = 5;
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	/**
	 * @param isShowRefresh
	 *            是否显示刷新按钮
	 */
	public JPShareDialog(ShareBaseActivity context, boolean isShowRefresh) {
		mContext = context;
		// When both the channel meta value and app client match, the order changes so share_qq
		// comes first. The icon set stays the same, so click dispatch by icon id is unaffected.
		if ("101218".equals(Utils.getInstance().getMetaValue(mContext, "UMENG_CHANNELID")) && 1 == ConfigPrefs.getInstance(mContext).getAppClient()) {
			shareNames = new String[] {"QQ好友", "微信好友", "朋友圈", "新浪微博", "短信", "刷新"};
			shareIcons = new int[] {R.drawable.share_qq, R.drawable.share_weixin, R.drawable.share_pengyou,
					R.drawable.share_sina, R.drawable.share_sms, R.drawable.share_refresh};
		}
		sharaDataList = new ArrayList<Map<String, Object>>();
		// With refresh every index is visited. Without it the loop stops one short, leaving out
		// the refresh entry that sits last in both orderings.
		if (isShowRefresh) {
			for (int i = 0; i < shareNames.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// An entry is kept if it is share_weixin with client support, share_pengyou with
				// timeline support, or any other icon. For example, with the client installed but
				// below the timeline version, share_pengyou is dropped and five entries remain
				// including refresh.
				if ((shareIcons[i] == R.drawable.share_weixin && isSupportWx())
						|| (shareIcons[i] == R.drawable.share_pengyou && isSupportPyq())) {
					// The keys "ItemImage" and "ItemText" must match the SimpleAdapter from-array
					// in initPopupWindow and the lookup in onItemClick.
					map.put("ItemImage", shareIcons[i]);
					map.put("ItemText", shareNames[i]);
					sharaDataList.add(map);
				} else if (shareIcons[i] != R.drawable.share_weixin && shareIcons[i] != R.drawable.share_pengyou) {
					map.put("ItemImage", shareIcons[i]);
					map.put("ItemText", shareNames[i]);
					sharaDataList.add(map);
				}
			}
		} else {
			for (int i = 0; i < shareNames.length - 1; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				if ((shareIcons[i] == R.drawable.share_weixin && isSupportWx())
						|| (shareIcons[i] == R.drawable.share_pengyou && isSupportPyq())) {
					map.put("ItemImage", shareIcons[i]);
					map.put("ItemText", shareNames[i]);
					sharaDataList.add(map);
				} else if (shareIcons[i] != R.drawable.share_weixin && shareIcons[i] != R.drawable.share_pengyou) {
					map.put("ItemImage", shareIcons[i]);
					map.put("ItemText", shareNames[i]);
					sharaDataList.add(map);
				}
			}
		}
	}

	/**
	 * Defaults to showing the refresh entry.
	 */
	public JPShareDialog(ShareBaseActivity context) {
		this(context, true);
	}

	/**
	 * 分享APP
	 */
	public PopupWindow shareApp() {
		String title = mContext.getResources().getString(R.string.app_name);
		String content = mContext.getResources().getString(R.string.share_content);
		String imgurl = SHARE_PELVOLIN_IMG;
		// App client 1 uses the alternate logo image instead of SHARE_PELVOLIN_IMG.
		if ((ConfigPrefs.getInstance(mContext)).getAppClient() == 1) {
			imgurl = SHARE_JKY_IMG;
		}
		String shareUrl = SHARE_URL;
		return initPopupWindow(SHARE_APP, title, content, shareUrl, imgurl);
	}

	public PopupWindow shareGoods(String title, String content, String shareUrl, String imgurl) {
		return initPopupWindow(SHARE_GOODS, title, content, shareUrl, imgurl);
	}

	/**
	 * 分享活动
	 * 
	 * @param title
	 * @param content
	 * @param shareUrl
	 * @return
	 */
	public PopupWindow shareAct(String title, String content, String shareUrl, String imgurl) {
		return initPopupWindow(SHARE_ACT, title, content, shareUrl, imgurl);
	}

	/**
	 * 分享下线小店
	 * 
	 * @param title
	 * @param content
	 * @param shareUrl
	 * @param imgurl
	 * @return
	 */
	public PopupWindow shareExchange(String title, String content, String shareUrl, String imgurl) {
		return initPopupWindow(SHARE_EXCHANGE, title, content, shareUrl, imgurl);
	}

	/**
	 * 分享商品
	 */
	public PopupWindow shareGoods(JPGoodsBean3 goodsInfo) {
		// The content is assembled from both prices. For example, oprice 99 and cprice 59 give "
		// (原价99元，拍下价格59元/包邮)。快去抢购 ".
		return initPopupWindow(SHARE_GOODS, 
				goodsInfo.getTitle(),
				" (原价" + goodsInfo.getOprice() + "元，拍下价格" + goodsInfo.getCprice() + "元/包邮)。快去抢购 ", 
				goodsInfo.getShare_url(), 
				goodsInfo.getPic_url());
	}

	/**
	 * 分享品牌
	 * 
	 * @param title
	 * @param content
	 * @param shareUrl
	 * @param imgurl
	 * @return
	 */
	public PopupWindow shareBrand(String title, String content, String shareUrl, String imgurl) {
		return initPopupWindow(SHARE_BRAND, title, content, shareUrl, imgurl);
	}

	/**
	 * Every call inflates a new view and replaces popupWin, shareContent, bgView and both
	 * animations. showPopupWin and the listeners always act on the most recent set.
	 */
	private PopupWindow initPopupWindow(final int type, final String title, final String content, final String shareUrl, final String imgurl) {
		View popView = LayoutInflater.from(mContext).inflate(R.layout.jp_share_popup, null);
		popupWin = new PopupWindow(popView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		popupWin.setTouchable(true);
		popupWin.setFocusable(true);
		// A non-null background lets the PopupWindow react to outside touches and the back key,
		// together with the focusable and outside-touchable flags.
		popupWin.setBackgroundDrawable(new BitmapDrawable());
		popupWin.setOutsideTouchable(true);
		shareContent = (LinearLayout) popView.findViewById(R.id.jp_share_content);
		// An empty listener consumes taps on the panel itself, so tapping it does nothing.
		shareContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		bgView = popView.findViewById(R.id.jp_share_bg);
		openAnim = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_shareboard_animation_in);
		// fillAfter keeps the final transform after each animation ends, so the panel stays where
		// the animation left it until the popup is dismissed.
		openAnim.setFillAfter(true);
		closeAnim = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_shareboard_animation_out);
		closeAnim.setFillAfter(true);
		// The close sequence hides bgView as soon as the slide-out starts and dismisses the popup
		// only when it ends.
		closeAnim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				bgView.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Posting defers dismiss until after the animation callback has returned, instead
				// of tearing down the window from inside it.
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						popupWin.dismiss();
					}
				});
			}
		});
		bgView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// clearAnimation stops an open animation that may still be running, so the close
				// animation starts from a clean state.
				shareContent.clearAnimation();
				shareContent.startAnimation(closeAnim);
			}
		});

		TextView cancel = (TextView) popView.findViewById(R.id.jp_share_cancel);
		cancel.setOnClickListener(new SingleClickEvent() {

			@Override
			public void singleClick(View v) {
				shareContent.clearAnimation();
				shareContent.startAnimation(closeAnim);
				// Only the cancel button records an analytics event; tapping the background closes
				// the popup silently.
				JPUmeng.getInstance().onEvent(mContext, "Share_Cancel_Touch");
			}
		});

		GridView gridView = (GridView) popView.findViewById(R.id.jp_share_gird);
		SimpleAdapter shareAdapter = new SimpleAdapter(mContext, sharaDataList, R.layout.jp_share_item,
				new String[] { "ItemImage", "ItemText" }, new int[] { R.id.jp_share_item_img, R.id.jp_share_item_text });
		gridView.setAdapter(shareAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes sharaDataList because the adapter was built on that same list.
				// Dispatching by icon id instead of position keeps the constructor's reordering
				// and filtering harmless.
				int icons = (Integer) sharaDataList.get(position).get("ItemImage");
				ShareBean bean = new ShareBean(mContext, title, content, imgurl, shareUrl, type);
				JPShareUtils share = JPShareUtils.getInstances(mContext);
				// The popup is closed at once, without the close animation, before the chosen
				// share call runs.
				popupWin.dismiss();
				if (icons == R.drawable.share_weixin) {
					share.shareToWeiXin(mContext, bean);
					JPUmeng.getInstance().onEvent(mContext, "Weixin_Touch");
				} else if (icons == R.drawable.share_pengyou) {
					share.shareToWeiXin(mContext, bean,1);
					JPUmeng.getInstance().onEvent(mContext, "Weixin_Circle_Touch");
				} else if (icons == R.drawable.share_qq) {
					share.shareToQQ(mContext, bean);
					JPUmeng.getInstance().onEvent(mContext, "QQ_Touch");
				} else if (icons == R.drawable.share_sina) {
					share.shareToWeiBo(mContext, bean);
					JPUmeng.getInstance().onEvent(mContext, "Sina_Touch");
				} else if (icons == R.drawable.share_sms) {
					share.shareWithSMS(mContext, bean);
					JPUmeng.getInstance().onEvent(mContext, "Sms_Touch");
				} else if (icons == R.drawable.share_refresh) {
					// Refresh does nothing unless setShareRefreshListener was called, and it
					// records no analytics event.
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				}
			}
		});
		return popupWin;
	}

	/**
	 * 显示popupwindow
	 * 
	 * @param contentView
	 */
	public void showPopupWin(View contentView) {
		try {
			// Does nothing if no share* method has run yet or contentView is null. Exceptions from
			// showing are printed and swallowed.
			if (null != popupWin && contentView != null) {
				popupWin.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
				shareContent.clearAnimation();
				shareContent.startAnimation(openAnim);
				// The close animation sets bgView to GONE, so it is made visible again on every
				// show.
				bgView.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface OnShareSuccessListener {
		public void onShareSuccess(int resultsCode);
	}

	public void setShareSuccessListener(OnShareSuccessListener onShareSuccessListener) {
		shareListener = onShareSuccessListener;
	}

	/**
	 * Static so share result handlers can report without holding a dialog. It does nothing when no
	 * listener is registered.
	 */
	public static void shareSuccess(int resultsCode) {
		if (shareListener != null)
			shareListener.onShareSuccess(resultsCode);
	}

	public void setShareRefreshListener(onShareRefreshListener listener) {
		refreshListener = listener;
	}

	public interface onShareRefreshListener {
		public void onRefresh();
	}

	/**
	 * The constructor calls this for each share_weixin entry, creating a new IWXAPI with the share
	 * key every time. A support level of 0 yields false.
	 */
	public boolean isSupportWx() {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext,JPShareUtils.getInstances(mContext).getWxShareKey(mContext), false);
		int wxSdkVersion = api.getWXAppSupportAPI();
		if (wxSdkVersion == 0) {// wxSdkVersion == 0的话说明手机没安装微信客户端
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Returns true only at or above TIMELINE_SUPPORTED_VERSION. A support level of 0, meaning no
	 * client, falls below it, so share_pengyou also needs an installed client.
	 */
	public boolean isSupportPyq() {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext,JPShareUtils.getInstances(mContext).getWxShareKey(mContext), false);
		if (api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION) {
			return true;
		} else {// 正常安装了微信客户端但是不支持朋友圈分享
			return false;
		}
	}
}
