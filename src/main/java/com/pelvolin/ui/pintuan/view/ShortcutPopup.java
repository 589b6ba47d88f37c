/*
 * A popup of shortcut entries, each of which logs an analytics event, then opens a screen or sends
 * a refresh message, then closes the popup. The constructor inflates and measures the content so
 * the window takes its natural size; showRefresh repeats that measurement after revealing the
 * refresh entry, and showAt places the window near the top-right. The type given at construction
 * and the id from setGoodsId decide which refresh message the refresh entry sends.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.start.util.QimiConfig;
import com.pelvolin.ui.webview.manager.ShareManager;

import org.simple.eventbus.EventBus;

public class ShortcutPopup extends PopupWindow implements View.OnClickListener {

    private View contentView;
    /**
     * Chooses the refresh target in onClick: 0 posts through ShareManager, 1 posts on EventBus,
     * and any other value only logs and dismisses.
     */
    private int type = -1;
    private String goodsId;

    public ShortcutPopup(Context context, int type) {
        super(context);
        this.type = type;
        init(context);
    }

    public void setGoodsId(String id) {
        goodsId = id;
    }

    private void init(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_pintuan_shortcut, null);
        contentView.setOnClickListener(this);
        contentView.findViewById(R.id.jp_shortcut_pop_main).setOnClickListener(this);
        contentView.findViewById(R.id.jp_shortcut_pop_favor).setOnClickListener(this);
        contentView.findViewById(R.id.shortcut_my_pintuan).setOnClickListener(this);
        contentView.findViewById(R.id.jp_shortcut_pop_refresh).setOnClickListener(this);

        // Measuring with UNSPECIFIED specs lets the content take its wrap size, which is then used
        // as the popup's width and height.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(w, h);
        setContentView(contentView);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());
        setFocusable(true);
        // A non-null background together with outside-touchable and focusable lets a tap outside
        // the popup, or the back key, dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
    }

    /**
     * Call before showAt: the extra row changes the content size, and setWidth and setHeight do
     * not resize a window that is already showing.
     */
    public void showRefresh() {
        contentView.findViewById(R.id.jp_shortcut_pop_refresh).setVisibility(View.VISIBLE);
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(w, h);
        setContentView(contentView);
        setWidth(contentView.getMeasuredWidth());
        setHeight(contentView.getMeasuredHeight());
    }

    public void showAt(View relativeView) {
        setAnimationStyle(R.style.jp_shortcutanimation);
        // Placed at the top-right of the window that holds relativeView, 66dp down from its top
        // edge, with no horizontal offset.
        showAtLocation(relativeView, Gravity.TOP | Gravity.RIGHT, 0, MiscUtils.dpToPx(66f));
        StatistFacade.logEventWithLabel("click_quickentry", "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jp_shortcut_pop_favor: {
                StatistFacade.logEventWithLabel("click_quickentry_favor", "");
                Controller.startActivityByClassName("com.pelvolin.ui.favor.gui.JPFavorListActivity");
                dismiss();
                break;
            }
            case R.id.jp_shortcut_pop_main: {
                StatistFacade.logEventWithLabel("click_quickentry_pintuanmain", "");
                Controller.startActivityByUrl("qimi://juanpi?type=33&content={\"content\"=\"pintuan\",\"catname\"=\"all\"}");
                dismiss();
                break;
            }
            case R.id.shortcut_my_pintuan: {
                StatistFacade.logEventWithLabel("click_quickentry_mypintuan", "");
                Controller.startActivityByUrl(QimiConfig.getURL("my_pintuan"));
                dismiss();
                break;
            }
            case R.id.jp_shortcut_pop_refresh: {
                StatistFacade.logEventWithLabel("click_quickentry_fresh", "");
                if (type == 0) {
                    // The id is sent as a GoodsID= string; if setGoodsId was never called the
                    // message carries the text null.
                    ShareManager.getInstance().post("GoodsID=" + goodsId, "pintuan_goods_refresh");
                } else if (type == 1) {
                    EventBus.getDefault().post("", "pintuan_detail_refresh");
                }
                dismiss();
                break;
            }
        }
    }
}
