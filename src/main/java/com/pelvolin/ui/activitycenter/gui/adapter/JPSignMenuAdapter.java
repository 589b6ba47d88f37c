/*
 * Feeds a list of sign-in activity entries; each row shows an icon, title, description, an
 * optional remaining-time countdown and a "new" badge. getView reuses rows through ViewHolder, and
 * setdata binds a JPSignColumnBean, storing the bean and the badge view as tags on the row root so
 * the one shared clickEvent listener can find them. A click hides the badge for good by saving a
 * preference keyed by the title, then opens the entry's link and logs a statistics event. The
 * countdown comes from getRestTime, which uses a stored server time and the entry's end time, and
 * is formatted by getRestDate.
 */
package com.pelvolin.ui.activitycenter.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.PreferenceUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.ui.R;
import com.pelvolin.bean.JPSignColumnBean;
import com.pelvolin.ui.webview.gui.JPWebViewActivity;

import java.util.List;

public class JPSignMenuAdapter extends BaseAdapter {

    private Context mContext;
    private List<JPSignColumnBean> SignMenuList;
    /**
     * This is only a scratch slot: getView reassigns it on each call from the new or recycled row.
     */
    private ViewHolder holder;
    /**
     * One listener serves every row. It relies on setdata having set the bean as the plain tag and
     * the badge view under the sign_menu_newlabel key.
     */
    SingleClickListener clickEvent = new SingleClickListener() {
        @Override
        public void singleClick(View v) {
            JPSignColumnBean bean = (JPSignColumnBean) v.getTag();

            // 更改本地标签
            View newLabel = (View) v.getTag(R.id.sign_menu_newlabel);
            if (newLabel != null && newLabel.getVisibility() == View.VISIBLE) {
                newLabel.setVisibility(View.GONE);
                // Saving true under the title makes setdata keep the badge hidden on later binds.
                PreferenceUtils.saveBoolean(bean.getTitle() + "", true);
            }
            // 打开相应的活动页面
            if ("100".equals(bean.getType())) {
                JPWebViewActivity.startWebViewAct(mContext, bean.getLink());
            } else {
                Controller.openLink(bean.getLink());
            }
            // 统计
            StatistFacade.logTimedEventWithTag(bean.getActivityname(), bean.getServer_jsonstr(), bean.getX_record());
        }
    };

    public JPSignMenuAdapter(Context context, List<JPSignColumnBean> list) {
        mContext = context;
        SignMenuList = list;
    }

    @Override
    public int getCount() {
        return SignMenuList.size();
    }

    @Override
    public Object getItem(int position) {
        return SignMenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = null;

        if (v == null) {
            // 每个item使用自己的holder
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.jp_sign_item, null);
            initHolder(holder, view);
            view.setTag(holder);
        } else {
            view = v;
            holder = (ViewHolder) view.getTag();
        }

        setdata(holder, (JPSignColumnBean) SignMenuList.get(position));

        return view;
    }

    private void setdata(ViewHolder holder, JPSignColumnBean bean) {
        GlideImageManager.getInstance().loadImage(mContext,bean.getFredpic(),3,holder.imgLogo);
        holder.sign_menu_item_title.setText(bean.getTitle());
        holder.sign_menu_item_describe.setText(bean.getRemark_des());
        String endTime = bean.getFredetime();
        // If the stored server time is missing or non-numeric, getRestTime treats it as 0 and then
        // counts the whole end value as remaining time.
        String systemTime = PreferenceUtils.getString("sign_system_time");
        long time = getRestTime(systemTime,endTime);
        if (time > 0) {//剩余时间
            holder.sign_menu_item_time.setVisibility(View.VISIBLE);
            holder.sign_menu_item_time.setText(getRestDate(time));
        } else {
            holder.sign_menu_item_time.setVisibility(View.GONE);
        }

        // The badge shows only when fredstate is 1 and this title has not been clicked before. The
        // else branch resets recycled rows.
        if (1 == bean.getFredstate() && !PreferenceUtils.getBoolean(bean.getTitle() + "")) {
            holder.item_rootview.setTag(bean.getTitle() + "");
            holder.sign_menu_newlabel.setVisibility(View.VISIBLE);
        } else {
            holder.sign_menu_newlabel.setVisibility(View.GONE);
        }

        // Both tags must be set on every bind; otherwise a recycled row would hand the click
        // listener a previous entry.
        holder.item_rootview.setTag(bean);
        holder.item_rootview.setTag(R.id.sign_menu_newlabel, holder.sign_menu_newlabel);
        holder.item_rootview.setOnClickListener(clickEvent);

    }

    /**
     * Both arguments are treated as counts of seconds, and the result is in milliseconds. An end
     * of "2147483647", an empty or non-numeric end, or an end not after the system time gives 0.
     * For example, systime "1000" and endtime "91000" give (91000 − 1000) × 1000 = 90,000,000 ms.
     */
    public long getRestTime(String systime, String endtime) {
        long time = 0;
        if (!TextUtils.isEmpty(endtime) && MiscUtils.isNumeric(endtime) && !"2147483647".equals(endtime)) {
            if (TextUtils.isEmpty(systime) || !MiscUtils.isNumeric(systime)) {
                systime = "0";
            }

            if (Long.parseLong(endtime) > Long.parseLong(systime)) {
                time = (Long.parseLong(endtime) - Long.parseLong(systime)) * 1000;
            }
        }
        return time;
    }

    /**
     * Splits milliseconds into whole days, hours and minutes, dropping seconds. For example,
     * 90,000,000 ms gives 1 day (86,400,000 ms), leaving 3,600,000 ms for 1 hour and 0 minutes, so
     * the text reads 剩余01天01小时00分.
     */
    public String getRestDate(long ms) {
        long day = ms / (24 * 60 * 60 * 1000);
        ms = ms - day * (24 * 60 * 60 * 1000);
        long h = ms / (60 * 60 * 1000);
        ms = ms - h * (60 * 60 * 1000);
        long m = ms / (60 * 1000);

        return "剩余" + add(day) + "天" + add(h) + "小时" + add(m) + "分";
    }

    /**
     * Pads single digits with a leading zero, so 5 becomes "05", while 12 and 123 stay as they
     * are.
     */
    private String add(long num) {
        String s = String.valueOf(num);
        if (s.length() <= 1) {
            s = "0" + s;
        }
        return s;
    }

    private void initHolder(ViewHolder mHolder, View view) {
        mHolder.imgLogo = (ImageView) view.findViewById(R.id.sign_menu_item_icon);
        mHolder.sign_menu_item_title = (TextView) view.findViewById(R.id.sign_menu_item_title);
        mHolder.sign_menu_item_describe = (TextView) view.findViewById(R.id.sign_menu_item_describe);
        mHolder.item_rootview = (RelativeLayout) view.findViewById(R.id.sign_menu_item_root);
        mHolder.sign_menu_item_time = (TextView) view.findViewById(R.id.sign_menu_item_time);
        mHolder.sign_menu_newlabel = (ImageView) view.findViewById(R.id.sign_menu_newlabel);
    }

    static class ViewHolder {
        public ImageView imgLogo;
        public TextView sign_menu_item_title;
        public TextView sign_menu_item_describe;
        public RelativeLayout item_rootview;
        public TextView sign_menu_item_time;
        public ImageView sign_menu_newlabel;
    }

    /**
     * Replaces the backing list without refreshing, so the caller must call notifyDataSetChanged.
     */
    public void setList(List<JPSignColumnBean> signMenuList) {
        this.SignMenuList = signMenuList;
    }


}
