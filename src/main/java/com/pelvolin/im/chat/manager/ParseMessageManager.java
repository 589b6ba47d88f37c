/*
 * Keeps the client-side list of chat messages and a small session state machine, driven by JSON
 * frames from the chat socket. onMessage reads payload.cmd and the top-level type, then hands each
 * frame to one handler, which adds, removes or edits entries in the shared messages list and then
 * pushes the whole list to the presenter through appendMessages. Alongside the list it tracks
 * chatState, the agent's uid and nickname, and the miss, useless and unsolved counters that decide
 * when a help tip is inserted. Duplicates are filtered by server mid or client cmid through
 * containsMessage. Robot flow replies first show a waiting placeholder that a delayed task swaps
 * for the real message. setChatView must be called before any frame arrives, since nearly every
 * path calls chatView.
 */
package com.pelvolin.im.chat.manager;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.CacheManager2;
import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;
import com.base.http.EventBusManager;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.im.chat.bean.BusinessTitleBean;
import com.pelvolin.im.chat.bean.FlowInfo;
import com.pelvolin.im.chat.bean.IMAftersalesBean;
import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.chat.bean.ImConfigBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.bean.RobotMessageBean;
import com.pelvolin.im.chat.gui.ChatContract;
import com.pelvolin.im.common.util.MessageField;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 服务端消息解析
 */
public class ParseMessageManager {
    /**
     * The string "0" marks an ordinary user and is compared in several places: the
     * createConversation reset, the welcome tip, the end-of-conversation prompt and the
     * dissatisfied tip after an evaluation reply.
     */
    private String userType = "0";  // 用户身份 0: 普通用户
    // 客户端消息列表
    private List<Message> messages = new ArrayList<>();

    /**
     * Taken from the conversationId field of the enterConversation data, or set from outside.
     */
    private String conversationId;  // 会话ID
    /**
     * Set in onMessage and handleEnterConversation: createConversation resets it to 0 for ordinary
     * users, enterQueue and updateQueueIndex set 1, a non-robot agent uid sets 2, a robot uid sets
     * 0, and endConversation sets 3.
     */
    private int chatState = 0;  // 0:机器 1.排队 2.客服 3:结束
    /**
     * Used only by trimMessages as the start index of the kept sublist.
     */
    private int offset = 0;  // 移除的消息数
    /**
     * Raised once per new chat message of type miss; reset with the other two counters whenever
     * the unsolved tip is shown.
     */
    private int missCount = 0;  // 机器人回复miss的累计次数
    /**
     * Raised in handleSatisfaction but compared with its threshold only when the next chat message
     * arrives.
     */
    private int uselessCount = 0;  // 机器人回复useless的累计次数
    /**
     * Raised by checkUnsolvedRobot only while the socket session state is 0.
     */
    private int unsolvedCount = 0;  // 机器人回复计数器
    /**
     * Created with the manager, so it posts to the Looper of the constructing thread;
     * scheduleReplace runs its swap on it after 2000 ms.
     */
    private Handler handler = new Handler();  // 延迟修改
    /**
     * A null config disables the welcome tip, the unsolved tips and, in handleChatMessage, the
     * rest of the welcome handling.
     */
    private ImConfigBean config;  // 用户配置
    /**
     * Holds the time of the first entry in the most recent non-empty history batch; stays "0" if
     * no history was loaded.
     */
    private String firstMessageTime = "0";  // 第一条聊天消息时间
    private int sessionStatus;
    private String nickname = "";
    private String uid = "";
    /**
     * Starts at 1 and is overwritten only by a nonzero conversationType from createConversation.
     */
    private int conversationType = 1;
    /**
     * Rebuilt from each hello frame and passed to the presenter through handleEvent.
     */
    private BusinessTitleBean conversationInfo;
    /**
     * Cleared after one lookup, whether or not a match is found, so the goods card is attempted at
     * most once per setGoodsId call.
     */
    private String goodsId;  // 详情进入商品ID ，进入会话自动发送商品卡片
    /**
     * Picks which handler sends the goods card: 1 means handleEnterConversation, 0 means
     * handleHello.
     */
    private int entrySource;
    /**
     * Set true by evaluateReply and reset to false right after each endConversation is handled, so
     * one evaluation suppresses the end-of-session state prompt only once.
     */
    private boolean evaluated;
    /**
     * Receives every list refresh and UI state change; it is not null-checked anywhere.
     */
    private ChatContract.Presenter chatView;

    public ParseMessageManager() {
        // config has no initializer, so this always reads the socket manager's current config at
        // construction time; setConfig can replace it later.
        if (config == null) {
            config = ChatSocketManager.getInstance().getConfigBean();
        }
    }

    public void setChatView(ChatContract.Presenter chatView) {
        this.chatView = chatView;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserType() {
        return userType;
    }

    /**
     * Returns the list field itself, so callers see later changes and their own edits affect this
     * manager.
     */
    public List<Message> getMessages() {
        return messages;
    }

    /**
     * 添加消息到消息列表
     *
     * @param msg
     */
    public void addMessage(Message msg) {
        // Delegates to addMessageWithTime, which decides whether the time label shows and drops
        // pending evaluation prompts before appending.
        addMessageWithTime(msg);
    }

    public int getChatState() {
        return chatState;
    }

    public String getConversationId() {
        return conversationId;
    }


    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }


