/*
 * Builds the JSON envelopes that the chat client sends, with one public method per command. Each
 * method sets "type" and a "payload" that holds "cmd" and usually a "data" object. It then calls
 * addCommonFields or addCommonFieldsWithCmid, which stamp sn and a conversationId taken from
 * ChatSocketManager, plus a cmid, a version, a confirm flag and the current time. The
 * conversationId goes into payload.data only when that object exists. Those helpers set confirm to
 * "0" and look for payload.data, so each method attaches the payload first and sets any confirm of
 * "1" afterwards. Build errors are printed, and the object is returned however far it was filled.
 */
package com.pelvolin.im.chat.manager;

import android.content.Context;
import android.text.TextUtils;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.PreferenceUtils;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.common.util.MessageField;
import com.pelvolin.im.order.bean.SellGoodsBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBuilder {

    /**
     * Created lazily by getInstance. The builder keeps no state between calls, so one shared
     * object serves every call.
     */
    private static MessageBuilder instance;
    private static Context context;

    static {
        context = AppEngine.getApplication();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static MessageBuilder getInstance() {
        if (null == instance) {
            instance = new MessageBuilder();
        }
        return instance;
    }

    /**
     * 创建会话 createConversation
     *
     * @param sessionId
     * @param level
     */
    public JSONObject createConversation(String sessionId, int level) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Conversation);
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", MessageField.Cmd.createConversation);
                {
                    JSONObject dataObject = new JSONObject();
                    // The sessionId argument is sent as sellerId and the level argument as source,
                    // while assignment is read from the stored "level" preference. These are two
                    // separate inputs that the caller does not tie together.
                    dataObject.put("assignment", PreferenceUtils.getString("level"));
                    dataObject.put("sellerId", sessionId);
                    dataObject.put("source", level);
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
            // This must come after addCommonFields, which writes confirm "0". If it were put
            // earlier, that "0" would replace it.
            object.put("confirm", "1");
            LogUtils.logVerbose("MessageManager","createConversionJson--->"+object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 创建会话 createConversation & askBefore
     * @param messageObject
     * @param sellerId
     * @return
     */
    public JSONObject createConversationWithTrigger(JSONObject messageObject, String sellerId) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Conversation);
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", MessageField.Cmd.createConversation);
                {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("assignment", PreferenceUtils.getString("level"));
                    dataObject.put("sellerId", sellerId);
                    // The trigger message is nested as a JSON object. The chat builders below
                    // instead put serialized JSON text into msgContent.
                    dataObject.put("triggerMsg", messageObject);
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
            object.put("confirm", "1");
            LogUtils.logVerbose("MessageManager","createConversionJson--->"+object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * 请求CSA requestCSA
     *
     */
    public JSONObject requestCSAJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Conversation);
            {
                JSONObject payloadObject = new JSONObject();
                // No data object is attached, so addConversationId finds nowhere to write, and
                // this envelope carries no conversationId.
                payloadObject.put("cmd", MessageField.Cmd.requestCSA);
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
            object.put("confirm", "1");
            LogUtils.logVerbose("MessageManager","requestCSAJson--->"+object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 提交表单 flow & submission
     *
     * @param id
     * @param value
     * @param flow_id
     */
    public JSONObject submitFlowJson(String id, String value, String flow_id) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Flow);
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", MessageField.Cmd.submit);
                {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("flow_id", flow_id);
                    // flow_type is fixed to "back" for the submit, update and next requests built
                    // here. cancelOrderFlowJson and cancelOrderJson use "cancel_order" instead.
                    dataObject.put("flow_type", "back");
                    dataObject.put("id", id);
                    dataObject.put("value", value);
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
            object.put("confirm", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 拉取更新流程 flow &update
     *
     * @param flow_id
     */
    public JSONObject updateFlowJson(String flow_id, String id) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Flow);
            {
                JSONObject payloadObject = new JSONObject();
                // The update request sends only flow_id and id. Unlike submit and next, it has no
                // value field.
                payloadObject.put("cmd", MessageField.Cmd.update);
                {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("flow_id", flow_id);
                    dataObject.put("id", id);
                    dataObject.put("flow_type", "back");
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
            object.put("confirm", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 下一个流程请求 flow &next
     *
     * @param id
     * @param value
     * @param from
     * @param flowId
     */
    public JSONObject nextFlowJson(String id, String value, int from, String flowId) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Flow);
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", MessageField.Cmd.next);
                {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("flow_id", flowId);
                    dataObject.put("flow_type", "back");
                    // from is stored as a JSON number, not as a string, because the parameter is
                    // an int.
                    dataObject.put("from", from);
                    dataObject.put("id", id);
                    dataObject.put("value", value);
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
            object.put("confirm", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 下一个流程请求 flow &next
     *
     * @param value
     * @param from
     * @param flowId
     */
    public JSONObject cancelOrderFlowJson(String id, String value, int from, String flowId) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Flow);
            {
                JSONObject payloadObject = new JSONObject();
                // Uses the same next command as nextFlowJson. Only flow_type differs, so the
                // flow_type value is what separates a cancel-order step from an ordinary one.
                payloadObject.put("cmd", MessageField.Cmd.next);
                {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("flow_id", flowId);
                    dataObject.put("flow_type", "cancel_order");
                    dataObject.put("from", from);
                    dataObject.put("id", id);
                    dataObject.put("value", value);
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
            object.put("confirm", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * 下一个流程请求 flow &next
     *
     * @param rawData
     */
    public JSONObject nextFlowRawJson(String rawData) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Flow);
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", MessageField.Cmd.next);
                {
                    // rawData must be the text of a JSON object. If parsing fails, the
                    // JSONException jumps straight to the catch before the payload or common
                    // fields are added. For example, rawData "abc" returns an object holding only
                    // "type".
                    JSONObject dataObject = new JSONObject(rawData);
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            // No confirm override follows, so this envelope keeps confirm "0".
            addCommonFields(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 提交选中信息 confirm_reason
     *
     * @param flow_id
     * @param value
     */
    public JSONObject cancelOrderJson(String flow_id, String value) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Flow);
            JSONObject payloadObject = new JSONObject();
            {
                payloadObject.put("cmd", MessageField.Cmd.next);
                {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("flow_id", flow_id);
                    dataObject.put("flow_type", "cancel_order");
                    // id is fixed to "cancel_order_no", and the caller supplies only flow_id and
                    // value. confirm is not overridden, so it stays "0".
                    dataObject.put("id", "cancel_order_no");
                    dataObject.put("value", value);
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 消息数据
     *
     * @param message
     * @param cmid
     * @return
     */
    public JSONObject chatMessageJson(String message, String cmid) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Conversation);  // 对话type
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", MessageField.Cmd.chat);
                {
                    JSONObject dataObject = new JSONObject();
                    // msgContent here is the caller's text as given. The other chat builders put
                    // serialized JSON into the same field.
                    dataObject.put("msgType", MessageField.MessageContentType.rich);   //富文本
                    dataObject.put("msgContent", message);   //消息体
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            // A non-empty cmid is kept as the envelope id, so a caller can build the same message
            // again under the same id. An empty or null cmid gets a fresh random 32-character id.
            addCommonFieldsWithCmid(object, cmid);
            object.put("confirm", "1");
            LogUtils.logVerbose("MessageManager","chatMessageJson--->"+object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 消息语音
     *
     * @param linkUrl
     * @param duration
     * @param format
     * @param cmid
     * @return
     */
    public JSONObject chatAudioMessageJson(String linkUrl, int duration, String format, String cmid) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Conversation);  // 对话type
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", MessageField.Cmd.chat);
                {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("msgType", MessageField.MessageContentType.audio);   //语音
                    JSONObject messageObject = new JSONObject();
                    messageObject.put("link", linkUrl);
                    // duration is stored as a number inside the audio object, and the whole object
                    // is then turned into a string. msgContent therefore reads like
                    // {"link":"u","duration":5,"format":"f"} as text, not as a nested object.
                    messageObject.put("duration", duration);
                    messageObject.put("format", format);
                    dataObject.put("msgContent", messageObject.toString());   //消息体
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFieldsWithCmid(object, cmid);
            object.put("confirm", "1");
            LogUtils.logVerbose("MessageManager","chatAudioMessageJson--->"+object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * 消息浏览
     *
     * @param goodsBean
     * @param cmid
     * @return
     */
    public JSONObject browseRecordMessageJson(IMGoodsBean goodsBean, String cmid) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Conversation);  // 对话type
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", MessageField.Cmd.chat);
                {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("msgType", MessageField.MessageContentType.browse);   //浏览历史
                    JSONObject messageObject = new JSONObject();
                    // goodsBean must not be null. A NullPointerException is not caught by the
                    // JSONException handler and reaches the caller.
                    messageObject.put("merchId", goodsBean.getGoodsId());
                    messageObject.put("merch", goodsBean.getTitle());
                    String cprice = "";
                    if (!TextUtils.isEmpty(goodsBean.getCprice())) {
                        // Removes the currency sign so that only the number is sent. For example,
                        // "¥12.50" becomes "12.50", while a null or empty price is sent as "". The
                        // original price below gets the same treatment.
                        cprice = goodsBean.getCprice().replace("¥", "");
                    }
                    String oprice = "";
                    if (!TextUtils.isEmpty(goodsBean.getOprice())) {
                        oprice = goodsBean.getOprice().replace("¥", "");
                    }
                    messageObject.put("price", cprice);
                    messageObject.put("originalPrice", oprice);
                    messageObject.put("merchImg", goodsBean.getPicUrl());
                    messageObject.put("merchLink", goodsBean.getGoodsJumpUrl());
                    dataObject.put("msgContent", messageObject.toString());   //消息体
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFieldsWithCmid(object, cmid);
            object.put("confirm", "1");
            LogUtils.logVerbose("MessageManager","browerRecordMessageJson--->"+object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 消息订单
     *
     * @param sellGoodsBean
     * @param cmid
     * @return
     */
    public JSONObject orderMessageJson(SellGoodsBean sellGoodsBean, String cmid) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Conversation);  // 对话type
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", MessageField.Cmd.chat);
                {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("msgType", MessageField.MessageContentType.order);   //订单消息
                    JSONObject messageObject = new JSONObject();
                    messageObject.put("orderId", sellGoodsBean.getOrder_no());
                    messageObject.put("merchId", sellGoodsBean.getGoods_id());
                    messageObject.put("merch", sellGoodsBean.getGoods_title());
                    // getSku() must return a non-null object. Otherwise the NullPointerException
                    // leaves this method, because only JSONException is caught here.
                    messageObject.put("price", sellGoodsBean.getSku().getCprice());
                    messageObject.put("quantity", sellGoodsBean.getNum());
                    messageObject.put("timestamp", sellGoodsBean.getTime());
                    messageObject.put("sku1", sellGoodsBean.getAv_zvalue());
                    messageObject.put("sku2", sellGoodsBean.getAv_fvalue());
                    messageObject.put("merchImg", sellGoodsBean.getImages());
                    messageObject.put("skuId", sellGoodsBean.getSku_id());
                    // Every order field travels inside this one serialized string rather than as a
                    // nested object, matching the browse and audio messages.
                    dataObject.put("msgContent", messageObject.toString());   //消息体
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFieldsWithCmid(object, cmid);
            object.put("confirm", "1");
            LogUtils.logVerbose("MessageManager","orderMessageJson--->"+object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 移动消息 chat inspect
     *
     * @param text
     * @return
     */
    public JSONObject inspectMessageJson(String text) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Conversation);
            {
                JSONObject payloadObject = new JSONObject();
                // The text goes directly under data.text, with no msgType or msgContent wrapper.
                // confirm is not overridden, so it stays "0".
                payloadObject.put("cmd", MessageField.Cmd.inspect);
                {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("text", text);
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
            LogUtils.logVerbose("MessageManager","inspectMessageJson--->"+object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 流程消息 chat next
     *
     * @param id
     * @param step
     * @return
     */
    public JSONObject stepMessageJson(String id, String step) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Conversation);
            {
                JSONObject payloadObject = new JSONObject();
                // Although the type is Conversation, the cmd is the next command. id and step are
                // wrapped into a serialized msgContent string, and no msgType is set.
                payloadObject.put("cmd", MessageField.Cmd.next);
                {
                    JSONObject dataObject = new JSONObject();
                    JSONObject messageObject = new JSONObject();
                    messageObject.put("id", id);
                    messageObject.put("step", step);
                    dataObject.put("msgContent", messageObject.toString());
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 提交输入数据
     *
     * @param control
     * @param value
     * @return
     */
    public JSONObject inputControlJson(Message.Control control, String value) {
        JSONObject object = new JSONObject();
        try {
            // control.getParams() must be the text of a JSON object. If it fails to parse, or
            // control is null, the exception is caught before anything is put, so the method
            // returns an empty object.
            JSONObject paramsObject = new JSONObject(control.getParams());
            object.put("type", MessageField.MessageType.Input);
            {
                JSONObject payloadObject = new JSONObject();
                // cmd is whatever string the params hold under "required". optString returns ""
                // when that key is missing, so the envelope then carries an empty cmd.
                payloadObject.put("cmd", paramsObject.optString("required"));
                {
                    JSONObject dataObject = new JSONObject();
                    // The params are written back from the parsed object as compact JSON text, so
                    // the value sent may differ in spacing from the original string.
                    dataObject.put("params", paramsObject.toString());
                    dataObject.put("value", value);
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 提交输入输入 input submission submission_waybill_no  flow & submit
     *
     * @param item
     * @param value
     */
    public JSONObject inputMessageJson(Message item, String value) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Input);
            {
                JSONObject payloadObject = new JSONObject();
                // Unlike inputControlJson, cmd comes from the message itself, and params are
                // passed through without parsing. If item or its control is null, the exception is
                // caught after "type" is set, so the object holds only "type".
                payloadObject.put("cmd", item.getCmd());
                {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("value", value);
                    dataObject.put("params", item.getControl().getParams());
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 输入流程
     *
     * @param rawData
     * @param action
     * @return
     */
    public JSONObject flowJson(String rawData, String action) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Flow);
            {
                JSONObject payloadObject = new JSONObject();
                // action is used as the cmd exactly as given. If rawData does not parse as a JSON
                // object, only "type" is returned, as in nextFlowRawJson.
                payloadObject.put("cmd", action);
                {
                    JSONObject dataObject = new JSONObject(rawData);
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 我要提问点击 commonProblemId
     *
     * @param questionsID
     * @param title
     * @return
     */
    public JSONObject questionsIDMessageJson(String questionsID, String title) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Conversation);
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", MessageField.Cmd.chat);
                {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("msgType", MessageField.MessageContentType.questionsID);
                    JSONObject messageObject = new JSONObject();
                    messageObject.put("id", questionsID);
                    messageObject.put("title", title);
                    // The id and title of the chosen question are serialized together into
                    // msgContent, the same way the other structured chat messages are.
                    dataObject.put("msgContent", messageObject.toString());
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
            object.put("confirm", "1");
            LogUtils.logVerbose("MessageManager","questionsIDMessageJson--->"+object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }



    /**
     * 消息被回复或者接受confirm  messageConfirm
     *
     * @param mid
     * @return
     */
    public JSONObject replyConfirmMessageJson(String mid) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Confirm);
            {
                JSONObject payloadObject = new JSONObject();
                // The mid in data names the message being acknowledged. The envelope's own confirm
                // flag stays "0", because no override follows addCommonFields.
                payloadObject.put("cmd", MessageField.Cmd.confirm);
                {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("mid",mid);
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
            LogUtils.logVerbose("MessageManager","replyConfirmMessageJson--->"+object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 有用无用发送 sendUseful
     *
     * @param mid
     * @param answerId
     * @param status
     * @return
     */
    public JSONObject sendUsefulMessageJson(String mid, String answerId, String status) {
        JSONObject object = new JSONObject();
        try {
            {
                object.put("type", MessageField.MessageType.Conversation);
            }
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", MessageField.Cmd.satisfaction);
                {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("mid", mid);
                    dataObject.put("answerId", answerId);
                    // status is passed through as the given string, and no values are checked
                    // here.
                    dataObject.put("status", status);
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
            LogUtils.logVerbose("MessageManager","sendUsefulMessageJson--->"+object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
    /**
     * 主动满意度请求
     *
     * @param degree
     * @param array
     * @param uid
     * @return
     */
    public JSONObject sendEvaluateMessageJson(String degree, JSONArray array,String uid,String isReply) {
        JSONObject object = new JSONObject();
        try {
            {
                object.put("type", MessageField.MessageType.Conversation);
            }
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", MessageField.Cmd.evaluateRequest);
                {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("degree",degree);
                    // reason is nested as a JSON array rather than a string, while is_reply is
                    // sent as the string given.
                    dataObject.put("reason",array);
                    dataObject.put("uid",uid);
                    dataObject.put("is_reply",isReply);
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
            LogUtils.logVerbose("MessageManager","sendEvaluateMessageJson--->"+object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 丢包重发消息
     *
     * @return
     */
    public JSONObject lostPullJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Pull);
            {
                JSONObject payloadObject = new JSONObject();
                // Without a data object, addConversationId leaves this pull request with no
                // conversationId, like requestCSAJson and requestMessageJson.
                payloadObject.put("cmd", MessageField.Cmd.lost);
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 结束会话  endConversation
     *
     * @param sessionId
     * @return
     */
    public JSONObject endConversationMessageJson(String sessionId) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Conversation);
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", MessageField.Cmd.endConversation);
                {
                    JSONObject dataObject = new JSONObject();
                    dataObject.put("conversationId", sessionId);
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
            LogUtils.logVerbose("MessageManager","endConversationMessageJson--->"+object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * 人工客服请求 request
     *
     * @return
     */
    public JSONObject requestMessageJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Conversation);
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", MessageField.Cmd.request);
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
            LogUtils.logVerbose("MessageManager","requestMessageJson--->"+object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 建议语请求   consult
     *
     * @param text
     */
    public JSONObject requestConsultJson(String text) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Conversation);
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", MessageField.Cmd.consult);
                {
                    JSONObject dataObject = new JSONObject();
                    // The text argument is sent under the key "id".
                    dataObject.put("id", text);
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
            LogUtils.logVerbose("MessageManager","requestConsultJson--->"+object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 控制按钮 控制按钮  chat disturb
     *
     * @param action
     * @return
     */
    public JSONObject controlJson(String action) {
        JSONObject object = new JSONObject();
        try {
            object.put("type", MessageField.MessageType.Control);
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", action);
                {
                    JSONObject dataObject = new JSONObject();
                    // The empty data object gives addConversationId a place to write, so even this
                    // bare control command carries conversationId.
                    payloadObject.put("data", dataObject);
                }
                object.put("payload", payloadObject);
            }
            addCommonFields(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 人工客服重连原发消息
     *
     * @param rawData
     * @return
     */
    public JSONObject parseRawJson(String rawData) {
        JSONObject rawObject = new JSONObject();
        try {
            // Only type and payload are kept from rawData. sn, cmid, ver, confirm and time are
            // generated again, so the rebuilt message gets a new cmid, the current time and
            // confirm "0". If rawData is not valid JSON, the method returns an empty object.
            JSONObject pastObject = new JSONObject(rawData);
            rawObject.put("type", pastObject.optString("type"));
            rawObject.put("payload", pastObject.optJSONObject("payload"));
            // addConversationId then writes the current conversationId from ChatSocketManager into
            // payload.data, replacing the one in rawData when a data object is present.
            addCommonFields(rawObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rawObject;
    }

    /**
     * 上线消息 welcome
     *
     * @param levelCode
     * @return
     */
    public JSONObject helloJson(String levelCode) {
        JSONObject helloObject = new JSONObject();
        try {
            helloObject.put("type", MessageField.MessageType.UserStatus);
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", MessageField.Cmd.hello);
                {
                    JSONObject dataObject = new JSONObject();
                    // The levelCode argument is sent as sellerId.
                    dataObject.put("sellerId", levelCode);
                    payloadObject.put("data", dataObject);
                }
                helloObject.put("payload", payloadObject);
            }
            addCommonFields(helloObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return helloObject;
    }

    /**
     * 下线消息 welcome
     *
     * @return
     */
    public JSONObject worldJson() {
        JSONObject worldObject = new JSONObject();
        try {
            worldObject.put("type", MessageField.MessageType.UserStatus);
            {
                JSONObject payloadObject = new JSONObject();
                payloadObject.put("cmd", MessageField.Cmd.world);
                {
                    JSONObject dataObject = new JSONObject();
                    // An empty data object is attached so that addConversationId can write
                    // conversationId into it, as in controlJson.
                    payloadObject.put("data", dataObject);
                }
                worldObject.put("payload", payloadObject);
            }
            addCommonFields(worldObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return worldObject;
    }


    /**
     * Used by the chat builders that can take a caller-chosen cmid. Every other builder uses
     * addCommonFields. The caller must have attached the payload already.
     */
    private void addCommonFieldsWithCmid(JSONObject json, String cmid) throws JSONException {
        // sn is read from ChatSocketManager when the message is built, so it reflects that
        // manager's state at build time.
        json.put("sn", ChatSocketManager.getInstance().getLocalSn());
        if (!TextUtils.isEmpty(cmid)) {
            json.put("cmid", cmid);
        } else {
            json.put("cmid", MiscUtils.randomAlphanumeric(32));
        }
        json.put("ver", "2.3.1");
        // confirm defaults to "0". Callers that need "1" overwrite it after this call returns.
        json.put("confirm", "0");
        json.put("time", TimeUtil.getCurrentTimeString());
        JSONObject dataObject = json.optJSONObject("data");
        // This runs last so that it sees the payload the caller has already attached.
        addConversationId(json);
    }

    /**
     * Does the same as addCommonFieldsWithCmid, except that it always generates a new random
     * 32-character cmid. Each call therefore gets a fresh id.
     */
    private void addCommonFields(JSONObject json) throws JSONException {
        json.put("sn", ChatSocketManager.getInstance().getLocalSn());
        json.put("cmid", MiscUtils.randomAlphanumeric(32));
        json.put("ver", "2.3.1");
        json.put("confirm", "0");
        json.put("time", TimeUtil.getCurrentTimeString());
        JSONObject dataObject = json.optJSONObject("data");
        addConversationId(json);
    }

    /**
     * Writes conversationId only when both payload and payload.data are JSON objects, and put
     * replaces any conversationId already there. For example, a payload of {"cmd":"x"} is left
     * unchanged.
     */
    private void addConversationId(JSONObject json) throws JSONException {
        JSONObject payloadObject = json.optJSONObject("payload");
        if (payloadObject != null) {
            JSONObject dataObject = payloadObject.optJSONObject("data");
            if (dataObject != null) {
                dataObject.put("conversationId", ChatSocketManager.getInstance().getSessionSource());
            }
        }
    }
}
