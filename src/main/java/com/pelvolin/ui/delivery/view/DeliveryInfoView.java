/*
 * Displays one package's logistics card: company, tracking number, status and phone, a list of tip
 * rows, and an optional "not received" button. setData binds an ExpressPackageBean and wires the
 * clicks. Copying the tracking number to the clipboard happens locally, while phone and
 * not-received taps are handed to MultdexExpessPresenter. Every constructor runs init first, so
 * the view fields are set before setData.
 */
package com.pelvolin.ui.delivery.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.delivery.bean.MultexpressBean;
import com.pelvolin.ui.delivery.manager.MultdexExpessPresenter;

import java.util.List;

public class DeliveryInfoView extends FrameLayout{

    private TextView state;
    private TextView company;
    private TextView logistics;
    private TextView tel;
    private TextView copyButton;
    private LinearLayout tipsLayout;
    private LinearLayout tips;
    private TextView notReceived;

    public DeliveryInfoView(Context context) {
        super(context);
        init();
    }

    public DeliveryInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeliveryInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View view = View.inflate(getContext(), R.layout.delivery_info_layout, null);
        addView(view);
        state = (TextView) view.findViewById(R.id.state);
        company = (TextView) view.findViewById(R.id.company);
        logistics = (TextView) view.findViewById(R.id.logistics);
        tel = (TextView) view.findViewById(R.id.tel);
        copyButton = (TextView) view.findViewById(R.id.copyButton);
        tipsLayout = (LinearLayout) view.findViewById(R.id.tipsLayout);
        tips = (LinearLayout) view.findViewById(R.id.tips);
        notReceived = (TextView) view.findViewById(R.id.notReceived);
    }


    /**
     * Every listener is replaced on each call, so clicks always act on the most recently bound
     * bean.
     */
    public void setData(final MultdexExpessPresenter multdexExpessPresenter,final MultexpressBean.ExpressPackageBean expressPackageBean){
        company.setText(expressPackageBean.getInfo().getCompany());
        logistics.setText(expressPackageBean.getInfo().getLogistics());
        state.setText(expressPackageBean.getStatus().getStatus_value());
        tel.setText(expressPackageBean.getInfo().getTel());
        copyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text shown at click time, which setData filled from getLogistics.
                cm.setText(logistics.getText().toString());
                ToastUtil.showShortToast("复制成功");
            }
        });

        // getNewTips must not be null; an empty list hides the whole tips block instead of
        // rendering rows.
        if(!expressPackageBean.getNewTips().isEmpty()){
            tipsLayout.setVisibility(VISIBLE);
            List<String> list = expressPackageBean.getNewTips();
            int count = list.size();
            // Old rows are cleared only in this branch, so a rebind with tips never duplicates
            // them; when tips are empty, any earlier rows stay but are hidden.
            tips.removeAllViews();
            for(int i=0;i<count;i++){
                DeliveryInfoTipsItemView deliveryTipsItemView = new DeliveryInfoTipsItemView(getContext());
                deliveryTipsItemView.setInfo(list.get(i));
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Each tip row spans the full width and gets a 12 dp top margin.
                linearLayoutParams.topMargin = MiscUtils.dpToPx(12);
                tips.addView(deliveryTipsItemView, linearLayoutParams);
            }
        }else{
            tipsLayout.setVisibility(GONE);
        }
        // Only an isShowBtn value of exactly 1 shows the button; 0 or any other value hides it.
        if(expressPackageBean.getNotReceived().getIsShowBtn() == 1){
            notReceived.setVisibility(VISIBLE);
            notReceived.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    multdexExpessPresenter.clickNoReceive(expressPackageBean);
                }
            });
        }else {
            notReceived.setVisibility(GONE);
        }
        tel.setTextColor(getResources().getColor(R.color.sell_logistics_tel_color));
        // The number is read from the bean again at click time and passed to the presenter, which
        // decides what a tap does.
        tel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                multdexExpessPresenter.clickTelPhoneButton(expressPackageBean.getInfo().getTel());
            }
        });
    }

}
