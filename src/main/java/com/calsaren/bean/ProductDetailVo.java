/*
 * Holds the response for one product's detail: a code, a message and a single PDealInfo that is
 * created with the object, so deal starts non-null. PDealInfo carries the raw values as public
 * fields, mostly strings and int flags, with bean-style accessors over some of them. Display
 * prices are built lazily: getPriceText and getNotOneTextPriceText create PriceText objects
 * through CurrencyFormatter on their first call and cache them, so the price fields must be set
 * before either is called. isDollar, isDealDeliveryFree and isDutyfree turn raw flag fields into
 * booleans.
 */
package com.CalsaRen.bean;

import com.CalsaRen.util.CurrencyFormatter;
import com.CalsaRen.util.PriceText;

import java.io.Serializable;

public class ProductDetailVo {

    /**
     * Created with the object, so getDealList and toString see a non-null deal unless this field
     * is reassigned; both use this same instance rather than a copy.
     */
    public PDealInfo deal = new PDealInfo();
    public String code;
    public String msg;

    /**
     * Despite its name, returns the single PDealInfo, not a collection; it is the live object, so
     * changes made through it change this response.
     */
    public PDealInfo getDealList() {
        return deal;
    }

    @Override
    public String toString() {
        // Prints deal through PDealInfo.toString, so the output also holds every field that method
        // lists.
        return "ProductDetailVo [code=" + code + ", deal=" + deal + ", msg=" + msg + "]";
    }


    /**
     * Serializable with a fixed serialVersionUID; both cached PriceText fields are transient, so a
     * deserialized copy has them null and rebuilds them on first use.
     */
    public static class PDealInfo implements Serializable {
        private static final long serialVersionUID = -7069678868570944800L;

        public String did, dealname, evt_txt, o_img_path, tn_img_file, aname;
        public String sid, cid, dutyfree_yn;
        public String edate_hhmiss;
        public String sdate_hhmiss, cdate_hhmiss;
        public String cpuse_edate_hhmiss;
        public String cpuse_sdate_hhmiss;
        public String dealer_name, cname;
        public String oid, poid, dealmemo;
        public String biddNo;
        /**
         * Prices and sales count are longs here, while setDcPrice and setNmPrice take an int that
         * is widened on assignment.
         */
        public long total_salecnt, dc_price, nm_price;
        public String shop_name, seat_cnt, area_count, departure_date, airport_name;
        /**
         * Flag-style values held as ints; they are stored as given and not range-checked in this
         * class.
         */
        public int interestyn, m_svcyn, deal_c_useyn;
        public String special_cm_msg;
        public String tel, ars_tel, cul_tel;
        public int soldoutyn;
        public int dc_ratio, bp;
        public String extra;

        public String onair_sdate_hhmiss, onair_edate_hhmiss, bbyn;

        public int bp_viewyn;
        public String bp_view_msg;
        public String deal_delivery_freeyn;

        public String deal_delivery_cg_cid;
        public String deal_special_cm_cg_cid;
        public String shoppingyn;
        public String a2a_ballon_msg;
        public String a2a_icon_url;
        public String a2a_a_url;
        public String a2a_i_url;
        public String sdid;//카테고리 딜 서브 아이디
        public int dc_view_ratio;
        public String dc_view_msg;

        public String a2a_pkg_name;

        public String a2a_google_url;

        public String a2a_tstore_url;

        public String a2a_naver_url;
        /**
         * Text form of the price, used in place of nm_price and dc_price when price_type is 2; see
         * getPriceText.
         */
        public String nm_dollar;

        public String video_url;
        public String mweb_url;
        public String cou_web_url;
        public String mweb_url_install;
        /**
         * Starts true for every new instance; nothing in this class changes it.
         */
        public boolean isAppInstalled = true;

        //상품상세 가격 정보
        public String coupon_price;
        public String deal_delivery_fee;
        public String lowest_price_msg;//최저가비교문구
        public int compare_price_count;//비교가제휴몰개수
        public int price_info_use_yn;//비교가 비교가격 영역 노출 여부
        public String cash_save_text;//제휴몰 혜택
        public String cash_save_price_text;//제휴몰 가격
        public String cash_save_type;//제휴몰 혜택 타입
        public String cash_save_colored_text;//제휴몰 혜택 칼라 문구

