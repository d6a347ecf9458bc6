/*
 * Holds a response with message, code, age and gender ids and a prgid, plus gender constants: "2"
 * for male and "1" for female.
 */
package com.calsaren.bean

class DemoVo {
    var msg: String? = null
    var code: String? = null
    var age_did: String? = null
    var gender_did: String? = null
    var prgid: String? = null

    companion object {
        const val GENDER_MALE = "2"
        const val GENDER_FEMALE = "1"
    }
}
