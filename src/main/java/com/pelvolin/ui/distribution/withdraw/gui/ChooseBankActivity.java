/*
 * Shows the list of banks from BankListPresenter and returns the tapped one to the caller as an
 * activity result. Launched by startForResult, it requests the list in onCreate, and the presenter
 * hands it back through showBankList into the adapter. Tapping a row reads the bank name from that
 * row's tag, returns it with result code 100 under the "choosebankname" extra, and closes the
 * page.
 */
package com.pelvolin.ui.distribution.withdraw.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.distribution.withdraw.adapter.BankCardAdapter;
import com.pelvolin.ui.distribution.withdraw.bean.BankCardBean;

import java.util.List;

public class ChooseBankActivity extends RxActivity implements BankListContract.BankListView {

    @Override
    public void setNowContentViewLayer(int layer) {
        contentLayout.setViewLayer(layer);
    }

    @Override
    public RxActivity getDependType() {
        return getHostActivity();
    }

    public RxActivity getHostActivity() {
        return this;
    }

    @Override
    public ContentLayout getContentLayout() {
        return contentLayout;
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ChooseBankActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private JPBaseTitle titleBar;
    private ContentLayout contentLayout;
    private RecyclerView bankList;
    public String selectedBank;
    private BankCardAdapter adapter;
    private BankListPresenter presenter;

    /**
     * The presenter and views must exist before loadBanks, because the list it produces is handed
     * straight to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_bank);
        titleBar = (JPBaseTitle) findViewById(R.id.title);
        titleBar.showCenterText("请选择开户行");
        titleBar.hideMoreBtn();

        presenter = new BankListPresenter(this);
        bindViews();
        setupList();
        loadBanks();
        setListeners();
    }

    private void bindViews() {
        contentLayout = (ContentLayout) findViewById(R.id.content_layout);
        bankList = (RecyclerView) findViewById(R.id.choose_rcv);
    }

    private void setupList() {
        adapter = new BankCardAdapter(this);
        bankList.setLayoutManager(new LinearLayoutManager(this));
        bankList.setAdapter(adapter);
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter stores the bank name on each row under the choosebank_rcv_item_tv
                // tag key. That name becomes the result read by BindbankcardActivity.
                selectedBank = (String) v.getTag(R.id.choosebank_rcv_item_tv);
                Intent intent = new Intent();
                intent.putExtra("choosebankname", selectedBank);
                setResult(100, intent);
                finish();
            }
        });
    }

    private void loadBanks() {
        presenter.loadBankList();
    }

    private void setListeners() {
        // A failed load can be retried from the content layout, which requests the same list
        // again.
        contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
            @Override
            public void onReload() {
                presenter.loadBankList();
            }
        });
    }

    @Override
    public void showBankList(List<BankCardBean> list) {
        adapter.setBanks(list);
    }
}
