/*
 * Binds a list of message beans to list rows and reuses row views through a Holder stored as each
 * row's tag. Each row shows the title, the formatted time and the content, and it greys out read
 * messages and hides their red dot. The first row shows the top lines. The last row swaps its
 * divider for a bottom line. The isShow flag switches every row between checkbox mode and arrow
 * mode. The setters only change fields, so rows already on screen keep their old look until the
 * list view binds them again.
 */
package com.pelvolin.ui.personalcenter.gui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.JPMessageBean;
import com.pelvolin.util.DateUtils;

import java.util.List;

public class JPMessageAdapter extends BaseAdapter {
    private Activity activity;
    private List<JPMessageBean> list;
    /**
     * Starts false, so rows begin in arrow mode with the checkbox hidden.
     */
    private boolean isShow = false;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Leaves list null, so getCount reports 0 until setList is called, and addMore needs a list
     * set first.
     */
    public JPMessageAdapter(final Activity activity) {
        super();
        this.activity = activity;
    }

    public JPMessageAdapter(final Activity activity, final List<JPMessageBean> list) {
        super();
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows before a list is supplied.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the position, so ids move when items are inserted before a row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        Holder holder;
        // Views are inflated and looked up only when no recycled row is offered. Later binds reuse
        // the cached holder.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.jp_message_item, null);
            holder.pointView = (ImageView) convertView.findViewById(R.id.iv_red_point_newmessage);
            holder.toplineViewbg = convertView.findViewById(R.id.message_topline_viewbg);
            holder.newmessageChecked = (CheckBox) convertView.findViewById(R.id.ck_newmessage);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_message_title);
            holder.teDate = (TextView) convertView.findViewById(R.id.tv_message_date);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_message_content);
            holder.LineView = convertView.findViewById(R.id.message_view);
            holder.bottomLineView = convertView.findViewById(R.id.message_list_botttomline);
            holder.topLineView = convertView.findViewById(R.id.message_topline_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Both branches set visibility because a recycled row keeps its old state. A row reused
        // from position 0 at position 5 would otherwise keep its top lines.
        if (position == 0) {
            holder.toplineViewbg.setVisibility(View.VISIBLE);
            holder.topLineView.setVisibility(View.VISIBLE);
        } else {
            holder.topLineView.setVisibility(View.GONE);
            holder.toplineViewbg.setVisibility(View.GONE);
        }
        // For a list of 3 items, position 2 hides the divider and shows the bottom line, while
        // positions 0 and 1 do the opposite.
        if (position == list.size() - 1) {
            holder.LineView.setVisibility(View.GONE);
            holder.bottomLineView.setVisibility(View.VISIBLE);
        } else {
            holder.LineView.setVisibility(View.VISIBLE);
            holder.bottomLineView.setVisibility(View.GONE);
        }
        final JPMessageBean bean = list.get(position);
        // With a null bean, the text and colours left over from the row's previous use stay in
        // place.
        if (bean != null) {
            holder.tvTitle.setText(bean.getTitle());
            final String formatMessageTime = DateUtils.formatMessageTime(bean.getFtime());
            holder.teDate.setText(formatMessageTime);
            holder.tvContent.setText(bean.getContent());
            // Only the exact string "1" counts as read. Any other value, including null, gets the
            // dark text and a visible dot. INVISIBLE keeps the dot's space, so the text does not
            // shift.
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
        if (isShow) {
            holder.newmessageChecked.setVisibility(View.VISIBLE);
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.newmessageChecked.setVisibility(View.GONE);
            holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.single_arrow, 0);
        }
        // This is set on every bind so that a recycled row does not carry over another item's
        // check. A null bean shows as unchecked.
        holder.newmessageChecked.setChecked(bean != null && bean.isChecked());
        return convertView;
    }

    static class Holder {
        public CheckBox newmessageChecked;
        public ImageView pointView;
        public TextView tvTitle;
        public TextView teDate;
        public TextView tvContent;
        public View LineView;
        public View bottomLineView;
        public View toplineViewbg;
        public View topLineView;

        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(final boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * Appends to the same list object the adapter was given, so the caller's list grows too.
     */
    public void addMore(final JPMessageBean bean) {
        list.add(bean);
    }

    /**
     * Stores the reference without copying. Later changes to that list show up here.
     */
    public void setList(final List<JPMessageBean> list) {
        this.list = list;
    }
}
