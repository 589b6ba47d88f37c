/*
 * Shows goods in a list where each row holds either two side-by-side cells or one full-width item.
 * arrangeList lays out the beans as a flat list in which row r uses indexes 2r and 2r+1, and it
 * pads full-width items and odd tails with null. getItemViewType reads the left bean of a row to
 * pick a header, button, short-block or long-block layout, and getView inflates that layout and
 * binds it through the matching holder. Taps on a cell go through one shared listener that reads
 * the goods and holder from view tags, then either toggles a favorite or jumps to the goods page.
 * A per-row map records the tab name that applies to each row.
 */
package com.pelvolin.view.customViewPaint;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.adapter.JPBaseAdapter;
import com.pelvolin.bean.AdapterGoodsBean;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.ui.push.manager.NotificationManage;
import com.pelvolin.push.PushPrefs;
import com.pelvolin.statist.JPStatistical;
import com.pelvolin.statist.bean.ExposeDataBean;
import com.pelvolin.ui.Controller;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.JPUserLoginActivity;
import com.pelvolin.util.Cons;
import com.pelvolin.util.ControllerUtil;
import com.pelvolin.util.FavorUtil;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The backing list always has even length, so a list row never has a left index without a right
 * one, although the right entry may be null.
 */
public class CustomPaintAdapter extends JPBaseAdapter {
    /**
     * initLongBlock multiplies the long-block poster width by this factor to get the poster
     * height.
     */
    private final float imgRatio = 0.41447368f;
    /**
     * Every view type must stay within 0..3, because getViewTypeCount returns 4.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_SHORT_BLOCKS = 1;
    private final int TYPE_LONG_BLOCK = 2;
    private static final int TYPE_BUT = 3;
    /**
     * Height of the 49dp strip kept clear below a short-block picture, set as the image's bottom
     * padding.
     */
    public int bottomMargin;
    /**
     * 记录tab下标名字
     */
    private String tabName = "";
    /**
     * Maps a list row position to its tab name, keeps only the first name stored for each
     * position, and is cleared by setList.
     */
    private SparseArray<String> tabNameSparseArray;

    public SparseArray<String> getTabNameSparseArray() {
        return tabNameSparseArray;
    }

    /**
     * Cell height: the picture width plus 49dp for the drawn text area.
     */
    protected int height;
    /**
     * Recomputed for every short cell in setShortBlock, so it only holds the value for the last
     * cell bound.
     */
    private boolean isBottomClick;

    public List<AdapterGoodsBean> getList() {
        return list;
    }

    /**
     * setList runs before tabNameSparseArray is created, which is why setList checks that map for
     * null; with a null Activity the inflater, sizes and map are never set.
     */
    public CustomPaintAdapter(Activity mContext, List<AdapterGoodsBean> mList) {
        this.mContext = mContext;
        setList(mList);
        if (mContext != null) {
            layoutInflater = LayoutInflater.from(mContext);
            // Half the screen width after 24dp of gaps, e.g. a 1080px screen at 3px per dp gives
            // (1080 - 72) / 2 = 504, and height then becomes 504 + 147 = 651.
            imgwidth = (JPUtils.getInstance().getWidth(mContext) - JPUtils.getInstance().dip2px(mContext, 24))/2;
            width = (JPUtils.getInstance().getWidth(mContext) - JPUtils.getInstance().dip2px(mContext, 24))/2;
            height = imgwidth + JPUtils.getInstance().dip2px(mContext, 49f);
            bottomMargin = JPUtils.getInstance().dip2px(mContext, 49f);
            tabNameSparseArray = new SparseArray<String>();
        }
    }


    @Override
    public int getCount() {
        // arrangeList always returns an even size, so halving it gives the number of rows without
        // dropping a cell.
        return list.size()/2;
    }


