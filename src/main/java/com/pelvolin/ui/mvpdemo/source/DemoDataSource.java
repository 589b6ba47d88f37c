/*
 * Simulates a server response: it blocks the calling thread for about one second, then returns a
 * MapBean with randomly chosen status fields, so it must not be called on the main thread.
 */
package com.pelvolin.ui.mvpdemo.source;

import com.base.http.MapBean;

import java.util.Random;

/**
 * 数据源 模拟数据
 */

public class DemoDataSource {

    /**
     * 1、正常的接口请求数据
     * 2、返回Code异常 服务器维护
     * 3、返回异常Code（需要重新请求）
     * 3、没有网络
     *
     * 模拟请求结果 延时1秒 返回结果
     *
     * @return
     */
    public static MapBean loadDemoBean() {

        try {
            Thread.sleep(1 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        MapBean mapBean = new MapBean();

        /**
         * 判定HTTP请求状态（多种情况为例 可取随机数设置mapBean）
         */
        int random = new Random().nextInt(4);

        // nextInt(4) gives 0 to 3. Case 0 sets HTTP code 0 and case 1 only HTTP 200, while cases 2
        // and 3 add business codes. Name and age are added in every case.
        if(random == 0) {

            mapBean.setHttpCode(0);

        }else if(random == 1){

            mapBean.setHttpCode(200);
        }else if(random == 2){

            mapBean.setHttpCode(200);
            mapBean.setCode("1000");

        }else if(random == 3){

            mapBean.setHttpCode(200);
            mapBean.setCode("3006");
            mapBean.setMsg("服务器维护中...");

        }

        mapBean.putString("name", "张三");
        mapBean.putString("age", "33");


        return mapBean;
    }

}
