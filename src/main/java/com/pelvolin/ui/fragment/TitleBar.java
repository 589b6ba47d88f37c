/*
 * A Fragment that inflates a title bar layout and gives its host screen methods to switch the
 * centre between a logo, a plain title and an input-style title block, and to fill in the
 * right-hand icon, text and sign areas. Taps on the bar's buttons are passed to the hosting
 * activity as view ids through TitleItemClickLinstener, but only when the activity implements that
 * interface. The view fields are null until onCreateView has run, so every setter here must be
 * called after the view exists. The isImg flag set by setTitleLeftImg(boolean) decides what a tap
 * on the left button does.
 */
package com.pelvolin.ui.fragment;

import android.graphics.Bitmap;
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

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelvolin.event.click.SingleClickEvent;
import com.pelvolin.lib.R;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;

public class TitleBar extends Fragment {
	private TextView jp_title_close;
	private ImageView backBtn;//返回按钮 和 设置按钮
	private ImageView centerlogo;//logo图片
	private TextView centerText;//标题
	private LinearLayout centerTBTitle;//tb输入框
	private TextView centerTBText;
	private TextView centerPXText;
	private RelativeLayout rightLy;//有两个图片，一个文字
	private ImageView rightLeftIcon;//左边的icon
	private ImageView rightMain;
	private TextView rightText;//右边的文字
	private TextView rightIconText;
	private ImageView rightIconDot;
    private ImageView leftIconDot;
    private RelativeLayout signLy;
    private ImageView signIcon;
	private TextView signText1;
    private TextView signText2;

	/**
	 * Read by the back button's listener: false means the tap calls the activity's onBackPressed,
	 * and true means the tap is sent to the activity as a view id.
	 */
	private boolean isImg = false;//返回键图标是Menu还是Back
	private View line;
	private RelativeLayout jp_goodsinfo_titleLy;
    public RelativeLayout mainLayout;

