/*
 * Builds a composite block inside the item view from the bean's MultiBlockBean. It rebuilds only
 * when the block id differs from the one last bound. Each sub-bean is matched by type to a
 * builder, mostly in BlockViewFactory, and the resulting views are stacked in a vertical
 * LinearLayout over an optional colour background. reset clears the remembered id and the view
 * cache so the next bind rebuilds. reportServerJson is a separate call that joins the block's
 * server JSON strings into one statistics event.
 */
package com.pelvolin.ui.goodslist.view.newblock;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.base.http.Controller;
import com.base.http.LogUtils;
import com.base.http.ResultCallback2;
import com.base.ib.banner.BannerManager;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.BlockBannerBean;
import com.pelvolin.ui.goodslist.bean.BlockBubbleBean;
import com.pelvolin.ui.goodslist.bean.BlockGBean;
import com.pelvolin.ui.goodslist.bean.BlockImageCountDownBean;
import com.pelvolin.ui.goodslist.bean.BlockMasterMultiBean;
import com.pelvolin.ui.goodslist.bean.BlockMultiBean;
import com.pelvolin.ui.goodslist.bean.BlockMultiViewBean;
import com.pelvolin.ui.goodslist.bean.BlockOnePlusThreeBean;
import com.pelvolin.ui.goodslist.bean.BlockScrollBannerBean;
import com.pelvolin.ui.goodslist.bean.BlockScrollMultiBean;
import com.pelvolin.ui.goodslist.bean.BlockTabScrollBean;
import com.pelvolin.ui.goodslist.bean.BlockTextBean;
import com.pelvolin.ui.goodslist.bean.BlockThreeGoodsBean;
import com.pelvolin.ui.goodslist.bean.BlockWebBean;
import com.pelvolin.ui.goodslist.bean.JPGoodsBean;
import com.pelvolin.ui.goodslist.bean.MultiBaseBean;
import com.pelvolin.ui.goodslist.bean.MultiBlockBean;
import com.pelvolin.ui.goodslist.helper.BlockViewFactory;
import com.pelvolin.ui.goodslist.view.MultiBgView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiBlockHolder extends BlockViewHolder {
    private ResultCallback2 host;
    /** 当前已绑定的block_id*/
    private String currentBlockId = "";

    /**
     * Shared by the picture items of multi sub-blocks. It reads the BlockMultiViewBean stored
     * under tag_span_0 and logs the timed statistics event and the Zhuge event. It opens the URL
     * only when one is present. A view without that tag is ignored.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtils.logWarning("blockMultiviewholder", "click multi item");
            Object tag = v.getTag(R.id.tag_span_0);
            if (null != tag) {
                BlockMultiViewBean viewBean = (BlockMultiViewBean) tag;

                StatistFacade.logTimedEventWithTag(viewBean.activityname, viewBean.server_jsonstr,viewBean.x_record);
                ZhugeManager.trackEventWithJson(viewBean.zg_event, viewBean.zg_json);

                if (!TextUtils.isEmpty(viewBean.url)) {
                    Controller.openUrl(viewBean.url);
                }
            }
        }
    };

    /**
     * Keyed by block_id and looked up before a block is built; reset empties it.
     */
    private Map<String, View> viewCache;
    public MultiBlockHolder(View itemView){
        super(itemView);
        viewCache = new HashMap<>();
    }
    public void setHost(ResultCallback2 host){
        this.host = host;
    }
    /**
     * With the id and the cache cleared, the next setData builds its views again even for the same
     * block id.
     */
    public void reset(){
        currentBlockId = "";
        viewCache.clear();
    }

    /**
     * Adds a full-size MultiBgView filled with the colour. A value containing "0x" loses its first
     * two characters and gets "#" in front, e.g. "0xFF3366" becomes "#FF3366". A colour that
     * Color.parseColor cannot read is caught and logged, leaving no background.
     */
    private void addBackground(ViewGroup parent, String bgColor) {
        if (!TextUtils.isEmpty(bgColor)) {
            try {
                // 将0x开头的颜色值转换成#开头
                String hexString = bgColor;
                if (hexString.contains("0x")) {
                    String subString = hexString.substring(2);
                    hexString = "#" + subString;
                }

                MultiBgView bgView = new MultiBgView(mContext);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                bgView.setBackgroundColor(Color.parseColor(hexString.trim()));
                parent.addView(bgView, layoutParams);
            } catch (Exception e) {//多样式背景色异常
                e.printStackTrace();
                LogUtils.logDebug("0504", "多样式背景色解析异常");
            }
        }
    }

    @Override
    public void setData(JPGoodsBean goods) {
        MultiBlockBean bean = goods.getMultiBean();
        // Binding the same block id again leaves the built views in place; a null multi bean
        // changes nothing.
        if(bean != null && !currentBlockId.equals(bean.block_id)) {
            //改变内部数据
            this.currentBlockId = bean.block_id;
            ViewGroup viewGroup = (ViewGroup) itemView;

            // The old background and children go first, because the same item view is filled again
            // for each new block id.
            viewGroup.setBackgroundDrawable(null);
            viewGroup.removeAllViews();

            // Added before any content, so the background is the first child and draws beneath the
            // sub-blocks.
            addBackground(viewGroup, bean.block_background_color);

            View cacheview = viewCache.get(bean.block_id);
            if(cacheview != null){
                //从viewCache中取view
                viewGroup.addView(cacheview);
            }else{
                // Blocking descendant focus keeps focusable sub-views from taking focus. The
                // container fills the width and wraps its height.
                LinearLayout blockMultiContainer = new LinearLayout(mContext);
                blockMultiContainer.setBackgroundDrawable(null);
                blockMultiContainer.setOrientation(LinearLayout.VERTICAL);
                blockMultiContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                viewGroup.addView(blockMultiContainer, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                ));
                //添加子部件
                for (int i = 0; i < bean.blocks.size(); i++) {
                    // Types are tested in this order with instanceof, so a bean that also matches
                    // an earlier type goes to the earlier builder. A bean matching no type, or a
                    // builder returning null, adds nothing. Sub-blocks keep the order of the list.
                    MultiBaseBean subBean = bean.blocks.get(i);
                    View view = null;
                    if(subBean instanceof BlockBannerBean){
                        view = createBanner((BlockBannerBean)subBean);
                    }else if(subBean instanceof BlockWebBean){
                        view = createWeb((BlockWebBean)subBean);
                    }else if(subBean instanceof BlockMultiBean){
                        view = createMulti((BlockMultiBean)subBean);
                    }else if(subBean instanceof BlockGBean){
                        view = createGBlock((BlockGBean)subBean);
                    }else if(subBean instanceof BlockTextBean){
                        view = createText((BlockTextBean)subBean);
                    }else if(subBean instanceof BlockMasterMultiBean){
                        view = createMasterMulti((BlockMasterMultiBean)subBean);
                    }else if(subBean instanceof BlockImageCountDownBean){
                        view = createCountDown((BlockImageCountDownBean)subBean);
                    }else if(subBean instanceof BlockScrollBannerBean){
                        view = createScrollBanner((BlockScrollBannerBean)subBean);
                    }else if(subBean instanceof BlockScrollMultiBean){
                        view = createScrollMulti((BlockScrollMultiBean)subBean);
                    }else if(subBean instanceof BlockThreeGoodsBean){
                        view = BlockViewFactory.buildThreeGoods((BlockThreeGoodsBean)subBean,mContext);
                    }else if(subBean instanceof BlockBubbleBean){
                        view = BlockViewFactory.buildBubble((BlockBubbleBean)subBean,mContext);
                    }else if(subBean instanceof BlockTabScrollBean){
                        // Only the tab-scroll builder receives the host, so setHost has to be
                        // called before this block is built for it to get one.
                        view = BlockViewFactory.buildTabScroll((BlockTabScrollBean)subBean,host,mContext);
                    }else if(subBean instanceof BlockOnePlusThreeBean){
                        view = createOnePlusThree((BlockOnePlusThreeBean)subBean);
                    }
                    if(view != null){
                        blockMultiContainer.addView(view);
                    }
                }
            }
        }


    }

    /**
     * Left empty; the sub-views handle clicks themselves through itemClickListener and the
     * countdown listener.
     */
    @Override
    public void setClick(View.OnClickListener listener) {

    }

    /**
     * A scrollType of 1 picks the full-screen builder; any other value picks the horizontal one.
     */
    private View createScrollMulti(BlockScrollMultiBean bean){
        View view = null;
        //根据scrollType选择滚动样式
        if(bean.scrollType == 1){
            //全屏滚动
            view = BlockViewFactory.buildFullScroll(bean,mContext);
        }else{
            //水平滚动
            view = BlockViewFactory.buildHScroll(bean,mContext);
        }
        return view;
    }
    private View createScrollBanner(BlockScrollBannerBean bean){
        return BlockViewFactory.buildScrollBanner(bean,mContext);
    }
    /**
     * The click is set on the built view and uses the countdown bean's own statistics fields and
     * jump URL, in the same steps as itemClickListener.
     */
    private View createCountDown(final BlockImageCountDownBean bean){
        View view = BlockViewFactory.buildImageCountDown(bean,mContext);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logWarning("blockMultiviewholder", "click multi item");

                StatistFacade.logTimedEventWithTag(bean.activityname, bean.server_jsonstr,bean.x_record);
                ZhugeManager.trackEventWithJson(bean.zg_event, bean.zg_json);

                if (!TextUtils.isEmpty(bean.getJump_url())) {
                    Controller.openUrl(bean.getJump_url());
                }
            }
        });

        return  view;
    }
    private View createMasterMulti(BlockMasterMultiBean bean){
        return BlockViewFactory.buildMasterMulti(bean,mContext);
    }
    private View createText(BlockTextBean bean){
        return BlockViewFactory.buildText(bean, mContext);
    }
    private View createGBlock(BlockGBean bean){
        return BlockViewFactory.buildGPosition(bean,mContext);
    }
    /**
     * A non-null banner view carries its BannerManager under tag_0, and the manager is started as
     * soon as the view is built.
     */
    private View createBanner(BlockBannerBean bean){
        View view = BlockViewFactory.buildBanner(bean,mContext);
        BannerManager bannerManager = null;
        if (view != null) {
            bannerManager = ((BannerManager) view.getTag(R.id.tag_0));
            bannerManager.start();
        }
        return view;
    }
    private View createWeb(BlockWebBean bean){
        return BlockViewFactory.buildWeb(bean,mContext);
    }
    /**
     * The built view carries its clickable children as a list in its plain tag. Each child gets
     * itemClickListener, which then reads that child's bean from tag_span_0.
     */
    private View createMulti(BlockMultiBean bean){
        View view = BlockViewFactory.buildMulti(bean,mContext);
        if(view != null){
            //给多图部件添加点击事件
            List<View> views = (List<View>) view.getTag();
            if(views != null){
                for(View child:views){
                    child.setOnClickListener(itemClickListener);
                }
            }
        }

        return view;
    }
    private View createOnePlusThree(BlockOnePlusThreeBean bean){
        return BlockViewFactory.buildOnePlusThree(mContext,bean);
    }

    /**
     * 上报server_json串
     */
    public void reportServerJson(MultiBlockBean bean) {

        // Joins the non-empty strings with commas, e.g. ["a", "", "b"] gives "a,b", and sends them
        // as one raw event with an empty name. A null bean, a null or empty list, or a list of
        // only empty strings sends nothing.
        if(null == bean ) {
            return ;
        }

        List<String> serverJson = bean.serverJsonList;
        if (null == serverJson || serverJson.isEmpty()) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < serverJson.size(); i++) {
            if (!TextUtils.isEmpty(serverJson.get(i))) {
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(serverJson.get(i));
            }
        }

        if (!TextUtils.isEmpty(builder)) {
            StatistFacade.logRawEvent("", builder.toString());
        }
    }
}
