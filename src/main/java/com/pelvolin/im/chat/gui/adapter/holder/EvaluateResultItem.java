/*
 * Binds a rating message into one line that puts a fixed label before its content, so the content
 * "满意" reads "您对此次服务的评价：满意".
 */
package com.pelvolin.im.chat.gui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelvolin.im.R;
import com.pelvolin.im.chat.bean.Message;
import com.pelvolin.im.chat.gui.adapter.ItemHolder;

/**
 * The user's rating of the service as the chat records it ("非常满意", "满意", "不满意").
 */
public class EvaluateResultItem implements ItemHolder<Message> {

    private final Context context;
    private TextView resultView;

    public EvaluateResultItem(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_evaluate_result_item;
    }

    @Override
    public void initViews(View root) {
        resultView = (TextView) root.findViewById(R.id.evaluate_result);
    }

    /**
     * The row has no controls, so there is nothing to wire.
     */
    @Override
    public void setListeners() {
    }

    @Override
    public void bindData(Message item, int position) {
        resultView.setText("您对此次服务的评价：" + item.getMsgContent());
    }
}
