/*
 * Represents one chat message and parses it from JSON in one of two shapes: a socket frame whose
 * fields sit under payload.data, or a flat object with msgType, uid and content at the top level.
 * Both constructors call parseMessageContent, which picks at most one content kind by testing
 * type, then cmd, then msgType, and fills the matching bean field. Delivery status lives in the
 * volatile state field, which setCountDown turns to FAILURE after thirty seconds unless it has
 * already left DEFAULT. Equality and hashing use only cmid, and the nested classes hold controls,
 * service options, queue info and local flags.
 */
package com.pelvolin.im.chat.bean;

import android.text.TextUtils;

import com.base.http.LogUtils;
import com.base.http.utils.MiscUtils;
import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.chat.view.AsyncImageDrawable;
import com.pelvolin.im.common.util.MessageField;
import com.pelvolin.im.order.bean.JPTemaiGoodsSku;
import com.pelvolin.im.order.bean.NewOrderItemBean;
import com.pelvolin.im.order.bean.SellGoodsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message implements Serializable {

    private String mid;
    /**
     * Client-side message id; equals, hashCode and sameCmid compare only this field, and audio
     * parsing fills it with a random 32-character value when it is empty.
     */
    private String cmid;
    private String time;
    private int sn;
    private int rebase;
    private List<Control> controls;
    private String cmd;
    private boolean isShowTime;//是否显示时间
    private boolean spreadText;
    private String conversationId;
    private String msgType;
    private String uid;
    private String clientName;
    private String iconUrl;
    /**
     * Volatile so getState sees updates from the timer thread without locking; after construction,
     * writes go through the Message monitor (setState and the setCountDown task), so one
     * check-then-set cannot interleave with another.
     */
    private volatile State state = State.DEFAULT;
    private String sellerId;
    private AsyncImageDrawable urlDrawable;
    /**
     * Only the frame constructor reads this from JSON; in the flat constructor it stays null, so
     * the Flow, Query and Input branches of parseMessageContent cannot match there.
     */
    private String type;
    private String flow_id;
    private String flow_type;
    private boolean isQueue;
    private SystemMessage systemMessage;


    /**
     * 标识等待信息 和回溯信息
     */
    private IdentifyMessage identify;
    /**
     * 消息内容
     */
    private String msgContent;
    /**
     * 以下部分:各类型的消息
     */
    private RobotMessageBean robotMessageBean;
    private SellGoodsBean sellGoodsBean;
    private EvaluateBean evaluateBean;
    private IMGoodsBean recordBean;
    private FlowInfo flowBean;
    private List<IMAftersalesBean> queryGoods;
    private IMAftersalesBean aftersalesGood;
    private NewOrderItemBean orderItemBean;
    private ServiceOptions serviceOptions;
    /**
     * Filled for Input-type frames from the whole data object, separate from the controls list
     * parsed from data.controls.
     */
    private Control control;
    /**
     * 语音文件地址
     */
    private String audio_file;
    /**
     * 语音时间
     */
    private int audio_time;
    private String photoStr;


    public Message() {
    }

    /**
     * Parses a socket frame. mid, cmid and type are optional, but time, payload, payload.cmd and
     * payload.data are read with get calls that throw JSONException when absent. The catch only
     * logs it, so every field after the failing read keeps its default; a frame without time, for
     * example, yields a Message with only mid, cmid and type set.
     */
    public Message(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                mid = jsonObject.optString("mid");
                cmid = jsonObject.optString("cmid");
                type = jsonObject.optString("type");
                time = jsonObject.getString("time");

                sn = jsonObject.optInt("sn");
                rebase = jsonObject.optInt("rebase");

                JSONObject payloadObject = jsonObject.getJSONObject("payload");
                if (payloadObject != null) {
                    cmd = payloadObject.getString("cmd");
                    JSONObject dataObject = payloadObject.getJSONObject("data");
                    if (dataObject != null) {
                        conversationId = dataObject.optString("conversationId");
                        msgType = dataObject.optString("msgType");
                         uid = dataObject.optString("uid");
                        sellerId = dataObject.optString("sellerId");
                        // Runs before the content parse, so clientName and iconUrl come from
                        // ChatSocketManager's attribute and extra for this uid rather than from
                        // the frame.
                        loadUserInfo(uid);
                        flow_id = dataObject.optString("flow_id");
                        flow_type = dataObject.optString("flow_type");

                        // optString returns an empty string when controls is absent, so the array
                        // is read only when the key exists; a value that is not an array makes
                        // optJSONArray return null, and controls stays null.
                        if (!TextUtils.isEmpty(dataObject.optString("controls"))) {
                            JSONArray jsonArrays = dataObject.optJSONArray("controls");
                            if (jsonArrays != null) {
                                controls = new ArrayList<>();
                                for (int i = 0; i < jsonArrays.length(); i++) {
                                    JSONObject jsonObjectInfo = jsonArrays.optJSONObject(i);
                                    // A non-object element gives null here, which Control replaces
                                    // with an empty object, producing a Control whose fields are
                                    // all empty strings.
                                    controls.add(new Control(jsonObjectInfo));
                                }
                            }
                        }

                        parseMessageContent(dataObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses a flat message record with opt calls, so missing keys give empty strings instead of
     * an exception. The sender name and avatar are read straight from uname and avatar, and state
     * is set to SUCCESS, so a later setCountDown will not turn it to FAILURE.
     */
    public Message(JSONObject jsonObject, int noParamsIndex) {
        if (jsonObject != null) {
            msgType = jsonObject.optString("msgType");
            uid = jsonObject.optString("uid");
            time = jsonObject.optString("time");
            cmd = jsonObject.optString("cmd");
            clientName = jsonObject.optString("uname");
            iconUrl = jsonObject.optString("avatar");
            mid = jsonObject.optString("mid");
            state = State.SUCCESS;
            parseMessageContent(jsonObject);
        }
    }

    /**
     * Leaves clientName and iconUrl null when uid is empty; otherwise a null lookup result becomes
     * an empty string, so after a non-empty uid both fields are non-null.
     */
    private void loadUserInfo(String uid) {
        LogUtils.logVerbose("SocketManager", "uid:" + uid);
        if (!TextUtils.isEmpty(uid)) {
            String attribute = ChatSocketManager.getInstance().getAttribute(uid);
            String extra = ChatSocketManager.getInstance().getExtra(uid);
            clientName = attribute == null ? "" : attribute;
            iconUrl = extra == null ? "" : extra;
        }
    }

    /**
     * Branch order decides the content kind when fields overlap: type is checked first (Flow,
     * Query, Input), then the consultation cmd, then msgType, with the evaluateSendToUser cmd test
     * placed between dws and browse. Only the first matching branch runs, so a frame with type
     * Flow and msgType text fills flowBean and leaves msgContent null. A JSONException anywhere is
     * logged, and the fields set before it are kept.
     */
    private void parseMessageContent(JSONObject jsonObject) {
        try {
            if (MessageField.MessageType.Flow.toString().equals(type)) {
                flowBean = new FlowInfo(jsonObject);
                /*系统消息：查询订单*/
            } else if (MessageField.MessageType.Query.toString().equals(type)) {
                JSONArray conversationArray = jsonObject.optJSONArray("available_goods");
                // queryGoods stays null unless MiscUtils.isEmpty rejects the array.
                if (!MiscUtils.isEmpty(conversationArray)) {
                    queryGoods = new ArrayList<>();
                    for (int j = 0; j < conversationArray.length(); j++) {
                        IMAftersalesBean imAftersalesBean = new IMAftersalesBean(conversationArray.optJSONObject(j));
                        queryGoods.add(imAftersalesBean);
                    }
                }
            } else if (MessageField.MessageType.Input.toString().equals(type)) {
                control = new Control(jsonObject);
            } else if (MessageField.Cmd.consultation.toString().equals(cmd)) {
                serviceOptions = new ServiceOptions(jsonObject);
            } else if (MessageField.MessageContentType.text.toString().equals(msgType)) {
                // 文本
                msgContent = jsonObject.getString("msgContent");
            } else if (MessageField.MessageContentType.rich.toString().equals(msgType)) {
                msgContent = jsonObject.getString("msgContent");
            } else if (MessageField.MessageContentType.questionsID.toString().equals(msgType)) {
                msgContent =jsonObject.getString("msgContent");
            } else if (MessageField.MessageContentType.welc.toString().equals(msgType)) {
                // For the robot kinds, msgContent holds a JSON string that is parsed a second
                // time; invalid JSON there throws JSONException, and robotMessageBean stays null.
                JSONObject subJsonObject = new JSONObject(jsonObject.getString("msgContent"));
                robotMessageBean = new RobotMessageBean(subJsonObject);
            } else if (MessageField.MessageContentType.interlocution.toString().equals(msgType)) {
                JSONObject subJsonObject = new JSONObject(jsonObject.getString("msgContent"));
                robotMessageBean = new RobotMessageBean(subJsonObject);
            } else if (MessageField.MessageContentType.entry.toString().equals(msgType)) {
                JSONObject subJsonObject = new JSONObject(jsonObject.getString("msgContent"));
                robotMessageBean = new RobotMessageBean(subJsonObject);
            } else if (MessageField.MessageContentType.miss.toString().equals(msgType)) {
                JSONObject subJsonObject = new JSONObject(jsonObject.getString("msgContent"));
                robotMessageBean = new RobotMessageBean(subJsonObject);
            } else if (MessageField.MessageContentType.dws.toString().equals(msgType)) {
                JSONObject subJsonObject = new JSONObject(jsonObject.getString("msgContent"));
                robotMessageBean = new RobotMessageBean(subJsonObject);
            } else if (MessageField.Cmd.evaluateSendToUser.toString().equals(cmd)) {
                // Evaluation notices carry their text under msg rather than msgContent, and
                // optString gives an empty string if it is missing.
                msgContent = jsonObject.optString("msg");
            } else if (MessageField.MessageContentType.browse.toString().equals(msgType)) {
                // msgContent is a JSON string describing a product; its merchId, merch, price,
                // originalPrice, merchImg and merchLink keys map to the IMGoodsBean goods id,
                // title, current price, original price, picture and jump URL.
                JSONObject jsonObjectAll = new JSONObject(jsonObject.getString("msgContent"));
                if (jsonObjectAll != null) {
                    IMGoodsBean recordBean = new IMGoodsBean();
                    String mergh_id = jsonObjectAll.optString("merchId");
                    String mergh_title = jsonObjectAll.optString("merch");
                    String mergh_price = jsonObjectAll.optString("price");
                    String oprice = jsonObjectAll.optString("originalPrice");
                    String pic_url = jsonObjectAll.optString("merchImg");
                    String goods_jump_url = jsonObjectAll.optString("merchLink");
                    recordBean.setGoodsId(mergh_id);
                    recordBean.setTitle(mergh_title);
                    recordBean.setCprice(mergh_price);
                    recordBean.setOprice(oprice);
                    recordBean.setPicUrl(pic_url);
                    recordBean.setGoodsJumpUrl(goods_jump_url);
                    // The local recordBean shadows the field, so the result reaches this message
                    // only through this setter.
                    setRecordBean(recordBean);

                }
            } else if (MessageField.MessageContentType.order.toString().equals(msgType)) {
                // Order card: the order id, goods id and title go straight onto SellGoodsBean, the
                // price is wrapped in a JPTemaiGoodsSku as its cprice, sku1 and sku2 become
                // av_zvalue and av_fvalue, and timestamp and merchImg become time and images, all
                // as strings.
                JSONObject jsonObjectAll = new JSONObject(jsonObject.getString("msgContent"));
                if (jsonObjectAll != null) {
                    SellGoodsBean bean = new SellGoodsBean();
                    String orderId = jsonObjectAll.optString("orderId");
                    String merchId = jsonObjectAll.optString("merchId");
                    String merch = jsonObjectAll.optString("merch");
                    String price = jsonObjectAll.optString("price");
                    String quantity = jsonObjectAll.optString("quantity");
                    String timestamp = jsonObjectAll.optString("timestamp");
                    String sku1 = jsonObjectAll.optString("sku1");
                    String sku2 = jsonObjectAll.optString("sku2");
                    String merchImg = jsonObjectAll.optString("merchImg");


                    bean.setOrder_no(orderId);
                    bean.setGoods_id(merchId);
                    bean.setGoods_title(merch);

                    JPTemaiGoodsSku goodsSku = new JPTemaiGoodsSku();
                    goodsSku.setCprice(price);
                    bean.setSku(goodsSku);
                    // quantity must be a decimal int string. Integer.valueOf throws
                    // NumberFormatException for "" or other text, which is caught here and leaves
                    // the count unset.
                    try {
                        bean.setNum(Integer.valueOf(quantity));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    bean.setAv_zvalue(sku1);
                    bean.setAv_fvalue(sku2);
                    bean.setTime(timestamp);

                    bean.setImages(merchImg);
                    setSellGoodsBean(bean);

                }
            } else if (MessageField.MessageContentType.audio.toString().equals(msgType)) {
                // An audio message is marked SUCCESS as soon as it is parsed; msgContent holds
                // JSON with duration and link, and a missing duration leaves audio_time at 0.
                JSONObject jsonObjectAll = new JSONObject(jsonObject.getString("msgContent"));
                state = State.SUCCESS;
                if (jsonObjectAll != null) {
                    audio_time = jsonObjectAll.optInt("duration");
                    audio_file = jsonObjectAll.optString("link");
                    // Gives an audio message without a client id a random 32-character one, so
                    // equals and hashCode can still tell such messages apart; a cmid already read
                    // from the frame is kept.
                    if (TextUtils.isEmpty(cmid)){
                        cmid = MiscUtils.randomAlphanumeric(32);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFlow_id() {
        return flow_id;
    }

    public void setFlow_id(String flow_id) {
        this.flow_id = flow_id;
    }

    public String getFlow_type() {
        return flow_type;
    }

    public void setFlow_type(String flow_type) {
        this.flow_type = flow_type;
    }

    public List<Control> getControls() {
        return controls;
    }

    public void setControls(List<Control> controls) {
        this.controls = controls;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public IMGoodsBean getRecordBean() {
        return recordBean;
    }

    public void setRecordBean(IMGoodsBean recordBean) {
        this.recordBean = recordBean;
    }

    public RobotMessageBean getRobotMessageBean() {
        return robotMessageBean;
    }

    public void setRobotMessageBean(RobotMessageBean robotMessageBean) {
        this.robotMessageBean = robotMessageBean;
    }

    public String getPhotoStr() {
        return photoStr;
    }

    public void setPhotoStr(String photoStr) {
        this.photoStr = photoStr;
    }

    public SellGoodsBean getSellGoodsBean() {
        return sellGoodsBean;
    }

    public void setSellGoodsBean(SellGoodsBean sellGoodsBean) {
        this.sellGoodsBean = sellGoodsBean;
    }


    public boolean isShowTime() {
        return isShowTime;
    }

    public void setShowTime(boolean showTime) {
        isShowTime = showTime;
    }

    public boolean isQueue() {
        return isQueue;
    }

    public void setQueue(boolean queue) {
        isQueue = queue;
    }


    public EvaluateBean getEvaluateBean() {
        return evaluateBean;
    }

    public void setEvaluateBean(EvaluateBean evaluateBean) {
        this.evaluateBean = evaluateBean;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isSpreadText() {
        return spreadText;
    }

    public void setSpreadText(boolean spreadText) {
        this.spreadText = spreadText;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public int getRebase() {
        return rebase;
    }

    public void setRebase(int rebase) {
        this.rebase = rebase;
    }

    public List<IMAftersalesBean> getQueryGoods() {
        return queryGoods;
    }

    public FlowInfo getFlowBean() {
        return flowBean;
    }

    public void setFlowBean(FlowInfo flowBean) {
        this.flowBean = flowBean;
    }

    public String getType() {
        return type;
    }

    public Control getControl() {
        return control;
    }

    public void setControl(Control control) {
        this.control = control;
    }

    public IMAftersalesBean getAftersalesGood() {
        return aftersalesGood;
    }

    public void setAftersalesGood(IMAftersalesBean aftersalesGood) {
        this.aftersalesGood = aftersalesGood;
    }

    public void setType(String type) {
        this.type = type;
    }

    public AsyncImageDrawable getUrlDrawable() {
        return urlDrawable;
    }

    public void setUrlDrawable(AsyncImageDrawable urlDrawable) {
        this.urlDrawable = urlDrawable;
    }

    /**
     * Starts a 30-second timeout on the shared ChatSocketManager timer. When it fires, it turns
     * DEFAULT into FAILURE, so a message already set to SUCCESS or FAILURE is left alone. Any
     * exception from schedule, such as the one a cancelled Timer throws, is swallowed, and then no
     * timeout is armed. Each call schedules another task.
     */
    public void setCountDown() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (Message.this) {
                    if (state == State.DEFAULT) {
                        state = State.FAILURE;
                    }
                }
            }
        };
        try {
            ChatSocketManager.getInstance().getTimer().schedule(timerTask, 30 * 1000);
        } catch (Exception e) {

        }
    }

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public int getAudio_time() {
        return audio_time;
    }

    public void setAudio_time(int audio_time) {
        this.audio_time = audio_time;
    }

    public String getAudio_file() {
        return audio_file;
    }

    public void setAudio_file(String audio_file) {
        this.audio_file = audio_file;
    }

    public State getState() {
        return state;
    }

    /**
     * Synchronized on this Message, the same monitor the timeout task locks; if setState(SUCCESS)
     * runs first, the task later sees a non-DEFAULT state and does nothing.
     */
    public synchronized void setState(State state) {
        this.state = state;
    }

    public NewOrderItemBean getOrderItemBean() {
        return orderItemBean;
    }

    public void setOrderItemBean(NewOrderItemBean orderItemBean) {
        this.orderItemBean = orderItemBean;
    }

    public ServiceOptions getServiceOptions() {
        return serviceOptions;
    }

    public void setServiceOptions(ServiceOptions serviceOptions) {
        this.serviceOptions = serviceOptions;
    }

    /**
     * Created on first access, so this never returns null, and callers can write the queue length
     * and wait time straight onto the returned object.
     */
    public SystemMessage getSystemMessage() {
        if (systemMessage == null)
            systemMessage = new SystemMessage();
        return systemMessage;
    }

    public void setSystemMessage(SystemMessage systemMessage) {
        this.systemMessage = systemMessage;
    }

    /**
     * Lazily created like getSystemMessage, so the flag setters can be chained on the result
     * without a null check.
     */
    public IdentifyMessage getIdentify() {
        if (identify == null)
            identify = new IdentifyMessage();
        return identify;
    }

    public void setIdentify(IdentifyMessage identify) {
        this.identify = identify;
    }

    /**
     * Two messages are equal only when both carry the same non-null cmid; with a null cmid, a
     * message equals only itself. mid and content are ignored, so a parsed message and a locally
     * built one with the same cmid count as one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Message message = (Message) o;

        return cmid != null && cmid.equals(message.getCmid());
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null cmid, which stays consistent with equals because such messages
        // equal only themselves.
        return cmid != null ? cmid.hashCode() : 0;
    }

    /**
     * Unlike equals, this treats an empty cmid as no id, so sameCmid("") is false even when
     * this.cmid is "".
     */
    public boolean sameCmid(String cmid) {
        return !TextUtils.isEmpty(this.cmid) && this.cmid.equals(cmid);
    }

    /**
     * Consultation card data: activities and title come from JSON, while choose, value and
     * isSpread start null or false and are set only through setters. activities is never null; an
     * absent array leaves it empty.
     */
    public static class ServiceOptions implements Serializable {
        private List<ActivitiesOptions> activities = new ArrayList<>();
        private String title;
        private String choose;
        private boolean isSpread;
        private String value;

        public ServiceOptions(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            JSONArray array = jsonObject.optJSONArray("activities");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    activities.add(new ActivitiesOptions(array.optJSONObject(i)));
                }
            }
            title = jsonObject.optString("title");

        }

        public boolean isSpread() {
            return isSpread;
        }

        public void setSpread(boolean spread) {
            isSpread = spread;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public List<ActivitiesOptions> getActivities() {
            return activities;
        }

        public String getTitle() {
            return title;
        }

        public String getChoose() {
            return choose;
        }

        public void setChoose(String choose) {
            this.choose = choose;
        }
    }

    public static class ActivitiesOptions implements Serializable {
        private String id;
        private String name;

        /**
         * Each field is an empty string when its key is missing or when the array element was not
         * a JSON object.
         */
        public ActivitiesOptions(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            id = jsonObject.optString("id");
            name = jsonObject.optString("name");
        }


        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * An action control built from each element of the controls array and, for Input-type frames,
     * from the whole data object; every field defaults to an empty string.
     */
    public static class Control implements Serializable {
        private String type;
        private String cmd;
        private String title;
        private String params;
        private String id;
        private String step;

        public Control(JSONObject jsonObject) {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            type = jsonObject.optString("type");
            cmd = jsonObject.optString("cmd");
            title = jsonObject.optString("title");
            params = jsonObject.optString("params");
            id = jsonObject.optString("id");
            step = jsonObject.optString("step");
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCmd() {
            return cmd;
        }

        public void setCmd(String cmd) {
            this.cmd = cmd;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStep() {
            return step;
        }

        public void setStep(String step) {
            this.step = step;
        }

        @Override
        public String toString() {
            return "Control{" +
                    "type='" + type + '\'' +
                    ", cmd='" + cmd + '\'' +
                    ", title='" + title + '\'' +
                    ", params='" + params + '\'' +
                    ", id='" + id + '\'' +
                    ", step='" + step + '\'' +
                    '}';
        }
    }

    /**
     * Queue info whose two values start as empty strings and are filled through setters rather
     * than from JSON.
     */
    public static class SystemMessage implements Serializable {
        private String queueLength = "";
        private String wiatTime = "";

        public String getQueueLength() {
            return queueLength;
        }

        public void setQueueLength(String queueLength) {
            this.queueLength = queueLength;
        }

        public String getWiatTime() {
            return wiatTime;
        }

        public void setWiatTime(String wiatTime) {
            this.wiatTime = wiatTime;
        }
    }

    /**
     * Local flags, all false by default. Three setters return this so calls can be chained, as in
     * getIdentify().setWaitMsg(true).setOffLineStore(true); setUploadFailMsg returns nothing and
     * so ends a chain.
     */
    public static class IdentifyMessage implements Serializable {
        private boolean waitMsg;
        private boolean isEasyBackLocalMesage;//简易回溯 插入的本地消息
        private boolean isUploadFailMsg;//上传失败的消息
        private boolean isOffLineStore;//离线消息

        public boolean isWaitMsg() {
            return waitMsg;
        }

        public IdentifyMessage setWaitMsg(boolean waitMsg) {
            this.waitMsg = waitMsg;
            return this;
        }

        public boolean isEasyBackLocalMesage() {
            return isEasyBackLocalMesage;
        }

        public IdentifyMessage setEasyBackLocalMesage(boolean easyBackLocalMesage) {
            isEasyBackLocalMesage = easyBackLocalMesage;
            return this;
        }

        public boolean isUploadFailMsg() {
            return isUploadFailMsg;
        }

        public void setUploadFailMsg(boolean uploadFailMsg) {
            isUploadFailMsg = uploadFailMsg;
        }

        public boolean isOffLineStore() {
            return isOffLineStore;
        }

        public IdentifyMessage setOffLineStore(boolean offLineStore) {
            isOffLineStore = offLineStore;
            return this;
        }
    }

    /**
     * DEFAULT is the initial state and the only one the setCountDown timeout replaces with
     * FAILURE.
     */
    public enum State {

        DEFAULT,

        SUCCESS,

        FAILURE

    }

    /**
     * Returns only msgContent, which is null for kinds that do not fill it, such as flows, goods
     * cards and audio.
     */
    @Override
    public String toString() {
        return msgContent;
    }

}
