/*
 * Builds a rounded dialog from a chained Builder. The setters only record the title, message,
 * buttons, items or custom view. create() then inflates R.layout.cicle_dialog, applies those
 * values and wires the click handlers. The body shows one of message, custom view or item list,
 * checked in that order. create() stores the inflated view in layout and the title view in
 * title_tv, so seTitleCenter and the colour methods work only after create() and act on the most
 * recently created dialog.
 */
package com.pelvolin.view.listview;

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

import com.pelvolin.ui.R;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.util.Utils;

public class CustomCiclebgDialog extends Dialog {
    static {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only makes the class
        // refer to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public CustomCiclebgDialog(Context context) {
        super(context);
    }

    /**
     * Builder.create uses this themed constructor with R.style.MyDialog; both constructors pass
     * straight to Dialog.
     */
    public CustomCiclebgDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds settings until create() reads them; one Builder can call create() again, which
     * inflates a fresh layout and overwrites layout and title_tv.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private View contentView;
        /**
         * Replaced on every create(), so the colour setters below reach only the last created
         * dialog.
         */
        public View layout;
        /**
         * Defaults to false, so a dialog cannot be cancelled unless setCancelable(true) is called.
         */
        private boolean mCancelable;
        /**
         * Used only when titleColorSet is true; otherwise the layout's own colour stays.
         */
        private int titleColor = -1;
        /**
         * A separate flag is needed because -1 is itself a valid colour int (opaque white) and
         * cannot mark "unset".
         */
        private boolean titleColorSet;
        /**
         * Hides the title row when false and also selects the padding branch for a message.
         */
        private boolean isVisible = true;
        /**
         * Zero means "not set", and create() then falls back to 18.
         */
        public int setSize;
        /**
         * Only Gravity.LEFT gets the extra side and vertical padding in create(); other values
         * keep the layout's padding.
         */
        private int messageGravity = Gravity.CENTER;
        private int title_icon;
        private TextView title_tv;
        private String positiveButtonText;
        private String negativeButtonText;
        private String[] mItems;
        private DialogInterface.OnClickListener positiveButtonClickListener,
                negativeButtonClickListener,mOnClickListener;
        /**
         * When true and a custom view is shown, the divider above the button bar is hidden.
         */
        public boolean Show_btn_line;
        /**
         * When true, a button click dismisses the dialog after its listener returns; item clicks
         * never dismiss.
         */
        boolean clickIsDismiss = true;

        static {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }


        /**
         * Instantiates a new builder.
         *
         * @param context the context
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained.
         */
        public void setShow_btn_line(boolean show_btn_line) {
            Show_btn_line = show_btn_line;
        }

        public Builder setIcon(int ids) {
            title_icon = ids;
            return this;
        }

        public Builder setOnClickDismiss(boolean ids) {
            clickIsDismiss = ids;
            return this;
        }

        /**
         * Set the Dialog message from String.
         *
         * @param message the message
         * @return the builder
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource.
         *
         * @param message the message
         * @return the builder
         */
        public Builder setMessage(int message) {
            // getText returns a CharSequence; the cast succeeds only when that value is a String,
            // as for unstyled text.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * The value is passed to TextView.setGravity; Gravity.LEFT also switches create() to its
         * left-aligned padding.
         */
        public Builder setMessageGravity(int message) {
            this.messageGravity = message;
            return this;
        }

        /**
         * Set the Dialog title from resource.
         *
         * @param title the title
         * @return the builder
         */
        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            this.titleColorSet = true;
            return this;
        }

        /**
         * Set the Dialog title from String.
         *
         * @param title the title
         * @return the builder
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Passed to TextView.setTextSize, so it is in sp; create() overrides it with 18 or 16
         * whenever a visible title sits above a message, custom view or item list.
         */
        public Builder setTitleSize(int size) {
            this.setSize = size;
            return this;
        }

        public Builder setTitleVisible(boolean visible) {
            this.isVisible = visible;
            return this;
        }

        /**
         * Set a custom content view for the Dialog. If a message is set, the
         * contentView is not added to the Dialog...
         *
         * @param v the v
         * @return the builder
         */
        public Builder setView(View v) {
            this.contentView = v;
            return this;
        }


