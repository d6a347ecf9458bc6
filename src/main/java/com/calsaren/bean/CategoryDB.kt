/*
 * Models one category entry as a SelectableItem, with an id, a display name, up to four depth
 * strings, a count, a filter string and flags. One constructor is for list display: it sets
 * selection, visibility and a view type. The others build a path one to four depths deep. Identity
 * depends only on cid: equals and hashCode both use it, so collections match entries by id
 * whatever their names or depths.
 */
package com.calsaren.bean

import com.calsaren.base.SelectableItem

class CategoryDB : SelectableItem {
    var cid: String? = null
    /**
     * Non-null, and set by every constructor, since it has no initializer.
     */
    var cname: String
    var one_depth: String? = null
    var two_depth: String? = null
    var three_depth: String? = null
    var four_depth: String? = null
    var count: String? = null
    var hasChild = false
    var isListDepth = false
    var filter: String? = null

    /**
     * isSelected, isVisibility and viewType are not declared here, so they come from
     * SelectableItem. Both flags take the same isSelected value, so a selected entry also starts
     * visible. Depth fields and filter stay null here.
     */
    constructor(cid: String?, cname: String, count: String?, isSelected: Boolean, viewType: Int) {
        this@CategoryDB.cid = cid
        this@CategoryDB.cname = cname
        this@CategoryDB.count = count
        hasChild = false
        this.isSelected = isSelected
        isVisibility = isSelected
        this.viewType = viewType
    }

    /**
     * Returns true only when both objects are CategoryDB and their cid values match and are
     * non-null. A null cid never matches any object.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null) {
            if (other is CategoryDB) {
                if (cid != null && cid == other.cid) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Agrees with equals: equal non-null cids give the same hash, and a null cid gives 0.
     */
    override fun hashCode(): Int {
        return cid?.hashCode() ?: 0
    }

    /**
     * Prints one field per line, skipping count, hasChild and isListDepth.
     */
    override fun toString(): String {
        var SEP = "\n"
        return "cid = ${cid}$SEP" +
                "cname = ${cname}$SEP" +
                "one_depth = ${one_depth}$SEP" +
                "two_depth = ${two_depth}$SEP" +
                "three_depth = ${three_depth}$SEP" +
                "four_depth = ${four_depth}$SEP" +
                "filter = ${filter}"
    }

    /**
     * One-depth constructor: two_depth, three_depth, four_depth and count stay null, and hasChild
     * stays false.
     */
    constructor(cid: String?, cname: String, one_depth: String?, filter: String?) {
        this@CategoryDB.cid = cid
        this@CategoryDB.cname = cname
        this@CategoryDB.one_depth = one_depth
        this@CategoryDB.filter = filter
    }

    /**
     * Two-depth form: for example, passing one_depth "A" and two_depth "B" leaves three_depth and
     * four_depth null.
     */
    constructor(cid: String?, cname: String, one_depth: String?, two_depth: String?, filter: String?) {
        this@CategoryDB.cid = cid
        this@CategoryDB.cname = cname
        this@CategoryDB.one_depth = one_depth
        this@CategoryDB.two_depth = two_depth
        this@CategoryDB.filter = filter
    }

    /**
     * Three-depth form; only four_depth and count remain null.
     */
    constructor(cid: String?, cname: String, one_depth: String?, two_depth: String?, three_depth: String?, filter: String?) {
        this@CategoryDB.cid = cid
        this@CategoryDB.cname = cname
        this@CategoryDB.one_depth = one_depth
        this@CategoryDB.two_depth = two_depth
        this@CategoryDB.three_depth = three_depth
        this@CategoryDB.filter = filter
    }

    /**
     * Full four-depth form; only count is left null, and the flags keep their false defaults.
     */
    constructor(cid: String?, cname: String, one_depth: String?, two_depth: String?, three_depth: String?, four_depth: String?, filter: String?) {
        this@CategoryDB.cid = cid
        this@CategoryDB.cname = cname
        this@CategoryDB.one_depth = one_depth
        this@CategoryDB.two_depth = two_depth
        this@CategoryDB.three_depth = three_depth
        this@CategoryDB.four_depth = four_depth
        this@CategoryDB.filter = filter
    }

    companion object {
        /**
         * Fixed serialVersionUID, read by Java serialization when instances are serialized or
         * deserialized.
         */
        private const val serialVersionUID = -8678090008381253653L
    }
}
