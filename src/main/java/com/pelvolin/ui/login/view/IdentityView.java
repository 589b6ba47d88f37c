/*
 * Compound view that inflates identity_view_layout into this RelativeLayout and fills its title,
 * description and icon from the IdentityView XML attributes. setViewEnable switches the title
 * colour and the icon's selected state. The children are built only by the two-argument (XML)
 * constructor.
 */
package com.pelvolin.ui.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;

public class IdentityView extends RelativeLayout {

    private Context mContext;
    private View view;
    private TextView identityTitle;
    private TextView identityDescription;
    private ImageView identityIcon;

    public IdentityView(Context context) {
        super(context);
    }

    public IdentityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        removeAllViews();
        // removeAllViews runs before init so the inflated layout is the only child.
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        view = View.inflate(mContext, R.layout.identity_view_layout, null);
        identityTitle = (TextView) view.findViewById(R.id.identity_title);
        identityDescription = (TextView) view.findViewById(R.id.identity_description);
        identityIcon = (ImageView) view.findViewById(R.id.identity_icon);

        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.IdentityView);
        if (typedArray != null) {
            // Attributes are read by raw index into R.styleable.IdentityView, so these indices
            // depend on that array's attribute order.
            identityTitle.setText(typedArray.getString(3));
            identityDescription.setText(typedArray.getString(0));
            // A missing icon attribute gives resource 0, which clears the background.
            identityIcon.setBackgroundResource(typedArray.getResourceId(2, 0));
            // A missing enable attribute defaults to false, so the view starts in its disabled
            // look.
            setViewEnable(typedArray.getBoolean(1, false));
            typedArray.recycle();
        }

        addView(view);
    }

    /**
     * The selected state is inverted: enabled leaves the icon unselected, disabled marks it
     * selected.
     */
    public void setViewEnable(boolean enable) {
        if (enable) {
            identityTitle.setTextColor(mContext.getResources().getColor(R.color.item_title_color));
            identityIcon.setSelected(false);
        } else {
            identityTitle.setTextColor(mContext.getResources().getColor(R.color.login_text_color));
            identityIcon.setSelected(true);
        }
    }
}
