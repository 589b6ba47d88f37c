/*
 * Shows free-order (免单) detail posts as a timeline list: each row has a poster name, a time,
 * content text and up to five thumbnails in one row. getView reuses rows through the HolderView
 * tag, and initLotterInfo fills them, adjusting the vertical line and separators by whether the
 * row is first or last. setLotter rebuilds the thumbnail strip on each bind and attaches click
 * handlers that open a PicViewPager over the View given at construction, with the post's full
 * picture list and the tapped index. refreshAdapter swaps the list and redraws, while addMore only
 * appends, so the adapter must be notified afterwards for the new item to appear.
 */
package com.pelvolin.sell.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.sell.R;
import com.pelvolin.sell.bean.JPLotterInfo;
import com.pelvolin.sell.bean.JPLotterPic;
import com.pelvolin.sell.view.PicViewPager;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

/**
 * 免单详情adpter
 */
public class JPLotterInfoAdapter extends BaseAdapter {


    private LayoutInflater layoutInflater;
    private Activity mContext;
    private List<JPLotterInfo> infoList;
    /**
     * Anchor view handed to every PicViewPager opened from a thumbnail.
     */
    private View mView;

    public JPLotterInfoAdapter(Activity mContext, List<JPLotterInfo> infoList, View mView) {
        super();
        this.mContext = mContext;
        this.infoList = infoList;
        this.mView = mView;
        layoutInflater = LayoutInflater.from(mContext);
    }

    public void refreshAdapter(List<JPLotterInfo> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    public void addMore(JPLotterInfo bean) {
        infoList.add(bean);
    }

    @Override
    public int getCount() {
        // A null list shows no rows, so getItem and initLotterInfo are only reached for positions
        // below this count.
        return infoList != null ? infoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return infoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder = null;
        if (null == convertView) {
            holder = new HolderView();
            convertView = layoutInflater.inflate(R.layout.sell_lotterinfo_item, null);
            holder.topViewLine = (ImageView) convertView.findViewById(R.id.jp_lotterinfo_item_topLine);
            holder.tvLine = (TextView) convertView.findViewById(R.id.jp_lotterinfo_item_leftline);
            holder.nameView = (TextView) convertView.findViewById(R.id.jp_lotterinfo_item_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.jp_lotterinfo_item_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.jp_lotterinfo_item_content);
            holder.picView = (LinearLayout) convertView.findViewById(R.id.jp_lotterinfo_item_pic);
            holder.lineView = convertView.findViewById(R.id.jp_lotterinfo_item_line);
            holder.bottomViewLine = convertView.findViewById(R.id.jp_lotterinfo_item_bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        initLotterInfo(position, holder);
        return convertView;
    }

    /**
     * 设置布局数据
     *
     * @param position
     * @param holder
     */
    private void initLotterInfo(int position, HolderView holder) {
        JPLotterInfo info = infoList.get(position);
        /**
         * 中奖人名称
         */
        holder.nameView.setText(info.getPoster_name());
        /**
         * 时间
         */
        holder.timeView.setText(info.getPost_time());
        /**
         * 中奖人，中奖号码
         */
        holder.contentView.setText(info.getPost_cont());
        /**
         * 布局图片
         */
        setLotter(info.getPost_pics(), holder.picView);

        /**
         * 上下 竖条
         */
        FrameLayout.LayoutParams params_tv = (FrameLayout.LayoutParams) holder.tvLine.getLayoutParams();
        // Only the first row shows the top line piece and pushes the vertical line down by the
        // dip2px value of 14, so the timeline starts below the top. Later rows reset the margin to
        // 0 because recycled views keep their old params.
        if (position == 0) {
            holder.topViewLine.setVisibility(View.VISIBLE);
            params_tv.topMargin = Utils.getInstance().dip2px(mContext, 14);
        } else {
            holder.topViewLine.setVisibility(View.GONE);
            params_tv.topMargin = 0;
        }
        holder.tvLine.setLayoutParams(params_tv);

        /**
         * 横分割线
         */
        if (position == getCount() - 1) {
            // On the last row the bottom line replaces the inner separator; every other row shows
            // the separator and hides the bottom line.
            holder.lineView.setVisibility(View.GONE);
            holder.bottomViewLine.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
            holder.bottomViewLine.setVisibility(View.GONE);
        }

    }

    /**
     * 多图
     *
     * @param post_pics
     * @param multphotoLayout
     */
    private void setLotter(final List<JPLotterPic> post_pics, LinearLayout multphotoLayout) {
        if (false == Utils.getInstance().isEmpty(post_pics)) {
            multphotoLayout.setVisibility(View.VISIBLE);
            final int index;
            // At most five thumbnails are shown: seven pictures give index 5, three give 3. The
            // click handler still passes the full post_pics list, so the viewer can page past the
            // fifth picture.
            if (post_pics.size() > 5) {
                index = 5;
            } else {
                index = post_pics.size();
            }
            // The square side is the width from getWidth minus the 42 dp margin and four 14 dp
            // gaps, split over five slots by integer division. For example, with getWidth at 1080
            // and dip2px giving 126 and 42, it is (1080 - 126 - 168) / 5 = 157.
            int width = (Utils.getInstance().getWidth(mContext) - Utils.getInstance().dip2px(mContext, 42) - Utils.getInstance().dip2px(mContext, 14) * 4) / 5;
            // The strip is cleared first because its LinearLayout comes from a recycled row and
            // would otherwise keep the previous post's thumbnails alongside the new ones.
            multphotoLayout.removeAllViews();
            for (int i = 0; i < index; i++) {
                final ImageView image = new ImageView(mContext);
                LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(width, width);

                if (i != 0) {
                    photoParams.leftMargin = Utils.getInstance().dip2px(mContext, 13);
                }
                image.setLayoutParams(photoParams);
                // The loop index is stored as the tag, so each listener reads its own position
                // back from the clicked view rather than from the loop.
                image.setTag(i);
                image.setOnClickListener(new SingleClickEvent() {
                    @Override
                    public void singleClick(View v) {
                        int index = (int) v.getTag();
                        PicViewPager picPop = new PicViewPager(mContext, mView, post_pics, index);
                        picPop.showPopupWin();
                    }
                });
                multphotoLayout.addView(image);

                // Each picture's getSmall image loads asynchronously. A bitmap that arrives after
                // the row is rebound lands on an ImageView that removeAllViews has already
                // detached.
                GlideImageManager.getInstance().loadImageAsBitmap(mContext, post_pics.get(i).getSmall(), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            image.setImageBitmap(resource);
                        }
                    }
                });


            }
        } else {
            // Posts without pictures hide the strip entirely; recycled rows need this so an
            // earlier post's thumbnails are not shown.
            multphotoLayout.setVisibility(View.GONE);
        }


    }

    private final class HolderView {

        private ImageView topViewLine;
        private TextView tvLine;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private LinearLayout picView;
        private View lineView;
        private View bottomViewLine;
    }
}
