/*
 * Holds a code, a message and at most one CoupangAdRow payload.
 */
package com.calsaren.bean

class CoupangSyncAdVo {
    var Code: String? = ""

    var Message: String? = ""

    var data: CoupangAdRow? = null
}
