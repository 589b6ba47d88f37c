/*
 * Lays out category entries as a list whose rows are either a section title or up to three icons
 * side by side. collectItems folds each run of icon beans into rows by hanging the second and
 * third on the first through setMidBean and setRightBean, so items holds one bean per row. getView
 * binds the three cells from that first bean and hides cells with no bean. A click on a cell opens
 * that bean's jump URL. Icon size and spacing are computed from the screen at construction and
 * kept in static fields that every ItemHolder reads.
 */
package com.pelvolin.ui.goodslist.gui.classify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.bean.ClassifyItemBean;

import java.util.ArrayList;
import java.util.List;

public class ClassifyAdapter extends BaseAdapter {

    //每个item的尺寸相同，所以静态
    private static int rightMargin;
    private static int imageSize;

    private Context context;

    /**
     * One entry per row: either a title bean, or the left icon bean carrying its middle and right
     * neighbours.
     */
    private List<ClassifyItemBean> items = new ArrayList<>();

    public ClassifyAdapter(List<ClassifyItemBean> items, Context context) {

        collectItems(items);

        this.context = context;

        computeSizes();
    }

    /**
     * 计算图片大小和间距
     */
    private void computeSizes() {

        // Example: with a short side of 1080 px, where dpToPx turns 90 dp into 270 and 15 dp into
        // 45, fullSize is 810 and imageSize is (int)(810*0.238) = 192. rightMargin is then
        // (int)((810-576)/4.0) - 45 = 58 - 45 = 13.
        int sideSize = MiscUtils.dpToPx(90);
        int fullSize = MiscUtils.getScreenShortSide() - sideSize;

        imageSize = (int) (fullSize * 0.238);

        int margins = 4; //3个item，共4个margin

        // This can turn negative on narrow screens; applyRightMargin then uses 0.
        rightMargin = (int) ((fullSize - imageSize * 3) / (margins * 1.0f)) - MiscUtils.dpToPx(15);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items == null || i >= items.size() ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is an icon row and any other value a title. Android requires the type to be below
        // getViewTypeCount, so bean types must be 0 or 1.
        return items.get(position).getType();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (getItemViewType(i) == 0) {
            ItemHolder[] holders;

            // Holders are built once per inflated row and stored as the view's tag, and recycled
            // rows reuse them.
            if (view == null) {
                view = View.inflate(context, R.layout.classify_list_item, null);

                holders = new ItemHolder[3];
                holders[0] = new ItemHolder(view.findViewById(R.id.classify_left_item));
                holders[1] = new ItemHolder(view.findViewById(R.id.classify_mid_item));
                holders[2] = new ItemHolder(view.findViewById(R.id.classify_right_item));

                view.setTag(holders);
            } else
                holders = (ItemHolder[]) view.getTag();

            bindItem(holders[0], items.get(i));
            // The middle or right bean is null at the end of a short run, and bindItem then hides
            // that cell.
            bindItem(holders[1], items.get(i).getMidBean());
            bindItem(holders[2], items.get(i).getRightBean());

            // Only the first row gets 12 dp of top padding. Other rows are set back to 0 because
            // rows are recycled.
            if (i == 0)
                view.setPadding(0, MiscUtils.dpToPx(12), 0, view.getPaddingBottom());
            else view.setPadding(0, 0, 0, view.getPaddingBottom());
        } else {
            if (view == null)
                view = View.inflate(context, R.layout.classify_title_grid, null);

            TextView title = (TextView) view.findViewById(R.id.classify_grid_title);
            title.setText(items.get(i).getName());

        }

        return view;
    }


    /**
     * Clears the rows, folds the new list into rows and refreshes the ListView.
     */
    public void replaceItems(List<ClassifyItemBean> items) {
        this.items.clear();
        collectItems(items);
        notifyDataSetChanged();
    }

    static class ItemHolder {
        View itemView;

        ImageView picView;
        TextView tagView;
        TextView nameView;

        public ItemHolder(View item) {
            itemView = item;

            picView = (ImageView) item.findViewById(R.id.classify_grid_pic);
            tagView = (TextView) item.findViewById(R.id.classify_grid_tag);
            nameView = (TextView) item.findViewById(R.id.classify_grid_name);

            applySize(picView);
            applyRightMargin(item);
        }

        private void applyRightMargin(View item) {
            if (item.getLayoutParams() != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
                layoutParams.rightMargin = (rightMargin < 0) ? 0 : rightMargin;
            }
        }

        private void applySize(View pic) {
            if (pic.getLayoutParams() != null) {
                pic.getLayoutParams().width = imageSize;
                pic.getLayoutParams().height = imageSize;
            }
        }
    }

    private void bindItem(ItemHolder holder, ClassifyItemBean item) {

        if (item != null) {
            holder.nameView.setText(item.getName());
            GlideImageManager.getInstance().loadImage(context, item.getPic(), 15,
                    holder.picView);
            bindTag(holder.tagView, item.getBubble());

            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(itemClickListener);
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            // Clearing the listener keeps a recycled, hidden cell from opening the bean it showed
            // before.
            holder.itemView.setOnClickListener(null);
            // INVISIBLE rather than GONE keeps the cell's space, so the other cells stay in their
            // columns.
            holder.itemView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindTag(TextView tagView, int bubble) {

        // Bubbles 1, 2 and 3 pick the hot, new and recommend badges. Any other value hides the
        // badge but keeps its space.
        switch (bubble) {
            case 1:
                tagView.setText(R.string.hot_tip);
                tagView.setBackgroundResource(R.drawable.red_circle_bg);
                tagView.setVisibility(View.VISIBLE);
                break;
            case 2:
                tagView.setText(R.string.new_tip);
                tagView.setBackgroundResource(R.drawable.blue_circle_bg);
                tagView.setVisibility(View.VISIBLE);
                break;
            case 3:
                tagView.setText(R.string.recommand_tip);
                tagView.setBackgroundResource(R.drawable.orange_circle_bg);
                tagView.setVisibility(View.VISIBLE);
                break;
            default:
                tagView.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 收集items集合，将相邻的 图标 放到左、中、右的位置中
     *
     * @param colItems
     */
    private void collectItems(List<ClassifyItemBean> colItems) {
        if (colItems != null && colItems.size() != 0) {
            // Example: types [A0, B0, C0, D0, T1, F0] give the rows A (with B and C), D, T and F.
            // The index only moves forward inside the branches.
            for (int i = 0; i < colItems.size(); ) {
                ClassifyItemBean itemBean = colItems.get(i);
                if (colItems.get(i).getType() == 0) { //如果是图标

                    items.add(itemBean);
                    if (++i < colItems.size() && colItems.get(i).getType() == 0) { //如果下一个也是图标
                        // The beans of the passed list are changed in place, so the caller's
                        // objects gain these links.
                        itemBean.setMidBean(colItems.get(i));

                        if (++i < colItems.size() && colItems.get(i).getType() == 0) {
                            itemBean.setRightBean(colItems.get(i));
                            ++i;
                        }
                    }
                } else {//标题栏
                    items.add(itemBean);
                    ++i;
                }
            }
        }
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in bindItem is the bean to open. The event is logged before the URL
            // check, so a cell without a jump URL is still counted.
            ClassifyItemBean bean = (ClassifyItemBean) v.getTag();

            StatistFacade.logTimedEvent(bean.getClick_name(),"", bean.getJson_data());

            if (!TextUtils.isEmpty(bean.getJump_url())) {
                Intent intent = Controller.createIntent(bean.getJump_url());
                intent.putExtra("from", "classify");
                Controller.startActivity(intent);
            }
        }
    };
}
