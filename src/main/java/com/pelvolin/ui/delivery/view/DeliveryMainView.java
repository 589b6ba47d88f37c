/*
 * Renders one express package as a header, a detail panel and a column of trace rows, ending in a
 * "more" row that expands the card. setData rebuilds the trace rows from the package bean and
 * keeps them in mDeliveryListInfoViewList, so that doOpenOrClose can toggle them later. Closing
 * hides the detail panel and every row but the first and shows the "more" row. Opening shows
 * everything and hides the "more" row. Both report the new state, with the package, to the
 * registered listener. init builds moreLayout once, and each setData call re-adds it after the
 * rows.
 */
package com.pelvolin.ui.delivery.view;

import android.content.Context;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.delivery.bean.MultexpressBean;
import com.pelvolin.ui.delivery.manager.MultdexExpessPresenter;
import com.transitionseverywhere.TransitionManager;

import java.util.ArrayList;
import java.util.List;

public class DeliveryMainView extends FrameLayout {

    private DeliveryHeaderView mDeliveryHeaderView;
    private DeliveryInfoView mDeliveryInfoView;

    private LinearLayout mLinearLayout;
    private LinearLayout moreLayout;

    /**
     * Rows added by the latest setData, in display order. Index 0 is the row that stays visible
     * when the card is closed.
     */
    private List<DeliveryListInfoView> mDeliveryListInfoViewList;

    private OnOpenChangeLister mOnOpenChangeLister;

    /**
     * Package from the last setData, passed back to the listener on every open or close call; it
     * is null until setData runs.
     */
    private MultexpressBean.ExpressPackageBean expressPackageBean;

    public interface OnOpenChangeLister{
        void changeOpenState(MultexpressBean.ExpressPackageBean expressPackageBean,boolean open);
    }

    public DeliveryMainView(Context context) {
        super(context);
        init();
    }

    public DeliveryMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DeliveryMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        mDeliveryListInfoViewList = new ArrayList<>();
        // With a null root the XML root's layout params are dropped. addView then gives it
        // FrameLayout's default params, which are MATCH_PARENT in both directions.
        View view = View.inflate(getContext(), R.layout.delivery_main_layout,null);
        addView(view);

        mDeliveryHeaderView = (DeliveryHeaderView) findViewById(R.id.mDeliveryHeaderView);
        mDeliveryInfoView = (DeliveryInfoView) findViewById(R.id.mDeliveryInfoView);
        mLinearLayout = (LinearLayout) findViewById(R.id.mLinearLayout);

        //查看更多布局
        moreLayout = new LinearLayout(getContext());
        moreLayout.setGravity(Gravity.CENTER);

        TextView textView = new TextView(getContext());
        textView.setText("查看更多   ");
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.common_grey_33));
        textView.setMinimumHeight(MiscUtils.dpToPx(30.0F));
        textView.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.describe_arrow_down));

        moreLayout.addView(textView);
        moreLayout.addView(imageView);

    }

    /**
     * setData applies no open or closed state itself. New rows start visible, and moreLayout keeps
     * whatever visibility the last doOpenOrClose gave it.
     */
    public void setData(String title,final MultdexExpessPresenter multdexExpessPresenter,final MultexpressBean.ExpressPackageBean expressPackageBean){

        // This also detaches moreLayout, so re-adding it below doesn't fail on a view that already
        // has a parent.
        mLinearLayout.removeAllViews();
        mDeliveryListInfoViewList.clear();

        this.expressPackageBean = expressPackageBean;

        mDeliveryHeaderView.setData(title,expressPackageBean);
        mDeliveryInfoView.setData(multdexExpessPresenter,expressPackageBean);

        //添加物流信息
        Space space = new Space(getContext());
        space.setMinimumHeight(MiscUtils.dpToPx(16.0F));
        mLinearLayout.addView(space);
        // With no traces, one row is built from the default trace and flagged as the first.
        // Otherwise only index 0 gets true. For example, 3 traces give flags true, false, false,
        // and mLinearLayout ends with 5 children: the spacer, 3 rows and moreLayout.
        if(expressPackageBean.getList().size() == 0){
            DeliveryListInfoView mDeliveryListInfoView = new DeliveryListInfoView(getContext());
            mDeliveryListInfoView.setData(true,new MultexpressBean.ListBean(expressPackageBean.getDefaultTrace()));
            mLinearLayout.addView(mDeliveryListInfoView);

            mDeliveryListInfoViewList.add(mDeliveryListInfoView);
        }else{
            for(int i=0;i<expressPackageBean.getList().size();i++){
                DeliveryListInfoView mDeliveryListInfoView = new DeliveryListInfoView(getContext());
                mDeliveryListInfoView.setData(i == 0,expressPackageBean.getList().get(i));
                mLinearLayout.addView(mDeliveryListInfoView);

                mDeliveryListInfoViewList.add(mDeliveryListInfoView);
            }
        }

        mLinearLayout.addView(moreLayout);

        moreLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The card counts as closed when the detail panel isn't visible, so the click
                // opens it. moreLayout is GONE while the card is open, so in practice this click
                // only opens.
                doOpenOrClose(true,mDeliveryInfoView.getVisibility() != VISIBLE);

            }
        });

        // Strips every "快递包裹" from the title before wrapping it. For example, "快递包裹1" becomes
        // "包裹1商品清单".
        final String fTitle = "包裹" + title.replaceAll("快递包裹", "") + "商品清单";
        mDeliveryHeaderView.getMainLayout().setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                multdexExpessPresenter.clickPackageInfoButton(fTitle,expressPackageBean);
            }
        });
    }

    public void doOpenOrClose(boolean isAnim,boolean isOpen){

        if(isAnim){
            // Records the parent's current layout so that the visibility changes below animate.
            // The cast requires the parent to be a ViewGroup.
            TransitionManager.beginDelayedTransition((ViewGroup) getParent());
        }

        if(!isOpen){
            //关闭
            mDeliveryInfoView.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
            for(int i=0;i<mDeliveryListInfoViewList.size();i++){
                mDeliveryListInfoViewList.get(i).setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            }
        }else{

            mDeliveryInfoView.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
            for(int i=0;i<mDeliveryListInfoViewList.size();i++){
                mDeliveryListInfoViewList.get(i).setVisibility(View.VISIBLE);
            }
        }

        // Fires on every call, even when the state doesn't change.
        if(mOnOpenChangeLister != null){
            mOnOpenChangeLister.changeOpenState(expressPackageBean,isOpen);
        }
    }

    public void setOnOpenChangeLister(OnOpenChangeLister mOnOpenChangeLister) {
        this.mOnOpenChangeLister = mOnOpenChangeLister;
    }
}
