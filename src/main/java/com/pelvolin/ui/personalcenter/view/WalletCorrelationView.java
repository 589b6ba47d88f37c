/*
 * Renders one row of wallet entries from a JPCenterColumnBean, each with a title, a count and
 * unit, and a red dot. builderView clears the view and then either hides it or builds the row
 * through addCollectTrackItemViews. Counts and dots come from the shared ReadCountMessageManager
 * data, keyed by each entry's item name. That name is also the entry's plain tag, so
 * updateTrackView can refresh counts in place without rebuilding. For numeric dots, the last seen
 * number per item lives in CacheManager2 under "number_reddot": onClick writes it and numRedDot
 * compares against it.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.Controller;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.UserPrefs;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.JPCenterColumnBean;
import com.pelvolin.ui.personalcenter.bean.PersonRedDot;
import com.pelvolin.ui.personalcenter.manager.ReadCountMessageManager;

import java.util.HashMap;
import java.util.List;

/**
 * 钱包相关
 *
 */

public class WalletCorrelationView extends LinearLayout implements View.OnClickListener {

    /**
     * Bean from the last builderView call; addCollectTrackItemViews reads its sub list, so
     * builderView must run first.
     */
    private JPCenterColumnBean personalCenterBean;

    /**
     * Tag on the entry row; updateTrackView uses it to find the row again.
     */
    private static final String COLLECT_TRACK_TAG = "wallet";

    public WalletCorrelationView(Context context) {
        super(context);
    }

