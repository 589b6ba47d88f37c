/*
 * Builds a vertical personal-center screen from a list of section beans, choosing a child view for
 * each show_type and separating most sections with 10dp strips in the common background colour.
 * builderViews must run first: it clears the layout, creates the children, and keeps the show_type
 * 4 container in mMultiBlockContainer, which setMultiBlockData later fills with multi-block cards.
 * showRedDot and hideRedDotLabel walk the direct children built here and pass red-dot data to, or
 * clear it from, the group and horizontal item views. A show_type 6 banner stays hidden until its
 * permission request reports status 1.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.base.ib.permissions.RXPermissionManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.view.newblock.MultiBlockHolder;
import com.pelvolin.ui.personalcenter.bean.JPPersonalCenterBean;
import com.pelvolin.ui.personalcenter.bean.PersonRedDot;

import java.util.List;

import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;

public class PersonalContainerView extends LinearLayout {

    /**
     * Set as the tag of every PersonalGroupView child so hideRedDotLabel can pick those children
     * out by comparing tags.
     */
    public static final String PRESOAALGROUPVIEW_TAG = "PersonalGroupView";
    private Context mContext;
    /**
     * Null until builderViews meets a show_type 4 bean; if several such beans appear, it refers to
     * the last one. setMultiBlockData dereferences it, so builderViews must have created it first.
     */
    private LinearLayout mMultiBlockContainer;

    public PersonalContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(VERTICAL);
        mContext = context;
    }

    public PersonalContainerView(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
        mContext = context;
    }

    /**
     * removeAllViews makes a repeat call replace the previous children rather than append to them.
     * Beans whose show_type is not 1 to 6 add nothing. Example: types [1, 3, 2] give a group view,
     * a strip, a collect view, a horizontal view, a strip, and the final strip.
     */
    public void builderViews(final List<JPPersonalCenterBean> list) {
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            JPPersonalCenterBean bean = list.get(i);
            // Types 1 and 5 build the same view; the type is passed on so PersonalGroupView can
            // choose wallet or order rows for columns that have sub-items.
            if (bean.getShow_type() == 1 || bean.getShow_type() == 5) {
                PersonalGroupView pgv = new PersonalGroupView(mContext);
                pgv.builderViews(bean, bean.getShow_type());
                pgv.setTag(PRESOAALGROUPVIEW_TAG);
                this.addView(pgv);

                View lineView = new View(mContext);
                ViewGroup.LayoutParams paras = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(10));
                lineView.setBackgroundResource(R.color.common_bgcolor);
                addView(lineView, paras);
            } else if (bean.getShow_type() == 2) {
                HorizonItemView horisonView = new HorizonItemView(mContext);
                ViewGroup.LayoutParams paras = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                addView(horisonView, paras);
                horisonView.showData(list.get(i).getCenterColumn());

                View lineView = new View(mContext);
                ViewGroup.LayoutParams lineParas = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(10));
                lineView.setBackgroundResource(R.color.common_bgcolor);
                addView(lineView, lineParas);
            } else if (bean.getShow_type() == 3) {
                CollectTrackView collectTrackView = new CollectTrackView(mContext);
                collectTrackView.setTag("collectTrackView");
                collectTrackView.builderView(bean);
                addView(collectTrackView);
            }else if (bean.getShow_type() == 4) {
                // Starts with no children and stays GONE until addMultiBlockView adds a card.
                mMultiBlockContainer = new LinearLayout(getContext());
                mMultiBlockContainer.setOrientation(LinearLayout.VERTICAL);
                mMultiBlockContainer.setVisibility(GONE);
                addView(mMultiBlockContainer);
            }else if (bean.getShow_type() == 6) {
                final GDTUserBannerAdView adView = new GDTUserBannerAdView(mContext);
                // Hidden until addAdBanner reports that the permissions were granted.
                adView.setVisibility(GONE);
                addView(adView);
                addAdBanner(adView);
            }
        }
        // The closing strip is added in every case, so an empty list still leaves one 10dp strip.
        View lineView = new View(mContext);
        ViewGroup.LayoutParams lineParas = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(10));
        lineView.setBackgroundResource(R.color.common_bgcolor);
        addView(lineView, lineParas);
    }

    /**
     * Requests three permissions through RXPermissionManager with its no-dialog handler. Results
     * are observed on the Android main thread, so the visibility change and loadAd run on the UI
     * thread. Status 1 shows the banner and loads the ad; any other status leaves it hidden.
     */
    private void addAdBanner(final GDTUserBannerAdView adView) {
        RXPermissionManager.getInstance(mContext)
                .requestForPermission(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_COARSE_LOCATION"})
                .compose(RXPermissionManager.getInstance(mContext).defultHandlerNoDialog())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer status) {
                        if (status == 1) { // 通过
                            adView.setVisibility(VISIBLE);
                            adView.loadAd();
                        } else if (status == 2) { // 拒绝了
                        }
                    }
                });
    }


    public void setMultiBlockData(List<MultiBlockBean> multiBlockBeans) {
        // Earlier cards are cleared first, so each call replaces them; a null or empty list also
        // hides the container.
        mMultiBlockContainer.removeAllViews();
        if (multiBlockBeans != null && multiBlockBeans.size() > 0) {
            for (MultiBlockBean multiBlockBean : multiBlockBeans) {
                addMultiBlockView(multiBlockBean);
            }
        } else {
            mMultiBlockContainer.setVisibility(GONE);
        }
    }

    /**
     * Null beans and beans with no blocks are skipped, so no empty card or strip is added. Each
     * kept bean is wrapped in a JPGoodsBean for a MultiBlockHolder; its itemView is added, the
     * container is made visible, the server json is reported, and a 10dp strip follows the card.
     */
    private void addMultiBlockView(MultiBlockBean multiBlockBean) {
        if (multiBlockBean == null || multiBlockBean.blocks.isEmpty()) {
            return;
        }
        MultiBlockHolder holder = new MultiBlockHolder(new FrameLayout(getContext()));
        holder.setData(new JPGoodsBean(multiBlockBean));
        mMultiBlockContainer.addView(holder.itemView);
        mMultiBlockContainer.setVisibility(VISIBLE);
        holder.reportServerJson(multiBlockBean);

        View lineView = new View(mContext);
        ViewGroup.LayoutParams lineParas = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(10));
        lineView.setBackgroundResource(R.color.common_bgcolor);
        mMultiBlockContainer.addView(lineView, lineParas);
    }

    /**
     * Only direct children are checked, and each PersonalGroupView or HorizonItemView gets the
     * whole list. Nothing happens when the list is empty or the layout has no children.
     */
    public void showRedDot(List<PersonRedDot> redDotList) {
        int count = getChildCount();
        if (!MiscUtils.isEmpty(redDotList) && count > 0) {
            for (int i = 0; i < count; i++) {
                View view = getChildAt(i);
                if (view instanceof PersonalGroupView) {
                    PersonalGroupView personalView = (PersonalGroupView) view;
                    personalView.setRedDotLabel(redDotList);
                }
                if (view instanceof HorizonItemView) {
                    HorizonItemView personalView = (HorizonItemView) view;
                    personalView.setRedDotLabel(redDotList);
                }

            }
        }
    }

    /**
     * Group views are found by their string tag, not by type; strips and other untagged children
     * are skipped.
     */
    public void hideRedDotLabel() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            Object flagObj = view.getTag();
            if (flagObj instanceof String) {
                String flag = (String) flagObj;
                if (PRESOAALGROUPVIEW_TAG.equals(flag)) {
                    PersonalGroupView personalView = (PersonalGroupView) view;
                    personalView.hideRedDotLabel();
                }
            }
        }
    }


}
