/*
 * Shows one submitted goods evaluation as read-only: the product image, two value texts, the
 * written content, one rating row per score and a grid of attached images. builderView drops any
 * previous content and inflates a fresh layout on each call, so the same view can be rebound to
 * another bean. The view fields stay null until builderView first runs.
 */
package com.pelvolin.ui.order.evaluate.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.evaluate.bean.EvaluateGoodsBean;
import com.pelvolin.ui.order.evaluate.bean.ImgItemBean;
import com.pelvolin.ui.order.evaluate.bean.ScoreBean;
import com.pelvolin.ui.order.evaluate.bean.ScoreItemBean;
import com.pelvolin.ui.order.evaluate.gui.adapter.EvaluateDetailAdapter;

import java.util.List;

/*
 * 评价详情
 */
public class EvaluateDetailView extends LinearLayout{

    ImageView goods_img;
    TextView evaluate_detail_text;
    GridView star_grid;
    TextView av_zvalue;
    TextView av_fvalue;
    private LinearLayout goodsScore;
    EvaluateDetailAdapter adapter;

    View mView;
    EvaluateGoodsBean  starGoodsBean;
    public EvaluateDetailView(Context context) {
        super(context);
    }
    public EvaluateDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public EvaluateDetailView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView(){
        // Inflated with no parent; builderView attaches it afterwards at match-parent size.
        mView=LayoutInflater.from(getContext()).inflate(R.layout.evaluate_detail_view, null);
        goods_img=(ImageView) mView.findViewById(R.id.goods_img);
        evaluate_detail_text=(TextView) mView.findViewById(R.id.evaluate_detail_text);
        goodsScore = (LinearLayout) mView.findViewById(R.id. goodsScore);
        star_grid=(GridView) mView.findViewById(R.id.star_grid);
        av_zvalue = (TextView) mView.findViewById(R.id.av_zvalue);
        av_fvalue = (TextView) mView.findViewById(R.id.av_fvalue);
    }

    public void builderView(EvaluateGoodsBean starGoodsBean){
        // Removing the old children first keeps repeated binds from stacking layouts.
        removeAllViews();
        initView();
        addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        GlideImageManager.getInstance().loadImage(getContext(), starGoodsBean.getImage(), 0, goods_img);
        // Each text is set only when non-empty, so otherwise the layout's own text stays.
        if(!TextUtils.isEmpty(starGoodsBean.getAv_zvalue())){
            av_zvalue.setText(starGoodsBean.getAv_zvalue());
        }
        if(!TextUtils.isEmpty(starGoodsBean.getAv_fvalue())){
            av_fvalue.setText(starGoodsBean.getAv_fvalue());
        }
        if(!TextUtils.isEmpty(starGoodsBean.getContent())){
            evaluate_detail_text.setText(starGoodsBean.getContent());
        }
        addGoodsScoreViews(starGoodsBean);
        // The grid is hidden first and shown only for a non-empty image list, so a rebind with a
        // null or empty list leaves no stale grid.
        star_grid.setVisibility(View.GONE);
        List<ImgItemBean> imgList=starGoodsBean.getImgs();
        if(imgList!=null&&imgList.size()>0) {
            adapter=new EvaluateDetailAdapter(getContext(),imgList);
            star_grid.setAdapter(adapter);
            star_grid.setVisibility(View.VISIBLE);
        }
    }

    private void addGoodsScoreViews(EvaluateGoodsBean starGoodsBean) {
        // Keeps the bound bean in a field.
        this.starGoodsBean = starGoodsBean;
        goodsScore.removeAllViews();
        ScoreBean starScoreBean = starGoodsBean.getStarScoreBean();
        // A null score bean, a null list or an empty list adds no rows.
        if(starScoreBean!=null&&starScoreBean.getScore()!=null&&starScoreBean.getScore().size()>0) {
            for(int i=0;i<starScoreBean.getScore().size();i++) {
                ScoreItemBean ScoreItemBean=starScoreBean.getScore().get(i);
                // One inflated row per score item, each holding the item's name and its value on a
                // rating bar.
                View view= LayoutInflater.from(getContext()).inflate(R.layout.star_score_view, null);
                TextView score_text=(TextView) view.findViewById(R.id.score_text);
                if(!TextUtils.isEmpty(ScoreItemBean.getName())) {
                    score_text.setText(ScoreItemBean.getName());
                }
                RatingBar ratingBar=(RatingBar) view.findViewById(R.id.ratingBar);
                // Indicator mode makes the stars display-only, so touches cannot change the shown
                // value.
                ratingBar.setIsIndicator(true);
                ratingBar.setRating(ScoreItemBean.getValue());
                goodsScore.addView(view,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            };
        }
    }
}