        /**
         * Defaults to 1, which takes the non-dollar branch in getPriceText; only the value 2 makes
         * isDollar return true.
         */
        public int price_type = 1;

        public String getAname() {
            return aname;
        }

        public void setAname(String aname) {
            this.aname = aname;
        }

        public String getAreaCount() {
            return area_count;
        }

        public void setAreaCount(String areaCount) {
            this.area_count = areaCount;
        }

        public int getBp() {
            return bp;
        }

        public void setBp(int bp) {
            this.bp = bp;
        }

        public String getCName() {
            return cname;
        }

        public void setCName(String cName) {
            this.cname = cName;
        }

        public String getCdate() {
            return cdate_hhmiss;
        }

        public void setCdate(String cdate_hhmiss) {
            this.cdate_hhmiss = cdate_hhmiss;
        }

        public long getDcPrice() {
            return dc_price;
        }

        /**
         * Takes an int although dc_price is a long, so values above Integer.MAX_VALUE can only be
         * set by writing the field directly.
         */
        public void setDcPrice(int dcPrice) {
            this.dc_price = dcPrice;
        }

        public int getDcRatio() {
            return dc_ratio;
        }

        public void setDcRatio(int dcRatio) {
            this.dc_ratio = dcRatio;
        }

        public int getDealCIseyn() {
            return deal_c_useyn;
        }

        public void setDealCIseyn(int dealCIseyn) {
            this.deal_c_useyn = dealCIseyn;
        }

        public String getDealName() {
            return dealname;
        }

        public void setDealName(String dealName) {
            this.dealname = dealName;
        }

        public String getDealerName() {
            return dealer_name;
        }

        public void setDealerName(String dealerName) {
            this.dealer_name = dealerName;
        }

