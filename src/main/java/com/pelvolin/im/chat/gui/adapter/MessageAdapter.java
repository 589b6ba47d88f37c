/*
 * Maps each chat Message to a view-holder type and builds the holder for that type, on top of
 * MultiTypeAdapter. getItemType classifies a message into a string key through resolveItemType,
 * and createItem turns that key into a holder. Both must use the same key strings; a key
 * createItem does not know falls back to a user text holder.
 */
package com.pelvolin.im.chat.gui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.base.http.LogUtils;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.adapter.holder.AftersalesGoodsHolder;
import com.pelvolin.im.chat.gui.adapter.holder.AftersalesOrderHolder;
import com.pelvolin.im.chat.gui.adapter.holder.AftersalesQueryHolder;
import com.pelvolin.im.chat.gui.adapter.holder.AftersalesReasonItem;
import com.pelvolin.im.chat.gui.adapter.holder.AftersalesSuccessHolder;
import com.pelvolin.im.chat.gui.adapter.holder.AftersalesWayItem;
import com.pelvolin.im.chat.gui.adapter.holder.BrowsrecordItem;
import com.pelvolin.im.chat.gui.adapter.holder.CommonRobotItem;
import com.pelvolin.im.chat.gui.adapter.holder.ContainGoodsHolder;
import com.pelvolin.im.chat.gui.adapter.holder.EvaluateHolder;
import com.pelvolin.im.chat.gui.adapter.holder.EvaluateResultItem;
import com.pelvolin.im.chat.gui.adapter.holder.ImageMessageHolder;
import com.pelvolin.im.chat.gui.adapter.holder.OrderMessageHolder;
import com.pelvolin.im.chat.gui.adapter.holder.QueueMessageHolder;
import com.pelvolin.im.chat.gui.adapter.holder.RobotMessageItem;
import com.pelvolin.im.chat.gui.adapter.holder.SendGoodItem;
import com.pelvolin.im.chat.gui.adapter.holder.SolveProblemItem;
import com.pelvolin.im.chat.gui.adapter.holder.SystemMessageHolder;
import com.pelvolin.im.chat.gui.adapter.holder.UserMessageHolder;
import com.pelvolin.im.chat.gui.adapter.holder.VoiceMessageHolder;
import com.pelvolin.im.chat.gui.adapter.holder.WelcomeItem;
import com.pelvolin.im.common.util.MessageField;

import java.util.List;

public class MessageAdapter extends MultiTypeAdapter<Message> {


    private Context context;


    /**
     * The data list and mode go unchanged to MultiTypeAdapter; the context is kept for building
     * holders.
     */
    public MessageAdapter(Context context, @Nullable List data, int mode) {
        super(data, mode);
        this.context = context;
    }

    /**
     * Returns the type key as a String, which createItem later receives as its Object argument.
     */
    @Override
    public Object getItemType(Message item) {
        String type = resolveItemType(item);
        return type;
    }

