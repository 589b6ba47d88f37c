package com.pelvolin.im.chat.gui;

import android.app.Activity;
import android.content.Intent;

import com.base.ib.mvp.BasePresenter;
import com.pelvolin.im.chat.bean.BusinessTitleBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.common.manager.ContentHost;

import java.util.List;

/**
 * MVP contract pairing the chat view with its presenter.
 */
public interface ChatContract {

    /**
     * What the chat screen asks of its presenter (ChatPresenter): opening the session its intent
     * names, loading history, sending recorded voice, and the back key.
     */
    interface View2 {
        void start();

        /** Opens the session the screen's intent names. */
        void navigate(Intent intent);

        /** Loads the next page of history (pull to refresh). */
        void showEmpty();

        /** Sends the after-sales goods (JSON) the user came with. */
        void showTitle(String goodsJson);

        /** Connects the socket again and resumes the session. */
        void showRetry();

        /** Shows a recorded voice message and uploads it. */
        void showError(int duration, String audioFile);

        /** Uploads a voice message and sends it once uploaded. */
        void showMessage(Message message);

        /** The back key: decides whether to rate, confirm or leave. */
        void dismiss();

        /** The screen goes away: stops listening for events. */
        void hideProgress();

        /** Loads the chat configuration and then the session. */
        void showProgress();
    }

    /**
     * The chat screen as its presenter and the session's message parser drive it. Bound to View2
     * through BasePresenter.
     */
    interface Presenter extends BasePresenter<View2> {
        /** The layered content: loading, the chat, or an error. */
        ContentHost getContent();

        Activity getActivity();

        /** The service session (user type "0") is shown: the robot's tools appear. */
        @Override
        void start();

        /** Shows the session's messages and follows the newest. */
        void appendMessages(List<Message> messages);

        /** Shows a restored session's messages. */
        void prependMessages(List<Message> messages);

        /** Shows the messages after a page of history was put in front. */
        void setMessages(List<Message> messages);

        /** The seller's title: name and online state. */
        void handleEvent(BusinessTitleBean titleBean);

        /** Shows the announcement, or hides it for null. */
        void sendText(String announcement);

        /** The history request came back. */
        void refresh();

        /** There is no more history. */
        void release();

        /** Shows the input that fits the session's state (robot, queue, agent, ended). */
        void onDestroy2();

        /**
         * A step of leaving: 0 shows the alert content, 1 confirms leaving the queue, 2 asks for a
         * rating first, 3 leaves.
         */
        void loadByFlow(int flow, String content);

        /** The conversation ended unrated: asks for a rating of kind 1 (service) or 2 (seller). */
        void setState(int evaluateType);

        /** The speaker was switched on or off. */
        void setEnabled(boolean speakerOn);

        /** Lets the user pick an order (AftersalesOrderActivity type) for the message's control. */
        void updateMessageAt(Message message, int orderStatus, int type);

        /** Lets the user pick an after-sales record (AftersalesListActivity type). */
        void updateMessage(Message message, int type);

        /** Lets the user pick a goods item (AllGoodsActivity function type). */
        void removeMessage(Message message, int functionType);

        /** Lets the user pick the goods to apply after-sales for, in the flow given. */
        void showFlow(String flowId);

        /** Puts the input back to its resting state. */
        void init();
    }
}
