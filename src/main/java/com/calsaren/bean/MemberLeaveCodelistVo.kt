/*
 * Response holding a result code, a message and a list of code/name pairs.
 */
package com.calsaren.bean

class MemberLeaveCodelistVo {
    var code: String? = null
    var msg: String? = null
    var codelist: ArrayList<CodeList>? = null

    class CodeList {
        var code: String? = null
        var name: String? = null
    }
}
