/*
 * Shows how goods are sent back for an after-sales request, driven by a PickupPresenter's
 * pickupBean and psstatus. setupViews inflates the content once, then builderViews picks one of
 * two layouts. The pickup layout has a title, marked-up text, an optional address block through
 * SellSendLogisticsView and problem images; the self-send layout shows the buyInfo title and text.
 * Server text carries markers: a leading part ended by |||, pairs of * and pairs of &. setTextSpan
 * strips them, and getSpanList works out where each marked range falls in the stripped text so it
 * can be coloured or made clickable.
 */
package com.pelvolin.aftersales.apply.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.http.Controller;
import com.base.http.utils.MiscUtils;
import com.pelvolin.aftersales.R;
import com.pelvolin.aftersales.apply.bean.AftersalesPickupBean;
import com.pelvolin.aftersales.apply.gui.adapter.SellPickupImgAdapter;
import com.pelvolin.aftersales.apply.manager.PickupPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SellSendInfoView extends LinearLayout {

    /**
     * Kept from the last setupViews; the clickable span's onClick reads detail_url from this field
     * when tapped, so it uses the bean present at tap time, not when the span was built.
     */
    AftersalesPickupBean pickupBean;
    /**
     * Inflated content, created on the first setupViews call that has data and reused afterwards
     * so repeated calls do not stack copies.
     */
    View mView;

    private TextView send_info_title;
    private LinearLayout goods_img;
    private GridView grid;
    private TextView send_info_items;
    private SellSendLogisticsView sellSendLogisticsView;
    private View send_info_line;

    public SellSendInfoView(Context context) {
        super(context);
    }

    public SellSendInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SellSendInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates with no parent, so the root's XML layout params are dropped; setupViews supplies
     * them in addView.
     */
    public View initViews(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.aftersales_send_info, null);
        send_info_title = (TextView) view.findViewById(R.id.send_info_title);
        send_info_items = (TextView) view.findViewById(R.id.send_info_items);
        send_info_line = view.findViewById(R.id.send_info_line);
        goods_img = (LinearLayout) view.findViewById(R.id.goods_img);
        grid = (GridView) view.findViewById(R.id.grid);
        sellSendLogisticsView = (SellSendLogisticsView) view.findViewById(R.id.sslv);
        return view;
    }

    /**
     * A null presenter or bean hides the view and returns before anything is inflated, so the
     * child fields stay null until a call with data arrives.
     */
    public void setupViews(PickupPresenter presenter){
        pickupBean = presenter == null ? null : presenter.pickupBean;
        if(presenter == null || presenter.pickupBean == null){
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if(mView == null){
            mView = initViews();
            addView(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        builderViews(presenter);
    }

    /**
     * Only psstatus "1" (pickup) and "2" (self-send) change the content; any other value only
     * hides the divider and leaves earlier content as it was. The fields used here are set in
     * setupViews, so that must have run first.
     */
    public void builderViews(PickupPresenter presenter){
        send_info_line.setVisibility(GONE);
        if("1".equals(presenter.psstatus)){
            showSendByPickupView(presenter);
        }else if("2".equals(presenter.psstatus)){
            showSendBySelfView(presenter);
        }
    }

    /**
     * Needs pickupBean to be set, which setupViews checks before calling. The address block and
     * its divider appear only for pickuptype "1", and the image grid only when img_url holds
     * entries.
     */
    private void showSendByPickupView(PickupPresenter presenter){
        Map<String,String> picInfos = pickupBean.getPicInfo();
        String title = picInfos.get("title");
        String text = picInfos.get("txt");
        if(!TextUtils.isEmpty(text)){
            SpannableString spanString = setTextSpan(getContext(), text);
            send_info_items.setText(spanString);
            send_info_items.setVisibility(VISIBLE);
            // Taps on ClickableSpan ranges are delivered only when the TextView uses
            // LinkMovementMethod.
            send_info_items.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            send_info_items.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(title)){
            send_info_title.setText(title);
            send_info_title.setVisibility(VISIBLE);
        }else{
            send_info_title.setVisibility(GONE);
        }

        if(pickupBean.getPickuptype().equals("1")){
            send_info_line.setVisibility(VISIBLE);
            sellSendLogisticsView.setupViews(presenter);
        }else{
            sellSendLogisticsView.setVisibility(GONE);
            send_info_line.setVisibility(GONE);
        }

        List<Map<String,String>> imgs = pickupBean.getImg_url();
        //设置显示问题图
        if(!MiscUtils.isEmpty(imgs)){
            SellPickupImgAdapter adapter = new SellPickupImgAdapter(getContext(), imgs);
            grid.setAdapter(adapter);
            goods_img.setVisibility(VISIBLE);
        } else {
            goods_img.setVisibility(GONE);
        }
    }

    /**
     * Self-send shows no address block or images. Title and text start hidden and reappear only
     * for non-empty buyInfo entries; the title goes through setTextSpan and the text is shown as
     * it is.
     */
    private void showSendBySelfView(PickupPresenter presenter){
        send_info_title.setVisibility(GONE);
        send_info_items.setVisibility(GONE);
        Map<String,String> buyInfo = presenter.pickupBean.getBuyInfo();
        if(buyInfo != null){
            String text = buyInfo.get("title");
            String itemsStr = buyInfo.get("txt");
            if(!TextUtils.isEmpty(text)){
                SpannableString spanString =  setTextSpan(getContext(), text);
                send_info_title.setText(spanString);
                send_info_title.setVisibility(VISIBLE);
            }
            if(!TextUtils.isEmpty(itemsStr)){
                send_info_items.setText(itemsStr);
                send_info_items.setVisibility(VISIBLE);
            }
        }
        sellSendLogisticsView.setVisibility(GONE);
        goods_img.setVisibility(GONE);
    }


    /**
     * Spans are computed from the raw text but applied to the stripped text, so their start and
     * end are indexes into the stripped string. Each entry is styled by its flags in order: timer
     * 1 gets the common_app colour, aTag 1 gets a clickable span that opens detail_url, and
     * anything else (here the ||| entry) gets common_grey_33. Example: "ab|||c*de*f" shows
     * "abcdef" with "ab" in grey and "de" in the app colour.
     */
    public SpannableString setTextSpan(Context context, String text){

        List<Map<String,Integer>> spanList = getSpanList(text);

        //去除 |||、* 与 & 标记
        String textStr = text.replaceAll("\\|\\|\\|", "").replaceAll("\\*", "").replaceAll("&", "");

        SpannableString spanStr = new SpannableString(textStr);

        if(spanList == null || spanList.size() <= 0) return spanStr;
        for(int i = 0; i < spanList.size(); i++){
            Map<String,Integer> spanMap = spanList.get(i);
            if(spanMap == null) continue;
            Integer timerInte = spanMap.get("timer");
            Integer aTagInte = spanMap.get("aTag");
            if(timerInte != null && timerInte == 1){
                spanStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_app)), spanMap.get("start"), spanMap.get("end"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(aTagInte != null && aTagInte == 1){//处理a标签
                Log.e("MyClickableSpan", "MyClickableSpan");
                spanStr.setSpan(new MyClickableSpan(){
                    @Override
                    public void onClick(View widget) {
                        Log.e("onClick", "onClick");

                        Map<String, String> picInfos = pickupBean.getPicInfo();
                        if(picInfos != null){
                            String url = picInfos.get("detail_url");
                            if(!TextUtils.isEmpty(url)){
                                Controller.openUrl(url);
                            }
                        }
                    }

                }, spanMap.get("start"), spanMap.get("end"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                spanStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_grey_33)), spanMap.get("start"), spanMap.get("end"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanStr;
    }

    /**
     * Builds the range list in three passes. The ||| entry runs from 0 to the marker's position
     * once * and & are removed, which is its place in the stripped text. The * pass sees text
     * without & and the & pass sees text without *, both without |||, so each pass counts indexes
     * as if the other markers were already gone.
     */
    public List<Map<String,Integer>> getSpanList(String text){
        List<Map<String,Integer>> spanList = new ArrayList<Map<String,Integer>>();
        if(text.contains("|||")){
            int startInt = 0;
            // For "ab|||c*de*f" this is 2, so the range covers "ab".
            int endInt = text.replaceAll("\\*", "").replaceAll("&", "").indexOf("|||");
            Map<String, Integer> codeMap = new HashMap<String, Integer>();
            codeMap.put("start", startInt);
            codeMap.put("end", endInt);
            codeMap.put("timer", 0);
            spanList.add(codeMap);
            text = text.replaceAll("\\|\\|\\|", "");
        }
        getStarSpan(text.replaceAll("&", ""), spanList);
        getMoneySpan(text.replaceAll("\\*", ""), spanList);
        return spanList;
    }

    /**
     * Pairs * markers in order: an even-numbered marker opens a range, the next one closes it, and
     * an unpaired last marker adds nothing. Each found marker is removed from newStr before the
     * search goes on, so the closing index already leaves out the opening marker and both indexes
     * match the text with all * removed. Example: "a*b*c*d*" gives [1,2) and [3,4), i.e. "b" and
     * "d" in "abcd".
     */
    private void getStarSpan(String text, List<Map<String,Integer>> spanList){
        String newStr = text;
        String resultStr = text;
        int startIndex = -1;
        int startInt = 0;
        int i = 0;
        while(resultStr.contains("*")){
            startInt = newStr.indexOf("*", startInt);
            if(i % 2 == 0){
                startIndex = startInt;
            }else if(startIndex != -1 && startInt != -1){
                Map<String, Integer> codeMap = new HashMap<String, Integer>();
                codeMap.put("start", startIndex);
                codeMap.put("end", startInt);
                codeMap.put("timer", 1);
                spanList.add(codeMap);
            }
            i++;
            newStr = newStr.replaceFirst("\\*", "");
            // The loop ends once no * remains after the current position in the shortened string;
            // min keeps substring in range when the marker was the last character.
            resultStr = newStr.substring(Math.min(startInt + 1, newStr.length()), newStr.length());
        }
    }

    /**
     * Same pairing as getStarSpan but for & markers; each range is flagged aTag so setTextSpan
     * turns it into a clickable link.
     */
    private void getMoneySpan(String text, List<Map<String,Integer>> spanList){
        String newStr = text;
        String resultStr = text;
        int startIndex = -1;
        int startInt = 0;
        int i = 0;
        while(resultStr.contains("&")){
            startInt = newStr.indexOf("&", startInt);
            if(i % 2 == 0){
                startIndex = startInt;
            }else if(startIndex != -1 && startInt != -1){
                Map<String, Integer> codeMap = new HashMap<String, Integer>();
                codeMap.put("start", startIndex);
                codeMap.put("end", startInt);
                codeMap.put("aTag", 1);
                spanList.add(codeMap);
            }
            i++;
            newStr = newStr.replaceFirst("&", "");
            resultStr = newStr.substring(Math.min(startInt + 1, newStr.length()), newStr.length());
        }
    }
}
