/*
 * Drives one chat screen by choosing a ParseMessageManager session, binding it to view and
 * registering it as current in ChatSocketManager. navigate reads the intent and takes one of three
 * paths: reuse the current session, use the "0" service session, or restore a seller session. When
 * no config is cached, showProgress fetches it, then requestSession fetches session data, and
 * handleSessionResponse connects the socket and picks the target in its ActionListener. All four
 * request methods skip while their previous MyAsyncTask is unfinished. EventBus subscribers,
 * registered in the constructor and unregistered in hideProgress, handle aftersales flows, images,
 * speaker switching and evaluation close on the shared session.
 */
package com.pelvolin.im.chat.gui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.http.LogUtils;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.http.PreferenceUtils;
import com.base.ib.callback.BaseCallback;
import com.base.ib.callback.LayoutCallback;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.pelvolin.im.chat.bean.BusinessTitleBean;
import com.pelvolin.im.chat.bean.ChatRecordBean;
import com.pelvolin.im.chat.bean.FlowInfo;
import com.pelvolin.im.chat.bean.IMAftersalesBean;
import com.pelvolin.im.chat.bean.ImConfigBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.manager.ActionListener;
import com.pelvolin.im.chat.manager.ChatDataLoader;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.chat.manager.MessageFactory;
import com.pelvolin.im.chat.manager.ParseMessageManager;
import com.pelvolin.im.common.util.MessageField;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Presenter 的实现类
 */
public class ChatPresenter implements ChatContract.View2{

	/**
	 * Used only to reach the audio service when reading or switching the speakerphone.
	 */
	private Context context;
	private ChatContract.Presenter view;

	private static final String logTag = ChatPresenter.class.getSimpleName();
	private Intent intent;
	/**
	 * "0" is the id the code treats as the default service session; any other value is a seller
	 * id, passed to sendNoticeMessage and to history requests.
	 */
	private String sessionId = "0";

	private String fromMark;
	private String orderId;
	private String categoryId;
	private String sellerId;
	private String sgoodsId;


	/**
	 * Shared by every handler below; navigate leaves it non-null, and subscribers dereference it
	 * without checks.
	 */
	private ParseMessageManager session;

	private MyAsyncTask<Void,Void,MapBean> historyTask;//获取历史记录
	private MyAsyncTask<Void,Void,MapBean> sessionTask;//获取config
	private MyAsyncTask<Void,Void,MapBean> announcementTask;//获取announcement
	private MyAsyncTask<Void, Void, MapBean> configTask;//获取session

	private LayoutCallback sessionCallback,requestCallback;
	private BaseCallback announcementCallback;
	private BaseCallback historyCallback;
	/**
	 * Seeded from ChatSocketManager's cached config; null makes loadServiceSession fetch config
	 * through showProgress first.
	 */
	private ImConfigBean imConfig;

	private int fromRecord;
	/**
	 * Running count of loaded history messages; each non-empty page adds its size and pushes the
	 * total to session.setOffset.
	 */
	private int historyOffset;

	private ChatRecordBean.Conversation conversation;

	private List<BaseCallback> pendingCallbacks = new ArrayList<>();
	private int pageIndex = 1;
	/**
	 * Set by the complete_flow_id event; the aftersales handlers send and show nothing
	 * flow-related while it is null.
	 */
	private FlowInfo flowInfo;
	/**
	 * True after an apply-success event, which makes aftersalesComeBack do nothing;
	 * sendPendingGoods (when visible) and RecivedGoods reset it.
	 */
	private boolean aftersalesFlag;

	public ChatPresenter(Context context, ChatContract.Presenter view){
		this.context = context;
		this.view = view;
		imConfig = ChatSocketManager.getInstance().getConfigBean();
		ChatSocketManager.getInstance().setVisible(false);
		// Must be balanced by hideProgress, the only place this object unregisters.
		EventBus.getDefault().register(this);

	}
	@Override
	public void start() {
	}

