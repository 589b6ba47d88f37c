package com.pelvolin.ui.order.iView;

import com.pelvolin.ui.common.util.rxviewhelper.IBaseView;
import com.pelvolin.ui.goodslist.bean.AdapterGoodsBean;
import com.pelvolin.ui.order.bean.NewOrderDataBean;
import com.pelvolin.ui.order.bean.NewOrderItemBean;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;

import java.util.List;
import java.util.Map;

/**
 * View contract for the order list screen. The host is an RxActivity and the content container is
 * a ContentLayout.
 */
public interface IOrderListView extends IBaseView<RxActivity, ContentLayout> {

	/**
	 * 刷新成功或失败数据
	 * 
	 * @param isSuc
	 */
	void loadDataEnd(boolean isSuc);

	/**
	 * 设置列表数据
	 * 
	 * @param type
	 * @param data
	 * @param msg
	 */
	void setViewData(int type, List<NewOrderItemBean> data, String msg);

	/**
	 * 设置错误标题
	 * 
	 * @param result
	 */
	void setEmptyViewTip(String result);

	/**
	 * 设置顶部筛选数据
	 * 
	 * @param menu_list
	 */
	void addHeadFilterView(List<NewOrderDataBean.MenuBean> menu_list);

	/**
	 * 设置显示筛选文本
	 * 
	 * @param result
	 */
	void setShowOrderFilterInfo(String result);

	/**
	 * 设置title
	 * 
	 * @param result
	 */
	void setTitleText(String result);

	/**
	 * 显示推送提醒
	 * 
	 * @param hashMap
	 */
	void showNotiView(Map<String, String> hashMap);

	/**
	 * 显示淘宝订单
	 */
	void setTaobaoView();

	/**
	 * 设置推荐商品
	 * 
	 * @param data
	 */
	void setRecommendGoods(List<AdapterGoodsBean> data);

	/**
	 * Takes the same filter menu list type as addHeadFilterView.
	 */
	void setEmptyViewHeaderShow(List<NewOrderDataBean.MenuBean> menu_list);
}
