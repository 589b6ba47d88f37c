/*
 * Runs the seller chat from the screen's intent to its messages. parseIntent stores the seller id,
 * registers this presenter as ChatManager's listener and starts the conversation request; a
 * successful answer refills the shared message list, hands the conversation to ChatManager and
 * opens the connection with its account. Older pages are put at the front of the list, keyed by
 * the oldest message's time. Pictures and voice are appended at once, uploaded, then passed to
 * ChatManager with the file's url. Incoming messages and receipts update the same list, and each
 * change redraws the view while one is attached.
 */
package com.pelvolin.im.chat.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.pelvolin.im.chat.api.ChatApi2;
import com.pelvolin.im.chat.bean.ConversationInfo;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.common.util.MessageField;
import com.pelvolin.im.connection.ImConnectionHelper;

import java.util.List;

/**
 * The seller chat's presenter: loads the conversation (the shop and the latest messages) from the
 * server, connects the chat connection with the conversation's account, pages older messages,
 * and sends the user's pictures and voice once uploaded. Text goes out from the input through
 * ChatManager; the server's receipts and the seller's messages come back through it.
 */
public class ChatPresenterImpl implements ChatContract.ChatPresenter, ChatManager.ConversationListener {

    /**
     * Set to null by detachView; every callback and refresh checks it first, so a response that
     * arrives after the screen has gone touches no view.
     */
    private ChatContract.ChatView view;
    /**
     * The view's adapter holds the same list, so it is changed in place (clear, append, insert at
     * 0) and never replaced; index 0 is the oldest message.
     */
    private final List<Message> messages;
    /**
     * Stays empty until parseIntent; a missing "seller_id" extra also leaves it empty, and
     * requests and new messages then use it as it is.
     */
    private String sellerId = "";
    /**
     * A placeholder, so callers have an object before the server answers; a successful load
     * replaces it.
     */
    private ConversationInfo conversation = new ConversationInfo(null);
    /**
     * Kept so that a second load is skipped while one runs, and so that release can cancel it.
     */
    private MyAsyncTask<Void, Void, MapBean> conversationTask;
    private MyAsyncTask<Void, Void, MapBean> historyTask;

    /**
     * @param messages the list the view's adapter shows; this presenter fills it
     */
    public ChatPresenterImpl(ChatContract.ChatView view, List<Message> messages) {
        this.view = view;
        this.messages = messages;
    }

    @Override
    public void parseIntent(Intent intent) {
        String id = intent.getStringExtra("seller_id");
        sellerId = id == null ? "" : id;
        // The listener is registered before the load, so it is in place by the time the connection
        // below is opened.
        ChatManager.getInstance().setListener(this);
        loadConversation();
    }

