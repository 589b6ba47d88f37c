package com.pelvolin.im.chat.api;

import com.base.http.MapBean;
import com.base.http.PreferenceUtils;
import com.pelvolin.im.chat.bean.ChatRecordBean;
import com.pelvolin.im.chat.bean.ConversationInfo;
import com.pelvolin.im.chat.bean.IMAftersalesBean;
import com.pelvolin.im.chat.bean.IMSalesBackBean;
import com.pelvolin.im.chat.bean.ImConfigBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.bean.ServiceBean;
import com.pelvolin.im.common.manager.NetEngine;
import com.pelvolin.im.common.util.MessageField;
import com.pelvolin.im.order.bean.NewOrderItemBean;
import com.pelvolin.im.order.bean.OrderDetailBean;
import com.pelvolin.im.order.bean.OrderListBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The customer service's HTTP requests. Each runs on the caller's (background) thread and answers
 * the MapBean of the module's NetEngine, with the answer's data put under the keys its screens
 * read.
 */
public class ChatApi2 {

    private static MapBean post(String path, Map<String, String> params) {
        return NetEngine.postRequest(path, params);
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return map;
    }

    /** The answer's "data" object, or an empty one (the raw answer is taken out of the bean). */
    private static JSONObject data(MapBean bean) {
        JSONObject json = bean.popJson();
        JSONObject data = json == null ? null : json.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }

    /** The answer's "data" array, or an empty one. */
    private static JSONArray dataArray(MapBean bean) {
        JSONObject json = bean.popJson();
        JSONArray data = json == null ? null : json.optJSONArray("data");
        return data == null ? new JSONArray() : data;
    }

    /** The chat's settings: "config" (ImConfigBean). */
    public static MapBean fetchAll() {
        MapBean bean = post("im/config", params());
        JSONObject data = data(bean);
        if (bean.isCodeSuccess()) {
            bean.put("config", new ImConfigBean(data.optJSONObject("config")));
        }
        return bean;
    }

    /**
     * Opens a chat session for where the user came from (mark, order, category, seller, goods):
     * "socket_url", "sessionStatus", "sellerId", "toRobot". The socket address and the queue
     * level are kept for reconnecting.
     */
    public static MapBean fetchRecords(String fromMark, String orderId, String categoryId, String sellerId, String goodsId) {
        MapBean bean = post("im/session", params("fmark", fromMark, "oid", orderId, "caid", categoryId,
                "sellerId", sellerId, "sgoodsid", goodsId));
        JSONObject data = data(bean);
        if (bean.isCodeSuccess()) {
            bean.putString("socket_url", data.optString("socket_url"));
            bean.putInt("sessionStatus", data.optInt("sessionStatus"));
            bean.putString("sellerId", data.optString("sellerId"));
            bean.putInt("toRobot", data.optInt("toRobot"));
            PreferenceUtils.saveString("socket_url", data.optString("socket_url"));
            PreferenceUtils.saveString("level", data.optString("level"));
        }
        return bean;
    }

    /** The service's announcement: "announcement", "enableAnnouncement". */
    public static MapBean fetchDefault() {
        MapBean bean = post("im/announcement", params());
        JSONObject data = data(bean);
        bean.putString("announcement", data.optString("announcement"));
        bean.putString("enableAnnouncement", data.optString("enableAnnouncement"));
        return bean;
    }

    /** A page of a session's history before the time: "messageList" (oldest first). */
    public static MapBean fetchPair(String beforeTime, String sessionId) {
        MapBean bean = post("im/history", params("time", beforeTime, "sellerId", sessionId));
        JSONObject data = data(bean);
        bean.put("messageList", flatMessages(data.optJSONArray("messageList")));
        return bean;
    }