	@Override
	public void navigate(Intent intent) {
		this.intent = intent;
		// Extras must be read before the sellerId and sgoodsId checks below.
		readExtras();

		// Overrides the value readExtras took, defaulting to 0 even when the intent has no extras.
		fromRecord = intent.getIntExtra("from_record", 0);

		if (TextUtils.isEmpty(sellerId)) {
			ParseMessageManager session2 = ChatSocketManager.getInstance().getCurrentSession();
			// Without a seller id, the current session is reused unless there is none or a goods
			// id was passed; then a fresh session is made and config is fetched.
			if (session2 == null || !TextUtils.isEmpty(sgoodsId)) {
				session = new ParseMessageManager();
				showProgress();
			} else {
				session = session2;
				// The reused session's user type becomes the id, so a "0" session starts the
				// service flow and sends pending goods.
				sessionId = session.getUserType();
				view.appendMessages(session.getMessages());
				if ("0".equals(session.getUserType())) {
					view.start();
					sendPendingGoods();
				} else {
					BusinessTitleBean titleInfo = ChatSocketManager.getInstance().getSessionInfo();
					if (titleInfo != null) {
						view.handleEvent(titleInfo);
					}
				}
			}
		} else {
			sessionId = sellerId;
			if ("0".equals(sessionId)) {
				view.start();
				loadServiceSession();
			} else {
				restoreSession(intent);
			}
		}
		// Every branch above leaves session non-null, which these calls rely on.
		session.setChatView(view);
		ChatSocketManager.getInstance().setCurrentSession(session);
		view.onDestroy2();
		session.setGoodsId(sgoodsId);
	}

	private void readExtras() {
		// With no extras, the fields keep whatever an earlier navigate stored.
		Bundle extras = intent.getExtras();
		if (extras != null) {
			fromMark = extras.getString("fmark");
			orderId = extras.getString("oid");
			categoryId = extras.getString("caid");
			sellerId = extras.getString("sellerId");
			sgoodsId = extras.getString("sgoodsid");
			fromRecord = extras.getInt("from_record");
			conversation = (ChatRecordBean.Conversation) extras.getSerializable("conversation");
		}
	}

	private void restoreSession(Intent intent) {
		boolean found = false;
		List<ParseMessageManager> sessions = ChatSocketManager.getInstance().getSessions();
		int size = sessions.size();
		// The loop does not stop at a match, so with several matching sessions the last becomes
		// session and each match's messages are prepended.
		for (int i = 0; i < size; i++) {
			if (sessionId.equals(sessions.get(i).getUserType())) {
				found = true;
				session = sessions.get(i);
				view.prependMessages(session.getMessages());
			}
		}
		if (!found) {
			session = new ParseMessageManager();
			session.setUserType(sessionId);
		}

		ChatSocketManager.getInstance().setCurrentSession(session);
		session.setUserType(sessionId);
		session.setSessionStatus(1);
		BusinessTitleBean titleInfo = ChatSocketManager.getInstance().getSessionInfo();
		if (titleInfo != null) {
			view.handleEvent(titleInfo);
		}

		// Without cached config, showProgress fetches it and chains into requestSession; with it,
		// the session is configured and notified at once.
		if (ChatSocketManager.getInstance().getConfigBean() == null){
			showProgress();
		}else {
			view.getContent().setLoadState(1);
			session.setConfig(ChatSocketManager.getInstance().getConfigBean());
			ChatSocketManager.getInstance().sendNoticeMessage(sessionId);
		}

		// 从历史记录中进入
		if (conversation != null && conversation.getStatus() == 1) {
			session.setChatState(2);
			session.setConversationId(conversation.getId());
			if (!found) {
				ChatSocketManager.getInstance().sendSourceMessage();
			} else if (MiscUtils.isEmpty(session.getMessages())) {
				loadHistoryMessages();
			}
			return;
		}

		if (!found || MiscUtils.isEmpty(session.getMessages())) {
			loadHistoryMessages();
		}
	}

