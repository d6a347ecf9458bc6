package com.CalsaRen.bean;

import android.content.Context;
import android.text.TextUtils;

import com.CalsaRen.base.BaseItem;
import com.CalsaRen.database.AppDatabase.AccountStore;
import com.CalsaRen.util.Crypto;
import com.CalsaRen.util.RsaUtil;

import java.io.Serializable;
import java.security.PrivateKey;

/**
 * A shop linked for order history. user_state takes the USER_STATE_ values and shop_service_type
 * the SHOP_SERVICE_TYPE_ codes.
 */
public class PurchaseShop extends BaseItem {

    public static final String SHOP_SERVICE_TYPE_SUPPORT_IN_FUTURE = "P";  //지원안함
    public static final String SHOP_SERVICE_TYPE_OPEN_MARKET = "O";         //오픈마켓
    public static final String SHOP_SERVICE_TYPE_SOCIAL_COMMERCE = "S";     //소셜코머스

    public static final int USER_STATE_CONNECT = 0;     //로그인한 계정으로 연동이됨
    public static final int USER_STATE_DISCONNECT = 1;  //로그인한 계정으로 연동되지 않음


    private static final long serialVersionUID = -9131450105386315084L;

    public String shop_id;
    public String shop_logo_url_on; // 활성화 되었을때
    public String shop_logo_url_off; // 비활성화 되었을때

    public String shop_name; // 쇼핑몰명

    public String shop_join_url; // 회원가입url
    public String shop_find_id_url; // 아이디찾기 url
    public String shop_find_pwd_url; // 비밀번호 찾기 url

    public UserAccount user_info;  //실제 계정 정보 객체

    public int shop_connect_state;//주문내역 호출 조건 0:연동 되었을때 접근      1:연동이 안되었을때 접근
    public String shop_connect_str;// 로그인이 되어 있지 않을때 사용하는 메시지

    public boolean shop_auto_login;//자동 로그인 사용가능 false:사용 불가능 true:사용 가능

    public boolean shop_enable;//서비스 제공 여부
    public String enable_msg;//비활성화 되었을때 사용하는 메세지
    public String shop_disable_msg;

    /**
     * Y, N
     */
    public String redirect_after_login_yn;  //로그인 후 해당 쇼핑몰로 리다이렉트 되는지 여부
    public String delivery_url;  // 배송조회 url

    public String shop_service_type;    // 해당 쇼핑몰에 연동된 서비스 유형 자동로그인 지원 안함(P), 오픈마켓(O), 소셜커머스(S)

    public int sort;

    public long conneted_time;//연동된 시간의 타임 스템프
    public boolean error_is_sent;//로긴정보 회신 여부(false:아직 회신 안함     true: 회신)
    public int user_state;//내부적으로 사용할 로긴 유저 정보 상태 값

    public boolean isRedirectAfterLogin() {
        // Only an explicit "N", in either case, turns redirect off. Null, empty or any other value
        // means redirect.
        if (!TextUtils.isEmpty(redirect_after_login_yn) && redirect_after_login_yn.toUpperCase().equals("N")) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The printed labels differ from some field names: shop_logo_url_s shows shop_logo_url_on,
        // shop_logo_url_l shows shop_logo_url_off, and customer_phone shows user_info. UserAccount
        // has no toString of its own, so only its class name and hash code print, not the id or
        // password.
        return "PurchaseShop [shop_id=" + shop_id + ", shop_logo_url_s="
                + shop_logo_url_on + ", shop_logo_url_l=" + shop_logo_url_off + ", shop_name="
                + shop_name + ", shop_join_url=" + shop_join_url + ", shop_find_id_url="
                + shop_find_id_url + ", shop_find_pwd_url=" + shop_find_pwd_url +
                ", shop_auto_login=" + shop_auto_login + ", customer_phone=" + user_info + ", user_state=" + user_state
                + ", shop_connect_state=" + shop_connect_state + "]";
    }

    //감싸져 넘어오는 객체
    public static class BackupAccount extends UserAccount {
        /**
         * Unless overwritten after construction, version_code stays 501 and version_name stays
         * "5.37".
         */
        public int version_code = 501;
        public String version_name = "5.37";
        public String shop_id;
        public long conneted_time;
    }

    /**
     * 실제계정 정보 객체
     */
    public static class UserAccount implements Serializable {
        private static final long serialVersionUID = 5321306431175195121L;

        /**
         * user_pwd holds the encrypted form. Read it through getUserPwd or getUserPwdLegacy, and
         * write it through setUserPwd.
         */
        public String user_id;
        public String user_pwd;

        /**
         * Returns "" when decryption throws, so a failure looks the same as an empty password. The
         * stack trace is printed.
         */
        public String getUserPwd() {
            String pwd = "";
            try {
                pwd = Crypto.decrypt(user_pwd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pwd;
        }

        /**
         * Decrypts with the RSA private key rebuilt from the two values AccountStore returns for
         * index 0. Any exception along the way yields "".
         */
        public String getUserPwdLegacy(Context context) {
            String pwd = "";
            try {
                String data[] = AccountStore.getData(context, 0);
                PrivateKey privateKey = RsaUtil.getPrivateKey(data[0], data[1]);
                pwd = RsaUtil.decrypt(user_pwd, privateKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return pwd;
        }

        /**
         * If encryption throws, user_pwd keeps its previous value.
         */
        public void setUserPwd(String pwd) {
            try {
                user_pwd = Crypto.encrypt(pwd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
