package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.TopAdBean;
import com.pelvolin.ui.goodslist.util.DisplayUtils;

import java.util.List;

/**
 * The ad strip pinned at the top of a goods list once the list has scrolled past its first
 * screen; a tap opens its jump url.
 */
public class TopAdView extends ImageView implements View.OnClickListener {

    private TopAdBean ad;
    private RecyclerView recyclerView;
    private int showAfterPosition = 1;

    public TopAdView(Context context) {
        super(context);
        init();
    }

    public TopAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setScaleType(ScaleType.FIT_XY);
        setOnClickListener(this);
        setVisibility(GONE);
    }

    /** The list whose scrolling shows and hides the strip. */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (ad == null) {
                    return;
                }
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    int first = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                    if (first >= showAfterPosition) {
                        show(first);
                    } else {
                        setVisibility(GONE);
                    }
                }
            }
        });
    }

    /** The ad; it shows once the list's first row has scrolled away. */
    public void setData(TopAdBean ad, List<JPGoodsBean> goods) {
        this.ad = ad;
        if (ad == null || TextUtils.isEmpty(ad.getPic())) {
            hide();
            return;
        }
        int width = DisplayUtils.getScreenWidth();
        if (getLayoutParams() != null && ad.getWidth() > 0) {
            getLayoutParams().height = (int) (width * ad.getHeight() / ad.getWidth());
        }
        GlideImageManager.getInstance().loadImage(getContext(), ad.getPic(), 0, this);
        showAfterPosition = goods == null || goods.isEmpty() ? 0 : 1;
    }

    /** Shows the strip (when there is an ad or a picture already set). */
    public void show(int position) {
        if (ad != null || getDrawable() != null) {
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        ad = null;
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (ad != null && !TextUtils.isEmpty(ad.getJump_url())) {
            Controller.jumpByUrl(ad.getJump_url());
        }
    }
}