	private void loadServiceSession() {
		List<ParseMessageManager> sessions = ChatSocketManager.getInstance().getSessions();
		int size = sessions.size();
		// Takes the first session whose user type is "0".
		for (int i = 0; i < size; i++) {
			ParseMessageManager session_item = sessions.get(i);
			if ("0".equals(session_item.getUserType())) {
				session = session_item;
				break;
			}
		}

		if (session == null) {
			view.getContent().setViewLayer(1);
			session = new ParseMessageManager();
		}else {
			view.getContent().setViewLayer(1);
			view.appendMessages(session.getMessages());
		}

		session.setUserType("0");
		ChatSocketManager.getInstance().setCurrentSession(session);
		// 从历史记录中进入
		if (fromRecord == 1) {
			session.setSessionStatus(1);
		}

		// Source info is sent only when the socket manager is not visible, a flag the constructor
		// set to false.
		if (imConfig == null) {
			showProgress();
		} else if (!ChatSocketManager.getInstance().isVisible()) {
			ChatSocketManager.getInstance().sendSourceMessage();// 初始化发送消息
		}
	}

	@Override
	public void showEmpty() {
		// Each call requests an older page through loadHistoryMessages, which ignores it while a
		// request is running.
		loadHistoryMessages();
	}

	@Override
	public void showTitle(String string) {
		if(!TextUtils.isEmpty(string)){
			// The string is parsed into an aftersales bean that is stored, shown as a goods
			// message and sent as a back_goods quick entry with its sgid.
			IMAftersalesBean bean = new IMAftersalesBean(string);
			ChatSocketManager.getInstance().setAftersalesBean(bean);
			session.addMessage(MessageFactory.createAftersalesGoodsMessage(bean));
			ChatSocketManager.getInstance().sendQuickEntry("back_goods", bean.getSgid(), 1 ,"");
		}
	}

	private void sendPendingGoods() {
		// The goodsStr extra is consumed once: it is cleared to "" afterwards so later calls, such
		// as from the socket listener, do not resend it.
		String goodsStr = intent.getStringExtra("goodsStr");
		if (!TextUtils.isEmpty(goodsStr)) {
			IMAftersalesBean bean = new IMAftersalesBean(goodsStr);
			// The goods message is shown and sent only while visible; the bean is stored either
			// way.
			if(ChatSocketManager.getInstance().isVisible()){
				aftersalesFlag = false;
				session.stripRetryLinks();
				session.hideEmptyOptions();
				session.addMessage(MessageFactory.createAftersalesGoodsMessage(bean));
				ChatSocketManager.getInstance().sendQuickEntry("back_goods", bean.getSgid(), 1 ,"");
			}
			ChatSocketManager.getInstance().setAftersalesBean(bean);
			intent.putExtra("goodsStr", "");
		}
	}

	public void loadAnnouncement() {
		if (!MyAsyncTask.isFinish(announcementTask)) {
			return;
		}
		announcementCallback =  new BaseCallback() {
			@Override
			public void handleResponse(String method, MapBean data) {
				// Every exit calls view.sendText, with null meaning no announcement.
				if (handle()) {
					view.sendText(null);
					return;
				}
				String requestError = data.getMsg();
				if ("1000".equals(method)) {
					String announcement = data.getString("announcement");
					String enableAnnouncement = data.getString("enableAnnouncement");
					// Text is shown only when enableAnnouncement is exactly "1" and announcement
					// is non-empty; for example "0" or a blank announcement both send null.
					if (TextUtils.isEmpty(enableAnnouncement) || !"1".equals(enableAnnouncement)) {
						view.sendText(null);
					} else if (!TextUtils.isEmpty(announcement)) {
						view.sendText(announcement);
					} else {
						view.sendText(null);
					}
				}else {
					view.sendText(null);
					ToastUtil.showShortToast(requestError);
				}
			}
		};
		announcementTask = ChatDataLoader.getInstance().fetchDefault(announcementCallback);

	}

