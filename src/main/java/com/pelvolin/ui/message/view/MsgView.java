package com.pelvolin.ui.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.view.RoundAngleImageView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.message.bean.MessageBean;

/**
 * 客服消息样式
 */
public class MsgView extends LinearLayout {

	private RoundAngleImageView iv_head;
	private ImageView iv_redpoint;
	private TextView tv_redpoint;
	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_data;
	private RelativeLayout mainLayout;
	private View top_line;
	private View line;

	public MsgView(Context context) {
		super(context);
		initView();
	}

	public MsgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MsgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		View.inflate(getContext(), R.layout.item_message_layout, this);
		iv_head = (RoundAngleImageView) findViewById(R.id.item_message_iv_head);
		iv_redpoint = (ImageView) findViewById(R.id.item_message_iv_redpoint);
		tv_redpoint = (TextView) findViewById(R.id.item_message_tv_redpoint);
		tv_title = (TextView) findViewById(R.id.item_message_tv_title);
		tv_data = (TextView) findViewById(R.id.item_message_tv_data);
		tv_content = (TextView) findViewById(R.id.item_message_tv_content);
		mainLayout = (RelativeLayout) findViewById(R.id.item_message_rl);
		top_line = findViewById(R.id.top_line);
		line = findViewById(R.id.line);
	}

	public void builderView(MessageBean mData, boolean showFirstLine) {

		// Throws if the icon URL is null. When it is empty, the head image keeps whatever it
		// showed before.
		if (!mData.getIconurl().isEmpty()) {
			GlideImageManager.getInstance().loadImage(getContext(),mData.getIconurl(), R.drawable.default_pic_blank, R.drawable.default_pic_blank, iv_head);
		}

		if (mData.getNum() > 0) {
			// Both red-dot views stay hidden unless num is above zero.
			if (mData.getPointtype() == 1) {// pointType 1小红点，其余显示数字
				iv_redpoint.setVisibility(View.VISIBLE);
			} else {
				tv_redpoint.setVisibility(View.VISIBLE);
				// Counts above 99 are capped at "99+". For example, 150 shows "99+".
				if (mData.getNum() <= 99) {
					tv_redpoint.setText(mData.getNum() + "");
				} else {
					tv_redpoint.setText("99+");
				}
			}
		} else {
			iv_redpoint.setVisibility(View.GONE);
			tv_redpoint.setVisibility(View.GONE);
		}
		// showFirstLine hides the separator for the first row.
		if(showFirstLine){
			line.setVisibility(View.GONE);
		}else{
			line.setVisibility(View.VISIBLE);
		}

		// This runs after the separator step so that a group start always hides the separator and
		// shows the top line instead, even when showFirstLine is false.
		if (mData.isGroup()) {
			top_line.setVisibility(View.VISIBLE);
			line.setVisibility(View.GONE);
		} else {
			top_line.setVisibility(View.GONE);
		}
		tv_title.setText(mData.getTitle());

		tv_content.setText(mData.getContent());

		tv_data.setText(mData.getShowtime());
	}
}
