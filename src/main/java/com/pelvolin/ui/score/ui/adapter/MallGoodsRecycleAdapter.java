/*
 * Binds JPIntegralBean items to RecyclerView cells from mall_goods_item, showing image, title,
 * points and postage text. getItemCount reports 0 while the list is null or empty, so nothing is
 * drawn until setData supplies items. Each bound cell stores its bean under the R.id.block_goods
 * tag. The shared mBlockClick listener hands that bean to the MallGoodsRecommandClick callback
 * when one is set. setData calls no notify method itself.
 */
package com.pelvolin.ui.score.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.ui.R;
import com.pelvolin.bean.JPIntegralBean;

import java.util.List;

public class MallGoodsRecycleAdapter extends RecyclerView.Adapter<MallGoodsRecycleAdapter.MallGoodsBlockViewHolder> {
    private Context mContext;
    private List<JPIntegralBean> data;
    MallGoodsRecommandClick mallGoodsRecommandClick;

    public void setMallGoodsRecommandClick(MallGoodsRecommandClick mallGoodsRecommandClick) {
        this.mallGoodsRecommandClick = mallGoodsRecommandClick;
    }

    public MallGoodsRecycleAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<JPIntegralBean> data) {
        this.data = data;
    }

    @Override
    public MallGoodsBlockViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from( mContext ).inflate( R.layout.mall_goods_item, null );
        return new MallGoodsBlockViewHolder( view );
    }

    @Override
    public void onBindViewHolder(MallGoodsBlockViewHolder holder, int position) {
        // A null entry leaves the holder's earlier content and click tag in place, so a recycled
        // cell can keep showing an older item.
        JPIntegralBean itemData = data.get( position );
        if (itemData != null) {
            holder.setData( itemData );
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (data != null && data.size() > 0) {
            size = data.size();
        }
        return size;
    }

    /**
     * Returns null instead of throwing for a null list or an out-of-range position. With 3 items,
     * positions 0 to 2 return items, and 3 or -1 return null.
     */
    public JPIntegralBean getItem(int position) {
        JPIntegralBean tag = null;
        if (data != null && data.size() > 0 && position < data.size() && position > -1) {
            tag = data.get( position );
        }
        return tag;
    }
    /**
     * A SingleClickListener shared by all cells. The tag it reads is set in setData, and with no
     * callback registered a click does nothing.
     */
    public View.OnClickListener mBlockClick = new SingleClickListener() {
        @Override
        public void singleClick(View v) {
            JPIntegralBean tag = (JPIntegralBean) v.getTag(R.id.block_goods);
            if(mallGoodsRecommandClick != null){
                mallGoodsRecommandClick.clickMallGoodsRecommand(tag);
            }
        }
    };
    public class MallGoodsBlockViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView title;
        TextView score;
        JPIntegralBean bean;
        View mView;
        TextView post;

        public MallGoodsBlockViewHolder(View view) {
            super(view);
            mView = view;
            // Lookup exceptions are swallowed and leave the fields null; builderView checks title
            // and score for null before use.
            if (view != null )
                try {
                    img = (ImageView) view.findViewById(R.id.img);
                    score = (TextView) view.findViewById(R.id.score);
                    post = (TextView) view.findViewById(R.id.post);
                    title = (TextView) view.findViewById(R.id.title);

                } catch (Exception e) {
                }
        }

        /**
         * Tag and listener are set on every bind so a recycled cell reports the item it currently
         * shows.
         */
        public void setData(JPIntegralBean bean) {
            this.bean = bean;
            mView.setTag(R.id.block_goods, bean);
            mView.setOnClickListener(mBlockClick);
            builderView();
        }

        private void builderView() {

            GlideImageManager.getInstance().loadImage(mView.getContext(), bean.getPic(), 0,img);

            // A null or empty title or point keeps whatever text the cell showed before.
            if(title != null && !TextUtils.isEmpty(bean.getTitle())){
                title.setText(bean.getTitle());
            }
            if(score != null && !TextUtils.isEmpty(bean.getPoint())){
                score.setText(bean.getPoint());
            }

            // Postage is hidden first and shown only when is_postage is above 0; for example, 1
            // shows the postage string and 0 leaves it hidden. An exception in this block also
            // ends with it hidden.
            try {
                post.setVisibility(View.GONE);
                String postage=bean.getPostage();
                int isPostage=bean.getIs_postage();

                if(isPostage>0){
                    post.setVisibility(View.VISIBLE);
                    post.setText(postage);
                }
            }catch(Exception e){
                post.setVisibility(View.GONE);
            }
        }
        public JPIntegralBean getBean() {
            return bean;
        }
    }
    public interface MallGoodsRecommandClick{
        public void clickMallGoodsRecommand(JPIntegralBean bean);
    }
}
