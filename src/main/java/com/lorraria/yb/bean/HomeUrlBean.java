/*
 * Carries ten URL strings and passes them between Android components through a Parcel.
 * writeToParcel writes the fields in one fixed order, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Field declaration order plays no
 * part in this.
 */
package com.lorraria.yb.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeUrlBean implements Parcelable {
    public String safe_protect;
    public String manage_tenders;
    public String free_desig;
    public String case_list;
    public String compnay_list;
    public String special;
    public String topic_investment;
    public String panorama;
    public String video;
    public String article_list;

    /**
     * Each read must line up with the write at the same position in writeToParcel, because Parcel
     * strings carry no names. For example, if these reads followed declaration order, safe_protect
     * would receive the free_desig string.
     */
    protected HomeUrlBean(Parcel in) {
        free_desig = in.readString();
        safe_protect = in.readString();
        panorama = in.readString();
        compnay_list = in.readString();
        manage_tenders = in.readString();
        case_list = in.readString();
        article_list = in.readString();
        special = in.readString();
        video = in.readString();
        topic_investment = in.readString();
    }

    /**
     * CREATOR is the static field the Parcelable contract requires for rebuilding instances from a
     * Parcel.
     */
    public static final Creator<HomeUrlBean> CREATOR = new Creator<HomeUrlBean>() {
        @Override
        public HomeUrlBean createFromParcel(Parcel in) {
            return new HomeUrlBean(in);
        }

        @Override
        public HomeUrlBean[] newArray(int size) {
            return new HomeUrlBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added here needs a matching readString at the same position in the constructor, or
     * every later field shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(free_desig);
        dest.writeString(safe_protect);
        dest.writeString(panorama);
        dest.writeString(compnay_list);
        dest.writeString(manage_tenders);
        dest.writeString(case_list);
        dest.writeString(article_list);
        dest.writeString(special);
        dest.writeString(video);
        dest.writeString(topic_investment);
    }
}
