/*
 * Configuration for comparing pages or running scripts: a compare type picks the mode, with URL,
 * message, cookie and script lists and a timeout. Its text form is JSON.
 */
package com.calsaren.bean

import com.calsaren.util.GsonUtil

import java.util.ArrayList

class TypeScriptList {
    var compare_type: Int = 0
    /**
     * Lists use the fully qualified ArrayList, so the import is not needed for them.
     */
    var compare_url_list: java.util.ArrayList<String>? = null
    var compare_message_success_list: java.util.ArrayList<CompareMessage>? = null
    var compare_message_fail_list: java.util.ArrayList<CompareMessage>? = null
    var script_type: Int = 0
    var script_list: java.util.ArrayList<Script>? = null
    var success_script_list: java.util.ArrayList<Script>? = null
    var check_script_list: java.util.ArrayList<Script>? = null
    var ignore_url_list: java.util.ArrayList<String>? = null

    var compare_cookie_list: java.util.ArrayList<CompareCookieList>? = null
    /**
     * Defaults to 0 when not set.
     */
    var timeout: Long = 0
    var sid: String? = null
    var login_url: String? = null

    override fun toString(): String {
        // Serializes the whole object through GsonUtil, so logging it prints every field.
        return GsonUtil.toJson2(this)
    }

    companion object {
        /**
         * Values 100 to 102 cover page-change comparisons and 200 covers script execution;
         * compare_type is expected to hold one of them.
         */
        const val COMPARE_TYPE_PAGE_CHANGED_ANYWHERE = 100
        const val COMPARE_TYPE_PAGE_CHANGED_EXACTLY = 101
        const val COMPARE_TYPE_PAGE_CHANGED_EXCLUDE = 102
        const val COMPARE_TYPE_SCRIPT_EXECUTE = 200
    }
}
