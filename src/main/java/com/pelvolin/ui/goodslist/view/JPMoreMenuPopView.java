/*
 * A popup menu whose rows are built from a list of MoreMenuInfoBean entries. Each row shows a
 * title with an icon chosen by type, and a tap hands the row's jump URL to Controller and closes
 * the popup. The constructors only inflate the root layout. setMenuItems must run before
 * showAtAnchor, because it adds the rows, sizes the window and sets the content view. The popup is
 * focusable and dismisses on outside touches.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.rn.bean.MoreMenuInfoBean;
import com.pelvolin.ui.R;

import java.util.List;

/**
 * 拼团更多menu
 */
public class JPMoreMenuPopView extends PopupWindow implements View.OnClickListener {

    private View rootView;
    private LinearLayout contentLayout;
    private LayoutInflater inflater;
    private Context context;

    public JPMoreMenuPopView(Context context) {
        this(context, null);
    }

    public JPMoreMenuPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public JPMoreMenuPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public JPMoreMenuPopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Keeps the context and inflater for setMenuItems; the inflated root is not attached as popup
     * content until setMenuItems runs.
     */
    private void initView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.jp_more_menu_pop_layout, null);

        contentLayout = (LinearLayout) rootView.findViewById(R.id.contentLayout);
    }

    public void setMenuItems(@NonNull List<MoreMenuInfoBean> infoList) {
        int size = infoList.size();
        for (int i = 0; i < size; i++) {
            MoreMenuInfoBean infoBean = infoList.get(i);
            View view = inflater.inflate(R.layout.jp_more_menu_pop_item_layout, null);
            TextView title = (TextView) view.findViewById(R.id.title);
            View line = view.findViewById(R.id.line);

            title.setText(infoBean.title);
            // Types other than "0", "1" and "2", including null, get no icon, but the title is
            // still shown.
            if ("0".equals(infoBean.type)) {
                //首页
                title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_shortcut_pop_main, 0, 0, 0);
            } else if ("1".equals(infoBean.type)) {
                //我的收藏
                title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_shortcut_pop_favor, 0, 0, 0);
            } else if ("2".equals(infoBean.type)) {
                //拼团
                title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pintuan_more_shortcut, 0, 0, 0);
            }

            // Only the last row hides its divider line; for a three-item list, the row at index 2
            // drops it.
            if (i == size - 1) {
                line.setVisibility(View.GONE);
            }

            // The URL travels on the row's tag so that the shared onClick can read it back without
            // a separate listener per row.
            view.setTag(R.id.tag_0, infoBean.jump_url);
            view.setOnClickListener(this);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, MiscUtils.dpToPx(48.0F)));
            contentLayout.addView(view);
        }

        // 在show前调用
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rootView.measure(spec, spec);
        setWidth(rootView.getMeasuredWidth());
        setHeight(rootView.getMeasuredHeight());

        setContentView(rootView);

        setFocusable(true);
        // A non-null background lets the popup react to outside touches and dismiss itself.
        setBackgroundDrawable(new BitmapDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
    }

    public void showAtAnchor(View anchor) {
        setAnimationStyle(R.style.jp_shortcutanimation);

        // Placed at the top right of the anchor's window, 66 dp down. The anchor supplies the
        // window, not the position.
        showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP, 0, MiscUtils.dpToPx(66.0F));

        StatistFacade.logEventWithLabel("click_quickentry", "");
    }

    @Override
    public void onClick(View v) {
        // A row with an empty or missing URL only closes the popup.
        String jumpUrl = (String) v.getTag(R.id.tag_0);
        if (!TextUtils.isEmpty(jumpUrl)) {
            Controller.handleJumpUrl(jumpUrl);
        }

        dismiss();
    }
}
