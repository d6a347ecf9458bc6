/*
 * Response for a theme detail screen with title, content, background image, category and filter
 * lists and a deal list, plus row classes that wrap those parts for an adapter. setThemeDetailInfo
 * copies the top-level title, content and image fields into detail_info, creating it if absent, so
 * it must run after the response is filled and again if those fields change. CateList, FilterList
 * and ThemeDetailInfo are Parcelable, each writing its strings in the order its Parcel constructor
 * reads them. The row classes fix view types 2 to 5 in their no-argument constructors.
 */
package com.CalsaRen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.CalsaRen.base.BaseItem;

import java.util.ArrayList;

public class BestThemeDetailVo {

    /**
     * common params
     */
    public String code;			// 메시지 코드
    public String msg;			// 메시지 한줄
    public String deal_cnt;
    public String title;
    public String theme_type;
    public String content;
    public String background_img_path;
    public String background_img_name;
    public ArrayList<CateList> cate_list;
    public ArrayList<FilterList> filter_list;
    public ArrayList<ProductDeal> deal_list;
    public String deal_title;

    /**
     * Inner Params
     */
    public ThemeDetailInfo detail_info;

    /**
     * Overwrites all four fields of an existing detail_info; a repeat call reuses the same object
     * instead of making a new one.
     */
    public void setThemeDetailInfo() {
        if (null == this.detail_info)
            this.detail_info = new ThemeDetailInfo();

        this.detail_info.title = this.title;
        this.detail_info.content = this.content;
        this.detail_info.background_img_path = this.background_img_path;
        this.detail_info.background_img_name = this.background_img_name;
    }

    /**
     * Inner conditionParams
     */
    public static class CateList implements Parcelable {
        public String cid;
        public String cname;

        /**
         * The only constructor reads from a Parcel; its read order, cid then cname, must match
         * writeToParcel.
         */
        protected CateList(Parcel in) {
            cid = in.readString();
            cname = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cid);
            dest.writeString(cname);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CateList> CREATOR = new Creator<CateList>() {
            @Override
            public CateList createFromParcel(Parcel in) {
                return new CateList(in);
            }

            @Override
            public CateList[] newArray(int size) {
                return new CateList[size];
            }
        };
    }

    public static class FilterList implements Parcelable {
        public String fd_name;
        public String fd_code;

        /**
         * Reads fd_name then fd_code, the order writeToParcel writes them; changing one side alone
         * would swap the values.
         */
        protected FilterList(Parcel in) {
            fd_name = in.readString();
            fd_code = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(fd_name);
            dest.writeString(fd_code);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FilterList> CREATOR = new Creator<FilterList>() {
            @Override
            public FilterList createFromParcel(Parcel in) {
                return new FilterList(in);
            }

            @Override
            public FilterList[] newArray(int size) {
                return new FilterList[size];
            }
        };
    }

    public static class ThemeDetailInfo implements Parcelable {

        public String title;
        public String content;
        public String background_img_path;
        public String background_img_name;

        public ThemeDetailInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Four strings written in the exact order the Parcel constructor reads them back.
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(background_img_path);
            dest.writeString(background_img_name);
        }

        protected ThemeDetailInfo(Parcel in) {
            title = in.readString();
            content = in.readString();
            background_img_path = in.readString();
            background_img_name = in.readString();
        }

        public static final Creator<ThemeDetailInfo> CREATOR = new Creator<ThemeDetailInfo>() {
            @Override
            public ThemeDetailInfo createFromParcel(Parcel in) {
                return new ThemeDetailInfo(in);
            }

            @Override
            public ThemeDetailInfo[] newArray(int size) {
                return new ThemeDetailInfo[size];
            }
        };
    }

    /**
     * Adapter Interface
     */
    public static class ThemeDetailInfoRow extends BaseItem {
        /**
         * Row wrapping the theme detail info for the adapter; view type 2.
         */
        public ThemeDetailInfo themeDetailInfo;

        public ThemeDetailInfoRow() {
            super();
            viewType = 2;
        }
    }

    public static class FilterListRow extends BaseItem {
        /**
         * Row holding the filter list; view type 4.
         */
        public ArrayList<FilterList> filterLists;

        public FilterListRow() {
            super();
            viewType = 4;
        }
    }

    public static class CateListRow extends BaseItem {
        /**
         * Row holding the category list; view type 3.
         */
        public ArrayList<CateList> cateLists;

        public CateListRow() {
            super();
            viewType = 3;
        }
    }

    public static class DealListRow extends BaseItem {
        /**
         * Row wrapping one deal; view type 5 unless the int constructor is used.
         */
        public ProductListVo.DealInfo dealitem;

        public DealListRow() {
            super();
            viewType = 5;
        }

        /**
         * Sets viewType after BaseItem's implicit no-argument constructor runs, so it replaces
         * whatever default that constructor set.
         */
        public DealListRow(int viewType) {
        	this.viewType = viewType;
		}
    }
}
