/*
 * Response wrapper pairing a result code and message with the list of push entries.
 */
package com.calsaren.bean

import java.util.ArrayList

class PushListVo {
    var code: String? = null
    var msg: String? = null
    var pushList: ArrayList<PushListData>? = null
}
