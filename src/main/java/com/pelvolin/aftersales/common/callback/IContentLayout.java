/*
 * Contract for a view with several layers keyed by the LAYER_ constants 0 to 5; ContentCallback
 * fetches layers with getView and switches between them with setViewLayer.
 */
package com.pelvolin.aftersales.common.callback;

import android.view.View;

public interface IContentLayout {

    int LAYER_LOADING = 0;          // 加载界面
    int LAYER_CONTENT = 1;          // 内容界面
    int LAYER_EMPTY = 2;            // 空界面
    int LAYER_SERVER_ERROR = 3;     // 服务器错误界面
    int LAYER_NETWORK_ERROR = 4;    // 网络错误界面
    int LAYER_NO_NETWORK = 5;       // 没有网络界面

    View getView(int key);

    void setViewLayer(int key);

    void showViewLayer(int key);

    void hideViewLayer(int key);

}
