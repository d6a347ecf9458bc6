package com.CalsaRen.bean;

import java.util.ArrayList;

/**
 * Shop groups, each with a title and its own shop list.
 */
public class SamplePurchaseShopListVo {

    public String code;
    public String msg;
    public ArrayList<PurchaseShopList> purchase_shop_list;

    /**
     * One titled group. Its svc_yn, enable_msg and disable_msg stay raw strings; nothing here
     * turns them into booleans.
     */
    public static class PurchaseShopList {
        public String title;
        /**
         * ShopList here resolves to the nested class below, which shadows the package-level
         * ShopList.
         */
        public ArrayList<ShopList> shop_list;

        public static class ShopList {
            public String purchase_shop_type_cg_cid; //구매처 유형코드
            public String sid; //상점
            public String sname; //상점명
            public String enable_img_path; //활성화 url
            public String enable_img_name; //활성화 이미지명
            public String disable_img_path; //비활성화 url
            public String disable_img_name; //비활성화 이미지명
            public String customer_phone;
            public String join_url; //회원가입 페이지 url
            public String search_id_url; //아이디 찾기 페이지 url
            public String search_pw_url; //비밀번호 찾기 페이지 url
            public String redirect_after_login_yn; //로그인 후 리다이렉션 여부
            public String svc_yn;
            public String enable_msg;
            public String disable_msg;
            public String delivery_url; //배송조회 페이지 url
            public int sort; //정렬 순서
        }
    }

}
