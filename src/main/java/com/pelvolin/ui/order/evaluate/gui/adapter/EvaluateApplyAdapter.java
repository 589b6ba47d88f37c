/*
 * Backs a five-cell image grid for one goods review. Cells before the end of the list show
 * uploaded or uploading pictures, the cell right after the list is the add-picture button, and any
 * remaining cells show a placeholder. getItemType decides each cell's kind from the list size, and
 * getView then picks a drawable or loads a URL through GlideImageManager. The presenter's isUpload
 * flag is read on each bind to grey out the add button while an upload runs, and refresh or
 * updateAdapter swap in a new list and redraw.
 */
package com.pelvolin.ui.order.evaluate.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.evaluate.bean.ImgItemBean;
import com.pelvolin.ui.order.evaluate.manager.EvaluateApplyPresent;

import java.util.ArrayList;
import java.util.List;

/**
 *晒图处理过程adapter
 * */
public class EvaluateApplyAdapter extends BaseAdapter {

	private List<ImgItemBean> items;
	private Context context;

    private EvaluateApplyPresent evaluateApplyPresent;

	public EvaluateApplyAdapter(EvaluateApplyPresent evaluateApplyPresent, Context context, List<ImgItemBean> items) {
		this.context = context;
		this.items = items;
		this.evaluateApplyPresent = evaluateApplyPresent;
	}

	@Override
	public int getCount() {
        // Always five cells, whatever the list size; positions past the list are filled by
        // getItemType as add or placeholder cells.
        return 5;
	}

	@Override
	public Object getItem(int position) {
        // Returns null for positions beyond the list, which is the case for the add and
        // placeholder cells.
        return (items == null || items.isEmpty() || (position >= items.size())) ? null : items.get(position);
    }

	@Override
	public long getItemId(int position) {
		// The id is the cell kind (0, 1 or 2), not a unique value, so several cells share an id.
		return getItemType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.evaluate_apply_item, null);
			holder = new Holder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.gallery_img);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
        // Hidden first because a recycled view may still show the spinner of an image that was
        // uploading in it before.
        holder.progressBar.setVisibility(View.GONE);
		/**
		 * 更新成功图片的处理方案
		 * */
        if (getItemType(position) == 0) {
            if (!evaluateApplyPresent.isUpload) {
                holder.imageView.setImageResource(R.drawable.evaluate_max);
            } else {
                holder.imageView.setImageResource(R.drawable.evaluate_max_diasble);
            }
        }else if (getItemType(position) == 1) {
            holder.imageView.setImageResource(R.drawable.unevaluate);
        } else {
            builderImageView(holder,items.get(position));
        }
		return convertView;
	}

	/**
	 * Chooses the picture by upload status: 1 loads the server URL, 0 shows the upload background
	 * with a spinner, and 2 shows the placeholder; only these three statuses are handled here.
	 */
	private void builderImageView(Holder holder,ImgItemBean imgItemBean){
        /**
         * img_status 0带表是正在上传，1表示：以上传并且回调过来是成功的，
         * img_status 2表示：已上传但是回调不成功
         * */
        if(imgItemBean.getImg_status() == 1){
            displayImageView(holder.imageView, imgItemBean);
        }else if(imgItemBean.getImg_status() == 0){
            holder.imageView.setImageResource(R.drawable.evaluate_upload_bg);
            holder.progressBar.setVisibility(View.VISIBLE);
        }else if(imgItemBean.getImg_status() == 2){
            holder.imageView.setImageResource(R.drawable.unevaluate);
        }
    }

	private void displayImageView(ImageView imageView, ImgItemBean model) {
		String url = model.getUrl();
		GlideImageManager.getInstance().loadImage(context, url, 0, imageView);
	}

	class Holder {
		ImageView imageView;
		ProgressBar progressBar;
	}

	/**
	 * 刷新数据
	 */
	public void refresh(ArrayList<ImgItemBean> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Example with two items: positions 0 and 1 give 2 (picture), position 2 equals the size and
	 * keeps the default 0 (add button), and positions 3 and 4 give 1 (placeholder). With no items,
	 * position 0 is the add button and the rest are placeholders.
	 */
	public int getItemType(int position) {
		int type = 0;
		if (MiscUtils.isEmpty(items)) {
			if (position == 0) {
				type = 0;
			} else {
				type = 1;
			}

		} else if (position < items.size()) {
			type = 2;
		} else if (position > items.size()) {
			type = 1;
		}
		return type;
	}

    public void updateAdapter(List<ImgItemBean> imgItemBeens){
        items = imgItemBeens;
        notifyDataSetChanged();
    }

    public List<ImgItemBean> getItems(){
        return items;
    }
}
