/*
 * Hosts the customer service chat screen and acts as the screen side for ChatPresenter: the
 * presenter is created in onCreate and handed the intent, then calls back through the
 * ChatContract.Presenter methods to fill the message list, title, announcement, queue hint and
 * pickers. The ChatSocketManager singleton holds the live session; onResume pulls its messages and
 * hides the floating bubble, and onPause marks the chat as backgrounded. EventBus tags carry
 * picked pictures, camera requests, voice, refresh and exit signals, so the registration in
 * onCreate is undone in onDestroy. Leaving hands a queued or agent session to the bubble service,
 * or else broadcasts exit_im.
 */
package com.pelvolin.im.chat.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.http.MapBean;
import com.base.ib.callback.BaseCallback;
import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.BusinessTitleBean;
import com.pelvolin.im.chat.bean.ChatRecordBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.bean.SendPayload;
import com.pelvolin.im.chat.gui.adapter.MessageAdapter;
import com.pelvolin.im.chat.manager.AudioPlayer;
import com.pelvolin.im.chat.manager.ChatDataLoader;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.chat.manager.FloatWinService;
import com.pelvolin.im.chat.manager.ParseMessageManager;
import com.pelvolin.im.chat.view.EvaluatePopup;
import com.pelvolin.im.chat.view.Inputmodule;
import com.pelvolin.im.common.gui.swipebacklayout.IMSwipeBackActivity;
import com.pelvolin.im.common.manager.ContentHost;
import com.pelvolin.im.common.util.ImagePicker;
import com.pelvolin.im.common.view.ContentLayout;
import com.pelvolin.im.common.view.PullToRefreshLayout;

import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer service chat: the robot first, then an agent on request, or a seller's service,
 * over the chat socket. ChatPresenter opens the session its intent names and ParseMessageManager
 * turns the socket's frames into the messages shown here; the input sends text, emoji, pictures
 * and voice, and the robot's requests open the goods, order and after-sales pickers.
 */
