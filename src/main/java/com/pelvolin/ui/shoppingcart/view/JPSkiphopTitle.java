package com.pelvolin.ui.shoppingcart.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.PreferenceUtils;
import com.base.ib.statist.StatistFacade;
import com.base.http.utils.MiscUtils;
import com.base.http.utils.ToastUtil;
import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodsdetail.view.JPMoreButton;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.view.JPShortCutPopView;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class JPSkiphopTitle extends RelativeLayout {

    private Context context;

    private EditText searchEdit;
    protected TextView searchBtn;// 搜索区域
    protected TextView cancelBtn;
    protected ImageView searchClearBtn;
    protected ImageView backBtn, secondRightIcon;


    private View searchLayout;
    private SearchLayoutListener searchLayoutListener;
    private JPMoreButton moreButton;


    public interface SearchLayoutListener {
        void onSearchStart();

        void onSearchEnd();

        void onSearch(String kwd);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the register() in initViews(). Unregistering here stops the tagged subscriber
        // methods from reaching this view after it leaves the window.
        EventBus.getDefault().unregister(this);
    }

    public JPSkiphopTitle(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public JPSkiphopTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }


    private void initViews() {

        // Registration happens in every constructor, so the updateRedPointNum and
        // updateRedDotVisible subscribers below can receive posts as soon as the view exists.
        EventBus.getDefault().register(this);

        // Inflated without a parent and attached by the addView() at the end of this method.
        // Layout params from the root of jp_skiphop_title therefore do not apply.
        View view = View.inflate(context, R.layout.jp_skiphop_title, null);
        backBtn = (ImageView) view.findViewById(R.id.jp_title_back);
        secondRightIcon = (ImageView) view.findViewById(R.id.iv_right_second);
        searchBtn = (TextView) view.findViewById(R.id.etBtn);
        searchClearBtn = (ImageView) view.findViewById(R.id.searchEtClear);
        searchLayout = view.findViewById(R.id.searchLayout);
        cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        searchEdit = (EditText) view.findViewById(R.id.searchEt);
        moreButton = (JPMoreButton) view.findViewById(R.id.right_more_btn);
        moreButton.setupRedDot();
        int unreadType = PreferenceUtils.getIntWithDefault("setting_unreadnews_type", 0);//消息未读类型
        int unreadMsgCount = PreferenceUtils.getIntWithDefault("setting_unreadnews_msg", 0);//消息未读数目
        // A message count is shown only for type 2 and a plain dot only for type 1. Any other
        // type, or a count of 0, leaves the button as setupRedDot() set it.
        if (unreadType == 2 && unreadMsgCount > 0) {
            //显示未读数目
            moreButton.setRedDotNum(unreadMsgCount);
        } else if (unreadType == 1 && unreadMsgCount > 0) {
            //显示红点
            moreButton.setRedDotVisibility(View.VISIBLE);
        }


        backBtn.setOnClickListener(new SingleClickListener() {
            @Override
            public void singleClick(View view) {
                // Catching here covers a host context that is not an Activity. In that case the
                // cast throws and the click does nothing.
                try {
                    ((Activity) context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 点击搜索部分，搜索状态
        searchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                MiscUtils.showKeyboard(searchEdit);

                if (searchLayoutListener != null) {
                    searchLayoutListener.onSearchStart();
                }
                StatistFacade.logEventWithLabel("click_category_search", "");
            }
        });
        // 取消搜索状态
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);

                searchEdit.clearFocus();
                MiscUtils.hideKeyboard(searchEdit);

                if (searchLayoutListener != null) {
                    searchLayoutListener.onSearchEnd();
                }
            }
        });
        // 清空搜索区域文字
        searchClearBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchClearBtn.setVisibility(View.GONE);
                searchEdit.setText("");
            }
        });

        // 限制输入长度为40个宽度单位
        searchEdit.setFilters(new InputFilter[]{new InputFilter() {

            // Keeps the total width at most 40 units, measured by GoodsListUtils.getStringWidth.
            // Returning "" rejects the insert, and null accepts it unchanged. For example, with a
            // width of 30 and nothing replaced, 10 units are free. A 15-char paste is cut to 10
            // chars, or to 5 if its first char is above 255.
            @Override
            public CharSequence filter(CharSequence src, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                String text = dest.toString();
                int text_width = GoodsListUtils.getStringWidth(text);
                int update_width = text_width;
                // Subtracts the length of the span being replaced, because that text goes away.
                update_width -= (dend - dstart);
                int aval_width = 40 - update_width;
                if (aval_width <= 0) {
                    return "";
                }
                if (aval_width >= (end - start)) {
                    return null;
                }
                // This point is reached only when end - start exceeds a positive aval_width, so
                // src holds at least two chars and charAt(0) cannot go out of range.
                if (((int) src.charAt(0)) > 255) {
                    aval_width /= 2;
                }
                return src.subSequence(start, start + aval_width);
            }
        }});
        // 输入监听，开始输入才显示清空按钮
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                searchClearBtn.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 监听回车，进行搜索
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every run of spaces is removed, not just the ends, so the query shown and passed
                // on has no spaces at all.
                String text = removeSpaces(searchEdit.getText().toString());
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showToastRes(R.string.search_hint);
                } else {
                    searchLayout.setVisibility(View.GONE);

                    searchEdit.clearFocus();

                    searchBtn.setText(text.trim());
                    MiscUtils.hideKeyboard(searchEdit);
                    if (searchLayoutListener != null) {
                        // onSearchEnd runs before onSearch, the same order as when the search is
                        // cancelled.
                        searchLayoutListener.onSearchEnd();
                        searchLayoutListener.onSearch(text.trim());
                    }
                }
                // Every editor action is consumed, including the empty-text case that only shows a
                // toast.
                return true;
            }
        });

        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JPShortCutPopView popView = new JPShortCutPopView(getContext());
                popView.show(v);
            }
        });

        addView(view);
    }

    /**
     * 去掉空格
     */
    private String removeSpaces(String inputStr) {
        return inputStr.replaceAll(" +", "");
    }

    public void setBackBtnClick(OnClickListener onClickListener) {
        backBtn.setOnClickListener(onClickListener);
    }

    public void setBackBtnVis(boolean canShow) {
        if (canShow) {
            backBtn.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.GONE);
        }
    }

    public void setBackBtnImg(int resId) {
        backBtn.setImageResource(resId);
    }

    public void setSecondRightIconVisibility(int visibility) {
        secondRightIcon.setVisibility(visibility);
    }

    /**
     * 隐藏搜索栏
     */
    public void hideSearchLayout() {
        searchLayout.setVisibility(View.GONE);
    }

    public void setOnSearchLayoutListener(SearchLayoutListener iSearchLayoutListener) {
        this.searchLayoutListener = iSearchLayoutListener;
    }

    @Subscriber(tag = "updateRedPointNum")
    public void showRedDotNum(int num){
        moreButton.setRedDotNum(num);
    }

    @Subscriber(tag = "updateRedDotVisible")
    public void showRedDot(int visible){
        // The number box is hidden first, so the dot and the count are never shown together from
        // this event.
        moreButton.setRedDotNumVisibility(GONE);//隐藏掉数字框
        moreButton.setRedDotVisibility(visible);
    }

}
