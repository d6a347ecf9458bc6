/*
 * Holds an encode key together with the response's code and message, each of which may be null.
 */
package com.calsaren.bean

class EncodeKeyVo {
    var encode_key: String? = null
    var code: String? = null
    var msg: String? = null
}
