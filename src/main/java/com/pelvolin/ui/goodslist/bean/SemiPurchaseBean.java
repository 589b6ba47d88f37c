/*
 * Holds the picture block's source size, its pictures and its hotspots, and derives on-screen
 * sizes from them. Callers fill the fields through setters, then call setRelHeightAndWidth on the
 * block and on each picture, and pass the block's source and shown sizes to each hotspot's
 * setHotPointsRegionInfo. Every rel value stays zero until those calls are made. Both list setters
 * replace null with an empty list, so neither list can be set to null.
 */
package com.pelvolin.ui.goodslist.bean;

import com.pelvolin.ui.goodslist.helper.GoodsListUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture block of a brand page (the "pin_info" object, mapped by fastjson through its
 * setters): stacked pictures drawn at screen width and hotspots on them that open links. The
 * sizes from the server are source pixels; setRelHeightAndWidth and setHotPointsRegionInfo scale
 * them to the screen.
 */
public class SemiPurchaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int srcWidth;
    private int srcHeight;
    private int relWidth;
    private int relHeight;
    private List<SrcUrlsBean> srcUrls = new ArrayList<>();
    private List<HotspotsBean> hotspots = new ArrayList<>();

    /** Width becomes the screen width, the height keeps the source ratio. */
    public void setRelHeightAndWidth() {
        // The width is read from GoodsListUtils.getShortEdgePx on each call, so calling again
        // after that value changes rescales the block.
        relWidth = GoodsListUtils.getShortEdgePx();
        // Multiplies in long before dividing so large sizes cannot overflow int, and a zero source
        // width gives height 0 instead of dividing by zero. For example, a 750x1500 source shown
        // 1080 px wide gives 1500*1080/750 = 2160.
        relHeight = srcWidth == 0 ? 0 : (int) ((long) srcHeight * relWidth / srcWidth);
    }

    public int getSrcWidth() {
        return srcWidth;
    }

    public void setSrcWidth(int srcWidth) {
        this.srcWidth = srcWidth;
    }

    public int getSrcHeight() {
        return srcHeight;
    }

    public void setSrcHeight(int srcHeight) {
        this.srcHeight = srcHeight;
    }

    public int getRelWidth() {
        return relWidth;
    }

    public int getRelHeight() {
        return relHeight;
    }

    public List<SrcUrlsBean> getSrcUrls() {
        return srcUrls;
    }

    public void setSrcUrls(List<SrcUrlsBean> srcUrls) {
        // A null list from the parser becomes an empty list, so callers can iterate without a null
        // check.
        this.srcUrls = srcUrls == null ? new ArrayList<SrcUrlsBean>() : srcUrls;
    }

    public List<HotspotsBean> getHotspots() {
        return hotspots;
    }

    public void setHotspots(List<HotspotsBean> hotspots) {
        // Same null rule as the picture list.
        this.hotspots = hotspots == null ? new ArrayList<HotspotsBean>() : hotspots;
    }

    /** One picture of the block. */
    public static class SrcUrlsBean implements Serializable {
        private String url = "";
        private int width;
        private int height;
        private int relWidth;
        private int relHeight;

        /**
         * Scales this one picture by its own width and height, so each stacked picture keeps its
         * own ratio. For example, 750x400 shown at 1080 px gives 400*1080/750 = 576, and a zero
         * width gives 0.
         */
        public void setRelHeightAndWidth() {
            relWidth = GoodsListUtils.getShortEdgePx();
            relHeight = width == 0 ? 0 : (int) ((long) height * relWidth / width);
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getRelWidth() {
            return relWidth;
        }

        public int getRelHeight() {
            return relHeight;
        }
    }

    /** A clickable area, given in source pixels of the whole block. */
    public static class HotspotsBean implements Serializable {
        /**
         * Edges are in the block's source pixels: left and right on the width axis, top and bottom
         * on the height axis. The rel edges are zero until setHotPointsRegionInfo runs.
         */
        private int left;
        private int top;
        private int right;
        private int bottom;
        private int relLeft;
        private int relTop;
        private int relRight;
        private int relBottom;
        /**
         * Strings start empty, so a hotspot whose data lacks them returns non-null values unless a
         * setter is given null.
         */
        private String jumpUrl = "";
        private String status_txt = "";
        private String bi_params = "";
        private String bi_activityname = "";

        /** Scales the area from the block's source size to its shown size. */
        public void setHotPointsRegionInfo(int srcWidth, int srcHeight, int relWidth, int relHeight) {
            // A zero source size returns without touching the rel edges, so they keep their
            // earlier values (zero if never scaled) instead of dividing by zero.
            if (srcWidth == 0 || srcHeight == 0) {
                return;
            }
            // Horizontal edges scale by the width ratio and vertical ones by the height ratio,
            // each computed in long and truncated toward zero. For example, left 375 on a 750-wide
            // source shown at 1080 gives 375*1080/750 = 540.
            relLeft = (int) ((long) left * relWidth / srcWidth);
            relRight = (int) ((long) right * relWidth / srcWidth);
            relTop = (int) ((long) top * relHeight / srcHeight);
            relBottom = (int) ((long) bottom * relHeight / srcHeight);
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }

        public int getRelLeft() {
            return relLeft;
        }

        public int getRelTop() {
            return relTop;
        }

        public int getRelRight() {
            return relRight;
        }

        public int getRelBottom() {
            return relBottom;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }

        public String getStatus_txt() {
            return status_txt;
        }

        public void setStatus_txt(String status_txt) {
            this.status_txt = status_txt;
        }

        public String getBi_params() {
            return bi_params;
        }

        public void setBi_params(String bi_params) {
            this.bi_params = bi_params;
        }

        public String getBi_activityname() {
            return bi_activityname;
        }

        public void setBi_activityname(String bi_activityname) {
            this.bi_activityname = bi_activityname;
        }
    }
}
