/*
 * Lists preview entries, each either goods or a special, under group headers for a group-header
 * grid view. The list and the row binding helpers come from JPList2Adapter. getView picks goods or
 * special binding by each entry's type, and goods rows get a collect icon and a tap path that
 * depends on is_jump, login and push settings. countGroupService has to be run over each page of
 * data to build groupItemCounts, which getNumHeaders, getCountForHeader and getHeaderView read.
 */
package com.pelvolin.adapter;

import android.app.Activity;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvolin.bean.GroupItem;
import com.pelvolin.bean.JPGoodsBean3;
import com.pelvolin.bean.JPListResultBean;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.ui.JPAPP;
import com.pelvolin.ui.JPTbInfoActivity;
import com.pelvolin.ui.JPUserLoginActivity;
import com.pelvolin.util.FavorUtil;
import com.pelvolin.view.groupgridview.GroupHeadersBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.ArrayList;
import java.util.List;

/****
 * 预告列表详情适配器
 *
 */
public class YuGaoListAdapter extends JPList2Adapter implements GroupHeadersBaseAdapter {

	/**
	 * One GroupItem per header in display order, each holding a title and an item count.
	 */
	private List<GroupItem> groupItemCounts;
	/**
	 * goods_type of the group currently open for counting; it starts empty.
	 */
	private String mType;
	/**
	 * Holder of the row bound most recently; each getView call overwrites it.
	 */
	private ListItemView listItemView;

	public YuGaoListAdapter(Activity mContext, List<JPListResultBean> list,DisplayImageOptions options, boolean allowed) {
		super(mContext, list, options, allowed);
		groupItemCounts = new ArrayList<GroupItem>();
		mType = "";
	}

