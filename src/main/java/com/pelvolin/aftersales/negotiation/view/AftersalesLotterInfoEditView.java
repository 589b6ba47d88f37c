/*
 * Provides the reply panel: a text box with a length counter, an image grid, and a submit button
 * that is enabled only while the text is non-empty. buildViews inflates the layout, wires the
 * submit click and the grid item click, fills the grid, and appends the result. The edit field,
 * button, adapter and grid are public so the owning screen can read the text and refresh the
 * images.
 */
package com.pelvolin.aftersales.negotiation.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ib.utils.click.SingleClickListener;
import com.base.ib.view.JPGridView;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.ImgItemBean;
import com.pelvolin.aftersales.apply.gui.adapter.ImageGalleryAdapter;

import java.util.List;

public class AftersalesLotterInfoEditView extends LinearLayout {

	private TextView sell_customer_service_explain;
	public EditText explain_edit;
	private TextView maxLenTxt;
	public TextView apply_text;
	public ImageGalleryAdapter adapter;
	public JPGridView grid;

	public AftersalesLotterInfoEditView(Context context) {
		super(context);
	}

	public AftersalesLotterInfoEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AftersalesLotterInfoEditView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public View initView() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_lotterinfo_report, null);
		sell_customer_service_explain = view.findViewById(R.id.sell_customer_service_explain);
		explain_edit = view.findViewById(R.id.explain_edit);
		maxLenTxt = view.findViewById(R.id.max_length);
		apply_text = view.findViewById(R.id.apply_text);
		// Starts disabled because the watcher only reacts to changes, so an untouched empty box
		// keeps the button off.
		apply_text.setEnabled(false);
		grid = view.findViewById(R.id.grid);
		explain_edit.addTextChangedListener(getTextWatcher());
		return view;
	}

	/**
	 * Does not remove earlier children, so each call appends another inflated panel.
	 */
	public void buildViews(List<ImgItemBean> imgItemBeanList, SingleClickListener clickEvent, AdapterView.OnItemClickListener onItemClickListener) {
		View view = initView();
		apply_text.setOnClickListener(clickEvent);
		grid.setOnItemClickListener(onItemClickListener);
		refreshAdapter(imgItemBeanList);
		addView(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * The first call creates the adapter and binds it to the grid; later calls only refresh that
	 * adapter. The header panel passes null here.
	 */
	public void refreshAdapter(List<ImgItemBean> imgItemBeanList) {
		if(adapter == null) {
			adapter = new ImageGalleryAdapter(getContext(), imgItemBeanList, null);
			grid.setAdapter(adapter);
		} else {
			adapter.refresh(imgItemBeanList);
		}
	}

	public TextWatcher getTextWatcher() {
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null) {
					String content = s.toString();
					int len = content.length();
					// The format string gets the current character count; typing "abc" shows 3 and
					// enables the button, and clearing the box disables it again.
					String length = String.format(getContext().getString(R.string.sell_max_reason_length_format), len);
					if(len > 0) {
						apply_text.setEnabled(true);
					} else {
						apply_text.setEnabled(false);
					}
					maxLenTxt.setText(length);
				} else {
					apply_text.setEnabled(false);
				}
			}
		};
	}
}
