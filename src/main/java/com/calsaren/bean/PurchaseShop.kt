/*
 * Holds one shopping shop's display data, connection state and stored login for a list row, and
 * nests the account types that carry that login. UserAccount keeps the password only in encrypted
 * form in user_pwd. setUserPwd encrypts with CryptoUtil.encryptAes, and the userPwd getter
 * reverses it. getUserPwdLegacy instead decrypts with an RSA private key built from keys read
 * through PaldaeSpecDbHelper. BackupAccount adds shop and version fields on top of the same
 * credential handling. Every crypto failure is printed and swallowed rather than thrown.
 */
package com.calsaren.bean

import android.content.Context
import android.text.TextUtils
import com.calsaren.base.ViewTypeInfo
import com.calsaren.database.helper.PaldaeSpecDbHelper
import com.calsaren.util.CryptoUtil
import com.calsaren.util.RsaUtil
import java.io.Serializable

class PurchaseShop : ViewTypeInfo() {

    var enable_msg: String? = null

    var shop_id: String? = null
    var shop_name: String? = null

    var shop_join_url: String? = null
    var shop_find_id_url: String? = null
    var shop_find_pwd_url: String? = null

    var shop_logo_url_off: String? = null
    var shop_logo_url_on: String? = null

    var shop_auto_login = false
    var user_info: UserAccount? = null
    /**
     * 0 : 로그인 상태
     * 1 : 로그아웃 상태
     */
    var user_state: Int = 0

    var shop_connect_state: Int = 0

    var shop_connect_str: String? = null
    var shop_disable_msg: String? = null
    var shop_service_type: String? = null
    var conneted_time: Long = 0

    var redirect_after_login_yn: String? = null
    var shop_enable = false

    var sort = 0

    var delivery_url: String? = null

    val isRedirectAfterLogin: Boolean
        get() {
            // Redirect is the default. It is false only when the flag is non-empty and uppercases
            // to "N", so null, "" or "Y" give true and "n" gives false.
            val result = !TextUtils.isEmpty(redirect_after_login_yn) && redirect_after_login_yn!!.uppercase() == "N"
            return !result
        }

    override fun toString(): String {
        // Some labels differ from the field names. shop_logo_url_s shows shop_logo_url_on,
        // shop_logo_url_l shows shop_logo_url_off, and customer_phone shows user_info through
        // UserAccount's own toString.
        return "PurchaseShop [shop_id=$shop_id, shop_logo_url_s=$shop_logo_url_on, shop_logo_url_l=$shop_logo_url_off, shop_name=$shop_name, shop_join_url=$shop_join_url, shop_find_id_url=$shop_find_id_url, shop_find_pwd_url=$shop_find_pwd_url, shop_auto_login=$shop_auto_login, customer_phone=$user_info, user_state=$user_state, shop_connect_state=$shop_connect_state]"
    }

    /**
     * Open so BackupAccount can reuse the encrypted-password handling. It is Serializable, so it
     * can be stored or passed as a whole object.
     */
    open class UserAccount : Serializable {
        var user_id: String? = null

        var user_pwd: String? = null

        /**
         * 복호화시 사용한다
         */
        val userPwd: String
            get() {
                var decrypt = ""
                try {
                    // Any exception, including one for a null or malformed user_pwd, leaves the
                    // empty string as the result.
                    decrypt = CryptoUtil.decryptAes(user_pwd)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                return decrypt
            }

        /**
         * 암호화하여 user_pwd 에 저장한다
         */
        fun setUserPwd(user_pwd: String?) {
            try {
                // If encryption throws, user_pwd keeps its previous value rather than being
                // cleared.
                this.user_pwd = CryptoUtil.encryptAes(user_pwd)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * RSA 개인키로 user_pwd 를 복호화한다
         */
        fun getUserPwdLegacy(context: Context?): String {
            // Without a context the key lookup is impossible, so an empty string is returned at
            // once.
            if (context == null) return ""

            var decrypt: String? = ""
            try {
                // Reads the key pair stored at index 0. Null keys or a null user_pwd raise an
                // exception here, which the catch turns into "".
                val keys = PaldaeSpecDbHelper.getRsaKey(context, 0)
                val privateKey = RsaUtil.createPrivateKey(keys!![0], keys[1])
                decrypt = RsaUtil.decrypt(user_pwd!!, privateKey)
            } catch (e: Exception) {
                e.printStackTrace()
                decrypt = ""
            }

            // The elvis also maps a null decrypt result to "", so callers always get a non-null
            // string.
            return decrypt ?: ""
        }

        companion object {
            /**
             * A fixed serialVersionUID keeps previously serialized accounts readable after the
             * class changes.
             */
            private const val serialVersionUID = 5321306431175195121L
        }
    }

    /**
     * Inherits user_id and the encrypted user_pwd. The version fields start at 578 and "5.98"
     * unless a caller overwrites them.
     */
    class BackupAccount : UserAccount() {
        var shop_id: String? = null
        var version_code = 578
        var version_name = "5.98"
        var conneted_time: Long = 0

    }

    companion object {
        private const val serialVersionUID = -9131450105386315084L

        /**
         * Values used for user_state.
         */
        const val USER_STATE_CONNECT = 0
        const val USER_STATE_DISCONNECT = 1

        const val SHOP_SERVICE_TYPE_OPEN_MARKET = "O"
        const val SHOP_SERVICE_TYPE_SOCIAL_COMMERCE = "S"
        const val SHOP_SERVICE_TYPE_SUPPORT_IN_FUTURE = "P"
    }

    var error_is_sent = false
}
