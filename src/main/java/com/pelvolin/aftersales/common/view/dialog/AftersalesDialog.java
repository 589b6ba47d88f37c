/*
 * Builds a confirmation-style dialog from an inflated title and message layout with a left button
 * and an optional right button. The nested Builder only stores the title, message, button texts,
 * listeners and colors. create() inflates a fresh layout, validates the left button, configures
 * the views and then attaches them to a new themed dialog. The view getters look up children of
 * the last inflated layout on every call, so they need create() to have run. Clicks pass the
 * dialog to the listeners, which decide whether to dismiss it.
 */
package com.pelvolin.aftersales.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.aftersales.R;

public class AftersalesDialog extends Dialog {

    public AftersalesDialog(Context context) {
        super(context);
    }

    public AftersalesDialog(Context context, int theme) {
        super(context, theme);
    }

    protected AftersalesDialog(Context context, boolean cancelable,
                               DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private boolean mCancelable = true;

        /**
         * Public, so these can be assigned directly as well as through setLeftButton and
         * setRightButton; create reads whatever is set at that moment.
         */
        public AftersalesDialogInterface.OnClickListener mLeftOnClickListener;
        public AftersalesDialogInterface.OnClickListener mRightOnClickListener;

        private View contentView;
        /**
         * Replaced on every create(), so the getters always refer to the views of the most
         * recently built dialog.
         */
        private View dialogView;

        private String title;
        private String msg;
        private String leftBtnText;
        private String rightBtnText;

        /**
         * Color resource ids, resolved through getColor only when the buttons are built.
         */
        private int leftBtnColor = R.color.common_grey;
        private int rightBtnColor = R.color.common_app;

        private Context mContext;

        public Builder(Context context) {
            this.mContext = context;
        }

        public void setContentView(View v) {
            contentView = v;
        }

        public View getContentView() {
            return contentView;
        }

        public AftersalesDialog create() {

            final AftersalesDialog dialog = new AftersalesDialog(mContext, R.style.MyDialog);
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = inflater.inflate(R.layout.aftersales_title_msg_dialog, null);
            dialog.setCancelable(mCancelable);
            // Touch-outside cancelling is always enabled here, whatever mCancelable holds.
            dialog.setCanceledOnTouchOutside(true);

            // A null or empty left text fails here, including an int resource that setLeftButton
            // could not resolve; the dialog built above is then discarded.
            if (TextUtils.isEmpty(leftBtnText)) {
                // 确定按钮不能为空
                throw new IllegalArgumentException("确定按钮或点击事件不能为空");
            }

            if (mLeftOnClickListener != null) {
                buildView(dialog);
                // The views are configured on the detached inflated tree first, then attached as
                // the dialog content.
                dialog.setContentView(dialogView);
                return dialog;
            } else {
                throw new IllegalArgumentException("确定按钮或点击事件不能为空");
            }

        }

        /**
         * setBtnBackground must run last because it reads the visibilities that buildRightBtn
         * sets.
         */
        private void buildView(final AftersalesDialog dialog) {
            buildTitle();
            buildMsg();
            buildLeftBtn(dialog);
            buildRightBtn(dialog);
            setBtnBackground();
        }

        private void setBtnBackground() {
            // The builder never changes the left button's visibility, so it is whatever the layout
            // declares. If both buttons are visible they get paired left and right drawables, a
            // single visible button gets the single-button drawable, and if neither is visible the
            // backgrounds are left untouched.
            if (getLeftBtn().getVisibility() == View.VISIBLE && getRightBtn().getVisibility() == View.VISIBLE) {
                getLeftBtn().setBackgroundResource(R.drawable.aftersales_dialog_white_left_btn);
                getRightBtn().setBackgroundResource(R.drawable.aftersales_dialog_white_right_btn);
            } else if (getLeftBtn().getVisibility() == View.VISIBLE && getRightBtn().getVisibility() != View.VISIBLE) {
                getLeftBtn().setBackgroundResource(R.drawable.aftersales_dialog_white_btn);
            } else if (getLeftBtn().getVisibility() != View.VISIBLE && getRightBtn().getVisibility() == View.VISIBLE) {
                getRightBtn().setBackgroundResource(R.drawable.aftersales_dialog_white_btn);
            }
        }

        private void buildTitle() {
            if (!TextUtils.isEmpty(title)) {
                getTitleText().setVisibility(View.VISIBLE);
                getTitleText().setText(title);
            } else {
                getTitleText().setVisibility(View.GONE);
            }
        }

        private void buildMsg() {
            if (!TextUtils.isEmpty(msg)) {
                // Without a title, the message gets 30dp top and bottom margins and centered
                // gravity; the cast requires the message's parent in the layout to be a
                // LinearLayout.
                if (TextUtils.isEmpty(title)) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getMsgText().getLayoutParams();
                    lp.topMargin = MiscUtils.dpToPx(30.0F);
                    lp.bottomMargin = MiscUtils.dpToPx(30.0F);
                    lp.gravity = Gravity.CENTER;
                    getMsgText().setLayoutParams(lp);
                }
                getMsgText().setVisibility(View.VISIBLE);
                getMsgText().setText(msg);

            } else {
                getMsgText().setVisibility(View.GONE);
            }
        }

