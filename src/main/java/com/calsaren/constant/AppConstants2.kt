/*
 * Holds app-wide settings: the push sender ID, directory paths under the app's files directory,
 * and per-mall tables of cookie names and cookie domains. The object is initialized on first
 * access and reads GlobalApplication.appContext at that moment, so that context must be set before
 * anything here is touched. Both maps share the same fifteen keys, so one key finds both the
 * cookie names and the cookie domain for a mall.
 */
package com.calsaren.constant

import com.CalsaRen.R
import com.calsaren.global.GlobalApplication

import java.util.Arrays

object AppConstants2 {
    val appName = "coocha"
    /**
     * appName is fixed to "coocha", so the gcm_sender_id resource is read; the test resource is
     * used only if appName changes.
     */
    val gcmSenderId = if (appName == "coocha") GlobalApplication.appContext.getString(R.string.gcm_sender_id) else GlobalApplication.appContext.getString(R.string.test_gcm_sender_id)
    var enabled = true
    val filesDir = "${GlobalApplication.appContext.filesDir}"
    val logDir = "$filesDir/log"
    val downloadDir = "$filesDir/download"
    val campaignDir = "$filesDir/campaign"
    val backgroundDir = "$filesDir/background"

    /**
     * The maps are declared before the init block because Kotlin runs property initializers and
     * init blocks in textual order, so the maps must exist before init fills them.
     */
    val cookieNamesByMall = HashMap<String, List<String>>()
    val cookieDomainsByMall = HashMap<String, String>()
    var cacheMaxAge = 604800000L

    init {

        cookieNamesByMall["WEMAKEPRICE"] = Arrays.asList("setGM")
        cookieNamesByMall["ticketmonster"] = Arrays.asList("tmon_login", "tmon_login_ex")
        cookieNamesByMall["coupang"] = Arrays.asList("CPUSR_RL")
        cookieNamesByMall["gmarket"] = Arrays.asList("user%5Finfo")
        cookieNamesByMall["auction"] = Arrays.asList("auction")
        cookieNamesByMall["11st"] = Arrays.asList("TMALL_AUTH", "TMALL_STATIC", "TMALL_KEY_VALUE")
        cookieNamesByMall["emart"] = Arrays.asList("FS0", "FS1", "JSESSIONID", "KEEP_LOGIN", "LOGIN_YN", "MBR_ID", "MEMBER_ID", "WMONID")
        // These malls map to a list holding one empty string, not an empty list, so iterating over
        // the list yields one blank name.
        cookieNamesByMall["cjmall"] = Arrays.asList("")
        cookieNamesByMall["bongjashop"] = Arrays.asList("")
        cookieNamesByMall["michyeora"] = Arrays.asList("")
        cookieNamesByMall["tourbaksa"] = Arrays.asList("")
        cookieNamesByMall["lotte"] = Arrays.asList("")
        cookieNamesByMall["ellotte"] = Arrays.asList("")
        cookieNamesByMall["memebox"] = Arrays.asList("")
        cookieNamesByMall["edgepeople"] = Arrays.asList("")

        cookieDomainsByMall["WEMAKEPRICE"] = ".wemakeprice.com"
        cookieDomainsByMall["ticketmonster"] = ".ticketmonster.co.kr"
        cookieDomainsByMall["coupang"] = ".coupang.com"
        cookieDomainsByMall["gmarket"] = ".gmarket.co.kr"
        cookieDomainsByMall["auction"] = ".auction.co.kr"
        cookieDomainsByMall["11st"] = ".11st.co.kr"
        cookieDomainsByMall["emart"] = ".ssg.com"
        cookieDomainsByMall["cjmall"] = ".cjmall.com"
        cookieDomainsByMall["bongjashop"] = ".bongjashop.com"
        cookieDomainsByMall["michyeora"] = ".michyeora.com"
        cookieDomainsByMall["tourbaksa"] = ".tourbaksa.com"
        cookieDomainsByMall["lotte"] = ".lotte.com"
        cookieDomainsByMall["ellotte"] = ".ellotte.com"
        cookieDomainsByMall["memebox"] = ".memebox.com"
        cookieDomainsByMall["edgepeople"] = ".edgepeople.co.kr"
    }
}
