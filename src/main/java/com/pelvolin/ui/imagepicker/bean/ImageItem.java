package com.pelvolin.ui.imagepicker.bean;

/**
 * 图片项
 */
public class ImageItem {

    public String getPath;
    public String getUrl;
    public String path;

    /**
     * Returns getPath, the full image file; callers fall back to getPathString when this is empty.
     */
    public String getPathValue() {
        return getPath;
    }

    public String getPathString() {
        return path;
    }
}
