/*
 * Builds the rows of a contact-option list from an array of entry codes. The constructor runs
 * initData once, which keeps only codes "1", "2" and "8". For each code it keeps, it appends a
 * fixed label to lists and the code itself to entryLists in the same step, so index i in one
 * always matches index i in the other. getCount and getItem read entryLists, while getView takes
 * its text from lists. Code "8" is kept only when NetworkUtil.getNetworkType() returns 1.
 */
package com.pelvolin.aftersales.apply.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.http.utils.NetworkUtil;
import com.pelvolin.aftersales.R;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    private List<String> lists = new ArrayList<>();

    /**
     * Codes kept by initData, parallel to lists, so the code behind a clicked row can be read back
     * through getItem at that position.
     */
    private List<String> entryLists = new ArrayList<>();

    public ContactAdapter(Context context, String[] entryArr){
        layoutInflater = LayoutInflater.from(context);
        initData(entryArr);
    }

    private void initData(String[] arr){
        // A null or empty array leaves both lists empty and getCount returns 0. Any other code is
        // dropped, and a repeated code adds a repeated row.
        if(arr != null && arr.length > 0){
            for (String entry : arr){
                if("1".equals(entry)){
                    lists.add("电话客服");
                    entryLists.add(entry);
                }else if("2".equals(entry)){
                    lists.add("在线客服");
                    entryLists.add(entry);
                }else if("8".equals(entry) && NetworkUtil.getNetworkType()==1){
                    lists.add("网络电话");
                    entryLists.add(entry);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return entryLists == null ? 0 : entryLists.size();
    }

    @Override
    public Object getItem(int i) {
        return entryLists == null ? 0 : entryLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        HolderView holder = null;
        if (contentView == null) {
            holder = new HolderView();
            contentView = layoutInflater.inflate(R.layout.aftersales_contact_dailog_item, null);
            holder.contact = (TextView) contentView.findViewById(R.id.name);
            contentView.setTag(holder);
        } else {
            holder = (HolderView) contentView.getTag();
        }

        holder.contact.setText(lists.get(i));

        return contentView;
    }

    class HolderView {
        TextView contact;
    }
}
