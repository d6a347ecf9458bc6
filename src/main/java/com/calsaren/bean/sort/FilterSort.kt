/*
 * Orders integer codes so that ordinary values come first, 98 comes next, and 4 and 9 come last.
 * The Any overload casts both arguments to Number, so any other argument throws
 * ClassCastException.
 */
package com.calsaren.bean.sort

import java.util.Arrays
import java.util.Comparator

class FilterSort : Comparator<Any> {
    private val extraFilter = Arrays.asList(4, 9)

    override fun compare(o: Any, o1: Any): Int {
        return compare((o as Number).toInt(), (o1 as Number).toInt())
    }

    fun compare(lhs: Int, rhs: Int): Int {
        if (lhs == rhs) {
            return 0
        } else if (lhs == 98 && extraFilter.contains(rhs)) {
            return -1
        } else if (lhs == 98 && !extraFilter.contains(rhs)) {
            return 1
        } else if (extraFilter.contains(lhs) && rhs == 98) {
            return 1
        } else if (!extraFilter.contains(lhs) && rhs == 98) {
            return -1
        } else if (extraFilter.contains(lhs) && extraFilter.contains(rhs)) {
            return 0
        } else if (extraFilter.contains(lhs) && !extraFilter.contains(rhs)) {
            return 1
        } else if (!extraFilter.contains(lhs) && extraFilter.contains(rhs)) {
            return -1
        }

        // Two ordinary codes tie, so a stable sort keeps their order.
        return 0
    }
}
