/*
 * Builds Message objects for the chat screen, one static method per kind of message, each setting
 * only the fields that kind needs. Most set a command and content type from MessageField. Many
 * give a random 32-character alphanumeric cmid and a mid made from the current time in
 * milliseconds. Others set a time string or attach a bean with no ids at all. Sender name and
 * identity come from UserPrefs for the current user, or from ChatSocketManager attributes keyed by
 * uid or "robot".
 */
package com.pelvolin.im.chat.manager;

import com.base.http.AppEngine;
import com.base.http.LogUtils;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.TimeUtil;
import com.base.http.utils.UserPrefs;
import com.pelvolin.im.chat.bean.IMAftersalesBean;
import com.pelvolin.im.IMGoodsBean;
import com.pelvolin.im.chat.bean.FlowInfo;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.bean.RobotMessageBean;
import com.pelvolin.im.common.util.MessageField;
import com.pelvolin.im.order.bean.NewOrderItemBean;

public class MessageFactory {
    /**
     * Sets only the type and the goods bean; no cmid, mid or time is assigned.
     */
    public static Message createGoodsInfoMessage(IMGoodsBean goodsBean) {
        Message message = new Message();
        message.setMsgType(MessageField.MessageContentType.goods_info.toString());
        message.setRecordBean(goodsBean);
        return message;
    }

    public static Message createRichMessage(String uid, String globalId, String avatar, String nickName) {
        Message message = new Message();
        message.setMsgType(MessageField.MessageContentType.rich.toString());
        // The uid gets an "s" prefix; for example "42" becomes "s42". The globalId is carried as
        // the message content.
        message.setUid("s" + uid);
        message.setIconUrl(avatar);
        message.setClientName(nickName);
        message.setCmid(MiscUtils.randomAlphanumeric(32));
        message.setMid(String.valueOf(System.currentTimeMillis()));
        message.setMsgContent(globalId);
        return message;
    }

    public static Message createUserRichMessage(String uid) {
        Message message = new Message();
        // The sender fields come from the stored current user. The uid argument becomes the
        // content, not the sender.
        UserPrefs userPrefs = UserPrefs.getInstance(AppEngine.getApplication());
        message.setMsgType(MessageField.MessageContentType.rich.toString());
        message.setUid(userPrefs.getUid());
        message.setIconUrl(userPrefs.getAvatar());
        message.setClientName(userPrefs.getUsername());
        message.setCmid(MiscUtils.randomAlphanumeric(32));
        message.setMid(String.valueOf(System.currentTimeMillis()));
        message.setMsgContent(uid);
        return message;
    }
    
    public static Message createRichMessageWithUid(String globalId, String uid) {
        Message message = new Message();
        message.setMsgType(MessageField.MessageContentType.rich.toString());
        LogUtils.logVerbose("IMActivity", "uid="+uid);
        message.setUid(uid);
        // The display name is looked up by uid in ChatSocketManager's attributes, once for the log
        // and once for the field.
        LogUtils.logVerbose("IMActivity", "name="+ChatSocketManager.getInstance().getAttribute(uid));
        message.setClientName(ChatSocketManager.getInstance().getAttribute(uid));
        message.setCmid(MiscUtils.randomAlphanumeric(32));
        message.setMid(String.valueOf(System.currentTimeMillis()));
        message.setMsgContent(globalId);
        return message;
    }

    /**
     * 创建系统提示消息已进入人工服务
     * @return
     */
    public static Message createServiceEnteredMessage() {
        Message message = new Message();
        message.setMsgContent("您已进入人工服务");
        message.setCmd(MessageField.Cmd.system.toString());
        message.setCmid(MiscUtils.randomAlphanumeric(32));
        message.setMsgType(MessageField.MessageContentType.text.toString());
        // Stamped with a time string rather than a millisecond mid.
        message.setTime(TimeUtil.getCurrentTimeString());
        return message;
    }

    /**
     * 创建客户排队人数Message
     * @param queueLength
     * @param waitingTime
     * @return
     */
    public static Message createQueueLengthMessage(String queueLength, String waitingTime) {
        Message queueMes = new Message();
        // Writes into the object returned by getSystemMessage() on the new message instead of
        // creating one.
        queueMes.getSystemMessage().setQueueLength(queueLength);
        queueMes.getSystemMessage().setWiatTime(waitingTime);
        queueMes.setCmd(MessageField.Cmd.queueLength.toString());
        queueMes.setMsgType(MessageField.MessageContentType.text.toString());
        queueMes.setTime(TimeUtil.getCurrentTimeString());
        return queueMes;
    }

    /**
     * 创建Imge Message 发送图片时使用
     *
     * @param photoPath
     * @return
     */
    public static Message createPhotoMessage(String photoPath) {
        Message message = new Message();
        // Uses the literal type "6" rather than a MessageField enum value. The photo path is
        // stored as photoStr.
        message.setMsgType("6");
        message.setPhotoStr(photoPath);
        message.setCmid(MiscUtils.randomAlphanumeric(32));
        message.setTime(TimeUtil.getCurrentTimeString());
        return message;
    }

