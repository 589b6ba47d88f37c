/*
 * Clickable chat row that shows either a suggested question (setData) or a flow control item
 * (setFlowData). Its click listener turns a tap into a chat action. Each tap must first pass
 * checkChatState. A question then sends its id and description; otherwise the control's type and
 * command decide between sending a message through the chat socket manager, posting an EventBus
 * event, and opening a configured link.
 */
package com.pelvolin.im.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.ToastUtil;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.ImConfigBean;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.bean.QuestionBean;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.common.util.MessageField;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class QuestionView extends RelativeLayout {
    private TextView        titleText;
    private View line;
    private Context         context;
    /**
     * When both question and control are set, the question wins, because the click handler returns
     * after sending it.
     */
    private QuestionBean    question;
    private Message.Control control;
    private View            headerLine;
    private ImConfigBean    config;

    public QuestionView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        addView(View.inflate(context, R.layout.view_question, null));
        titleText = (TextView) findViewById(R.id.tv_question);
        line = findViewById(R.id.line);
        headerLine = findViewById(R.id.header_line);
        setOnClickListener(clickListener);
    }

    public void setData(QuestionBean data) {
        this.question = data;
        titleText.setText(data.getDesc());
    }

    public void setFlowData(Message.Control control){
        // The config is read when flow data is set, so "url" controls use the link map current at
        // that moment.
        config = ChatSocketManager.getInstance().getConfigBean();
        this.control=control;
        titleText.setText(control.getTitle());
    }

    public void setHeaderVisibility(int visibility){
        headerLine.setVisibility(visibility);
    }

    public void setLineVisibility(int visibility){
        line.setVisibility(visibility);
    }

    SingleClickListener clickListener = new SingleClickListener() {
        @Override
        public void singleClick(View v) {
            if(!checkChatState()){
                return;
            }
            if(question!=null){
                ChatSocketManager.getInstance().sendImageMessage(question.getId(), question.getDesc());
                return;
            }

            if(control==null)
                return;
            // For "click" controls, easy_flow and general_cmd send messages built from the
            // control's title and params. The four order and after-sales commands are posted under
            // "im_flow_guide_handle" for a subscriber to handle. Any other command is logged and
            // opens the chat activity.
            if("click".equals(control.getType())){
                if("easy_flow".equals(control.getCmd())){
                    ChatSocketManager.getInstance().sendOrderTextMessage(control.getTitle(),control.getParams());
                }else if(MessageField.Cmd.apply_cancelOrder.toString().equals(control.getCmd())){
                    EventBus.getDefault().post(MessageField.Cmd.apply_cancelOrder.toString(),"im_flow_guide_handle");
                }else if(MessageField.Cmd.query_express.toString().equals(control.getCmd())){
                    EventBus.getDefault().post(MessageField.Cmd.query_express.toString(),"im_flow_guide_handle");
                }else if(MessageField.Cmd.query_aftersales.toString().equals(control.getCmd())){
                    EventBus.getDefault().post(MessageField.Cmd.query_aftersales.toString(),"im_flow_guide_handle");
                }else if(MessageField.Cmd.apply_aftersales.toString().equals(control.getCmd())){
                    EventBus.getDefault().post(MessageField.Cmd.apply_aftersales.toString(),"im_flow_guide_handle");
                }else if(MessageField.Cmd.general_cmd.toString().equals(control.getCmd())){
                    ChatSocketManager.getInstance().sendOrderInfoMessage(control.getTitle(),control.getParams());
                }else {
                    StatistFacade.logEventWithLabel("click_servicemanual_flow",control.getId());
                    ChatSocketManager.getInstance().openChatActivity();
                }
            }else if("url".equals(control.getType())){
                // The command is looked up in the config's external links. Only a non-empty link
                // with the checked prefix is started, and an exit event is then posted; with no
                // config, nothing happens.
                if(config != null){
                    String url = config.getExternal_urls().get(control.getCmd());
                    if(!TextUtils.isEmpty(url)&& url.startsWith("qimi")){
                        Controller.start(url);
                        EventBus.getDefault().post("", "im_cancel_order_exit");
                    }
                }
            }else if("question".equals(control.getType())){
                    ChatSocketManager.getInstance().sendImageMessage(control.getId(),control.getTitle());
            }else if("tutorial".equals(control.getType())){
                // Without params, the title, id and step are sent at once. With params, the JSON
                // must name the input action and carry a non-empty "required" value, and then the
                // control is wrapped in a new Message and posted. Other params, or params that are
                // not valid JSON, do nothing.
                if(TextUtils.isEmpty(control.getParams())){
                    ChatSocketManager.getInstance().sendTypedMessage(control.getTitle(),control.getId(),control.getStep());
                }else {
                    try {
                        JSONObject object = new JSONObject(control.getParams());
                        if (MessageField.FlowParams.input.toString().equals(object.optString("action")) && !TextUtils.isEmpty(object.optString("required"))) {
                            Message message = new Message();
                            message.setControl(control);
                            EventBus.getDefault().post(message, "im_tutorial_handle");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    /**
     * 检查是否可以发送请求
     *
     * @return true当前可以发送接口请求，false不可以
     */
    private boolean checkChatState() {
        // State 1 blocks silently. State 2 allows the tap unless the current session id is "0", in
        // which case it shows a short toast and blocks. State 3 posts "im_continue_dialog" and
        // blocks. Any other state allows the tap.
        switch (ChatSocketManager.getInstance().getSessionState()) {
            case 1:
                break;

            case 2:
                if ("0".equals(ChatSocketManager.getInstance().getCurrentSessionId())) {
                    ToastUtil.showShortToast("你已经在人工客服状态");
                } else {
                    return true;
                }
                break;

            case 3:
                EventBus.getDefault().post("","im_continue_dialog");
                break;

            default:
                return true;
        }
        return false;
    }
}