        public String getDid() {
            return did;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public String getEdate() {
            return edate_hhmiss;
        }

        public void setEdate(String edate_hhmiss) {
            this.edate_hhmiss = edate_hhmiss;
        }

        public int getInterestyn() {
            return interestyn;
        }

        public void setInterestyn(int interestyn) {
            this.interestyn = interestyn;
        }

        public long getNmPrice() {
            return nm_price;
        }

        public void setNmPrice(int nmPrice) {
            this.nm_price = nmPrice;
        }

        public String getOImagePath() {
            return o_img_path;
        }

        public void setOImagePath(String oImagePath) {
            this.o_img_path = oImagePath;
        }

        public String getSdate() {
            return sdate_hhmiss;
        }

        public void setSdate(String sdate) {
            this.sdate_hhmiss = sdate;
        }

        public String getSpecialCmMsg() {
            return special_cm_msg;
        }

        public void setSpecialCmMsg(String specialCmMsg) {
            this.special_cm_msg = specialCmMsg;
        }

        public String getThumbNailFile() {
            return tn_img_file;
        }

        public void setThumbNailFile(String thumbNailFile) {
            this.tn_img_file = thumbNailFile;
        }

        public long getTotalSalecnt() {
            return total_salecnt;
        }

        public void setTotalSalecnt(long totalSalecnt) {
            this.total_salecnt = totalSalecnt;
        }

        /**
         * Public cache for getPriceText; setting it back to null makes the next call rebuild it
         * from the current price fields.
         */
        public transient PriceText priceText;

        /**
         * Separate cache for getNotOneTextPriceText, so the two price formats never overwrite each
         * other.
         */
        private transient PriceText notOneTextPriceText;

        /**
         * Built once on the first call from isDollar() and dc_price as decimal text, e.g. dc_price
         * 15000 is passed as "15000"; later calls return the cached object even if dc_price or
         * price_type has changed since.
         */
        public PriceText getNotOneTextPriceText() {
            if (notOneTextPriceText == null) {

                notOneTextPriceText = CurrencyFormatter.getCurrencyNotCurrencyUnit(isDollar(), String.valueOf(dc_price));
            }

            return notOneTextPriceText;
        }

        /**
         * For any price_type other than 2 passes the numeric nm_price and dc_price, otherwise the
         * nm_dollar string in both price positions. The result is cached, so later price changes
         * are not reflected until priceText is set to null.
         */
        public PriceText getPriceText() {
            if (priceText == null) {
                // price_type 2 is the dollar price type
                if (price_type != 2)
                    priceText = CurrencyFormatter.getCurrency(price_type, nm_price, dc_price);
                else {
                    priceText = CurrencyFormatter.getCurrency(price_type, nm_dollar, nm_dollar);
                }
            }

            return priceText;
        }

        public boolean isDollar() {
            return price_type == 2;
        }

        /**
         * True only for the exact string "1": null, empty and blank values fail the first two
         * checks, and " 1" passes the trim check but still fails equals because that comparison
         * uses the untrimmed value.
         */
        public boolean isDealDeliveryFree() {
            return deal_delivery_freeyn != null && deal_delivery_freeyn.trim().length() > 0 && deal_delivery_freeyn.equals("1");
        }

        /**
         * Same pattern as isDealDeliveryFree but matches only an exact uppercase "Y"; "y" or " Y"
         * give false.
         */
        public boolean isDutyfree() {
            return dutyfree_yn != null && dutyfree_yn.trim().length() > 0 && dutyfree_yn.equals("Y");
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        @Override
        public String toString() {
            // Leaves out fields such as nm_dollar, price_type, sid, dutyfree_yn and video_url, so
            // two instances with the same output may still differ.
            return "PDealInfo [did=" + did + ", dealname=" + dealname + ", bp=" + bp + ", bp_viewyn=" + bp_viewyn + ", bp_view_msg=" + bp_view_msg + ", dc_ratio=" + dc_ratio + ", nm_price=" + nm_price + ", dc_price=" + dc_price + ", total_salecnt="
                    + total_salecnt + ", special_cm_msg=" + special_cm_msg + ", deal_c_useyn=" + deal_c_useyn + ", cname=" + cname + ", dealer_name=" + dealer_name + ", cdate_hhmiss=" + cdate_hhmiss + ", sdate_hhmiss=" + sdate_hhmiss + ", edate_hhmiss="
                    + edate_hhmiss + ", cpuse_edate_hhmiss=" + cpuse_edate_hhmiss + ", cpuse_sdate_hhmiss=" + cpuse_sdate_hhmiss + ", o_img_path=" + o_img_path + ", tn_img_file=" + tn_img_file + ", aname=" + aname + ", area_count=" + area_count
                    + ", interestyn=" + interestyn + ", tel=" + tel + ", m_svcyn=" + m_svcyn + ", cid=" + cid + ", dc_view_ratio=" + dc_view_ratio + ", dc_view_msg=" + dc_view_msg + ", deal_delivery_cg_cid=" + deal_delivery_cg_cid + ", deal_special_cm_cg_cid="
                    + deal_special_cm_cg_cid + ", shoppingyn=" + shoppingyn + ", a2a_ballon_msg=" + a2a_ballon_msg + ", a2a_icon_url=" + a2a_icon_url + ", a2a_a_url=" + a2a_a_url + ", a2a_i_url=" + a2a_i_url + ", dealmemo=" + dealmemo
                    + ", a2a_pkg_name=" + a2a_pkg_name + ", a2a_google_url=" + a2a_google_url + ", a2a_tstore_url=" + a2a_tstore_url + ", a2a_naver_url=" + a2a_naver_url + ", sdid=" + sdid + ", soldoutyn=" + soldoutyn + ", mweb_url=" + mweb_url + ", mweb_url_install="
                    + mweb_url_install + ", isAppInstalled=" + isAppInstalled + ", coupon_price=" + coupon_price + ", deal_delivery_fee=" + deal_delivery_fee + ", lowest_price_msg=" + lowest_price_msg + ", compare_price_count=" + compare_price_count + ", price_info_use_yn=" + price_info_use_yn + ", cash_save_text="
                    + cash_save_text + ", cash_save_price_text=" + cash_save_price_text + ", cash_save_type="+ cash_save_type +"]";
        }


    }
}
