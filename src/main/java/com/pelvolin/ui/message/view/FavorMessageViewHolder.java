/*
 * Binds a favorites message row with time, title, content, picture and an optional action button.
 * When the bean carries a BtnBean, the button is shown and tagged with it. The shared mButtonClick
 * then logs the button's label as a statistics event and opens its jump url. The row itself uses
 * the listener stored by setClick, so the button and the row react separately.
 */
package com.pelvolin.ui.message.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.pelvolin.ui.R;
import com.pelvolin.ui.message.bean.BtnBean;
import com.pelvolin.ui.message.bean.SystemMessageBean;

public class FavorMessageViewHolder extends MessageViewHolder {
    private ImageView iv_pic;
    private TextView tv_time;
    private TextView tv_title;
    private TextView tv_content;
    private TextView mButton;

    private View.OnClickListener mBlockClick;
    /**
     * There is one listener per holder, and it reads its data from the clicked view's tag rather
     * than from captured state, so it stays correct after rebinding.
     */
    private View.OnClickListener mButtonClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BtnBean btnBean=(BtnBean)v.getTag(R.id.msg_goods_favor_btn);
            if(btnBean!=null){
                // The button label is logged with an empty event label before any navigation, even
                // when no url follows.
                StatistFacade.logEventWithLabel(btnBean.getBtn(),"");
                // An empty or null jump url only logs the event.
                if(!TextUtils.isEmpty(btnBean.getJumpURL())){
                    Controller.openUrl(btnBean.getJumpURL());
                }
            }
        }
    };

    public FavorMessageViewHolder(View holderView) {
        super(holderView);
        iv_pic = (ImageView) holderView.findViewById(R.id.favormsg_goods_pic);
        tv_time = (TextView) holderView.findViewById(R.id.favormsg_tv_time);
        tv_title = (TextView) holderView.findViewById(R.id.favormsg_goods_title);
        tv_content = (TextView) holderView.findViewById(R.id.favormsg_goods_desc);
        mButton= (TextView) holderView.findViewById(R.id.favormsg_goods_button);
    }

    @Override
    public void setData(SystemMessageBean mBean, int position) {
        itemView.setTag(R.id.systemmessage_tag, mBean);
        itemView.setOnClickListener(mBlockClick);
        tv_time.setText(mBean.getShowtime());
        tv_content.setText(mBean.getContent());
        tv_title.setText(mBean.getTitle());
        BtnBean btnBean=mBean.getButton();

        // A missing button hides the view with GONE so it takes no space. A tag and listener left
        // from an earlier bind stay on it, but a GONE view receives no clicks.
        if(btnBean!=null){
            mButton.setVisibility(View.VISIBLE);
            mButton.setText(btnBean.getBtnText());
            // Tagged under the msg_goods_favor_btn key, which mButtonClick reads back.
            mButton.setTag(R.id.msg_goods_favor_btn,btnBean);
            mButton.setOnClickListener(mButtonClick);
        }else{
            mButton.setVisibility(View.GONE);
        }
        GlideImageManager.getInstance().loadImage(mContext,mBean.getPic(),16,iv_pic);
    }

    @Override
    public void setClick(View.OnClickListener blockClick) {
        this.mBlockClick = blockClick;
    }
}