    @Override
    public Object getItem(int position) {
        // These lists are shared fields, so they are cleared first and then hold only this row's
        // goods ids and server strings; empty values are skipped, and the right cell is read only
        // if its index exists.
        gds_list.clear();
        ads_list.clear();
        AdapterGoodsBean leftBean = list.get(position*2);
        if(leftBean != null && leftBean.getGoods() != null){
            if(!TextUtils.isEmpty(leftBean.getGoods().getGoods_id()))   gds_list.add(leftBean.getGoods().getGoods_id());
            if(!TextUtils.isEmpty(leftBean.getGoods().getServer_jsonstr())) ads_list.add(leftBean.getGoods().getServer_jsonstr());
        }
        if(position*2+1 < list.size()){
            AdapterGoodsBean rightBean = list.get(position*2+1);
            if(rightBean != null && rightBean.getGoods() != null){
                if(!TextUtils.isEmpty(rightBean.getGoods().getGoods_id()))  gds_list.add(rightBean.getGoods().getGoods_id());
                if(!TextUtils.isEmpty(rightBean.getGoods().getServer_jsonstr()))    ads_list.add(rightBean.getGoods().getServer_jsonstr());
            }
        }
        return new ExposeDataBean(gds_list,ads_list);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Stays a short-block row when the left bean is null.
        int type = 1;
        AdapterGoodsBean bean = list.get(position*2);
        if (bean != null) {
            String block_type = bean.getGoods().getBlock_type();
            // The order of checks decides precedence: a button flag wins over the header flag, and
            // both win over block_type.
            if (bean.isShowBut()) {
                type = TYPE_BUT;
            } else if(bean.isHeader()){
                type = TYPE_HEADER;
            } else if("0".equals(block_type) || "2".equals(block_type) || "4".equals(block_type)){
                type = TYPE_SHORT_BLOCKS;
            } else if("1".equals(block_type) || "3".equals(block_type)){
                type = TYPE_LONG_BLOCK;
            } else {
                // An unknown block type is rewritten to "0" on the bean itself, so setShortBlock
                // later draws it as a normal goods cell; only the row's left bean passes through
                // here.
                bean.getGoods().setBlock_type("0");
                type = TYPE_SHORT_BLOCKS;
            }
        }
        return type;
    }


    @Override
    public int getViewTypeCount() {
        // ListView needs every value from getItemViewType to lie below this count, and 0 to 3 are
        // returned.
        return 4;
    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent) {
        int item_type = getItemViewType(position);
        Object holder = null;
        // A new view gets a holder only for short and long rows, and that holder is stored as the
        // view's tag; header and button rows bind straight from the view.
        if(convertView == null){
            if (item_type == TYPE_HEADER) {
                convertView = layoutInflater.inflate(R.layout.jp_blocks_header,null);
            } else if (item_type == TYPE_BUT){
                convertView = layoutInflater.inflate(R.layout.jp_blocks_button,null);
            } else if (item_type == TYPE_SHORT_BLOCKS) {
                convertView = layoutInflater.inflate(R.layout.jp_blocks_test_item,null);
                holder = initShortBlocks(convertView);
            } else {
                convertView =  layoutInflater.inflate(R.layout.jp_block_long,null);
                holder =  initLongBlock(convertView);
            }

        }else{
            // A recycled view is always of the same type, so its tag is the right holder kind for
            // setItem.
            holder = convertView.getTag();
        }

        if(item_type == TYPE_HEADER){
            setTitle(convertView, position);
        } else if(item_type == TYPE_BUT){
            setBut(convertView,position);
        } else {
            setItem(item_type, holder,position);
            // The tab name comes from the nearest header or button row above in the list, so goods
            // rows take the tab of their own section.
            postionSetTabName(findTabName(position),position);
        }
        return convertView;
    }

    /**
     * Walks rows from this one upward, looks at the left bean of each, and returns the tab name of
     * the first header or button row, or "" if there is none; e.g. for row 5 with a header at row
     * 2 it returns row 2's tab name.
     */
    private String findTabName(int position) {
        for (int i = position; i >= 0; i--) {
            AdapterGoodsBean bean = list.get(i * 2);
            if (bean != null && (bean.isHeader() || bean.isShowBut())) return bean.getGoods().getTabname();
        }
        return "";
    }

