/*
 * Holds an id, a kind and the long URL it maps to.
 */
package com.calsaren.bean

class ShortUrlVo {
    var kind: String? = null
    var id: String? = null
    var longUrl: String? = null
}
