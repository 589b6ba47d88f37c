/*
 * Builds a title bar by inflating a layout into this RelativeLayout and caching its back button,
 * centre title, right icon, right text and containers in fields. init wires the back button to
 * finish the hosting Activity, then initMore adds a "more" popup button to the right container and
 * a 1 px bottom line. The public methods only change visibility, text, listeners and layout rules
 * on these cached children, so every one of them needs the constructor's init to have found each
 * id in the layout. showMessageItem is read only when the menu is opened, so hideMoreMessageItem
 * affects the next tap.
 */
package com.pelvolin.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.base.ib.utils.click.SingleClickListener;

public class JPBaseTitle  extends RelativeLayout{
	
	// 主容器
	public RelativeLayout jp_goodsinfo_titleLy;

	// 返回按钮
	public ImageView backBtn;
	// 自定义容器
	protected LinearLayout customLeftContainer;
	// 自定义容器
	protected LinearLayout customContainer;
	// 右边容器
	protected LinearLayout rightContainer;
	// 居中标题
	protected TextView centerText;
	// 右边图标
	protected ImageView ivRight;
	// 右边文字
	protected TextView tvRight;
	

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public JPBaseTitle(Context context) {
		super(context);
		init();
	}
	
	public JPBaseTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		// Inflated with a null parent, so the layout root's own layout_* attributes are dropped;
		// addView later gives it RelativeLayout's default wrap_content params.
		View rootView = View.inflate(getContext(), R.layout.jp_base_title, null);
		