        /**
         * Set the items.
         *
         * @param items    the items
         * @param listener the listener
         * @return the builder
         */
        public Builder setItems(String[] items, DialogInterface.OnClickListener listener) {
            // The listener receives the dialog and the tapped item's index; the dialog stays open
            // unless the listener dismisses it.
            this.mItems = items;
            this.mOnClickListener = listener;
            return this;
        }

        /**
         * Set the positive button resource and it's listener.
         *
         * @param positiveButtonText the positive button text
         * @param listener           the listener
         * @return the builder
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener.
         *
         * @param positiveButtonText the positive button text
         * @param listener           the listener
         * @return the builder
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;

            return this;
        }

        /**
         * Set the negative button resource and it's listener.
         *
         * @param negativeButtonText the negative button text
         * @param listener           the listener
         * @return the builder
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener.
         *
         * @param negativeButtonText the negative button text
         * @param listener           the listener
         * @return the builder
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the Dialog Cancelable.
         *
         * @param Cancelable the Cancelable
         * @return the builder
         */
        public Builder setCancelable(boolean Cancelable) {
            this.mCancelable = Cancelable;
            return this;
        }

        /**
         * Creates the dialog.
         * @return the dialog
         */
        public CustomCiclebgDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog is configured but not shown; the caller must call show() on the returned
            // instance.
            final CustomCiclebgDialog dialog = new CustomCiclebgDialog(context,
                    R.style.MyDialog);
            dialog.setCancelable(mCancelable);
            // Outside-touch cancelling is only switched on here, for cancelable dialogs.
            if (mCancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // inflate the layout
            layout = inflater.inflate(
                    R.layout.cicle_dialog, null);

            dialog.setContentView(layout);
            LinearLayout dialog_content = layout.findViewById(R.id.dialog_content);
            ViewGroup.LayoutParams params = (dialog_content).getLayoutParams();

            // Leaves a 26 dp margin on each side: if getWidth gives 1080 and dip2px gives 78 for
            // 26, the width is 1080 - 156 = 924 px.
            params.width = Utils.getInstance().getWidth(context) - Utils.getInstance().dip2px(context, 26)*2;
            (dialog_content).setLayoutParams(params);

            // GONE rather than INVISIBLE, so the hidden title row takes no space.
            if(isVisible) {
                layout.findViewById(R.id.titleLy).setVisibility(View.VISIBLE);
            }else {
                layout.findViewById(R.id.titleLy).setVisibility(View.GONE);
            }

            // set the dialog title
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            if (titleColorSet) {
                ((TextView) layout.findViewById(R.id.title)).setTextColor(titleColor);
            }


            // This size sticks only when no body content is set or the title is hidden; the
            // message branch and seTitleCenter change it again for a visible title.
            if (setSize != 0) {
                ((TextView) layout.findViewById(R.id.title)).setTextSize(setSize);
            } else {
                ((TextView) layout.findViewById(R.id.title)).setTextSize(18);
            }


            // A null text hides the button; a text without a listener shows a button whose click
            // neither calls back nor dismisses.
            if (null != positiveButtonText) {
                ((Button) layout.findViewById(R.id.positiveButton))
                        .setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            // The listener runs before dismiss, so it still sees the dialog
                            // showing.
                            if (clickIsDismiss) {
                                dialog.dismiss();
                            }

                        }
                    });

                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            if (null != negativeButtonText) {
                ((Button) layout.findViewById(R.id.negativeButton))
                        .setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                    ((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            if (clickIsDismiss) {
                                dialog.dismiss();
                            }

                        }
                    });
                }
            } else {

                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);

            }

            // With no buttons at all, the whole button bar and its divider are removed from the
            // layout.
            if (null == negativeButtonText && null == positiveButtonText) {
                layout.findViewById(R.id.dialog_btn_layout).setVisibility(View.GONE);
                layout.findViewById(R.id.dialog_btn_line).setVisibility(View.GONE);
            }

            // The separator between the two buttons makes sense only when both are present.
            if (null != negativeButtonText && null != positiveButtonText) {
                layout.findViewById(R.id.btn_line).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.btn_line).setVisibility(View.GONE);
            }


            // set the content message
            LinearLayout dialog_ly = layout.findViewById(R.id.content);
            // Must be assigned before seTitleCenter runs below, which reads it.
            title_tv = layout.findViewById(R.id.title);
            // Message wins over custom view, and custom view over items; only the first non-null
            // one is used.
            if (message != null) {
                TextView view = layout.findViewById(R.id.message);
                view.setText(message);
                view.setGravity(messageGravity);
                int padding = Utils.getInstance().dip2px(context, 18);
                // Left-aligned text gets 18 dp side padding on the text and 20 dp top and bottom
                // on the container.
                if (messageGravity == Gravity.LEFT) {
                    view.setPadding(padding, 0, padding, 0);
                    dialog_ly.setPadding(0, Utils.getInstance().dip2px(context, 20), 0,
                            Utils.getInstance().dip2px(context, 20));
                }

                // With the title hidden and centred text, the container gets 30 dp on all four
                // sides; left-aligned text keeps the padding set just above.
                if(!isVisible) {
                    int padding2 = Utils.getInstance().dip2px(context, 30);
                    if (messageGravity != Gravity.LEFT) {
                        dialog_ly.setPadding(padding2, padding2, padding2, padding2);
                    }
                }else {
                    // A visible title above a message gets a white row and a fixed 18 sp size,
                    // replacing any setTitleSize value.
                    View titleLy = layout.findViewById(R.id.titleLy);
                    titleLy.setBackgroundColor(context.getResources().getColor(R.color.white));
                    title_tv.setTextSize(18);
                }
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body

                dialog_ly.removeAllViews();
                // The default children, including the message view, were just removed, so the
                // title is recentred and container padding cleared before adding the view.
                seTitleCenter(dialog_ly);
                if(Show_btn_line){
                    layout.findViewById(R.id.dialog_btn_line).setVisibility(View.GONE);
                }
                dialog_ly.addView(contentView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (mItems != null) {

                // The item list also replaces the default children and reuses the same title and
                // padding adjustments.
                dialog_ly.removeAllViews();
                seTitleCenter(dialog_ly);
                for (int i = 0; i < mItems.length; i++) {
                    // A final copy of i is needed so each anonymous listener captures its own
                    // position.
                    final int index = i;
                    View contentView = inflater.inflate(R.layout.dialog_textview,null);
                    TextView textview = contentView.findViewById(R.id.dialog_textview);
                    // Each row reports its index through mOnClickListener; clickIsDismiss is not
                    // consulted here.
                    contentView.setOnClickListener(new SingleClickListener() {
                       @Override
                       public void singleClick(View view) {
                           mOnClickListener.onClick(dialog, index);
                       }
                   });
                    textview.setText(mItems[i]);
                    TextView line = contentView.findViewById(R.id.dialog_textview_line);

                    // Only the last row hides its divider: with three items, rows 0 and 1 show a
                    // line and row 2 does not.
                    if (i == mItems.length - 1) {
                        line.setVisibility(View.GONE);
                    } else {
                        line.setVisibility(View.VISIBLE);
                    }
                    dialog_ly.addView(contentView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }

            }

            return dialog;
        }

        /**
         * For a visible title, sets 16 sp, centred text, 18 dp side and 12 dp vertical padding;
         * the container's padding is cleared in every case.
         */
        public void seTitleCenter(View dialog_ly) {
            if(isVisible) {
                int padding = Utils.getInstance().dip2px(context, 18);
                title_tv.setTextSize(16);
                title_tv.setGravity(Gravity.CENTER);
                title_tv.setPadding(padding, Utils.getInstance().dip2px(context, 12), padding, Utils.getInstance().dip2px(context, 12));
            }
            dialog_ly.setPadding(0, 0, 0, 0);
        }


        /**
         * Needs create() to have run first, since layout is null until then.
         */
        public void seTNegativeButtonColor(int sideColor) {

            ((Button) layout.findViewById(R.id.negativeButton)).setTextColor(sideColor);
        }

        public void seTPositiveButtonColor(int sideColor) {
            ((Button) layout.findViewById(R.id.positiveButton)).setTextColor(sideColor);
        }


        /**
         * Applies the colour directly to the built view, unlike setTitleColor, which is stored for
         * the next create().
         */
        public void setTitleTextColor(int color) {
            ((TextView) layout.findViewById(R.id.title)).setTextColor(color);
        }
    }
}
