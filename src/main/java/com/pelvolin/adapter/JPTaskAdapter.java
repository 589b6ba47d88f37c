/*
 * Feeds a list view with one row per JPTaskBean in taskList. Recycled rows reuse a HolderView kept
 * in the view's tag, so each inflated row looks up its child views only once. getView binds the
 * icon, label and point reward. It then styles the row by the bean's states value and decides
 * whether the bottom divider shows, using show_line and the row's position. Callers share the list
 * reference through getTaskList and setTaskList.
 */
package com.pelvolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.bean.JPTaskBean;
import com.ixrevia.jiukuaiyou.ui.R;

import java.util.ArrayList;

public class JPTaskAdapter extends JPBaseAdapter {

	private Context mContext;
	private ArrayList<JPTaskBean> taskList;
	/**
	 * When true, every row shows its divider. When false, only the last row hides it.
	 */
	private boolean show_line = false;

	public JPTaskAdapter(Context context, ArrayList<JPTaskBean> taskList, boolean show_line) {
		this.mContext = context;
		this.taskList = taskList;
		this.show_line = show_line;
	}

	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the JPTaskBean stored at it.
		return position;
	}

	@Override
	public long getItemId(int positon) {
		return positon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holderView = null;
		if (convertView == null) {
			holderView = new HolderView();
			// Inflated with a null parent, so the item root's layout params are not resolved
			// against the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.jp_task_item, null);
			holderView.icon = (ImageView) convertView.findViewById(R.id.jp_task_icon);
			holderView.label = (TextView) convertView.findViewById(R.id.jp_task_label);
			holderView.dou = (TextView) convertView.findViewById(R.id.jp_task_dou);
			holderView.right = (TextView) convertView.findViewById(R.id.jp_task_right);
			holderView.arrow = (ImageView) convertView.findViewById(R.id.jp_task_arrow);
			holderView.line = (View) convertView.findViewById(R.id.jp_task_line);
			// The holder is kept as the tag so later reuses of this view skip the findViewById
			// calls.
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}

		final JPTaskBean item = taskList.get(position);
		holderView.icon.setBackgroundResource(item.getIcon());
		holderView.label.setText(item.getLabel());
		// The first row never shows a points text, whatever its dou value is.
		if (position == 0) {
			holderView.dou.setText("");
		} else {
			// For example, a dou of 5 gives "+5积分", which reads "plus 5 points".
			holderView.dou.setText("+" + item.getDou() + "积分");
		}
		// Both branches set all three views' visibility and the label color. A recycled row keeps
		// whatever the previous bean set, so each value must be written every time.
		if ("0".equals(item.getStates())) {
			holderView.right.setVisibility(View.GONE);
			holderView.arrow.setVisibility(View.VISIBLE);
			holderView.dou.setVisibility(View.VISIBLE);
			holderView.label.setTextColor(mContext.getResources().getColor(com.pelvolin.lib.R.color.black));
		} else {
			holderView.right.setVisibility(View.VISIBLE);
			holderView.arrow.setVisibility(View.GONE);
			holderView.dou.setVisibility(View.GONE);
			holderView.label.setTextColor(mContext.getResources().getColor(R.color.common_grey));
		}

		if (show_line) {
			holderView.line.setVisibility(View.VISIBLE);
		} else {
			// With three tasks and show_line false, rows 0 and 1 show the divider and row 2 hides
			// it.
			if (position == taskList.size() - 1) {
				holderView.line.setVisibility(View.GONE);
			} else {
				holderView.line.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	private final class HolderView {
		private ImageView icon, arrow;
		private TextView label, dou, right;
		private View line;
	}

	public ArrayList<JPTaskBean> getTaskList() {
		return taskList;
	}

	/**
	 * Only swaps the reference; nothing here asks the list to redraw.
	 */
	public void setTaskList(ArrayList<JPTaskBean> taskList) {
		this.taskList = taskList;
	}

}
