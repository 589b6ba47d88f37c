/*
 * Shows a tabbed goods strip with three parts: a header (title, an info line and an edit or arrow
 * icon), an indicator of tab names, and a horizontal scroll view for the selected tab's goods.
 * setData saves dsign to preferences and resolves the header text and remembered tab sign through
 * updateHeader. It then rebuilds the indicator at the matching tab and shows that tab's goods;
 * indicator clicks route through setTabData. The view stays registered on the default EventBus
 * except while detached and forwards "pull_appads" events to the callback from setCallback.
 * Clicking the header's tab area opens dlink.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.CacheManager2;
import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;
import com.base.http.ResultCallback2;
import com.base.ib.view.Indicator;
import com.base.ib.view.TextIndicatorAdapter;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BlockTabScrollBean;
import com.pelvolin.ui.goodslist.view.block.HScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BlockTabScrollView extends FrameLayout implements View.OnClickListener {
    private View headView;
    private TextView titleView;
    private View tabLayout;
    private TextView infoView;
    private ImageView editIcon;
    private ImageView arrowIcon;
    private Indicator indicator;
    private HScrollView scrollView;
    private BlockTabScrollBean data;
    /**
     * True when no usable custom text was found. It decides whether the edit icon or the arrow
     * icon shows.
     */
    private boolean firstLoad = true;
    private TextIndicatorAdapter adapter;
    /**
     * Taken from the second part of the cached custom text. It is kept across setData calls, so a
     * refresh reselects the same tab, and it is never cleared when custom text is missing.
     */
    private String sign;
    private ResultCallback2 callback;
    /**
     * Prevents a second register or unregister, since the constructor registers before the view is
     * ever attached.
     */
    private boolean registered;
    private Indicator.OnItemViewClickListener itemClickListener = new Indicator.OnItemViewClickListener() {
        @Override
        public void onItemViewClick(int position, int type) {
            setTabData(position);
        }
    };

    public BlockTabScrollView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public BlockTabScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BlockTabScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setCallback(ResultCallback2 callback) {
        this.callback = callback;
    }

    private void initViews() {
        // Registering here means events are received from construction on. onAttachedToWindow only
        // re-registers after a detach.
        EventBus.getDefault().register(this);
        registered = true;
        LayoutInflater.from(getContext()).inflate(R.layout.block_tab_scroll, this);
        headView = findViewById(R.id.block_tab_head);
        titleView = (TextView) findViewById(R.id.block_tab_title);
        tabLayout = findViewById(R.id.block_tab_ll);
        tabLayout.setOnClickListener(this);
        editIcon = (ImageView) findViewById(R.id.block_tab_edit);
        infoView = (TextView) findViewById(R.id.block_tab_info);
        arrowIcon = (ImageView) findViewById(R.id.block_tab_arrow);
        indicator = (Indicator) findViewById(R.id.block_tab_indicator);
        scrollView = (HScrollView) findViewById(R.id.block_tab_scroll);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
    }

    @Subscriber(tag = "pull_appads")
    public void refreshAppads(String str) {
        LogUtils.logVerbose("BlockTabScrollView", "refreshAppads# str=" + str + ", callback=" + callback);
        if (callback != null) {
            // The callback is always called with null; the event string is only logged.
            callback.call(null);
        }
    }

    public void setData(BlockTabScrollBean data) {
        // data and its tabList must be non-null; both are read here without checks.
        PreferenceUtils.saveString("appads_dsign", data.dsign);
        this.data = data;
        headView.setVisibility(data.custom == 1 ? VISIBLE : GONE);
        titleView.setText(data.dtitle);
        // Must run before the tab loop, because it may update sign.
        updateHeader();
        List<String> tabTitles = new ArrayList<>();
        int position = 0;
        // The position stays 0 when sign is null or matches no tab. If several tabs share the
        // sign, the last one wins.
        for (int i = 0; i < data.tabList.size(); i++) {
            tabTitles.add(data.tabList.get(i).name);
            if (sign != null && sign.equals(data.tabList.get(i).sign)) {
                position = i;
            }
        }
        LogUtils.logVerbose("BlockTabScrollView", "setData# position=" + position + ", sign=" + sign);
        adapter = new TextIndicatorAdapter(tabTitles, getContext(), 14);
        indicator.setEqualWidth(true);
        indicator.setAdapter(adapter, position);
        indicator.setOnItemViewClickListener(itemClickListener);
        setTabData(position);
    }

    private void updateHeader() {
        // Custom text is used only when dsign is non-empty and the cached entry splits into
        // exactly two parts. "a|b" shows "a" and remembers "b" as the tab sign; any other case
        // falls back to dtext with firstLoad true.
        String info = "";
        if (!TextUtils.isEmpty(data.dsign)) {
            firstLoad = false;
            String[] customText = getCustomText();
            if (customText == null || customText.length != 2) {
                firstLoad = true;
                info = data.dtext;
            } else {
                info = customText[0];
                sign = customText[1];
            }
        } else {
            firstLoad = true;
            info = data.dtext;
        }
        infoView.setText(info);
        // Without info text or a link, both icons hide. Otherwise the edit icon shows for default
        // text and the arrow shows for custom text.
        if (TextUtils.isEmpty(info) || TextUtils.isEmpty(data.dlink)) {
            editIcon.setVisibility(GONE);
            arrowIcon.setVisibility(GONE);
        } else {
            editIcon.setVisibility(firstLoad ? VISIBLE : GONE);
            arrowIcon.setVisibility(firstLoad ? GONE : VISIBLE);
        }
    }

    private String[] getCustomText() {
        String text = null;
        // The cached object is cast without a check to a map keyed by dsign.
        Map<String, String> custom = (Map<String, String>) CacheManager2.getObject("usertype_custom_hd");
        if (custom != null) {
            text = custom.get(data.dsign);
        }
        LogUtils.logVerbose("BlockTabScrollView", "getCustomText# text=" + text);
        // The pipe is escaped because split takes a regex. Trailing empty parts are dropped, so
        // "a|" gives one part and "a|b|c" gives three, and updateHeader rejects both.
        return !TextUtils.isEmpty(text) ? text.split("\\|") : null;
    }

    private void setTabData(int position) {
        // Skips binding when the position is past the last tab, leaving the scroll view's current
        // items in place.
        if(position < data.tabList.size()){
            scrollView.setItems(data.tabList.get(position).goods_info, data.tabList.get(position).more);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.block_tab_ll:
                // A tap before any setData opens an empty link.
                Controller.openLink(data != null ? data.dlink : "");
                break;
        }
    }
}
