/*
 * A price-range filter row made of two text fields (minimum and maximum) bound to one category
 * value object. Every edit to either field rewrites that object's attr_val, attr_id and isSelected
 * from the current text, then notifies the range listener. setData binds the object and listener
 * and must be called before edits have any effect. The attr_id prefix is captured once per newly
 * bound object and reused on every rewrite, because the object's own attr_id is overwritten with a
 * suffixed form.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.base.http.LogUtils;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;

public class SelectRightPriceRangeView extends FrameLayout {
    private OnRangeChangeListener rangeListener;
    private EditText minEditText;
    private EditText maxEditText;
    /**
     * Shared with the caller, and mutated in place on every edit and by clear(); null until
     * setData, in which case edits only notify the listener.
     */
    private CategoryValueListBean.CategoryValue categoryValue;
    /**
     * attr_id of the bound object as it was when first bound, kept so each rewrite builds from the
     * clean prefix instead of appending to an already suffixed id.
     */
    private String baseAttrId;

    public SelectRightPriceRangeView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SelectRightPriceRangeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectRightPriceRangeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context mContext) {
        View.inflate(mContext, R.layout.right_menu_select_price_range, this);
        minEditText = (EditText) findViewById(R.id.select_price_range_min_et);
        maxEditText = (EditText) findViewById(R.id.select_price_range_max_et);
        // Watchers are attached once here, so they also fire for the programmatic setText calls in
        // clear().
        bindWatchers();
    }

    public void setData(CategoryValueListBean.CategoryValue categoryValue, OnRangeChangeListener rangeListener) {
        this.rangeListener = rangeListener;
        // Rebinding the same object keeps the old prefix; reading attr_id again would pick up the
        // suffixed value written by onInputChanged.
        if (categoryValue != null && categoryValue != this.categoryValue) {
            baseAttrId = categoryValue.attr_id;
        }
        this.categoryValue = categoryValue;
    }

    /**
     * Each setText("") fires its watcher and so onInputChanged and the listener. With a max still
     * filled, the first call briefly marks the value selected; after the second call both are
     * empty and it is deselected again.
     */
    public void clear() {
        minEditText.setText("");
        maxEditText.setText("");
        if (categoryValue != null) {
            categoryValue.isSelected = false;
        }
        // Closes the soft keyboard that may be open from typing in either field.
        MiscUtils.hideKeyboard(SelectRightPriceRangeView.this);
    }

    private void bindWatchers() {
        minEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.logWarning("xkjtag", "afterTextChangedmin:" + s);
                onInputChanged();
            }
        });
        maxEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.logWarning("xkjtag", "afterTextChangedmax:" + s);
                onInputChanged();
            }
        });
    }

    /**
     * 更新数据
     */
    private void onInputChanged() {
        // Both fields are read on every change, so a change to one field still produces the full
        // pair.
        String min = minEditText.getText().toString().trim();
        String max = maxEditText.getText().toString().trim();
        if (categoryValue != null) {
            // Example: prefix "7", min "10", max empty gives attr_val "10-" and attr_id "7_10-";
            // no numeric check or min/max ordering is applied.
            categoryValue.attr_val = min + "-" + max;
            categoryValue.attr_id = baseAttrId + "_" + min + "-" + max;
            categoryValue.isSelected = true;
        }
        // With both fields empty the strings become "-" and "7_-", but the value is marked
        // unselected so it does not count as a chosen range.
        if (categoryValue != null && TextUtils.isEmpty(min) && TextUtils.isEmpty(max)) {
            categoryValue.isSelected = false;
        }
        // Called on every change, including when the bound value is null, so listeners must
        // tolerate a view with no bound data.
        if (rangeListener != null) {
            rangeListener.onRangeChanged(this);
        }
    }

    interface OnRangeChangeListener {
        /**
         * 条件改变
         *
         * @param view SelectRightPriceRangeView
         */
        void onRangeChanged(SelectRightPriceRangeView view);
    }
}
