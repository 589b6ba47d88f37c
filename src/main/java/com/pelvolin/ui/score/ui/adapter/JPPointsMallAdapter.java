/*
 * Shows JPIntegralBean items in rows from adapter_points_exchange_item, with image, name, price,
 * points and a status label whose color and background follow the status code. The list can be
 * replaced with refresh or extended with addMore, and each calls notifyDataSetChanged so the
 * ListView redraws. mType, fixed at construction, decides where a row click goes: type 1 opens
 * JPMallGoodsDrawActivity, and any other value goes to JPMallGoodsExchangeActivity under the
 * coupon rule. Freight and announce views in the layout are left as inflated.
 */
package com.pelvolin.ui.score.ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.bean.JPIntegralBean;
import com.pelvolin.ui.score.ui.JPMallGoodsDrawActivity;
import com.pelvolin.ui.score.ui.JPMallGoodsExchangeActivity;

import java.util.List;

/**
 * Description: 积分兑换中心
 */
public class JPPointsMallAdapter extends BaseAdapter {
    /**
     * Replaced by refresh and appended to by addMore. getCount and getView read it directly, so it
     * must not be null.
     */
    private List<JPIntegralBean> mList;
    protected Activity mContext;
    private LayoutInflater layoutInflater;
    /**
     * Read only inside the row click listener built in getView.
     */
    private int mType;

    public JPPointsMallAdapter(Activity context, List<JPIntegralBean> list, int type) {
        this.mContext = context;
        this.mList = list;
        this.mType = type;
        this.layoutInflater = LayoutInflater.from( context );
    }

    /**
     * Swaps in the given list without copying it, so later changes the caller makes to that list
     * appear at the next redraw.
     */
    public void refresh(List<JPIntegralBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, which must support addAll; adding 3 items to 10 makes
     * getCount return 13.
     */
    public void addMore(List<JPIntegralBean> list) {
        mList.addAll( list );
        notifyDataSetChanged();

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
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate( R.layout.adapter_points_exchange_item, null );
            holder.ivGoodsIcon = (ImageView) convertView.findViewById( R.id.iv_goods_icon );
            holder.tvGoodsName = (TextView) convertView.findViewById( R.id.tv_goods_name );
            holder.tvPrice = (TextView) convertView.findViewById( R.id.tv_price );
            holder.tvPointsCount = (TextView) convertView.findViewById( R.id.tv_points_count );
            holder.tvStatus = (TextView) convertView.findViewById( R.id.tv_status );
            // Captured on first inflate before any status styling, so the final else branch can
            // restore the layout's own look on reused rows.
            holder.statusTextColors = holder.tvStatus.getTextColors();
            holder.statusBackground = holder.tvStatus.getBackground();
            holder.line = convertView.findViewById( R.id.line );
            convertView.setTag( holder );
        } else {
            holder = (Holder) convertView.getTag();
        }
        final JPIntegralBean bean = mList.get( position );
        GlideImageManager.getInstance().loadImage( mContext, bean.getPic(),0, holder.ivGoodsIcon );
        holder.tvGoodsName.setText( bean.getTitle() );
        holder.tvPrice.setText( mContext.getString( R.string.exchange_points_price, bean.getAmount() ) );
        holder.tvPointsCount.setText( mContext.getString( R.string.exchange_points_counts, bean.getPoint() ) );
        // The status text is set for every status code; only its color and background vary below.
        holder.tvStatus.setText( bean.getStatus_msg() );
        if (position == mList.size() - 1) {
            holder.line.setVisibility( View.GONE );
        } else {
            holder.line.setVisibility( View.VISIBLE );
        }
        // Status "1" shows plain green text with no background, and "2" shows a button background.
        // Any other status gets the text color and background the view was inflated with.
        if ("1".equals( bean.getStatus() )) {
            holder.tvStatus.setTextColor( mContext.getResources().getColor( R.color.c_00AA22 ) );
            // Resource 0 clears any background a reused row kept from an earlier status.
            holder.tvStatus.setBackgroundResource( 0 );
        } else if ("2".equals( bean.getStatus() )) {
            holder.tvStatus.setTextColor( mContext.getResources().getColor( R.color.white ) );
            holder.tvStatus.setBackgroundResource( R.drawable.common_app_2radius_btn );
        } else {
            holder.tvStatus.setTextColor( holder.statusTextColors );
            holder.tvStatus.setBackgroundDrawable( holder.statusBackground );
        }
        // A new listener is created on each bind and captures this row's bean, so a reused view
        // opens the item it currently shows.
        convertView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  积分抽奖 1，其余为积分兑换
                if (mType == 1) {
                    JPMallGoodsDrawActivity.startMallGoodsDrawAct( mContext, bean.getGoods_id() );
                } else {
                    // This is the same rule as the exchange adapter: opening is skipped only when
                    // is_coupon is "1" and the status message contains the fixed substring.
                    boolean adProxy = !bean.getIs_coupon().equals( "1" ) || !bean.getStatus_msg().contains( "\u660e\u65e5" );
                    if (adProxy) {
                        JPMallGoodsExchangeActivity.startGoodsExchangeAct( mContext, bean.getGoods_id(), bean.getIs_coupon() );
                    }
                }
            }
        } );
        return convertView;
    }


    static class Holder {
        ImageView ivGoodsIcon;
        TextView tvGoodsName;
        TextView tvPointsCount;
        TextView tvPrice;
        TextView tvStatus;
        View line;
        ColorStateList statusTextColors;
        Drawable statusBackground;
    }
}