    private static List<Message> flatMessages(JSONArray array) {
        List<Message> list = new ArrayList<Message>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(new Message(array.optJSONObject(i), 0));
            }
        }
        return list;
    }

    /** Uploads a file (Base64): "url". */
    public static MapBean uploadFile(String base64) {
        MapBean bean = post("im/upload", params("file", base64));
        bean.putString("url", data(bean).optString("url"));
        return bean;
    }

    /** Rates a closed conversation: satisfaction and the reason codes. */
    public static MapBean submitArray(String conversationId, String satisfaction, JSONArray reasons) {
        return post("im/evaluate", params("conversationId", conversationId, "degree", satisfaction,
                "reason", reasons == null ? "[]" : reasons.toString()));
    }

    /** An agent's page: "serviceBean". */
    public static MapBean fetchById(String kfUid) {
        MapBean bean = post("im/service_info", params("kfUid", kfUid));
        JSONObject data = data(bean);
        if (bean.isCodeSuccess()) {
            bean.put("serviceBean", new ServiceBean(data));
        }
        return bean;
    }

    /** Another set of the agent's tags: "tags". */
    public static MapBean fetchByKey(String kfUid) {
        MapBean bean = post("im/service_tags", params("kfUid", kfUid));
        bean.put("tags", ServiceBean.parseTags(data(bean).optJSONArray("tags")));
        return bean;
    }

    /** Gives the agent a tag. */
    public static MapBean fetchPairByKey(String kfUid, String tagId) {
        return post("im/tag_select", params("kfUid", kfUid, "tagId", tagId));
    }

    /** Takes a tag back. */
    public static MapBean fetchPairByCode(String kfUid, String tagId) {
        return post("im/tag_deselect", params("kfUid", kfUid, "tagId", tagId));
    }

    /** A page of the goods the user may apply after-sales for: "aftersales_list", "pageIndex". */
    public static MapBean fetchByRange(int page, int pageIndex) {
        MapBean bean = post("im/aftersales_goods", params("page", String.valueOf(page), "pageIndex", String.valueOf(pageIndex)));
        JSONObject data = data(bean);
        List<IMAftersalesBean> list = new ArrayList<IMAftersalesBean>();
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(new IMAftersalesBean(array.optJSONObject(i)));
            }
        }
        bean.put("aftersales_list", list);
        bean.putInt("pageIndex", data.optInt("pageIndex"));
        return bean;
    }

    /** A page of the user's orders of a status: "data" (OrderListBean). */
    public static MapBean fetchByRangeAlt(int page, int orderStatus) {
        MapBean bean = post("im/orders", params("page", String.valueOf(page), "status", String.valueOf(orderStatus)));
        JSONObject data = data(bean);
        if (bean.isCodeSuccess()) {
            bean.put("data", new OrderListBean(data));
        }
        return bean;
    }

    /** A page of the goods the user bought: "data" (goods of orders). */
    public static MapBean fetchByTypeAndKey(int page, String type) {
        MapBean bean = post("im/goods", params("page", String.valueOf(page), "type", type));
        JSONObject data = data(bean);
        List<NewOrderItemBean.GoodsBean> list = new ArrayList<NewOrderItemBean.GoodsBean>();
        JSONArray array = data.optJSONArray("list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    list.add(new NewOrderItemBean.GoodsBean(array.getJSONObject(i)));
                } catch (Exception e) {
                    // a damaged entry is skipped
                }
            }
        }
        bean.put("data", list);
        return bean;
    }

    /** A page of the user's after-sales records: "data" (IMSalesBackBean). */
    public static MapBean fetchAftersalesRecords(int page, int pageSize) {
        MapBean bean = post("im/aftersales_list", params("page", String.valueOf(page), "size", String.valueOf(pageSize)));
        bean.put("data", new IMSalesBackBean(data(bean)));
        return bean;
    }

    /** The user's conversations: "data" (ChatRecordBean list). */
    public static MapBean fetchChatRecords() {
        MapBean bean = post("im/chat_records", params());
        JSONArray array = dataArray(bean);
        List<ChatRecordBean> list = new ArrayList<ChatRecordBean>();
        for (int i = 0; i < array.length(); i++) {
            list.add(new ChatRecordBean(array.optJSONObject(i)));
        }
        bean.put("data", list);
        return bean;
    }

    /** Deletes the conversation with the seller: "data" is the seller id deleted. */
    public static MapBean deleteChatRecord(String sellerId) {
        MapBean bean = post("im/chat_record_delete", params("sellerId", sellerId));
        bean.putString("data", data(bean).optString("sellerId"));
        return bean;
    }

    /** An order's detail: "data" (OrderDetailBean). */
    public static MapBean fetchOrderDetail(String orderNo) {
        MapBean bean = post("im/order_detail", params("order_no", orderNo));
        JSONObject data = data(bean);
        if (bean.isCodeSuccess()) {
            bean.put("data", new OrderDetailBean(data));
        }
        return bean;
    }

    /** A seller conversation: "conversation" (ConversationInfo) and its latest "messageList". */
    public static MapBean fetchSellerConversation(String sellerId) {
        MapBean bean = post("im/seller_conversation", params("sellerId", sellerId));
        JSONObject data = data(bean);
        bean.put("conversation", new ConversationInfo(data.optJSONObject("conversation")));
        bean.put("messageList", sellerMessages(data.optJSONArray("messages")));
        return bean;
    }

    /** Older messages of a seller conversation, before the time: "messageList". */
    public static MapBean fetchSellerHistory(String sellerId, String beforeTime) {
        MapBean bean = post("im/seller_history", params("sellerId", sellerId, "time", beforeTime));
        bean.put("messageList", sellerMessages(data(bean).optJSONArray("messages")));
        return bean;
    }

    /**
     * The messages of a seller conversation as the list shows them: the user's text as text, the
     * user's pictures and the seller's messages as rich text, voice as voice.
     */
    private static List<Message> sellerMessages(JSONArray array) {
        List<Message> list = new ArrayList<Message>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            Message message = new Message();
            String sellerId = json.optString("sellerId");
            String msgType = json.optString("msgType");
            boolean own = "user".equals(json.optString("from"));
            message.setSellerId(sellerId);
            message.setMid(json.optString("msgId"));
            message.setCmid(json.optString("msgId"));
            message.setTime(json.optString("time"));
            message.setState(Message.State.SUCCESS);
            message.setUid(own ? json.optString("uid") : "s" + sellerId);
            if (MessageField.MessageContentType.audio.toString().equals(msgType)) {
                message.setMsgType(msgType);
                message.setAudio_file(json.optString("content"));
                message.setAudio_time(json.optInt("duration"));
            } else if (own && MessageField.MessageContentType.text.toString().equals(msgType)) {
                message.setMsgType(msgType);
                message.setMsgContent(json.optString("content"));
            } else {
                message.setMsgType(MessageField.MessageContentType.rich.toString());
                message.setMsgContent(json.optString("content"));
            }
            list.add(message);
        }
        return list;
    }
}
