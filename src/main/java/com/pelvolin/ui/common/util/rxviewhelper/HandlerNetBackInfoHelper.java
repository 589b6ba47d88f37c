package com.pelvolin.ui.common.util.rxviewhelper;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.base.http.MapBean;
import com.pelvolin.util.JPUtils;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;

import java.util.List;
import java.util.Map;

/**
 * 对返回的mapBean 处理辅助类
 */
public class HandlerNetBackInfoHelper {

//--------------------------服务端返回错误处理----------------------------------

    /**
     * 网络加载错误的时候,根据httpCode返回对应的显示布局
     * @param context 未使用
     * @param httpCode 自定义的HttpCode
     * @return 布局层级:1 成功;5 没有网络;4 服务器问题;3 其他错误
     */
    public static int getHandleHttpCodeToLayou(Context context, int httpCode){
        // The order matters. A 200 returns 1 even when offline, and offline outranks code 0. For
        // example, httpCode 0 with no network returns 5, not 4.
        if (200 == httpCode) {
            //成功
            return 1;
        }else if (!Utils.getInstance().isNetWorkAvailable()){
            //没有网络
            return 5;
        }else if (httpCode == 0){
            //服务器问题
            return 4;
        }else{
            return 3;
        }
    }

    /**
     * 通过网络返回的httpCode和布局显示对应的View
     * 默认布局显示 不是200 = 3 ;  0(返回0) = 服务器问题 4 ; 无网络 5
     * @param httpCode 自定义的HttpCode
     * @param nowLayerShow 当前显示布局
     * @param LayoutDefult 自定义显示的布局层级,-1000时使用默认布局
     * @return 不是200且已设置显示布局时返回true
     */
    public static <E extends ContentLayout> boolean getIsHandleHttpCodeToLayouForDefult(E nowLayerShow, int httpCode,int LayoutDefult){
        return getIsHandleHttpCodeToLayout(nowLayerShow, httpCode,LayoutDefult);
    }
    /**
     * 通过网络返回的httpCode和布局显示对应的View
     * 默认布局显示 不是200 = 3 ;  0(返回0) = 服务器问题 4 ; 无网络 5
     * @param httpCode 自定义的HttpCode
     * @param nowLayerShow 当前显示布局
     * @return 不是200且已设置显示布局时返回true
     */
    public static <E extends ContentLayout> boolean getIsHandleHttpCodeToLayout(E nowLayerShow, int httpCode){
        return getIsHandleHttpCodeToLayout(nowLayerShow,httpCode,-1000);
    }


    /**
     * 通过网络返回的httpCode和布局显示对应的View
     * 默认布局显示 不是200 = 3 ;  0(返回0) = 服务器问题 4 ; 无网络 5
     * @param httpCode 自定义的HttpCode
     * @param nowLayerShow 当前显示布局
     * @param DefultLayerShow 自定义显示的布局层级,-1000时使用默认布局
     * @return 不是200且已设置显示布局时返回true
     */
    private static <E extends ContentLayout> boolean getIsHandleHttpCodeToLayout(E nowLayerShow, int httpCode,int DefultLayerShow){
        // The checks run in the same order as getHandleHttpCodeToLayou. A custom layer other than
        // -1000 replaces the default 5, 4 or 3 in every failure case. For example, 2 with httpCode
        // 500 while online shows layer 2 and returns true.
        if (200 == httpCode) {
            return false;
        }else if (!Utils.getInstance().isNetWorkAvailable()){
            //没有网络
            if(nowLayerShow!=null){
                if(DefultLayerShow!=-1000){//自定义布局显示
                    nowLayerShow.setViewLayer(DefultLayerShow);
                }else{//使用默认布局显示
                    nowLayerShow.setViewLayer(5);
                }
                return true;
            }
        }else if (httpCode == 0){
            //服务器问题
            if(nowLayerShow!=null){
                if(DefultLayerShow!=-1000){//自定义布局显示
                    nowLayerShow.setViewLayer(DefultLayerShow);
                }else{//使用默认布局显示
                    nowLayerShow.setViewLayer(4);
                }
                return true;
            }
        }else{
            if(nowLayerShow!=null){
                if(DefultLayerShow!=-1000){//自定义布局显示
                    nowLayerShow.setViewLayer(DefultLayerShow);
                }else{//使用默认布局显示
                    nowLayerShow.setViewLayer(3);
                }
                return true;
            }
        }
        // This is reached for a failure code only when nowLayerShow is null, so a failure with no
        // layout returns false, the same as a 200.
        return false;
    }

