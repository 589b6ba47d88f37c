/*
 * Shows a horizontal progress bar of four numbered circles joined by connector lines, each with a
 * label beneath, for either a refund flow or a goods-return flow. initViews inflates
 * step_view_item once and keeps its widgets in fields. setupViews then picks one of seven state
 * methods from the type and the current step. Each state method uses the shared setters to paint
 * the circles it shows as finished, pending or untreated, and colors the lines and labels to
 * match, so a later call to setupViews paints over the earlier state. The refund flow hides the
 * third circle, which leaves three stages, and an unknown type or step hides the whole view.
 */
package com.pelvolin.sell.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvolin.sell.R;

/**
 * 进度流程条
 */
public class StepView extends LinearLayout {

	/**
	 * The four circles: a finished circle shows only its background, and the others show their
	 * step number.
	 */
	private TextView step1, step2, step3, step4;
	/**
	 * Connector bars on each side of the circles; only their background color is ever changed.
	 */
	private TextView step1Right, step2Left, step2Right, step3Left, step3Right, step4Left;
	private TextView step1Text, step2Text, step3Text, step4Text;
	/**
	 * Holds the third stage; the refund flow sets it GONE so that circle 4 comes straight after
	 * circle 2.
	 */
	private RelativeLayout step3Relavite;

	public StepView(Context context) {
		super(context);
		initViews();
	}

	public StepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	@SuppressLint("NewApi")
	public StepView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		// Inflated without a parent, so its size comes from the addView call below, which fills
		// this view in both directions.
		View viewItem = LayoutInflater.from(getContext()).inflate(
				R.layout.step_view_item, null);

		step1 = (TextView) viewItem.findViewById(R.id.step1);
		step1Right = (TextView) viewItem.findViewById(R.id.step1_right);
		step1Text = (TextView) viewItem.findViewById(R.id.step1_text);

		step2 = (TextView) viewItem.findViewById(R.id.step2);
		step2Left = (TextView) viewItem.findViewById(R.id.step2_left);
		step2Right = (TextView) viewItem.findViewById(R.id.step2_right);
		step2Text = (TextView) viewItem.findViewById(R.id.step2_text);

		step3 = (TextView) viewItem.findViewById(R.id.step3);
		step3Left = (TextView) viewItem.findViewById(R.id.step3_left);
		step3Right = (TextView) viewItem.findViewById(R.id.step3_right);
		step3Text = (TextView) viewItem.findViewById(R.id.step3_text);
		step3Relavite = (RelativeLayout) viewItem.findViewById(R.id.step3_relavite);

		step4 = (TextView) viewItem.findViewById(R.id.step4);
		step4Left = (TextView) viewItem.findViewById(R.id.step4_left);
		step4Text = (TextView) viewItem.findViewById(R.id.step4_text);

		addView(viewItem, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	}


	/**
	 * 进度设置
	 * @param curStep 当前步骤
	 * @param type 类型
	 */
	public void setupViews(int curStep ,String type) {
		// Made visible first because an earlier call with an unknown type or step may have left
		// the view GONE.
		setVisibility(View.VISIBLE);
		// 1=代表退款，2=代表退货
		if("1".equals(type)){
			if (curStep == 1) {
				setFirstRefundStep();
			} else if (curStep == 2) {
				setSecondRefundStep();
			} else if (curStep == 3) {
				setThirdRefundStep();
			}else{
				setVisibility(View.GONE);
			}
		}else if("2".equals(type)){
			// Refund states hide this label, so it is shown again before any return state, and
			// each return state also makes step3Relavite visible. For example, type "2" with
			// curStep 3 reaches setThirdReturnGoodsStep, which marks circles 1 to 3 finished and
			// circle 4 pending.
			step3Text.setVisibility(View.VISIBLE);
			if (curStep == 1) {
				setFirstReturnGoodsStep();
			} else if (curStep == 2) {
				setSecondReturnGoodsStep();
			} else if (curStep == 3) {
				setThirdReturnGoodsStep();
			}  else if (curStep == 4) {
				setFourthReturnGoodsStep();
			}else{
				setVisibility(View.GONE);
			}
		}else{
			// Any other type, including null, hides the bar. Type "1" with curStep 4 is hidden
			// too, because the refund flow has only three steps.
			setVisibility(View.GONE);
		}
	}

