/*
 * Shows a grid of gallery images handed in by the caller, lets the user toggle which ones are
 * picked, and returns the picked list when the title bar's right button is pressed. A caller opens
 * it with startImageGridAct through startActivityForResult. onCreate reads the two serializable
 * lists under the same keys, "imageList" and "items", and gives both to ImageGridAdapter, which
 * edits the items list in place. The result intent carries that same list back under "items" with
 * RESULT_OK.
 */
package com.pelvolin.sell.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.pelvolin.sell.R;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.fragment.TitleBar;

import java.io.Serializable;
import java.util.List;

public class ImageGridActivity extends BaseSwipeBackActivity implements TitleBar.TitleItemClickLinstener {

    public static final String EXTRA_IMAGE_LIST = "imagelist";
    private AlbumHelper helper;
    private List<ImageItem> dataList;
    private GridView gridView;
    private ImageGridAdapter adapter;
    List<ImageItem> items;

    /**
     * The casts to Serializable throw ClassCastException unless the list implementations are
     * serializable, as ArrayList is.
     */
    public static void startImageGridAct(Activity activity, List<ImageItem> imageList, List<ImageItem> items, int requestCode) {
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("imageList", (Serializable) imageList);
        intent.putExtra("items", (Serializable) items);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_activity_image_grid);

        getTitleBar().showCenterText("相册");
        getTitleBar().setRightText("确定", null, getResources().getColor(R.color.black_des));
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());

        // These keys must match the ones written in startImageGridAct, or both lists come back
        // null.
        dataList = (List<ImageItem>) getIntent().getSerializableExtra("imageList");
        items = (List<ImageItem>) getIntent().getSerializableExtra("items");

        initView();

    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        // The adapter gets the very same items reference, so each toggle in the grid is recorded
        // directly in the list that sendfiles later returns.
        adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, items);
        gridView.setAdapter(adapter);
    }


    @Override
    public void disposeTitleBarBtn(int resId) {
        sendfiles();
        finish();
    }

    public void sendfiles() {
        Intent intent = new Intent();
        // When the adapter or its list is absent, the result is still RESULT_OK but carries no
        // "items" extra.
        if (adapter != null && adapter.items != null) {
            Bundle bd = new Bundle();
            bd.putSerializable("items", (Serializable) adapter.items);
            intent.putExtras(bd);
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}
