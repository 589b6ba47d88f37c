/*
 * Binds a list of JPDeliverInfo addresses to list rows built from jp_address_item, keeping each
 * row's views in a Holder stored as the row's tag. Each bind fills in the name, the phone passed
 * through MiscUtils.maskPhone, and the province, city, town and street joined into one line. It
 * then decides whether to show the default tag and the select mark. The select mark follows the id
 * of the chosen info when that id is non-empty, and otherwise the item's default flag; isDraw
 * hides the default tag, and manager swaps the select and edit controls for the director view.
 * Tapping the edit icon opens JPMallDeliverAddressActivity with that row's item.
 */
package com.pelvolin.ui.address.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.ui.address.gui.JPMallDeliverAddressActivity;

import java.util.List;

public class JPAddressAdapter extends BaseAdapter {

    private Activity activity;
    private List<JPDeliverInfo> list;
    /**
     * The chosen address. When it has a non-empty id, rows are marked by matching that id, and the
     * default flag no longer decides the mark.
     */
    private JPDeliverInfo info;
    /**
     * When true, rows hide the select mark and the edit area and show the director view instead.
     */
    private boolean manager = false;
    /**
     * Set only through setisDraw. When true, the default tag is hidden and a default-flagged row
     * is not marked as selected.
     */
    private boolean isDraw;

    public JPAddressAdapter(Activity act, List<JPDeliverInfo> list, JPDeliverInfo info, boolean manager) {
        this.activity = act;
        this.list = list;
        this.info = info;
        this.manager = manager;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be bound before the data arrives.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder mHolder = null;
        // Views are looked up once per inflated row and are reused from the tag when the list
        // recycles a row.
        if (convertView == null) {
            mHolder = new Holder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.jp_address_item, null);
            mHolder.selectImage = (ImageView) convertView.findViewById(R.id.address_select);
            mHolder.editAddress = (LinearLayout) convertView.findViewById(R.id.address_edit_ll);
            mHolder.editImage = (ImageView) convertView.findViewById(R.id.address_edit);
            mHolder.nameView = (TextView) convertView.findViewById(R.id.address_name);
            mHolder.telView = (TextView) convertView.findViewById(R.id.address_tel);
            mHolder.areaView = (TextView) convertView.findViewById(R.id.address_detail);
            mHolder.director = (TextView) convertView.findViewById(R.id.director);
            mHolder.defaultView = (TextView) convertView.findViewById(R.id.address_default);
            mHolder.address_top_line = convertView.findViewById(R.id.address_top_line);

            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        if (position == 0) {
            mHolder.address_top_line.setVisibility(View.GONE);
        } else {
            // recycled views may come from the first row
            mHolder.address_top_line.setVisibility(View.VISIBLE);
        }
        String name = list.get(position).getUsername();
        String tel = list.get(position).getMobile();

        // The listener is replaced on every bind, so a recycled view opens the editor with this
        // row's item, not the item it was first built for.
        mHolder.editImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JPMallDeliverAddressActivity.startDeliverAddressAct(activity, 0, true, list.get(position), 0, -1, 0);
            }
        });

        mHolder.nameView.setText(name);
        mHolder.telView.setText(MiscUtils.maskPhone(tel));

        // This local name shadows the info field, which is why the code below uses this.info.
        // Empty or null parts are skipped and the rest are joined with no separator: province "P",
        // city "C", an empty town and addr "A" give "PCA".
        String info = "";
        if (!TextUtils.isEmpty(list.get(position).getProvince())) {
            info += list.get(position).getProvince();
        }

        if (!TextUtils.isEmpty(list.get(position).getCity())) {
            info += list.get(position).getCity();
        }

        if (!TextUtils.isEmpty(list.get(position).getTown())) {
            info += list.get(position).getTown();
        }

        if (!TextUtils.isEmpty(list.get(position).getAddr())) {
            info += list.get(position).getAddr();
        }
        
        mHolder.areaView.setText(MiscUtils.toHalfWidth(info));

        // Only the exact string "1" counts as default; null or any other value hides the tag.
        if ("1".equals(list.get(position).getSelect())) {
            mHolder.defaultView.setVisibility(View.VISIBLE);
        } else {
            mHolder.defaultView.setVisibility(View.GONE);
        }

        if (this.info != null && !TextUtils.isEmpty(this.info.getId())) {
            if (this.info.getId().equals(list.get(position).getId())) {
                mHolder.selectImage.setImageResource(R.drawable.ic_commom_select_press);
            } else {
                mHolder.selectImage.setImageResource(R.drawable.ic_commom_select_nor);
            }
        } else {
            if ("1".equals(list.get(position).getSelect()) && !isDraw) {
                mHolder.selectImage.setImageResource(R.drawable.ic_commom_select_press);
            } else {
                mHolder.selectImage.setImageResource(R.drawable.ic_commom_select_nor);
            }
        }

        // This runs after the default tag was set above, so isDraw overrides that choice.
        if (isDraw) {
            mHolder.defaultView.setVisibility(View.GONE);
        }
        
        // This is applied last, so manager mode hides the select mark whatever drawable was chosen
        // above.
        if (manager) {
            mHolder.selectImage.setVisibility(View.GONE);
            mHolder.editAddress.setVisibility(View.GONE);
            mHolder.director.setVisibility(View.VISIBLE);
        } else {
            mHolder.selectImage.setVisibility(View.VISIBLE);
            mHolder.editAddress.setVisibility(View.VISIBLE);
            mHolder.director.setVisibility(View.GONE);
        }
        return convertView;
    }

    public JPDeliverInfo getInfo() {
        return info;
    }

    /**
     * Neither setter refreshes the list; the caller has to notify the adapter before the rows
     * redraw.
     */
    public void setInfo(JPDeliverInfo info) {
        this.info = info;
    }

    public List<JPDeliverInfo> getList() {
        return list;
    }

    public void setList(List<JPDeliverInfo> list) {
        this.list = list;
    }

    public class Holder {
        public ImageView selectImage;
        public ImageView editImage;
        public LinearLayout editAddress;
        public TextView nameView;
        public TextView defaultView;
        public TextView telView;
        public TextView areaView;
        public TextView director;
        public View address_top_line;
    }

    public void setisDraw(boolean msgDraw) {
        this.isDraw = msgDraw;

    }
}
