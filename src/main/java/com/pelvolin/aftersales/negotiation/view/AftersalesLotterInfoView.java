/*
 * Chooses the header body from the negotiation's available map. When isClose is "1", it shows the
 * close panel filled from btn, jumpUrl and content. Otherwise, including when the map is null, it
 * shows the edit panel with no images and the given listeners. Each call clears the children and
 * inflates again, so close_view and edit_view always point at the latest pair.
 */
package com.pelvolin.aftersales.negotiation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.base.ib.utils.click.SingleClickListener;
import com.pelvolin.aftersales.R;

import java.util.Map;

public class AftersalesLotterInfoView extends LinearLayout {
	public AftersalesLotterInfoCloseView close_view;
	public AftersalesLotterInfoEditView edit_view;

	public AftersalesLotterInfoView(Context context) {
		super(context);
	}

	public AftersalesLotterInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AftersalesLotterInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public View initViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_lotter_info_view, null);
		close_view = view.findViewById(R.id.close_view);
		edit_view = view.findViewById(R.id.edit_view);
		return view;
	}

	public void builderViews(Map<String, String> available, SingleClickListener clickEvent, AdapterView.OnItemClickListener onItemClickListener) {
		setOrientation(LinearLayout.VERTICAL);
		removeAllViews();
		View view = initViews();
		if(available != null) {
			String btn = available.get("btn");
			String jumpUrl = available.get("jumpUrl");
			String content = available.get("content");
			String isClose = available.get("isClose");

			// Only the exact string "1" closes; a missing key or any other value falls through to
			// the edit panel.
			if("1".equals(isClose)) {
				close_view.setVisibility(VISIBLE);
				close_view.builderViews(btn, jumpUrl, content);
				edit_view.setVisibility(GONE);
			} else {
				close_view.setVisibility(GONE);
				edit_view.setVisibility(VISIBLE);
				// A null image list goes to the grid adapter, so the grid starts without caller
				// images.
				edit_view.buildViews(null, clickEvent, onItemClickListener);
			}
		} else {
			close_view.setVisibility(GONE);
			edit_view.setVisibility(VISIBLE);
			edit_view.buildViews(null, clickEvent, onItemClickListener);
		}
		addView(view,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
}
