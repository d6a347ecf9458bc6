/*
 * Serializable holder of one area id, aid. The fixed serialVersionUID keeps serialized forms
 * compatible across class changes.
 */
package com.calsaren.bean

import java.io.Serializable

class LocalData : Serializable {
    var aid: String? = null

    override fun toString(): String {
        return "LocalData [aid=$aid]"
    }

    companion object {
        private const val serialVersionUID: Long = 4144896686290535486L
    }
}