		// Every setter below dereferences these fields, so each id must exist in jp_base_title or
		// the later calls throw NullPointerException.
		jp_goodsinfo_titleLy = (RelativeLayout) rootView.findViewById(R.id.jp_goodsinfo_titleLy);
		backBtn = (ImageView) rootView.findViewById(R.id.jp_title_back);
		customLeftContainer = (LinearLayout) rootView.findViewById(R.id.custom_left_container);
		customContainer = (LinearLayout) rootView.findViewById(R.id.custom_container);
		rightContainer = (LinearLayout) rootView.findViewById(R.id.right_btn_container);
		centerText = (TextView) rootView.findViewById(R.id.jp_title_text);
		ivRight = (ImageView) rootView.findViewById(R.id.iv_right);
		tvRight = (TextView) rootView.findViewById(R.id.tv_right);
		// Default back action: finish the hosting Activity. If the context is not an Activity the
		// cast throws, the catch prints it, and the click does nothing; setBackBtnClick replaces
		// this listener.
		backBtn.setOnClickListener(new SingleClickListener() {
			
			@Override
			public void singleClick(View v) {
				try {
					((Activity)getContext()).finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Added before initMore runs, so bottomLine, added later, is drawn on top of the inflated
		// bar.
		this.addView(rootView);
		// Must follow the lookups above because it adds into rightContainer.
		initMore();
	}

	/** The "more" button at the right: a menu with the message centre and the home page. */
	private ImageView moreBtn;
	/**
	 * Checked each time showMoreMenu builds the menu.
	 */
	private boolean showMessageItem = true;
	/** 1 px line under the title bar. */
	private View bottomLine;

	private void initMore() {
		// Sizes below are in dp converted to px; at density 2.0 the padding is 20 px and the
		// button 88 px wide.
		float density = getResources().getDisplayMetrics().density;
		moreBtn = new ImageView(getContext());
		moreBtn.setImageResource(android.R.drawable.ic_menu_more);
		moreBtn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		int pad = (int) (10 * density);
		moreBtn.setPadding(pad, 0, pad, 0);
		// Appended after any children the layout already gives rightContainer, so it is the
		// right-most entry; its height follows the container.
		rightContainer.addView(moreBtn, new LinearLayout.LayoutParams((int) (44 * density), ViewGroup.LayoutParams.MATCH_PARENT));
		moreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreMenu(v);
			}
		});
		bottomLine = new View(getContext());
		// Opaque light grey (alpha byte ff).
		bottomLine.setBackgroundColor(0xffe5e5e5);
		// Height 1 is raw pixels, not dp, so the line stays one pixel thick at every density.
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		// along the bar's bottom edge (ALIGN_PARENT_BOTTOM would stretch a wrap_content title
		// over the whole screen)
		lineParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.jp_goodsinfo_titleLy);
		addView(bottomLine, lineParams);
	}

	private static final String MESSAGE_ACTIVITY = "com.pelvolin.ui.message.gui.SystemMessageListActivity";

	private void showMoreMenu(View anchor) {
		// A new menu is built on every tap, so the item set always reflects the current
		// showMessageItem.
		final android.widget.PopupMenu menu = new android.widget.PopupMenu(getContext(), anchor);
		if (showMessageItem) {
			// Item ids 1 and 2 are what the click listener switches on; order values 0 and 1 keep
			// the message entry above home.
			menu.getMenu().add(0, 1, 0, "消息");
		}
		menu.getMenu().add(0, 2, 1, "首页");
		menu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(android.view.MenuItem item) {
				// Only ids 1 and 2 are added, so the else branch handles just the home entry.
				if (item.getItemId() == 1) {
					android.content.Intent intent = com.base.http.Controller.createIntent(MESSAGE_ACTIVITY);
					// Extras the message list screen is opened with; the title shown there is the
					// same label as the menu item.
					intent.putExtra("type", 0);
					intent.putExtra("list_template", 0);
					intent.putExtra("title", "消息");
					com.base.http.Controller.startActivity(intent);
				} else {
					com.base.http.Controller.startActivity(com.base.http.Controller.HOME_ACTIVITY);
				}
				// Returning true marks the click as handled.
				return true;
			}
		});
		menu.show();
	}

	public ImageView getRightMoreButton() {
		return moreBtn;
	}

	public void hideMoreBtn() {
		// GONE, so the button also gives up its 44 dp slot in the right container.
		moreBtn.setVisibility(View.GONE);
	}

	/** Leaves the message centre out of the "more" menu (on the message screens themselves). */
	public void hideMoreMessageItem() {
		showMessageItem = false;
	}

	/** The bar's background colour (a page's own title colour). */
	public void setBaseTitleBackground(int color) {
		jp_goodsinfo_titleLy.setBackgroundColor(color);
	}

	public void setBaseTitleLineVis(boolean visible) {
		// GONE drops the line's 1 px from layout instead of leaving a blank pixel.
		bottomLine.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Puts the title right of the back button instead of in the middle. */
	public void setCenterTextRelative() {
		// Goes through setCenterTextRelativeToBackBtn, which also centres vertically and replaces
		// any earlier layout params of the title.
		setCenterTextRelativeToBackBtn(RelativeLayout.RIGHT_OF);
	}
	
	/*********
	 * 功能：设置左边按钮点击
	 * 
	 * @param  listener :
	 */
	public void setBackBtnClick(OnClickListener listener){
		// Replaces the default listener that finishes the Activity.
		backBtn.setOnClickListener(listener);
	}
	
	/*********
	 * 功能：设置左边按钮参数
	 * 
	 * @param  visible :
	 */
	public void setBackBtnVis(boolean visible){
		// GONE, not INVISIBLE, so the space the back button took collapses.
		if (visible) {
			backBtn.setVisibility(View.VISIBLE);
		} else {
			backBtn.setVisibility(View.GONE);
		}
	}

	/*********
	 * 功能：设置返回键的显示图片
	 * 
	 * @param  resid :
	 */
	public void setBackBtnImg(int resid){

		backBtn.setImageResource(resid);

	}


	
	/*********
	 * 功能：设置右边显示BUTTON样式
	 * 
	 * @param str			字符串
	 * @param size			字体大小 
	 * @param color			字体颜色
	 * @param listener		点击事件
	 */
	public void setRightText(String str, int size, int color, OnClickListener listener){
		
		// Always makes tvRight visible; size and color of 0 mean keep the current value, so
		// transparent colour 0 cannot be set here. A size of 14 is applied as 14 sp, the TextView
		// default unit.
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setText(str);
		if (size != 0) {
			tvRight.setTextSize(size);
		}

		if (color != 0) {
			tvRight.setTextColor(color);
		}
		tvRight.setOnClickListener(listener);
		
		
	}
	
	/*********
	 * 功能：设置右边显示BUTTON样式
	 * 
	 * @param strRes		字符串资源
	 * @param size			字体大小
	 * @param color			字体颜色
	 * @param listener		点击事件
	 */
	public void setRightText(int strRes, int size, int color, OnClickListener listener){
		
		// Resolves the string resource and delegates to the String form.
		setRightText(getContext().getString(strRes), size, color, listener);
		
	}
	
	/*********
	 * 功能：设置右边文字
	 * 
	 * @param txt :
	 */
	public void setRightText(String txt){
		// Unlike the four-argument form, changes only the text: visibility, size, colour and
		// listener stay as they were.
		tvRight.setText(txt);
	}
	
	/*********
	 * 功能：获取右边另外tv控件
	 * @return :
	 */
	public TextView getRightText() {
		return tvRight;
	}
	
	/*********
	 * 功能：设置右边种类图标
	 * 
	 * @param iconResId :
	 * @param listener 		点击事件
	 */
	public void setRightIcon(int iconResId, OnClickListener listener){

		// Shows ivRight and replaces its click listener on every call.
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(iconResId);
		ivRight.setOnClickListener(listener);
		
	}
	
	/*********
	 * 功能：获取右边另外Icon控件
	 * @return :
	 */
	public ImageView getRightIcon() {
		return ivRight;
	}
	
	
	/*********
	 * 功能：如果想增加自定义View到最初建好的容器中可以通过此方法
	 * 
	 * @param v
	 * @param listener
	 *            :
	 */
	public void addCustomView(View v, OnClickListener listener) {
		// Appends without clearing, so repeated calls stack views; a view that already has a
		// parent makes addView throw IllegalStateException.
		customContainer.addView(v);
		v.setOnClickListener(listener);
	}
	
	
	/*********
	 * 功能：居中显示一个字符串
	 * 
	 * @param id :
	 */
	public void showCenterText(int id){
		// Resolves the resource id to text and delegates.
		showCenterText(getContext().getString(id));
	}
	
	/*********
	 * 功能：居中显示一个字符串
	 * 
	 * @param txt :
	 */
	public void showCenterText(String txt){
		centerText.setText(txt);
	}

	public void showCenterText(int id, int size) {
		showCenterText(getContext().getString(id), size);
	}

	public void showCenterText(String txt, int size) {
		// Size is in sp and is set before the text; it stays in effect for later single-argument
		// calls.
		centerText.setTextSize(size);
		showCenterText(txt);
	}
	
	/*********
	 * 功能：动态改变居中标题的位置
	 * 
	 * @param rule :
	 */
	public void setCenterTextGrivaty(int rule){
		// Fresh params discard every earlier rule, including those from the layout or
		// setCenterTextRelativeToBackBtn; -1 is RelativeLayout.TRUE, so rule must be a verb such
		// as CENTER_IN_PARENT.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(rule, -1);
		centerText.setLayoutParams(params);
	}
	
	/*********
	 * 功能：动态改变居中标题的位置
	 * 
	 * @param rule :
	 */
	public void setCenterTextRelativeToBackBtn(int rule){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Anchors the title to the back button using the given relation, e.g. RIGHT_OF; the next
		// rule keeps it vertically centred.
		params.addRule(rule, R.id.jp_title_back);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		centerText.setLayoutParams(params);
	}
	
	/*********
	 * 功能：获取居中标题控件
	 * 
	 * @return :
	 */
	public TextView getCenterText(){
		return centerText;
	}

	
	/*********
	 * 功能：添加右边自定义View
	 * 
	 * @param v :
	 */
	/** Removes the view addCustomRightView put in. */
	public void removeCustomRightView() {
		// Clears every child of customContainer, including views added through addCustomView,
		// since both methods use that container.
		customContainer.removeAllViews();
	}

	public void addCustomRightView(View v, OnClickListener listener) {
		// Clearing first keeps at most one view from this method in the container.
		customContainer.removeAllViews();
		customContainer.addView(v);
		v.setOnClickListener(listener);
	}

}
