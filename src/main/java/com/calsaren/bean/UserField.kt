/*
 * Serializable holder for a text entry with optional colored text and a string type; the companion
 * defines the type codes "1" to "3".
 */
package com.calsaren.bean

import java.io.Serializable

class UserField : Serializable {
    var type: String? = null

    var text: String? = null

    var colored_text: String? = null

    companion object {
        const val TYPE_TEXT = "1"
        const val TYPE_REVIEW = "2"
        const val TYPE_JJIM = "3"
    }
}
