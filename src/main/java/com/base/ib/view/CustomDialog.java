/*
 * Builds a themed modal dialog from one layout resource, with a title bar, one body (a message, a
 * custom view or an item list) and up to two buttons, all switched on and off by options gathered
 * on the nested Builder. Most setters only store a value and return the builder for chaining.
 * setPositiveButtonEnabled also changes the last built layout. create() inflates the layout, sizes
 * the panel and then applies the stored options in a fixed order. After create(), layout and
 * title_tv refer to that dialog, so the colour methods at the end act on it and need create() to
 * have run first.
 */
package com.base.ib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.base.http.utils.MiscUtils;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.base.R;

/**
 * 自定义Dialog
 */
public class CustomDialog extends Dialog {

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds every option until create(). One builder can create several dialogs, each from a fresh
     * inflation, but layout and title_tv then refer to the latest one.
     */
    public static class Builder {
        /**
         * When true, a button click dismisses the dialog after its listener runs; item-row clicks
         * never dismiss the dialog on their own.
         */
        boolean clickIsDismiss = true;
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        private String[] mItems;
        OnClickListener mOnClickListener;
        /**
         * Root of the view tree from the latest create(). It is null before the first call, which
         * is why setPositiveButtonEnabled checks it and the colour setters at the end need
         * create() first.
         */
        public View layout;
        private int title_icon;
        private boolean mCancelable;
        public boolean Show_btn_line;
        /**
         * Title text size in sp, as passed to TextView.setTextSize; 0 means unset, and 18 is used
         * instead.
         */
        public int setSize;
        private int titleColor = -1;
        private boolean titleColorSet;
        private boolean isVisible = true;
        private int messageGravity = Gravity.CENTER;
        /**
         * -1 leaves the layout's own title gravity in place.
         */
        private int titleGravity = -1;
        private boolean buttonsVisible = true;
        private boolean contentViewOnly;
        private boolean positiveButtonEnabled = true;
        private boolean singleButton;
        /**
         * Boxed so that null can mean not set, which keeps whatever create() derived from
         * mCancelable.
         */
        private Boolean canceledOnTouchOutside;

        /**
         * Assigned during create() before seTitleCenter reads it.
         */
        private TextView title_tv;

        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * 为true时，在自定义内容视图下隐藏按钮分割线
         */
        public void setShow_btn_line(boolean show_line) {
            Show_btn_line = show_line;
        }

        public Builder setIcon(int icon) {
            this.title_icon = icon;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
        }

        OnClickListener
                positiveButtonClickListener,
                negativeButtonClickListener;

