/*
 * Drives the conversation-history screen: refresh fetches the list through ChatTasks, and a
 * delete_conversation event deletes one entry. Each answer lands in a LayoutCallback bound to the
 * view's content layout. The presenter registers on the default EventBus in its constructor and
 * must be paired with destroy, or the bus keeps holding it and its view.
 */
package com.pelvolin.im.chat.manager;

import android.text.TextUtils;

import com.base.http.MapBean;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.http.utils.MiscUtils;
import com.pelvolin.im.chat.gui.ChatRecordView;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Description：历史会话操作类
 */
public class ConversationPresenter {

    private ChatRecordView view;

    private BaseCallback listCallback;
    private LayoutCallback deleteCallback;

    /**
     * Registers so delete_conversation events posted anywhere reach deleteConversation, until
     * destroy unregisters it.
     */
    public ConversationPresenter(ChatRecordView view) {
        this.view = view;
        EventBus.getDefault().register(this);
        initListCallback();
        initDeleteCallback();
    }

    public void destroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 加载历史会话
     */
    private void initListCallback() {
        listCallback = new LayoutCallback(view.getContent()) {
            @Override
            public void handleResponse(String flag, MapBean data) {
                // showEmpty runs before any check; the branches below then switch the content to
                // records, empty or error.
                view.showEmpty();
                if (!handleCode()) {
                    if (data.isCodeSuccess()) {
                        view.getContent().setViewLayer(1);
                        List list = (List) data.getOfType("data");
                        if (MiscUtils.isEmpty(list)) {
                            handleEmpty();
                        } else {
                            view.showRecords(list);
                        }
                    } else {
                        // On a failed code, a flag of "2002" is handled like an empty list rather
                        // than as an error.
                        if ("2002".equals(flag)) {
                            handleEmpty();
                        } else {
                            handleError();
                        }
                    }
                }
            }
        };
    }

    /**
     * 删除历史会话
     */
    private void initDeleteCallback() {
        deleteCallback = new LayoutCallback(view.getContent()) {
            @Override
            public void handleResponse(String flag, MapBean data) {
                // Loading is hidden before the result is checked, so it clears on success and on
                // failure alike.
                view.getContent().hideLoading(0);
                if (!handle()) {
                    if (data.isCodeSuccess()) {
                        // On success the "data" string is shown as an announcement only when
                        // non-empty; the list is not reloaded here.
                        String notice = data.getString("data");
                        if (!TextUtils.isEmpty(notice)) {
                            view.showAnnouncement(notice);
                        }
                    } else {
                        showMsg();
                    }
                }
            }
        };
    }

    @Subscriber(tag = "delete_conversation")
    public void deleteConversation(String account) {
        view.getContent().showLoading(0);
        ChatTasks.getMapBeanAsync(account, deleteCallback);
    }

    public void refresh() {
        refresh(true);
    }

    /**
     * With false the fetch starts without the loading overlay; the list callback handles the
     * result either way.
     */
    public void refresh(boolean isShowDialog) {
        if (isShowDialog) {
            view.getContent().showLoading(0);
        }
        ChatTasks.getMapBeanAsync(listCallback);
    }
}
