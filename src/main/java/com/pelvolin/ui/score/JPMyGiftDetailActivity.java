/*
 * Shows the detail of one prize record, either an exchange record (type 0) or a raffle record
 * (type 1), loaded by the order, goods and log ids passed in the launching intent. onCreate reads
 * the extras, initView binds the views and builds the content callback, and showDate sends the
 * request whose callback fills the screen through initViewDate or shows the empty or error state.
 * For a raffle whose status code is "0" and whose open time is a positive number, a
 * JPCountDownTimer drives onDownTime, which rewrites the draw-number text. The claim button opens
 * an address screen for REQUEST_GETPRIZE, and onActivityResult sends the chosen address id with
 * the stored order id to claim the prize.
 */
package com.pelvolin.ui.score;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.bean.JPGiftDetailBean;
import com.pelvolin.bean.JPLotteryListBean;
import com.base.http.MapBean;
import com.pelvolin.manager.JPIntegralMallManager;
import com.pelvolin.manager.core.CallBack;
import com.pelvolin.score.R;
import com.pelvolin.statist.JPStatistParams;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.ui.JPMallAddressListActivity;
import com.pelvolin.ui.JPMallDeliverAddressActivity;
import com.pelvolin.ui.manager.ContentCallBack;
import com.pelvolin.util.JPCountDownTimer;
import com.pelvolin.util.Utils;
import com.pelvolin.util.imageLoader.GlideImageManager;
import com.base.ib.view.ContentLayout;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 奖品详情
 * 
 */
public class JPMyGiftDetailActivity extends BaseSwipeBackActivity implements JPCountDownTimer.OnDownTimerListener {

	private Context mContext;
	private String morder_id, goodsId, logId;
	private RelativeLayout rl_state, rl_top, rl_draw, rl_record;
	private TextView tv_state, tv_time, tv_title, tv_price, tv_consume, tv_kind, tv_draw_num, tv_draw_express, tv_draw_express_num, tv_draw_get_btn, tv_record_amount;
	private ImageView im_image;
	private ListView lv_record_list;
	private ContentLayout content_layout;
	private JPCountDownTimer timer;

	private int type;
    private String page_name;
	private LayoutInflater layoutInflater;

	/**
	 * Stores the three ids and the type under the keys onCreate reads back; type 0 is tested as an
	 * exchange record and type 1 as a raffle record.
	 */
	public static void startJPMyGiftDetailActivity(Activity activity, String morder_id, String goodsId, String logId, int type) {
		Intent intent = new Intent(activity, JPMyGiftDetailActivity.class);
		intent.putExtra("morder_id", morder_id);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("logId", logId);
		intent.putExtra("type", type);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_detail);
		mContext = this;
		Intent intent = getIntent();
		morder_id = intent.getStringExtra("morder_id");
		goodsId = intent.getStringExtra("goodsId");
		logId = intent.getStringExtra("logId");
		type = intent.getIntExtra("type", 0);

        // Picks the statistics page name: 0 gives the exchange page, and any other value gives the
        // raffle page.
        if (type == 0) {
            page_name = "page_exchange_record_details";
        }else{
            page_name = "page_raffle_record_details";
        }
		getTitleBar().showCenterText("详情");
		// Must run before showDate, because initView assigns content_layout and builds callback,
		// and showDate uses both.
		initView();
		showDate();

