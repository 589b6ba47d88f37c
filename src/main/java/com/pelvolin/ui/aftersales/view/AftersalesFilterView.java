/*
 * Builds a full-screen drop-down menu in a PopupWindow from a list of SalesBackBean.MenuBean items
 * and reports the tapped item to a registered listener. initView inflates the popup layout once,
 * at construction. showPopupWin then rebuilds the rows through setInfo, shows the popup under the
 * anchor view and rotates the arrow. Each row carries its MenuBean as its tag, so onClick can
 * dismiss the popup and hand that bean to mChangeListener.
 */
package com.pelvolin.ui.aftersales.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.Space;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.aftersales.bean.SalesBackBean;
import com.pelvolin.util.Utils;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class AftersalesFilterView extends FrameLayout implements View.OnClickListener {

    private LinearLayout mLayout;
    private Drawable selectDrawable;
    private ImageView arrowView;
    /**
     * Created once in initView and reused for every showing.
     */
    PopupWindow popupWin;
    private View bgView;
    private RelativeLayout line1RelativeLayout;
    /**
     * Public so callers can reach the spacer inside the popup layout.
     */
    public Space mSpace;
    public AftersalesFilterView(Context context) {
        super(context);
        initView();
    }

    public AftersalesFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AftersalesFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated with no parent because it becomes the popup's content, not a child of this
        // FrameLayout.
        View veiw = LayoutInflater.from(getContext()).inflate(R.layout.sell_order_list_headitem_new, null);
        mSpace = (Space) veiw.findViewById(R.id.mSpace);
        selectDrawable = getResources().getDrawable(R.drawable.icon_check_select);
        // MATCH_PARENT in both directions makes the popup cover the area below the anchor, so taps
        // that miss the rows land on bgView or line1RelativeLayout.
        popupWin = new PopupWindow(veiw, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWin.setTouchable(true);
        // A focusable popup takes key events, so Back dismisses it.
        popupWin.setFocusable(true);
        popupWin.setOutsideTouchable(true);
        // 设置弹出窗体的背景
        popupWin.setBackgroundDrawable(new ColorDrawable());
        // 设置弹出窗体动画效果
        popupWin.setAnimationStyle(0);
        line1RelativeLayout = (RelativeLayout) veiw.findViewById(R.id.line1RelativeLayout);
        arrowView = (ImageView) veiw.findViewById(R.id.sell_order_list_head_arrow);
        bgView = veiw.findViewById(R.id.bgView);
        // The header row and the background both close the popup without notifying the listener.
        line1RelativeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWin.dismiss();
            }
        });
        bgView.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                popupWin.dismiss();
            }
        });
        mLayout = (LinearLayout) veiw.findViewById(R.id.mLayout);
    }

    /**
     * curIndex is matched against MenuBean.getValue(), not against a list position. The arrow
     * rotation runs on every call, and nothing in this class turns it back on dismiss.
     */
    public void showPopupWin(View v,List<SalesBackBean.MenuBean> list,int curIndex){
        setInfo(list,curIndex);
        popupWin.showAsDropDown(v);
        ObjectAnimator.ofFloat(arrowView,"rotation", 0, -180).setDuration(350).start();
    }
    private void setInfo(List<SalesBackBean.MenuBean> list,int curIndex){
        // An empty list returns before removeAllViews, so the rows from the previous call stay,
        // and showPopupWin still shows the popup.
        if(list.size() == 0){
            return;
        }
        mLayout.removeAllViews();
        // Each row is full width and 48dp tall with 18dp side padding, both converted to pixels
        // through dip2px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT ,
                Utils.getInstance().dip2px(getContext().getApplicationContext(), 48));
        int paddingw = Utils.getInstance().dip2px(getContext().getApplicationContext(), 18);
        for(int i =0 ; i< list.size(); i++){
            TextView view = new TextView(getContext());
            // The selected row gets the check drawable on its right and the highlight colour.
            // Every other row has its drawable cleared.
            if(curIndex == list.get(i).getValue()){
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, selectDrawable, null);
                view.setTextColor(Color.parseColor("#ff464e"));
            }else{
                view.setTextColor(Color.parseColor("#333333"));
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            view.setGravity(Gravity.CENTER_VERTICAL);
            view.setPadding(paddingw,0,paddingw,0);
            view.setBackground(getResources().getDrawable(R.drawable.common_white_btn));
            // onClick reads this tag back and casts it, so each row's tag must stay a MenuBean.
            view.setTag(list.get(i));
            view.setOnClickListener(this);
            view.setText(list.get(i).getTxt());
            mLayout.addView(view,params);
        }
    }
    @Override
    public void onClick(View v) {
        // mChangeListener is used without a null check, so setmChangeListener must be called
        // before any row can be tapped. The popup is dismissed before the listener runs.
        popupWin.dismiss();
        SalesBackBean.MenuBean menuBean = (SalesBackBean.MenuBean)v.getTag();
        mChangeListener.onAftersalesChanged(menuBean);
    }

    private onAftersalesChangeListener mChangeListener;

    public void setmChangeListener(onAftersalesChangeListener mChangeListener) {
        this.mChangeListener = mChangeListener;
    }

    /**
     * Receives the MenuBean of the row the user tapped.
     */
    public interface onAftersalesChangeListener {
        void onAftersalesChanged(SalesBackBean.MenuBean menuBean);
    }
}
