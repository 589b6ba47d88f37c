/*
 * Shows the banks handed over in the "banklist" intent extra as a list and returns the user's
 * choice to whoever listens on the RxBusManager bus. The inner adapter reads the activity's
 * bankList field, which onCreate fills before attaching the adapter. Each row shows either a
 * heading-style typeName or a tappable bankInfo, never both. Tapping a bankInfo row posts its text
 * keyed by String.class and closes the screen.
 */
package com.pelvolin.ui.moneybag.gui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.ib.rxHelper.RxActivity;
import com.base.ib.view.LoadListView;
import com.pelvolin.ui.R;
import com.pelvolin.ui.moneybag.request.RxBusManager;
import com.pelvolin.ui.moneybag.bean.BankListBean;

import java.util.List;

/**
 * 选择银行页面
 */
public class BankActivtiy extends RxActivity {
    private LoadListView listView;
    private BankAdapter adapter;
    /**
     * Null when the extra is absent; the adapter then reports zero rows instead of failing.
     */
    private List<BankListBean.BankItemBean> bankList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_activity);
        getTitleBar().setTitle("请选择银行");
        adapter = new BankAdapter();
        bankList = this.getIntent().getParcelableArrayListExtra("banklist");

        listView = (LoadListView) findViewById(R.id.mListView);
        listView.setAdapter(adapter);
        listView.finishLoading();
    }

    class BankAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the list view simply draws nothing.
            return bankList==null?0:bankList.size();
        }

        @Override
        public Object getItem(int position) {
            // No bounds or null check; the list only asks for positions below getCount.
            return bankList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BankViewHolder viewHolder = null;
            // A fresh row is inflated once and its holder cached in the tag, so recycled rows skip
            // the findViewById lookups.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.bank_item_layout, null);
                viewHolder = new BankViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BankViewHolder) convertView.getTag();
            }

            // Both views get the same name; the visibility switch below decides which one is
            // shown.
            BankListBean.BankItemBean itemBean=bankList.get(position);
            viewHolder.bankInfo.setText(itemBean.getName());
            viewHolder.typeName.setText(itemBean.getName());

            // Type "1" rows show only typeName, which has no click listener, so they cannot be
            // chosen; every other type shows the clickable bankInfo.
            if (itemBean.getType().equals("1")) {
                viewHolder.typeName.setVisibility(View.VISIBLE);
                viewHolder.bankInfo.setVisibility(View.GONE);
            } else {
                viewHolder.typeName.setVisibility(View.GONE);
                viewHolder.bankInfo.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    class BankViewHolder {
        private TextView typeName;
        private TextView bankInfo;

        public BankViewHolder(View view) {
            typeName = (TextView) view.findViewById(R.id.typeName);
            bankInfo = (TextView) view.findViewById(R.id.bankInfo);
            // The listener is attached once per inflated row but reads the text at click time, so
            // a recycled row posts the bank it currently shows.
            bankInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any subscriber registered for String.class on this bus receives the chosen
                    // bank name.
                    RxBusManager.getInstance().getBus().post(String.class, bankInfo.getText().toString());
                    BankActivtiy.this.finish();
                }
            });
        }
    }
}