		// RecordAdapter.getView inflates rows with this inflater, so it has to be set before the
		// list draws any row.
		layoutInflater = getLayoutInflater();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Requests again with the ids read in onCreate; the extras of the new intent are not read.
		showDate();
	}

    @Override
    protected void onResume() {
        super.onResume();
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets the page info with true, reports the page through the inherited statistical helper
        // and its timing fields, then sets the page info with false and clears source.
        JPStatistParams.getInstance().setPageInfo(true, page_name, "", "");
        statistical.pageStatic(mContext, starttime, endtime, source);
        JPStatistParams.getInstance().setPageInfo(false, page_name,"", "");
        source = "";
    }

	/**
	 * When handleHttpCode does not take the response, code "1000" with data shows layer 1 and
	 * fills the views. "1000" without data, or "2001", shows the empty state. Any other code shows
	 * the error state.
	 */
	public void initCallBack() {
		callback = new ContentCallBack(content_layout) {

			@Override
			public void handleResponse(String code, MapBean response) {
				if (!handleHttpCode()) {
					if ("1000".equals(code)) {
						JPGiftDetailBean giftDetailBean = response.getOfType("data");
						if (giftDetailBean != null) {
							content_layout.setViewLayer(1);
							initViewDate(giftDetailBean);
						} else {
							handleEmpty();
						}
					} else if ("2001".equals(code)) {
						handleEmpty();
					} else {
						handleError();
					}
				}
			}

			@Override
			public void handleEmpty() {
				super.handleEmpty();
				// Only the text is changed here; the drawable and the hidden tips view are set
				// once in initView.
				content_layout.getEmptyMainView().setText(R.string.my_gift_list_tip);
			}
		};
	}

	private void showDate() {
		// Switches to layer 0 before each request; only a "1000" response with data switches to
		// layer 1.
		content_layout.setViewLayer(0);
		JPIntegralMallManager.requestGiftDetail(morder_id, goodsId, logId, callback);
	}

	private void addListener() {
		content_layout.setOnReloadListener(new ContentLayout.OnReloadListener() {
			@Override
			public void onReload() {
				// Reloading reuses the same three ids.
				showDate();
			}
		});
	}

	private void initView() {
		rl_state = (RelativeLayout) findViewById(R.id.rl_gift_detail_state);
		rl_top = (RelativeLayout) findViewById(R.id.rl_gift_detail_top);
		tv_state = (TextView) findViewById(R.id.tv_rl_gift_detail_state);
		tv_time = (TextView) findViewById(R.id.tv_rl_gift_detail_time);
		tv_title = (TextView) findViewById(R.id.tv_gift_detail_title);
		tv_price = (TextView) findViewById(R.id.tv_gift_detail_pirce);
		tv_consume = (TextView) findViewById(R.id.tv_gift_detail_consume);
		tv_kind = (TextView) findViewById(R.id.tv_gift_detail_kind);
		im_image = (ImageView) findViewById(R.id.iv_gift_detail_image);
		rl_draw = (RelativeLayout) findViewById(R.id.rl_gift_detail_draw);
		tv_draw_num = (TextView) findViewById(R.id.tv_gift_detail_draw_num);
		tv_draw_express = (TextView) findViewById(R.id.tv_gift_detail_draw_express);
		tv_draw_express_num = (TextView) findViewById(R.id.tv_gift_detail_draw_express_num);
		tv_draw_get_btn = (TextView) findViewById(R.id.tv_gift_detail_draw_get);
		rl_record = (RelativeLayout) findViewById(R.id.rl_gift_detail_draw_record);
		tv_record_amount = (TextView) findViewById(R.id.tv_gift_detail_draw_myrecord_amount);

		lv_record_list = (ListView) findViewById(R.id.lv_gift_detail_draw_myrecord_list);

		content_layout = (ContentLayout) findViewById(R.id.content_layout);
		content_layout.getEmptyMainView().setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_gift_list_tip, 0, 0);
		content_layout.getEmptyTipsView().setVisibility(View.GONE);
		initCallBack();
		addListener();
	}

	/**
	 * 用基本资料设置数据内容
	 * 
	 * @param giftDetailBean
	 */
	protected void initViewDate(final JPGiftDetailBean giftDetailBean) {
		// Keeps the order id from the response, not the launching extra, for the claim request in
		// onActivityResult.
		mMorder_id = giftDetailBean.getMorder_id();

		giftDetailBean.setDrawPropers();

		// Each getter result goes straight to setVisibility, so it must be one of the View
		// visibility constants.
		tv_draw_num.setVisibility(giftDetailBean.getIs_show_morder_draw_no());
		tv_draw_express.setVisibility(giftDetailBean.getIs_morder_logistics());
		tv_draw_express_num.setVisibility(giftDetailBean.getIs_show_morder_ups_no());
		tv_draw_get_btn.setVisibility(giftDetailBean.getIs_get_lottery_content());
		rl_record.setVisibility(giftDetailBean.getIs_show_lottery_list());
		rl_draw.setVisibility(giftDetailBean.getIs_show_rl_draw());

		rl_state.setVisibility(View.VISIBLE);
		rl_top.setVisibility(View.VISIBLE);
		// Raffle records hide the create time; every other type shows it.
		if (type == 1) {
			tv_time.setVisibility(View.GONE);
		} else {
			tv_time.setVisibility(View.VISIBLE);
			tv_time.setText(giftDetailBean.getMorder_create_time());
		}
		tv_state.setText(giftDetailBean.getMorder_status());
		tv_title.setText(giftDetailBean.getMorder_title());
		tv_price.setText(giftDetailBean.getMorder_price());
		tv_consume.setText(giftDetailBean.getMorder_point());
		tv_kind.setText(giftDetailBean.getGift_detail_kind_str());
		GlideImageManager.getInstance().displayImage(mContext, giftDetailBean.getMorder_goods_pic(), 0, im_image);

		// 中奖码获取
		if (type == 1) {
			String lottery_time = giftDetailBean.getOpen_time_staus();

			// Matches digits only, so "120" passes, while "-5" or "12a" fall through to the 系统摇奖中
			// text. The empty string is excluded by the isEmpty check before the match.
			Pattern pattern = Pattern.compile("[0-9]*");

			// Only status code "0" can show a countdown or the 系统摇奖中 text; any other status shows
			// the formatted draw number.
			if ("0".equals(giftDetailBean.getMorder_status_code())) {
				if (!TextUtils.isEmpty(lottery_time) && pattern.matcher(lottery_time).matches()) {
					long open_time = Long.parseLong(lottery_time);
					if (open_time > 0) {
						// A reload can reach this point again, so the old timer is cancelled
						// before a new one is made for the same tv_draw_num.
						if (timer != null) {
							timer.cancel();
						}
						timer = new JPCountDownTimer(this, open_time, 1000, tv_draw_num);
						timer.setDownTimerListener(this);
						timer.start();

					} else {
						tv_draw_num.setText("系统摇奖中");
					}

				} else {
					tv_draw_num.setText("系统摇奖中");
				}
			} else {
				tv_draw_num.setText(strToFormat(giftDetailBean.getMorder_draw_no()));
			}

		} else {
			tv_draw_num.setText(strToFormat(giftDetailBean.getMorder_draw_no()));
		}

		tv_draw_express.setText(strToFormat(giftDetailBean.getMorder_logistics()));
		tv_draw_express_num.setText(strToFormat(giftDetailBean.getMorder_ups_no()));

		tv_draw_get_btn.setText(giftDetailBean.getGet_lottery_content());
		// Both address screens start with REQUEST_GETPRIZE, so either one's result reaches
		// onActivityResult; has_address "1" opens the existing address list.
		tv_draw_get_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ("1".equals(giftDetailBean.getHas_address())) {
					JPMallAddressListActivity.startAddressListAct(JPMyGiftDetailActivity.this, null, false, REQUEST_GETPRIZE, 3);
				} else {
					JPMallDeliverAddressActivity.startDeliverAddressAct(JPMyGiftDetailActivity.this, 1, false, null, 3, REQUEST_GETPRIZE);
				}
			}
		});

		tv_record_amount.setText("我的抽奖记录(" + giftDetailBean.getDraw_record_amount() + ")");
		// A new adapter is made on each load, and the lottery list must be non-null because
		// getCount calls size on it.
		ListAdapter mRecordAdapter = new RecordAdapter(giftDetailBean.getLottery_list());
		lv_record_list.setAdapter(mRecordAdapter);
	}

	/**
	 * Colours the text after the first ':' with black_des. For "快递:SF123", split gives "快递", so
	 * len is 3 and the span covers "SF123" from 3 to 8. With no colon, with a trailing colon, or
	 * with empty or null input, it returns null, which TextView shows as empty text.
	 */
	private SpannableStringBuilder strToFormat(String str) {
		SpannableStringBuilder builderStr = null;
		if (!TextUtils.isEmpty(str)) {
			int len = str.split(":")[0].length() + 1;
			if (len < str.length()) {
				builderStr = new SpannableStringBuilder(str);
				builderStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_des)), len, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
		}
		return builderStr;
	}

	private String mMorder_id;
	/**
	 * The request code shared by both address screens started from the claim button.
	 */
	private final static int REQUEST_GETPRIZE = 7;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The claim runs only on RESULT_OK with data, a non-empty addId, and an order id that is
		// neither empty nor "0"; every other case after an OK result shows a failure toast.
		if (REQUEST_GETPRIZE == requestCode && Activity.RESULT_OK == resultCode && data != null) {
			String addId = data.getStringExtra("addId");
			if (!TextUtils.isEmpty(addId) && !TextUtils.isEmpty(mMorder_id) && !"0".equals(mMorder_id)) {
				getPrizeData(addId, mMorder_id);
			} else {
				Utils.getInstance().showShort("领取奖品失败，请稍后再试~", mContext);
			}

		}
	}

	public void getPrizeData(String addId, String morderId) {
		// The loading view stays up until prizeDatacallback hides it, which happens for every
		// response.
		content_layout.getLoadingView().setVisibility(View.VISIBLE);
		JPIntegralMallManager.requestPrizeData(addId, morderId, prizeDatacallback);
	}

	/**
	 * Code "1000" with claim_status "1000" opens the result screen with claim_title, claim_content
	 * and type. "1000" with any other claim_status, or "2001", shows the server message. Any other
	 * code shows a fixed failure toast.
	 */
	public CallBack<MapBean> prizeDatacallback = new CallBack<MapBean>() {

		@Override
		public void callBack(MapBean response) {
			content_layout.getLoadingView().setVisibility(View.GONE);
			if ("1000".equals(response.getCode())) {
				String claim_status = response.getOfType("claim_status");
				if (!TextUtils.isEmpty(claim_status) && "1000".equals(claim_status)) {
					JPPrizeResultActivity.startrizeResultActivity(JPMyGiftDetailActivity.this, (String) response.get("claim_title"), (String) response.get("claim_content"), type);
				} else {
					Utils.getInstance().showShort(response.getMsg(), mContext);
				}
			} else if ("2001".equals(response.getCode())) {
				Utils.getInstance().showShort(response.getMsg(), mContext);
			} else {
				Utils.getInstance().showShort("领取奖品失败，请稍后再试", mContext);
			}
		}
	};

	/**
	 * Caches a row's two TextViews in the row's tag so recycled rows skip findViewById.
	 */
	class HoldView {
		TextView tv_item_draw_no;
		TextView tv_item_draw_time;
	}

	class RecordAdapter extends BaseAdapter {

		List<JPLotteryListBean> mList;

		public RecordAdapter(List<JPLotteryListBean> list) {
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; getView reads mList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HoldView holdView;

			// A null convertView means a new row is inflated and tagged; otherwise the holder is
			// taken back from the tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_draw_record_list, null);
				holdView = new HoldView();
				holdView.tv_item_draw_no = (TextView) convertView.findViewById(R.id.tv_item_draw_record_no);
				holdView.tv_item_draw_time = (TextView) convertView.findViewById(R.id.tv_item_draw_record_time);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}

			holdView.tv_item_draw_no.setText(mList.get(position).getLottery_no());
			holdView.tv_item_draw_time.setText(mList.get(position).getLottery_create_time());

			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so that it no longer writes to tv_draw_num after the activity is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	private boolean isShowTips = true;

	/**
	 * Assigned in initCallBack and passed to every detail request from showDate.
	 */
	public ContentCallBack callback;

	@Override
	public void onDownTime(String day, String hour, String minute, String second) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(day);
		buffer.append("天");
		buffer.append(hour);
		buffer.append("时");
		buffer.append(minute);
		buffer.append("分");
		buffer.append(second);
		buffer.append("秒");
		updateDrawOverTimeUI(buffer.toString());
	}

	@Override
	public void onDownFinish() {
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * The prefix 距离抽奖结束： has 7 characters, so the day digits fill 7 to len+7. The offsets assume
	 * that hour, minute and second are each two characters. For "3天05时07分09秒", len is 1, so the
	 * spans are day 7–8, hour 9–11, minute 12–14 and second 15–17, each separator being left
	 * uncoloured.
	 */
	private void updateDrawOverTimeUI(String overTime) {
		String[] dayStr = overTime.split("天");
		int len = dayStr[0].length();

		SpannableStringBuilder builderOvertime = new SpannableStringBuilder("距离抽奖结束：" + overTime);
		builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), 7, len + 7, 0);
		builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), len + 8, len + 10, 0);
		builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), len + 11, len + 13, 0);
		builderOvertime.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_app)), len + 14, len + 16, 0);
		tv_draw_num.setText(builderOvertime);
	}

}
