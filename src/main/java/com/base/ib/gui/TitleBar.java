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

/**
 * Fragment that inflates the shared title bar. Taps on its controls go to the hosting activity
 * only when that activity implements OnTitleBarClickListener; otherwise only the back controls
 * react, and only while backEnabled is true.
 */
public class TitleBar extends Fragment {

    /**
     * Implemented by the hosting activity. It receives the view id of the tapped control, so one
     * handler can switch on ids such as R.id.jp_title_close or R.id.jp_title_rightLy.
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
    public RelativeLayout mainLayout;

    private LinearLayout centerLayout;
    private View lineView;
    private View rightDot, leftDot;
    private TextView paixiaText;
    private RelativeLayout goodsInfoLayout;

    /**
     * While true, the back arrow and back text call onBackPressed. After setBackButton(false, ...)
     * they send their id to the listener instead.
     */
    private boolean backEnabled = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Views are looked up only here, and every setter below uses them, so setters work only
        // after onCreateView has run.
        View view = inflater.inflate(R.layout.jp_title, container, false);

        backButton = (ImageView) view.findViewById(R.id.jp_title_back);
        backText = (TextView) view.findViewById(R.id.jp_title_back_txt);
        closeButton = (TextView) view.findViewById(R.id.jp_title_close);

        logoImage = (ImageView) view.findViewById(R.id.jp_title_logo);
        titleText = (TextView) view.findViewById(R.id.jp_title_text);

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


        // Back tap pops the activity by default. With back disabled, the activity receives
        // R.id.jp_title_back and decides what back means.
        backButton.setOnClickListener(new SingleClickListener(500L) {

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

        // Same routing as the arrow, but the listener receives R.id.jp_title_back_txt, so handlers
        // that switch on ids must check both.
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

        closeButton.setOnClickListener(new SingleClickListener(500L) {
            @Override
            public void singleClick(View v) {
                if (getActivity() instanceof OnTitleBarClickListener) {
                    ((OnTitleBarClickListener) getActivity()).disposeTitleBarBtn(v.getId());
                }
            }
        });

        // Unlike the other controls, the logo uses SingleClickListener's no-argument constructor
        // rather than 500L.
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
     * Showing a title always hides the logo image.
     */
    public void setTitle(int txtId) {
        logoImage.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(txtId);
    }

    /**
     * A null or empty title still hides the logo and shows the text view, but keeps whatever text
     * it already had.
     */
    public void setTitle(String title) {
        logoImage.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /**
     * Swaps the arrow for a text label and zeroes all padding on the title. A null or empty string
     * keeps the label's current text.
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
     * Hides the right icon layout and the sign layout, so only the plain text shows on the right.
     * A null drawable keeps the current background. color is a resolved ARGB value, not a resource
     * id.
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

    public void setRightTextClickable(boolean enable) {
        rightText.setClickable(enable);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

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
     * A backArrow of 0 selects top_back_blackbtn. This changes only the image and the tap routing,
     * never visibility.
     */
    public void setBackButton(boolean enable, int backArrow) {
        backEnabled = enable;
        if (backArrow == 0) {
            backArrow = R.drawable.top_back_blackbtn;
        }
        backButton.setImageResource(backArrow);
    }

    public void setBackVisible(boolean isShow) {
        if (isShow) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so neighbouring views do not
            // shift.
            backButton.setVisibility(View.INVISIBLE);
        }
    }
}
