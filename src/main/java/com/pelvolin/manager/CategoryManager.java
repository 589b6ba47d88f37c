/*
 * Loads one page of a category's goods on a background task. doBusiness then turns the raw goods
 * in the response into adapter beans before the MapBean reaches the caller's CallBack.
 */
package com.pelvolin.manager;

import android.os.AsyncTask;

import com.pelvolin.bean.AdapterGoodsBean;
import com.pelvolin.bean.JPGoodsBean3;
import com.base.http.MapBean;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.manager.core.MyAsyncTask;
import com.pelvolin.net.CategoryNet;

import java.util.ArrayList;
import java.util.List;

public class CategoryManager {
    public static AsyncTask<Void, Void, MapBean> getCategoryList(final String catName, final int pageIndex, final int pageSize, CallBack<MapBean> callBack) {
        return new MyAsyncTask<Void, Void, MapBean>(callBack) {
            @Override
            protected MapBean doInBackground(Void... params) {
                return doBusiness(CategoryNet.requestCategoryList(catName, pageIndex, pageSize));
            }
        }.doExecute();
    }

    /**
     * Replaces the list under "brand" with AdapterGoodsBean wrappers in the same order, in the
     * same MapBean. For example, 3 JPGoodsBean3 items become 3 AdapterGoodsBean items. A null or
     * empty response, or a missing or empty list, is returned untouched.
     */
    protected static MapBean doBusiness(MapBean response) {
        if (response != null && response.size() != 0) {
            // Only the List type is checked at runtime. Each element is cast to JPGoodsBean3 when
            // it is read in the loop.
            @SuppressWarnings("unchecked")
            List<JPGoodsBean3> goods = (List<JPGoodsBean3>) response.get("brand");
            if (goods != null && goods.size() != 0) {
                List<AdapterGoodsBean> adapterBeans = new ArrayList<AdapterGoodsBean>();
                int size = goods.size();
                for (int i = 0; i < size; i++) {
                    adapterBeans.add(new AdapterGoodsBean(goods.get(i)));
                }
                response.put("brand", adapterBeans);

            }
        }
        return response;
    }

}
