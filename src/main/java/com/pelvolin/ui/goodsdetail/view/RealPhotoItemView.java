/*
 * Shows one real-photo entry: a header with the author's avatar and name, a tip and an attribute
 * text, used and unused counts, a tag, and a horizontal RecyclerView of images. setPhotoData binds
 * a RealPhotoBean. It also stores the whole list and this entry's position, which are handed to
 * RealPhotoDetailActivity when an image is tapped. The isPopDetail and canJump flags decide
 * whether taps are logged through StatisticAgent, whether the tips may span two lines and whether
 * a tap on the info area opens RealPhotoListActivity. The avatar loads asynchronously and is drawn
 * as a circle.
 */
package com.pelvolin.ui.goodsdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.lib.AppContextHolder;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.adapter.RealPhotoAdapter;
import com.pelvolin.ui.goodsdetail.bean.RealPhotoBean;
import com.pelvolin.ui.goodsdetail.gui.RealPhotoDetailActivity;
import com.pelvolin.ui.goodsdetail.gui.RealPhotoListActivity;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.List;

import org.json.JSONObject;

/**
 * 真实美照
 */
public class RealPhotoItemView extends LinearLayout implements View.OnClickListener, RealPhotoAdapter.OnItemClick {

    private RecyclerView photoRecyclerView;

    /**
     * Pixel spacings computed once in initView and passed to SpaceItemDecoration: 14dp before the
     * first image and 5dp after every image.
     */
    private int mLeftSpace;
    private int mRightSpace;

    ImageView headIcon;

    private RealPhotoAdapter adapter;
    private LinearLayoutManager linearManager;
    private RealPhotoBean realPhotoBean;
    private TextView tagView;
    /**
     * Both flags are set by setPhotoData and read later by the click handlers, so clicks before
     * the first bind see false.
     */
    private boolean isPopDetail;
    private boolean canJump;

    private LinearLayout mInfoll;

    private List<RealPhotoBean> mList;
    /**
     * Index of this entry within mList, forwarded to the detail screen together with the position
     * of the tapped image.
     */
    private int listPosition;

    public RealPhotoItemView(Context context) {
        super(context);
        initView(context);
    }

