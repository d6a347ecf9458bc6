/*
 * Holds a style shop result: a result code and message, titles, Y/N flag strings, and lists of
 * nested row types for styles, categories, deals, hash tags, themes and shops. Most nested types
 * are Parcelable, and each one's Parcel constructor must read fields in the same order and types
 * that its writer uses. Deal and theme rows share StyleShopParent, whose image and shop accessors
 * return null unless a subclass builds a URL from a path and name pair through ImageUtil.
 * StyleShopDeal also builds a PriceText on first request and keeps it.
 */
package com.CalsaRen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.CalsaRen.base.BaseRow;
import com.CalsaRen.price.PriceText;
import com.CalsaRen.price.PriceTextFactory;
import com.CalsaRen.util.ImageUtil;

import java.util.ArrayList;

public class StyleShopVo extends BaseRow {

    public String code; // 결과 코드
    public String msg;
    public String page_title;
    public String shop_style_title; //"스타일샵 타이틀"
    public String tag_title;
    public String deal_cnt;
    public String is_top_position;
    public String more_view_btn_yn; // "상품 더보기 버튼 유무 Y / N"
    public String is_sale_new; // 기획전 New 베지 사용 유무 Y / N
    public ArrayList<ShopStyle> shop_style_list;
    public ArrayList<StyleShopCategory> cate_list;
    public ArrayList<StyleShopDeal> deal_list;
    public ArrayList<StyleShopHashTag> tag_list;
    public ArrayList<StyleShopRestrictedDeal> restricted_list;
    public ArrayList<StyleShopLargeDeal> large_deal_list;
    public ArrayList<StyleShopTheme> theme_list;

    // 탭 순서 정보
    public ArrayList<String> menu_order;

    public boolean isDataInit = false;

    public static class ShopStyle implements Parcelable {
        public String cid;
        public String cname;

        public ShopStyle() {
        }

        /**
         * Reads cid then cname, the same order writeToParcel writes them; swapping either side
         * would silently exchange the two values on a round trip.
         */
        public ShopStyle(Parcel p) {
            cid = p.readString();
            cname = p.readString();
        }

        public static final Creator<ShopStyle> CREATOR = new Creator<ShopStyle>() {
            @Override
            public ShopStyle createFromParcel(Parcel in) {
                return new ShopStyle(in);
            }

            @Override
            public ShopStyle[] newArray(int size) {
                return new ShopStyle[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cid);
            dest.writeString(cname);
        }
    }

    public static class StyleShopCategory implements Parcelable {
        public String cid;
        public String cname;
        public String img_path;
        public String img_name;
        public String view_type;

        /**
         * Only a Parcel constructor exists and it is protected, so outside code gets instances
         * through CREATOR; the five strings are read in the order writeToParcel writes them.
         */
        protected StyleShopCategory(Parcel in) {
            cid = in.readString();
            cname = in.readString();
            img_path = in.readString();
            img_name = in.readString();
            view_type = in.readString();
        }

        public static final Creator<StyleShopCategory> CREATOR = new Creator<StyleShopCategory>() {
            @Override
            public StyleShopCategory createFromParcel(Parcel in) {
                return new StyleShopCategory(in);
            }

            @Override
            public StyleShopCategory[] newArray(int size) {
                return new StyleShopCategory[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cid);
            dest.writeString(cname);
            dest.writeString(img_path);
            dest.writeString(img_name);
            dest.writeString(view_type);
        }
    }

    /**
     * Adds no fields; its own CREATOR means unparcelled items come back as StyleShopLargeDeal
     * rather than StyleShopDeal, while the field reading is delegated to StyleShopDeal's Parcel
     * constructor.
     */
    public static class StyleShopLargeDeal extends StyleShopDeal {

        public StyleShopLargeDeal() {
        }

        public StyleShopLargeDeal(Parcel in) {
            super(in);
        }

        public static final Parcelable.Creator<StyleShopLargeDeal> CREATOR = new Parcelable.Creator<StyleShopLargeDeal>() {
            @Override
            public StyleShopLargeDeal createFromParcel(Parcel in) {
                return new StyleShopLargeDeal(in);
            }

            @Override
            public StyleShopLargeDeal[] newArray(int size) {
                return new StyleShopLargeDeal[size];
            }
        };
    }

