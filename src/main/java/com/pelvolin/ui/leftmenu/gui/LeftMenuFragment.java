/*
 * Builds a slide-out side menu: a list of category rows taken from LeftMenuManager, a search
 * entry, and a row of equal-width bottom buttons, with an optional background image. onCreateView
 * inflates the layout and wires the views in init, but the lists are filled only when
 * initMenuLeftList is called. That call sets menuList and mMenuSortAdapter, which the click, dot
 * and marker methods read later. Row taps and bottom taps record statistics and usually open the
 * entry's link through Controller.openLink. A 'new' marker image is shown on at most one unclicked
 * row at a time, tracked by isItemNewShow, isOnlyShow and newShowIndex, which getView and
 * onItemClick both update.
 */
package com.pelvolin.ui.leftmenu.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.ui.goodslist.bean.MenuBean;
import com.pelvolin.ui.leftmenu.manager.LeftMenuManager;
import com.pelvolin.ui.search.gui.JPSearchActivity;
import com.pelvolin.ui.statist.StatisticAgent;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

import java.util.ArrayList;
import java.util.List;

public class LeftMenuFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {

    private Activity mActivity;
    private View view;
    private ListView mListView;
    private RelativeLayout left_menu3;
    private View searchLy;//搜索
    private BaseAdapter mMenuSortAdapter;
    private List<MenuBean> menuList;
    private LinearLayout leftBottomLayout;

    private MySingleClick mSingleClick;//防重复点击

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params from XML are not applied; view
        // is kept in a field because init looks up every child from it.
        view = inflater.inflate(R.layout.jp_left_menu3, null);
        mActivity = getActivity();

        init();

