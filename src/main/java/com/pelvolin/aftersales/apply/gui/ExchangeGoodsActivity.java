/*
 * Shows the exchange-goods notice from the after-sales type bean and offers one action button
 * taken from its first operation bean. The button either opens a customer-service contact dialog
 * or continues to the reason screen with the same launch extras. onCreate reads the extras, builds
 * the title and views, then registers for the "submitSussess" event that closes the screen.
 * goods_is_online, set from the button kind, is the value sent with the page statistics.
 */
package com.pelvolin.aftersales.apply.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesExchangeBean;
import com.pelvolin.aftersales.apply.bean.AftersalesRefundTypeBean;
import com.pelvolin.aftersales.apply.gui.adapter.ContactAdapter;
import com.pelvolin.aftersales.apply.manager.AftersalesApplyPresenter;
import com.pelvolin.aftersales.common.gui.swipebacklayout.SwipeBackActivity;
import com.pelvolin.aftersales.common.util.ControllerUtil;
import com.pelvolin.aftersales.common.view.JPBaseTitle;
import com.pelvolin.aftersales.common.view.dialog.AftersalesDialog;
import com.pelvolin.aftersales.detail.bean.AftersalesOprateBean;
import com.pelvolin.aftersales.statist.StatisticAgent;
import com.pelvolin.aftersales.statist.manager.JPStatistParams;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ExchangeGoodsActivity extends SwipeBackActivity implements View.OnClickListener {

private JPBaseTitle titleBar;
   private  TextView title;
    private TextView msg;
    private TextView exchange_goods_btn;
    private AftersalesRefundTypeBean rb;

    private String boid, sgid, goodsNum,refrund_type;
    private String page_name = "page_aftersale_exchange";
    /**
     * Set to "0" for a "contactCusSer" button and "1" for "refundGoods"; stays null when no usable
     * button is configured.
     */
    private String goods_is_online;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exchange_goods);
        initData();
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.showCenterText("换货详情");
        // The help entry is only added when the type bean has a help URL, so tv_right clicks
        // always have a URL to open.
        if (!TextUtils.isEmpty(rb.getHelp_url())) {
            titleBar.setRightText("帮助", this);
        }
        title = (TextView) findViewById(R.id.exchange_title);
        msg = (TextView) findViewById(R.id.msg);
        exchange_goods_btn = (TextView) findViewById(R.id.exchange_goods_btn);
        // setupViews must come after the findViewById calls above, since it writes into those
        // views.
        setupViews();
        EventBus.getDefault().register(this);
    }

    public void setupViews() {
        // Without an exchange bean, the title, message and button keep their layout defaults.
        AftersalesExchangeBean eb = rb.getExchangeBean();
        if (eb != null) {

            if (!TextUtils.isEmpty(eb.getTitle())) {
                title.setText(eb.getTitle());
            }
            if (!TextUtils.isEmpty(eb.getContent())) {
                msg.setText(eb.getContent());
            }
            // Only the first operation bean in the list is used; any others are ignored.
            if (eb.getObs() != null && eb.getObs().size() > 0) {
                AftersalesOprateBean ob = (AftersalesOprateBean) eb.getObs().get(0);
                if (ob != null) {
                    // The button gets its click listener and tag only when both text and kind are
                    // non-empty, so onClick can always read the tag.
                    if (!TextUtils.isEmpty(ob.getBtnTxt()) && !TextUtils.isEmpty(ob.getBtn())) {
                        exchange_goods_btn.setText(ob.getBtnTxt());
                        exchange_goods_btn.setTag(ob);
                        exchange_goods_btn.setOnClickListener(this);
                        if (ob.getBtn().equals("contactCusSer")) {
                            goods_is_online = "0";
                        } else
                        if (ob.getBtn().equals("refundGoods")) {
                            goods_is_online = "1";
                        }
                    }
                }
            }
        }
    }

    /**
     * Only starts from AftersalesTypeActivity and puts the same extra keys that
     * AftersalesReasonActivity reads, so both screens can pass values straight through.
     */
    public static void startExchangeGoodsActivityAct(AftersalesTypeActivity con, String boid, String sgid, AftersalesRefundTypeBean rb, String refrund_type, String goodsNum) {
        Intent intent = new Intent(con, ExchangeGoodsActivity.class);
        intent.putExtra("boid", boid);
        intent.putExtra("sgid", sgid);
        intent.putExtra("rb", rb);
        intent.putExtra("goodsNum", goodsNum);
        intent.putExtra("refrund_type", refrund_type);
        con.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.exchange_goods_btn) {

            AftersalesOprateBean ob = (AftersalesOprateBean) v.getTag();
            String btn = ob.getBtn();
            if (btn.equals("contactCusSer")) {
                showContactDialog(this, rb.getCustomerServiceEntry(), rb.getCustomerServiceUrl());
            } else if (btn.equals("refundGoods")) {
                // goodsNum is already a String; String.valueOf turns a null value into the text
                // "null".
                AftersalesReasonActivity.startSellAftersalesReasonAct(this, boid, sgid, rb, refrund_type, String.valueOf(goodsNum));

            }
        } else if (v.getId() == R.id.tv_right) {
            ControllerUtil.startWebViewActivity(rb.getHelp_url(), 0, false, -1);

        }

    }

    private void initData() {
        boid = getIntent().getStringExtra("boid");
        sgid = getIntent().getStringExtra("sgid");
        goodsNum = getIntent().getStringExtra("goodsNum");
        rb = (AftersalesRefundTypeBean) getIntent().getSerializableExtra("rb");
        refrund_type = getIntent().getStringExtra("refrund_type");
    }


    /**
     * Returns null and shows nothing when AftersalesApplyPresenter.isSuportContact refuses the
     * entry and URL; otherwise returns the shown dialog.
     */
    public static AftersalesDialog showContactDialog(final Context context, final String cus_service_entry, final String cus_service_url) {


        AftersalesDialog dialog = null;
        if (AftersalesApplyPresenter.isSuportContact(context, cus_service_entry, cus_service_url)) {
            dialog = new AftersalesDialog(context, R.style.MyDialog);
            final AftersalesDialog finalDialog = dialog;
            View contentView = LayoutInflater.from(context).inflate(R.layout.aftersales_dialog_list, null);

            ListView listView = (ListView) contentView.findViewById(R.id.list);
            // The entry is split on commas, one row per part: "a,b" gives rows "a" and "b".
            listView.setAdapter(new ContactAdapter(context, cus_service_entry.split(",")));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The dialog is dismissed before goContact runs, so it does not stay on screen
                    // behind the contact action.
                    if (null != finalDialog) {
                        finalDialog.dismiss();
                    }

                    String key = (String) parent.getItemAtPosition(position);
                    AftersalesApplyPresenter.goContact(context, key, cus_service_url);
                }
            });
            dialog.setContentView(contentView);
            dialog.show();

        }
        return dialog;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Closes this screen when a "submitSussess" event is posted, as the reason screen does.
     */
    @Subscriber(tag = "submitSussess")
    private void submitSussess(String submitSussess) {
        finish();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        // goods_is_online is already set by setupViews in onCreate, so the page statistics record
        // which button kind was offered.
        JPStatistParams.getInstance().setPageInfo(true, page_name, goods_is_online);
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        JPStatistParams.getInstance().setPageInfo(true, page_name, goods_is_online);
        StatisticAgent.onPage(starttime, endtime);
        JPStatistParams.getInstance().setPageInfo(false, page_name, goods_is_online);
    }
}
