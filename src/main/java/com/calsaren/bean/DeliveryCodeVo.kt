/*
 * Holds a courier-company list response: status, message, a code that defaults to "200", and
 * name/code pairs for each company.
 */
package com.calsaren.bean

import java.util.ArrayList

class DeliveryCodeVo {
    var status: String? = null
    var msg: String? = null
    var code: String? = "200"
    var Company: ArrayList<DeliveryCode>? = null

    class DeliveryCode {
        var Name: String? = null
        var Code: String? = null
    }
}
