/*
 * Builds the editable evaluation form for one ordered goods item and writes each user change back
 * to EvaluateApplyPresent, keyed by the bean's index. builderView inflates a fresh layout and
 * binds the image and value texts, the optional show-comment toggle, one rating row per score, the
 * text box and the image grid. The view fields stay null until it runs. Grid taps are refused
 * while the presenter reports an upload in progress; otherwise they open a dialog offering the
 * photo picker or the camera, or the detail screen for an image. updateView later swaps new images
 * into the grid.
 */
package com.pelvolin.ui.order.evaluate.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.CustomDialog;
import com.pelvolin.ui.R;
import com.pelvolin.ui.order.evaluate.bean.ImgItemBean;
import com.pelvolin.ui.order.evaluate.bean.OrderGoodsEvaluateBean;
import com.pelvolin.ui.order.evaluate.bean.ScoreItemBean;
import com.pelvolin.ui.order.evaluate.gui.adapter.EvaluateApplyAdapter;
import com.pelvolin.ui.order.evaluate.manager.EvaluateApplyPresent;
import com.pelvolin.ui.order.evaluate.photo.gui.EvalueatePhotoDetailActivity;
import com.pelvolin.ui.order.evaluate.photo.gui.PhotoListActivity;

import java.util.ArrayList;
import java.util.List;

/*
 * 晒单
 */
public class EvaluateGoodsView extends LinearLayout implements TextWatcher {

    private ImageView goods_img;
    private TextView av_zvalue;
    private TextView av_fvalue;
    private EditText star_edit;
    private TextView max_length;
    private GridView star_grid;
    private LinearLayout goodsScore;
    private EvaluateApplyAdapter adapter;
    private ImageView iv_imgchecked;
    private RelativeLayout commentLayout;

    /**
     * Kept across builderView calls, so a rebuild shows the checked icon if the toggle was on; it
     * starts off.
     */
    private boolean isCheckedComment = false;//是否显示在评论
    private EvaluateApplyPresent evaluateApplyPresent;
    private OrderGoodsEvaluateBean orderGoodsEvaluateBean;

    private View mView;
    public ArrayList<ImgItemBean> imgs = new ArrayList<>();

    public EvaluateGoodsView(Context context) {
        super(context);
    }

    public EvaluateGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EvaluateGoodsView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initView() {
        mView = LayoutInflater.from(getContext()).inflate(R.layout.star_view, null);
        goods_img = (ImageView) mView.findViewById(R.id.goods_img);
        star_edit = (EditText) mView.findViewById(R.id.star_edit);
        max_length = (TextView) mView.findViewById(R.id.max_length);
        goodsScore = (LinearLayout) mView.findViewById(R.id.goodsScore);
        commentLayout = (RelativeLayout) mView.findViewById(R.id.comment_layout);
        iv_imgchecked = (ImageView) mView.findViewById(R.id.iv_imgchecked);
        star_grid = (GridView) mView.findViewById(R.id.star_grid);
        av_zvalue = (TextView) mView.findViewById(R.id.av_zvalue);
        av_fvalue = (TextView) mView.findViewById(R.id.av_fvalue);
    }

