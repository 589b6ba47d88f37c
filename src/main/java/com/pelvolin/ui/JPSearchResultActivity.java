/*
 * Drives a product search screen with a search box, a search history list and a paged result list.
 * Search history lives in JPApiPrefs as one comma-joined string; fillView splits it into hisArrays
 * and the history adapter, and fillEditview narrows it to entries containing the typed text. A
 * search goes through fresh and getData to JPSearchManager, and SearchContentCallBack fills or
 * extends the result list. The shared fields keywords, page and endlist connect the search button,
 * history picks, pull-to-refresh and load-more. When the search returns nothing, recommended goods
 * are shown under a no-results header.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvolin.adapter.JPSearchHistoryAdapter;
import com.pelvolin.bean.AdapterGoodsBean;
import com.base.http.MapBean;
import com.pelvolin.manager.JPSearchManager;
import com.pelvolin.presenter.BackToTopViewPersenter;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.ui.manager.BaseActivity;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPApiPrefs;
import com.pelvolin.util.JPLog;
import com.pelvolin.ui.statist.Utils.JPUmeng;
import com.pelvolin.util.JPUtils;
import com.pelvolin.view.BackToTopView;
import com.base.ib.view.ContentLayout;
import com.pelvolin.view.LoadListView;
import com.pelvolin.view.PullLayout;
import com.pelvolin.view.PullToRefreshLayout;
import com.pelvolin.view.customViewPaint.CustomPaintAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class JPSearchResultActivity extends BaseActivity implements PullLayout.OnRefreshListener, LoadListView.OnLoadListener {
    private final static String TAG = "JPSearchResultActivity";

    /**
     * Compared with the response's has_more_page value; a match marks the result list as ended.
     */
    public static final Integer NO_MORE_PAGE = 1;

    private EditText searchEdit;
    private LoadListView mListView;
    private String keywords;
    /**
     * Next page to request: fresh resets it to 1, and each response that carries a non-empty list
     * increments it.
     */
    private int page;
    /**
     * Set when the server reports no more pages or returns an empty list; onLoad stops fetching
     * while it is true.
     */
    private boolean endlist;

    private TextView searchBtn;
    private CustomPaintAdapter adapter;
    protected JSONArray userListJosnAry = new JSONArray();
    private String beforeText;
    private String afterText;

    /**
     * Holds the history entries that match the typed text, rebuilt by containKey on every
     * keystroke.
     */
    private List<String> result;
    private ListView lv_history;
    private List<String> result_history;
    private List<AdapterGoodsBean> resultBeanlist;
    private List<AdapterGoodsBean> ext_goods;
    private JPSearchHistoryAdapter historyAdapter;
    /**
     * The stored history as last split by fillView; containKey filters this array, not the prefs
     * string.
     */
    private String[] hisArrays;
    /**
     * Set when an edit changes the text length, for example 0 replaced chars and 1 added; a
     * history pick with unchanged text and no such edit reuses the shown results instead of
     * searching again.
     */
    private boolean ischange;

    private View header_view;
    private ImageView jp_search_close_icon;
    private View footer_view;
    private View paddingView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private BackToTopView mBackToTopView;
    private Context mContext;
    private String page_name = "page_search";
    private View nolist_header = null;
    private LinearLayout nolist_header_layout;
    private ContentLayout mContentLayout;
    private ContentCallBack callback;
    private String title;

    /**
     * Starts the screen without a "keyword" extra, so keywords stays null until a search or a
     * history pick sets it.
     */
    public static void startSearchAct(Activity activity) {
        Intent intent = new Intent(activity, JPSearchResultActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixrevia.jiukuaiyou.ui.R.layout.jp_search_result);
        mContext = this;

        // init must run first because initBackToTopView binds to mListView and fillView fills
        // lv_history. mContentLayout and callback are assigned last, so no request may start
        // before initContentLayoutView.
        init();
        initBackToTopView();
        fillView();
        initContentLayoutView();
        setSwipeBackEnable(false);
    }

    private void initContentLayoutView() {
        mContentLayout = (ContentLayout)findViewById(com.ixrevia.jiukuaiyou.ui.R.id.content_layout);
        mContentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                fresh(true);
            }
        });

        callback = new SearchContentCallBack(mContentLayout);
    }

    private void init() {
        keywords = getIntent().getStringExtra("keyword");

        searchBtn = (TextView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_search_searchBtn);
        searchEdit = (EditText) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_search_result_edit);

        mListView = (LoadListView) findViewById(com.pelvolin.lib.R.id.jp_list);
        mListView.setOnLoadListener(this);

        mPullToRefreshLayout = (PullToRefreshLayout) findViewById(com.pelvolin.score.R.id.mPullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        result = new ArrayList<String>();
        result_history = new ArrayList<String>();
        lv_history = (ListView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.lv_history);
        jp_search_close_icon = (ImageView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jp_search_close_icon);
        jp_search_close_icon.setOnClickListener(this);
        jp_search_close_icon.setVisibility(View.GONE);

        searchBtn.setOnClickListener(this);
        searchBtn.setClickable(true);

        searchEdit.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are stripped before the empty check, so a box holding only spaces counts
                // as empty and brings back the full history.
                String key = searchEdit.getText().toString().replaceAll(" +", "");
                if (!TextUtils.isEmpty(key)) {
                    jp_search_close_icon.setVisibility(View.VISIBLE);
                    fillEditview(key);
                } else {
                    // The full history is reloaded only when something is stored; result_history
                    // is cleared first because fillView appends to it.
                    if (!"".equals(JPApiPrefs.getInstance(JPSearchResultActivity.this).getData())) {
                        result_history.clear();
                        fillView();
                        appear();
                    }
                    jp_search_close_icon.setVisibility(View.GONE);
                }
                if (before != count) {
                    ischange = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label from this comparison is always overwritten by the emptiness check
                // below, so the final label depends only on whether the stripped text is empty.
                afterText = s.toString();
                if (!beforeText.equals(afterText)) {
                    searchBtn.setText(com.ixrevia.jiukuaiyou.ui.R.string.search_label);
                } else {
                    searchBtn.setText(com.ixrevia.jiukuaiyou.ui.R.string.cancel_label);
                }


                if (TextUtils.isEmpty(searchEdit.getText().toString().replaceAll(" +", ""))) {
                    searchBtn.setText(com.ixrevia.jiukuaiyou.ui.R.string.cancel_label);
                } else {
                    searchBtn.setText(com.ixrevia.jiukuaiyou.ui.R.string.search_label);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action goes through the search button's handler, so it searches
                // only while the button shows the search label and otherwise leaves the screen.
                onClick(searchBtn);
                return true;
            }

        });
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Other paths call setFocusable(false) to drop the keyboard, so a tap has to
                // restore focusability before requesting focus. Returning false lets the normal
                // touch and click handling run.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    searchEdit.setFocusable(true);
                    searchEdit.setFocusableInTouchMode(true);
                    searchEdit.requestFocus();
                }
                return false;
            }
        });
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the history header view, so adapter items start at position 1 and
                // are read at position - 1.
                if (position > 0) {
                    keywords = (String) historyAdapter.getItem(position - 1);
                    searchEdit.setFocusable(false);

                    InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 如果输入法已显示，则隐藏
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
                    }

                    if (TextUtils.isEmpty(searchEdit.getText())) {
                        fresh(true); // 确认刷新数据
                    } else {
                        // Taken only when the box already holds the picked term and no
                        // length-changing edit was recorded; the current results are then shown or
                        // hidden depending on whether either list has items, with no new request.
                        if (searchEdit.getText().toString().equals(keywords) && (!searchEdit.getText().toString().equals(keywords) || !ischange)) {
                            if (JPUtils.getInstance().isEmpty(resultBeanlist) && JPUtils.getInstance().isEmpty(ext_goods)) {

                                mListView.setVisibility(View.GONE);
                                mBackToTopView.setVisibility(View.GONE);
                            } else {

                                mListView.setVisibility(View.VISIBLE);
                                mBackToTopView.setVisibility(View.VISIBLE);
                            }
                        } else {

                            fresh(true);// 搜索动作的刷新数据
                            ischange = false;
                        }
                    }

                    // Setting the text fires the TextWatcher, which rebuilds the filtered history;
                    // the list is hidden again at the end of this handler.
                    searchEdit.setText(keywords);
                    saveHistory("history", searchEdit);
                    searchBtn.setText(com.ixrevia.jiukuaiyou.ui.R.string.cancel_label);

                    lv_history.setVisibility(View.GONE);
                }
            }
        });
        lv_history.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll of the history list hides the keyboard.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(lv_history.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        paddingView = findViewById(com.ixrevia.jiukuaiyou.ui.R.id.jpPaddingView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            paddingView.setVisibility(View.VISIBLE);
        }
    }

    public void initBackToTopView() {
        mBackToTopView = (BackToTopView) findViewById(com.ixrevia.jiukuaiyou.ui.R.id.mBackToTopView);
        mBackToTopView.setmBackToTopViewPersenter(new BackToTopViewPersenter(mBackToTopView));
        mBackToTopView.getmBackToTopViewPersenter().blindScrollView(mListView, 1, 5);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, keywords, "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        String extend_params = "";
        if (!TextUtils.isEmpty(keywords)) {
            extend_params = keywords.replaceAll(",", " ");
        }
        JPStatistParams.getInstance().setPageInfo(true, page_name, keywords, "");
        statistical.addKeyPageInfo(mContext, page_name, extend_params);
        statistical.pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name, keywords, "");
        source = "";
    }

    public void appear() {
        // The header and footer exist only after fillView has added them; until then there is
        // nothing to show.
        if (0 == lv_history.getFooterViewsCount() && 0 == lv_history.getHeaderViewsCount()) {
            // 不做任何操作，不需要再添加
        } else {
            header_view.setVisibility(View.VISIBLE);
            footer_view.setVisibility(View.VISIBLE);
        }
    }

    public void disappear() {
        if (lv_history.getHeaderViewsCount() > 0 || lv_history.getFooterViewsCount() > 0) {
            header_view.setVisibility(View.GONE);
            footer_view.setVisibility(View.GONE);
        }
    }

    // 从本地获取数据
    public void fillView() {
        lv_history.setVisibility(View.VISIBLE);
        try {
            // The stored string is entries each followed by a comma, for example "a,b,c,". split
            // drops the trailing empty piece and gives three entries.
            String longhistory = JPApiPrefs.getInstance(this).getData();
            if (!"".equals(longhistory)) {
                hisArrays = longhistory.split(",");
                for (int i = 0; i < hisArrays.length; i++) {
                    result_history.add(hisArrays[i]);
                }
                // Duplicates are removed in place, keeping each entry's first occurrence.
                result_history = removeAlike(result_history);
                historyAdapter = new JPSearchHistoryAdapter(JPSearchResultActivity.this, result_history);
                // Lists longer than 10 are cut to their first 10 entries for display.
                if (result_history.size() > 10) {
                    historyAdapter = new JPSearchHistoryAdapter(JPSearchResultActivity.this, listCopy(result_history));
                }
                // The header is added only once; a second addHeaderView would show it twice.
                if (lv_history.getHeaderViewsCount() == 0) {
                    header_view = getLayoutInflater().inflate(com.ixrevia.jiukuaiyou.ui.R.layout.search_history_top, null);  // 没有头视图时才添加，否则会重复
                    lv_history.addHeaderView(header_view);
                }
                addView();
                lv_history.setAdapter(historyAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void fillEditview(String key) {
        result.clear();
        // containKey clears result and fills it from hisArrays, so this only works after fillView
        // has loaded the history once.
        if (containKey(key, result)) {
            result = removeAlike(result);
            historyAdapter = new JPSearchHistoryAdapter(JPSearchResultActivity.this, result);
            if (result.size() > 10) {
                historyAdapter = new JPSearchHistoryAdapter(JPSearchResultActivity.this, listCopy(result));
            }
            lv_history.setAdapter(historyAdapter);
            appear();
        } else {
            result.clear();
            lv_history.setAdapter(null);
            disappear();
        }
    }

    /**
     * Copies exactly the first 10 entries, so the list must hold at least 10; both callers pass
     * only lists of more than 10.
     */
    public List<String> listCopy(List<String> list) {
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            data.add(list.get(i));
        }
        return data;
    }

    /**
     * Keeps the first occurrence of each value: for ["a","b","a","c","b"], i=0 removes index 2,
     * then i=1 removes the last "b", leaving ["a","b","c"]. Walking j downwards keeps the indexes
     * still to be checked valid after a removal.
     */
    public List<String> removeAlike(List<String> list) {
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).equals(list.get(i))) {
                    list.remove(j);
                }
            }
        }
        return list;
    }

    public void addView() {
        // The footer with its clear button is created once. The clear button wipes the stored
        // history, the adapter and the loaded entries, then hides the header and footer.
        if (lv_history.getFooterViewsCount() == 0) {
            footer_view = getLayoutInflater().inflate(com.ixrevia.jiukuaiyou.ui.R.layout.search_history_footer, null);
            Button search_history_clear = (Button) footer_view.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.search_history_clear);
            search_history_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JPApiPrefs.getInstance(JPSearchResultActivity.this).setRemoveData();
                    lv_history.setAdapter(null);
                    result_history.clear();
                    disappear();
                }
            });
            lv_history.addFooterView(footer_view);
        }
    }

    /**
     * Substring match against every loaded entry, for example key "sho" on ["shoes","red
     * shoes","hat"] yields ["shoes","red shoes"] and true. It returns false when nothing matches
     * or no history has been loaded.
     */
    public boolean containKey(String key, List<String> result) {
        if (hisArrays != null) {
            result.clear();
            for (int i = 0; i < hisArrays.length; i++) {
                if (hisArrays[i].contains(key)) {
                    result.add(hisArrays[i]);
                }
            }
            if (result.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 保存搜索记录
     *
     * @param field
     * @param auto
     */
    public void saveHistory(String field, EditText auto) {
        String text = auto.getText().toString().replaceAll(" +", "");

        String longhistory = JPApiPrefs.getInstance(this).getData();
        // Skips the write when the term contains the separator or the stored history is exactly
        // this one entry. An older duplicate elsewhere in the string is still prepended again.
        if (longhistory != null && !text.contains(",") && !longhistory.equals(text + ",")) {
            // The new term is prepended with its comma, so "b,c," with "a" becomes "a,b,c," and
            // the latest search shows first.
            StringBuilder sb = new StringBuilder(longhistory);
            sb.insert(0, text + ",");
            JPApiPrefs.getInstance(this).setAddData(sb.toString());
        }
    }

    private void checkInputText(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 如果输入法已显示，则隐藏
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }

        // keywords is overwritten even when empty; the toast path returns before any request.
        keywords = searchEdit.getText().toString().replaceAll(" +", "");// 取得输入文本，
        if (keywords.equals("") || keywords.length() == 0) {
            JPUtils.getInstance().showShort("请输入您要搜索的关键字！", this);
            return;
        }

        fresh(true);
    }

    protected void initData(Integer _page) {
        // The current adapter is reattached without a request only when an adapter exists and
        // userListJosnAry has items; otherwise page _page is loaded with the progress layer.
        if ((adapter != null) && ((userListJosnAry != null && userListJosnAry.length() > 0))) {
            // restore views
            setListAdapter(adapter);
            JPLog.i(TAG, "resotre the fragment");
        } else {
            getData(_page, true);
        }
    }

    protected void setListAdapter(BaseAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    private void addMoreList(List<AdapterGoodsBean> list) {

        if (list != null && adapter != null) {
            adapter.addMore(list);
        }
    }

    /**
     * 初始化obtainlist
     *
     * @param list
     */
    private void initListView(List<AdapterGoodsBean> list) {

        // 无搜索结果的时候显示
        if (!JPUtils.getInstance().isEmpty(ext_goods) && JPUtils.getInstance().isEmpty(resultBeanlist)) {
            // 此处插入一个头视图，显示无搜索结果，并显示推荐商品
            if (0 == mListView.getHeaderViewsCount()) {
                nolist_header = getLayoutInflater().inflate(com.ixrevia.jiukuaiyou.ui.R.layout.search_nolist_header, null);
                TextView nolist_text = (TextView) nolist_header.findViewById(com.pelvolin.lib.R.id.jp_nolist_text);
                TextView tv = (TextView) nolist_header.findViewById(com.pelvolin.sell.R.id.jp_blocks_header_title);
                nolist_header_layout = (LinearLayout) nolist_header.findViewById(com.ixrevia.jiukuaiyou.ui.R.id.nolist_header_layout);
                tv.setText(title);
                nolist_text.setText("抱歉,没有找到符合条件的商品");
                mListView.addHeaderView(nolist_header);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mListView.getLayoutParams();
                params.topMargin = -JPUtils.getInstance().dip2px(mContext, 8.0F);
                mListView.setLayoutParams(params);
                mListView.setPadding(0, 0, 0, 0);
            }
            nolist_header_layout.setVisibility(View.VISIBLE);
        } else if (null != nolist_header) {
            // nolist_header_layout is assigned together with nolist_header, so the null check on
            // the header also guards this call.
            nolist_header_layout.setVisibility(View.GONE);
        }

        // The adapter is built once; later first-page results replace its list and scroll back to
        // the top.
        if (adapter == null) {
            adapter = new CustomPaintAdapter(this, list);
            adapter.setSearchList(true);
            setListAdapter(adapter);
        } else {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
            mListView.setSelection(0);
        }
    }

    /**
     * 搜索列表
     *
     * @param _page
     * @param isShowProgress
     */
    private void getData(final int _page, final boolean isShowProgress) {
        if (isShowProgress) {
            // Layer 0 is shown only for requests with progress; the callback switches back to
            // layer 1.
            mContentLayout.setViewLayer(0);
        }

        // The request reads the field page, so callers set page before calling: fresh sets 1 and
        // onLoad leaves the value the last response incremented.
        JPSearchManager.getSearchList(keywords, page, callback);
    }


    public void showHistoryIfNeed() {
        // Both branches show layer 1; the result list and back-to-top view are visible only while
        // the history list is hidden.
        if (View.VISIBLE == lv_history.getVisibility()) {
            mContentLayout.setViewLayer(1);
            mListView.setVisibility(View.GONE);
            mBackToTopView.setVisibility(View.GONE);
        } else {
            mContentLayout.setViewLayer(1);
            mListView.setVisibility(View.VISIBLE);
            mBackToTopView.setVisibility(View.VISIBLE);
        }
    }

    private void fresh(boolean isShowProgress) {
        // Starts over from page 1 and clears the end flag, so a new keyword or a refresh replaces
        // the list instead of appending.
        page = 1;
        endlist = false;
        getData(page, isShowProgress);
    }

    public void setNolistImg(int drawableImg) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_search_result_edit:

                String key = searchEdit.getText().toString().replaceAll(" +", "");
                // With no stored history, fillView only makes the list visible, and the list is
                // then hidden again.
                if (!"".equals(JPApiPrefs.getInstance(this).getData())) {
                    if (TextUtils.isEmpty(key)) {
                        result_history.clear();
                        fillView();
                        appear();
                    } else {
                        fillEditview(key);
                    }
                    lv_history.setVisibility(View.VISIBLE);
                } else {
                    result_history.clear();
                    fillView();
                    disappear();
                    lv_history.setVisibility(View.GONE);
                }
                // 隐藏上一个搜索结果列表
                mListView.setVisibility(View.GONE);
                mBackToTopView.setVisibility(View.GONE);

                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_search_searchBtn:
                // The button text is compared with a fixed literal, so this branch runs only while
                // the label resource reads exactly that.
                if ("搜索".equals(searchBtn.getText().toString())) {
                    JPUmeng.getInstance().onEvent(mContext, "Search_Touch");

                    // When the box is empty after stripping spaces, checkInputText shows a toast
                    // and skips the request; the following steps run either way.
                    checkInputText(searchEdit);
                    saveHistory("history", searchEdit);
                    result_history.clear();
                    // Reloading after saveHistory puts the new term into hisArrays for later
                    // filtering.
                    fillView();
                    lv_history.setVisibility(View.GONE);
                    JPStatistParams.getInstance().setPage_extend_params(keywords);
                    statistical.actionStatist(mContext, "click_search_button", keywords, source);

                    searchBtn.setText(com.ixrevia.jiukuaiyou.ui.R.string.cancel_label);
                } else {
                    onBackPressed();
                }

                break;
            case com.ixrevia.jiukuaiyou.ui.R.id.jp_search_close_icon:
                // Clearing the text fires the TextWatcher, which reloads the full history when one
                // is stored.
                searchEdit.setText("");
                searchEdit.setFocusable(false);
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // 如果输入法已显示，则隐藏
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }

                mListView.setVisibility(View.GONE);
                mBackToTopView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void startAnimation() {
        overridePendingTransition(com.ixrevia.jiukuaiyou.ui.R.anim.push_bottom_in, com.ixrevia.jiukuaiyou.ui.R.anim.push_bottom_none);
    }

    @Override
    protected void endAnimation() {
        overridePendingTransition(com.ixrevia.jiukuaiyou.ui.R.anim.push_bottom_none, com.ixrevia.jiukuaiyou.ui.R.anim.push_bottom_out);
    }

    class SearchContentCallBack extends ContentCallBack {

        public SearchContentCallBack(ContentLayout contentLayout) {
            super(contentLayout);
        }

        @Override
        public void handleResponse(String code, MapBean response) {
            // Only first-page requests come from fresh, so only they end the pull-to-refresh
            // animation.
            if (page == 1) {
                mPullToRefreshLayout.onRefreshComplete();
            }
            // When handleHttpCode returns true, the response is not parsed further; only the
            // visibility of the views is updated.
            if (handleHttpCode()) {
                showHistoryIfNeed();
            } else {
                if ("1000".equals(code)) {
                    mContentLayout.setViewLayer(1);
                    // resultBeanlist always keeps the raw search data, even when recommended goods
                    // are shown instead, so initListView can tell a real empty search apart.
                    List<AdapterGoodsBean> list = (List<AdapterGoodsBean>) response.getOfType("data");
                    resultBeanlist = list;
                    Integer hasMore = (Integer) response.getOfType("has_more_page");
                    // A missing has_more_page leaves endlist false, so more pages may still be
                    // requested.
                    if (NO_MORE_PAGE.equals(hasMore)) {
                        endlist = true;
                    } else {
                        endlist = false;
                    }

                    // Recommended goods are read only when the search data is empty; ext_goods
                    // keeps its earlier value otherwise.
                    if (JPUtils.getInstance().isEmpty(list)) {
                        ext_goods = (List<AdapterGoodsBean>) response.getOfType("ext_goods");
                        list = ext_goods; // 如果没有搜索结果，则显示推荐列表
                    }
                    title = (String) response.getOfType("ext_title");
                    if (!JPUtils.getInstance().isEmpty(list)) {
                        // Page 1 replaces the list and resets the end marker and back-to-top
                        // counts; later pages are appended.
                        if (page == 1) {
                            initListView(list);
                            mListView.unEnd();

                            mBackToTopView.getmBackToTopViewPersenter().setAllCount(response.getInt("total_count"));
                            mBackToTopView.getmBackToTopViewPersenter().setCheckScroolData(list);
                        } else if (page > 1) {
                            addMoreList(list);
                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                        }
                        // Incremented only after a non-empty list, so the next onLoad asks for the
                        // following page.
                        page++;
                        setSwitchLayer(false);
                    } else {
                        // An empty list with no recommendations ends paging so onLoad stops
                        // asking.
                        endlist = true;
                        handleEmpty();
                    }
                } else if ("2002".equals(code)) {
                    handleEmpty();
                } else {
                    handleError();
                }

                // Runs after every parsed response, including error and empty codes, so the footer
                // reflects the latest endlist.
                if (endlist) {
                    mListView.isEnd();
                }

                showHistoryIfNeed();
            }
        }

    }

    @Override
    public void onLoad() {
        // The page was already advanced by the last response, so this fetches the next one without
        // the progress layer.
        if (!endlist) {

            getData(page, false);
        } else {
            mListView.isEnd();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads page 1 without the progress layer; the pull animation ends when
        // the page 1 response arrives.
        fresh(false);
    }

    private void setDisappearLv() {
        // Unlike showHistoryIfNeed, this only hides the results and leaves them as they are when
        // the history list is hidden.
        if (lv_history.getVisibility() == View.VISIBLE) {
            mListView.setVisibility(View.GONE);
            mBackToTopView.setVisibility(View.GONE);
        }
    }

}