    /**
     * Builds a fresh holder for a type key; UserMessageHolder and BrowsrecordItem take an extra
     * int, and CommonRobotItem also receives the data list.
     */
    @NonNull
    @Override
    public ItemHolder createItem(Object type) {
        // String.valueOf turns a null type into "null", which reaches the default branch instead
        // of failing in the switch.
        String type_str = String.valueOf(type);
        LogUtils.logVerbose("MessageAdapter", "type= " + type_str);
        ItemHolder<Message> itemHolder = null;
        switch (type_str) {
            case "UserTextItem": {
                itemHolder = new UserMessageHolder(context, 0);
                break;
            }
            case "VoiceMessageItem": {
                itemHolder = new VoiceMessageHolder(context);
                break;
            }
            case "UserImageMessageItem": {
                itemHolder = new ImageMessageHolder(context);
                break;
            }
            case "SystemMessageItem": {
                itemHolder = new SystemMessageHolder(context);
                break;
            }
            case "OrderMessageItem": {
                itemHolder = new OrderMessageHolder(context);
                break;
            }

            case "QueueMessageItem": {
                itemHolder = new QueueMessageHolder(context);
                break;
            }
            case "EvaluateToUserItem": {
                itemHolder = new EvaluateHolder(context);
                break;
            }
            case "EvaluateResultItem": {
                itemHolder = new EvaluateResultItem(context);
                break;
            }

            case "WelcomeMessageItem": {
                itemHolder = new WelcomeItem(context);
                break;
            }
            case "SolveProblemItem": {
                itemHolder = new SolveProblemItem(context);
                break;
            }
            case "BrowsrecordMessageItem": {
                itemHolder = new BrowsrecordItem(context, 0);
                break;
            }
            case "BrowsrecordMessageItemClient": {
                // The same holder class serves both browse keys, with 1 for the client variant and
                // 0 otherwise.
                itemHolder = new BrowsrecordItem(context, 1);
                break;
            }
            case "CommonRobotItem": {
                itemHolder = new CommonRobotItem(context, data);
                break;
            }
            case "RobotMixItem": {
                itemHolder = new RobotMessageItem(context);
                break;
            }
            case "AftersalesQueryItem": {
                itemHolder = new AftersalesQueryHolder(context);
                break;
            }
            case "AftersalesOrderItem": {
                itemHolder = new AftersalesOrderHolder(context);
                break;
            }
            case "AftersalesWayItem": {
                itemHolder = new AftersalesWayItem(context);
                break;
            }
            case "AftersalesOrderContainItem": {
                itemHolder = new ContainGoodsHolder(context);
                break;
            }
            case "AftersalesGoodsItem": {
                itemHolder = new AftersalesGoodsHolder(context);
                break;
            }
            case "AftersalesSuccessItem": {
                itemHolder = new AftersalesSuccessHolder(context);
                break;
            }

            case "ServiceOptionsItem": {
                itemHolder = new AftersalesReasonItem(context);
                break;
            }
            case "SendGoodsInfoItem": {
                itemHolder = new SendGoodItem(context);
                break;
            }
            // Unknown keys get a user text holder, matching resolveItemType's own default.
            default: {
                itemHolder = new UserMessageHolder(context, 0);
                break;
            }
        }
        return itemHolder;
    }

