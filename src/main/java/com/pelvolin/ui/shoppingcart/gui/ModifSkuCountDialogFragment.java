/*
 * Dialog for editing a cart item's quantity, either with up and down buttons or by typing, and
 * sending the result to ShoppingCartPresenter. newInstance puts the item into the arguments, and
 * onCreateView binds the views and then fills in the current count. A TextWatcher keeps the text
 * between the item's minimum and the configured maximum by rewriting or reverting it, and it
 * toggles the buttons. Confirm calls updateSkuNum only if setCartListener was called first.
 */
package com.pelvolin.ui.shoppingcart.gui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.base.http.utils.AppConfig;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.shoppingcart.bean.JPShoppingBagGoods;
import com.pelvolin.ui.shoppingcart.presenter.ShoppingCartPresenter;

public class ModifSkuCountDialogFragment extends DialogFragment implements TextWatcher, View.OnClickListener {
    private EditText countEdit;
    private View upButton;
    private View downButton;
    private View cancelButton;
    private View confirmButton;
    private JPShoppingBagGoods goods;
    private ShoppingCartPresenter cartListener;
    /**
     * Taken from moq_info.num, and 0 when the item has none.
     */
    private int minCount;
    /**
     * The last text that passed both bounds; used to restore the field after input below the
     * minimum.
     */
    private String lastValidText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a root; onCreateDialog sets the dialog window's size and position
        // instead.
        View view = inflater.inflate(R.layout.modifi_sku_count_dialog_layout, null);
        bindViews(view);
        // Must run after bindViews: setText in initCount fires onTextChanged, which uses the
        // buttons.
        initCount();
        return view;
    }

    public static ModifSkuCountDialogFragment newInstance(JPShoppingBagGoods jpShoppingBagGoods) {
        ModifSkuCountDialogFragment fragment = new ModifSkuCountDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("jpShoppingBagGoods", jpShoppingBagGoods);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews(View view) {
        downButton = view.findViewById(R.id.sku_down);
        upButton = view.findViewById(R.id.sku_up);
        cancelButton = view.findViewById(R.id.negativeButton);
        confirmButton = view.findViewById(R.id.positiveButton);
        countEdit = (EditText) view.findViewById(R.id.sku_count);
        downButton.setOnClickListener(this);
        upButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        countEdit.addTextChangedListener(this);
    }

    private void initCount() {
        if (getArguments() != null) {
            goods = (JPShoppingBagGoods) getArguments().getSerializable("jpShoppingBagGoods");
            if (goods != null) {
                if (goods.moq_info != null) {
                    minCount = goods.moq_info.num;
                }
                // Goes through the text watcher, so the starting count is checked and
                // lastValidText is set from it.
                countEdit.setText(String.valueOf(goods.getNum()));
            }
        }
        countEdit.requestFocus();
        MiscUtils.showKeyboard(countEdit);
    }

    public void setCartListener(ShoppingCartPresenter cartListener) {
        this.cartListener = cartListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result = new Dialog(getActivity(), R.style.BaseDialog);
        WindowManager.LayoutParams params = result.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Width is 60% of the screen's short side, e.g. 648 px on a 1080 px short side.
        params.width = (int) (MiscUtils.getScreenShortSide() * 0.6);
        result.setCanceledOnTouchOutside(false);
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sku_down:
                int count = MiscUtils.toInt(countEdit.getText().toString());
                // Lowers only counts above 1. Going below minCount is handled by the watcher,
                // which restores lastValidText.
                String text = String.valueOf(count > 1 ? count - 1 : count);
                countEdit.setText(text);
                countEdit.setSelection(text.length());
                break;
            case R.id.sku_up:
                count = MiscUtils.toInt(countEdit.getText().toString());
                text = String.valueOf(count + 1);
                countEdit.setText(text);
                countEdit.setSelection(text.length());
                break;
            case R.id.positiveButton:
                MiscUtils.hideKeyboard(countEdit);
                // Dismisses first, then sends the count. A count read as 0 is sent as 1.
                dismissAllowingStateLoss();
                if (cartListener != null && goods != null) {
                    count = MiscUtils.toInt(countEdit.getText().toString());
                    cartListener.updateSkuNum(goods.getGoods_id(), goods.getSku_id(), count == 0 ? 1 : count, goods.getDelParams());
                }
                break;
            case R.id.negativeButton:
                MiscUtils.hideKeyboard(countEdit);
                dismissAllowingStateLoss();
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The down button is disabled for empty text, "1", or exactly the minimum.
        if (TextUtils.isEmpty(s) || "1".equals("" + s) || String.valueOf(minCount).equals("" + s)) {
            downButton.setEnabled(false);
        } else {
            downButton.setEnabled(true);
        }

        if ("0".equals("" + s)) {
            // setText runs this method again with "1", which disables the down button and records
            // "1" as the last valid text.
            countEdit.setText("1");
            countEdit.setSelection(1);
        } else {
            int maxCount = AppConfig.getInstance(getContext()).getMaxNum();
            if (MiscUtils.toInt(s.toString()) > maxCount) {
                // With a maximum of 200, typing 250 rewrites the field to "200", disables the up
                // button and shows a toast.
                selectrCountOut(maxCount + "");
            } else if (MiscUtils.toInt(s.toString()) < minCount) {
                // The hint format receives the minimum, e.g. 5 for an item sold in lots of 5.
                selectrCountLess(minCount + "", "该商品%s件起售~");
            } else {
                upButton.setEnabled(true);
                selectrCountRecompile(s.toString());
            }
        }
    }

    private void selectrCountOut(String text) {
        // setText runs the watcher again, which enables the up button for the in-range value.
        // Disabling it after that call is what keeps it off.
        countEdit.setText(text);
        countEdit.setSelection(text.length());
        upButton.setEnabled(false);
        ToastUtil.showToast("数量超出上限~");
    }

    private void selectrCountLess(String text, String hint) {
        // With no earlier valid text, the below-minimum text stays in the field and only the toast
        // appears.
        if (!TextUtils.isEmpty(lastValidText)) {
            countEdit.setText(lastValidText);
            countEdit.setSelection(lastValidText.length());
        }
        ToastUtil.showToast(String.format(hint, text));
    }

    private void selectrCountRecompile(String text) {
        lastValidText = text;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
