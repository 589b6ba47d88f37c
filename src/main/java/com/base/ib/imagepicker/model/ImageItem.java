package com.base.ib.imagepicker.model;

import java.io.Serializable;

/**
 * One image of the device: its MediaStore id, the full image file and, when the system has one,
 * its thumbnail file.
 */
public class ImageItem implements Serializable {

    public String id;
    /** The full image file. */
    public String imagePath;
    /** The thumbnail file, or null. */
    public String thumbnailPath;

    public ImageItem() {
    }

    public ImageItem(String id, String imagePath, String thumbnailPath) {
        this.id = id;
        this.imagePath = imagePath;
        this.thumbnailPath = thumbnailPath;
    }

    /** The path to send: the full image. */
    public String getPrimaryPath() {
        return imagePath;
    }

    /** Used when the full image path is empty. */
    public String getFallbackPath() {
        return thumbnailPath;
    }

    /** What the grid shows: the thumbnail when there is one. */
    public String getDisplayPath() {
        return thumbnailPath != null && thumbnailPath.length() > 0 ? thumbnailPath : imagePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem other = (ImageItem) o;
        return id != null ? id.equals(other.id) : imagePath != null && imagePath.equals(other.imagePath);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : (imagePath != null ? imagePath.hashCode() : 0);
    }
}