    public void builderView(final EvaluateApplyPresent evaluateApplyPresent, final OrderGoodsEvaluateBean orderGoodsEvaluateBean) {
        // Old children are removed first so repeated builds don't stack layouts.
        removeAllViews();
        this.evaluateApplyPresent = evaluateApplyPresent;
        this.orderGoodsEvaluateBean = orderGoodsEvaluateBean;
        initView();
        GlideImageManager.getInstance().loadImage(getContext(), orderGoodsEvaluateBean.getImage(), 0, goods_img);
        if (!TextUtils.isEmpty(orderGoodsEvaluateBean.getAv_zvalue())) {
            av_zvalue.setText(orderGoodsEvaluateBean.getAv_zvalue());
        }
        if (!TextUtils.isEmpty(orderGoodsEvaluateBean.getAv_fvalue())) {
            av_fvalue.setText(orderGoodsEvaluateBean.getAv_fvalue());
        }
        if (1 == orderGoodsEvaluateBean.getShowEvaBtn()) {//根据显示评论按钮显示或隐藏评论布局
            commentLayout.setVisibility(View.VISIBLE);
            // The icon is only switched to pressed here; the unchecked look comes from the layout.
            if (isCheckedComment) {
                iv_imgchecked.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_commom_select_press));
            }
            commentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is flipped before the flag, then the new flag value is sent to the
                    // presenter under this item's index.
                    if (!isCheckedComment) {
                        iv_imgchecked.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_commom_select_press));
                    } else {
                        iv_imgchecked.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_commom_select_nor));
                    }
                    isCheckedComment = !isCheckedComment;
                    int index = orderGoodsEvaluateBean.getIndex();
                    evaluateApplyPresent.updatedGoodsShowEva(index, isCheckedComment);
                }
            });
        } else {
            commentLayout.setVisibility(View.GONE);
        }
        addGoodsScoreViews(evaluateApplyPresent, orderGoodsEvaluateBean);
        addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Each build inflates a new EditText, so the listener is attached once per field; its
        // afterTextChanged pushes the text to the presenter.
        star_edit.addTextChangedListener(this);

        // The adapter starts from the bean's image list; updateView replaces its items later.
        adapter = new EvaluateApplyAdapter(evaluateApplyPresent, getContext(), orderGoodsEvaluateBean.getImgs());
        star_grid.setAdapter(adapter);

        star_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long itemId) {
                /**
                 *如果正在上传图片，当前条目禁止点击操作
                 */
                if (evaluateApplyPresent.isUpload) {
                    ToastUtil.showShortToast("图片正在上传中，请稍后尝试");
                } else {
                    // Remaining slots out of a cap of five: three items give 2, while six would
                    // give -1, which the next line clamps to 0.
                    final int num = 5 - adapter.getItems().size();
                    final int numSize = num > 0 ? num : 0;
                    // The action is chosen by the adapter's item id, not by position: 0 opens the
                    // upload dialog, 2 opens the detail screen at this position, and any other id
                    // does nothing.
                    final long id = parent.getItemIdAtPosition(pos);
                    //弹出三个条目 最多可以上传多少张（添加图片，转到相册，查看大图）
                    if (id == 0) {
                        showUploadImageDialog(evaluateApplyPresent, numSize, orderGoodsEvaluateBean);
                    } else if (id == 2) {
                        EvalueatePhotoDetailActivity.startEvalueatePhotoDetailAct(getContext(), pos, orderGoodsEvaluateBean);
                    }
                }
            }

        });
    }

    private void addGoodsScoreViews(final EvaluateApplyPresent evaluateApplyPresent, final OrderGoodsEvaluateBean orderGoodsEvaluateBean) {
        // Rows are cleared first so a rebuild doesn't duplicate them.
        goodsScore.removeAllViews();
        List<ScoreItemBean> goods_scores = orderGoodsEvaluateBean.getGoods_scores();
        if (goods_scores != null && goods_scores.size() > 0) {
            for (int i = 0; i < goods_scores.size(); i++) {
                ScoreItemBean scoreItemBean = goods_scores.get(i);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.star_score_view, null);
                TextView score_text = (TextView) view.findViewById(R.id.score_text);
                if (!TextUtils.isEmpty(scoreItemBean.getName())) {
                    score_text.setText(scoreItemBean.getName());
                }
                RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
                goodsScore.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The loop index is copied to a final so each listener reports its own row. Every
                // rating change, whether from the user or set in code, goes to the presenter as
                // (item index, row, rating), since fromUser is not checked.
                final int pos = i;
                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        int index = orderGoodsEvaluateBean.getIndex();
                        evaluateApplyPresent.updatedStarGoodsScore(index, pos, rating);
                    }
                });
            }
        }
    }

    /**
     * num is the remaining slot count; it is shown in the title and passed on as the picker's
     * limit.
     */
    private void showUploadImageDialog(final EvaluateApplyPresent evaluateApplyPresent, final int num, final OrderGoodsEvaluateBean orderGoodsBean) {
        final OnClickListener leftClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker entry asks for storage permission itself before it opens.
                PhotoListActivity.startPhotoListAct(getContext(), num, orderGoodsBean);
            }
        };
        // The camera path needs external storage in the "mounted" state
        // (Environment.MEDIA_MOUNTED) and then leaves permission handling to the presenter.
        final OnClickListener rightClick = new OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断SD卡是否安装
                if (Environment.getExternalStorageState().equals("mounted")) {
                    evaluateApplyPresent.checkPermission(orderGoodsBean);
                } else {
                    ToastUtil.showShortToast("没有SD卡");
                }

            }
        };
        final Dialog dialog = new CustomDialog.Builder(getContext()).create();

        View mView = LayoutInflater.from(getContext()).inflate(R.layout.star_upload_dailog, null);
        TextView title = (TextView) mView.findViewById(R.id.title);
        title.setText("您还可以上传" + num + "张图片");

        View gallery = mView.findViewById(R.id.gallery);
        View photograph = mView.findViewById(R.id.photograph);
        View cancel = mView.findViewById(R.id.cancel);
        // Each choice dismisses the dialog before acting, so the picker or camera opens with the
        // dialog already gone.
        gallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                leftClick.onClick(v);
            }
        });

        photograph.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                rightClick.onClick(v);
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // Tapping outside also closes the dialog, the same as cancel.
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(mView);
        dialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        int length = content.length();
        // The counter shows the current character count, formatted through a string resource, and
        // updates on every edit.
        String contentStr = String.format(getContext().getString(R.string.sell_max_reason_length_format), length);
        max_length.setText(contentStr);

        // Each edit sends the full current text, not just the change, to the presenter under this
        // item's index.
        if (evaluateApplyPresent != null && orderGoodsEvaluateBean != null) {
            int index = orderGoodsEvaluateBean.getIndex();
            evaluateApplyPresent.updatedStarGoodsContent(index, content);
        }
    }

    /**
     * Needs builderView to have run, since star_edit is created there.
     */
    public String getContent() {
        return star_edit.getText().toString();
    }

    /**
     * Only the grid's adapter is refreshed with the bean's images; texts, ratings and the toggle
     * stay as built.
     */
    public void updateView(OrderGoodsEvaluateBean orderGoodsEvaluateBean) {
        adapter.updateAdapter(orderGoodsEvaluateBean.getImgs());
    }
}
