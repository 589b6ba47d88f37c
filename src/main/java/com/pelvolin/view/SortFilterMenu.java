/*
 * Shows a list of filter choices in a full-screen popup whose panel slides in from the right and
 * slides out before the popup is dismissed. The constructor builds the popup, its animations and
 * the list, but nothing appears until setMainLy supplies the anchor view and calls showPopupWin.
 * Picking a different row moves the check mark at once and plays the close animation. Once that
 * animation's duration has passed, the new index goes to the host activity if it is a
 * JPSortListActivity. Tapping the dimmed background or the cancel button only closes the menu.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.adapter.JPBaseAdapter;
import com.pelvolin.bean.JPCategoryFilter;
import com.pelvolin.bean.JPCategoryFilterItem;
import com.pelvolin.ui.JPSortListActivity;
import com.pelvolin.util.JPUtils;
import com.ixrevia.jiukuaiyou.ui.R;

public class
        SortFilterMenu implements View.OnClickListener {

    private Activity mContext;
    private LinearLayout content;
    private PopupWindow popupWin;
    private Animation openAnim, closeAnim;
    private View bgView;
    private ListView mListView;
    private TextView mTextView;
    private TextView cancelBtn;
    private MyAdapter adapter;
    private JPCategoryFilter filter;
    /**
     * Index of the chosen filter item; the constructor seeds it, the list click handler updates
     * it, and the delayed callback reads it when it runs.
     */
    private int selPosition = 0;
    private View mainLy;

    public SortFilterMenu(Activity activity, int selPosition, JPCategoryFilter filter) {
        this.mContext = activity;
        this.selPosition = selPosition;
        this.filter = filter;
        initPopupWindow();
    }

    public void setMainLy(View view) {
        mainLy = view;
        showPopupWin();
    }

    public void showPopupWin() {
        if (popupWin != null) {
            // mainLy must be set before this runs, because it is the anchor passed to the popup;
            // setMainLy sets it first.
            popupWin.showAtLocation(mainLy, Gravity.RIGHT, 0, 0);
            openPopupWindowAnim();
            bgView.setVisibility(View.VISIBLE);
        }
    }

    private void initPopupWindow() {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.sort_filter_menu, null);
        // -1 is MATCH_PARENT for both sides, so the popup covers the screen and the background
        // view can catch taps around the panel.
        popupWin = new PopupWindow(view, -1, -1);
        popupWin.setTouchable(true);
        popupWin.setFocusable(true);
        popupWin.setOutsideTouchable(true);
        // PopupWindow reacts to outside touches and the back key only when it has a background, so
        // an empty drawable is supplied.
        popupWin.setBackgroundDrawable(new BitmapDrawable());

        this.content = ((LinearLayout) view.findViewById(com.pelvolin.sell.R.id.pop_content_view));
        // The panel is made clickable so taps on it stop there; onClick ignores its id, so those
        // taps do not close the menu.
        content.setOnClickListener(this);

        bgView = view.findViewById(com.pelvolin.score.R.id.pop_bg);
        bgView.setOnClickListener(this);

        cancelBtn = (TextView) view.findViewById(R.id.sort_filter_btn);
        cancelBtn.setOnClickListener(this);

        this.mTextView = (TextView) view.findViewById(R.id.sort_filter_title);
        this.mListView = (ListView) view.findViewById(R.id.sort_filter_list);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.content.getLayoutParams();
        // The panel takes 250/320 of the screen width, and multiplying before dividing keeps
        // integer precision; e.g. a 360 px wide screen gives 90000 / 320 = 281 px.
        params.width = JPUtils.getInstance().getWidth(this.mContext) * 250 / 320;
        content.setLayoutParams(params);

        this.openAnim = AnimationUtils.loadAnimation(this.mContext, com.pelvolin.sell.R.anim.push_right_in);
        // Fill-after holds the panel at the end position of each animation, so it does not jump
        // back before the popup is dismissed.
        this.openAnim.setFillAfter(true);
        this.closeAnim = AnimationUtils.loadAnimation(this.mContext, com.pelvolin.sell.R.anim.push_right_out);
        this.closeAnim.setFillAfter(true);
        this.closeAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                // Dismissal is posted, so it runs after the animation callback has returned rather
                // than from inside it.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        popupWin.dismiss();
                    }

                });
            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationStart(Animation animation) {
                // The dim background disappears as soon as the panel starts sliding out.
                bgView.setVisibility(View.GONE);
            }
        });

        // Without a filter the title stays unset and the list has no adapter, so there are no rows
        // to click.
        if (filter != null) {
            mTextView.setText(filter.getTitle());
            adapter = new MyAdapter(mContext, filter, selPosition);
            mListView.setAdapter(adapter);
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int itemPosition, long id) {
                // Clicking the row that is already selected skips the update and only closes the
                // menu.
                if (selPosition != itemPosition) {
                    selPosition = itemPosition;
                    adapter.setSelectedPosition(itemPosition);
                    // The delay equals the close animation's duration, so the activity learns of
                    // the new choice at about the time the panel has left the screen.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mContext instanceof JPSortListActivity) {
                                ((JPSortListActivity) mContext).setFilterPosition(selPosition);
                            }

                        }
                    }, closeAnim.getDuration());

                }
                // Runs for every click, whether or not the selection changed.
                finishPopupWindow();
            }

        });
    }

    private void openPopupWindowAnim() {
        // Clearing first lets the new animation start from its beginning even if the other one is
        // still running.
        this.content.clearAnimation();
        this.content.startAnimation(this.openAnim);
    }

    public void finishPopupWindow() {
        this.content.clearAnimation();
        this.content.startAnimation(this.closeAnim);
    }

    @Override
    public void onClick(View view) {
        // Other ids, such as the panel's own, fall through and do nothing.
        switch (view.getId()) {
            case com.pelvolin.score.R.id.pop_bg:
            case R.id.sort_filter_btn:
                finishPopupWindow();
                break;
        }
    }

    /**
     * Turns the filter's items into rows of a title and a check icon, and marks the row at
     * mSelectPosition.
     */
    private class MyAdapter extends JPBaseAdapter {

        private JPCategoryFilter filter;
        private int mSelectPosition = 0;

        public void setSelectedPosition(int item) {
            mSelectPosition = item;
            // Redraws the rows so the check icon moves to the new position.
            notifyDataSetChanged();
        }

        public MyAdapter(Activity c, JPCategoryFilter filter, int item) {
            mContext = c;
            this.filter = filter;
            layoutInflater = LayoutInflater.from(mContext);
            mSelectPosition = item;
        }

        @Override
        public int getCount() {
            return filter.getFilterItem().size();
        }

        @Override
        public Object getItem(int position) {
            return filter.getFilterItem().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just their positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HolderView hodlerView = null;
            // New rows are inflated once and keep their text and image views in a tag holder,
            // which reused rows read back.
            if (convertView == null) {
                hodlerView = new HolderView();
                convertView = this.layoutInflater.inflate(R.layout.item_sort_filter, null);
                hodlerView.text = ((TextView) convertView.findViewById(R.id.filter_text));
                hodlerView.img = ((ImageView) convertView.findViewById(R.id.filter_img));
                convertView.setTag(hodlerView);
            } else {
                hodlerView = (HolderView) convertView.getTag();
            }

            hodlerView.text.setText(((JPCategoryFilterItem) filter.getFilterItem().get(position)).getTitle());
            // Both branches set the icon because a reused row may still show the other one.
            if (position == mSelectPosition) {
                hodlerView.img.setImageResource(com.pelvolin.score.R.drawable.ic_commom_select_press);
            } else {
                hodlerView.img.setImageResource(com.pelvolin.score.R.drawable.ic_commom_select_nor);
            }
            return convertView;
        }

        final class HolderView {

            public ImageView img;
            public TextView text;

        }
    }

}