    /**
     * Declares no constructor or CREATOR, so instances come only from StyleShopDeal's public
     * no-argument constructor.
     */
    public static class StyleShopRestrictedDeal extends StyleShopDeal {
    }

    public static class StyleShopDeal extends StyleShopParent {
        public String did;
        public String cid; // 카테고리 id
        public String sid; // 쇼핑몰 id
        public String account_id; // 판매자 id
        public String dealname;
        public String img_path;
        public String img_name;
        public int dc_price;		    // 할인가격
        /**
         * Defaults to 1, so any deal not explicitly set to 2 takes the dc_price branch of
         * getPriceText.
         */
        public int price_type = 1; // 가격 타입
        public String mweb_url;
        public String shop_name;
        public String cur_rank;
        public String turn_no;
        public String nm_dollar; // 외국 상품 가격($)
        public String fix_location_rank; // 실시간 인기 상품 고정 위치
        public String shop_img_path;
        public String shop_img_name;
        public String shopsName; // 판매사 한글 이름
        public String best_yn; // 카테고리 TOP 상품 노출 Y / N

        /**
         * Reads nineteen values in a fixed order that differs from the field declarations:
         * account_id first, dc_price as the eighth value and an int, price_type as the thirteenth
         * and an int, best_yn last. Whatever wrote the parcel must use exactly this order and
         * these types, or every later field shifts.
         */
        protected StyleShopDeal(Parcel in) {
            account_id = in.readString();
            did = in.readString();
            sid = in.readString();
            cid = in.readString();
            dealname = in.readString();
            img_path = in.readString();
            img_name = in.readString();
            dc_price = in.readInt();
            mweb_url = in.readString();
            shop_name = in.readString();
            cur_rank = in.readString();
            turn_no = in.readString();
            price_type = in.readInt();
            nm_dollar = in.readString();
            fix_location_rank = in.readString();
            shop_img_path = in.readString();
            shop_img_name = in.readString();
            shopsName = in.readString();
            best_yn = in.readString();
        }

        public StyleShopDeal() {
        }

        /**
         * Combines img_path and img_name into one URL through ImageUtil; getShopImage below does
         * the same with the shop logo pair.
         */
        @Override
        public String getImage() {
            return ImageUtil.getImageUrl(img_path, img_name);
        }

        @Override
        public String getShopName() {
            return shop_name;
        }

        @Override
        public String getShopImage() {
            return ImageUtil.getImageUrl(shop_img_path, shop_img_name);
        }

        /**
         * Transient so Java serialization skips the cached object; it is filled lazily by
         * getPriceText.
         */
        public transient PriceText priceText;
        /**
         * Built once and then reused: with price_type 2 and nm_dollar "$ 9.21" both arguments are
         * that string; with price_type 1 and dc_price 8000 it calls create(1, 8000, 8000). Later
         * changes to price_type, dc_price or nm_dollar are not reflected until priceText is set
         * back to null.
         */
        public PriceText getPriceText() {
            if (priceText == null) {
                switch (price_type) {
                    case 2: // 외국 상품 가격($)
                        priceText = PriceTextFactory.create(price_type, nm_dollar, nm_dollar);
                        break;
                    default:
                        priceText = PriceTextFactory.create(price_type, dc_price, dc_price);
                        break;
                }
            }
            return priceText;
        }

    }

    /**
     * Common base for deal and theme rows, so callers can ask either kind for an image, shop image
     * and shop name; each accessor returns null here until a subclass overrides it.
     */
    public static class StyleShopParent extends BaseRow {
        public int real_turn_no; //   실제 탭의 index값
        public String getImage() {
            return null;
        }

        public String getShopImage() {
            return null;
        }

        public String getShopName() {
            return null;
        }
    }

    /**
     * Overrides only getImage, so getShopImage and getShopName on a theme still return null from
     * StyleShopParent.
     */
    public static class StyleShopTheme extends StyleShopParent {
        public String soho_theme_key; // 슈퍼소호 테마 키값
        public int page_no;
        public int turn_no;
        public String m_imgpath;
        public String m_img_name;

        public StyleShopTheme() {
        }

