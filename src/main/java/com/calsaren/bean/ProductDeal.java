/*
 * Product deal row that carries server fields, mostly as strings, and exposes them as typed checks
 * and formatted values. Flag fields are read as "Y" strings, some case-insensitively. Count-like
 * strings such as point or bp count as set only when they are non-empty and not zero. Price text
 * is built lazily from dc_price, in dollar form or not depending on is_dollar, and two getters
 * share one cached field for it. Equality goes by did, or by mall_deal_id when did is empty.
 */
package com.CalsaRen.bean;

import android.text.TextUtils;

import com.CalsaRen.base.BaseItem;
import com.CalsaRen.util.CurrencyFormatter;
import com.CalsaRen.util.PriceText;

import java.util.ArrayList;

public class ProductDeal extends BaseItem implements AppToAppItem {
    public String did;
    public String mall_deal_id;
    public String deal_name;
    public String dc_msg;
    public int like_count;
    public int mall_type;
    public String like_yn;
    public String hot_yn;
    public String deal_c_useyn;
    public String deal_text;
    public String dc_price;
    public String dc_ratio;
    public String sid;
    public String shop_name;
    public String oid;
    public String bbyn;
    public String biddNo;
    public String img_url;
    public String mweb_url;
    public boolean isBbDeal;
    public String free_delivery_yn;
    public String point;
    public String point_num;
    public String bp;
    public boolean isHotClickDeal;
    public String sold_out_yn;
    public String distance_text;
    public String keyword_type;
    public String mall_grp_id;
    public String simple_pay_arr;
    public String popuplar_yn;
    public String apptoapp_yn;
    public String apptoapp_text;
    public String apptoapp_text_color;
    public String apptoapp_button_color;
    public String change_rank;
    public String change_type;
    public String demo_color;
    public String apptoapp_scheme;
    public String apptoapp_package; // 앱투앱 패키지명
    public String cash_save_text;
    public String cash_save_colored_text;

    public ArrayList<String> hashtag; // 해시태그
    public int hashtagCount = -1;


    public ArrayList<String> spec;
    public int specCount = -1;

    public String eventDesc;
    public String card_price; // 카드가격
    public String card_name;

    public int like_status = 100;

    public UserField field_1;
    public ProductField field_2;

    public String is_smartclick;
    public String impression_log_url;
    public String click_log_url;
    public String big_img_yn;

    public transient PriceText priceText;
    public boolean isSendEpLog = false;
    public String is_dollar; // 달러 상품 Flag



    /**
     * Only this object's ids decide the branch: when did is set, another deal with a null did is
     * unequal, and when both ids are empty even the same object is unequal. Objects that are not a
     * ProductDeal fall back to BaseItem's equals.
     */
    public boolean equals(Object object) {
        if (object instanceof ProductDeal) {
            if (!TextUtils.isEmpty(did)) {
                return did.equals(((ProductDeal) object).did);
            } else if (!TextUtils.isEmpty(mall_deal_id)) {
                return mall_deal_id.equals(((ProductDeal) object).mall_deal_id);
            }
            return false;
        }
        return super.equals(object);
    }

    @Override
    public String getAppToAppPackage() {
        return apptoapp_package;
    }

    @Override
    public String getAppToAppScheme() {
        return apptoapp_scheme;
    }

    /**
     * Joins the two parts with a space as they are, so a null part appears as the text null;
     * isCardPrice tells whether both parts are set.
     */
    public String getCardPrice() {
        return card_name + " " + card_price;
    }

    /**
     * Strips every minus sign, so "-3" gives "3"; a null or empty value gives an empty string.
     */
    public String getChangeRank() {
        return !TextUtils.isEmpty(change_rank) ? change_rank.replaceAll("-", "") : "";
    }

    /**
     * Shares the priceText cache with getPriceText, so whichever of the two runs first decides the
     * text that both return until priceText is reset.
     */
    public PriceText getNotOneTextPriceText() {
        // 하나의 text로 만들지 않을 경우 사용
        if (priceText == null) {
            priceText = CurrencyFormatter.getCurrencyNotCurrencyUnit(isDollar(), dc_price);
        }
        return priceText;
    }

    public PriceText getPriceText() {
        if (priceText == null) {
            priceText = CurrencyFormatter.getCurrency(isDollar(), dc_price);
        }
        return priceText;
    }

    /**
     * All three conditions must hold: apptoapp_yn is exactly "Y", case-sensitive, and both the
     * scheme and the package are non-empty.
     */
    @Override
    public boolean isAppToAppAvailable() {
        return "Y".equals(apptoapp_yn) && !TextUtils.isEmpty(apptoapp_scheme) && !TextUtils.isEmpty(apptoapp_package);
    }

    public boolean isBbDeal() {
        return isBbDeal;
    }

    /**
     * Counts as set unless it is empty or exactly "0"; "0.0" or " 0" still count.
     */
    public boolean isBp() {
        return !TextUtils.isEmpty(bp) && !"0".equals(bp);
    }

    public boolean isCardPrice() {
        return !TextUtils.isEmpty(card_name) && !TextUtils.isEmpty(card_price);
    }

    public boolean isDealCUseyn() {
        return "Y".equals(deal_c_useyn);
    }

    /**
     * Case-insensitive, so "y" counts, unlike hot_yn or like_yn, which must be exactly "Y".
     */
    public boolean isDollar() {
        return !TextUtils.isEmpty(is_dollar) && "Y".equals(is_dollar.toUpperCase());
    }

    public boolean isEpClkSendLog() {
        return "Y".equals(is_smartclick) && !TextUtils.isEmpty(click_log_url);
    }

    /**
     * Turns false once isSendEpLog is true; nothing in this class sets that flag.
     */
    public boolean isEpImpSendLog() {
        return "Y".equals(is_smartclick) && !TextUtils.isEmpty(impression_log_url) && !isSendEpLog;
    }

    public boolean isFreeDelivery() {
        return !TextUtils.isEmpty(free_delivery_yn) && "Y".equals(free_delivery_yn.toUpperCase());
    }

    public boolean isHotClickDeal() {
        return isHotClickDeal;
    }

    public boolean isHotYn() {
        return "Y".equals(hot_yn);
    }

    public boolean isLikeCount() {
        return like_count > 0;
    }

    public boolean isLikeYn() {
        return "Y".equals(like_yn);
    }

    /**
     * Unlike isBp, this also treats "0.0" as unset; other zero forms such as "0.00" still count.
     */
    public boolean isPoint() {
        return !TextUtils.isEmpty(point) && !"0".equals(point) && !"0.0".equals(point);
    }

    public boolean isPointNum() {
        return !TextUtils.isEmpty(point_num) && !"0".equals(point_num);
    }

    public boolean isPopuplarYn() {
        return "Y".equals(popuplar_yn);
    }

    public boolean isSoldOut() {
        return !TextUtils.isEmpty(sold_out_yn) && "Y".equals(sold_out_yn.toUpperCase());
    }

    public void setBbDeal(boolean bbDeal) {
        isBbDeal = bbDeal;
    }

    public void setHotClickDeal(boolean hotClickDeal) {
        isHotClickDeal = hotClickDeal;
    }
}
