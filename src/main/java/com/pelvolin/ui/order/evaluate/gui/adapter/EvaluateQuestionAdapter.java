/*
 * Shows question options as text labels. Each label is drawn in the app color with its outline
 * background when its bean is selected, and in grey otherwise. Selection state lives on each
 * QuestionItemBean, so the list must be redrawn through notifyDataSetChanged for a change to show.
 */
package com.pelvolin.ui.order.evaluate.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.order.evaluate.bean.QuestionItemBean;

import java.util.List;

public class EvaluateQuestionAdapter extends BaseAdapter{

    Context mContext;
    LayoutInflater mInflater;
    List<QuestionItemBean> questionItemBeens;

    public EvaluateQuestionAdapter(Context mContext, List<QuestionItemBean> questionItemBeens) {
        this.mContext = mContext;
        this.questionItemBeens = questionItemBeens;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return questionItemBeens == null ? 0 : questionItemBeens.size();
    }

    @Override
    public Object getItem(int position) {
        // Neither item nor id is exposed, so position is the only handle on a row.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root view is itself the TextView, which is why the inflated view is
            // cast directly.
            convertView = mInflater.inflate(R.layout.tv, null, false);
            QuestionHolder holder = new QuestionHolder();
            holder.tv = (TextView) convertView;
            convertView.setTag(holder);
        }

        QuestionItemBean bean = questionItemBeens.get(position);
        // The holder is attached only when a view is inflated; recycled views arrive with it
        // already set.
        QuestionHolder tag = (QuestionHolder)convertView.getTag();

        tag.tv.setText(bean.getName());
        // Both text color and background are set in each branch, so a recycled view never keeps
        // the other state's look.
        if (bean.getmSelect()) {
            tag.tv.setBackgroundResource(R.drawable.common_appstroke_transbg_btn);
            tag.tv.setTextColor(mContext.getResources().getColor(R.color.common_app));
        } else {
            tag.tv.setTextColor(mContext.getResources().getColor(R.color.common_grey_66));
            tag.tv.setBackgroundResource(R.drawable.common_33stroke_transbg_btn);
        }

        return convertView;
    }

    class QuestionHolder {
        TextView tv;
    }

}
