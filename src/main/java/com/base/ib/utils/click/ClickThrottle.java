package com.base.ib.utils.click;

/**
 * 
 * @ClassName: ClickThrottle 
 * @Description: click节流类
 */
public class ClickThrottle {

	private static long lastClickTime;
	
	/** 
	 * 判断距上次调用是否在间隔时间内，并记录本次调用时间
	 * @param time 间隔时间
	 * @return 在间隔时间内返回true
	 */  
	public static boolean checkWithinInterval(long time) {
	    boolean isFastClick  =  (System.currentTimeMillis() - lastClickTime) < time;
	    lastClickTime = System.currentTimeMillis();
	    return isFastClick;
	}

}
