/*
 * Builds the whole order evaluation form from an OrderEvaluateBean as a vertical stack of child
 * views. builderView first clears earlier children and then appends, top to bottom: an optional
 * top note, one EvaluateGoodsView per goods entry, a card of express star ratings, a comment view,
 * a question view and an optional bottom note. Rating changes are passed to the shared
 * EvaluateApplyPresent, which is also handed to each goods view. updateEvaluateGoodsView later
 * refreshes a single goods view, chosen by the index stored in the goods bean.
 */
package com.pelvolin.ui.order.evaluate.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.evaluate.bean.EvaluateQuestionBean;
import com.pelvolin.ui.order.evaluate.bean.OrderEvaluateBean;
import com.pelvolin.ui.order.evaluate.bean.OrderGoodsEvaluateBean;
import com.pelvolin.ui.order.evaluate.bean.ScoreItemBean;
import com.pelvolin.ui.order.evaluate.manager.EvaluateApplyPresent;
import com.pelvolin.ui.order.view.OrderCommentView;

import java.util.ArrayList;
import java.util.List;

public class EvaluateView extends LinearLayout {

    /**
     * Goods views kept by goods-list position, so the index a goods bean carries selects its view
     * in updateEvaluateGoodsView.
     */
    List<EvaluateGoodsView> evaluateGoodsViews = new ArrayList<EvaluateGoodsView>();

    public EvaluateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvaluateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void builderView(final EvaluateApplyPresent evaluateApplyPresent, OrderEvaluateBean bean) {
        // Clears earlier children so a rebuild doesn't stack a second copy of the form; the order
        // of the calls below is the order on screen.
        removeAllViews();
        setOrientation(VERTICAL);
        addTopTitleView( bean);
        addEvaluateApplyView(evaluateApplyPresent, bean);
        addExpressScoreViews(evaluateApplyPresent,bean);
        addCommentView(bean);
        addQuestionView(bean);
        addBottomTitleView(bean);
    }

    private void addExpressScoreViews(final EvaluateApplyPresent evaluateApplyPresent, OrderEvaluateBean bean){
        List<ScoreItemBean> scoreItemBeans = bean.getExpress_scores();
        String expressScoreTitle = bean.getExpress_score_title();

        // Nothing is added when there are no score items, so the title is never shown on its own.
        if(!scoreItemBeans.isEmpty()){
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setBackgroundColor(getResources().getColor(R.color.white));
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            /** 添加标题 **/
            if(!TextUtils.isEmpty(expressScoreTitle)){
                TextView textView = new TextView(getContext());
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                textView.setText(expressScoreTitle);
                // Margins go through dpToPx so the 18 dp spacing keeps the same physical size
                // across screen densities.
                layoutParams.leftMargin = MiscUtils.dpToPx(18);
                layoutParams.rightMargin = MiscUtils.dpToPx(18);
                layoutParams.topMargin = MiscUtils.dpToPx(18);
                linearLayout.addView(textView,layoutParams);
            }

            /** 添加评分项 **/
            for(int i = 0 ; i < scoreItemBeans.size() ; i++){
                /** 创建List中每一项 **/
                final ScoreItemBean scoreItemBean = scoreItemBeans.get(i);

                // Copied into a final local for the anonymous listener; it is the item's position
                // in express_scores, which is what the presenter receives.
                final int pos = i;

                View cell = LayoutInflater.from(getContext()).inflate(R.layout.star_score_view, null);
                TextView textView = (TextView) cell.findViewById(R.id.score_text);

                if(!TextUtils.isEmpty(scoreItemBean.getName())){
                    textView.setText(scoreItemBean.getName());
                }

                /** 获取星级打分控件 **/
                RatingBar ratingBar = (RatingBar) cell.findViewById(R.id.ratingBar);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // fromUser is not checked, so each rating change is forwarded as the item position
                // plus the float value the bar reports.
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        evaluateApplyPresent.updatedExpressScore(pos,rating);
                    }
                });

