/*
 * Sorts strings by descending length, so compare("abc", "a") is -1; strings of equal length, or a
 * null on either side, compare as equal.
 */
package com.calsaren.bean.sort

import java.util.Comparator

class KeywordSort : Comparator<String> {

    override fun compare(lhs: String?, rhs: String?): Int {
        if (lhs == null || rhs == null) {
            return 0
        }

        if (lhs.length > rhs.length) {
            return -1
        } else if (lhs.length < rhs.length) {
            return 1
        }

        return 0
    }
}
