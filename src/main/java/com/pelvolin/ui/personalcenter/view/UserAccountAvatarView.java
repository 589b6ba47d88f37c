/*
 * Shows the account avatar row: a title and a rounded image loaded from the bean's value. A local
 * placeholder icon is shown when the user is logged out, when the address ends in one of two
 * default-face paths, while loading, and when loading fails. builderViews stores the presenter and
 * bean and attaches the click, which asks the presenter to change the avatar and logs the item
 * key.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.AppEngine;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.UserPrefs;
import com.base.ib.view.RoundAngleImageView;
import com.base.image.imageLoader.GlideImageManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.UserAccountItemBean;
import com.pelvolin.ui.personalcenter.manager.UserAccountPresenter;

public class UserAccountAvatarView extends LinearLayout implements View.OnClickListener {


    private RelativeLayout item;
    private TextView item_title;
    private RoundAngleImageView item_avatar;

    /**
     * Set only in builderViews, which is also where the click listener is attached, so onClick
     * always finds it.
     */
    private UserAccountPresenter presenter;


    public UserAccountAvatarView(Context context) {
        super(context);
        initView();
    }

    public UserAccountAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserAccountAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.personal_data_item_pic, this);
        item = (RelativeLayout) findViewById(R.id.item);
        item_title = (TextView) findViewById(R.id.item_title);
        item_avatar = (RoundAngleImageView) findViewById(R.id.item_avatar);

    }

    /**
     * Kept so onClick can pass the item key as the analytics label.
     */
    private UserAccountItemBean itemBean;

    /**
     * bean must be non-null. An empty title leaves the layout's own title text in place.
     */
    public void builderViews(UserAccountPresenter presenter, UserAccountItemBean bean) {
        this.presenter = presenter;
        this.itemBean = bean;
        if (!TextUtils.isEmpty(bean.getTitle())) {
            item_title.setText(bean.getTitle());
        }
        setAvatar(bean.getValue());
        item.setTag(R.id.user_account_tag, bean);
        item.setOnClickListener(this);

    }

    /**
     * The login check comes first and short-circuits, so endsWith is only reached, and a null
     * avatar only throws, when the user is logged in. Default-face addresses skip the network load
     * and show the local icon directly.
     */
    public void setAvatar(String avatar) {
        if (UserPrefs.getInstance(AppEngine.getApplication()).isLoggedIn() && !avatar.endsWith("/face/default.jpg") && !avatar.endsWith("/face/default.jpg_148x148.jpg") ) {
            GlideImageManager.getInstance().loadBitmap(getContext(), avatar, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    item_avatar.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    // Puts the local icon in place while the new image loads, replacing whatever
                    // the view showed before.
                    item_avatar.setImageResource((R.drawable.info_icon_p));


                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    item_avatar.setImageResource((R.drawable.info_icon_p));
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                }
            });
        } else {
            item_avatar.setImageResource((R.drawable.info_icon_p));
        }


    }


    @Override
    public void onClick(View v) {
        // Avatar changes are handed to the presenter; this view only reports the click.
        presenter.setAvatar();

        if(itemBean !=null){
            StatistFacade.logEventWithLabel("click_task_item", itemBean.getItem());
        }

    }


}