	private void loadHistoryMessages() {
		if (!MyAsyncTask.isFinish(historyTask)) {
			return;
		}
		historyCallback = new BaseCallback() {
			@Override
			public void handleResponse(String method, MapBean data) {
				// Runs before handle() so the refresh indicator stops even on errors.
				view.refresh();

				if (handle())
					return;

				if ("1000".equals(method)) {
					@SuppressWarnings("unchecked")
					List<Message> messages = (List<Message>) data.get("messageList");

					if (!MiscUtils.isEmpty(messages)) {
						// 添加更多历史记录，重新设置offset
						historyOffset += messages.size();
						session.setOffset(historyOffset);
						Message message = messages.get(0);
						session.setFirstMessageTime(message.getTime());
						// Pages are inserted at the front, ahead of already shown messages.
						session.getMessages().addAll(0, messages);
						view.setMessages(session.getMessages());
					}else {
						// An empty page calls view.release.
						view.release();
					}
				}
			}

		};
		// The request is keyed by the session's first message time and sessionId, so session must
		// be set before calling.
		historyTask = ChatDataLoader.getInstance().fetchPair(session.getFirstMessageTime(), sessionId, historyCallback);
	}

	public void requestSession() {
		if (!MyAsyncTask.isFinish(configTask))
			return;
		// Load state 0 is set before the request; the listener sets 1 once the socket connects.
		view.getContent().setLoadState(0);
		requestCallback = new LayoutCallback(view.getContent()){
			@Override
			public void handleResponse(String method, MapBean data) {
				if (!handle()) {
					if ("1000".equals(method)) {
						handleSessionResponse(data);
					} else {
						handleError();
					}
				}
			}
		};
		configTask = ChatDataLoader.getInstance().fetchRecords(fromMark, orderId, categoryId, sellerId, sgoodsId,requestCallback);
	}

	private void handleSessionResponse(MapBean data) {

		int sessionStatus = data.getInt("sessionStatus");
		// The response's sessionStatus is stored as the entry source and also decides the
		// source-versus-history step below.
		session.setEntrySource(sessionStatus);

		final String sellerIdf = data.getString("sellerId");
		final int toRobot = data.getInt("toRobot");

		ActionListener listener = new ActionListener() {
			@Override
			public void onAction() {
				// onAction runs after the socket connects, so sessionId is read at that moment,
				// not when the response arrived.
				view.getContent().setLoadState(1);

				// A known seller id is notified directly; otherwise a seller from the response is
				// used only when toRobot is 0, else the "0" service path runs.
				if (!TextUtils.isEmpty(sessionId) && !"0".equals(sessionId)) {
					// 链接已存在的客服
					ChatSocketManager.getInstance().sendNoticeMessage(sessionId);
					// 发送客户来源与订单信息
					if (conversation != null && conversation.getStatus() == 1) {
						ChatSocketManager.getInstance().sendSourceMessage();
					}
				} else if (toRobot == 0 && !TextUtils.isEmpty(sellerIdf) && !"0".equals(sellerIdf)) {
					//  连接真人客服
					sessionId = sellerIdf;
					session.setUserType(sessionId);
					ChatSocketManager.getInstance().sendNoticeMessage(sellerIdf);
					// 发送客户来源与订单信息
					if (conversation != null && conversation.getStatus() == 1) {
						ChatSocketManager.getInstance().sendSourceMessage();
					}else if(sessionStatus == 1){
						ChatSocketManager.getInstance().sendSourceMessage();
					}else {
						loadHistoryMessages();
					}
				} else {
					ChatSocketManager.getInstance().sendNoticeMessage("0");
					ChatSocketManager.getInstance().sendSourceMessage();
					view.start();
					loadAnnouncement();
					sessionId = "0";
					session.setUserType("0");
					// The response's seller id is stored even on the service path.
					ChatSocketManager.getInstance().setCurrentSellerId(sellerIdf);
					sendPendingGoods();
				}
				// Runs after whichever branch was taken.
				view.onDestroy2();
			}
		};
		ChatSocketManager.getInstance().connect(data.getString("socket_url"), listener);
	}

