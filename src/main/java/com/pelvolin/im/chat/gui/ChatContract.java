package com.pelvolin.im.chat.gui;

import android.app.Activity;
import android.content.Intent;

import com.base.ib.mvp.BasePresenter;
import com.base.ib.mvp.BaseView;
import com.pelvolin.im.chat.bean.BusinessTitleBean;
import com.pelvolin.im.chat.bean.Message;

import java.util.List;

/**
 * MVP contract pairing the chat view with its presenter.
 */
public interface ChatContract {

    /**
     * Callbacks the presenter uses to drive the chat screen's list, navigation and loading states.
     */
    interface View2 extends BaseView {
        void refreshList();

        void scrollToMessage(int position, String msgId);

        void openPage(Intent intent);

        void showTitleMessage(Message message);

        void handleAction(String action);

        void scrollToBottom();

        void showLoading();

        void hideLoading();

        void showError();
    }

    /**
     * Bound to View2 through BasePresenter. start, resume, pause, stop and destroy follow the
     * screen's lifecycle.
     */
    interface Presenter extends BasePresenter<View2> {
        void updateState(int type);

        void showTips(int showTipsOrder, String scrollId);

        void sendSurvey(Message msg, int type);

        void sendMessage(Message msg, int type, int state);

        void showBusinessTitle(BusinessTitleBean bean);

        void handleResult(String result);

        void processMessages(List<Message> result);

        void loadHistory(boolean isLast);

        void start();

        void sendImage(Message message, int isOrg);

        void handleMessageId(String msgId);

        void parseMessages(List<Message> messages);

        void resume();

        void appendMessages(List<Message> messages);

        void pause();

        Activity getActivity();

        void stop();

        void destroy();
    }
}
