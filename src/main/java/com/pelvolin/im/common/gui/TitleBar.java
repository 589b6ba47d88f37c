/*
 * Provides a title-bar fragment: onCreateView inflates the bar, caches its child views in fields
 * and gives each clickable part its own listener built with this fragment. The setters then switch
 * which title and right-side views are shown. Every setter uses fields set in onCreateView, so it
 * must not be called before that method has run.
 */
package com.pelvolin.im.common.gui;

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

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.im.R;

public class TitleBar extends Fragment {

    private ImageView backIcon;
    private TextView backText;
    private TextView closeText;

    private ImageView logoIcon;
    private TextView titleText;
    private LinearLayout centerLayout;
    private TextView centerText;

    private TextView paixiaText;
    private RelativeLayout rightLayout;
    /**
     * 带图标
     */
    private TextView rightIconText;
    private ImageView rightLeftIcon;
    private ImageView mainIcon;
    /**
     * 文字
     */
    private TextView rightText;

    private View rightDot;
    private View leftDot;

    private RelativeLayout rightSignLayout;
    private ImageView rightSignIcon;
    private TextView rightSignText1;
    private TextView rightSignText2;

    public RelativeLayout mainLayout;

    boolean visibleFlag = false;

    //商品详情指定标题布局
    private RelativeLayout goodsInfoLayout;
    private View lineView;

    // References the hotfix Hack class so this class is not pre-verified
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public interface TitleSetter {
        /**
         * Reading this constant runs begin$ when the interface is initialized; its Boolean.FALSE
         * branch never runs, so it only returns true.
         */
        boolean begin$ = begin$();

        static boolean begin$() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
            return true;
        }

        public void setTitle(int resId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.jp_im_title, container, false);

        backIcon = (ImageView) view.findViewById(R.id.jp_title_back);
        backText = (TextView) view.findViewById(R.id.jp_title_back_txt);
        closeText = (TextView) view.findViewById(R.id.jp_title_close);

        logoIcon = (ImageView) view.findViewById(R.id.jp_title_logo);
        titleText = (TextView) view.findViewById(R.id.jp_title_text);

        //中间布局（文字和icon）
        centerLayout = (LinearLayout) view.findViewById(R.id.jp_tbtitle_center);
        centerText = (TextView) view.findViewById(R.id.jp_tbtitle_text);

        rightLayout = (RelativeLayout) view.findViewById(R.id.jp_title_rightLy);
        rightIconText = (TextView) view.findViewById(R.id.jp_title_right_Icontext);
        rightLeftIcon = (ImageView) view.findViewById(R.id.jp_title_right_leftIcon);
        mainIcon = (ImageView) view.findViewById(R.id.jp_title_main);
        paixiaText = (TextView) view.findViewById(R.id.jp_title_paixia_text);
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

        // Each listener is given this fragment, and all but the logo listener also get the same
        // 500L value.
        backIcon.setOnClickListener(new BackClickListener(this, 500L));
        backText.setOnClickListener(new BackTextClickListener(this, 500L));
        closeText.setOnClickListener(new CloseClickListener(this, 500L));

        logoIcon.setOnClickListener(new LogoClickListener(this));

        rightLayout.setOnClickListener(new RightClickListener(this, 500L));
        mainIcon.setOnClickListener(new MainClickListener(this, 500L));
        rightText.setOnClickListener(new RightTextClickListener(this, 500L));
        rightSignLayout.setOnClickListener(new SignClickListener(this, 500L));
        return view;
    }

    public void setTitle(int resId) {
        // Showing a text title always hides the logo, since both share the title slot.
        logoIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(resId);
    }

    public void setTitle(String title) {
        logoIcon.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        // A null or empty title still hides the logo and shows the text view, but keeps whatever
        // text it already had.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    public void setRightText(String text, Drawable backdrawable, int textColor) {
        // Only one of the three right-side variants is shown at a time, so the icon layout and the
        // sign layout are hidden here.
        rightText.setVisibility(View.VISIBLE);
        rightLayout.setVisibility(View.GONE);
        rightSignLayout.setVisibility(View.GONE);
        rightText.setText(text);
        // A null drawable keeps the current background. textColor is a color value, not a resource
        // id.
        if (backdrawable != null) {
            rightText.setBackgroundDrawable(backdrawable);
        }
        rightText.setTextColor(textColor);
    }
}
