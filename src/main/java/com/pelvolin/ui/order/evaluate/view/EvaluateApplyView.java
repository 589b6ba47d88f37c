/*
 * Builds the evaluation row for one ordered goods item: a product image, labels, one rating bar
 * per score entry, a comment box with a live character count and a grid of attached photos.
 * Callers must call builderView first, passing the presenter and the item's index. That call
 * inflates the layout, wires the listeners and creates the adapter that updateStarView and the
 * grid click rely on. Rating changes and photo picking carry that same index back, through the
 * presenter or the photo activity, so each change can be tied to its goods item.
 */
package com.pelvolin.ui.order.evaluate.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.pelvolin.ui.order.evaluate.bean.EvaluateGoodsBean;
import com.pelvolin.ui.order.evaluate.bean.ImgItemBean;
import com.pelvolin.ui.order.evaluate.bean.ScoreBean;
import com.pelvolin.ui.order.evaluate.bean.ScoreItemBean;
import com.pelvolin.ui.order.evaluate.gui.adapter.EvaluateApplyAdapter;
import com.pelvolin.ui.order.evaluate.manager.EvaluateApplyPresent;
import com.pelvolin.ui.order.evaluate.photo.gui.PhotoListActivity;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.CustomDialog;
import com.pelvolin.view.CustomToastView;

import java.util.ArrayList;

public class EvaluateApplyView extends LinearLayout implements TextWatcher {
    public ArrayList<ImgItemBean> imgs = new ArrayList<ImgItemBean>();
    ImageView goods_img;
    EditText star_edit;
    TextView max_length, av_zvalue, av_fvalue;
    EvaluateApplyPresent starPresent;
    GridView star_grid;
    View mView;
    EvaluateApplyAdapter adapter;
    EvaluateGoodsBean starGoodsBean;
    private LinearLayout goodsScore;
    int index;

    public EvaluateApplyView(Context context) {
        super(context);
    }

    public EvaluateApplyView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public EvaluateApplyView(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
    }

