/*
 * Renders an optional membership-card upsell on the order screen and keeps at most one of its two
 * purchase options ticked after any tap. setData fills the header and up to two option rows from a
 * BuyMemCardInfo, taking the first sub-card as the continuous option and the second as the single
 * option, and stores the info as the view's tag. Row taps go through onClick, which toggles the
 * tapped box, clears the other and then notifies the registered OnVipCardClickListener. Callers
 * read the outcome back through isBuyVipChecked and isContinuousBuyVipChecked.
 */
package com.pelvolin.ui.orderpay.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.image.imageLoader.GlideImageManager;
import com.pelvolin.ui.R;
import com.pelvolin.ui.shoppingcart.bean.BuyMemCardInfo;

public class OrderBuyVipCardView extends FrameLayout implements View.OnClickListener {

    private ImageView rightIcon, vipCardIcon;
    private TextView vipCardTips, vipCardDesTv, vipCardOpriceTv, vipCardCpriceTv;
    private TextView continuousVipCardDesTv, continuousVipCardOpriceTv, continuousVipCardCpriceTv;
    private CheckBox vipCardCheckBox, continuousVipCardCheckBox;
    private View continuousVipCardLayout, singleVipCardLayout;

    public OrderBuyVipCardView(Context context) {
        this(context, null);
    }

    public OrderBuyVipCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderBuyVipCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this view as parent attaches the layout directly, so rootView is this view
     * itself and every lookup below searches the inflated children.
     */
    private void init(Context context) {
        View rootView = View.inflate(context, R.layout.buy_vipcard_layout, this);

        rightIcon = (ImageView) rootView.findViewById(R.id.rightIcon);
        vipCardIcon = (ImageView) rootView.findViewById(R.id.vipCardIcon);
        vipCardTips = (TextView) rootView.findViewById(R.id.vipCardTips);

        vipCardCheckBox = (CheckBox) rootView.findViewById(R.id.vipCardCheckBox);
        vipCardDesTv = (TextView) rootView.findViewById(R.id.vipCardDesTv);
        vipCardOpriceTv = (TextView) rootView.findViewById(R.id.vipCardOpriceTv);
        // setFlags replaces all existing paint flags with the strike-through flag, which drops
        // anti-aliasing, so the next line turns it back on; the original price then shows struck
        // through beside the current price.
        vipCardOpriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        vipCardOpriceTv.getPaint().setAntiAlias(true);
        vipCardCpriceTv = (TextView) rootView.findViewById(R.id.vipCardCpriceTv);

        continuousVipCardCheckBox = (CheckBox) rootView.findViewById(R.id.continuousVipCardCheckBox);
        continuousVipCardDesTv = (TextView) rootView.findViewById(R.id.continuousVipCardDesTv);
        continuousVipCardOpriceTv = (TextView) rootView.findViewById(R.id.continuousVipCardOpriceTv);
        continuousVipCardOpriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        continuousVipCardOpriceTv.getPaint().setAntiAlias(true);
        continuousVipCardCpriceTv = (TextView) rootView.findViewById(R.id.continuousVipCardCpriceTv);

        continuousVipCardLayout = rootView.findViewById(R.id.continuousVipCardLayout);
        // The whole rows, not the checkboxes themselves, receive taps, and this view handles them
        // in onClick.
        continuousVipCardLayout.setOnClickListener(this);
        singleVipCardLayout = rootView.findViewById(R.id.singleVipCardLayout);
        singleVipCardLayout.setOnClickListener(this);
    }

    /**
     * Detaches the tap handlers of both rows, so afterwards taps neither toggle a box nor reach
     * onVipCardClickListener; setData does not attach them again.
     */
    public void setCheckBoxClickable(boolean clickable) {
        continuousVipCardLayout.setOnClickListener(null);
        singleVipCardLayout.setOnClickListener(null);
    }

    private OnVipCardClickListener onVipCardClickListener;

    public void setOnVipCardClickListener(OnVipCardClickListener onVipCardClickListener) {
        this.onVipCardClickListener = onVipCardClickListener;
    }

