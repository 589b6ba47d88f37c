/*
 * A screen where the user writes a reason and attaches up to five evidence images from the gallery
 * or the camera, then submits them through SellRefundManager. The order and sub-order ids arrive
 * as intent extras. A text watcher enables the submit button only while the reason is non-empty.
 * The shared `items` list is appended to by camera results, replaced by gallery results and by the
 * adapter's callback, and read at submit time. The camera output path is kept in `capturePath` and
 * saved across recreation so the camera result can still be found.
 */
package com.pelvolin.sell;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.http.MapBean;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.sell.gallery.ImageBucketAdapter;
import com.pelvolin.sell.gallery.ImageBucketListActivity;
import com.pelvolin.sell.gallery.ImageItem;
import com.pelvolin.sell.manager.SellRefundManager;
import com.pelvolin.sell.util.SellDialogUtils;
import com.pelvolin.sell.util.SellUtils;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.manager.BaseCallBack;
import com.pelvolin.util.Utils;
import com.base.ib.view.ContentLayout;
import com.base.ib.view.JPGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RightsActivity extends BaseSwipeBackActivity {
	
	private JPGridView grid;//GridView 用于预览图片
	/**
	 * Request codes that onActivityResult uses to tell gallery results from camera results.
	 */
	public static final int SELECT_GALLERY_PICTURE=4;//相册
	public static final int CONSULT_DOC_PICTURE = 2;// 拍照请求码
	private ImageBucketAdapter adapter;
	/**
	 * Selected images shared by the camera branch, the gallery branch, the adapter callback and
	 * refundComment; it may be replaced by another list instance, so hold no reference to an old
	 * one.
	 */
	private List<ImageItem> items=new ArrayList<ImageItem>();
	/**
	 * Set just before the camera is launched and read when its result returns; onSaveInstanceState
	 * stores it because the activity can be recreated while the camera app is in front.
	 */
	private String capturePath=null;
	
	private EditText explain_edit;//申述理由输入框
	private TextView maxLenTxt;
	private LinearLayout upload_documents,upload_documents_framenlayout;//上传凭证
	private ImageView upload_documents_imgs;
	private TextView apply_text;//申请售后按钮
	/**
	 * Kept so refundComment can skip a new request while the previous one has not finished.
	 */
	private AsyncTask<Void, Void, MapBean> task;
	private String sgid,boid;//订单号、子订单号
	private String type;//售后类型
	ContentLayout contentLayout;//加载数据Layout
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);            
        if (savedInstanceState != null) {
            capturePath = savedInstanceState.getString("capturePath");
        }
        setContentView(R.layout.sell_rights_activity);
        getTitleBar().showCenterText(R.string.sell_start_rights);
        // initCallback must run before any submit; the button starts disabled, so a reason has to
        // be typed first, which happens only after all three init calls.
        initData();
        initViews();
        initCallback();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("capturePath", capturePath);
	}

	CallBack<MapBean> callback;
	private void initCallback() {
    	callback = new BaseCallBack() {
			@Override
			public void handleResponse(String action, MapBean b) {
        		// The button is re-enabled and the loading layer hidden for every response, so the
        		// user can retry after any result other than "1000".
        		apply_text.setEnabled(true);
        		contentLayout.hideViewLayer(0);
				// Action "1000" broadcasts the refresh action and closes the screen; any other
				// action only shows a message.
				if ("1000".equals(action)) {
					sendRefreshReceiver();
					finish();
				}else{
					showMsg();
				}
			}
		};
	}
	
	/**
	 * 初始化数据
	 */
    private void initData() {
    	if(getIntent() != null ){
        	type = getIntent().getStringExtra("type");
        	sgid = getIntent().getStringExtra("sgid");
        	boid = getIntent().getStringExtra("boid");
        }
	}
    
    /**
     * 初始化控件
     */
	private void initViews() {
		explain_edit = findViewById(R.id.explain_edit);
		contentLayout = findViewById(R.id.content_layout);
		maxLenTxt = findViewById(R.id.max_length);
		apply_text=findViewById(R.id.apply_text);
		// Stays disabled until afterTextChanged sees at least one character.
		apply_text.setEnabled(false);
		apply_text.setOnClickListener(new SingleClickEvent() {
			@Override
			public void singleClick(View v) {
				// Disabled before the request starts so repeated taps cannot queue a second
				// submission.
				apply_text.setEnabled(false);
				hideSofeInput(explain_edit);
				refundComment();
			}
		});
		upload_documents=findViewById(R.id.upload_documents);
		upload_documents_imgs=findViewById(R.id.upload_documents_imgs);
		upload_documents_framenlayout=findViewById(R.id.upload_documents_framenlayout);
		upload_documents.setOnClickListener(this);
		
		//上传凭证
		upload_documents.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showUCDialog();					
				}
			});
		//上传凭证
		upload_documents_imgs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showUCDialog();					
				}
			});
		//已选择预览凭证
		grid=findViewById(R.id.grid);
		
		explain_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s != null){
					String reason=s.toString();
					int length=reason.length();
					// The format string receives the current character count, e.g. typing "abc"
					// passes 3; whitespace counts toward the length.
					String reasonformat = String.format(getString(R.string.sell_max_reason_length_format),length);
					
					if(length>0){
						apply_text.setEnabled(true);
					}else{
						apply_text.setEnabled(false);
					}
                    maxLenTxt.setText(reasonformat);   
				}else{
					apply_text.setEnabled(false);
				}
                
			}
		});
		
	}
		
	/**
	 * Builds the intent with the three extras that initData reads back.
	 */
	public static void startRightsAct(Context context, String sgid,
			String boid, String type) {
		Intent intent = new Intent(context, RightsActivity.class);
		intent.putExtra("sgid", sgid);
		intent.putExtra("type", type);
		intent.putExtra("boid", boid);
		context.startActivity(intent);
	}
	
	/**
	 * 上传凭证对话框
	 */
	private void showUCDialog() {
		// With five or more images only a toast is shown and no dialog opens.
		if (items != null && items.size() >= 5) {
			Utils.getInstance().showShort("上传凭证,最多5张", RightsActivity.this);
		} else {
			View view = LayoutInflater.from(RightsActivity.this).inflate(R.layout.sell_upload_documents_dailog, null);
			final Dialog dialog = SellDialogUtils.getInstance().showUCDialog(this, view);
			view.findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// The gallery picker is started only when external storage is mounted, and the
					// current list is handed to it.
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						ImageBucketListActivity.startImgFileListActForResult(RightsActivity.this, items, SELECT_GALLERY_PICTURE);
					} else {
						Utils.getInstance().showShort("没有SD卡", RightsActivity.this);
					}
				}
			});
			view.findViewById(R.id.photograph).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					getImageFromCamera();
				}
			});
			dialog.show();
		}
	}
    
	/**
	 * 启动摄像头拍摄照片
	 */
	protected void getImageFromCamera() {

		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				String out_file_path = SellUtils.getInstance().getCustomerServicePath();
				File dir = new File(out_file_path);
				if (!dir.exists())
					dir.mkdirs();
				// 存放照相后的原图
				capturePath = out_file_path + System.currentTimeMillis() + ".jpg";
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
				getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(getImageByCamera, CONSULT_DOC_PICTURE);
			} else {
				Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "无法启动相机", Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ImageItem item = null;
		// -1 is Activity.RESULT_OK, so cancelled or failed results change nothing.
		if (resultCode == -1) {
			if (requestCode == CONSULT_DOC_PICTURE) {
				if (!TextUtils.isEmpty(capturePath)) {
					File file = new File(capturePath);
					// A result code of OK alone is not trusted; the image is added only if the
					// file was actually written at capturePath.
					if (file != null && file.exists()) {
						item = new ImageItem();
						item.imagePath = capturePath;
						item.isSelected = true;
						items.add(item);
						refreshAdapter();				
					}
				}
			} else if (requestCode == SELECT_GALLERY_PICTURE) {
				if (data != null) {
					if (data.getExtras() != null) {
						// The gallery result replaces the whole list instead of appending, so the
						// picker's returned list is the full selection.
						items = (List<ImageItem>) data.getExtras().get("items");
						refreshAdapter();						
					}
				}
			} 
		}
	}

	/**
	 * 适配器
	 */
	public void refreshAdapter() {
		// Switches between the upload button (no images) and the preview frame (one or more
		// images).
		if (items == null || items.isEmpty()) {
			//初始化页面
			upload_documents_framenlayout.setVisibility(View.GONE);
			upload_documents.setVisibility(View.VISIBLE);
		} else {
			upload_documents.setVisibility(View.GONE);
			upload_documents_framenlayout.setVisibility(View.VISIBLE);
			// The adapter is created once; later calls hand it the current list through refresh.
			if (adapter == null) {
				adapter = new ImageBucketAdapter(RightsActivity.this, items);
				adapter.setMInterface(new ImageBucketAdapter.ImageBucketOnClickListener() {
					@Override
					public void refreshImage(List<ImageItem> mItems) {
						// Lets the adapter push its edited list back, so `items` follows removals
						// made in the grid.
						refresh(mItems);
					}
				});
				grid.setAdapter(adapter);
			} else {
				adapter.refresh(items);
			}
		}
	}
	
	
	/**
	 * 隐藏输入法键盘
	 */
	public void hideSofeInput(View v) {
	    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    // Hides the keyboard only when the input method manager reports itself active.
	    if (imm.isActive()) {
	        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	    }
	}
	
	
	/**
	 * 刷新图片个数
	 */
	public void refresh(List<ImageItem> items) {
		// Only the empty case changes visibility; a non-empty list leaves the layout as it is.
		this.items = items;
		if (items == null || items.isEmpty()) {
			upload_documents.setVisibility(View.VISIBLE);
			upload_documents_framenlayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 是否包含该图片
	 */
	public boolean containsItem(List<ImageItem> items, ImageItem mItem) {
		// Returns false only when a non-null item has the same non-empty imagePath as mItem; a
		// null mItem, a null list or an empty list give true. For example, paths ["a.jpg"] against
		// mItem "a.jpg" give false, and against "b.jpg" give true.
		if (mItem == null || items == null || items.isEmpty()) {
			return true;
		} else {
			for (ImageItem item : items) {
				if (item == null || TextUtils.isEmpty(item.imagePath)) {
					continue;
				} else {
					if (item.imagePath.equals(mItem.imagePath))
						return false;
				}
			}
			return true;
		}
	}
	
	/**
	 * 申请退货售后
	 */
	public void refundComment() {
		apply_text.setEnabled(false);
		String notes = explain_edit.getText().toString();
		// Keyed by image path, so two entries with the same path become one file in the request.
		Map<String, File> files = new HashMap<String, File>();
		if (items != null && !items.isEmpty()) {
			for (ImageItem item : items) {
				if (item != null) {
					try {
						if (!TextUtils.isEmpty(item.imagePath)) {
							String imagePath = item.imagePath;
							File file = new File(imagePath);
							files.put(imagePath, file);
						}
					} catch (Exception e) {
					}
				}
			}
		}
		// A request starts only when no task exists or the last one has finished; otherwise
		// nothing is sent.
		if (task == null || AsyncTask.Status.FINISHED.equals(task.getStatus())) {
    		contentLayout.showViewLayer(0);
			task = SellRefundManager.refundComment(files, sgid, boid, "2", notes, callback);
		}
	}
	
	/**
	 * 状态刷新 通知
	 */
	public void sendRefreshReceiver() {
		Intent intent = new Intent();
		// Tells any receiver registered for this action to reload refund state before this screen
		// closes.
		intent.setAction("android.intent.action.refund.refresh_action");
		sendBroadcast(intent);
	}
	
	protected void clearData() {
        // Clearing the text fires afterTextChanged with length 0, which disables the submit
        // button.
        explain_edit.setText("");
        if(items != null ){
        	items.clear();
        }
        if(adapter!= null ) {
        	adapter.refresh(items);
        }
        // Running refresh on the emptied list shows the upload button again and hides the preview
        // frame.
        refresh(items);
       
    }
}