    public void setChatState(int chatState) {
        this.chatState = chatState;
    }


    /**
     * Only stored here; trimMessages reads it.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getSessionStatus() {
        return sessionStatus;
    }


    public void setSessionStatus(int sessionStatus) {
        this.sessionStatus = sessionStatus;
    }

    public String getFirstMessageTime() {
        return firstMessageTime;
    }


    public String getNickname() {
        return nickname;
    }


    public String getUid() {
        return uid;
    }

    public BusinessTitleBean getConversationInfo() {
        return conversationInfo;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setEntrySource(int entrySource) {
        this.entrySource = entrySource;
    }

    public void setFirstMessageTime(String firstMessageTime) {
        this.firstMessageTime = firstMessageTime;
    }


    /**
     * 进入会话
     *
     * @param jsonObj
     */
    public void handleEnterConversation(JSONObject jsonObj) {
        // The argument is the data object of the enterConversation payload; the agent's identity
        // is read from its userData.
        chatView.getContent().setViewLayer(1);
        JSONObject jsonUserData = jsonObj.optJSONObject("userData");
        uid = jsonUserData.optString("uid");
        nickname = jsonUserData.optString("nickname");
        String avatar = jsonUserData.optString("avatar");
        conversationId = jsonObj.optString("conversationId");
        ChatSocketManager.getInstance().setAttribute(uid, nickname);
        ChatSocketManager.getInstance().setExtra(uid, avatar);
        JSONArray chatMsgs = jsonObj.optJSONArray("chatMessages");
        // Saves the avatar in preferences under the agent's uid as the key.
        PreferenceUtils.saveString(uid, avatar);
        // History is appended before the queue cleanup below, so queue messages that arrive in the
        // history are also found and removed.
        loadHistory(chatMsgs);
        // Any uid other than "robot" means a human agent joined: retry links are stripped, blank
        // option cards hidden, and the state moves to 2.
        if (!"robot".equals(uid)) {
            refreshMessages();
            chatState = 2;
            // 连接后删除默认的排队文案
            for (int i = 0; i < messages.size(); i++) {
                final Message message = messages.get(i);
                final String cmd = message.getCmd();
                if (MessageField.Cmd.queueLength.toString().equals(cmd)) {
                    messages.remove(message);
                    chatView.appendMessages(messages);
                    break;
                }
            }
            // 添加新的客服接入文案
            Message msg = MessageFactory.createServiceEnteredMessage();
            // The service-entered notice is skipped when a message with its mid is already in the
            // list.
            if (!containsMessage(msg.getMid(), 0)) {
                messages.add(msg);
                chatView.appendMessages(messages);
            }
        } else {
            chatState = 0;
        }
        chatView.onDestroy2();

        // 从浏览记录中找到对应商品并发送商品卡片
        if (entrySource == 1 && !TextUtils.isEmpty(goodsId)) {
            // Parses the cached browse-record JSON string into goods beans and sends a card for
            // the first entry whose goodsId matches.
            List<IMGoodsBean> goodsList = (List<IMGoodsBean>) com.alibaba.fastjson.JSONObject.parseArray(
                    (String) CacheManager2.get("newBrowseRecord"), IMGoodsBean.class);
            if (!MiscUtils.isEmpty(goodsList)) {
                for (IMGoodsBean goodsBean : goodsList) {
                    if (goodsId.equals(goodsBean.getGoodsId())) {
                        Message message = MessageFactory.createGoodsInfoMessage(goodsBean);
                        ChatSocketManager.getInstance().addMessage(message);
                        break;
                    }
                }
            }
            goodsId = null;
        }
    }


    /**
     * 进入排队
     *
     * @param jsonObj
     */
    private void handleEnterQueue(JSONObject jsonObj) {
        // A null body leaves the list and the view untouched, although the caller has already set
        // chatState to 1.
        if (jsonObj != null) {
            final String length = jsonObj.optString("length");
            final String wait = jsonObj.optString("wait");
            JSONArray chatMsgs = jsonObj.optJSONArray("chatMessages");
            loadHistory(chatMsgs);
            // 列表中没有排队消息时新增一条
            boolean showInputView = true;
            for (int i = 0; i < messages.size(); i++) {
                final Message message = messages.get(i);
                final String cmd = message.getCmd();
                if (MessageField.Cmd.queueLength.toString().equals(cmd)) {
                    message.setQueue(true);
                    message.getSystemMessage().setQueueLength(length);
                    message.getSystemMessage().setWiatTime(wait);
                    chatView.appendMessages(messages);
                    showInputView = false;
                }
            }
            // A new queue notice is created only when none exists; onDestroy2 is called only in
            // this branch.
            if (showInputView) {
                Message msg = MessageFactory.createQueueLengthMessage(length, wait);
                msg.setQueue(true);
                messages.add(msg);
                chatView.onDestroy2();
            }
            chatView.appendMessages(messages);
        }
    }