	@Override
	public View getView(int position, View mView, ViewGroup group) {

		if (mView == null) {
			mView = layoutInflater.inflate(R.layout.jp_zhe_info, null);
			listItemView = initView(mView);

		} else {
			listItemView = (ListItemView) mView.getTag();
			if (listItemView == null) {
				mView = layoutInflater.inflate(R.layout.jp_zhe_info, null);

				listItemView = initView(mView);
			}
		}

		if (listItemView != null) {
			// Reset on every bind, before the goods or special branch runs.
			paddingTopAndBottom = false;
			JPListResultBean result = null;
			// A position past the end leaves result null, and the row is returned without binding.
			if (position < list.size()) {
				result = list.get(position);
			}
			if(result!=null&&result.getType()==0){
				listItemView.collectImg.setVisibility(View.VISIBLE);
				final JPGoodsBean3 goods = result.getGoods();

				setGoodsAttribute(listItemView, mView, goods);
				
				// Favourite state is read on each bind by goods_id, so a reused row shows the
				// state of the goods it holds now.
				final boolean isCollected = FavorUtil.getInstance().isFavorite(mContext, goods.getGoods_id());
				if (isCollected) {
					listItemView.collectImg.setBackgroundResource(R.drawable.goods_collected);
				}else{
					listItemView.collectImg.setBackgroundResource(R.drawable.goods_collect);
				}
				// 添加商品列表点击事件
				listItemView.jp_layout.setOnClickListener(new SingleClickEvent(listItemView) {
					@Override
					public void singleClick(View view) {
						// is_jump "1" opens the detail page; any other value, including empty,
						// goes to the collect flow.
						if (!TextUtils.isEmpty(goods.getIs_jump()) && goods.getIs_jump().equals("1")) {
							// 跳转
							JPTbInfoActivity.startTbinfoAct(mContext, goods);
						} else {
							// viewObject is cast back to the row holder to reach this row's
							// collect icon.
							ListItemView itemViewObj = (ListItemView)viewObject;
							// Java binds the first else to the inner if. Logged in with push on
							// saves the favourite on this row's icon; logged in with push off
							// opens the push setting with the goods status; not logged in opens
							// the login screen.
							if(JPAPP.isLogin)
							if (JPAPP.isPushMsg) {
								FavorUtil.getInstance().collectSave(mContext, goods, itemViewObj.collectImg);
								
							}else {
								FavorUtil.getInstance().openPushNoticeSetting(mContext,goods.getStatus());
							}else{
								try {
									JPUserLoginActivity.startUserLoginActivity(mContext);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					}

					
				});
			}else if(result!=null&&result.getType()==1){
				// Type 1 entries are bound as specials; any other type leaves the row unbound.
				setSpecialAttribute(listItemView, mView, result.getSpecial());		
			}
		}

		return mView;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// A new header view is inflated on every call and convertView is ignored; the compound
		// drawables are cleared so the title shows no icons.
		View view = layoutInflater.inflate(R.layout.jky_group_item, null);
		TextView title = (TextView) view.findViewById(R.id.groupItemTitle);
		title.setText(groupItemCounts.get(position).getGroupTitle());
		title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		return view;
	}

	
	
	@Override
	public int getViewTypeCount() {
		// With a single view type, any row can be recycled for any entry type, so each bind has to
		// reset whatever it changes.
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public boolean isEmpty() {
		// Always false, even when the list has no entries.
		return false;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every position is disabled, so the list does not dispatch item clicks; taps reach only
		// the listeners set on jp_layout.
		return false;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getCount() {
		// One row per entry, unlike the two-column adapter.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void addMore(JPListResultBean bean) {
		// Does not touch the group counts; countGroupService must be run on the new data for the
		// headers to include it.
		list.add(bean);
	}
	
	

	@Override
	public int getNumHeaders() {
		return groupItemCounts.size();
	}

	@Override
	public int getCountForHeader(int header) {
		// A header index past the end gives a count of 0 instead of throwing.
		return header >= groupItemCounts.size() ? 0 : groupItemCounts.get(
				header).getItemCount();
	}
	
	public void clearGroupItems() {
		groupItemCounts.clear();
	}
	
	/**
	 * Goods are split into header groups by goods_type. A new group starts whenever a type of 1, 2
	 * or 3 differs from the type of the goods before it; otherwise the goods is counted into the last
	 * group. Types 2,2,3,2 give 9.9包邮 (2), 19.9包邮 (1), 9.9包邮 (1). mType carries over between
	 * calls, so the next page continues the last group, and clearGroupItems does not reset it.
	 */
	public void countGroupService(List<JPListResultBean> currDataList){
		if(currDataList!=null){
		for (int i = 0; i < currDataList.size(); i++) {
			JPListResultBean result = currDataList.get(i);

			// instanceof is false for null, so entries without goods, such as specials, are
			// counted into no group.
			if (result.getGoods() instanceof JPGoodsBean3) {

				JPGoodsBean3 gBean = result.getGoods();
				String type = gBean.getGoods_type();
				if (!TextUtils.isEmpty(type) && !type.equals(mType)) {
					String title = "";
					GroupItem gItem = null;
					if("2".equals(type)){
						title="9.9包邮";
						gItem = new GroupItem(title);
					}else if("3".equals(type)){
						title="19.9包邮";
						gItem = new GroupItem(title);
					}else if("1".equals(type)){
						title = "卷皮1折包邮";
						gItem = new GroupItem(title);
					}
					// A non-empty type other than 1, 2 or 3 is counted into the last group and
					// leaves mType unchanged.
					if (gItem == null) { upItemCount(); continue; }
					gItem.totalItemCount(); //计数器
					
					groupItemCounts.add(gItem);
					
					// Recording the type makes the following goods of the same type fall to
					// upItemCount.
					mType = type;
				}else {
					upItemCount();
				}
			}
		}
		}
	}
	private void upItemCount(){
		// Before any group exists, the goods is not counted anywhere.
		if(groupItemCounts!=null&&groupItemCounts.size()>0)
		groupItemCounts.get(groupItemCounts.size()-1).totalItemCount();//计数器
	}

	public List<GroupItem> getGroupItemCounts() {
		return groupItemCounts;
	}

	public String getmType() {
		return mType;
	}

	/**
	 * Setting it to an empty string makes the next goods with type 1, 2 or 3 open a new group,
	 * even if its type matches the last group.
	 */
	public void setmType(String mType) {
		this.mType = mType;
	}

	


}
