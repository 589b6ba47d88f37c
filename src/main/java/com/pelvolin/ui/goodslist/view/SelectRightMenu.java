/*
 * Right-side filter drawer for a goods list. setData builds three things: single-choice filter
 * check boxes, category buttons in rows of three, and attribute value groups, next to a min/max
 * price input. Any change to a filter, category or value asks the FilterAggsPresenter, built with
 * this view, to fetch aggregations, but only when a BaseParamsProvider is set and allows it. The
 * MenuView methods setGoodsCount and setCategoryValues are how the presenter can push results
 * back. The confirm button logs an analytics event and then passes price, category ids, filter ids
 * and value ids to the OnSureClickListener.
 */
package com.pelvolin.ui.goodslist.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.ContentLayout2;
import com.base.ib.statist.StatistFacade;
import com.base.ib.statist.analytics.ZhugeManager;
import com.base.http.utils.MiscUtils;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.gui.filter.FilterAggsContract;
import com.pelvolin.ui.goodslist.gui.filter.FilterAggsPresenter;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;
import com.pelvolin.ui.goodslist.bean.CategoryValueListBean;
import com.pelvolin.ui.goodslist.bean.SelectCategoryBean;
import com.pelvolin.ui.search.bean.FilterInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 右侧筛选菜单：筛选项、分类、属性和价格区间
 */
public class SelectRightMenu extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, FilterAggsContract.MenuView, CateValuesView.ValueCheckListener {

    private TextView moreCategoryButton;//更多分类
    private TextView resetButton;//重置筛选条件
    private View sureButton;//确定筛选条件
    private ContentLayout contentLayout;//可滚动的父容器

    private TextView goodsCountView;//商品数量

    private EditText maxPriceEdit;//价格，最大值
    private EditText minPriceEdit;//价格，最小值
    private LinearLayout filterLayout;//筛选条件，容器
    private LinearLayout categoryMainLayout;//分类，主容器
    private LinearLayout categoryExpandLayout;//分类，展开容器

    private LinearLayout valuesLayout;//得到商品分类的属性

    /**
     * Holds the category section; it is hidden together with the price title and area whenever
     * isShowCategory is "0".
     */
    private RelativeLayout cateLayout;
    private TextView priceTitle;
    private LinearLayout priceArea;

    private FilterAggsContract.Presenter presenter;
    private List<SelectCategoryBean> mainCategories;//分类主数据
    private List<SelectCategoryBean> expandCategories;//分类扩展数据
    private List<CategoryValueListBean> categoryValues;//分类属性
    private BaseParamsProvider baseParamsProvider;//接口
    /**
     * Only the value "0" has an effect: it hides category and price in setIsShowCategory and again
     * in applyFilterMode("1").
     */
    private String isShowCategory;
    /**
     * Shared {min, max} buffer that getPriceIntArr overwrites and returns, so every caller holds
     * the same array; hasAnyFilter reads whatever was computed last.
     */
    private int[] priceArr = new int[2];//价格，最小值、最大值
    /**
     * Remembered so applyFilterMode("1") reopens the expand container only if the user had opened
     * it with the more button.
     */
    private boolean categoryExpanded;//展开分类
    private OnSureClickListener sureClickListener; //对外回调
    /**
     * Single-choice state: at most one category is selected, and this field and
     * selectedCategoryView are set or cleared together by updateCategoryItem and setCateId.
     */
    private SelectCategoryBean selectedCategory;//选择过的分类
    private TextView selectedCategoryView;


