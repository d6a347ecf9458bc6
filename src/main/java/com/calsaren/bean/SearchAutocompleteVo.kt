/*
 * Subclass of SearchVo that adds no state; equality is exactly SearchVo's.
 */
package com.calsaren.bean

class SearchAutocompleteVo : SearchVo() {
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }

    companion object {
        private const val serialVersionUID = 6182701771576044550L
    }
}
