/*
 * Turns a block description into absolutely positioned cells. The block width is a fraction of the
 * screen's short edge in pixels, and each "data" section is sized from that width. Each section's
 * "child" entries become BlockMultiViewBean objects with pixel width, height, posX and posY.
 * Children with the same "similar" value sit side by side while others stack downward, and the
 * inherited divider_enabled decides whether 1-pixel gaps are inserted. Any parse error stops the
 * layout at that point and keeps the cells built so far.
 */
package com.pelvolin.ui.goodslist.bean;

import android.text.TextUtils;

import com.pelvolin.ui.R;
import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 简单解析BlockMultiBean
 */
public class BlockMultiBean extends MultiBaseBean {

    public List<BlockMultiViewBean> childs;
    public int wholeWidth = 0;
    public int wholeHeight = 0;
    /**
     * Gap size in pixels, read from the line_1px dimension; it is used between cells and as the
     * starting y offset when the outer line is on.
     */
    public int space = GoodsListUtils.getDimensionPx(R.dimen.line_1px);
    /**
     * data 数组长度为1时为1，2~3时为2，其余为0
     */
    public int countDownType;

    public BlockMultiBean(JSONObject jsonObject) {
        super(jsonObject);

        try {
            childs = new ArrayList<>();

            // Height, like every section and child height below, is a ratio of the width, e.g.
            // width 1.0 on a 1080 px short edge with height 0.5 gives 1080 by 540.
            wholeWidth = (int) (jsonObject.getDouble("width") * GoodsListUtils.getShortEdgePx());
            wholeHeight = (int) (jsonObject.getDouble("height") * wholeWidth);

            if (divider_enabled == 2 || divider_enabled == 3) {
                wholeHeight += GoodsListUtils.getDimensionPx(R.dimen.line_1px);
                // 2 外圈底部加 1px 线，3 内外各 1px 线
            }


            JSONArray array = jsonObject.getJSONArray("data");
            int startX = 0;
            int startY;

            // 1 section gives countDownType 1, 2 or 3 sections give 2, and 0 or 4 and more give 0.
            if (array.length() == 1) {
                countDownType = 1;
            } else if (array.length() > 1 && array.length() < 4) {
                countDownType = 2;
            } else {
                countDownType = 0;
            }


            boolean onePxLineEnable = false;

            // 如果是内圈1px线，或者内外圈各1px线，items间距为1px，包括外圈(除去顶部和左边)
            if (divider_enabled == 1 || divider_enabled == 3) {
                onePxLineEnable = true;
            }

            for (int i = 0; i < array.length(); i++) {

                JSONObject jsonSection = array.getJSONObject(i);
                int width;
                int height;
                // Y restarts for each section, at space when the outer line is on, so sections sit
                // next to each other horizontally.
                startY = divider_enabled == 2 || divider_enabled == 3 ? space : 0;//2 外圈底部加 1px 线，3 内外各 1px 线
                width = (int) (jsonSection.getDouble("width") * wholeWidth);
                height = (int) (jsonSection.getDouble("height") * wholeWidth);

                JSONArray childArray = jsonSection.getJSONArray("child");

                String lastChildNameSimilar = null;
                // 本 section 的起始 x
                int sectionStartX = startX;

                for (int j = 0; j < childArray.length(); j++) {
                    JSONObject jsonChild = childArray.getJSONObject(j);

                    // 与上一个 similar 相同则横向排在其右侧，否则回到本 section 起始 x 纵向排在其下方
                    String childNameSimilar = jsonChild.optString("similar");
                    // Nothing moves for the first child or after a child with an empty similar, so
                    // such a child goes straight below the previous one at the current x.
                    if (!TextUtils.isEmpty(lastChildNameSimilar)) {
                        // Undoing the previous child's y advance and moving x past its width puts
                        // this child in the same row, to its right; e.g. A and B both with similar
                        // "x", each 540 by 540 with no gaps, give A at (0,0) and B at (540,0).
                        if (lastChildNameSimilar.equals(childNameSimilar)) {
                            // 与上一个相似
                            startY = startY - (onePxLineEnable ? childs.get(childs.size() - 1).height + space
                                    : (childs.get(childs.size() - 1).height));
                            startX = startX + (onePxLineEnable ? childs.get(childs.size() - 1).width + space
                                    : childs.get(childs.size() - 1).width);
                        } else {
                            // 与上一个不相似
                            startX = sectionStartX;
                        }
                    }

                    // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 0.333 of 1080
                    // is 359.64, which becomes 360.
                    int cWidth = (int) (jsonChild.getDouble("width") * width + 0.5);
                    int cHeight = (int) (jsonChild.getDouble("height") * height + 0.5);

                    BlockMultiViewBean blockMultiViewBean;

                    // With inner lines on, each cell in any section after the first gives up space
                    // pixels of width, and every child after the first also gives up space pixels
                    // of height, to make room for the gap lines.
                    if (onePxLineEnable && i > 0) {
                        // 如果是内圈1px线， items间距为1px，包括外圈(除去顶部和左边) 减掉1像素
                        cWidth = cWidth - space;

                        if (j > 0) {
                            cHeight = cHeight - space;
                        }
                    }
                    blockMultiViewBean = new BlockMultiViewBean(jsonChild);

                    blockMultiViewBean.width = cWidth;
                    blockMultiViewBean.height = cHeight;

                    blockMultiViewBean.posX = startX;
                    blockMultiViewBean.posY = startY;

                    childs.add(blockMultiViewBean);

                    // The y cursor now points at the next cell's top, including the gap when lines
                    // are on; the similar branch above relies on this to undo the advance.
                    if (onePxLineEnable) {
                        // 内圈都1px线
                        startY = startY + cHeight + space;
                    } else {
                        startY = startY + cHeight;
                    }

                    // Only the section's last child moves x forward, so the next section starts to
                    // the right of that child.
                    if (j == childArray.length() - 1) {
                        if (onePxLineEnable) {
                            // 内圈都1px线
                            startX = startX + cWidth + space;
                        } else {
                            startX = startX + cWidth;
                        }
                    }

                    lastChildNameSimilar = childNameSimilar;
                }
            }
        }catch (Exception e){
            // A JSONException from a missing width, height, data or child key, or any other error,
            // ends up here, and childs keeps the cells parsed before it.
            e.printStackTrace();
        }
    }

    @Override
    public List<String> getServerJsonList() {
        List<String> list = new ArrayList<>();
        if (childs != null) {
            for (BlockMultiViewBean b : childs) {
                // One entry per cell, empty strings included.
                list.add(b.server_jsonstr);
            }
        }
        return list;
    }
}
