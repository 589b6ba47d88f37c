/*
 * Shows a confirmation page for redeeming one mall item for points or entering a points draw, then
 * hands off to the result page. The launcher packs the recipient address, the item and a mode into
 * the intent. onCreate and onNewIntent read them back, and initData fills the views, hiding the
 * address block in draw mode. Tapping the address block opens the address list for a result, and
 * onActivityResult writes the chosen address into info. The confirm button launches the result
 * page with that address.
 */
package com.pelvolin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.ui.address.bean.JPDeliverInfo;
import com.pelvolin.bean.JPMallGoodsBean;
import com.pelvolin.swipebacklayout.BaseSwipeBackActivity;
import com.pelvolin.util.JPLog;
import com.pelvolin.util.JPUtils;
import com.ixrevia.jiukuaiyou.ui.R;

/**
 * 兑换详情页
 *
 */
public class JPMallTradeDetailActivity extends BaseSwipeBackActivity {
	
	private LinearLayout contactLy; //地址选项ly
	private TextView nameView; //接受者姓名
	private TextView telView; //接受者电话
	private TextView addrView; //接受者城市内地址
	private TextView streetView; //接受者详细地址
	private ImageView goodsImg; //商品图
	private TextView goodsTitle; //商品标题
	private TextView goodsJifen; //所需积分
	private TextView goodsValue; //商品价格
	private TextView goodsFormat; //商品规格
	private TextView goodsNum; //商品数量
	private TextView goodsTotalNum; //商品款数
	private TextView goodsTotalJifen; //所需积分总数
	private TextView totalJifenView; //合计积分
	private TextView goodsNote; //底部提示说明
	private TextView goodsStatus; //状态
	
	private Context mContext;
	private JPDeliverInfo info; //接受者地址信息
	private JPMallGoodsBean goods; //兑换的商品信息
	/**
	 * 1 selects the draw layout; any other value, including the default 0, selects exchange.
	 */
	private int type = 0; //兑换or抽奖
	
	/**
	 * The extras use the keys "info", "goods" and "type" that onCreate reads back; both objects
	 * travel as Serializable, and a null argument arrives as a null extra, which initData skips.
	 */
	public static void startMallTradeDetail(Activity act, JPDeliverInfo info, 
			JPMallGoodsBean goods, int type) {
		Intent intent = new Intent(act, JPMallTradeDetailActivity.class);
		intent.putExtra("info", info);
		intent.putExtra("goods", goods);
		intent.putExtra("type", type);
		act.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jp_mall_trade_detail);
		getTitleBar().showCenterText("兑换详情页");
		
		mContext = JPMallTradeDetailActivity.this;
		
		// Extras must be read before initData, which renders from info, goods and type.
		Intent intent = getIntent();
		info = (JPDeliverInfo) intent.getSerializableExtra("info");
		goods = (JPMallGoodsBean) intent.getSerializableExtra("goods");
		type = intent.getIntExtra("type", 0);
		
		initViews();
		initData();
		