    /**
     * Inflates without a parent, so the layout root's own params are dropped; builderView attaches
     * the result itself with match_parent in both directions.
     */
    private void initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.star_view, null);
        goods_img = (ImageView) mView.findViewById(R.id.goods_img);
        star_edit = (EditText) mView.findViewById(R.id.star_edit);
        max_length = (TextView) mView.findViewById(R.id.max_length);
        goodsScore = (LinearLayout) mView.findViewById(R.id.goodsScore);
        star_grid = (GridView) mView.findViewById(R.id.star_grid);
        av_zvalue = (TextView) mView.findViewById(R.id.av_zvalue);
        av_fvalue = (TextView) mView.findViewById(R.id.av_fvalue);
    }

    /**
     * Removes all children before re-inflating, so calling it again rebuilds the row instead of
     * stacking copies, and it creates a fresh adapter each time.
     */
    public void builderView(EvaluateApplyPresent starPresent, final int index, EvaluateGoodsBean starGoods) {
        this.starPresent = starPresent;
        this.index = index;
        this.removeAllViews();
        initView();
        GlideImageManager.getInstance().displayImage(getContext(), starGoods.getImage(), 0, goods_img);
        // When a bean value is empty, the label keeps the text from its layout.
        if (!TextUtils.isEmpty(starGoods.getAv_zvalue())) {
            av_zvalue.setText(starGoods.getAv_zvalue());
        }

        if (!TextUtils.isEmpty(starGoods.getAv_fvalue())) {
            av_fvalue.setText(starGoods.getAv_fvalue());
        }
        addGoodsScoreViews(starGoods);
        this.addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        star_edit.addTextChangedListener(this);
        adapter = new EvaluateApplyAdapter(starPresent, getContext(), starGoods.getImgs());
        star_grid.setAdapter(adapter);
        star_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Uses the adapter's item id rather than the raw position: only an item whose id
                // is 0 opens the upload dialog, and taps on other items do nothing here.
                long itemPosition = parent.getItemIdAtPosition(position);
                // at most 5 images can be uploaded
                int canUploadNum = 5 - adapter.getItems().size();
                // Clamps the remaining quota at zero. With 3 images attached it is 5 - 3 = 2,
                // while 6 images would give -1 and become 0; that value is then shown in the
                // dialog title.
                if (canUploadNum <= 0) {
                    canUploadNum = 0;
                }
                if (itemPosition == 0) {
                    showUploadImageDialog(canUploadNum);
                }
            }
        });
    }

    /**
     * Stores the bean and clears the old score rows before checking for scores. A null or empty
     * score list therefore leaves the section empty rather than showing stale rows.
     */
    private void addGoodsScoreViews(EvaluateGoodsBean starGoods) {
        this.starGoodsBean = starGoods;
        goodsScore.removeAllViews();
        //评分部分
        ScoreBean scoreBean = starGoods.getStarScoreBean();
        if (scoreBean == null || scoreBean.getScore() == null || scoreBean.getScore().size() <= 0) {
            return;
        }
        for (int i = 0; i < scoreBean.getScore().size(); i++) {
            final ScoreItemBean itemBean = scoreBean.getScore().get(i);
            // The anonymous listener can only capture a final local, so pos freezes this row's
            // position for its callback.
            final int pos = i;
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.star_score_view, null);
            TextView scoreTxt = (TextView) rootView.findViewById(R.id.score_text);
            if (!TextUtils.isEmpty(itemBean.getName())) {
                scoreTxt.setText(itemBean.getName());
            }
            RatingBar ratingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);
            //设置评分事件
            goodsScore.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    // Writes the new rating into the bean and also forwards it to the presenter
                    // with the goods index and row position, so both hold the same value.
                    itemBean.setValue(v);
                    starPresent.updatedStarGoodsScore(index, pos, v);
                }
            });
        }
    }

    /**
     * num is the remaining quota from the grid click. The gallery action passes it to
     * PhotoListActivity, together with the goods index, under the extras "index" and "num".
     */
    final void showUploadImageDialog(final int num) {
        final OnClickListener galleryClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PhotoListActivity.class);
                intent.putExtra("index", index);
                intent.putExtra("num", num);
                getContext().startActivity(intent);
            }
        };
        final OnClickListener photographClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    CustomToastView.getInstance().showToast("没有SD卡", 2000);

                }
            }
        };
        final Dialog dialog = new CustomDialog.Builder(getContext())
                .create();
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.star_upload_dailog, null);
        ((TextView) view.findViewById(R.id.title)).setText("您还可以上传" + num + "张图片");
        // Each button dismisses the dialog before running its action, so the dialog is already
        // closed when the photo list activity starts.
        view.findViewById(R.id.gallery).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (null != dialog) {
                            dialog.dismiss();
                        }

                        galleryClick.onClick(v);
                    }
                });

        view.findViewById(R.id.photograph).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (null != dialog) {
                            dialog.dismiss();
                        }
                        photographClick.onClick(v);
                    }
                });
        view.findViewById(R.id.cancel).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (null != dialog) {
                            dialog.dismiss();

                        }
                    }
                });
        // A touch outside the dialog also dismisses it, with the same result as the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Uses the adapter created in builderView, so builderView must have run before this is called.
     */
    public void updateStarView(EvaluateGoodsBean starGoods) {
        adapter.updateAdapter(starGoods.getImgs());
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Recounts the whole text after each edit in UTF-16 characters and formats the count into
        // the label; typing two Chinese characters gives a length of 2.
        String target = editable.toString();
        int length = target.length();
        String labelString = String.format(getContext().getString(R.string.sell_max_reason_length_format),
                length);
        max_length.setText(labelString);
    }


    /**
     * Returns the comment exactly as typed, without trimming; star_edit only exists after
     * builderView has run.
     */
    public String getContent() {
        return star_edit.getText().toString();
    }
}
