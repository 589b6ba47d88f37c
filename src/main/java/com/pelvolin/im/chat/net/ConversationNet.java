package com.pelvolin.im.chat.net;

import com.base.http.MapBean;
import com.pelvolin.im.chat.api.ChatApi2;

/**
 * The user's chat records: the list, and deleting the record of a seller.
 */
public class ConversationNet {

    public static MapBean requestConversationList() {
        return ChatApi2.fetchChatRecords();
    }

    public static MapBean deleteConversation(String sellerId) {
        return ChatApi2.deleteChatRecord(sellerId);
    }
}
