/*
 * Builds one tab's state from a JSON object: the scalar settings, the tab's goods, and, when
 * sub_tabs is present, a sub-tab menu plus a per-sub-tab cache. One loop fills the cache list and
 * the menu list, so index i in getSubCache and in the TabBean's sub-tab list name the same
 * sub-tab, which getSubInfo(int) relies on. Each SubLisCache records one sub-tab's goods, next
 * page number and scroll position, and is looked up either by cate_item or by position.
 */
package com.pelvolin.ui.goodslist.bean;

import android.text.TextUtils;

import com.base.ib.bean.MenuItemBean;
import com.base.ib.bean.TabBean;
import com.base.http.utils.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LimitTabBean  implements Serializable {


    private long startTime;
    private long endTime;
    private String tab_id;
    private int has_more_page;
    private String text;

    private List<LimitGoodsBean> goodsList;

    private int goods_count;

    private String item;
    private String next_tab_txt;

    private String module_item;
    private String tab_title;
    private TabBean tabData;
    private List<MultiBlockBean> blocks;
    /**
     * Starts empty, so the lookups find an empty list instead of null when sub_tabs is absent;
     * blocks has no such default and stays null until setBlocks.
     */
    private List<SubLisCache> subCache=new ArrayList<>();

    public LimitTabBean(JSONObject js) {
        // Created before the null check, so a freshly built object always has a non-null goods
        // list, even when js is null.
        goodsList = new ArrayList<>();

        if (js != null) {
            startTime = js.optLong("start_time");
            endTime = js.optLong("end_time");
            tab_id = js.optString("tab_id");
            has_more_page = js.optInt("has_more_page");
            goods_count = js.optInt("new_goods_count");
            text = js.optString("tab_txt");
            next_tab_txt = js.optString("next_tab_txt");
            item = js.optString("item");
            module_item = js.optString("module_item");
            tab_title = js.optString("tab_title");

            // Each element goes to LimitGoodsBean as is, so an element that is not an object is
            // passed as null.
            JSONArray goodslist = js.optJSONArray("goodslist");
            if (goodslist != null) {
                for (int i = 0; i < goodslist.length(); i++) {
                    JSONObject goodsObj = goodslist.optJSONObject(i);

                    LimitGoodsBean limitBean = new LimitGoodsBean(goodsObj);
                    goodsList.add(limitBean);
                }
            }

            // Each sub_tabs element must be a JSON object. Its cate_item becomes both the cache
            // key and the menu item value, and its cate_name becomes the menu title.
            JSONArray subTabs = js.optJSONArray("sub_tabs");
            if (subTabs != null) {
                TabBean tabBean = new TabBean();
                List<MenuItemBean> list = new ArrayList<>();
                for (int i = 0; i < subTabs.length(); i++) {
                    JSONObject subOj = subTabs.optJSONObject(i);

                    SubLisCache subCacheItem = new SubLisCache();
                    // Only the first sub-tab starts with goods. It takes this tab's parsed goods
                    // and page 2 as the next page to request, while the others start at page 1
                    // with no list. Example: three sub_tabs give pages 2, 1, 1.
                    if (i == 0) {
                        subCacheItem.setPage(2);
                        subCacheItem.setList(goodsList);
                    } else {
                        subCacheItem.setPage(1);
                    }
                    subCacheItem.setScrollPos(0);
                    subCacheItem.setCat_item(subOj.optString("cate_item"));
                    subCache.add(subCacheItem);

                    MenuItemBean item = new MenuItemBean();
                    item.setShow_type(2);
                    item.setTitle(subOj.optString("cate_name"));
                    item.setItem(subOj.optString("cate_item"));
                    // Every menu item gets the same show type and the same two color strings; only
                    // the title and item differ between sub-tabs.
                    item.setAct_color("#ff464e");
                    item.setColor("#333333");

                    list.add(item);
                }
                // tabData is assigned only here, so it stays null when sub_tabs is absent.
                tabBean.setSubTab(list);
                tabData = tabBean;

            }


        }
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getNext_tab_txt() {
        return next_tab_txt;
    }

    public void setNext_tab_txt(String next_tab_txt) {
        this.next_tab_txt = next_tab_txt;
    }

    public int getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(int goods_count) {
        this.goods_count = goods_count;
    }

    public int getHas_more_page() {
        return has_more_page;
    }

    public void setHas_more_page(int has_more_page) {
        this.has_more_page = has_more_page;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTab_id() {
        return tab_id;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    public List<LimitGoodsBean> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<LimitGoodsBean> goodsList) {
        this.goodsList = goodsList;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getModule_item() {
        return module_item;
    }

    public String getTab_title() {
        return tab_title;
    }

    public TabBean getTabData() {
        return tabData;
    }

    public List<MultiBlockBean> getBlocks() {
        return blocks;
    }

    public void setBlocks(List<MultiBlockBean> blocks) {
        this.blocks = blocks;
    }

    public List<SubLisCache> getSubCache() {
        return subCache;
    }

    public void setSubCache(List<SubLisCache> subCache) {
        this.subCache = subCache;
    }

    /**
     * 获取对应二级分类的缓存数据
     *
     * @param cat_item
     */
    public SubLisCache getSubInfo(String cat_item) {
        // Returns null for an empty cache or an empty key. Otherwise a linear search returns the
        // first entry whose cat_item equals the key, so with duplicate cate_item values the later
        // entries are never returned.
        if (MiscUtils.isEmpty(subCache) || TextUtils.isEmpty(cat_item)) {
            return null;
        }

        for (int i = 0; i < subCache.size(); i++) {
            if (cat_item.equals(subCache.get(i).getCat_item())) {
                return subCache.get(i);
            }
        }

        return null;
    }

    /**
     * Positional lookup in sub_tabs order. An index below 0, or at or past the size, returns null
     * instead of throwing. Example: with three entries, positions 0 to 2 return entries and 3
     * returns null.
     */
    public SubLisCache getSubInfo(int position) {
        if (MiscUtils.isEmpty(subCache)) {
            return null;
        }

        if (position >= 0 && position < subCache.size()) {
            return subCache.get(position);
        }

        return null;
    }


    /**
     * The parsing constructor never sets has_more_page here, so it stays 0 until setHas_more_page
     * is called.
     */
    public static class SubLisCache implements Serializable {
        /**
         * 缓存的商品列表
         */
        private List<LimitGoodsBean> list;
        /**
         * 需要请求下一页的页码数
         */
        private int page;
        /**
         * 分类的滑动位置
         */
        private int scrollPos;

        private int has_more_page;

        /**
         * 对应二级分类的item
         */
        private String cat_item;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getScrollPos() {
            return scrollPos;
        }

        public void setScrollPos(int scrollPos) {
            this.scrollPos = scrollPos;
        }

        public List<LimitGoodsBean> getList() {
            return list;
        }

        /**
         * Appends rather than replaces. A new internal list is created only when the current one
         * is empty per MiscUtils.isEmpty, and the given elements are then added, so the caller's
         * list object is never stored and repeated calls accumulate goods. The argument must not
         * be null, since addAll rejects null.
         */
        public void setList(List<LimitGoodsBean> list) {
            if (MiscUtils.isEmpty(this.list)) {
                this.list = new ArrayList<>();
            }
            this.list.addAll(list);
        }

        public String getCat_item() {
            return cat_item;
        }

        public void setCat_item(String cat_item) {
            this.cat_item = cat_item;
        }

        public int getHas_more_page() {
            return has_more_page;
        }

        public void setHas_more_page(int has_more_page) {
            this.has_more_page = has_more_page;
        }
    }

}
