/*
 * Builds the side menu's entries, each with a type, link template, title and item key, and answers
 * lookups by item key. A cached list is used when it is present and not empty. Otherwise one of
 * two built-in sets is built, chosen by the app client setting and the official-version check. The
 * result is stored in the static menuList, which getLinkByItem and getTitleByItem read without
 * rebuilding it. They therefore return empty strings until getMenuLeftList has run, whereas
 * getMenuLeftBean and getLink call it again on every lookup.
 */
package com.pelvolin.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelvolin.bean.MenuBean;
import com.pelvolin.lib.R;
import com.pelvolin.manager.core.CacheManager;

import java.util.ArrayList;
import java.util.List;

public class LeftMenu {

	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static LeftMenu mInstance;
	/**
	 * Static, so the list last loaded by getMenuLeftList is shared by all lookups, whichever
	 * instance they use.
	 */
	private static ArrayList<MenuBean> menuList;
	
	/**
	 * JKY_TITLES, JKY_ITEMS, JKY_LINKS and JKY_TYPES are parallel arrays: index i of each
	 * describes the same menu entry, so an entry must be added or moved in all four together.
	 */
	private String[] JKY_TITLES = {"首页", "服装", "家居", "母婴", "美食","美妆", "鞋包配饰", "数码电器", "文体"};

	/**
	 * Has one more entry than JKY_ITEMS. Indexes 0 to 8 match the items, and the last entry is the
	 * fallback image getDefaultImg returns when the item is empty or unknown.
	 */
	private int[] JKY_LOGO = {
			R.drawable.left_menu_home,
			R.drawable.left_menu_cloth,
			R.drawable.left_menu_sofa,
			R.drawable.left_menu_baby,
			R.drawable.left_menu_food,
			R.drawable.left_menu_beauty,
			R.drawable.left_menu_shoe,
			R.drawable.left_menu_camera,
			R.drawable.left_menu_sport,
			R.drawable.left_menu_default
	};

	private String[] JKY_ITEMS = {"jiuall", "jiufushi", "jiujujia","jiumuying", "jiumeishi", "jiumeizhuang", "jiuxiebao","jiushuma", "jiuwenti"};

	/**
	 * The ${...} placeholders are left unfilled here, and the templates differ only in catname.
	 */
	public static final String APP_JIU_MAIN = "http://mapi.mall.example/goods/jiu/list?catname=all&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&fitperson=${fitperson}";
	public static final String APP_JIU_FUZHUANG = "http://mapi.mall.example/goods/jiu/list?catname=fushi&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&fitperson=${fitperson}";
	public static final String APP_JIU_JUJIA = "http://mapi.mall.example/goods/jiu/list?catname=jujia&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&fitperson=${fitperson}";
	public static final String APP_JIU_MUYING = "http://mapi.mall.example/goods/jiu/list?catname=muying&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&fitperson=${fitperson}";
	public static final String APP_JIU_MEISHI = "http://mapi.mall.example/goods/jiu/list?catname=meishi&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&fitperson=${fitperson}";
	public static final String APP_JIU_MEIZHUANG = "http://mapi.mall.example/goods/jiu/list?catname=meizhuang&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&fitperson=${fitperson}";
	public static final String APP_JIU_XIEBAO = "http://mapi.mall.example/goods/jiu/list?catname=xiebao&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&fitperson=${fitperson}";
	public static final String APP_JIU_SHUMA = "http://mapi.mall.example/goods/jiu/list?catname=shuma&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&fitperson=${fitperson}";
	public static final String APP_JIU_WENTI = "http://mapi.mall.example/goods/jiu/list?catname=wenti&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&fitperson=${fitperson}";

	private String[] JKY_LINKS = {APP_JIU_MAIN, APP_JIU_FUZHUANG, APP_JIU_JUJIA,APP_JIU_MUYING, APP_JIU_MEISHI, APP_JIU_MEIZHUANG, APP_JIU_XIEBAO,APP_JIU_SHUMA, APP_JIU_WENTI};

	/**
	 * Only the first entry of each set has type "1"; every other entry has "5".
	 */
	private String[] JKY_TYPES = {"1", "5", "5", "5", "5", "5", "5", "5", "5"};

