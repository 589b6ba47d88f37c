/*
 * Shows a tip text and a row of action buttons built from a MultexpressBean's operate list, and
 * routes button taps to the presenter. onClick uses the presenter stored by setData. Each button
 * carries its OperateBean as a tag, and onClick reads that tag to pick one of three presenter
 * calls from the bean's btn string.
 */
package com.pelvolin.ui.delivery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.delivery.bean.MultexpressBean;
import com.pelvolin.ui.delivery.manager.MultdexExpessPresenter;

public class MultdexExpressBottomView extends FrameLayout implements View.OnClickListener{

    private LinearLayout bottomButtonLayout;
    private TextView solutionTips;

    private MultexpressBean mBean;
    private MultdexExpessPresenter mActivityPresenter;

    public MultdexExpressBottomView(Context context) {
        super(context);
        init();
    }

    public MultdexExpressBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultdexExpressBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        View view = View.inflate(getContext(), R.layout.sell_multdex_express_bottom_view,null);
        addView(view);

        bottomButtonLayout = (LinearLayout) findViewById(R.id.multdexExpressBottomButtonLayout);
        solutionTips = (TextView) findViewById(R.id.solutionTips);
    }

    public void setData(MultexpressBean mBean, MultdexExpessPresenter mActivityPresenter){

        this.mBean = mBean;
        this.mActivityPresenter = mActivityPresenter;

        // Clears the old buttons so that repeated setData calls replace them instead of stacking.
        bottomButtonLayout.removeAllViews();

        // Hides the whole view, tip included, when there are no operations. The tip text is still
        // set below and shows again after a later setData with buttons.
        if(mBean.getOperate().size() == 0){
            setVisibility(View.GONE);    //如果不显示按钮 则不显示按钮下面的文字
        }else{
            setVisibility(View.VISIBLE);
        }

        //设置问题解决方法提示文案
        solutionTips.setText(mBean.getMsg());

        //设置按钮
        for(int i=0;i<mBean.getOperate().size();i++) {

            MultexpressBean.OperateBean mOperateBean = mBean.getOperate().get(i);

            TextView textView = new TextView(getContext());
            textView.setText(mOperateBean.getBtnTxt());
            // The tag lets onClick recover the bean without keeping an index.
            textView.setTag(mOperateBean);
            textView.setOnClickListener(this);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
            textView.setTextColor(getContext().getResources().getColor(R.color.common_33color_text));
            textView.setTextSize(14);

            int hPadding = MiscUtils.dpToPx(18.0F);
            textView.setPadding(hPadding,0,hPadding,0);

            //layout_params
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,MiscUtils.dpToPx(28.0F));
            // An 18dp gap goes before every button except the first, so three buttons get two
            // gaps.
            if(i!=0){
                layoutParams.leftMargin = MiscUtils.dpToPx(18.0F);
            }
            bottomButtonLayout.addView(textView,layoutParams);
        }
    }

    @Override
    public void onClick(View v) {

        // This listener is only registered on buttons made in setData, and each of their tags is
        // an OperateBean.
        MultexpressBean.OperateBean mOperateBean = (MultexpressBean.OperateBean) v.getTag();

        if(mOperateBean != null){

            // The literal comes first, so a null btn doesn't throw. A value matching none of the
            // three strings does nothing.
            if("contactDeliver".equals(mOperateBean.getBtn())){
                mActivityPresenter.clickContactDeliverButton(mOperateBean.getContacts());
            }else if("urgeDeliver".equals(mOperateBean.getBtn())){
                mActivityPresenter.clickUrgeDeliverButton();
            }else if("contactCusSer".equals(mOperateBean.getBtn())){
                mActivityPresenter.clickContactCusSerButton(mOperateBean);
            }
        }
    }
}
