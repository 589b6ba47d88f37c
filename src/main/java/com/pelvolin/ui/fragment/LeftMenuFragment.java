/*
 * Builds the slide-out left menu. onCreateView inflates the layout, and init wires the search bar,
 * the three footer links and the category ListView, picks the panel background, and hides footer
 * links according to preference flags. initMenuLeftList must run after the view exists, because it
 * fills menuList, which MenuSortAdapter and onItemClick both read by position. The adapter shows
 * the "new" badge on at most one row at a time, tracked through isShowFirstNewIcon and
 * newIconPosition and cleared in onItemClick, which also routes the tap by item type to home, a
 * category list or a web page.
 */
package com.pelvolin.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.bean.MenuBean;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.ui.JPMainActivity;
import com.pelvolin.ui.JPSearchResultActivity;
import com.pelvolin.ui.JPSortListActivity;
import com.pelvolin.ui.JPUserActivity;
import com.pelvolin.ui.JPWebViewActivity;
import com.pelvolin.ui.common.gui.BaseFragment;
import com.pelvolin.util.ConfigPrefs;
import com.pelvolin.util.JPImageUtil;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.LeftMenu;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.pelvolin.view.LeftMenuFlexiLayout;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.List;

public class LeftMenuFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View view;
	private Activity mActivity;
	private RelativeLayout left_menu3;
	
	private View searchLy;
	
	private BaseAdapter mMenuSortAdapter;
	private List<MenuBean> menuList;
	private ListView mListView;

	private TextView about, user, callCenter;
	private View line1, line2;
	/**
	 * These two fields keep the badge on a single row: isShowFirstNewIcon turns true when a row
	 * first shows the badge, and newIconPosition records that row, with -1 meaning no row has
	 * claimed it yet.
	 */
	private boolean isShowFirstNewIcon;
	private int newIconPosition = -1;
    private MySingleClick mSingleClick;
	private LeftMenuFlexiLayout mLeftMenuFlexiLayout;

	/**
	 * Creates a new fragment on each call; no instance is kept between calls.
	 */
	public static LeftMenuFragment getLeftMenuFragmentInstance() {
		LeftMenuFragment leftMenuFragment = null;
		if (leftMenuFragment == null) {
			leftMenuFragment = new LeftMenuFragment();
		}
		return leftMenuFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.jp_left_menu3, null);
		// The host activity is stored before init so that the click handlers and the adapter can
		// use it later.
		mActivity = getActivity();
		init();
		return view;
	}
	
    @SuppressLint("CutPasteId")
    private void init() {
		left_menu3 = (RelativeLayout) view.findViewById(R.id.left_menu3);
		searchLy = view.findViewById(R.id.jp_search_searchLy);// search
		mLeftMenuFlexiLayout = (LeftMenuFlexiLayout) view.findViewById(R.id.menu_leftMenuFlexiLayout);
		mListView = (ListView) mLeftMenuFlexiLayout.findViewById(R.id.menu_sort_listview);// 分类导航栏ListView
		about = (TextView) view.findViewById(R.id.jp_left_about);
		user = (TextView) view.findViewById(R.id.jp_left_user);
		callCenter = (TextView) view.findViewById(R.id.jp_left_call_center);
		line1 = (View) view.findViewById(R.id.jp_left_line_1);
		line2 = (View) view.findViewById(R.id.jp_left_line_2);
		// Runs only after all five footer views are found, since it changes their visibility.
		setBottom3BtnsShow();
        
        mListView.setOnItemClickListener(this);
        
        mSingleClick = new MySingleClick();
        searchLy.setOnClickListener(mSingleClick);//search
        about.setOnClickListener(mSingleClick);
        user.setOnClickListener(mSingleClick);
        callCenter.setOnClickListener(mSingleClick);
        
        // A background switch value of 1 loads the configurable image through setBg; any other
        // value uses the plain bundled background.
        if(getActivity()!=null){
            if(ConfigPrefs.getInstance(getActivity()).getBgpicSwitch()==1){
                setBg();
            }else{
                left_menu3.setBackgroundResource(R.drawable.menu_normal_bg);
            }
        }
        
        // On KitKat and later, 24dp, converted to pixels by dip2px, is added to whatever top
        // margin the layout already gave the search bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            View searchView = view.findViewById(R.id.jp_search_searchLy);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchView.getLayoutParams();
            layoutParams.topMargin += Utils.getInstance().dip2px(getActivity(), 24);
            searchView.setLayoutParams(layoutParams);
        }
    }
    
    /**
     * Routes search and footer taps by view id; the SingleClickEvent base decides which clicks
     * reach singleClick, and the second constructor passes a filter time to that base.
     */
    class MySingleClick extends SingleClickEvent {

        public MySingleClick(){
            super();
        }
        public MySingleClick(long filterTime) {
            super(filterTime);
        }

        @Override
        public void singleClick(View v) {
            switch (v.getId()) {
                // Search records both a tracking event and a navigation statistic before opening
                // the search screen.
                case R.id.jp_search_searchLy:// search
                    JPUmeng.getInstance().onEvent(mActivity, "Searchactivity_Edittext_Touch");
                    statistical.actionStatist(mActivity, "click_navigation_search", "", "");
                    JPSearchResultActivity.startSearchAct(mActivity);
                    break;
                case R.id.jp_left_user:
                    JPUmeng.getInstance().onEvent(mActivity, "Leftmenu_User_Touch");
                    JPUserActivity.startUserAct(mActivity, false);
                    break;

                case R.id.jp_left_about:
                    JPUmeng.getInstance().onEvent(mActivity, "Leftmenu_About_Touch");
                    JPWebViewActivity.startWebViewAct(mActivity, "http://m.shop.example/about/company",0,false,0);
                    break;

                // The call-center link opens the custom web view and records no tracking event,
                // unlike the other cases.
                case R.id.jp_left_call_center:
                    JPWebViewActivity.startWebViewCustomAct(mActivity, "http://m.shop.example/help/customer", 0, false, -1, "0", "", false, "");
                    break;

                default:
                    break;
            }
        }
    }
    
    /**
     * Must be called after onCreateView, since it uses mListView and mLeftMenuFlexiLayout; each
     * call replaces menuList and the adapter, rebuilding the whole list.
     */
    public void initMenuLeftList() {
        menuList = LeftMenu.getInstance().getMenuLeftList(mActivity);
        mMenuSortAdapter = new MenuSortAdapter();
        mListView.setAdapter(mMenuSortAdapter);
        JPUtils.getInstance().setOverScrollMode(mListView);
        // Sideways touches caught by the flexi layout are handed to the sliding menu's above view,
        // so a horizontal swipe over the list still moves the menu; the cast requires the host to
        // be JPMainActivity.
        mLeftMenuFlexiLayout.setCrosswiseTouchEvent(new LeftMenuFlexiLayout.CrosswiseTouchEvent() {
			@Override
			public void doTouchEvent(MotionEvent event) {
				((JPMainActivity)mActivity).getSlidingMenu().getCustomViewAbove().onTouchEvent(event);
			}
		});
    }
    
    class MenuSortAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// menuList is null until initMenuLeftList sets it, so the adapter must not be queried
			// before then.
			return menuList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null; getView and onItemClick read menuList by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder mViewHolder = null;
			
			// A recycled row reuses the holder stored in its tag, and its selection is cleared so
			// state from the previous row does not carry over.
			if(convertView != null) {
				mViewHolder = (ViewHolder)convertView.getTag();
				mViewHolder.itemText.setSelected(false);
				
			}else{
				mViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mActivity).inflate(R.layout.menu_sort_lv_item, parent, false);
				mViewHolder.itemImg = (ImageView)convertView.findViewById(R.id.menu_sort_item_img);
				mViewHolder.itemText = (TextView)convertView.findViewById(R.id.menu_sort_item_text);
				mViewHolder.itemLine = (View)convertView.findViewById(R.id.menu_sort_item_line);
				mViewHolder.itemNew = (ImageView)convertView.findViewById(R.id.menu_sort_item_new);
				convertView.setTag(mViewHolder);
			}
			
			String logoUrl = null, itemNewUrl = null, itemType = null;
			itemType = menuList.get(position).getItem();
			logoUrl = menuList.get(position).getLogo();
			itemNewUrl = menuList.get(position).getIcon();
			
			// A logo URL loads through Glide with a bundled placeholder; with no URL, a default
			// image is chosen from the item type.
			if(!TextUtils.isEmpty(logoUrl)) {
                GlideImageManager.getInstance().displayImage(getActivity(), logoUrl, com.pelvolin.sell.R.drawable.left_menu_default, com.pelvolin.sell.R.drawable.left_menu_default, mViewHolder.itemImg);
			}else{
				mViewHolder.itemImg.setImageDrawable(getResources().getDrawable(LeftMenu.getInstance().getDefaultImg(mActivity, itemType)));
			}
			
			// A row gets the badge only if it has a badge URL, its item was never clicked, and
			// either no row has claimed the badge or this is the row that did. For example, with
			// unclicked badges on rows 2 and 5, if row 2 binds first it sets newIconPosition to 2
			// and row 5 stays hidden. Showing a badge also lights the top dot on the main
			// activity.
			if((!isShowFirstNewIcon || position == newIconPosition) && !TextUtils.isEmpty(itemNewUrl) && !ConfigPrefs.getInstance(mActivity).getItemNewHasClick(itemType)) {
				mViewHolder.itemNew.setVisibility(View.VISIBLE);
				isShowFirstNewIcon = true;
				newIconPosition = position;
		    	((JPMainActivity)mActivity).setLeftTopDotShow(true);
                GlideImageManager.getInstance().displayImage(getActivity(), itemNewUrl, com.pelvolin.lib.R.drawable.left_menu_item_new, com.pelvolin.lib.R.drawable.left_menu_item_new, mViewHolder.itemNew);
				
			}else{
				mViewHolder.itemNew.setVisibility(View.GONE);
			}

			String itemTitle = menuList.get(position).getTitle();
			mViewHolder.itemText.setText(itemTitle);
			
			// The two all-category item types get the app's accent color; every other type gets
			// the white text color.
			if("jiuall".equals(itemType) || "piall".equals(itemType)) { // "所有分类"
				mViewHolder.itemText.setTextColor(getResources().getColor(R.color.common_app));
			}else{
				mViewHolder.itemText.setSelected(false);
				mViewHolder.itemText.setTextColor(getResources().getColor(com.pelvolin.lib.R.color.jp_left_menu_white90));
			}
			
			return convertView;
		}
		
	}
    
	/**
	 * Caches a row's subviews in its tag so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView itemImg, itemNew;
		TextView itemText;
		View itemLine;
	}
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        String tpye = menuList.get(position).getType(); // 1 -> 首页； 5 -> 子分类； 4 -> webview页
        String link = menuList.get(position).getLink();
        String title = menuList.get(position).getTitle();
        String item = menuList.get(position).getItem();//分类的唯一标识
        
        // The click is saved under the item key first, so the next bind of this row keeps its
        // badge hidden.
        ConfigPrefs.getInstance(mActivity).setItemNewHasClick(item, true);
        
        // Hiding the badge, clearing the flag and refreshing lets the next unclicked badged row
        // claim the badge on rebind. The dot is turned off here and is turned back on by getView
        // if such a row binds.
        if(isShowFirstNewIcon) {
        	ViewHolder holder = (ViewHolder)view.getTag();
        	holder.itemNew.setVisibility(View.GONE);
        	isShowFirstNewIcon = false;
        	mMenuSortAdapter.notifyDataSetChanged();
        	if(!isShowFirstNewIcon) {
            	((JPMainActivity)mActivity).setLeftTopDotShow(false);
            }
        }
        
		// Type 1 only closes the side menu. Type 5 opens a category list with the item's title,
		// link and key. Type 4 opens the link in a web view. Other types do nothing apart from the
		// statistic below.
		if("1".equals(tpye)) { //首页
			JPUmeng.getInstance().onEvent(mActivity, "Leftmenu_Main_Touch");
			((JPMainActivity)mActivity).toggle();//关闭侧边栏
			
		} else if("5".equals(tpye)) { //分类
		    if("jiufushi".equals(item)){//服饰
		      JPUmeng.getInstance().onEvent(mActivity, "Leftmenu_Cloth_Touch");
		    } else if("jiumuying".equals(item)){//母婴
              JPUmeng.getInstance().onEvent(mActivity, "Leftmenu_Muying_Touch");
            } else if("jiujujia".equals(item)){//居家
              JPUmeng.getInstance().onEvent(mActivity, "Leftmenu_Sofa_Touch");
            } else if("jiuqita".equals(item)){//其他
              JPUmeng.getInstance().onEvent(mActivity, "Leftmenu_Sofa_Touch");
            }
		    JPSortListActivity.startSortListAct(mActivity, title, link, item);
		} else if("4".equals(tpye)) { //webview页
			JPWebViewActivity.startWebViewAct(mActivity, link,0,false,5);
		}
		// The navigation statistic is recorded for every click, whatever the type.
		statistical.actionStatist(mActivity, "click_navigation", item, "");
	}
    
    /**
     * 设置背景图片
     */
    public void setBg(){
        
        // An empty stored URL means no custom background. Otherwise a bitmap is looked up locally
        // under that URL. If none is found, the bundled background shows now and the downloaded
        // bitmap is saved, so a later setBg call finds and applies it; this call never shows the
        // downloaded image.
        if(!TextUtils.isEmpty(ConfigPrefs.getInstance(getActivity()).getMenuLeftBgurl())){ // local img
            Bitmap bitmap = JPImageUtil.getBitmapFromLocal(ConfigPrefs.getInstance(getActivity()).getMenuLeftBgurl());
            if(bitmap==null){ // No exist
                left_menu3.setBackgroundResource(com.pelvolin.lib.R.drawable.menu_bg);
                GlideImageManager.getInstance().loadImageAsBitmap(getActivity(), ConfigPrefs.getInstance(getActivity()).getMenuLeftBgurl(), new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        JPImageUtil.saveBitToSd(bitmap, ConfigPrefs.getInstance(getActivity()).getMenuLeftBgurl());
                    }
                });
            }else{ // Exist
                setImgBg();
            }
        }else{ // No exist
            left_menu3.setBackgroundResource(com.pelvolin.lib.R.drawable.menu_bg);
        }
    }
       
    /** Updates the menu background when the menu is opened from the search screen. */
    public void reSetMoreBg() {
        // Both re-set methods just run setBg again, which picks up an image saved since the
        // previous call.
        setBg();
    }

    /** Updates the menu background when the menu is opened from the points mall. */
    public void reSetIntegralBg() {
        setBg();
    }

    /**
     * 设置侧边栏背景资源
     */
    public void setImgBg(){
        // Reads the bitmap from local storage again; setBg calls this only after a local read
        // under the same URL returned a bitmap.
        Bitmap bitmap = JPImageUtil.getBitmapFromLocal(ConfigPrefs.getInstance(getActivity()).getMenuLeftBgurl());
        Drawable drawable = new BitmapDrawable(bitmap);
        left_menu3.setBackgroundDrawable(drawable);
    }
    
    /** 
     * 是否显示底部的三个按钮
     */
    public void setBottom3BtnsShow() {
    	// Each footer link shows only when its preference flag is 1. line1 stays visible only when
    	// both user and about show. line2 stays visible only when the call-center link shows and
    	// at least one of the other two does. For example, user off with about and mall on hides
    	// user and line1 but keeps line2. This method only hides views, which is why
    	// resetBottom3BtnsShow makes them visible first.
    	boolean isUserShow = false, isAboutShow = false, isMallShow = false;
    	if(prefs.getLeftPersonalCenter() == 1) {
    		isUserShow = true; // 显示
    	}
    	if(prefs.getAboutPelvolin() == 1) {
    		isAboutShow = true; // 显示
    	}
    	if(prefs.getMall() == 1) {
    		isMallShow = true;  // 显示
    	}
    	
    	if(!isUserShow){
    		user.setVisibility(View.GONE);
    	}
    	
    	if(!isAboutShow) {
    		about.setVisibility(View.GONE);
    		line1.setVisibility(View.GONE);
    	}else{
    		if(!isUserShow){
    			line1.setVisibility(View.GONE);
    		}
    	}

    	if(!isMallShow) {
    		callCenter.setVisibility(View.GONE);
    		line2.setVisibility(View.GONE);
    	}else{
    		if(!isAboutShow && !isUserShow){
    			line2.setVisibility(View.GONE);
    		}
    	}
    }
    
    /**
     * Makes all bottom buttons visible again, then reapplies setBottom3BtnsShow()
     */
    public void resetBottom3BtnsShow() {
    	user.setVisibility(View.VISIBLE);
		about.setVisibility(View.VISIBLE);
		callCenter.setVisibility(View.VISIBLE);
		
		line1.setVisibility(View.VISIBLE);
		line2.setVisibility(View.VISIBLE);
		setBottom3BtnsShow();
    }
    
}