        return view;
    }

    @SuppressLint("CutPasteId")
    private void init() {

        left_menu3 = (RelativeLayout) view.findViewById(R.id.left_menu3);
        searchLy = view.findViewById(R.id.leftmenu_search);
        mListView = (ListView) view.findViewById(R.id.menu_sort_listview);
        leftBottomLayout = (LinearLayout) view.findViewById(R.id.leftmenu_bottom_layout);
        mListView.setOnItemClickListener(this);

        mSingleClick = new MySingleClick();
        searchLy.setOnClickListener(mSingleClick);

        // The background image is applied only when the stored switch equals 1; otherwise the
        // layout's own background stays.
        if (getActivity() != null && ConfigPrefs.getInstance(getActivity()).getBgpicSwitch() == 1){
            setBg();
        }

    }

    /**
     * 加载左侧列表
     */
    public void initMenuLeftList() {
        // Replaces the list on each call, and a new adapter is built so that getView reads this
        // list.
        menuList = LeftMenuManager.getLeftMenuList();

        mMenuSortAdapter = new MenuSortAdapter();
        mListView.setAdapter(mMenuSortAdapter);

        JPUtils.getInstance().setOverScrollMode(mListView);

        initLeftMenuBottom();

    }

    public void initLeftMenuBottom() {
        // Cleared first so that calling this again replaces the buttons instead of appending a
        // second set.
        leftBottomLayout.removeAllViews();
        // The bottom buttons share 84.4% of the width reported by Utils equally. For example, a
        // 1080-px width gives 911 px, and three entries get 303 px each, with the remainder
        // dropped by integer division.
        int width = (int) (Utils.getInstance().getWidth(mActivity) * 0.844d);

        ArrayList<MenuBean> bottomMenuList = LeftMenuManager.getBottomMenuList();
        int singelWidth = width / bottomMenuList.size();
        for (MenuBean bottomMenu : bottomMenuList) {
            View bottomView = LayoutInflater.from(mActivity)
                    .inflate(R.layout.leftmenu_bottom, null);

            LinearLayout llMenu = (LinearLayout) bottomView.findViewById(R.id.leftmenu_bottom_ll);
            ImageView imgLog = (ImageView) bottomView.findViewById(R.id.leftmenu_bottom_img);
            TextView textTitle = (TextView) bottomView.findViewById(R.id.leftmenu_bottom_text);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llMenu.getLayoutParams();
            layoutParams.width = singelWidth;
            llMenu.setLayoutParams(layoutParams);
            llMenu.setOnClickListener(mSingleClick);
            // The entry is stored under the view-id key, which is the same key MySingleClick uses
            // to read it back when the button is tapped.
            llMenu.setTag(R.id.leftmenu_bottom_ll, bottomMenu);
            GlideImageManager.getInstance().displayImage(this, bottomMenu.getLogo(), 5, imgLog);
            textTitle.setText(bottomMenu.getTitle());

            leftBottomLayout.addView(bottomView);
        }
    }

    /**
     * Master switch for the 'new' markers, changed only through setItemNewShow.
     */
    private boolean isItemNewShow;
    private boolean isOnlyShow;//同时只显示一个new，首页点击后新的状态回来显示新的新
    private int newShowIndex = -1;// position of the row that holds the marker while isOnlyShow is true

    // 左侧列表项点击
    public void onItemClick(AdapterView<?> adapterview, View view, int index,
                            long id) {

        // index comes straight from the ListView, so it relies on menuList still being the list
        // the current adapter was built from.
        String type = menuList.get(index).getType();
        String link = menuList.get(index).getLink();
        String item = menuList.get(index).getItem();

        // Marks this row as clicked in preferences, so getView and canTitleLeftDotShow stop
        // treating it as new.
        ConfigPrefs.getInstance(mActivity).setItemNewHasClick(item, true);
        checkTitleLeftRedDot();

        //点击item， 红点消失，但是第二个item仍显示，加此判断及刷新，同时最多显示一个
        if (isItemNewShow && isOnlyShow) {

            // Here view is the tapped row, shadowing the field, and its tag is the ViewHolder set
            // in getView. Resetting isOnlyShow before the refresh lets the next bind give the
            // marker to the first remaining unclicked row with an icon. For example, with icons on
            // rows 0 and 2, tapping row 0 moves the marker to row 2.
            ImageView itemNew = ((ViewHolder) view.getTag()).itemNew;
            itemNew.setVisibility(View.GONE);
            isOnlyShow = false;

            mMenuSortAdapter.notifyDataSetChanged();
        }

        // Type "1" only logs an event and opens no link; every other type opens the row's link.
        if ("1".equals(type)) {
            JPUmeng.getInstance().onEvent(mActivity,
                    "Leftmenu_Main_Touch");
        } else {
            Controller.openLink(link);
        }

        StatisticAgent.onEvent("click_navigation", item);

        toggleMenu();
    }

    private void toggleMenu() {
    }

    public void setBg() {
        // Three cases apply. With no stored URL, the bundled menu_bg is used. With a URL whose
        // bitmap is not yet saved locally, menu_bg is also used while the image downloads. With a
        // locally saved bitmap, the image is shown through setImgBg.
        if (TextUtils.isEmpty(ConfigPrefs.getInstance(getActivity()).getMenuLeftBgurl())){
            left_menu3.setBackgroundResource(R.drawable.menu_bg);
        }else{
            if (JPImageUtil.getBitmapFromLocal(ConfigPrefs.getInstance(getActivity()).getMenuLeftBgurl()) == null){
                left_menu3.setBackgroundResource(R.drawable.menu_bg);
                // The downloaded bitmap is only saved, keyed by its URL, and not applied here, so
                // it appears on a later setBg call once getBitmapFromLocal finds it.
                GlideImageManager.getInstance().loadImageAsBitmap(getActivity(), ConfigPrefs.getInstance(getActivity()).getMenuLeftBgurl(), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {//获得背景图url之后，将其保存在sd卡
                        JPImageUtil.saveBitToSd(bitmap, ConfigPrefs.getInstance(getActivity()).getMenuLeftBgurl());
                    }
                });
            }else{
                setImgBg();
            }
        }
    }

    public void setImgBg(){//sd卡找到图片后加载图片
        // Reads the locally saved bitmap again instead of receiving one from setBg.
        Bitmap bitmapFromLocal = JPImageUtil.getBitmapFromLocal(ConfigPrefs.getInstance(getActivity()).getMenuLeftBgurl());
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapFromLocal);
        left_menu3.setBackgroundDrawable(bitmapDrawable);
    }

    /**
     * Clicks pass through SingleClickListener to block repeated taps, and each one is dispatched
     * by view id.
     */
    class MySingleClick extends SingleClickListener {
        public MySingleClick() {
        }

        @Override
        public void singleClick(View mView) {
            // Only the search entry and the bottom buttons register this listener, so these two
            // ids are the cases that occur; toggleMenu runs after either one.
            switch (mView.getId()) {
                case R.id.leftmenu_search:
                    JPUmeng.getInstance().onEvent(mActivity,
                            "Searchactivity_Edittext_Touch");

                    JPSearchActivity.startSearchAct(mActivity, null);
                    break;
                case R.id.leftmenu_bottom_ll:
                    // The tag holds the MenuBean stored by initLeftMenuBottom; a null tag skips
                    // both the statistic and the link.
                    MenuBean bottomMenu = (MenuBean) mView.getTag(R.id.leftmenu_bottom_ll);
                    if (bottomMenu != null) {
                        StatisticAgent.onEvent(bottomMenu.getActivityname(),
                                bottomMenu.getItem());

                        // An empty link still records the statistic but opens nothing.
                        if (!TextUtils.isEmpty(bottomMenu.getLink())){
                            Controller.openLink(bottomMenu.getLink());
                        }
                    }
                    break;
            }

            toggleMenu();
        }
    }

    /**
     * Cached child views of a list row, stored as the row's tag so that recycled rows skip
     * findViewById.
     */
    static class ViewHolder {
        ImageView itemImg;
        TextView itemText;
        ImageView itemNew;
    }

    /**
     * 检测是否有未点击的栏目
     */
    public boolean canTitleLeftDotShow() {
        // Returns true at the first row that has a 'new' icon URL and has not been clicked; an
        // empty list gives false. menuList must already be set by initMenuLeftList.
        for (int i = 0; i < menuList.size(); i++) {
            String item = menuList.get(i).getItem();
            if (!TextUtils.isEmpty(menuList.get(i).getIcon()) && !ConfigPrefs.getInstance(mActivity).getItemNewHasClick(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置是否显示new标记并刷新列表
     */
    public void setItemNewShow(boolean isShow) {
        // Resetting isOnlyShow before the refresh lets getView choose the marker row again,
        // starting from the first qualifying row it binds.
        isItemNewShow = isShow;
        isOnlyShow = false;
        mMenuSortAdapter.notifyDataSetChanged();

        if (isItemNewShow) {

        }
    }

    public void checkTitleLeftRedDot() {
        canTitleLeftDotShow();
    }

    class MenuSortAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // A recycled row reuses its ViewHolder; a new row is inflated against parent without
            // being attached, then tagged with its holder.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.itemText.setSelected(false);

            } else {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity).inflate(
                        R.layout.menu_sort_lv_item, parent, false);
                viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.menu_sort_item_img);
                viewHolder.itemText = (TextView) convertView.findViewById(R.id.menu_sort_item_text);
                viewHolder.itemNew = (ImageView) convertView.findViewById(R.id.menu_sort_item_new);

                convertView.setTag(viewHolder);
            }

            menuList.get(index).getType();
            String item = menuList.get(index).getItem();
            String logoUrl = menuList.get(index).getLogo();
            String newIconUrl = menuList.get(index).getIcon();

            // default_icon_pic is passed for both fallback images of the logo.
            GlideImageManager.getInstance().displayImage(getActivity(), logoUrl, R.drawable.default_icon_pic, R.drawable.default_icon_pic, viewHolder.itemImg);

//          new,hot处理
            if (isItemNewShow && (!isOnlyShow || newShowIndex == index) && !TextUtils.isEmpty(newIconUrl) && !ConfigPrefs.getInstance(mActivity).getItemNewHasClick(item)) {
                viewHolder.itemNew.setVisibility(View.VISIBLE);
                isOnlyShow = true;
                newShowIndex = index;
                GlideImageManager.getInstance().displayImage(getActivity(), newIconUrl, R.drawable.default_icon_new, R.drawable.default_icon_new, viewHolder.itemNew);
            } else {
                // Hidden explicitly because a recycled row may still carry a visible marker from a
                // previous position.
                viewHolder.itemNew.setVisibility(View.GONE);
            }

            String title = menuList.get(index).getTitle();
            viewHolder.itemText.setText(title);
            // Selection and text colour are reset on every bind so that recycled rows never keep
            // state from another position.
            viewHolder.itemText.setSelected(false);
            viewHolder.itemText.setTextColor(getResources().getColor(R.color.common_grey_4a));
            return convertView;
        }

    }

}
