/*
 * Parcelable creator that rebuilds DrawerLayout.SavedState through its Parcel constructor and
 * allocates arrays of the requested length.
 */
package com.pelvolin.ui.leftmenu.view.drawer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 存储状态创建者 
 */
final class DrawerLayoutSavedStateCreator implements Parcelable.Creator<DrawerLayout.SavedState>{

    @Override
    public DrawerLayout.SavedState createFromParcel(Parcel parcel) {
        return new DrawerLayout.SavedState(parcel);
    }

    @Override
    public DrawerLayout.SavedState[] newArray(int i) {
        return new DrawerLayout.SavedState[i];
    }

}
