/*
 * Shows where the money from a sale goes, for one order identified by the boid, gid and type
 * extras. onCreate reads the extras, wires the reload listener and calls requestData, whose
 * callback turns the manager's response into either setupViews or the content layout's empty or
 * error layer.
 */
package com.pelvolin.ui.score.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.base.http.MapBean;
import com.base.http.MyAsyncTask;
import com.base.ib.callback.LayoutCallback;
import com.base.ib.gui.SwipeBackActivity;
import com.base.ib.view.ContentLayout;
import com.pelvolin.ui.R;
import com.pelvolin.view.JPBaseTitle;
import com.pelvolin.ui.score.bean.MoneyTraceBean;
import com.pelvolin.ui.score.manager.JPIntegralMallManager;
import com.pelvolin.ui.score.view.TraceFlowView;

public class PointsMoneyTraceActivity extends SwipeBackActivity {


	private JPBaseTitle titleBar;

	private TraceFlowView sfv;

	private TextView sell_money_to_txt;

	private TextView sell_money_to;

	String boid;
	String gid;
	String type;

	/**
	 * All three values go in as strings and are read back with getStringExtra in onCreate.
	 */
	public static void startMoneyTraceAct(Context context,String boid,String type,String gid){
		Intent intent = new Intent(context,PointsMoneyTraceActivity.class);
		intent.putExtra("boid",boid);
		intent.putExtra("type",type);
		intent.putExtra("gid",gid);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_points_money_trace);
		titleBar = (JPBaseTitle) findViewById(R.id.title);
		titleBar.showCenterText(getString(R.string.sell_where_money));
		boid = getIntent().getStringExtra("boid");
		gid = getIntent().getStringExtra("gid");
		type = getIntent().getStringExtra("type");

		sfv = (TraceFlowView) findViewById(R.id.sfv);
		contentLayout = (ContentLayout) findViewById(R.id.content_layout);
		contentLayout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			@Override
			public void onReload() {
				requestData();
			}
		});
		sell_money_to_txt = (TextView) findViewById(R.id.sell_money_to_txt);
		sell_money_to = (TextView) findViewById(R.id.sell_money_to);
		requestData();
	}

	private void requestData() {
		// The loading layer and a fresh callback are set up only when isFinish reports the
		// previous task done.
		if (MyAsyncTask.isFinish(task)) {
			contentLayout.setViewLayer(0);
			callback = new LayoutCallback(contentLayout) {
				@Override
				public void handleResponse(String msgCode, MapBean result) {
					// The content layer is shown before the code is checked; when handle() returns
					// true nothing more is done here.
					contentLayout.setViewLayer(1);
					if (!handle()) {
						// "1000" with data fills the views, "1000" without data and "2002" both
						// show the empty layer, and any other code shows the error layer.
						if ("1000".equals(msgCode)) {
							final MoneyTraceBean mtb = (MoneyTraceBean) result.get("data");
							if (mtb != null) {
								setupViews(mtb);
							} else {
								handleEmpty();
							}

						} else if ("2002".equals(msgCode)) {
							handleEmpty();
						} else {
							handleError();
						}
					}
				}
			};
		}
		task = JPIntegralMallManager.moneyTrace( boid,gid,type, callback);
	}
	private LayoutCallback callback;
	private MyAsyncTask<Void, Void, MapBean> task;
	private ContentLayout contentLayout;


	public void setupViews(MoneyTraceBean mtb){
		sfv.setupViews(mtb.getSfbs(), mtb.getSvib());
		// Each line changes only when the bean has a non-empty value, so the layout's text stays
		// otherwise; the amount fills the sell_moneys format string.
		if(!TextUtils.isEmpty(mtb.getExitFrom())) {
			sell_money_to_txt.setText("退至"+mtb.getExitFrom());
		}
		if(!TextUtils.isEmpty(mtb.getOrderAmount())) {
			sell_money_to.setText(String.format(getString(R.string.sell_moneys), mtb.getOrderAmount()));
		}
	}
}
