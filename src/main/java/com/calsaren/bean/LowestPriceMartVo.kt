/*
 * A response holder with only a nullable code and msg.
 */
package com.calsaren.bean

class LowestPriceMartVo {
    var code: String? = null
    var msg: String? = null
}