    /**
     * 收到排队信息
     *
     * @param jsonObj
     * @param source  0: queueLength 1: updateQueueIndex
     */
    private void handleQueueLength(JSONObject jsonObj, int source) {
        // Source 0 moves the queue notice to the bottom by removing the old one and appending a
        // new one; source 1 edits the existing notice in place and adds nothing if none exists.
        final String length = jsonObj.optString("length");
        final String wait = jsonObj.optString("wait");
        if (source == 0) {
            for (int i = 0; i < messages.size(); i++) {
                final Message message = messages.get(i);
                final String cmd = message.getCmd();
                if (MessageField.Cmd.queueLength.toString().equals(cmd)) {
                    messages.remove(message);
                    chatView.appendMessages(messages);
                    break;
                }
            }
            // 添加新的文本排队文案
            Message msg = MessageFactory.createQueueLengthMessage(length, wait);
            msg.setQueue(true);
            messages.add(msg);
            chatView.appendMessages(messages);
        } else if (source == 1) {
            for (int i = 0; i < messages.size(); i++) {
                final Message message = messages.get(i);
                final String cmd = message.getCmd();
                if (MessageField.Cmd.queueLength.toString().equals(cmd)) {
                    message.getSystemMessage().setQueueLength(length);
                    message.getSystemMessage().setWiatTime(wait);
                    message.setQueue(true);
                    chatView.appendMessages(messages);
                    break;
                }
            }
        }
    }


    /**
     * 收到系统消息
     *
     * @param jsonMessage
     * @throws JSONException
     */
    private void handleSystemMessage(JSONObject jsonMessage) throws JSONException {
        if (jsonMessage != null) {
            // getJSONObject and getString throw JSONException when payload, data, msgType or
            // msgContent is missing; the exception reaches onMessage's catch and the frame is
            // dropped.
            JSONObject jsonPayload = jsonMessage.getJSONObject("payload");
            JSONObject jsonData = jsonPayload.getJSONObject("data");
            final String msgType = jsonData.getString("msgType");
            final String msgContent = jsonData.getString("msgContent");
            final String mid = jsonMessage.optString("mid");
            // Alert messages never enter the list; their content goes to the presenter through
            // loadByFlow(0, content).
            if (MessageField.MessageContentType.alert.toString().equals(msgType)) {
                chatView.loadByFlow(0, msgContent);
            } else {
                Message msg = new Message(jsonMessage);
                // Other system messages are added only if their mid is new.
                if (!containsMessage(mid, 0)) {
                    messages.add(msg);
                    chatView.appendMessages(messages);
                }
            }
        }
    }


    /**
     * 收到聊天消息
     *
     * @param body
     */
    private void handleChatMessage(JSONObject body) {
        // Messages with a cmid are echoes of the client's own sends and are deduplicated on cmid;
        // otherwise the server mid is used, and a message with neither id is not added at all.
        final Message msg = new Message(body);
        final String mid = msg.getMid();
        final String cmid = msg.getCmid();
        final String msgType = msg.getMsgType();

        if (!TextUtils.isEmpty(cmid)) {
            if (!containsMessage(cmid, 1)) {
                messages.add(msg);
            }
        } else if (!TextUtils.isEmpty(mid)) {
            if (!containsMessage(mid, 0)) {
                // A welcome reply is shown as a rich message holding the robot content, followed
                // by the original message.
                if (MessageField.MessageContentType.welc.toString().equals(msgType)) {
                    messages.add(MessageFactory.createRichMessageWithUid(msg.getRobotMessageBean().getContent(), msg.getUid()));
                    messages.add(msg);
                    // Returning here also skips the MessageDisplay call and the appendMessages at
                    // the end of the method.
                    if (config == null) {
                        return;
                    }
                    IMAftersalesBean aftersalesBean = ChatSocketManager.getInstance().getAftersalesBean();
                    if (aftersalesBean != null) {
                        // An after-sales context clears the whole list, including the two welcome
                        // entries just added, then shows the goods card and sends the back_goods
                        // quick entry for its sgid.
                        messages.clear();
                        Message message = MessageFactory.createAftersalesGoodsMessage(aftersalesBean);
                        messages.add(message);
                        ChatSocketManager.getInstance().sendQuickEntry(
                                "back_goods", aftersalesBean.getSgid(), 1, "");
                    }
                    // 普通用户且配置开启时追加提示消息
                    if ("0".equals(userType) && 1 == config.getApp_apply_human_icon()) {
                        Message noMatchMsg = MessageFactory.createNoMatchMessage();
                        messages.add(noMatchMsg);
                    }
                } else {
                    // Only miss replies raise missCount; useless feedback is counted in
                    // handleSatisfaction.
                    if (MessageField.MessageContentType.miss.toString().equals(msgType)) {
                        missCount++;
                    }

                    // Robot replies whose flow type is not "back" go through the waiting
                    // placeholder; "back" replies and all agent messages are appended at once.
                    if ("robot".equals(msg.getUid())) {
                        if (!"back".equals(msg.getFlow_type())) {
                            insertAfterWait(MessageFactory.createWaitingMessage(mid), msg);
                        } else {
                            messages.add(msg);
                        }
                    } else {
                        messages.add(msg);
                    }

                    // 机器人和客服会话内总 miss/useless 累计回复超过阈值、显示解决方案
                    if (config != null && 1 == config.getEnable_unsolved_tips()
                            && (missCount >= config.getUnsolved_miss_count()
                            || uselessCount >= config.getUnsolved_useless_count())) {
                        Message robotMsg = MessageFactory.createRobotMessage(config.getUnsolved_tips_title(), config.getUnsolved_tips_content());
                        messages.add(robotMsg);
                        unsolvedCount = 0;
                        missCount = 0;
                        uselessCount = 0;
                    }
                }
            }
        }

        // This runs whether or not the message was a duplicate, so a repeated frame can still be
        // shown through MessageDisplay.
        if (ChatSocketManager.getInstance().isVisible()) {
            final String msgContent = msg.getMsgContent();
            if ("audio".equals(msgType) || TextUtils.isEmpty(msgContent) || !msgContent.contains("img")) {
            }
            MessageDisplay.show(msg);
        }
        chatView.appendMessages(messages);
    }

