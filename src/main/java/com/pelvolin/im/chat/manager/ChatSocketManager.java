/*
 * Keeps one socket.io connection for the in-app chat and routes traffic between it and per-seller
 * ParseMessageManager sessions. connect creates the socket and registers its listeners. Each
 * incoming "message" event is posted to a Handler, ordered by its "sn" sequence number in
 * handleMessage, and dispatched by the payload's sellerId to the current session or to matching
 * sessions in the list. Most send methods check the current session's chat state, build a JSON
 * frame with MessageBuilder, emit it, and often append a local Message so the UI shows it at once.
 * All of this state lives in a lazily built singleton registered on EventBus; destroy, also
 * reached through the "exit_im" event, tears it down and clears the instance.
 */
package com.pelvolin.im.chat.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.utils.AppConfig;
import com.base.http.utils.ToastUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.im.chat.bean.BusinessTitleBean;
import com.pelvolin.im.chat.bean.IMAftersalesBean;
import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.chat.bean.ImConfigBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.IMActivity;
import com.pelvolin.im.common.util.MessageField;
import com.pelvolin.im.order.bean.NewOrderItemBean;
import com.pelvolin.im.order.bean.SellGoodsBean;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Singleton: the socket, the session list, the current session and the last in-order sequence
 * number are shared by every caller through getInstance, so a second connect replaces the socket
 * this instance holds.
 */
public class ChatSocketManager {

    private static final String TAG = ChatSocketManager.class.getSimpleName();
    /**
     * Set by getInstance and cleared by destroy; once it is null, the next getInstance builds a
     * new manager with empty sessions and localSn back at 0.
     */
    private static ChatSocketManager instance = null;

    /**
     * Application context, taken once when the class loads, so starting IMActivity and stopping
     * FloatWinService do not depend on any Activity still being alive.
     */
    private static Context context = AppEngine.getApplication();

    private Socket socket;

    /**
     * Notified on the handler thread each time the socket reports "connect"; set only through
     * connect.
     */
    private ActionListener listener;
    /**
     * Held for other classes to read through getCallback; this class stores it but never invokes
     * it.
     */
    private ActionListener callback;

    private Timer timer;

    /**
     * Free-form string maps for other classes; reads of a missing key return "" rather than null.
     */
    private HashMap<String, String> attributes = new HashMap<String, String>();
    private HashMap<String, String> extras = new HashMap<String, String>();

    /**
     * Sessions known to this manager, matched to incoming messages by getUserType, which is
     * compared with the payload's sellerId.
     */
    private List<ParseMessageManager> sessions = new ArrayList<>();
    private ParseMessageManager currentSession;
    /**
     * "0" makes openChatActivity send a request frame on the existing socket; any other id makes
     * it open IMActivity for that seller.
     */
    private String currentSellerId = "0";

    /**
     * Sequence number of the last message accepted by handleMessage; 0 on a new instance, so the
     * first numbered message it accepts must carry sn 1 or rebase 1.
     */
    private int localSn;
    private int mode = 0;
    private boolean isVisible;

    private IMAftersalesBean aftersalesBean;
    private ImConfigBean configBean;

