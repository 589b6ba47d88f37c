/*
 * Passes data requests straight to the view: getMessageData calls assemble at once, with no
 * loading step and no stored state.
 */
package com.pelvolin.ui.personalcenter.gui;

public class MessageSwitchPresenter implements MessageSwitchContract.Presenter{

    private final MessageSwitchContract.View mView;

    public MessageSwitchPresenter(MessageSwitchContract.View view) {
        mView = view;
    }

    @Override
    public void getMessageData() {
        mView.assemble();
    }
}
