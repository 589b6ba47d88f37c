/*
 * Shows the closed-negotiation panel: a text line, plus a contact link that opens the apply
 * presenter's contact dialog with the given service entry and online URL. builderViews clears the
 * old children, inflates a fresh layout through initView, binds the text and click handler, and
 * then adds the layout. Calling it again therefore replaces the earlier content.
 */
package com.pelvolin.aftersales.negotiation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.manager.AftersalesApplyPresenter;

public class AftersalesLotterInfoCloseView extends LinearLayout {
	TextView aftersales_contact_customer_service;
	TextView aftersales_close_txt;

	public AftersalesLotterInfoCloseView(Context context) {
		super(context);
	}

	public AftersalesLotterInfoCloseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AftersalesLotterInfoCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Inflates without a parent and reassigns both fields; the caller adds the returned view, so
	 * the fields must not be used before this runs.
	 */
	public View initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_lotter_info_close_view, null);
		aftersales_contact_customer_service = (TextView) view.findViewById(R.id.aftersales_contact_customer_service);
		aftersales_close_txt = (TextView) view.findViewById(R.id.aftersales_close_txt);
		return view;
	}

	/**
	 * The header panel passes the available map's btn, jumpUrl and content values here as entry,
	 * URL and close text.
	 */
	public void builderViews(final String customerServiceEntry, final String serviceOnlineUrl, final String closeText) {
		removeAllViews();
		View view = initView();
		aftersales_close_txt.setText(closeText);
		aftersales_contact_customer_service.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContactDialog(customerServiceEntry, serviceOnlineUrl);
			}
		});
		addView(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public void showContactDialog(final String customerServiceEntry, final String serviceOnlineUrl) {
		AftersalesApplyPresenter.showContactDialog(getContext(), customerServiceEntry, serviceOnlineUrl);
	}
}
