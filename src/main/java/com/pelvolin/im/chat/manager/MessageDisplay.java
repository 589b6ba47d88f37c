/*
 * Shows a chat message through the shared FloatToast instance, passing the fixed value 3500.
 */
package com.pelvolin.im.chat.manager;

import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.view.FloatToast;

public class MessageDisplay {

    public static void show(Message message) {
        FloatToast.getInstance().showMessage(message, 3500);
    }

}
