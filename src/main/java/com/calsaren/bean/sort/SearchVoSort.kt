/*
 * Puts SearchVo entries whose data type is "c" ahead of all others. Two "c" entries, two non-"c"
 * entries, or a null data type on either side compare as equal, which leaves their order to the
 * sort.
 */
package com.calsaren.bean.sort

import com.calsaren.bean.SearchVo

import java.util.Comparator

class SearchVoSort : Comparator<SearchVo> {

    override fun compare(lhs: SearchVo, rhs: SearchVo): Int {
        if (lhs.getDataType() == null || rhs.getDataType() == null) {
            return 0
        }

        if (lhs.getDataType() == "c") {
            if (rhs.getDataType() == "c") {
            } else {
                return -1
            }
        } else {
            if (rhs.getDataType() == "c") {
                return 1
            }
        }
        return 0
    }
}
