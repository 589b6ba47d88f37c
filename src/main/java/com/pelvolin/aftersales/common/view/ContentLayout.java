package com.pelvolin.aftersales.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelvolin.aftersales.common.callback.IContentLayout;

/**
 * The after-sales screens' layered layout (loading, content, empty, errors): the app's
 * ContentLayout, under the after-sales callbacks' IContentLayout so ContentCallback can switch it.
 */
public class ContentLayout extends com.base.ib.view.ContentLayout implements IContentLayout {

    public ContentLayout(Context context) {
        super(context);
    }

    public ContentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View getView(int key) {
        return getLayerView(key);
    }
}
