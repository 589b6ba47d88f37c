/*
 * Binds three rows from the inflated layout and routes their taps through one shared listener,
 * which forwards each tapped view to the OnElementClickListener after any local handling. The
 * recommend row keeps its open state in extend: a tap stamps the action into the header's tag,
 * then flips the state, so the listener sees both. showRecommandView rebuilds the goods cells,
 * closes the list and may post a timer on a main-thread Handler that opens it later and reports
 * that as a tap; pending timers are cleared on each new post and on detach.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.bean.JPTemaiGoodsBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.pintuan.bean.ContentLink;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

/**
 * The group above the goods page's bottom bar: a footer notice (footertext_group), the line that
 * leads to the seller's client (sellclient_group), and the recommended goods (recommand_view),
 * whose list opens and closes with toggle() and opens by itself scrollTime seconds after it is
 * shown. Taps on the three are passed to the OnElementClickListener; the notice and the client
 * line carry their link in their tag, the recommend header "popup" or "retract".
 */
public class JPTemaiBottomGroupView extends LinearLayout {

    public interface OnElementClickListener {
        void onElementClick(View view);
    }

    private View footerGroup;
    private TextView footerText;
    private ImageView footerImg;
    private View sellClientGroup;
    private TextView sellClientText;
    private View recommendView;
    private TextView recommendTitle;
    private LinearLayout recommendList;
    /**
     * True while the recommand_scroll container is visible; changed only through setExtend.
     */
    private boolean extend;
    private OnElementClickListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == recommendView) {
                // The tag names the action about to happen and is read before toggle(): closed
                // gives "popup", open gives "retract".
                v.setTag(extend ? "retract" : "popup");
                toggle();
            }
            if (listener != null) {
                listener.onElementClick(v);
            }
        }
    };

    public JPTemaiBottomGroupView(Context context) {
        super(context);
    }

    public JPTemaiBottomGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The lookups below expect every one of these ids among the inflated children.
        super.onFinishInflate();
        footerGroup = findViewById(R.id.footertext_group);
        footerText = (TextView) findViewById(R.id.footertext_content);
        footerImg = (ImageView) findViewById(R.id.footertext_img);
        sellClientGroup = findViewById(R.id.sellclient_group);
        sellClientText = (TextView) findViewById(R.id.sellclient_title);
        recommendView = findViewById(R.id.recommand_view);
        recommendTitle = (TextView) findViewById(R.id.recommand_title);
        recommendList = (LinearLayout) findViewById(R.id.recommand_list);
        footerGroup.setOnClickListener(clickListener);
        sellClientGroup.setOnClickListener(clickListener);
        recommendView.setOnClickListener(clickListener);
    }

    public void setOnElementClickListener(OnElementClickListener listener) {
        this.listener = listener;
    }

    public void showFooterText(JPTemaiGoodsBean.FooterTextBean footer) {
        // The footer bean must not be null here, unlike setFooterText, which ignores a null link.
        showFooter(footer.getContent(), footer.getImg(), footer.getJump_url());
    }

    public void setFooterText(ContentLink link) {
        if (link != null) {
            showFooter(link.getContent(), link.getImg(), link.getJumpUrl());
        }
    }

    private void showFooter(String content, String img, String jumpUrl) {
        footerGroup.setVisibility(VISIBLE);
        footerText.setText(content);
        // The jump link rides in the row's tag so the element listener can read it from the tapped
        // view.
        footerGroup.setTag(jumpUrl);
        if (!TextUtils.isEmpty(img)) {
            footerImg.setVisibility(VISIBLE);
            GlideImageManager.getInstance().displayImage(getContext(), img, R.drawable.default_pelvolin, R.drawable.default_pelvolin, footerImg);
        } else {
            footerImg.setVisibility(GONE);
        }
    }

    /** The line to the seller's client: its text, and its link in the tag. */
    public void showSellClientView(String title, String url) {
        sellClientGroup.setVisibility(VISIBLE);
        sellClientText.setText(title);
        sellClientGroup.setTag(url);
    }

    public void setTerminalTips(String title, String url) {
        showSellClientView(title, url);
    }

    /**
     * Shows the recommend header with its goods, closed; a positive scrollTime opens it after that
     * many seconds.
     */
    public void showRecommandView(String title, List<JPGoodsBean> goods, int scrollTime) {
        recommendView.setVisibility(VISIBLE);
        recommendTitle.setText(title);
        // Earlier cells are removed first, so repeated calls replace the goods instead of adding
        // to them.
        recommendList.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        if (goods != null) {
            for (final JPGoodsBean bean : goods) {
                // Null entries are skipped; a null list leaves the header with no goods under it.
                if (bean == null) {
                    continue;
                }
                LinearLayout cell = new LinearLayout(getContext());
                cell.setOrientation(VERTICAL);
                int size = (int) (90 * density);
                ImageView pic = new ImageView(getContext());
                pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(pic, new LayoutParams(size, size));
                GlideImageManager.getInstance().displayImage(getContext(), bean.getPic_url(), R.drawable.default_pelvolin, R.drawable.default_pelvolin, pic);
                TextView price = new TextView(getContext());
                price.setText("¥" + bean.getCprice());
                price.setTextSize(12);
                cell.addView(price);
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each cell captures its own bean, so a tap jumps to that goods' link.
                        ControllerUtil.startBlockJump(bean.getGoods_jump_url(), bean);
                    }
                });
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.rightMargin = (int) (8 * density);
                recommendList.addView(cell, params);
            }
        }
        // The list always starts closed, whatever state an earlier call left.
        setExtend(false);
        if (scrollTime > 0) {
            // Any earlier pending timer is dropped, so only the latest call can open the list.
            handler.removeCallbacksAndMessages(null);
            // The delay is in milliseconds and computed as a long: scrollTime 5 waits 5000 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // By the time the timer fires the list may have been opened by hand or the
                    // header hidden; the automatic open happens only when it is still closed and
                    // visible.
                    if (!extend && recommendView.getVisibility() == VISIBLE) {
                        recommendView.setTag("popup");
                        toggle();
                        if (listener != null) {
                            listener.onElementClick(recommendView);
                        }
                    }
                }
            }, scrollTime * 1000L);
        }
    }

    public void setRecommendData(String title, List<JPGoodsBean> goods, int scrollTime) {
        showRecommandView(title, goods, scrollTime);
    }

    public boolean isExtend() {
        return extend;
    }

    /** Opens the recommended goods, or closes them when open. */
    public void toggle() {
        setExtend(!extend);
    }

    private void setExtend(boolean extend) {
        this.extend = extend;
        // The scroll container is looked up on each call, so the layout must also hold
        // recommand_scroll.
        View scroller = findViewById(R.id.recommand_scroll);
        scroller.setVisibility(extend ? VISIBLE : GONE);
    }

    /** The height of the rows that show while the recommend list is closed. */
    public int getVisibleContentHeight() {
        int height = 0;
        // The recommend list's scroller is not counted, which is why this is the closed height.
        View[] rows = {footerGroup, sellClientGroup, recommendView};
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (View row : rows) {
            if (row.getVisibility() == VISIBLE) {
                // A visible row with no height yet has not been laid out, so it is measured here
                // with width at most the screen's and height unconstrained; a footer laid out at
                // 40 px, a client row measured at 36 px and a hidden header give 76.
                if (row.getHeight() == 0) {
                    row.measure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST), spec);
                    height += row.getMeasuredHeight();
                } else {
                    height += row.getHeight();
                }
            }
        }
        return height;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending automatic open so it cannot fire after the view has left the window.
        handler.removeCallbacksAndMessages(null);
    }
}
