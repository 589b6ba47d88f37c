/*
 * Feeds a list view of score records framed by two extra rows: a top spacer row at position 0, one
 * row per JPScoreInfo at positions 1 to size, and a bottom "more" row at size+1 whose text comes
 * from moreText. getItemViewType picks which of the three layouts getView builds, and only record
 * rows reuse recycled views through HolderView. Callers append records with addMore and set the
 * footer text with setMoreScoreText.
 */
package com.pelvolin.ui.activitycenter.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.R;
import com.pelvolin.bean.JPScoreInfo;

import java.util.ArrayList;

public class JPScoreItemAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<JPScoreInfo> scoreList;
	private boolean isNewData;
	public JPScoreItemAdapter(Context context,ArrayList<JPScoreInfo> list,boolean isNewData) {
		mContext = context;
		scoreList = list;
		this.isNewData = isNewData;
	}

	/**
	 * The count is two rows more than the records, so 3 records give 5 rows.
	 */
	@Override
	public int getCount() {
		return scoreList.size()+2;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * With 3 records, position 0 gives 0, positions 1 to 3 give 1, and position 4 gives 2. An
	 * empty list makes both rows type 0, so the spacer layout is shown twice and no footer
	 * appears.
	 */
	@Override
	public int getItemViewType(int position) {
		if (scoreList == null || scoreList.isEmpty()) {
			return 0;
		}
		if (position != 0) {
			if (position <= scoreList.size()) {
				return 1;
			} else {
				return 2;
			}
		}
		return 0;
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
	public View getView(int position, View v, ViewGroup parent) {
		View view = null;
		// The spacer and footer layouts are inflated fresh on every call, and the recycled view is
		// ignored for them.
		if (getItemViewType(position) == 0) {//添加空view
			view = LayoutInflater.from(mContext).inflate(
					R.layout.user_score_item_top_empty, null);
		} else if (1==getItemViewType(position) ) {
			HolderView holderView = null;
            if (v == null) {
				holderView = new HolderView();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.jp_score_item, null);

				holderView.source = (TextView) view
						.findViewById(R.id.jp_score_source);
				holderView.date = (TextView) view
						.findViewById(R.id.jp_score_date);
				holderView.score = (TextView) view
						.findViewById(R.id.jp_score_num);
                holderView.score_item_line = view.findViewById(R.id.score_item_line);

                view.setTag(holderView);
			} else {
				view = v;
				holderView = (HolderView) view.getTag();
			}
			
			// The first record row hides its divider line and later rows show it. Both branches
			// are needed because recycled rows keep their last visibility.
			if (position == 1) {
				holderView.score_item_line.setVisibility(View.GONE);
			} else {
				holderView.score_item_line.setVisibility(View.VISIBLE);
			}

			// The position is offset by one for the spacer row, so position 1 reads element 0.
			JPScoreInfo bean = scoreList.get(position - 1);
			holderView.source.setText(bean.getSource());
			// getDate is in seconds; multiplying by 1000L gives the milliseconds TimeUtil
			// expects, in long arithmetic.
			holderView.date.setText(TimeUtil.formatDateTime(bean.getDate()*1000L));
			// Act "1" shows a plus sign in the app color. Any other value, including null, shows a
			// minus sign in grey.
			if("1".equals(bean.getAct())){
				holderView.score.setText("+" + bean.getScore());
				holderView.score.setTextColor(mContext.getResources().getColor(R.color.common_app));
			}else{
				holderView.score.setText("-"+bean.getScore());
				holderView.score.setTextColor(mContext.getResources().getColor(R.color.common_grey));
			}
			
		} else {//添加更多
			view = LayoutInflater.from(mContext).inflate(
					R.layout.user_score_item_bottom, null);
			TextView moreScore = (TextView) view.findViewById(R.id.jp_score_more);
			if(!TextUtils.isEmpty(moreText)){
				moreScore.setText(moreText);
			}
		} 
		return view;
	}
	
	/**
	 * Appends without calling notifyDataSetChanged, so the caller must refresh the list to show
	 * the new row.
	 */
	public void addMore(JPScoreInfo info){
		scoreList.add(info);
		isNewData = false;
	}
	
	public String moreText;
	
	/**
	 * Empty text, or text equal to the current footer, is ignored, which skips a redundant
	 * refresh.
	 */
	public void setMoreScoreText(String content){
		if(!TextUtils.isEmpty(content) && !content.equals(moreText)){
			moreText = content;
			notifyDataSetChanged();
		}
	}

	private final class HolderView {
		private ImageView image;
		private TextView source;
		private TextView date;
		private TextView score;
		private View score_item_line;
	}
}
