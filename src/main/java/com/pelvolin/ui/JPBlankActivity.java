/*
 * Relays a launch to another screen: it reads a content value and a type code from the launching
 * intent and dispatches on the type in onCreate, while getBlankActIntent builds that launch
 * intent. For type "3", the Bai Chuan switch in ConfigPrefs decides between starting the
 * JPTbInfoActivity action and handing off to AliBaiChuanUtils. Types "27" to "32" each call one
 * AliBaiChuanUtils method with this activity and, except for type "29", with the content value.
 */
package com.pelvolin.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.util.AliBaiChuanUtils;
import com.pelvolin.util.ConfigPrefs;

public class JPBlankActivity extends BaseActivity {

    /**
     * Read from the extras, defaulting to 0, and copied into the JPTbInfoActivity intent so the
     * target also knows whether this was a push launch.
     */
    private int  push_noti;
    /**
     * When 0, only the content value is used; when nonzero, the goods object from the extras is
     * used instead.
     */
    private int fromClick;
    private String value, type;
    private JPGoodsBean3 goods;

    public static Intent getBlankActIntent (
            Context mContext,
            int push_noti,
            String content,
            String type) {
        Intent intent = new Intent(mContext, JPBlankActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("type", type);
        // Only a nonzero push_noti adds FLAG_ACTIVITY_NEW_TASK and the push_noti extra; with 0 the
        // extra is absent and onCreate reads its default of 0.
        if (push_noti != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("push_noti", push_noti);
        }
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both animations means the screen opens without a transition.
        overridePendingTransition(0, 0);
        setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_blank);
        View loading  = findViewById(com.pelvolin.lib.R.id.loading);
        Intent in = getIntent();
        value = in.getStringExtra("content");
        type = in.getStringExtra("type");
        fromClick = in.getIntExtra("fromClick", 0);
        source = in.getStringExtra("source");
        push_noti = in.getIntExtra("push_noti", 0);
        goods = (JPGoodsBean3) in.getSerializableExtra("goods");
        if ("3".equals(type)) {
            if (fromClick == 0) {
                if ("0".equals(ConfigPrefs.getInstance(this).getBaichuanSwitch())) {
                    //关闭百川
                    Intent intent = Controller.createIntent("com.pelvolin.ui.action.JPTbInfoActivity", "content", value, "source",
                            source);
                    // Flag 3 marks a launch that carries only the content value and no goods
                    // object.
                    intent.putExtra("flag", 3);
                    intent.putExtra("push_noti", push_noti);
                    Controller.startActivity(intent);
                    finish();
                }else{
                    // The loading view is shown first and then handed to getGoodsInfo together
                    // with the activity.
                    loading.setVisibility(View.VISIBLE);
                    AliBaiChuanUtils.getInstance().getGoodsInfo(value, this, loading);
                }
            } else {
                if ("0".equals(ConfigPrefs.getInstance(this).getBaichuanSwitch())) {
                    //关闭百川
                    Intent intent = Controller.createIntent("com.pelvolin.ui.action.JPTbInfoActivity", "content", value, "source",
                            source);
                    intent.putExtra("push_noti", push_noti);
                    // When goods has a tao_url, the goods object is sent along with flag 2;
                    // otherwise the intent gets flag 3, as on the path without a click.
                    if (!TextUtils.isEmpty(goods.getTao_url())) {
                        intent.putExtra("flag", 2);
                        intent.putExtra("goods", goods);
                    } else {
                        intent.putExtra("flag", 3);
                    }
                    Controller.startActivity(intent);
                    finish();
                }else{
                    AliBaiChuanUtils.getInstance().startTbInfoActOrBaiChuan(goods, this);
                }
            }
        }
        //27:无线商品详情，
        else if ("27".equals(type)) {
            AliBaiChuanUtils.getInstance().startBCOrderWithoutSKU(this, value);
        }
        //28:加入购物车
        else if ("28".equals(type)) {
            AliBaiChuanUtils.getInstance().startBCAddCart(this, value);
        }
        //29:购物车
        else if ("29".equals(type)) {
            AliBaiChuanUtils.getInstance().showCart(this);
        }
        //30:会场
        else if ("30".equals(type)) {
            AliBaiChuanUtils.getInstance().startBCPromotions(this, value);
        }
        //31:无线商品详情含sku
        else if ("31".equals(type)) {
            AliBaiChuanUtils.getInstance().startBCOrderWithSKU(this, value);
        }
        //32:集市店铺
        else if ("32".equals(type)) {
            // Only this type branch calls finish() right after its Bai Chuan call; the other type
            // branches do not finish the activity here.
            AliBaiChuanUtils.getInstance().startBCTaobao(this, value);
            finish();
        }
    }
}
