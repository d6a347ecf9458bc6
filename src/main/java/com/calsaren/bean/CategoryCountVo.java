/*
 * Holds a status, a total count and a list of Category entries. Each Category can cross an Android
 * Parcel by writing four fields in a fixed order that its Parcel constructor reads back in the
 * same order. Category equality and hashing depend only on cid.
 */
package com.CalsaRen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryCountVo implements Serializable {

    public String code;
    public String msg;
    public int total_count;
    /**
     * Created empty, so it is non-null until something reassigns it.
     */
    public ArrayList<Category> filter_list = new ArrayList<>();

    public static class Category implements Parcelable {
        public String cid;
        public long count;
        /**
         * Kept as an int flag rather than a boolean, and parcelled with writeInt.
         */
        public int hasChild;
        public String cname;

        public Category() {
        }

        public Category(String cid, long count, String cname, int hasChild) {
            this.cid = cid;
            this.count = count;
            this.cname = cname;
            this.hasChild = hasChild;
        }

        /**
         * Compares cid only, and two null cids count as equal. Example: ("1", count 5) equals
         * ("1", count 9), because count, cname and hasChild are ignored.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Category) {
                String other = ((Category) obj).cid;
                return cid == null ? other == null : cid.equals(other);
            }
            return false;
        }

        @Override
        public int hashCode() {
            return cid == null ? 0 : cid.hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cid);
            dest.writeLong(count);
            dest.writeString(cname);
            dest.writeInt(hasChild);
        }

        /**
         * Reads back in the exact order writeToParcel writes.
         */
        protected Category(Parcel in) {
            cid = in.readString();
            count = in.readLong();
            cname = in.readString();
            hasChild = in.readInt();
        }

        public static final Creator<Category> CREATOR = new Creator<Category>() {
            @Override
            public Category createFromParcel(Parcel in) {
                return new Category(in);
            }

            @Override
            public Category[] newArray(int size) {
                return new Category[size];
            }
        };
    }
}
