/*
 * Renders one row of personal-center shortcut entries from a JPCenterColumnBean, with one inflated
 * item per sub entry, and keeps each item's badge and coupon-tip position up to date afterwards.
 * builderViews clears and rebuilds the row. Each item carries its sub bean for click handling and
 * its item key as a plain tag, and the later update methods find items again by that key. Badge
 * counts come from the shared map held by ReadCountMessageManager, read when an item is built and
 * again whenever updateOrderNumber is called. updateLikeCoupon only finds items after builderViews
 * has added them, and it reports an item's window position through EventBus.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.JKYUserCenterCouponTipsEventBean;
import com.pelvolin.ui.personalcenter.bean.JPCenterColumnBean;
import com.pelvolin.ui.personalcenter.manager.ReadCountMessageManager;

import java.util.List;

import org.simple.eventbus.EventBus;

public class PersonalOrderView extends LinearLayout implements View.OnClickListener {

    /**
     * Divider below the row; it is hidden when this row is the last module.
     */
    private View line;
    /**
     * Container that holds the item views; every rebuild and update walks its children.
     */
    private LinearLayout content;

    /**
     * Item keys from the sub beans. setImageSrc maps each key to its default icon, and the same
     * keys index the badge map.
     */
    public final static String PERSONAL_ORDER_AFTERSALES_ITEM = "service";
    public final static String PERSONAL_ORDER_DCT_ITEM = "gopintuan";
    public final static String PERSONAL_ORDER_PJFX_ITEM = "backnow";
    public final static String PERSONAL_ORDER_DFK_ITEM = "nopay";
    public final static String PERSONAL_ORDER_DFH_ITEM = "tobeshipped";
    public final static String PERSONAL_ORDER_DSH_ITEM = "transport";

    public final static String PERSONAL_TBORDER = "tborder";
    public final static String PERSONAL_TBFAVOR = "tbfavor";
    public final static String PERSONAL_TBCART = "tbcart";
    public final static String PERSONAL_TBRECORD = "tbrecord";
    public final static String PERSONAL_COUPONS_ACQUIRED = "tbcoupon";

    public PersonalOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PersonalOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonalOrderView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates the layout into this view itself, so content and line exist before any later call.
     */
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.personal_order, this);
        content = (LinearLayout) view.findViewById(R.id.content);
        line = view.findViewById(R.id.line);

    }

    /**
     * Always clears old items first, so calling it again replaces the row instead of appending to
     * it. A null column or an empty sub list hides the whole view. Otherwise items are added in
     * list order, so three sub beans give three items from left to right.
     */
    public void builderViews(JPCenterColumnBean temp, boolean isLastModule) {
        content.removeAllViews();
        if (temp == null || MiscUtils.isEmpty(temp.getSub())) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            List<JPCenterColumnBean.JPSubBean> mList = temp.getSub();
            for (int i = 0; i < mList.size(); i++) {
                addPersonalOrderItemView(mList.get(i));
            }
            if (isLastModule) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
        }
    }

    private void addPersonalOrderItemView(JPCenterColumnBean.JPSubBean bean) {
        // Inflated with a null parent, so the weighted LayoutParams below take effect when it is
        // added to content.
        View mItemView = LayoutInflater.from(getContext()).inflate(R.layout.jp_user_horizontal_item, null);
        mItemView.setBackgroundResource(R.drawable.common_white_btn);
        // Weight 1 on every item makes the items split the row's spare width equally.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // The keyed tag holds the whole bean for onClick. The plain tag holds only the item key,
        // which updateOrderNumber and updateLikeCoupon cast to String to match items.
        mItemView.setTag(R.id.personal_order_tag, bean);
        mItemView.setTag(bean.getItem());
        mItemView.setOnClickListener(this);
        builderPersonalOrderItemView(mItemView, bean);
        content.addView(mItemView, layoutParams);
    }


    /**
     * Fills in the title, icon and badge of one item. The badge is set here only if the shared
     * red-dot map already exists; otherwise the number view keeps its layout default until
     * updateOrderNumber runs.
     */
    private void builderPersonalOrderItemView(View view, JPCenterColumnBean.JPSubBean bean) {
        ((TextView) view.findViewById(R.id.jp_user_item_title)).setText(bean.getTitle());
        ImageView imageView = (ImageView) view.findViewById(R.id.jp_user_item_img);
        TextView mTvNum = (TextView) view.findViewById(R.id.jp_user_item_order_number);
        setImageSrc(imageView, bean);
        if(ReadCountMessageManager.getInstance().getPersonalCenterRedBean() != null && ReadCountMessageManager.getInstance().getPersonalCenterRedBean().getMap() != null){
            builderOrderRedNum(mTvNum, ReadCountMessageManager.getInstance().getPersonalCenterRedBean().getMap().get(bean.getItem()));
        }
    }

    /**
     * Loads the logo URL with a default drawable chosen by item key. A null bean keeps the empty
     * URL and the generic default icon.
     */
    private void setImageSrc(ImageView imageView, JPCenterColumnBean.JPSubBean bean) {
        int defaultResId = R.drawable.default_icon_pic;
        String url = "";
        if (bean != null) {
            url = bean.getLogo();
            // A switch on a null String throws NullPointerException, so a null item becomes an
            // empty string, which matches no case and keeps default_icon_pic.
            switch (bean.getItem() == null ? "" : bean.getItem()) {
                case PERSONAL_ORDER_DFK_ITEM:
                    defaultResId = R.drawable.my_nopay;
                    break;
                case PERSONAL_ORDER_DSH_ITEM:
                    defaultResId = R.drawable.my_logistic;
                    break;
                case PERSONAL_ORDER_AFTERSALES_ITEM:
                    defaultResId = R.drawable.my_afterservice;
                    break;
                case PERSONAL_ORDER_DFH_ITEM:
                    defaultResId = R.drawable.pay_delivery;
                    break;
                case PERSONAL_ORDER_PJFX_ITEM:
                    defaultResId = R.drawable.my_pjfx;
                    break;
                case PERSONAL_ORDER_DCT_ITEM:
                    defaultResId = R.drawable.my_dct;
                    break;
                case PERSONAL_TBORDER:
                    defaultResId = R.drawable.tb_order;
                    break;
                case PERSONAL_TBFAVOR:
                    defaultResId = R.drawable.tb_favor;
                    break;
                case PERSONAL_TBCART:
                    defaultResId = R.drawable.tb_cart;
                    break;
                case PERSONAL_TBRECORD:
                    defaultResId = R.drawable.tb_record;
                    break;
                case PERSONAL_COUPONS_ACQUIRED:
                    defaultResId = R.drawable.tb_acquired;
                    break;
            }
        }
        GlideImageManager.getInstance().loadImage(getContext(), url, -1, defaultResId, imageView);
    }

    @Override
    public void onClick(View v) {
        // Reads the keyed tag set in addPersonalOrderItemView, so only views built by this class
        // react to clicks.
        Object object = v.getTag(R.id.personal_order_tag);
        if (object instanceof JPCenterColumnBean.JPSubBean) {
            JPCenterColumnBean.JPSubBean urlBean = (JPCenterColumnBean.JPSubBean) object;
            // Each click is reported to both analytics services, with the item's title and key,
            // before navigating.
            ZhugeManager.trackEventParams("个人中心", ZhugeManager.buildParams(new String[]{"栏目", urlBean.getTitle()}));

            StatistFacade.logEventWithLabel("click_center_item", urlBean.getItem());
            // A non-empty link takes priority. Without a link, an item that has a key only shows a
            // toast built from its title, and an item with neither does nothing beyond the
            // tracking above.
            if (!TextUtils.isEmpty(urlBean.getLink())) {
                Controller.openLink(urlBean.getLink());
            } else {
                if (!TextUtils.isEmpty(urlBean.getItem()))
                    ToastUtil.showToast("跳转到" + urlBean.getTitle());
            }
        }
    }

    /**
     * Refreshes every item's badge from the current shared map without rebuilding the row, for use
     * after the counts change.
     */
    public void updateOrderNumber() {
        if (content != null && content.getChildCount() > 0) {
            for (int i = 0; i < content.getChildCount(); i++) {
                // The try sits inside the loop, so an exception for one child, such as a tag that
                // is not a String, is printed and the remaining children still update.
                try {
                    View view = content.getChildAt(i);
                    if (view != null && view.getTag() != null) {
                        String item = (String) view.getTag();
                        if(ReadCountMessageManager.getInstance().getPersonalCenterRedBean() != null && ReadCountMessageManager.getInstance().getPersonalCenterRedBean().getMap() != null){
                            String status_message = ReadCountMessageManager.getInstance().getPersonalCenterRedBean().getMap().get(item);
                            builderOrderRedNum((TextView) view.findViewById(R.id.jp_user_item_order_number), status_message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the badge only when the count is non-empty, is not "0" and the user is logged in; any
     * other case hides it. Counts above 99 are capped in the text, so "150" shows "99+" while "7"
     * shows "7".
     */
    private void builderOrderRedNum(final TextView orderNumberTv, String num) {
        if (orderNumberTv != null) {
            if (!TextUtils.isEmpty(num) && !"0".equals(num) && UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
                orderNumberTv.setVisibility(VISIBLE);
                orderNumberTv.setBackgroundResource(R.drawable.jp_user_nopay_circle);
                orderNumberTv.setText(Integer.parseInt(num) > 99 ? "99+" : num);
            } else {
                orderNumberTv.setVisibility(GONE);
            }
        }
    }



    /**
     * Finds the item whose key equals itemname and posts its window position, together with msg,
     * to EventBus under the tag JKYUserCenterCouponTipsEventBean. An empty itemname matches no
     * item. The show flag is true unless readShow is exactly "0".
     */
    public void updateLikeCoupon(final String itemname,final String msg, final String readShow){
        if (content != null && content.getChildCount() > 0) {

            for (int i = 0; i < content.getChildCount(); i++) {
                try {
                    final View childView = content.getChildAt(i);
                    if (childView != null && childView.getTag() != null) {
                        String item = (String) childView.getTag();

                        if(!TextUtils.isEmpty(itemname) && itemname.equals(item)){
                            int[] location = new int[2];
                            childView.getLocationInWindow(location);
                            // A y of 0 is treated as not yet placed in the window, so no event is
                            // posted now and the layout listener below supplies the position
                            // instead.
                            if(location[1] != 0) {
                                JKYUserCenterCouponTipsEventBean bean = new JKYUserCenterCouponTipsEventBean();
                                bean.setItem(itemname);
                                bean.setLocx(location[0]);
                                bean.setLocy(location[1]);
                                bean.setMsg(msg);
                                bean.setShow(!"0".equals(readShow) );
                                bean.setContentSize(content.getChildCount());
                                EventBus.getDefault().post(bean, "JKYUserCenterCouponTipsEventBean");
                            }
                            // Registered even when an event was already posted above, so the next
                            // layout pass can post a second event carrying the position after
                            // layout.
                            childView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    final int[] location = new int[2];
                                    childView.getLocationInWindow(location);
                                    if(location[1] != 0) {
                                        JKYUserCenterCouponTipsEventBean bean = new JKYUserCenterCouponTipsEventBean();
                                        bean.setItem(itemname);
                                        bean.setLocx(location[0]);
                                        bean.setLocy(location[1]);
                                        bean.setMsg(msg);
                                        bean.setShow("0".equals(readShow) ? false:true);
                                        bean.setContentSize(content.getChildCount());
                                        EventBus.getDefault().post(bean, "JKYUserCenterCouponTipsEventBean");

                                        LogUtils.logWarning("xkjtag","0".equals(readShow) +"::"+itemname +"::"+readShow);
                                    }

                                    // Removing itself limits this to one callback; without it, the
                                    // event would be posted again on every later layout pass.
                                    childView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
