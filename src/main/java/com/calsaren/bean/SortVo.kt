/*
 * Holds a code, a message, an mdate_hhmiss string and two lists of sort options. SortData is a
 * SelectableItem with a non-null fd_code and fd_name. SortDataDB adds an integer type, which is 0
 * unless given.
 */
package com.calsaren.bean

import com.calsaren.base.SelectableItem

class SortVo {
    var code: String? = null
    var default_order_list: ArrayList<SortData>? = null
    var shopping_order_list: ArrayList<SortData>? = null
    var mdate_hhmiss: String? = null
    var msg: String? = null

    class SortDataDB : SortData {
        var type = 0

        constructor(fd_code: String, fd_name: String) : super(fd_code, fd_name) {
            type = 0
        }

        constructor(fd_code: String, fd_name: String, t: Int) : super(fd_code, fd_name) {
            type = t
        }

        /**
         * Only this form forwards viewType to SortData; the other two use SelectableItem's
         * no-argument constructor.
         */
        constructor(fd_code: String, fd_name: String, t: Int, viewType: Int) : super(fd_code, fd_name, viewType) {
            type = t
        }
    }

    open class SortData : SelectableItem {
        var fd_code: String

        var fd_name: String

        constructor(fd_code: String, fd_name: String) : super() {
            this.fd_code = fd_code
            this.fd_name = fd_name
        }

        constructor(fd_code: String, fd_name: String, viewType: Int) : super(viewType) {
            this.fd_code = fd_code
            this.fd_name = fd_name
        }
    }
}