    /**
     * Shared click handler for every filter box; it logs a label chosen by the filter id, then
     * enforces single choice and applies the filter's isShow mode.
     */
    private View.OnClickListener filterClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            FilterInfoBean filterInfo = (FilterInfoBean) view.getTag();
            if (filterInfo != null) {
                if ("1".equals(filterInfo.id)) {
                    StatistFacade.logEventWithLabel("click_screen_goodstype", "1");
                } else if ("2".equals(filterInfo.id)) {
                    StatistFacade.logEventWithLabel("click_screen_goodstype", "2");
                } else if ("3".equals(filterInfo.id)) {
                    StatistFacade.logEventWithLabel("click_screen_goodstype", "6");
                }
            }
            // A CheckBox toggles itself before its click listener runs, so forcing the clicked box
            // back to checked means a second click keeps it selected instead of clearing it. Every
            // box whose state actually changes also fires onCheckedChanged, so one click can send
            // more than one aggregation request.
            for (int i = 0; i < filterLayout.getChildCount(); i++) {
                CheckBox filterBox = (CheckBox) filterLayout.getChildAt(i);
                if (view == filterBox) {
                    filterBox.setChecked(true);
                } else {
                    filterBox.setChecked(false);
                }
            }
            // A box without a FilterInfoBean tag still becomes the only checked one, but leaves
            // section visibility unchanged.
            if (filterInfo != null)
                applyFilterMode(filterInfo.isShow);
        }
    };

    public SelectRightMenu(Context context) {
        super(context);
        initViews();
    }

    public SelectRightMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SelectRightMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setBaseParamsInterface(BaseParamsProvider baseParamsInterface) {
        this.baseParamsProvider = baseParamsInterface;
    }

    private void initViews() {
        // Consuming every touch keeps taps on empty parts of the menu from falling through to the
        // views behind it.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The layout must be inflated into this view before any findViewById below can find the
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.right_menu_select, this);

        filterLayout = (LinearLayout) this.findViewById(R.id.filterRg);
        contentLayout = (ContentLayout) this.findViewById(R.id.contentLayout);

        valuesLayout = (LinearLayout) this.findViewById(R.id.valuesLayout);

        cateLayout = (RelativeLayout) this.findViewById(R.id.cateLayout);
        moreCategoryButton = (TextView) this.findViewById(R.id.select_category_more);
        categoryMainLayout = (LinearLayout) this.findViewById(R.id.select_category_container_main);
        categoryExpandLayout = (LinearLayout) this.findViewById(R.id.select_category_container_expand);

        maxPriceEdit = (EditText) this.findViewById(R.id.select_edit_max);
        minPriceEdit = (EditText) this.findViewById(R.id.select_edit_min);
        resetButton = (TextView) this.findViewById(R.id.select_reset);
        sureButton = this.findViewById(R.id.select_sureBtn);
        goodsCountView = (TextView) this.findViewById(R.id.goodsCount);

        priceTitle = (TextView) findViewById(R.id.select_price_title);
        priceArea = (LinearLayout) findViewById(R.id.select_price_area);

        sureButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        moreCategoryButton.setOnClickListener(this);
        minPriceEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatistFacade.logPageView("click_screen_lowestprice");
            }
        });
        maxPriceEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StatistFacade.logPageView("click_screen_highestprice");
            }
        });
        // The presenter is created here, after all views exist, with this menu as its view.
        presenter = new FilterAggsPresenter(this);
    }


    /**
     * Hides both the filter title and the container holding the filter boxes; setData calls it
     * when there are no filters.
     */
    public void hideFilterTitle() {
        this.findViewById(R.id.select_filter_title).setVisibility(View.GONE);
        this.findViewById(R.id.filterRg).setVisibility(View.GONE);
    }

    public void setOnSureClickListener(OnSureClickListener listener) {
        this.sureClickListener = listener;
    }

    /**
     * 分类和价格是否显示
     */
    public void setIsShowCategory(String isShowCategory) {
        this.isShowCategory = isShowCategory;
        if ("0".equals(isShowCategory)) {
            priceArea.setVisibility(View.GONE);
            priceTitle.setVisibility(View.GONE);
            cateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 左右侧栏 数据 筛选项，分类，属性
     */
    public void setData(List<SelectCategoryBean> categorys, List<CategoryValueListBean> values, List<FilterInfoBean> spl) {
        // Clearing the inputs and every container first lets setData be called again without
        // adding rows on top of old ones.
        minPriceEdit.setText("");
        maxPriceEdit.setText("");
        goodsCountView.setText("");

        filterLayout.removeAllViews();
        categoryMainLayout.removeAllViews();
        categoryExpandLayout.removeAllViews();
        valuesLayout.removeAllViews();

        // Every filter box except the last gets a right margin, so a row of three has gaps only
        // between boxes.
        if (spl != null && spl.size() > 0) {
            for (int i = 0; i < spl.size(); i++) {
                filterLayout.addView(createFilterBox(spl.get(i), i != spl.size() - 1));
            }
        } else {
            hideFilterTitle();
        }

        if (categorys != null && categorys.size() > 0) {
            // With more than nine categories, the first nine go to the main container and the rest
            // to the expand container behind the more button. For example, 14 categories give 9
            // main buttons in three rows and 5 expanded buttons in rows of 3 and 2. Both lists are
            // subList views of the passed list.
            if (categorys.size() > 9) {
                moreCategoryButton.setVisibility(View.VISIBLE);
                mainCategories = categorys.subList(0, 9);
                expandCategories = categorys.subList(9, categorys.size());
                addCategoryRows(mainCategories, categoryMainLayout);
                addCategoryRows(expandCategories, categoryExpandLayout);

            } else {
                moreCategoryButton.setVisibility(View.GONE);
                mainCategories = categorys;
                addCategoryRows(mainCategories, categoryMainLayout);
            }
        }
        // Kept so that reset can rebuild the value groups, with nothing checked, from the same
        // data.
        categoryValues = values;
        setCategoryValueList(values);
    }

    /**
     * Logs the confirm event with the filter names, the price bounds, the category names and the
     * attribute value names. getPriceIntArr has already ordered the pair, and a negative bound is
     * logged as 0. For example, a min of "50" with an empty max gives {50, -1}; the first branch
     * keeps min 50 and max -1, so the logged values are 50 and 0.
     */
    private void trackFilterConfirm() {
        int price[] = getPriceIntArr();
        int max;
        int min;
        if (price[0] > price[1]) {
            max = price[1];
            min = price[0];
        } else {
            min = price[0];
            max = price[1];
        }

        Map<String, Object> params = new HashMap<>();
        params.put("筛选", getFilterString());
        params.put("最低价", min < 0 ? 0 : min);
        params.put("最高价", max >= 0 ? max : 0);
        params.put("分类", getCateNames());
        params.put("属性", getValueNames());

        ZhugeManager.trackEventWithJson("商品流筛选确认", ZhugeManager.mergeParams(new JSONObject(), params));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_category_more: {
                // Toggles the expand container and flips the arrow drawable to match, recording
                // the state in categoryExpanded for applyFilterMode.
                if (categoryExpandLayout.getVisibility() == View.VISIBLE) {
                    moreCategoryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_select_more_arrow_down, 0);
                    categoryExpandLayout.setVisibility(View.GONE);
                    categoryExpanded = false;
                } else {
                    moreCategoryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_select_more_arrow_up, 0);
                    categoryExpandLayout.setVisibility(View.VISIBLE);
                    categoryExpanded = true;
                }
                StatistFacade.logPageView("click_screen_all");
            }
            break;

            case R.id.select_reset: {
                minPriceEdit.setText("");
                maxPriceEdit.setText("");
                goodsCountView.setText("");
                // The checked-change listener is removed while each box is unchecked, so the reset
                // does not send an aggregation request per box; it is put back afterwards.
                if (filterLayout.getChildCount() > 0) {
                    for (int i = 0; i < filterLayout.getChildCount(); i++) {
                        CheckBox filterBox = (CheckBox) filterLayout.getChildAt(i);
                        filterBox.setOnCheckedChangeListener(null);
                        filterBox.setChecked(false);
                        filterBox.setOnCheckedChangeListener(this);
                    }
                }
                // Passing true to updateCategoryItem deselects each button and clears
                // selectedCategory, whether or not that button was selected.
                if (categoryMainLayout.getChildCount() > 0) {
                    for (int i = 0; i < categoryMainLayout.getChildCount(); i++) {
                        ViewGroup rowLayout = (ViewGroup) categoryMainLayout.getChildAt(i);
                        for (int j = 0; j < rowLayout.getChildCount(); j++) {
                            TextView categoryButton = (TextView) rowLayout.getChildAt(j);
                            updateCategoryItem(true, categoryButton);
                        }
                    }
                }
                if (categoryExpandLayout.getChildCount() > 0) {
                    for (int i = 0; i < categoryExpandLayout.getChildCount(); i++) {
                        ViewGroup rowLayout = (ViewGroup) categoryExpandLayout.getChildAt(i);
                        for (int j = 0; j < rowLayout.getChildCount(); j++) {
                            TextView categoryButton = (TextView) rowLayout.getChildAt(j);
                            updateCategoryItem(true, categoryButton);
                        }
                    }
                }
                // Mode "1" shows again any sections that a mode-"0" filter hid. The value groups
                // are then rebuilt from the stored data, which drops their checks.
                applyFilterMode("1");
                setCategoryValueList(categoryValues);
                StatistFacade.logPageView("click_screen_reset");
            }
            break;

            case R.id.select_sureBtn: {
                // Logging runs first. Its getPriceIntArr call may already rewrite the price
                // fields, and the listener then gets the same ordered values in the shared
                // priceArr array.
                trackFilterConfirm();
                if (sureClickListener != null) {
                    sureClickListener.onSureClick(getPriceIntArr(), getCidList(), getFilterId(), getValueIds());
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Comma-joins the ids of the checked filter boxes in view order and trims the trailing comma.
     * For example, checked ids 1 and 3 give "1,3"; with nothing checked it returns "".
     */
    public String getFilterId() {
        StringBuffer filter = new StringBuffer();
        int filterCount = filterLayout.getChildCount();
        if (filterCount > 0) {
            for (int i = 0; i < filterCount; i++) {
                CheckBox filterBox = (CheckBox) filterLayout.getChildAt(i);
                FilterInfoBean filterInfo = (FilterInfoBean) filterBox.getTag();
                if (filterInfo != null && filterBox.isChecked()) {
                    filter.append(filterInfo.id).append(",");
                }
            }
            if (filter.length() > 0) {
                filter.delete(filter.length() - 1, filter.length());
            }
        }
        return filter.toString();
    }

    /**
     * Collects the names of the checked filters in view order and joins them with
     * GoodsListUtils.joinWithPipe; this is used only for analytics.
     */
    public String getFilterString() {
        List<String> filterList = new ArrayList<String>();
        int filterCount = filterLayout.getChildCount();
        if (filterCount > 0) {
            for (int i = 0; i < filterCount; i++) {
                CheckBox filterBox = (CheckBox) filterLayout.getChildAt(i);
                FilterInfoBean filterInfo = (FilterInfoBean) filterBox.getTag();
                if (filterInfo != null && filterBox.isChecked()) {
                    filterList.add(filterInfo.name);
                }
            }
        }

        return GoodsListUtils.joinWithPipe(filterList);
    }

    /**
     * Returns the id of every tagged filter box, checked or not, in display order.
     */
    public List<String> getAllFilterIds() {
        List<String> ids = new ArrayList<String>();
        int filterCount = filterLayout.getChildCount();
        if (filterCount > 0) {
            for (int i = 0; i < filterCount; i++) {
                CheckBox filterBox = (CheckBox) filterLayout.getChildAt(i);
                FilterInfoBean filterInfo = (FilterInfoBean) filterBox.getTag();
                if (filterInfo != null) {
                    ids.add(filterInfo.id);
                }
            }
        }
        return ids;
    }

    /**
     * Sets the box whose id equals the given id to isCheckAll. When that is true, every other box
     * is unchecked and the box's isShow mode is applied; when false, only that box is unchecked
     * and visibility stays as it is. An id that matches no box changes nothing.
     */
    public void setFilterChecked(String id, boolean isCheckAll) {
        int filterCount = filterLayout.getChildCount();
        if (filterCount > 0) {
            for (int i = 0; i < filterCount; i++) {
                CheckBox filterBox = (CheckBox) filterLayout.getChildAt(i);
                FilterInfoBean filterInfo = (FilterInfoBean) filterBox.getTag();
                if (filterInfo != null && filterInfo.id != null && filterInfo.id.equals(id)) {
                    filterBox.setChecked(isCheckAll);
                    if (isCheckAll) {
                        // 单选：只保留当前筛选项选中
                        for (int j = 0; j < filterLayout.getChildCount(); j++) {
                            CheckBox otherBox = (CheckBox) filterLayout.getChildAt(j);
                            if (filterBox == otherBox) {
                                otherBox.setChecked(true);
                            } else {
                                otherBox.setChecked(false);
                            }
                        }
                        applyFilterMode(filterInfo.isShow);
                    }
                }
            }
        }
    }

    /**
     * True if any filter box or category is selected, or if the last computed price bound is
     * positive. A max of -1 does not count, prices typed since the last getPriceIntArr call are
     * not seen, and attribute value checks are not looked at.
     */
    public boolean hasAnyFilter() {
        return hasCheckedFilter() || hasCheckedCategory() || priceArr[0] > 0 || priceArr[1] > 0;
    }

    private boolean hasCheckedFilter() {
        int filterCount = filterLayout.getChildCount();
        if (filterCount > 0) {
            for (int i = 0; i < filterCount; i++) {
                CheckBox filterBox = (CheckBox) filterLayout.getChildAt(i);
                if (filterBox.isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the selected flags on the category beans rather than on the buttons; the two stay in
     * step because updateCategoryItem updates both.
     */
    private boolean hasCheckedCategory() {
        if (mainCategories != null) {
            for (SelectCategoryBean category : mainCategories) {
                if (category.isSelected()) {
                    return true;
                }
            }
        }
        if (expandCategories != null) {
            for (SelectCategoryBean category : expandCategories) {
                if (category.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Selects the category button whose bean cid equals cid, searching the main rows first and the
     * expand rows only if nothing matched. If no button matches, the current selection is cleared.
     * cid must be non-null because cid.equals is called on it. No aggregation request is sent,
     * because the button's click listener is bypassed.
     */
    public void setCateId(String cid) {
        int childCount;

        boolean isCategoryExists = false;

        //条件改变,分类，参数
        if (categoryMainLayout.getChildCount() > 0) {
            isCategoryExists = false;
            for (int i = 0; i < categoryMainLayout.getChildCount(); i++) {
                ViewGroup rowLayout = (ViewGroup) categoryMainLayout.getChildAt(i);

                childCount = rowLayout.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    TextView categoryBtn = (TextView) rowLayout.getChildAt(j);
                    SelectCategoryBean category = (SelectCategoryBean) categoryBtn.getTag();
                    if (cid.equals(category.getCid())) {
                        if (!category.isSelected()) {
                            updateCategoryItem(false, categoryBtn);
                        }
                        isCategoryExists = true;
                        // This break leaves only the current row; the outer loop keeps scanning
                        // the remaining rows.
                        break;
                    }
                }
            }
        }
        if (!isCategoryExists && categoryExpandLayout.getChildCount() > 0) {
            isCategoryExists = false;
            for (int i = 0; i < categoryExpandLayout.getChildCount(); i++) {
                ViewGroup rowLayout = (ViewGroup) categoryExpandLayout.getChildAt(i);

                childCount = rowLayout.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    TextView categoryBtn = (TextView) rowLayout.getChildAt(j);
                    SelectCategoryBean category = (SelectCategoryBean) categoryBtn.getTag();
                    if (cid.equals(category.getCid())) {
                        if (!category.isSelected()) {
                            updateCategoryItem(false, categoryBtn);
                        }
                        isCategoryExists = true;
                        break;
                    }
                }
            }
        }
        if (!isCategoryExists && selectedCategory != null) {
            selectedCategory.setSelected(false);
            selectedCategoryView.setBackgroundResource(R.drawable.search_tag_btn_bg);
            selectedCategoryView.setTextColor(0xFF333333);
            selectedCategory = null;
            selectedCategoryView = null;
        }
    }

    /**
     * 获取价格，从最小值到最大值升序
     */
    private int[] getPriceIntArr() {
        int min;
        int max;
        int maxPrice;
        int minPrice;
        String maxEditString = maxPriceEdit.getText().toString();
        String minEditString = minPriceEdit.getText().toString();
        minPrice = GoodsListUtils.parseIntOrZero(minEditString);

        if (TextUtils.isEmpty(minEditString) && TextUtils.isEmpty(maxEditString)) {
            min = 0;
            max = 0;
        } else if (TextUtils.isEmpty(maxEditString)) {
            min = minPrice;
            max = -1;
        } else {
            int tempPrice;
            maxPrice = GoodsListUtils.parseIntOrZero(maxEditString);
            // For example, a min of "200" and a max of "80" become 80 and 200, and the fields are
            // rewritten as "80" and "200" so the inputs show the ordered range.
            if (minPrice > maxPrice) {
                tempPrice = minPrice;
                minPrice = maxPrice;
                maxPrice = tempPrice;
            }
            min = minPrice;
            max = maxPrice;
            // A zero bound is not written back, so a field left empty or typed as 0 keeps its
            // current text.
            if (min != 0) {
                minPriceEdit.setText(min + "");
            }
            if (max != 0) {
                maxPriceEdit.setText(max + "");
            }
        }
        priceArr[0] = min;
        priceArr[1] = max;
        return priceArr;
    }

    /**
     * Gathers the selected category beans from the button tags, main rows first and then expand
     * rows, in display order.
     */
    private List<SelectCategoryBean> getCategoryList() {
        List<SelectCategoryBean> categories = new ArrayList<SelectCategoryBean>();
        if (categoryMainLayout.getChildCount() > 0) {
            for (int i = 0; i < categoryMainLayout.getChildCount(); i++) {
                ViewGroup rowLayout = (ViewGroup) categoryMainLayout.getChildAt(i);
                for (int j = 0; j < rowLayout.getChildCount(); j++) {
                    TextView categoryButton = (TextView) rowLayout.getChildAt(j);
                    SelectCategoryBean category = (SelectCategoryBean) categoryButton.getTag();
                    if (category.isSelected()) {
                        categories.add(category);
                    }
                }
            }
        }
        if (categoryExpandLayout.getChildCount() > 0) {
            for (int i = 0; i < categoryExpandLayout.getChildCount(); i++) {
                ViewGroup rowLayout = (ViewGroup) categoryExpandLayout.getChildAt(i);
                for (int j = 0; j < rowLayout.getChildCount(); j++) {
                    TextView categoryButton = (TextView) rowLayout.getChildAt(j);
                    SelectCategoryBean category = (SelectCategoryBean) categoryButton.getTag();
                    if (category.isSelected()) {
                        categories.add(category);
                    }
                }
            }
        }
        return categories;
    }

    private List<String> getCidList() {
        List<String> cids = new ArrayList<String>();

        List<SelectCategoryBean> categories = getCategoryList();
        for (SelectCategoryBean category : categories) {
            cids.add(category.getCid());
        }
        return cids;
    }

    private String getCateNames() {
        List<String> list = new ArrayList<String>();
        List<SelectCategoryBean> categories = getCategoryList();

        for (SelectCategoryBean category : categories) {
            list.add(category.getName());
        }
        return GoodsListUtils.joinWithPipe(list);
    }

    /**
     * Concatenates each value group's selected ids in view order; every child of valuesLayout is
     * expected to be a CateValuesView.
     */
    private List<String> getValueIds() {
        List<String> values = new ArrayList<String>();
        int childCount = valuesLayout.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                CateValuesView valuesView = (CateValuesView) valuesLayout.getChildAt(i);
                values.addAll(valuesView.getValueIdList());
            }
        }
        return values;
    }

    private String getValueNames() {
        List<String> values = new ArrayList<String>();
        int childCount = valuesLayout.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                CateValuesView valuesView = (CateValuesView) valuesLayout.getChildAt(i);
                values.addAll(valuesView.getValueNameList());
            }
        }
        return GoodsListUtils.joinWithPipe(values);
    }

    /**
     * Hides the keyboard only when the input method manager reports it is active. It uses the
     * window token from each price field.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(minPriceEdit.getApplicationWindowToken(), 0);
            imm.hideSoftInputFromWindow(maxPriceEdit.getApplicationWindowToken(), 0);
        }
    }

    /**
     * Left empty: the presenter this view uses is the one created in initViews, so a presenter
     * passed here is not stored.
     */
    @Override
    public void setPresenter(FilterAggsContract.Presenter presenter) {
    }

    @Override
    public ContentLayout2 getContent() {
        return this.contentLayout;
    }

    @Override
    public void setGoodsCount(String count) {
        goodsCountView.setText(count);
    }

    @Override
    public void setCategoryValues(List<CategoryValueListBean> values) {
        setCategoryValueList(values);
    }

    /**
     * Rebuilds one CateValuesView per attribute group, each reporting checks back through
     * onValueChecked. setData receives 9 when there is exactly one group and 3 otherwise.
     */
    private void setCategoryValueList(List<CategoryValueListBean> values) {
        valuesLayout.removeAllViews();
        CateValuesView valuesView;
        if (values != null && values.size() > 0) {
            boolean isOnlyOne;
            for (CategoryValueListBean data : values) {
                valuesView = new CateValuesView(getContext());
                valuesView.setOnValueCheckChangeListener(this);

                isOnlyOne = values.size() == 1;
                valuesView.setData(data, isOnlyOne ? 9 : 3);

                valuesLayout.addView(valuesView);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (baseParamsProvider != null && baseParamsProvider.isCanRequestFilterAggs()) {
            presenter.requestFilterAggs(baseParamsProvider.getBaseParams(), GoodsListUtils.formatRange(getPriceIntArr()), GoodsListUtils.joinWithComma(getCidList()), getFilterId(), GoodsListUtils.joinWithComma(getValueIds()));
        }
    }

    @Override
    public void onValueChecked() {
        if (baseParamsProvider != null && baseParamsProvider.isCanRequestFilterAggs()) {
            presenter.requestFilterAggs(baseParamsProvider.getBaseParams(), GoodsListUtils.formatRange(getPriceIntArr()), GoodsListUtils.joinWithComma(getCidList()), getFilterId(), GoodsListUtils.joinWithComma(getValueIds()));
        }
    }

    /**
     * Builds one category button of fixed width and height and tags it with its bean, with a 14dp
     * left margin when it is not first in its row. The label is cut with an end ellipsis to the
     * width minus 4dp, which matches the 2dp padding on each side.
     */
    private TextView createCategoryView(SelectCategoryBean category, Context context, int width, int height, boolean hasLeftMargin) {

        TextView categoryButton = new TextView(context);
        categoryButton.setTag(category);
        categoryButton.setTextColor(0xFF333333);
        categoryButton.setTextSize(12);
        categoryButton.setPadding(GoodsListUtils.dpToPx(2), 0, GoodsListUtils.dpToPx(2), 0);
        categoryButton.setGravity(Gravity.CENTER);
        categoryButton.setSingleLine(true);
        categoryButton.setBackgroundResource(R.drawable.right_select_menu_grey_btn_bg);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(width, height);
        if (hasLeftMargin)
            itemParams.leftMargin = GoodsListUtils.dpToPx(14);
        categoryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectCategoryBean category = (SelectCategoryBean) view.getTag();
                TextView categoryItem = (TextView) view;
                // The current selected flag is passed in, so a click on the selected button
                // deselects it, and a click on any other button moves the selection to it.
                updateCategoryItem(category.isSelected(), categoryItem);
                if (baseParamsProvider != null && baseParamsProvider.isCanRequestFilterAggs()) {
                    // Unlike the filter and value paths, this request uses
                    // requestCategoryFilterAggs and sends an empty value-id string.
                    presenter.requestCategoryFilterAggs(baseParamsProvider.getBaseParams(), GoodsListUtils.formatRange(getPriceIntArr()), GoodsListUtils.joinWithComma(getCidList()), getFilterId(), "");
                }
                StatistFacade.logEventWithLabel("click_screen_item", category.getCid());
            }
        });
        categoryButton.setLayoutParams(itemParams);

        String name = category.getName();
        categoryButton.setText(TextUtils.ellipsize(name, categoryButton.getPaint(), width - GoodsListUtils.dpToPx(4), TextUtils.TruncateAt.END));
        return categoryButton;
    }

    /**
     * isSelected is the button's current state. true deselects it and clears the selection fields.
     * false first deselects the previously selected button, if any, then selects this one. For
     * example, with A selected, clicking B resets A's style and flag and leaves B as
     * selectedCategory.
     */
    private void updateCategoryItem(boolean isSelected, TextView categoryButton) {
        SelectCategoryBean category = (SelectCategoryBean) categoryButton.getTag();
        if (isSelected) {
            category.setSelected(false);
            categoryButton.setBackgroundResource(R.drawable.search_tag_btn_bg);
            categoryButton.setTextColor(0xFF333333);
            selectedCategory = null;
            selectedCategoryView = null;
        } else {
            if (selectedCategory != null) {
                selectedCategory.setSelected(false);
                selectedCategoryView.setBackgroundResource(R.drawable.search_tag_btn_bg);
                selectedCategoryView.setTextColor(0xFF333333);
                selectedCategory = null;
                selectedCategoryView = null;
            }
            category.setSelected(true);
            categoryButton.setBackgroundResource(R.drawable.retangle_corner_3_464e);
            categoryButton.setTextColor(0xFFFF464E);
            selectedCategoryView = categoryButton;
            selectedCategory = category;
        }
    }

    private CheckBox createFilterBox(FilterInfoBean filter, boolean hasRightMargin) {
        CheckBox filterBox = new CheckBox(getContext());
        // The transparent button drawable removes the check mark, so the box looks like a tag and
        // the selector background shows its state.
        filterBox.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterBox.setBackgroundResource(R.drawable.filter_bg_selector);
        filterBox.setTextSize(12);
        filterBox.setTextColor(getResources().getColorStateList(R.color.filter_text_color_selector));
        filterBox.setTag(filter);
        filterBox.setText(filter.name);
        filterBox.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(MiscUtils.dpToPx(91), MiscUtils.dpToPx(28));
        if (hasRightMargin) {
            itemParams.rightMargin = MiscUtils.dpToPx(14);
        }
        filterBox.setLayoutParams(itemParams);

        // Both listeners are needed: the checked-change listener sends aggregation requests, and
        // the click listener enforces single choice and visibility.
        filterBox.setOnCheckedChangeListener(this);
        filterBox.setOnClickListener(filterClickListener);
        return filterBox;
    }

    /**
     * Mode "0" hides the values, categories and price. Mode "1" shows the values and the main
     * categories, shows the expand container only if it was opened, and shows category and price
     * unless isShowCategory is "0". Any other value, including null, changes nothing.
     */
    private void applyFilterMode(String mode) {
        if ("0".equals(mode)) {
            valuesLayout.setVisibility(View.GONE);
            categoryMainLayout.setVisibility(View.GONE);
            categoryExpandLayout.setVisibility(View.GONE);
            cateLayout.setVisibility(View.GONE);

            priceTitle.setVisibility(View.GONE);
            priceArea.setVisibility(View.GONE);

        } else if ("1".equals(mode)) {
            valuesLayout.setVisibility(View.VISIBLE);
            categoryMainLayout.setVisibility(View.VISIBLE);
            if (categoryExpanded) {
                categoryExpandLayout.setVisibility(View.VISIBLE);
            }
            if ("0".equals(isShowCategory)) {
                priceArea.setVisibility(View.GONE);
                priceTitle.setVisibility(View.GONE);
                cateLayout.setVisibility(View.GONE);
            } else {
                cateLayout.setVisibility(View.VISIBLE);
                priceTitle.setVisibility(View.VISIBLE);
                priceArea.setVisibility(View.VISIBLE);
            }
        }
    }

    private void addCategoryRows(List<SelectCategoryBean> categories, LinearLayout parent) {
        int height = GoodsListUtils.dpToPx(28);
        // Three columns share 320dp minus four 14dp gaps, so (320 - 56) / 3 = 88dp each, computed
        // in pixels with integer division. At density 2 that is (640 - 112) / 3 = 176 px.
        int maxWidth = (GoodsListUtils.dpToPx(320) - GoodsListUtils.dpToPx(14) * 4) / 3;
        TextView categoryButton;
        // Categories are laid out in rows of three; for example, 7 categories give rows of 3, 3
        // and 1, each with a 12dp bottom margin.
        for (int i = 0; i < categories.size(); i += 3) {

            LinearLayout rowLayout = new LinearLayout(parent.getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = i; j < i + 3 && j < categories.size(); j++) {
                // i is a multiple of three, so j % 3 is the position within the row, and only the
                // second and third buttons get a left margin.
                boolean hasMargin = j % 3 != 0;
                categoryButton = createCategoryView(categories.get(j), parent.getContext(), maxWidth, height, hasMargin);
                rowLayout.addView(categoryButton);
            }
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rowParams.bottomMargin = GoodsListUtils.dpToPx(12);
            parent.addView(rowLayout, rowParams);

        }
    }

    /**
     * Supplies the base request parameters and decides whether aggregation requests may be sent;
     * while none is set, selection changes send no requests.
     */
    public interface BaseParamsProvider {
        Map<String, String> getBaseParams();

        boolean isCanRequestFilterAggs();
    }

    /**
     * price is the shared {min, max} array from getPriceIntArr, where max is -1 when only a
     * minimum was typed; filterId is the comma-joined string of checked filter ids.
     */
    public interface OnSureClickListener {
        void onSureClick(int[] price, List<String> cids, String filterId, List<String> values);
    }
}
