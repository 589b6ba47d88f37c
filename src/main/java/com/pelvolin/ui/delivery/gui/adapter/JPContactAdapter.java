/*
 * Adapts a list of contacts to a list widget using the platform's two-line row, with the name in
 * the first text and the number in the second. The list is kept by reference, so the rows follow
 * whatever that list holds when the widget asks.
 */
package com.pelvolin.ui.delivery.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolin.ui.delivery.bean.MultexpressBean;

import java.util.List;

/**
 * The couriers' contacts to pick one to call: each row shows the name and the number.
 */
public class JPContactAdapter extends BaseAdapter {

    private final Context context;
    private final List<MultexpressBean.Contact> contacts;

    public JPContactAdapter(Context context, List<MultexpressBean.Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so after the list is reordered an id points to whatever now sits
        // at that position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is because both texts are overwritten below. Only a fresh
        // row is inflated, with attach false so that the parent adds it.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        MultexpressBean.Contact contact = contacts.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(contact.getName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(contact.getTel());
        return convertView;
    }
}
