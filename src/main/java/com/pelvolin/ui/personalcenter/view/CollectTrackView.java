/*
 * Shows a row of personal-center columns such as favorite goods, favorite stores and the browsing
 * footprint, each with a count, an optional hint icon, a red dot and a placeholder image, followed
 * by a 10dp divider. builderView lays out the row from a JPPersonalCenterBean, and updateTrackView
 * later refreshes counts and images in place by finding the row through its tag. Counts come from
 * ReadCountMessageManager's red bean, or for the footprint from the cached browse record. For
 * readShow "2" items, the red dot compares the server number with a per-item number cached under
 * "number_reddot", which onClick updates.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.personalcenter.bean.JPCenterColumnBean;
import com.pelvolin.ui.personalcenter.bean.JPPersonalCenterBean;
import com.pelvolin.ui.personalcenter.bean.PersonRedDot;
import com.pelvolin.ui.personalcenter.bean.PersonalCenterRedBean;
import com.pelvolin.ui.personalcenter.manager.ReadCountMessageManager;

import java.util.HashMap;
import java.util.List;

public class CollectTrackView extends LinearLayout implements View.OnClickListener {

    /**
     * Item keys compared with JPCenterColumnBean.getItem() to pick the placeholder drawable;
     * FOOTPRINT_ITEM also takes its count from the local browse record.
     */
    public static final String FAVOR_GOODS_ITEM = "favorite";
    public static final String FAVOR_STORE_ITEM = "store";
    public static final String FOOTPRINT_ITEM = "footprint";


    private JPPersonalCenterBean personalCenterBean;
    /**
     * Tag set on the inner row so that updateTrackView can find it with findViewWithTag.
     */
    private static final String COLLECT_TRACK_TAG = "collectTrack";

    public CollectTrackView(Context context) {
        super(context);
    }

    public CollectTrackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void builderView(JPPersonalCenterBean personalCenterBean) {

        setOrientation(LinearLayout.VERTICAL);
        // Clearing first lets builderView be called again with new data without stacking rows.
        removeAllViews();

        this.personalCenterBean = personalCenterBean;
        // A null bean or an empty column list hides the whole view and adds nothing.
        if (personalCenterBean == null || MiscUtils.isEmpty(personalCenterBean.getCenterColumn())) {
            setVisibility(GONE);
            return;
        }else {
            setVisibility(VISIBLE);
        }
        addCollectTrackItemViews();
        addHolderView();
    }

    public void addCollectTrackItemViews() {
        // A new LinearLayout is horizontal by default, and weight 1 on each child splits the width
        // evenly, e.g. three columns each take a third.
        LinearLayout linearLayout = new LinearLayout(getContext());
        for (JPCenterColumnBean bean : personalCenterBean.getCenterColumn()) {
            if (bean != null) {
                View itemView = LayoutInflater.from(getContext()).inflate(
                        R.layout.collect_track_item, null);
                TextView titleTv = (TextView) itemView.findViewById(R.id.title);
                if(!TextUtils.isEmpty(bean.getTitle())){
                    titleTv.setText(bean.getTitle());
                }
                TextView numTv = (TextView) itemView.findViewById(R.id.num);

                ImageView hintIv = (ImageView) itemView.findViewById(R.id.hintIv);
                // The hint icon appears only for a logged-in user whose column has a non-empty
                // icon URL.
                if(!TextUtils.isEmpty(bean.getIcon()) && UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()){
                    hintIv.setVisibility(VISIBLE);
                    GlideImageManager.getInstance().loadImage(getContext(),bean.getIcon(),3,hintIv);
                }else {
                    hintIv.setVisibility(View.GONE);
                }


                View redDot = itemView.findViewById(R.id.redDot);
                //处理数字显示逻辑
                builderNumText(numTv, bean.getItem(), redDot);

                ImageView imageView = (ImageView) itemView.findViewById(R.id.imgs);
                builderCollectTrackImg(imageView, bean);
                // Each item gets two tags: the keyed tag holds the whole bean for navigation in
                // onClick, and the plain tag holds the item key string that updateTrackView and
                // onClick cast back to String.
                itemView.setTag(R.id.personal_order_tag, bean);
                itemView.setTag(bean.getItem());
                itemView.setOnClickListener(this);

                LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                cParams.weight = 1;
                linearLayout.addView(itemView, cParams);
            }
        }

        linearLayout.setTag(COLLECT_TRACK_TAG);
        addView(linearLayout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    }

    public void addHolderView() {
        View divider = new View(getContext());
        // A 10dp band in the common background colour separates this block from what follows.
        divider.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
        addView(divider,LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(10));
    }

    /**
     * 更新已收藏、足迹数值
     */
    public void updateTrackView() {
        View view = findViewWithTag(COLLECT_TRACK_TAG);
        // Does nothing when builderView has not added the row, e.g. after it hid the view for
        // empty data.
        if (view instanceof LinearLayout && ((LinearLayout) view).getChildCount() > 0) {
            LinearLayout linearLayout = (LinearLayout) view;
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View itemView = linearLayout.getChildAt(i);
                TextView numText = (TextView) itemView.findViewById(R.id.num);

                View redDot = itemView.findViewById(R.id.redDot);

                String item = (String) itemView.getTag();
                builderNumText(numText, item, redDot);

                ImageView itemIicon  = (ImageView) itemView.findViewById(R.id.imgs);

                // Same rule as builderCollectTrackImg: the image is hidden when logged in and
                // shown when logged out, so it takes the place of the count.
                if(UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()){
                    itemIicon.setVisibility(GONE);
                }else {
                    itemIicon.setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * 处理数字显示逻辑
     */
    private void builderNumText(TextView numText, String item,View redDot) {
        //显示个人中心item数字的逻辑，对于已收藏和足迹没有数字时显示0
        if(UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            // A logged-in user always sees a number, with "0" as the fallback when no count
            // applies.
            numText.setVisibility(VISIBLE);
            numText.setText("0");

            if (FOOTPRINT_ITEM.equals(item)) {
                String newBrowseRecord = (String) CacheManager2.get("newBrowseRecord");
                List<JPGoodsBean> browseRecords = null;
                try {
                    // fastjson parses the cached string. A parse failure drops the cache entry so
                    // later calls do not hit it again, and the count stays at 0.
                    browseRecords = JSONObject.parseArray(newBrowseRecord, JPGoodsBean.class);
                } catch (Exception e) {
                    CacheManager2.remove("newBrowseRecord");
                }

                if (!MiscUtils.isEmpty(browseRecords)) {
                    numText.setText(String.valueOf(browseRecords.size()));
                }
            }else if(ReadCountMessageManager.getInstance().getPersonalCenterRedBean()!=null
                    && ReadCountMessageManager.getInstance().getPersonalCenterRedBean().getMap()!= null
                    && !TextUtils.isEmpty(item)){
                PersonalCenterRedBean redBean =  ReadCountMessageManager.getInstance().getPersonalCenterRedBean();
                // Items with no value in the red bean map keep the "0" text and their red dot
                // unchanged.
                if(!TextUtils.isEmpty(redBean.getMap().get(item))){
                    numText.setText(redBean.getMap().get(item));

                    List<PersonRedDot> redDotList =  redBean.getPersonalContent();
                    if(redDotList!=null && redDotList.size()>0){
                        for(PersonRedDot redDotL:redDotList){
                            if(item.equals(redDotL.getItem())){
                                //是否显示红点，0：不显示、1：显示、2：按数字变化决定
                                String readShow = redDotL.getReadShow();
                                if("0".equals(readShow)){
                                    redDot.setVisibility(GONE);
                                }else if("1".equals(readShow)){
                                    redDot.setVisibility(VISIBLE);
                                }else if("2".equals(readShow)){
                                    numRedDot(redDot,redDotL);
                                }
                            }
                        }
                    }
                }
            }
        }else {
            // When logged out, neither the count nor the red dot is shown.
            numText.setVisibility(GONE);
            redDot.setVisibility(GONE);
        }
    }

    /**
     * 数字显示的时候，数字需要变动的时候，红点才能显示
     */
    private void numRedDot(View redDot, PersonRedDot redDotL) {
        String dotNum = redDotL.getNumber();

        // Last number the user saw for each item, written by onClick.
        HashMap<String,String> numMap = (HashMap<String, String>) CacheManager2.get("number_reddot");
        String number = null;
        if(numMap!=null){
            number = numMap.get(redDotL.getItem());
        }

        if(UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn() && !TextUtils.isEmpty(dotNum)){
            int readNum = MiscUtils.toInt(dotNum);
            int localNum = MiscUtils.toInt(number);
            // The dot shows only when the server number is positive and above the one last seen:
            // server "5" against cached "3" shows it, while "5" against "5" hides it. When logged
            // out, or when the number is empty, visibility is left unchanged.
            if(readNum > 0 && readNum > localNum){
                redDot.setVisibility(VISIBLE);
            }else {
                redDot.setVisibility(GONE);
            }
        }
    }


    private void builderCollectTrackImg(ImageView imageView, JPCenterColumnBean bean) {
        int defaultImgId = R.drawable.default_icon_pic;
        String url = bean.getLogo();
        // Unknown items keep default_icon_pic as the placeholder while the logo URL loads.
        if (FAVOR_GOODS_ITEM.equals(bean.getItem())) {
            defaultImgId = R.drawable.favor_goods;
        } else if (FAVOR_STORE_ITEM.equals(bean.getItem())) {
            defaultImgId = R.drawable.favor_store;
        } else if (FOOTPRINT_ITEM.equals(bean.getItem())) {
            defaultImgId = R.drawable.footprint;
        }
        GlideImageManager.getInstance().loadImageWithPlaceholder(getContext(), url, -1, defaultImgId, imageView);

        if(!UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()){
            imageView.setVisibility(VISIBLE);
        }else {
            imageView.setVisibility(GONE);
        }
    }

    /**
     * For readShow "2" items, a click records the current number as seen and hides the dot, so
     * numRedDot keeps it hidden until the server number grows. The column link then opens and the
     * click is sent to ZhugeManager and StatistFacade.
     */
    @Override
    public void onClick(View v) {
        String item = (String) v.getTag();
        PersonRedDot redDot =  ReadCountMessageManager.getInstance().getPersonRedDotByItem(item);
        if(redDot!=null){
            if("2".equals(redDot.getReadShow())){
                HashMap<String,String> numMap = (HashMap<String, String>) CacheManager2.get("number_reddot");
                if(numMap==null){
                    numMap = new HashMap<>();
                }
                v.findViewById(R.id.redDot).setVisibility(GONE);
                numMap.put(redDot.getItem(),redDot.getNumber());
                CacheManager2.put("number_reddot",numMap);
            }
        }

        Object object = v.getTag(R.id.personal_order_tag);
        if (object instanceof JPCenterColumnBean) {
            JPCenterColumnBean bean = (JPCenterColumnBean) object;
            Controller.startActivity(Controller.createIntent(Controller.parseLink(bean.getLink())));
            ZhugeManager.track2("个人中心", ZhugeManager.buildParams("栏目", bean.getTitle()));
            StatistFacade.logEventWithLabel("click_center_item", bean.getItem());
        }
    }
}
