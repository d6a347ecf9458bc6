/*
 * Coupon list response whose coupons can be passed between Android components as Parcelables. Each
 * SaleCoupon writes its ten string fields to a Parcel, and its Parcel constructor reads them back
 * in the same order. startIdx and isLast are paging fields kept alongside the server fields; no
 * method here sets them.
 */
package com.CalsaRen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SaleCouponVo {
    public String code;
    public String msg;
    public String coupon_title;
    public String coupon_count;
    public ArrayList<SaleCoupon> coupon_list;

    //추가필드
    public int startIdx = 0;
    public boolean isLast = false;

    public static class SaleCoupon implements Parcelable {
        public String shop_name;// 상점명
        public String memo; // 메모
        public String img_path; // 이미지 경로
        public String img_name; // 이미지명
        public String price_text; // 가격
        public String price_type; // 가격구분(""=> 원 마켓에 따라 다른 단위, 2 => 넴)
        public String coupon_id; // 쿠폰 아이디
        public String end_date; // 사용종료기간
        public String url; //연결 할 쇼핑몰 url주소
        public String sid; // sid

        /**
         * Lets Parcel-based APIs rebuild single coupons and arrays of them through the protected
         * Parcel constructor.
         */
        public static final Creator<SaleCoupon> CREATOR = new Creator<SaleCoupon>() {
            public SaleCoupon createFromParcel(Parcel in) {
                return new SaleCoupon(in);
            }

            public SaleCoupon[] newArray(int size) {
                return new SaleCoupon[size];
            }
        };

        /**
         * Reads in exactly the order writeToParcel writes. Adding or reordering a field on one
         * side only shifts every later value into the wrong field.
         */
        protected SaleCoupon(Parcel in) {
            shop_name = in.readString();
            memo = in.readString();
            img_path = in.readString();
            img_name = in.readString();
            price_text = in.readString();
            price_type = in.readString();
            coupon_id = in.readString();
            end_date = in.readString();
            url = in.readString();
            sid = in.readString();
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds only strings and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(shop_name);
            dest.writeString(memo);
            dest.writeString(img_path);
            dest.writeString(img_name);
            dest.writeString(price_text);
            dest.writeString(price_type);
            dest.writeString(coupon_id);
            dest.writeString(end_date);
            dest.writeString(url);
            dest.writeString(sid);
        }
    }

}