	private String[] JP_TITLES = {"首页", "服饰折扣", "母婴折扣", "居家折扣", "美食折扣", "美妆折扣"};
	

	/**
	 * Ordered to match JP_ITEMS (baby before sofa, as mother-and-baby comes before home in the
	 * items). The last element is getDefaultImg's fallback for this set.
	 */
	private int[] JP_LOGOS = {R.drawable.left_menu_home, R.drawable.left_menu_cloth, R.drawable.left_menu_baby, R.drawable.left_menu_sofa, R.drawable.left_menu_default,R.drawable.left_menu_default, R.drawable.left_menu_default};
	

	private String[] JP_ITEMS = {"piall", "pifushi", "pimuying", "pijujia", "pimeishi", "pimeizhuang"};

	public static final String APP_ZHE_MAIN = "http://mapi.mall.example/goods/zhe/list?catname=all&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}&fitperson=${fitperson}";
	public static final String APP_ZHE_FUSHI = "http://mapi.mall.example/goods/zhe/list?catname=fushi&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}&fitperson=${fitperson}";
	public static final String APP_ZHE_JUJIA = "http://mapi.mall.example/goods/zhe/list?catname=jujia&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}&fitperson=${fitperson}";
	public static final String APP_ZHE_MUYING = "http://mapi.mall.example/goods/zhe/list?catname=muying&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}&fitperson=${fitperson}";
	public static final String APP_ZHE_MEISHI = "http://mapi.mall.example/goods/zhe/list?catname=meishi&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}&fitperson=${fitperson}";
	public static final String APP_ZHE_MEIZHUANG = "http://mapi.mall.example/goods/zhe/list?catname=meizhuang&app_name=${jpAppName}&app_version=${jpAppVersion}&platform=${jpPlatform}&goods_utype=${jpGoodsUtype}&page=${page}&utm=${jpUtm}&to_switch=${jpToSwitch}&fitperson=${fitperson}";



	/**
	 * Ordered like JP_ITEMS and JP_TITLES, so APP_ZHE_MUYING comes before APP_ZHE_JUJIA here even
	 * though the constants are declared the other way round.
	 */
	private String[] JP_LINKS = {APP_ZHE_MAIN, APP_ZHE_FUSHI, APP_ZHE_MUYING, APP_ZHE_JUJIA, APP_ZHE_MEISHI, APP_ZHE_MEIZHUANG};
	private String[] JP_TYPES = {"1", "5", "5", "5", "5", "5"};

	public static LeftMenu getInstance() {
		if (mInstance == null) {
			mInstance = new LeftMenu();
		}
		return mInstance;
	}

	public List<MenuBean> getMenuLeftList(Context mContext) {
		// Re-reads the cache on every call. A list built below is kept only in menuList and is not
		// written back to the cache.
		menuList = (ArrayList<MenuBean>) CacheManager.get("Setting_Start_menuList");
		JPLog.infoList("mymenu", "LeftMenu单例初始化  menuList =", menuList);
        if (null == menuList || menuList.isEmpty()) {
        	menuList = new ArrayList<MenuBean>();

    		// Client 0 or an official build selects the JP set; anything else selects the JKY set.
    		// getDefaultImg and getDefaultLink make the same choice, so they stay consistent with
    		// the list built here.
    		if(ConfigPrefs.getInstance(mContext).getAppClient() == 0 || Utils.getInstance().isOfficialVersion(mContext)){
    			JPLog.i("mymenu", "menu  卷皮默认左侧菜单");

    			for (int i = 0; i < JP_TITLES.length; i++) {
    				// The fourth MenuBean argument is always an empty string for built-in entries.
    				MenuBean menuLeft = new MenuBean(JP_TYPES[i], JP_LINKS[i], JP_TITLES[i], "", JP_ITEMS[i]);
    				menuList.add(menuLeft);
    			}
    			
    		} else {
    			JPLog.i("mymenu", "menu  九块邮默认左侧菜单");

    			for (int i = 0; i < JKY_TITLES.length; i++) {
    				MenuBean menuLeft = new MenuBean(JKY_TYPES[i], JKY_LINKS[i], JKY_TITLES[i], "", JKY_ITEMS[i]);
    				menuList.add(menuLeft);
    			}
    		}
        } else {
        	JPLog.i("mymenu", "menu 使用缓存");
        }
        return menuList;
	}

