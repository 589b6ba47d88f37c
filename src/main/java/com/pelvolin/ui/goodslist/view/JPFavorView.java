/*
 * A favorite toggle button that inflates an icon, a progress bar and a label into this horizontal
 * LinearLayout, and forwards taps on the whole view to a FavorClickListener. The view does not
 * track favorite state itself. Callers switch its look by calling updateFavoredView,
 * updateUnFavorView or setFavorLoading, usually after the listener's work finishes. The unfavored
 * icon and text colour can be overridden with resource ids, which take effect on the next
 * updateUnFavorView call.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvolin.ui.R;

/**
 * 收藏按钮
 */
public class JPFavorView extends LinearLayout implements View.OnClickListener {

    private ProgressBar favorProgress;
    private ImageView favorIcon;
    private TextView favorText;
    /**
     * Set through setOnFavorClick; it may stay null, in which case taps are ignored.
     */
    private FavorClickListener favorClickListener;

    private String favoredText;
    private String unFavoredText;

    /**
     * Zero means no override, so updateUnFavorView falls back to the default drawable; the colour
     * id below follows the same rule.
     */
    private int unFavorImageResId;

    private int unFavorTextColorResId;

    public JPFavorView(Context context) {
        super(context);
        // Both texts are loaded before initView because initView ends with updateUnFavorView,
        // which reads unFavoredText.
        favoredText = getContext().getString(R.string.favored);
        unFavoredText = getContext().getString(R.string.favor_store);
        initView();
    }

    public JPFavorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        favoredText = getContext().getString(R.string.favored);
        unFavoredText = getContext().getString(R.string.favor_store);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.jpfavor_layout_vertical, this, true);
        favorIcon = (ImageView) findViewById(R.id.favor_icon);
        favorProgress = (ProgressBar) findViewById(R.id.favor_progress);
        favorText = (TextView) findViewById(R.id.favor_text);
        setOrientation(HORIZONTAL);
        setOnClickListener(this);
        // Starts in the unfavored look; the override ids are still 0 at this point, so the default
        // icon and grey colour are used.
        updateUnFavorView();
    }

    @Override
    public void onClick(View v) {
        if (favorClickListener != null) {
            favorClickListener.onFavorClick();
        }
    }

    /**
     * Stores the id only; call updateUnFavorView afterwards to make it visible.
     */
    public void setUnFavorImageRId(int unFavorImageResId) {
        this.unFavorImageResId = unFavorImageResId;
    }

    public void setUnFavorTextColorId(int unFavorTextColorResId) {
        this.unFavorTextColorResId = unFavorTextColorResId;
    }


    public void updateFavoredView() {
        favorProgress.setVisibility(View.GONE);
        favorIcon.setVisibility(View.VISIBLE);
        favorIcon.setImageResource(R.drawable.topicon_favor);
        favorText.setText(favoredText);
        // The getColor overload that takes a theme exists from API 23 (M); older versions use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            favorText.setTextColor(getResources().getColor(R.color.common_app, null));
        } else {
            favorText.setTextColor(getResources().getColor(R.color.common_app));
        }
    }

    public void updateUnFavorView() {
        favorProgress.setVisibility(View.GONE);
        favorIcon.setVisibility(View.VISIBLE);
        favorIcon.setImageResource(unFavorImageResId == 0 ? R.drawable.pt_detail_unfavor_icon : unFavorImageResId);
        favorText.setSelected(false);
        favorText.setText(unFavoredText);

        favorText.setTextColor(getResources().getColor(unFavorTextColorResId == 0 ? R.color.common_grey_33 : unFavorTextColorResId));
    }

    /**
     * Only true changes anything: the spinner replaces the icon. Either update method hides the
     * spinner and shows the icon again, which ends the loading state.
     */
    public void setFavorLoading(boolean isLoading) {
        if (isLoading) {
            favorProgress.setVisibility(View.VISIBLE);
            favorIcon.setVisibility(View.GONE);
        }
    }

    public void setTextVisibility(int visibility) {
        favorText.setVisibility(visibility);
    }

    /**
     * 收藏事件监听器
     */
    public interface FavorClickListener {

        /**
         * 点击收藏
         */
        public void onFavorClick();

    }

    public void setOnFavorClick(FavorClickListener listener) {
        favorClickListener = listener;
    }
}