	@Override
	public void showRetry() {
		// Reconnects with the socket_url kept in preferences and re-sends notice and source for
		// the current sessionId.
		ChatSocketManager.getInstance().connect(
				PreferenceUtils.getString("socket_url"),
				new ActionListener() {
					@Override
					public void onAction() {
						ChatSocketManager.getInstance().sendNoticeMessage(sessionId);
						ChatSocketManager.getInstance().sendSourceMessage();
					}
				});
	}
	@Override
	public void showError(int duration, String audioError) {
		// The audio message is added to the session before upload, so updateAudioState can find it
		// by equality.
		Message message = MessageFactory.createAudioMessage(duration, audioError);
		session.addMessage(message);
		showMessage(message);
	}
	@Override
	public void showMessage(final Message message) {
		LogUtils.logVerbose("1107", "updateAudio");
		BaseCallback callback = new BaseCallback() {
			@Override
			public void handleResponse(String method, MapBean data) {
				boolean result = false;
				// Only a success code with a non-empty url sends the audio over the socket as amr;
				// every response marks the message SUCCESS or FAILURE.
				if (data.isCodeSuccess()) {
					String url = data.getString("url");//获取音频url
					LogUtils.logVerbose("1107", "response url=" + url);
					if (!TextUtils.isEmpty(url)) {
						ChatSocketManager.getInstance().sendAudioMessage(message, url,message.getAudio_time(), "amr");
						result = true;
					}
				}
				updateAudioState(message, result);//view update
			}
		};
		pendingCallbacks.add(callback);

		ChatDataLoader.getInstance().uploadFile(message.getAudio_file(),callback);//文件上传
	}

