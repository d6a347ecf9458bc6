/*
 * Response model with a status code and message, two MemberInfo fields, invite, install, event and
 * campaign point sections, and best product and category lists. The section classes are
 * Serializable. The list element classes are Parcelable: each writes its string fields to a Parcel
 * in a fixed order, and its Parcel constructor reads them back in that same order, so the two must
 * change together. Each CREATOR rebuilds an element through that constructor and allocates arrays
 * of the element type.
 */
package com.calsaren.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class PointVo {
    public String code;
    public String msg;
    public String slide_useyn;
    public MemberInfo member_info;
    public FriendInviteInfo friend_invite_info;
    public InstallInfo install;
    public EventInfo event;
    public CampaignInfo campaign;
    public MemberInfo prev_guest_info;
    public ArrayList<BestStoreList> best_product_list;
    public ArrayList<BestStoreList> best_category_list;

    public static class FriendInviteInfo implements Serializable {
        public String friend_invite_use_yn;
        public String friend_invite_info_txt;
    }

    public static class InstallInfo implements Serializable {
        public String point_value;
        public String point_list_name;
        public String point_list_count;
        public ArrayList<InstallPointList> point_list;
    }

    public static class EventInfo implements Serializable {
        public String point_value;
        public String point_list_name;
        public ArrayList<PointList> point_list;
    }

    public static class CampaignInfo implements Serializable {
        public String point_value;
        public String point_list_name;
    }

    /**
     * One entry type serves both the product list and the category list, and every product_* and
     * cate_* field is written whichever kind the entry is.
     */
    public static class BestStoreList implements Parcelable {
        public String product_id;
        public String product_name;
        public String product_point;
        public String product_img_path;
        public String cate_cid;
        public String cate_cname;
        public String cate_img_path;

        /**
         * No file descriptors are written, so the content flags are 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the seven strings in the order the Parcel constructor reads them; a null string
         * comes back as null.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.product_id);
            parcel.writeString(this.product_name);
            parcel.writeString(this.product_point);
            parcel.writeString(this.product_img_path);
            parcel.writeString(this.cate_cid);
            parcel.writeString(this.cate_cname);
            parcel.writeString(this.cate_img_path);
        }

        /**
         * Reads fields in exactly the order writeToParcel wrote them, so a new field must go in at
         * the same spot in both methods.
         */
        protected BestStoreList(Parcel parcel) {
            product_id = parcel.readString();
            product_name = parcel.readString();
            product_point = parcel.readString();
            product_img_path = parcel.readString();
            cate_cid = parcel.readString();
            cate_cname = parcel.readString();
            cate_img_path = parcel.readString();
        }

        /**
         * newArray only allocates the array and leaves every slot null.
         */
        public static final Creator<BestStoreList> CREATOR = new Creator<BestStoreList>() {
            @Override
            public BestStoreList createFromParcel(Parcel in) {
                return new BestStoreList(in);
            }

            @Override
            public BestStoreList[] newArray(int size) {
                return new BestStoreList[size];
            }
        };
    }

    // 설치 포인트 리스트
    public static class InstallPointList implements Parcelable {
        public String point;
        public String point_name;

        /**
         * Lets an entry be created without a Parcel; both fields stay null.
         */
        public InstallPointList() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Uses the same two-field order as PointList, and the constructor below reads it back.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.point);
            parcel.writeString(this.point_name);
        }

        protected InstallPointList(Parcel parcel) {
            point = parcel.readString();
            point_name = parcel.readString();
        }

        public static final Creator<InstallPointList> CREATOR = new Creator<InstallPointList>() {
            @Override
            public InstallPointList createFromParcel(Parcel in) {
                return new InstallPointList(in);
            }

            @Override
            public InstallPointList[] newArray(int size) {
                return new InstallPointList[size];
            }
        };
    }

    /**
     * Same fields and parcel layout as InstallPointList, but its only constructor takes a Parcel.
     */
    public static class PointList implements Parcelable {
        public String point;
        public String point_name;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.point);
            parcel.writeString(this.point_name);
        }

        protected PointList(Parcel parcel) {
            point = parcel.readString();
            point_name = parcel.readString();
        }

        public static final Creator<PointList> CREATOR = new Creator<PointList>() {
            @Override
            public PointList createFromParcel(Parcel in) {
                return new PointList(in);
            }

            @Override
            public PointList[] newArray(int size) {
                return new PointList[size];
            }
        };
    }
}
