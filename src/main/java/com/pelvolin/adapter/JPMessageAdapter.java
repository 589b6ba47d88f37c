/*
 * Shows a list of user messages and can switch into a mode that shows checkboxes. getView reuses
 * rows through a Holder in the view tag. getView draws the top separator only on the first row and
 * a bottom line only on the last. Each row's colours and red point depend on whether the message
 * is read. setShow switches the checkbox mode, and setList or addMore change the data. None of
 * them refresh the list by themselves.
 */
package com.pelvolin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.personalcenter.bean.JPMessageBean;
import com.pelvolin.util.DateUtils;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.List;

/**
 * 消息
 */
public class JPMessageAdapter extends BaseAdapter {

    private Activity activity;
    private List<JPMessageBean> list;
    /**
     * Checkbox mode flag, read in getView. The list must be refreshed for a change to show.
     */
    private boolean isShow = false;

    public JPMessageAdapter(Activity act) {
        this.activity = act;
    }

    public JPMessageAdapter(Activity act, List<JPMessageBean> list) {
        this.activity = act;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so an adapter built without a list shows no rows until
        // setList is called.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder = null;
        if (null == view) {
            holder = new Holder();
            view = LayoutInflater.from(activity).inflate(R.layout.jp_message_item, null);
            holder.pointView = (ImageView) view.findViewById(R.id.iv_red_point_newmessage);
            holder.toplineViewbg = view.findViewById(R.id.message_topline_viewbg);
            holder.newmessageChecked = (CheckBox) view.findViewById(R.id.ck_newmessage);
            holder.tvTitle = (TextView) view.findViewById(R.id.tv_message_title);
            holder.teDate = (TextView) view.findViewById(R.id.tv_message_date);
            holder.tvContent = (TextView) view.findViewById(R.id.tv_message_content);
            holder.LineView = view.findViewById(R.id.message_view);
            holder.bottomLineView = view.findViewById(R.id.message_list_botttomline);
            holder.topLineView = view.findViewById(R.id.message_topline_view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // Every branch sets both states of each view, because recycled rows keep whatever the row
        // they came from had.
        if (position == 0) {
            holder.toplineViewbg.setVisibility(View.VISIBLE);
            holder.topLineView.setVisibility(View.VISIBLE);
        } else {
            holder.topLineView.setVisibility(View.GONE);
            holder.toplineViewbg.setVisibility(View.GONE);
        }


        // The last row drops the inner divider and shows the closing bottom line. For example,
        // with 3 messages only position 2 takes this branch.
        if (position == list.size() - 1) {
            holder.LineView.setVisibility(View.GONE);
            holder.bottomLineView.setVisibility(View.VISIBLE);
        } else {
            holder.LineView.setVisibility(View.VISIBLE);
            holder.bottomLineView.setVisibility(View.GONE);
        }
        JPMessageBean bean = list.get(position);
        if (null != bean) {
            holder.tvTitle.setText(bean.getTitle());
            String dateTime = DateUtils.formatMessageTime(bean.getFtime());
            holder.teDate.setText(dateTime);
            holder.tvContent.setText(bean.getContent());
            // isRead "1" greys out all text and hides the red point. INVISIBLE keeps its space so
            // the title does not shift. Any other value uses darker text and shows the point.
            if ("1".equals(bean.getIsRead())) {
                holder.tvTitle.setTextColor(activity.getResources().getColor(R.color.common_grey));
                holder.teDate.setTextColor(activity.getResources().getColor(R.color.common_grey));
                holder.tvContent.setTextColor(activity.getResources().getColor(R.color.common_grey));
                holder.pointView.setVisibility(View.INVISIBLE);
            } else {
                holder.tvTitle.setTextColor(activity.getResources().getColor(R.color.black_des));
                holder.teDate.setTextColor(activity.getResources().getColor(R.color.common_grey_66));
                holder.tvContent.setTextColor(activity.getResources().getColor(R.color.black_des));
                holder.pointView.setVisibility(View.VISIBLE);
            }

        }


        // In checkbox mode the title loses its right-hand arrow. Otherwise the arrow shows at the
        // right end of the title.
        if (isShow) {
            holder.newmessageChecked.setVisibility(View.VISIBLE);

            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.newmessageChecked.setVisibility(View.GONE);

            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.pelvolin.score.R.drawable.single_arrow, 0);
        }
        // A null bean leaves the box unchecked.
        holder.newmessageChecked.setChecked(bean != null && bean.isChecked());
        return view;
    }

    public boolean isShow() {
        return isShow;
    }

    // 是否显示勾选框
    public void setShow(boolean isShow) {
        this.isShow = isShow;

    }

    public void addMore(JPMessageBean bean) {

        list.add(bean);
    }

    static class Holder {

        public View bottomLineView, LineView, topLineView, toplineViewbg;
        public CheckBox newmessageChecked;
        public TextView tvTitle;
        public TextView teDate;
        public TextView tvContent;
        public ImageView pointView;
    }

    public void setList(List<JPMessageBean> BeanList) {

        this.list = BeanList;
    }

}
