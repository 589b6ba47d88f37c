/*
 * Inflates the title-bar layout, keeps references to its child views and offers setters that
 * switch which parts of the bar show: title text or logo or center block, back arrow or back text,
 * and right text or right icon layouts. Back arrow and back text call the activity's onBackPressed
 * while backEnabled is true. Otherwise they pass the clicked view id to the host activity, but
 * only if it implements OnTitleBarClickListener. Every other button only passes its id that way.
 * The setters use fields assigned in onCreateView, so they only work once the view has been
 * created. Many public methods are aliases that delegate to setTitle, setBackButton, setRightText
 * and the visibility setters.
 */
package com.base.ib.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.lib.R;

public class TitleBar extends Fragment {

    /**
     * Implemented by the host activity, which gets the id of the clicked view, such as
     * R.id.jp_title_close, R.id.jp_title_main or R.id.jp_title_rightLy, and decides what that
     * button does.
     */
    public interface OnTitleBarClickListener {
        void disposeTitleBarBtn(int id);
    }

    private TextView titleText, backText, closeButton;
    private TextView centerText, rightIconText;
    private TextView rightText, rightSignText1, rightSignText2;
    private ImageView backButton, logoImage;
    private ImageView rightLeftIcon, mainIcon, rightSignIcon;
    private RelativeLayout rightLayout, rightSignLayout;
    /**
     * Public so screens can restyle the bar's root layout directly.
     */
    public RelativeLayout mainLayout;
    /** The title text view (jp_title_text). */
    public TextView titleView;

    private LinearLayout centerLayout;
    private View lineView;
    private View rightDot, leftDot;
    private TextView paixiaText;
    private RelativeLayout goodsInfoLayout;

