/*
 * Simulates a network call: it blocks the calling thread for about a second, then returns a
 * MapBean with one of four randomly chosen status outcomes, always carrying the same name and age
 * entries.
 */
package com.pelvolin.ui.mvpdemo.net;

import com.base.http.MapBean;

import java.util.Random;

public class MvpDemoNet {
    public static MapBean getData() {
        try {
            // An interrupt only prints the stack trace, and the result is still built and
            // returned.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        MapBean mapBean = new MapBean();
        // nextInt(4) yields 0 to 3 with equal odds, and each value matches exactly one branch
        // below.
        int ran = new Random().nextInt(4);
        if (ran == 0) { //网络错误
            mapBean.setHttpCode(0);
        } else if (ran == 1) {
            mapBean.setHttpCode(200);
        } else if (ran == 2) {
            mapBean.setHttpCode(200);
            mapBean.setCode("1000");
        } else if (ran == 3) {//服务器错误
            mapBean.setHttpCode(200);
            mapBean.setCode("3006");
            mapBean.setMsg("服务器维护中...");
        }
        mapBean.putString("name", "张三");
        mapBean.putString("age", "33");
        return mapBean;
    }
}
