/*
 * Feeds an expandable list of express companies grouped under keys: each group row shows the
 * group's key and each child row a company name from that group's info list. A child gets a check
 * icon when its code equals the code set through setCode, or else when its group and child indices
 * match the pair from setSelectPosition. The code match is checked first. setSelectPosition and
 * refreshAdapter trigger a redraw, while setCode only stores the value.
 */
package com.pelvolin.aftersales.delivery.gui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.delivery.bean.AftersalesExpressBean;
import com.pelvolin.aftersales.delivery.bean.AftersalesExpressList;

import java.util.List;

public class JPExpressListAdapter extends BaseExpandableListAdapter {

    private Activity mContext;
    private List<AftersalesExpressList> infoList;
    private LayoutInflater inflater;
    /**
     * Selected group index; starts at the first group.
     */
    private int select_groupPosition = 0;
    /**
     * -1 means no child is selected by position.
     */
    private int select_childPosition = -1;
    /**
     * An empty string turns off code matching in getChildView.
     */
    private String code = "";

    public JPExpressListAdapter(Activity context, List<AftersalesExpressList> list) {
        this.mContext = context;
        this.infoList = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * A null list is allowed here, since getGroupCount then reports zero groups.
     */
    public void refreshAdapter(List<AftersalesExpressList> list) {
        this.infoList = list;
        notifyDataSetChanged();
    }

    /**
     * No redraw is requested, so a new code appears only on the next bind, such as after
     * setSelectPosition or refreshAdapter.
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Passing -1 as the child index clears the position selection.
     */
    public void setSelectPosition(int select_groupPosition, int select_childPosition) {
        this.select_groupPosition = select_groupPosition;
        this.select_childPosition = select_childPosition;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the index, not the company bean.
        return childPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holdView;
        if (convertView == null) {
            holdView = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.aftersales_express_item_companyname, null);
            holdView.companyname = (TextView) convertView.findViewById(R.id.jp_express_companyname);
            convertView.setTag(holdView);
        } else {
            holdView = (ChildViewHolder) convertView.getTag();
        }

        // 设置值
        AftersalesExpressBean item = infoList.get(groupPosition).getInfo().get(childPosition);
        // The item is the child at childPosition inside this group's info list.
        holdView.companyname.setText(item.getCompanyname());

        // 来自界面的选中状态
        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(item.getCode()) && code.equals(item.getCode())) {
            // Reached when both codes are non-empty and equal; this takes precedence over the
            // stored position selection.
            holdView.companyname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_check_select, 0);
        } else {
            // For example, with selection (2, 0) only the first child of group 2 is checked.
            if (groupPosition == select_groupPosition && select_childPosition != -1 && select_childPosition == childPosition) {
                holdView.companyname.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_check_select, 0);
            } else {
                // Clearing the drawable keeps a recycled row from showing a stale check.
                holdView.companyname.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as no groups.
        return infoList == null ? 0 : infoList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {
        // The group row shows the key of infoList entry i; the holder is kept in the tag for
        // reuse.
        ViewHolder holdView;
        if (convertView == null) {
            holdView = new ViewHolder();
            convertView = inflater.inflate(R.layout.aftersales_express_item_letter, null);
            holdView.letterView = (TextView) convertView.findViewById(R.id.jp_express_letter);
            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }

        // 设置值
        holdView.letterView.setText(infoList.get(i).getKey());

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change whenever the list is replaced.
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
        // Unlike getGroupCount there is no null check; each group's info list must be non-null.
        return infoList.get(groupPosition).getInfo().size();
    }

    private final class ViewHolder {
        private TextView letterView;
    }

    private final class ChildViewHolder {
        private TextView companyname;
    }

}