    private void loadConversation() {
        // Skipped while an earlier conversation request is unfinished, or once the view is
        // detached, because the callback needs the view's content layout.
        if (!MyAsyncTask.isFinish(conversationTask) || view == null) {
            return;
        }
        LayoutCallback callback = new LayoutCallback(view.getContentLayout()) {
            @Override
            public void handleResponse(String code, MapBean data) {
                // When the LayoutCallback's handle() returns true, processing stops here as well.
                if (view == null || handle()) {
                    return;
                }
                // Only code "1000" is the success path; any other code goes to handleError.
                if ("1000".equals(code)) {
                    conversation = (ConversationInfo) data.get("conversation");
                    ChatManager.getInstance().setCurrentConversation(conversation);
                    // Cleared first, so a repeated load replaces the list rather than adding to
                    // it; a null history leaves the chat empty.
                    messages.clear();
                    List<Message> history = data.getList("messageList");
                    if (history != null) {
                        messages.addAll(history);
                    }
                    view.showSellerInfo(conversation);
                    view.showMessages(messages);
                    // With no history there is no oldest time to page back from, so
                    // pull-to-refresh is turned off.
                    if (messages.isEmpty()) {
                        view.disableRefresh();
                    }
                    ImConnectionHelper.connect(AppEngine.getApplication(), conversation.getAccount());
                } else {
                    handleError();
                }
            }
        };
        conversationTask = new MyAsyncTask<Void, Void, MapBean>(callback) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ChatApi2.fetchSellerConversation(sellerId);
            }
        }.execute();
    }

    @Override
    public String getSellerId() {
        return sellerId;
    }

    @Override
    public ConversationInfo getConversation() {
        return conversation;
    }

    @Override
    public void loadMoreMessages(boolean first) {
        if (!MyAsyncTask.isFinish(historyTask)) {
            return;
        }
        // The cursor is the time of the oldest shown message; with an empty list "0" is sent.
        final String before = messages.isEmpty() ? "0" : messages.get(0).getTime();
        historyTask = new MyAsyncTask<Void, Void, MapBean>(new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean data) {
                if (view == null) {
                    return;
                }
                List<Message> older = data.getList("messageList");
                // A success with a non-empty page goes in front, in the order the server gave it;
                // any other code or an empty page ends paging. onRefreshFinished is called in both
                // cases.
                if ("1000".equals(code) && older != null && !older.isEmpty()) {
                    messages.addAll(0, older);
                } else {
                    view.disableRefresh();
                }
                view.onRefreshFinished(messages);
            }
        }) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return ChatApi2.fetchSellerHistory(sellerId, before);
            }
        }.execute();
    }

    @Override
    public void sendImages(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            sendImage(path);
        }
    }

    @Override
    public void sendImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The message is shown with its local path before the upload starts; it is only sent from
        // the upload callback.
        Message message = ChatManager.getInstance().newOwnMessage(sellerId, "6");
        message.setPhotoStr(path);
        show(message);
        if (view != null) {
            view.showLoadingDialog(0);
        }
        upload(message, path);
    }

    @Override
    public void sendVoiceMessage(String path, int duration) {
        Message message = ChatManager.getInstance().newOwnMessage(sellerId, MessageField.MessageContentType.audio.toString());
        message.setAudio_file(path);
        message.setAudio_time(duration);
        show(message);
        upload(message, path);
    }

    @Override
    public void updateAudio(Message message) {
        // Only a FAILURE message is retried: it goes back to DEFAULT and the same local file is
        // uploaded again. Any other state is ignored, so a second tap during the upload starts
        // nothing.
        if (message.getState() == Message.State.FAILURE) {
            message.setState(Message.State.DEFAULT);
            refresh();
            upload(message, message.getAudio_file());
        }
    }

    /** Uploads the message's file, then sends it; a failed upload marks it failed. */
    private void upload(final Message message, String path) {
        ChatDataLoader.getInstance().uploadFile(path, new BaseCallback() {
            @Override
            public void handleResponse(String code, MapBean data) {
                String url = data.getString("url");
                // Both a success code and a non-empty url are needed; anything else marks the
                // message FAILURE, which is what lets updateAudio retry it.
                if (data.isCodeSuccess() && !TextUtils.isEmpty(url)) {
                    ChatManager.getInstance().sendUploaded(message, url);
                } else {
                    message.setState(Message.State.FAILURE);
                }
                refresh();
            }
        });
    }

    private void show(Message message) {
        messages.add(message);
        refresh();
    }

    private void refresh() {
        if (view != null) {
            view.refreshMessages(messages);
        }
    }

    @Override
    public void onMessage(Message message) {
        // A message whose mid is already in the list is dropped, so a double delivery shows once;
        // a message without a mid is always appended.
        if (!TextUtils.isEmpty(message.getMid())) {
            for (Message m : messages) {
                if (message.getMid().equals(m.getMid())) {
                    return;
                }
            }
        }
        show(message);
    }

    @Override
    public void onReceipt(String cmid) {
        // Only the first message whose cmid matches is marked SUCCESS; a receipt for an unknown
        // cmid changes nothing.
        for (Message m : messages) {
            if (m.sameCmid(cmid)) {
                m.setState(Message.State.SUCCESS);
                refresh();
                return;
            }
        }
    }

    @Override
    public void detachView() {
        // Only drops the view; running tasks go on until release cancels them.
        view = null;
    }

    @Override
    public void release() {
        if (conversationTask != null) {
            conversationTask.cancel(true);
        }
        if (historyTask != null) {
            historyTask.cancel(true);
        }
    }
}