    public RealPhotoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RealPhotoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.temai_realphoto_layout_item, this);
        mInfoll = (LinearLayout) findViewById(R.id.real_photo_info_ll);
        mInfoll.setOnClickListener(this);
        photoRecyclerView = (RecyclerView) findViewById(R.id.temai_real_photo_recycerview);
        headGroup = findViewById(R.id.real_photo_head_group);
        headIcon = (ImageView) findViewById(R.id.real_photo_head_icon);
        headName = (TextView) findViewById(R.id.real_photo_head_name);
        tagView = (TextView) findViewById(R.id.real_phote_tag_text);
        usedCount = (TextView) findViewById(R.id.real_photo_used);
        unUsedCount = (TextView) findViewById(R.id.real_photo_unused);
        tips = (TextView) findViewById(R.id.real_photo_head_tips);
        attribute = (TextView) findViewById(R.id.real_photo_attribute);
        mLeftSpace = Utils.getInstance().dip2px(AppContextHolder.getContext(), 14);
        mRightSpace = Utils.getInstance().dip2px(AppContextHolder.getContext(), 5);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * @param isPopDetail
     * @param canJump     是否可以跳转到美图列表
     * @param realPhotoBean
     */
    public void setPhotoData(boolean isPopDetail, boolean canJump, RealPhotoBean realPhotoBean,List<RealPhotoBean> mList,int listPosition) {
        this.isPopDetail = isPopDetail;
        this.canJump = canJump;
        this.realPhotoBean = realPhotoBean;
        this.mList = mList;
        this.listPosition = listPosition;
        // The adapter, layout manager and decoration are created only on the first bind, and later
        // binds reuse them. This also keeps the item decoration from being added twice, which
        // would double the spacing.
        if (null == adapter) {
            adapter = new RealPhotoAdapter(getContext());
            adapter.setOnItemClick(this);
            linearManager = new LinearLayoutManager(getContext());
            linearManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(mLeftSpace, mRightSpace);
            photoRecyclerView.addItemDecoration(spaceItemDecoration);
            photoRecyclerView.setAdapter(adapter);
            photoRecyclerView.setLayoutManager(linearManager);
        }
        // Replaces the adapter's images and redraws the whole list.
        adapter.setData(realPhotoBean.getImgs());
        adapter.notifyDataSetChanged();
        // Runs after isPopDetail has been stored above, because setTitleInfo reads it to limit the
        // tips to two lines.
        setTitleInfo(realPhotoBean.getInfo());
        // When user is missing, the header group is hidden.
        if (realPhotoBean.getInfo() != null && realPhotoBean.getInfo().user != null) {
            setIconInfo(realPhotoBean.getInfo().user);
        } else {
            headGroup.setVisibility(View.GONE);
        }
        // When score is missing, the used and unused counts are cleared.
        if (realPhotoBean.getScore() != null) {
            setUsedCount(realPhotoBean.getScore().yes, realPhotoBean.getScore().no);
        } else {
            usedCount.setText("");
            unUsedCount.setText("");
        }

        if(!TextUtils.isEmpty(realPhotoBean.getInfo().tag_text)){
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(realPhotoBean.getInfo().tag_text);
        }else{
            tagView.setVisibility(View.GONE);
        }
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int mLeftSpace;
        private int mRightSpace;

        public SpaceItemDecoration(int left, int right) {
            mLeftSpace = left;
            mRightSpace = right;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
                state) {
            // With 14dp and 5dp, item 0 gets 14dp on the left and 5dp on the right, while items 1
            // and later get only 5dp on the right. Neighbouring images therefore sit 5dp apart.
            int position = parent.getChildAdapterPosition(view);
            outRect.right = mRightSpace;
            if (position == 0) {
                outRect.left = mLeftSpace;
            }
        }
    }

    private TextView usedCount;
    private TextView unUsedCount;
    /**
     * Both counts are inserted as they are, as format arguments, into their string resources.
     */
    private void setUsedCount(String yes,String no){
        String yesText = AppContextHolder.getContext().getString(R.string.realphoto_used,yes);
        usedCount.setText(yesText);
        unUsedCount.setText(AppContextHolder.getContext().getString(R.string.realphoto_unused, no));
    }

    private TextView headName;
    private View headGroup;
    public void setIconInfo(RealPhotoBean.RealPhotoUserInfo info) {
        if (info != null) {
            setIconInfo(info.icon,info.name);
        }else{
            headGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The header is hidden only when both the URL and the name are empty. If either one is
     * present, the header is shown.
     */
    public void setIconInfo(String iconUrl,String name) {
        if(TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(name)){
            headGroup.setVisibility(View.GONE);
        }else{
            headGroup.setVisibility(VISIBLE);
            headName.setText(name);
            setIconImg(iconUrl);
        }
    }

    public void setIconImg(String iconUrl) {
        final SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // The view's tag holds the latest target. A result from an earlier request that
                // arrives after the icon was rebound no longer matches and is dropped, so it
                // cannot overwrite the newer avatar.
                if (headIcon.getTag(R.id.tag_0) != this) {
                    return;
                }
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getContext()
                                .getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                headIcon.setImageDrawable(circularBitmapDrawable);
            }
        };
        // The tag is set before the load starts, so the check in onResourceReady finds this
        // target.
        headIcon.setTag(R.id.tag_0, target);
        GlideImageManager.getInstance().loadImageAsBitmap(getContext(), iconUrl, target);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (null != realPhotoBean) {
            // The tap is reported only in pop-detail mode, with goods_id and the user's virtual_id
            // in a JSON payload.
            if (isPopDetail) {
                JSONObject json = new JSONObject();
                try {
                    json.put("goods_id", realPhotoBean.getInfo().goods_id);
                    json.put("virtual_id", realPhotoBean.getInfo().user.virtual_id);
                } catch (Exception e) {
                }
                StatisticAgent.onEvent("click_temai_pic", json.toString());
            }
            // Opens the detail screen at the tapped image and passes the full list and this
            // entry's index. canJump is forwarded as it was given.
            RealPhotoDetailActivity.startActivity(getContext(), position, mList,listPosition, canJump);
        }
    }

    private TextView tips;
    private TextView attribute;
    public void setTitleInfo(RealPhotoBean.BaseInfo info){
        // In pop-detail mode the tips are capped at two lines. Outside that mode the max-lines
        // setting is left as it is.
        if (isPopDetail) {
            tips.setMaxLines(2);
        }
        if (!TextUtils.isEmpty(info.tips)) {
            tips.setVisibility(VISIBLE);
            tips.setText(info.tips);
        } else {
            tips.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.attr_text)) {
            attribute.setVisibility(VISIBLE);
            attribute.setText(info.attr_text);
        } else {
            attribute.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.real_photo_info_ll:
                // Opening the photo list needs all three conditions: pop-detail mode, canJump, and
                // a bound bean.
                if(isPopDetail && canJump && realPhotoBean != null){
                    RealPhotoListActivity.startRealPhotoListAct(getContext(), realPhotoBean.getInfo().goods_id);
                }
                break;
        }
    }

}
