/*
 * Lists chat conversation records and keeps them current through ConversationPresenter, which
 * reports back through the ChatRecordView methods. The presenter refreshes on each resume, on
 * reload from the content layout and on pull-to-refresh, and showRecords builds a new adapter each
 * time. Events tagged chat_record_message update rows in place and force a full refresh when the
 * sender's seller has no row yet. Registration with EventBus in onCreate is paired with
 * unregistering and destroying the presenter in onDestroy.
 */
package com.pelvolin.im.chat.gui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.base.http.ContentLayout2;
import com.base.ib.gui.SwipeBackActivity;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.ChatRecordBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.adapter.ChatRecordAdapter;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.chat.manager.ConversationPresenter;
import com.pelvolin.im.chat.manager.ParseMessageManager;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.im.common.view.PullToRefreshLayout;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class ChatRecordActivity extends SwipeBackActivity implements ChatRecordView {

  private ConversationPresenter presenter;
  private PullToRefreshLayout refreshLayout;
  private ListView listView;
  private ChatRecordAdapter adapter;
  private ContentLayout contentLayout;
  /**
   * Set only in onBackPressed; it makes finish skip the custom exit transition.
   */
  private boolean backPressed;
  /**
   * Taken from the "qimiJump" extra (0 if absent, 1 through start) and passed to every adapter
   * built.
   */
  private int jumpType;

  public static void start(Context context) {
    startWithType(context, 1);
  }

  public static void startWithType(Context context, int qimiJump) {
    Intent intent = new Intent(context, ChatRecordActivity.class);
    intent.putExtra("qimiJump", qimiJump);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setSwipeBackEnable(false);
    setContentView(R.layout.chat_recode);
    JPBaseTitle title = (JPBaseTitle) findViewById(R.id.title);
    title.setBackBtnClick(this);
    contentLayout = (ContentLayout) findViewById(R.id.content);
    contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
      @Override
      public void onReload() {
        presenter.refresh();
      }
    });
    refreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
    refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        presenter.refresh(false);
      }
    });
    listView = (ListView) findViewById(R.id.list);
    title.showCenterText(R.string.chat_record_list);
    Intent intent = getIntent();
    jumpType = intent.getIntExtra("qimiJump", 0);
    // The reload and refresh listeners above read this field only when they fire, which is after
    // onCreate has assigned it.
    presenter = new ConversationPresenter(this);
    EventBus.getDefault().register(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    presenter.refresh();
  }

  @Override
  public ContentLayout2 getContent() {
    return contentLayout;
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == R.id.jp_title_back) {
      onBackPressed();
    }
  }

  @Override
  public void showRecords(List<ChatRecordBean> beans) {
    refreshLayout.finishRefresh();
    // Each result replaces the adapter, so the list shows exactly the latest record set.
    adapter = new ChatRecordAdapter(this, beans, jumpType);
    listView.setAdapter(adapter);
  }

  @Override
  public void showEmpty() {
    refreshLayout.finishRefresh();
  }

  @Override
  public void showAnnouncement(String sellerId) {
    // Removes the first record whose sellerId matches, then stops. It does nothing when no adapter
    // exists or its data is empty, and sellerId must not be null.
    if (adapter == null || MiscUtils.isEmpty(adapter.getData())) {
      return;
    }
    List<ChatRecordBean> data = adapter.getData();
    for (int i = 0; i < data.size(); i++) {
      ChatRecordBean bean = data.get(i);
      if (sellerId.equals(bean.getSellerId())) {
        data.remove(i);
        adapter.notifyDataSetChanged();
        return;
      }
    }
  }

  @Override
  public void setPresenter(Object presenter) {

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    presenter.destroy();
  }

  @Override
  public void finish() {
    super.finish();
    // The slide transition is applied only when the screen closes by some path other than back.
    if (!backPressed) {
      overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
  }

  @Override
  public void onBackPressed() {
    backPressed = true;
    // Before leaving, a notice message carrying the current session's user type is sent, if a
    // session exists.
    ParseMessageManager manager = ChatSocketManager.getInstance().getCurrentSession();
    if (manager != null) {
      ChatSocketManager.getInstance().sendNoticeMessage(manager.getUserType());
    }
    super.onBackPressed();
  }


  /**
   * Delivered on the main thread, so the adapter can be changed directly.
   */
  @Subscriber(mode = ThreadMode.MAIN, tag = "chat_record_message")
  public void chat_record_red(Message message) {
    if (adapter != null) {
      adapter.updateMessage(message);
      List<ChatRecordBean> list = adapter.getData();
      if (!MiscUtils.isEmpty(list)) {
        boolean hasTopSellerId = false;
        for (ChatRecordBean topRecord : list) {
          if (topRecord.getSellerId().equals(message.getSellerId())) {
            hasTopSellerId = true;
            break;
          }
        }
        // A message from a seller without a row means a new conversation, so the whole list is
        // reloaded. Nothing happens while the adapter or its data is empty.
        if (!hasTopSellerId) {
          presenter.refresh();
        }
      }
    }
  }

}
