/*
 * Carries seventeen URL strings and sends them through an Android Parcel. writeToParcel and the
 * protected Parcel constructor share one fixed sequence, and CREATOR links the constructor to
 * Parcel reads. That sequence differs from the field declarations: free_desig travels ninth and
 * video fifteenth, the reverse of their declaration slots.
 */
package com.lorraria.yb.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuUrlBean implements Parcelable {
    public String index;
    public String compnay_list;
    public String case_list;
    public String hot_activity;
    public String designer_list;
    public String safe_protect;
    public String want_renovation;
    public String calculator;
    public String video;
    public String server;
    public String panorama;
    public String topi_mall;
    public String loan;
    public String topic_investment;
    public String free_desig;
    public String article_list;
    public String manage_tenders;

    /**
     * Reads the seventeen strings in the order writeToParcel wrote them. If these reads were
     * changed to declaration order without changing writeToParcel, slot nine would hand video the
     * free_desig string and slot fifteen would hand free_desig the video string.
     */
    protected MenuUrlBean(Parcel in) {
        index = in.readString();
        compnay_list = in.readString();
        case_list = in.readString();
        hot_activity = in.readString();
        designer_list = in.readString();
        safe_protect = in.readString();
        want_renovation = in.readString();
        calculator = in.readString();
        free_desig = in.readString();
        server = in.readString();
        panorama = in.readString();
        topi_mall = in.readString();
        loan = in.readString();
        topic_investment = in.readString();
        video = in.readString();
        article_list = in.readString();
        manage_tenders = in.readString();
    }

    /**
     * Required by the Parcelable contract; it builds single instances from the Parcel constructor
     * and sizes arrays for array reads.
     */
    public static final Creator<MenuUrlBean> CREATOR = new Creator<MenuUrlBean>() {
        @Override
        public MenuUrlBean createFromParcel(Parcel in) {
            return new MenuUrlBean(in);
        }

        @Override
        public MenuUrlBean[] newArray(int size) {
            return new MenuUrlBean[size];
        }
    };

    /**
     * Returning 0 declares that the parcelled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means one writeString here and one readString at the same position in the
     * constructor. A mismatch in count or order shifts every later string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(index);
        dest.writeString(compnay_list);
        dest.writeString(case_list);
        dest.writeString(hot_activity);
        dest.writeString(designer_list);
        dest.writeString(safe_protect);
        dest.writeString(want_renovation);
        dest.writeString(calculator);
        dest.writeString(free_desig);
        dest.writeString(server);
        dest.writeString(panorama);
        dest.writeString(topi_mall);
        dest.writeString(loan);
        dest.writeString(topic_investment);
        dest.writeString(video);
        dest.writeString(article_list);
        dest.writeString(manage_tenders);
    }
}
