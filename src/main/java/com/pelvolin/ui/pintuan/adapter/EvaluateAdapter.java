/*
 * Shows evaluation entries in a RecyclerView and picks one of two item views for each entry,
 * depending on whether the entry carries a default comment. Regular items send like taps to the
 * presenter. They send photo taps to RealPhotoDetailActivity, along with photos built from the
 * whole list. updateLikeCount lets the caller show a successful like locally. setPresenter must be
 * called before any like tap, because the like listener calls the presenter directly. In a grid,
 * every position is given the grid's full span.
 */
package com.pelvolin.ui.pintuan.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.pelvolin.rn.view.recycleview.BaseRecyclerViewViewAdapter;
import com.pelvolin.ui.goodsdetail.gui.RealPhotoDetailActivity;
import com.pelvolin.ui.pintuan.bean.ValuationInfoBean;
import com.pelvolin.ui.pintuan.mvp.ValuationContract;
import com.pelvolin.ui.pintuan.timer.PinTuanUtils;
import com.pelvolin.ui.pintuan.view.EvaluateGoodItem;
import com.pelvolin.ui.pintuan.view.EvaluateItemView;

import java.util.List;

public class EvaluateAdapter extends BaseRecyclerViewViewAdapter<EvaluateAdapter.EvaluateHolder, ValuationInfoBean.Valuation> {

    private ValuationContract.ValuationPresenter presenter;

    /**
     * One listener is shared by every regular item view, and the presenter sends the like request
     * for the tapped evaluation id.
     */
    private EvaluateItemView.OnLikeClickListener likeButtonListener = new EvaluateItemView.OnLikeClickListener() {
        @Override
        public void onLikeClick(String id) {
            presenter.likeValuation(id);
        }
    };

    private EvaluateItemView.OnImageItemClickListener imageClickListener = new EvaluateItemView.OnImageItemClickListener() {
        @Override
        public void onItemClick(int parent, int index) {
            // parent and index come from the tapped item view and are passed on with the photos
            // converted from all of mData.
            RealPhotoDetailActivity.start(mContext, index, PinTuanUtils.toRealPhotos(mData), parent, false);
        }
    };

    public EvaluateAdapter(Context context, List<ValuationInfoBean.Valuation> list) {
        super(context, list);
    }

    @Override
    public EvaluateHolder onCreateHolder(ViewGroup viewGroup, int type) {
        EvaluateHolder holder;
        // 101 is the type getViewType returns for entries with a default comment, and these items
        // get no like or image listeners.
        if (type == 101) {
            EvaluateGoodItem item = new EvaluateGoodItem(mContext);
            holder = new EvaluateHolder(item);
        } else {
            EvaluateItemView item = new EvaluateItemView(mContext);
            item.showExtraInfo();
            item.setLikeButtonOnClickListener(likeButtonListener);
            item.setOnImageItemClickListener(imageClickListener);

            holder = new EvaluateHolder(item);
        }
        return holder;
    }

    @Override
    public void onBindHolder(EvaluateHolder viewHolder, int position) {
        // The type is worked out again from the entry instead of being read from the holder, so
        // the cast matches the view that onCreateHolder built for the same type.
        if (getViewType(position) == 101) {
            ((EvaluateGoodItem) viewHolder.itemView).setData(mData.get(position));
        } else {
            ((EvaluateItemView) viewHolder.itemView).bindData(mData.get(position), position);
        }
    }

    /**
     * Always null; entries are read straight from mData in this adapter.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    // 101: item with a default comment, 100: regular evaluation
    @Override
    public int getViewType(int position) {
        // A null or empty default comment gives 100, a regular evaluation.
        return !TextUtils.isEmpty(mData.get(position).getDefaultComment()) ? 101 : 100;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager =
                recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            // Replaces any span lookup already set on the manager, and leaves other layout
            // managers untouched.
            manager.setSpanSizeLookup(new EvaluateSpanSizeLookup(manager));
        }
    }

    private class EvaluateSpanSizeLookup extends HeaderFooterGridSizeLookup {

        public EvaluateSpanSizeLookup(GridLayoutManager manger) {
            super(manger);
        }

        @Override
        public int getSpanSize(int position) {
            if (position > EvaluateAdapter.this.getItemCount()) {
                return manager.getSpanCount();
            } else {
                return manager.getSpanCount();
            }
        }
    }

    public void setPresenter(ValuationContract.ValuationPresenter presenter) {
        this.presenter = presenter;
    }

    public static class EvaluateHolder extends RecyclerView.ViewHolder {
        public EvaluateHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Marks the first entry whose gcId equals id as liked and adds one to its useful count, so 4
     * becomes 5, then redraws the whole list. An empty id, null or empty data, or no match leaves
     * everything unchanged.
     */
    public void updateLikeCount(String id) {
        if (!TextUtils.isEmpty(id) && mData != null && mData.size() > 0) {
            for (ValuationInfoBean.Valuation valuation : mData) {
                if (id.equals(valuation.getGcId())) {
                    int useful = valuation.getUseful();
                    useful++;
                    valuation.setUseful(useful);
                    valuation.setLike(1);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
