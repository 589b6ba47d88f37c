/*
 * Shows one delivery address as a list row and sends its three action buttons to one shared click
 * listener. The constructors inflate the row layout and look up its views, and setData fills the
 * text and wires the buttons. Each button carries the address object as a tag under
 * R.id.address_main_layout, so one listener can tell which entry was tapped. setClick must be
 * called before setData, because the listener is only attached inside setData.
 */
package com.pelvolin.ui.address.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.ui.R;
import com.pelvolin.ui.address.bean.JPDeliverInfo;

/** 新的地址列表项目 */
public class NewAddressItemView extends FrameLayout {

	private TextView mNameView, mPhoneView, mAddressView;
	private TextView mDefaultBtn, mDeleteBtn,mEditBtn;
	/**
	 * The edit, delete and default buttons share this listener, and it reaches them only on the
	 * next setData call.
	 */
	private OnClickListener mClick;

	public void setClick(OnClickListener click) {
		mClick = click;
	}

	public NewAddressItemView(Context context) {
		super(context);
		init();
	}

	public NewAddressItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NewAddressItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		View view = View.inflate(getContext(), R.layout.new_address_item, null);
		addView(view);

		mNameView = (TextView) findViewById(R.id.address_nametxt);
		mPhoneView = (TextView) findViewById(R.id.adddress_phonenum);
		mAddressView = (TextView) findViewById(R.id.address_detailtxt);

		mDefaultBtn = (TextView) findViewById(R.id.address_default_btn);
		mDeleteBtn = (TextView) findViewById(R.id.address_delete_btn);
		mEditBtn = (TextView) findViewById(R.id.address_edit_btn);
	}

	public void setData(JPDeliverInfo info) {

		// The tag is keyed by a resource id, so the listener reads the entry back with
		// getTag(R.id.address_main_layout) rather than the plain tag.
		mDeleteBtn.setTag(R.id.address_main_layout, info);
		mEditBtn.setTag(R.id.address_main_layout, info);
		mDefaultBtn.setTag(R.id.address_main_layout, info);

		mEditBtn.setOnClickListener(mClick);
		mDeleteBtn.setOnClickListener(mClick);
		mDefaultBtn.setOnClickListener(mClick);

		// 显示--收件人
		String name = info.getUsername();
		mNameView.setText(name);

		// 显示--手机号
		String phone=MiscUtils.maskPhone(info.getMobile());
		mPhoneView.setText(phone);

		// 显示--地址
		String addrContent = "";
		String addrHead = "";
		String addrDetail = "";

		// Province, city and town are joined with no separator and empty parts are skipped. For
		// example province "A", empty city, town "C" and addr "D" give "ACD" before the half-width
		// conversion.
		if (!TextUtils.isEmpty(info.getProvince())) {
			addrHead += info.getProvince();
		}
		if (!TextUtils.isEmpty(info.getCity())) {
			addrHead += info.getCity();
		}
		if (!TextUtils.isEmpty(info.getTown())) {
			addrHead += info.getTown();
		}
		if (!TextUtils.isEmpty(info.getAddr())) {
			addrDetail += info.getAddr();
		}
		addrContent = addrHead + addrDetail;
		addrContent = MiscUtils.toHalfWidth(addrContent);
		mAddressView.setText(addrContent);

		// 显示--默认地址按钮
		if ("1".equals(info.getSelect())) {
			mDefaultBtn.setClickable(false);
			mDefaultBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_commom_select_press, 0, 0, 0);// 设置左边的图
			mDefaultBtn.setText("默认地址");
		} else {
			mDefaultBtn.setClickable(true);
			mDefaultBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_commom_select_nor, 0, 0, 0);// 设置左边的图
			mDefaultBtn.setText("设为默认");
		}
	}
}
