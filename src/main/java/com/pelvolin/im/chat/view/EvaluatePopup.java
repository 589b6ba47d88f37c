/*
 * Bottom popup for rating a chat. The user picks one of three satisfaction faces and, for the
 * lowest face, one or more reasons from a grid, then submits through the chat socket manager. The
 * constructor chooses the reason list by type, and initView must run before show2 because it
 * builds the window, faces, animations and grid. onClick routes the taps on the faces and buttons.
 * Closing plays the out animation, whose end listener dismisses the window; leaving after a rating
 * has been picked asks for confirmation first.
 */
package com.pelvolin.im.chat.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.http.utils.MiscUtils;
import com.pelvolin.im.R;
import com.pelvolin.im.chat.manager.ChatSocketManager;
import com.pelvolin.im.common.view.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

public class EvaluatePopup implements View.OnClickListener {

    private PopupWindow popupWindow;

    private RelativeLayout contentLayout;
    private View popBg;
    private GridView reasonGrid;
    private LinearLayout reasonLayout;
    private LinearLayout satisfyContainer;
    private TextView        submitButton;
    private ImageView closeIcon;
    private LinearLayout    closeContainer;
    private Animation       inAnimation;
    private Animation outAnimation;

    private Context context;
    /**
     * Height taken off the popup: the status bar plus a 48 dp bar, so the window ends below both.
     */
    private int popupHeightOffset;
    /**
     * Index of the chosen face, or -1 before the first pick; it also indexes satisfyIcons when the
     * previous face is reset.
     */
    private int selectedIndex = -1;

    private String[] satisfyLabels = {"非常满意", "满意", "不满意"};
    /**
     * These icon arrays and satisfyLabels are indexed by face position 0 to 2, matching the tag
     * set on each face view.
     */
    private int[] satisfyIcons = new int[]{R.drawable.very_satisfy, R.drawable.satisfy, R.drawable.no_satisfy};
    private int[] satisfyIconsSelected = new int[]{R.drawable.very_satisfy_select, R.drawable.satisfy_select, R.drawable.no_satisfy_select};

    /**
     * The face view currently marked as selected; null before any pick.
     */
    private View selectedView;
    private int itemSpacing;
    /**
     * Rating sent on submit: "1", "2" or "3" for face 0, 1 or 2. It stays null until a face is
     * picked, and confirmExit uses that to decide whether to ask before closing.
     */
    private String    evaluateResult;
    private int       type;
    private String[]  reasons;
    /**
     * selectedReasons and selectedReasonCodes are added to and removed from together by the grid.
     * selectedPositions records the highlighted grid cells so they can be reset later.
     */
    private List<String>  selectedReasons;
    private List<Integer> selectedPositions;
    private List<String>  selectedReasonCodes;
    private String[]      typeZeroReasons = {"答非所问", "方法不可行", "内容看不懂", "人工客服不好找"};
    private String[]      typeOneReasons  = {"问题没有得到解决", "对客服态度不满意", "客服对业务不熟悉", "对示例平台政策不满意"};
    private String[]      typeTwoReasons  = {"问题没有得到解决", "对客服态度不满意", "客服对业务不熟悉", "客服回复不及时"};
    /**
     * The codes are shared by all types: grid position i sends reasonCodes[i], so each reason list
     * pairs with these four codes in order.
     */
    private String[]      reasonCodes     = {"31", "32", "33", "34"};

    public EvaluatePopup(Context context, int type) {
        this.context = context;
        this.popupHeightOffset = MiscUtils.getStatusBarHeight() + MiscUtils.dpToPx(48.0F);
        this.type = type;
        // Only types 0, 1 and 2 assign a reason list. Type 0 also posts a close event when the
        // popup closes.
        if (type == 0) {
            reasons = typeZeroReasons;
        } else if (type == 1) {
            reasons = typeOneReasons;
        } else if (type == 2) {
            reasons = typeTwoReasons;
        }
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.evaluate_popwindow, null);

        contentLayout = (RelativeLayout) (view.findViewById(R.id.content_layout));
        // The empty listener makes the content panel clickable, so taps on it are consumed and do
        // not reach the background behind it, whose click closes the popup.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        popBg = view.findViewById(R.id.pop_bg);
        popBg.setOnClickListener(this);

        // Example: with a 1920 px long side, a 72 px status bar and 48 dp = 144 px, the popup is
        // 1920 − 216 = 1704 px tall.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, MiscUtils.getScreenLongSide() - popupHeightOffset);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        satisfyContainer = (LinearLayout) view.findViewById(R.id.select_layout);

        submitButton = (TextView) view.findViewById(R.id.submit_evaluate);
        submitButton.setOnClickListener(this);
        // Submit stays disabled until a face is picked; for the lowest face it also needs at least
        // one reason.
        submitButton.setEnabled(false);

