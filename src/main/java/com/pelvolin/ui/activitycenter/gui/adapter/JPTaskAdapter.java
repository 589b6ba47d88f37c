/*
 * Feeds a list of tasks, binding each JPTaskBean to a recycled row through HolderView. setData
 * switches each row between two looks according to the bean's state string: an open task with its
 * icon, arrow and points reward, or a finished one with its alternate icon, the right-hand text
 * and a grey label. The list can be read and swapped through getTaskList and setTaskList.
 */
package com.pelvolin.ui.activitycenter.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.bean.JPTaskBean;

import java.util.ArrayList;

public class JPTaskAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<JPTaskBean> taskList;
	private boolean show_line;
	public JPTaskAdapter(Context context,ArrayList<JPTaskBean> list,boolean show_line) {
		mContext = context;
		taskList = list;
		this.show_line = show_line;
	}

	@Override
	public int getCount() {
		return taskList.size();
	}


	@Override
	public Object getItem(int position) {
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = null;
		HolderView holderView = null;
		if (v == null) {
			holderView = new HolderView();
			view = LayoutInflater.from(mContext)
					.inflate(R.layout.jp_task_item,null);

			holderView.icon = (ImageView) view.findViewById(R.id.jp_task_icon);
			holderView.label = (TextView) view.findViewById(R.id.jp_task_label);
			holderView.dou = (TextView) view.findViewById(R.id.jp_task_dou);
			holderView.right = (TextView) view.findViewById(R.id.jp_task_right);
			holderView.arrow = (ImageView) view.findViewById(R.id.jp_task_arrow);

			view.setTag(holderView);
		} else {
			view = v;
			holderView = (HolderView) view.getTag();
		}
		setData(holderView, position, taskList.get(position));
		return view;
	}

	/**
	 * Both branches set the visibility of all three toggled views and the label color, because
	 * recycled rows carry the previous task's settings.
	 */
	public void setData(HolderView holder, int position, JPTaskBean bean) {
		
		holder.label.setText(bean.getLabel());
		// The points text is built as "+" followed by the value and 积分, so a value of 5 shows
		// +5积分.
		holder.dou.setText("+"+bean.getDou()+"积分");
		// Only the exact string "0" counts as an open task. Any other state, including null, takes
		// the finished look.
		if("0".equals(bean.getStates())){
			holder.icon.setBackgroundResource(bean.getIcon());
			holder.right.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.VISIBLE);
			holder.dou.setVisibility(View.VISIBLE);
			holder.label.setTextColor(mContext.getResources().getColor(R.color.black));
		}else{
			holder.icon.setBackgroundResource(bean.getIcons());
			holder.right.setVisibility(View.VISIBLE);
			holder.arrow.setVisibility(View.GONE);
			holder.dou.setVisibility(View.GONE);
			holder.label.setTextColor(mContext.getResources().getColor(R.color.common_grey));
		}
	}

	public ArrayList<JPTaskBean> getTaskList() {
		return taskList;
	}

	/**
	 * Swaps the backing list without refreshing, so the caller must call notifyDataSetChanged.
	 */
	public void setTaskList(ArrayList<JPTaskBean> taskList) {
		this.taskList = taskList;
	}

	private final class HolderView {
		private ImageView icon;
		private ImageView arrow;
		private TextView label;
		private TextView dou;
		private TextView right;
	}
}
