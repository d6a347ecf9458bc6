/*
 * Serializable holder for a single mall ID string, with a fixed serialVersionUID.
 */
package com.calsaren.bean

import java.io.Serializable

class MallData : Serializable {
    companion object {
        private const val serialVersionUID = 920146559398325901L
    }
    var smid: String? = null //몰ID스트링
}
