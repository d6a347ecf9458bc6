/*
 * Describes a selectable price option. The no-argument constructor builds the entry with code "0"
 * and order 100.
 */
package com.calsaren.bean

class Price {
    var code: String?
    var name: String
    var order: Int

    constructor() {
        this.code = "0"
        this.name = "직접 입력"
        this.order = 100
    }

    constructor(code: String?, name: String, order: Int) {
        this.code = code
        this.name = name
        this.order = order
    }

    /**
     * Compares code only, and a null code never matches, not even itself.
     */
    override fun equals(o: Any?): Boolean {
        var result = false
        if (o != null) {
            if (o is Price) {
                val target = o as Price?
                result = this.code != null && this.code == target!!.code
            }
        }

        return result
    }
}
