/*
 * Screen contract for chat records: announcement text, an empty state, and a record list.
 */
package com.pelvolin.im.chat.gui;

import com.base.ib.mvp.BaseView;
import com.pelvolin.im.chat.bean.ChatRecordBean;

import java.util.List;

public interface ChatRecordView extends BaseView {

	void showAnnouncement(String string);

	void showEmpty();

	void showRecords(List<ChatRecordBean> records);
}
