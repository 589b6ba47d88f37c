package com.pelvolin.aftersales.common.view.dialog;

/**
 * Callbacks for the dialog buttons. The dialog stays open unless the listener dismisses it.
 */
public interface AftersalesDialogInterface {
    public interface OnClickListener {
        /**
         * This method will be invoked when a button in the dialog is clicked.
         *
         * @param dialog The dialog that received the click.
         */
        void onClick(AftersalesDialog dialog);
    }
}
