package com.pelvolin.im.photo.model;

import android.text.TextUtils;

/**
 * One picture of the device's gallery: its file path and its content Uri (as a string). Two
 * photos are the same picture when their Uris are equal.
 */
public class Photo {

    public String path;
    public String uri;

    public Photo(String path, String uri) {
        this.path = path;
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Photo)) {
            return false;
        }
        return TextUtils.equals(uri, ((Photo) o).uri);
    }

    @Override
    public int hashCode() {
        return uri == null ? 0 : uri.hashCode();
    }
}
