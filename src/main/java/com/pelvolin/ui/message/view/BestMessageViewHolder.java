/*
 * Binds a featured message row: it shows the time and a large picture whose height is scaled to
 * the screen before the image is loaded.
 */
package com.pelvolin.ui.message.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.message.bean.SystemMessageBean;

public class BestMessageViewHolder extends MessageViewHolder  {
    private TextView tv_time;
    private ImageView iv_pic;
    /**
     * Read once, when the holder is created.
     */
    private int screenWidth = MiscUtils.getScreenShortSide();

    private View.OnClickListener mBlockClick;

    public BestMessageViewHolder(View holderView) {
        super(holderView);
        iv_pic = (ImageView) holderView.findViewById(R.id.best_img);
        tv_time = (TextView) holderView.findViewById(R.id.best_time);
    }

    @Override
    public void setData(SystemMessageBean mBean, int position) {
        // Attaches whatever listener setClick stored, so setClick has to run first.
        itemView.setTag(R.id.systemmessage_tag, mBean);
        itemView.setOnClickListener(mBlockClick);
        tv_time.setText(mBean.getShowtime());
        LinearLayout.LayoutParams params= (LinearLayout.LayoutParams)iv_pic.getLayoutParams();
        // Height follows a 375:279 ratio of the screen's short side; for example, 1080px gives
        // 1080*279/375=803 after integer division. The params object is changed in place.
        params.height=screenWidth*279/375;
        GlideImageManager.getInstance().loadImage(mContext,mBean.getPic(),16,iv_pic);
    }

    @Override
    public void setClick(View.OnClickListener blockClick) {
        this.mBlockClick = blockClick;
    }
}
