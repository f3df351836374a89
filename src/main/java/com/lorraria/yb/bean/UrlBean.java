/*
 * Groups a MenuUrlBean and a HomeUrlBean in one object and implements Parcelable with the standard
 * CREATOR, describeContents and writeToParcel members.
 */
package com.lorraria.yb.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UrlBean implements Parcelable {
    public MenuUrlBean menu;
    public HomeUrlBean home;

    protected UrlBean(Parcel in) {
    }

    /**
     * CREATOR builds instances through the protected Parcel constructor and sizes arrays for
     * Parcel array reads.
     */
    public static final Creator<UrlBean> CREATOR = new Creator<UrlBean>() {
        @Override
        public UrlBean createFromParcel(Parcel in) {
            return new UrlBean(in);
        }

        @Override
        public UrlBean[] newArray(int size) {
            return new UrlBean[size];
        }
    };

    /**
     * Returning 0 declares that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
