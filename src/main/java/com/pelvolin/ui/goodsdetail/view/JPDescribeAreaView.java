/*
 * Builds its whole tree in code: a divider, a padded vertical content block of logo, title and
 * story, and a second divider. setData fills the block or hides the whole view, setMaxLine caps
 * the story's lines, and a tap on the story switches between that cap and no limit. The expanded
 * flag is shared by the tap handler and setMaxLine and is not reset by setData.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.ui.goodsdetail.bean.JPDescribeAreaBean;
import com.pelvolin.util.imageLoader.GlideImageManager;

/**
 * A describing block (overseas note of a goods, a brand's story): logo, title and a story that is
 * cut to a number of lines until tapped, between two dividers.
 */
public class JPDescribeAreaView extends LinearLayout {

    private View topDiv;
    private View bottomDiv;
    private LinearLayout content;
    private ImageView logo;
    private TextView title;
    private TextView story;
    /**
     * Integer.MAX_VALUE means no cap; the story's own line limit is left at the TextView default
     * until setMaxLine or a tap sets it.
     */
    private int maxLine = Integer.MAX_VALUE;
    private boolean expanded;

    public JPDescribeAreaView(Context context) {
        super(context);
        init();
    }

    public JPDescribeAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Dividers are about 0.67 dp but never thinner than 1 px: density 3 gives 2 px, density 1
        // truncates to 0 and is raised to 1.
        int line = Math.max(1, (int) (0.67f * getResources().getDisplayMetrics().density));
        topDiv = new View(getContext());
        topDiv.setBackgroundColor(0xffe5e5e5);
        addView(topDiv, new LayoutParams(LayoutParams.MATCH_PARENT, line));
        content = new LinearLayout(getContext());
        content.setOrientation(VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        logo = new ImageView(getContext());
        logo.setVisibility(GONE);
        content.addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (24 * getResources().getDisplayMetrics().density)));
        title = new TextView(getContext());
        title.setTextSize(14);
        content.addView(title);
        story = new TextView(getContext());
        story.setTextSize(12);
        story.setEllipsize(TextUtils.TruncateAt.END);
        story.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                // Collapsing reads maxLine at tap time, so a cap set while expanded takes effect
                // on the next collapse.
                story.setMaxLines(expanded ? Integer.MAX_VALUE : maxLine);
            }
        });
        content.addView(story);
        addView(content);
        bottomDiv = new View(getContext());
        bottomDiv.setBackgroundColor(0xffe5e5e5);
        addView(bottomDiv, new LayoutParams(LayoutParams.MATCH_PARENT, line));
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
        // While expanded the new cap is only stored; the open story keeps all its lines.
        if (!expanded) {
            story.setMaxLines(maxLine);
        }
    }

    /** A null bean hides the block; extra (a brand id) names where it belongs; showLogo shows the logo. */
    public void setData(JPDescribeAreaBean bean, String extra, boolean showLogo) {
        if (bean == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        setTag(extra);
        title.setText(bean.getTitle());
        // An empty title or story hides its view instead of leaving a blank row.
        title.setVisibility(TextUtils.isEmpty(bean.getTitle()) ? GONE : VISIBLE);
        story.setText(bean.getStory());
        story.setVisibility(TextUtils.isEmpty(bean.getStory()) ? GONE : VISIBLE);
        // The logo shows only when asked for and when its address is non-empty; otherwise it is
        // hidden, so a reused view drops an earlier logo.
        if (showLogo && !TextUtils.isEmpty(bean.getLogo())) {
            logo.setVisibility(VISIBLE);
            GlideImageManager.getInstance().displayImage(getContext(), bean.getLogo(),
                    com.pelvolin.ui.R.drawable.default_pelvolin, com.pelvolin.ui.R.drawable.default_pelvolin, logo);
        } else {
            logo.setVisibility(GONE);
        }
    }

    public void setTopDivVisb(int visibility) {
        topDiv.setVisibility(visibility);
    }

    public void setBottomDivVisb(int visibility) {
        bottomDiv.setVisibility(visibility);
    }

    /** Horizontal padding of the content, vertical padding. */
    public void setContentMargins(int horizontal, int vertical) {
        // Replaces the 12 dp padding that init set on all four sides.
        content.setPadding(horizontal, vertical, horizontal, vertical);
    }
}
