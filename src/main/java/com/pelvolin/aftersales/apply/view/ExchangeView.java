/*
 * Shows the goods a customer wants to exchange, plus an exchange row whose title comes from a JSON
 * string. buildView parses that JSON and sets the title. Only when the JSON lists selectable SKUs
 * does it show the arrow image and wire the row to open SKU selection through the presenter. Once
 * a SKU is picked, updateExchangeSku swaps the title for the goods name and the chosen values, the
 * reverse of the state setExchangeTitle sets up.
 */
package com.pelvolin.aftersales.apply.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.JPShoppingBagGoods;
import com.pelvolin.aftersales.apply.manager.AftersalesApplyPresenter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeView extends LinearLayout implements View.OnClickListener{
    /**
     * Set by buildView; onClick ignores taps while it is still null.
     */
    private AftersalesApplyPresenter presenter;

    private TextView exchange_goods_name;
    private TextView exchange_goods_sku;
    private TextView goods_sku;
    private TextView goods_name;
    private TextView exchange_title;
    private ImageView exchange_img;

    public ExchangeView(Context context) {
        super(context);
        initView();
    }

    public ExchangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExchangeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Inflates the layout into this view itself, so each lookup below searches the inflated
     * children; every constructor runs this before any other method can touch the fields.
     */
    private void initView(){
        View.inflate(getContext(), R.layout.exchange_sku, this);
        goods_name = (TextView)findViewById(R.id.goods_name);
        goods_sku = (TextView)findViewById(R.id.goods_sku);
        exchange_title = (TextView) findViewById(R.id.exchange_title);
        exchange_goods_name = (TextView)findViewById(R.id.exchange_goods_name);
        exchange_goods_sku = (TextView)findViewById(R.id.exchange_goods_sku);
        exchange_img = (ImageView)findViewById(R.id.exchange_img);
    }

    /**
     * Any exception while parsing titleJson, such as malformed JSON, hides the whole view instead
     * of showing a half-filled row. The title is set first, so the row starts in its title state
     * until updateExchangeSku is called.
     */
    public void buildView(AftersalesApplyPresenter presenter, JPShoppingBagGoods GoodsBean, String titleJson){
        this.presenter = presenter;
        try {
            JSONObject titleObj = new JSONObject(titleJson);
            setExchangeTitle(titleObj.optString("title"));

            // isExchange parses the same string again and returns false on any error, so a missing
            // info object or an empty sku array leaves the row without an arrow and without a
            // click listener.
            if(isExchange(titleJson)){
                exchange_img.setVisibility(VISIBLE);
                findViewById(R.id.exchange_sku).setOnClickListener(this);
            }else{
                exchange_img.setVisibility(GONE);
            }

            setGoodsInfo(GoodsBean);

        }catch (Exception e){
            e.printStackTrace();
            setVisibility(GONE);
        }
    }

    /**
     * True only when titleJson has an info object holding a non-empty sku array, e.g.
     * {"info":{"sku":[...]}}; anything else, including a parse error, gives false.
     */
    private boolean isExchange(String titleJson){
        try {
            JSONObject titleObj = new JSONObject(titleJson);
            JSONObject infoObj = titleObj.optJSONObject("info");
            if(infoObj != null) {
                JSONArray skuArry = infoObj.optJSONArray("sku");
                if (skuArry != null && skuArry.length() > 0){
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null bean leaves the name and SKU texts as they were.
     */
    private void setGoodsInfo(JPShoppingBagGoods GoodsBean){
        if(GoodsBean != null){
            String goodsName = GoodsBean.getTitle();
            if(!TextUtils.isEmpty(goodsName))
            goods_name.setText(goodsName);
            exchange_goods_name.setText(goodsName);

            // When both values are empty the joined result is an empty string and the SKU line is
            // hidden rather than shown blank.
            String skuStr = getSkuString(GoodsBean.getAv_zvalue(), GoodsBean.getAv_fvalue());
            if(!TextUtils.isEmpty(skuStr)){
                goods_sku.setVisibility(VISIBLE);
                goods_sku.setText(skuStr);
            } else {
                goods_sku.setVisibility(GONE);
            }
        }
    }

    /**
     * Puts the row into its title state: the title is rendered as HTML and shown, while the chosen
     * goods name and SKU lines are hidden; an empty title gives an empty but visible title line.
     */
    private void setExchangeTitle(String title){
        if(!TextUtils.isEmpty(title))
        exchange_title.setText(Html.fromHtml(title));
        else
            exchange_title.setText("");
        exchange_title.setVisibility(VISIBLE);
        exchange_goods_name.setVisibility(GONE);
        exchange_goods_sku.setVisibility(GONE);
    }

    /**
     * Switches the row to its selected state, the reverse of setExchangeTitle: title hidden, goods
     * name and chosen SKU shown. The text is the fixed prefix followed by the values joined as in
     * getSkuString, so it is just the prefix when both values are empty.
     */
    public void updateExchangeSku(String zValue, String fValue){
        exchange_title.setVisibility(GONE);
        exchange_goods_name.setVisibility(VISIBLE);
        exchange_goods_sku.setVisibility(VISIBLE);
        StringBuilder skuBuilder = new StringBuilder("已选择 ");
        if(!TextUtils.isEmpty(zValue)){
            skuBuilder.append(zValue);
            if(!TextUtils.isEmpty(fValue)){
                skuBuilder.append("、").append(fValue);
            }
        }else{
            if(!TextUtils.isEmpty(fValue)){
                skuBuilder.append(fValue);
            }
        }
        exchange_goods_sku.setText(skuBuilder.toString());
    }

    /**
     * Joins the non-empty values with the "、" separator: "Red" and "XL" give "Red、XL", only "XL"
     * gives "XL", and two empty values give an empty string.
     */
    private String getSkuString(String zValue, String fValue){
        StringBuilder skuBuilder = new StringBuilder();
        if(!TextUtils.isEmpty(zValue)){
            skuBuilder.append(zValue);
            if(!TextUtils.isEmpty(fValue)){
                skuBuilder.append("、").append(fValue);
            }
        }else{
            if(!TextUtils.isEmpty(fValue)){
                skuBuilder.append(fValue);
            }
        }
        return skuBuilder.toString();
    }

    @Override
    public void onClick(View view) {
        // The listener is attached to the exchange_sku row only when isExchange allowed it in
        // buildView, so this branch is reached only after such a call.
        if(view.getId() == R.id.exchange_sku){
            if(presenter != null){
                presenter.goSkuSelectActivity();
            }
        }
    }
}
