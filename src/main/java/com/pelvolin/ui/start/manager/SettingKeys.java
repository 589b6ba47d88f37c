/*
 * Holds string constants used as storage keys, split into a Cache group and a Prefs group. Each
 * value is the key under which data is saved, so changing a literal makes entries already stored
 * under the old string unreachable. No logic lives here, only constant definitions.
 */
package com.pelvolin.ui.start.manager;

public class SettingKeys {
	
	public static final class Cache{
		public static final String SETTING_CUSTOM_HD = "setting_custom_hd";
        public static final String TIME_LINE = "setting_time_line_list";
        public static final String AB_INFO_CUSTOM_HD = "ab_info_custom_hd";//自定义AB
        public static final String USERTYPE_CUSTOM_HD = "usertype_custom_hd";//自定义usertype
        
        /**
         * The three menu keys are distinct strings, so each holds its own stored value.
         */
        public static final String APP_MENU = "APP_MENU";
        public static final String PRE_APP_MENU = "PRE_APP_MENU";
        public static final String LAST_APP_MENU = "LAST_APP_MENU";
        
        public static final String SIDE_ADS = "slide_ads";//侧滑广告
        public static final String PULL_ADS = "pull_ads";//下拉刷新广告
        public static final String FULL_ADS = "setting_full_ads";//开机广告接口
        public static final String OPEN_TAG_CONTENT = "settting_open_tag_content";//接口返回的渠道更新弹窗信息
        public static final String SERVER_TIME = "server_current_time";//服务器时间
        public static final String SYSTEM_TIME = "system_current_time";//系统时间
        
        public static final String SYNC_CONFIG_SUCCESS = "sync_config_success";//config同步完成
        
        
        public static final String PRE_LOAD_URL = "pre_load_url";//预加载列表
        public static final String AB_INFO = "ab_info";  //ab
        public static final String HOT_ZIP = "hot_zip";  //热修复列表

		public static final String FULL_AD_PIC_LIST = "full_ad_pic_list";
	}
	
	/**
	 * None of these strings repeats a Cache key, so the two groups do not collide even if they are
	 * kept in one store.
	 */
	public static final class Prefs{
		public static final String UNREADNEWS_TYPE = "setting_unreadnews_type";
		public static final String UNREADNEWS_MSG	 = "setting_unreadnews_msg";
		public static final String CHANNEL_UPDATE = "setting_channel_update";
		public static final String AUTO_UPDATE_APP = "auto_update_app";
        public static final String URL_LIST = "setting_url_list";
		public static final String TOP_LOGO = "setting_top_logo";
		public static final String USE_X5WEBVIEW = "user_x5webview";

		public static final String QIMI_CONFIG = "qimi_config";
	}
}