public class IMActivity extends IMSwipeBackActivity implements ChatContract.Presenter,
        Inputmodule.VoiceMessageListener, PullToRefreshLayout.OnRefreshListener, ContentLayout.OnReloadListener {

    /**
     * Created in onCreate and given the launching intent; back, refresh, reload, voice and
     * failed-audio events are all routed through it.
     */
    private ChatContract.View2 presenter;
    private ContentLayout contentLayout;
    private PullToRefreshLayout refreshLayout;
    private ListView messageList;
    private MessageAdapter adapter;
    private Inputmodule inputModule;
    private TextView titleView;
    private TextView announcementView;
    private TextView humanButton;
    private View recordDot;
    /**
     * Uri the camera writes to, kept from goCapture until onActivityResult reads the picture; null
     * until a capture starts.
     */
    private Uri captureUri;

    /** Opens the conversation with the seller ("0" the platform's service). */
    public static void startConversation(Context context, String sellerId, ChatRecordBean.Conversation conversation) {
        Intent intent = new Intent(context, IMActivity.class);
        intent.putExtra("sellerId", sellerId);
        intent.putExtra("conversation", conversation);
        // Without an Activity context there is no task to join, so Android needs
        // FLAG_ACTIVITY_NEW_TASK to start the screen.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the platform's service; fromRecord 1 when the user comes from the chat records. */
    public static void startFromRecord(Context context, int fromRecord) {
        Intent intent = new Intent(context, IMActivity.class);
        // Seller id "0" selects the platform's service, as startConversation's comment describes.
        intent.putExtra("sellerId", "0");
        intent.putExtra("from_record", fromRecord);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity);
        titleView = (TextView) findViewById(R.id.im_title);
        announcementView = (TextView) findViewById(R.id.im_announcement);
        humanButton = (TextView) findViewById(R.id.im_human);
        recordDot = findViewById(R.id.im_record_dot);
        contentLayout = (ContentLayout) findViewById(R.id.im_content);
        contentLayout.setOnReloadListener(this);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.im_refresh);
        refreshLayout.setOnRefreshListener(this);
        messageList = (ListView) findViewById(R.id.im_messages);
        inputModule = (Inputmodule) findViewById(R.id.im_input);
        inputModule.setVoiceMessageListener(this);
        inputModule.setTextSendListener(new Inputmodule.TextSendListener() {
            @Override
            public void onSendText(String text) {
                ChatSocketManager.getInstance().sendText(text);
            }
        });
        findViewById(R.id.im_back).setOnClickListener(this);
        findViewById(R.id.im_records).setOnClickListener(this);
        humanButton.setOnClickListener(this);
        adapter = new MessageAdapter(this, new ArrayList<Message>(), 20);
        messageList.setAdapter(adapter);
        // Registration runs before navigate, so events posted while the session opens can already
        // reach the subscriber methods; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        presenter = new ChatPresenter(this, this);
        presenter.navigate(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents naming a seller or carrying goods restart navigation; others, including
        // ones with no extras, keep the current session and intent.
        if (intent.getExtras() != null && (intent.hasExtra("sellerId") || intent.hasExtra("goodsStr"))) {
            // setIntent comes first so later getIntent calls see the new extras.
            setIntent(intent);
            presenter.navigate(intent);
        }
    }

    /** In front the chat is not "visible" to the socket manager (that means: behind the bubble). */
    @Override
    protected void onResume() {
        super.onResume();
        // Swipe-back is disabled while the chat is in front, so closing goes through onBackPressed
        // and the presenter rather than a gesture.
        setSwipeBackEnable(false);
        ChatSocketManager.getInstance().setVisible(false);
        // The floating bubble that leave() starts for a queued or agent session is stopped once
        // the chat is in front again.
        stopService(new Intent(this, FloatWinService.class));
        ParseMessageManager session = ChatSocketManager.getInstance().getCurrentSession();
        if (session != null) {
            // Messages that arrived while the chat was behind the bubble are already in the
            // session's list; appendMessages shows it and scrolls to the end.
            appendMessages(session.getMessages());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Counterpart of onResume: the chat is marked visible to the socket manager, and any voice
        // playing is stopped so it does not go on behind another screen.
        ChatSocketManager.getInstance().setVisible(true);
        AudioPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.hideProgress();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back closes the screen only through what
        // presenter.dismiss does.
        presenter.dismiss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_back) {
            onBackPressed();
        } else if (id == R.id.im_records) {
            // Opening the records clears the unread dot that recordRed sets.
            recordDot.setVisibility(View.GONE);
            ChatRecordActivity.startWithType(this, 1);
        } else if (id == R.id.im_human) {
            // The human button asks the socket manager for an agent; onDestroy2 later hides the
            // button once the session leaves state 0.
            ChatSocketManager.getInstance().openChatActivity();
        }
    }

    // ---- ChatContract.Presenter: what the presenter and the session parser ask of the screen

    @Override
    public ContentHost getContent() {
        return contentLayout;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void start() {
        humanButton.setVisibility(View.VISIBLE);
        titleView.setText(R.string.app_name);
    }

    @Override
    public void appendMessages(List<Message> messages) {
        showList(messages);
        // Scrolls to the newest message at the bottom of the list.
        messageList.setSelection(adapter.getCount() - 1);
    }

    @Override
    public void prependMessages(List<Message> messages) {
        // Shares appendMessages: the list is shown and scrolled to its last row.
        appendMessages(messages);
    }

    @Override
    public void setMessages(List<Message> messages) {
        showList(messages);
        // Unlike appendMessages, a full replacement scrolls to the top.
        messageList.setSelection(0);
    }

    private void showList(List<Message> messages) {
        // A reference check: the same list object, changed in place by the session, only needs
        // notifyDataSetChanged; a different list is handed to the adapter.
        if (adapter.getData() != messages) {
            adapter.setData(messages);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleEvent(BusinessTitleBean titleBean) {
        // A non-empty button text is shown in place of the title. Example: button text empty,
        // title "A", status 0 shows "A（离线）", an offline mark; status 1 shows "A".
        String name = TextUtils.isEmpty(titleBean.getButtonText()) ? titleBean.getTitle() : titleBean.getButtonText();
        titleView.setText(titleBean.getStatus() == 1 ? name : name + "（离线）");
        // Once a business title arrives, the human button is hidden.
        humanButton.setVisibility(View.GONE);
    }

    @Override
    public void sendText(String announcement) {
        // A null or empty announcement hides the bar instead of showing a blank one.
        if (TextUtils.isEmpty(announcement)) {
            announcementView.setVisibility(View.GONE);
        } else {
            announcementView.setVisibility(View.VISIBLE);
            announcementView.setText(announcement);
        }
    }

    @Override
    public void refresh() {
        // Ends the pull animation of the refresh layout.
        refreshLayout.finishRefresh();
    }

    @Override
    public void release() {
        // Turns pull-to-refresh off; nothing in this class turns it back on.
        refreshLayout.setRefreshable(false);
    }

    /** Queued: the human button is gone and the input waits; with an agent it is the agent's chat. */
    @Override
    public void onDestroy2() {
        // Example: session "0" in state 0 shows the human button; state 1 hides it and shows the
        // queue hint; state 2 hides it and titles the screen as a human agent; a seller session
        // never shows the button.
        int state = ChatSocketManager.getInstance().getSessionState();
        boolean service = "0".equals(ChatSocketManager.getInstance().getCurrentSessionId());
        humanButton.setVisibility(service && state == 0 ? View.VISIBLE : View.GONE);
        // Every state but 1 clears the hint, so the queue text goes away as soon as the state
        // changes.
        inputModule.getTextInput().setHint(state == 1 ? "排队中，请稍候" : "");
        if (state == 2 && service) {
            titleView.setText("人工客服");
        }
    }

    @Override
    public void loadByFlow(int flow, String content) {
        // Flow 0 shows the content in an info dialog, 1 confirms leaving the queue, 2 opens the
        // rating popup, and any other value leaves the chat.
        switch (flow) {
            case 0:
                new AlertDialog.Builder(this).setMessage(content).setPositiveButton("知道了", null).show();
                break;
            case 1:
                new AlertDialog.Builder(this)
                        .setMessage("退出后将取消排队，确定退出吗？")
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ChatSocketManager.getInstance().sendCloseSession();
                                // 3 matches no case, so it falls to leave(), which reads the
                                // session state after the close request has been sent.
                                loadByFlow(3, "");
                            }
                        })
                        .setNegativeButton("继续等待", null)
                        .show();
                break;
            case 2:
                // Evaluation type 0 here; setState passes a caller-given type to the same popup.
                EvaluatePopup popup = new EvaluatePopup(this, 0);
                popup.initView();
                popup.show2(messageList);
                break;
            default:
                leave();
                break;
        }
    }

    /**
     * Leaves the chat: a queue or an agent's chat goes on behind the floating bubble, anything
     * else ends.
     */
    private void leave() {
        int state = ChatSocketManager.getInstance().getSessionState();
        // States 1 and 2 keep the socket session alive behind FloatWinService, which onResume
        // stops again; other states post exit_im, which exitIm of each registered chat screen
        // answers with finish.
        if (state == 1 || state == 2) {
            startService(new Intent(this, FloatWinService.class));
        } else {
            EventBus.getDefault().post("", "exit_im");
        }
        // finish runs in both branches, so leave always closes this screen.
        finish();
    }

    @Override
    public void setState(int evaluateType) {
        EvaluatePopup popup = new EvaluatePopup(this, evaluateType);
        popup.initView();
        popup.show2(messageList);
    }

    @Override
    public void setEnabled(boolean speakerOn) {
        // Shows only a toast naming the output for speakerOn; it does not change audio routing
        // itself.
        Toast.makeText(this, speakerOn ? "已切换为扬声器播放" : "已切换为听筒播放", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateMessageAt(Message message, int orderStatus, int type) {
        // orderStatus is not passed on; only type and the message reach AftersalesOrderActivity.
        AftersalesOrderActivity.start(this, type, message);
    }

    @Override
    public void updateMessage(Message message, int type) {
        AftersalesListActivity.start(this, message, type);
    }

    @Override
    public void removeMessage(Message message, int functionType) {
        AllGoodsActivity.start(this, message, functionType);
    }

    @Override
    public void showFlow(String flowId) {
        // Opens the intelligent entry screen for this flow id.
        IntelligentEntryActivity.startWithFlowId(this, 0, flowId);
    }

    @Override
    public void init() {
        inputModule.reset();
    }

    // ---- input, list and events

    @Override
    public void sendMessage(SendPayload sendPayload) {
        // A finished recording is handed to presenter.showError, duration first and path second.
        presenter.showError(sendPayload.getDuration(), sendPayload.getPath());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh is routed to presenter.showEmpty, and the content layout's reload to
        // presenter.showProgress.
        presenter.showEmpty();
    }

    @Override
    public void onReload() {
        presenter.showProgress();
    }

    /**
     * Pictures picked in the gallery: they show at once ("pickImage"), and each one's url is
     * handed on once uploaded ("pickAndUpLoadImage", path to url, "-1" for a failed upload), which
     * sends it.
     */
    @Subscriber(tag = "im_sendImage")
    public void sendImages(List<String> paths) {
        // A null or empty selection posts nothing and starts no upload.
        if (paths == null || paths.isEmpty()) {
            return;
        }
        MapBean picked = new MapBean();
        // All paths go in one joined "content" value so they show before any upload ends. Example:
        // ["/a.jpg", "/b.jpg"] posts content "/a.jpg,/b.jpg".
        picked.putString("content", TextUtils.join(",", paths));
        EventBus.getDefault().post(picked, "pickImage");
        for (final String path : paths) {
            // One upload per path; callbacks can return in any order, so each result is keyed by
            // its own path.
            ChatDataLoader.getInstance().uploadFile(path, new BaseCallback() {
                @Override
                public void handleResponse(String code, MapBean data) {
                    String url = data.getString("url");
                    JSONObject uploaded = new JSONObject();
                    try {
                        // A failed call or an empty url sends "-1" for that path. Example:
                        // "/a.jpg" uploaded to url U posts content_default {"/a.jpg":"U"}; a
                        // failed one posts {"/a.jpg":"-1"}.
                        uploaded.put(path, data.isCodeSuccess() && !TextUtils.isEmpty(url) ? url : "-1");
                    } catch (Exception e) {
                        // If building the JSON throws, nothing is posted for that path.
                        return;
                    }
                    MapBean result = new MapBean();
                    result.putString("content_default", uploaded.toString());
                    EventBus.getDefault().post(result, "pickAndUpLoadImage");
                }
            });
        }
    }

    @Subscriber(tag = "go_capture")
    public void goCapture(String event) {
        // The returned Uri is kept for onActivityResult; starting another capture replaces it.
        captureUri = new ImagePicker(this).capture();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture with a saved Uri is used; a cancel or another request code
        // does nothing here.
        if (requestCode == ImagePicker.REQUEST_CAPTURE && resultCode == RESULT_OK && captureUri != null) {
            String path = new ImagePicker(this).getImagePath(captureUri);
            if (!TextUtils.isEmpty(path)) {
                List<String> paths = new ArrayList<String>();
                paths.add(path);
                // A camera picture takes the same route as gallery pictures, so it too shows first
                // and is then uploaded.
                sendImages(paths);
            }
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "step_refresh")
    public void stepRefresh(String event) {
        // Redraws the list from its current data.
        adapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "stop_voice_message")
    public void stopVoiceMessage(String event) {
        AudioPlayer.stop();
        // After playback stops, the rows are redrawn so any shown playing state is refreshed.
        adapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "updateAudioEvent")
    public void updateAudio(Message message) {
        // Only a failed voice message goes on: its state is reset to DEFAULT before
        // presenter.showMessage, and other states are ignored.
        if (message.getState() == Message.State.FAILURE) {
            message.setState(Message.State.DEFAULT);
            presenter.showMessage(message);
        }
    }

    @Subscriber(tag = "chat_record_red")
    public void recordRed(boolean show) {
        // true shows the unread dot on the records button, false hides it.
        recordDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The conversation ended; the user asks to talk again. */
    @Subscriber(tag = "im_continue_dialog")
    public void continueDialog(String event) {
        new AlertDialog.Builder(this)
                .setMessage("本次会话已结束，是否重新咨询？")
                .setPositiveButton("重新咨询", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ParseMessageManager session = ChatSocketManager.getInstance().getCurrentSession();
                        if (session != null) {
                            // The chat state goes back to 0 first; then the notice for the current
                            // session id and the source message are sent, in that order.
                            session.setChatState(0);
                        }
                        ChatSocketManager.getInstance().sendNoticeMessage(ChatSocketManager.getInstance().getCurrentSessionId());
                        ChatSocketManager.getInstance().sendSourceMessage();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    @Subscriber(tag = "exit_im")
    public void exitIm(String event) {
        // Posted by leave(), so every registered chat screen finishes, this one included.
        finish();
    }
}
