/*
 * Binds material-circle items into rows whose pictures are laid out three across a GridLayout.
 * Each picture cell shows either a sold-out text or a price. Clicks from the share button and from
 * the pictures all pass through one internal listener, which forwards them to the optional child
 * click listener. The row's item goes along as the clicked view's tag; for a picture, its
 * imageIndex is set first, so the listener knows which picture was tapped. Subclasses can choose
 * the id under which share clicks are reported.
 */
package com.pelvolin.ui.materialcircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;
import com.pelvolin.ui.R;
import com.pelvolin.ui.materialcircle.bean.MaterialCircleImage;
import com.pelvolin.ui.materialcircle.bean.MaterialCircleItem;

/**
 * Rows of the material circle's goods tab: publisher, time, text, the pictures three to a row
 * (with price or sold-out text), and the share button. A tap on the share button or on a picture
 * goes to the child click listener with the row's item as the view's tag; a picture tap first
 * sets the item's imageIndex.
 */
public class GoodsRecommendAdapter extends BaseRecyclerViewViewAdapter<GoodsRecommendAdapter.MaterialHolder, MaterialCircleItem> {

    /**
     * Set on each row's share button in onCreateHolder, so the listener can tell share clicks
     * apart by view id.
     */
    private final int shareViewId;
    private View.OnClickListener childClickListener;

    public GoodsRecommendAdapter(Context context) {
        this(context, R.id.GoodsRecommend_item_rl_share);
    }

    /** shareViewId is the id the row's share button reports its clicks under. */
    protected GoodsRecommendAdapter(Context context, int shareViewId) {
        // The data list is passed as null here.
        super(context, null);
        this.shareViewId = shareViewId;
    }

    public void setOnChildClickListener(View.OnClickListener listener) {
        this.childClickListener = listener;
    }

    @Override
    public int getViewType(int position) {
        // Every position uses the same single row type.
        return 0;
    }

    @Override
    public MaterialHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the RecyclerView layout params are set by hand: full
        // width, height from the content.
        View itemView = View.inflate(mContext, R.layout.item_materialcircle, null);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        MaterialHolder holder = new MaterialHolder(itemView);
        // Replaces the layout's share id with shareViewId. The holder has already found the view,
        // so only click handling sees the new id.
        holder.shareView.setId(shareViewId);
        holder.shareView.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void onBindHolder(MaterialHolder holder, int position) {
        final MaterialCircleItem item = mData.get(position);
        holder.nicknameView.setText(item.getNickname());
        holder.timeView.setText(item.getTime());
        holder.contentView.setText(item.getContent());
        // Reset on every bind so that a recycled row's share button reports its current item.
        holder.shareView.setTag(item);

        // Picture cells are rebuilt on each bind because a recycled row may still hold another
        // item's pictures.
        holder.imagesView.removeAllViews();
        // A cell's side is the screen's short side less 44dp, split in three. On a 1080px short
        // side at 3x density, (1080 - 132) / 3 = 316px.
        int side = (int) ((MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(44.0F)) / 3.0D);
        for (int i = 0; i < item.getImages().size(); i++) {
            MaterialCircleImage image = item.getImages().get(i);
            View child = View.inflate(mContext, R.layout.item_img_materialcircle, null);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = params.height = side;
            // 2dp on the left, right and top only; no bottom margin is set.
            params.leftMargin = params.rightMargin = params.topMargin = MiscUtils.dpToPx(2.0F);
            child.setLayoutParams(params);
            holder.imagesView.addView(child);

            ImageView imageView = (ImageView) child.findViewById(R.id.img_materialcircle_iv);
            GlideImageManager.getInstance().loadImage(mContext, image.getPic(), 23, imageView);
            // Copied into a final local so that each picture's click listener keeps its own index.
            final int index = i;
            imageView.setTag(item);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setImageIndex(index);
                    // After the index is set, the tap goes through the shared listener, which
                    // forwards it only when a child listener is set.
                    clickListener.onClick(v);
                }
            });

            TextView priceView = (TextView) child.findViewById(R.id.img_materialcircle_price_tv);
            TextView soldOutView = (TextView) child.findViewById(R.id.img_materialcircle_sell_out_tv);
            // Only the string "1" marks a sold-out picture. Any other value, null included, shows
            // the price instead.
            if ("1".equals(image.getSoldOutFlag())) {
                soldOutView.setVisibility(View.VISIBLE);
                soldOutView.setText(image.getSoldOutText());
                priceView.setVisibility(View.GONE);
            } else {
                soldOutView.setVisibility(View.GONE);
                // Falls back to the original price when the price is empty. If both are empty, the
                // price view is hidden.
                String price = !TextUtils.isEmpty(image.getPrice()) ? image.getPrice() : image.getOriginalPrice();
                priceView.setVisibility(TextUtils.isEmpty(price) ? View.GONE : View.VISIBLE);
                priceView.setText(price);
            }
            // This list always hides the selection marks that the picture layout contains.
            child.findViewById(R.id.img_materialcircle_select_rl).setVisibility(View.GONE);
            child.findViewById(R.id.img_materialcircle_select_iv).setVisibility(View.GONE);
        }
    }

    /**
     * A field initialised when the adapter is built, so it exists before any holder is created and
     * handed this listener.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (childClickListener != null) {
                childClickListener.onClick(v);
            }
        }
    };

    public static class MaterialHolder extends RecyclerView.ViewHolder {
        final TextView nicknameView;
        final TextView timeView;
        final TextView contentView;
        final GridLayout imagesView;
        final View shareView;

        MaterialHolder(View itemView) {
            super(itemView);
            nicknameView = (TextView) itemView.findViewById(R.id.materialcircle_item_nickname);
            timeView = (TextView) itemView.findViewById(R.id.materialcircle_item_time);
            contentView = (TextView) itemView.findViewById(R.id.materialcircle_item_content);
            imagesView = (GridLayout) itemView.findViewById(R.id.materialcircle_item_images);
            // Looked up by the layout's own id, before onCreateHolder replaces that id with
            // shareViewId.
            shareView = itemView.findViewById(R.id.GoodsRecommend_item_rl_share);
        }
    }
}