	/**
	 * Returns the link of the first entry whose item equals the argument. It returns "" for an
	 * empty item, an empty or not-yet-loaded menuList, or no match. For example, "pifushi" in the
	 * JP set gives APP_ZHE_FUSHI.
	 */
	public String getLinkByItem(String item){
		String link = "";
		if(!TextUtils.isEmpty(item) && !Utils.getInstance().isEmpty(menuList)){
			for(int i=0;i<menuList.size();i++){
				if(item.equals(menuList.get(i).getItem())){
					return menuList.get(i).getLink();
				}
			}
		}
		return link;
	}
	
	/**
	 * Works like getLinkByItem, but returns the title. For example, "pimuying" gives the third JP
	 * title.
	 */
	public String getTitleByItem(String item){
		String title = "";
		if(!TextUtils.isEmpty(item) && !Utils.getInstance().isEmpty(menuList)){
			for(int i=0;i<menuList.size();i++){
				if(item.equals(menuList.get(i).getItem())){
					return menuList.get(i).getTitle();
				}
			}
		}
		
		return title;
	}

	/**
	 * Looks only at the built-in items of the active set, not at the cached list. For example, in
	 * JKY mode "jiumuying" matches index 3 and gives left_menu_baby, while "abc" keeps
	 * left_menu_default.
	 */
	public int getDefaultImg(Context mContext, String item) {
        int resImg = 0;
        // This is the negation of the test in getMenuLeftList, so the JKY branch runs exactly when
        // that method builds the JKY set.
        if(ConfigPrefs.getInstance(mContext).getAppClient() != 0 && !Utils.getInstance().isOfficialVersion(mContext)){
        	// 九块邮默认左侧栏菜单logo
        	resImg = JKY_LOGO[JKY_LOGO.length-1];
        	if(!TextUtils.isEmpty(item)){
            	for(int i=0;i<JKY_ITEMS.length;i++){
            		if(JKY_ITEMS[i].equals(item)){
            			resImg = JKY_LOGO[i];
            			break;
            		}
            	}
        	}
        } else {
        	resImg = JP_LOGOS[JP_LOGOS.length-1];
        	if(!TextUtils.isEmpty(item)){
            	for(int i=0;i<JP_ITEMS.length;i++){
            		if(JP_ITEMS[i].equals(item)){
            			resImg = JP_LOGOS[i];
            			break;
            		}
            	}
        	}
        }
        
		return resImg;
	}
	
	/**
	 * Reloads the list through getMenuLeftList, so the result reflects the current cache. It
	 * returns the first non-null entry with a non-empty item equal to the argument, and returns
	 * null for a null item or no match.
	 */
	public MenuBean getMenuLeftBean(Context context, String item) {
		List<MenuBean> list = getMenuLeftList(context);
		if (null == list) {
			return null;
		}
		for (MenuBean menuBean : list) {
			if (null != menuBean && !TextUtils.isEmpty(menuBean.getItem())
					&& menuBean.getItem().equals(item)) {
				return menuBean;
			}
		}
		return null;
	}	

	/**
	 * Starts from the active set's first link, and replaces it only when a matching entry exists
	 * and has a non-empty link. An unknown item therefore leads to the home listing rather than to
	 * "".
	 */
	public String getLink(Context mContext, String item){
		String link = getDefaultLink(mContext);

		MenuBean menuBean = getMenuLeftBean(mContext,item);
		if(null != menuBean && !TextUtils.isEmpty(menuBean.getLink())){
			link = menuBean.getLink();
		}
		return link;
	}

	/**
	 * 左侧菜单默认跳转地址
	 */
	private String getDefaultLink(Context mContext){
		String link = "";
		if(ConfigPrefs.getInstance(mContext).getAppClient() == 0 || Utils.getInstance().isOfficialVersion(mContext)){
			// Index 0 of each link array is its "all" category entry.
			link = JP_LINKS[0];
		} else {	
			link = JKY_LINKS[0];
		}
		return link;
	}
}
