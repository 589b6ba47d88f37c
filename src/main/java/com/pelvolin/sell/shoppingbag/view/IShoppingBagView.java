/*
 * Declares the calls a shopping-bag screen takes: bag data, coupon and footer text, add-button
 * state for one item row, and which content layer is shown.
 */
package com.pelvolin.sell.shoppingbag.view;

import com.pelvolin.sell.bean.JPShoppingBag;

/**
 * 购物车接口
 */
public interface IShoppingBagView {
    
	public void setTaoBaoCarState(boolean is_pull_from_taobao);
	
    public void loadShoppingListDataEnd();
    
    public void setViewData(JPShoppingBag itemBean);
    
    public void setCouponInfo(int type, String des);
    
    public void setBootmViewData(boolean is_more, String des);

    public void setAddButtonEnable(SellShoppingBagItemView view);
    
	public void setNowContentViewLayer(int layer);

}
