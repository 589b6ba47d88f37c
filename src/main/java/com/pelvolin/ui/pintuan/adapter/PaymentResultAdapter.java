/*
 * Lists the group orders from a payment result, with one inflated row for each
 * PayOrderBean.TuanItem showing its image, hint, prices, saving and an optional share button.
 * Binding stores data for each row in view tags, and two shared click listeners read those tags
 * back. The share button hands its JPShareViewBean to the presenter's showShare, and the image
 * opens the item's jump URL through Controller. There is a single view type, and in a grid every
 * position spans all columns.
 */
package com.pelvolin.ui.pintuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;
import com.pelvolin.ui.R;
import com.pelvolin.ui.pintuan.bean.PayOrderBean;
import com.pelvolin.ui.pintuan.mvp.PaymentResultContract;
import com.pelvolin.ui.share.bean.JPShareViewBean;

import java.util.List;

public class PaymentResultAdapter extends BaseRecyclerViewViewAdapter<PaymentResultAdapter.PaymentResultHolder, PayOrderBean.TuanItem> {

    /**
     * Must be set through setPresenter before a share button with a non-null tag is tapped, since
     * the share listener calls it directly.
     */
    private PaymentResultContract.PaymentResultView presenter;

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the item's shareInfo set in onBindHolder, and a null tag makes the tap do
            // nothing.
            JPShareViewBean bean = (JPShareViewBean) v.getTag();
            if (bean != null) {
                presenter.showShare(bean);
            }
        }
    };

    private View.OnClickListener urlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The URL is stored under the qimi_url key, so an empty or missing jumpUrl makes the
            // tap do nothing.
            String url = (String) v.getTag(R.id.qimi_url);
            if (!TextUtils.isEmpty(url)) {
                Controller.openUrl(url);
            }
        }
    };

    public PaymentResultAdapter(Context context, List<PayOrderBean.TuanItem> list) {
        super(context, list);
    }

    @Override
    public PaymentResultHolder onCreateHolder(ViewGroup viewGroup, int i) {
        // With a null root, the layout params of the row's root element are not applied on
        // inflation.
        return new PaymentResultHolder(View.inflate(mContext, R.layout.pintuan_payment_result_item_layout, null));
    }

    @Override
    public void onBindHolder(PaymentResultHolder holder, int position) {
        PayOrderBean.TuanItem item = mData.get(position);
        holder.titleView.setText(item.title);
        // mContext must be an Activity here, because it is cast before the image is loaded.
        GlideImageManager.getInstance().loadImage((Activity) mContext, item.images, 16, holder.imageView);
        // tuanText is parsed as HTML markup, so its tags style the hint instead of showing up as
        // text.
        holder.hintView.setText(Html.fromHtml(item.tuanText));
        holder.titleView.setText(item.title);
        holder.currentPriceView.setText("¥" + item.cprice);
        // The original price and the saving are placed into localized format strings; only the
        // current price is built by concatenation.
        holder.originalPriceView.setText(mContext.getResources().getString(R.string.oneself_buy_price_format, item.oprice));
        holder.offerView.setText(mContext.getResources().getString(R.string.pintuan_spare_price_hint_format, item.reduce));

        // Both branches set visibility because holders are reused: a row that hid its button must
        // show it again when it is bound to an item that has share text.
        if (TextUtils.isEmpty(item.shareBtn)) {
            holder.shareButton.setVisibility(View.GONE);
        } else {
            holder.shareButton.setVisibility(View.VISIBLE);
            holder.shareButton.setTag(item.shareInfo);
            holder.shareButton.setText(item.shareBtn);
            holder.shareButton.setOnClickListener(shareClickListener);
        }
        // Set on every bind so that a recycled row always opens the URL of the item it currently
        // shows.
        holder.imageView.setTag(R.id.qimi_url, item.jumpUrl);
        holder.imageView.setOnClickListener(urlClickListener);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager =
                recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            manager.setSpanSizeLookup(new PaymentSpanSizeLookup(manager));
        }
    }

    private class PaymentSpanSizeLookup extends HeaderFooterGridSizeLookup {

        public PaymentSpanSizeLookup(GridLayoutManager manger) {
            super(manger);
        }

        @Override
        public int getSpanSize(int position) {
            if (position > PaymentResultAdapter.this.getItemCount()) {
                return manager.getSpanCount();
            } else {
                return manager.getSpanCount();
            }
        }
    }

    /**
     * All rows share one view type, which is why onCreateHolder ignores its type argument.
     */
    @Override
    public int getViewType(int position) {
        return 100;
    }

    public void setPresenter(PaymentResultContract.PaymentResultView presenter) {
        this.presenter = presenter;
    }

    public static class PaymentResultHolder extends RecyclerView.ViewHolder {
        private TextView hintView;
        private ImageView imageView;
        private TextView titleView;
        private TextView currentPriceView;
        private TextView originalPriceView;
        private TextView offerView;
        private TextView shareButton;

        PaymentResultHolder(View itemView) {
            super(itemView);
            hintView = (TextView) itemView.findViewById(R.id.pintuanHint);
            imageView = (ImageView) itemView.findViewById(R.id.img);
            titleView = (TextView) itemView.findViewById(R.id.title);
            currentPriceView = (TextView) itemView.findViewById(R.id.cPrice);
            originalPriceView = (TextView) itemView.findViewById(R.id.oPrice);
            // setFlags replaces all paint flags with the strike-through flag, which clears
            // anti-aliasing, so the next line turns it back on.
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalPriceView.getPaint().setAntiAlias(true);
            offerView = (TextView) itemView.findViewById(R.id.offerDescription);
            shareButton = (TextView) itemView.findViewById(R.id.shareBtn);
        }
    }
}
