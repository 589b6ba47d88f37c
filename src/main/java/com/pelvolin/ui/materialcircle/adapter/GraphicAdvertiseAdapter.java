package com.pelvolin.ui.materialcircle.adapter;

import android.content.Context;

import com.pelvolin.ui.R;

/**
 * Rows of the material circle's picture-and-text tab: the same rows as the goods tab, whose share
 * button reports under the tab's own id.
 */
public class GraphicAdvertiseAdapter extends GoodsRecommendAdapter {

    public GraphicAdvertiseAdapter(Context context) {
        super(context, R.id.Graphicadvertise_item_rl_share);
    }
}