	private void updateAudioState(Message message, boolean result) {
		// No session or no messages means nothing to update.
		if (session == null || MiscUtils.isEmpty(session.getMessages()))
			return;

		boolean received = false;
		for (Message msg : session.getMessages()) {
			// Matches by equals, so every equal message gets the state; the view refreshes only
			// when one matched.
			if (msg.equals(message)) {
				msg.setState(result ? Message.State.SUCCESS : Message.State.FAILURE);
				received = true;
			}
		}
		if (received) {
			view.appendMessages(session.getMessages());
		}
	}
	@Subscriber(tag = "swtichSpeaker")
	public void swtichSpeaker(Message msg) {
		LogUtils.logVerbose("1107", "swtichSpeaker");
		boolean b = isSpeakerOn();
		// Toggles: the opposite of the current speakerphone state; if reading it fails,
		// isSpeakerOn returns false and the speaker is turned on.
		boolean turnOn = b == false;
		setSpeakerOn(turnOn);
		view.setEnabled(turnOn);
	}
	private boolean isSpeakerOn() {
		try {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			return audioManager.isSpeakerphoneOn();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	private void setSpeakerOn(boolean turnOn) {
		try {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			view.getActivity().setVolumeControlStream(
					AudioManager.STREAM_VOICE_CALL);

			// The reflective lookup runs before either branch, so if it fails the exception is
			// only printed and neither branch's audio changes are made.
			Class clazz = Class.forName("android.media.AudioSystem");
			Method method = clazz.getMethod("setForceUse", int.class, int.class);

			if (turnOn) {
				// 切换免提
				audioManager.setMicrophoneMute(false);
				audioManager.setSpeakerphoneOn(true);
				audioManager.setMode(AudioManager.MODE_NORMAL);
			} else {
				// 切换听筒
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_NORMAL);
				// The earpiece path calls setForceUse between two mode changes, ending in
				// MODE_IN_COMMUNICATION.
				method.invoke(null, 0, 0);
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		// Maps state and mode to a flow: state 2 with mode 2 gives 3, other state 2 gives 2, state
		// 1 gives 1, anything else gives 3.
		if (2 == ChatSocketManager.getInstance().getSessionState()) {
			if (ChatSocketManager.getInstance().getCurrentSessionMode() == 2) {
				view.loadByFlow(3,"");
			} else {
				view.loadByFlow(2,"");
			}
		}else if(1 == ChatSocketManager.getInstance().getSessionState()) {
			view.loadByFlow(1,"");
		} else {
			view.loadByFlow(3,"");
		}
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "notify_im_aftersales_apply_success")
	public void reciviedAftersalesNoti(String command) {
		// Set before the flowInfo check, so aftersalesComeBack is suppressed even if nothing is
		// sent.
		aftersalesFlag = true;
		List<Message> messages = session.getMessages();
		if(flowInfo != null && !MiscUtils.isEmpty(messages)){
			int count = messages.size();
			// Scans from the end and removes only the last upload-failure message, refreshing the
			// view once.
			for (int i = count - 1; i >= 0; i--) {
				Message message = messages.get(i);
				Message.IdentifyMessage identifyMessage = message.getIdentify();
				if (identifyMessage != null && identifyMessage.isUploadFailMsg()) {
					messages.remove(i);
					view.appendMessages(messages);
					break;
				}
			}
			// 发送aftersales
			ChatSocketManager.getInstance().sendCustomMessage(flowInfo.getFlowId(),command,flowInfo.getFlowData());
			// 本地显示结果和aftersales内容
			session.addMessage(MessageFactory.createFlowMessage("【操作成功】", flowInfo.getFlowId(), command, flowInfo.getFlowData()));

		}
	}
	/**
	 * 获取flow ID
	 */
	@Subscriber(tag = "complete_flow_id")
	public void completeFlowID(FlowInfo flowInfo) {
		this.flowInfo = flowInfo;
	}

	/**
	 * 从申请流程页面返回
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "im_aftersales_refund_back")
	public void aftersalesComeBack(String command) {

		// Only when no apply success was recorded since the last reset: strips retry links, then
		// shows a not-completed flow message with command "1" and sends the flow with a null
		// command.
		if (!aftersalesFlag) {
			session.stripRetryLinks();
			session.hideEmptyOptions();
			if (flowInfo != null) {
				Message message = MessageFactory.createFlowMessage("【操作未完成】&nbsp&nbsp<aftersale>重新申请</aftersale>", flowInfo.getFlowId(), String.valueOf("1"), flowInfo.getFlowData());
				session.addMessage(message);

				ChatSocketManager.getInstance().sendCustomMessage(flowInfo.getFlowId(), null, flowInfo.getFlowData());
			}
		}
	}
	@Subscriber(mode = ThreadMode.MAIN, tag = "quick_entry_goods")
	public void RecivedGoods(IMAftersalesBean goodsBean) {
		// Starts a new aftersales attempt: clears the success flag and old options and stores the
		// bean without adding a message.
		aftersalesFlag = false;
		session.hideEmptyOptions();
		session.stripRetryLinks();
		ChatSocketManager.getInstance().setAftersalesBean(goodsBean);
	}
	@Subscriber(tag = "im_flow_guide_handle")
	public void FlowGuideHandle(String operate){
		// An operate value matching none of the four commands does nothing.
		if (MessageField.Cmd.apply_cancelOrder.toString().equals(operate)) {
			view.updateMessageAt(null, 3, 1);
		}else if (MessageField.Cmd.query_express.toString().equals(operate)){
			view.updateMessageAt(null, 4, 2);
		} else if (MessageField.Cmd.query_aftersales.toString().equals(operate)){
			view.updateMessage(null, 0);
		} else if (MessageField.Cmd.apply_aftersales.toString().equals(operate)){
			view.showFlow("");//view 层的状态切换
		}
	}
	@Subscriber(tag = "im_tutorial_handle")
	public void TutorilHandle(Message message) {
		Message.Control control = message.getControl();
		if (control != null) {
			String controlParams = control.getParams();
			JSONObject json;
			try {
				// Malformed params print the stack trace and skip view.init; parsed params always
				// reach view.init even when required matches no case.
				json = new JSONObject(controlParams);
				String required = json.optString("required");// 读取param字段中的required
				if (MessageField.FlowParams.sg_id.toString().equals(required)) {
					view.removeMessage(message, 1);
				} else if (MessageField.FlowParams.back_order_id.toString().equals(required)) {
					view.updateMessage(message, 1);
				} else if (MessageField.FlowParams.order_id.toString().equals(required)) {
					view.updateMessageAt(message, 0, 3);
				}
				view.init();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Subscriber(mode = ThreadMode.MAIN, tag = "evaluate_close")
	public void evalueateClose(String command) {
		session.setChatState(3);
		view.loadByFlow(3,"");
	}
	/*
	 * 回调获取服务器返回的数据
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "pickAndUpLoadImage")
	public void getResultUpdate(MapBean map) throws JSONException {
		// content_default must be JSON whose values are strings; a parse failure here escapes this
		// subscriber as JSONException.
		String data = map.getString("content_default");
		HashMap<String, String> appendStr = parseJsonMap(
				new JSONObject(data));
		Iterator iter = appendStr.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			// Every key except state is a photo path: for {"state":"ok","p1.jpg":"u1"}, each
			// message whose photoStr is "p1.jpg" is acked with an img tag whose src is u1.
			if (!"state".equals(entry.getKey())) {
				//根据entry.getKey()辨识对应的图片message
				for (Message message : session.getMessages()) {
					LogUtils.logVerbose(logTag, "photoUrl:"+message.getPhotoStr());
					LogUtils.logVerbose(logTag, "entry.getKey():"+(String) entry.getKey());
					if (!TextUtils.isEmpty(message.getPhotoStr()) && message.getPhotoStr().equals((String) entry.getKey())) {
						// A key or value of "-1" sends no ack.
						if (!"-1".equals(entry.getKey()) && !"-1".equals(entry.getValue())) {
							//发送消息改变状态
							ChatSocketManager.getInstance().sendAck(message,"<img src=\"" + (String) entry.getValue() + "\"" +"/>");// 发送给socket
						}
					}
				}

			}
		}
		LogUtils.logVerbose(logTag, "getResultUpdate# data = " + data);
	}

	/*
	 * 创建图片Message
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "pickImage")
	public void getPickImage(MapBean map) {
		String data = map.getString("content");
		// Empty pieces are skipped, so "a.jpg,,b.jpg" adds two photo messages.
		String[] images = data.split(",");
		for (int i = 0; i < images.length; i++) {
			if (!TextUtils.isEmpty(images[i])) {
				Message message = MessageFactory.createPhotoMessage(images[i]);
				session.addMessage(message);
			}
		}
		LogUtils.logVerbose(logTag, "getPickImage# data=" + data);
	}
	/**
	 * 将json格式的字符串解析成Map对象
	 * <li>json格式：{"key1":"value1","key2":"value2"}
	 */
	private HashMap<String, String> parseJsonMap(JSONObject json) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (json != null) {
			try {
				Iterator<String> keyIter = json.keys();
				String key;
				String value;
				while (keyIter.hasNext()) {
					key = keyIter.next();
					// Values must be strings; a non-string value throws ClassCastException, which
					// the JSONException catch does not cover.
					value = (String) json.get(key);
					map.put(key, value);
				}
			} catch (JSONException e) {
			}
		}
		return map;
	}

	@Override
	public void hideProgress() {
		// After this, none of the subscriber methods receive events.
		EventBus.getDefault().unregister(this);
	}


	@Override
	public void showProgress() {
		if (!MyAsyncTask.isFinish(sessionTask)) {
			return;
		}
		view.getContent().setLoadState(0);
		sessionCallback = new LayoutCallback(view.getContent()) {
			@Override
			public void handleResponse(String method, MapBean data) {
				// Refresh state is cleared before handle() so errors also stop it.
				view.getContent().setRefreshState(0);

				if (handle())
					return;

				if ("1000".equals(method)) {
					imConfig = (ImConfigBean) data.get("config");
					if (imConfig != null) {
						// Config is cached in ChatSocketManager and the session before
						// requestSession continues the chain; a null config or non-1000 method
						// goes to handleError.
						ChatSocketManager.getInstance().setConfigBean(imConfig);
						session.setConfig(imConfig);
						requestSession();
					} else {
						handleError();
					}
				} else {
					handleError();
				}
			}
		};
		sessionTask = ChatDataLoader.getInstance().fetchAll(sessionCallback);
	}
}
