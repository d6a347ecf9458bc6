/*
 * The base for API responses; isSuccess is true only when code equals "200", and false when code
 * is null.
 */
package com.calsaren.bean

abstract class CooChaApiVo {
    var code: String? = null
    var msg: String? = null

    val isSuccess: Boolean
        get() = SUCCESS_CODE == code

    companion object {
        private const val SUCCESS_CODE = "200"
    }
}
