/*
 * Builds a vertical list of AddressItemView rows separated by divider lines, followed by a footer
 * with add and back buttons, and handles taps on all of them. setData rebuilds the children and
 * may auto-select the row whose id matches address_id. A row tap moves the selection mark, stores
 * the chosen item and reports it through OnModifyAddressListener. flag, set by setVisiable, must
 * be set before setData, because it controls both auto-selection and the back button's visibility.
 * When the list is built through the presenter overload, setBtn tells AddressPresenter whether the
 * commit button is enabled.
 */
package com.pelvolin.ui.address.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.rxHelper.PresenterTagInvoker;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.order.manager.AddressPresenter;

import java.util.List;

public class AddressListView extends LinearLayout implements View.OnClickListener {
    private Object context;
    private String address_id;
    private boolean address_id_flag;
    private JPDeliverInfo info;
    private OnModifyAddressListener  listener;
    private AddressPresenter presenter;
    private OnCloseAddressListener mCloseLisetenner;
    private int source;
    private int count;
    private int limitNum;
    private String limitTips;

    /**
     * Holds a View visibility constant. While it is GONE, which is the default, the back button is
     * hidden and auto-selection by id is allowed.
     */
    private int flag = View.GONE;

    public interface OnModifyAddressListener {
        void modifyAddress(JPDeliverInfo item);

    }
    public void setOnModifyAddressLinstener(OnModifyAddressListener listener)
    {
        this.listener = listener;
    }


    public interface OnCloseAddressListener
    {
        void CloseAddress();
    }

    public void setmCloseLisetenner(OnCloseAddressListener mCloseLisetenner) {
        this.mCloseLisetenner = mCloseLisetenner;
    }

    /**
     * Resets address_id_flag so a fresh match can happen, then delegates with no preselected item
     * and no context, so the back button's tag call is skipped for lists built this way. presenter
     * must be non-null, because setBtn calls it without a check.
     */
    public void setData(List<JPDeliverInfo> info, int count,int limitNum, String limitTips, String saleNumber, AddressPresenter presenter, String address_id, int source) {
        this.presenter = presenter;
        address_id_flag = false;
        setData(info, count, limitNum, limitTips, null, address_id, null,source);
        setBtn();
    }

    /**
     *
     * @param count 地址数量
     * @param limitNum 限制数量
     * @param limitTipsStr 超过限制数量的提示信息
     */
    public void setData(List<JPDeliverInfo> info, int count,int limitNum, String limitTipsStr, JPDeliverInfo deliverInfo, String address_id, Object context, int source) {

        this.count = count;
        this.source = source;
        this.limitNum = limitNum;
        this.limitTips = limitTipsStr;

        this.address_id = address_id;
        this.context = context;
        this.info = deliverInfo;
        removeAllViews();
        // info must be non-null, because its size is read directly.
        for (int i = 0; i < info.size(); i++) {
            // Only the first row whose id equals address_id is auto-selected, and only while flag
            // is GONE. This overload does not reset address_id_flag, so after one match, later
            // direct calls report nothing until the presenter overload runs again.
            if (!address_id_flag && this.address_id != null && this.address_id.equals(info.get(i).getId()) && flag == View.GONE) {
                address_id_flag = true;
                this.info = info.get(i);
                if (listener != null) {
                    listener.modifyAddress(this.info);
                }
            }
            // Rows and dividers alternate and the footer goes last, so children at odd indexes are
            // lines and the last child is the footer.
            AddressItemView itemView = new AddressItemView(getContext());
            itemView.setItem(info.get(i), this.address_id, source);
            itemView.setOnClickListener(this);
            addView(itemView);
            addLine();
        }
        addFooter();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(getContext().getResources().getColor(R.color.white));
    }

    public void addFooter() {

        View footerView = View.inflate(getContext(), R.layout.sell_order_confirm_address_footer, null);
        TextView addAddressTV = (TextView) footerView.findViewById(R.id.order_confirm_btn_addAdderss);
        TextView address_list_back = (TextView) footerView.findViewById(R.id.order_confirm_tv_back);
        address_list_back.setOnClickListener(this);
        address_list_back.setVisibility(flag);
        addAddressTV.setOnClickListener(this);
        addView(footerView);
    }

