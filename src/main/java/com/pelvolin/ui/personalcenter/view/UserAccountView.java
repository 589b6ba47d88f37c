/*
 * Builds an account management screen as a vertical stack of groups, one per UserAccountBean, each
 * group being its own vertical column of rows. builderView walks the list in order and passes each
 * bean to addItemView, which picks a row type per item and configures it through the same
 * presenter. Every row carries two tags: its item name as the plain tag and the owning group bean
 * under R.id.user_account_tag, so code holding a row can recover both.
 */
package com.pelvolin.ui.personalcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.personalcenter.bean.UserAccountBean;
import com.pelvolin.ui.personalcenter.bean.UserAccountItemBean;
import com.pelvolin.ui.personalcenter.manager.UserAccountPresenter;

import java.util.List;

/**
 * 账户管理
 */

public class UserAccountView extends LinearLayout {

    public UserAccountView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public UserAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public UserAccountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Appends groups without clearing existing children, so a second call stacks another copy
     * below the first.
     */
    public void builderView(List<UserAccountBean> list,UserAccountPresenter presenter) {
        for(UserAccountBean accountBean : list){
            addItemView(accountBean,presenter);
        }
    }

    public void addItemView(UserAccountBean accountBean,UserAccountPresenter presenter){
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(VERTICAL);

        // Rows are added to this inner column, which is attached to this view only after all its
        // rows are built.
        List<UserAccountItemBean> itemList = accountBean.getList();
        for(int i = 0;i< itemList.size();i++){
            UserAccountItemBean itemBean = itemList.get(i);
            // The avatar row is matched by the literal item name "avatar"; any other name,
            // including null, becomes a content row.
            if("avatar".equals(itemBean.getItem())){
                UserAccountAvatarView accountAvatarView = new UserAccountAvatarView(getContext());
                accountAvatarView.builderViews(presenter,itemBean);
                linearLayout.addView(accountAvatarView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

                accountAvatarView.setTag(R.id.user_account_tag,accountBean);
                accountAvatarView.setTag("avatar");
            }else{
                UserAccountContentView accountContentView = new UserAccountContentView(getContext());
                accountContentView.builderViews(presenter,itemBean);
                linearLayout.addView(accountContentView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

                accountContentView.setTag(itemBean.getItem());
                accountContentView.setTag(R.id.user_account_tag,accountBean);
                // Only the last row of a group hides its bottom divider: in a three-row group,
                // rows 0 and 1 show it and row 2 does not, and a one-row group shows none.
                if(i==itemList.size()-1){
                    accountContentView.switchBtmDivStatus(false);
                }else{
                    accountContentView.switchBtmDivStatus(true);
                }
            }
        }

        // Each group fills the width and gets a 10dp gap below it, converted to pixels for the
        // screen density.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = MiscUtils.dpToPx(10.0F);
        addView(linearLayout,layoutParams);
    }

}
