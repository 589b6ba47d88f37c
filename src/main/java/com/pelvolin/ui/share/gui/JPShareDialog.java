/*
 * Builds and shows a bottom-sheet share menu in a full-screen PopupWindow. The menu's entries are
 * picked once in the constructor from parallel name and icon arrays, keeping WeChat entries only
 * when the installed WeChat SDK support level allows them. A share* method then inflates the
 * layout, wires the open/close animations and click handlers, and stores the window. showPopupWin
 * must be called after that to display it. A tapped entry is dispatched to JPShareUtils by its
 * icon id, and share success is reported through a static listener shared by every instance.
 */
package com.pelvolin.ui.share.gui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.share.bean.ShareBean;
import com.pelvolin.ui.share.manager.JPShareUtils;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.Utils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JPShareDialog {

    /**
     * Type codes passed through initPopupWindow into ShareBean; shareApp always uses SHARE_APP,
     * and the other share* methods each fix their own code.
     */
    public static final int SHARE_APP      = 1;
    public static final int SHARE_GOODS    = 2;
    public static final int SHARE_ACT      = 3;
    public static final int SHARE_EXCHANGE = 4;
    public static final int SHARE_BRAND    = 5;

    public static final String SHARE_URL = "http://m.shop.example/apps";
    public static final String SHARE_PELVOLIN_IMG = "http://img.shop.example/bao/160414/7/2/570f385392be5902758b458b_512x512.png";
    public static final String SHARE_JKY_IMG ="http://img.shop.example/bao/160414/1/7/570f384c92be5988748b4573_512x512.png";
    /**
     * shareNames and shareIcons are parallel: entry i's label must match icon i. The refresh entry
     * must stay last in both, because the constructor drops the last index when includeRefresh is
     * false.
     */
    private String[] shareNames = {"微信好友", "朋友圈", "QQ好友", "新浪微博", "短信", "刷新"};
    private int[] shareIcons = {
            R.drawable.icon_weixin_selector,
            R.drawable.icon_friends_selector,
            R.drawable.icon_qq_selector,
            R.drawable.icon_sina_selector,
            R.drawable.icon_sms_selector,
            R.drawable.icon_refresh_selector
    };

    /**
     * Reloaded on every initPopupWindow call, so each built popup gets fresh animation objects
     * bound to its own views.
     */
    private Animation openAnim;
    Animation closeAnim;

    Activity mContext;
    LinearLayout shareContent;
    View bgView;
    PopupWindow popupWin;
    /**
     * Built once in the constructor and reused as the SimpleAdapter data for every popup; each map
     * holds "ItemImage" (drawable id) and "ItemText" (label).
     */
    List<Map<String, Object>> sharaDataList;
    /**
     * Static, so the most recently registered listener from any instance receives shareSuccess,
     * and it outlives this dialog.
     */
    private static OnShareSuccessListener shareListener;
    onShareRefreshListener refreshListener;
    String share_action;

    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

    /**
     * @param includeRefresh true：有刷新按钮
     */
    public JPShareDialog(Activity context, boolean includeRefresh) {
        mContext = context;
        // Only under this UTM value with app client 1 is QQ moved to the front; the lengths and
        // the trailing refresh entry are unchanged, so the filtering loops below still hold.
        if ("101218".equals(Utils.getInstance().getUTM()) && 1 == ConfigPrefs.getInstance(mContext).getAppClient()) {
            shareNames = new String[]{"QQ好友", "微信好友", "朋友圈", "新浪微博", "短信", "刷新"};
            shareIcons = new int[]{
                    R.drawable.icon_qq_selector,
                    R.drawable.icon_weixin_selector,
                    R.drawable.icon_friends_selector,
                    R.drawable.icon_sina_selector,
                    R.drawable.icon_sms_selector,
                    R.drawable.icon_refresh_selector
            };
        }
        sharaDataList = new ArrayList<Map<String, Object>>();
        if (includeRefresh) {
            for (int i = 0; i < shareNames.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                // A WeChat friend entry is kept only if isSupportWx(), a Moments entry only if
                // isSupportPyq(); any other icon is always kept. For example, with support API 0
                // both WeChat entries drop, leaving QQ, Weibo, SMS, refresh (4 items).
                if ((shareIcons[i] == R.drawable.icon_weixin_selector && isSupportWx()) ||
                        (shareIcons[i] == R.drawable.icon_friends_selector && isSupportPyq())) {
                    map.put("ItemImage", shareIcons[i]);
                    map.put("ItemText", shareNames[i]);
                    sharaDataList.add(map);
                } else if (shareIcons[i] != R.drawable.icon_weixin_selector &&
                        shareIcons[i] != R.drawable.icon_friends_selector) {
                    map.put("ItemImage", shareIcons[i]);
                    map.put("ItemText", shareNames[i]);
                    sharaDataList.add(map);
                }
            }
        } else {
            // Stops one short of the end, which removes exactly the refresh entry because it is
            // last in both arrays.
            for (int i = 0; i < shareNames.length - 1; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                if ((shareIcons[i] == R.drawable.icon_weixin_selector && isSupportWx()) ||
                        (shareIcons[i] == R.drawable.icon_friends_selector && isSupportPyq())) {
                    map.put("ItemImage", shareIcons[i]);
                    map.put("ItemText", shareNames[i]);
                    sharaDataList.add(map);
                } else if (shareIcons[i] != R.drawable.icon_weixin_selector &&
                        shareIcons[i] != R.drawable.icon_friends_selector) {
                    map.put("ItemImage", shareIcons[i]);
                    map.put("ItemText", shareNames[i]);
                    sharaDataList.add(map);
                }
            }
        }
    }

    public JPShareDialog(Activity context) {
        this(context, true);
    }

    public PopupWindow shareApp() {
        return initPopupWindow(
                SHARE_APP,
                mContext.getResources().getString(R.string.share_app_title),
                mContext.getResources().getString(R.string.share_app_content),
                SHARE_URL,
                ConfigPrefs.getInstance(mContext).getAppClient() == 1 ? SHARE_JKY_IMG : SHARE_PELVOLIN_IMG
        );
    }

    public PopupWindow shareGoods(String title, String content, String shareUrl, String imgurl) {
        return initPopupWindow(SHARE_GOODS, title, content, shareUrl, imgurl);
    }

    public PopupWindow shareAct(String title, String content, String shareUrl, String imgurl) {
        return initPopupWindow(SHARE_ACT, title, content, shareUrl, imgurl);
    }

    public PopupWindow shareExchange(String title, String content, String shareUrl, String imgurl) {
        return  initPopupWindow(SHARE_EXCHANGE, title, content, shareUrl, imgurl);
    }

    public PopupWindow shareGoods(JPGoodsBean itemBean) {
        return  initPopupWindow(
                SHARE_GOODS,
                 itemBean.getTitle(),
                " (原价" + itemBean.getOprice() + "元，拍下价格" + itemBean.getCprice() + "元/包邮)。快去抢购 ",
                itemBean.getShare_url(),
                itemBean.getPic_url()
        );
    }

    public PopupWindow shareBrand(String title, String content, String shareUrl, String imgurl) {
        return initPopupWindow(SHARE_BRAND, title, content, shareUrl, imgurl);
    }

    private PopupWindow initPopupWindow(final int type, final String title, final String content, final String shareUrl, final String imgurl) {
        // The click_share event is logged each time a popup is built, before it is shown or any
        // target is chosen.
        StatisticAgent.onEvent("click_share", shareUrl);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.jp_share_popup, null);

        // The window fills the screen so the dimmed bgView can catch taps outside the share panel.
        popupWin = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWin.setTouchable(true);
        popupWin.setFocusable(true);
        // A non-null background lets the window respond to outside touches and the back key,
        // together with the focusable and outside-touchable flags.
        popupWin.setBackgroundDrawable(new BitmapDrawable());
        popupWin.setOutsideTouchable(true);

        shareContent = (LinearLayout) mView.findViewById(R.id.jp_share_content);
        shareContent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //此处拦截点击屏幕事件，否则分享界面点击事件会穿透到popupWin上，激活popupWin.dismiss。
            }
        });

        bgView = mView.findViewById(R.id.jp_share_bg);
        openAnim = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_shareboard_animation_in);
        // setFillAfter keeps the panel in its final animated position instead of snapping back
        // when the animation ends.
        openAnim.setFillAfter(true);
        closeAnim = AnimationUtils.loadAnimation(mContext, R.anim.umeng_socialize_shareboard_animation_out);
        closeAnim.setFillAfter(true);
        // Closing is a two-step sequence: the background hides as the slide-out starts, and the
        // window is dismissed only after the animation finishes.
        closeAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                bgView.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Dismissal is posted to the current thread's looper so it runs after the
                // animation callback returns rather than inside it.
                new Handler().post(new Runnable() {
                    public void run() {
                        popupWin.dismiss();
                    }
                });
            }
        });

        bgView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // clearAnimation first so the close animation restarts cleanly even if the open
                // animation is still running.
                shareContent.clearAnimation();
                shareContent.startAnimation(closeAnim);
            }
        });

        TextView cancel = (TextView) mView.findViewById(R.id.jp_share_cancel);
        cancel.setOnClickListener(new SingleClickListener() {

            @Override
            public void singleClick(View v) {
                shareContent.clearAnimation();
                shareContent.startAnimation(closeAnim);
                JPUmeng.getInstance().onEvent(mContext, "Share_Cancel_Touch");
            }
        });

        /**
         * 分享界面项目
         */
        GridView shareGrid = (GridView) mView.findViewById(R.id.jp_share_gird);
        final SimpleAdapter adapter = new SimpleAdapter(mContext, sharaDataList,
                R.layout.jp_share_item,
                new String[]{"ItemImage", "ItemText"},
                new int[]{R.id.jp_share_item_img, R.id.jp_share_item_text}
        );
        shareGrid.setAdapter(adapter);
        shareGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch uses the stored icon id, not the position, because filtering and the
                // alternate ordering shift positions. For example, QQ can be at index 0 or 2.
                int img = (int) sharaDataList.get(position).get("ItemImage");
                // share_action is read here at click time, so setShareAction still applies if it
                // is called after the popup is built.
                final ShareBean sb = new ShareBean(mContext, title, content, imgurl, shareUrl, type);
                sb.setShare_action(share_action);
                JPShareUtils mUtils = JPShareUtils.getInstances(mContext);
                // Item taps dismiss immediately without the close animation, before handing off to
                // the share target.
                popupWin.dismiss();
                if (img == R.drawable.icon_weixin_selector) {
                    // 微信好友
                    mUtils.shareToWeiXin(mContext, sb);
                    JPUmeng.getInstance().onEvent(mContext, "Weixin_Touch");
                } else if (img == R.drawable.icon_friends_selector) {
                    // 朋友圈
                    mUtils.shareToWeiXin(mContext, sb, 1);
                    JPUmeng.getInstance().onEvent(mContext, "Weixin_Circle_Touch");
                } else if (img == R.drawable.icon_qq_selector) {
                    // QQ好友
                    mUtils.shareToQQ(mContext, sb);
                    JPUmeng.getInstance().onEvent(mContext, "QQ_Touch");
                } else if (img == R.drawable.icon_sina_selector) {
                    // 新浪微博
                    mUtils.shareToWeiBo(mContext, sb);
                    JPUmeng.getInstance().onEvent(mContext, "Sina_Touch");
                } else if (img == R.drawable.icon_sms_selector) {
                    // 短信
                    mUtils.shareWithSMS(mContext, sb);
                    JPUmeng.getInstance().onEvent(mContext, "Sms_Touch");
                } else if (img == R.drawable.icon_refresh_selector) {
                    // The refresh entry does nothing when no refresh listener has been set.
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                }
            }
        });
        return popupWin;
    }

    /**
     * Has an effect only after a share* method has built popupWin. Any exception from showing is
     * printed and swallowed, so the caller gets no failure signal.
     */
    public void showPopupWin(View anchor) {
        try {
            if (popupWin != null && anchor != null) {
                popupWin.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
                shareContent.clearAnimation();
                shareContent.startAnimation(openAnim);
                // bgView is made visible again here because closeAnim hid it on the previous
                // close.
                bgView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setShareAction(String action) {
        share_action = action;
    }


    public void setShareSuccessListener(OnShareSuccessListener listener) {
        shareListener = listener;
    }

    /**
     * Does nothing when no listener is registered; the call goes to whichever listener was set
     * last on any instance.
     */
    public static void shareSuccess(int shareType) {
        if (shareListener != null) {
            shareListener.onShareSuccess(shareType);
        }
    }

    public interface OnShareSuccessListener {
        void onShareSuccess(int shareType);
    }

    public void setShareRefreshListener(onShareRefreshListener listener) {
        refreshListener = listener;
    }

    public interface onShareRefreshListener {
        void onRefresh();
    }

    /**
     * 微信对应SDK支持情况，不为0即支持
     */
    public boolean isSupportWx() {
        // A new IWXAPI is created on every call; the constructor may call this once per WeChat
        // entry.
        IWXAPI api = WXAPIFactory.createWXAPI(
                mContext,
                JPShareUtils.getInstances(mContext).getWxShareKey(mContext),
                false);
        return api.getWXAppSupportAPI() != 0;
    }
    /**
     * 微信对应SDK支持情况，不小于TIMELINE_SUPPORTED_VERSION支持朋友圈分享
     */
    public boolean isSupportPyq() {
        IWXAPI api = WXAPIFactory.createWXAPI(
                mContext,
                JPShareUtils.getInstances(mContext).getWxShareKey(mContext),
                false);
        // Moments support needs a support API value at or above TIMELINE_SUPPORTED_VERSION, a
        // stricter test than isSupportWx's non-zero check.
        return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }

}