    public WalletCorrelationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletCorrelationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void builderView(JPCenterColumnBean itemBean) {
        setOrientation(LinearLayout.VERTICAL);
        // Clearing first lets builderView be called repeatedly without stacking rows; a null bean
        // or empty sub list hides the whole view.
        removeAllViews();

        this.personalCenterBean = itemBean;

        if (itemBean == null || MiscUtils.isEmpty(itemBean.getSub())) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            addCollectTrackItemViews();
        }
    }

    /**
     * 钱包各项入口
     */
    public void addCollectTrackItemViews() {
        // A new LinearLayout is horizontal by default, so entries sit side by side; with weight 1
        // each, three entries each take a third of the width.
        LinearLayout linearLayout = new LinearLayout(getContext());
        for (JPCenterColumnBean.JPSubBean itemBean : personalCenterBean.getSub()) {
            // Null entries are skipped, so the row can hold fewer children than the sub list has
            // items.
            if (itemBean == null)
                continue;

            View view = LayoutInflater.from(getContext()).inflate(R.layout.wallet_item, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            if (!TextUtils.isEmpty(itemBean.getTitle())) {
                title.setText(itemBean.getTitle());
            }

            TextView unitTxt = (TextView) view.findViewById(R.id.unit);
            if (!TextUtils.isEmpty(itemBean.getUnit())) {
                unitTxt.setText(itemBean.getUnit());
            }

            TextView numTxt = (TextView) view.findViewById(R.id.num);

            View numReddot = view.findViewById(R.id.redDot);
            builderNumText(numTxt, itemBean.getItem(), unitTxt, numReddot);
            // Two tags per entry: the full sub bean under R.id.personal_order_tag for navigation,
            // and the item name as the plain tag for count and red-dot lookups.
            view.setTag(R.id.personal_order_tag, itemBean);
            view.setTag(itemBean.getItem());

            view.setOnClickListener(this);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1.0f;
            linearLayout.addView(view, layoutParams);
        }
        linearLayout.setTag(COLLECT_TRACK_TAG);
        addView(linearLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Appends a 10dp spacer in the common background color after this view's current children.
     */
    public void addHolderView() {
        View view = new View(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.common_bgcolor));
        addView(view, LayoutParams.MATCH_PARENT, MiscUtils.dpToPx(10.0F));
    }


    /**
     * Refreshes counts and dots from the current manager data; returns without changes when no
     * tagged row exists or it has no entries.
     */
    public void updateTrackView() {
        View trackView;
        if ((trackView = findViewWithTag(COLLECT_TRACK_TAG)) instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) trackView;
            int size = linearLayout.getChildCount();
            if (size <= 0) {
                return;
            }
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View childView = linearLayout.getChildAt(i);
                //数量
                TextView numTxt = (TextView) childView.findViewById(R.id.num);

                //单位
                TextView unitTxt = (TextView) childView.findViewById(R.id.unit);
                //红点
                View numReddot = childView.findViewById(R.id.redDot);

                // Relies on the plain tag set in addCollectTrackItemViews being the item name.
                String tag = (String) childView.getTag();
                builderNumText(numTxt, tag, unitTxt, numReddot);
            }
        }
    }


    /**
     * 数字小红点
     */
    private void builderNumText(TextView numView, String itemName, TextView unitTxt, View numReddot) {
        // When logged in, the count is "0" unless the manager map has a non-empty value for this
        // item. Only in that case is the red dot updated, from each PersonRedDot whose item
        // matches. readShow "0" hides the dot, "1" shows it and "2" defers to numRedDot; any other
        // value leaves the dot unchanged.
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()) {
            numView.setVisibility(VISIBLE);
            unitTxt.setVisibility(VISIBLE);

//           数量
            numView.setText("0");
            if (ReadCountMessageManager.getInstance().getPersonalCenterRedBean() != null
                    && ReadCountMessageManager.getInstance().getPersonalCenterRedBean().getMap() != null
                    && !TextUtils.isEmpty(itemName)
                    && !TextUtils.isEmpty(ReadCountMessageManager.getInstance().getPersonalCenterRedBean().getMap().get(itemName))) {
                numView.setText(ReadCountMessageManager.getInstance().getPersonalCenterRedBean().getMap().get(itemName));

                List<PersonRedDot> redDotList = ReadCountMessageManager.getInstance().getPersonalCenterRedBean().getPersonalContent();
                if (redDotList != null && redDotList.size() > 0) {
                    // Every matching entry is applied in list order, so if an item appears twice
                    // the last one decides.
                    for (PersonRedDot redDot : redDotList) {
                        if (itemName.equals(redDot.getItem()) && numReddot != null) {
                            if ("0".equals(redDot.getReadShow())) {
                                numReddot.setVisibility(GONE);
                            } else if ("1".equals(redDot.getReadShow())) {
                                numReddot.setVisibility(VISIBLE);
                            } else if ("2".equals(redDot.getReadShow())) {
                                numRedDot(numReddot, redDot);
                            }
                        }
                    }
                }
            }
        } else {
            // Logged out, the count reads "0", the unit is hidden and the dot is left as it was.
            numView.setVisibility(VISIBLE);
            numView.setText("0");
            unitTxt.setVisibility(GONE);
        }
    }

    /**
     * 只有数字变大才显示小红点
     */
    private void numRedDot(View reddot, PersonRedDot redDot) {
        // Shows the dot only when the new number is positive and larger than the one stored on the
        // last tap. For example, stored "3" with new "5" shows it, while new "3" hides it.
        String newNumber = redDot.getNumber();
        HashMap<String, String> readMap = (HashMap<String, String>) CacheManager2.get("number_reddot");
        String beforeNum = null;
        if (readMap != null) {
            beforeNum = readMap.get(redDot.getItem());
        }
        // When logged out or when the number is empty, the dot's visibility is left unchanged.
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn()
                && !TextUtils.isEmpty(newNumber)) {
            int newnum = MiscUtils.toInt(newNumber);
            int beforenum = MiscUtils.toInt(beforeNum);
            if (newnum > 0 && newnum > beforenum) {
                reddot.setVisibility(VISIBLE);
            } else {
                reddot.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // For a readShow "2" item, a tap records the current number as seen and hides the dot at
        // once, so numRedDot keeps it hidden until the number grows.
        String key = (String) v.getTag();
        PersonRedDot redDot = ReadCountMessageManager.getInstance().getPersonRedDotByItem(key);
        if (redDot != null && "2".equals(redDot.getReadShow())) {
            HashMap<String, String> map = (HashMap<String, String>) CacheManager2.get("number_reddot");
            if (map == null)
                map = new HashMap<>();
            v.findViewById(R.id.redDot).setVisibility(GONE);
            map.put(redDot.getItem(), redDot.getNumber());
            // Written back because the map may have been created fresh above.
            CacheManager2.put("number_reddot", map);
        }

        // Navigation uses the sub bean's link, resolved by Controller, then logs the tap under the
        // entry's title and item name.
        Object o = v.getTag(R.id.personal_order_tag);
        if (o instanceof JPCenterColumnBean.JPSubBean) {
            JPCenterColumnBean.JPSubBean itemBean = (JPCenterColumnBean.JPSubBean) o;

            Intent intent = Controller.buildIntent(Controller.resolveLink(itemBean.getLink()));
            Controller.startIntent(intent);
            ZhugeManager.trackEventWithJson("个人中心", ZhugeManager.buildParams(new String[]{"栏目", itemBean.getTitle()}));
            StatistFacade.logEventWithLabel("click_center_item", itemBean.getItem());
        }
    }

}
