/*
 * Carries the outcome of a comment submission as four nullable strings.
 */
package com.calsaren.bean

class CmtSubmitResultVo {

    var filtered_result: String? = null
    var code: String? = null
    var msg: String? = null
    var submit_success_yn: String? = null
}