    /**
     * Shows the button row's tab name, and a tap opens the tab_jump_url of the same list entry,
     * read again when the tap happens.
     */
    private void setBut(View convertView, int position) {
        TextView tv = (TextView) convertView.findViewById(R.id.jp_blocks_but_title);
        tabName = list.get(position*2).getGoods().getTabname();
        tv.setText(tabName);
        tv.setOnClickListener(new SingleClickEvent() {
            @Override
            public void singleClick(View v) {
                JPLog.i("customPaintAdapter","打開品牌聚合頁");
                JPGoodsBean3 goods = list.get(position * 2).getGoods();
                Controller.startActivityForUri(goods.getTab_jump_url());
            }
        });
        postionSetTabName(tabName,position);
    }

    /**
     * Also overwrites the shared tabName field, then records it for this row.
     */
    public void setTitle(View convertView, int position) {
        TextView tv = (TextView) convertView.findViewById(com.pelvolin.sell.R.id.jp_blocks_header_title);
        tabName = list.get(position * 2).getGoods().getTabname();
        tv.setText(tabName);
        postionSetTabName(tabName, position);
    }

    /**
     * A name is only stored the first time a position is bound, so later rebinds of a recycled
     * view cannot change it until setList clears the map.
     */
    public void postionSetTabName(String tabName,int position) {
        if (tabNameSparseArray.get(position) == null) {
            tabNameSparseArray.put(position,tabName);
            JPLog.d("lung", "position =" + position + "#" + tabName);
        }
    }

    /**
     * 处理数据结构是两条消息对象的结构,用于方便两个View维护
     * @param convertView
     * @return
     */
    protected Object initShortBlocks(View convertView) {
        // Index 0 is the left cell and index 1 the right, which matches the order setShortBlocks
        // binds them in.
        TestHolder[] holders = new TestHolder[]{new TestHolder(), new TestHolder()};
        holders[0].customView = (CustomView) convertView.findViewById(R.id.jp_doublelist_left);
        holders[1].customView = (CustomView) convertView.findViewById(R.id.jp_doublelist_right);
        holders[0].imageView  = (ImageView) convertView.findViewById(R.id.imageViewLeft);
        holders[1].imageView  = (ImageView) convertView.findViewById(R.id.imageViewRight);
        //重置customView的宽高，是customView与imageView布局逻辑一致
        ViewGroup.LayoutParams p = holders[0].customView.getLayoutParams();
        p.width =  width;
        p.height = height;
        ViewGroup.LayoutParams p1 = holders[1].customView.getLayoutParams();
        p1.width =  width;
        p1.height = height;
        holders[0].customView.setLayoutParams(p);
        holders[1].customView.setLayoutParams(p1);

        ViewGroup.LayoutParams imgP1 = holders[0].imageView.getLayoutParams();
        imgP1.width = imgwidth;
        imgP1.height = height;
        ViewGroup.LayoutParams imgP2 = holders[1].imageView.getLayoutParams();
        imgP2.width = imgwidth;
        imgP2.height = height;
        holders[0].imageView.setLayoutParams(imgP1);
        holders[1].imageView.setLayoutParams(imgP2);
        convertView.setTag(holders);
        return holders;
    }

