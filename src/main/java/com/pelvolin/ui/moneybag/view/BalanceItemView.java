/*
 * Builds a vertical card of balance entries from a list of BalanceItemBean. setData clears the
 * layout, adds a title row, then adds one inflated row per bean with its logo, title and prompt.
 * Every row carries its bean as a tag and gets the single click listener, so setmOnClickListener
 * must be called before setData for rows to respond; rows built earlier keep the listener they
 * were given. The title row's close icon is exposed through getCloseImg for the host to wire up.
 */
package com.pelvolin.ui.moneybag.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.moneybag.request.BalancePresenter;
import com.pelvolin.ui.moneybag.bean.BalanceItemBean;

import java.util.List;

public class BalanceItemView extends LinearLayout {
    private ImageView closeImg;
    View.OnClickListener clickListener;
    BalancePresenter callback;

    public BalanceItemView(Context context) {
        super(context);
    }

    public BalanceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BalanceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every call rebuilds from scratch. A null or empty list hides the whole view and returns
     * before the presenter is stored, so closeImg keeps whatever it held before.
     */
    public void setData(BalancePresenter callback, List<BalanceItemBean> lst) {
        removeAllViews();
        if (lst == null || lst.isEmpty()) {
            setVisibility(View.GONE);
            return;
        }
        this.callback = callback;
        setVisibility(View.VISIBLE);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.balance_background_shape);
        addTitle();
        addItems(lst);
    }

    public void setmOnClickListener(View.OnClickListener l) {
        this.clickListener = l;
    }

    private void addTitle() {
        View titleView = LayoutInflater.from(getContext()).inflate(R.layout.balace_item_title, null);
        closeImg = (ImageView) titleView.findViewById(R.id.close);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Rows keep list order, and a missing title or prompt leaves the layout's default text. The
     * divider is hidden only under the last row: with three beans, rows 0 and 1 show it and row 2
     * does not.
     */
    private void addItems(List<BalanceItemBean> lst) {
        for (int i = 0; i < lst.size(); i++) {
            BalanceItemBean item = lst.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.balace_item_view, null);
            ImageView img = (ImageView) view.findViewById(R.id.balace_img);
            GlideImageManager.getInstance().loadImage(getContext(),item.getLogo(),0,img);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            if (!TextUtils.isEmpty(item.getTitle())) {
                titleView.setText(item.getTitle());
            }
            TextView explainView = (TextView) view.findViewById(R.id.explain);
            if (!TextUtils.isEmpty(item.getPrompt())) {
                explainView.setText(item.getPrompt());
            }
            View bottomLine = view.findViewById(R.id.bootom_line);
            if (i == lst.size() - 1) {
                bottomLine.setVisibility(GONE);
            } else {
                bottomLine.setVisibility(VISIBLE);
            }
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The tag lets the shared listener recover the tapped bean from the clicked view.
            view.setTag(item);
            view.setOnClickListener(clickListener);
            addView(view, layoutParams);
        }
    }

    /**
     * Null until setData has been given a non-empty list.
     */
    public ImageView getCloseImg() {
        return closeImg;
    }
}
