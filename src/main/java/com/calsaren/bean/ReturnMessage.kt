/*
 * Minimal response carrying only a result code and message, with no payload.
 */
package com.calsaren.bean

class ReturnMessage {
    var code: String? = null
    var msg: String? = null
}
