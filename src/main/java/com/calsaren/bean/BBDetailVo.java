/*
 * Response holder for a detail screen: a BBDetailData summary with names, image and min/max price,
 * a list of options and a list of compare-price entries, plus code, message and a count. Options
 * are Parcelable so they can travel in Android Intents and Bundles, while compare-price entries
 * are Serializable instead. Both lists start out empty rather than null. compare_price_count is a
 * separate field, not derived from the list size.
 */
package com.CalsaRen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class BBDetailVo {

    public String code;
    public BBDetailData deal_detail;
    public ArrayList<BBOptionData> option_list = new ArrayList<>();
    public ArrayList<ComparePriceData> compare_price_list = new ArrayList<>();
    public String msg;
    public int compare_price_count;

    public static class BBDetailData {
        public String option_name;
        public int min_price;
        public int max_price;
        public String deal_name;
        public String img_url;
    }

    public static class BBOptionData implements Parcelable {
        public String mall_deal_id;
        public String mall_grp_id;
        public String option_name;

        public BBOptionData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mall_deal_id);
            dest.writeString(mall_grp_id);
            dest.writeString(option_name);
        }

        public BBOptionData(Parcel in) {
            mall_deal_id = in.readString();
            mall_grp_id = in.readString();
            option_name = in.readString();
        }

        /**
         * CREATOR is the static field Android looks up to rebuild BBOptionData instances and
         * arrays from a Parcel.
         */
        public static final Creator<BBOptionData> CREATOR = new Creator<BBOptionData>() {
            @Override
            public BBOptionData createFromParcel(Parcel source) {
                return new BBOptionData(source);
            }

            @Override
            public BBOptionData[] newArray(int size) {
                return new BBOptionData[size];
            }
        };
    }

    public static class ComparePriceData implements Serializable {
        /**
         * A fixed serialVersionUID keeps serialized entries readable across builds as long as the
         * field layout stays compatible.
         */
        private static final long serialVersionUID = -72285540602676912L;

        public String sid;
        public String shop_id;
        public String link_url;
        public String shop_name;
        public String delivery_value;
        public int price;
        public String deal_name;
        public String mall_product_id;
    }
}