                layoutParams.leftMargin = MiscUtils.dpToPx(18);
                layoutParams.rightMargin = MiscUtils.dpToPx(18);
                linearLayout.addView(cell,layoutParams);
            }

            /** 添加到主界面 **/
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.addView(linearLayout, layoutParams);
        }
    }

    private void addEvaluateApplyView(EvaluateApplyPresent evaluateApplyPresent, OrderEvaluateBean bean){

        // A null or empty goods list adds no goods views and leaves evaluateGoodsViews unchanged.
        if (bean.getOrderGoodsEvaluateBeanList() != null && bean.getOrderGoodsEvaluateBeanList().size() > 0) {
            for (int i = 0; i < bean.getOrderGoodsEvaluateBeanList().size(); i++) {
                OrderGoodsEvaluateBean orderGoodsEvaluateBean = bean.getOrderGoodsEvaluateBeanList().get(i);
                EvaluateGoodsView goodsView = new EvaluateGoodsView(getContext());
                goodsView.builderView(evaluateApplyPresent, orderGoodsEvaluateBean);
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Inserted at i, so list position i holds the view built from goods entry i.
                evaluateGoodsViews.add(i,goodsView);
                this.addView(goodsView, layoutParams);
            }
        }
    }

    private void addTopTitleView(OrderEvaluateBean bean){
        if (!TextUtils.isEmpty(bean.getTopTitle())) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(getResources().getColor(R.color.common_grey_66));
            // setTextSize without a unit is in scaled pixels, so this is 12 sp.
            textView.setTextSize(12);
            textView.setText(bean.getTopTitle());
            textView.setGravity(Gravity.CENTER);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Padding and margins here are raw pixel counts, not passed through dpToPx, so their
            // physical size varies with density, unlike the bottom note's 18 dp margins.
            textView.setPadding(0,13,0,13);
            layoutParams.leftMargin = 18;
            layoutParams.rightMargin = 18;
            layoutParams.topMargin = 13;
            layoutParams.bottomMargin = 13;
            layoutParams.gravity = Gravity.CENTER;
            this.addView(textView, layoutParams);
        }
    }

    private void addQuestionView(OrderEvaluateBean bean){
        // Skipped entirely when the bean carries no question.
        if(bean != null && bean.getQuestionBean() != null){
            EvaluateQuestionBean questionBean = bean.getQuestionBean();
            EvaluateQuestionView questionView = new EvaluateQuestionView(getContext());
            questionView.builderView(questionBean);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.addView(questionView,layoutParams);
        }
    }

    private void addCommentView(OrderEvaluateBean bean){
        // The comment view is created only when there is a non-empty URL to pass to setData.
        if(bean != null && !TextUtils.isEmpty(bean.getShowEvaUrl())){
            OrderCommentView commentView = new OrderCommentView(getContext());
            commentView.setData(bean.getShowEvaUrl());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            this.addView(commentView,layoutParams);
        }
    }

    private void addBottomTitleView(OrderEvaluateBean bean){
        if (!TextUtils.isEmpty(bean.getBottomTitle())) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(getResources().getColor(R.color.common_grey_66));
            textView.setTextSize(12);
            textView.setText(bean.getBottomTitle());
            textView.setGravity(Gravity.CENTER);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = MiscUtils.dpToPx(18);
            layoutParams.rightMargin = MiscUtils.dpToPx(18);
            layoutParams.topMargin = MiscUtils.dpToPx(18);
            layoutParams.bottomMargin = MiscUtils.dpToPx(18);
            layoutParams.gravity = Gravity.CENTER;
            this.addView(textView, layoutParams);
        }
    }

    public void updateEvaluateGoodsView(OrderGoodsEvaluateBean bean){
        // The index must be a valid position in evaluateGoodsViews; a value outside the built
        // range makes List.get throw IndexOutOfBoundsException.
        int pos= bean.getIndex();
        evaluateGoodsViews.get(pos).updateView(bean);
    }
}