    /**
     * A null info hides the whole view; otherwise how many rows appear depends on the size of
     * subMemCards.
     */
    public void setData(BuyMemCardInfo buyMemCardInfo) {
        if (buyMemCardInfo != null) {
            setVisibility(View.VISIBLE);
            vipCardTips.setText(Html.fromHtml(buyMemCardInfo.desc));
            GlideImageManager.getInstance().loadImage(getContext(), buyMemCardInfo.icon, 3, vipCardIcon);
            // A null or empty list hides both rows and unchecks both boxes, so both
            // isBuy...Checked methods then return false.
            if (buyMemCardInfo.subMemCards != null && buyMemCardInfo.subMemCards.size() > 0) {
                continuousVipCardLayout.setVisibility(View.VISIBLE);
                BuyMemCardInfo.SubMemCard continuousSubMemCard = buyMemCardInfo.subMemCards.get(0);
                // A checkState of 1 or more ticks the box, and a value of 2 also makes the row
                // unclickable on the setClickable line below. For example, checkState 2 shows a
                // ticked option the user cannot tap, while 0 gives an unticked, tappable row.
                continuousVipCardCheckBox.setChecked(continuousSubMemCard.checkState >= 1);
                continuousVipCardDesTv.setText(Html.fromHtml(continuousSubMemCard.desc));
                continuousVipCardCpriceTv.setText(continuousSubMemCard.cprice);
                continuousVipCardOpriceTv.setText(continuousSubMemCard.oprice);
                continuousVipCardLayout.setClickable(continuousSubMemCard.checkState != 2);
                // The single option appears only when the list holds exactly two entries; with
                // one, or with three or more, only the first entry is shown and the single box is
                // forced off.
                if (buyMemCardInfo.subMemCards.size() == 2) {
                    singleVipCardLayout.setVisibility(View.VISIBLE);
                    BuyMemCardInfo.SubMemCard singleSubMemCard = buyMemCardInfo.subMemCards.get(1);
                    vipCardCheckBox.setChecked(singleSubMemCard.checkState >= 1);
                    vipCardDesTv.setText(Html.fromHtml(singleSubMemCard.desc));
                    vipCardCpriceTv.setText(singleSubMemCard.cprice);
                    vipCardOpriceTv.setText(singleSubMemCard.oprice);
                    singleVipCardLayout.setClickable(singleSubMemCard.checkState != 2);
                } else {
                    vipCardCheckBox.setChecked(false);
                    singleVipCardLayout.setVisibility(View.GONE);
                }
            } else {
                vipCardCheckBox.setChecked(false);
                continuousVipCardCheckBox.setChecked(false);
                singleVipCardLayout.setVisibility(View.GONE);
                continuousVipCardLayout.setVisibility(View.GONE);
            }
            // The tag lets other code fetch the last bound info straight from this view.
            setTag(buyMemCardInfo);
        } else {
            setVisibility(View.GONE);
        }
    }

    public boolean isBuyVipChecked() {
        return vipCardCheckBox.isChecked();
    }

    public boolean isContinuousBuyVipChecked() {
        return continuousVipCardCheckBox.isChecked();
    }

    @Override
    public void onClick(View v) {
        // Toggling one row always clears the other, so after any tap the two boxes are never both
        // ticked, though both can end up unticked. The listener runs after both boxes are updated,
        // so it sees the new state.
        if (v.getId() == R.id.continuousVipCardLayout) {
            continuousVipCardCheckBox.setChecked(!continuousVipCardCheckBox.isChecked());
            vipCardCheckBox.setChecked(false);
            if (onVipCardClickListener != null)
                onVipCardClickListener.onVipCardCheckedChange();
        } else if (v.getId() == R.id.singleVipCardLayout) {
            vipCardCheckBox.setChecked(!vipCardCheckBox.isChecked());
            continuousVipCardCheckBox.setChecked(false);
            if (onVipCardClickListener != null)
                onVipCardClickListener.onVipCardCheckedChange();
        }
    }

    /**
     * Fired after each row tap with no arguments; receivers query isBuyVipChecked and
     * isContinuousBuyVipChecked for the current choice.
     */
    public interface OnVipCardClickListener {
        void onVipCardCheckedChange();
    }
}
