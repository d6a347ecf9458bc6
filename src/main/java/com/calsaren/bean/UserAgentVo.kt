/*
 * Plain holder for a response's code, message, user agent string and change_yn flag.
 */
package com.calsaren.bean

class UserAgentVo {
    var code: String? = null
    var msg: String? = null
    var user_agent: String? = null
    var change_yn: String? = null
}
