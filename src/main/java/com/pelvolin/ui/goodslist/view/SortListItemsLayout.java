/*
 * Shows a drop-down panel of category items in a grid over a shadow view, fading in and out over
 * 300 ms. setData supplies the list and creates the grid adapter on first use. Each item view is
 * inflated fresh, sized to a third of the width by 48dp, coloured by whether it is the selected
 * position, and given a tip label from its bubble code. Item clicks report the view and position
 * to one listener, and shadow clicks go to a separate listener.
 */
package com.pelvolin.ui.goodslist.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.CategoryTabBean;
import com.pelvolin.ui.goodslist.util.DisplayUtils;
import com.pelvolin.util.Utils;

import java.util.List;

/**
 * 分类的下拉菜单
 */

public class SortListItemsLayout extends FrameLayout {
    private GridView gridView;
    private View shadow;

    public SortListItemsLayout(Context context) {
        super(context);
        init();
    }

    public SortListItemsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout's views here, so the lookups search the
        // attached layout.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.sort_list_items, this);
        shadow = contentView.findViewById(R.id.sort_list_shadow);
        gridView = (GridView) contentView.findViewById(R.id.sort_list_items_grid);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    OnItemClickListener itemClickListener;

    private List<CategoryTabBean> items;
    private SortListAdapter adapter;
    private int selectPosition;
    public void setData(List<CategoryTabBean> list){
        items = list;
        // The adapter reads items directly, so after the first call only a refresh is needed.
        if(adapter == null){
            adapter = new SortListAdapter();
            gridView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 告知当前的分类的pos，加高亮色
     */
    public void setSelectPosition(int pos){
        // setData must run first, since the adapter is only created there; the highlight shows
        // once the grid redraws.
        selectPosition = pos;
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示的时候加动画
     */
    public void show(){
        // VISIBLE is applied before the fade starts, so the fade is shown even after hide().
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(300).setListener(showListener).start();
    }

    /**
     * 隐藏的时候加动画
     */
    public void hide(){
        // Starting from full alpha makes the fade cover the whole range; the panel turns GONE only
        // when the fade ends.
        setAlpha(1f);
        animate().alpha(0f).setDuration(300).setListener(hideListener).start();

    }

    class SortListAdapter extends BaseAdapter{
        private int itemWidth; //item的宽度是1/3
        private int itemHeight;

        public SortListAdapter() {
            // Sizes are fixed when the adapter is created; e.g. a width of 1080 gives 360px items.
            itemWidth = Utils.getInstance().getWidth(getContext()) / 3;
            itemHeight = Utils.getInstance().dip2px(getContext(), 48.0F);
        }

        @Override
        public int getCount() {
            // A null list shows an empty grid.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every position and convertView is not reused, so nothing
            // carries over from a recycled item.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sort_list_items_item, null);

            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.sort_list_item);
            // The adapter's fixed width and height override the item size in the layout file.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            layout.setLayoutParams(params);

            TextView text = (TextView) convertView.findViewById(R.id.sort_list_item_text);
            TextView tip = (TextView) convertView.findViewById(R.id.sort_list_item_tip);
            final CategoryTabBean item = items.get(position);
            text.setText(item.getTitle());
            if(selectPosition == position){
                // The selected item uses the active colour from data and others the normal colour,
                // each with a fixed default passed to parseColor.
                text.setTextColor(DisplayUtils.parseColor(item.getAct_color(), 0xFFFF464E));
            }else{
                text.setTextColor(DisplayUtils.parseColor(item.getColor(), 0xFF666666));
            }
            bindTip(item.getBubble(), tip);

            convertView.setTag(position);
            convertView.setOnClickListener(clickListener);

            return convertView;
        }

        private void bindTip(String tipStr, TextView tipView){
            // Codes 1, 2 and 3 show the hot, new and recommend labels; any other code hides the
            // tip but keeps its space. The code must not be null, since switching on a null string
            // throws.
            switch (tipStr) {
                case "1":
                    tipView.setVisibility(VISIBLE);
                    tipView.setText(R.string.hot_tip);
                    tipView.setBackgroundResource(R.color.common_app);
                    break;
                case "2":
                    tipView.setVisibility(VISIBLE);
                    tipView.setText(R.string.new_tip);
                    tipView.setBackgroundResource(R.color.new_tip);
                    break;
                case "3":
                    tipView.setVisibility(VISIBLE);
                    tipView.setText(R.string.recommand_tip);
                    tipView.setBackgroundResource(R.color.recommond_tip);
                    break;
                default:
                    tipView.setVisibility(INVISIBLE);
                    break;
            }
        }

        private OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position comes from the tag set in getView.
                    itemClickListener.onItemClick(v, (Integer) v.getTag());
                }
            }
        };
    }

    private AnimatorListenerAdapter showListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            setVisibility(VISIBLE);
        }
    };

    private AnimatorListenerAdapter hideListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // GONE at the end of the fade-out removes the panel from layout and stops it taking
            // touches.
            setVisibility(GONE);
        }
    };

    public void setOnShadowClickListener(OnClickListener l) {
        // Shadow clicks go straight to this listener, separate from item clicks.
        shadow.setOnClickListener(l);
    }
}
