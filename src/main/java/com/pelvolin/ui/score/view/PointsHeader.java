/*
 * Header showing the user's points highlighted inside a fixed sentence, plus an underlined link
 * that opens the score screen. The constructors build nothing; init stores the context and points
 * and inflates the content. Because setPoints uses that context and the inflated text view, init
 * must run before it.
 */
package com.pelvolin.ui.score.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.pelvolin.ui.R;
import com.pelvolin.ui.activitycenter.gui.JPUserScoreActivity;

public class PointsHeader extends LinearLayout {
    private View view;
    private TextView tvHeaderScore;
    private TextView tvHeaderMore;
	private Context mContext;
	private String mPoints = "";

	public PointsHeader(Context context) {
		this(context, null);
	}

	public PointsHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Context context, String points) {
		mContext = context;
		mPoints = points;
		// Clears the earlier content, so calling init again replaces the header instead of adding
		// a second one.
		removeAllViews();
		initView();
	}

	public void setPoints(String points) {
		SpannableStringBuilder builder = new SpannableStringBuilder("您的当前积分是"
                + points + "分");
        // The colored span starts at index 7, the length of the fixed prefix, and covers the
        // points text; for points "120" it spans 7 to 10.
        builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), 7, points.length() + 7, 0);
        tvHeaderScore.setText(builder);
    }

	private void initView() {
		view = View.inflate(mContext, R.layout.jpintegralmall_fragment_header, null);
		tvHeaderScore = (TextView) view.findViewById(R.id.tv_header_score);
		tvHeaderMore = (TextView) view.findViewById(R.id.tv_header_more);
		// setFlags replaces all paint flags with underline alone, so antialiasing is turned back
		// on in the next step.
		tvHeaderMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvHeaderMore.getPaint().setAntiAlias(true);
		tvHeaderMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, JPUserScoreActivity.class);
                intent.putExtra("source", "2");
                Controller.startActivity(intent);
            }
        });

		SpannableStringBuilder builder = new SpannableStringBuilder("您的当前积分是"
				+ mPoints + "分");
		builder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), 7, mPoints.length() + 7,
                0);
		tvHeaderScore.setText(builder);

		addView(view);

	}

}
