/*
 * Six display strings (background, title, comment, time, button label, landing URL) that Android
 * components can pass to each other as a Parcelable. isEmpty is true only when every one of them
 * is null or empty. writeToParcel and the Parcel constructor must keep the same field order,
 * because a Parcel reads strings back by position.
 */
package com.CalsaRen.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LongBabyInfo implements Parcelable {

    public String background;
    public String title;
    public String comment;
    public String time;
    public String button;
    public String landingURL;

    public boolean isEmpty() {
        return isEmpty(background, title, comment, time, button, landingURL);
    }

    /**
     * Returns false at the first non-empty value; an empty varargs list yields true.
     */
    private boolean isEmpty(String... params) {
        for(String item: params) {
            if (TextUtils.isEmpty(item) == false) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.background);
        dest.writeString(this.title);
        dest.writeString(this.comment);
        dest.writeString(this.time);
        dest.writeString(this.button);
        dest.writeString(this.landingURL);
    }

    public LongBabyInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote, so reordering either side would swap field
     * values.
     */
    protected LongBabyInfo(Parcel in) {
        this.background = in.readString();
        this.title = in.readString();
        this.comment = in.readString();
        this.time = in.readString();
        this.button = in.readString();
        this.landingURL = in.readString();
    }

    public static final Parcelable.Creator<LongBabyInfo> CREATOR = new Parcelable.Creator<LongBabyInfo>() {
        @Override
        public LongBabyInfo createFromParcel(Parcel source) {
            return new LongBabyInfo(source);
        }

        @Override
        public LongBabyInfo[] newArray(int size) {
            return new LongBabyInfo[size];
        }
    };
}
