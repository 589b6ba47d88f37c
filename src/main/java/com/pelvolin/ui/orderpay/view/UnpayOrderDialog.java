/*
 * Shows a top-anchored dialog about an unpaid order with a jump to its operation URL. show binds
 * the UnpayOrderBean into a newly inflated view, starts a per-second countdown when an hour or
 * less is left, opens the dialog and schedules a dismiss after five seconds. Taps on the content
 * view or the button both reach onClick, which logs, jumps and dismisses. dismiss does not stop
 * the countdown; only clear cancels it.
 */
package com.pelvolin.ui.orderpay.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.R;
import com.pelvolin.ui.orderpay.bean.UnpayOrderBean;
import com.pelvolin.ui.pintuan.timer.CountDownHelper;

/**
 * 显示未支付订单的弹框
 */
public class UnpayOrderDialog implements View.OnClickListener{

    private Dialog mDialog;
    private Activity mActivity;
    private CountDownHelper timer;
    private UnpayOrderBean mUnpayOrderBean;
    /**
     * Label for every statistics event; set only when the bean has server_jsonstr, otherwise it
     * keeps the value from an earlier show on this instance, null at first.
     */
    private String order_no;

    public void show(Activity activity, UnpayOrderBean bean){
        this.mActivity = activity;
        this.mUnpayOrderBean = bean;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.unpay_order_layout,null);
        contentView.setOnClickListener(this);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.unpay_order_goodsImg);
        GlideImageManager.getInstance().loadImage(mActivity,bean.getGoods()!=null?bean.getGoods().getImages():"",16,imageView);
        TextView goodsTitle = (TextView) contentView.findViewById(R.id.unpay_order_goodsTitle);
        TextView goodsDes = (TextView) contentView.findViewById(R.id.unpay_order_goodsDes);
        TextView unpay_order_tips = (TextView) contentView.findViewById(R.id.unpay_order_tips);
        final TextView unpay_order_time = (TextView) contentView.findViewById(R.id.unpay_order_time);
        TextView unpay_order_btn = (TextView) contentView.findViewById(R.id.unpay_order_btn);
        if(bean.getInfo()!=null){
            goodsTitle.setText(bean.getInfo().getTitle());
            goodsDes.setText(Html.fromHtml(bean.getInfo().getDiscount()));
            unpay_order_tips.setText(bean.getInfo().getTitle_tip());
            // leftTime is in seconds and the product is an int, so values above 2,147,483 seconds
            // wrap; a result of zero or less skips the branches below and leaves the time text as
            // the layout has it.
            int time = bean.getInfo().getLeftTime() * 1000;
            if(time>0){
                long day = time/(24*60*60*1000);
                long hour = (time - (day*24*60*60*1000))/(60*60*1000);
                final long minute = (time - (day*24*60*60*1000) - (hour*60*60*1000) )/(60*1000);
                // Over a day shows days and hours: leftTime 90000 gives 90,000,000 ms, day 1 and
                // hour 1. An hour or less starts a countdown. Otherwise hours and minutes: 5400
                // seconds gives 1 hour 30 minutes.
                if(time > 24*60*60*1000){
                    unpay_order_time.setText(day + "天" + hour + "小时");
                }else if(time <= 60*60*1000){
                    // Cancels a countdown left by an earlier show on this instance before a new
                    // one replaces it.
                    clear();
                    timer = new CountDownHelper(bean.getInfo().getLeftTime()*1000,1000);
                    timer.setListener(new CountDownHelper.CountDownListener() {
                        @Override
                        public void onDownTime(String day, String hour, String minute, String second) {
                            // Only minutes and seconds are shown, which is enough because this
                            // branch runs only when an hour or less is left.
                            unpay_order_time.setText(minute + "分" + second + "秒");
                        }

                        @Override
                        public void onDownFinish() {
                            unpay_order_time.setText("");
                        }
                    });
                    timer.start();
                }else{
                    unpay_order_time.setText(hour + "小时" + minute + "分");
                }
            }
        }else{
            unpay_order_time.setText("");
        }
        if(bean.getOperate()!=null){
            unpay_order_btn.setText(bean.getOperate().getBtnTxt());
            // The button shares the content view's listener, so a tap on either leads to the same
            // jump.
            unpay_order_btn.setOnClickListener(this);
            unpay_order_btn.setTag(R.id.unpay_order_btn,bean.getOperate().getBtn());
        }
        if(bean.getServer_jsonstr()!=null){
            order_no = bean.getServer_jsonstr().getOrder_no();
        }
        showDialog(contentView);
        StatistFacade.logEventWithLabel("click_temai_orderdetails_popup",order_no);
        // Auto-close after five seconds; if the dialog was already closed, dismiss finds mDialog
        // null and does nothing.
        goodsTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        },5 * 1000);
    }

    /**
     * 显示Dialog
     * @param contentView view
     */
    private void showDialog(View contentView) {
        mDialog = new Dialog(mActivity, R.style.MyDialog);
        mDialog.setContentView(contentView);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.getWindow().setWindowAnimations(R.style.dialog_pulldown_anim);
        // Gravity, width and soft-input mode are applied to the window after show(), and the width
        // is forced to match its parent.
        mDialog.show();
        mDialog.getWindow().setGravity(Gravity.TOP);
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);//这里很重要
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//这里很重要

        // Runs only when the dialog is cancelled by back or an outside tap, not when dismiss()
        // closes it, so the close event leaves out auto and button closes.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                StatistFacade.logEventWithLabel("click_temai_orderdetails_popupclose",order_no);
            }
        });

        if (Build.VERSION.SDK_INT > 16) {
            mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    public void clear(){
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 关闭Dialog
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onClick(View view) {
        StatistFacade.logEventWithLabel("click_temai_orderdetails_popupgo",order_no);
        if(mUnpayOrderBean !=null && mUnpayOrderBean.getOperate() != null){
            Controller.jumpByUrl(mUnpayOrderBean.getOperate().getJumpUrl());
        }
        dismiss();
    }
}