    private Object initLongBlock(View convertView) {
        LongBlockHolder holder = new LongBlockHolder();
        holder.longBlockLy = convertView.findViewById(R.id.jp_pinpailistzk_layout);
        View imgLy = convertView.findViewById(R.id.jp_brand_listitem);
        holder.longBlockAd = (ImageView) imgLy.findViewById(R.id.jp_brand_leftImg);
        holder.logo = (ImageView) imgLy.findViewById(R.id.jp_brand_logo);
        holder.jp_brand_pricetip = (TextView) imgLy.findViewById(R.id.jp_brand_pricetip);
        holder.jp_brand_bottom_ly = (RelativeLayout) convertView.findViewById(R.id.jp_brand_ll);
        holder.discount = (TextView) holder.jp_brand_bottom_ly.findViewById(R.id.jp_brand_discount);
        holder.shopname = (TextView) holder.jp_brand_bottom_ly.findViewById(R.id.jp_brand_shopname);
        holder.isNew = (TextView) holder.jp_brand_bottom_ly.findViewById(R.id.jp_brand_isnew);

        // 8dp side margins on the poster and on the bottom bar.
        int margin = JPUtils.getInstance().dip2px(mContext, 8);
        RelativeLayout.LayoutParams p1 = (RelativeLayout.LayoutParams) imgLy.getLayoutParams();
        p1.setMargins(margin, 0, margin, 0);
        RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) holder.jp_brand_bottom_ly.getLayoutParams();
        p2.setMargins(margin, 0, margin, 0);
        // The poster spans the screen less both margins, e.g. 1080 - 48 = 1032px wide and
        // (int)(1032 * 0.41447368) = 427px high at 3px per dp.
        int w = JPUtils.getInstance().getWidth(mContext) - 2 * margin;
        ViewGroup.LayoutParams p = holder.longBlockAd.getLayoutParams();
        p.height = (int)(w * imgRatio);
        p.width = w;