    public void addLine() {
        View line = new View(getContext());
        line.setBackgroundColor(getResources().getColor(com.pelvolin.ui.R.color.common_line));
        // The divider is 0.67dp tall with an 18dp inset on both sides, converted to pixels by
        // MiscUtils.dpToPx.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(0.67f));
        params.leftMargin = MiscUtils.dpToPx(18);
        params.rightMargin = params.leftMargin;
        addView(line, params);
    }

    public AddressListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddressListView(Context context) {
        super(context);
        init();
    }

    public void setVisiable(int visable) {
        this.flag = visable;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_confirm_btn_addAdderss) {
            // Adding is blocked once count reaches limitNum: with count 20 and limitNum 20 the
            // dialog shows. A limitNum of 0 blocks even an empty list, because 0 >= 0.
            if (count >= limitNum) {
                if (TextUtils.isEmpty(limitTips)) {
                    // The fallback is written back into limitTips, so it stays for later taps
                    // until setData replaces it.
                    limitTips = "地址数量已达到上限,请先删除部分地址再添加";
                }

                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setCancelable(false).setMessage(limitTips).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                CustomDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

            } else {
                // getContext() is cast to Activity, so this view must live in an Activity context.
                JPMallDeliverAddressActivity.startDeliverAddressAct((Activity) getContext(), 0, false, null, 1, -1,source);
            }
            StatistFacade.logEventWithLabel("click_pay_address_add", "");
        } else if (v.getId() == R.id.order_confirm_tv_back) {
            /**
             * 调用presenter的方法把外层的view给设置成visiable
             */
            if (context != null) {
                // context is non-null only when the eight-argument setData was given one.
                PresenterTagInvoker.invokeByTag(context, "setAddressRlVisiable");
            }
            if (mCloseLisetenner != null) {
                mCloseLisetenner.CloseAddress();
            }
            StatistFacade.logEventWithLabel("click_pay_address_receives", "");
        } else {
            // Footer buttons are handled above, so any other tap comes from an AddressItemView
            // row, whose tag setItem set to its JPDeliverInfo.
            JPDeliverInfo info = (JPDeliverInfo) v.getTag();
            // Clears the previous choice on every row, as the marked row may be the default one or
            // one matched by id that info does not name.
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof AddressItemView) {
                    ((ImageView) getChildAt(i).findViewById(R.id.address_select)).setImageResource(R.drawable.ic_commom_select_nor);
                }
            }
            ((ImageView) v.findViewById(R.id.address_select)).setImageResource(R.drawable.ic_commom_select_press);
            // The tapped item replaces info and address_id, so setBtn and later code treat this
            // row as the choice.
            this.info = info;
            this.address_id = info.getId();
            if (listener != null) {

                // setViewVisiable is invoked only when a listener exists, flag is not GONE and a
                // context was given.
                if (flag != View.GONE && context != null) {
                    PresenterTagInvoker.invokeByTag(context, "setViewVisiable");
                }
                listener.modifyAddress(info);
            }
            // Marking a choice makes setBtn enable the commit button. presenter is null when only
            // the eight-argument setData has run, which is why it is checked here.
            address_id_flag = true;
            if (presenter != null) {
                setBtn();
            }

        }
    }

    /**
     * Sets the commit button state. A tapped or matched row enables it. Otherwise a non-empty
     * address_id with no matching row disables it, e.g. address_id "12" absent from the list. With
     * no address_id, the button is enabled only when info is non-null.
     */
    public void setBtn() {
        if (address_id_flag) {
            presenter.setCommtBtn(true);
        } else {
            if (!TextUtils.isEmpty(address_id) && !address_id_flag) {
                presenter.setCommtBtn(false);
            } else {
                if (info == null) {
                    presenter.setCommtBtn(false);
                } else {
                    presenter.setCommtBtn(true);
                }
            }

        }
    }

}
