/*
 * Builds the income page as a vertical column inside a scroll view made in code. onCreate builds
 * the column and starts load(). When subscribed, load() posts to the income path, turns the
 * answer's "cards" and "menus" arrays into IncomeBean lists through blocks(), and stores both
 * lists in the same MapBean. The subscriber is bound to the activity's lifecycle. It clears the
 * column, then adds one IncomeItemView per card followed by one IncomeMenuView per menu, so all
 * cards come above all menus.
 */
package com.pelvolin.ui.distribution.income.gui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.base.http.MapBean;
import com.base.http.utils.ApiUrls;
import com.base.http.utils.ToastUtil;
import com.base.ib.network.NetEngine;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.rxLifecycleHelper.RxTransformers;
import com.pelvolin.ui.distribution.income.bean.IncomeBean;
import com.pelvolin.ui.distribution.income.view.IncomeItemView;
import com.pelvolin.ui.distribution.income.view.IncomeMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * The commission income centre (route 107): the blocks of figures (income, balance, orders) and
 * the menus to the fans, orders, settlements, withdrawals and bank card, as the server lists them
 * (distribution/income: "cards" and "menus").
 */
public class MyIncomeActivity extends RxActivity {

    private LinearLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        // Kept in a field because load's subscriber refills it and getContentView hands it out.
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content);
        setContentView(scroll);
        setTitle("我的收益");
        // Called last, once the column exists for the subscriber to fill.
        load();
    }

    public LinearLayout getContentView() {
        return content;
    }

    private void load() {
        Observable.create(new Observable.OnSubscribe<MapBean>() {
            @Override
            public void call(Subscriber<? super MapBean> subscriber) {
                // The form is empty, so the request carries no parameters of its own.
                MapBean bean = NetEngine.post2(ApiUrls.getUrl("distribution/income"), new HashMap<String, String>());
                try {
                    JSONObject json = bean.popJson();
                    // Only code "1000" is parsed; with any other code the bean goes on as it came.
                    if ("1000".equals(bean.getCode())) {
                        JSONObject data = json.optJSONObject("data");
                        bean.put("cards", blocks(data.optJSONArray("cards")));
                        bean.put("menus", blocks(data.optJSONArray("menus")));
                    }
                } catch (Exception e) {
                    // A parse failure is only logged, and the bean is still emitted below, so an
                    // error while reading still ends in one value for the subscriber.
                    e.printStackTrace();
                }
                subscriber.onNext(bean);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.<MapBean>bindToLifecycle(this))
                .subscribe(new Action1<MapBean>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void call(MapBean mapBean) {
                        // Any code other than "1000" ends in a toast of the server message, and
                        // the column keeps what it showed before.
                        if (!"1000".equals(mapBean.getCode())) {
                            ToastUtil.showShortToast(mapBean.getMsg());
                            return;
                        }
                        // Clearing first keeps a second load from doubling the blocks.
                        content.removeAllViews();
                        for (IncomeBean card : (List<IncomeBean>) mapBean.get("cards")) {
                            IncomeItemView view = new IncomeItemView(MyIncomeActivity.this);
                            view.setData(card);
                            content.addView(view);
                        }
                        for (IncomeBean menu : (List<IncomeBean>) mapBean.get("menus")) {
                            IncomeMenuView view = new IncomeMenuView(MyIncomeActivity.this, null);
                            view.setData(menu);
                            content.addView(view);
                        }
                        content.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Makes one IncomeBean per array element. A missing array gives an empty list, and an element
     * that is not an object gives a bean built from an empty object, because IncomeBean replaces
     * null with an empty JSONObject.
     */
    private static List<IncomeBean> blocks(JSONArray array) {
        List<IncomeBean> list = new ArrayList<IncomeBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(new IncomeBean(array.optJSONObject(i)));
            }
        }
        return list;
    }
}
