/*
 * Draws a thin horizontal divider under the visible rows of a RecyclerView, inset from both side
 * edges. The constructor resolves colour, thickness and inset once, and onDraw paints one filled
 * rectangle per gap between adjacent visible children.
 */
package com.pelvolin.ui.pintuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;

public class LineItemDecoration extends RecyclerView.ItemDecoration {
    private int lineHeight;
    private int margin;

    private Paint paint = new Paint();

    public LineItemDecoration(Context context) {
        paint.setColor(context.getResources().getColor(R.color.common_line));
        lineHeight = context.getResources().getDimensionPixelSize(R.dimen.line_1px);
        margin = MiscUtils.dpToPx(14f);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        final int left = margin;
        final int right = parent.getWidth() - margin;
        // Stopping at childCount - 1 leaves the last visible child without a line; with four
        // children, lines go under indices 0 to 2, and with zero or one child nothing is drawn.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            float top = child.getBottom();
            float bottom = child.getBottom() + lineHeight;
            // Only the first visible child has its view type checked; every later child gets a
            // divider.
            if (i == 0) {
                int position = parent.getChildAdapterPosition(child);
                int type = parent.getAdapter().getItemViewType(position);
                // no divider below an item of view type 1000
                if (type == 1000) {
                    continue;
                }
            }
            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