    /**
     * 根据 cmd 和 msgType 确定消息条目的类型，默认为 UserTextItem
     */
    private String resolveItemType(Message item) {
        // Classifies in two stages: cmd is checked first, and msgType is consulted only when cmd
        // matches none of the known commands; anything unmatched stays UserTextItem.
        String itemHolderName = "UserTextItem";


        // Either value may be null; every comparison calls equals on the constant side, so a null
        // simply matches nothing.
        String msgType = item.getMsgType();
        String cmd = item.getCmd();

        //先判断cmd
        if (MessageField.Cmd.system.toString().equals(cmd)) {
            // Under the system command, text-like types become system messages, evaluate becomes
            // an evaluation result, and anything else is drawn as user text.
            if (
                    MessageField.MessageContentType.text.toString().equals(msgType)
                            || MessageField.MessageContentType.goclient.toString().equals(msgType)
                            || MessageField.MessageContentType.juanonline.toString().equals(msgType)
                            || MessageField.MessageContentType.unsatisfiedclient.toString().equals(msgType)) {
                itemHolderName = "SystemMessageItem";
            } else if (MessageField.MessageContentType.evaluate.toString().equals(msgType)) {
                itemHolderName = "EvaluateResultItem";
            } else {
                itemHolderName = "UserTextItem";
            }
        } else if (MessageField.Cmd.queueLength.toString().equals(cmd)) {
            // Each queue, evaluation and after-sales command maps straight to its own key
            // regardless of msgType.
            itemHolderName = "QueueMessageItem";
        } else if (MessageField.Cmd.evaluateSendToUser.toString().equals(cmd)) {
            itemHolderName = "EvaluateToUserItem";
        } else if (MessageField.Cmd.localsalesquery.toString().equals(cmd)) {
            itemHolderName = "AftersalesQueryItem";
        } else if (MessageField.Cmd.localorder.toString().equals(cmd)) {
            itemHolderName = "AftersalesOrderItem";
        } else if (MessageField.Cmd.step.toString().equals(cmd)) {
            itemHolderName = "AftersalesWayItem";
        } else if (MessageField.Cmd.goods.toString().equals(cmd)) {
            itemHolderName = "AftersalesOrderContainItem";
        } else if (MessageField.Cmd.localgoods.toString().equals(cmd)) {
            itemHolderName = "AftersalesGoodsItem";
        } else if (MessageField.Cmd.complete.toString().equals(cmd)) {
            itemHolderName = "AftersalesSuccessItem";
        } else if (MessageField.Cmd.consultation.toString().equals(cmd)) {
            itemHolderName = "ServiceOptionsItem";
        }//再根据contentType
        else if (MessageField.MessageContentType.rich.toString().equals(msgType)) {
            // Rich messages whose uid is exactly "robot" or starts with "kf" or "s" are treated as
            // service-side and drawn as robot items; any other uid, including an empty one, is
            // user text. For example uid "kf12" gives CommonRobotItem and "u88" gives
            // UserTextItem.
            String robot_flag = "robot";
            String msg_uid = item.getUid();
            if (!TextUtils.isEmpty(msg_uid) && (robot_flag.equals(msg_uid) || msg_uid.startsWith("kf") || msg_uid.startsWith("s"))) {
                //msg.uid为robot、kf或s开头的都当成客服的消息
                itemHolderName = "CommonRobotItem";
            } else {
                itemHolderName = "UserTextItem";
            }
        } else if (MessageField.MessageContentType.text.toString().equals(msgType)) {
            // A plain text message is a system message only when its uid is exactly "system".
            if ("system".equals(item.getUid())) {
                itemHolderName = "SystemMessageItem";
            } else {
                itemHolderName = "UserTextItem";
            }
        } else if (MessageField.MessageContentType.questionsID.toString().equals(msgType)) {
            itemHolderName = "UserTextItem";
        } else if ("2".equals(msgType)) {
            // The msgType values "2" and "6" are compared as literal strings rather than through
            // MessageField.
            itemHolderName = "SystemMessageItem";
        } else if (MessageField.MessageContentType.browse.toString().equals(msgType)) {
            String msg_uid = item.getUid();
            // Browse records whose uid starts with "s" use the client variant of the browse
            // holder; all others, including an empty uid, use the default one.
            if (!TextUtils.isEmpty(msg_uid) && msg_uid.startsWith("s")) {
                itemHolderName = "BrowsrecordMessageItemClient";
            } else {
                itemHolderName = "BrowsrecordMessageItem";
            }
        } else if (MessageField.MessageContentType.order.toString().equals(msgType)) {
            itemHolderName = "OrderMessageItem";
        } else if (
                MessageField.MessageContentType.interlocution.toString().equals(msgType)
                        || MessageField.MessageContentType.miss.toString().equals(msgType)
                        || MessageField.MessageContentType.dws.toString().equals(msgType)
                        || MessageField.MessageContentType.entry.toString().equals(msgType)) {
            // The four robot content types share one mixed robot holder.
            itemHolderName = "RobotMixItem";
        } else if ("6".equals(msgType)) {
            itemHolderName = "UserImageMessageItem";
        } else if (MessageField.MessageContentType.welc.toString().equals(msgType)) {
            itemHolderName = "WelcomeMessageItem";
        } else if (MessageField.MessageContentType.goclient.toString().equals(msgType)) {
            // goclient reaches this branch only outside the system command; with cmd system it was
            // already classed as a system message above.
            itemHolderName = "SolveProblemItem";
        } else if (MessageField.MessageContentType.audio.toString().equals(msgType)) {
            itemHolderName = "VoiceMessageItem";
        } else if (MessageField.MessageContentType.goods_info.toString().equals(msgType)) {
            itemHolderName = "SendGoodsInfoItem";
        }

        // The returned name must match a case label in createItem to get its dedicated holder.
        return itemHolderName;
    }
}
