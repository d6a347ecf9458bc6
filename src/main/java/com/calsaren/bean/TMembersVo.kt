/*
 * A serializable member record holding account, contact, notification, withdrawal and verification
 * fields. Most string getters turn a stored null into "", so callers reading them get an empty
 * string rather than null. Two flags are read through helpers: hp_auth through getHpAuth() and
 * outlet_auth_type_yn through isOutletAuthUser(). toString() builds a labelled multi-line dump in
 * which the password and token key are masked.
 */
package com.calsaren.bean

import android.text.TextUtils
import java.io.Serializable
import java.sql.Timestamp
import java.util.Date

class TMembersVo : Serializable {
    companion object {
        /**
         * A fixed ID keeps serialized instances readable as long as the class stays compatible.
         */
        private const val serialVersionUID = -4519127028129382642L
    }
    /** site id */
    var siteid: Byte = 0
    /** 회원ID */
    var mid: String? = null
        get() {
            // The type stays nullable, but reads never give null: a stored null reads as "".
            return field ?: ""
        }
    /** 비밀번호 */
    var mpwd: String? = null
        get() {
            return field ?: ""
        }
    /** 회원이름 */
    var mname: String? = null
        get() {
            return field ?: ""
        }
    /** 생년월일 */
    var birth: String? = null
        get() {
            return field ?: ""
        }
    /** 성별 */
    var sex: String? = null
        get() {
            return field ?: ""
        }
    /** 이메일 */
    var email: String? = null
        get() {
            return field ?: ""
        }
    /** 핸드폰번호 */
    var hp: String? = null
        get() {
            return field ?: ""
        }
    /** 회원유형 */
    var member_mem_type_codeid: Short = 0
    /** 회원인증타입 */
    var member_auth_type_codeid: Short = 0
    /** 회원알림 */
    var member_alert_codeid: Short = 0
    /** 문자알림 여부 */
    var smsyn: Byte = 0
    /** 이메일알림 여부 */
    var emailyn: Byte = 0
    /** BOS 전환 여부 */
    var consignYn: Byte = 0 //1 이면 BOS 전환회원
        /**
         * The setter is private, so code outside the class can read this flag but not assign it.
         */
        private set
    /** 회원탈퇴1 */
    var member_secede_codeid: Short = 0
    /** 회원탈퇴2 */
    var member_secede_case_codeid: Short = 0
    /** 회원탈퇴 사유 */
    var secede_memo: String? = null
        get() {
            return field ?: ""
        }
    /** 등록일시 */
    var rdate: Timestamp? = null
    /** 수정일시 */
    var mdate: Timestamp? = null
    /** 검증 일시 */
    var auth_date: Date? = null
    /** 검증 여부 */
    var auth_type_yn: Byte = 0
    /** Encoded ID */
    var encoded_mid: String? = null
        get() {
            return field ?: ""
        }
    /** 리그 CID */
    var join_class_cg_cid: String? = null
        /**
         * The setter is private, like consignYn's.
         */
        private set
    /** 회원가입경로 */
    var member_regpath_codeid: Short = 0
    /**  아울렛 인증여부 */
    private var outlet_auth_type_yn: Int = 0
    /**  토큰인증키 */
    var token_authkey: String? = null
        get() {
            return field ?: ""
        }
    /**  핸드폰인증여부 */
    private var hp_auth: String? = null

    var email_auth_yn: Int = 0

    var nickname: String? = null

    fun getHpAuth(): String? {
        // TextUtils.isEmpty is true for both null and "", so the result is the stored value only
        // when it has text, and "" otherwise.
        return if (!TextUtils.isEmpty(hp_auth)) hp_auth else ""
    }

    /**
     * 사용자의 전달받은 auth인증이 완료되었는가.
     */
    fun isOutletAuthUser(): Boolean {
        // Only the exact value 1 counts as verified. Zero or any other number gives false.
        return outlet_auth_type_yn == 1
    }

    override fun toString(): String {
        val sb = StringBuffer()
        // The password and token key print as "****" when they have text. Because their getters
        // turn null into "", a missing value prints as empty instead. consignYn,
        // join_class_cg_cid, outlet_auth_type_yn and hp_auth are left out of the dump.
        sb.append("=== [" + TMembersVo::class.java.simpleName + "] ===\n").append("[siteid                   ] : " + siteid + "\n")
            .append("[mid                      ] : " + mid + "\n").append("[mpwd                     ] : " + (if (mpwd.isNullOrEmpty()) mpwd else "****") + "\n")
            .append("[mname                    ] : " + mname + "\n").append("[birth                    ] : " + birth + "\n")
            .append("[sex                      ] : " + sex + "\n").append("[email                    ] : " + email + "\n")
            .append("[hp                       ] : " + hp + "\n").append("[member_mem_type_codeid   ] : " + member_mem_type_codeid + "\n")
            .append("[member_auth_type_codeid  ] : " + member_auth_type_codeid + "\n")
            .append("[member_alert_codeid      ] : " + member_alert_codeid + "\n").append("[smsyn                    ] : " + smsyn + "\n")
            .append("[emailyn                  ] : " + emailyn + "\n").append("[member_secede_codeid     ] : " + member_secede_codeid + "\n")
            .append("[member_secede_case_codeid] : " + member_secede_case_codeid + "\n")
            .append("[secede_memo              ] : " + secede_memo + "\n").append("[rdate                    ] : " + rdate + "\n")
            .append("[mdate                    ] : " + mdate + "\n").append("[auth_type_yn             ] : " + auth_type_yn + "\n")
            .append("[auth_date                ] : " + auth_date + "\n").append("[encoded_mid              ] : " + encoded_mid + "\n")
            .append("[member_regpath_codeid    ] : " + member_regpath_codeid + "\n")
            .append("[token_authkey            ] : " + (if (token_authkey.isNullOrEmpty()) token_authkey else "****") + "\n").append("[Nick names\t             ] : " + nickname + "\n")
            .append("[email_auth_yn            ] : " + email_auth_yn + "\n")
        // Each line ends with "\n", so the result finishes with a trailing newline.
        return sb.toString()
    }
}