	/**
	 * 退款第一步，申请退款，卖家处理中
	 */
	private void setFirstRefundStep(){
		setProcessedBg(step1);
		setProcessedAndPendingLine(step1Right);
		setProcessedAndPendingText(step1Text, "申请退款");

		// The pending circle shows its number in green; the line leading into it is green, while
		// the line leaving it stays grey.
		setPendingBg(step2,"2");
		setProcessedAndPendingLine(step2Left);
		setUntreatedLine(step2Right);
		setProcessedAndPendingText(step2Text, "卖家处理");

		// The refund flow has no third stage, so its group and its label are hidden.
		step3Relavite.setVisibility(View.GONE);
		step3Text.setVisibility(View.GONE);

		// Numbered "3" rather than "4" because it is the third visible stage once circle 3 is
		// hidden.
		setUntreatedBg(step4,"3");
		setUntreatedLine(step4Left);
		setUntreatedText(step4Text, "退款成功");
	}


	/**
	 * 退款第二步，卖家已处理
	 */
	private void setSecondRefundStep(){
		setProcessedBg(step1);
		setProcessedAndPendingLine(step1Right);
		setProcessedAndPendingText(step1Text, "申请退款");

		setProcessedBg(step2);
		setProcessedAndPendingLine(step2Left);
		setProcessedAndPendingLine(step2Right);
		setProcessedAndPendingText(step2Text, "卖家处理");

		step3Relavite.setVisibility(View.GONE);
		step3Text.setVisibility(View.GONE);

		// The last stage becomes pending once the seller has handled the request.
		setPendingBg(step4,"3");
		setProcessedAndPendingLine(step4Left);
		setProcessedAndPendingText(step4Text, "退款成功");
	}

	/**
	 * 退款第三步，退款成功
	 */
	private void setThirdRefundStep(){
		setProcessedBg(step1);
		setProcessedAndPendingLine(step1Right);
		setProcessedAndPendingText(step1Text, "申请退款");

		setProcessedBg(step2);
		setProcessedAndPendingLine(step2Left);
		setProcessedAndPendingLine(step2Right);
		setProcessedAndPendingText(step2Text, "卖家处理");

		step3Relavite.setVisibility(View.GONE);
		step3Text.setVisibility(View.GONE);

		setProcessedBg(step4);
		setProcessedAndPendingLine(step4Left);
		setProcessedAndPendingText(step4Text, "退款成功");
	}

	/**
	 * Return step 1: circle 1 is finished, circle 2 is pending, and circles 3 and 4 are untreated
	 * with grey lines and labels.
	 */
	private void setFirstReturnGoodsStep(){
		setProcessedBg(step1);
		setProcessedAndPendingLine(step1Right);
		setProcessedAndPendingText(step1Text, "　申请退货　");

		setPendingBg(step2,"2");
		setProcessedAndPendingLine(step2Left);
		setUntreatedLine(step2Right);
		setProcessedAndPendingText(step2Text, "等待客服审核");

		step3Relavite.setVisibility(View.VISIBLE);
		setUntreatedBg(step3,"3");
		setUntreatedLine(step3Left);
		setUntreatedLine(step3Right);
		setUntreatedText(step3Text, "　买家退货　");

		// All four circles show in the return flow, so the last one carries "4".
		setUntreatedBg(step4,"4");
		setUntreatedLine(step4Left);
		setUntreatedText(step4Text, "　退货成功　");
	}

	/**
	 * Return step 2: circles 1 and 2 are finished and circle 3 is pending.
	 */
	private void setSecondReturnGoodsStep(){
		setProcessedBg(step1);
		setProcessedAndPendingLine(step1Right);
		setProcessedAndPendingText(step1Text, "　申请退货　");

		setProcessedBg(step2);
		setProcessedAndPendingLine(step2Left);
		setProcessedAndPendingLine(step2Right);
		setProcessedAndPendingText(step2Text, "等待客服审核");

		step3Relavite.setVisibility(View.VISIBLE);
		setPendingBg(step3,"3");
		setProcessedAndPendingLine(step3Left);
		setUntreatedLine(step3Right);
		setProcessedAndPendingText(step3Text, "　买家退货　");

		setUntreatedBg(step4,"4");
		setUntreatedLine(step4Left);
		setUntreatedText(step4Text, "　退货成功　");
	}