    /**
     * Appends without any dedupe check or time-label calculation.
     */
    public void handleIncomingMessage(JSONObject body) {
        final Message msg = new Message(body);
        messages.add(msg);
        chatView.appendMessages(messages);
    }

    public void handleEndConversation(JSONObject body) {
        // A repeated end frame with a mid already in the list is ignored.
        if (body != null && !containsMessage(body.optString("mid"), 0)) {
            chatView.onDestroy2();
            // Without a prior evaluation, ordinary users get view state 1 and other user types get
            // state 2.
            if (!evaluated) {
                if ("0".equals(userType)) { // 用户端
                    chatView.setState(1);
                } else {
                    chatView.setState(2);
                }
            }
        }
    }


    /**
     * 处理冗余的评价消息
     *
     * @param jsonObj
     */
    public void removeEvaluateMessages(JSONObject jsonObj) {
        for (int i = 0; i < messages.size(); i++) {
            if (MessageField.Cmd.evaluateSendToUser.toString().equals(messages.get(i).getCmd())) {
                // Stepping i back after remove keeps adjacent prompts from being skipped; for
                // example, prompts at indexes 3 and 4 are both removed because the second one
                // shifts to index 3.
                messages.remove(i--);
                chatView.appendMessages(messages);
            }
        }
    }

    /**
     * 处理流程消息
     *
     * @param body
     */
    public void handleStep(JSONObject body) {
        // Only the listed after-sales and cancel-order flow ids add this message to the list, each
        // through the waiting placeholder; back_goods and cancel_order_confirm drive the presenter
        // or add a separate confirm message instead.
        final Message msg = new Message(body);
        final FlowInfo flowInfo = msg.getFlowBean();
        if (flowInfo != null) {
            if ("back_reason".equals(flowInfo.getFlowId()) || "back_type".equals(flowInfo.getFlowId())
                    || "back_id".equals(flowInfo.getFlowId()) || "back_submit".equals(flowInfo.getFlowId())
                    || "cancel_order_type".equals(flowInfo.getFlowId())) {
                insertAfterWait(MessageFactory.createWaitingMessage(msg.getMid()), msg);
            }

            if ("back_goods".equals(flowInfo.getFlowId())) {
                chatView.showFlow(flowInfo.getFlowValue());
            }

            // 取消订单确认
            if (MessageField.FlowID.cancel_order_confirm.toString().equals(flowInfo.getFlowId())) {
                messages.add(MessageFactory.createConfirmCancelMessage(msg));
            }
        }
        chatView.appendMessages(messages);
    }

    /**
     * 收到咨询消息
     *
     * @param jsonMessage
     */
    public void handleConsultation(JSONObject jsonMessage) {
        // Stale retry links and blank option cards are cleared before the consultation message is
        // appended.
        refreshMessages();
        Message msg = new Message(jsonMessage);
        messages.add(msg);
        chatView.appendMessages(messages);
    }

    /**
     * 收到售后申请完成消息
     *
     * @param jsonMessage
     */
    public void handleComplete(JSONObject jsonMessage) {
        Message msg = new Message(jsonMessage);
        refreshMessages();
        // 通知刷新售后列表
        EventBus.getDefault().post("", "updateAftersalesList");
        EventBusManager.getInstance().getBus().post(String.class, "refresh");
        EventBusManager.getInstance().getBus().post(Boolean.class, Boolean.valueOf(true));

        // 通知刷新售后申请页面列表
        EventBus.getDefault().post("", "updateApplyAftersalesList");
        EventBus.getDefault().post("", "updateAftersalesList");

        messages.add(msg);
        chatView.appendMessages(messages);
    }

    /**
     * 更新消息状态
     *
     * @param cmid
     */
    public void updateMessageState(String cmid) {
        // Marks the first message with this cmid as SUCCESS; an unknown cmid changes nothing and
        // triggers no refresh.
        LogUtils.logVerbose("ParseMessageManager", "updateMessageSatate:" + cmid);
        for (Message msg : messages) {
            if (msg.sameCmid(cmid)) {
                msg.setState(Message.State.SUCCESS);
                chatView.appendMessages(messages);
                break;
            }
        }
    }

