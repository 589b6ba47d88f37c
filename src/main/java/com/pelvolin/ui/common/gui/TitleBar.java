/*
 * Title bar fragment: onCreateView inflates the title layout, keeps its views in fields and
 * attaches a single-click listener to nine controls. Each listener sends the clicked view's id to
 * the host activity when the host implements TitleBarBtnListener. The two back controls fall back
 * to the activity's onBackPressed while backEnabled is true. Host screens call the setters to
 * switch which title and right-side views show; they need onCreateView to have run, because the
 * fields are null until then.
 */
package com.pelvolin.ui.common.gui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.R;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.ui.goodsdetail.view.TitleCollectionView;

public class TitleBar extends Fragment {

	private ImageView backImage;
	private TextView backText;
	private TextView closeText;
	private ImageView logoImage;
	private TextView titleText;
	private LinearLayout centerLayout;
	private TextView centerText;
	private TextView paixiaText;
	private RelativeLayout rightLayout;
	private TitleCollectionView collectView;
	private TextView rightIconText;
	private ImageView rightLeftIcon;
	private ImageView mainImage;
	private TextView rightText;
	private View rightDot;
	private View leftDot;
	private RelativeLayout signLayout;
	private ImageView signIcon;
	private TextView signText1;
	private TextView signText2;
	public RelativeLayout mainLayout;
	private View lineView;