        /**
         * Reads the theme key, then page_no and turn_no as ints, then the two image strings, in
         * that fixed order.
         */
        public StyleShopTheme(Parcel in) {
            soho_theme_key = in.readString();
            page_no = in.readInt();
            turn_no = in.readInt();
            m_imgpath = in.readString();
            m_img_name = in.readString();
        }

        @Override
        public String getImage() {
            return ImageUtil.getImageUrl(m_imgpath, m_img_name);
        }

        public static final Parcelable.Creator<StyleShopTheme> CREATOR = new Parcelable.Creator<StyleShopTheme>() {
            @Override
            public StyleShopTheme createFromParcel(Parcel in) {
                return new StyleShopTheme(in);
            }

            @Override
            public StyleShopTheme[] newArray(int size) {
                return new StyleShopTheme[size];
            }
        };
    }

    /**
     * Keeps two forms of each tag: getHashTag returns the display name, while getSearchTagName
     * returns the value used for searching. Both fields are private and are set here only by the
     * Parcel constructor.
     */
    public static class StyleShopHashTag implements Parcelable {
        private String search_tag_name; // 검색 시 사용할 해시태그 매칭 value
        private String display_tag_name; // UI 단에서 노출 할 해시태그 매칭 value
        public String is_hot; // 핫 태그 인 경우 붉은 글씨로 노출. 1 : 핫 태그 / 0 : 일반 태그;

        public StyleShopHashTag(Parcel in) {
            search_tag_name = in.readString();
            display_tag_name = in.readString();
            is_hot = in.readString();
        }

        public String getHashTag(){
            return display_tag_name;
        }

        public String getSearchTagName(){
            return search_tag_name;
        }

        public static final Creator<StyleShopHashTag> CREATOR = new Creator<StyleShopHashTag>() {
            @Override
            public StyleShopHashTag createFromParcel(Parcel in) {
                return new StyleShopHashTag(in);
            }

            @Override
            public StyleShopHashTag[] newArray(int size) {
                return new StyleShopHashTag[size];
            }
        };


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(search_tag_name);
            dest.writeString(display_tag_name);
            dest.writeString(is_hot);
        }

        /**
         * True only for the exact string "1"; null, "0" or " 1" all give false.
         */
        public boolean isHot(){
            boolean isValidate = false;

            if("1".equals(is_hot)){
                isValidate = true;
            }

            return isValidate;
        }
    }

    /**
     * One shop entry, with the logo and the background image each built from its own path and name
     * pair.
     */
    public static class StyleShopList implements Parcelable {
        public String sid; // 쇼핑몰 id
        public String name; // 쇼핑몰 이름
        private String img_path;  // 쇼핑몰 로고 이미지
        private String img_name;  // 쇼핑몰 로고 이미지
        private String background_img_path; // 쇼핑몰 배경 이미지
        private String background_img_name; // 쇼핑몰 배경 이미지
        public String shop_url; // 쇼핑몰 url
        public String highlight_yn; // 등록 쇼핑몰 중 강조 쇼핑몰인지 여부 값 (Y or N)

        public StyleShopList() {
        }

        /**
         * Reads the eight strings in the same order writeToParcel writes them.
         */
        public StyleShopList(Parcel in) { // 생성자
            sid = in.readString();
            name = in.readString();
            img_path = in.readString();
            img_name = in.readString();
            background_img_path = in.readString();
            background_img_name = in.readString();
            shop_url = in.readString();
            highlight_yn = in.readString();
        }

        public String getShopImage(){
            return ImageUtil.getImageUrl(img_path, img_name);
        }

        public String getShopBackgorundImage(){
            return ImageUtil.getImageUrl(background_img_path, background_img_name);
        }


        public static final Parcelable.Creator<StyleShopList> CREATOR = new Parcelable.Creator<StyleShopList>(){ // 객체를 만드는 객체 설정

            @Override
            public StyleShopList createFromParcel(Parcel source) {
                return new StyleShopList(source);
            }

            @Override
            public StyleShopList[] newArray(int size) {
                return new StyleShopList[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(sid);
            dest.writeString(name);
            dest.writeString(img_path);
            dest.writeString(img_name);
            dest.writeString(background_img_path);
            dest.writeString(background_img_name);
            dest.writeString(shop_url);
            dest.writeString(highlight_yn);
        }
    }
}
