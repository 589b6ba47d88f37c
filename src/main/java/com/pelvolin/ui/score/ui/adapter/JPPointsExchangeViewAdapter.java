/*
 * Binds each JPIntegralBean in the inherited list to a row from adapter_points_exchange_item,
 * filling image, name, freight, price, points and a status label styled by the bean's status code.
 * Each row keeps its ViewHolder as the default view tag and the bound bean under the
 * R.id.iv_goods_icon tag key. One shared click listener reads that bean back to decide whether to
 * open JPMallGoodsExchangeActivity. The currentTab value, fixed at construction, picks which of
 * two status labels a row shows.
 */
package com.pelvolin.ui.score.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.adapter.BaseListAdapter;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.ui.score.ui.JPMallGoodsExchangeActivity;

import java.util.List;

public class JPPointsExchangeViewAdapter extends BaseListAdapter<JPIntegralBean> {
    /**
     * Shared by every row. It takes the row's bean from the keyed tag, so getView must set that
     * tag before the row can be clicked.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            JPIntegralBean bean = (JPIntegralBean) v.getTag(R.id.iv_goods_icon);
            // The exchange screen opens unless is_coupon is "1" and the status message contains
            // the fixed substring; for example, is_coupon "0" opens it whatever the message. A
            // null is_coupon or status_msg would throw here.
            boolean adProxy = !bean.getIs_coupon().equals("1") || !bean.getStatus_msg().contains("\u660e\u65e5");
            if (adProxy) {
                JPMallGoodsExchangeActivity.startGoodsExchangeAct(mContext, bean.getGoods_id(), bean.getIs_coupon());
            }
        }
    };
    /**
     * Tab number; 6 switches rows to the announcement label instead of the status label.
     */
    private int currentTab;

    public JPPointsExchangeViewAdapter(Context context, List<JPIntegralBean> list, int currentTab) {
        super( context, list );
        this.currentTab = currentTab;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // On first use the child views are looked up once and cached in the holder, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from( mContext ).inflate( R.layout.adapter_points_exchange_item, null );
            holder.ivGoodsIcon = (ImageView) convertView.findViewById( R.id.iv_goods_icon );
            holder.tvGoodsName = (TextView) convertView.findViewById( R.id.tv_goods_name );
            holder.tvPointsCount = (TextView) convertView.findViewById( R.id.tv_points_count );
            holder.tvFreight = (TextView) convertView.findViewById( R.id.tv_freight );
            holder.tvPrice = (TextView) convertView.findViewById( R.id.tv_price );
            holder.tvStatus = (TextView) convertView.findViewById( R.id.tv_status );
            // These are captured before any status styling is applied, so they remain the layout's
            // own defaults even after the row has been reused many times.
            holder.statusTextColors = holder.tvStatus.getTextColors();
            holder.statusBackground = holder.tvStatus.getBackground();
            holder.tvAnnounceStatus = (TextView) convertView.findViewById( R.id.tv_announce_status );
            holder.line = convertView.findViewById( R.id.line );
            convertView.setTag( holder );
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JPIntegralBean bean = list.get( position );
        GlideImageManager.getInstance().loadImage( mContext, bean.getPic(), 0, holder.ivGoodsIcon );
        // Freight text is hidden when the postage string is null or empty. Both branches are
        // needed because visibility set on one bind persists into the next.
        if (!TextUtils.isEmpty( bean.getPostage() )) {
            holder.tvFreight.setVisibility( View.VISIBLE );
            holder.tvFreight.setText( mContext.getString( R.string.freight_price, bean.getPostage() ) );
        } else {
            holder.tvFreight.setVisibility( View.GONE );
        }
        holder.tvGoodsName.setText( bean.getTitle() );
        holder.tvPrice.setText( mContext.getString( R.string.exchange_points_price, bean.getAmount() ) );
        holder.tvPointsCount.setText( mContext.getString( R.string.exchange_points_counts, bean.getPoint() ) );
        // The divider is hidden only under the last row; with 5 items that is position 4.
        if (position == list.size() - 1) {
            holder.line.setVisibility( View.GONE );
        } else {
            holder.line.setVisibility( View.VISIBLE );
        }
        //已公布状态
        if (currentTab == 6) {
            holder.tvAnnounceStatus.setVisibility( View.VISIBLE );
            holder.tvStatus.setVisibility( View.GONE );
            holder.tvAnnounceStatus.setText( bean.getStatus_msg() );
        } else {
            holder.tvAnnounceStatus.setVisibility( View.GONE );
            holder.tvStatus.setVisibility( View.VISIBLE );
            holder.tvStatus.setText( bean.getStatus_msg() );
        }
        // A status outside "1" to "4" gets the text color and background the view was inflated
        // with.
        if ("1".equals( bean.getStatus() )) {
            holder.tvStatus.setTextColor( mContext.getResources().getColor( R.color.c_00AA22 ) );
            holder.tvStatus.setBackgroundResource( R.drawable.exchange_btn_bg );
        } else if ("4".equals( bean.getStatus() ) || "3".equals( bean.getStatus() )) {
            holder.tvStatus.setTextColor( mContext.getResources().getColor( R.color.white ) );
            holder.tvStatus.setBackgroundResource( R.drawable.common_grey_btn );
        } else if ("2".equals( bean.getStatus() )) {
            holder.tvStatus.setTextColor( mContext.getResources().getColor( R.color.white ) );
            holder.tvStatus.setBackgroundResource( R.drawable.common_app_2radius_btn );
        } else {
            holder.tvStatus.setTextColor( holder.statusTextColors );
            holder.tvStatus.setBackgroundDrawable( holder.statusBackground );
        }
        // The bean goes under a keyed tag so it does not overwrite the holder kept in the default
        // tag.
        convertView.setTag(R.id.iv_goods_icon,bean);
        convertView.setOnClickListener(onClickListener);
        return convertView;
    }


    static class ViewHolder {
        ImageView ivGoodsIcon;
        TextView tvGoodsName;
        TextView tvFreight;
        TextView tvPointsCount;
        TextView tvPrice;
        TextView tvStatus;
        View line;
        TextView tvAnnounceStatus;
        ColorStateList statusTextColors;
        Drawable statusBackground;
    }
}
