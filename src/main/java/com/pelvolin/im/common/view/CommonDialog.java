/*
 * Builds a styled Android dialog through a fluent Builder. The setters only record text, listeners
 * and style flags; create() inflates the dialog layout and applies them all in one pass. create()
 * sizes the panel and configures the title, then the two buttons and their separators. It then
 * fills the content area with one of a message, a custom view or a list of items, checked in that
 * order. Button clicks call the stored listener and dismiss the dialog, while item clicks pass the
 * row index and leave the dialog open.
 */
package com.pelvolin.im.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.im.R;

public class CommonDialog extends Dialog {

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each create() call builds a new CommonDialog and overwrites contentView and titleView, so
     * those fields always refer to the most recently created dialog.
     */
    public static class Builder {

        private Context context;
        private String positiveText;
        private String negativeText;
        private String messageText;
        private SpannableString titleText;
        /**
         * Assigned by create() to the inflated root layout, so it is only usable after create()
         * has run.
         */
        public View contentView;
        private View customView;
        private String[] items;
        /**
         * Defaults to visible; when false, create() hides the title block and also changes the
         * message padding rules.
         */
        private boolean showTitle = true;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener itemListener;
        /**
         * When true, create() also makes a touch outside the panel cancel the dialog.
         */
        private boolean cancelable;
        private TextView titleView;
        /**
         * Only Gravity.LEFT gets special padding in create(); any other value keeps the centred
         * padding path.
         */
        private int messageGravity = Gravity.CENTER;
        /**
         * The value -1 leaves the layout's own title colour untouched.
         */
        private int titleColor = Color.WHITE;
        /**
         * No setter exists, so item rows are always centred and their padding cleared by
         * applyItemStyle.
         */
        private boolean centerItems = true;
        private boolean highlightFirst;
        /**
         * Applies to the third row only (index 2), not to every item.
         */
        private boolean boldItems = false;
        /**
         * Holds a colour resource id resolved through getColor; 0 keeps the layout colour, and it
         * is applied to the positive button only.
         */
        private int buttonTextColor = 0;
        private boolean boldNegative = false;
        /**
         * Only consulted in the custom-view branch of create(), where it hides the line above the
         * buttons.
         */
        public boolean hideButtonLine;
        /**
         * A value of 0 falls back to 18sp, and a title shown together with a message is always
         * forced to 18sp.
         */
        public int titleSize;


        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHighlightFirst(boolean highlightFirst) {
            this.highlightFirst = highlightFirst;
            return this;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            messageText = message;
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(SpannableString title) {
            titleText = title;
            return this;
        }

        public Builder setTitleVisible(boolean visible) {
            showTitle = visible;
            return this;
        }

        public Builder setItems(String[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            itemListener = listener;
            return this;
        }

        /**
         * Set the positive button resource and click listener callback
         *
         * @param positiveText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(int positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveText);
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the positive button text and click listener callback
         *
         * @param positiveText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener listener) {
            this.positiveText = positiveText;
            this.positiveListener = listener;
            return this;
        }


        /**
         * Set the negative button text and click listener callback
         *
         * @param negativeText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(String negativeText, DialogInterface.OnClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }


        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;

        }

        public CommonDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final CommonDialog dialog = new CommonDialog(context,
                    R.style.MyDialog);
            // Cancelable dialogs also cancel on an outside touch; non-cancelable ones keep the
            // platform default for outside touches.
            dialog.setCancelable(cancelable);
            if (cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            contentView = inflater.inflate(R.layout.im_dialog, null);
            dialog.setContentView(contentView);
            LinearLayout dialogLayout = (LinearLayout) contentView
                    .findViewById(R.id.dialog_content);
            ViewGroup.LayoutParams params = dialogLayout.getLayoutParams();
            // The panel width is MiscUtils.checkedLongScreen() minus 26dp on each side, for
            // example 1080 - 2*78 = 924 px at 3x density.
            params.width = MiscUtils.checkedLongScreen() - MiscUtils.dpToPx(26) * 2;
            dialogLayout.setLayoutParams(params);

            if (showTitle) {
                contentView.findViewById(R.id.titleLy).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.titleLy).setVisibility(View.GONE);
            }

            // Setting up the title
            ((TextView) contentView.findViewById(R.id.title)).setText(titleText);
            // titleColor starts as white, so the title is recoloured unless a caller stores -1.
            if(titleColor != -1){
                ((TextView) contentView.findViewById(R.id.title)).setTextColor(titleColor);
            }

            if (titleSize != 0) {
                ((TextView) contentView.findViewById(R.id.title)).setTextSize(titleSize);
            } else {
                ((TextView) contentView.findViewById(R.id.title)).setTextSize(18);
            }
            // Setting up the buttons
            final Button negativeBtn = (Button) contentView.findViewById(R.id.negativeButton);
            Button positiveBtn = (Button) contentView.findViewById(R.id.positiveButton);

            // A null text hides the button entirely, and that visibility is what
            // updateButtonBackgrounds and btn_line read below.
            if(positiveText == null){
                positiveBtn.setVisibility(View.GONE);
            } else  {
                ((Button) contentView.findViewById(R.id.positiveButton)).setText(positiveText);
                // With text but no listener, the button shows but has no click handler, so
                // pressing it does not dismiss the dialog.
                if (positiveListener != null) {
                    positiveBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            // The dialog is dismissed after the listener returns, so the listener
                            // still sees a showing dialog.
                            dialog.dismiss();
                        }
                    });
                }
            }

            if (buttonTextColor != 0) {
                ((Button) contentView.findViewById(R.id.positiveButton)).setTextColor(context.getResources().getColor(buttonTextColor));
            }

            // The bold flag is set even when the negative button ends up hidden.
            if (boldNegative) {
                negativeBtn.getPaint().setFakeBoldText(true);
            }

            if (negativeText != null) {
                negativeBtn.setText(negativeText);
                if (negativeListener != null) {
                    negativeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });
                }
            }else{
                negativeBtn.setVisibility(View.GONE);
            }

            LinearLayout btLayout = (LinearLayout) contentView.findViewById(R.id.dialog_btn_layout);

            // With neither button text set, the whole button row and its separator line are
            // removed. Button visibility is final at this point, which the background update that
            // follows depends on.
            if(negativeText == null && positiveText == null){
                btLayout.setVisibility(View.GONE);
                contentView.findViewById(R.id.dialog_btn_line).setVisibility(View.GONE);
            }

            // 如果只有一个按钮
            updateButtonBackgrounds(negativeBtn, positiveBtn);

            // The vertical divider between the two buttons only makes sense when both are visible.
            if (negativeText != null && positiveText != null) {
                contentView.findViewById(R.id.btn_line).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(R.id.btn_line).setVisibility(View.GONE);
            }

            LinearLayout content = (LinearLayout) contentView.findViewById(R.id.content);

            // titleView must be set before applyContentStyle is called in the branches below,
            // since that method changes the title's size, gravity and padding.
            titleView = (TextView) contentView.findViewById(R.id.title);

            // The message wins over a custom view and items, so setting a message makes create()
            // ignore both of them.
            if (messageText != null) {
                // If no custom view is set the message is used
                TextView txtMsg = (TextView) contentView.findViewById(R.id.message);
                txtMsg.setGravity(messageGravity);
                txtMsg.setText(messageText);
                int leftRightSize = MiscUtils.dpToPx(18);

                // Left-aligned text gets 18dp side padding on the text and 20dp vertical padding
                // on the content area.
                if (messageGravity == Gravity.LEFT) {
                    txtMsg.setPadding(leftRightSize, 0, leftRightSize, 0);
                    content.setPadding(0, MiscUtils.dpToPx(20), 0, MiscUtils.dpToPx(20));
                }

                // Without a title, centred messages are inset 30dp on every side; left-aligned
                // messages keep the padding set just above.
                if (!showTitle) {
                    int contentSize = MiscUtils.dpToPx(30);
                    if (messageGravity != Gravity.LEFT) {
                        content.setPadding(contentSize, contentSize, contentSize, contentSize);
                    }
                } else {
                    // This overrides any titleSize applied earlier when a message is shown under a
                    // title.
                    titleView.setTextSize(18);
                }
            } else if (customView != null) {
                // If a custom view is set then use it as the main content
                content.removeAllViews();
                // The custom view replaces whatever children the content area had, and its padding
                // is zeroed so the view spans the panel.
                applyContentStyle(content);

                if(hideButtonLine) {
                    contentView.findViewById(R.id.dialog_btn_line).setVisibility(View.GONE);
                }

                content.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (items != null) {
                // The item list also replaces the existing content children and zeroes the content
                // padding before rows are added.
                content.removeAllViews();

                applyContentStyle(content);

                for (int i = 0; i < items.length; i++) {

                    View itemView = inflater.inflate(R.layout.dialog_textview, null);

                    TextView rowText = ((TextView) itemView.findViewById(R.id.dialog_textview));
                    final int position = i;
                    // SingleClickListener wraps the click; the row index is captured in position
                    // so each row reports its own index to itemListener.
                    itemView.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void singleClick(View v) {
                            itemListener.onClick(dialog, position);
                        }
                    });

                    applyItemStyle(rowText);
                    // The highlight colour comes from R.color.text_hangup_sel and only applies to
                    // row 0.
                    if (highlightFirst && i == 0) {
                        rowText.setTextColor(context.getResources().getColor(R.color.text_hangup_sel));
                    }
                    if (boldItems && i == 2) {
                        rowText.getPaint().setFakeBoldText(true);
                    }
                    rowText.setText(items[i]);
                    TextView rowLine = (TextView) (itemView.findViewById(R.id.dialog_textview_line));

                    rowLine.setVisibility(View.VISIBLE);
                    // Only the last row of a list with two or more rows can get the bottom-edge
                    // drawable, and only when the button row is hidden. For example, with 3 items
                    // and no buttons, row 2 gets im_dialog_white_bottom_btn; a single item always
                    // uses common_white_btn.
                    if (i == items.length - 1 && i != 0) {

                        if (btLayout != null && btLayout.getVisibility() != View.VISIBLE) {
                            rowText.setBackgroundResource(R.drawable.im_dialog_white_bottom_btn);
                        } else {
                            rowText.setBackgroundResource(R.drawable.common_white_btn);
                        }
                    } else {
                        rowText.setBackgroundResource(R.drawable.common_white_btn);
                    }
                    content.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            return dialog;
        }


        /**
         * Reads the visibilities set in create(): two visible buttons get left and right
         * drawables, and a single visible one gets the full-width drawable. When both are hidden,
         * nothing changes.
         */
        private void updateButtonBackgrounds(Button negativeBtn, Button positiveBtn) {

            // If both are visible then change background drawable
            if ((positiveBtn.getVisibility() == View.VISIBLE) && (negativeBtn.getVisibility() == View.VISIBLE)) {
                negativeBtn.setBackgroundResource(R.drawable.im_dialog_white_left_btn);
                positiveBtn.setBackgroundResource(R.drawable.im_dialog_white_right_btn);
            } else if (negativeBtn.getVisibility() == View.VISIBLE && positiveBtn.getVisibility() != View.VISIBLE) {
                negativeBtn.setBackgroundResource(R.drawable.im_dialog_white_btn);
            } else if (negativeBtn.getVisibility() != View.VISIBLE && positiveBtn.getVisibility() == View.VISIBLE) {
                positiveBtn.setBackgroundResource(R.drawable.im_dialog_white_btn);
            }
        }

        /**
         * Used for custom-view and item content. A shown title is shrunk to 16sp, centred and
         * padded 18dp horizontally and 12dp vertically. The content padding is always reset to 0.
         */
        public void applyContentStyle(View content) {
            if (showTitle) {
                int leftRightSize = MiscUtils.dpToPx(18);
                titleView.setTextSize(16);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(leftRightSize, MiscUtils.dpToPx(12), leftRightSize, MiscUtils.dpToPx(12));
            }
            content.setPadding(0, 0, 0, 0);
        }

        /**
         * centerItems is always true here, so every row is centred with no padding.
         */
        public void applyItemStyle(TextView item) {
            if (centerItems) {
                item.setGravity(Gravity.CENTER);
                item.setPadding(0, 0, 0, 0);
            }
        }

        /**
         * Expects a colour resource id, not a colour value, because create() passes it to
         * getResources().getColor.
         */
        public Builder setButtonTextColor(int textColor) {
            buttonTextColor = textColor;
            return this;
        }
    }

}
