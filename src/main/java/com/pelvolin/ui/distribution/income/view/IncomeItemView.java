/*
 * Renders one income card: a colored icon, a title and a horizontal row of cells, one per
 * IncomeItemBean, separated by thin vertical dividers. setData rebuilds the row from scratch on
 * each call, and addItems inflates each cell and tags it with its bean under
 * R.id.income_item_question. Tapping a cell makes the shared listener read that tag back and show
 * a dialog with the bean's tips title and tips content.
 */
package com.pelvolin.ui.distribution.income.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.income.bean.IncomeBean;
import com.pelvolin.ui.distribution.income.bean.IncomeItemBean;

import java.util.List;

public class IncomeItemView extends RelativeLayout{
    private View iconView;
    private TextView titleView;
    private LinearLayout contentLayout;

    /**
     * Shared by every cell. A view whose tag under R.id.income_item_question is missing or is not
     * an IncomeItemBean is ignored, so only cells built by addItems open a dialog.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag(R.id.income_item_question) instanceof IncomeItemBean){
                IncomeItemBean bean = (IncomeItemBean) v.getTag(R.id.income_item_question);
                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                builder.setTitle(bean.tips_title);
                builder.setMessage(bean.tips_content);
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                CustomDialog dialog = builder.create();
                // Lets a touch outside the dialog close it, as well as the positive button, which
                // dismisses it.
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }
        }
    };

    public IncomeItemView(Context context) {
        super(context);

        initView();
    }

    public IncomeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IncomeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors end here, so the child view fields are set however the view is
     * created. The layout is inflated with this view as its parent.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.distribution_myicome_item_layout, this);
        iconView = findViewById(R.id.income_item_icon);
        titleView = (TextView) findViewById(R.id.income_item_title);
        contentLayout = (LinearLayout) findViewById(R.id.income_item_ll);
    }

    public void setData(IncomeBean bean){
        // Only a positive margin_top, read as dp, sets top padding; otherwise the padding is left
        // as it is.
        if (bean.margin_top > 0){
            setPadding(0, MiscUtils.dpToPx((float) bean.margin_top), 0, 0);
        }

        iconView.setBackgroundColor(MiscUtils.toColor(bean.icon_color));

        titleView.setText(bean.title);
        // Old cells are removed first, so calling setData again replaces the row instead of
        // appending to it.
        contentLayout.removeAllViews();

        // A null or empty list hides the row entirely rather than leaving an empty gap.
        if (bean.list != null && bean.list.size() > 0){
            contentLayout.setVisibility(VISIBLE);

            addItems(contentLayout, bean.list);
        } else {
            contentLayout.setVisibility(GONE);
        }
    }

    private void addItems(LinearLayout contentView, List<IncomeItemBean> list) {
        int count = list.size();
        for (int i = 0; i < count; i++) {
            IncomeItemBean bean = list.get(i);
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.distribution_myicome_item, null);
            // The bean is stored under a keyed tag, which itemClickListener reads back to build
            // the dialog.
            itemView.setTag(R.id.income_item_question, bean);
            itemView.setOnClickListener(itemClickListener);
            // The full width of all dividers is taken off the short side once, then the rest is
            // split by count with integer division. For example, with 1080 px, 3 cells and a 2 px
            // divider: (1080 - 2 * 2) / 3 = 358 px.
            int width = (MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(0.67f) * (count - 1)) / count;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            ((TextView) itemView.findViewById(R.id.income_item_content)).setText(bean.content);
            ((TextView) itemView.findViewById(R.id.income_item_title)).setText(bean.title);
            contentView.addView(itemView, lp);

            // vertical divider between items
            if (i != count - 1){
                // Skipping the last index gives count - 1 dividers, the number the width formula
                // above subtracts. Each divider is 0.67 dp wide and inset 20 dp at the top and
                // bottom.
                View lineView = new View(getContext());
                LinearLayout.LayoutParams lineLp = new LinearLayout.LayoutParams(MiscUtils.dpToPx(0.67f), LinearLayout.LayoutParams.MATCH_PARENT);
                lineLp.topMargin = MiscUtils.dpToPx(20.0f);
                lineLp.bottomMargin = MiscUtils.dpToPx(20.0f);
                lineView.setBackgroundColor(getResources().getColor(R.color.common_grey_eb));
                contentView.addView(lineView, lineLp);
            }
        }
    }
}