        private void buildLeftBtn(final AftersalesDialog dialog) {
            // Text and listener are set before the color, so if the color lookup throws, the
            // exception is caught and dropped and only the color stays as the layout declared it.
            try {
                getLeftBtn().setText(leftBtnText);
                getLeftBtn().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLeftOnClickListener.onClick(dialog);
                    }
                });
                getLeftBtn().setTextColor(mContext.getResources().getColor(leftBtnColor));
            } catch (Exception e) {
            }
        }

        private void buildRightBtn(final AftersalesDialog dialog) {
            try {
                // The right button and its divider line are shown only when both a text and a
                // listener exist; for example, a text with a null listener hides both.
                if (TextUtils.isEmpty(rightBtnText) || mRightOnClickListener == null) {
                    getRightBtn().setVisibility(View.GONE);
                    getBtnLine().setVisibility(View.GONE);
                } else {
                    getRightBtn().setVisibility(View.VISIBLE);
                    getBtnLine().setVisibility(View.VISIBLE);
                    getRightBtn().setText(rightBtnText);
                    getRightBtn().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mRightOnClickListener.onClick(dialog);
                        }
                    });

                    getRightBtn().setTextColor(mContext.getResources().getColor(rightBtnColor));
                }

            } catch (Exception e) {
            }
        }

        /**
         * Each getter searches dialogView by id on every call; before create() runs, dialogView is
         * null.
         */
        public TextView getRightBtn() {
            return (TextView) dialogView.findViewById(R.id.right_btn);
        }

        public TextView getLeftBtn() {
            return (TextView) dialogView.findViewById(R.id.left_btn);
        }

        public View getBtnLine() {
            return dialogView.findViewById(R.id.btn_line);
        }

        public void setRightBtnColor(int rightBtnColor) {
            this.rightBtnColor = rightBtnColor;
        }

        public void setLeftBtnColor(int leftBtnColor) {
            this.leftBtnColor = leftBtnColor;
        }

        public TextView getTitleText() {
            return (TextView) dialogView.findViewById(R.id.dialog_title);
        }

        public TextView getMsgText() {
            return (TextView) dialogView.findViewById(R.id.dialog_msg);
        }

        /**
         * Set a listener to be invoked when the right button is clicked
         */
        public void setRightButton(int leftBtnText,
                                   AftersalesDialogInterface.OnClickListener mLeftOnClickListener) {
            // A resource id that cannot be resolved leaves the text null, which hides the right
            // button at create().
            this.mRightOnClickListener = mLeftOnClickListener;
            try {
                this.rightBtnText = mContext.getString(leftBtnText);
            } catch (Exception e) {
                this.rightBtnText = null;
            }
        }

        /**
         * Set a listener to be invoked when the right button is clicked
         */
        public void setRightButton(String leftBtnText,
                                   AftersalesDialogInterface.OnClickListener mLeftOnClickListener) {
            this.mRightOnClickListener = mLeftOnClickListener;
            this.rightBtnText = leftBtnText;
        }

        /**
         * Set a listener to be invoked when the left button is clicked
         */
        public void setLeftButton(int sureBtnRes,
                                  AftersalesDialogInterface.OnClickListener mSureOnClickListener) {
            // A resource id that cannot be resolved leaves the text null, which makes create()
            // throw.
            this.mLeftOnClickListener = mSureOnClickListener;
            try {
                this.leftBtnText = mContext.getString(sureBtnRes);
            } catch (Exception e) {
                this.leftBtnText = null;
            }
        }

        /**
         * Set a listener to be invoked when the left button is clicked
         */
        public void setLeftButton(String sureBtnText,
                                  AftersalesDialogInterface.OnClickListener mSureOnClickListener) {
            this.leftBtnText = sureBtnText;
            this.mLeftOnClickListener = mSureOnClickListener;
        }

        /**
         * An empty or null title hides the title view and changes the message layout.
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * An empty or null message hides the message view.
         */
        public void setMessage(String msg) {
            this.msg = msg;
        }

    }
}
