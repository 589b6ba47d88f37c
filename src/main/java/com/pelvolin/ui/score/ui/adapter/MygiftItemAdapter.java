/*
 * Adapts an ArrayList of gift beans to list rows, and a type fixed at construction picks one of
 * two display modes. With type 0 the time field shows the start time. Other types colour the state
 * text by status and show the open-time text, with its digits highlighted when the status is "0".
 * getView reuses rows through a HoldView tag: initHoldView finds the child views once and
 * initHoldViewDate fills them on each bind. Every bind also asks the Glide image manager singleton
 * to load the bean's picture into the row.
 */
package com.pelvolin.ui.score.ui.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.ui.R;
import com.pelvolin.ui.score.bean.JPGiftListBean;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class MygiftItemAdapter extends BaseAdapter {
   /* 全部礼品添加数据adapter   */
    private Activity mContext;
    /**
     * Must be non-null before the first getCount, which calls size on it directly.
     */
    private ArrayList<JPGiftListBean> mList;
    private LayoutInflater layoutInflater;
    /**
     * 0 selects start-time mode. Any other value selects status mode. It never changes after
     * construction, so recycled rows never mix modes.
     */
    private int type;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MygiftItemAdapter(Activity context, ArrayList<JPGiftListBean> list,int type) {
        mContext = context;
        mList = list;
        this.type = type;
        layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HoldView mHolder;
        // Inflates only when no row is offered for reuse. It then stores the holder as the tag for
        // later binds.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_gift_list, null);
            mHolder = initHoldView(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (HoldView) convertView.getTag();
        }
        initHoldViewDate(mHolder, mList.get(position));
        return convertView;
    }

    public void initHoldViewDate(HoldView holdView, JPGiftListBean jpGiftListBean) {

        // The state text is set in both modes, but its colour is set only in status mode. In type
        // 0 it keeps the layout's colour.
        holdView.tv_state.setText(jpGiftListBean.getStatus_msg());

        if (type == 0) {
            holdView.tv_time.setText(jpGiftListBean.getStart_time());
        } else {
            // Status "1" gets grey. Every other status, including null, gets the app colour.
            if ("1".equals(jpGiftListBean.getStatus())) {
                holdView.tv_state.setTextColor(mContext.getResources().getColor(R.color.common_grey_66));
            } else {
                holdView.tv_state.setTextColor(mContext.getResources().getColor(R.color.common_app));
            }
            // Digit highlighting applies only to status "0". Other statuses show the open-time
            // text plainly.
            if ("0".equals(jpGiftListBean.getStatus())) {
                String open_time_staus = jpGiftListBean.getOpen_time_staus();
                if (!TextUtils.isEmpty(open_time_staus)) {
                    SpannableStringBuilder style = new SpannableStringBuilder(open_time_staus);
                    // highlight each digit in the app colour
                    for (int i = 0; i < open_time_staus.length(); i++) {
                        // Each character is tested on its own and colours the one-character range
                        // [i, i+1). For "Ends in 12 days", indices 8 and 9 turn app-coloured.
                        if (isNum("" + open_time_staus.charAt(i))) {
                            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), i, (i + 1), 0);
                        }
                    }
                    holdView.tv_time.setText(style);
                } else {
                    // Null or empty text is still set, which clears any text left from a recycled
                    // row.
                    holdView.tv_time.setText(open_time_staus);
                }
            } else {
                holdView.tv_time.setText(jpGiftListBean.getOpen_time_staus());
            }
        }
        holdView.tv_title.setText(jpGiftListBean.getTitle());
        holdView.tv_price.setText(jpGiftListBean.getAmount());
        holdView.tv_consume.setText(jpGiftListBean.getPoint());
        holdView.tv_kind.setText(jpGiftListBean.getType_name());
        // Runs on every bind, so a reused image view is given the current bean's picture.
        GlideImageManager.getInstance().displayImage(mContext, jpGiftListBean.getPic(), 0, holdView.im_image);
    }

    public HoldView initHoldView(View view) {
        HoldView hodlView = new HoldView();
        hodlView.tv_state = (TextView) view.findViewById(R.id.tv_item_gift_state);
        hodlView.tv_time = (TextView) view.findViewById(R.id.tv_item_gift_time);
        hodlView.tv_title = (TextView) view.findViewById(R.id.tv_gift_detail_title);
        hodlView.tv_price = (TextView) view.findViewById(R.id.tv_gift_detail_pirce);
        hodlView.tv_consume = (TextView) view.findViewById(R.id.tv_gift_detail_consume);
        hodlView.tv_kind = (TextView) view.findViewById(R.id.tv_gift_detail_kind);
        hodlView.im_image = (ImageView) view.findViewById(R.id.iv_gift_detail_image);
        return hodlView;
    }

    static class HoldView {
        TextView tv_state;
        TextView tv_time;
        TextView tv_title;
        TextView tv_price;
        TextView tv_consume;
        TextView tv_kind;
        ImageView im_image;

        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Appends to the adapter's own list and returns that same list object, not a copy.
     */
    public ArrayList<JPGiftListBean> addMore(JPGiftListBean bean) {
        mList.add(bean);
        return mList;
    }

    /**
     * Swaps the reference that getCount and getView read. It does not copy the list.
     */
    public void setInteList(ArrayList<JPGiftListBean> list) {
        mList = list;
    }

    /**
     * Compiles the pattern on every call. The string matches only if it is exactly one character
     * from 0 to 9, so "12" and "" both return false.
     */
    public boolean isNum(String strnum) {
        Pattern pattern = Pattern.compile("[0-9]");
        return pattern.matcher(strnum).matches();
    }
}
