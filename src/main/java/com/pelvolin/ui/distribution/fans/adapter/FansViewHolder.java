/*
 * Shows one fan row. bind fills in the avatar, nickname, optional icon, optional recommender,
 * phone and date, and stores the bean on the row so that a click opens its jump_url through
 * Controller.openUrl. loadAvatar first shows a default picture, then asks GlideImageManager for
 * the bitmap and draws it as a circle. A result that arrives after the holder has been rebound to
 * another URL is discarded.
 */
package com.pelvolin.ui.distribution.fans.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.ui.R;
import com.pelvolin.ui.distribution.fans.bean.FansBean;
import com.pelvolin.ui.pintuan.view.IconTextView;

public class FansViewHolder extends RecyclerView.ViewHolder {
    private ImageView avatarView;
    private TextView nicknameView;
    private IconTextView iconView;
    private TextView recommendView;
    private TextView phoneView;
    private TextView dateView;
    private View lineView;

    public FansViewHolder(View view) {
        super(view);
        avatarView = (ImageView) view.findViewById(R.id.fans_avatar);
        nicknameView = (TextView) view.findViewById(R.id.fans_nickname);
        iconView = (IconTextView) view.findViewById(R.id.fans_icon);
        recommendView = (TextView) view.findViewById(R.id.fans_recommend);
        phoneView = (TextView) view.findViewById(R.id.fans_phone);
        dateView = (TextView) view.findViewById(R.id.fans_date);
        lineView = view.findViewById(R.id.fans_line);
    }

    public void bind(FansBean bean, int position) {
        // clickListener reads this tag back when the row is clicked. One listener instance serves
        // every row, so the tag has to be refreshed on each bind.
        itemView.setTag(R.id.item_id, bean);
        itemView.setOnClickListener(clickListener);

        loadAvatar(avatarView, bean.avatar);
        nicknameView.setText(bean.nickname);
        // A fan without an icon object hides the view, so a recycled row does not keep the
        // previous fan's icon.
        if (bean.icon != null) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setData(bean.icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(bean.recommend)) {
            recommendView.setVisibility(View.VISIBLE);
            recommendView.setText(bean.recommend);
        } else {
            recommendView.setVisibility(View.GONE);
        }
        phoneView.setText(bean.phone);
        dateView.setText(bean.date);
        // The separator line is hidden only at position 0; every later row shows it.
        lineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
    }

    public void loadAvatar(final ImageView avatar, String url) {
        final String requestUrl = url;
        // The placeholder is set before the request, so a recycled row never shows the previous
        // fan's photo while the new one loads.
        avatar.setImageResource(R.drawable.realphoto_default_avatar);
        // This URL tag marks the latest request for this image view, and both callbacks compare
        // against it.
        avatar.setTag(R.id.item_id, requestUrl);
        GlideImageManager.getInstance().loadBitmap(itemView.getContext(),
                url, new SimpleTarget() {

                    @Override
                    public void onResourceReady(Object o, GlideAnimation animation) {
                        // If the holder was rebound in the meantime, the tag holds the newer URL
                        // and this late bitmap is dropped. For example, a row bound to URL A and
                        // then to URL B ignores A's result when it arrives.
                        if (!TextUtils.equals(requestUrl, (CharSequence) avatar.getTag(R.id.item_id))) {
                            return;
                        }
                        showBitmap((Bitmap) o, animation);

                    }

                    public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(itemView.getContext().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        avatar.setImageDrawable(circularBitmapDrawable);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // The same stale-request check applies here, so a failure for an older URL
                        // does not reset the image of the row's current request.
                        if (!TextUtils.equals(requestUrl, (CharSequence) avatar.getTag(R.id.item_id))) {
                            return;
                        }
                        avatar.setImageResource(R.drawable.realphoto_default_avatar);
                    }
                });
    }

    /**
     * Reads the FansBean from the clicked view's tag. Any other tag value, including null, makes
     * the click do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tagObj = v.getTag(R.id.item_id);
            if (tagObj instanceof FansBean) {
                FansBean data = (FansBean) v.getTag(R.id.item_id);
                Controller.openUrl(data.jump_url);
            }
        }
    };
}
