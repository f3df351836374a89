/*
 * Pairs an id with a display name and passes the pair through an Android Parcel. The public
 * constructor builds a pair directly, and CREATOR rebuilds one from a Parcel.
 */
package com.lorraria.yb.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDialogDataBean implements Parcelable {
    public String id;
    public String name;

    public OrderDialogDataBean(String iId, String iName) {
        id = iId;
        name = iName;
    }


    /**
     * Reads id, then name, the same order writeToParcel writes them. Reversing either side alone
     * would swap the two values.
     */
    protected OrderDialogDataBean(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    /**
     * CREATOR is required by the Parcelable contract and routes Parcel reads to the protected
     * constructor.
     */
    public static final Creator<OrderDialogDataBean> CREATOR = new Creator<OrderDialogDataBean>() {
        @Override
        public OrderDialogDataBean createFromParcel(Parcel in) {
            return new OrderDialogDataBean(in);
        }

        @Override
        public OrderDialogDataBean[] newArray(int size) {
            return new OrderDialogDataBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }
}
