/*
 * Category list response for style shops, holding two lists of StyleShopCategory nodes. Each node
 * can hold child categories in cate_list, which forms a tree. Nodes implement Parcelable so they
 * can travel in Android bundles and intents. writeToParcel and the Parcel constructor must stay in
 * step, and CREATOR is the hook Android uses to rebuild nodes.
 */
package com.CalsaRen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StyleShopCateVo {
    public ArrayList<StyleShopCategory> main_cate_list;
    public ArrayList<StyleShopCategory> shop_cate_list;

    public String code;
    public String msg;

    public static class StyleShopCategory implements Parcelable {
        public String cid;
        public String cname;
        public String img_path;
        public String img_name;
        public String view_type;
        public String oneDepth;
        public String twoDepth;
        public ArrayList<StyleShopCategory> cate_list;

        public StyleShopCategory() {
        }

        /**
         * Convenience constructor that sets all seven string fields; cate_list stays null.
         */
        public StyleShopCategory(
                String cid, String cname, String img_path, String img_name,
                String view_type, String oneDepth, String twoDepth) {
            this.cid = cid;
            this.cname = cname;
            this.img_path = img_path;
            this.img_name = img_name;
            this.view_type = view_type;
            this.oneDepth = oneDepth;
            this.twoDepth = twoDepth;

        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no special objects such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel values are read back by position, so these seven strings must be written in
            // the same order the Parcel constructor reads them.
            dest.writeString(this.cid);
            dest.writeString(this.cname);
            dest.writeString(this.img_path);
            dest.writeString(this.img_name);
            dest.writeString(this.view_type);
            dest.writeString(this.oneDepth);
            dest.writeString(this.twoDepth);
        }

        protected StyleShopCategory(Parcel in) {
            this.cid = in.readString();
            this.cname = in.readString();
            this.img_path = in.readString();
            this.img_name = in.readString();
            this.view_type = in.readString();
            this.oneDepth = in.readString();
            this.twoDepth = in.readString();
        }

        public static final Creator<StyleShopCategory> CREATOR = new Creator<StyleShopCategory>() {
            @Override
            public StyleShopCategory createFromParcel(Parcel source) {
                return new StyleShopCategory(source);
            }

            @Override
            public StyleShopCategory[] newArray(int size) {
                // Returns an array of nulls, sized for the framework to fill.
                return new StyleShopCategory[size];
            }
        };
    }
}
