/*
 * Lists balance history rows, one per BalanceItemBean2, in a list view. Each row shows the title,
 * a formatted time, the running balance, and a signed amount picked by type. Rows reuse recycled
 * views through a ViewHolder kept in the view's tag. A row tap goes back to the adapter, which
 * reads the bound item from the tag and passes it to the BalanceDetailPresenter set through
 * setItemListener.
 */
package com.pelvolin.ui.moneybag.gui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.TimeUtil;
import com.pelvolin.ui.R;
import com.pelvolin.ui.moneybag.bean.BalanceBean2.BalanceItemBean2;
import com.pelvolin.ui.moneybag.request.BalanceDetailPresenter;

import java.util.ArrayList;

public class BalanceDetailAdapter extends BaseAdapter implements View.OnClickListener {


    private ArrayList<BalanceItemBean2> items;
    private BalanceDetailPresenter itemListener;

    public BalanceDetailAdapter() {
        super();
        // Starts with an empty list so getCount returns 0 and never hits a null list before data
        // arrives.
        setData(new ArrayList<BalanceItemBean2>());
    }


    public void setItemListener(BalanceDetailPresenter itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Keeps the given list by reference and does not notify the list view, so new rows only appear
     * after notifyDataSetChanged is called; a null list makes getCount throw.
     */
    public void setData(ArrayList<BalanceItemBean2> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the bean; click handling gets the bean from the row's
        // tag instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view already carries its ViewHolder in the tag, so inflation and the
        // findViewById lookups happen once per row view.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.moneybag_balance_detial_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BalanceItemBean2 item = items.get(position);
        holder.titleTextView.setText(item.getTitle());
        // The raw time passes through TimeUtil's seconds-to-millis conversion before formatting; a
        // value in any other unit would show a wrong date.
        holder.timeTextView.setText(TimeUtil.formatDateTime(TimeUtil.parseSecondsToMillis(item.getTime())));
        // The empty case is cleared on purpose, because a recycled view would otherwise keep the
        // balance from the row it showed before.
        if (!TextUtils.isEmpty(item.getBalance())) {
            holder.balanceTextView.setText(item.getBalance());
        } else {
            holder.balanceTextView.setText("");
        }

        // Type "0" is shown as a debit and "1" as a credit. Any other type clears the amount text.
        // A null type throws.
        if (item.getType().equals("0")) {
            holder.spendMoneyTextView.setText("-" + item.getMoney());
        } else if (item.getType().equals("1")) {
            holder.spendMoneyTextView.setText("+" + item.getMoney());
        } else {
            holder.spendMoneyTextView.setText("");
        }

        // Flag "0" hides the arrow with INVISIBLE, which keeps its space so rows stay aligned; any
        // other flag shows it, and a null flag throws.
        if (item.getDetailFlag().equals("0")) {
            holder.rightButton.setVisibility(View.INVISIBLE);
        } else {
            holder.rightButton.setVisibility(View.VISIBLE);
        }

        // The tag is reset on every bind because row views are recycled; onClick relies on it to
        // find the current item.
        holder.mainLayout.setTag(item);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // A view without an item tag is ignored; setItemListener must be called first, or a tap on
        // a tagged row throws.
        BalanceItemBean2 balanceItemBean2 = (BalanceItemBean2) v.getTag();
        if (balanceItemBean2 != null)
            itemListener.onItemClick(balanceItemBean2);
    }

    public class ViewHolder {
        TextView titleTextView;
        TextView balanceTextView;
        TextView spendMoneyTextView;
        TextView timeTextView;
        RelativeLayout mainLayout;
        ImageView rightButton;

        public ViewHolder(View view) {
            titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            balanceTextView = (TextView) view.findViewById(R.id.balanceTextView);
            spendMoneyTextView = (TextView) view.findViewById(R.id.spendMoneyTextView);
            timeTextView = (TextView) view.findViewById(R.id.timeTextView);
            mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);
            rightButton = (ImageView) view.findViewById(R.id.rigthButton);
            // One adapter instance handles taps for every row, and each inflated row registers it
            // once.
            mainLayout.setOnClickListener(BalanceDetailAdapter.this);
        }
    }
}
