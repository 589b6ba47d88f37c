/*
 * Backs an expandable list of express companies grouped under a key shown as the group header,
 * with each group's JPExpressBean children shown as company-name rows. A row is highlighted, in
 * the common_app colour with the selected icon, when its bean code equals the code given to
 * setCode or when it sits at the group and child last passed to setSelectPosition. refreshAdapter
 * and setSelectPosition redraw the list themselves, while setCode only stores the value, so its
 * effect appears at the next redraw. getGroup and getChild return the positions passed in, not
 * data objects.
 */
package com.pelvolin.sell.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.sell.R;
import com.pelvolin.sell.bean.JPExpressBean;
import com.pelvolin.sell.bean.JPExpressList;
import com.pelvolin.util.Utils;

import java.util.List;

/** 物流list
 */
public class JPExpressListAdapter extends BaseExpandableListAdapter {


    private LayoutInflater inflater;
    private Activity mContext;
    private List<JPExpressList> infoList;
    /**
     * Selection starts at group 0 with child -1. A child index of -1 means no positional
     * selection, so at first only a code match can highlight a row.
     */
    private int select_groupPosition = 0;
    private int select_childPosition = -1;
    /**
     * An empty code never matches, because the highlight check requires both this code and the
     * bean's code to be non-empty.
     */
    private String code = "";
    public JPExpressListAdapter(Activity mContext, List<JPExpressList> infoList) {
        super();
        this.mContext = mContext;
        this.infoList = infoList;
        inflater = LayoutInflater.from(mContext);
    }

    public void refreshAdapter(List<JPExpressList> infoList){
        this.infoList = infoList;
        this.notifyDataSetChanged();
    }

    public void setCode(String code){
        this.code = code;
    }

    public void setSelectPosition(int groupPosition,int childPosition){
        this.select_groupPosition = groupPosition;
        this.select_childPosition = childPosition;
        this.notifyDataSetChanged();
    }


    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return infoList.get(groupPosition).getInfo().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // A null list yields zero groups, so no group or child view is requested for it.
        return infoList == null ? 0 : infoList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.sell_express_item_letter, null);
            holder.letterView = (TextView) convertView.findViewById(R.id.jp_express_letter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.letterView.setText(infoList.get(groupPosition).getKey());

        return convertView;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;

        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.sell_express_item_companyname, null);
            holder.companyname = (TextView) convertView
                    .findViewById(R.id.jp_express_companyname);
            holder.bottomLine = (View) convertView.findViewById(R.id.jp_express_line);
            convertView.setTag(holder);

        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The divider under the last child of a group gets a left margin of 0 and so reaches the
        // left edge, while other children get the dip2px value of 8. Both branches assign a value
        // because a recycled row keeps the params from its previous position.
        LinearLayout.LayoutParams params_tv = (LinearLayout.LayoutParams) holder.bottomLine.getLayoutParams();
        if(childPosition == getChildrenCount(groupPosition) - 1){
            params_tv.leftMargin = 0;
        }else{
            params_tv.leftMargin = Utils.getInstance().dip2px(mContext, 8);
        }
        holder.bottomLine.setLayoutParams(params_tv);

        JPExpressBean bean = infoList.get(groupPosition).getInfo().get(childPosition);

        holder.companyname.setText(bean.getCompanyname());

        // The code match is checked first, then the stored position, and both give the same
        // highlighted look. One code match and one positional selection can therefore highlight
        // two different rows at once. The final else clears colour and icon, which a recycled row
        // would otherwise keep.
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(bean.getCode()) && code.equals(bean.getCode())){
            holder.companyname.setTextColor(mContext.getResources().getColor(R.color.common_app));
            holder.companyname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sell_ic_item_selected, 0);
        }else if(groupPosition == select_groupPosition && select_childPosition != -1 && select_childPosition== childPosition){
            holder.companyname.setTextColor(mContext.getResources().getColor(R.color.common_app));
            holder.companyname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.sell_ic_item_selected, 0);
        }else{
            holder.companyname.setTextColor(mContext.getResources().getColor(R.color.black_des));
            holder.companyname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        return convertView;
    }


    private final class ChildViewHolder {
        private TextView companyname;
        private View bottomLine;
    }

    private final class ViewHolder {
        private TextView letterView;
    }
}
