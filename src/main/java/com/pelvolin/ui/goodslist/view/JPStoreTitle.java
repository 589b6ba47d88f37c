package com.pelvolin.ui.goodslist.view;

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

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 商店头部标题
 */
public class JPStoreTitle extends RelativeLayout {
    protected ImageView backButton;
    protected TextView searchButton;
    private View searchLayout;
    protected TextView cancelButton;
    private EditText searchEdit;
    protected ImageView searchClearButton;
    private JPMoreButton moreButton;
    protected ImageView rightSecondIcon;
    private Context context;

    private String storeId;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration made in initView at construction.
        EventBus.getDefault().unregister(this);
    }

    public JPStoreTitle(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public JPStoreTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        EventBus.getDefault().register(this);

        View view = View.inflate(context, R.layout.jp_store_title, null);
        backButton = (ImageView) view.findViewById(R.id.jp_title_back);

        rightSecondIcon = (ImageView) view.findViewById(R.id.iv_right_second);
        searchButton = (TextView) view.findViewById(R.id.etBtn);
        searchClearButton = (ImageView) view.findViewById(R.id.searchEtClear);
        searchLayout = view.findViewById(R.id.searchLayout);
        cancelButton = (TextView) view.findViewById(R.id.cancelBtn);
        searchEdit = (EditText) view.findViewById(R.id.searchEt);
        moreButton = (JPMoreButton) view.findViewById(R.id.right_more_btn);
        moreButton.init();
        // Same unread rules as the shortcut menu: type 2 shows the count and type 1 a plain dot,
        // in both cases only when the count is above zero.
        int type = PreferenceUtils.getIntWithDefault("setting_unreadnews_type", 0);
        int msgNum = PreferenceUtils.getIntWithDefault("setting_unreadnews_msg", 0);
        if (type == 2 && msgNum > 0) {
            moreButton.setRedDotNum(msgNum);
        } else if (type == 1 && msgNum > 0) {
            moreButton.setRedDotVisibility(VISIBLE);
        }

        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void singleClick(View v) {
                // If the context is not an Activity, the cast fails and the exception is only
                // printed, so the click does nothing. setBackBtnClick replaces this listener.
                try {
                    ((Activity) JPStoreTitle.this.context).finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 显示搜索框
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(VISIBLE);
                searchEdit.requestFocus();
                MiscUtils.showKeyboard(searchEdit);
                if(searchLayoutListener != null){ // 回调
                    searchLayoutListener.onSearchStart();
                }
                StatistFacade.logEventWithLabel("click_shop_search", storeId);
            }
        });

        // 隐藏搜索框,取消搜索
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(GONE);
                searchEdit.clearFocus();
                MiscUtils.hideKeyboard(searchEdit);
                if(searchLayoutListener != null){ // 回调
                    searchLayoutListener.onSearchCancel();
                }
            }
        });

        //清除搜索
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchClearButton.setVisibility(GONE);
                searchEdit.setText("");
            }
        });

        //设置输入长度限制
        InputFilter[] filters = {new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                       int dend) {

                String dstr = dest.toString();
                // The budget is 40 units: the width of the existing text from getStringWidth,
                // minus the number of characters being replaced. For example, width 30 with
                // nothing replaced leaves 10. A 15-character insert is then cut to 10 characters,
                // or to 5 if its first character is above 255. Only the first inserted character
                // decides whether the budget is halved.
                int canChange = 40 - (GoodsListUtils.getStringWidth(dstr) - (dend - dstart)); // 目标最多接收字符的数量
                // Returning "" rejects the insert, and null accepts it unchanged.
                if (canChange <= 0) {
                    return "";
                } else if (canChange >= end - start) {
                    return null;
                } else {
                    if (source.charAt(0) > 255) { // 判断是不是双字节
                        return source.subSequence(start, start + canChange / 2);
                    } else {
                        return source.subSequence(start, start + canChange);
                    }
                }
            }
        }};
        searchEdit.setFilters(filters);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button tracks whether any text is present, including after the clear
                // button empties the field.
                if (TextUtils.isEmpty(s)) {
                    searchClearButton.setVisibility(GONE);
                } else {
                    searchClearButton.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // All spaces are removed, not just those at the ends, so "a b" is searched as
                // "ab". A blank query shows the hint toast and keeps the search box open.
                String txt = removeSpaces(searchEdit.getText().toString());
                if (TextUtils.isEmpty(txt)) {
                    ToastUtil.showToastRes(R.string.search_hint);
                } else {
                    searchLayout.setVisibility(GONE);
                    searchEdit.clearFocus();
                    MiscUtils.hideKeyboard(searchEdit);
                    // onSearchCancel runs before onSearch, so the listener sees the box closed
                    // before the query arrives. Without a listener the box still closes but no
                    // search runs.
                    if(searchLayoutListener != null){ // 回调
                        searchLayoutListener.onSearchCancel();
                        searchLayoutListener.onSearch(txt.trim());
                    }
                }
                // Returning true consumes every editor action, including ones with a blank query.
                return true;
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new popup is created per click, so the unread badge is re-read from
                // preferences each time.
                JPShortCutPopView menuView = new JPShortCutPopView(getContext());
                menuView.showAtAnchor(v);

            }
        });
        addView(view);
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    // 消除空格
    private String removeSpaces(String string) {
        // Removes only the space character. Tabs and other whitespace stay.
        return string.replaceAll(" +", "");
    }

    public void setBackBtnClick(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setBackBtnVis(boolean isShow) {
        if (isShow) {
            backButton.setVisibility(VISIBLE);
        } else {
            backButton.setVisibility(GONE);
        }
    }

    public void setBackBtnImg(int imgRes) {
        backButton.setImageResource(imgRes);
    }

    public void setSecondRightIcon(int res, OnClickListener listener) {
        rightSecondIcon.setVisibility(VISIBLE);
        rightSecondIcon.setImageResource(res);
        rightSecondIcon.setOnClickListener(listener);
    }

    public void setSecondRightIconVisibility(int visibility) {
        rightSecondIcon.setVisibility(visibility);
    }

    public void hideSearchLayout() {
        searchLayout.setVisibility(GONE);
    }

    @Subscriber(tag = "updateRedPointNum")
    public void showRedDotNum(int msgNum) {
        moreButton.setRedDotNum(msgNum);
    }

    @Subscriber(tag = "updateRedDotVisible")
    public void showRedDot(int visibility) {
        // The count badge is hidden before the dot visibility is applied.
        moreButton.setRedDotNumVisibility(GONE);
        moreButton.setRedDotVisibility(visibility);
    }

    private SearchLayoutListener searchLayoutListener;
    public interface SearchLayoutListener {
         void onSearch(String str); // 搜索回调
         void onSearchStart(); // 开始搜索回调
         void onSearchCancel(); // 取消搜索回调
    }

    public  void setOnSearchLayoutListener(SearchLayoutListener searchLayoutListener){
        this.searchLayoutListener = searchLayoutListener;
    }
}
