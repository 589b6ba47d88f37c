/*
 * A quick-entry popup menu with fixed shortcut buttons for messages, home, favorites, browse,
 * orders, share and refresh. A tap logs a statistics event where one is set, navigates or posts a
 * message, then dismisses the popup. Sizing happens early: the constructor measures the content at
 * its natural size and fixes the window width and height. Each show or hide method re-measures
 * after changing a button's visibility, so the popup resizes with it. At construction,
 * AppConfig.isQimiApp decides which buttons stay. showAtAnchor adds an unread-message badge from
 * stored preferences before showing the popup.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.PreferenceUtils;
import com.base.ib.config.AppConfig;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.share.bean.JPShareViewBean;
import com.pelvolin.ui.share.manager.JPShareManager;
import com.pelvolin.ui.start.util.QimiConfig;
import com.pelvolin.ui.webview.manager.ShareManager;

/**
 * 快捷菜单
 */
public class JPShortCutPopView extends PopupWindow implements View.OnClickListener {

    /**
     * Inflated once in initView and reused, so visibility changes made by the hide and show
     * methods carry over to later shows.
     */
    private View contentView;
    private boolean unreadEnabled = true;
    /**
     * Sent with the refresh message; set it with setGoodsId before the refresh button can be
     * tapped.
     */
    private String goodsId;
    private JPShareViewBean shareBean;

    public JPShortCutPopView(Context context) {
        super(context);
        initView(context);
    }

    public JPShortCutPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JPShortCutPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setGoodsId(String id) {
        goodsId = id;
    }

    private void initView(Context contextMy) {
        contentView = LayoutInflater.from(contextMy).inflate(R.layout.jpshortcut_pop_layout, null);
        // Registering the root sends its taps to onClick as well. There they match a case only if
        // the root carries one of the button ids; otherwise nothing happens.
        contentView.setOnClickListener(this);
        contentView.findViewById(R.id.jp_shortcut_pop_message).setOnClickListener(this);
        contentView.findViewById(R.id.jp_shortcut_pop_main).setOnClickListener(this);
        contentView.findViewById(R.id.jp_shortcut_pop_favor).setOnClickListener(this);
        contentView.findViewById(R.id.jp_shortcut_pop_browse).setOnClickListener(this);
        contentView.findViewById(R.id.jp_shortcut_pop_order).setOnClickListener(this);
        contentView.findViewById(R.id.jp_shortcut_pop_share).setOnClickListener(this);
        contentView.findViewById(R.id.jp_shortcut_pop_refresh).setOnClickListener(this);

        // 在show前调用
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(spec, spec);
        setContentView(contentView);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());

        setFocusable(true);
        // A non-null background lets the popup react to outside touches and dismiss on them.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);

        // When isQimiApp is set, the message and order buttons are hidden; otherwise the browse
        // button is. Each hide call re-measures the popup on its own.
        if (AppConfig.isQimiApp) {
            hideMessageButton();
            hideOrderButton();
        } else {
            hideBrowseButton();
        }
    }

    /**
     * Makes the refresh button visible and re-measures so the popup grows to include it; call this
     * before showing.
     */
    public void showRefreshButton() {
        contentView.findViewById(R.id.jp_shortcut_pop_refresh).setVisibility(View.VISIBLE);

        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(spec, spec);
        setContentView(contentView);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());
    }

    public void hideMessageButton() {
        contentView.findViewById(R.id.jp_shortcut_pop_message).setVisibility(View.GONE);

        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(spec, spec);
        setContentView(contentView);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());
    }

    public void hideOrderButton() {
        contentView.findViewById(R.id.jp_shortcut_pop_order).setVisibility(View.GONE);

        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(spec, spec);
        setContentView(contentView);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());
    }

    public void hideBrowseButton() {
        contentView.findViewById(R.id.jp_shortcut_pop_browse).setVisibility(View.GONE);

        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(spec, spec);
        setContentView(contentView);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());
    }

    /** Same as showAtAnchor. */
    public void show(View anchor) {
        showAtAnchor(anchor);
    }

    public void showAtAnchor(View anchor) {
        if (unreadEnabled) {
            // Both preferences are read on each show, so the badge reflects the latest stored
            // values. Type 2 shows a count and type 1 a plain red dot. Any other type, or a count
            // of 0 or less, adds no badge.
            int unreadType = PreferenceUtils.getIntWithDefault("setting_unreadnews_type", 0);
            int unreadMsgNum = PreferenceUtils.getIntWithDefault("setting_unreadnews_msg", 0);

            if (unreadType == 2 && unreadMsgNum > 0) {
                TextView numberTextView = (TextView) contentView.findViewById(R.id.numberTextView);
                numberTextView.setVisibility(View.VISIBLE);
                // Counts above 99 are capped: 150 shows "99+", while 7 shows "7".
                numberTextView.setText(unreadMsgNum > 99 ? "99+" : String.valueOf(unreadMsgNum));

            } else if (unreadType == 1 && unreadMsgNum > 0) {
                contentView.findViewById(R.id.reddot).setVisibility(View.VISIBLE);
            }
        }

        setAnimationStyle(R.style.jp_shortcutanimation);

        // Positioned at the top right of the anchor's window, 66 dp down; the anchor supplies the
        // window.
        showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, 0, MiscUtils.dpToPx(66.0F));

        StatistFacade.logEventWithLabel("click_quickentry", "");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.jp_shortcut_pop_browse:
                // Outside Qimi mode this button is hidden in initView. The coupons page opens only
                // when the flag is set, and the popup is dismissed either way.
                if (AppConfig.isQimiApp) {
                    Controller.openWebPage(QimiConfig.getURL("my_coupons"));
                }
                dismiss();
                break;
            case R.id.jp_shortcut_pop_favor:
                StatistFacade.logEventWithLabel("click_quickentry_favor", "");
                // Qimi mode opens a web page; otherwise the favorites list activity is started by
                // its class name.
                if (AppConfig.isQimiApp) {
                    Controller.openWebPage(QimiConfig.getURL("my_favorite"));
                } else {
                    Controller.startActivityByClassName("com.pelvolin.ui.favor.gui.JPFavorListActivity");
                }
                dismiss();
                break;
            case R.id.jp_shortcut_pop_main:
                StatistFacade.logEventWithLabel("click_quickentry_main", "");
                Controller.startActivityByClassName("com.pelvolin.ui.goodslist.gui.main.NewMainActivity");
                dismiss();
                break;
            case R.id.jp_shortcut_pop_message:
                StatistFacade.logEventWithLabel("click_quickentry_msg", "");
                Controller.startActivityByClassName("com.pelvolin.ui.message.gui.MessageListActivity");
                dismiss();
                break;
            case R.id.jp_shortcut_pop_order:
                StatistFacade.logEventWithLabel("click_quickentry_order", "");
                Controller.startActivityByClassName("com.pelvolin.ui.order.gui.taborder.TabOrderListActivity");
                dismiss();
                break;
            case R.id.jp_shortcut_pop_refresh:
                StatistFacade.logEventWithLabel("click_quickentry_fresh", "");

                //发送刷新消息
                String param = "GoodsID=" + goodsId;
                // Posts under the key pintuan_goods_refresh; the refresh itself is left to
                // whatever receives this post.
                ShareManager.getInstance().post(param, "pintuan_goods_refresh");
                dismiss();
                break;
            case R.id.jp_shortcut_pop_share:
                JPShareManager.startShareActivity(shareBean, 2, null, null);
                dismiss();
                break;
            default:
                break;
        }
    }
}