        closeIcon = (ImageView) view.findViewById(R.id.close);
        closeContainer = (LinearLayout) view.findViewById(R.id.close_container);
        closeContainer.setOnClickListener(this);

        reasonGrid = (GridView) view.findViewById(R.id.reason_gridview);
        reasonLayout = (LinearLayout) view.findViewById(R.id.reason_layout);

        initSatisfyIcons();

        initAnimations();

        initReasonGrid();
    }

    private void initSatisfyIcons() {
        // Gap between the three 100 dp faces after a 12 dp margin on each side. Example: a 1080 px
        // short side at 3x density gives (1080 − 72 − 900) / 2 = 54 px.
        itemSpacing = (MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(12.0F) * 2 - MiscUtils.dpToPx(100.0F) * 3) / 2;
        for(int i = 0; i < 3;i++) {
            View child = LayoutInflater.from(context).inflate(R.layout.satisfy_layout, null);
            ImageView iconView = (ImageView) child.findViewById(R.id.satisfy_icon);
            TextView txtView = (TextView) child.findViewById(R.id.satisfy_txt);
            iconView.setImageResource(satisfyIcons[i]);
            txtView.setText(satisfyLabels[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MiscUtils.dpToPx(100.0F), MiscUtils.dpToPx(36.0F));
            // Only the first two faces get the right-hand gap, so the row ends without trailing
            // space.
            if(i < 2) {
                params.setMargins(0,MiscUtils.dpToPx(20.0F),itemSpacing,0);
            } else {
                params.setMargins(0,MiscUtils.dpToPx(20.0F),0,0);
            }
            // The tag is the face index that onClick reads to tell face taps apart from the other
            // buttons.
            child.setTag(i);
            child.setOnClickListener(this);
            satisfyContainer.addView(child,params);
        }
    }

    private void initAnimations() {
        inAnimation = AnimationUtils.loadAnimation(context, R.anim.umeng_socialize_shareboard_animation_in);
        // Fill-after keeps the panel at the animation's final position instead of snapping back.
        inAnimation.setFillAfter(true);
        outAnimation = AnimationUtils.loadAnimation(context, R.anim.umeng_socialize_shareboard_animation_out);
        outAnimation.setFillAfter(true);
        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The dimmed background is hidden as soon as closing begins, not after the slide
                // ends.
                popBg.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dismissal is posted, so it runs after the animation callback returns rather
                // than inside it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow.dismiss();
                        if(type == 0) {
                            EventBus.getDefault().post("","evaluate_close");
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void initReasonGrid() {
        // The lists are created fresh here, so calling initReasonGrid again drops any earlier
        // choices.
        selectedReasons = new ArrayList<>();
        selectedPositions = new ArrayList<>();
        selectedReasonCodes = new ArrayList<>();
        adapter = new ReasonAdapter2(reasons);
        reasonGrid.setAdapter(adapter);
        reasonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinearLayout parent2 = (LinearLayout) view;
                TextView child = (TextView) parent2.getChildAt(0);
                // Tapping a chosen reason removes it and its code; tapping any other reason adds
                // both. Submit is disabled when the last reason is removed and enabled whenever a
                // reason is added.
                if(!MiscUtils.isEmpty(selectedReasons) && selectedReasons.contains(reasons[position])) {
                    selectedReasons.remove(reasons[position]);
                    selectedReasonCodes.remove(reasonCodes[position]);
                    child.setSelected(false);
                    if(MiscUtils.isEmpty(selectedReasons)) {
                        submitButton.setEnabled(false);
                    }
                } else {
                    selectedReasons.add(reasons[position]);
                    selectedReasonCodes.add(reasonCodes[position]);
                    child.setSelected(true);
                    submitButton.setEnabled(true);
                }
                // selectedPositions follows the same toggle by grid index, so the highlighted
                // cells can be cleared when face 2 is picked again.
                if(!MiscUtils.isEmpty(selectedPositions) && selectedPositions.contains(position)) {
                    for(int i = 0;i<selectedPositions.size();i++) {
                        if(selectedPositions.get(i) == position) {
                            selectedPositions.remove(i);
                        }
                    }
                } else {
                    selectedPositions.add(position);
                }
            }
        });
    }

    public void show2(View view) {
        try {
            // Does nothing until initView has built the window, or when no anchor view is given.
            // Exceptions from showing are printed and swallowed.
            if (popupWindow != null && view != null) {
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                contentLayout.clearAnimation();
                contentLayout.startAnimation(inAnimation);
                popBg.setVisibility(View.VISIBLE);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created by initReasonGrid for the reason grid.
     */
    ReasonAdapter2 adapter;

    @Override
    public void onClick(View v) {
        // The close button and the background both go through confirmExit.
        if(v.getId() == R.id.close_container) {
            confirmExit();
        } else if(v.getId() == R.id.pop_bg) {
            confirmExit();
        } else if(v.getId() == R.id.submit_evaluate) {
            // Sends the rating, the chosen reason codes (empty for the two better faces) and a
            // fixed "0", then closes with the out animation.
            ChatSocketManager.getInstance().sendEvaluation(evaluateResult, selectedReasonCodes, "0");
            contentLayout.clearAnimation();
            contentLayout.startAnimation(outAnimation);
        } else if(v.getId() == R.id.content_layout) {
            /**no-op*/
        } else {
            // Any other view routed here is a face, whose tag holds its index 0 to 2.
            int position = (Integer) v.getTag();
            // Re-tapping the face that is already selected changes nothing.
            if(selectedIndex == position) {
                return;
            }
            switch (position) {
                case 0:
                    evaluateResult = "1";
                    submitButton.setEnabled(true);
                    break;
                case 1:
                    evaluateResult = "2";
                    submitButton.setEnabled(true);
                    break;
                case 2:
                    evaluateResult = "3";
                    // The lowest face may submit only with a reason, so the button follows whether
                    // any reason is already chosen.
                    if(MiscUtils.isEmpty(selectedReasons)) {
                        submitButton.setEnabled(false);
                    } else {
                        submitButton.setEnabled(true);
                    }
                    break;
            }

            // Face 2 shows the reason grid and clears cells left highlighted from earlier. The
            // other faces hide the grid and drop any chosen reasons and codes, so those are not
            // submitted.
            if(position == 2){
                reasonLayout.setVisibility(View.VISIBLE);
                if(!MiscUtils.isEmpty(selectedPositions)) {
                    for(int i = 0;i<selectedPositions.size();i++) {
                        LinearLayout parent = (LinearLayout) reasonGrid.getChildAt(selectedPositions.get(i));
                        TextView child = (TextView) parent.getChildAt(0);
                        child.setSelected(false);
                    }
                    selectedPositions.clear();
                }
            } else{
                reasonLayout.setVisibility(View.GONE);
                if(!MiscUtils.isEmpty(selectedReasons)) {
                    selectedReasons.clear();
                    selectedReasonCodes.clear();
                }
            }
            // The previous face is reset to its plain icon before the new face is marked with its
            // selected icon.
            if(selectedView != null) {
                selectedView.setSelected(false);
                ((ImageView) selectedView.findViewById(R.id.satisfy_icon)).setImageResource(satisfyIcons[selectedIndex]);
            }
            satisfyContainer.getChildAt(position).setSelected(true);
            ((ImageView) satisfyContainer.getChildAt(position).findViewById(R.id.satisfy_icon)).setImageResource(satisfyIconsSelected[position]);
            selectedView = satisfyContainer.getChildAt(position);
            selectedIndex = position;
        }
    }

    public void confirmExit(){
        // A picked rating counts as unsubmitted input, so a dialog asks first; only its exit
        // button plays the out animation, and the other button just closes the dialog. With no
        // rating, the popup closes at once.
        if(!TextUtils.isEmpty(evaluateResult)) {
            CommonDialog.Builder builder = new CommonDialog.Builder(context);
            builder.setTitleVisible(false)
                    .setMessage("评价尚未提交，是否继续退出")
                    .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                            contentLayout.clearAnimation();
                            contentLayout.startAnimation(outAnimation);
                        }
                    });
            builder.create().show();
        } else {
            contentLayout.clearAnimation();
            contentLayout.startAnimation(outAnimation);
        }
    }

    /**
     * Supplies the reason strings to the grid and sizes each cell's text for two columns.
     */
    public class ReasonAdapter2 extends BaseAdapter {

        private String[] reasons;
        private int itemWidth;
        private int itemHeight;

        public ReasonAdapter2(String[] reasons) {
            this.reasons = reasons;
            // Two cells per row with three 12 dp gaps. Example: a 1080 px short side at 3x density
            // gives (1080 − 108) / 2 = 486 px per cell.
            this.itemWidth = (MiscUtils.getScreenShortSide() - MiscUtils.dpToPx(12.0F) * 3)/2;
            this.itemHeight = MiscUtils.dpToPx(36.0F);
        }

        @Override
        public int getCount() {
            return reasons.length;
        }

        @Override
        public Object getItem(int position) {
            return reasons[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            // Recycled rows reuse their holder, so the size and lookup happen once per inflated
            // view.
            if(convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.reason_item,null);
                mHolder.reasonText = (TextView) convertView.findViewById(R.id.reson_txt);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHolder.reasonText.getLayoutParams();
                params.width = itemWidth;
                params.height = itemHeight;
                mHolder.reasonText.setLayoutParams(params);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            mHolder.reasonText.setText(reasons[position]);
            return convertView;
        }

        class ViewHolder {
            TextView reasonText;
        }
    }
}
