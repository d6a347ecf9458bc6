/*
 * Response listing package entries with their ids and names, plus date, repeat count, code and
 * message.
 */
package com.calsaren.bean

import java.io.Serializable

class SlideCpiPackageVo {
    var date: String? = null
    var repeat_cnt: String? = null
    var msg: String? = null
    var code: String? = null
    var cpi_package_info: ArrayList<CpiPackageInfo>? = null

    /**
     * Only this nested entry class is Serializable; the enclosing response class is not.
     */
    class CpiPackageInfo : Serializable {
        var id: String? = null
        var name: String? = null
        var package_name: String? = null
    }
}
