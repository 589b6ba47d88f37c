/*
 * Reads routing extras from the launching Intent, starts at most one after-sales screen chosen
 * from them, and then finishes itself. onCreate calls initData, which runs doJump before finish,
 * so the target activity is launched while this one is still alive. doJump checks the "type" extra
 * first ("38", "41", "52") and falls through to the "jump_tag" extra only when type matches none
 * of those. If neither matches, nothing is started and the activity simply closes.
 */
package com.pelvolin.aftersales;

import android.app.Activity;
import android.os.Bundle;

import com.pelvolin.aftersales.apply.gui.AftersalesRefundActivity;
import com.pelvolin.aftersales.apply.gui.AftersalesTypeActivity;
import com.pelvolin.aftersales.delivery.gui.AftersalesWriteDeliveryActivity;
import com.pelvolin.aftersales.detail.gui.AftersalesRefundInfoActivity;
import com.pelvolin.aftersales.moneytrace.gui.AftersalesWhereMoneyActivity;
import com.pelvolin.aftersales.negotiation.gui.AftersalesLotterInfoActivity;

public class AftersalesMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    public void initData(){
        doJump();
        // Runs whether or not doJump started anything.
        finish();
    }

    /**
     *根据不同的活动页进行跳转
     */
    public void  doJump(){

        String type = getIntent().getStringExtra("type");
        String boid = getIntent().getStringExtra("boid");
        String sgid = getIntent().getStringExtra("sgid");
        String jump_tag = getIntent().getStringExtra("jump_tag");
        String where_money_type = getIntent().getStringExtra("where_money_type");
        String incontent = getIntent().getStringExtra("incontent");
        String bcontent = getIntent().getStringExtra("bcontent");
        // Missing String extras read as null and the two int extras default to 0; the push_noti
        // extra is what ends up in from_webview.
        int from_webview = getIntent().getIntExtra("push_noti",0);
        String boType = getIntent().getStringExtra("boType");
        String comParam = getIntent().getStringExtra("comParam");
        String strInput = getIntent().getStringExtra("extraParam");
        int fromIM = getIntent().getIntExtra("from_im",0);

        // The literal sits on the left of equals so a null type fails the test instead of
        // throwing. type takes priority: an intent with type "41" and jump_tag "refund_tag" opens
        // only AftersalesTypeActivity.
        if ("38".equals(type)){
            //退款详情
            String goodsStr = getIntent().getStringExtra("goodsStr");
            AftersalesRefundInfoActivity.startAftersalesRefundInfoActivity(goodsStr, boid, sgid ,from_webview);
        }else if ("41".equals(type)){
            //申请售后
            final String goodsStr = getIntent().getStringExtra("goodsStr");
            AftersalesTypeActivity.startSellAftersalesTypeAct(this, goodsStr, boid, sgid,comParam, from_webview);
        }else if ("52".equals(type)){
            //抽奖活动
            AftersalesLotterInfoActivity.startLotterInfoAct(AftersalesMainActivity.this , sgid ,boid);
        }else if ( "tag_money_where".equals(jump_tag)){
            //钱款去向跳转
            AftersalesWhereMoneyActivity.startWhereMoneyActivity(AftersalesMainActivity.this ,boid,where_money_type , sgid);
        }else if ( "money_write_express".equals(jump_tag)){
            //填写物流信息
            AftersalesWriteDeliveryActivity.startWriteExpressInfoAct(AftersalesMainActivity.this ,sgid ,boid ,incontent ,bcontent ,boType);
        }else if("refund_tag".equals(jump_tag)){
            //申请退货或申请退货退款跳转
            AftersalesRefundActivity.startRefundAct(AftersalesMainActivity.this ,sgid ,boid ,comParam,strInput ,fromIM);
        }
    }
}
