/*
 * Renders one JPDeliverInfo into the inflated row layout and opens the edit screen when the edit
 * icon is tapped. setItem must run before any tap, because it stores the info and source that the
 * click handler forwards and registers that handler on the edit icon.
 */
package com.pelvolin.ui.address.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;

/**
 * One row of the address list: name, masked phone, full address, default label and selection mark.
 * The row carries its JPDeliverInfo as its tag, so AddressListView can read the tapped item.
 */
public class AddressItemView extends FrameLayout implements View.OnClickListener {


    private ImageView selectImage;
    private LinearLayout editAddress;
    private ImageView editImage;
    private TextView director;
    private TextView nameView;
    private TextView telView;
    private TextView defaultView;
    private TextView areaView;
    private String currentinfo;
    private JPDeliverInfo info;
    private int source;


    public AddressItemView(Context context) {
        super(context);
        init();
    }

    public AddressItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddressItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Inflates the row layout into this frame and caches its child views. Every constructor calls
     * it, so setItem can assume the views exist.
     */
    public void init() {
        addView(View.inflate(getContext(), R.layout.address_item_layout, null));
        selectImage = (ImageView) findViewById(R.id.address_select);
        editAddress = (LinearLayout) findViewById(R.id.address_edit_ll);
        editImage = (ImageView) findViewById(R.id.address_edit);
        nameView = (TextView) findViewById(R.id.address_name);
        telView = (TextView) findViewById(R.id.address_tel);
        areaView = (TextView) findViewById(R.id.address_detail);
        director = (TextView) findViewById(R.id.director);
        defaultView = (TextView) findViewById(R.id.address_default);

    }

    /**
     * @param deliverInfo
     * @param selectCdCode 选中地址的 id
     */
    public void setItem(JPDeliverInfo deliverInfo, String selectCdCode, int source) {
        currentinfo = selectCdCode;
        info = deliverInfo;
        this.source = source;

        editAddress.setVisibility(View.VISIBLE);

        nameView.setText(deliverInfo.getUsername());
        telView.setText(MiscUtils.maskPhone(deliverInfo.getMobile()));
        // Province, city, town and street are joined with no separator, and null or empty parts
        // are skipped: "A", "B", "" and "C" give "ABC", which then passes through
        // MiscUtils.toHalfWidth.
        String address = "";

        if (!TextUtils.isEmpty(deliverInfo.getProvince())) {
            address += deliverInfo.getProvince();
        }
        if (!TextUtils.isEmpty(deliverInfo.getCity())) {
            address += deliverInfo.getCity();
        }
        if (!TextUtils.isEmpty(deliverInfo.getTown())) {
            address += deliverInfo.getTown();
        }


        if (!TextUtils.isEmpty(deliverInfo.getAddr())) {
            address += deliverInfo.getAddr();
        }
        areaView.setText(MiscUtils.toHalfWidth(address));
        // The default label depends only on getSelect being "1", whichever row is currently
        // selected.
        if ("1".equals(deliverInfo.getSelect())) {
            defaultView.setVisibility(View.VISIBLE);
        } else {
            defaultView.setVisibility(View.GONE);
        }
        // When a selected id is given, only the row whose getId equals it gets the pressed mark.
        // When none is given, rows whose getSelect is "1" are marked instead.
        if (selectCdCode != null) {
            if (selectCdCode.equals(deliverInfo.getId())) {
                selectImage.setImageResource(R.drawable.ic_commom_select_press);
            } else {
                selectImage.setImageResource(R.drawable.ic_commom_select_nor);
            }
        } else {
            if ("1".equals(deliverInfo.getSelect())) {
                selectImage.setImageResource(R.drawable.ic_commom_select_press);
            } else {
                selectImage.setImageResource(R.drawable.ic_commom_select_nor);
            }
        }
        // The tag is set on every call, so a row that is set again always reports its latest item.
        setTag(deliverInfo);
        editImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.address_edit) {
            // getContext() is cast to Activity, so the row must be built from an Activity context
            // or the cast throws ClassCastException.
            JPMallDeliverAddressActivity.startDeliverAddressAct((Activity) getContext(), 0, true, info, 0, -1, source);
        }
        // The event is logged outside the id check, so it fires for any view routed to this
        // handler.
        StatistFacade.logEventWithLabel("click_pay_address_edition", "");
    }
}