        convertView.setTag(holder);
        return holder;
    }

    private void setItem(int item_type , Object holder,int position) {
        // Header and button rows are never passed here, so they have no case.
        switch (item_type){
            case TYPE_SHORT_BLOCKS:
                setShortBlocks((TestHolder[])holder,position);
                break;
            case TYPE_LONG_BLOCK:
                setLongBlock((LongBlockHolder)holder,position);
                break;
        }
    }

    /**
     * 设置两个消息对象数据的显示
     * @param holders
     * @param position
     */
    private void setShortBlocks(TestHolder[] holders, int position) {
        setShortBlock(holders[0],list.get(position*2));
        // The right entry is null when the row has an odd item or a padded slot, and setShortBlock
        // then hides that cell.
        setShortBlock(holders[1],list.get(position*2+1)); //这里可能为空
    }

    /**
     * 设置单个消息对象数据的显示
     * @param holder
     * @param bean
     */
    protected void setShortBlock(final TestHolder holder, final AdapterGoodsBean bean) {
        if(bean != null){
            String block_type = bean.getGoods().getBlock_type();
            // A recycled cell may have been hidden by an earlier null bean, so it is made visible
            // again before drawing.
            if( holder.customView.getVisibility() == View.GONE) holder.customView.setVisibility(View.VISIBLE);
            if(holder.imageView.getVisibility() == View.GONE) holder.imageView.setVisibility(View.VISIBLE);
            holder.customView.setBlockType4("4".equals(block_type));
            // Types "0" and "4" get the full drawn overlay, with "4" also flagged through
            // setBlockType4; any other type, such as "2", shows only the picture.
            if("0".equals(block_type) || "4".equals(block_type)){
                int resId = 0; boolean collectNeedDraw = false;
                // The brand icon takes precedence over the collect icon; with neither, nothing is
                // drawn and resId stays 0.
                if(bean.isBrandVisible()){
                    collectNeedDraw = true;
                    resId = bean.getYgBrandDrawable();
                } else if(bean.isCollectVisiable()){ /*收藏*/
                    collectNeedDraw = true;
                    resId = bean.getCollectDrawable(mContext);
                }
                // Bottom padding makes the picture stop above the strip where title and price are
                // drawn.
                holder.imageView.setPadding(0, 0, 0, bottomMargin);
                GlideImageManager.getInstance().displayImage(mContext, bean.getPicUrl(), 0, holder.imageView);
                holder.customView.setBgColorPosition(Color.WHITE, 0, imgwidth, width, height);
                holder.customView.setToBuyStr(imgwidth, bean.getToBuyColor(mContext), bean.getToBuyStr(), bean.getTitleStr(), bean.getGoods().getPinpai_icon());
                holder.customView.setPriceInfo(imgwidth, bean.isPriceShow(), bean.getCpriceStr(), bean.getOpriceStr());
                holder.customView.setTimeLeftInfo(bean.isTimeLeftShow(), imgwidth, bean.getGoods().getTime_left());
                holder.customView.setCollect(mContext, collectNeedDraw, width, width, resId);
                holder.customView.setSuperscriptUrl(bean.getSuperscriptUrl());
                holder.customView.setStockInfo(bean.isStockVisible(), imgwidth, bean.getStateTip());
                holder.customView.setBuyOverInfo(imgwidth, bean.isBuyOver(), bean.getBuyOverBg(), bean.getStateColor(), bean.getStateTip());
                holder.customView.setH5Info(imgwidth,bean.isH5Show(),bean.getH5CharSequence());
                holder.customView.invalidate();
                // The collect icon only becomes tappable when status and is_jump are both "1" and
                // g_type is "7".
                isBottomClick = "1".equals(bean.getGoods().getStatus()) && "1".equals(bean.getGoods().getIs_jump()) && "7".equals(bean.getGoods().getG_type());
                // Taps on the cell go through the custom view's main listener, which reads the
                // goods and holder tags set just below.
                holder.imageView.setOnClickListener(null);

                holder.customView.setTag(R.id.tag_block_good, bean.getGoods());
                holder.customView.setTag(R.id.tag_block_holder, holder);
                holder.customView.setmMainOnClickListener(mSingleClickEvent);
                if(isBottomClick) holder.customView.getCollectElement().setOnclickListener(new CustomClickListener() {
                    @Override
                    public void onClick(View baseView) {
                        clickFavor(bean.getGoods(), holder);
                    }
                });
                else holder.customView.getCollectElement().setOnclickListener(null);
            }else{
                /*整图块，只显示图片，清空其余绘制内容*/
                holder.imageView.setPadding(0, 0, 0, 0);
                // Empty values and false flags wipe any text, price or icon left by goods earlier
                // bound to this recycled holder.
                GlideImageManager.getInstance().displayImage(mContext, bean.getPicUrl(), 4, holder.imageView);
                holder.customView.setBgColorPosition(Color.WHITE, 0, imgwidth, width, 0);
                holder.customView.setToBuyStr(imgwidth, 0, "", "", "");
                holder.customView.setPriceInfo(imgwidth, false, "", "");
                holder.customView.setTimeLeftInfo(false, imgwidth, "");
                holder.customView.setCollect(mContext, false, width, width, 0);
                holder.customView.setSuperscriptUrl(bean.getSuperscriptUrl());
                holder.customView.setStockInfo(false, imgwidth, "");
                holder.customView.setBuyOverInfo(imgwidth, false, 0, 0, "");
                holder.customView.setH5Info(imgwidth, false, "");
                holder.customView.invalidate();
                holder.customView.setTag(R.id.tag_block_good, bean.getGoods());
                holder.customView.setTag(R.id.tag_block_holder, holder);
                holder.customView.setmMainOnClickListener(mSingleClickEvent);
            }
        }else {
            holder.imageView.setVisibility(View.GONE);
            holder.customView.setVisibility(View.GONE);
        }
    }

    /**
     * Only the row's left bean is used; the right slot of a long row is always padding.
     */
    private void setLongBlock(LongBlockHolder holder,int position){
        AdapterGoodsBean bean = list.get(position * 2);
        if(bean != null){
            String long_block_type = bean.getGoods().getBlock_type();
            // Only block type "1" shows the bottom bar with coupon tip, discount, title and the
            // new or time-left tag; other types hide it.
            if("1".equals(long_block_type)) {//新款解析
                String tip = bean.getGoods().getCoupon_tips();
                String discount = bean.getGoods().getDiscount();
                String title = bean.getGoods().getTitle();
                String is_new = bean.getGoods().getIs_new();
                String time_left = bean.getGoods().getTime_left();
                holder.jp_brand_bottom_ly.setVisibility(View.VISIBLE);
                setTextShow(holder.jp_brand_pricetip, tip);
                // An empty discount becomes null so setTextShow hides the view rather than showing
                // the suffix alone.
                setTextShow(holder.discount, TextUtils.isEmpty(discount) ? null : discount + "起");
                setTextShow(holder.shopname, title);
                // "1" shows the new-goods tag with its background, and any other value shows
                // time_left in grey with no background.
                if ("1".equals(is_new)) {//新品标签显示
                    holder.isNew.setText("新品");
                    holder.isNew.setTextSize(12f);
                    holder.isNew.setTextColor(mContext.getResources().getColor(com.pelvolin.score.R.color.white));
                    holder.isNew.setBackgroundResource(com.pelvolin.lib.R.color.tag_new_bg);
                } else {//time_left显示
                    holder.isNew.setText(time_left);
                    holder.isNew.setTextSize(14.67f);
                    holder.isNew.setTextColor(mContext.getResources().getColor(R.color.common_grey));
                    holder.isNew.setBackgroundResource(0);//设置背景
                }
            } else {
                holder.jp_brand_bottom_ly.setVisibility(View.GONE);
                holder.jp_brand_pricetip.setVisibility(View.GONE);
            }
            String logo_url = bean.getGoods().getLogo();
            // The logo only shows when there is a URL and image loading is allowed.
            if(!TextUtils.isEmpty(logo_url) && allowedLoadImg){
                holder.logo.setVisibility(View.VISIBLE);
                GlideImageManager.getInstance().displayImage(mContext, logo_url, 0, holder.logo);
            }else {
                holder.logo.setVisibility(View.GONE);
            }

            if(allowedLoadImg)GlideImageManager.getInstance().displayImage(mContext,bean.getGoods().getPic_url(), 12,holder.longBlockAd);
            holder.longBlockLy.setTag(R.id.tag_block_good,bean.getGoods());
            holder.longBlockLy.setTag(R.id.tag_block_holder,holder);
            // The row tap goes through the shared listener, which gets goods and holder from these
            // tags.
            holder.longBlockLy.setOnClickListener(mSingleClickEvent);
        }else {
            holder.longBlockLy.setVisibility(View.GONE);
        }
    }

    protected final class LongBlockHolder{
        protected View longBlockLy;//品牌标签外层布局view
        protected ImageView longBlockAd;//广告海报
        protected ImageView logo;
        protected RelativeLayout jp_brand_bottom_ly;
        protected TextView jp_brand_pricetip;
        protected TextView discount;
        protected TextView shopname;
        protected TextView isNew;//新品标签或剩余时间
    }

    public final class TestHolder {
        public CustomView customView;   //自定义View
        public ImageView imageView;  //图片
        public View del_view;
        public TextView goods_tip;
        public ImageView del_icon;

        protected TestHolder() {}
    }

    /**
     * Null and empty text both hide the view; any other text shows it.
     */
    protected void setTextShow(TextView tv, String text){
        if(!TextUtils.isEmpty(text)) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }else{
            tv.setVisibility(View.GONE);
        }
    }

    protected void clickEvent(JPGoodsBean3 goods, Object viewObject){
        if(goods != null ){
            // Statistics are skipped for search lists and browse-record lists.
            if(!isSearchList && !isBrowserRecordList){
                JPStatistical.getInstance().cubeStatist(mContext,goods.getActivityname(),goods.getServer_jsonstr(),goods.getX_record());
            }
            // An is_jump of "0" means a favorite toggle, which only works for short cells; a
            // long-block holder does nothing here.
            if ("0".equals(goods.getIs_jump())) {//0 收藏
                if (viewObject instanceof TestHolder) {
                    TestHolder holder = (TestHolder) viewObject;
                    clickFavor(goods, holder);
                }
            } else {
                // Any other is_jump value opens the goods link and stores the goods in browse
                // records.
                ControllerUtil.startBlockJump(goods.getGoods_jump_url(), goods);
                JPUtils.getInstance().storageBrowsRecord(goods);
            }
        }
    }

    /**
     * Users who are not logged in are sent to the login screen and nothing is saved.
     */
    private void clickFavor(JPGoodsBean3 goods, final TestHolder holder) {
        if(JPAPP.isLogin){
            // The static flag means push setup runs only once while it stays true.
            if(!Cons.isPushMsg){
                Cons.isPushMsg = true;
                NotificationManage.initPush(mContext);
                PushPrefs.getInstance(mContext).setIsPushed(true);
            }
            com.pelvolin.util.FavorUtil.getInstance().collectSave(mContext, goods, new FavorUtil.CollectCallBack() {
                @Override
                public boolean onCollectStatusChange(boolean isCollect, String info) {
                    // The callback picks the collected or not-collected icon from the new state
                    // and redraws the cell.
                    int i = isCollect ? com.pelvolin.lib.R.drawable.collected : com.pelvolin.lib.R.drawable.collect;
                    holder.customView.setCollect(mContext,true,width,width,i);
                    holder.customView.invalidate();
                    return true ;
                }
            });
        }else{
            JPUserLoginActivity.startUserLoginActivity(mContext);
        }
    }



    /**
     * One listener is shared by all cells, so each cell's data must be in its tags.
     */
    protected View.OnClickListener mSingleClickEvent = new SingleClickEvent() {
        @Override
        public void singleClick(View v) {
            clickEvent((JPGoodsBean3) v.getTag(R.id.tag_block_good), v.getTag(R.id.tag_block_holder));
        }
    };


    public void setList(List<AdapterGoodsBean> mList) {
        // Nulling the list makes arrangeList start a new list instead of appending to the old one.
        list = null; // GC
        if (tabNameSparseArray != null) tabNameSparseArray.clear();
        addMore(mList); // 重新解析数据
    }

    public void addMore(List<AdapterGoodsBean> mList) {
        // Appends to the current arranged list and refreshes the views.
        list = arrangeList(mList);
        notifyDataSetChanged();
    }

    /**
     * Puts full-width items (headers and block types "1" and "3") at an even index followed by
     * null, keeps other items in pairs, and pads the end to even length.
     */
    protected List<AdapterGoodsBean> arrangeList(List<AdapterGoodsBean> mList) { /*编排列表，规范显示*/
        List<AdapterGoodsBean> arrangedList;
        if(list == null){
            arrangedList = new ArrayList<>();
        }else{
            arrangedList = list;
            int size = list.size(); /*list的总条数*/

            // An empty list has no last row, so both beans stay null and nothing is moved.
            AdapterGoodsBean beanLastRight = size > 1 ? list.get(size - 1) : null; /*上次最后最低下的俩个*/
            AdapterGoodsBean beanLastLeft = size > 1 ? list.get(size - 2) : null;
            // A last row with a null right slot ends in a lone item or a full-width one, so that
            // item is removed from the tail.
            if(beanLastRight == null && beanLastLeft != null){
                list.remove(size-1);//需要移除最末占位位置
                AdapterGoodsBean left = list.remove(size-2);
                // The removed item is put at the front of the caller's incoming list so it gets
                // paired again; e.g. [A,B,C,null] plus [D,E] gives [A,B,C,D,E,null].
                mList.add(0,left);
            }

        }
        int size = mList.size();
        for (int i = 0; i < size; i++) {
            AdapterGoodsBean bean = mList.get(i);
            String block_type ;
            // A null bean is placed as an ordinary half-width cell.
            if (bean == null) {
                block_type = "0";
            } else {
                block_type = bean.getGoods().getBlock_type();
            }

            // A full-width item at an odd size first gets a null pad; e.g. [A] plus header H
            // becomes [A,null,H,null].
            if ((bean != null && bean.isHeader()) || "1".equals(block_type) || "3".equals(block_type)) {
                if (arrangedList.size() % 2 != 0) {
                    arrangedList.add(null);
                }
                arrangedList.add(bean);//長條
                arrangedList.add(null);
            } else  {
                arrangedList.add(bean);
            }
        }

        // The final pad keeps the size even, which getCount relies on.
        if (arrangedList.size() % 2 != 0) {
            arrangedList.add(null);
        }
        return arrangedList;
    }

}