    /**
     * Creates the instance on first use and registers it on EventBus so the "exit_im" subscriber
     * below is reached; after destroy a fresh instance is created and registered again.
     */
    public static ChatSocketManager getInstance() {
        if (instance == null) {
            instance = new ChatSocketManager();
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    private void initSocket(String url) {
        try {
            LogUtils.logVerbose(TAG, "socket_url:" + url);
            // IO.socket only builds the client; nothing connects until registerListeners calls
            // connect. A malformed URL becomes an unchecked RuntimeException thrown out of
            // connect.
            socket = IO.socket(url);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * All three failure events share one listener. Handlers are attached before socket.connect()
     * so that an early "connect" or "connect_error" is not missed.
     */
    private void registerListeners() {
        if (socket != null) {
            socket.on("connect_error", connectErrorListener);
            socket.on("error", connectErrorListener);
            socket.on("connect_timeout", connectErrorListener);
            socket.on("connect", connectListener);
            socket.on("connecting", connectingListener);
            socket.on("message", messageListener);
            socket.connect();
        }
    }

    private void unregisterListeners() {
        if (socket != null) {
            LogUtils.logVerbose(TAG, "disConncetSocket");
            // Disconnects first and then detaches the same listener objects that registerListeners
            // attached; off matches by instance, so these fields must stay the same objects.
            socket.disconnect();

            socket.off("connect_error", connectErrorListener);
            socket.off("connect_timeout", connectErrorListener);
            socket.off("error", connectErrorListener);
            socket.off("connect", connectListener);
            socket.off("connecting", connectingListener);
            socket.off("message", messageListener);
        }
    }

    public boolean isSocketConnected() {
        return socket != null && socket.connected();
    }

    public String getAttribute(String key) {
        // Returns "" both when the key is absent and when it was stored with a null value.
        return attributes.get(key) == null ? "" : attributes.get(key);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getExtra(String key) {
        return extras.get(key) == null ? "" : extras.get(key);
    }

    public void setExtra(String key, String extra) {
        extras.put(key, extra);
    }

    public void setCurrentSellerId(String currentSellerId) {
        this.currentSellerId = currentSellerId;
    }

    public ActionListener getCallback() {
        return callback;
    }

    public void setCallback(ActionListener callback) {
        this.callback = callback;
    }

    /**
     * Order matters: the listener must be stored before the socket can fire "connect", since
     * connectListener reads this field.
     */
    public void connect(String url, ActionListener listener) {
        this.listener = listener;

        initSocket(url);
        registerListeners();
    }

    /**
     * Built with no Looper argument, so it posts to the Looper of the thread that created the
     * singleton; the socket callbacks run on socket.io's own threads and use this to move their
     * work onto that thread.
     */
    private Handler handler = new Handler();

    private Emitter.Listener connectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.logVerbose(TAG, "onConnectError");
            handler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };

    private Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.logVerbose(TAG, "onConnect");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAction();
                    }
                }
            });
        }
    };

    private Emitter.Listener connectingListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    };

    /**
     * Only a JSONObject in the first argument is handled; any other payload type is ignored
     * without logging.
     */
    private Emitter.Listener messageListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (args[0] instanceof JSONObject) {
                        JSONObject result = (JSONObject) args[0];
                        LogUtils.logVerbose(TAG, "Receive_Message:" + result.toString());
                        handleMessage(result);
                    }
                }
            });
        }
    };

    /**
     * Showing the chat trims the current session's messages, while hiding it resets that session's
     * offset to 0; with no current session only the flag changes.
     */
    public void setVisible(boolean visible) {
        this.isVisible = visible;
        if (currentSession != null) {
            if (visible) {
                currentSession.trimMessages();
            } else {
                currentSession.setOffset(0);
            }
        }
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * A null argument is ignored and leaves the current session unchanged. Otherwise the new
     * session replaces the first list entry with the same user type, or is appended; for example,
     * setting a "0" session twice leaves a single "0" entry, which is the newer object.
     */
    public void setCurrentSession(ParseMessageManager currentSession) {
        if (currentSession == null) {
            return;
        }
        this.currentSession = currentSession;
        for (int i = 0; i < sessions.size(); i++) {
            if (currentSession.getUserType().equals(sessions.get(i).getUserType())) {
                sessions.set(i, currentSession);
                return;
            }
        }
        sessions.add(currentSession);
    }

    public ParseMessageManager getCurrentSession() {
        return currentSession;
    }

    public String getCurrentSessionId() {
        // Defaults when no session is current: id "0", conversation type 1, chat state 0, null
        // info and empty source.
        return currentSession != null ? currentSession.getUserType() : "0";
    }

    public int getCurrentSessionMode() {
        return currentSession != null ? currentSession.getConversationType() : 1;
    }

    public List<ParseMessageManager> getSessions() {
        return sessions;
    }

    public int getLocalSn() {
        return localSn;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public IMAftersalesBean getAftersalesBean() {
        return aftersalesBean;
    }

    public void setAftersalesBean(IMAftersalesBean aftersalesBean) {
        this.aftersalesBean = aftersalesBean;
    }

    public ImConfigBean getConfigBean() {
        return configBean;
    }

    public void setConfigBean(ImConfigBean configBean) {
        this.configBean = configBean;
    }

    public int getSessionState() {
        return currentSession != null ? currentSession.getChatState() : 0;
    }

    public BusinessTitleBean getSessionInfo() {
        return currentSession != null ? currentSession.getConversationInfo() : null;
    }

    public String getSessionSource() {
        return currentSession != null ? currentSession.getConversationId() : "";
    }

    /**
     * Chat state 1 blocks sending with a toast, the same state canSendMessage treats as queued.
     * Empty content is ignored. Otherwise the frame is emitted and a local text message is added;
     * if the socket is null, emitMessage drops the frame but the local message is still added.
     */
    public void sendText(String content) {
        if (currentSession != null && 1 == currentSession.getChatState()) {
            ToastUtil.showShortToast("您当前正在排队等待客服，暂时无法发送，请稍候");
        } else if (!TextUtils.isEmpty(content)) {
            JSONObject json = MessageBuilder.getInstance().chatMessageJson(content, "");
            emitMessage(json);
            addTextMessage(json, content);
        }
    }

    public void sendCustomMessage(String action, String param, final String content) {
        JSONObject json = MessageBuilder.getInstance().submitFlowJson(action, param, content);
        emitMessage(json);
    }

    /**
     * Sends even when the socket is null, since emitMessage only skips the emit. Retry links are
     * stripped for every language except "back_id", and empty options are hidden in all cases.
     */
    public void sendSessionMessage(String conversationId, String language) {
        if (currentSession != null) {
            JSONObject json = MessageBuilder.getInstance().updateFlowJson(conversationId, language);
            emitMessage(json);
            if (!"back_id".equals(language)) {
                currentSession.stripRetryLinks();
            }
            currentSession.hideEmptyOptions();
        }
    }

    /**
     * The local flow message is added before the frame is emitted, so it appears in the session
     * regardless of any server reply.
     */
    public void sendSwitchMessage(String nextSellerId, String action, String param, int type, String content) {
        if (currentSession != null) {
            currentSession.stripRetryLinks();
            currentSession.addMessage(MessageFactory.createFlowMessage(nextSellerId, action, param, content));
            JSONObject json = MessageBuilder.getInstance().nextFlowJson(action, param, type, content);
            emitMessage(json);
        }
    }

    public void sendTransferMessage(String action, String extra, String robotId, int type, String content) {
        if (currentSession != null) {
            currentSession.stripRetryLinks();
            currentSession.addMessage(MessageFactory.createFlowMessage(action, extra, robotId, content));
            JSONObject json = MessageBuilder.getInstance().cancelOrderFlowJson(extra, robotId, type, content);
            emitMessage(json);
        }
    }

    /**
     * This and the following order and after-sales senders act only when the chat state is exactly
     * 0. They add a local card for the order or goods and then emit a control or input frame keyed
     * by order number, sgid or boid.
     */
    public void sendOrderControl(NewOrderItemBean orderItemBean, Message.Control action) {
        if (currentSession == null || currentSession.getChatState() != 0) {
            return;
        }
        currentSession.addMessage(MessageFactory.createOrderMessage(orderItemBean));
        JSONObject json = MessageBuilder.getInstance().inputControlJson(action, orderItemBean.getInfo().getOrder_no());
        emitMessage(json);
    }

    public void sendOrderMessage(NewOrderItemBean orderItemBean, Message message) {
        if (currentSession == null || currentSession.getChatState() != 0) {
            return;
        }
        // Always true at this point, because the guard above has already returned for a null
        // session.
        if (currentSession != null) {
            currentSession.addMessage(MessageFactory.createOrderMessage(orderItemBean));
        }
        JSONObject json = MessageBuilder.getInstance().inputMessageJson(message, orderItemBean.getInfo().getOrder_no());
        emitMessage(json);
    }

    public void sendAftersalesControl(IMAftersalesBean imAftersalesBean, Message.Control action) {
        if (currentSession == null || currentSession.getChatState() != 0) {
            return;
        }
        currentSession.addMessage(MessageFactory.createAftersalesGoodsMessage(imAftersalesBean));
        JSONObject json = MessageBuilder.getInstance().inputControlJson(action, imAftersalesBean.getSgid());
        emitMessage(json);
    }

    public void sendAftersalesMessage(IMAftersalesBean imAftersalesBean, Message message) {
        if (currentSession == null || currentSession.getChatState() != 0) {
            return;
        }
        currentSession.addMessage(MessageFactory.createAftersalesGoodsMessage(imAftersalesBean));
        JSONObject json = MessageBuilder.getInstance().inputMessageJson(message, imAftersalesBean.getSgid());
        emitMessage(json);
    }

    public void sendAftersalesBoidControl(IMAftersalesBean imAftersalesBean, Message.Control action) {
        if (currentSession == null || currentSession.getChatState() != 0) {
            return;
        }
        currentSession.addMessage(MessageFactory.createAftersalesQueryMessage(imAftersalesBean));
        JSONObject json = MessageBuilder.getInstance().inputControlJson(action, imAftersalesBean.getBoid());
        emitMessage(json);
    }

    public void sendAftersalesBoidMessage(IMAftersalesBean imAftersalesBean, Message message) {
        if (currentSession == null || currentSession.getChatState() != 0) {
            return;
        }
        currentSession.addMessage(MessageFactory.createAftersalesQueryMessage(imAftersalesBean));
        JSONObject json = MessageBuilder.getInstance().inputMessageJson(message, imAftersalesBean.getBoid());
        emitMessage(json);
    }

    public void sendOrderCard(NewOrderItemBean orderItemBean, String action, String extra) {
        if (currentSession == null || currentSession.getChatState() != 0) {
            return;
        }
        currentSession.hideEmptyOptions();
        currentSession.stripRetryLinks();
        currentSession.addMessage(MessageFactory.createOrderMessage(orderItemBean));
        JSONObject json = MessageBuilder.getInstance().cancelOrderJson(action, extra);
        emitMessage(json);
    }

    /**
     * Besides the local card and the frame, the bean is posted on EventBus under
     * "quick_entry_goods" for any subscriber to that tag.
     */
    public void sendGoodsEntry(IMAftersalesBean imAftersalesBean, String action, String flag, int type, String content) {
        if (currentSession == null || currentSession.getChatState() != 0) {
            return;
        }
        currentSession.addMessage(MessageFactory.createAftersalesGoodsMessage(imAftersalesBean));
        EventBus.getDefault().post(imAftersalesBean, "quick_entry_goods");
        JSONObject json = MessageBuilder.getInstance().nextFlowJson(action, flag, type, content);
        emitMessage(json);
    }

    public void sendQuickEntry(final String action, final String flag, final int type, final String content) {
        if (currentSession == null || currentSession.getChatState() != 0) {
            return;
        }
        JSONObject json = MessageBuilder.getInstance().nextFlowJson(action, flag, type, content);
        emitMessage(json);
    }

    /**
     * The outgoing frame is built from rawJson, while lue is the text shown locally; the local
     * message takes its time and cmid from the built frame.
     */
    public void sendOrderTextMessage(String lue, String rawJson) {
        if (currentSession == null || currentSession.getChatState() != 0) {
            return;
        }
        JSONObject json = MessageBuilder.getInstance().nextFlowRawJson(rawJson);
        emitMessage(json);
        addOutgoingMessage(json, lue, MessageField.MessageContentType.text.toString());
    }

    public void sendOrderInfoMessage(String lue, String rawJson) {
        if (currentSession == null || currentSession.getChatState() != 0) {
            return;
        }
        JSONObject json = MessageBuilder.getInstance().parseRawJson(rawJson);
        emitMessage(json);
        addOutgoingMessage(json, lue, MessageField.MessageContentType.text.toString());
    }

    public void sendEntryMessage(String action, String param) {
        if (currentSession == null || currentSession.getChatState() != 0) {
            return;
        }
        JSONObject json = MessageBuilder.getInstance().flowJson(action, param);
        emitMessage(json);
    }

    /**
     * Builds its frame with chatMessageJson, passing the session id as the content and the
     * message's cmid, then starts that message's countdown; nothing happens when the socket is
     * null.
     */
    public void sendAck(Message message, String sessionId) {
        if (socket != null) {
            JSONObject json = MessageBuilder.getInstance().chatMessageJson(sessionId, message.getCmid());
            emitMessage(json);
            message.setCountDown();
        }
    }

    public void sendAudioMessage(Message message, String content, int type, String conversationId) {
        if (socket != null) {
            JSONObject json = MessageBuilder.getInstance().chatAudioMessageJson(content, type, conversationId, message.getCmid());
            LogUtils.logVerbose("1107", "sendAudioMessageEmit# data=" + json.toString());
            emitMessage(json);
            message.setCountDown();
        }
    }

    /**
     * Goes through canSendMessage, so this needs a live socket and a session in a sendable state
     * (see that method).
     */
    public void sendImageMessage(String publicId, String content) {
        if (!canSendMessage()) {
            return;
        }
        JSONObject json = MessageBuilder.getInstance().questionsIDMessageJson(publicId, content);
        emitMessage(json);
        addOutgoingMessage(json, content, MessageField.MessageContentType.text.toString());
    }

    /**
     * Checks socket and session directly instead of canSendMessage: state 0 is required whatever
     * the session's user type.
     */
    public void sendTypedMessage(String content, String action, String param) {
        if (socket == null || currentSession == null || currentSession.getChatState() != 0) {
            return;
        }
        JSONObject json = MessageBuilder.getInstance().stepMessageJson(action, param);
        emitMessage(json);
        addOutgoingMessage(json, content, MessageField.MessageContentType.text.toString());
    }

    /**
     * Marks the session as state 3 before emitting the end frame; sendEvaluation later uses state
     * 3 to send its rating over HTTP instead of the socket.
     */
    public void sendCloseSession() {
        if (currentSession != null && socket != null) {
            currentSession.setChatState(3);
            emitMessage(MessageBuilder.getInstance().endConversationMessageJson(currentSession.getConversationId()));
        }
    }

    /**
     * The loop keeps the last session whose user type is "0". That conversation is ended only
     * while its chat state is 0; if there is no such session, or its state is anything else,
     * nothing is sent.
     */
    public void switchToDefaultSession() {
        if (socket != null) {
            ParseMessageManager manager = null;
            for (int i = 0; i < sessions.size(); i++) {
                manager = "0".equals(sessions.get(i).getUserType()) ? sessions.get(i) : manager;
            }
            if (manager != null && manager.getChatState() == 0) {
                emitMessage(MessageBuilder.getInstance().endConversationMessageJson(manager.getConversationId()));
            }
        }
    }

    public void sendRecallMessage(String messageId) {
        if (TextUtils.isEmpty(messageId)) {
            return;
        }
        if (socket != null) {
            JSONObject jsonObject = MessageBuilder.getInstance().inspectMessageJson(messageId);
            emitMessage(jsonObject);
        }
    }

    public void addMessage(Message message) {
        if (currentSession != null) {
            currentSession.addMessage(message);
        }
    }

    /**
     * Builds a locally shown message from the frame's "time" and "cmid". If either key is missing,
     * the JSONException is printed and nothing is added.
     */
    public void addOutgoingMessage(JSONObject json, String content, String msgType) {
        try {
            Message message = new Message();
            message.setMsgContent(content);
            message.setUid(UserPrefs.getInstance(AppEngine.getApplication()).getUid());
            message.setCmd(MessageField.Cmd.chat.toString());
            message.setTime(json.getString("time"));
            message.setCmid(json.getString("cmid"));
            message.setMsgType(msgType);
            if (currentSession != null) {
                currentSession.addMessage(message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike addOutgoingMessage, this also sets the DEFAULT state, starts the countdown and asks
     * the session to check for an unsolved robot reply after adding.
     */
    public void addTextMessage(JSONObject json, String content) {
        try {
            Message message = new Message();
            message.setMsgContent(content);
            message.setUid(UserPrefs.getInstance(AppEngine.getApplication()).getUid());
            message.setCmd(MessageField.Cmd.chat.toString());
            message.setTime(json.getString("time"));
            message.setCmid(json.getString("cmid"));
            message.setMsgType(MessageField.MessageContentType.text.toString());
            message.setState(Message.State.DEFAULT);
            message.setCountDown();
            if (currentSession != null) {
                currentSession.addMessage(message);
                currentSession.checkUnsolvedRobot();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * State 1 shows the queue toast. A null socket sends and adds nothing here, unlike sendText,
     * which still adds the local message.
     */
    public void sendGoodsCard(IMGoodsBean imGoodsBean) {
        if (currentSession != null && 1 == currentSession.getChatState()) {
            ToastUtil.showShortToast("您当前正在排队等待客服，暂时无法发送，请稍候");
        } else if (socket != null) {
            JSONObject json = MessageBuilder.getInstance().browseRecordMessageJson(imGoodsBean, "");
            emitMessage(json);
            addGoodsMessage(json, imGoodsBean);
        }
    }

    public void addGoodsMessage(JSONObject json, IMGoodsBean imGoodsBean) {
        try {
            Message message = new Message();
            message.setMsgType(MessageField.MessageContentType.browse.toString());
            message.setRecordBean(imGoodsBean);
            message.setCmd(MessageField.Cmd.chat.toString());
            message.setTime(json.getString("time"));
            message.setCmid(json.getString("cmid"));
            message.setCountDown();
            if (currentSession != null) {
                currentSession.addMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendSellGoods(SellGoodsBean sellGoodsBean) {
        if (currentSession != null && 1 == currentSession.getChatState()) {
            ToastUtil.showShortToast("您当前正在排队等待客服，暂时无法发送，请稍候");
        } else if (socket != null) {
            JSONObject json = MessageBuilder.getInstance().orderMessageJson(sellGoodsBean, "");
            emitMessage(json);
            addSellGoodsMessage(json, sellGoodsBean);
        }
    }

    /**
     * Returns true only with a socket and a session, and then only for a "0" session in state 0 or
     * a non-"0" session in state 2. For example, user type "5" in state 0 gives false with no
     * toast, while state 1 gives false and shows the queue toast.
     */
    private boolean canSendMessage() {
        boolean canSend = false;
        if (socket == null || currentSession == null) {
            canSend = false;
        } else if (1 == getSessionState()) {//排队中
            ToastUtil.showShortToast("您当前正在排队等待客服，暂时无法发送，请稍候");
        } else if ((!"0".equals(currentSession.getUserType()) && 2 == getSessionState())
                || ("0".equals(currentSession.getUserType()) && getSessionState() == 0)) {
            canSend = true;
        }
        return canSend;
    }

    public void addSellGoodsMessage(JSONObject json, SellGoodsBean sellGoodsBean) {
        try {
            Message message = new Message();
            message.setSellGoodsBean(sellGoodsBean);
            message.setState(Message.State.DEFAULT);
            message.setMsgType(MessageField.MessageContentType.order.toString());
            message.setCmd(MessageField.Cmd.chat.toString());
            message.setTime(json.getString("time"));
            message.setCmid(json.getString("cmid"));
            message.setCountDown();
            if (currentSession != null) {
                currentSession.addMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendSourceMessage() {
        if (currentSession != null && socket != null) {
            LogUtils.logVerbose(TAG, "source:" + currentSession.getSessionStatus());
            // Sends the session's user type and its session status, turned into a string, through
            // the same builder that sendSessionMessage uses with a conversation id and language.
            emitMessage(MessageBuilder.getInstance().updateFlowJson(currentSession.getUserType(), String.valueOf(currentSession.getSessionStatus())));
        }
    }

    /**
     * The callback is stored only when both a session and a socket exist; otherwise it is left as
     * before and nothing is sent.
     */
    public void setCallbackAndSend(ActionListener actionListener) {
        if (currentSession != null && socket != null) {
            this.callback = actionListener;
            LogUtils.logVerbose(TAG, "source:" + currentSession.getSessionStatus());
            emitMessage(MessageBuilder.getInstance().updateFlowJson(currentSession.getUserType(), String.valueOf(currentSession.getSessionStatus())));
        }
    }

    public void sendJsonMessage(JSONObject json) {
        if (currentSession != null && socket != null) {
            emitMessage(MessageBuilder.getInstance().createConversationWithTrigger(json, currentSession.getUserType()));
        }
    }

    public void sendHelpMessage(String questionId) {
        if (socket != null) {
            emitMessage(MessageBuilder.getInstance().replyConfirmMessageJson(questionId));
        }
    }

    public void sendStatusMessage(String questionId, String status, String attech) {
        if (socket != null) {
            emitMessage(MessageBuilder.getInstance().sendUsefulMessageJson(questionId, status, attech));
        }
    }

    /**
     * Created lazily and shared; after cancelTimer the field is null, so the next call creates a
     * new Timer, because a cancelled Timer cannot take new tasks.
     */
    public Timer getTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        return timer;
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Messages whose "sn" is missing or 0 bypass ordering. For numbered ones with localSn 5: sn 6
     * is dispatched and localSn becomes 6; sn 8 is not dispatched, a lost-message pull is sent and
     * localSn stays 5; sn 5 or lower is dropped. Any sn with rebase 1 is accepted and resets
     * localSn, for example to 3.
     */
    private void handleMessage(JSONObject result) {
        if (result != null) {
            int sn = result.optInt("sn");
            int rebase = result.optInt("rebase");
            if (sn > 0) {
                LogUtils.logVerbose(TAG, "sn:" + sn + "--localSn:" + localSn);
                if (rebase == 1 || sn == localSn + 1) {
                    localSn = sn;
                    dispatchMessage(result);
                } else if (sn > localSn + 1) {
                    sendQueueMessage();
                }
            } else {
                dispatchMessage(result);
            }
        }
    }

    /**
     * Routes by payload.data.sellerId: to the current session when its user type matches,
     * otherwise to every listed session with that user type. Rich messages are always posted as
     * "chat_record_message", and also flagged with "chat_record_red" when they are not for the
     * current session. A missing payload or data throws, and the catch drops the message.
     */
    private void dispatchMessage(JSONObject result) {
        try {
            JSONObject data = result.optJSONObject("payload").optJSONObject("data");
            String userType = data.optString("sellerId");
            Message message = new Message(result);
            if (MessageField.MessageContentType.rich.toString().equals(message.getMsgType())) {
                EventBus.getDefault().post(message, "chat_record_message");
            }
            if (currentSession != null && userType.equals(currentSession.getUserType())) {
                currentSession.onMessage(result);
            } else {
                if (MessageField.MessageContentType.rich.toString().equals(message.getMsgType())) {
                    EventBus.getDefault().post(true, "chat_record_red");
                }
                for (int i = 0; i < sessions.size(); i++) {
                    if (userType.equals(sessions.get(i).getUserType())) {
                        sessions.get(i).onMessage(result);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached through EventBus with the "exit_im" tag. The close frame is emitted before destroy
     * disconnects the socket; the other order would drop it.
     */
    @Subscriber(tag = "exit_im")
    public void ExitIM(String msg) {
        LogUtils.logVerbose(TAG, "EXIT_IM");
        sendCloseSession();
        destroy();
    }

    /**
     * Unregisters from EventBus, disconnects and detaches listeners, resets the voice recorder,
     * cancels the timer and stops FloatWinService. Clearing instance makes the next getInstance
     * start over, while callers holding this object keep a manager whose current session is now
     * null.
     */
    public void destroy() {
        LogUtils.logVerbose(TAG, "destoryInstance");
        EventBus.getDefault().unregister(this);
        unregisterListeners();
        VoiceRecorder.getInstance("").reset();
        cancelTimer();
        Intent intent = new Intent(context, FloatWinService.class);
        context.stopService(intent);
        instance = null;
        currentSession = null;
    }

    /**
     * The single exit point for outgoing frames. Every frame goes out as a "message" event, and
     * with no socket it is only logged.
     */
    private void emitMessage(JSONObject data) {
        LogUtils.logVerbose(TAG, "sendMessage:" + data.toString());
        if (socket != null)
            socket.emit("message", data);
    }

    /**
     * Also called by handleMessage when an incoming sn skips ahead, so the server can resend the
     * messages in between.
     */
    public void sendQueueMessage() {
        if (socket != null) {
            emitMessage(MessageBuilder.getInstance().lostPullJson());
        }
    }

    public void sendLeaveMessage() {
        if (socket != null) {
            emitMessage(MessageBuilder.getInstance().requestCSAJson());
        }
    }

    public void openChatActivity() {
        if (socket != null) {
            if ("0".equals(currentSellerId)) {
                emitMessage(MessageBuilder.getInstance().requestMessageJson());
            } else {
                // Ends any active default "0" session before opening the chat screen for the
                // selected seller.
                ChatSocketManager.getInstance().switchToDefaultSession();
                IMActivity.startConversation(context, currentSellerId, null);
            }
        }
    }

    public void sendWelcomeMessage(String conversationId) {
        if (socket != null) {
            emitMessage(MessageBuilder.getInstance().requestConsultJson(conversationId));
        }
    }

    public void sendHintMessage(String type) {
        if (socket != null) {
            emitMessage(MessageBuilder.getInstance().controlJson(type));
        }
    }

    public void sendNoticeMessage(String type) {
        if (socket != null) {
            emitMessage(MessageBuilder.getInstance().helloJson(type));
        }
    }

    public void sendEndSession() {
        if (socket != null) {
            emitMessage(MessageBuilder.getInstance().worldJson());
        }
    }

    /**
     * Reasons are copied in order into a JSON array. In state 3, after sendCloseSession, the
     * rating goes through ChatDataLoader; otherwise it is emitted on the socket. Either way the
     * built frame supplies the local message's time and cmid.
     */
    public void sendEvaluation(String satisfaction, List<String> reasons, String onlineState) {
        if (currentSession != null && socket != null) {
            JSONArray array = new JSONArray();
            if (reasons != null && reasons.size() > 0) {
                try {
                    for (int i = 0; i < reasons.size(); i++) {
                        array.put(i, reasons.get(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            String contentUrl = AppConfig.getInstance(context).getContentUrl();
            JSONObject evaluationMessage = MessageBuilder.getInstance().sendEvaluateMessageJson(satisfaction, array, contentUrl, onlineState);
            if (3 == currentSession.getChatState()) {
                ChatDataLoader.getInstance().submitArray(
                        currentSession.getConversationId(),
                        satisfaction,
                        array
                );
            } else {
                emitMessage(evaluationMessage);
            }
            try {
                Message message = new Message();
                message.setCmd(MessageField.Cmd.system.toString());
                message.setTime(evaluationMessage.getString("time"));
                message.setCmid(evaluationMessage.getString("cmid"));
                String msg = "";
                // Satisfaction "1", "2" and "3" each map to a label; any other value leaves the
                // label empty.
                if ("1".equals(satisfaction)) {
                    msg = "非常满意";
                } else if ("2".equals(satisfaction)) {
                    msg = "满意";
                } else if ("3".equals(satisfaction)) {
                    msg = "不满意";
                }
                // onlineState "0" adds a plain thank-you text with the label; any other value adds
                // an evaluate-type message carrying the session's nickname and uid.
                if ("0".equals(onlineState)) {
                    message.setMsgType(MessageField.MessageContentType.text.toString());
                    msg = "谢谢您的参与！您对此次的服务评价：" + msg;
                } else {
                    message.setMsgType(MessageField.MessageContentType.evaluate.toString());
                    message.setClientName(currentSession.getNickname());
                    message.setUid(currentSession.getUid());
                }
                message.setMsgContent(msg);
                if (currentSession != null) {
                    currentSession.addMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
