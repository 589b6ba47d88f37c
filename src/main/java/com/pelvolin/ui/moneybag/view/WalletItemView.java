/*
 * Shows a single wallet entry built from a BalanceItemBean and routes taps on it by the bean's
 * type string. bind stores the presenter, inflates a fresh row, fills the title and explanation,
 * picks a logo by type and registers this view as the row's click handler. onClick reads the bean
 * back from the row's tag. Type "1" asks the presenter to start a withdrawal, "2" tracks an event
 * and opens a score screen by class name, and "3" opens the bean's jump_url and logs a page view.
 */
package com.pelvolin.ui.moneybag.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.statist.analytics.UmengAnalytics;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.R;
import com.pelvolin.ui.moneybag.request.BalancePresenter;
import com.pelvolin.ui.moneybag.bean.BalanceItemBean;

public class WalletItemView extends LinearLayout implements View.OnClickListener {
    View itemView;
    ImageView logoView;
    TextView titleView;
    TextView explainView;
    BalancePresenter actionListener;

    public WalletItemView(Context context) {
        super(context);
    }

    public WalletItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any previous row is cleared first, so repeated binds replace rows rather than stack them.
     * The inflated child views are cached in fields for bind to fill.
     */
    private View inflateItem() {
        removeAllViews();
        itemView = LayoutInflater.from(getContext()).inflate(R.layout.wallet_item_view, null);
        logoView = (ImageView) itemView.findViewById(R.id.wallet_logo);
        titleView = (TextView) itemView.findViewById(R.id.wallet_title);
        explainView = (TextView) itemView.findViewById(R.id.wallet_text);
        addView(itemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        return itemView;
    }

    public void bind(BalanceItemBean item, BalancePresenter actionListener) {
        this.actionListener = actionListener;
        // Inflation happens before the null check, so even a hidden view holds a fresh, empty row.
        inflateItem();
        if (item == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(item.getTitle())) {
            titleView.setText(item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getExplain())) {
            explainView.setText(item.getExplain());
        }
        itemView.setTag(item);
        itemView.setEnabled(true);
        itemView.setOnClickListener(this);

        // Types "2" and "3" share one logo, and any other type keeps the layout's default image.
        if ("1".equals(item.getType())) {
            logoView.setImageResource(R.drawable.ic_tx);
        } else if ("2".equals(item.getType())) {
            logoView.setImageResource(R.drawable.ic_my_scroe);
        } else if ("3".equals(item.getType())) {
            logoView.setImageResource(R.drawable.ic_my_scroe);
        }
    }

    @Override
    public void onClick(View v) {
        // The bean comes from the tag set in bind, so the clicked row reports the item it was last
        // bound to.
        Object object = v.getTag();
        if (object instanceof BalanceItemBean) {
            BalanceItemBean item = (BalanceItemBean) object;
            if (item == null || TextUtils.isEmpty(item.getType())) {
                return;
            }
            // Type "1" needs a non-null presenter from bind, because the presenter is called
            // without a check.
            if ("1".equals(item.getType())) {
                actionListener.onWithdrawClick();
            } else if ("2".equals(item.getType())) {
                UmengAnalytics.getInstance().trackEventId(getContext(), "User_Score_Touch");
                Controller.startActivityByName("com.pelvolin.ui.activitycenter.gui.JPUserScoreActivity");
            } else if ("3".equals(item.getType())) {
                Controller.startByUrl(item.jump_url);
                StatistFacade.logPageView("click_wallet_jcoin");
            }
        }
    }
}
