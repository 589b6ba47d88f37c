/*
 * Runs a chat screen with one seller: it sets up the views, then builds a ChatPresenterImpl that
 * receives the same message list the adapter was built on, and the presenter calls back through
 * the ChatView methods to show messages, seller info, refresh results and dialogs. User actions
 * reach the presenter through click, pull-to-refresh and voice listeners. Other code reaches it
 * through EventBus subscribers matched by tag. onResume marks this conversation as current and
 * stops the floating-window service. onDestroy detaches the presenter, unregisters from EventBus
 * and releases the presenter, in that order.
 */
package com.pelvolin.im.chat.gui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.pelvolin.im.R;
import com.pelvolin.im.connection.ImConnectionHelper;
import com.pelvolin.im.chat.bean.ChatRecordBean;
import com.pelvolin.im.chat.bean.ConversationInfo;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.bean.SendPayload;
import com.pelvolin.im.chat.gui.adapter.MessageAdapter;
import com.pelvolin.im.chat.manager.ChatContract;
import com.pelvolin.im.chat.manager.ChatManager;
import com.pelvolin.im.chat.manager.ChatNotifier;
import com.pelvolin.im.chat.manager.ChatPresenterImpl;
import com.pelvolin.im.chat.manager.FloatWinService;
import com.pelvolin.im.chat.manager.AudioPlayer;
import com.pelvolin.im.chat.view.Inputmodule;
import com.pelvolin.im.common.gui.swipebacklayout.IMSwipeBackActivity;
import com.pelvolin.im.common.manager.ContentHost;
import com.pelvolin.im.common.util.DialogUtil;
import com.pelvolin.im.common.util.ImagePicker;
import com.pelvolin.im.common.view.ContentLayout;
import com.pelvolin.im.common.view.LoadingDialog;
import com.pelvolin.im.common.view.PullToRefreshLayout;
import com.pelvolin.lib.JPLog;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class BusinessActivity extends IMSwipeBackActivity implements View.OnClickListener, ChatContract.ChatView, Inputmodule.VoiceMessageListener, ContentLayout.OnReloadListener, PullToRefreshLayout.OnRefreshListener {
    private Context context;
    private ImageView backButton;
    private LinearLayout titleLayout;
    private ImageView onlineIcon;
    private TextView storeNameText;
    private TextView chatHistoryText;
    private ImageView msgLabel;
    private ContentLayout contentLayout;
    private PullToRefreshLayout pullToRefreshLayout;

    ListView messageList;
    Inputmodule inputModule;
    private ChatContract.ChatPresenter chatPresenter;
    private List<Message> messages = new ArrayList<>();
    private MessageAdapter messageAdapter;
    private Uri imageUri;

    // References the hotfix Hack class so this class is not pre-verified
    static {
        // Boolean.FALSE unboxes to false, so the print never runs; only the class reference inside
        // the block matters.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers that are not activities, such as services or the
     * application context, start this screen without Android throwing.
     */
    public static void start(Context context, String sellerId, ChatRecordBean.Conversation conversation) {
        Intent intent = new Intent(context, BusinessActivity.class);
        intent.putExtra("seller_id", sellerId);
        intent.putExtra("conversation", conversation);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_activity);
        // Registration here is paired with the unregister in onDestroy; the @Subscriber methods
        // receive events only between the two.
        EventBus.getDefault().register(this);
        context = this;
        // initViews must run first, because the presenter line below and setSeller_id use
        // inputModule and the other views it looks up.
        initViews();
        chatPresenter = new ChatPresenterImpl(this, messages);
        // parseIntent fills the seller and conversation, so it must come before getSellerId here
        // and before getConversation in onResume and onBackPressed.
        chatPresenter.parseIntent(getIntent());
        inputModule.setSeller_id(chatPresenter.getSellerId());
        // The content stays on layer 0 until showSellerInfo switches it to layer 1.
        contentLayout.setViewLayer(0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
        startActivity(intent);
    }

    private void initViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        onlineIcon = (ImageView) findViewById(R.id.online);
        backButton = (ImageView) findViewById(R.id.im_back);
        titleLayout = (LinearLayout) findViewById(R.id.business_title);
        storeNameText = (TextView) findViewById(R.id.store_name);
        chatHistoryText = (TextView) findViewById(R.id.chat_history);
        msgLabel = (ImageView) findViewById(R.id.msg_label);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.mPullToRefreshLayout);
        pullToRefreshLayout.setOnRefreshListener(this);
        messageList = (ListView) findViewById(R.id.messages);
        inputModule = (Inputmodule) findViewById(R.id.input_module);
        inputModule.setVoiceMessageListener(this);
        contentLayout.setOnReloadListener(this);
        messageAdapter = new MessageAdapter(context, messages, 20);
        messageList.setAdapter(messageAdapter);
        // With normal transcript mode the list follows new items to the bottom only when the last
        // row is already visible.
        messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        chatHistoryText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        messageList.setOnTouchListener(new ListTouchListener(this));
    }

    @Override
    public void showMessages(List<Message> messages) {
        // Replaces both the list and the adapter, so later notifyDataSetChanged calls act on this
        // new list; an empty list skips the scroll.
        this.messages = messages;
        messageAdapter = new MessageAdapter(context, messages, 20);
        messageList.setAdapter(messageAdapter);
        if (messageList != null && messageList.getCount() > 0) {
            scrollToBottom();
        }
    }

    /**
     * Reload requests from the content layout are accepted but do nothing.
     */
    @Override
    public void onReload() {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks for more messages; the presenter answers through onRefreshFinished,
        // which ends the refresh state.
        chatPresenter.loadMoreMessages(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.chat_history) {
            ChatRecordActivity.start(this);
        } else if (v.getId() == R.id.im_back) {
            onBackPressed();
        }
    }

    @Override
    public ContentHost getContentLayout() {
        return contentLayout;
    }

    @Override
    public void showSellerInfo(ConversationInfo conversationInfo) {
        contentLayout.setViewLayer(1);
        titleLayout.setVisibility(View.VISIBLE);

        int sellerStatus = conversationInfo.getOnlineStatus();
        // Only status 1 and 0 change the icon; any other value leaves its selected state as it
        // was. An empty store name keeps the previous title text.
        if (sellerStatus == 1) {
            onlineIcon.setSelected(true);
        } else if (sellerStatus == 0) {
            onlineIcon.setSelected(false);
        }
        if (!TextUtils.isEmpty(conversationInfo.getStoreName())) {
            storeNameText.setText(conversationInfo.getStoreName());
        }
    }

    @Override
    public void refreshMessages(List<Message> messages) {
        // The adapter is not rebound, so notifyDataSetChanged only shows changes made to the list
        // the adapter already holds.
        this.messages = messages;
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (messageList != null && messageList.getCount() > 0) {
            scrollToBottom();
        }
    }

    @Override
    public void onRefreshFinished(List<Message> messages) {
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        if (messageList != null && messageList.getCount() > 0) {
            // Instead of jumping to the bottom, the list puts row 6 flush with the top, then
            // finishRefresh ends the pull gesture started in onRefresh.
            messageList.setSelectionFromTop(6, 0);
        }
        pullToRefreshLayout.finishRefresh();
    }

    @Override
    public void resetInput() {
        inputModule.reset();
    }

    @Override
    public void disableRefresh() {
        pullToRefreshLayout.setRefreshable(false);
    }

    @Override
    public void showLoadingDialog(int messageId) {
        // A new dialog is built for every call and shown over the content layout.
        LoadingDialog loadingDialog = new LoadingDialog(this, messageId);
        loadingDialog.init();
        loadingDialog.showAt(contentLayout);
    }

    private void scrollToBottom() {
        // Posting defers the scroll until the list has laid out its new count.
        messageList.post(new ScrollToBottomTask(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Swipe-back is turned off on every resume, so leaving goes through onBackPressed and its
        // status checks.
        setSwipeBackEnable(false);
        inputModule.reset();
        AudioPlayer.resume();
        ChatManager.getInstance().setCurrentConversation(chatPresenter.getConversation());
        ChatManager.getInstance().setBackground(false);
        // An unread count of 0 hides the label with INVISIBLE, keeping its space, while
        // recordRed(false) uses GONE.
        if (ChatManager.getInstance().getUnreadRecordCount() == 0) {
            msgLabel.setVisibility(View.INVISIBLE);
        } else {
            msgLabel.setVisibility(View.VISIBLE);
        }
        // The floating-window service is stopped while this screen is in front.
        Intent intent = new Intent(context, FloatWinService.class);
        context.stopService(intent);
        ChatNotifier.setActive(this, true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChatManager.getInstance().pause();
        AudioPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        chatPresenter.detachView();
        EventBus.getDefault().unregister(this);
        chatPresenter.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // imageUri is set by goCapture; if no capture was started it stays null and the result is
        // ignored, as is an empty resolved path.
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (imageUri != null) {
                ImagePicker imagePicker = new ImagePicker(this);
                String imagePath = imagePicker.getImagePath(imageUri);
                if (!TextUtils.isEmpty(imagePath)) {
                    chatPresenter.sendImage(imagePath);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Status 1 or 2 only shows a confirm dialog and keeps the screen open; any other value
        // ends the chat, drops the connection and closes the screen.
        switch (chatPresenter.getConversation().getServiceStatus()) {
            case 1:
                DialogUtil.getInstance().showConfirmDialog(this, getResources().getString(R.string.im_queue_exit));
                break;
            case 2:
                DialogUtil.getInstance().showConfirmDialog(this, getResources().getString(R.string.im_callback_tip));
                break;
            default:
                ChatManager.getInstance().exitChat();
                ImConnectionHelper.disconnect();
                this.finish();
                break;
        }
    }

    @Subscriber(tag = "finish_client_activity")
    public void finishClient(String str) {
        JPLog.log("SocketManager", "FINISH_CLIENT_ACTIVITY");
        finish();
    }

    @Subscriber(tag = "chat_record_red")
    public void recordRed(boolean s) {
        // true shows the unread label, false removes it from the layout.
        if (s) {
            msgLabel.setVisibility(View.VISIBLE);
        } else {
            msgLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void sendMessage(SendPayload sendPayload) {
        // Called by the input module when a voice recording finishes; the path and duration are
        // passed to the presenter unchanged.
        chatPresenter.sendVoiceMessage(sendPayload.getPath(), sendPayload.getDuration());
    }

    @Subscriber(tag = "updateAudioEvent")
    public void updateAudioEvent(Message message) {
        chatPresenter.updateAudio(message);
    }

    @Subscriber(tag = "im_sendImage")
    public void sendImage(List<String> images) {
        chatPresenter.sendImages(images);
    }


    @Subscriber(tag = "stop_voice_message")
    public void stopVoiceMessage(String event) {
        AudioPlayer.stop();
        // Stops playback, then redraws every row so none still shows the playing state.
        messageAdapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "go_capture")
    public void goCapture(String event) {
        ImagePicker imagePicker = new ImagePicker(this);
        // The capture target is kept so onActivityResult can resolve it to a file path.
        imageUri = imagePicker.capture();
    }
}
