/*
 * A Serializable category record whose identity rests only on cid. Two instances are equal when
 * they share the same non-null cid, whatever their other fields hold.
 */
package com.calsaren.bean

import java.io.Serializable

class MainCategoryDB(var title: String, var mid: String, var group_order: Int, var cid: String?, var cname: String, var  one_depth: String?, var two_depth: String?, var three_depth: String?, var four_depth: String?) : Serializable{
    override fun equals(o: Any?): Boolean {
        // When cid is null this returns false for every argument, the object itself included.
        return if (o != null && o is MainCategoryDB && null != cid && cid == o.cid) {
            true
        } else false
    }

    override fun hashCode(): Int {
        // Matches equals, because equal objects share a cid. A null cid hashes to 0.
        return cid?.hashCode() ?: 0
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("cid = ").append(cid).append("\n")
        sb.append("cname = ").append(cname).append("\n")
        sb.append("one_depth = ").append(one_depth).append("\n")
        sb.append("two_depth = ").append(two_depth).append("\n")
        sb.append("three_depth = ").append(three_depth).append("\n")
        sb.append("four_depth = ").append(four_depth).append("\n")
        return sb.toString()
    }

    companion object {
        /**
         * A fixed serialization version, so stored instances stay readable while this value is
         * unchanged.
         */
        private const val serialVersionUID = -8678090008381253654L
    }
}