        public Builder setOnClickDismiss(boolean b) {
            this.clickIsDismiss = b;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            // getText returns a CharSequence, so the cast expects the resource to be plain,
            // unstyled text.
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            this.titleColorSet = true;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleSize(int size) {
            this.setSize = size;
            return this;
        }

        public Builder setTitleVisible(boolean visible) {
            this.isVisible = visible;
            return this;
        }

        public Builder setView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setItems(String items[], OnClickListener click) {
            this.mItems = items;
            this.mOnClickListener = click;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean b) {
            this.mCancelable = b;
            return this;
        }

        // The setters below are the names some screens use for the ones above, and a few more
        // switches of the same layout.

        public Builder setShowTitle(boolean visible) {
            return setTitleVisible(visible);
        }

        public Builder setContentView(View v) {
            return setView(v);
        }

        public Builder setAutoDismiss(boolean dismiss) {
            return setOnClickDismiss(dismiss);
        }

        /** Message alignment, e.g. Gravity.LEFT (3). */
        public Builder setGravity(int gravity) {
            return setMessageGravity(gravity);
        }

        public Builder setTitleGravity(int gravity) {
            this.titleGravity = gravity;
            return this;
        }

        /** False hides the button bar even when button texts are set. */
        public Builder setButtonsVisible(boolean visible) {
            this.buttonsVisible = visible;
            return this;
        }

        /** Shows only the custom view: no title, no buttons, no padding around it. */
        public Builder setContentViewOnly(boolean only) {
            this.contentViewOnly = only;
            return this;
        }

        /** A list of menu rows in the custom view; shown like setContentViewOnly. */
        public Builder setMenuMode(boolean menu) {
            return setContentViewOnly(menu);
        }

        public Builder setCustomStyle(boolean custom) {
            return setContentViewOnly(custom);
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            return this;
        }

        /** Enables the positive button, also on the dialog created last. */
        public Builder setPositiveButtonEnabled(boolean enabled) {
            this.positiveButtonEnabled = enabled;
            if (layout != null) {
                layout.findViewById(R.id.positiveButton).setEnabled(enabled);
            }
            return this;
        }

        public Builder setMessageRes(int message) {
            return setMessage(message);
        }

        public Builder setTitleTextSize(int size) {
            return setTitleSize(size);
        }

        /** Only the positive button is shown, across the whole width. */
        public Builder setSingleButton(boolean single) {
            this.singleButton = single;
            return this;
        }

        public CustomDialog build() {
            return create();
        }

        public CustomDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final CustomDialog dialog = new CustomDialog(context, R.style.MyDialog);
            // Cancel on outside touch is switched on here only for a cancelable dialog. An
            // explicit setCanceledOnTouchOutside value is applied further down and so takes
            // precedence.
            dialog.setCancelable(mCancelable);
            if (mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }

            layout = inflater.inflate(R.layout.dialog, null);
            dialog.setContentView(layout);
            LinearLayout dialog_content = (LinearLayout) layout.findViewById(R.id.dialog_content);
            ViewGroup.LayoutParams p = dialog_content.getLayoutParams();
            // The panel width is the screen width minus a 32dp margin on each side. For example,
            // on a 1080px-wide screen with dpToPx(32) returning 96, the width is 1080 - 192 =
            // 888px.
            p.width = context.getResources().getDisplayMetrics().widthPixels - MiscUtils.dpToPx(32.0f) * 2;
            dialog_content.setLayoutParams(p);

           // The title bar is hidden when setTitleVisible(false) was called or when
           // content-view-only mode is on.
           if (isVisible && !contentViewOnly)
                layout.findViewById(R.id.titleLy).setVisibility(View.VISIBLE);
            else
                layout.findViewById(R.id.titleLy).setVisibility(View.GONE);

            ((TextView) layout.findViewById(R.id.title)).setText(title);
            // Applied only when setTitleColor was called, so any colour, opaque white too, can be chosen.
            if (titleColorSet)
                ((TextView) layout.findViewById(R.id.title)).setTextColor(titleColor);

            // A size of 0 falls back to 18sp, but later steps can replace it. With a message and a
            // visible title it is set to 18 again; with a custom view or item list and a visible
            // title, seTitleCenter sets 16.
            if (setSize != 0)
                ((TextView) layout.findViewById(R.id.title)).setTextSize(setSize);
            else
                ((TextView) layout.findViewById(R.id.title)).setTextSize(18f);

            Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
            Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            // Without a text the button is hidden. With a text but no listener it still shows, but
            // this code attaches no click handling, so a click neither calls anything nor
            // dismisses.
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // The listener gets the dialog and BUTTON_POSITIVE before the optional
                            // dismiss, so it can still read the dialog's views.
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            if (clickIsDismiss) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
            }
            // Single-button mode hides the negative button even when a negative text was set.
            if (negativeButtonText != null && !singleButton) {
                negativeButton.setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            if (clickIsDismiss) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
            }
            // This is applied whether or not the button is visible, and setPositiveButtonEnabled
            // reapplies it to the live layout.
            positiveButton.setEnabled(positiveButtonEnabled);
            LinearLayout btnLayout = (LinearLayout) layout.findViewById(R.id.dialog_btn_layout);
            // The bar and its divider line are hidden when neither button has a text, when buttons
            // are switched off, or when only the custom view is shown. The item-list code below
            // reads this visibility.
            if ((negativeButtonText == null && positiveButtonText == null) || !buttonsVisible || contentViewOnly){
                btnLayout.setVisibility(View.GONE);
                layout.findViewById(R.id.dialog_btn_line).setVisibility(View.GONE);
            }

            // Must follow the visibility steps above, because the backgrounds are chosen from
            // which buttons are visible.
            setBtnBackground(negativeButton, positiveButton);
            // The line between the buttons shows only when both have a text and single-button mode
            // is off, the same case in which both buttons stay visible.
            if(negativeButtonText != null && positiveButtonText != null && !singleButton){
                layout.findViewById(R.id.btn_line).setVisibility(View.VISIBLE);
            }else {
                layout.findViewById(R.id.btn_line).setVisibility(View.GONE);
            }

            LinearLayout dialog_layout = (LinearLayout) layout.findViewById(R.id.content);
            title_tv = (TextView) layout.findViewById(R.id.title);

            if (titleGravity != -1) {
                title_tv.setGravity(titleGravity);
            }
            // Runs after the cancelable step, so an explicit choice overrides it.
            if (canceledOnTouchOutside != null) {
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            }

            TextView message_tv = (TextView) layout.findViewById(R.id.message);
            // When the title is hidden, the message is restyled in black_des at 18sp before its
            // text is set.
            setMessageText(message_tv);