	/**
	 * Return step 3: circles 1 to 3 are finished and circle 4 is pending.
	 */
	private void setThirdReturnGoodsStep(){
		setProcessedBg(step1);
		setProcessedAndPendingLine(step1Right);
		setProcessedAndPendingText(step1Text, "　申请退货　");

		setProcessedBg(step2);
		setProcessedAndPendingLine(step2Left);
		setProcessedAndPendingLine(step2Right);
		setProcessedAndPendingText(step2Text, "等待客服审核");

		step3Relavite.setVisibility(View.VISIBLE);
		setProcessedBg(step3);
		setProcessedAndPendingLine(step3Left);
		setProcessedAndPendingLine(step3Right);
		setProcessedAndPendingText(step3Text, "　买家退货　");

		setPendingBg(step4,"4");
		setProcessedAndPendingLine(step4Left);
		setProcessedAndPendingText(step4Text, "　退货成功　");
	}


	/**
	 * Return step 4: every circle is finished and every line is green.
	 */
	private void setFourthReturnGoodsStep(){
		setProcessedBg(step1);
		setProcessedAndPendingLine(step1Right);
		setProcessedAndPendingText(step1Text, "　申请退货　");

		setProcessedBg(step2);
		setProcessedAndPendingLine(step2Left);
		setProcessedAndPendingLine(step2Right);
		setProcessedAndPendingText(step2Text, "等待客服审核");

		step3Relavite.setVisibility(View.VISIBLE);
		setProcessedBg(step3);
		setProcessedAndPendingLine(step3Left);
		setProcessedAndPendingLine(step3Right);
		setProcessedAndPendingText(step3Text, "　买家退货　");

		setProcessedBg(step4);
		setProcessedAndPendingLine(step4Left);
		setProcessedAndPendingText(step4Text, "　退货成功　");
	}


	/**
	 * 已完成背景
	 * @param tv View
	 */
	public void setProcessedBg(TextView tv) {
		tv.setBackgroundResource(R.drawable.sell_refund_finish);
		// The number is cleared so that only the finished background shows.
		tv.setText("");
	}


	/**
	 * 处理中背景
	 * @param tv
	 * @param step
	 */
	public void setPendingBg(TextView tv, String step) {
		tv.setText(step);
		tv.setTextColor(getResources().getColor(R.color.sell_green));
		tv.setBackgroundResource(R.drawable.sell_refund_in);
	}


	/**
	 * 未处理背景
	 * @param tv
	 * @param step
	 */
	public void setUntreatedBg(TextView tv, String step) {
		tv.setText(step);
		tv.setTextColor(getResources().getColor(R.color.common_grey));
		tv.setBackgroundResource(R.drawable.sell_refund_unfinished);
	}

	/**
	 * 已完成和处理中线
	 * @param tv
	 */
	public void setProcessedAndPendingLine(TextView tv) {
		// Connector TextViews serve as plain bars, colored by setting a color resource as their
		// background.
		tv.setBackgroundResource(R.color.sell_green);
	}

	/**
	 * 未处理线
	 * @param tv
	 */
	public void setUntreatedLine(TextView tv) {
		tv.setBackgroundResource(R.color.common_line_d9);
	}

	/**
	 * 已完成和处理中文本
	 * @param tv
	 * @param text
	 */
	public void setProcessedAndPendingText(TextView tv, String text) {
		// Finished and pending labels share one color; only untreated labels use the common_grey
		// color.
		tv.setTextColor(getResources().getColor(R.color.common_grey_66));
		tv.setText(text);
	}

	/**
	 * 未处理文本
	 * @param tv
	 * @param text
	 */
	public void setUntreatedText(TextView tv, String text) {
		tv.setTextColor(getResources().getColor(R.color.common_grey));
		tv.setText(text);
	}


}