		// The activity is the click listener for both views, dispatched by id in onClick;
		// registration comes after initViews so the fields are already bound.
		contactLy.setOnClickListener(this);
		goodsStatus.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only info and goods are re-read, so type keeps the mode set in onCreate; a missing extra
		// sets the field to null, and initData then leaves that section's old text in place.
		if(intent != null) {
			info = (JPDeliverInfo) intent.getSerializableExtra("info");
			goods = (JPMallGoodsBean) intent.getSerializableExtra("goods");
		}
		initData();
	}
	
	private void initViews() {
		contactLy = (LinearLayout) findViewById(R.id.trade_detail_contactLy);
		nameView = (TextView) findViewById(R.id.trade_detail_contact_name);
		telView = (TextView) findViewById(R.id.trade_detail_contact_tel);
		addrView = (TextView) findViewById(R.id.trade_detail_contact_addr);
		streetView = (TextView) findViewById(R.id.trade_detail_contact_street);
		goodsImg = (ImageView) findViewById(R.id.trade_detail_goods_img);
		goodsTitle = (TextView) findViewById(R.id.trade_detail_goods_title);
		goodsFormat = (TextView) findViewById(R.id.trade_detail_goods_fromat);
		goodsJifen = (TextView) findViewById(R.id.trade_detail_goods_jifen);
		goodsValue = (TextView) findViewById(R.id.trade_detail_goods_value);
		goodsNum = (TextView) findViewById(R.id.trade_detail_goods_num);
		goodsTotalNum = (TextView) findViewById(R.id.trade_detail_goods_total_num);
		goodsTotalJifen = (TextView) findViewById(R.id.trade_detail_goods_total_jifen);
		goodsNote = (TextView) findViewById(R.id.trade_detail_goods_note);
		goodsStatus = (TextView) findViewById(R.id.trade_detail_btn);
		totalJifenView = (TextView) findViewById(R.id.trade_detail_total_jifen);
		
	}
	
	/**
	 * Runs from both onCreate and onNewIntent, so every mode-dependent view is set in both
	 * branches. Name and phone are written only when non-empty, so an empty value leaves whatever
	 * text the view already had.
	 */
	private void initData() {
		if(type == 1) {
			getTitleBar().showCenterText(R.string.integral_draw);
			
			contactLy.setVisibility(View.GONE);
			goodsNote.setText(R.string.trade_draw_note);
			goodsStatus.setText("确认抽奖");
		} else {
			getTitleBar().showCenterText(R.string.integral_exchange);
			
			contactLy.setVisibility(View.VISIBLE);
			goodsNote.setText(R.string.trade_exchange_note);
			goodsStatus.setText("确认兑换");
		}
		goodsStatus.setBackgroundResource(R.drawable.jp_status_orange_btn);
		
		if(info != null) {
			String name = "";
			if(!TextUtils.isEmpty(info.getUsername())) {
				name = info.getUsername();
				nameView.setText(name);
			}
			String tel = "";
			if(!TextUtils.isEmpty(info.getMobile())) {
				tel = info.getMobile();
				telView.setText(tel);
			}
			// Province, city and town are joined with no separator into one line, and the street
			// goes on its own line.
			String addr = "";
			String street = "";
			if(!TextUtils.isEmpty(info.getProvince())) {
				addr += info.getProvince();
			}
			if(!TextUtils.isEmpty(info.getCity())) {
				addr += info.getCity();
			}
			if(!TextUtils.isEmpty(info.getTown())) {
				addr += info.getTown();
			}
			if(!TextUtils.isEmpty(info.getAddr())) {
				street = info.getAddr();
			}
			addrView.setText(addr);
			streetView.setText(street);
		}
		
		if(goods != null) {
			RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) goodsImg.getLayoutParams();
			// Sizes the image as a square from the screen width, with integer math truncating at
			// each step: a width of 1080 gives 1080*220/480 = 495, then 495*190/290 = 324 pixels
			// per side.
			int m = JPUtils.getInstance().getWidth(mContext);
			int n = m * 220 / 480;
			int img_width = n * 190 / 290 ;
			imgParams.width = img_width;
			imgParams.height = img_width;
			goodsImg.setLayoutParams(imgParams);
			
			JPLog.i("", "goods_picurl=" + goods.getGoods_picurl());
			if(!TextUtils.isEmpty(goods.getGoods_picurl())) {
				imageLoader.displayImage(goods.getGoods_picurl(), goodsImg, 
						JPUtils.getInstance().getGoodsInfoBigPicOptions());
			}
			if(!TextUtils.isEmpty(goods.getTitle())) {
				goodsTitle.setText(goods.getTitle());
			}
			String str = String.valueOf(goods.getPoint());
			if(!TextUtils.isEmpty(str)) {
				// The point count is enlarged to 18dp by a span over its own digits: for 120 the
				// text is "120积分" and the span covers indices 0 to 3.
				SpannableStringBuilder ssb = new SpannableStringBuilder(goods.getPoint() + "积分");
				AbsoluteSizeSpan labelSizeSpan = new AbsoluteSizeSpan(JPUtils.getInstance().dip2px(mContext, 18.0F));
				ssb.setSpan(labelSizeSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				goodsJifen.setText(ssb);
			} else {
				goodsJifen.setText("积分");
			}
			if(!TextUtils.isEmpty(goods.getAmount())) {
				goodsValue.setText("价格：" + goods.getAmount() + "元");
			} else {
				goodsValue.setText("价格：");
			}
			if(!TextUtils.isEmpty(goods.getFormat())) {
				goodsFormat.setText("规格：" + goods.getFormat());
			} else {
				goodsFormat.setText("");
			}
			// Quantity is fixed at one; the span from 2 to 3 covers exactly that one digit after
			// the two-character prefix "共 ".
			int num = 1;
			goodsNum.setText("x" + num);
			StringBuffer sb = new StringBuffer("共 ");
			sb.append(num);
			sb.append(" 件商品");
			SpannableStringBuilder ssb3 = new SpannableStringBuilder(sb.toString());
			AbsoluteSizeSpan labelSizeSpan = new AbsoluteSizeSpan(JPUtils.getInstance().dip2px(mContext, 18.0F));
			ssb3.setSpan(labelSizeSpan, 2, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			goodsTotalNum.setText(ssb3);
			
			// The three-character label "合计：" pushes the digits to start at index 3, so for 120
			// the span runs from 3 to 6. The same spannable is set on two views.
			sb = new StringBuffer("合计：");
			sb.append(str + " 积分");
			SpannableStringBuilder ssb2 = new SpannableStringBuilder(sb.toString());
			ssb2.setSpan(new AbsoluteSizeSpan(JPUtils.getInstance().dip2px(mContext, 18.0F)), 3, str.length() + 3,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			goodsTotalJifen.setText(ssb2);
			totalJifenView.setText(ssb2);
		}
	}

	/**
	 * Request code 8 matches startActivityForResult in onClick. The chosen address is copied into
	 * the existing info object, or becomes info if there is none, so the next tap on the status
	 * button passes the updated address to
	 * the result page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and a non-null intent gate this branch; the result code is not
		// consulted.
		if(requestCode == 8 && data != null) {
			JPDeliverInfo addr = (JPDeliverInfo) data.getSerializableExtra("JPDeliverInfo");
			String username = addr.getUsername();
			String tel = addr.getMobile();
			String province = addr.getProvince();
			String city = addr.getCity();
			String town = addr.getTown();
			String street = addr.getAddr();
			
			// With no earlier address the returned object itself becomes info, and the setters
			// below then copy its fields onto itself.
			if(info == null) {
				info = addr;
			}
			info.setAddr(street);
			info.setCdcode(addr.getCdcode());
			info.setCity(city);
			info.setId(addr.getId());
			info.setMobile(tel);
			info.setPostcode(addr.getPostcode());
			info.setProvince(province);
			info.setSelect(addr.getSelect());
			info.setTown(town);
			info.setUsername(username);
			
			nameView.setText(username);
			telView.setText(tel);
			// Unlike initData, empty parts are not filtered here, so the view shows the three
			// strings concatenated as returned.
			addrView.setText(province + city + town);
			streetView.setText(street);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trade_detail_contactLy:
			// The address list gets the current item and address plus "manager" set to false, and
			// request code 8 routes its reply to onActivityResult.
			Intent intent = new Intent(JPMallTradeDetailActivity.this, JPMallAddressListActivity.class);
			intent.putExtra("goods", goods);
			intent.putExtra("info", info);
			intent.putExtra("manager", false);
			startActivityForResult(intent, 8);
			break;
			
		case R.id.trade_detail_btn:
			JPLog.i(TAG, "TradeDetail type = " + type);
			// The detail page is not finished, so it stays beneath the result page, which receives
			// info as it stands after any address change.
			JPMallTradeResultActivity.startMallTradeResultAct(JPMallTradeDetailActivity.this, 
					goods, info, type);
			break;
			
		}
	}
}
