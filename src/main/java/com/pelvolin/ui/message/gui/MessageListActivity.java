/*
 * Shows the message centre list. onCreate wires the title, the ContentLayout, pull-to-refresh and
 * the ListView, registers with MessageRefreshManager, and loads with the loading layer shown.
 * getData is the only request path. It runs again on restart, pull, reload and the
 * refreshMessageDetail event, and does nothing while a request is still running. Each successful
 * answer replaces the messages list that MessageAdapter draws, and tapping a row opens that type's
 * own list.
 */
package com.pelvolin.ui.message.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.PullToRefreshLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.message.bean.MessageBean;
import com.pelvolin.ui.message.manager.MessageListManager;
import com.pelvolin.ui.message.manager.MessageRefreshManager;
import com.pelvolin.ui.message.view.MsgView;
import com.pelvolin.view.JPBaseTitle;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * 消息中心 (route 76): one row per message type with its newest message and unread count
 * (message/lists); a row opens that type's messages (SystemMessageListActivity). Coming back, and
 * on "refreshMessageDetail", the counts are asked again.
 */
public class MessageListActivity extends SwipeBackActivity implements ContentLayout.OnReloadListener,
        PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    /**
     * Shared by the adapter and onItemClick, so a click position maps to the same bean the row
     * shows.
     */
    private final List<MessageBean> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();
    /**
     * The last request started; getData checks it so loads never overlap.
     */
    private MyAsyncTask<Void, Void, MapBean> task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        JPBaseTitle title = (JPBaseTitle) findViewById(R.id.message_center_title);
        title.showCenterText("消息中心");
        title.hideMoreMessageItem();
        contentLayout = (ContentLayout) findViewById(R.id.message_center_content);
        contentLayout.setOnReloadListener(this);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.message_center_refresh);
        refreshLayout.setOnRefreshListener(this);
        ListView listView = (ListView) findViewById(R.id.message_center_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Undone by the unregister call in onDestroy.
        MessageRefreshManager.getInstance().register(this);
        getData(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen reloads quietly, without the loading layer, so counts
        // changed there show up.
        getData(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageRefreshManager.getInstance().unregister(this);
    }

    private void getData(boolean showLoading) {
        // A call made while the previous task is unfinished is dropped, not queued; a pull made
        // during a load is ended by the earlier answer's finishRefresh.
        if (!MyAsyncTask.isFinish(task)) {
            return;
        }
        if (showLoading) {
            contentLayout.setViewLayer(ContentLayout.LAYER_LOADING);
        }
        task = MessageListManager.getMessageListData(new LayoutCallback(contentLayout) {
            @Override
            public void handleResponse(String code, MapBean result) {
                // Stops the pull spinner on every answer, before the result is judged.
                refreshLayout.finishRefresh();
                // handleCode comes from LayoutCallback; when it returns true, nothing below runs.
                if (!handleCode()) {
                    List<MessageBean> list = result.getOfType("data");
                    // Three outcomes: code 1000 with rows replaces the list and shows content,
                    // 1000 with no rows shows the empty state, and any other code shows the error
                    // state. The last two leave the old messages in place.
                    if ("1000".equals(result.getCode()) && list != null && !list.isEmpty()) {
                        contentLayout.setViewLayer(ContentLayout.LAYER_CONTENT);
                        messages.clear();
                        messages.addAll(list);
                        adapter.notifyDataSetChanged();
                    } else if ("1000".equals(result.getCode())) {
                        handleEmpty();
                    } else {
                        handleError();
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes messages directly, which holds because no header views are added to
        // this ListView.
        MessageBean bean = messages.get(position);
        // Hands the tapped row's type, list_template and title to the next screen.
        SystemMessageListActivity.startSystemMessageListAct(this, bean.getType(), bean.getList_template(), bean.getTitle());
    }

    @Override
    public void onReload() {
        getData(true);
    }

    @Override
    public void onRefresh() {
        getData(false);
    }

    /** A message list was read or changed: the counts are asked again. */
    @Subscriber(tag = "refreshMessageDetail")
    private void refreshMessageDetail(String tag) {
        getData(false);
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView only when it is already a MsgView; otherwise it builds a new row.
            MsgView row = convertView instanceof MsgView ? (MsgView) convertView : new MsgView(MessageListActivity.this);
            // The second argument is true only for the first row.
            row.builderView(messages.get(position), position == 0);
            return row;
        }
    }
}
