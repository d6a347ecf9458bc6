/*
 * Serializable holder for one nullable category id, with a fixed serialVersionUID.
 */
package com.calsaren.bean

import java.io.Serializable

class CategoryData : Serializable {
    var cid: String? = null

    companion object {
        private const val serialVersionUID = -5985515616345732895L
    }
}
