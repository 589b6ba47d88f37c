/*
 * Shows the share screen for one material-circle entry. The launch intent carries cm_id, onCreate
 * reads it and builds the views, and SharePresenter loads the entry and answers through the
 * ShareView callbacks. showShareData fills a three-column grid of image cells, and each checkbox
 * state is mirrored in selectedItems; the share button is enabled only while something is
 * selected. Tapping share sends the selected image ids, in grid order, to the presenter. The
 * presenter checks storage permission, downloads and saves the images, then calls shareImages to
 * open the system share sheet with the caption already on the clipboard.
 */
package com.pelvolin.ui.materialcircle.gui.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.base.ib.rxHelper.RxActivity;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.PageTrackManager;
import com.base.http.utils.ToastUtil;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.materialcircle.bean.MaterialCircleImage;
import com.pelvolin.ui.materialcircle.bean.MaterialCircleItem;
import com.pelvolin.ui.materialcircle.gui.materialposter.MaterialPosterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the ShareView for SharePresenter and as the click listener for the copy, share and
 * step views; the presenter keeps this instance for its whole life.
 */
public class MaterialcircleShareActivity extends RxActivity implements ShareContract.ShareView {

    private JPBaseTitle title;
    private ContentLayout contentLayout;

    private Button shareBtn;

    private TextView tipsTv;
    private EditText copywriterEt;
    private GridLayout gridLayout;
    private TextView copyTv;
    private TextView stepTv;

    private SharePresenter presenter;

    @Override
    public RxActivity getDependType() {
        return getHostActivity();
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        PageTrackManager.getInstance().track(true, pageName, "");
    }

    @Override
    protected void onPageEnd() {
        super.onPageEnd();
        PageTrackManager.getInstance().track(true, pageName, "");
        StatistFacade.logEvent(starttime, endtime);
        PageTrackManager.getInstance().track(false, pageName, "");
    }

    /**
     * The cm_id extra stored here is what loadCmId reads back in onCreate; context must be one
     * that can start an activity, since no task flag is added.
     */
    public static void start(Context context, String cmId) {
        Intent intent = new Intent(context, MaterialcircleShareActivity.class);
        intent.putExtra("cm_id", cmId);
        context.startActivity(intent);
    }

    private void loadCmId(){
        // cmId is null when the extra is absent, and it is passed on unchecked to every presenter
        // request.
        cmId = getIntent().getStringExtra("cm_id");
    }

    @Override
    public void setNowContentViewLayer(int layer) {
        // The presenter calls this once the detail response decides which layer the page should
        // end on.
        contentLayout.setViewLayer(layer);
    }