    /**
     * True by default, so back clicks finish through onBackPressed; setBackButton(false, ...)
     * sends them to the listener instead.
     */
    private boolean backEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.jp_title, container, false);

        backButton = (ImageView) view.findViewById(R.id.jp_title_back);
        backText = (TextView) view.findViewById(R.id.jp_title_back_txt);
        closeButton = (TextView) view.findViewById(R.id.jp_title_close);

        logoImage = (ImageView) view.findViewById(R.id.jp_title_logo);
        titleText = (TextView) view.findViewById(R.id.jp_title_text);
        // titleView and titleText refer to the same TextView, so changes through either show up in
        // both.
        titleView = titleText;

        centerLayout = (LinearLayout) view.findViewById(R.id.jp_tbtitle_center);
        centerText = (TextView) view.findViewById(R.id.jp_tbtitle_text);
        paixiaText = (TextView) view.findViewById(R.id.jp_title_paixia_text);

        rightLayout = (RelativeLayout) view.findViewById(R.id.jp_title_rightLy);
        rightIconText = (TextView) view.findViewById(R.id.jp_title_right_Icontext);
        rightLeftIcon = (ImageView) view.findViewById(R.id.jp_title_right_leftIcon);
        mainIcon = (ImageView) view.findViewById(R.id.jp_title_main);
        rightText = (TextView) view.findViewById(R.id.jp_title_right_text);

        rightDot = view.findViewById(R.id.jp_title_right_dot);
        leftDot = view.findViewById(R.id.jp_title_left_dot);

        rightSignLayout = (RelativeLayout) view.findViewById(R.id.jp_title_right_signLy);
        rightSignIcon = (ImageView) view.findViewById(R.id.jp_title_right_signIcon);
        rightSignText1 = (TextView) view.findViewById(R.id.jp_title_right_signText1);
        rightSignText2 = (TextView) view.findViewById(R.id.jp_title_right_signText2);

        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
        lineView = view.findViewById(R.id.lineView);

        goodsInfoLayout = (RelativeLayout) view.findViewById(R.id.jp_goodsinfo_titleLy);


        backButton.setOnClickListener(new SingleClickListener(500L) {

            @Override
            public void singleClick(View v) {
                if (backEnabled) {
                    getActivity().onBackPressed();
                } else {
                    // With back disabled and a host activity that does not implement the listener,
                    // the click does nothing.
                    if (getActivity() instanceof OnTitleBarClickListener) {
                        ((OnTitleBarClickListener) getActivity()).disposeTitleBarBtn(v.getId());
                    }
                }
            }
        });

        // Same handling as the arrow, so a screen that swaps in back text through setBackText
        // keeps its back behaviour.
        backText.setOnClickListener(new SingleClickListener(500L) {
            @Override
            public void singleClick(View v) {
                if (backEnabled) {
                    getActivity().onBackPressed();
                } else {
                    if (getActivity() instanceof OnTitleBarClickListener) {
                        ((OnTitleBarClickListener) getActivity()).disposeTitleBarBtn(v.getId());
                    }
                }
            }
        });

        // This and the buttons below have no default action; they only report their view id to a
        // listening activity.
        closeButton.setOnClickListener(new SingleClickListener(500L) {
            @Override
            public void singleClick(View v) {
                if (getActivity() instanceof OnTitleBarClickListener) {
                    ((OnTitleBarClickListener) getActivity()).disposeTitleBarBtn(v.getId());
                }
            }
        });

        // Unlike the other buttons, the logo uses SingleClickListener's no-argument constructor.
        logoImage.setOnClickListener(new SingleClickListener() {
            @Override
            public void singleClick(View v) {
                if (getActivity() instanceof OnTitleBarClickListener) {
                    ((OnTitleBarClickListener) getActivity()).disposeTitleBarBtn(v.getId());
                }
            }
        });


        rightLayout.setOnClickListener(new SingleClickListener(500L) {

            @Override
            public void singleClick(View v) {
                if (getActivity() instanceof OnTitleBarClickListener) {
                    ((OnTitleBarClickListener) getActivity()).disposeTitleBarBtn(v.getId());
                }
            }
        });

        mainIcon.setOnClickListener(new SingleClickListener(500L) {

            @Override
            public void singleClick(View v) {
                if (getActivity() instanceof OnTitleBarClickListener) {
                    ((OnTitleBarClickListener) getActivity()).disposeTitleBarBtn(v.getId());
                }
            }
        });

        rightText.setOnClickListener(new SingleClickListener(500L) {

            @Override
            public void singleClick(View v) {
                if (getActivity() instanceof OnTitleBarClickListener) {
                    ((OnTitleBarClickListener) getActivity()).disposeTitleBarBtn(v.getId());
                }
            }
        });

        rightSignLayout.setOnClickListener(new SingleClickListener(500L) {

            @Override
            public void singleClick(View v) {
                if (getActivity() instanceof OnTitleBarClickListener) {
                    ((OnTitleBarClickListener) getActivity()).disposeTitleBarBtn(v.getId());
                }
            }
        });

        return view;
    }

    /**
     * Title text and logo share one slot, so showing a title hides the logo.
     */
    public void setTitle(int txtId) {
        logoImage.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(txtId);
    }

    public void setTitle(String title) {
        logoImage.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        // A null or empty title still makes the title visible but keeps whatever text it had
        // before.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /**
     * Swaps the back arrow for a text label and clears the title's padding; a null or empty label
     * keeps the text the view already had.
     */
    public void setBackText(String str) {
        backButton.setVisibility(View.GONE);
        titleText.setPadding(0, 0, 0, 0);
        backText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(str)) {
            backText.setText(str);
        }
    }

    /**
     * The right text and the two right layouts are mutually exclusive here: showing the text hides
     * both layouts. A null background keeps the current one. The color is a color value, not a
     * resource id.
     */
    public void setRightText(String title, Drawable back, int color) {
        rightText.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.GONE);
        rightSignLayout.setVisibility(View.GONE);
        rightText.setText(title);
        if (back != null) {
            rightText.setBackgroundDrawable(back);
        }
        rightText.setTextColor(color);
    }

    public void setRightTextContent(String content) {
        rightText.setText(content);
    }

    public String getRightText() {
        return rightText.getText().toString();
    }

    /**
     * Changes only clickability; the look stays the same, unlike setRightEnabled, which also dims
     * the view.
     */
    public void setRightTextClickable(boolean enable) {
        rightText.setClickable(enable);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    /**
     * Toggles only the container; mainIcon's own visibility is left as it is.
     */
    public void setRightLayoutVisible(boolean isShow) {
        if (isShow) {
            rightLayout.setVisibility(View.VISIBLE);
        } else {
            rightLayout.setVisibility(View.GONE);
        }
    }

    public void setRightTextVisible(boolean isShow) {
        if (isShow) {
            rightText.setVisibility(View.VISIBLE);
        } else {
            rightText.setVisibility(View.GONE);
        }
    }

    /**
     * A backArrow of 0 falls back to the default black arrow. For example, setBackButton(false, 0)
     * keeps the default image but sends clicks to the listener. The enable flag does not change
     * visibility.
     */
    public void setBackButton(boolean enable, int backArrow) {
        backEnabled = enable;
        if (backArrow == 0) {
            backArrow = R.drawable.top_back_blackbtn;
        }
        backButton.setImageResource(backArrow);
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the arrow keeps its space and the title does not
     * shift sideways.
     */
    public void setBackVisible(boolean isShow) {
        if (isShow) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    // The forms below are the names some screens use.

    public void setTitleText(String title) {
        setTitle(title);
    }

    public void setTitleText(int txtId) {
        setTitle(txtId);
    }

    public void setTitleRes(int txtId) {
        setTitle(txtId);
    }

    /**
     * A second line under the title; an empty text hides it.
     */
    public void setSubTitle(String subTitle) {
        // A null or empty subtitle both clears the text and hides the view, so no empty gap stays
        // under the title.
        paixiaText.setText(subTitle);
        paixiaText.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
    }

    public TextView getSubTitleView() {
        return paixiaText;
    }

    public void showBackButton(boolean isShow) {
        setBackVisible(isShow);
    }

    public void showRightText(boolean isShow) {
        setRightTextVisible(isShow);
    }

    /** The right text and the right icon together. */
    public void setRightVisible(boolean isShow) {
        setRightTextVisible(isShow);
        setRightLayoutVisible(isShow);
    }

    /** The right icon button. */
    public void setRightButtonVisible(boolean isShow) {
        setRightLayoutVisible(isShow);
    }

    /**
     * Shows the right icon button with the given image.
     */
    public void setRightButtonImage(int resId) {
        // Shows the right layout without hiding rightText, so the text and the icon can both be
        // visible after this call.
        rightLayout.setVisibility(View.VISIBLE);
        mainIcon.setVisibility(View.VISIBLE);
        mainIcon.setImageResource(resId);
    }

    /** A disabled right text or icon neither reacts nor looks active. */
    public void setRightEnabled(boolean enabled) {
        // The dim level is 0.4 alpha for mainIcon and rightText; rightLayout is disabled but keeps
        // its alpha.
        rightText.setEnabled(enabled);
        rightText.setClickable(enabled);
        rightLayout.setEnabled(enabled);
        mainIcon.setEnabled(enabled);
        mainIcon.setAlpha(enabled ? 1f : 0.4f);
        rightText.setAlpha(enabled ? 1f : 0.4f);
    }

    public void setLeftBtn(boolean enable, int backArrow) {
        setBackButton(enable, backArrow);
    }

    public void setLeftButton(boolean enable, int backArrow) {
        setBackButton(enable, backArrow);
    }

    public void setLeftIcon(boolean enable, int backArrow) {
        setBackButton(enable, backArrow);
    }

    public void setRightBtnImage(int resId) {
        setRightButtonImage(resId);
    }

    public void setRightButton(String title, Drawable back, int color) {
        setRightText(title, back, color);
    }

    /**
     * Shows the text in the center block instead of the title.
     */
    public void showCenterText(String text) {
        // Hides both title text and logo. A later setTitle makes the title visible again but does
        // not hide centerLayout.
        titleText.setVisibility(View.GONE);
        logoImage.setVisibility(View.GONE);
        centerLayout.setVisibility(View.VISIBLE);
        centerText.setText(text);
    }

    public void showCenterText(int txtId) {
        // The resource is read through the fragment's getString, so the fragment must be attached
        // to a context.
        showCenterText(getString(txtId));
    }

    /** A styled title (e.g. html). */
    public void setTitle(CharSequence title) {
        // Taking a CharSequence keeps spans; plain String arguments still resolve to the String
        // overload.
        logoImage.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /**
     * The title with an icon on its right (null for none) in the given colour.
     */
    public void setTitle(String title, Drawable rightIcon, int color) {
        // Goes through setTitle(String), so an empty title keeps the old text while color and icon
        // still apply. Passing null icons on the other three sides clears any compound drawables
        // there.
        setTitle(title);
        titleText.setTextColor(color);
        titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
    }

    /** Shows the plain right text. */
    public void setRightText(String title) {
        // Hides the right layouts like the three-argument form, but leaves the current background
        // and text color unchanged.
        rightText.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.GONE);
        rightSignLayout.setVisibility(View.GONE);
        rightText.setText(title);
    }

    public void showRightText(String title, Drawable back, int color) {
        setRightText(title, back, color);
    }
}