    /**
     *
     * @param value 有网络时提示的内容
     * @param httpCode 自定义的HttpCode
     * @return 是否不是200
     */
    public static boolean handleHttpCodeShowToast(Context context,String value,int httpCode){
        // Every non-200 code returns true. The toast shows value while online and the network
        // error string while offline.
        if (200 == httpCode) {
            //成功
            return false;
        }else if (Utils.getInstance().isNetWorkAvailable()){
            //有网络
            JPUtils.getInstance().showShort(value);
        }else{
            JPUtils.getInstance().showShort(com.pelvolin.ui.R.string.network_error);
        }
        return true;
    }

    /**
     *
     * @param data 解析后的data
     * @param <T>
     * @return 1 有数据;2 空数据
     */
    public static <T>int getHandleDataToLayou(T data){
        // Only a null, an empty List or an empty Map counts as empty. Any other object, such as an
        // empty array, returns 1.
        if(data!=null){
            if(data instanceof List){
                if(!((List) data).isEmpty()){
                    return 1;
                }
            }else if(data instanceof Map){
                if(!((Map) data).isEmpty()){
                    return 1;
                }
            }else{
                return 1;
            }
        }
        return 2;
    }

    /**
     * 共onstentContentLayout处理解析后的data是否为null或者empty,
     * @param contentLayout 显示布局对象
     * @param emptyValue 显示值
     * @param data 解析后的data
     * @return 是否空数据
     */
    public static <E,R extends ContentLayout> boolean isHanderDataEmptyForContentLayout(R contentLayout, String emptyValue, E data){
        // A null contentLayout returns false even for empty data. The empty text is replaced only
        // when emptyValue is non-empty; otherwise layer 2 keeps its current text.
        if(getHandleDataToLayou(data) == 2
                && contentLayout != null){
            contentLayout.setViewLayer(2);
            if(!TextUtils.isEmpty(emptyValue)){
                // Layer 2's view must hold tv_main as a TextView, or this cast throws.
                TextView emptyText = (TextView) contentLayout.getLayerView(2).findViewById(com.pelvolin.ui.R.id.tv_main);
                if(emptyText != null){
                    emptyText.setText(emptyValue);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 共onstentContentLayout处理解析后的MapBean code是否为1000,
     * @param contentLayout 显示布局对象
     * @param mapBean 服务器返回的实体
     * @return 是否数据错误
     */
    public static <T extends ContentLayout> boolean isHanderNotSucessContentLayout(T contentLayout,MapBean mapBean){
        //数据接口返回值不是1000，数据错误
        if(!"1000".equals(mapBean.getCode())
                && contentLayout!=null){
            // Any code other than "1000", including a null one, selects layer 3. mapBean must not
            // be null, and a null contentLayout returns false whatever the code is.
            contentLayout.setViewLayer(3);
            if(!TextUtils.isEmpty(mapBean.getMsg())) {
                TextView errorText = (TextView) contentLayout.getLayerView(3).findViewById(com.pelvolin.ui.R.id.errorText);
                if (errorText != null) {
                    errorText.setText(mapBean.getMsg());
                }
            }
            return true;
        }
        return false;
    }

//--------------------------服务端返回错误处理----------------------------------
}