    /**
     * 处理机器人满意度
     *
     * @param body
     */
    public void handleSatisfaction(JSONObject body) {
        RobotMessageBean.FeedBackBean feedBackBean = new RobotMessageBean.FeedBackBean(body);
        // Only the status "useless" is counted; other feedback is ignored.
        if ("useless".equals(feedBackBean.getStatus())) {
            uselessCount++;
        }
    }

    /**
     * 监听商品消息
     */
    public void handleGoods(JSONObject jsonMessage) {
        if (jsonMessage != null) {
            // Any exception while building the message is printed and the frame is dropped without
            // changing the list.
            try {
                Message msg = new Message(jsonMessage);
                messages.add(msg);
                chatView.appendMessages(messages);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理输入消息
     *
     * @param jsonMessage
     */
    public void handleInput(JSONObject jsonMessage) {
        final Message msg = new Message(jsonMessage);
        // The payload cmd is compared against flow parameter names, and each match calls a
        // different presenter update; the messages list is not changed here, and init runs
        // whatever the cmd was.
        if (MessageField.FlowParams.order_id.toString().equals(msg.getCmd())) {
            chatView.updateMessageAt(msg, 0, 4);
        } else if (MessageField.FlowParams.sg_id.toString().equals(msg.getCmd())) {
            chatView.removeMessage(msg, 2);
        } else if (MessageField.FlowParams.back_order_id.toString().equals(msg.getCmd())) {
            chatView.updateMessage(msg, 2);
        } else if (MessageField.FlowParams.orderWaitting.toString().equals(msg.getCmd())) {
            chatView.updateMessageAt(msg, 0, 5);
        } else if (MessageField.FlowParams.orderStandby.toString().equals(msg.getCmd())) {
            chatView.updateMessageAt(msg, 0, 6);
        }
        chatView.init();
    }

    /**
     * 收到商家情况消息，更改原有状况显示
     *
     * @param jsonMessage
     */
    public void handleHello(JSONObject jsonMessage) {
        if (jsonMessage != null) {
            conversationInfo = new BusinessTitleBean(jsonMessage);
            // Status 1 with content sends a rich business notice; status 0 sends an offline notice
            // only if the list does not already hold one.
            if (!TextUtils.isEmpty(conversationInfo.getContent()) && conversationInfo.getStatus() == 1) {
                ChatSocketManager.getInstance().addMessage(
                        MessageFactory.createRichMessage(
                                conversationInfo.getTitle(),
                                conversationInfo.getContent(),
                                conversationInfo.getUrl(),
                                conversationInfo.getButtonText()));
            }
            if (conversationInfo.getStatus() == 0 && !hasOffLineStore()) {
                ChatSocketManager.getInstance().addMessage(MessageFactory.createOfflineMessage());
            }
            chatView.handleEvent(conversationInfo);

            // 从浏览记录中找到对应商品并发送商品卡片
            if (entrySource == 0 && !TextUtils.isEmpty(goodsId)) {
                List<IMGoodsBean> goodsList = (List<IMGoodsBean>) com.alibaba.fastjson.JSONObject.parseArray(
                        (String) CacheManager2.get("newBrowseRecord"), IMGoodsBean.class);
                if (!MiscUtils.isEmpty(goodsList)) {
                    for (IMGoodsBean goodsBean : goodsList) {
                        if (goodsId.equals(goodsBean.getGoodsId())) {
                            Message message = MessageFactory.createGoodsInfoMessage(goodsBean);
                            ChatSocketManager.getInstance().addMessage(message);
                            break;
                        }
                    }
                }
                goodsId = null;
            }
        }
    }

    /**
     * 消息列表中是否已有离线状态消息
     */
    private boolean hasOffLineStore() {
        // Scans from the newest message backwards and stops at the first offline-store notice; an
        // empty list gives false.
        if (!MiscUtils.isEmpty(messages)) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                Message.IdentifyMessage identifyBean = messages.get(i).getIdentify();
                if (identifyBean != null && identifyBean.isOffLineStore()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 刷新消息（去掉暂无解决方案的链接、隐藏选择历史流程卡片等）
     */
    private void refreshMessages() {
        // Runs stripRetryLinks before hideEmptyOptions; each one refreshes the view separately.
        stripRetryLinks();
        hideEmptyOptions();
    }

    /**
     * hide可隐藏的
     */
    public void hideEmptyOptions() {
        // Hideable flow cards and service-option cards whose value is empty get the value "hide";
        // since the value is then non-empty, a later pass leaves them as they are.
        if (!MiscUtils.isEmpty(messages)) {
            for (int i = 0; i < messages.size(); i++) {
                Message message = messages.get(i);
                FlowInfo flowBean = message.getFlowBean();
                Message.ServiceOptions serviceOptions = message.getServiceOptions();
                if (flowBean != null && flowBean.isHideable() && TextUtils.isEmpty(flowBean.getValue())) {
                    flowBean.setValue("hide");
                    chatView.appendMessages(messages);
                }
                if (serviceOptions != null && TextUtils.isEmpty(serviceOptions.getValue())) {
                    serviceOptions.setValue("hide");
                    chatView.appendMessages(messages);
                }
            }
        }
    }


    /**
     * 去掉暂无解决方案的重新选择、重新申请
     */
    public void stripRetryLinks() {
        // Only local easy-back messages are edited; the view is refreshed for each such message
        // even when neither link text was present.
        if (!MiscUtils.isEmpty(messages)) {
            for (int i = 0; i < messages.size(); i++) {
                Message message = messages.get(i);
                if (message.getIdentify() != null && message.getIdentify().isEasyBackLocalMesage()) {
                    String htmlText = message.getMsgContent();
                    if (htmlText.contains("&nbsp&nbsp<aftersale>重新选择</aftersale>")) {
                        message.setMsgContent(htmlText.replace("&nbsp&nbsp<aftersale>重新选择</aftersale>", ""));
                    }
                    // The second replace works on the already-updated content, so a message
                    // holding both links loses both.
                    if (htmlText.contains("&nbsp&nbsp<aftersale>重新申请</aftersale>")) {
                        message.setMsgContent(message.getMsgContent().replace("&nbsp&nbsp<aftersale>重新申请</aftersale>", ""));
                    }
                    chatView.appendMessages(messages);
                }
            }
        }
    }

    /**
     * 去掉重复的历史消息
     */
    public void trimMessages() {
        // Keeps a view from offset to the end; for example, 10 messages with offset 4 leave
        // indexes 4 through 9, six messages. An offset larger than the size throws, which is
        // caught and printed, and the list stays as it was.
        try {
            if (!MiscUtils.isEmpty(messages)) {
                messages = messages.subList(offset, messages.size());
                LogUtils.logVerbose("ParseMessageManager", "messageList.size" + messages.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加消息，与上一条消息相隔超过60秒时显示时间
     *
     * @param msg
     */
    private void addMessageWithTime(Message msg) {
        if (msg != null) {
            LogUtils.logVerbose("ParseMessageManager", "addMessage");
            // The time is a millisecond string; a message with an empty time keeps its existing
            // showTime value.
            String timestr = msg.getTime();
            // 计算时间
            if (!TextUtils.isEmpty(timestr)) {
                long nowTime = Long.parseLong(timestr);

                long beforeTime = 0;
                if (messages != null && messages.size() > 0) {
                    List<Message> messageTemp = new ArrayList<>(messages);
                    Message msgtemp = messageTemp.get(messageTemp.size() - 1);
                    final String timestr2 = msgtemp.getTime();
                    if (!TextUtils.isEmpty(timestr2)) {
                        beforeTime = Long.parseLong(timestr2);
                    }
                }

                // Worked example: a previous time of 1000000 and a new time of 1075000 give 75
                // seconds, so the label shows; 1030000 gives 30 seconds and it stays hidden.
                long dvalue = (nowTime - beforeTime) / 1000;

                LogUtils.logVerbose("ParseMessageManager", msg.getMsgContent());
                // beforeTime stays 0 when the list is empty or the last message has no time, so
                // the first timed message never shows a label.
                if (beforeTime == 0 || dvalue < 60) {
                    msg.setShowTime(false);
                } else {
                    msg.setShowTime(true);
                }
            }

            // A new evaluation message removes every pending evaluateSendToUser prompt through the
            // iterator before being appended.
            if (MessageField.MessageContentType.evaluate.toString().equals(msg.getMsgType())) {
                for (Iterator<Message> iterator = messages.iterator(); iterator.hasNext(); ) {
                    final Message message = iterator.next();
                    final String cmd = message.getCmd();
                    if (MessageField.Cmd.evaluateSendToUser.toString().equals(cmd)) {
                        iterator.remove();
                        chatView.appendMessages(messages);
                    }
                }
            }

            messages.add(msg);
            chatView.appendMessages(messages);
        }
    }


    /**
     * 当机器人回复超过阈值、显示解决方案
     */
    public void checkUnsolvedRobot() {
        // Counts calls only while the socket session state is 0; for example, with
        // unsolved_robot_count 3, the third such call adds the tip and resets all three counters.
        if (ChatSocketManager.getInstance().getSessionState() == 0) {  // 机器人回复逻辑
            unsolvedCount++;
            if (config != null && 1 == config.getEnable_unsolved_tips() && unsolvedCount >= config.getUnsolved_robot_count()) {
                Message robotMsg = MessageFactory.createRobotMessage(config.getUnsolved_tips_title(), config.getUnsolved_tips_content());
                messages.add(robotMsg);
                unsolvedCount = 0;
                missCount = 0;
                uselessCount = 0;
                chatView.appendMessages(messages);
            }
        }
    }


    /**
     * 机器人有流程后显示等待消息
     *
     * @param waitMsg
     * @param flowMsg
     */
    private void insertAfterWait(Message waitMsg, Message flowMsg) {
        // An empty list gets the flow message at once, with no placeholder and no delayed swap.
        if (MiscUtils.isEmpty(messages)) {
            messages.add(flowMsg);
        } else {
            Message lastMessage = messages.get(messages.size() - 1);
            Message.IdentifyMessage identifyBean = lastMessage.getIdentify();
            // A new placeholder is added only when the last message is not already a waiting
            // message, so back-to-back flow replies share one placeholder.
            if (identifyBean == null || !identifyBean.isWaitMsg()) {
                messages.add(waitMsg);
            }
            scheduleReplace(flowMsg);
        }
        chatView.appendMessages(messages);
    }

    /**
     * 延迟替换等待消息
     *
     * @param message
     */
    private void scheduleReplace(final Message message) {
        // The handler is created at construction, so this check is always true in the shown code.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean isTimeOut = true;
                    for (int i = 0; i < messages.size(); i++) {
                        // Looks for an entry whose mid is the flow message's mid followed by
                        // "temp"; for mid "m1" it replaces "m1temp". If none is found, the flow
                        // message is appended instead.
                        if ((message.getMid() + "temp").equals(messages.get(i).getMid())) {
                            messages.set(i, message);
                            isTimeOut = false;
                            break;
                        }
                    }
                    if (isTimeOut) {
                        messages.add(message);
                    }
                    chatView.appendMessages(messages);
                }
            }, 2000);
        }
    }

    /**
     * 消息列表是否包含
     *
     * @param id
     * @param type 0: 服务端id(mid) 1: 客户端自己生成的id(cmid)
     * @return
     */
    private boolean containsMessage(String id, int type) {
        // An empty id always gives false, as does any type other than 0 or 1.
        if (!TextUtils.isEmpty(id)) {
            for (Message message : messages) {
                if (type == 0) {
                    if (id.equals(message.getMid())) {
                        return true;
                    }
                } else if (type == 1) {
                    if (id.equals(message.getCmid())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 加载历史消息
     */
    private void loadHistory(JSONArray chatMsgs) {
        if (!MiscUtils.isEmpty(chatMsgs)) {
            for (int i = 0; i < chatMsgs.length(); i++) {
                JSONObject jsonMsg = chatMsgs.optJSONObject(i);
                // Only index 0 sets firstMessageTime, so it holds the time of the first entry in
                // the batch.
                if (i == 0) {
                    firstMessageTime = jsonMsg.optString("time");
                }
                // History entries are built with the extra 0 argument and bypass the time-label
                // logic of addMessageWithTime.
                addHistoryMessage(new Message(jsonMsg, 0));
            }
        }
    }

    /**
     * 添加历史消息
     */
    private void addHistoryMessage(Message msg) {
        if (msg != null) {
            final String msgType = msg.getMsgType();
            // Matches the live welcome handling but also copies the icon URL and applies no
            // after-sales replacement.
            if (MessageField.MessageContentType.welc.toString().equals(msgType)) {
                Message welcomeMessage = MessageFactory.createRichMessageWithUid(msg.getRobotMessageBean().getContent(), msg.getUid());
                welcomeMessage.setIconUrl(msg.getIconUrl());
                messages.add(welcomeMessage);
                chatView.appendMessages(messages);
                messages.add(msg);
                // 普通用户且配置开启时追加提示消息
                if (config != null && "0".equals(userType) && 1 == config.getApp_apply_human_icon()) {
                    Message noMatchMessage = MessageFactory.createNoMatchMessage();
                    messages.add(noMatchMessage);
                }
            } else {
                messages.add(msg);
            }
            chatView.appendMessages(messages);
        }
    }

    public void setConfig(ImConfigBean config) {
        this.config = config;
    }

    /**
     * 接收消息
     */
    public void onMessage(JSONObject jsonMessage) {
        try {
            if (jsonMessage != null) {
                // A frame without a payload throws on the next line and ends in the catch below,
                // so nothing in it is handled.
                JSONObject jsonPayload = jsonMessage.optJSONObject("payload");
                String cmd = jsonPayload.optString("cmd");
                String type = jsonMessage.optString("type");
                String mid = jsonMessage.optString("mid");
                String cmid = jsonMessage.optString("cmid");
                String confirm = jsonMessage.optString("confirm");

                JSONObject jsonData = jsonPayload.optJSONObject("data");

                if (MessageField.Cmd.evaluateSendToUser.toString().equals(cmd)) {  // 展示评价消息
                    handleIncomingMessage(jsonMessage);
                } else if (MessageField.Cmd.createConversation.toString().equals(cmd)) {   // 创建连接
                    // Only ordinary users drop back to robot state here; conversationType changes
                    // only when the frame carries a nonzero value.
                    if ("0".equals(userType)) {
                        chatState = 0;
                    }

                    int conversationType = jsonPayload.optJSONObject("data").optInt("conversationType");
                    if (conversationType != 0 && !TextUtils.isEmpty(userType)) {
                        this.conversationType = conversationType;
                    }

                    chatView.getContent().setViewLayer(1);
                } else if (MessageField.Cmd.enterConversation.toString().equals(cmd)) {  // 进入会话
                    JSONObject jsonBody = jsonPayload.getJSONObject("data");
                    if (jsonBody != null) {
                        handleEnterConversation(jsonBody);
                        // The socket manager's callback, if set, is told once the conversation has
                        // been entered.
                        ActionListener actionListener = ChatSocketManager.getInstance().getCallback();
                        if (actionListener != null) {
                            actionListener.onAction();
                        }
                    }
                } else if (MessageField.Cmd.endConversation.toString().equals(cmd)) { // 关闭会话
                    // chatState is set before the handler runs, and evaluated is cleared after it,
                    // so an earlier evaluateReply still suppresses this end prompt.
                    chatState = 3;
                    handleEndConversation(jsonMessage);
                    evaluated = false;
                } else if (MessageField.Cmd.chat.toString().equals(cmd)) { // 收到消息
                    handleChatMessage(jsonMessage);
                    if (ChatSocketManager.getInstance().isVisible()) {
                        // The new-message broadcast is sent only when the socket manager reports
                        // the chat as visible.
                        Intent intent = new Intent("android.intent.aciton.new.message_action");
                        AppEngine.getApplication().sendBroadcast(intent);
                    }
                } else if (MessageField.Cmd.satisfaction.toString().equals(cmd)) {  // 机器人满意度
                    JSONObject body = jsonPayload.getJSONObject("data");
                    handleSatisfaction(body);
                } else if (MessageField.Cmd.system.toString().equals(cmd)) {   // 系统消息
                    handleSystemMessage(jsonMessage);
                } else if (MessageField.Cmd.queueLength.toString().equals(cmd)) { // 排队状态
                    JSONObject body = jsonPayload.getJSONObject("data");
                    // A queue length of "0" sends a leave message instead of updating the queue
                    // notice.
                    if ("0".equals(body.optString("length"))) {  // 排队人数为0
                        ChatSocketManager.getInstance().sendLeaveMessage();
                    } else {
                        handleQueueLength(body, 0);
                    }
                } else if (MessageField.Cmd.enterQueue.toString().equals(cmd)) { // 进入排队
                    JSONObject body = jsonPayload.getJSONObject("data");
                    chatState = 1;
                    handleEnterQueue(body);
                } else if (MessageField.Cmd.updateQueueIndex.toString().equals(cmd)) {
                    JSONObject body = jsonPayload.getJSONObject("data");
                    chatState = 1;
                    handleQueueLength(body, 1);
                } else if (MessageField.Cmd.confirm.toString().equals(cmd)) {  // chat confirm yes message
                    // Confirm frames acknowledge the server mid and mark the client's own message,
                    // found by the cmid in data, as sent.
                    if (MessageField.MessageType.Confirm.toString().equals(type)) {
                        ChatSocketManager.getInstance().sendHelpMessage(mid);
                        JSONObject body = jsonPayload.optJSONObject("data");
                        if (body != null) {
                            final String cmid2 = body.optString("cmid");
                            updateMessageState(cmid2);
                        }
                    }
                } else if (MessageField.Cmd.evaluateReply.toString().equals(cmd)) {
                    removeEvaluateMessages(jsonMessage);
                    // Non-ordinary user types with evaluation degree "3" get a dissatisfied tip
                    // added through the socket manager.
                    if (!"0".equals(userType) && "3".equals(jsonData.optString("degree"))) {
                        ChatSocketManager.getInstance().addMessage(MessageFactory.createDissatisfiedTipMessage());
                    }
                    evaluated = true;
                } else if (MessageField.Cmd.step.toString().equals(cmd)) {
                    handleStep(jsonMessage);
                } else if (MessageField.Cmd.complete.toString().equals(cmd)) {
                    handleComplete(jsonMessage);
                } else if (MessageField.Cmd.error.toString().equals(cmd)) {
                    // Error frames only show a toast with the flow's error text; nothing is added
                    // to the list.
                    Message msg = new Message(jsonMessage);
                    final FlowInfo flowInfo = msg.getFlowBean();
                    if (flowInfo != null && !TextUtils.isEmpty(flowInfo.getErrorMsg())) {
                        ToastUtil.showShortToast(flowInfo.getErrorMsg());
                    }
                } else if (MessageField.Cmd.goods.toString().equals(cmd)) { // 接收后端商品推荐
                    handleGoods(jsonMessage);
                } else if (MessageField.Cmd.consultation.toString().equals(cmd)) { // 咨询消息
                    handleConsultation(jsonMessage);
                } else if (MessageField.MessageType.Input.toString().equals(type)) { // 处理可编辑消息
                    handleInput(jsonMessage);
                } else if (MessageField.MessageType.UserStatus.toString().equals(type) && MessageField.Cmd.hello.toString().equals(cmd)) { // 处理商家状态消息
                    chatView.getContent().setViewLayer(1);
                    JSONObject body = jsonPayload.optJSONObject("data");
                    handleHello(body);
                }

                // Runs after any branch, so every frame flagged with confirm "1" is acknowledged
                // by its mid.
                if (!TextUtils.isEmpty(confirm) && "1".equals(confirm)) {
                    ChatSocketManager.getInstance().sendHelpMessage(mid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
