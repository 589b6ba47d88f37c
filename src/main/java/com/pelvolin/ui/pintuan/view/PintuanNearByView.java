/*
 * Shows a block that stays hidden until bound, holding a tips line, an optional flow-intro link
 * and one PintuanNeatByItem row per entry of a PinTuanNearByBean. bindData rebuilds every row on
 * each call and gives each row the listener stored by setOnItemClick, so that listener has to be
 * set before bindData for the rows to use it. Tapping the flow-intro text comes back to this
 * view's onClick, which logs a statistics event and jumps to the intro's URL.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.PinTuanNearByBean;
import com.pelvolin.ui.pintuan.bean.FlowIntroBean;
import com.pelvolin.ui.pintuan.bean.NearByItemBean;

import java.util.List;

/**
 * 附近XX人的团
 */
public class PintuanNearByView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout itemContainer;
    private Context context;
    private TextView descText, flowInfoView;
    /**
     * Kept from the last setFlowInfo call so onClick can read its jump URL and statistics fields.
     * It is null until then.
     */
    private FlowIntroBean flowIntro;
    private View.OnClickListener itemClickListener;
    /**
     * Row for the final list entry from the latest bindData. If the new list is empty, it keeps
     * the row from the previous bind.
     */
    private PintuanNeatByItem lastItem;

    public PintuanNearByView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PintuanNearByView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        // Starts hidden, and only bindData makes it visible, so an unbound view takes no space.
        setVisibility(View.GONE);
        addView(View.inflate(context, R.layout.layout_pintuan_nearby, null));
        descText = (TextView) findViewById(R.id.pintuan_desc);
        flowInfoView = (TextView) findViewById(R.id.pintuan_flow_info);
        flowInfoView.setOnClickListener(this);
        itemContainer = (LinearLayout) findViewById(R.id.container);
    }

    /**
     * Returns null before any bindData with a non-empty list.
     */
    public View getLastView() {
        return lastItem;
    }

    public void bindData(PinTuanNearByBean data){
        setVisibility(View.VISIBLE);
        // Clears the rows from any earlier bind so repeated calls don't stack duplicates.
        itemContainer.removeAllViews();
        descText.setText(data.getTips());
        setFlowInfo(data.getFlow_intro());
        List<NearByItemBean> itemList = data.getList();
        for (int i = 0; i < itemList.size(); i++) {
            PintuanNeatByItem item = new PintuanNeatByItem(context);
            // Passes the listener current at bind time; a later setOnItemClick call does not reach
            // rows already built.
            item.setOnItemClick(itemClickListener);
            // With three entries, only i == 2 is stored as the last row.
            if (i == itemList.size() - 1) {
                lastItem = item;
            }
            item.setData(itemList.get(i));
            itemContainer.addView(item);
        }
    }

    public void setFlowInfo(FlowIntroBean flowIntro) {
        this.flowIntro = flowIntro;
        // A null or empty title hides the link; a non-empty one is shown as the link text.
        if (!TextUtils.isEmpty(flowIntro.getTitle())){
            flowInfoView.setVisibility(View.VISIBLE);
            flowInfoView.setText(flowIntro.getTitle());
        } else {
            flowInfoView.setVisibility(View.GONE);
        }
    }

    public void setOnItemClick(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.pintuan_flow_info:
                // The tap does anything only when an intro is bound and has a jump URL; otherwise
                // nothing is logged either.
                if (null != flowIntro && !TextUtils.isEmpty(flowIntro.getJump_url())){
                    StatistFacade.logEventWithLabel(flowIntro.getBi_activityname(), flowIntro.getBi_params());
                    Controller.jumpToUrl(flowIntro.getJump_url());
                }
                break;
            default:
                break;
        }
    }

}
