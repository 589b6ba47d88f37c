package com.pelvolin.im.common.util;

/**
 * The names of the chat socket's frames: each constant's name is the string that goes on the wire
 * (toString), in "type", "payload.cmd", "payload.data.msgType" and the flow fields.
 */
public class MessageField {

    /** A frame's "type". */
    public enum MessageType {
        Conversation, Flow, Query, Input, Confirm, Control, Pull, UserStatus
    }

    /** A frame's "payload.cmd". */
    public enum Cmd {
        chat, system, queueLength, enterQueue, updateQueueIndex, createConversation, enterConversation,
        endConversation, evaluateSendToUser, evaluateRequest, evaluateReply, satisfaction, confirm,
        step, complete, error, goods, consultation, consult, hello, world, request, requestCSA,
        submit, update, next, inspect, lost, general_cmd, localgoods, localorder, localsalesquery,
        apply_cancelOrder, apply_aftersales, query_express, query_aftersales
    }

    /** A chat message's "msgType". */
    public enum MessageContentType {
        text, rich, audio, browse, order, evaluate, welc, interlocution, entry, miss, dws, alert,
        goclient, juanonline, unsatisfiedclient, questionsID, goods_info
    }

    /** The "required" field of an input control's params, and the cmd of input frames. */
    public enum FlowParams {
        input, order_id, back_order_id, sg_id, orderWaitting, orderStandby
    }

    /** Flow ids the client reacts to. */
    public enum FlowID {
        cancel_order_confirm
    }
}
