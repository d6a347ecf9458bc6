/*
 * Holds a status and an ordered list of channel groups. Each ChannelGroup crosses an Android
 * Parcel as four strings written and read in one fixed order.
 */
package com.CalsaRen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class ChannelListVo implements Serializable {
    public String code;
    public String msg;
    public ArrayList<ChannelGroup> channel_order_list; //채널목록

    /**
     * Implements both Parcelable and Serializable, so it can go through either path.
     */
    public static class ChannelGroup implements Parcelable, Serializable {
        public String campaign_type;
        public String campaign_type_code;
        public String channel_id;
        public String channel_name;

        /**
         * Its only constructor reads from a Parcel, in the same order writeToParcel writes.
         */
        protected ChannelGroup(Parcel in) {
            campaign_type = in.readString();
            campaign_type_code = in.readString();
            channel_id = in.readString();
            channel_name = in.readString();
        }

        public static final Creator<ChannelGroup> CREATOR = new Creator<ChannelGroup>() {
            @Override
            public ChannelGroup createFromParcel(Parcel in) {
                return new ChannelGroup(in);
            }

            @Override
            public ChannelGroup[] newArray(int size) {
                return new ChannelGroup[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The order here must match the Parcel constructor, or the fields read back into the
            // wrong places.
            parcel.writeString(campaign_type);
            parcel.writeString(campaign_type_code);
            parcel.writeString(channel_id);
            parcel.writeString(channel_name);
        }
    }
}