	public TitleBar() {

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached to the container here; the fragment system attaches the
		// returned view itself.
		View view = inflater.inflate(R.layout.jp_title, container, false);
		backBtn = (ImageView) view.findViewById(R.id.jp_title_back);
		jp_title_close = (TextView) view.findViewById(R.id.jp_title_close);
		centerlogo = (ImageView) view.findViewById(R.id.jp_title_logo);
		centerText = (TextView) view.findViewById(R.id.jp_title_text);
		centerTBTitle = (LinearLayout) view.findViewById(R.id.jp_tbtitle_center);
		centerTBText = (TextView) view.findViewById(R.id.jp_tbtitle_text);
		centerPXText = (TextView) view.findViewById(R.id.jp_title_paixia_text);
		rightLy = (RelativeLayout) view.findViewById(R.id.jp_title_rightLy);
		rightIconText = (TextView) view.findViewById(R.id.jp_title_right_Icontext);
		rightLeftIcon = (ImageView) view.findViewById(R.id.jp_title_right_leftIcon);
		rightMain = (ImageView) view.findViewById(R.id.jp_title_main);
		rightText = (TextView) view.findViewById(R.id.jp_title_right_text);
		rightIconDot = (ImageView) view.findViewById(R.id.jp_title_right_dot);
		leftIconDot = (ImageView) view.findViewById(R.id.jp_title_left_dot);
		signLy = (RelativeLayout) view.findViewById(R.id.jp_title_right_signLy);
		signIcon = (ImageView) view.findViewById(R.id.jp_title_right_signIcon);
		signText1 = (TextView) view.findViewById(R.id.jp_title_right_signText1);
		signText2 = (TextView) view.findViewById(R.id.jp_title_right_signText2);

        mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
		line = view.findViewById(R.id.lineView);
		jp_goodsinfo_titleLy = (RelativeLayout) view.findViewById(R.id.jp_goodsinfo_titleLy);

		//返回按钮监听
		backBtn.setOnClickListener(new SingleClickEvent(500) {
			@Override
			public void singleClick(View v) {
				// With the default false, a tap only goes back; the listener interface is used
				// only after setTitleLeftImg(true).
				if (!isImg) {
					getActivity().onBackPressed();
				} else {
					// A host activity that does not implement TitleItemClickLinstener gets no
					// callback, and the tap is ignored; the same check guards every listener
					// below.
					if (getActivity() instanceof TitleItemClickLinstener) {
						((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
					}
				}
			}
		});

		//关闭按钮监听
		jp_title_close.setOnClickListener(new SingleClickEvent(500) {
			@Override
			public void singleClick(View v) {
				if (getActivity() instanceof TitleItemClickLinstener) {
					((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
				}
			}
		});
		
		//中间logo按钮
		centerlogo.setOnClickListener(new SingleClickEvent() {
			@Override
			public void singleClick(View v) {
				if (getActivity() instanceof TitleItemClickLinstener) {
					((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
				}
			}
		});
		
		
		//右边按钮监听
		rightLy.setOnClickListener(new SingleClickEvent(500) {
			@Override
			public void singleClick(View v) {
				if (getActivity() instanceof TitleItemClickLinstener) {
					((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
				}
			}
		});
		
		//右边按钮监听2
		rightMain.setOnClickListener(new SingleClickEvent(500) {
			@Override
			public void singleClick(View v) {
				if (getActivity() instanceof TitleItemClickLinstener) {
					((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
				}
			}
		});
		

		//右边text按钮监听
		rightText.setOnClickListener(new SingleClickEvent(500) {
			@Override
			public void singleClick(View v) {
				if (getActivity() instanceof TitleItemClickLinstener) {
					((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
				}
			}
		});

		//签到按钮
		signLy.setOnClickListener(new SingleClickEvent(500) {
			@Override
			public void singleClick(View v) {
				if (getActivity() instanceof TitleItemClickLinstener) {
					((TitleItemClickLinstener) getActivity()).disposeTitleBarBtn(v.getId());
				}
			}
		});

		return view;
	}

	/**
	 * 仅显示标题栏Logo图标
	 */
    public void showCenterLogo() {
        centerlogo.setVisibility(View.VISIBLE);
        centerText.setVisibility(View.GONE);
    }

	/**
	 * 仅显示标题栏文字
	 */
	public void showOnlyCenterText(int strId) {
		// Hides the back button, right text, sign area and right icon group before showing the
		// text. The close text and rightMain keep whatever visibility they had.
		backBtn.setVisibility(View.GONE);
		rightText.setVisibility(View.GONE);
		signLy.setVisibility(View.GONE);
		setRightBtnVisi(false);
		showCenterText(strId);
	}

	/**
	 * 设置Logo图标
	 *
	 * @param url 图片的链接
	 */
	public void setCenterLogo(String url) {
		// An empty or null url returns without touching any view, so the current logo or title
		// stays on screen.
		if (!TextUtils.isEmpty(url)) {
			// The logo is made visible before the bitmap arrives, so it shows its existing
			// drawable until the callback replaces it.
			centerlogo.setVisibility(View.VISIBLE);
			centerText.setVisibility(View.GONE);
			GlideImageManager.getInstance().loadImageAsBitmap(getActivity(), url, new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap bm, GlideAnimation<? super Bitmap> glideAnimation) {
					// FIT_XY stretches the loaded bitmap to the view's bounds without keeping its
					// aspect ratio.
					centerlogo.setScaleType(ImageView.ScaleType.FIT_XY);
					centerlogo.setImageBitmap(bm);
				}
			});
		}
	}

	/**
	 * 设置标题栏右边图标
	 *
	 * @param resId
	 */
	public void setRightIcon(int resId) {
		// Shows the whole right group and clears its badge text and dot. It does not hide
		// rightText, so calling setRightText afterwards is what makes the two exclusive.
		setRightBtnVisi(true);
		rightLeftIcon.setImageResource(resId);
		rightIconText.setVisibility(View.GONE);
		rightIconDot.setVisibility(View.GONE);
	}

	public void setRightIcon(int resId, boolean isDot) {
		// The one-argument call always hides the dot, so the dot has to be turned on after it;
		// calling with isDot false leaves the dot hidden.
		setRightIcon(resId);
		if (isDot) {
			rightIconDot.setVisibility(View.VISIBLE);
		}

	}

    /**
     * 设置标题栏左边的点是否显示
     *
     * @param isShow
     */
    public void setLeftDotShow(boolean isShow){
        if(isShow){
            leftIconDot.setVisibility(View.VISIBLE);
        }else{
            leftIconDot.setVisibility(View.GONE);
        }
    }
    
    

	/**
	 * 显示标题栏文字
	 */
	public void showCenterText(int strId) {
		centerlogo.setVisibility(View.GONE);
		centerText.setVisibility(View.VISIBLE);
		centerText.setText(strId);
	}

	/**
	 * 设置标题栏文字并设置字体大小
	 *
	 * @param strId
	 * @param size  大小
	 */
	public void showCenterText(int strId, int size) {
		// setTextSize(int) is treated as scaled pixels, so size 16 means 16sp. The size is set
		// before the text so both take effect together.
		centerText.setTextSize(size);
		showCenterText(strId);
	}

	/**
	 * 显示标题栏关闭按钮
	 */
	public void showCloseText() {
		jp_title_close.setVisibility(View.VISIBLE);
		// The label is set in code each time, replacing any text the layout gave this view.
		jp_title_close.setText("关闭");
	}

	/**
	 * 影藏标题栏关闭按钮
	 */
	public void disAppearCloseText(){
		jp_title_close.setVisibility(View.GONE);
	}

	/**
	 * 显示标题栏文字
	 *
	 * @param title
	 */
	public void showCenterText(String title) {
		centerlogo.setVisibility(View.GONE);
		centerText.setVisibility(View.VISIBLE);
		// The title view is shown even for an empty or null title, and in that case it keeps its
		// previous text.
		if (!TextUtils.isEmpty(title)) {
			centerText.setText(title);
		}
	}
	
	
	/**
	 * 设置标题文字右侧的留白
	 * @param isShow
	 */
	public void setPandding(boolean isShow ,int index){
		// Without an attached activity there is no context for dip2px, so the padding is left
		// unchanged and only a log line is written.
		if(this.getActivity() == null){
			JPLog.d(getClass().getSimpleName(), "getActivity = null");
		}else if(isShow && rightLy.getVisibility() == View.GONE ){
			// When isShow is true the right padding is 80dp whether rightLy is gone or visible.
			// When isShow is false it is 46dp. The index argument is not read.
			centerText.setPadding(0, 0, Utils.getInstance().dip2px(this.getActivity(), 80), 0);
		}else if(isShow && rightLy.getVisibility() == View.VISIBLE){
			centerText.setPadding(0, 0, Utils.getInstance().dip2px(this.getActivity(), 80), 0);
		}else{
			centerText.setPadding(0, 0, Utils.getInstance().dip2px(this.getActivity(), 46), 0);
		}
	}

	/**
	 * 标题栏输入框
	 *
	 * @param title
	 */
	public void showTBCenterTitleText(String title) {
		centerlogo.setVisibility(View.GONE);
		centerText.setVisibility(View.GONE);
		// The text is applied only when non-empty. The block is made visible even for empty input,
		// so it then shows its previous text.
		centerTBTitle.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(title)) {
			centerTBText.setText(title);
		}

	}

	public void showTBCenterPxText(String pxTitle) {
		centerlogo.setVisibility(View.GONE);
		centerText.setVisibility(View.GONE);
		// A non-empty value shows the extra text view. An empty value hides it and sets the main
		// input-style text to 20sp, so a later non-empty call does not restore the earlier size.
		if (!TextUtils.isEmpty(pxTitle)) {
			centerPXText.setVisibility(View.VISIBLE);
			centerPXText.setText(pxTitle);
		} else {
			centerPXText.setVisibility(View.GONE);
			centerTBText.setTextSize(20);
		}
	}

	/**
	 * Returns the live view, so callers can change it directly outside these methods.
	 */
	public TextView getCenterPXView() {
		return centerPXText;
	}

	/**
	 * 设置TitleBar的右侧text
	 *
	 * @param str
	 * @param drawable
	 * @param color
	 */
	public void setRightText(String str, Drawable drawable, int color) {
		// Showing the right text hides both the icon group and the sign area, so only one
		// right-side element is visible after this call.
		rightText.setVisibility(View.VISIBLE);
		rightLy.setVisibility(View.GONE);
		signLy.setVisibility(View.GONE);
		rightText.setText(str);
		// A null drawable keeps the existing background. The colour is always applied.
		if (drawable != null) {
			rightText.setBackgroundDrawable(drawable);
		}
		rightText.setTextColor(color);
	}

	/**
	 * titlebar右边的文字是否可点击
	 *
	 * @param clickable
	 */
	public void setRightTextClickable(boolean clickable) {
		// Turning clicks off stops the text from reacting to taps, so the activity receives no id
		// from it.
		rightText.setClickable(clickable);
	}

	/**
	 * 设置标题栏右侧文字颜色
	 *
	 * @param color
	 */
	public void setRightTextColor(int color) {
		rightText.setTextColor(color);
	}

	public void setMainBtn(int resMainId) {
		// rightMain is shown here and nothing in this class hides it again, including
		// showOnlyCenterText.
		rightMain.setVisibility(View.VISIBLE);
		rightMain.setImageResource(resMainId);
	}

	/**
	 * Ptitlebar 右侧View是否可见
	 *
	 * @param visiable
	 */
	public void setRightBtnVisi(boolean visiable) {
		if (visiable) {
			rightLy.setVisibility(View.VISIBLE);
		} else {
			rightLy.setVisibility(View.GONE);
		}
	}


	public void setRightTextVisi(boolean visiable){
		if(visiable){
			rightText.setVisibility(View.VISIBLE);
		}else{
			rightText.setVisibility(View.GONE);
		}
	}

	/**
	 * @param isImg true为menu按钮，false为退出，默认为false，
	 */
	public void setTitleLeftImg(boolean isImg) {
		int imgId = R.drawable.jp_top_backbtn;
		// The flag is stored before the icon is picked, so the new tap behaviour and the new image
		// change together.
		this.isImg = isImg;
		if (isImg) {
			imgId = R.drawable.jp_top_menubtn;
		}
		backBtn.setImageResource(imgId);
	}

	/**
	 * 设置退出键图片
	 *
	 * @param resId
	 */
	public void setTitleLeftImg(int resId) {
		backBtn.setImageResource(resId);
	}

	/**
	 * 退出按钮是否可见
	 *
	 * @param visiable
	 */
	public void setBackBtn(boolean visiable) {
		if (visiable) {
			backBtn.setVisibility(View.VISIBLE);
		} else {
			// Uses INVISIBLE instead of GONE, so the button's slot in the layout is kept while it
			// is hidden.
			backBtn.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * The single method receives the id of the tapped view, for example R.id.jp_title_close or
	 * R.id.jp_title_right_signLy, so one implementation can tell every button apart.
	 */
	public interface TitleItemClickLinstener extends com.base.ib.gui.TitleBar.OnTitleBarClickListener {
		void disposeTitleBarBtn(int id);
	}
	
	/**
	 * 设置标题栏字体颜色和背景色
	 */
	public void setLayoutTvColor(){
		jp_goodsinfo_titleLy.setBackgroundColor(getResources().getColor(R.color.common_app));
		jp_title_close.setTextColor(getResources().getColor(R.color.white));
		centerText.setTextColor(getResources().getColor(R.color.white));
		centerTBText.setTextColor(getResources().getColor(R.color.white));
		centerPXText.setTextColor(getResources().getColor(R.color.white));
		rightIconText.setTextColor(getResources().getColor(R.color.common_app));
		rightIconText.setBackgroundDrawable(getResources().getDrawable(R.drawable.jp_top_notice_bg));
		line.setVisibility(View.GONE);
	}

}
