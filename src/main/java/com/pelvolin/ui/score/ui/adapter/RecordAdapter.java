/*
 * Lists lottery records, showing each JPLotteryListBean's lottery number and creation time in an
 * item_draw_record_list row. The list reference is taken at construction and never replaced, and
 * the inflater comes from the given activity. Rows are recycled through the HoldView stored as the
 * view tag.
 */
package com.pelvolin.ui.score.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.score.bean.JPLotteryListBean;

import java.util.List;

public class RecordAdapter extends BaseAdapter {
    private List<JPLotteryListBean> mList;
    private LayoutInflater layoutInflater;

    /**
     * The list is kept by reference, so changes to it appear only after notifyDataSetChanged.
     */
    public RecordAdapter(List<JPLotteryListBean> list, Activity activity) {
        this.mList = list;
        this.layoutInflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get( position );
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView holdView;
        // Views are found once per inflated row, and recycled rows reuse the cached TextViews.
        if (convertView == null) {
            convertView = layoutInflater.inflate( R.layout.item_draw_record_list, null );
            holdView = new HoldView();
            holdView.tv_item_draw_no = (TextView) convertView.findViewById( R.id.tv_item_draw_record_no );
            holdView.tv_item_draw_time = (TextView) convertView.findViewById( R.id.tv_item_draw_record_time );

            convertView.setTag( holdView );
        } else {

            holdView = (HoldView) convertView.getTag();
        }
        // Both texts are overwritten on every bind, so a recycled row never keeps an earlier
        // record's values.
        holdView.tv_item_draw_no.setText( mList.get( position ).getLottery_no() );
        holdView.tv_item_draw_time.setText( mList.get( position ).getLottery_create_time() );

        return convertView;
    }

    class HoldView {
        TextView tv_item_draw_no;
        TextView tv_item_draw_time;
    }
}
