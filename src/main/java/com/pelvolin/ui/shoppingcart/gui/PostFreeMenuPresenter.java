/*
 * Loads a menu list on start and, when asked, post info for one entry, using two independent
 * CartTaskLoader tasks. Each task has its own handler, created on first use and reused. The menu
 * handler switches the content to layer 1, shows the list and the first entry's post text. The
 * text handler removes the overlay and passes post_text, post_mark and shop_name to the view.
 * Either load is skipped while its previous task has not finished.
 */
package com.pelvolin.ui.shoppingcart.gui;

import com.base.http.ContentLayout2;
import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.pelvolin.ui.favor.bean.IconBean;
import com.pelvolin.ui.shoppingcart.bean.PostFreeMenuBean;
import com.pelvolin.ui.shoppingcart.presenter.CartTaskLoader;

import java.util.List;

public class PostFreeMenuPresenter implements CartGoodsContract.PostFreePresenter {
    private MyAsyncTask menuTask;
    private MyAsyncTask textTask;
    private MenuResponseHandler menuHandler;
    private TextResponseHandler textHandler;
    private CartGoodsContract.PostFreeView view;

    public PostFreeMenuPresenter(CartGoodsContract.PostFreeView view) {
        this.view = view;
    }

    private void loadPostText(boolean showView, String postTypeId, String postId, String shopId) {
        if (textTask == null || MyAsyncTask.Status.FINISHED.equals(textTask.getStatus())) {
            // requestPostText always passes true, so overlay 0 covers the content until a response
            // arrives.
            if (showView) view.getContent().showOverlay(0);
            if (textHandler == null) {
                textHandler = new TextResponseHandler(view.getContent());
            }
            textTask = CartTaskLoader.loadCartItems(postTypeId, postId, shopId, textHandler);
        }
    }

    private void loadMenu(boolean showEmptyView) {
        if (menuTask == null || MyAsyncTask.Status.FINISHED.equals(menuTask.getStatus())) {
            // start passes true, so the content shows layer 0 until the menu response arrives.
            if (showEmptyView) view.getContent().setViewLayer(0);
            if (menuHandler == null) {
                menuHandler = new MenuResponseHandler(view.getContent());
            }
            menuTask = CartTaskLoader.loadCart(menuHandler);
        }
    }

    @Override
    public void start() {
        loadMenu(true);
    }

    @Override
    public void requestPostText(String postTypeId, String postId, String shopId) {
        loadPostText(true, postTypeId, postId, shopId);
    }

    private class MenuResponseHandler extends LayoutCallback {

        public MenuResponseHandler(ContentLayout2 contentLayout) {
            super(contentLayout);
        }

        @Override
        public void handleResponse(String code, MapBean result) {
            if ("1000".equals(code)) {
                List<PostFreeMenuBean> menuList = (List<PostFreeMenuBean>) result.getOfType("menu");
                if (menuList != null && menuList.size() > 0) {
                    iContentLayout.setViewLayer(1);
                    setSwitchLayer(false);
                    view.showMenu(menuList);
                    // The first menu entry's post text is shown as the default selection.
                    view.showPostText(menuList.get(0).getPostText());
                } else {
                    // A code 1000 response with no entries shows the empty state; any other code
                    // goes to the error handling.
                    handleEmpty();
                }
            } else {
                handleError();
            }
        }
    }

    private class TextResponseHandler extends LayoutCallback {

        public TextResponseHandler(ContentLayout2 contentLayout) {
            super(contentLayout);
        }

        @Override
        public void handleResponse(String code, MapBean result) {
            // The overlay is removed for every response; responses other than code 1000 change
            // nothing else.
            iContentLayout.hideOverlay(0);
            if ("1000".equals(code)) {
                String postText = result.getString("post_text");
                IconBean postMark = (IconBean) result.getOfType("post_mark");
                String shopName = result.getString("shop_name");
                view.showPostInfo(postText, postMark, shopName);
            }
        }
    }

}
