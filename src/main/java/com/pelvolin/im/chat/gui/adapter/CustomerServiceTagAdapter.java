/*
 * Feeds a list widget with rating tags, each drawn as a background panel with a name and a count.
 * setTags swaps the backing list and triggers a redraw. getView reuses rows through a holder
 * stored in each row's tag, then restyles the row from its tag type and selection state, because a
 * recycled row still carries the previous tag's colours and background.
 */
package com.pelvolin.im.chat.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.im.ChatResources;
import com.pelvolin.im.chat.bean.ServiceBean;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceTagAdapter extends BaseAdapter {
    private Context context;
    /**
     * Never null: the constructor and setTags both replace a null or empty input with a new empty
     * list, so getCount and getItem need no null check.
     */
    private List<ServiceBean.ServiceTag> tags;

    public CustomerServiceTagAdapter(Context context) {
        this.context = context;
        tags = new ArrayList<>();
    }

    public void setTags(List<ServiceBean.ServiceTag> tags) {
        if (MiscUtils.isEmpty(tags)) {
            this.tags = new ArrayList<>();
        } else {
            // Keeps the caller's list by reference, so changes made to it later show only after
            // another setTags or a notifyDataSetChanged call.
            this.tags = tags;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the tag when
        // setTags replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder holder;
        // A null convertView means there is no row to recycle. Inflate one, look up its three
        // views once and store them in a holder on the row, so later calls skip findViewById.
        if (convertView == null) {
            holder = new TagViewHolder();
            convertView = LayoutInflater.from(context).inflate(ChatResources.layout.customer_service_tag_item, null);
            holder.tagContent = (RelativeLayout) convertView.findViewById(ChatResources.id.tag_content);
            holder.tagName = (TextView) convertView.findViewById(ChatResources.id.tag_name);
            holder.tagNum = (TextView) convertView.findViewById(ChatResources.id.tag_num);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }

        ServiceBean.ServiceTag tag = tags.get(position);
        holder.tagName.setText(tag.getName());
        // Sets the base look by type: type 1 gets the blue selector background and text, type 0
        // the grey bad-tag selector. Any other type keeps the background and colours from the
        // row's last use.
        if (tag.getTagType() == 1) {
            holder.tagContent.setBackgroundResource(ChatResources.drawable.customer_service_tag_selector);
            holder.tagName.setTextColor(context.getResources().getColor(ChatResources.color.c_88beec));
            holder.tagNum.setTextColor(context.getResources().getColor(ChatResources.color.c_88beec));
        } else if (tag.getTagType() == 0) {
            holder.tagContent.setBackgroundResource(ChatResources.drawable.customer_service_bad_tag_selector);
            holder.tagName.setTextColor(context.getResources().getColor(ChatResources.color.common_grey));
            holder.tagNum.setTextColor(context.getResources().getColor(ChatResources.color.common_grey));
        }

        // Selection state overrides the base look. State 1 switches the text to white and uses the
        // type's pressed background; state 0 uses the type's normal background and colours. Any
        // other state keeps the selector set above.
        if (tag.getSelectState() == 1) {
            holder.tagName.setTextColor(context.getResources().getColor(ChatResources.color.white));
            holder.tagNum.setTextColor(context.getResources().getColor(ChatResources.color.white));

            if (tag.getTagType() == 1) {
                holder.tagContent.setBackgroundResource(ChatResources.drawable.customer_service_tag_press);
            } else if (tag.getTagType() == 0) {
                holder.tagContent.setBackgroundResource(ChatResources.drawable.customer_service_bad_tag_press);
            }
        } else if (tag.getSelectState() == 0) {
            if (tag.getTagType() == 1) {
                holder.tagContent.setBackgroundResource(ChatResources.drawable.customer_service_tag_normal);
                holder.tagName.setTextColor(context.getResources().getColor(ChatResources.color.c_88beec));
                holder.tagNum.setTextColor(context.getResources().getColor(ChatResources.color.c_88beec));
            } else if (tag.getTagType() == 0) {
                holder.tagContent.setBackgroundResource(ChatResources.drawable.customer_service_bad_tag_normal);
                holder.tagName.setTextColor(context.getResources().getColor(ChatResources.color.common_grey));
                holder.tagNum.setTextColor(context.getResources().getColor(ChatResources.color.common_grey));
            }
        }

        // Caps the count to fit: 150 shows "99+" at 10sp, while 42 shows "42" at 12sp. Both
        // branches set the size because recycled rows keep the last one.
        if (tag.getCount() > 99) {
            holder.tagNum.setText("99+");
            holder.tagNum.setTextSize(10);
        } else {
            holder.tagNum.setText(String.valueOf(tag.getCount()));
            holder.tagNum.setTextSize(12);
        }

        return convertView;
    }

    static class TagViewHolder {
        RelativeLayout tagContent;
        TextView tagName;
        TextView tagNum;
    }
}
