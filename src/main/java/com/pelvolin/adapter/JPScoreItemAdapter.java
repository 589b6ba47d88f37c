/*
 * Lists points history entries between a header and a footer. The list has three view types:
 * position 0 is a header, positions 1..size are entries, and the last position is a footer that
 * shows the load-more text. Only entry rows reuse views through a HolderView in the tag. Header
 * and footer rows are inflated again on each call. setMoreScoreText refreshes the list when the
 * text changes, while addMore and setLoseScoreText only store data.
 */
package com.pelvolin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolin.bean.JPScoreInfo;
import com.pelvolin.lib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JPScoreItemAdapter extends JPBaseAdapter {

    private ArrayList<JPScoreInfo> scoreList;
    private Context mContext;
    /**
     * Footer text. An empty value keeps the footer layout's own text.
     */
    public String moreText;// 加载更多的文案
    private String overtimescore;
    /**
     * 是否为全新的数据；加载更多后为false
     */
    private boolean isNewData;

    public JPScoreItemAdapter(Context context, ArrayList<JPScoreInfo> list, boolean isNiewData) {
        this.mContext = context;
        this.scoreList = list;
        this.isNewData = isNiewData;
    }

    @Override
    public int getCount() {
        // Adds one header and one footer row. For example, 3 entries give 5 rows.
        return scoreList.size() + 2;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // An empty list makes every position a header, so both rows of an empty list show the
        // empty header. Otherwise, with 3 entries, position 0 is type 0, positions 1 to 3 are type
        // 1 and position 4 is type 2.
        if (scoreList == null || scoreList.isEmpty() || position == 0) {
            return 0;
        }
        return position <= scoreList.size() ? 1 : 2;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // Header and footer ignore convertView and are built again each time.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_score_item_top_empty, null);
        } else if (1 == getItemViewType(position)) {
            HolderView holderView = null;
            if (convertView == null) {
                holderView = new HolderView();
                convertView = LayoutInflater.from(mContext).inflate(com.ixrevia.jiukuaiyou.ui.R.layout.jp_score_item, null);
                holderView.source = (TextView) convertView.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_score_source);
                holderView.date = (TextView) convertView.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_score_date);
                holderView.score = (TextView) convertView.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_score_num);
                holderView.score_item_line = (TextView) convertView.findViewById(R.id.score_item_line);
                convertView.setTag(holderView);
            } else {
                holderView = (HolderView) convertView.getTag();
            }
            // Subtracts 1 because position 0 is the header.
            JPScoreInfo info = scoreList.get(position - 1);

            holderView.source.setText(info.getSource());

            java.text.SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // getDate is in seconds, so it is multiplied by 1000 to give the epoch milliseconds
            // that the formatter expects, shown as yyyy-MM-dd HH:mm.
            holderView.date.setText(formatter.format(Long.valueOf(info.getDate() * 1000L)));

            // act "1" means points gained, shown with "+" in the app colour. Any other act value
            // is shown as spent, with "-" in grey.
            if ("1".equals(info.getAct())) {
                holderView.score.setText("+" + info.getScore());
                holderView.score.setTextColor(mContext.getResources().getColor(com.ixrevia.jiukuaiyou.ui.R.color.common_app));
            } else {
                holderView.score.setText("-" + info.getScore());
                holderView.score.setTextColor(mContext.getResources().getColor(com.ixrevia.jiukuaiyou.ui.R.color.common_grey));
            }
        } else {
            convertView = LayoutInflater.from(mContext).inflate(com.ixrevia.jiukuaiyou.ui.R.layout.user_score_item_bottom, null);
            TextView score_more = (TextView) convertView.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_score_more);
            if (!TextUtils.isEmpty(moreText)) {
                score_more.setText(moreText);
            }
        }
        return convertView;
    }

    public void addMore(JPScoreInfo info) {
        scoreList.add(info);
        isNewData = false;
    }

    public void setMoreScoreText(String text) {
        // Empty text or the same text is ignored, which avoids a needless refresh.
        if (!TextUtils.isEmpty(text) && !text.equals(moreText)) {
            moreText = text;
            notifyDataSetChanged();
        }
    }

    public void setLoseScoreText(String str) {
        this.overtimescore = str;
    }

    /**
     * Returns the index of the first digit in the expiring-points text. indexOf finds the first
     * occurrence of that digit, which is the match itself because no digit comes before it. For
     * example, "expire 30" gives 7. Text without digits gives 0, the same as text that starts with
     * a digit.
     */
    public int getIndexNumbeFirst() {
        Pattern pattern = Pattern.compile("[0-9]");
        Matcher matcher = pattern.matcher(overtimescore);

        if (matcher.find()) {
            return overtimescore.indexOf(matcher.group());
        }

        return 0;
    }

    private final class HolderView {

        private ImageView image;
        private TextView source;
        private TextView date;
        private TextView score;
        private View score_item_line;

    }

}
