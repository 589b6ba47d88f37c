/*
 * Shows an order's submitted review read-only, for the order number in the "content" extra.
 * onCreate reads the number, finds the views, then builds EvaluateDetailPresent with this activity
 * and starts the load; layer switching and the content layout go through the IEvaluateDetailView
 * methods. builderEvaluateDetailView takes the loaded EvaluateDetailBean and adds views to the
 * content LinearLayout in a fixed order: one EvaluateDetailView per goods item, then a white panel
 * of delivery scores, then an optional centred footer line. A reload from the content layout
 * repeats the same load.
 */
package com.pelvolin.ui.order.evaluate.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.base.ib.gui.SwipeBackActivity;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.order.evaluate.bean.EvaluateDetailBean;
import com.pelvolin.ui.order.evaluate.bean.EvaluateGoodsBean;
import com.pelvolin.ui.order.evaluate.bean.ScoreBean;
import com.pelvolin.ui.order.evaluate.bean.ScoreItemBean;
import com.pelvolin.ui.order.evaluate.iview.IEvaluateDetailView;
import com.pelvolin.ui.order.evaluate.manager.EvaluateDetailPresent;
import com.pelvolin.ui.order.evaluate.view.EvaluateDetailView;

public class EvaluateDetailActivity extends SwipeBackActivity implements IEvaluateDetailView{

    private JPBaseTitle title;
    private LinearLayout content;
    private ContentLayout content_layout;

    String order_no;
    private EvaluateDetailPresent present;

    /**
     * orderNo goes under "content", the key initData reads.
     */
    public static void startEvaluateDetailAct(Context context, String orderNo) {
        Intent intent = new Intent(context, EvaluateDetailActivity.class);
        intent.putExtra("content", orderNo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_detail);

        initData();
        initViews();
        // order_no is set by initData just above, before the presenter that needs it is built.
        present = new EvaluateDetailPresent(this,order_no);
        present.loadEvaluateDetail(true);
    }

    private void initData(){
        order_no = getIntent().getStringExtra("content");
    }

    private void initViews(){
        title = (JPBaseTitle) findViewById(R.id.title);
        title.showCenterText("购物评价");
        content_layout = (ContentLayout) findViewById(R.id.content_layout);
        content_layout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                present.loadEvaluateDetail(true);
            }
        });
        // Container that receives every view built from the loaded bean.
        content = (LinearLayout) findViewById(R.id.content);
    }

    @Override
    public void builderEvaluateDetailView(final EvaluateDetailBean detailBean) {
        // Each helper only adds views and nothing clears content first, so the call order here is
        // the top-to-bottom order on screen.
        addGoodsEvaluateView(detailBean);
        addExpressEvaluateViews(detailBean);
        addBottomTitleView(detailBean);
    }

    private void addGoodsEvaluateView(final EvaluateDetailBean detailBean){
        // A null or empty goods list adds nothing.
        if(detailBean.getGoodsBeen()!=null&& detailBean.getGoodsBeen().size()>0) {
            for (int i = 0; i < detailBean.getGoodsBeen().size(); i++) {
                EvaluateGoodsBean goodsBean = detailBean.getGoodsBeen().get(i);
                EvaluateDetailView detailView = new EvaluateDetailView(this);
                detailView.builderView(goodsBean);
                // Each goods view takes the full width and wraps its height.
                LinearLayout.LayoutParams detailViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                content.addView(detailView, detailViewParams);
            }
        }
    }

    private void addExpressEvaluateViews(final EvaluateDetailBean detailBean){
        ScoreBean express = detailBean.getExpress();
        // With no express score bean, the whole delivery panel is left out.
        if(express!=null) {
            LinearLayout LLEvaluateView = new LinearLayout(this);
            LLEvaluateView.setBackgroundColor(getResources().getColor(R.color.white));
            LLEvaluateView.setOrientation(LinearLayout.VERTICAL);
            // The title row appears only when the title is non-empty, with 18dp margins on the
            // left, right and top.
            if (!TextUtils.isEmpty(express.getTitle())) {
                TextView titleText = new TextView(this);
                LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                titleText.setText(express.getTitle());
                paramsTitle.leftMargin= MiscUtils.dpToPx(18);
                paramsTitle.rightMargin = MiscUtils.dpToPx(18);
                paramsTitle.topMargin = MiscUtils.dpToPx(18);
                LLEvaluateView.addView(titleText, paramsTitle);
            }

            // Each score item inflates its own star_score_view row with the name and a star bar.
            if (express != null && express.getScore() != null && express.getScore().size() > 0) {
                for (int i = 0; i < express.getScore().size(); i++) {
                    ScoreItemBean scoreItemBean = express.getScore().get(i);
                    View scoreItemView = LayoutInflater.from(this).inflate(R.layout.star_score_view,null);
                    TextView score_text = (TextView)scoreItemView.findViewById(R.id.score_text);
                    // An empty name leaves whatever text the inflated layout already has.
                    if(!TextUtils.isEmpty(scoreItemBean.getName())){
                        score_text.setText(scoreItemBean.getName());
                    }

                    RatingBar scoreBar = (RatingBar)scoreItemView.findViewById(R.id.ratingBar);
                    // As an indicator the bar only shows the stored value and the user can't
                    // change it.
                    scoreBar.setIsIndicator(true);
                    scoreBar.setRating(scoreItemBean.getValue());

                    LinearLayout.LayoutParams paramsTitle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramsTitle.leftMargin= MiscUtils.dpToPx(18);
                    paramsTitle.rightMargin = MiscUtils.dpToPx(18);
                    LLEvaluateView.addView(scoreItemView, paramsTitle);
                }
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 10dp top margin separates the panel from the goods views above it.
            params.topMargin= MiscUtils.dpToPx(10);
            content.addView(LLEvaluateView,  params);
        }
    }

    private void addBottomTitleView(final EvaluateDetailBean detailBean){
        // The footer is added only when the bottom title is non-empty.
        if(!TextUtils.isEmpty(detailBean.getBottomTitle())){
            TextView bottom_title = new TextView(this);
            bottom_title.setTextColor(getResources().getColor(R.color.common_grey_66));
            // setTextSize with a plain number is in sp, so this is 12sp.
            bottom_title.setTextSize(12);
            bottom_title.setText(detailBean.getBottomTitle());
            bottom_title.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, unlike the dpToPx margins used for the delivery panel.
            params.leftMargin = 18;
            params.rightMargin = 18;
            params.topMargin = 13;
            params.bottomMargin = 13;
            params.gravity = Gravity.CENTER;
            content.addView(bottom_title,params);
        }
    }

    @Override
    public void setNowContentViewLayer(int layer) {
        content_layout.setViewLayer(layer);
    }

    @Override
    public Activity getDependType() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return content_layout;
    }

}
