package com.pelvolin.im.chat.manager;

import android.content.Intent;

import com.pelvolin.im.chat.bean.ConversationInfo;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.common.manager.ContentHost;

import java.util.List;

/**
 * The contract of the seller chat screen (BusinessActivity) and its presenter (ChatPresenterImpl),
 * whose messages go over the chat connection.
 */
public interface ChatContract {

    interface ChatView {
        ContentHost getContentLayout();

        /** Shows a new list of messages and follows the newest. */
        void showMessages(List<Message> messages);

        /** The shown list changed (a message came in, was sent or confirmed). */
        void refreshMessages(List<Message> messages);

        /** Older messages were put in front of the list. */
        void onRefreshFinished(List<Message> messages);

        /** There are no older messages. */
        void disableRefresh();

        void showSellerInfo(ConversationInfo conversationInfo);

        void resetInput();

        /** A short "working" note, e.g. while a picture uploads. */
        void showLoadingDialog(int messageId);
    }

    interface ChatPresenter {
        /** Opens the conversation the intent's "seller_id" names. */
        void parseIntent(Intent intent);

        String getSellerId();

        ConversationInfo getConversation();

        /** Loads a page of older messages; true once more when the list was just opened. */
        void loadMoreMessages(boolean first);

        void sendImage(String path);

        void sendImages(List<String> paths);

        void sendVoiceMessage(String path, int duration);

        /** Sends a voice message again whose upload failed. */
        void updateAudio(Message message);

        void detachView();

        void release();
    }
}
