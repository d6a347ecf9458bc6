/*
 * Plain holder whose fields, including two optional lists, all stay null until assigned.
 */
package com.calsaren.bean

class AccountLinkInfoVo {
    var msg: String? = null
    var code: String? = null
    var mdate_hhmiss: String? = null
    var naverpay_url: String? = null
    var type_url_list: ArrayList<TypeUrl>? = null
    var type_script_list: ArrayList<TypeScriptList>? = null
}