	private RelativeLayout goodsInfoLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.jp_title, container, false);
		backImage = (ImageView) view.findViewById(R.id.jp_title_back);

		backText = (TextView)view.findViewById(R.id.jp_title_back_txt);
		closeText = (TextView)view.findViewById(R.id.jp_title_close);
		logoImage = (ImageView) view.findViewById(R.id.jp_title_logo);
		titleText = (TextView) view.findViewById(R.id.jp_title_text);

		centerLayout = (LinearLayout)view.findViewById(R.id.jp_tbtitle_center);
		centerText = (TextView)view.findViewById(R.id.jp_tbtitle_text);
		paixiaText = (TextView)view.findViewById(R.id.jp_title_paixia_text);

		rightLayout = (RelativeLayout) view.findViewById(R.id.jp_title_rightLy);
		collectView = (TitleCollectionView) view.findViewById(R.id.jp_title_brand_collect);
		rightIconText = (TextView)view.findViewById(R.id.jp_title_right_Icontext);
		rightLeftIcon = (ImageView)view.findViewById(R.id.jp_title_right_leftIcon);
		mainImage = (ImageView) view.findViewById(R.id.jp_title_main);
		rightText = (TextView) view.findViewById(R.id.jp_title_right_text);
		rightDot = view.findViewById(R.id.jp_title_right_dot);
		leftDot = view.findViewById(R.id.jp_title_left_dot);

		// 签到
		signLayout = (RelativeLayout)view.findViewById(R.id.jp_title_right_signLy);
		signIcon = (ImageView)view.findViewById(R.id.jp_title_right_signIcon);
		signText1 = (TextView)view.findViewById(R.id.jp_title_right_signText1);
		signText2 = (TextView)view.findViewById(R.id.jp_title_right_signText2);

		mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
		lineView = view.findViewById(R.id.lineView);

		goodsInfoLayout = (RelativeLayout)view.findViewById(R.id.jp_goodsinfo_titleLy);

		// Every listener but the logo's gets 500 as its repeat window; the logo's uses
		// SingleClickListener's default.
		backImage.setOnClickListener(new BackClickListener(this, 500L));
		backText.setOnClickListener(new BackTextClickListener(this, 500L));
		closeText.setOnClickListener(new CloseClickListener(this, 500L));
		logoImage.setOnClickListener(new LogoClickListener(this));
		rightLayout.setOnClickListener(new RightLayoutClickListener(this, 500L));
		mainImage.setOnClickListener(new MainImageClickListener(this, 500L));
		rightText.setOnClickListener(new RightTextClickListener(this, 500L));
		signLayout.setOnClickListener(new SignLayoutClickListener(this, 500L));
		collectView.setOnClickListener(new CollectClickListener(this, 500L));

		return view;
	}

	public void setTitleRes(int resid) {
		// The logo and the text title are never both left showing by these setters: setting a
		// title hides the logo.
		logoImage.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		titleText.setText(resid);
	}

	public void setTitle(String title) {
		logoImage.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		// An empty title keeps the previous text, but the text view is still shown and the logo
		// hidden.
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
	}

	public void setTitleText(CharSequence title){
		logoImage.setVisibility(View.GONE);
		titleText.setVisibility(View.VISIBLE);
		if(! TextUtils.isEmpty(title)){
			titleText.setText(title);
		}
	}

	public void setRightText(String text, Drawable textbg,int color) {
		rightText.setVisibility(View.VISIBLE);
		// The right text, the right layout and the sign layout share the corner, so showing the
		// text hides the other two. A null drawable keeps the current background.
		rightLayout.setVisibility(View.GONE);
		signLayout.setVisibility(View.GONE);
		rightText.setText(text);
		if (textbg != null) {
			rightText.setBackgroundDrawable(textbg);
		}
		rightText.setTextColor(color);
	}

	public void updateRightText(String text){
		rightText.setText(text);
	}

	public String getRightText(){
		return rightText.getText().toString();
	}

	public void setRightTextClickable(boolean ClickAble){
		rightText.setClickable(ClickAble);
	}

	public void setRightTextColor(int color){
		rightText.setTextColor(color);
	}

	public void setRightLayoutVisible(boolean visible){
		if(visible){
			rightLayout.setVisibility(View.VISIBLE);
		}else{
			rightLayout.setVisibility(View.GONE);
		}
	}

	public void setRightTextVisible(boolean visible){
		if(visible){
			rightText.setVisibility(View.VISIBLE);
		}else{
			rightText.setVisibility(View.GONE);
		}
	}

	/**
	 * Read by BackClickListener: when false, a back click the host does not take does nothing.
	 */
	boolean backEnabled = true;

	public void setBackIcon(boolean visible, int icon) {
		// visible only sets the flag; the image's visibility is changed by setBackVisible. An icon
		// of 0 picks the black back button.
		backEnabled = visible;
		if (icon == 0) {
			icon = R.drawable.top_back_blackbtn;
		}
		backImage.setImageResource(icon);
	}

	public void setBackVisible(boolean visible) {
		if(visible){
			backImage.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE keeps the space the image takes in the layout, where GONE would free it.
			backImage.setVisibility(View.INVISIBLE);
		}
	}

	public interface TitleBarBtnListener extends com.base.ib.gui.TitleBar.OnTitleBarClickListener {
		/**
		 * Receives the clicked view's id from dispatch, so implementations compare it with R.id
		 * values such as the back image's id.
		 */
		void disposeTitleBarBtn(int btnType);
	}

	/**
	 * A title bar button: the click goes to the host activity when it listens for title bar
	 * buttons (by view id); repeated taps within the given time count once.
	 */
	static class ButtonClickListener extends SingleClickListener {
		protected final TitleBar titleBar;

		ButtonClickListener(TitleBar titleBar, long time) {
			super(time);
			this.titleBar = titleBar;
		}

		ButtonClickListener(TitleBar titleBar) {
			super();
			this.titleBar = titleBar;
		}

		/** True when the host activity took the click. */
		protected boolean dispatch(View v) {
			// A null activity fails instanceof, so a click after detach gives false here.
			if (titleBar.getActivity() instanceof TitleBarBtnListener) {
				((TitleBarBtnListener) titleBar.getActivity()).disposeTitleBarBtn(v.getId());
				return true;
			}
			return false;
		}

		@Override
		public void singleClick(View v) {
			dispatch(v);
		}
	}

	/** Back: the host activity's listener, else back as the system back key while back is enabled. */
	static class BackClickListener extends ButtonClickListener {
		BackClickListener(TitleBar titleBar, long time) {
			super(titleBar, time);
		}

		@Override
		public void singleClick(View v) {
			// The host gets the click first. The system back runs only when the host did not take
			// it, back is enabled and an activity is still attached.
			if (!dispatch(v) && titleBar.backEnabled && titleBar.getActivity() != null) {
				titleBar.getActivity().onBackPressed();
			}
		}
	}

	static class BackTextClickListener extends BackClickListener {
		/**
		 * Adds nothing, so the back text behaves exactly like the back image.
		 */
		BackTextClickListener(TitleBar titleBar, long time) {
			super(titleBar, time);
		}
	}

	/**
	 * This and the subclasses below add nothing to ButtonClickListener; their clicks only go to
	 * the host.
	 */
	static class CloseClickListener extends ButtonClickListener {
		CloseClickListener(TitleBar titleBar, long time) {
			super(titleBar, time);
		}
	}

	static class LogoClickListener extends ButtonClickListener {
		LogoClickListener(TitleBar titleBar) {
			super(titleBar);
		}
	}

	static class RightLayoutClickListener extends ButtonClickListener {
		RightLayoutClickListener(TitleBar titleBar, long time) {
			super(titleBar, time);
		}
	}

	static class MainImageClickListener extends ButtonClickListener {
		MainImageClickListener(TitleBar titleBar, long time) {
			super(titleBar, time);
		}
	}

	static class RightTextClickListener extends ButtonClickListener {
		RightTextClickListener(TitleBar titleBar, long time) {
			super(titleBar, time);
		}
	}

	static class SignLayoutClickListener extends ButtonClickListener {
		SignLayoutClickListener(TitleBar titleBar, long time) {
			super(titleBar, time);
		}
	}

	static class CollectClickListener extends ButtonClickListener {
		CollectClickListener(TitleBar titleBar, long time) {
			super(titleBar, time);
		}
	}

}
