/*
 * Holds a response code, message and a nullable list of did strings.
 */
package com.calsaren.bean

class JjimDidListVo {
    var code: String? = null
    var msg: String? = null

    var did_list: ArrayList<String>? = null
}
