/*
 * Lists the reason items of an AftersalesReasonBean, each with a description and an optional
 * right-hand text. getCount returns zero for a null bean or a null item list. getItem delegates to
 * getItemByPosition, which returns null for a null or empty list and otherwise the item at that
 * position. getView reuses rows through a ReasonHolder tag and reads each item straight from the
 * bean's list.
 */
package com.pelvolin.aftersales.apply.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesReasonBean;
import com.pelvolin.aftersales.apply.bean.AftersalesReasonItemBean;

public class ReasonAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context mContext;

    private AftersalesReasonBean reasonBean;

    public ReasonAdapter(Context context, AftersalesReasonBean reasonBean){
        this.mContext = context;
        this.reasonBean = reasonBean;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return reasonBean == null || reasonBean.getReasonItemBeanList() == null ? 0 : reasonBean.getReasonItemBeanList().size();
    }

    @Override
    public Object getItem(int i) {
        return getItemByPosition(i);
    }

    /**
     * Needs a non-null reasonBean and does not check the position against the list size, so
     * callers pass a position below getCount.
     */
    public AftersalesReasonItemBean getItemByPosition(int position) {
        return reasonBean.getReasonItemBeanList() == null || reasonBean.getReasonItemBeanList().isEmpty() ? null : reasonBean.getReasonItemBeanList().get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ReasonHolder holder = null;
        if(view == null){
            view = mInflater.inflate(R.layout.aftersales_customer_service_reason_item, null);
            holder = new ReasonHolder();
            holder.reason = (TextView) view.findViewById(R.id.reason);
            holder.rightText = (TextView) view.findViewById(R.id.rightText);
            view.setTag(holder);
        }else{
            holder = (ReasonHolder) view.getTag();
        }
        AftersalesReasonItemBean bean = reasonBean.getReasonItemBeanList().get(i);
        // An empty or missing description skips setting the reason text.
        if(bean != null && !TextUtils.isEmpty(bean.getDesc())){
            holder.reason.setText(bean.getDesc());
        }
        // The right text is shown only when it is non-empty and is otherwise hidden with GONE, so
        // a row without it takes no space for it.
        if(!TextUtils.isEmpty(bean.getRightText())){
            holder.rightText.setText(bean.getRightText());
            holder.rightText.setVisibility(View.VISIBLE);
        }else{
            holder.rightText.setVisibility(View.GONE);
        }
        return view;
    }

    class ReasonHolder {
        private TextView reason;
        private TextView rightText;
    }
}