            // Only one body is used: a message wins over a custom view, and a custom view over an
            // item list. With none of them, the layout's own content container is left as
            // inflated.
            if (message != null) {
                message_tv.setText(message);
                message_tv.setGravity(messageGravity);
                int padding = MiscUtils.dpToPx(18f);
                // A left-aligned message gets 18dp side padding on the text and 20dp top and
                // bottom on the container; other gravities keep the layout's padding unless the
                // title is hidden.
                if (messageGravity == Gravity.LEFT) {
                    message_tv.setPadding(padding, 0, padding, 0);
                    dialog_layout.setPadding(0, MiscUtils.dpToPx(20.0f), 0, MiscUtils.dpToPx(20.0f));
                }
                // With a hidden title and non-left gravity, the container gets 30dp padding on all
                // sides. With a visible title, the title size is forced to 18sp, replacing
                // setTitleSize.
                if (!isVisible) {
                    int padding_s = MiscUtils.dpToPx(30.0f);
                    if (messageGravity != Gravity.LEFT)
                        dialog_layout.setPadding(padding_s, padding_s, padding_s, padding_s);
                } else
                    title_tv.setTextSize(18f);
            } else if (contentView != null) {
                // Clears whatever the layout placed in the content container before the custom
                // view goes in.
                dialog_layout.removeAllViews();
                seTitleCenter(dialog_layout);
                if (contentViewOnly) {
                    layout.findViewById(R.id.dialog_btn_line).setVisibility(View.GONE);
                }
                if(Show_btn_line)
                    layout.findViewById(R.id.dialog_btn_line).setVisibility(View.GONE);
                // A view that already has a parent cannot be added again, so reusing the same
                // custom view in a second create() needs it detached first.
                dialog_layout.addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (mItems != null) {
                dialog_layout.removeAllViews();
                seTitleCenter(dialog_layout);
                for (int index = 0; index < mItems.length; index++) {
                    // A final copy of the index for the click handler, which passes it as the
                    // which argument and does not dismiss the dialog.
                    final int i = index;
                    View view = inflater.inflate(R.layout.dialog_textview, null);
                    TextView textView = (TextView) view.findViewById(R.id.dialog_textview);
                    view.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void singleClick(View v) {
                            mOnClickListener.onClick(dialog, i);
                        }
                    });
                    textView.setText(mItems[i]);

                    TextView tv_line = (TextView) view.findViewById(R.id.dialog_textview_line);
                    tv_line.setVisibility(View.VISIBLE);

                    // Every row but the last, and a lone row, uses common_white_btn. The last of
                    // two or more rows uses dialog_white_bottom_btn only when the button bar is
                    // hidden. For example, with three items and no buttons, rows 0 and 1 get
                    // common_white_btn and row 2 gets dialog_white_bottom_btn.
                    if (i != mItems.length - 1 || i == 0) {
                        textView.setBackgroundResource(R.drawable.common_white_btn);
                    } else {
                        if (btnLayout == null || btnLayout.getVisibility() == View.VISIBLE) {
                            textView.setBackgroundResource(R.drawable.common_white_btn);
                        } else {
                            textView.setBackgroundResource(R.drawable.dialog_white_bottom_btn);
                        }
                    }

                    dialog_layout.addView(view, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }

            return dialog;
        }

        private void setMessageText(TextView message_tv) {
            // Restyles the message only when the title is hidden; a null view is ignored.
            if (message_tv != null && !isVisible) {
                message_tv.setTextColor(context.getResources().getColor(R.color.black_des));
                message_tv.setTextSize(18f);
            }
        }

        /**
         * If both buttons are visible they get the left and right drawables; if exactly one is
         * visible it gets dialog_white_btn; if neither is, the backgrounds are left untouched.
         */
        private void setBtnBackground(Button negativeButton, Button positiveButton) {
            if (negativeButton != null && positiveButton != null) {
                if (positiveButton.getVisibility() == View.VISIBLE && negativeButton.getVisibility() == View.VISIBLE) {
                    negativeButton.setBackgroundResource(R.drawable.dialog_white_left_btn);
                    positiveButton.setBackgroundResource(R.drawable.dialog_white_right_btn);
                } else if (negativeButton.getVisibility() == View.VISIBLE && positiveButton.getVisibility() != View.VISIBLE) {
                    negativeButton.setBackgroundResource(R.drawable.dialog_white_btn);
                } else if (negativeButton.getVisibility() != View.VISIBLE && positiveButton.getVisibility() == View.VISIBLE) {
                    positiveButton.setBackgroundResource(R.drawable.dialog_white_btn);
                }
            }
        }

        /**
         * With a visible title, this switches the title to 16sp, centred, with 18dp side padding
         * and 12dp top and bottom. It always zeroes the given container's padding. It reads
         * title_tv, so it needs create() to have assigned it.
         */
        public void seTitleCenter(View v) {
            if (isVisible) {
                int padding = MiscUtils.dpToPx(18f);
                title_tv.setTextSize(16f);
                title_tv.setGravity(Gravity.CENTER);
                title_tv.setPadding(padding, MiscUtils.dpToPx(12f), padding, MiscUtils.dpToPx(12f));
            }
            v.setPadding(0, 0, 0, 0);
        }

        /**
         * Acts on the latest created layout, which is null before create(), as do the two methods
         * below.
         */
        public void seTNegativeButtonColor(int color) {
            Button btn = (Button) layout.findViewById(R.id.negativeButton);
            btn.setTextColor(color);
        }

        public void seTPositiveButtonColor(int color) {
            Button btn = (Button) layout.findViewById(R.id.positiveButton);
            btn.setTextColor(color);
        }

        public void setTitleTextColor(int color) {
            TextView title = (TextView) layout.findViewById(R.id.title);
            title.setTextColor(color);
        }
    }

}
