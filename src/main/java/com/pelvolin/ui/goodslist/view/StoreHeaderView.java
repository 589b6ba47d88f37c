package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BrandStoreBean;

/**
 * A store's header row: logo, name, goods number and a favourite button. The favourites list
 * builds it for its store rows and binds the logo, name, icon and button ids itself.
 */
public class StoreHeaderView extends LinearLayout {

    private ImageView logoView;
    private TextView titleView;
    private TextView numberView;
    private JPFavorView favorView;

    public StoreHeaderView(Context context) {
        super(context);
        init();
    }

    public StoreHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.store_header_view, this, true);
        logoView = (ImageView) findViewById(R.id.favor_store_header_logo);
        titleView = (TextView) findViewById(R.id.favor_store_title);
        numberView = (TextView) findViewById(R.id.store_header_number);
        favorView = (JPFavorView) findViewById(R.id.store_header_favor);
    }

    /** Clears what a previous store showed. */
    public void initView() {
        titleView.setText("");
        logoView.setImageDrawable(null);
        numberView.setVisibility(View.GONE);
        favorView.setVisibility(View.GONE);
    }

    public void setLogoLeftMargin(int px) {
        LayoutParams lp = (LayoutParams) logoView.getLayoutParams();
        lp.leftMargin = px;
        logoView.setLayoutParams(lp);
    }

    /** The favourite button shows once someone listens to it. */
    public void setFavorClick(JPFavorView.FavorClickListener listener) {
        favorView.setOnFavorClick(listener);
        favorView.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }

    /** Name and logo of the store; a null store leaves the row empty. */
    public void setData(BrandStoreBean store) {
        if (store == null) {
            initView();
            return;
        }
        titleView.setText(store.getTitle());
        if (!TextUtils.isEmpty(store.getLogo())) {
            GlideImageManager.getInstance().loadImage(getContext(), store.getLogo(), 20, logoView);
        } else {
            logoView.setImageDrawable(null);
        }
    }

    /** A text such as "128件商品"; empty hides the line. */
    public void setNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            numberView.setVisibility(View.GONE);
        } else {
            numberView.setVisibility(View.VISIBLE);
            numberView.setText(number);
        }
    }

    public void setFavorLoading(boolean loading) {
        favorView.setFavorLoading(loading);
    }

    /** true: the store is now a favourite; false: it no longer is. */
    public void setFavorSuc(boolean favored) {
        favorView.setFavorLoading(false);
        if (favored) {
            favorView.updateFavoredView();
        } else {
            favorView.updateUnFavorView();
        }
    }

    public TextView getTitleView() {
        return titleView;
    }
}