    /**
     * 创建音频内容消息
     *
     * @param audioTime 音频时间
     * @param filePath  音频文件路径
     * @return
     */
    public static Message createAudioMessage(int audioTime, String filePath) {
        // No mid or time is set; the audio length and local file path are stored as given.
        Message message = new Message();
        message.setMsgType(MessageField.MessageContentType.audio.toString());
        message.setCmid(MiscUtils.randomAlphanumeric(32));
        message.setAudio_time(audioTime);
        message.setAudio_file(filePath);

        return message;
    }

    public static Message createRobotMessage(String clickUrl, String clickTitle) {
        Message message = new Message();
        message.setUid("robot");
        message.setClientName(ChatSocketManager.getInstance().getAttribute("robot"));
        message.setMsgType(MessageField.MessageContentType.goclient.toString());
        RobotMessageBean robotMessage = new RobotMessageBean();
        // Stores clickUrl as the bean's title and clickTitle as its content.
        robotMessage.setTitle(clickUrl);
        robotMessage.setContent(clickTitle);
        message.setRobotMessageBean(robotMessage);
        return message;
    }
    public static Message createNoMatchMessage(){
        Message message = new Message();
        message.setCmd(MessageField.Cmd.system.toString());
        message.setCmid(MiscUtils.randomAlphanumeric(32));
        // A system command with the goclient content type and fixed text.
        message.setMsgType(MessageField.MessageContentType.goclient.toString());
        message.setMid(String.valueOf(System.currentTimeMillis()));
        message.setMsgContent("没有我想要的，找人工客服聊聊");
        return message;
    }
    public static Message createOfflineMessage(){
        Message message = new Message();
        message.setCmd(MessageField.Cmd.system.toString());
        message.setCmid(MiscUtils.randomAlphanumeric(32));
        message.setMsgType(MessageField.MessageContentType.text.toString());
        message.setMid(String.valueOf(System.currentTimeMillis()));
        // setOffLineStore returns the IdentifyMessage itself, so it can be built and passed in one
        // expression.
        message.setIdentify(new Message.IdentifyMessage().setOffLineStore(true));
        message.setMsgContent("客服MM暂时不在呢，有什么问题您可以留言商家哦");
        return message;
    }

    public static Message createDissatisfiedTipMessage() {
        Message message = new Message();
        message.setCmd(MessageField.Cmd.system.toString());
        message.setCmid(MiscUtils.randomAlphanumeric(32));
        message.setMsgType(MessageField.MessageContentType.unsatisfiedclient.toString());
        message.setMid(String.valueOf(System.currentTimeMillis()));
        message.setMsgContent("温馨提示：\n如您对商家的服务不满意，可以点击小卷在线反馈哦");
        return message;
    }

    public static Message createWaitingMessage(String id) {
        Message message = new Message();
        message.setMsgType(MessageField.MessageContentType.rich.toString());
        message.setUid("robot");
        message.setClientName(ChatSocketManager.getInstance().getAttribute("robot"));
        message.setCmid(MiscUtils.randomAlphanumeric(32));
        // mid加上后缀，与原消息的mid区分
        message.setMid(id + "temp");
        message.setIdentify(new Message.IdentifyMessage().setWaitMsg(true));
        message.setMsgContent("请稍候...");
        return message;
    }

    public static Message createAftersalesGoodsMessage(IMAftersalesBean bean) {
        Message message = new Message();
        // Local commands carry only a bean, with no cmid, mid or time.
        message.setCmd(MessageField.Cmd.localgoods.toString());
        message.setAftersalesGood(bean);
        return message;
    }

    public static Message createOrderMessage(NewOrderItemBean orderGoods) {
        Message orderMessage = new Message();
        orderMessage.setCmd(MessageField.Cmd.localorder.toString());
        orderMessage.setOrderItemBean(orderGoods);
        return orderMessage;
    }

    public static Message createFlowMessage(String text, String code, String nextStep, String redirectId) {
        Message message = new Message();
        message.setMsgContent(text);
        FlowInfo flowInfo = new FlowInfo();
        flowInfo.setCode(code);
        flowInfo.setNextStep(nextStep);
        flowInfo.setRedirectId(redirectId);
        message.setFlowBean(flowInfo);
        message.setCmd(MessageField.Cmd.chat.toString());
        // The sender is the current user, and the FlowInfo holds the code, next step and redirect
        // id of the step.
        message.setUid(UserPrefs.getInstance(AppEngine.getApplication()).getUid());
        message.setMsgType(MessageField.MessageContentType.rich.toString());
        // Marks the message with the easyBackLocalMesage identity flag.
        message.setIdentify(new Message.IdentifyMessage().setEasyBackLocalMesage(true));
        return message;
    }


    public static Message createConfirmCancelMessage(Message message) {
        // Changes and returns the passed message, so the caller's object is altered. Its FlowInfo
        // is kept, which ConfirmSpan and CancelSpan read on click. ChatTagHandler's fixed offsets
        // depend on this exact text layout.
        message.setMsgContent("<confirm>确定</confirm> 或 <cancel>取消</cancel> 当前选择");
        message.setMsgType(MessageField.MessageContentType.rich.toString());
        message.setUid("robot");
        message.setCmd("chat");
        return message;
    }

    public static Message createAftersalesQueryMessage(IMAftersalesBean bean) {
        Message mesage = new Message();
        mesage.setAftersalesGood(bean);
        // Like createAftersalesGoodsMessage, but with the localsalesquery command.
        mesage.setCmd(MessageField.Cmd.localsalesquery.toString());
        return mesage;
    }
}