    public RxActivity getHostActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_materialcircle_share);
        // cmId must be read before initViews, because initViews starts the first load with it
        // straight away.
        loadCmId();
        initViews();
    }

    /**
     * 初始化
     */
    private void initViews() {
        title =(JPBaseTitle) findViewById(R.id.title);
        contentLayout = (ContentLayout)findViewById(R.id.content_layout);
        shareBtn = (Button)findViewById(R.id.materialcircle_share_tv);
        tipsTv = (TextView)findViewById(R.id.materialcircle_share_tips_tv);
        copywriterEt = (EditText)findViewById(R.id.materialcircle_share_copywriter_et);
        copyTv = (TextView)findViewById(R.id.materialcircle_share_copy_tv);
        gridLayout = (GridLayout)findViewById(R.id.materialcircle_share_gridlayout);
        stepTv = (TextView)findViewById(R.id.materialcircle_share_step_tv);

        title.showCenterText("分享列表");
        title.hideMoreBtn();
        title.setBaseTitleLineVis(false);

        // The presenter must exist before loadData runs; the reload listener reuses loadData, so a
        // retry repeats the same detail request for the same cmId.
        presenter = new SharePresenter(this);
        loadData();
        bindListeners();
    }

    private void loadData() {
        presenter.loadShareData(cmId);
    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        copyTv.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        stepTv.setOnClickListener(this);
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Lets RxActivity handle the click first, then dispatches on the view id.
        super.onClick(v);
        switch (v.getId()){
            case R.id.materialcircle_share_copy_tv:
                copyCopywriter();
                break;
            case R.id.materialcircle_share_tv:
                shareSelected();
                break;
            case R.id.materialcircle_share_step_tv:
                focusCopywriter();
                break;
        }
    }

    private void focusCopywriter() {
        // Puts the cursor at the end of the caption so typing appends, then focuses it and forces
        // the soft keyboard open; the null check covers a missing input service.
        int len = copywriterEt.length();
        copywriterEt.setSelection(len);
        copywriterEt.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null){
            imm.showSoftInput(copywriterEt, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * 复制文案
     */
    private void copyCopywriter(){
        // The clipboard text is the trimmed caption, a newline, then the trimmed step text; stepTv
        // is read even when it is hidden.
        String copywriter = copywriterEt.getText().toString().trim() + "\n" + stepTv.getText().toString().trim();
        ClipboardManager cmb = (ClipboardManager)this.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", copywriter));
        ToastUtil.showShortToast("文案已复制");
    }

    private String cmId;
    private String pageName = "page_share_lists";

    /**
     * Images of the current entry in grid order, rebuilt on each showShareData.
     */
    private ArrayList<MaterialCircleImage> items = new ArrayList<MaterialCircleImage>();
    /**
     * Images whose cells are checked, in click order rather than grid order.
     */
    private ArrayList<MaterialCircleImage> selectedItems = new ArrayList<MaterialCircleImage>();
    /**
     * Reused buffer for the ids of one share; it is cleared before each fill and handed to the
     * presenter as is.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();

    /**
     * 分享选定
     */
    private void shareSelected(){
        selectedIds.clear();
        // Walks items instead of selectedItems so ids go out in grid order; e.g. with items A, B,
        // C where C and then A were checked, the ids sent are A, C.
        for (int i=0;i<items.size();i++){
            MaterialCircleImage img = items.get(i);
            if (selectedItems.contains(img)){
                selectedIds.add(img.getId());
            }
        }
        // The presenter asks for storage permission first, and nothing is shared if the permission
        // is refused.
        presenter.requestSaveAndShare(this, cmId, selectedIds);
    }

    @Override
    public void showShareData(MaterialCircleItem item) {
        // Both lists are cleared so a reload replaces the previous entry instead of appending to
        // it; selectedItems is refilled below as the cells are built.
        items.clear();
        selectedItems.clear();
        // images must not be null: both addAll and the size call below dereference it.
        List<MaterialCircleImage> images = item.getImages();
        items.addAll(images);
        tipsTv.setText(item.getTips());
        copywriterEt.setText(item.getCopywriter());
        if (TextUtils.isEmpty(item.getStep())){
            stepTv.setVisibility(View.GONE);
        }else{
            stepTv.setVisibility(View.VISIBLE);
            stepTv.setText(item.getStep());
        }
        final int length = images.size();
        // Old cells are removed so a reload does not duplicate the grid.
        gridLayout.removeAllViews();
        for (int i=0;i<length;i++) {
            int short_side = MiscUtils.getScreenShortSide();
            View child = View.inflate(this, R.layout.item_img_materialcircle, null);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Three equal square cells per row, from the screen's short side less 44dp; e.g. a
            // 1080px short side at 3x density gives (1080 - 132) / 3 = 316px per side.
            params.width = params.height = (int) ((short_side - MiscUtils.dpToPx(44.0F)) / 3.0D);
            params.leftMargin = MiscUtils.dpToPx(2.0F);
            params.rightMargin = MiscUtils.dpToPx(2.0F);
            params.topMargin = MiscUtils.dpToPx(2.0F);
            child.setLayoutParams(params);
            gridLayout.addView(child);

            final MaterialCircleImage image = images.get(i);
            String url = image.getPic();
            final ImageView iconIv = (ImageView) child.findViewById(R.id.img_materialcircle_iv);
            GlideImageManager.getInstance().loadImage(this, url, 23, iconIv);
            // The position is copied into a final local for the click handler, and the presenter
            // fetches the poster list afresh on each tap.
            final int index = i;
            iconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openPoster(cmId, index);
                }
            });
            String price = image.getPrice();
            String originalPrice = image.getOriginalPrice();
            RelativeLayout priceTipsRl = (RelativeLayout) child.findViewById(R.id.img_materialcircle_price_rl);
            // The price area is hidden only when both prices are empty; otherwise the current
            // price is shown, with the original price as the fallback.
            if (TextUtils.isEmpty(price) && TextUtils.isEmpty(originalPrice)){
                priceTipsRl.setVisibility(View.GONE);
            }else{
                priceTipsRl.setVisibility(View.VISIBLE);
                TextView priceTv = (TextView) child.findViewById(R.id.img_materialcircle_price_tv);
                if (!TextUtils.isEmpty(price)){
                    priceTv.setText(price);
                }else{
                    priceTv.setText(originalPrice);
                }
            }
            String sellOutFlag = image.getSoldOutFlag();
            final TextView stockoutTv = (TextView) child.findViewById(R.id.img_materialcircle_sell_out_tv);
            // A sold-out cell shows its sold-out text and hides the price area, even if a price
            // was set above.
            if ("1".equals(sellOutFlag)){    // 1:售完
                stockoutTv.setVisibility(View.VISIBLE);
                stockoutTv.setText(image.getSoldOutText());
                priceTipsRl.setVisibility(View.GONE);
            }else{
                stockoutTv.setVisibility(View.GONE);
            }

            RelativeLayout selectRl = (RelativeLayout) child.findViewById(R.id.img_materialcircle_select_rl);
            selectRl.setVisibility(View.VISIBLE);
            final CheckBox selectedIv = (CheckBox) child.findViewById(R.id.img_materialcircle_select_iv);
            // The checkbox itself is not clickable; taps on the surrounding selectRl toggle it, so
            // the checkbox state and selectedItems change together.
            selectedIv.setClickable(false);
            // Sold-out images start unchecked and outside selectedItems, and every other image
            // starts checked, so by default all in-stock images are shared.
            if ("1".equals(sellOutFlag)){    // 1:售完
                selectedIv.setChecked(false);
            }else{
                selectedIv.setChecked(true);
                selectedItems.add(image);
            }
            // The same toggle is attached to every cell, including sold-out ones, and each toggle
            // refreshes the share button.
            selectRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIv.isChecked()){
                        selectedIv.setChecked(false);
                        selectedItems.remove(image);
                        updateShareButton();
                    }else{
                        selectedIv.setChecked(true);
                        selectedItems.add(image);
                        updateShareButton();
                    }

                }
            });
        }
        // Sets the button state once after the loop; with no images, or only sold-out ones, it
        // stays disabled.
        updateShareButton();
    }

    @Override
    public void shareImages(ArrayList<Uri> imageUris) {
        // This is reached after the asynchronous downloads, so it does nothing once the activity
        // is finishing.
        if (!isFinishing()) {
            // The send intent carries only the image streams, so the caption is put on the
            // clipboard to be pasted in the chosen app.
            copyCopywriter();
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            // Matches the JPEG images that MediaStore.insertImage writes in the presenter.
            intent.setType("image/jpeg");
            startActivity(Intent.createChooser(intent, "示例商城"));
            StatistFacade.logEventWithLabel("click_share", cmId);
        }
    }

    @Override
    public void openPoster(ArrayList<String> images, int selectedIndex) {
        if (!isFinishing()){
            MaterialPosterActivity.start(this, images, selectedIndex);
        }
    }

    /**
     * 根据选择的项更新分享按钮状态
     */
    private void updateShareButton(){
        if (selectedItems.size()==0){
            shareBtn.setEnabled(false);
        }else{
            shareBtn.setEnabled(true);
        }
    }
}
